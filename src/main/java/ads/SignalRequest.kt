/*
 * Carries a signal request: general fields go up to the b_2 base, while the banner size, the list
 * of sizes, video options and the non-personalized flag stay here and are read through the
 * AdRequestParams getters. The nested builder, created from a signal type, collects the general
 * fields through its q_2 base. build() passes those fields, together with the builder's own
 * fields, to the private constructor.
 */
package ads

import android.os.Bundle
import com.google.android.libraries.ads.mobile.sdk.common.VideoOptions
import com.google.android.libraries.ads.mobile.sdk.common.q_2
import ud.b_2

/**
 * Private, so only SignalRequestBuilder.build() creates one; unlike a banner request, adSize may
 * be null.
 */
class SignalRequest private constructor(
    signalType: String,
    contentUrl: String,
    keywords: LinkedHashSet<String>,
    requestAgent: String,
    customTargeting: LinkedHashMap<String, String>,
    extras: Bundle,
    testDeviceIds: HashSet<String>,
    neighboringContentUrls: HashSet<String>,
    headers: LinkedHashMap<String, String>,
    mediationConfig: String,
    requestAgent1: String,
    private val adSize: BannerAdSize?,
    private val adSizes: List<BannerAdSize>,
    private val videoOptions: VideoOptions?,
    private val nonPersonalized: Boolean,
) : b_2(
        signalType,
        contentUrl,
        keywords,
        requestAgent,
        customTargeting,
        extras,
        testDeviceIds,
        neighboringContentUrls,
        headers,
        mediationConfig,
        requestAgent1,
    ),
    AdRequestParams {
    override fun getVideoOptions(): VideoOptions? = this.videoOptions

    override fun isNonPersonalized(): Boolean = this.nonPersonalized

    override fun getAdSize(): BannerAdSize? = this.adSize

    override fun getAdSizes(): List<BannerAdSize> = this.adSizes

    /**
     * A Builder object to help with constructing an instance of [SignalRequest].
     */
    class SignalRequestBuilder(
        signalType: String,
    ) : q_2<SignalRequestBuilder>(signalType) {
        /**
         * With no other calls, build yields a null adSize, an empty adSizes list, null video
         * options and nonPersonalized false.
         */
        private var adSize: BannerAdSize? = null
        private var adSizes: List<BannerAdSize> = emptyList()
        private var videoOptions: VideoOptions? = null
        private var nonPersonalized: Boolean = false

        override fun p(): SignalRequestBuilder = this

        /**
         * Does no null check of its own, unlike BannerAdRequestBuilder.build.
         */
        fun build(): SignalRequest =
            SignalRequest(
                signalType = u(),
                contentUrl = d(),
                keywords = e(),
                requestAgent = f(),
                customTargeting = g(),
                extras = h(),
                testDeviceIds = i(),
                neighboringContentUrls = j(),
                headers = a(),
                mediationConfig = l(),
                requestAgent1 = m(),
                adSize = adSize,
                adSizes = adSizes,
                videoOptions = videoOptions,
                nonPersonalized = nonPersonalized,
            )
    }
}
