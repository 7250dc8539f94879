package com.lenovo.lps.reaper.sdk.config;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.sdac.MultiSIMDeviceInfo;
import com.lenovo.lps.reaper.sdk.usage.DeviceIdentify;

/**
 * Batching settings of the tracker and the device extras every event gets. Usable before init,
 * with the device extras still empty.
 */
public class ConfigManager {

    public static final ConfigManager instance = new ConfigManager();

    /** Events held in memory before they are written to the database. */
    public int eventCacheSize = 50;
    /** Stored events at which new ones are no longer written. */
    public int dbStorageNum = 1000;
    /** Longest time in ms that events stay in memory, counted from the last flush. */
    public long flushInterval = 60000;
    public long flushTime;

    public String serialNumber;
    public String secondImsi;
    public String imei;

    public static ConfigManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        DeviceIdentify deviceIdentify = DeviceIdentify.getInstance(context);
        serialNumber = deviceIdentify.getPadSn();
        imei = deviceIdentify.getImeiSlot0();
        secondImsi = MultiSIMDeviceInfo.getInstance(context).getSubscriberId(1);
        markFlushTime();
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSecondImsi() {
        return secondImsi;
    }

    public String getImei() {
        return imei;
    }

    public int getEventCacheSize() {
        return eventCacheSize;
    }

    public int getDbStorageNum() {
        return dbStorageNum;
    }

    public long getFlushInterval() {
        return flushInterval;
    }

    public long getFlushTime() {
        return flushTime;
    }

    public void markFlushTime() {
        flushTime = System.currentTimeMillis();
    }
}
