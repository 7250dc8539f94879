package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;

import app.pay.util.DeviceInfo2;

/**
 * Device descriptors for the ID-SDK forms; the same values the login forms send (DeviceInfo2).
 */
public class DeviceUtil {

    public static String getDeviceId(Context context) {
        return DeviceInfo2.getDeviceId(context);
    }

    public static String getSource(Context context) {
        return DeviceInfo2.getSource(context);
    }

    public static String getDeviceIdType(Context context) {
        return DeviceInfo2.getDeviceIdType(context);
    }
}
