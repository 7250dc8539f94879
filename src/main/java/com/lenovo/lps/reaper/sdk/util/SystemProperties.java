package com.lenovo.lps.reaper.sdk.util;

import java.lang.reflect.Method;

/**
 * Reads a system property through the platform's hidden android.os.SystemProperties.
 */
public class SystemProperties {

    /** Returns def when the property is unset or cannot be read. */
    public static String get(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
