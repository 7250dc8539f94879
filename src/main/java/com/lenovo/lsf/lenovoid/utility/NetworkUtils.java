package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Network helpers of the ID-SDK classes.
 */
public class NetworkUtils {

    /**
     * Overseas when the mobile network's country, or else the locale's, is not China.
     */
    public static boolean isOverseas(Context context) {
        String country = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            country = tm == null ? null : tm.getNetworkCountryIso();
        } catch (Exception e) {
            // no telephony: fall back to the locale
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return !TextUtils.isEmpty(country) && !"cn".equalsIgnoreCase(country);
    }
}
