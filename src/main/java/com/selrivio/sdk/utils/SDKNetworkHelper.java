package com.selrivio.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selrivio.SelriVioSDK;

import java.net.InetSocketAddress;
import java.net.Socket;

public class SDKNetworkHelper {
    /**
     * Where isGoogleAvailable connects to, as the app configures it (a test may point it at a local
     * server socket); while unset, the device's connectivity state answers and no host is contacted.
     */
    public static InetSocketAddress probeAddress;

    /**
     * Returns true when the check itself throws, so an error is treated as connected rather than
     * offline.
     */
    public static boolean isConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED;
        } catch (Exception e) {
            SDKLoggingHelper.logException(SDKNetworkHelper.class.getSimpleName(), e);
            return true;
        }
    }

    /**
     * Blocking TCP connect to probeAddress with a 5-second timeout. Do not call it on the main
     * thread. try-with-resources closes the socket either way.
     */
    public static boolean isGoogleAvailable() {
        if (probeAddress == null) {
            return isConnected(SelriVioSDK.getInstance().getAppContext());
        }
        try (Socket socket = new Socket()) {
            socket.connect(probeAddress, 5000);
            return true;
        } catch (Exception e) {
            SDKLoggingHelper.logException(SDKNetworkHelper.class.getSimpleName(), e);
            return false;
        }
    }
}
