/*
 * Reports whether the device has an active network that is available. It returns false when there
 * is none or when the lookup throws, for example on a null context.
 */
package com.lenovo.game.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean hasNetwork(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            return ni == null ? false : ni.isAvailable();
        } catch (Exception e) {
            return false;
        }
    }

}
