/*
 * Answers whether the active connection is Wi-Fi. A null context, a missing service or no active
 * network each give false instead of throwing.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of the network in use.
 */
public class NetworkUtil {

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A Wi-Fi network that is still connecting counts as false, because isConnected is checked
        // first.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
