/*
 * Stores Java-serialized objects as Base64 text in a private SharedPreferences file named from the
 * package name plus a fixed suffix. putObject serializes, encodes and saves a value under a key,
 * and getObject reverses those steps. getInstance keeps one instance per process, built from the
 * first Context passed in.
 */
package app.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectCache {

    public static ObjectCache instance;
    /**
     * Static, yet assigned in the constructor, so it is set only once getInstance has run.
     */
    public static SharedPreferences prefs;


    public ObjectCache(Context context) {
        prefs = context.getSharedPreferences(
                context.getPackageName()+"hi_http_game_cache", Context.MODE_PRIVATE);
    }

    public static synchronized ObjectCache getInstance(Context context){
        if(instance ==null){
            instance = new ObjectCache(context);
        }
        return instance;
    }



    public void commitEditor(SharedPreferences.Editor editor) {
        // apply() updates memory at once and writes to disk in the background; commit() writes
        // synchronously and is used only below API 9, where apply is unavailable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void putObject(String key, Object object) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // The object and everything it references must be Serializable; otherwise writeObject
            // throws, the catch logs it, and the stored value stays unchanged.
            objectOutputStream.writeObject(object);
            editor.putString(key, new String(android.util.Base64.encode(byteArrayOutputStream.toByteArray(), android.util.Base64.DEFAULT)));
            commitEditor(editor);
        } catch (Exception e) {
            Log.e("test", "saveObject error", e);
        }
    }

    public Object getObject(String key) {
        try {
            String base64Str = prefs.getString(key, null);
            // A missing key and an empty stored string both return null, as do decode or class
            // errors below, so null cannot tell absent from unreadable.
            if (TextUtils.isEmpty(base64Str)) {
                return null;
            }

            byte[] objectbytes = android.util.Base64.decode(base64Str,
                    android.util.Base64.DEFAULT);
            ByteArrayInputStream bis = new ByteArrayInputStream(objectbytes);
            ObjectInputStream ois = new ObjectInputStream(bis);
            return ois.readObject();
        } catch (Exception e) {
            Log.e("test", "readObject error", e);
            return null;
        }
    }



}
