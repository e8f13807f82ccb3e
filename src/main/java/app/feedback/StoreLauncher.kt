/*
 * Opens app store listings and answers device queries about installed packages and the network
 * country code. Each open method first starts a view intent pinned to the store package. If that
 * throws, it logs the error and retries the same link with no package, so any other handler can
 * open it. Every failure is logged through ErrorLogger and swallowed.
 */
package app.feedback

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.selrivio.daldevan.SelriVioApplication

object StoreLauncher {
    /**
     * True only when the code is "404" or "405"; the code is read again on every access.
     */
    val isIndiaNetwork: Boolean
        get() {
            val mcc = mobileCountryCode
            return mcc == "404" || mcc == "405"
        }

    /**
     * The network operator string begins with the three-digit country code, and an empty or
     * unavailable value falls back to "310".
     */
    private val mobileCountryCode: String
        get() {
            val telephonyManager = SelriVioApplication.instance.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            val networkOperator = telephonyManager?.networkOperator
            return if (!TextUtils.isEmpty(networkOperator)) networkOperator?.substring(0, 3) ?: "310" else "310"
        }

    /**
     * Presence is judged by a launch intent, so an installed package with no launcher activity
     * counts as not installed.
     */
    fun isAppInstalled(context: Context, packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) {
            return false
        }

        return try {
            context.packageManager.getLaunchIntentForPackage(packageName) != null
        } catch (e: Exception) {
            ErrorLogger.logError(StoreLauncher::class.java.simpleName, e)
            false
        }
    }

    /** True when the Play Store app, which the open-store calls target, is installed. */
    fun isAvailable(): Boolean =
        isAppInstalled(SelriVioApplication.instance, "com.android.vending")

    fun openPlayStore(context: Context, packageName: String?) {
        try {
            // The referrer value encodes its equals signs and ampersands as %3D and %26, so it
            // stays one query parameter instead of splitting the outer query.
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName&referrer=utm_source%3Dbead16%26utm_medium%3Dpopup%26utm_campaign%3Dmoregames")
            )
            // Pinning the package means startActivity throws when the store app is missing, which
            // leads to the unpinned retry below.
            intent.setPackage("com.android.vending")
            context.startActivity(intent)
        } catch (e: Exception) {
            try {
                ErrorLogger.logError(StoreLauncher::class.java.simpleName, e)
                // The retry carries the same link without a package, so the system picks any app
                // that can view it.
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName&referrer=utm_source%3Dbead16%26utm_medium%3Dpopup%26utm_campaign%3Dmoregames")
                    )
                )
            } catch (e1: Exception) {
                ErrorLogger.logError(StoreLauncher::class.java.simpleName, e1)
            }
        }
    }

    /**
     * Works like openPlayStore, but inserts the three campaign values into the referrer exactly as
     * given, with no encoding.
     */
    fun openPlayStoreWithCampaign(
        context: Context,
        packageName: String?,
        utmSource: String,
        utmMedium: String,
        utmCampaign: String
    ) {
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName&referrer=utm_source%3D$utmSource%26utm_medium%3D$utmMedium%26utm_campaign%3D$utmCampaign")
            )
            intent.setPackage("com.android.vending")
            context.startActivity(intent)
        } catch (e: Exception) {
            try {
                ErrorLogger.logError(StoreLauncher::class.java.simpleName, e)
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName&referrer=utm_source%3D$utmSource%26utm_medium%3D$utmMedium%26utm_campaign%3D$utmCampaign")
                    )
                )
            } catch (e1: Exception) {
                ErrorLogger.logError(StoreLauncher::class.java.simpleName, e1)
            }
        }
    }
}
