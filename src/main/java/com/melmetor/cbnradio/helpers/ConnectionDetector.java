/*
 * Reports whether the device has a data connection by walking every network the
 * ConnectivityManager lists. A connected Wi-Fi or mobile network counts, but once a connected LTE
 * network is seen, the answer comes from the mobile-data switch read through reflection.
 */
package com.melmetor.cbnradio.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Method;

public class ConnectionDetector {

    public static boolean haveNetworkConnectivity(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] networkInfos = connMgr.getAllNetworkInfo();

        boolean is3g = false;
        boolean is4g = false;
        boolean isWifi = false;
        for (NetworkInfo ni : networkInfos) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    isWifi = true;
                }
            }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected()) {
                    is3g = true;
                }
            }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected() && ni.getSubtypeName().equals("LTE")) {
                    is4g = true;
                }
            }
            // On LTE the method returns the switch value at once and skips the remaining networks.
            // If the reflective call throws, the error is dropped and is4g stays true, so each
            // later network retries it.
            if (is4g) {
                ConnectivityManager dataManager;
                dataManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Method dataMtd = null;
                try {
                    // Hidden API: whether mobile data is switched on
                    dataMtd = Class.forName(dataManager.getClass().getName()).getDeclaredMethod("getMobileDataEnabled");
                    dataMtd.setAccessible(true);
                    return (Boolean) dataMtd.invoke(dataManager);
                } catch (Exception e) {
                }
            }
        }
        // Reached when no LTE network is connected or the reflection failed, e.g. Wi-Fi down with
        // mobile connected gives true.
        return isWifi || is3g;
    }
}
