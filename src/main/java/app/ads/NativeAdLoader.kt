/*
 * Starts native ad loads through the Mobile Ads SDK and reports the results to a NativeAdListener.
 * loadAd first validates the requested ad types, custom format IDs and banner size. An invalid
 * combination is reported as an INVALID_REQUEST failure through the callback, and the method
 * returns without loading. Only after that does it require the SDK not to be stopped, and it
 * throws otherwise. buildNativeRequest turns a NativeAdRequest into the SDK request object, and
 * the load then runs inside loader.a with the listener passed to gd1.
 */
package app.ads

import ads_mobile_sdk.dr2
import ads_mobile_sdk.fb0
import ads_mobile_sdk.gd1
import ads_mobile_sdk.gk2
import ads_mobile_sdk.gt0
import ads_mobile_sdk.od0
import ads_mobile_sdk.pt0
import ads_mobile_sdk.uc1
import ads.core.support.d2_2
import ads.core.support.nh_2
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.common.o_2

interface NativeAdLoader {

    companion object {

        fun loadAd(
            adRequest: NativeAdRequest,
            numAds: Int,
            adLoadCallback: NativeAdListener
        ) {
            val spec = d2_2.a(
                adRequest.nativeAdTypes,
                adRequest.customFormatIds,
                adRequest.adSize,
                numAds
            )
            // Validation failures reach the caller only through the callback, while the
            // stopped-SDK check below throws, so callers must handle both paths.
            if (spec is pt0) {
                adLoadCallback.onAdFailedToLoad(
                    LoadAdError(
                        LoadAdError.ErrorCode.INVALID_REQUEST,
                        nh_2.a(spec),
                        null
                    )
                )
                return
            }
            if (gt0.b) {
                throw IllegalStateException("The Google Mobile Ads SDK is stopped. Please call MobileAds.initialize again.")
            }
            val loader = (gt0.a.a("MobileAds.initialize must be called before using the Google Mobile Ads SDK.") as fb0)
                .T2.get() as uc1
            val request = buildNativeRequest(adRequest, numAds)

            // The block calls request.a and returns Unit.
            loader.a {
                request.a(gd1(adLoadCallback), false)
                Unit
            }
        }

        /**
         * Shorthand for a load of exactly one ad.
         */
        fun loadSingleAd(
            adRequest: NativeAdRequest,
            adLoadCallback: NativeAdListener
        ) {
            loadAd(adRequest, 1, adLoadCallback)
        }

        /**
         * Passes the same request four times under different static types, so Kotlin resolves a
         * different overload of a for each. numAds fixes how many ads this one request asks for.
         */
        private fun buildNativeRequest(
            nativeAdRequest: NativeAdRequest,
            numAds: Int
        ): gk2 {
            if (gt0.b) {
                throw IllegalStateException("The Google Mobile Ads SDK is stopped. Please call MobileAds.initialize again.")
            }
            val sdkComponent = gt0.a.a("MobileAds.initialize must be called before using the Google Mobile Ads SDK.") as fb0
            return od0(
                sdkComponent.c
            ).a(nativeAdRequest as o_2)
                .a(nativeAdRequest)
                .a(nativeAdRequest as ActionPopupBinding)
                .a(nativeAdRequest)
                .a(dr2.NATIVE)
                .b(false)
                .a(false)
                .a(numAds)
                .a()
                .b()
        }
    }
}
