// Stands in for the host's workflow API: the item that a step is called on.
package com.adobe.granite.workflow.exec;

public class WorkItem {
    private final Workflow workflow;

    public WorkItem(Workflow workflow) {
        this.workflow = workflow;
    }

    public Workflow getWorkflow() {
        return workflow;
    }

    public WorkflowData getWorkflowData() {
        return workflow.getWorkflowData();
    }
}
