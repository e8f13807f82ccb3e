/*
 * Drives a league leaderboard screen. It resolves a leaderboard id from the game variant and
 * league type, then serves leaders from an in-memory cache or fetches them on the IO dispatcher.
 * The payload and the league's reward products become a Ready view state. Once that state is
 * Ready, a per-second countdown publishes the time left. init must run first; onForeground and
 * onBackground pause and resume the countdown, and a flagged resume checks CacheDao expiry before
 * any reload.
 */
package com.selrivio.inappmarket.ui.screen.league

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.CacheKey
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.data.entity.LeagueRewardProduct
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.data.local.CacheDao
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.ui.navigation.SdkScreenAnalytics
import com.selrivio.inappmarket.ui.screen.pastleague.LeaderRowUi
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.leaderboard.LeadersCache
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.LeaderboardData
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.utils.CountryCodeUtils
import com.selrivio.sdk.utils.DateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LeagueViewModel : ViewModel() {

    private var gameVariant = 0
    /**
     * Makes init take effect once; until it is true, onGameVariantChanged does nothing.
     */
    private var initialized = false
    /**
     * At most one ticking coroutine is kept; startCountdown cancels the previous one before
     * launching.
     */
    private var countdownJob: Job? = null
    /**
     * Held so onBackground can cancel an expiry check still in flight.
     */
    private var refreshCheckJob: Job? = null

    /**
     * Set true by the host (via [markRefreshOnNextResume]). On the next resume, league data is
     * reloaded only when the cached leaders entry is no longer valid.
     */
    @Volatile
    private var refreshOnResume = false

    fun markRefreshOnNextResume() {
        refreshOnResume = true
    }

    init {
        SdkScreenAnalytics.logScreenView("SV_League")
    }

    var leagueType: LeagueType = LeagueType.WEEKLY
        private set

    /** In-memory leaders cache keyed by leaderboard id. */
    internal val cache = LeadersCache()

    private val _viewState = MutableStateFlow<LeagueViewState>(LeagueViewState.Loading)
    val viewState: StateFlow<LeagueViewState> = _viewState.asStateFlow()

    /** Ticks once per second while the countdown runs. */
    private val _remainingMillis = MutableStateFlow(0L)
    val remainingMillis: StateFlow<Long> = _remainingMillis.asStateFlow()

    /**
     * Null until resolveRewards first runs; an empty result is stored too, so the helper is
     * queried only once.
     */
    private var rewards: List<Pair<IAMProduct, LeagueRewardProduct>>? = null

    /**
     * @param gameVariant Game variant from the host.
     * @param leagueType Which league to open on (Weekly or Monthly).
     */
    fun init(gameVariant: Int, leagueType: LeagueType) {
        // Later calls are ignored even with different arguments, so the league type set here never
        // changes afterwards.
        if (initialized) return
        initialized = true
        this.gameVariant = gameVariant
        this.leagueType = leagueType
        loadData()
    }

    /** Called when the host changes the variant; reloads if it differs. */
    fun onGameVariantChanged(newGameVariant: Int) {
        if (!initialized || gameVariant == newGameVariant) return
        gameVariant = newGameVariant
        refreshOnResume = false // a variant change already reloads
        loadData()
    }

    /** Call on resume: when flagged, reload if the cached leaders entry has expired; otherwise just keep ticking. */
    fun onForeground() {
        if (!refreshOnResume) {
            startCountdown()
            return
        }
        refreshOnResume = false
        // The expiry check runs on the IO dispatcher; the reload below starts back on the main
        // thread.
        refreshCheckJob = viewModelScope.launch {
            val type = leagueType.leaderboardType
            val leaderboardId = leaderboardIdFor(type)
            // The key holds both the type id and the leaderboard id, so weekly, monthly and each
            // variant's board have separate entries.
            val cacheKey = CacheKey.LEADERS.key(type.id(), leaderboardId)
            val stillValid = withContext(Dispatchers.IO) {
                // A null result, whether the entry is missing or past its time, counts as expired
                // and triggers a reload.
                CacheDao.get(cacheKey, DateUtils.currentDateTimeMillis()) != null
            }
            if (stillValid) {
                startCountdown() // cache still valid -> no refetch
            } else {
                cache.clearLeaders(leaderboardId) // cache expired -> pull fresh
                loadData()
            }
        }
    }

    /** Call on pause: stops the per-second countdown. */
    fun onBackground() {
        // Pausing before the check finishes drops it and restores the flag, so the next resume
        // repeats the check.
        if (refreshCheckJob?.isActive == true) {
            refreshCheckJob?.cancel()
            refreshOnResume = true
        }
        refreshCheckJob = null
        stopCountdown()
    }

    private fun leaderboardIdFor(type: LeaderboardType): String {
        val client = SelriVioSDK.getInstance().client
        return when (type) {
            LeaderboardType.MONTHLY_LEADERBOARD -> client.monthlyLeaderboardId(gameVariant)
            // Any other leaderboard type falls back to the weekly id.
            LeaderboardType.WEEKLY_LEADERBOARD -> client.weeklyLeaderboardId(gameVariant)
            else -> client.weeklyLeaderboardId(gameVariant)
        }
    }

    /** Emits [LeagueViewState.Ready] from a leaderboard payload. */
    private fun emitReady(data: LeaderboardData) {
        val rewardList = resolveRewards()
        // Holds every leader, not only three; sorting by rn keeps rank order whatever the split
        // between the two lists.
        val topThree = data.topThreeLeaders + data.otherLeaders
        val entries = topThree.sortedBy { it.rn }.map { toUi(it, rewardList) }
        val ownPlayer = buildOwnPlayerUi(data.ownRow, rewardList)
        // Always 6 slots; null where the reward list has no entry at that index.
        val rewardSlots = (0..5).map { i -> rewardList.getOrNull(i)?.first?.let { LeagueRewardSlotUi(it.quantity + it.extraQuantity) } }
        // Published at once so the UI has a value before the countdown's first tick.
        _remainingMillis.value = remainingMillisForLeague()
        _viewState.value = LeagueViewState.Ready(leagueType, entries, ownPlayer, rewardSlots, computeHasPastLeagues())
    }

    /** True if the league start lies in a period before the current one. */
    private fun computeHasPastLeagues(): Boolean {
        val startMillis = SelriVioSDK.getInstance().client.leagueStartDateMillis()
        // A non-positive start time counts as unknown, so no past leagues are offered.
        if (startMillis <= 0) return false
        val startTime = DateUtils.timeFromMillisClientTimeZone(startMillis)
        return when (leagueType) {
            LeagueType.WEEKLY -> {
                val today = DateUtils.getCurrentWeek()
                val first = DateUtils.getDateWeek(startTime)
                // The second component is compared first, then the first, e.g. today (2, 5)
                // against start (50, 4) gives true because 5 > 4.
                today.second > first.second || (today.second == first.second && today.first > first.first)
            }

            LeagueType.MONTHLY -> {
                val today = DateUtils.getCurrentMonth()
                val first = DateUtils.getDateMonth(startTime)
                today.second > first.second || (today.second == first.second && today.first > first.first)
            }
        }
    }

    // --- countdown ---

    private fun startCountdown() {
        countdownJob?.cancel()
        // Before Ready nothing starts; loadData's paths call this again after emitReady.
        if (_viewState.value !is LeagueViewState.Ready) return
        countdownJob = viewModelScope.launch {
            while (true) {
                val remaining = remainingMillisForLeague()
                _remainingMillis.value = remaining
                // Stops once time runs out, leaving 0 published; no reload follows from this.
                if (remaining <= 0L) break
                delay(1000)
            }
        }
    }

    private fun stopCountdown() {
        countdownJob?.cancel()
        countdownJob = null
    }

    private fun remainingMillisForLeague(): Long = when (leagueType) {
        LeagueType.WEEKLY -> LeaderboardClient.remainingTimeUntilWeeklyLeagueEnd
        LeagueType.MONTHLY -> LeaderboardClient.remainingTimeUntilMonthlyLeagueEnd
    }

    // --- loading ---

    private fun loadData() {
        // Each load first shows Loading, then renders at once on a cache hit or waits for the
        // network callbacks.
        val type = leagueType.leaderboardType
        val leaderboardId = leaderboardIdFor(type)
        _viewState.value = LeagueViewState.Loading

        // Cache hit -> render from memory without a network request.
        val cached = cache.getLeaders(leaderboardId)
        if (cached != null) {
            emitReady(cached)
            startCountdown()
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            // A failed request shows an empty board, as the past league does, and is not cached.
            LeaderboardClient.requestLeadersList(
                type,
                leaderboardId,
                { data ->
                    cache.saveLeaders(leaderboardId, data)
                    emitReady(data)
                    startCountdown()
                },
                {
                    // Uses a null own row and empty lists; the own-player card is still built from
                    // the locally known player info.
                    emitReady(LeaderboardData(null, emptyList(), emptyList()))
                    startCountdown()
                }
            )
        }
    }

    private fun resolveRewards(): List<Pair<IAMProduct, LeagueRewardProduct>> {
        if (rewards != null) return rewards!!
        val rewardType = when (leagueType) {
            LeagueType.WEEKLY -> IAMRewardType.WEEKLY_LEAGUE_REWARD
            LeagueType.MONTHLY -> IAMRewardType.MONTHLY_LEAGUE_REWARD
        }
        // The helper's pairs are swapped so the IAM product comes first; a null result becomes an
        // empty list.
        val list = IAMHelperService.getLeagueRewardUserProducts(rewardType)?.map { it.second to it.first } ?: emptyList()
        rewards = list
        return list
    }

    private fun buildOwnPlayerUi(
        ownRow: LeaderBoardRow?,
        rewardList: List<Pair<IAMProduct, LeagueRewardProduct>>,
    ): LeagueOwnPlayerUi {
        val player = UserClient.getPlayerInfo(gameVariant)
        val playerName = player?.playerName.orEmpty()
        val uid = SelriVioSDK.getInstance().userId().orEmpty()
        val reward = ownRow?.let { row ->
            rewardList.firstOrNull { row.rn in it.second.minRank()..it.second.maxRank() }
        }
        // With a row, picks the tier with the highest minRank among those entirely above the
        // player, e.g. rank 12 with tiers 1..1, 2..3, 4..10 gives 4..10. Without a row, the tier
        // with the largest maxRank is chosen.
        val nextReward = if (ownRow != null) rewardList.filter { ownRow.rn > it.second.maxRank() }.maxByOrNull { it.second.minRank() }
        else rewardList.maxByOrNull { it.second.maxRank() }
        val maxReward = reward?.first?.let { it.quantity + it.extraQuantity }
        val nextMaxReward = nextReward?.first?.let { it.quantity + it.extraQuantity }
        val ccode = player?.cCode
        // An empty code or "GL" gets no flag.
        val flagEmoji = if (ccode.isNullOrEmpty() || ccode == "GL") "" else CountryCodeUtils.getFlagEmoji(ccode)
        val uiRow = LeaderRowUi(
            row = ownRow,
            playerInfo = player,
            uid = uid,
            lazyKey = "own:$uid",
            playerName = playerName,
            countryCode = ownRow?.cc ?: player?.cCode,
            isOwnRow = true,
            scoreAmount = ownRow?.sc ?: 0L,
            rank = ownRow?.rn,
            rewardQuantity = maxReward,
            hasRewardsConfigured = rewardList.isNotEmpty(),
            hasReward = reward != null
        )
        return LeagueOwnPlayerUi(uiRow, flagEmoji, nextMaxReward, nextReward != null)
    }

    private fun toUi(row: LeaderBoardRow, rewardList: List<Pair<IAMProduct, LeagueRewardProduct>>): LeaderRowUi {
        // Same tier matching as the own row, so a rank outside every range gets no reward.
        val reward = rewardList.firstOrNull { row.rn in it.second.minRank()..it.second.maxRank() }
        return LeaderRowUi(
            row = row,
            playerInfo = null,
            uid = row.uid,
            lazyKey = "${row.uid}|${row.rn}",
            playerName = row.pn,
            countryCode = row.cc,
            isOwnRow = false,
            scoreAmount = row.sc,
            rank = row.rn,
            rewardQuantity = reward?.first?.let { it.quantity + it.extraQuantity },
            hasRewardsConfigured = rewardList.isNotEmpty(),
            hasReward = reward != null
        )
    }
}
