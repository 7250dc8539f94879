package com.lenovo.lps.reaper.sdk.sdac;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lenovo.game.utility.ReflectUtils;

/**
 * Per-slot phone ids from TelephonyManager. Each getter gives null when the platform refuses or
 * lacks the value (no permission, no phone, old API level).
 */
public class MultiSIMDeviceInfo {

    public static MultiSIMDeviceInfo instance;

    public TelephonyManager telMan;

    public static synchronized MultiSIMDeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new MultiSIMDeviceInfo(context);
        }
        return instance;
    }

    public MultiSIMDeviceInfo(Context context) {
        telMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getDeviceId(int slot) {
        try {
            if (telMan != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return telMan.getDeviceId(slot);
            }
        } catch (Exception e) {
            // no permission or no such slot
        }
        return null;
    }

    public String getMEID() {
        try {
            if (telMan != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return telMan.getMeid();
            }
        } catch (Exception e) {
            // no permission or not a CDMA phone
        }
        return null;
    }

    /** IMSI of the SIM in the given slot, through the platform's per-subscription getter. */
    public String getSubscriberId(int slot) {
        if (telMan == null) {
            return null;
        }
        return (String) ReflectUtils.invoke(telMan, "getSubscriberId", new Class[] { int.class },
                Integer.valueOf(slot));
    }
}
