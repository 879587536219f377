/*
 * Reports whether the device has an active network, and reports connected when it cannot tell.
 */
package com.dallaria.tus.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {

    public static boolean isConnected(final Activity activity) {
        try {
            ConnectivityManager conMgr =  (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr != null) {
                NetworkInfo info = conMgr.getActiveNetworkInfo();
                // Only a null active network gives false.
                if (info == null)
                    return false;
                else
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the connectivity service is unavailable or the lookup threw, so both cases
        // report connected.
        return true;
    }
}
