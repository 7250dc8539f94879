/*
 * Looks up Android resource ids by type and name in the app's own package, or in the android
 * package for getAndroidId. The typed getters answer a null context or name with -1 and pass the
 * name through getResource unchanged. getIdentifier adds the SDK's name prefix first.
 */
package com.lenovo.game.utility;

import android.content.Context;

/**
 *
 * 资源代理
 * 加前缀
 */
public class ResourceProxy {
    public static final String TAG = "ResourceProxy";
    public static int getIdentifier(Context context, String type, String name) {
        if (context == null) {
            LogUtil.e(TAG, " getIdentifier : context is null");
            return -1;
        }

        // Every type except id gets the prefix. Type layout with name dialog is looked up as
        // com_lenovo_lg_dialog, while an id named dialog stays dialog.
        if (!"id".equals(type)) {
            name = "com_lenovo_lg_" + name;
        }

        // Resources.getIdentifier returns 0 for an unknown name, so callers see -1 for a null
        // argument and 0 for a missing resource.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResource(Context context, String type, String name) {
        if (context == null || type == null) {
            return -1;
        }

        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        if (context == null || name == null) {
            return -1;
        }

        return getResource(context, "layout", name);
    }

    public static int getId(Context context, String name) {
        if (context == null || name == null) {
            return -1;
        }

        return getResource(context, "id", name);
    }

    public static int getAnim(Context context, String name) {
        if (context == null || name == null) {
            return -1;
        }

        return getResource(context, "anim", name);
    }

    public static int getString(Context context, String name) {
        if (context == null || name == null) {
            return -1;
        }

        return getResource(context, "string", name);
    }

    public static int getAndroidId(Context context, String name) {
        if (context == null || name == null) {
            return -1;
        }

        return context.getResources().getIdentifier(name, "id", "android");
    }

    public static int getStyle(Context context, String name) {
        if (context == null || name == null) {
            return -1;
        }

        return getResource(context, "style", name);
    }

    public static int getColor(Context context, String name) {
        if (context == null || name == null) {
            return -1;
        }

        return getResource(context, "color", name);
    }
}
