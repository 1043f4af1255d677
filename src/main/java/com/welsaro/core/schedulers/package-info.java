/**
 * Sets the OSGi semantic version 1.0 of the schedulers package.
 */
@Version("1.0")
package com.welsaro.core.schedulers;

import org.osgi.annotation.versioning.Version;
