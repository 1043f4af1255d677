// Stands in for the host's workflow API: the step takes a session but calls nothing on it.
package com.adobe.granite.workflow;

public interface WorkflowSession {
}
