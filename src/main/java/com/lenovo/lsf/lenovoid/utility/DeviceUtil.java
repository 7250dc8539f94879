package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;

import app.pay.util.DeviceInfo;

/**
 * Device descriptors for the ID-SDK forms; the same values the login forms send (DeviceInfo).
 */
public class DeviceUtil {

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    public static String getSource(Context context) {
        return DeviceInfo.getSource(context);
    }

    public static String getDeviceIdType(Context context) {
        return DeviceInfo.getDeviceIdType(context);
    }
}
