// Stands in for the host's workflow API: a model's title and declared variables.
package com.adobe.granite.workflow.model;

import java.util.Map;

public class WorkflowModel {
    private final String title;
    private final Map<String, VariableTemplate> variableTemplates;

    public WorkflowModel(String title, Map<String, VariableTemplate> variableTemplates) {
        this.title = title;
        this.variableTemplates = variableTemplates;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, VariableTemplate> getVariableTemplates() {
        return variableTemplates;
    }
}
