/*
 * Wraps the private "deviceid_default" preferences file with string get and put. One shared editor
 * is created up front, and each put commits synchronously.
 */
package com.lenovo.lps.reaper.sdk.usage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public SharedPrefsHelper(Context context) {
        initPrefs(context);
    }

    private void initPrefs(Context context) {
        prefs = context.getSharedPreferences("deviceid_default", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void putValue(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getValue(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

}
