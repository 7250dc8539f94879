package com.lenovo.lps.reaper.sdk.usage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Retries reading the MAC address on each Wi-Fi state change and stops listening once it is read.
 */
public class WifiStateReceiver extends BroadcastReceiver {

    public final DeviceIdentify deviceIdentify;

    public WifiStateReceiver(DeviceIdentify deviceIdentify) {
        this.deviceIdentify = deviceIdentify;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DeviceIdentify.reloadMac(deviceIdentify)) {
            deviceIdentify.context.unregisterReceiver(this);
            deviceIdentify.wifiReceiver = null;
        }
    }
}
