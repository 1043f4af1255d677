// Stands in for the host's workflow API: a declared variable's type and sub type.
package com.adobe.granite.workflow.model;

public class VariableTemplate {
    private final String type;
    private final String subType;

    public VariableTemplate(String type, String subType) {
        this.type = type;
        this.subType = subType;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }
}
