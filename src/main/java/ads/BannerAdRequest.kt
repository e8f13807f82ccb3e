/*
 * Carries a banner ad request: general fields go up to the h_2 base, while the banner size, the
 * list of sizes, video options and the non-personalized flag stay here and are read through the
 * AdRequestParams getters. The nested builder collects the general fields through its m_2 base and
 * keeps the banner fields itself. build() then calls each base getter once and passes the values
 * to the private constructor, failing if no ad unit ID was given.
 */
package ads

import android.os.Bundle
import com.google.android.libraries.ads.mobile.sdk.common.VideoOptions
import com.google.android.libraries.ads.mobile.sdk.common.h_2
import com.google.android.libraries.ads.mobile.sdk.common.m_2

/**
 * Private, so a request can only be made by BannerAdRequestBuilder.build(); contentMapping is
 * handed to the base and not kept here.
 */
class BannerAdRequest private constructor(
    adUnitId: String,
    keywords: Set<String>,
    contentUrl: String,
    customTargeting: Map<String?, String?>,
    extras: Bundle,
    neighboringContentUrls: Set<String?>,
    testDeviceIds: Set<String?>,
    headers: Map<String, String>,
    mediationConfig: String,
    requestAgent: String,
    maxAdContentRating: Long,
    private val adSize: BannerAdSize,
    private val adSizes: List<BannerAdSize>,
    private val videoOptions: VideoOptions?,
    private val nonPersonalized: Boolean,
    contentMapping: Boolean,
) : h_2(
        adUnitId,
        keywords,
        contentUrl,
        customTargeting,
        extras,
        neighboringContentUrls,
        testDeviceIds,
        headers,
        mediationConfig,
        requestAgent,
        maxAdContentRating,
        contentMapping,
    ),
    AdRequestParams {
    override fun getVideoOptions(): VideoOptions? = this.videoOptions

    override fun isNonPersonalized(): Boolean = this.nonPersonalized

    override fun getAdSize(): BannerAdSize = this.adSize

    override fun getAdSizes(): List<BannerAdSize> = this.adSizes

    /**
     * A Builder object to help with constructing an instance of BannerAdRequest.
     */
    class BannerAdRequestBuilder private constructor(
        adUnitId: String,
        private val adSize: BannerAdSize,
        private val adSizes: List<BannerAdSize>,
    ) : m_2<BannerAdRequestBuilder>(adUnitId) {
        /**
         * Stays null unless setVideoOptions is called, and build passes it through unchanged.
         */
        private var videoOptions: VideoOptions? = null
        private var nonPersonalized: Boolean = false

        // Creates a builder for the given ad unit ID and banner ad size.
        constructor(adUnitId: String, adSize: BannerAdSize) : this(adUnitId, adSize, listOf(adSize))

        /**
         * Returns the builder as its own type; setVideoOptions returns through it so calls can
         * chain.
         */
        override fun p(): BannerAdRequestBuilder = this

        fun setVideoOptions(videoOptions: VideoOptions): BannerAdRequestBuilder {
            this.videoOptions = videoOptions
            return p()
        }

        /**
         * Throws IllegalArgumentException when d() gives null. Example: BannerAdRequestBuilder(id,
         * size).build() yields adSize = size and adSizes = listOf(size), since the public
         * constructor wraps the one size in a list.
         */
        fun build(): BannerAdRequest =
            BannerAdRequest(
                adUnitId = d() ?: throw IllegalArgumentException("Ad unit ID cannot be null."),
                keywords = e(),
                contentUrl = f(),
                customTargeting = g(),
                extras = h(),
                neighboringContentUrls = i(),
                testDeviceIds = j(),
                headers = a(),
                mediationConfig = l(),
                requestAgent = m(),
                maxAdContentRating = k(),
                adSize = adSize,
                adSizes = adSizes,
                videoOptions = videoOptions,
                nonPersonalized = nonPersonalized,
                contentMapping = n(),
            )
    }
}
