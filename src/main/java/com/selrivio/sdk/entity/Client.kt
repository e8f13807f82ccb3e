package com.selrivio.sdk.entity

import android.app.Activity
import app.ads2.AdManager

/**
 * Large anchored banner when the ad manager allows it and the display is
 * at least 320 dp wide and 650 dp tall.
 */
fun canUseLargeAnchoredAdaptiveBanner(activity: Activity): Boolean {
    if (!AdManager.isLargeAnchoredBannerEnabled()) return false
    val dm = activity.resources.displayMetrics
    // Pixels over density give dp, e.g. 1080 px at density 3.0 is 360 dp.
    val wDp = dm.widthPixels / dm.density
    val hDp = dm.heightPixels / dm.density
    return wDp >= 320f && hDp >= 650f
}
