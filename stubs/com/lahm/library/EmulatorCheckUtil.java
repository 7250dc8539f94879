package com.lahm.library;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the EasyProtector library's emulator check (not served on Maven Central): looks
 * at the build properties that emulators set (generic fingerprint, goldfish/ranchu/vbox86
 * hardware, SDK model names) and reports what it found.
 */
public class EmulatorCheckUtil {
    private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();

    public static EmulatorCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    public boolean readSysProperty(Context context, EmulatorCheckCallback callback) {
        String info = "fingerprint=" + Build.FINGERPRINT + ",hardware=" + Build.HARDWARE
                + ",model=" + Build.MODEL + ",product=" + Build.PRODUCT;
        String hardware = String.valueOf(Build.HARDWARE).toLowerCase();
        boolean emulator = String.valueOf(Build.FINGERPRINT).startsWith("generic")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || hardware.contains("vbox86")
                || String.valueOf(Build.MODEL).contains("Emulator")
                || String.valueOf(Build.MODEL).contains("Android SDK built for")
                || String.valueOf(Build.PRODUCT).startsWith("sdk");
        if (emulator && callback != null) {
            callback.findEmulator(info);
        }
        return emulator;
    }
}
