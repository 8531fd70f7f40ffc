/*
 * Answers whether the device is online by asking the system connectivity service through the
 * Context given at construction.
 */
package com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.AppConnectivityManager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityManagers {
    private Context context;

    public ConnectivityManagers(Context context) {
        this.context = context;
    }

    /**
     * True when the device has a connected network.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, and that counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
