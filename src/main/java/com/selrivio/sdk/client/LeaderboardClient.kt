/*
 * Records game results on the device as pending up-sync entries, reads leaderboard rows with those
 * entries folded in, opens the leaderboard and league screens, and fetches leader lists through
 * Firebase callable functions. Pending entries in ScoreManagerDao connect the parts: submit
 * methods insert them, read methods overlay them, and syncLeaderboards sends them and deletes
 * those the server acknowledges. Preference values are shared state: per-leaderboard counters of
 * games played since a rank came back, a 30-second sync lock start time, the last successful sync
 * time, and a signed-out global ELO snapshot. Submit methods must run before reads or syncs that
 * should see them.
 */
package com.selrivio.sdk.client

import android.content.Context
import android.content.Intent
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.CacheKey
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.data.local.CacheDao
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.ui.screen.leaderboard.LeaderBoardScreen
import com.selrivio.inappmarket.ui.screen.league.LeagueScreen
import com.selrivio.inappmarket.ui.screen.pastleague.PastLeagueScreen
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.sdk.callback.LeaderboardCallback
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.dao.SDKDatabaseHelper
import com.selrivio.sdk.dao.ScoreManagerDao
import com.selrivio.sdk.entity.EloLeaderBoard
import com.selrivio.sdk.entity.EloLeaderboardUpSyncPendingEntry
import com.selrivio.sdk.entity.GlobalEloLeaderBoard
import com.selrivio.sdk.entity.LeaderboardData
import com.selrivio.sdk.entity.LeaderboardSyncRequest
import com.selrivio.sdk.entity.LeaderboardSyncResponse
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.LeaderboardUpSyncPendingEntry
import com.selrivio.sdk.entity.LeadersRequest
import com.selrivio.sdk.entity.LeadersResponse
import com.selrivio.sdk.entity.LifetimeLeaderboard
import com.selrivio.sdk.entity.MonthlyLeaderboard
import com.selrivio.sdk.entity.SDKGameResult
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.entity.WeeklyLeaderboard
import com.selrivio.sdk.firebase.fcm.FcmTopicSyncManager
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.ELOUtils
import com.selrivio.sdk.utils.GameServiceUtils
import com.selrivio.sdk.utils.PrefDao
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.Gson
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.launch

/**
 * Client for existing SDK leaderboard integration
 */
object LeaderboardClient : Client {

    //region -- public api methods
    fun submitScore(context: Context, scoreToAdd: Int, gameResult: SDKGameResult) {
        // Uses the client's default game variant, so results land on the same leaderboard ids as
        // the single-variant overloads of the read methods.
        submitScore(context, SelriVioSDK.instance.client.defaultGameVariant(), scoreToAdd, gameResult)
    }

    /**
     * Returns without doing anything for a signed-out player. Otherwise it queues one pending
     * entry covering lifetime, monthly and weekly boards, bumps their counters, and starts a sync.
     * The entry id is one more than lastSyncId of the lifetime board as read with pending entries
     * applied; a board with lastSyncId 41 gives 42, and a missing user gives 1.
     */
    fun submitScore(context: Context, gameVariant: Int, scoreToAdd: Int, gameResult: SDKGameResult) {

        if (!GameServiceUtils.isLoggedIn(context)) {
            return
        }

        // Any exception from the steps below is logged and swallowed, so the caller gets no sign
        // that the score was not queued.
        try {
            // One clock reading feeds the week, the month and the play time, so the three values
            // in the entry always describe the same moment.
            val calendar = DateUtils.currentServerTimeClientTimeZone()
            val monthData = DateUtils.getDateMonth(calendar)
            val weekData = DateUtils.getDateWeek(calendar)

            // The entry is inserted before syncLeaderboards runs, so the sync's pending list can
            // already include it.
            ScoreManagerDao.insertLeaderboardUpSyncEntry(
                null,
                LeaderboardUpSyncPendingEntry(
                    id = (lifetimeLeaderboard(true, gameVariant)?.lastSyncId ?: 0L) + 1L,
                    gameVariant = gameVariant,
                    score = scoreToAdd.toLong(),
                    gameResult = gameResult.id(),
                    weekNum = weekData.first,
                    weekYear = weekData.second,
                    month = monthData.first,
                    monthYear = monthData.second,
                    gamePlayTime = calendar.timeInMillis
                )
            )

            // Each of the three leaderboard ids gets its own counter. syncLeaderboards resets a
            // counter once the server returns a rank above zero for that board.
            increaseGameCountWithoutRankUpdate(SelriVioSDK.instance.client.lifetimeLeaderboardId(gameVariant))
            increaseGameCountWithoutRankUpdate(SelriVioSDK.instance.client.monthlyLeaderboardId(gameVariant))
            increaseGameCountWithoutRankUpdate(SelriVioSDK.instance.client.weeklyLeaderboardId(gameVariant))
            // Passing no callback means the caller is not told the outcome. The sync may also
            // return early because of the login guard, the 30-second lock or a pending sign-in,
            // and in that case the entry just stays pending.
            syncLeaderboards(null)
            FcmTopicSyncManager.sync()
            // Clears cached leader lists for this variant so the next requestLeadersList does not
            // serve results from before this game.
            invalidateLeadersCacheForVariant(gameVariant)
        } catch (e: Exception) {
            SDKLoggingHelper.logException(LeaderboardClient::class.java.simpleName, e)
        }
    }

    /**
     * Delegates with the default game variant and returns the ELO change that was queued, or 0
     * when nothing was queued.
     */
    fun submitElo(context: Context, gameResult: SDKGameResult, opponentElo: Long): Long {
        return submitElo(
            context,
            SelriVioSDK.instance.client.defaultGameVariant(),
            gameResult,
            opponentElo
        )
    }

    /**
     * Returns 0 unless the player is signed in and ELO is enabled. The returned change is the new
     * rating from ELOUtils minus the current score: a score of 1200 with a computed 1216 gives 16,
     * and a computed value below the score gives a negative change. Only the change is stored, as
     * a pending entry.
     */
    fun submitElo(
        context: Context,
        gameVariant: Int,
        gameResult: SDKGameResult,
        opponentElo: Long
    ): Long {
        if (GameServiceUtils.isLoggedIn(context) && SelriVioSDK.instance.client.isEloEnabled()) {
            // Reading with pending entries applied makes the new rating build on results that are
            // not synced yet, instead of on the last server value.
            val eloLeaderboard = eloLeaderBoard(true, gameVariant)!!
            val pointsToAdd = ELOUtils.calculateUpdatedELO(
                eloLeaderboard.score,
                eloLeaderboard.hScore,
                eloLeaderboard.mCount,
                gameResult,
                opponentElo
            ) - eloLeaderboard.score
            val calendar = DateUtils.currentServerTimeClientTimeZone()
            // ELO pending entries are keyed by leaderboard id rather than game variant, which is
            // how eloLeaderBoardLocal and syncLeaderboards later look them up and delete them.
            ScoreManagerDao.insertEloLeaderboardUpSyncEntry(
                null,
                EloLeaderboardUpSyncPendingEntry(
                    id = (eloLeaderBoard(true, gameVariant)?.lastSyncId ?: 0L) + 1L,
                    leaderboardId = SelriVioSDK.instance.client.eloLeaderboardId(gameVariant),
                    score = pointsToAdd,
                    gameResult = gameResult.id(),
                    gamePlayTime = calendar.timeInMillis
                )
            )
            // Only the leaders cache is invalidated here. Unlike submitScore, no sync is started,
            // so the entry waits for the next syncLeaderboards call.
            invalidateLeadersCacheForVariant(gameVariant)
            return pointsToAdd
        }
        return 0L
    }

    /**
     * Delegates with the default game variant.
     */
    fun submitGlobalElo(context: Context, gameResult: SDKGameResult, opponentElo: Long): Long {
        return submitGlobalElo(
            context,
            SelriVioSDK.instance.client.defaultGameVariant(),
            gameResult,
            opponentElo
        )
    }

    /**
     * Unlike submitElo, this also works for signed-out players. The change is computed first. It
     * is then either applied to a locally stored board or queued as a pending entry, depending on
     * login state. Returns 0 only when ELO is disabled.
     */
    fun submitGlobalElo(context: Context, gameVariant: Int, gameResult: SDKGameResult, opponentElo: Long): Long {

        if (!SelriVioSDK.instance.client.isEloEnabled()) {
            return 0L
        }

        // When there is no user, globalEloLeaderBoard hands back the preference-backed board from
        // globalEloLeaderBoardWithoutSignIn, so a board exists here for signed-out players too.
        val globalEloLeaderboard = globalEloLeaderBoard(true, gameVariant)!!
        val pointsToAdd = ELOUtils.calculateUpdatedELO(
            globalEloLeaderboard.score,
            globalEloLeaderboard.hScore,
            globalEloLeaderboard.mCount,
            gameResult,
            opponentElo
        ) - globalEloLeaderboard.score
        // For signed-out play the change is applied straight to the board. The whole board is
        // stored as JSON under a key built from its leaderboard id, which is the key
        // globalEloLeaderBoardWithoutSignIn reads back, so the next match builds on this result.
        if (!GameServiceUtils.isLoggedIn(context)) {
            globalEloLeaderboard.consume(pointsToAdd)
            PrefDao.saveStringVal(SelriVioSDK.instance.appContext, "p_gelo_without_signin_${globalEloLeaderboard.lId}", Gson().toJson(globalEloLeaderboard))
            return pointsToAdd
        }
        // Signed-in path: same pending-entry scheme as submitElo, but against the global ELO
        // leaderboard id.
        val calendar = DateUtils.currentServerTimeClientTimeZone()
        ScoreManagerDao.insertEloLeaderboardUpSyncEntry(
            null,
            EloLeaderboardUpSyncPendingEntry(
                id = (globalEloLeaderBoard(true, gameVariant)?.lastSyncId ?: 0L) + 1L,
                leaderboardId = SelriVioSDK.instance.client.globalEloLeaderboardId(gameVariant),
                score = pointsToAdd,
                gameResult = gameResult.id(),
                gamePlayTime = calendar.timeInMillis
            )
        )
        invalidateLeadersCacheForVariant(gameVariant)
        return pointsToAdd
    }

    /**
     * Delegates with the default game variant.
     */
    fun getLeaderBoardIntent(context: Context, leaderboardType: LeaderboardType): Intent {
        return getLeaderBoardIntent(
            context,
            SelriVioSDK.instance.client.defaultGameVariant(),
            leaderboardType
        )
    }

    /**
     * Opens the lifetime leaderboard when no type is given.
     */
    fun getLeaderBoardIntent(context: Context, gameVariant: Int): Intent {
        return getLeaderBoardIntent(context, gameVariant, LeaderboardType.LIFETIME_LEADERBOARD)
    }

    /**
     * The screen is chosen by the route string put in the "start_route" extra. The same extra key
     * is used by the league and past league intents, all of which target SdkNavHostActivity.
     */
    fun getLeaderBoardIntent(
        context: Context,
        gameVariant: Int,
        leaderboardType: LeaderboardType
    ): Intent {
        val leaderboardRoute = LeaderBoardScreen(gameVariant, leaderboardType.id())
        val intent = Intent(context, SdkNavHostActivity::class.java)
        intent.putExtra("start_route", leaderboardRoute.route)
        return intent
    }

    /**
     * Delegates with the default game variant.
     */
    fun getLeagueIntent(context: Context, leagueType: LeagueType): Intent {
        return getLeagueIntent(
            context,
            SelriVioSDK.instance.client.defaultGameVariant(),
            leagueType
        )
    }

    /**
     * Same pattern as getLeaderBoardIntent, with a LeagueScreen route built from the variant and
     * the league type id.
     */
    fun getLeagueIntent(
        context: Context,
        gameVariant: Int,
        leagueType: LeagueType
    ): Intent {
        return Intent(context, SdkNavHostActivity::class.java).apply {
            putExtra("start_route", LeagueScreen(gameVariant, leagueType.id()).route)
        }
    }

    /**
     * Delegates with the default game variant.
     */
    fun getPastLeagueIntent(context: Context, leagueType: LeagueType): Intent {
        return getPastLeagueIntent(context, SelriVioSDK.instance.client.defaultGameVariant(), leagueType)
    }

    /**
     * Builds a PastLeagueScreen route in the same "start_route" extra.
     */
    fun getPastLeagueIntent(
        context: Context,
        gameVariant: Int,
        leagueType: LeagueType
    ): Intent {
        return Intent(context, SdkNavHostActivity::class.java).apply {
            putExtra("start_route", PastLeagueScreen(gameVariant, leagueType.id()).route)
        }
    }

    /**
     * Compares server time, expressed in the client time zone, with the configured league start.
     * The comparison is strict, so at the exact start instant this still returns false.
     */
    fun canShowLeague(): Boolean {
        val now = DateUtils.currentServerTimeClientTimeZone()
        val startDate =
            DateUtils.timeFromMillisClientTimeZone(SelriVioSDK.instance.client.leagueStartDateMillis())

        return now.after(startDate)
    }

    fun canShowTimer(remainingTimeMs: Long): Boolean {
        // Show timer only when at most 7 days remain
        // 7 days = 7 * 24 * 60 * 60 * 1000 milliseconds
        val SEVEN_DAYS_MILLIS = 7L * 24 * 60 * 60 * 1000

        // The bound is inclusive: exactly 604,800,000 ms returns true. Zero and negative values
        // also return true, and the remaining-time getters never go below zero.
        return remainingTimeMs <= SEVEN_DAYS_MILLIS
    }

    /**
     * Absolute end of the current week in epoch milliseconds, as computed by DateUtils.
     */
    fun weeklyLeagueEndTime(): Long {
        return DateUtils.endOfWeek().timeInMillis
    }

    /**
     * Absolute end of the current month in epoch milliseconds, as computed by DateUtils.
     */
    fun monthlyLeagueEndTime(): Long {
        return DateUtils.endOfMonth().timeInMillis
    }

    /** the getter forms callers use for the two remaining-time properties */
    @JvmName("remainingTimeUntilWeeklyLeagueEndOf")
    fun getRemainingTimeUntilWeeklyLeagueEnd(): Long = remainingTimeUntilWeeklyLeagueEnd
    @JvmName("remainingTimeUntilMonthlyLeagueEndOf")
    fun getRemainingTimeUntilMonthlyLeagueEnd(): Long = remainingTimeUntilMonthlyLeagueEnd

    /**
     * The value is recomputed on every read and clamped at zero. An end 90,000 ms away gives
     * 90,000, and an end already passed gives 0 instead of a negative number.
     */
    val remainingTimeUntilWeeklyLeagueEnd: Long
        get() {
            val now = DateUtils.currentServerTimeClientTimeZone()
            val remainingTime = weeklyLeagueEndTime() - now.timeInMillis

            return if (remainingTime > 0) {
                remainingTime
            } else 0
        }

    /**
     * Same clamping as the weekly property, measured against the end of the month.
     */
    val remainingTimeUntilMonthlyLeagueEnd: Long
        get() {
            val now = DateUtils.currentServerTimeClientTimeZone()
            val remainingTime = monthlyLeagueEndTime() - now.timeInMillis

            return if (remainingTime > 0) {
                remainingTime
            } else 0
        }

    /**
     * Returns null when no user is set. The choice of the "best" row is made inside
     * ScoreManagerDao.
     */
    fun bestWeeklyLeaderboard(gameVariant: Int): WeeklyLeaderboard? {
        val user = SelriVioSDK.instance.user ?: return null
        return ScoreManagerDao.bestWeeklyLeaderboard(
            user.uid,
            SelriVioSDK.instance.client.weeklyLeaderboardId(gameVariant)
        )
    }

    /**
     * Returns null when no user is set. The query is the monthly counterpart of
     * bestWeeklyLeaderboard.
     */
    fun bestMonthlyLeaderboard(gameVariant: Int): MonthlyLeaderboard? {
        val user = SelriVioSDK.instance.user ?: return null
        return ScoreManagerDao.bestMonthlyLeaderboard(
            user.uid,
            SelriVioSDK.instance.client.monthlyLeaderboardId(gameVariant)
        )
    }

    /**
     * Delegates with the default game variant.
     */
    fun lifetimeLeaderboard(allowPending: Boolean): LifetimeLeaderboard? {
        return lifetimeLeaderboard(
            allowPending,
            SelriVioSDK.instance.client.defaultGameVariant()
        )
    }

    /**
     * Returns null only when no user is set. If there is no stored row, an all-zero board is used.
     * With allowPending, every pending entry of the variant is applied, with no week or month
     * filter because lifetime totals span all periods. The adjusted board is returned but not
     * written back.
     */
    fun lifetimeLeaderboard(allowPending: Boolean, gameVariant: Int): LifetimeLeaderboard? {
        val user = SelriVioSDK.instance.user ?: return null
        val leaderboardId = SelriVioSDK.instance.client.lifetimeLeaderboardId(gameVariant)
        val lifetimeLeaderboard =
            ScoreManagerDao.getLifetimeLeaderboard(user.uid, leaderboardId)
                ?: buildEmptyLieTimeLeaderboard(leaderboardId, user)

        if (allowPending) {
            val pendingEntries =
                ScoreManagerDao.getLeaderboardUpSyncPendingEntries(gameVariant)

            if (pendingEntries.isNotEmpty()) {
                pendingEntries.forEach { pendingEntry ->
                    lifetimeLeaderboard.consume(pendingEntry)
                }
            }
        }
        return lifetimeLeaderboard
    }

    fun monthlyLeaderboard(allowPending: Boolean, month: Int, year: Int): MonthlyLeaderboard? {
        return monthlyLeaderboard(
            allowPending,
            month,
            year,
            SelriVioSDK.instance.client.defaultGameVariant()
        )
    }

    /**
     * Like lifetimeLeaderboard, but only pending entries whose month and monthYear both equal the
     * requested ones are applied. An entry queued in the previous month leaves the current month's
     * board unchanged.
     */
    fun monthlyLeaderboard(
        allowPending: Boolean,
        month: Int,
        year: Int,
        gameVariant: Int
    ): MonthlyLeaderboard? {
        val user = SelriVioSDK.instance.user ?: return null
        val leaderboardId = SelriVioSDK.instance.client.monthlyLeaderboardId(gameVariant)
        val monthlyLeaderboard =
            ScoreManagerDao.getMonthlyLeaderboard(
                user.uid,
                leaderboardId,
                month,
                year
            ) ?: buildEmptyMonthlyLeaderboard(leaderboardId, user, month, year)

        if (allowPending) {
            val pendingEntries =
                ScoreManagerDao.getLeaderboardUpSyncPendingEntries(gameVariant)

            if (pendingEntries.isNotEmpty()) {
                pendingEntries.forEach { pendingEntry ->
                    if (pendingEntry.month == month && pendingEntry.monthYear == year) {
                        monthlyLeaderboard.consume(pendingEntry)
                    }
                }
            }
        }
        return monthlyLeaderboard
    }

    fun weeklyLeaderboard(allowPending: Boolean, weekNum: Int, year: Int): WeeklyLeaderboard? {
        return weeklyLeaderboard(
            allowPending,
            weekNum,
            year,
            SelriVioSDK.instance.client.defaultGameVariant()
        )
    }

    /**
     * Weekly counterpart of monthlyLeaderboard. A pending entry counts only when both weekNum and
     * weekYear match the requested week.
     */
    fun weeklyLeaderboard(
        allowPending: Boolean,
        weekNum: Int,
        year: Int,
        gameVariant: Int
    ): WeeklyLeaderboard? {
        val user = SelriVioSDK.instance.user ?: return null
        val leaderboardId = SelriVioSDK.instance.client.weeklyLeaderboardId(gameVariant)
        val weeklyLeaderboard =
            ScoreManagerDao.getWeeklyLeaderboard(user.uid, leaderboardId, weekNum, year)
                ?: buildEmptyWeeklyLeaderboard(leaderboardId, user, weekNum, year)

        if (allowPending) {
            val pendingEntries =
                ScoreManagerDao.getLeaderboardUpSyncPendingEntries(gameVariant)

            if (pendingEntries.isNotEmpty()) {
                pendingEntries.forEach { pendingEntry ->
                    if (pendingEntry.weekNum == weekNum && pendingEntry.weekYear == year) {
                        weeklyLeaderboard.consume(pendingEntry)
                    }
                }
            }
        }
        return weeklyLeaderboard
    }

    /**
     * Reads a merged weekly row for the user without naming a game variant. The fallback row has
     * an empty leaderboard id and zero counts. With allowPending, pending entries from all
     * variants for the matching week are applied.
     */
    fun mergedWeeklyLeaderboard(
        allowPending: Boolean,
        weekNum: Int,
        year: Int
    ): WeeklyLeaderboard? {
        val user = SelriVioSDK.instance.user ?: return null
        val weeklyLeaderboard =
            ScoreManagerDao.getMergedWeeklyLeaderboard(user.uid, weekNum, year)
                ?: WeeklyLeaderboard(
                    "",
                    user.uid,
                    user.playerName,
                    user.playerImg,
                    user.avatarId,
                    0, 0, 0, 0, 0,
                    weekNum, year, 0, 0
                )

        if (allowPending) {
            // The no-argument call fetches pending entries of every game variant, unlike the
            // per-variant overloads used by weeklyLeaderboard.
            val pendingEntries = ScoreManagerDao.getLeaderboardUpSyncPendingEntries()

            if (pendingEntries.isNotEmpty()) {
                pendingEntries.forEach { pendingEntry ->
                    if (pendingEntry.weekNum == weekNum && pendingEntry.weekYear == year) {
                        weeklyLeaderboard.consume(pendingEntry)
                    }
                }
            }
        }
        return weeklyLeaderboard
    }

    /**
     * Monthly counterpart of mergedWeeklyLeaderboard. The fallback row has an empty id and zeros,
     * and pending entries of every variant whose month and monthYear match are applied.
     */
    fun mergedMonthlyLeaderboard(
        allowPending: Boolean,
        month: Int,
        year: Int
    ): MonthlyLeaderboard? {
        val user = SelriVioSDK.instance.user ?: return null
        val monthlyLeaderboard =
            ScoreManagerDao.getMergedMonthlyLeaderboard(user.uid, month, year)
                ?: MonthlyLeaderboard(
                    "",
                    user.uid,
                    user.playerName,
                    user.playerImg,
                    user.avatarId,
                    0, 0, 0, 0, 0,
                    month, year, 0, 0
                )

        if (allowPending) {
            val pendingEntries = ScoreManagerDao.getLeaderboardUpSyncPendingEntries()

            if (pendingEntries.isNotEmpty()) {
                pendingEntries.forEach { pendingEntry ->
                    if (pendingEntry.month == month && pendingEntry.monthYear == year) {
                        monthlyLeaderboard.consume(pendingEntry)
                    }
                }
            }
        }
        return monthlyLeaderboard
    }

    /**
     * Lifetime counterpart of the merged readers. Every pending entry across all variants is
     * applied, with no period filter.
     */
    fun mergedLifetimeLeaderboard(
        allowPending: Boolean
    ): LifetimeLeaderboard? {
        val user = SelriVioSDK.instance.user ?: return null
        val lifetimeLeaderboard =
            ScoreManagerDao.getMergedLifetimeLeaderboard(user.uid)
                ?: LifetimeLeaderboard(
                    "",
                    user.uid,
                    user.playerName,
                    user.playerImg,
                    user.avatarId,
                    0, 0, 0, 0, 0, 0, 0
                )

        if (allowPending) {
            val pendingEntries = ScoreManagerDao.getLeaderboardUpSyncPendingEntries()

            if (pendingEntries.isNotEmpty()) {
                pendingEntries.forEach { pendingEntry ->
                    lifetimeLeaderboard.consume(pendingEntry)
                }
            }
        }
        return lifetimeLeaderboard
    }

    /**
     * Formats remaining time in milliseconds as days, hours, minutes and seconds
     * @param remainingTimeMs Remaining time in milliseconds
     * @return Formatted string like "9 Days:05H", "2 Days:14H:30M:45" or "14H:30M:45" if less than a day
     */
    fun formatRemainingTime(remainingTimeMs: Long): String {
        // Zero and negative inputs share one fixed string. Negative values never reach the
        // division below.
        if (remainingTimeMs <= 0) return "00H:00M:00"

        // Integer division truncates each unit. For example, 90,061,500 ms gives 90,061 s, which
        // is 1 day, 1 h, 1 m and 1 s.
        val totalSeconds = remainingTimeMs / 1000
        val days = totalSeconds / 86400
        val hours = (totalSeconds % 86400) / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        return when {
            // Above seven days only days and hours are shown, always with the plural "s". For
            // example, 8 days and 3 hours prints "8 Days:03H". Exactly 7 days falls through to the
            // next branch.
            days > 7 -> {
                String.format(
                    Locale.US,
                    "%d Day%s:%02dH",
                    days,
                    "s",
                    hours
                )
            }
            // One to seven days print every unit. "Day" takes an "s" only above one, so 90,061,500
            // ms prints "1 Day:01H:01M:01".
            days > 0 -> {
                String.format(
                    Locale.US,
                    "%d Day%s:%02dH:%02dM:%02d",
                    days,
                    if (days > 1) "s" else "",
                    hours,
                    minutes,
                    seconds
                )
            }

            else -> {
                // Under one day hours range from 0 to 23. For example, 52,245,000 ms prints
                // "14H:30M:45".
                String.format(
                    Locale.US,
                    "%02dH:%02dM:%02d",
                    hours,
                    minutes,
                    seconds
                )
            }
        }
    }
    //endregion

    //region -- network methods
    internal fun requestLeadersList(
        leaderboardType: LeaderboardType,
        leaderboardId: String,
        onSuccess: (LeaderboardData) -> Unit,
        onError: (String) -> Unit
    ) {
        // The key combines the leaderboard type id and the leaderboard id. The same key is handed
        // to the network path, so both paths refer to one cache slot.
        val cacheKey = CacheKey.LEADERS.key(leaderboardType.id(), leaderboardId)

        // Check cache first
        val cachedResponse = try {
            CacheDao.get(cacheKey)
        } catch (e: Exception) {
            SDKLoggingHelper.logException(LeaderboardClient::class.java.simpleName, e)
            null
        }

        if (cachedResponse != null) {
            // A cache hit is handled on externalScope, and this method returns at once. onSuccess
            // or onError therefore runs later, and not on the caller's stack.
            SelriVioSDK.instance.externalScope.launch {
                handleCachedLeaders(
                    cachedJson = cachedResponse,
                    cacheKey = cacheKey,
                    leaderboardType = leaderboardType,
                    leaderboardId = leaderboardId,
                    onSuccess = onSuccess,
                    onError = onError
                )
            }
            return
        }

        fetchLeadersFromNetwork(
            leaderboardType = leaderboardType,
            leaderboardId = leaderboardId,
            cacheKey = cacheKey,
            onSuccess = onSuccess,
            onError = onError
        )
    }

    /**
     * Picks the callable function from the leaderboard type. For ELO it calls the global or the
     * per-game function depending on showGlobalElo. Lifetime and any other type use "getLeaders".
     * The request is sent as a JSON string, and the result is handled on externalScope. An
     * exception while setting up the call reaches onError synchronously, prefixed "Unexpected
     * error: ".
     */
    internal fun fetchLeadersFromNetwork(
        leaderboardType: LeaderboardType,
        leaderboardId: String,
        cacheKey: String,
        onSuccess: (LeaderboardData) -> Unit,
        onError: (String) -> Unit
    ) {
        val request = LeadersRequest(leaderboardId)

        val func = when (leaderboardType) {
            LeaderboardType.MONTHLY_LEADERBOARD -> "getMonthlyLeaders"
            LeaderboardType.WEEKLY_LEADERBOARD -> "getWeeklyLeaders"
            LeaderboardType.ELO_LEADERBOARD ->
                if (SelriVioSDK.instance.client.showGlobalElo()) "getGlobalEloLeaders" else "getEloLeaders"
            else -> "getLeaders"
        }

        try {
            FirebaseFunctions.getInstance()
                .getHttpsCallable(func)
                .call(Gson().toJson(request))
                .addOnCompleteListener { task ->
                    SelriVioSDK.instance.externalScope.launch {
                        fetchLeadersFromNetworkResult(
                            task = task,
                            cacheKey = cacheKey,
                            leaderboardType = leaderboardType,
                            leaderboardId = leaderboardId,
                            onSuccess = onSuccess,
                            onError = onError
                        )
                    }
                }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(LeaderboardClient::class.java.simpleName, e)
            onError.invoke("Unexpected error: " + e.message)
        }
    }

    // Splits the leaders into the current user's row, the top three and the rest
    internal fun buildLeaderboardData(response: LeadersResponse): LeaderboardData {
        val players = response.players ?: emptyList()
        if (players.isEmpty()) {
            return LeaderboardData(null, emptyList(), emptyList())
        }
        val user = SelriVioSDK.instance.user
        // The current user's row is the first with a matching uid, or null when the user is not in
        // the list.
        val currentUserRow = players.firstOrNull { it.uid == user?.uid }
        // Rows with rn of 3 or less are candidates for the top group, and only the first three of
        // them are kept there. Ties overflow into the rest, ahead of the other rows: ranks 1, 2,
        // 2, 3, 5 give a top group of 1, 2, 2 and a rest of 3, 5.
        val (topPlayers, otherPlayers) = players.partition { it.rn <= 3L }
        return LeaderboardData(currentUserRow, topPlayers.take(3), topPlayers.drop(3) + otherPlayers)
    }

    /**
     * Only monthly and weekly types are accepted, and any other type reaches onError immediately.
     * Week, month and year go into the request as given, and their defaults (0, -1, -1) are sent
     * when the caller omits them. Unlike requestLeadersList, no cache is read here.
     */
    internal fun requestPastLeadersList(
        leaderboardType: LeaderboardType,
        leaderboardId: String,
        week: Int = 0,
        month: Int = -1,
        year: Int = -1,
        onSuccess: (LeaderboardData) -> Unit,
        onError: (String) -> Unit
    ) {
        if (leaderboardType != LeaderboardType.MONTHLY_LEADERBOARD &&
            leaderboardType != LeaderboardType.WEEKLY_LEADERBOARD
        ) {
            onError.invoke("Past league data is only available for Monthly and Weekly leaderboards")
            return
        }
        val request = LeadersRequest(leaderboardId, month, week, year)

        val func = when (leaderboardType) {
            LeaderboardType.MONTHLY_LEADERBOARD -> "getMonthlyLeaders"
            LeaderboardType.WEEKLY_LEADERBOARD -> "getWeeklyLeaders"
            else -> {
                onError.invoke("Unsupported leaderboard type for past leagues")
                return
            }
        }

        // The size passed to the result handler depends on type: 500 for monthly and 100 for
        // weekly.
        val limit = if (leaderboardType == LeaderboardType.MONTHLY_LEADERBOARD) 500 else 100

        try {
            FirebaseFunctions.getInstance()
                .getHttpsCallable(func)
                .call(Gson().toJson(request))
                .addOnCompleteListener { task ->
                    SelriVioSDK.instance.externalScope.launch {
                        requestPastLeadersListResult(
                            task = task,
                            leadersSize = limit,
                            onSuccess = onSuccess,
                            onError = onError
                        )
                    }
                }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(LeaderboardClient::class.java.simpleName, e)
            // Setup failures here are reported through reportUnexpectedError on mainThreadScope,
            // unlike fetchLeadersFromNetwork, which calls onError directly on the calling thread.
            SelriVioSDK.instance.mainThreadScope.launch {
                reportUnexpectedError(onError = onError, e = e)
            }
        }
    }
    //endregion

    //region -- internal utils methods

    private fun increaseGameCountWithoutRankUpdate(leaderboardId: String) {
        // The counter key is built from the leaderboard id alone. getGameCountWithoutRankUpdateMap
        // and the reset use the same key format, so all three must stay in step.
        val key = "gc_wo_rank_update_$leaderboardId"
        PrefDao.saveLongVal(
            SelriVioSDK.instance.appContext,
            key,
            PrefDao.getLongValue(SelriVioSDK.instance.appContext, key) + 1L
        )
    }

    /**
     * Called from syncLeaderboards only after the server returns a rank above zero for this
     * leaderboard.
     */
    private fun resetGameCountWithoutRankUpdate(leaderboardId: String) {
        val key = "gc_wo_rank_update_$leaderboardId"
        PrefDao.saveLongVal(SelriVioSDK.instance.appContext, key, 0)
    }

    /**
     * Builds a map from leaderboard type id to a map of leaderboard id and counter value. Without
     * a user uid it returns an empty map. Otherwise all four type keys are present in insertion
     * order, and the ELO map stays empty because no ELO ids are read. If reading fails, whatever
     * was filled in so far is returned.
     */
    private fun getGameCountWithoutRankUpdateMap(): Map<Int, Map<String, Long>> {
        val map = LinkedHashMap<Int, MutableMap<String, Long>>()
        if (SelriVioSDK.instance.user?.uid == null) {
            return map
        }
        map[LeaderboardType.LIFETIME_LEADERBOARD.id()] = mutableMapOf()
        map[LeaderboardType.WEEKLY_LEADERBOARD.id()] = mutableMapOf()
        map[LeaderboardType.MONTHLY_LEADERBOARD.id()] = mutableMapOf()
        map[LeaderboardType.ELO_LEADERBOARD.id()] = mutableMapOf()

        try {
            SelriVioSDK.instance.client.weeklyLeaderboardIds().forEach { leaderboardId ->
                map[LeaderboardType.WEEKLY_LEADERBOARD.id()]?.put(
                    leaderboardId,
                    PrefDao.getLongValue(
                        SelriVioSDK.instance.appContext,
                        "gc_wo_rank_update_$leaderboardId"
                    )
                )
            }
            SelriVioSDK.instance.client.monthlyLeaderboardIds().forEach { leaderboardId ->
                map[LeaderboardType.MONTHLY_LEADERBOARD.id()]?.put(
                    leaderboardId,
                    PrefDao.getLongValue(
                        SelriVioSDK.instance.appContext,
                        "gc_wo_rank_update_$leaderboardId"
                    )
                )
            }
            SelriVioSDK.instance.client.lifeTimeLeaderboardIds().forEach { leaderboardId ->
                map[LeaderboardType.LIFETIME_LEADERBOARD.id()]?.put(
                    leaderboardId,
                    PrefDao.getLongValue(
                        SelriVioSDK.instance.appContext,
                        "gc_wo_rank_update_$leaderboardId"
                    )
                )
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(ScoreManagerDao::class.java.simpleName, e)
        }

        return map
    }

    /**
     * Delegates with the default game variant.
     */
    fun eloLeaderBoard(allowPending: Boolean): EloLeaderBoard? {
        return eloLeaderBoard(allowPending, SelriVioSDK.instance.client.defaultGameVariant())
    }

    /**
     * Returns null whenever ELO is disabled in the client. Otherwise it also returns null when no
     * user is set, through eloLeaderBoardLocal.
     */
    fun eloLeaderBoard(allowPending: Boolean, gameVariant: Int): EloLeaderBoard? {
        return if (SelriVioSDK.instance.client.isEloEnabled()) {
            eloLeaderBoardLocal(allowPending, gameVariant)
        } else null
    }

    /**
     * Delegates with the default game variant.
     */
    fun globalEloLeaderBoard(allowPending: Boolean): GlobalEloLeaderBoard? {
        return globalEloLeaderBoard(allowPending, SelriVioSDK.instance.client.defaultGameVariant())
    }

    /**
     * Returns null whenever ELO is disabled. Otherwise it never needs a user, because the local
     * reader falls back to the signed-out board.
     */
    fun globalEloLeaderBoard(allowPending: Boolean, gameVariant: Int): GlobalEloLeaderBoard? {
        return if (SelriVioSDK.instance.client.isEloEnabled()) {
            globalEloLeaderBoardLocal(allowPending, gameVariant)
        } else null
    }

    /**
     * Reads the stored ELO row, or a board at the initial ELO when none is stored. With
     * allowPending, all pending ELO entries for this leaderboard id are applied on top.
     */
    private fun eloLeaderBoardLocal(allowPending: Boolean, gameVariant: Int): EloLeaderBoard? {
        val user = SelriVioSDK.instance.user ?: return null
        val leaderboardId = SelriVioSDK.instance.client.eloLeaderboardId(gameVariant)
        val eloLeaderboard =
            ScoreManagerDao.getEloLeaderBoard(user.uid, leaderboardId)
                ?: buildEmptyEloLeaderboard(leaderboardId, user)

        if (allowPending) {
            val pendingEntries =
                ScoreManagerDao.getEloLeaderboardUpSyncPendingEntries(leaderboardId)

            if (pendingEntries.isNotEmpty()) {
                pendingEntries.forEach { pendingEntry ->
                    eloLeaderboard.consume(pendingEntry)
                }
            }
        }
        return eloLeaderboard
    }

    /**
     * Without a user it returns the preference-backed board, and allowPending is then ignored.
     * Signed-in players get the stored row, or an initial-ELO board, with pending entries for the
     * global ELO leaderboard id applied.
     */
    private fun globalEloLeaderBoardLocal(allowPending: Boolean, gameVariant: Int): GlobalEloLeaderBoard? {
        val user = SelriVioSDK.instance.user
        if (user == null) {
            return globalEloLeaderBoardWithoutSignIn(gameVariant)
        }
        val leaderboardId = SelriVioSDK.instance.client.globalEloLeaderboardId(gameVariant)
        val globalEloLeaderboard =
            ScoreManagerDao.getGlobalEloLeaderBoard(user.uid, leaderboardId)
                ?: buildEmptyGlobalEloLeaderboard(leaderboardId, user)

        if (allowPending) {
            val pendingEntries =
                ScoreManagerDao.getEloLeaderboardUpSyncPendingEntries(leaderboardId)

            if (pendingEntries.isNotEmpty()) {
                pendingEntries.forEach { pendingEntry ->
                    globalEloLeaderboard.consume(pendingEntry)
                }
            }
        }
        return globalEloLeaderboard
    }

    /**
     * Reads the JSON written by submitGlobalElo for this leaderboard id. When none is stored, it
     * builds a fresh board with no user fields, score and highest score set to the initial ELO,
     * and every count set to zero.
     */
    private fun globalEloLeaderBoardWithoutSignIn(gameVariant: Int = SelriVioSDK.instance.client.defaultGameVariant()): GlobalEloLeaderBoard? {
        val leaderboardId = SelriVioSDK.instance.client.globalEloLeaderboardId(gameVariant)
        val globalEloLeaderboardData =
                PrefDao.getStringVal(SelriVioSDK.instance.appContext, "p_gelo_without_signin_${leaderboardId}")
        return if (globalEloLeaderboardData.isNullOrEmpty()) {
            GlobalEloLeaderBoard(
                leaderboardId,
                null,
                null,
                null,
                null,
                SelriVioSDK.instance.client.initialElo(),
                0,
                SelriVioSDK.instance.client.initialElo(),
                0,
                0,
                0
            )
        } else {
            Gson().fromJson(
                globalEloLeaderboardData,
                GlobalEloLeaderBoard::class.java
            )
        }
    }

    /**
     * ELO boards start with both score and hScore at the client's initial ELO, so the first
     * calculation uses the initial rating rather than zero.
     */
    private fun buildEmptyGlobalEloLeaderboard(leaderboardId: String, user: User): GlobalEloLeaderBoard {
        return GlobalEloLeaderBoard(
            lId = leaderboardId,
            uId = user.uid,
            pName = user.playerName,
            img = user.playerImg,
            avatarId = user.avatarId,
            score = SelriVioSDK.instance.client.initialElo(),
            rank = 0,
            hScore = SelriVioSDK.instance.client.initialElo(),
            mCount = 0,
            lastSyncId = 0,
            lastModificationTime = 0,
        )
    }

    private fun buildEmptyEloLeaderboard(leaderboardId: String, user: User): EloLeaderBoard {
        return EloLeaderBoard(
            lId = leaderboardId,
            uId = user.uid,
            pName = user.playerName,
            img = user.playerImg,
            avatarId = user.avatarId,
            rank = 0,
            score = SelriVioSDK.instance.client.initialElo(),
            hScore = SelriVioSDK.instance.client.initialElo(),
            mCount = 0,
            lastSyncId = 0,
            lastModificationTime = 0,
        )
    }

    /**
     * Score boards start with every total at zero. The month, week and year passed to the other
     * builders keep the empty rows tied to the requested period.
     */
    private fun buildEmptyLieTimeLeaderboard(leaderboardId: String, user: User): LifetimeLeaderboard {
        return LifetimeLeaderboard(
            lId = leaderboardId,
            uId = user.uid,
            pName = user.playerName,
            img = user.playerImg,
            avatarId = user.avatarId,
            score = 0,
            wCnt = 0,
            lCnt = 0,
            dCnt = 0,
            rank = 0,
            lastSyncId = 0,
            lastModificationTime = 0,
        )
    }

    private fun buildEmptyMonthlyLeaderboard(leaderboardId: String, user: User, month: Int, year: Int): MonthlyLeaderboard {
        return MonthlyLeaderboard(
            lId = leaderboardId,
            uId = user.uid,
            pName = user.playerName,
            img = user.playerImg,
            avatarId = user.avatarId,
            score = 0,
            rank = 0,
            wCnt = 0,
            lCnt = 0,
            dCnt = 0,
            month = month,
            year = year,
            lastPlayTime = 0,
            lastModificationTime = 0,
        )
    }

    private fun buildEmptyWeeklyLeaderboard(leaderboardId: String, user: User, weekNum: Int, year: Int): WeeklyLeaderboard {
        return WeeklyLeaderboard(
            lId = leaderboardId,
            uId = user.uid,
            pName = user.playerName,
            img = user.playerImg,
            avatarId = user.avatarId,
            score = 0,
            rank = 0,
            wCnt = 0,
            lCnt = 0,
            dCnt = 0,
            weekNum = weekNum,
            year = year,
            lastPlayTime = 0,
            lastModificationTime = 0,
        )
    }

    /**
     * Runs only for a logged-in user. A pending sign-in request is sent in place of the sync. A
     * sync started less than 30 seconds ago blocks a new one. The sync then runs only if entries
     * are pending or the last success is over six hours old. Server rows are written in one
     * transaction, acknowledged pending entries are deleted, and the lock is cleared when the call
     * completes.
     */
    fun syncLeaderboards(callback: LeaderboardCallback?) {
        if (SelriVioSDK.instance.isLoggedIn.not()) {
            return
        }
        // While a sign-in request is pending, that request is sent and nothing is synced on this
        // call.
        if (SignInHelper.isSignInRequestPending()) {
            SignInHelper.sendSignInRequest()
            return
        }
        val user = SelriVioSDK.instance.user ?: return
        // The lock value is 0 after every finished or failed attempt. That counts as expired, so
        // only an attempt still in flight blocks this one.
        if (!isLastSyncLockingTimeExpired(
                IAMPrefDao.getLongValue(
                    SelriVioSDK.instance.appContext,
                    "leaderboard_sync_start_time"
                )
            )
        ) {
            return
        }

        try {
            val pendingList = ScoreManagerDao.getLeaderboardUpSyncPendingEntries()
            val eloPendingList = ScoreManagerDao.getEloLeaderboardUpSyncPendingEntries()

            // Sync if there are pending changes OR every 6 hours
            val shouldSync = pendingList.isNotEmpty() ||
                    eloPendingList.isNotEmpty() ||
                    PrefDao.getLongValue(
                        SelriVioSDK.instance.appContext,
                        "leaderboard_last_sync_time_v2"
                    ) < Calendar.getInstance().timeInMillis - 6 * 60 * 60 * 1000
            if (!shouldSync) {
                return
            }

            // The lock is stored before the network call, so a second call within 30 seconds
            // returns at the guard above instead of sending the same pending entries again.
            IAMPrefDao.saveLongVal(
                SelriVioSDK.instance.appContext,
                "leaderboard_sync_start_time",
                DateUtils.currentDateTimeMillis()
            )
            // The current week and month are captured once and reused in the completion listener.
            // Counter resets compare against the period the request was built in.
            val weekNumAndYear = DateUtils.getCurrentWeek()
            val monthNumAndYear = DateUtils.getCurrentMonth()

            // The request carries the user, both pending lists, last modification times, the
            // stored ranks for the current week and month, and the games-without-rank counters.
            val request = LeaderboardSyncRequest(
                user, pendingList, eloPendingList,
                ScoreManagerDao.getLastModificationTimeMap(),
                ScoreManagerDao.getRankMap(weekNumAndYear, monthNumAndYear),
                getGameCountWithoutRankUpdateMap()
            )

            val response = Gson().toJson(request)
            FirebaseFunctions.getInstance()
                .getHttpsCallable("syncLeaderboards")
                .call(response)
                .addOnCompleteListener { task ->
                    var badgesPendingToUnlocked = false
                    // Both failure paths log the error, call onFailure, and leave the last sync
                    // time unchanged, so the six-hour condition still asks for a retry.
                    if (task.isSuccessful) {
                        val result = task.result.data
                        val leaderboardSyncResponse = Gson().fromJson(
                            result as String,
                            LeaderboardSyncResponse::class.java
                        )
                        if (leaderboardSyncResponse != null && leaderboardSyncResponse.isSuccess) {
                            val databaseHelper = SDKDatabaseHelper.getInstance()!!
                            val db = databaseHelper.writableDatabase!!
                            // Every insert and delete below commits together. If anything throws
                            // before setTransactionSuccessful, endTransaction rolls back the whole
                            // batch and the pending entries stay queued.
                            db.beginTransaction()
                            try {
                                // Checked before any insert, so it shows whether the user had no
                                // lifetime row before this sync. That case sets a badge flag and
                                // unlocks badges after the listener finishes.
                                if (!ScoreManagerDao.isLifetimeLeaderboardExist(SelriVioSDK.instance.userId())) {
                                    IAMPrefDao.saveBooleanValue(
                                        SelriVioSDK.instance.appContext,
                                        "badges_forcefully_mark_default_revealed",
                                        true
                                    )
                                    badgesPendingToUnlocked = true
                                }
                                leaderboardSyncResponse.lifetime?.forEach { lifetimeLeaderboardResp ->
                                    ScoreManagerDao.insertLifetimeLeaderboard(
                                        db,
                                        lifetimeLeaderboardResp
                                    )
                                    // Pending score entries are deleted for the game variant
                                    // mapped from the returned lifetime leaderboard id, using the
                                    // lastSyncId the server returned.
                                    ScoreManagerDao.deleteLeaderboardUpSyncPendingEntries(
                                        db, SelriVioSDK.instance.client.gameVariant(
                                            lifetimeLeaderboardResp.lId
                                        ),
                                        lifetimeLeaderboardResp.lastSyncId
                                    )
                                    // A lifetime rank above zero means the server has ranked the
                                    // board, so its counter of games without a rank update goes
                                    // back to zero.
                                    if (lifetimeLeaderboardResp.rank > 0) {
                                        resetGameCountWithoutRankUpdate(lifetimeLeaderboardResp.lId)
                                    }
                                }

                                leaderboardSyncResponse.monthly?.forEach { monthlyLeaderboardResp ->
                                    ScoreManagerDao.insertMonthlyLeaderBoard(
                                        db,
                                        monthlyLeaderboardResp
                                    )
                                    // Monthly counters reset only for rows of the current month
                                    // with a rank above zero. A returned row for the previous
                                    // month leaves the counter untouched.
                                    if (monthlyLeaderboardResp.rank > 0 && monthlyLeaderboardResp.month == monthNumAndYear.first && monthlyLeaderboardResp.year == monthNumAndYear.second) {
                                        resetGameCountWithoutRankUpdate(monthlyLeaderboardResp.lId ?: "")
                                    }
                                }
                                leaderboardSyncResponse.weekly?.forEach { weeklyLeaderboardResp ->
                                    ScoreManagerDao.insertWeeklyLeaderBoard(
                                        db,
                                        weeklyLeaderboardResp
                                    )
                                    // Same rule as monthly. A ranked row resets its counter only
                                    // when its week and year equal the week captured before the
                                    // call.
                                    if (weeklyLeaderboardResp.rank > 0 && weeklyLeaderboardResp.weekNum == weekNumAndYear.first && weeklyLeaderboardResp.year == weekNumAndYear.second) {
                                        resetGameCountWithoutRankUpdate(weeklyLeaderboardResp.lId ?: "")
                                    }
                                }
                                leaderboardSyncResponse.elo?.forEach { eloResp ->
                                    ScoreManagerDao.insertEloLeaderBoard(db, eloResp)
                                    // ELO pending entries are removed by leaderboard id together
                                    // with the returned lastSyncId, which matches how submitElo
                                    // keyed them.
                                    ScoreManagerDao.deleteEloLeaderboardUpSyncPendingEntries(
                                        db, eloResp.lId, eloResp.lastSyncId
                                    )
                                }
                                leaderboardSyncResponse.globalElo?.forEach { globalEloResp ->
                                    ScoreManagerDao.insertGlobalEloLeaderBoard(db, globalEloResp)
                                    // Global ELO rows use the same deletion call, keyed by the
                                    // global leaderboard id.
                                    ScoreManagerDao.deleteEloLeaderboardUpSyncPendingEntries(
                                        db, globalEloResp.lId, globalEloResp.lastSyncId
                                    )
                                }
                                db.setTransactionSuccessful()
                            } finally {
                                db.endTransaction()
                            }

                            val lifetimeLeaderboards = leaderboardSyncResponse.lifetime
                            if (!lifetimeLeaderboards.isNullOrEmpty()) {
                                // Runs after the commit and only when at least one lifetime row
                                // came back.
                                SelriVioSDK.instance.unlockLifetimeLeaderboardBadges()
                            }

                            // The last sync time is saved only after a successful response, which
                            // starts a new six-hour window.
                            PrefDao.saveLongVal(
                                SelriVioSDK.instance.appContext,
                                "leaderboard_last_sync_time_v2",
                                DateUtils.currentDateTimeMillis()
                            )

                            // The callback receives the first returned lifetime row, or null when
                            // the response had none.
                            callback?.onComplete(leaderboardSyncResponse.lifetime?.firstOrNull())
                        } else {
                            IAMLoggingHelper.logException(
                                LeaderboardClient::class.java.simpleName,
                                Exception(leaderboardSyncResponse?.message ?: "Unknown error")
                            )
                            callback?.onFailure()
                        }
                    } else {
                        IAMLoggingHelper.logException(
                            LeaderboardClient::class.java.simpleName,
                            task.exception
                        )
                        callback?.onFailure()
                    }
                    // Clearing the lock here, after success or failure, lets the next call sync at
                    // once instead of waiting out the 30 seconds.
                    IAMPrefDao.saveLongVal(
                        SelriVioSDK.instance.appContext,
                        "leaderboard_sync_start_time",
                        0L
                    )
                    // Unlocking waits until after the transaction and the lock reset, and it only
                    // happens when this sync created the user's first lifetime row.
                    if (badgesPendingToUnlocked) {
                        SelriVioSDK.instance.unlockBadgesMainThread(true)
                    }
                }
        } catch (e: Exception) {
            // A failure while preparing or sending the request also clears the lock, so it does
            // not block syncing for 30 seconds.
            SDKLoggingHelper.logException(LeaderboardClient::class.java.simpleName, e)
            IAMPrefDao.saveLongVal(
                SelriVioSDK.instance.appContext,
                "leaderboard_sync_start_time",
                0L
            )
        }
    }

    /**
     * abs() also treats a start time in the future as recent. Truncating to whole seconds makes
     * 30,999 ms count as 30, which is still locked, while 31,000 ms is expired.
     */
    private fun isLastSyncLockingTimeExpired(lastSyncStartTimeMillis: Long): Boolean {
        val secondDifference =
            abs(DateUtils.currentDateTimeMillis() - lastSyncStartTimeMillis) / 1000
        return secondDifference > 30
    }

    private fun invalidateLeadersCacheForVariant(gameVariant: Int) {
        SelriVioSDK.instance.externalScope.launch {
            // The fully qualified name calls the package-level function of the same name rather
            // than this method. It runs on externalScope, so callers do not wait for the
            // invalidation.
            com.selrivio.sdk.client.invalidateLeadersCacheForVariant(gameVariant)
        }
    }
    //endregion
}
