// Stands in for the host's workflow API: the service that a process step offers.
package com.adobe.granite.workflow.exec;

import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.metadata.MetaDataMap;

public interface WorkflowProcess {
    void execute(WorkItem item, WorkflowSession session, MetaDataMap args) throws WorkflowException;
}
