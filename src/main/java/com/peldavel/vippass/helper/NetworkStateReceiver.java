/*
 * Offers a connectivity check and forwards each connectivity broadcast to its owner's callback,
 * with no filtering of its own.
 */
package com.peldavel.vippass.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online, and runs onChange on each connectivity change.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private final Context context;
    private final Runnable onChange;

    public NetworkStateReceiver(Context context, Runnable onChange) {
        this.context = context;
        this.onChange = onChange;
    }

    public boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null and counts as offline, as does a network that exists but is
        // not yet connected.
        return info != null && info.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        onChange.run();
    }
}
