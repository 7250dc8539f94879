/*
 * Holds the last known connectivity in static fields that update(Context) overwrites and the
 * getters read; nothing changes them until update is called again. networkType uses codes: 1 no
 * network, 2 Wi-Fi, 4 a listed 2G mobile subtype, 3 any other connected mobile subtype, and 0
 * other connection types.
 */
package com.lenovo.lps.reaper.sdk.usage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkState {
    
    // networktype 3G, 2G,..
    public static int networkType;
    public static boolean roaming = false;
    public static int subtype;

    /**
     * Only code 1 counts as offline, so the initial value 0 (before any update) reads as
     * connected.
     */
    public static boolean isConnected() {
        // 1 表示无可用网络
        return networkType != 1;
    }

    public static int getNetworkType() {
        return networkType;
    }

    public static boolean isRoaming() {
        return roaming;
    }

    public static int getNetworkSubtype() {
        return subtype;
    }


    public static void update(Context context) {
        TelephonyManager telMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        roaming = telMan.isNetworkRoaming();

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            networkType = 1; // 无可用网络
            return;
        }

        int type = networkInfo.getType();
        // subtype is recorded for every available network, Wi-Fi included.
        subtype = networkInfo.getSubtype();
        if (type == ConnectivityManager.TYPE_WIFI) {
            networkType = 2; // wifi
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            // A mobile network that is available but not connected leaves networkType at its
            // previous value.
            if (networkInfo.isConnected()) {
                switch (subtype) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        networkType = 4; // 2G
                        break;
                    default:
                        networkType = 3; // 3G
                        break;
                }
            }
        } else {
            networkType = 0;
        }

    }

}
