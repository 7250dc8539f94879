/*
 * Serializable, insertion-ordered string map of request parameters; both LinkedHashMap and String
 * are serializable, so the whole set can be saved with Java serialization.
 */
package app.http;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class SerializableParams implements Serializable {
    
    public LinkedHashMap<String, String> params;

    public SerializableParams() {
        initMap();
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public void putAll(SerializableParams sparams) {
        // Entries from the other set overwrite equal keys; a null or empty source changes nothing.
        if (sparams != null && sparams.params != null && !sparams.params.isEmpty()) {
            params.putAll(sparams.params);
        }
    }

    public String get(String key){
        // Returns null for a missing key.
        return params.get(key);
    }

    public int size() {
        return params != null ? params.size() : 0;
    }

    public final void initMap() {
        params = new LinkedHashMap<String, String>();
    }
}
