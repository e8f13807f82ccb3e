/*
 * Reads connectivity and telephony state through a Context. Each ConnectivityManager read is
 * guarded by ACCESS_NETWORK_STATE, and returns -1 or false when that permission is missing. Among
 * the telephony readers, only the data network type checks a permission.
 */
package ads.core.support

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager

object NetworkUtil {
  /**
   * Returns the ordinal of the active network's DetailedState, or -1 when the permission is
   * missing or no network is active.
   */
  fun getNetworkType(context: Context): Int =
    when {
      context.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE) ->
        @Suppress("DEPRECATION")
        context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo?.detailedState?.ordinal ?: -1
      else -> -1
    }

  fun getTransportType(context: Context, capabilities: NetworkCapabilities?): Int =
    when {
      context.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE) ->
        when {
          capabilities == null -> -1
          // Checks run in order, so a network with both Ethernet and Wi-Fi reports 9. The values
          // match ConnectivityManager's TYPE_ETHERNET, TYPE_WIFI and TYPE_MOBILE.
          capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 9
          capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 1
          capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 0
          else -> -1
        }
      else -> -1
    }

  fun Context.hasPermission(permissionName: String): Boolean =
    checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED

  fun getNetworkOperator2(context: Context): String =
    context.getSystemService(TelephonyManager::class.java).networkOperator

  @SuppressLint("MissingPermission")
  fun getDataNetworkType2(context: Context): Int =
    when {
      // On API 33 and later, READ_BASIC_PHONE_STATE also suffices; without either permission,
      // NETWORK_TYPE_UNKNOWN is returned.
      context.hasPermission(Manifest.permission.READ_PHONE_STATE) ||
        Build.VERSION.SDK_INT >= 33 && context.hasPermission(Manifest.permission.READ_BASIC_PHONE_STATE) ->
        context.getSystemService(TelephonyManager::class.java).dataNetworkType
      else -> TelephonyManager.NETWORK_TYPE_UNKNOWN
    }

  fun getPhoneType2(context: Context): Int =
    context.getSystemService(TelephonyManager::class.java).phoneType

  fun isNetworkMetered(context: Context): Boolean =
    when {
      context.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE) ->
        context.getSystemService(ConnectivityManager::class.java).isActiveNetworkMetered
      else -> false
    }
}
