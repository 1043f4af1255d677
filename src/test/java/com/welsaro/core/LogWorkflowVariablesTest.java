/*
 * Runs LogWorkflowVariables once per test on stub workflow objects and checks what it leaves
 * behind. Each test declares variables with their types and values, then builds a workflow titled
 * Invoices with payload /in.pdf. Document variables are expected as files named by bare name in
 * the working directory. Other values are expected in text captured from System.err.
 */
package com.welsaro.core;

import static org.junit.Assert.*;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.granite.workflow.exec.*;
import com.adobe.granite.workflow.metadata.MetaDataMap;
import com.adobe.granite.workflow.model.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.junit.Test;

// Runs in target/work, surefire's working directory, where the step writes its files.
public class LogWorkflowVariablesTest {
    private static final String DOCUMENT = "com.adobe.aemfd.docmanager.Document";
    /**
     * JUnit makes a new instance for each test, so both maps start empty every time.
     */
    private final Map<String, VariableTemplate> templates = new LinkedHashMap<>();
    private final MetaDataMap values = new MetaDataMap();

    private void declare(String name, String type, String subType, Object value) {
        templates.put(name, new VariableTemplate(type, subType));
        values.put(name, value);
    }

    private void execute() throws Exception {
        Workflow workflow = new Workflow(new WorkflowModel("Invoices", templates), new WorkflowData("/in.pdf", values));
        // The session is null and the arguments are empty, so the step must need neither.
        new LogWorkflowVariables().execute(new WorkItem(workflow), null, new MetaDataMap());
    }

    private static Document document(String path, String text) throws Exception {
        // The absolute form is needed because a bare name such as source.pdf has a null parent;
        // attachments/2026/a.pdf gets both folders made.
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        Files.write(Paths.get(path), text.getBytes());
        return new Document(path);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)));
    }

    @Test
    public void writesDocumentVariableAndSkipsOneWithNoValue() throws Exception {
        // The value is expected in a file named after the variable: invoice gives invoice.pdf
        // holding INV.
        declare("invoice", DOCUMENT, "", document("source.pdf", "INV"));
        declare("empty", DOCUMENT, "", null);
        execute();
        assertEquals("INV", read("invoice.pdf"));
        assertFalse(new File("empty.pdf").exists());
    }

    @Test
    public void writesAttachmentsUnderLastSegmentOfTheirNames() throws Exception {
        // The array matches what WorkflowEngine.value builds for a list of documents;
        // attachments/2026/a.pdf is expected as a.pdf.
        declare("files", "java.util.ArrayList", DOCUMENT,
                new Document[] { document("attachments/2026/a.pdf", "A"), document("attachments/b.pdf", "B") });
        execute();
        assertEquals("A", read("a.pdf"));
        assertEquals("B", read("b.pdf"));
    }

    @Test
    public void refusesAttachmentNamesOutsideOrAtTheWorkingDirectory() throws Exception {
        // The file must exist because the Document constructor reads it; only the name returned by
        // getAttribute varies.
        document("in/c.pdf", "C");
        for (String name : new String[] { "in/..", "in/." }) {
            Document attachment = new Document("in/c.pdf") {
                public Object getAttribute(String attribute) {
                    return name;
                }
            };
            declare("files", "java.util.ArrayList", DOCUMENT, new Document[] { attachment });
            try {
                execute();
                fail(name);
            } catch (RuntimeException e) {
                // The expected failure is a RuntimeException whose cause carries the message.
                assertTrue(e.getCause().getMessage().contains("does not resolve"));
            }
        }
    }

    @Test
    public void logsTitlePayloadAndValues() throws Exception {
        // Date(0) is expected through its own toString, so the check holds in any time zone.
        Date due = new Date(0);
        declare("tags", "java.util.ArrayList", "java.lang.String", new String[] { "red" });
        declare("due", "java.util.Date", "", due);
        declare("paid", "java.lang.Boolean", "", true);
        // The expected text omits the name, so the test checks only the value.
        declare("order", "org.w3c.dom.Document", "", "<order/>");
        declare("meta", "com.google.gson.JsonObject", "", "{}");
        declare("count", "java.lang.Long", "", 4242L);
        // System.err is restored in finally so that later tests do not write into this buffer.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            execute();
        } finally {
            System.setErr(err);
        }
        // Expected text has two spaces after is; each line is matched anywhere in the whole
        // capture.
        for (String line : new String[] { "Logging variable info for Invoices", "payload path /in.pdf",
                "Finished logging variable info for Invoices", "Got String red", "due is  " + due,
                "paid is  true", "is  <order/>", "meta is  {}", "count is of type java.lang.Long" }) {
            assertTrue(line, log.toString().contains(line));
        }
        // For a Long, only the type is expected, and 4242 must not appear.
        assertFalse(log.toString().contains("4242"));
    }
}
