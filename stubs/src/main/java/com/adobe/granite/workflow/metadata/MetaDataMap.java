// Stands in for the host's workflow API: named values of a workflow.
package com.adobe.granite.workflow.metadata;

import java.util.HashMap;

public class MetaDataMap extends HashMap<String, Object> {
    // The stored value when it is of that type, else null.
    public <T> T get(String name, Class<T> type) {
        Object value = get(name);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
