/*
 * Tracks connectivity for the SDK and runs one-shot listeners when a network becomes available. A
 * caller registers a listener under a caller key, and the first registration installs a single
 * system network callback. When that callback reports a network, every pending listener gets true,
 * the map is cleared and the system callback is removed. Cancelling the last listener also removes
 * the system callback, so the callback exists only while listeners are waiting. The map and the
 * callback field change only under this object's lock, and listeners run after the lock is
 * released.
 */
package com.selrivio.inappmarket.ui.network

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.provider.Settings
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.utils.SDKLoggingHelper

internal object NetworkManager {

    const val CALLER_NO_NETWORK_POPUP = "NoNetworkPopup"

    interface NetworkStateCallback {
        fun onStateChanged(isConnected: Boolean)
    }

    /**
     * Keyed by caller, so a second registration under the same key replaces the earlier listener
     * instead of adding another; the linked map keeps insertion order for notification.
     */
    private val pendingListeners = linkedMapOf<String, NetworkStateCallback>()

    /**
     * Non-null only while registered with ConnectivityManager; read and written only under this
     * object's lock.
     */
    private var systemCallback: ConnectivityManager.NetworkCallback? = null

    private fun connectivityManager(): ConnectivityManager {
        return SelriVioSDK.getInstance().appContext.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
    }

    /**
     * Listeners are copied and cleared inside the lock and called after it is released, so a
     * listener can call runOnceOnNetworkAvailable or cancelOnNetworkAvailable without changing a
     * map being iterated. It runs on whatever thread ConnectivityManager uses for callbacks, so
     * listeners must not assume the main thread.
     */
    private fun notifyNetworkAvailable() {
        val listeners = synchronized(this) {
            // Returns from the whole function, so a late onAvailable after every listener was
            // cancelled does nothing.
            if (pendingListeners.isEmpty()) return
            pendingListeners.values.toList().also {
                pendingListeners.clear()
                unregisterSystemCallbackLocked()
            }
        }
        listeners.forEach { listener -> listener.onStateChanged(true) }
    }

    /**
     * Caller must hold the lock; the early return lets repeated registrations share one system
     * callback.
     */
    private fun registerSystemCallbackLocked() {
        if (systemCallback != null) return
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                notifyNetworkAvailable()
            }
        }
        try {
            connectivityManager().registerNetworkCallback(
                NetworkRequest.Builder().build(),
                callback
            )
            systemCallback = callback
        } catch (e: Exception) {
            SDKLoggingHelper.logException(NetworkManager::class.java.simpleName, e)
        }
    }

    private fun unregisterSystemCallbackLocked() {
        val callback = systemCallback ?: return
        // Cleared before unregistering, so an unregister that throws is not retried.
        systemCallback = null
        try {
            connectivityManager().unregisterNetworkCallback(callback)
        } catch (e: Exception) {
            SDKLoggingHelper.logException(NetworkManager::class.java.simpleName, e)
        }
    }

    fun runOnceOnNetworkAvailable(caller: String, listener: NetworkStateCallback) {
        synchronized(this) {
            pendingListeners[caller] = listener
            registerSystemCallbackLocked()
        }
    }

    fun cancelOnNetworkAvailable(caller: String) {
        synchronized(this) {
            pendingListeners.remove(caller)
            if (pendingListeners.isEmpty()) {
                unregisterSystemCallbackLocked()
            }
        }
    }

    /**
     * Connected means the active network has WiFi, cellular or Ethernet transport; any other
     * transport, or null capabilities, gives false.
     */
    fun isConnected(): Boolean {
        try {
            val cm = SelriVioSDK.getInstance().appContext.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
            val network = cm.activeNetwork
            val capabilities = cm.getNetworkCapabilities(network)
            return capabilities != null && (
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                )
        } catch (e: Exception) {
            SDKLoggingHelper.logException(NetworkManager::class.java.simpleName, e)
        }
        // Reached only when the check throws, so a failure to read connectivity is reported as
        // connected.
        return true
    }

    /**
     * The listener is registered under CALLER_NO_NETWORK_POPUP before settings open, so a
     * connection made while the user is in settings is caught. Android Q and later try the
     * connectivity panel and fall back to wireless settings if that launch throws; older versions
     * open wireless settings directly.
     */
    fun openNetworkSetting(context: Context, callback: NetworkStateCallback) {
        runOnceOnNetworkAvailable(CALLER_NO_NETWORK_POPUP, callback)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                context.startActivity(
                    Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
                )
            } catch (e: Exception) {
                SDKLoggingHelper.logException(NetworkManager::class.java.simpleName, e)
                openFallbackNetworkSetting(context)
            }
        } else {
            openFallbackNetworkSetting(context)
        }
    }

    private fun openFallbackNetworkSetting(context: Context) {
        try {
            context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
        } catch (e: Exception) {
            SDKLoggingHelper.logException(NetworkManager::class.java.simpleName, e)
        }
    }
}
