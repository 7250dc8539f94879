package com.lenovo.lps.reaper.sdk.util;

/**
 * Phone facts that need no Context.
 */
public class PhoneUtils {

    /** True when the radio is configured for more than one SIM (dsds, dsda, tsts). */
    public static boolean isDualSim() {
        String config = SystemProperties.get("persist.radio.multisim.config", "");
        return "dsds".equals(config) || "dsda".equals(config) || "tsts".equals(config);
    }
}
