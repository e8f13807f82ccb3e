/*
 * Holds the state of a social screen that has three player tabs (followers, following, recent
 * players) and a search mode, and exposes each as a StateFlow. init must run first. It resolves
 * the current player and user, publishes a Loaded view state, then loads the header counts and the
 * chosen tab. Each tab loads on its first selection and builds SocialPlayerCard rows on the IO
 * dispatcher, tagging every row with a relation and with wins and losses read from one
 * head-to-head map cached in h2hCounts. Followers arrive in pages tracked by followersCursor, and
 * search runs a prefix query on the remote players table.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.ui.navigation.SdkScreenAnalytics
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.dao.PlayerDao
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.social.FollowersCursor
import com.selrivio.sdk.social.FollowersPage
import com.selrivio.sdk.social.SocialRepository
import com.selrivio.sdk.social.SocialSyncCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SocialViewModel : ViewModel() {
    private val _viewState = MutableStateFlow<SocialViewState>(SocialViewState.Loading)
    val viewState: StateFlow<SocialViewState> = _viewState.asStateFlow()

    private val _followersTab =
        MutableStateFlow<SocialTabState<SocialPlayerCard>>(SocialTabState.Idle)
    val followersTab: StateFlow<SocialTabState<SocialPlayerCard>> = _followersTab.asStateFlow()
    /**
     * Cursor from the latest followers page response. handleFollowersPageResponse overwrites it on
     * every response, and loadMoreFollowers passes it on to fetch the following page.
     */
    private var followersCursor = FollowersCursor.INITIAL

    private val _followingTab =
        MutableStateFlow<SocialTabState<SocialPlayerCard>>(SocialTabState.Idle)
    val followingTab: StateFlow<SocialTabState<SocialPlayerCard>> = _followingTab.asStateFlow()

    private val _recentTab = MutableStateFlow<SocialTabState<SocialPlayerCard>>(SocialTabState.Idle)
    val recentTab: StateFlow<SocialTabState<SocialPlayerCard>> = _recentTab.asStateFlow()

    private var selfUser: User? = null
    private var selfPlayerInfo: PlayerInfo? = null
    /**
     * Makes init one-shot. It is set before the lookups, so after a failed lookup the view stays
     * UserMissing and later init calls do nothing.
     */
    private var initialized = false
    /**
     * The tab that closeSearch and onGameLaunched rebuild the Loaded state with, because the
     * Searching state carries no tab.
     */
    private var lastSelectedTab = SocialTab.Following

    /**
     * Last results of refreshHeaderCounts, reused by buildLoadedState so a rebuilt Loaded state
     * shows counts before the next refresh finishes.
     */
    private var cachedBuddiesCount = 0
    private var cachedFollowingCount = 0

    /**
     * Null means not loaded yet. Each IntArray is read as index 0 = wins and index 1 = losses, and
     * a missing uid or index counts as 0.
     */
    @Volatile
    private var h2hCounts: Map<String, IntArray>? = null

    /**
     * Stop a first load of followers or following from being started twice. Once set they are
     * never cleared, so selecting the Following tab again does not resync it.
     */
    private var followersLoadStarted = false
    private var followingLoadStarted = false

    init {
        SdkScreenAnalytics.logScreenView("SV_InviteFriends", "InviteFriends")
    }

    /**
     * Asked of the client callback on every call, so player info and head-to-head counts use
     * whatever variant is selected at that moment.
     */
    fun currentGameVariant(): Int = SelriVioSDK.instance.clientCallback.selectedGameVariant()

    /**
     * The self player and user must both be found, or the view becomes UserMissing and nothing
     * loads or persists. The order matters: buildLoadedState needs both self values set, and
     * refreshHeaderCounts only updates a state that is already Loaded.
     */
    fun init(defaultTab: SocialTab) {
        if (initialized) return
        initialized = true
        val userNotFound = SocialViewState.UserMissing
        selfPlayerInfo = UserClient.getPlayerInfo(currentGameVariant()) ?: run {
            _viewState.value = userNotFound
            return
        }
        selfUser = SelriVioSDK.instance.user
            ?: run {
                _viewState.value = userNotFound
                return
            }

        lastSelectedTab = defaultTab
        persistSelectedTab(defaultTab)

        _viewState.value = buildLoadedState(defaultTab)

        refreshHeaderCounts()
        loadTabIfNeeded(defaultTab)
    }

    private fun persistSelectedTab(tab: SocialTab) {
        IAMPrefDao.saveIntVal(SelriVioSDK.instance.appContext, KEY_SOCIAL_TAB, tab.ordinal)
    }

    fun selectTab(tab: SocialTab) {
        // Only works from a Loaded state with a different tab, so tab taps made while searching or
        // before init are ignored and not saved.
        val loaded = _viewState.value as? SocialViewState.Loaded ?: return
        if (loaded.selectedTab == tab) return
        _viewState.value = loaded.copy(selectedTab = tab)
        lastSelectedTab = tab
        persistSelectedTab(tab)
        loadTabIfNeeded(tab)
    }

    fun openSearch() {
        val state = SearchResultsState.Idle
        // Needs the self player info. Search starts with an empty query and Idle results, and the
        // name is empty when there is no user.
        val player = selfPlayerInfo ?: return
        val user = selfUser
        _viewState.value =
            SocialViewState.Searching("", state, player, user?.playerName.orEmpty())
    }

    fun closeSearch() {
        val query = _viewState.value
        if (query !is SocialViewState.Searching) return
        // Rebuilds the Loaded state from lastSelectedTab. loadTabIfNeeded skips tabs whose load
        // has already started, so this mostly refreshes the counts.
        _viewState.value = buildLoadedState(lastSelectedTab)
        refreshHeaderCounts()
        loadTabIfNeeded(lastSelectedTab)
    }

    fun updateSearchQuery(query: String) {
        val searching = _viewState.value as? SocialViewState.Searching ?: return
        _viewState.value = searching.copy(query = query)
    }

    fun openSearchPlayerProfile(player: PlayerInfo) {
        val searching = _viewState.value as? SocialViewState.Searching ?: return
        _viewState.value = searching.copy(profilePopupPlayer = player)
    }

    fun dismissSearchPlayerProfile() {
        val searching = _viewState.value as? SocialViewState.Searching ?: return
        _viewState.value = searching.copy(profilePopupPlayer = null)
    }

    fun onGameLaunched() {
        // Replaces any current state, Searching included, with a fresh Loaded state on the last
        // tab.
        _viewState.value = buildLoadedState(lastSelectedTab)
        refreshHeaderCounts()
        loadTabIfNeeded(lastSelectedTab)
    }

    fun onReturnFromGame() {
        // Clearing the cached map first makes the refreshes below reload head-to-head counts that
        // include games just played.
        h2hCounts = null
        refreshRecentTab()
        refreshAfterFollowChange()
        refreshFollowersFromState()
    }

    /**
     * Rebuilds the following rows from the local store, re-tags the followers rows already shown
     * and refreshes the counts. refreshFollowingFromDb refreshes the counts itself as well.
     */
    fun refreshAfterFollowChange() {
        refreshFollowingFromDb()
        refreshFollowersFromState()
        refreshHeaderCounts()
    }

    private fun loadTabIfNeeded(tab: SocialTab) {
        when (tab) {
            SocialTab.Followers -> {
                // Followers load only once and only from Idle. The first page is fetched once
                // Firebase auth is ready and handled with append = false.
                if (followersLoadStarted || _followersTab.value != SocialTabState.Idle) return
                followersLoadStarted = true
                _followersTab.value = SocialTabState.Loading
                SelriVioSDK.instance.whenFirebaseAuthReady {
                    SocialRepository.fetchFirstFollowersPage { page ->
                        handleFollowersPageResponse(page, append = false)
                    }
                }
            }

            SocialTab.Following -> {
                // Pending follow changes are synced first. On success or failure the tab is then
                // filled from the local rows, so a failed sync still shows what is stored.
                if (followingLoadStarted) return
                followingLoadStarted = true
                _followingTab.value = SocialTabState.Loading
                SelriVioSDK.instance.whenFirebaseAuthReady {
                    SocialRepository.syncPending(object : SocialSyncCallback {
                        override fun onComplete() = refreshFollowingFromDb()
                        override fun onFailure() = refreshFollowingFromDb()
                    })
                }
            }

            SocialTab.RecentPlayers -> {
                // Loads only from Idle. Later reloads go through refreshRecentTab.
                if (_recentTab.value == SocialTabState.Idle) {
                    loadRecentTabFromCache()
                }
            }
        }
    }

    private fun refreshFollowingFromDb() {
        // Rows are read at once on the calling thread. An empty list gives Empty without a
        // coroutine. Otherwise a row counts as Buddy if it is flagged as a buddy or its uid is
        // among the cached follower uids, and as FollowedByYou if not.
        val rows = SocialRepository.following()
        if (rows.isEmpty()) {
            _followingTab.value = SocialTabState.Empty
        } else {
            viewModelScope.launch {
                val h2h = ensureH2hCountsLoaded()
                val cards = withContext(Dispatchers.IO) {
                    val followerUids = SocialRepository.cachedFollowerUids()
                    rows.map {
                        val playerUid = it.uid
                        SocialPlayerCard(
                            playerInfo = it,
                            relation = when {
                                it.isBuddy || playerUid in followerUids -> SocialRelationKind.Buddy
                                else -> SocialRelationKind.FollowedByYou
                            },
                            headToHeadWins = h2h[playerUid]?.getOrNull(0) ?: 0,
                            headToHeadLosses = h2h[playerUid]?.getOrNull(1) ?: 0,
                        )
                    }
                }
                _followingTab.value = SocialTabState.Loaded(cards)
            }
        }
        // Runs whether or not there were rows and does not wait for the cards to be built.
        refreshHeaderCounts()
    }

    fun loadMoreFollowers() {
        val loaded =
            _followersTab.value as? SocialTabState.Loaded<SocialPlayerCard> ?: return
        // Needs a Loaded tab with more pages and no fetch in flight. Setting isLoadingMore first
        // blocks a second call until the response clears it.
        if (!loaded.hasMore || loaded.isLoadingMore) return
        _followersTab.value = loaded.copy(isLoadingMore = true)
        SocialRepository.fetchNextFollowersPage(followersCursor) {
            handleFollowersPageResponse(it, append = true)
        }
    }

    private fun handleFollowersPageResponse(page: FollowersPage, append: Boolean) {
        // The cursor is stored before any branch, so even an empty page moves paging forward.
        followersCursor = page.cursor
        val rows = page.rows
        val hasMore = page.cursor.hasMore
        // An empty page has three cases. On a first page with nothing more, the tab becomes Empty.
        // On an appended page, the loading flag is cleared and hasMore updated while the rows are
        // kept. The remaining case is a first page that has more to come.
        if (rows.isEmpty()) {
            if (!append && !hasMore) {
                _followersTab.value = SocialTabState.Empty
            } else if (append) {
                val loaded =
                    _followersTab.value as? SocialTabState.Loaded<SocialPlayerCard> ?: return
                _followersTab.value = loaded.copy(isLoadingMore = false, hasMore = hasMore)
            } else {
                // An empty first page with more to come has no last row to ask for the next
                // page, so it is requested here while the tab stays on Loading.
                SocialRepository.fetchNextFollowersPage(followersCursor) {
                    handleFollowersPageResponse(it, append = false)
                }
            }
            return
        }
        viewModelScope.launch {
            val h2h = ensureH2hCountsLoaded()
            val newCards = withContext(Dispatchers.IO) {
                // A follower whose uid is also in the active following set is a Buddy, and any
                // other follower is FollowsYou. The sort moves buddies to the top within this page
                // only.
                val buddyUids = SocialRepository.activeFollowingUidSet()
                rows.map { p ->
                    val uid = p.uid
                    SocialPlayerCard(
                        playerInfo = p,
                        relation = if (uid in buddyUids) SocialRelationKind.Buddy
                        else SocialRelationKind.FollowsYou,
                        headToHeadWins = h2h[uid]?.getOrNull(0) ?: 0,
                        headToHeadLosses = h2h[uid]?.getOrNull(1) ?: 0,
                        followAvailable = true,
                    )
                }.sortedByDescending { it.relation == SocialRelationKind.Buddy }
            }
            // Appending reads the state after the suspension. Example: rows [C] plus a new page [A
            // (buddy), B] give [C, A, B]. If the tab is no longer Loaded, only the new cards
            // remain.
            val merged = if (!append) newCards else {
                val previous =
                    _followersTab.value as? SocialTabState.Loaded<SocialPlayerCard>
                (previous?.rows.orEmpty()) + newCards
            }
            _followersTab.value = SocialTabState.Loaded(
                rows = merged,
                isLoadingMore = false,
                hasMore = hasMore,
            )
        }
    }

    private fun refreshFollowersFromState() {
        // Re-tags the rows already shown, keeping their order without re-sorting. The paging flags
        // are taken from the state before the coroutine starts.
        val current =
            _followersTab.value as? SocialTabState.Loaded<SocialPlayerCard> ?: return
        val players = current.rows.map { it.playerInfo }
        viewModelScope.launch {
            val h2h = ensureH2hCountsLoaded()
            val cards = withContext(Dispatchers.IO) {
                val buddyUids = SocialRepository.activeFollowingUidSet()
                players.map { p ->
                    val uid = p.uid
                    SocialPlayerCard(
                        playerInfo = p,
                        relation = if (uid in buddyUids) SocialRelationKind.Buddy
                        else SocialRelationKind.FollowsYou,
                        headToHeadWins = h2h[uid]?.getOrNull(0) ?: 0,
                        headToHeadLosses = h2h[uid]?.getOrNull(1) ?: 0,
                        followAvailable = true,
                    )
                }
            }
            _followersTab.value = SocialTabState.Loaded(
                rows = cards,
                isLoadingMore = current.isLoadingMore,
                hasMore = current.hasMore,
            )
        }
    }

    private fun refreshHeaderCounts() {
        // The user's following count is read on the calling thread and handed to
        // displayFollowingCount. The cached counts are always stored, but the view is only
        // replaced when it is Loaded and a value differs, which avoids a needless emission.
        val userFollowing = SelriVioSDK.instance.user?.followingCount ?: 0
        viewModelScope.launch {
            val counts = withContext(Dispatchers.IO) {
                val buddies = SocialRepository.liveBuddiesCount()
                val following = SocialRepository.displayFollowingCount(userFollowing)
                buddies to following
            }
            cachedBuddiesCount = counts.first
            cachedFollowingCount = counts.second
            val current = _viewState.value as? SocialViewState.Loaded ?: return@launch
            if (current.buddiesCount != counts.first || current.followingCount != counts.second) {
                _viewState.value =
                    current.copy(buddiesCount = counts.first, followingCount = counts.second)
            }
        }
    }

    private fun loadRecentTabFromCache() {
        // Rows come from the play-with-friends cache, and an empty cache gives Empty. Relation
        // precedence is Buddy, then FollowedByYou, then None. isFollowing is checked for every
        // row, buddies included.
        val rows = PlayWithFriendsCache.getInstance().recentPlayerList()
        val emptyState = SocialTabState.Empty
        if (rows.isEmpty()) {
            _recentTab.value = emptyState
            return
        }

        viewModelScope.launch {
            val h2h = ensureH2hCountsLoaded()
            val cards = withContext(Dispatchers.IO) {
                rows.map { detail ->
                    val player = detail.buildPlayerInfo()
                    val following = SocialRepository.isFollowing(player.uid)
                    SocialPlayerCard(
                        playerInfo = player,
                        relation = when {
                            SocialRepository.isBuddy(player.uid) -> SocialRelationKind.Buddy
                            following -> SocialRelationKind.FollowedByYou
                            else -> SocialRelationKind.None
                        },
                        headToHeadWins = h2h[player.uid]?.getOrNull(0) ?: 0,
                        headToHeadLosses = h2h[player.uid]?.getOrNull(1) ?: 0,
                    )
                }
            }
            _recentTab.value = SocialTabState.Loaded(cards)
        }
    }

    /**
     * Rebuilds the recent tab from the cache whatever its state, unlike the Idle-only first load.
     */
    fun refreshRecentTab() = loadRecentTabFromCache()

    private fun buildLoadedState(selectedTab: SocialTab): SocialViewState {
        // Returns UserMissing when either self value is null. selfUser has already been checked in
        // an earlier argument before the later !!. Following falls back to the user's own count
        // when the cached one is 0. Example: cached 0 and user count 12 give 12.
        return SocialViewState.Loaded(
        selfPlayerInfo = selfPlayerInfo ?: return SocialViewState.UserMissing,
        selfPlayerName = (selfUser ?: return SocialViewState.UserMissing).playerName,
        selectedTab = selectedTab,
        buddiesCount = cachedBuddiesCount,
        followingCount = cachedFollowingCount.takeIf { it > 0 }
            ?: selfUser!!.followingCount,
        )
    }

    fun runSearch() {
        val searching = _viewState.value as? SocialViewState.Searching ?: return
        val search = searching.query.lowercase()
        // The lowercased query needs at least 3 characters, and a self uid is required so the user
        // can be left out of the results.
        if (search.isEmpty() || search.length < 3) return
        val myUid = selfUser?.uid ?: return
        // Results show Loading until the query completes. The page size comes from remote config.
        _viewState.value = searching.copy(
            results = SearchResultsState.Loading,
        )
        // Prefix match: '\uf8ff' sorts after any regular character.
        SDKRemoteDatabaseHelper.playersTable()
            .orderBy("searchKey")
            .startAt(search)
            .endAt(search + '\uf8ff')
            .limit(SDKRemoteConfigHelper.searchPageSize().toLong())
            .get()
            .addOnCompleteListener { task ->
                val players = mutableListOf<PlayerInfo>()
                // A failed task or an empty snapshot leaves the list empty, which ends in Empty. A
                // document is skipped if it does not map to User, has no uid, is the user's own,
                // or has sdkVersion below 4.
                if (task.isSuccessful) {
                    val snapshot = task.result
                    if (snapshot != null && !snapshot.isEmpty) {
                        for (doc in snapshot.documents) {
                            val playerProfile = doc.toObject(User::class.java) ?: continue
                            val uid = playerProfile.uid ?: continue
                            if (uid == myUid) continue
                            if (playerProfile.sdkVersion < 4) continue
                            players.add(playerProfile.buildPlayer())
                        }
                    }
                }
                // Results are copied onto the latest Searching state, so query edits made
                // meanwhile are kept. If search was closed in the meantime, the results are
                // dropped.
                val latest = _viewState.value as? SocialViewState.Searching ?: return@addOnCompleteListener
                _viewState.value = latest.copy(
                    results = if (players.isEmpty()) SearchResultsState.Empty
                    else SearchResultsState.Loaded(players.toList()),
                )
            }
    }

    private suspend fun ensureH2hCountsLoaded(): Map<String, IntArray> {
        // Returns the cached map when present. Otherwise it loads counts for all opponents in the
        // current variant on IO and caches them, and calls that overlap before the first store
        // each do their own load.
        h2hCounts?.let { return it }
        val loaded = withContext(Dispatchers.IO) {
            PlayerDao.headToHeadCountsAll(currentGameVariant())
        }
        h2hCounts = loaded
        return loaded
    }

    companion object {
        private const val KEY_SOCIAL_TAB = "pref_last_social_tab"

        fun restoreLastSelectedTab(): SocialTab {
            // Defaults to RecentPlayers when nothing is saved, and any ordinal that matches
            // neither Followers nor Following also maps to RecentPlayers. Example: a saved
            // Following.ordinal restores Following.
            return IAMPrefDao.getIntValue(
                SelriVioSDK.instance.appContext,
                KEY_SOCIAL_TAB,
                SocialTab.RecentPlayers.ordinal,
            ).let { ordinal ->
                when (ordinal) {
                    SocialTab.Followers.ordinal -> SocialTab.Followers
                    SocialTab.Following.ordinal -> SocialTab.Following
                    else -> SocialTab.RecentPlayers
                }
            }
        }
    }
}
