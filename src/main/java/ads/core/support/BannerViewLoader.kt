/*
 * Wraps a loaded ya1 into a BannerAdHolder. It throws first if gt0.b is set, then builds an hr2
 * container holding ad.k, sized by ad.k(). The container is built directly when already on the
 * main looper, otherwise inside withContext on the context taken from fb0.w.
 */
package ads.core.support

import ads_mobile_sdk.bl
import ads_mobile_sdk.fb0
import ads_mobile_sdk.gt0
import ads_mobile_sdk.hr2
import ads_mobile_sdk.ya1
import app.ads.BannerAdHolder
import android.os.Looper
import kotlinx.coroutines.withContext

class BannerViewLoader {

  suspend fun createBannerView(ad: ya1): BannerAdHolder {
    if (gt0.b) {
      throw IllegalStateException(
        "The Google Mobile Ads SDK is stopped. Please call MobileAds.initialize again."
      )
    }
    val uiContext =
      (gt0.a.a("MobileAds.initialize must be called before using the Google Mobile Ads SDK.")
          as fb0)
        .w
        .get()

    val container =
      if (Looper.getMainLooper() == Looper.myLooper()) {
        val adSize = ad.k()
        hr2(ad.k.context, adSize).apply { addView(ad.k) }
      } else {
        withContext(uiContext) { hr2(ad.k.context, ad.k()).apply { addView(ad.k) } }
      }

    return BannerAdHolder(bl(ad, container))
  }
}
