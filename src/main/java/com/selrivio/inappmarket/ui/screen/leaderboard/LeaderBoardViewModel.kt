/*
 * Drives the leaderboard screen for one game variant. init reads the tabs and the player info
 * once. It then publishes Ready with a loading tab, or UserMissing if there is no player info, and
 * loads the default tab once the SDK reports auth ready. selectTab switches tabs, showing cached
 * leaders at once or a loading state while loadTab fetches them. Fetched boards are cached by
 * leaderboard id and mapped to podium and row UI models, and a result is applied only if its tab
 * is still selected.
 */
package com.selrivio.inappmarket.ui.screen.leaderboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.ui.navigation.SdkScreenAnalytics
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.leaderboard.LeadersCache
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.LeaderboardData
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.utils.CountryCodeUtils
import com.selrivio.sdk.utils.SDKUiUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LeaderBoardViewModel : ViewModel() {

    init {
        SdkScreenAnalytics.logScreenView("SV_Leaderboard")
    }

    /**
     * Filled only by successful fetches, keyed by leaderboard id, and checked before any request
     * is made.
     */
    private val cache = LeadersCache()

    private val _viewState = MutableStateFlow<LeaderBoardViewState>(LeaderBoardViewState.Loading)
    val viewState: StateFlow<LeaderBoardViewState> = _viewState.asStateFlow()

    /**
     * Makes init run once per view model, so later calls keep the first variant and state.
     */
    private var initialized = false
    /**
     * Fallback when the requested type is unknown or is not among the tabs.
     */
    private var defaultTabIndex = 1
    private var gameVariant: Int = 0


    fun init(gameVariant: Int, defaultLeaderboardTypeId: Int) {
        if (initialized) return
        initialized = true
        this.gameVariant = gameVariant
        val tabs = SelriVioSDK.getInstance().client.leaderboardTabs()
        // If the type is the third tab, the index becomes 2; an unknown id gives null, and a type
        // missing from tabs gives -1, which takeIf drops, so both fall back to 1.
        defaultTabIndex = LeaderboardType.valueOf(defaultLeaderboardTypeId)
            ?.let { tabs.indexOf(it).takeIf { idx -> idx >= 0 } } ?: 1
        val info = UserClient.getPlayerInfo(gameVariant)
        // Without player info, no tab is ever loaded, because selectTab and loadTab return unless
        // the state is Ready.
        if (info == null) {
            _viewState.value = LeaderBoardViewState.UserMissing
            return
        }
        _viewState.value = buildReady(tabs, defaultTabIndex, info, LeaderBoardTabState.Loading)
        // The header shows first, and the leaders are requested only after auth is ready; if the
        // user has switched tabs by then, this result is cached but not shown.
        SelriVioSDK.getInstance().whenFirebaseAuthReady {
            loadTab(defaultTabIndex)
        }
    }

    fun selectTab(newIndex: Int) {
        val state = _viewState.value as? LeaderBoardViewState.Ready ?: return
        // Reselecting the current tab or passing an out-of-range index does nothing; the range
        // check also guards tabs[newIndex].
        if (newIndex == state.selectedTabIndex || newIndex !in state.tabs.indices) return

        val tab = state.tabs[newIndex]
        val cached = cache.getLeaders(leaderboardIdFor(tab))
        val tabState = if (cached != null) buildLoadedTabState(cached, tab) else LeaderBoardTabState.Loading

        // The state is set before loadTab runs, because loadTab and showOnTab read the selected
        // index from it.
        _viewState.value = state.copy(selectedTabIndex = newIndex, tabState = tabState)

        if (cached == null) loadTab(newIndex)
    }

    private fun loadTab(tabIndex: Int) {
        val state = _viewState.value as? LeaderBoardViewState.Ready ?: return
        val tab = state.tabs[tabIndex]
        val leaderboardId = leaderboardIdFor(tab)
        val cached = cache.getLeaders(leaderboardId)
        if (cached != null) {
            _viewState.value = state.copy(tabState = buildLoadedTabState(cached, tab))
            return
        }
        // Reads the latest state when the callback fires, so header or tab changes made during the
        // request are kept.
        fun showOnTab(data: LeaderboardData) {
            val currentState = _viewState.value as? LeaderBoardViewState.Ready ?: return
            // Only apply the result if the user is still on the requested tab
            if (currentState.selectedTabIndex == tabIndex) {
                _viewState.value = currentState.copy(tabState = buildLoadedTabState(data, tab))
            }
        }
        // A success is cached even if the user has left the tab, so coming back shows it without a
        // new request.
        viewModelScope.launch {
            LeaderboardClient.requestLeadersList(
                leaderboardType = tab,
                leaderboardId = leaderboardId,
                onSuccess = { data ->
                    cache.saveLeaders(leaderboardId, data)
                    showOnTab(data)
                },
                // A failed request shows an empty board, as the past league does, and is not
                // cached, so returning to the tab asks again.
                onError = { showOnTab(LeaderboardData(null, emptyList(), emptyList())) },
            )
        }
    }

    /**
     * Types other than monthly, weekly or ELO all map to the lifetime id and therefore share one
     * cache entry.
     */
    private fun leaderboardIdFor(type: LeaderboardType): String =
        SelriVioSDK.getInstance().client.let {
            when (type) {
                LeaderboardType.MONTHLY_LEADERBOARD -> it.monthlyLeaderboardId(gameVariant)
                LeaderboardType.WEEKLY_LEADERBOARD -> it.weeklyLeaderboardId(gameVariant)
                LeaderboardType.ELO_LEADERBOARD -> it.eloLeaderboardId(gameVariant)
                else -> it.lifetimeLeaderboardId(gameVariant)
            }
        }

    private fun buildReady(
        tabs: List<LeaderboardType>,
        selectedIndex: Int,
        info: PlayerInfo,
        tabState: LeaderBoardTabState,
    ) = LeaderBoardViewState.Ready(
        header = LeaderBoardHeaderUi(
            playerName = info.playerName,
            playerInfo = info,
            scoreText = "0",
            rankText = "NA",
        ),
        tabs = tabs,
        selectedTabIndex = selectedIndex,
        tabState = tabState,
    )

    private fun buildLoadedTabState(data: LeaderboardData, tab: LeaderboardType): LeaderBoardTabState.Loaded {
        val uid = SelriVioSDK.getInstance().userId().orEmpty()
        val ownRow = data.ownRow
        // An own row with sc 1200 and rn 15 gives "1200" and "15"; rn 0 or below gives "NA"; no
        // own row gives "0" and "NA".
        val (scoreText, rankText) = if (ownRow != null) {
            ownRow.sc.toString() to if (ownRow.rn > 0L) ownRow.rn.toString() else "NA"
        } else {
            "0" to "NA"
        }
        // Podium places are matched by rank, not list position, so a missing rank leaves that
        // place null, and with tied ranks the first match wins.
        val first = data.topThreeLeaders.firstOrNull { it.rn == 1L }
        val second = data.topThreeLeaders.firstOrNull { it.rn == 2L }
        val third = data.topThreeLeaders.firstOrNull { it.rn == 3L }
        // isSelf compares each row's uid with the signed-in user id, which becomes an empty string
        // when there is none.
        val others = data.otherLeaders.map { row -> row.toRowUi(uid, isElo = tab == LeaderboardType.ELO_LEADERBOARD) }
        return LeaderBoardTabState.Loaded(
            scoreHeadingKey = if (tab == LeaderboardType.ELO_LEADERBOARD) ScoreHeadingLabel.ELO else ScoreHeadingLabel.SCORE,
            scoreText = scoreText,
            rankText = rankText,
            firstPlace = first?.toPodiumUi(uid),
            secondPlace = second?.toPodiumUi(uid),
            thirdPlace = third?.toPodiumUi(uid),
            otherLeaders = others,
        )
    }

    private fun resolveFlagEmoji(cc: String?): String {
        // Null, empty and "GL" codes show no flag.
        if (cc.isNullOrEmpty() || cc == "GL") return ""
        return CountryCodeUtils.getFlagEmoji(cc).orEmpty()
    }

    private fun LeaderBoardRow.toPodiumUi(uid: String) = PodiumPlayerUi(
        row = this,
        playerName = pn,
        isSelf = this.uid == uid,
        flagEmoji = resolveFlagEmoji(cc),
        scoreFormatted = SDKUiUtils.formatAmount(sc),
        rankLabel = "#$rn",
    )

    /**
     * lazyKey comes from the row's uid, so keys stay distinct only while each uid appears once in
     * otherLeaders.
     */
    private fun LeaderBoardRow.toRowUi(uid: String, isElo: Boolean) = LeaderBoardRowUi(
        row = this,
        playerName = pn,
        isSelf = this.uid == uid,
        flagEmoji = resolveFlagEmoji(cc),
        scoreFormatted = SDKUiUtils.formatAmount(sc),
        rankFormatted = SDKUiUtils.formatAmount(this.rn),
        isEloRow = isElo,
        lazyKey = "leader:${this.uid}",
    )
}
