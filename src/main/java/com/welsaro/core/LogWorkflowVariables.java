/*
 * Workflow process step that walks every variable declared by the running workflow's model, looks
 * up its value in the workflow's metadata map, and handles it by its declared type name. Single
 * document variables are copied to a PDF named after the variable, and document lists are copied
 * one by one under their stored filename, both relative to the JVM working directory. String,
 * date, boolean, XML and JSON values are only written to the debug log. Each copied Document is
 * closed once written, and an I/O failure is rethrown unchecked, ending the step.
 */
package com.welsaro.core;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.exec.WorkflowProcess;
import com.adobe.granite.workflow.metadata.MetaDataMap;
import com.adobe.granite.workflow.model.VariableTemplate;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.osgi.service.component.annotations.Component;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component(property = { "service.description=Log workflow process variables",
        "service.vendor=Adobe Systems", "process.label=Log workflow process variables" })

public class LogWorkflowVariables implements WorkflowProcess {
    // Instance logger; every message in this class goes out at debug level, so nothing shows
    // unless debug is enabled for it.
    Logger log = LoggerFactory.getLogger(getClass());
    // Logs one line per array element; an empty array logs nothing.
    private void logListOfString(String[] stringArray){
        for(int i=0;i<stringArray.length;i++) {
            log.debug("Got String "+stringArray[i]);
        }
    }
    // Each element is cast to Document and copied into the working directory under the last
    // segment of its filename attribute. The finally block closes it whether or not the copy
    // succeeds, and an IOException is rethrown unchecked, so later elements are not written.
    private void writeListOfDocuments(Object[] documentsArray){
        log.debug(" Got "+documentsArray.length+" files to write to file system");
        for(int i=0;i<documentsArray.length;i++) {
            Document attachment=(Document) documentsArray[i];
            try {
                // The last segment of the filename attribute becomes the file name, e.g.
                // "attachments/form.pdf" gives "form.pdf".
                String[] path=attachment.getAttribute("adobe.docmanager.attribute.filename").toString().split("/");
                log.debug("The attachment name is "+path[path.length-1]);
                attachment.copyToFile(resolveInWorkingDirectory(path[path.length-1]));
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                attachment.close();
            }
        }
    }

    // Canonicalizes both the working directory (the empty path) and the name resolved against it,
    // which removes .. segments and follows links, then rejects a target equal to the directory or
    // not beneath it. Path.startsWith compares whole name elements, so with base /work the name
    // ../work2/a.pdf gives /work2/a.pdf and is rejected, while sub/a.pdf gives /work/sub/a.pdf and
    // passes.
    private File resolveInWorkingDirectory(String name) throws IOException {
        File base = new File("").getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        if (target.equals(base) || !target.toPath().startsWith(base.toPath())) {
            throw new IOException("Attachment name does not resolve to a file in the working directory: " + name);
        }
        return target;
    }

    // Copies the document to the variable name plus .pdf, resolved against the JVM working
    // directory, e.g. key invoice gives invoice.pdf; a null document is skipped, and the document
    // is closed after the copy attempt.
    private void writeDocument(Document documentToWrite,String fileName){
        log.debug(" Writing Document  "+fileName);
        if(documentToWrite!=null){
            try {
                documentToWrite.copyToFile(new File(fileName+".pdf"));
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                documentToWrite.close();
            }
        }
    }

    // The type checks below are independent ifs, compared case-insensitively against fully
    // qualified type names, so a variable matching none of them is only logged by name and type.
    public void execute(WorkItem workItem, WorkflowSession workflowSession, MetaDataMap metaDataMap)
            throws WorkflowException {
        log.debug("Logging variable info for "+workItem.getWorkflow().getWorkflowModel().getTitle()+" workflow ");
        log.debug("Logging variable info for payload path "+workItem.getWorkflowData().getPayload().toString());
        // Variable values are read from the workflow-level metadata map, keyed by variable name,
        // not from the work item's own map.
        MetaDataMap metaMap=workItem.getWorkflow().getWorkflowData().getMetaDataMap();
        Map<String,VariableTemplate> variableTemplateMap=workItem.getWorkflow().getWorkflowModel().getVariableTemplates();
        Iterator<String> templateIterator=variableTemplateMap.keySet().iterator();
        while (templateIterator.hasNext()){
            String key=templateIterator.next();
            VariableTemplate vt= variableTemplateMap.get(key);
            log.debug("The variable  "+key+ " is of type " + vt.getType()+" and its sub type is  " + vt.getSubType());

            //Writing document variable to a PDF file
            if(vt.getType().equalsIgnoreCase("com.adobe.aemfd.docmanager.Document")){
                Document documentToWrite= metaMap.get(key,Document.class);
                if(documentToWrite!=null){
                writeDocument(documentToWrite,key);}
            }

            //Printing Array list document or String
            if(vt.getType().equalsIgnoreCase("java.util.ArrayList")){
                if(vt.getSubType().equalsIgnoreCase("com.adobe.aemfd.docmanager.Document")){
                    log.debug("Got Array List "+key);
                   // List variables are requested as arrays of their sub type; a null result is
                   // skipped.
                   Document[] documentsArray=metaMap.get(key,Document[].class);
                   if(documentsArray!=null) {
                       writeListOfDocuments(documentsArray);
                   }
                }

                if(vt.getSubType().equalsIgnoreCase("java.lang.String")) {
                    log.debug("Got Array List of Strings "+key);
                    String[] stringArray=metaMap.get(key,String[].class);
                    if(stringArray!= null) {
                        logListOfString(stringArray);
                    }
                }
            }

            // Printing Date Variable
            if(vt.getType().equalsIgnoreCase("java.util.Date")) {
                log.debug("Got Date  " + key);
                Date dateVariable= metaMap.get(key,Date.class);
                if(dateVariable!=null) {
                    log.debug("The value of  " + key + " is  " +dateVariable.toString());
                }
            }

            //Printing Boolean
            if(vt.getType().equalsIgnoreCase("java.lang.Boolean")){
                log.debug("Got Boolean "+key);
                Boolean booleanVariable=metaMap.get(key,Boolean.class);
                if(booleanVariable!=null){
                    log.debug("The value of "+key+" is  "+ String.valueOf(booleanVariable));
                }
            }

            //Printing XML document variable
            if(vt.getType().equalsIgnoreCase("org.w3c.dom.Document")){
                log.debug("Got XML Document "+key);
                // XML document variables are requested in their String form.
                String xmlDocument=metaMap.get(key,String.class);
                if(xmlDocument!=null){
                    log.debug("The value of xml Document is  "+xmlDocument);
                }
            }

            //Printing Script Variable or a String based workflow variable
            if(vt.getType().equalsIgnoreCase("com.google.gson.JsonObject") ||
            vt.getType().equalsIgnoreCase("java.lang.String"))
            {
                log.debug("Got String/Json variable");
                // Untyped lookup, so the stored value is logged through its toString.
                if(metaMap.get(key)!=null) {
                    log.debug("The value of  " + key + " is  " + metaMap.get(key));
                }

            }

        }
        log.debug("Finished logging variable info for " + workItem.getWorkflow().getWorkflowModel().getTitle() + " workflow ");
        log.debug("Finished logging variable info for  payload path " + workItem.getWorkflowData().getPayload().toString());
    }
}
