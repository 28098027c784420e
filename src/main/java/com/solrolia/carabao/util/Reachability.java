/*
 * Reads the active network from the system connectivity service to answer two questions. One is
 * whether networking is usable now; the other is a short label for the connection type. The
 * overloads without arguments use the application instance as the context.
 */
package com.solrolia.carabao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;

import com.solrolia.carabao.CarabaoApp;

/**
 * Helper for handling network reachability.
 */
public class Reachability {

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Nullable
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = getConnectivityManager(context);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Checks whether network connection is available or not.
     *
     * @param context The context.
     * @return {@code true}, if network is available, otherwise {@code false}.
     */
    public static boolean isNetworkingAvailable(Context context) {
        NetworkInfo netInfo = getActiveNetworkInfo(context);
        // Requires an active network that is available and either connected or still connecting.
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnectedOrConnecting();
    }

    public static boolean isNetworkingAvailable() {
        return isNetworkingAvailable(CarabaoApp.getInstance());
    }

    /**
     * Returns device networking status.
     *
     * @return The network status.
     */
    public static String getNetworkStatus() {
        // Connecting counts as `offline` here, since only a connected network is labelled;
        // `isNetworkingAvailable` would already report true for it.
        String networkName = "unknown";
        NetworkInfo netInfo = getActiveNetworkInfo(CarabaoApp.getInstance());
        boolean isAvailable = netInfo != null && netInfo.isAvailable();

        if (isAvailable && netInfo.isConnected()) {
            switch (netInfo.getType()) {
                case ConnectivityManager.TYPE_BLUETOOTH:
                    networkName = "bluetooth";
                    break;
                // `TYPE_DUMMY` and any type not listed keep the label `unknown`.
                case ConnectivityManager.TYPE_DUMMY:
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    networkName = "lan";
                    break;
                // Every mobile variant (default, DUN, HIPRI, MMS, SUPL) is reported as the same
                // `wwan` label.
                case ConnectivityManager.TYPE_MOBILE:
                    networkName = "wwan";
                    break;
                case ConnectivityManager.TYPE_MOBILE_DUN:
                    networkName = "wwan";
                    break;
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    networkName = "wwan";
                    break;
                case ConnectivityManager.TYPE_MOBILE_MMS:
                    networkName = "wwan";
                    break;
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    networkName = "wwan";
                    break;
                case ConnectivityManager.TYPE_VPN:
                    networkName = "vpn";
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    networkName = "wifi";
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    networkName = "wimax";
                    break;
            }
        } else {
            networkName = "offline";
        }

        return networkName;
    }
}
