package com.selrivio.inappmarket.ui.screen.badges

/** Represents the loading vs ready state of the badge list screen. */
sealed class BadgeListViewState {
    /**
     * This is the initial state only. load never sets Loading again, so reloads replace one Ready
     * with another and do not show Loading.
     */
    data object Loading : BadgeListViewState()

    /**
     * Screen data is ready to display.
     *
     * @param unlockedBadges List of unlocked badges.
     * @param categories Categories to show; selecting one filters listBadges.
     * @param listBadges Badges to show in the list; filtered by selected category.
     * @param showCategories True when there is more than one category to display.
     * @param showNoUnlockedText True when no badges are unlocked yet.
     */
    data class Ready(
        val unlockedBadges: List<UnlockedBadgeRowUi>,
        val categories: List<BadgeCategoryRowUi>,
        val listBadges: List<BadgeRowUi>,
        val showCategories: Boolean,
        val showNoUnlockedText: Boolean
    ) : BadgeListViewState()
}
