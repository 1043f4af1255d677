// Stands in for the host's workflow API: a workflow's payload and variable values.
package com.adobe.granite.workflow.exec;

import com.adobe.granite.workflow.metadata.MetaDataMap;

public class WorkflowData {
    private final Object payload;
    private final MetaDataMap metaDataMap;

    public WorkflowData(Object payload, MetaDataMap metaDataMap) {
        this.payload = payload;
        this.metaDataMap = metaDataMap;
    }

    public Object getPayload() {
        return payload;
    }

    public MetaDataMap getMetaDataMap() {
        return metaDataMap;
    }
}
