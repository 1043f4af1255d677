// Stands in for the host's workflow API: a running workflow of a model.
package com.adobe.granite.workflow.exec;

import com.adobe.granite.workflow.model.WorkflowModel;

public class Workflow {
    private final WorkflowModel model;
    private final WorkflowData data;

    public Workflow(WorkflowModel model, WorkflowData data) {
        this.model = model;
        this.data = data;
    }

    public WorkflowModel getWorkflowModel() {
        return model;
    }

    public WorkflowData getWorkflowData() {
        return data;
    }
}
