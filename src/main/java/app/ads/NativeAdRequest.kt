/*
 * Describes one native ad request. The general targeting values go to the h_2 base constructor,
 * while the native-specific options are exposed as overriding properties for AdRequestSpec and
 * ActionPopupBinding. NativeAdLoader reads these properties for validation and when it builds the
 * SDK request. Instances come only from NativeAdRequestBuilder. Its setters return the builder so
 * calls can be chained, and its build checks the ad unit ID before copying the collected values
 * into the constructor.
 */
package app.ads

import android.os.Bundle
import ads.AdRequestSpec
import ads.BannerAdSize
import com.google.android.libraries.ads.mobile.sdk.common.VideoOptions
import com.google.android.libraries.ads.mobile.sdk.common.c_2
import com.google.android.libraries.ads.mobile.sdk.common.h_2
import com.google.android.libraries.ads.mobile.sdk.common.m_2

/**
 * The constructor is private, so build is the only way to create a request. The parameters up to
 * requestTimeoutMillis, plus nonPersonalizedAds, are handed to h_2. The override vals satisfy the
 * supertypes, and displayAdChoices is a public value of this class alone.
 */
class NativeAdRequest private constructor(
    adUnitId: String,
    keywords: Set<String>,
    contentUrl: String?,
    customTargeting: Map<String, List<String>>,
    extras: Bundle,
    neighboringContentUrls: Set<String>,
    testDeviceIds: Set<String>,
    categoryExclusions: Map<String, List<String>>,
    requestAgent: String?,
    mediationExtras: String?,
    requestTimeoutMillis: Long,
    override val nativeAdTypes: List<*>,
    override val customFormatIds: List<String>,
    override val returnUrlsForImageAssets: Boolean,
    override val mediaAspectRatio: NativeAd.MediaAspectRatio,
    override val adChoicesPlacement: c_2,
    override val videoOptions: VideoOptions?,
    override val options: NativeAd.Options?,
    override val clickToExpandRequested: Boolean,
    override val shouldStartMuted: Boolean,
    override val adSize: BannerAdSize?,
    override val customAssets: List<String>,
    override val customControlsRequested: Boolean,
    nonPersonalizedAds: Boolean,
    val displayAdChoices: Boolean,
) : h_2(
    adUnitId,
    keywords,
    contentUrl,
    customTargeting,
    extras,
    neighboringContentUrls,
    testDeviceIds,
    categoryExclusions,
    requestAgent,
    mediationExtras,
    requestTimeoutMillis,
    nonPersonalizedAds
), AdRequestSpec, ActionPopupBinding {

    /**
     * adUnitId is passed to m_2, and nativeAdTypes is fixed when the builder is created and copied
     * again in build.
     */
    class NativeAdRequestBuilder(
        adUnitId: String,
        private val nativeAdTypes: List<*>
    ) : m_2(adUnitId) {

        /**
         * The fields below start at the values a request gets when no setter is called. For
         * example, an untouched builder yields no video options, no custom format IDs, an UNKNOWN
         * aspect ratio and TOP_RIGHT AdChoices placement.
         */
        private var videoOptions: VideoOptions? = null
        private var customFormatIds = listOf<String>()
        private var returnUrlsForImageAssets = false
        private var mediaAspectRatio: NativeAd.MediaAspectRatio =
            NativeAd.MediaAspectRatio.UNKNOWN
        private var options: NativeAd.Options? = null
        private var shouldStartMuted = false
        private var clickToExpandRequested = false
        private var adSize: BannerAdSize? = null
        private var adChoicesPlacement: c_2 = c_2.TOP_RIGHT
        private var customAssets: List<String> = listOf()
        private var customControlsRequested: Boolean = false
        private var displayAdChoices = false

        fun setCustomFormatIds(customFormatIds: List<String>): NativeAdRequestBuilder {
            // Copies the list, so later changes to the caller's list do not reach the built
            // request; an empty list is stored as is.
            this.customFormatIds = customFormatIds.toList()
            return p()
        }

        /**
         * This only switches the flag on, so once called it stays true for every later build from
         * this builder.
         */
        fun setReturnUrlsForImageAssets(): NativeAdRequestBuilder {
            this.returnUrlsForImageAssets = true
            return p()
        }

        fun setAdChoicesPlacement(adChoicesPlacement: c_2): NativeAdRequestBuilder {
            this.adChoicesPlacement = adChoicesPlacement
            return p()
        }

        /**
         * Returns this with the builder's own type, so each setter here can end with return p()
         * and still support chained calls such as setMediaAspectRatio(...).setVideoOptions(...).
         */
        override fun p(): NativeAdRequestBuilder = this

        fun setMediaAspectRatio(mediaAspectRatio: NativeAd.MediaAspectRatio): NativeAdRequestBuilder {
            this.mediaAspectRatio = mediaAspectRatio
            return p()
        }

        fun setVideoOptions(videoOptions: VideoOptions): NativeAdRequestBuilder {
            this.videoOptions = videoOptions
            return p()
        }

        /**
         * Unlike the other setters this returns Unit, so it ends a call chain; the p() result is
         * discarded.
         */
        fun setShouldStartMuted(shouldStartMuted: Boolean) {
            this.shouldStartMuted = shouldStartMuted
            p()
        }

        /**
         * Throws IllegalArgumentException when d() gives null, before anything else is read.
         * Otherwise build only reads the builder's state, so the same builder can produce several
         * requests.
         */
        fun build(): NativeAdRequest {
            val adUnitId = d()
                ?: throw IllegalArgumentException("Ad unit ID cannot be null.")

            return NativeAdRequest(
                adUnitId = adUnitId,
                keywords = e(),
                contentUrl = f(),
                customTargeting = g(),
                extras = h(),
                neighboringContentUrls = i(),
                testDeviceIds = j(),
                categoryExclusions = a(),
                requestAgent = l(),
                mediationExtras = m(),
                requestTimeoutMillis = k(),

                nativeAdTypes = nativeAdTypes.toList(),
                customFormatIds = customFormatIds,
                returnUrlsForImageAssets = returnUrlsForImageAssets,
                mediaAspectRatio = mediaAspectRatio,
                adChoicesPlacement = adChoicesPlacement,
                videoOptions = videoOptions,
                options = options,
                clickToExpandRequested = clickToExpandRequested,
                shouldStartMuted = shouldStartMuted,
                adSize = adSize,
                customAssets = customAssets,
                customControlsRequested = customControlsRequested,
                nonPersonalizedAds = n(),
                displayAdChoices = displayAdChoices,
            )
        }
    }
}
