// Stands in for the host's document class: the bytes of a file and its name.
package com.adobe.aemfd.docmanager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Document {
    private final String path;
    private byte[] bytes;

    public Document(String path) throws IOException {
        this.path = path;
        this.bytes = Files.readAllBytes(Paths.get(path));
    }

    public Object getAttribute(String name) {
        return "adobe.docmanager.attribute.filename".equals(name) ? path : null;
    }

    public void copyToFile(File file) throws IOException {
        Files.write(file.toPath(), bytes);
    }

    public void close() {
        bytes = null;
    }
}
