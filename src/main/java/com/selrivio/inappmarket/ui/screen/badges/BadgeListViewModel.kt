package com.selrivio.inappmarket.ui.screen.badges

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrivio.SelriVioSDK
import com.selrivio.badges.data.BadgesService
import com.selrivio.badges.model.BadgeComputationData
import com.selrivio.badges.model.BadgeData
import com.selrivio.badges.model.BadgeType
import com.selrivio.badges.model.UserBadge
import com.selrivio.inappmarket.ui.navigation.SdkScreenAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel for [BadgeListScreen].
 *
 * Holds all SDK-derived badge data and exposes it as a single [StateFlow] of [BadgeListViewState].
 */
class BadgeListViewModel(
) : ViewModel() {
    /** Currently selected category filter (null = all). Selecting the same category again clears it. */
    private val _selectedCategoryKey = MutableStateFlow<String?>(null)
    val selectedCategoryKey: StateFlow<String?> = _selectedCategoryKey.asStateFlow()

    private var preferredBadgeKeyToReveal: String? = null
    private var showBadgePopupOnLoad: Boolean = false
    private var popupBadgeId: Int = -1
    private var initialized = false
    /** True after at least one load() has run; [onForeground] only reloads after that. */
    private var hasLoadedOnce = false
    private val _viewState = MutableStateFlow<BadgeListViewState>(BadgeListViewState.Loading)
    val viewState: StateFlow<BadgeListViewState> = _viewState.asStateFlow()
    var lastBadgeComputationData: BadgeComputationData? = null
        private set

    /** All badges from last load; used to filter listBadges when category is selected. */
    private var allBadges: List<BadgeData> = emptyList()

    /** Set when a new badge unlock should be revealed; consumePendingBadgeToReveal() returns and clears it. */
    @Volatile
    private var pendingBadgeToReveal: UserBadge?=null

    init {
        // This runs once per ViewModel instance, not on each return to the foreground.
        SdkScreenAnalytics.logScreenView("SV_Badges")
    }
    @Volatile
    private var pendingPopupBadge: BadgeData? = null

    /** Key used for category selection: badgeType id + ":" + category id. */
    private fun categoryKey(category: com.selrivio.badges.model.BadgeCategory) =
        "${category.badgeType().id()}:${category.id()}"


    /** Build Ready state: unlocked badges, categories to show, and listBadges for the selected category (or all). */
    private fun emitReady() {
        val unlocked = allBadges.filter { it.isUnlocked }
        val categories = BadgesService.badgeCategoriesToShow()
        val selectedKey = _selectedCategoryKey.value
        // If the selected key is no longer among the shown categories, the full list is shown but
        // the selected key is kept.
        val category = selectedKey?.let { key -> categories.find { categoryKey(it) == key } }
        val listBadges = filterBadgesForCategory(allBadges, category)

        _viewState.value = BadgeListViewState.Ready(
            unlockedBadges = unlocked.map { it.toUnlockedRowUi() },
            categories = categories.map { it.toCategoryRowUi() },
            listBadges = listBadges.map { it.toRowUi() },
            showCategories = categories.size > 1,
            showNoUnlockedText = unlocked.isEmpty()
        )
    }

    /** Filter badge list by selected category (null = all), sorted by default ordering. */
    private fun filterBadgesForCategory(badges: List<BadgeData>, category: com.selrivio.badges.model.BadgeCategory?): List<BadgeData> {
        // With no category the list keeps the order BadgesService built and is not sorted by
        // defaultOrdering.
        if (category == null) return badges
        // A leaderboard category matches every badge of leaderboard type, not only badges whose
        // category is equal to it.
        return if (category.badgeType() == BadgeType.LEADERBOARD) {
            badges.filter { it.badge.badgeType() == BadgeType.LEADERBOARD }
        } else {
            badges.filter { it.badge.badgeCategory() == category }
        }.sortedBy { it.badge.defaultOrdering() }
    }

    private fun load() {
        viewModelScope.launch {
            // The SDK callback and badge building run on the IO dispatcher. allBadges and
            // lastBadgeComputationData are set there and read back on the main side once
            // withContext returns.
            val badgeToReveal = withContext(Dispatchers.IO) {
                val data = SelriVioSDK.getInstance().clientCallback.badgeComputationData()
                lastBadgeComputationData = data
                allBadges = BadgesService.buildBadges(data)
                BadgesService.badgeToReveal(preferredBadgeKeyToReveal)
            }
            // A requested popup takes priority over a reveal, so at most one of the two pending
            // values is set. If neither is found, earlier pending values are left as they were.
            val popupBadgeToShow = if (showBadgePopupOnLoad && popupBadgeId != -1) {
                allBadges.find { it.badge.id() == popupBadgeId }
            } else null
            if (popupBadgeToShow != null) {
                pendingPopupBadge = popupBadgeToShow
                pendingBadgeToReveal = null
            } else if (badgeToReveal != null) {
                pendingBadgeToReveal = badgeToReveal
                pendingPopupBadge = null
            }
            // The popup arguments are cleared after the first load so that later reloads from
            // onForeground never reopen the popup.
            showBadgePopupOnLoad = false
            popupBadgeId = -1
            hasLoadedOnce = true
            emitReady()
        }
    }

    /**
     * Splits title at the middle word boundary for UnlockedBadgeRowUi (e.g. "A B C D" -> "A B\nC D").
     */
    private fun splitTitleInHalf(title: String): String {
        // The title is split at words.size / 2, so "A B C" gives "A\nB C". A single word comes
        // back unchanged.
        val words = title.trim().split(" ")
        if (words.size <= 1) return title
        val mid = words.size / 2
        val firstHalf = words.subList(0, mid).joinToString(" ")
        val secondHalf = words.subList(mid, words.size).joinToString(" ")
        return "$firstHalf\n$secondHalf"
    }

    private fun com.selrivio.badges.model.BadgeCategory.toCategoryRowUi(): BadgeCategoryRowUi {
        val key = categoryKey(this)
        return BadgeCategoryRowUi(
            categoryId = id(),
            iconRes = icon(),
            title = title(),
            categoryKey = key,
            lazyKey = "cat:$key"
        )
    }

    private fun BadgeData.toRowUi(): BadgeRowUi {
        val badge = this.badge
        val isRecurring = this.isUnlocked && badge.badgeCategory().isRecurringBadge()
        // A progress bar is shown only when progress is allowed and above zero. The value is
        // clamped to 0..1.
        val showProgress = canShowProgress && currentProgress > 0
        return BadgeRowUi(
            badgeId = badge.id(),
            iconRes = badge.icon(),
            title = badge.title(),
            description = badge.description(),
            isUnlocked = isUnlocked,
            showCount = isRecurring,
            count = count,
            showProgress = showProgress,
            progressFraction = currentProgress.toFloat().coerceIn(0f, 1f),
            categoryAnalyticsId = badge.badgeCategory().id().toString(),
            lazyKey = "badge:${badge.id()}"
        )
    }

    private fun BadgeData.toUnlockedRowUi(): UnlockedBadgeRowUi {
        val badge = this.badge
        val isPartOfRecurringBadge = badge.badgeCategory().isRecurringBadge()
        return UnlockedBadgeRowUi(
            badgeId = badge.id(),
            iconRes = badge.icon(),
            splitTitle = splitTitleInHalf(badge.title()),
            isRecurring = isPartOfRecurringBadge,
            count = count,
            countTextSize = when {
                // A count of 100 or more is SMALL, 10 to 99 is MEDIUM, and anything lower is
                // LARGE.
                count > 99 -> CountTextSize.SMALL
                count > 9 -> CountTextSize.MEDIUM
                else -> CountTextSize.LARGE
            },
            categoryAnalyticsId = badge.badgeCategory().id().toString(),
            lazyKey = "unlocked:${badge.id()}"
        )
    }

    /**
     * Initializes the ViewModel with navigation args. Only the first call has an effect.
     *
     * @param preferredBadgeKeyToReveal Key used when picking the badge to reveal.
     * @param showBadgePopupOnLoad If true, show the popup for [popupBadgeId].
     * @param popupBadgeId Badge id for the popup (-1 = no popup).
     */
    fun init(
        preferredBadgeKeyToReveal: String?,
        showBadgePopupOnLoad: Boolean,
        popupBadgeId: Int
    ) {
        // Later calls, for example with new arguments, are ignored and do not start another load.
        if (initialized) return
        initialized = true
        this.preferredBadgeKeyToReveal = preferredBadgeKeyToReveal
        this.showBadgePopupOnLoad = showBadgePopupOnLoad
        this.popupBadgeId = popupBadgeId
        load()
    }

    /** Returns the current badge to reveal (and clears it), or null. */
    fun consumePendingBadgeToReveal(): UserBadge? {
        val badge = pendingBadgeToReveal
        pendingBadgeToReveal = null
        return badge
    }

    /** Returns the badge to show in the popup (and clears it), or null. */
    fun consumePendingPopupBadge(): BadgeData? {
        val badge = pendingPopupBadge
        pendingPopupBadge = null
        return badge
    }

    /** Current game variant from the client callback. */
    fun currentGameVariant(): Int = SelriVioSDK.getInstance().clientCallback.selectedGameVariant()

    /** Finds badge by id in current list (any state). */
    fun findBadgeById(badgeId: Int): BadgeData? = allBadges.find { it.badge.id() == badgeId }

    /**
     * Reloads badge state when the screen returns to the foreground. No-op until the first load has run.
     */
    fun onForeground() {
        // Before the first load this does nothing, because init starts the first load itself.
        if (hasLoadedOnce) load()
    }

    /** Category filter: toggle key (select, or deselect if already selected). Pass null to clear. */
    fun onCategorySelected(categoryKey: String?) {
        val current = _selectedCategoryKey.value
        // Passing the current key, or null, leaves no filter selected.
        _selectedCategoryKey.value = if (categoryKey == current) null else categoryKey
        (_viewState.value as? BadgeListViewState.Ready)?.let { ready ->
            val category = _selectedCategoryKey.value?.let { key ->
                BadgesService.badgeCategoriesToShow().find { categoryKey(it) == key }
            }

            // While the state is still Loading, only the key changes. emitReady applies it once
            // loading finishes.
            val listBadges = filterBadgesForCategory(allBadges, category)
            // Unlocked badges and categories are kept, and only the filtered list is rebuilt.
            _viewState.value = ready.copy(listBadges = listBadges.map { it.toRowUi() })
        }
    }
}
