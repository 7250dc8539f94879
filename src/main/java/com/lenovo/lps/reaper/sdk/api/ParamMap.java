package com.lenovo.lps.reaper.sdk.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The string extras of one event, kept in insertion order. toString is the text stored in the
 * PARAMMAP column (a JSON object) and buildStringtoParam reads it back.
 */
public class ParamMap {

    public final LinkedHashMap<String, String> extras = new LinkedHashMap<String, String>();

    /** A null key is ignored; a later value replaces an earlier one. */
    public void putExtra(String key, String value) {
        if (key != null) {
            extras.put(key, value);
        }
    }

    public void putExtras(HashMap<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                putExtra(e.getKey(), e.getValue());
            }
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> e : extras.entrySet()) {
                json.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
            }
        } catch (JSONException e) {
            // keys are never null here
        }
        return json.toString();
    }

    /** Inverse of toString; text that is not a JSON object gives an empty map. */
    public static ParamMap buildStringtoParam(String text) {
        ParamMap map = new ParamMap();
        try {
            JSONObject json = new JSONObject(text);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.putExtra(key, json.isNull(key) ? null : json.getString(key));
            }
        } catch (Exception e) {
            // not a stored map
        }
        return map;
    }
}
