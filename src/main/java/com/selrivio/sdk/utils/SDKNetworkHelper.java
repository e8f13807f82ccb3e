package com.selrivio.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetSocketAddress;
import java.net.Socket;

public class SDKNetworkHelper {
    private static final String HOST_GOOGLE = "google.com";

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
     * Blocking TCP connect to google.com:80 with a 5-second timeout. Do not call it on the main
     * thread. try-with-resources closes the socket either way. The system properties
     * network.probe.host and network.probe.port point it elsewhere (runs and tests: this machine).
     */
    public static boolean isGoogleAvailable() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(System.getProperty("network.probe.host", HOST_GOOGLE),
                    Integer.getInteger("network.probe.port", 80)), 5000);
            return true;
        } catch (Exception e) {
            SDKLoggingHelper.logException(SDKNetworkHelper.class.getSimpleName(), e);
            return false;
        }
    }
}
