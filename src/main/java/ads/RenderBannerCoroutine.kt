package ads

import android.app.Activity

// Shows the ad in the view, using the view's activity when it has one.
internal fun renderBanner(
    view: BannerAdView,
    ad: BannerAd,
) {
    // A context wrapping an activity is not unwrapped, so attachAd falls back to ad.view.
    val activity = view.context as? Activity
    view.attachAd(ad, activity)
}
