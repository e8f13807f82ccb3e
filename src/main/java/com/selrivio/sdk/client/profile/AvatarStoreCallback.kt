/*
 * Connects the in-app market store popup to the profile screen. Closing the store hides the popup
 * container held in the avatar selection binding. Reward-ad requests, reward-ad loading,
 * non-permanent-user products and no-network events are passed unchanged to the owning profile
 * activity.
 */
package com.selrivio.sdk.client.profile

import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMRewardAdRequestCallback
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.databinding.ProfileImageSelectionViewBinding
import com.selrivio.sdk.utils.PopupViewUtils

class AvatarStoreCallback(
    private val activity: ProfileActivityV2,
    private val avatarBinding: ProfileImageSelectionViewBinding
) : IAMStoreViewCallback {
    override fun iamClose() {
        // Only the popup view is hidden, and the activity is not told that the store closed.
        PopupViewUtils.hidePopupView(avatarBinding.flIAMStorePopupView)
    }

    override fun iamShowRewardAd(rewardAdCallback: IAMRewardAdRequestCallback) {
        activity.iamShowRewardAd(rewardAdCallback)
    }

    override fun iamLoadRewardAd() {
        activity.iamLoadRewardAd()
    }

    override fun notPermanentUser(product: IAMProduct) {
        activity.notPermanentUser(product)
    }

    override fun handleNoNetwork() {
        activity.handleNoNetwork()
    }
}
