/*
 * Answers the device and app fields for server requests, mostly by forwarding to LeMachineHelper
 * or reading Build, so several pairs of methods give the same value under different names.
 * Identity values such as IMEI, subscriber id and IP come from LeMachineHelper and its static
 * fields. Network type, signal and screen class are read fresh from system services on each call,
 * and failures there become an empty string.
 */
package app.pay.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Device and app descriptors sent with the server requests, built on LeMachineHelper (the device id
 * is the one LeDeviceBiz keeps).
 */
public class DeviceInfo {

    /**
     * Same value as getImei, which may be the pseudo id LeMachineHelper builds when no stored IMEI
     * exists.
     */
    public static String getDeviceId(Context context) {
        return LeMachineHelper.getImei();
    }

    public static String getImei(Context context) {
        return LeMachineHelper.getImei();
    }

    public static String imei(Context context) {
        return getImei(context);
    }

    public static String getDeviceIdType(Context context) {
        // A fixed label, even when getImei has fallen back to the pseudo id.
        return "imei";
    }

    public static String getImsi(Context context) {
        return LeMachineHelper.getSubscriberId();
    }

    public static String getModel(Context context) {
        return LeMachineHelper.getDeviceModel();
    }

    public static String getDeviceModel(Context context) {
        return LeMachineHelper.getDeviceModel();
    }

    public static String deviceModel(Context context) {
        return getDeviceModel(context);
    }

    public static String getBrand(Context context) {
        return Build.BRAND;
    }

    public static String deviceBrand(Context context) {
        return getBrand(context);
    }

    public static String getDeviceVendor(Context context) {
        return LeMachineHelper.getManufacturer();
    }

    public static String getDeviceFamily(Context context) {
        return Build.DEVICE;
    }

    public static String getOsVersion(Context context) {
        return LeMachineHelper.getOsVersion();
    }

    public static String systemVersion(Context context) {
        return getOsVersion(context);
    }

    public static String getOs(Context context) {
        return "Android";
    }

    /**
     * Masks the size bits out of screenLayout; LARGE and XLARGE both compare at or above
     * SCREENLAYOUT_SIZE_LARGE, so a large-screen device counts as a pad and normal or small ones
     * as phones.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** "pad" or "phone". */
    public static String getDeviceType(Context context) {
        return isPad(context) ? "pad" : "phone";
    }

    public static String getDeviceCategory(Context context) {
        return getDeviceType(context);
    }

    /** e.g. zh_CN */
    public static String getLanguage(Context context) {
        return Locale.getDefault().toString();
    }

    /** The calling app: its package name. */
    public static String getSource(Context context) {
        return context.getPackageName();
    }

    public static String getAppSource(Context context) {
        return getSource(context);
    }

    public static String getIpAddress(Context context) {
        return LeMachineHelper.getIpAddress();
    }

    /** WIFI, MOBILE, ... or "" without a connection. */
    public static String getNetType(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager or no active network gives an empty string, and so
            // does a network that exists but is not connected.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null || !info.isConnected() ? "" : info.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }

    /** Signal level 0-4 of the mobile network, "" when unknown. */
    public static String getSignal(Context context) {
        try {
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            SignalStrength strength = tm == null ? null : tm.getSignalStrength();
            // getLevel maps the strength to 0 to 4; catching Throwable rather than Exception also
            // turns errors such as a missing method on older platforms into an empty string.
            return strength == null ? "" : String.valueOf(strength.getLevel());
        } catch (Throwable e) {
            return "";
        }
    }
}
