/*
 * Turns each connectivity-change broadcast into a NetworkDetails event posted on the default
 * EventBus.
 */
package app.near_me.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Broadcast receiver notifying on change in internet connectivity
 */
public class NetworkBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

        boolean isConnected = true;
        // No active network counts as offline. A network that is still connecting counts as online
        // here, whereas Utils.isNetworkAvailable requires a fully connected network.
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            isConnected = false;
        }

        // Notifies network details to all subscribers
        NetworkDetails networkDetails = new NetworkDetails(isConnected);
        // A sticky post keeps the latest state, so subscribers that register later still receive
        // it.
        EventBus.getDefault().postSticky(networkDetails);
    }
}
