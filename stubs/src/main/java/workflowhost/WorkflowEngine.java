// Stands in for the host's workflow engine: finds a step in a bundle by its process.label and
// runs it once. Arguments: BUNDLE_JAR LABEL TITLE PAYLOAD [name:type[:subType]=value ...]
package workflowhost;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.exec.Workflow;
import com.adobe.granite.workflow.exec.WorkflowData;
import com.adobe.granite.workflow.exec.WorkflowProcess;
import com.adobe.granite.workflow.metadata.MetaDataMap;
import com.adobe.granite.workflow.model.VariableTemplate;
import com.adobe.granite.workflow.model.WorkflowModel;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.time.Instant;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarFile;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WorkflowEngine {
    private static final String DOCUMENT = "com.adobe.aemfd.docmanager.Document";

    public static void main(String[] args) throws Exception {
        File jar = new File(args[0]);
        URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() },
                WorkflowEngine.class.getClassLoader());
        WorkflowProcess step = (WorkflowProcess) loader.loadClass(findImplementation(jar, args[1]))
                .getDeclaredConstructor().newInstance();

        Map<String, VariableTemplate> templates = new LinkedHashMap<>();
        MetaDataMap values = new MetaDataMap();
        for (int i = 4; i < args.length; i++) {
            String[] variable = args[i].split("=", 2);
            String[] declaration = variable[0].split(":");
            String subType = declaration.length > 2 ? declaration[2] : "";
            templates.put(declaration[0], new VariableTemplate(declaration[1], subType));
            if (!variable[1].isEmpty()) {
                values.put(declaration[0], value(declaration[1], subType, variable[1]));
            }
        }
        Workflow workflow = new Workflow(new WorkflowModel(args[2], templates), new WorkflowData(args[3], values));
        // Calls the step with a null session and an empty argument map, whereas the real engine
        // passes its own WorkflowSession and the arguments configured on the process step.
        step.execute(new WorkItem(workflow), null, new MetaDataMap());
    }

    // The implementation class of the component whose process.label property is the label.
    private static String findImplementation(File jar, String label) throws Exception {
        try (JarFile bundle = new JarFile(jar)) {
            String header = bundle.getManifest().getMainAttributes().getValue("Service-Component");
            for (String entry : header.split(",")) {
                Element component = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(bundle.getInputStream(bundle.getEntry(entry.trim()))).getDocumentElement();
                NodeList properties = component.getElementsByTagName("property");
                for (int i = 0; i < properties.getLength(); i++) {
                    Element property = (Element) properties.item(i);
                    if (property.getAttribute("name").equals("process.label")
                            && property.getAttribute("value").equals(label)) {
                        return ((Element) component.getElementsByTagName("implementation").item(0))
                                .getAttribute("class");
                    }
                }
            }
        }
        throw new IllegalArgumentException("No process step with process.label '" + label + "' in " + jar);
    }

    // The value typed as the host stores it.
    private static Object value(String type, String subType, String text) throws Exception {
        switch (type) {
        case DOCUMENT:
            return new Document(text);
        case "java.util.ArrayList":
            String[] items = text.split(",");
            if (!subType.equals(DOCUMENT)) {
                return items;
            }
            Document[] documents = new Document[items.length];
            for (int i = 0; i < items.length; i++) {
                documents[i] = new Document(items[i]);
            }
            return documents;
        case "java.util.Date":
            return Date.from(Instant.parse(text));
        case "java.lang.Boolean":
            return Boolean.valueOf(text);
        default:
            return text;
        }
    }
}
