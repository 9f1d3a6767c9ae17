/*
 * An event carrying one connectivity flag, posted sticky on the EventBus by the network receiver
 * and by Utils.isNetworkAvailable.
 */
package app.near_me.models;

public class NetworkDetails {
    public boolean isConnected = false;

    public NetworkDetails(boolean conn) {
        this.isConnected = conn;
    }
}
