package com.selrivio.inappmarket.data.entity

/**
 * The remove-ads popup's host when the popup also offers a second action (its secondary CTA).
 */
interface IAMRemoveAdsSecondaryActionViewCallback : IAMStoreViewCallback {
    fun onSecondaryCTAClick()
}
