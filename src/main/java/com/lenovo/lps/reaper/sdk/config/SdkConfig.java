package com.lenovo.lps.reaper.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Facts about the hosting app that each stored event carries. Filled by init; empty before.
 */
public class SdkConfig {

    public static final SdkConfig instance = new SdkConfig();

    public String channel = "";
    public int appVersionCode;
    public String appVersionName = "";

    public static SdkConfig getInstance() {
        return instance;
    }

    /**
     * The channel is the app id of the meta-data "lenovo.open.appid", the same value the analytics
     * helper sends as SPECIAL_CHANNEL.
     */
    public void init(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            appVersionCode = info.versionCode;
            appVersionName = info.versionName == null ? "" : info.versionName;
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (app.metaData != null && app.metaData.getString("lenovo.open.appid") != null) {
                channel = app.metaData.getString("lenovo.open.appid");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // own package: always found
        }
    }

    /** Devices of the alternate brand keep their events in their own database file. */
    public boolean isAlternateBrand() {
        return "shenqi".equalsIgnoreCase(Build.BRAND);
    }

    public String getChannel() {
        return channel;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }
}
