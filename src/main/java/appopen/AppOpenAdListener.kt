package appopen

/**
 * Events of an app-open ad request. The app writes onAdShowing (hide the "AppOpen" loader),
 * onAdFailed (if the loader is still up, try to show again) and onAdRequested (check again in
 * 5 s); AppOpenAdManager and AdManager call onAdLoaded, onAdClosed, onWaitForExpiredAd and
 * onComplete. Those pass on to the written member that does what the event needs: a load ends
 * the wait and shows the ad if the loader is still up, a close or completion takes the loader
 * away, and waiting for a replacement of an expired ad schedules the re-check.
 */
interface AppOpenAdListener {
    fun onAdShowing()
    fun onAdFailed()
    fun onAdRequested()

    fun onAdLoaded() = onAdFailed()
    fun onAdClosed() = onAdShowing()
    fun onWaitForExpiredAd() = onAdRequested()
    fun onComplete() = onAdShowing()
}
