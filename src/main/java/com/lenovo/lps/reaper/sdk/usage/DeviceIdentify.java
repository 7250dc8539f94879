/*
 * Gathers telephony, hardware and storage identifiers when the instance is built, keeps the first
 * IMEI and serial it sees in SharedPrefsHelper, and picks one of them by priority in
 * getDeviceIdentity. The constructor reads the slot IDs, serial, MEID, a property-based serial and
 * an eMMC CID line, then tries to load the Wi-Fi MAC. If no MAC is found, it registers a
 * WifiStateReceiver, which can retry through reloadMac. getDeviceIdentity returns a value/type
 * pair and prefers an ID set through setAppDeviceId. As a last resort it creates a random UUID and
 * stores it, so later runs on the same install reuse it.
 */
package com.lenovo.lps.reaper.sdk.usage;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.util.Codec;
import com.lenovo.lps.reaper.sdk.util.LogUtil;
import com.lenovo.lps.reaper.sdk.util.SystemProperties;
import com.lenovo.lps.reaper.sdk.sdac.MultiSIMDeviceInfo;
import com.lenovo.game.utility.ReflectUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

public final class DeviceIdentify {

    /**
     * Shared instance created lazily by getInstance. The constructor is public, so each extra
     * instance would run all the probes again.
     */
    public static DeviceIdentify instance;

    public Context context;

    /**
     * Stays null when the MAC loads during construction. It is set at most once, so the receiver
     * is registered only one time.
     */
    public BroadcastReceiver wifiReceiver = null;

    /**
     * Encoded, upper-cased ID from slot 1 (not slot 0); null when that slot gives nothing usable.
     */
    public String imei;
    public String imeiSlot0;
    public String meid;
    public String sn;
    public String mac;
    public String androidId;
    public String uuid; // 没有imei等标识时，使用随机数

    public String appDeviceId;
    public String appDeviceIdType;

    public SharedPrefsHelper prefs;
    /**
     * First non-empty encoded IMEI ever seen, stored under "savedimei". It is never overwritten,
     * so a later failed read still has a value to fall back on.
     */
    public String savedImei;
    public String savedSn;

    public String padSn;// pad的sn号

    public String emmcCid; // emmc cid信息
    
    /**
     * Synchronized, so two first calls at the same time build only one instance. The context
     * passed on later calls is ignored.
     */
    public static synchronized DeviceIdentify getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdentify(context);
        }
        return instance;
    }

    public DeviceIdentify(Context context) {
        LogUtil.debug("DeviceIdentify", "construct DeviceIdentify.");
        this.context = context;
        prefs = new SharedPrefsHelper(context);

        savedImei = prefs.getValue("savedimei", "");
        LogUtil.info("DeviceIdentify", "savedImei: " + savedImei);

        // 卡槽单独的imei
        imeiSlot0 = this.getDeviceIdForSlot(context, 0);

        // The slot 1 ID becomes the primary imei. An empty result or the literal "00000000" leaves
        // imei null.
        String imeiTmp = this.getDeviceIdForSlot(context, 1);
        if (imeiTmp != null && imeiTmp.length() > 0) {
            if (!"00000000".equals(imeiTmp)) {
                imei = Codec.encodeId(imeiTmp.toUpperCase());
            }
        }
        // Writes only when nothing was saved yet, so a different IMEI on a later run does not
        // replace the stored one.
        if (!TextUtils.isEmpty(imei)) {
            if (TextUtils.isEmpty(savedImei)) {
                prefs.putValue("savedimei", imei);
                savedImei = imei;
            }
        }

        String snTmp = getSerialNumber(context);
        LogUtil.info("DeviceIdentify", "snTmp: " + snTmp);

        savedSn = prefs.getValue("savedsn", "");
        LogUtil.info("DeviceIdentify", "savedSn: " + savedSn);

        // An empty serial, or "unknown" in any case, counts as missing and leaves sn null; any
        // other value is upper-cased.
        if (snTmp != null && snTmp.length() > 0) {
            if (!snTmp.equalsIgnoreCase("unknown")) {
                sn = snTmp.toUpperCase();
            }
        }
        if (!TextUtils.isEmpty(sn)) {
            if (TextUtils.isEmpty(savedSn)) {
                prefs.putValue("savedsn", sn);
                savedSn = sn;
            }
        }

        // The MEID is passed through Codec.encodeId whether or not it is empty.
        meid = MultiSIMDeviceInfo.getInstance(context).getMEID();
        meid = Codec.encodeId(meid);

        // 注册网络变化监听加载mac地址
        registerWifiReceiver();

        // 获取 pad sn的信息
        padSn = SystemProperties.get("ro.odm.lenovo.gsn",null);
        // Falls back to the second property only when the first is empty or missing.
        if(TextUtils.isEmpty(padSn)){
        	padSn = SystemProperties.get("ro.lenovosn2",null);
        }
        // Only a non-empty value is encoded, so padSn stays null or empty when neither property is
        // set.
        if(!TextUtils.isEmpty(padSn)){
        	padSn = Codec.encodeWithKey(padSn, "lUdp");
        }
        LogUtil.info("DeviceIdentify", "padSn: " + padSn);

        // 获取emmc cid
        emmcCid = runCommand("cat /sys/block/mmcblk0/device/cid");
    }

    /**
     * Tries a direct load first. The WIFI_STATE_CHANGED receiver is registered only on failure and
     * only once per instance.
     */
    private void registerWifiReceiver() {
        // 如果获取到mac地址，就不再注册BroadcastReceiver
        if (loadMac()) {
            // 成功，就返回
            return;
        }
        if (wifiReceiver == null) {
            wifiReceiver = new WifiStateReceiver(this);
            context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        }
    }

    /**
     * A MAC cached in the "PlusUtil" preferences wins and returns at once. Otherwise it reads the
     * wlan0 address file on API 23+ and falls back to WifiManager. A found value is stored with
     * colons removed and upper-cased, e.g. "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
     */
    private boolean loadMac() {
        SharedPreferences prefs = context.getSharedPreferences("PlusUtil", Context.MODE_PRIVATE);
        if (prefs.contains("mac")) {
            mac = prefs.getString("mac", imei);
            return true;
        }

        String macInfo = null;
        // 如果系统的android版本不低于23，尝试读取/sys/class/net/wlan0/address
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            macInfo = runCommand("cat /sys/class/net/wlan0/address");
        }

        // macInfo is still null here when the API level is below 23 or the file read returned
        // nothing.
        if (macInfo == null) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // 没有连接信息，返回false；
                if (wifiInfo == null) {
                    return false;
                }
                macInfo = wifiInfo.getMacAddress();
            } catch (Exception e) {
                return false;
            }
        }
        if (macInfo != null) {
            LogUtil.info("DeviceIdentify", "MAC: " + macInfo);
            // commit writes synchronously. mac is read back from the preferences, so the field and
            // the cached value have the same form.
            prefs.edit().putString("mac", macInfo.replace(":", "").toUpperCase()).commit();
            mac = prefs.getString("mac", imei);
            // 成功，返回true；
            return true;
        }
        // 没获取到Mac地址就是失败，返回false；
        return false;
    }

    // 静态入口，重新尝试加载mac地址
    public static boolean reloadMac(DeviceIdentify deviceIdentify) {
        // Static entry that re-runs loadMac on the given instance and returns its success flag.
        return deviceIdentify.loadMac();
    }


    /**
     * Tries three sources in order: the multi-SIM helper, a reflective per-slot call, then the
     * default TelephonyManager ID. The last one ignores slotId, so slot 0 and slot 1 can end up
     * with the same ID. Any exception, including a missing permission, yields null.
     */
    private String getDeviceIdForSlot(Context context, int slotId) {
        String deviceId = null;
        try {
            deviceId = MultiSIMDeviceInfo.getInstance(context).getDeviceId(slotId);
            TelephonyManager telMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (deviceId == null || deviceId.length() == 0) {
                try {
                    deviceId = (String) ReflectUtils.invoke(telMan, "getDeviceIdGemini",
                            new Class[] { int.class }, Integer.valueOf(slotId));
                } catch (Exception e) {
                    Log.e("DeviceDataImpl", e.getMessage());
                }

            }
            if (deviceId == null || deviceId.length() == 0) {
                deviceId = telMan.getDeviceId();
            }
        } catch (SecurityException se) {
            LogUtil.error("DeviceDataImpl", "", se);
            deviceId = null;
        } catch (Exception e) {
            LogUtil.error("DeviceDataImpl", "", e);
            deviceId = null;
        }
        return deviceId;
    }

    /**
     * On API 26+ the serial is read only with READ_PHONE_STATE granted; without it, or on failure,
     * the result is null. API 9 to 25 use the Build.SERIAL field.
     */
    private String getSerialNumber(Context context) {
        String serial = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context != null
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                serial = Build.getSerial();
            } catch (Exception e) {
                // 获取失败时返回null
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            serial = Build.SERIAL;
        }

        return serial;
    }


    /**
     * Returns only the first line of the command's output, or null on IOException or empty output.
     * The process is destroyed afterwards in every case.
     */
    private String runCommand(String command) {
        String comValue = null;
        Process p = null;
        BufferedReader br = null;
        try {
            p = Runtime.getRuntime().exec(command);
            br = new BufferedReader(new InputStreamReader(p.getInputStream()), 2048);
            comValue = br.readLine();
        } catch (IOException e) {
            LogUtil.error("DeviceIdentify", "", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {

                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return comValue;
    }


    /**
     * Priority order: app ID, live IMEI, saved IMEI, sn on a matching vendor device, saved sn,
     * MAC, eMMC CID, sn on any device, Android ID, then UUID. Example: no IMEI and nothing saved,
     * sn set on another vendor's device, and on API 23 a MAC of "020000000000". The MAC is
     * skipped, so the eMMC CID is returned if present, otherwise sn.
     */
    public String[] getDeviceIdentity() {
        if (!TextUtils.isEmpty(appDeviceId) && !TextUtils.isEmpty(appDeviceIdType)) {
            LogUtil.info("DeviceIdentify", "appDeviceID: " + appDeviceId);
            LogUtil.info("DeviceIdentify", "appDeviceIDType: " + appDeviceIdType);
            return new String[] { appDeviceId, appDeviceIdType };
        }
        if (imei != null) {
            return new String[] { imei, "imei" };
        }
        if (!TextUtils.isEmpty(savedImei)) {
            return new String[] { savedImei, "imei" };
        }
        if (sn != null && isLenovoPhone()) {
            return new String[] { sn, "sn" };
        }
        if (!TextUtils.isEmpty(savedSn)) {
            return new String[] { savedSn, "sn" };
        }
        // 6.0及以上系统中，mac地址为初始值"020000000000"时不使用mac
        if (mac != null && (!"020000000000".equals(mac) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
            return new String[] { mac, "mac" };
        }
        if (emmcCid != null) {
            return new String[] { emmcCid, "emmc" };
        }
        if (sn != null) {
            return new String[] { sn, "sn" };
        }
        // The Android ID is looked up only once and cached in androidId. Two fixed placeholder
        // values are discarded so they are not used as an identity.
        if (androidId == null) {
            String androidIdTmp = null;
            try {
                androidIdTmp = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ex) {
                LogUtil.error("DeviceIdentify", "", ex);
            }
            if ("unknown".equalsIgnoreCase(androidIdTmp)
                    || "9774d56d682e549c".equalsIgnoreCase(androidIdTmp)) {
                androidIdTmp = null;
            }
            androidId = androidIdTmp;
        }
        if (androidId != null) {
            return new String[] { androidId, "androidId" };
        }
        if (uuid != null) {
            return new String[] { uuid, "uuid" };
        }
        // Reuses a UUID stored earlier under "deviceid". Otherwise it creates a 32-character hex
        // string and stores it, so later runs return the same value.
        uuid = prefs.getValue("deviceid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            prefs.putValue("deviceid", uuid);
        }
        return new String[] { uuid, "uuid" };
    }

    /**
     * Case-insensitive substring match on the manufacturer first, then the model.
     */
    private boolean isLenovoPhone() {
        String tmp = Build.MANUFACTURER.toLowerCase();
        if (tmp != null && tmp.contains("lenovo"))
            return true;
        tmp = Build.MODEL.toLowerCase();
        if (tmp != null && tmp.contains("lenovo"))
            return true;
        return false;
    }

    public String getImeiSlot0() {
        return imeiSlot0;
    }

    public String getSn() {
        return sn;
    }

    public String getMac() {
        return mac;
    }

    public String getMeid() {
        return meid;
    }

    public String getPadSn() {
        return padSn;
    }

    public String getEmmcCid() {
        return emmcCid;
    }

    /**
     * Only takes effect in getDeviceIdentity when both arguments are non-empty; otherwise the
     * normal priority order applies.
     */
    public void setAppDeviceId(String appDeviceId, String appDeviceIdType) {
        this.appDeviceId = appDeviceId;
        this.appDeviceIdType = appDeviceIdType;
        LogUtil.info("DeviceIdentify", "appDeviceID: " + this.appDeviceId);
        LogUtil.info("DeviceIdentify", "appDeviceIDType: " + this.appDeviceIdType);
    }
}
