package config

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Ad-consent and ad-config gate asked by the splash (fetch, then load ads), by BaseActivity
 * (isEnabled before ad init), by the SDK (canRequestAds) and by Settings (privacy options).
 * This build has no consent service (the UMP library is not served), so an update finds no
 * consent form to show and no privacy options: ads may be requested once a fetch has completed.
 */
class ConfigFetcher private constructor(context: Context) {

    private val configResult = ConfigResult()

    /** True once a fetch has completed and consent allows ad requests. */
    fun isEnabled(): Boolean = configResult.fetched && configResult.canRequestAds

    /** Updates the consent information, then runs [onDone] on the main thread. */
    fun fetch(activity: Activity, onDone: () -> Unit) {
        configResult.requestConsentInfoUpdate(activity) { onDone() }
    }

    companion object {
        @Volatile
        private var instance: ConfigFetcher? = null

        fun getInstance(context: Context): ConfigFetcher =
            instance ?: synchronized(this) {
                instance ?: ConfigFetcher(context.applicationContext).also { instance = it }
            }

        fun getConfigResult(context: Context): ConfigResult = getInstance(context).configResult
    }
}

/** Consent state kept in memory for the process. */
class ConfigResult {
    @Volatile
    internal var fetched = false
    @Volatile
    internal var canRequestAds = false
    @Volatile
    private var privacyOptionsRequired = false

    fun isPrivacyOptionsRequired(): Boolean = privacyOptionsRequired

    /** No consent form exists here: the update finds no form and no privacy options. */
    fun requestConsentInfoUpdate(activity: Activity, onUpdated: (ConfigResult) -> Unit) {
        privacyOptionsRequired = false
        canRequestAds = true
        fetched = true
        Handler(Looper.getMainLooper()).post { onUpdated(this) }
    }
}
