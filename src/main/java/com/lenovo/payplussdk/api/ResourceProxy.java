/*
 * Looks up Android resource ids by type and name at run time in the calling context's package, so
 * code can reach layouts, strings and other resources by name rather than through compile-time R
 * constants. Every typed helper below goes through getResource with a fixed type name.
 */
package com.lenovo.payplussdk.api;

import android.content.Context;

public class ResourceProxy {

    public final static String TAG = "ResourceProxy";

    public static int getIdentifier(Context context, String resType, String resName) {
        // A null context yields -1; otherwise Resources.getIdentifier returns 0 for a name it
        // cannot find, so callers see -1 and 0 as two different misses.
        if (context == null) {
            return -1;
        } else {
            return context.getResources().getIdentifier(resName, resType, context.getPackageName());
        }
    }

    public static int getResource(Context context, String resType, String resName) {
        // Unlike getIdentifier above, a null resType also yields -1 here instead of reaching
        // Resources.
        if (context != null && resType != null) {
            return context.getResources().getIdentifier(resName, resType, context.getPackageName());
        } else {
            return -1;
        }
    }

    /**
     * Get layout resource
     */
    public static int layout(Context context, String resName) {
        // Example: layout(ctx, "main") returns the same id as getIdentifier(ctx, "layout", "main")
        // for a non-null context.
        return getResource(context, "layout", resName);
    }

    /**
     * Get string resource
     */
    public static int string(Context context, String resName) {
        return getResource(context, "string", resName);
    }

    /**
     * Get color resource
     */
    public static int color(Context context, String resName) {
        return getResource(context, "color", resName);
    }

    /**
     * Get id resource
     */
    public static int id(Context context, String resName) {
        return getResource(context, "id", resName);
    }

    /**
     * Get drawable resource
     */
    public static int drawable(Context context, String resName) {
        return getResource(context, "drawable", resName);
    }

    /**
     * Get style resource
     */
    public static int style(Context context, String resName) {
        return getResource(context, "style", resName);
    }

    /**
     * 获取数组资源
     */
    public static int array(Context context, String resName) {
        return getResource(context, "array", resName);
    }

}
