// Stands in for the host's workflow API: what a failing step throws.
package com.adobe.granite.workflow;

public class WorkflowException extends Exception {
}
