/*
 * Insertion-ordered header map for a request; entries with a null key or value are ignored rather
 * than stored.
 */
package app.http;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public LinkedHashMap<String, String> headerMap;

    public HttpHeaders(){
        initMap();
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            headerMap.put(key, value);
        }

    }

    public void putAll(HttpHeaders headers) {
        // Headers from the other instance overwrite equal keys here; a null or empty source
        // changes nothing.
        if (headers != null && headers.headerMap != null && !headers.headerMap.isEmpty()) {
            headerMap.putAll(headers.headerMap);
        }

    }

    public int size() {
        return headerMap != null ? headerMap.size() : 0;
    }


    public final void initMap() {
        headerMap = new LinkedHashMap<String, String>();
    }
}
