/*
 * Drives a screen that shows the final standings of a finished weekly or monthly league period and
 * lets the user step between past periods. init picks the starting period, clamps it between the
 * league start and the period before the current one, and loads it; each navigation call moves the
 * selection the same way and reloads. loadData locks navigation, then on the IO dispatcher serves
 * the period from CacheDao or fetches it from LeaderboardClient, caching non-empty results. Every
 * completed load ends in emitReady, which maps rows and matching rank rewards into a Ready state
 * that re-enables navigation. Periods are held as (year, week or month) pairs and compared year
 * first.
 */
package com.selrivio.inappmarket.ui.screen.pastleague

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
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.LeaderboardData
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.utils.DateUtils
import com.google.gson.Gson
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class PastLeagueViewModel : ViewModel() {

    init {
        // Logs the screen view once per view model instance, at construction, before init is
        // called.
        SdkScreenAnalytics.logScreenView("SV_PastLeague")
    }

    /**
     * Set only by the first init call; passed to the SDK to pick leaderboard ids and player info.
     */
    private var gameVariant: Int = 0
    /**
     * Makes init one-shot, so a repeated call keeps the current selection instead of resetting it.
     */
    private var initialized = false

    /**
     * Chooses which selected period, leaderboard id and reward type the other methods use; changed
     * only in init.
     */
    var leagueType: LeagueType = LeagueType.WEEKLY
        private set

    /**
     * Serializes LeaderboardData to and from the JSON strings stored in CacheDao.
     */
    internal val gson = Gson()

    // Per-tab selected period (0,0 = not yet initialized)
    internal var selectedWeek: Pair<Int, Int> = 0 to 0
    /**
     * Months are zero-based here, as in Calendar, so 11 is December and 0 is January, matching the
     * checks in canNavigateNext.
     */
    internal var selectedMonth: Pair<Int, Int> = 0 to 0
    // Single-flight guard: prevent concurrent period-nav requests for the active tab.
    private var isRequestInProgress = false

    /**
     * Captured once at construction, so the upper bound stays fixed for the view model's lifetime
     * even if a week or month boundary passes.
     */
    private val currentWeek = DateUtils.getCurrentWeek().swapped()
    private val currentMonth = DateUtils.getCurrentMonth().swapped()

    /**
     * Computed on first use; null when the client reports no start date (0 or negative), which
     * removes the lower bound so previous navigation is always allowed.
     */
    private val minDateCalendar: Calendar? by lazy {
        val leagueStartDateMillis = SelriVioSDK.getInstance().client.leagueStartDateMillis()
        if (leagueStartDateMillis > 0) {
            DateUtils.timeFromMillisClientTimeZone(leagueStartDateMillis)
        } else null
    }

    /**
     * Starts as Loading; once emitReady runs it stays Ready, with navLocked toggling around each
     * later request.
     */
    private val _viewState = MutableStateFlow<PastLeagueViewState>(PastLeagueViewState.Loading)
    val viewState: StateFlow<PastLeagueViewState> = _viewState.asStateFlow()

    /**
     * Only the first call has effect. Missing initial periods default to the last completed week
     * or month, and ensurePastPeriod then corrects values that are current, future or before the
     * league start.
     */
    fun init(
        gameVariant: Int,
        leagueType: LeagueType,
        initialWeek: Pair<Int, Int>? = null,
        initialMonth: Pair<Int, Int>? = null,
    ) {
        if (initialized) return
        initialized = true
        this.gameVariant = gameVariant
        this.leagueType = leagueType

        selectedWeek = initialWeek ?: DateUtils.getLastWeek().swapped()
        selectedMonth = initialMonth ?: DateUtils.getLastMonth().swapped()
        ensurePastPeriod()

        loadData()
    }

    /**
     * Sets the single-flight flag and, if a Ready state is shown, republishes it with the target
     * period's label, recomputed navigation flags and navLocked set, so the UI shows the new
     * period while its data loads; Loading is left unchanged.
     */
    private fun markRequestInProgress() {
        isRequestInProgress = true
        val ui = _viewState.value
        _viewState.value = when (ui) {
            is PastLeagueViewState.Ready -> ui.copy(
                periodLabel = currentPeriodLabel(),
                canGoPrevious = canNavigatePrevious(),
                canGoNext = canNavigateNext(),
                navLocked = true,
            )
            PastLeagueViewState.Loading -> PastLeagueViewState.Loading
        }
    }

    internal fun markRequestDone() {
        // Cleared just before each emitReady on the cache, success and error paths, so the next
        // navigation can start.
        isRequestInProgress = false
    }

    /**
     * Steps back one period unless a request is running. DateUtils computes the previous period,
     * including year rollover; if it falls before the league start period the call returns without
     * changing the selection or loading.
     */
    fun navigateToPreviousPeriod() {
        if (isRequestInProgress) return
        when (leagueType) {
            LeagueType.WEEKLY -> {
                val prev = DateUtils.getLastWeek(DateUtils.calendarWeekClientTimeZone(selectedWeek.swapped())).swapped()
                val min = minDateCalendar
                if (min != null) {
                    val minW = DateUtils.getDateWeek(min).swapped()
                    // Example: league starting in (2024, 10) with (2024, 10) selected gives prev
                    // (2024, 9), earlier in the same year, so navigation stops.
                    if (prev.first < minW.first || (prev.first == minW.first && prev.second < minW.second)) return
                }
                selectedWeek = prev
            }
            LeagueType.MONTHLY -> {
                val prev = DateUtils.getLastMonth(DateUtils.calendarMonthClientTimeZone(selectedMonth.swapped())).swapped()
                val min = minDateCalendar
                if (min != null) {
                    val minM = DateUtils.getDateMonth(min).swapped()
                    if (prev.first < minM.first || (prev.first == minM.first && prev.second < minM.second)) return
                }
                selectedMonth = prev
            }
        }
        loadData()
    }

    /**
     * Allows moving forward only to a period strictly before the current one: the first check
     * rejects a selection already at or past the current period, the second rejects a next period
     * that would reach it.
     */
    fun navigateToNextPeriod() {
        if (isRequestInProgress) return
        when (leagueType) {
            LeagueType.WEEKLY -> {
                if (selectedWeek.first >= currentWeek.first &&
                    (selectedWeek.first != currentWeek.first || selectedWeek.second >= currentWeek.second)) return
                val next = DateUtils.getNextWeek(DateUtils.calendarWeekClientTimeZone(selectedWeek.swapped())).swapped()
                // Example: current week (2024, 15), selected (2024, 13) gives next (2024, 14),
                // which is accepted; from (2024, 14) next would be (2024, 15) and the call
                // returns.
                if (next.first >= currentWeek.first &&
                    (next.first != currentWeek.first || next.second >= currentWeek.second)) return
                selectedWeek = next
            }
            LeagueType.MONTHLY -> {
                if (selectedMonth.first >= currentMonth.first &&
                    (selectedMonth.first != currentMonth.first || selectedMonth.second >= currentMonth.second)) return
                val next = DateUtils.getNextMonth(DateUtils.calendarMonthClientTimeZone(selectedMonth.swapped())).swapped()
                if (next.first >= currentMonth.first &&
                    (next.first != currentMonth.first || next.second >= currentMonth.second)) return
                selectedMonth = next
            }
        }
        loadData()
    }

    /**
     * True only when the selection is strictly later than the period containing the league start
     * date, so the start period itself offers no previous step.
     */
    private fun canNavigatePrevious(): Boolean {
        val min = minDateCalendar ?: return true
        return when (leagueType) {
            LeagueType.WEEKLY -> {
                val minW = DateUtils.getDateWeek(min).swapped()
                selectedWeek.first > minW.first ||
                        (selectedWeek.first == minW.first && selectedWeek.second > minW.second)
            }
            LeagueType.MONTHLY -> {
                val minM = DateUtils.getDateMonth(min).swapped()
                selectedMonth.first > minM.first ||
                        (selectedMonth.first == minM.first && selectedMonth.second > minM.second)
            }
        }
    }

    /**
     * Disables next when the selection is the period just before the current one, within the same
     * year or across the year boundary. Example: current month (2025, 0) with (2024, 11) selected
     * gives false; (2024, 10) gives true. The weekly rollover case only matches week 52 of the
     * previous year.
     */
    private fun canNavigateNext(): Boolean = when (leagueType) {
        LeagueType.WEEKLY -> !(selectedWeek.first == currentWeek.first &&
                selectedWeek.second == currentWeek.second - 1) &&
                !(selectedWeek.first == currentWeek.first - 1 &&
                        selectedWeek.second == 52 && currentWeek.second == 1)
        LeagueType.MONTHLY -> !(selectedMonth.first == currentMonth.first &&
                selectedMonth.second == currentMonth.second - 1) &&
                !(selectedMonth.first == currentMonth.first - 1 &&
                        selectedMonth.second == 11 && currentMonth.second == 0)
    }

    /**
     * Clamps the active tab's selection: a current or future period becomes the last completed
     * one, then anything before the league start period is raised to that start period. The lower
     * bound is applied second, so it wins when both trigger.
     */
    private fun ensurePastPeriod() {
        when (leagueType) {
            LeagueType.WEEKLY -> {
                if (selectedWeek.first > currentWeek.first ||
                    (selectedWeek.first == currentWeek.first && selectedWeek.second >= currentWeek.second)
                ) {
                    selectedWeek = DateUtils.getLastWeek().swapped()
                }
                val minLeagueDate = minDateCalendar
                if (minLeagueDate != null) {
                    val minWeek = DateUtils.getDateWeek(minLeagueDate).swapped()
                    if (selectedWeek.first < minWeek.first ||
                        (selectedWeek.first == minWeek.first && selectedWeek.second < minWeek.second)
                    ) {
                        selectedWeek = minWeek
                    }
                }
            }
            LeagueType.MONTHLY -> {
                if (selectedMonth.first > currentMonth.first ||
                    (selectedMonth.first == currentMonth.first && selectedMonth.second >= currentMonth.second)
                ) {
                    selectedMonth = DateUtils.getLastMonth().swapped()
                }
                val minLeagueDate = minDateCalendar
                if (minLeagueDate != null) {
                    val minMonth = DateUtils.getDateMonth(minLeagueDate).swapped()
                    if (selectedMonth.first < minMonth.first ||
                        (selectedMonth.first == minMonth.first && selectedMonth.second < minMonth.second)
                    ) {
                        selectedMonth = minMonth
                    }
                }
            }
        }
    }

    // ── Data loading ──────────────────────────────────────────────────────────

    private fun loadData() {
        val leaderboardType = leagueType.leaderboardType
        // Any leaderboard type other than weekly or monthly returns here, before navigation is
        // locked.
        val leaderboardId = when (leaderboardType) {
            LeaderboardType.WEEKLY_LEADERBOARD  -> SelriVioSDK.getInstance().client.weeklyLeaderboardId(gameVariant)
            LeaderboardType.MONTHLY_LEADERBOARD -> SelriVioSDK.getInstance().client.monthlyLeaderboardId(gameVariant)
            else -> return
        }
        // The field the active tab does not use is sent as -1, both in the cache key and in the
        // request. Example: weekly (2024, 12) gives week 12, month -1, year 2024.
        val weekValue = if (leagueType == LeagueType.WEEKLY) selectedWeek.second else -1
        val monthValue = if (leagueType == LeagueType.MONTHLY) selectedMonth.second else -1
        val yearValue = if (leagueType == LeagueType.WEEKLY) selectedWeek.first else selectedMonth.first

        markRequestInProgress()
        viewModelScope.launch(Dispatchers.IO) {
            // Purges expired entries before each lookup; the lookup is given the same kind of
            // current timestamp.
            CacheDao.deleteAllExpired(DateUtils.currentDateTimeMillis())
            val periodKey = CacheKey.PAST_LEAGUE.key(leaderboardId, weekValue, monthValue, yearValue)
            val cached = CacheDao.get(periodKey, DateUtils.currentDateTimeMillis())
            if (cached != null) {
                // A cache hit ends the coroutine without a network call. A malformed entry, or one
                // that parses to null and fails the !! check, is logged and deleted, and the code
                // falls through to a fresh request.
                try {
                    val data = gson.fromJson(cached, LeaderboardData::class.java)
                    markRequestDone()
                    emitReady(data!!)
                    return@launch
                } catch (e: Exception) {
                    IAMLoggingHelper.logException(PastLeagueViewModel::class.java.simpleName, e)
                    CacheDao.delete(periodKey)
                }
            }

            val isLastPeriod = when (leagueType) {
                LeagueType.WEEKLY -> selectedWeek == DateUtils.getLastWeek().swapped()
                LeagueType.MONTHLY -> selectedMonth == DateUtils.getLastMonth().swapped()
            }
            // The most recently finished period is cached for 6 hours; older periods for 7 days.
            val ttlMillis = if (isLastPeriod) TimeUnit.HOURS.toMillis(6) else TimeUnit.DAYS.toMillis(7)

            // Both callbacks unlock and emit; on error an empty LeaderboardData is shown, so the
            // screen still becomes Ready and navigation is re-enabled after a failed fetch.
            LeaderboardClient.requestPastLeadersList(
                leaderboardType, leaderboardId, weekValue, monthValue, yearValue,
                onSuccess = { data ->
                    if (data.otherLeaders.isNotEmpty()) {
                        // Only results with other leaders are cached, so an empty standings
                        // response is requested again next time; a failed cache write is logged
                        // and does not stop the emit.
                        try {
                            val json = gson.toJson(data)
                            CacheDao.insert(periodKey, json, DateUtils.currentDateTimeMillis() + ttlMillis)
                        } catch (e: Exception) {
                            IAMLoggingHelper.logException(PastLeagueViewModel::class.java.simpleName, e)
                        }
                    }
                    markRequestDone()
                    emitReady(data)
                },
                onError = {
                    markRequestDone()
                    emitReady(LeaderboardData(null, emptyList(), emptyList()))
                },
            )
        }
    }

    /**
     * Builds the Ready state from the data and the reward list for the active league type; a
     * missing reward list counts as empty, which sets hasRewardsConfigured false on every row.
     * Navigation flags are recomputed and navLocked is cleared.
     */
    private fun emitReady(data: LeaderboardData) {
        val rewardType = when (leagueType) {
            LeagueType.WEEKLY  -> IAMRewardType.WEEKLY_LEAGUE_REWARD
            LeagueType.MONTHLY -> IAMRewardType.MONTHLY_LEAGUE_REWARD
        }
        val rewards = IAMHelperService.getLeagueRewardUserProducts(rewardType) ?: emptyList()
        val leaders = data.otherLeaders.map { row -> toUi(row, rewards, isOwnRow = false) }
        val ownRow = buildOwnPlayerUi(data.ownRow, rewards)
        _viewState.value = PastLeagueViewState.Ready(
            leagueType = leagueType,
            periodLabel = currentPeriodLabel(),
            rows = leaders,
            ownPlayer = ownRow,
            canGoPrevious = canNavigatePrevious(),
            canGoNext = canNavigateNext(),
            navLocked = false,
        )
    }

    private fun currentPeriodLabel(): PeriodLabel = when (leagueType) {
        LeagueType.WEEKLY  -> PeriodLabel.Weekly(selectedWeek.second, selectedWeek.first)
        LeagueType.MONTHLY -> {
            // Sets the zero-based selectedMonth.second onto the first day of the current month
            // only to get the localized month name.
            val cal = DateUtils.currentServerTimeClientTimeZone()
            // Day 1 is set before the month so that, with a lenient Calendar, a current day such
            // as the 31st cannot roll a shorter month into the next one and show the wrong name.
            cal.set(Calendar.DAY_OF_MONTH, 1)
            cal.set(Calendar.MONTH, selectedMonth.second)
            PeriodLabel.Monthly(
                cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) ?: "",
                selectedMonth.first,
            )
        }
    }

    /**
     * Builds the player's own row even when the leaderboard has none: name comes from stored
     * player info, uid from the SDK or empty, score defaults to 0 and rank to null, and no reward
     * is matched without a rank. The own: prefix keeps its lazyKey apart from list rows with the
     * same uid.
     */
    private fun buildOwnPlayerUi(
        ownRow: LeaderBoardRow?,
        rewards: List<Pair<LeagueRewardProduct, IAMProduct>>,
    ): LeaderRowUi {
        val pi = UserClient.getPlayerInfo(gameVariant)
        val ownName = pi?.playerName ?: ""
        val uid = SelriVioSDK.getInstance().userId() ?: ""
        // The first reward whose inclusive rank range holds the rank wins; the shown amount is
        // quantity plus extraQuantity, so 100 and 20 give 120.
        val reward = if (ownRow != null) rewards.firstOrNull { (r, _) ->
            ownRow.rn >= r.minRank() && ownRow.rn <= r.maxRank()
        } else null
        return LeaderRowUi(
            row = ownRow,
            playerInfo = pi,
            uid = uid,
            lazyKey = "own:$uid",
            playerName = ownName,
            countryCode = ownRow?.cc ?: pi?.cCode,
            isOwnRow = true,
            scoreAmount = ownRow?.sc ?: 0L,
            rank = ownRow?.rn,
            rewardQuantity = reward?.second?.let { it.quantity + it.extraQuantity },
            hasRewardsConfigured = rewards.isNotEmpty(),
            hasReward = reward != null,
        )
    }

    private fun toUi(
        row: LeaderBoardRow,
        rewards: List<Pair<LeagueRewardProduct, IAMProduct>>,
        isOwnRow: Boolean,
    ): LeaderRowUi {
        // Same inclusive first-match rule as the own row. The lazyKey pairs uid with rank, and
        // name and country come from the row itself with playerInfo left null.
        val reward = rewards.firstOrNull { (r, _) -> row.rn >= r.minRank() && row.rn <= r.maxRank() }
        return LeaderRowUi(
            row = row,
            playerInfo = null,
            uid = row.uid,
            lazyKey = "${row.uid}|${row.rn}",
            playerName = row.pn,
            countryCode = row.cc,
            isOwnRow = isOwnRow,
            scoreAmount = row.sc,
            rank = row.rn,
            rewardQuantity = reward?.second?.let { it.quantity + it.extraQuantity },
            hasRewardsConfigured = rewards.isNotEmpty(),
            hasReward = reward != null,
        )
    }
}

/** DateUtils pairs are (week or month, year); this view model keeps (year, week or month). */
private fun Pair<Int, Int>.swapped(): Pair<Int, Int> = second to first
