/*
 * Tells whether the active network is connected, and whether it is Wi-Fi, from
 * ConnectivityManager.getActiveNetworkInfo.
 */
package com.game.gamerebate.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // getActiveNetworkInfo returns null when no network is active, and that counts as not
        // connected.
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // A connected mobile network returns false here, since only TYPE_WIFI counts.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
