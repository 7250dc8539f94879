/*
 * Reads device identifiers for the pay code, using UserAuthManager.mAppContext when it is set and
 * plain Build fields otherwise. The IMEI is looked up in a fixed order: the static field, then two
 * saved preference keys, then a pseudo id computed from Build. A preference hit is kept in the
 * field, so later calls skip the lookup. MAC and IP are read from the Wi-Fi connection on each
 * call and are left as an empty string when unavailable.
 */
package app.pay.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lenovo.game.userauth.UserAuthManager;
import com.lenovo.game.utility.LogUtil;

public class LeMachineHelper {
    public static String imei;

    public static String macAddress;

    public static String ipAddress;

    public static String subscriberId;

    public static void setImei(String imei) {
        LeMachineHelper.imei = imei;
    }

    public static String getImei() {
        if (TextUtils.isEmpty(imei) && UserAuthManager.mAppContext != null) {
            // sp_device_imei2 is tried before sp_device_imei, and a non-empty hit is stored in
            // imei so later calls return it directly.
            imei = UserAuthManager.mAppContext.getSharedPreferences("device_id_file", Context.MODE_PRIVATE).getString("sp_device_imei2", "");
        }
        if (TextUtils.isEmpty(imei) && UserAuthManager.mAppContext != null) {
            imei = UserAuthManager.mAppContext.getSharedPreferences("device_id_file", Context.MODE_PRIVATE).getString("sp_device_imei", "");
        }
        if (TextUtils.isEmpty(imei)) {
            // The pseudo id is returned without being stored, so it is rebuilt on each call while
            // no real value exists.
            return getPseudoImei();
        } else {
            LogUtil.i("LeMachineHelper", "---getIMEI by cache---");
        }
        return imei;
    }

    public static String getMacAddress() {
        // Reset first, so a call that finds no Wi-Fi info, or fails, returns an empty string
        // rather than an earlier address.
        macAddress = "";
        try {
            if (UserAuthManager.mAppContext != null) {
                WifiManager wm = (WifiManager) UserAuthManager.mAppContext
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm == null ? null : wm.getConnectionInfo();
                if (info != null) {
                    macAddress = info.getMacAddress();
                    LogUtil.i("LeMachineHelper", "---getMacAddress by system---");
                }
            }
            LogUtil.i("LeMachineHelper", "---getMacAddress by cache---");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    public static String getIpAddress() {
        ipAddress = "";
        try {
            if (UserAuthManager.mAppContext != null) {
                WifiManager wm = (WifiManager) UserAuthManager.mAppContext
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm == null ? null : wm.getConnectionInfo();
                if (info != null) {
                    ipAddress = intToIp(info.getIpAddress());
                    LogUtil.i("LeMachineHelper", "---getIpAddress by system---");
                }
            }
            LogUtil.i("LeMachineHelper", "---getIpAddress by cache---");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipAddress;

    }

    /**
     * Takes the lowest byte as the first octet, so 0x0100A8C0 gives 192.168.0.1.
     */
    public static String intToIp(int i) {
        StringBuilder sb = new StringBuilder();
        sb.append(i & 0xFF).append(".");
        sb.append(i >> 8 & 0xFF).append(".");
        sb.append(i >> 16 & 0xFF).append(".");
        sb.append(i >> 24 & 0xFF);
        return sb.toString();
    }

    public static String getSubscriberId() {
        // A non-empty field is returned as is; a value read from TelephonyManager below is not
        // stored in it.
        if (!TextUtils.isEmpty(subscriberId)) {
            return subscriberId;
        }

        String iscid = "0000000000";
        if (UserAuthManager.mAppContext != null) {
            try {
                TelephonyManager tm = (TelephonyManager) UserAuthManager.mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    iscid = tm.getSubscriberId();
                }
            } catch (Exception e) {
                // A failed read gives an empty string, while no app context keeps the ten-zero
                // default.
                iscid = "";
            }
        }
        return iscid;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取伪IMEI号
     */
    public static String getPseudoImei() {
        // Builds a 15-character string: "35" followed by 13 digits, each the length of one Build
        // field modulo 10, so a BRAND of "google" contributes 6.
        return "35"
                + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10);
    }
}
