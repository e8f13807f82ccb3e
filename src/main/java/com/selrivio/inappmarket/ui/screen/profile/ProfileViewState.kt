/*
 * Models the profile screen as one of four states: a bare Loading, LoadingWithHeader carrying
 * header and user before stats exist, UserMissing with no data, and Ready holding stats, badges,
 * purchases and user.
 */
package com.selrivio.inappmarket.ui.screen.profile

import com.selrivio.sdk.entity.User

sealed class ProfileViewState {
    data object Loading : ProfileViewState()
    data class LoadingWithHeader(
        val header: ProfileHeaderUi,
        val user: User,
        val isGuestUser: Boolean
    ) : ProfileViewState()
    data object UserMissing : ProfileViewState()
    data class Ready(
        val header: ProfileHeaderUi,
        val offlineStats: StatsBlockUi,
        val onlineMatchStats: StatsBlockUi,
        val onlineRankStats: StatsBlockUi,
        val unlockedBadges: List<UnlockedBadgeRowUi>,
        val purchasedProducts: List<PurchasedProductRowUi>,
        val isGuestUser: Boolean,
        val user: User
    ) : ProfileViewState()
}
