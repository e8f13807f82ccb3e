// Stand-in for the GMA Next-Gen ads SDK's NativeAdRequest (com.google.android.libraries.ads.mobile.sdk.nativead),
// which Maven Central does not serve: the request for one native ad of an ad unit.
package com.google.android.libraries.ads.mobile.sdk.nativead

import com.google.android.libraries.ads.mobile.sdk.common.VideoOptions

class NativeAdRequest private constructor(
    internal val adUnitId: String,
    internal val nativeAdTypes: List<NativeAd.NativeAdType>,
) {
    class Builder(private val adUnitId: String, private val nativeAdTypes: List<NativeAd.NativeAdType>) {
        fun setVideoOptions(videoOptions: VideoOptions): Builder = this

        fun build(): NativeAdRequest = NativeAdRequest(adUnitId, nativeAdTypes)
    }
}
