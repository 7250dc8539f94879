/*
 * Turns resource names into resource ids at run time with Resources.getIdentifier, looking only in
 * the calling app's own package. Each typed getter checks its inputs and passes a fixed type
 * string to getResource, so getLayout(ctx, "main") looks up layout "main". Callers can see two
 * kinds of missing value: -1 when the context or name is null, and 0, which getIdentifier returns
 * when no resource of that type and name exists.
 */
package com.lenovo.payplus.utils;

import android.content.Context;

public class ResourceProxy {

    /**
     * Only context and type are checked here; name is passed on as given.
     */
    public static int getResource(Context context, String type, String name) {
        int id = -1;
        if (context != null && type != null) {
            // Only resources under context.getPackageName() are searched, so a resource declared
            // under another package is not found through this call.
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
        }
        return id;
    }

    public static int getId(Context context, String name) {
        int id = -1;
        if (context != null && name != null) {
            id = getResource(context, "id", name);
        }
        return id;
    }

    public static int getString(Context context, String name) {
        int id = -1;
        if (context != null && name != null) {
            id = getResource(context, "string", name);
        }
        return id;
    }


    public static int getLayout(Context context, String name) {
        int id = -1;
        if (context != null && name != null) {
            id = getResource(context, "layout", name);
        }
        return id;
    }

    public static int getDrawable(Context context, String name) {
        int id = -1;
        if (context != null && name != null) {
            id = getResource(context, "drawable", name);
        }
        return id;
    }

    public static int getStyle(Context context, String name) {
        int id = -1;
        if (context != null && name != null) {
            id = getResource(context, "style", name);
        }
        return id;
    }

    public static int getColor(Context context, String name) {
        int id = -1;
        if (context != null && name != null) {
            id = getResource(context, "color", name);
        }
        return id;
    }

    public static int getDimen(Context context, String name) {
        int id = -1;
        if (context != null && name != null) {
            id = getResource(context, "dimen", name);
        }
        return id;
    }

    public static int getArray(Context context, String name) {
        int id = -1;
        if (context != null && name != null) {
            id = getResource(context, "array", name);
        }
        return id;
    }

    public static int getAnim(Context context, String name) {
        int id = -1;
        if (context != null && name != null) {
            id = getResource(context, "anim", name);
        }
        return id;
    }

    public static int getRaw(Context context, String name) {
        int id = -1;
        if (context != null && name != null) {
            id = getResource(context, "raw", name);
        }
        return id;
    }
}
