/*
 * Keeps per-device player statistics and settings in PrefsStore under fixed string keys. It also
 * reads tuning values for the computer opponent and for online scoring from RemoteConfigHelper.
 * The session, play-day and streak updaters each read the previous timestamp, compare it in whole
 * days with now through DateUtils2, adjust a counter and then store the new timestamp, so a second
 * call on the same day leaves the day counters unchanged. getReviewEligibility consumes those
 * counters together with computer-game totals from GameVariant and online totals from
 * LeaderboardClient. clearDataAsync wipes app files and preferences on a pool thread and then
 * restarts the process from the main thread.
 */
package app.gamestats

import android.content.Context
import android.content.Intent
import app.analytics.AnalyticsLogger
import app.feedback.DateUtils2
import app.feedback.ErrorLogger
import app.iap.StoreFacade
import app.prefs.PrefsStore
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.utils.CustomThreadPoolExecutor
import com.selrivio.sdk.utils.SDKUiUtils
import com.selrivio.daldevan.SelriVioApplication
import com.selrivio.daldevan.common.remoteconfig.RemoteConfigHelper
import com.selrivio.daldevan.model.GameResult
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.setting.SettingStatus
import com.selrivio.daldevan.model.setting.SettingType
import com.selrivio.daldevan.view.Theme
import java.io.File

object GameStats {

    // Deletes everything in the app's data directory except the native "lib" folder.
    private fun clearAppDataFiles(context: Context) {
        // The parent of the cache directory is the app's private data directory, so every entry
        // except lib is removed, including cache itself.
        val parentDir = File(context.cacheDir.parent)
        if (parentDir.exists()) {
            // If list() returns null, this throws; clearDataAndRestart catches the exception, logs
            // it and still restarts.
            parentDir.list()!!.forEach { name ->
                if (name != "lib") {
                    deleteRecursively(File(parentDir, name))
                }
            }
        }
    }

    /**
     * Deletes children before the directory itself, because File.delete fails on a non-empty
     * directory. A plain file is deleted directly, and failed deletions are ignored.
     */
    private fun deleteRecursively(dir: File?) {
        if (dir != null && dir.isDirectory) {
            dir.list()!!.forEach { child -> deleteRecursively(File(dir, child)) }
        }
        dir?.delete()
    }

    /**
     * Any exception while wiping files or preferences is logged and swallowed, so the restart
     * below happens whether or not the wipe finished.
     */
    private fun clearDataAndRestart(context: Context) {
        try {
            clearAppDataFiles(context)
            PrefsStore.clearPreferences()
        } catch (e: Exception) {
            ErrorLogger.logError(GameStats::class.java.simpleName, e)
        }
        // The restart is posted to the main thread because this method runs on a pool thread via
        // clearDataAsync.
        CustomThreadPoolExecutor.mainThreadExecutor.execute { restartApp(context) }
    }

    /**
     * Starts the launch activity in a fresh task, then exits the process so no in-memory state
     * survives. A package with no launch intent throws at the !! instead.
     */
    private fun restartApp(context: Context) {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        context.startActivity(Intent.makeRestartActivityTask(launchIntent!!.component))
        Runtime.getRuntime().exit(0)
    }

    /**
     * Returns ON when the stored value is empty. Otherwise the stored text must be an exact
     * SettingStatus name, as written by setSettingStatus, or valueOf throws.
     */
    fun getSettingStatus(context: Context, settingType: SettingType): SettingStatus {
        val value = PrefsStore.getString(context, settingType.name)
        return if (SDKUiUtils.isEmpty(value)) SettingStatus.ON else SettingStatus.valueOf(value!!)
    }

    /**
     * The day gap decides the streak: 1 extends it, more than 1 restarts it at 1, and 0 leaves it
     * unchanged. For example, a streak of 3 with last play yesterday becomes 4, while last play
     * three days ago gives 1.
     */
    fun updatePlayStreak(context: Context) {
        val lastTime = PrefsStore.getLong(context, "PREF_LAST_PLAY_TIME_GAME")
        val now = DateUtils2.currentTimeMillis()
        when (val days = DateUtils2.daysBetween(
            DateUtils2.calendarFromMillis(lastTime),
            DateUtils2.calendarFromMillis(now)
        )) {
            1L -> PrefsStore.putInt(context, "PREF_CONS_DAYS_PLAYING_ANY", getConsecutivePlayDays(context) + 1)
            else -> if (days > 1L) PrefsStore.putInt(context, "PREF_CONS_DAYS_PLAYING_ANY", 1)
        }
        PrefsStore.putLong(context, "PREF_LAST_PLAY_TIME_GAME", now)
    }

    /**
     * Overwrites the stored value unconditionally, so any comparison with the previous maximum is
     * up to the caller.
     */
    fun setMaxBeadsCaptured(context: Context, beads: Int) {
        PrefsStore.putInt(context, "max_beads_captured_in_move", beads)
    }

    /**
     * Follows the same rules as updatePlayStreak but on separate online-only keys, so the online
     * and overall streaks advance independently.
     */
    fun updateOnlinePlayStreak(context: Context) {
        val lastTime = PrefsStore.getLong(context, "PREF_ONLINE_LAST_PLAY_TIME")
        val now = DateUtils2.currentTimeMillis()
        when (val days = DateUtils2.daysBetween(
            DateUtils2.calendarFromMillis(lastTime),
            DateUtils2.calendarFromMillis(now)
        )) {
            1L -> PrefsStore.putInt(context, "PREF_ONLINE_CONS_DAYS_PLAYING", getOnlineConsecutivePlayDays(context) + 1)
            else -> if (days > 1L) PrefsStore.putInt(context, "PREF_ONLINE_CONS_DAYS_PLAYING", 1)
        }
        PrefsStore.putLong(context, "PREF_ONLINE_LAST_PLAY_TIME", now)
    }

    // Returns whether to ask for an in-app review, together with the code of the condition that matched.
    fun getReviewEligibility(context: Context): Pair<Boolean, String> {
        // Holders of either badge qualify at once, before any config or statistics are read.
        if (StoreFacade.hasLeagueOrLifetimeBadge) {
            return Pair(true, "Con1")
        }

        val cfg = RemoteConfigHelper.inAppReviewConditions

        val computerGamesWon = GameVariant.getTotalComputerGamesWinCount(SelriVioApplication.getInstance())
        val computerGamesPlayed = GameVariant.getTotalComputerGameDrawCount(SelriVioApplication.getInstance()) +
            computerGamesWon +
            GameVariant.getTotalComputerGameLoseCount(SelriVioApplication.getInstance())
        // The played > 0 guard keeps the divisions below from dividing by zero. Percentages use
        // integer division, so 7 wins of 9 games gives 77. The strict check needs enough games,
        // enough wins and the target rate. Failing that, a rate at or above the lower sanity
        // threshold still qualifies if the session count or the consecutive play days reach their
        // limits. The first condition met returns, and computer results are checked before online
        // ones.
        if (computerGamesPlayed > 0) {
            if (computerGamesWon > 0) {
                if (computerGamesPlayed >= cfg.tCGameWinPCutoffFinishedGames &&
                    computerGamesWon >= cfg.tCGameWinPCutoffWinGames &&
                    computerGamesWon * 100 / computerGamesPlayed >= cfg.tCGameWinP
                ) {
                    return Pair(true, "Co2")
                } else if (computerGamesWon * 100 / computerGamesPlayed >= cfg.tCGameWinPSanity) {
                    if (getSessionCount(context) >= cfg.sessionCount) return Pair(true, "Co3")
                    if (getConsecutivePlayDays(context) >= cfg.conDaysWhilePlayingGame) return Pair(true, "Co4")
                }
            }
        }

        // A null leaderboard record counts as zero online games, which skips this block. The
        // online checks reuse the same session and consecutive-day limits as the computer ones.
        val lifetimeRecord = LeaderboardClient.lifetimeLeaderboard(true)
        val onlineGamesWon = lifetimeRecord?.wCnt ?: 0
        val onlineGamesPlayed = onlineGamesWon + (lifetimeRecord?.dCnt ?: 0) + (lifetimeRecord?.lCnt ?: 0)
        if (onlineGamesPlayed > 0) {
            if (onlineGamesWon > 0) {
                if (onlineGamesPlayed >= cfg.tOGameWinPCutoffFinishedGames &&
                    onlineGamesWon >= cfg.tOGameWinPCutoffWinGames &&
                    onlineGamesWon * 100 / onlineGamesPlayed >= cfg.tOGameWinP
                ) {
                    return Pair(true, "Co5")
                } else if (onlineGamesWon * 100 / onlineGamesPlayed >= cfg.tOGameWinPSanity) {
                    if (getSessionCount(context) >= cfg.sessionCount) return Pair(true, "Co6")
                    if (getConsecutivePlayDays(context) >= cfg.conDaysWhilePlayingGame) return Pair(true, "Co7")
                }
            }
        }

        // No condition matched, so the code string is empty.
        return Pair(false, "")
    }

    fun getPlayDaysCount(context: Context): Int =
        PrefsStore.getIntOrDefault(context, "PREF_USER_PLAY_DAYS_COUNT", 0)

    fun getConsecutivePlayDays(context: Context): Int =
        PrefsStore.getIntOrDefault(context, "PREF_CONS_DAYS_PLAYING_ANY", 0)

    fun getFirstAppOpenTime(context: Context): Long =
        PrefsStore.getLong(context, "PREF_FIRST_APP_OPEN_TIME")

    /**
     * Difficulty 1 and 2 map to easy and medium; every other value, including 0 or out-of-range
     * levels, uses the hard depth.
     */
    fun getMaxSearchDepth(difficulty: Int): Int = when (difficulty) {
        1 -> RemoteConfigHelper.getInt("max_depth_easy_mode")
        2 -> RemoteConfigHelper.getInt("max_depth_medium_mode")
        else -> RemoteConfigHelper.getInt("max_depth_hard_mode")
    }

    /**
     * Only difficulty 1 and 2 read a config value; any other difficulty gets -1.
     */
    fun getRandomMoveFactor(difficulty: Int): Int = when (difficulty) {
        1 -> RemoteConfigHelper.getInt("random_move_factor_easy")
        2 -> RemoteConfigHelper.getInt("random_move_factor_medium")
        else -> -1
    }

    /**
     * Uses the same difficulty mapping as getRandomMoveFactor, with -1 for other levels.
     */
    fun getRandomMoveValue(difficulty: Int): Int = when (difficulty) {
        1 -> RemoteConfigHelper.getInt("random_move_val_easy")
        2 -> RemoteConfigHelper.getInt("random_move_val_medium")
        else -> -1
    }

    /**
     * The wipe and restart run on a pool thread so file deletion does not block the caller; the
     * process ends afterwards.
     */
    fun clearDataAsync(context: Context) {
        CustomThreadPoolExecutor.threadPoolExecutor.execute { clearDataAndRestart(context) }
    }

    /**
     * Adds 1 to the stored count, which resetOnlineWinCount sets back to 0.
     */
    fun incrementOnlineWinCount(context: Context) {
        PrefsStore.putInt(context, "PREF_ONLINE_CON_WIN_COUNT", getOnlineWinCount(context) + 1)
    }

    fun hasWonAfterDownToFiveBeads(context: Context): Boolean =
        PrefsStore.getBooleanOrDefault(context, "WON_AFTER_DOWN_TO_FIVE_BEADS", false)

    fun getUserLastPlayDate(context: Context): Long =
        PrefsStore.getLong(context, "PREF_USER_LAST_PLAY_DATE")

    fun getMaxBeadsCaptured(context: Context): Int =
        PrefsStore.getIntOrDefault(context, "max_beads_captured_in_move", 0)

    /**
     * A stored last-play date of 0 is treated as the first launch: it picks THEME_1, logs that
     * choice, records the first-open time and starts the day count at 1. Later calls raise the day
     * count by 1 after a gap of exactly one day, set it back to 1 after a longer gap, and leave it
     * unchanged on the same day. Every call stores now as the last play date and adds one session.
     */
    fun updateUserSession(context: Context) {
        val lastPlayDate = getUserLastPlayDate(context)
        val now = DateUtils2.createCalendar()
        when {
            lastPlayDate == 0L -> {
                Theme.saveTheme(Theme.THEME_1)
                AnalyticsLogger.logEvent(
                    "ThemeSelected",
                    Theme.THEME_1.label,
                    "new",
                    Theme.THEME_1.label + " new"
                )
                PrefsStore.putBoolean(context, "PREF_IS_FIRST_APP_LAUNCH", false)
                PrefsStore.putLong(context, "PREF_FIRST_APP_OPEN_TIME", now.timeInMillis)
                PrefsStore.putInt(context, "PREF_USER_PLAY_DAYS_COUNT", 1)
            }
            else -> {
                val daysSinceLast = DateUtils2.daysBetween(
                    DateUtils2.calendarFromMillis(lastPlayDate),
                    now
                )
                if (daysSinceLast >= 1L) {
                    PrefsStore.putInt(
                        context,
                        "PREF_USER_PLAY_DAYS_COUNT",
                        if (daysSinceLast == 1L) getPlayDaysCount(context) + 1 else 1
                    )
                }
            }
        }
        PrefsStore.putLong(context, "PREF_USER_LAST_PLAY_DATE", now.timeInMillis)
        PrefsStore.putInt(context, "PREF_USER_SESSION_COUNT", getSessionCount(context) + 1)
    }

    fun getOnlineConsecutivePlayDays(context: Context): Int =
        PrefsStore.getIntOrDefault(context, "PREF_ONLINE_CONS_DAYS_PLAYING", 0)

    fun getOnlineWinCount(context: Context): Int =
        PrefsStore.getIntOrDefault(context, "PREF_ONLINE_CON_WIN_COUNT", 0)

    // Points are a percentage of the opponent's score, rounded up to the next hundred and clamped to [min, max].
    fun computeOnlinePoints(result: GameResult, opponentElo: Long): Int {
        val minPoints = RemoteConfigHelper.getInt("online_mode_min_points")
        return when {
            // A draw always yields half the minimum using integer division, for example 25 gives
            // 12, regardless of opponentElo. Wins and losses are not told apart.
            result == GameResult.DRAW -> minPoints / 2
            // A zero or negative opponent score, or a non-positive percentage, falls back to the
            // minimum.
            opponentElo > 0L -> {
                val maxPoints = RemoteConfigHelper.getInt("online_mode_max_points")
                val pct = RemoteConfigHelper.getDouble("online_mode_percentage_opponent")
                if (pct > 0.0) {
                    // toInt drops the fraction before rounding up. For example, opponentElo 1234
                    // at 10% gives 123, then (123 + 99) / 100 * 100 = 200, while an exact multiple
                    // such as 200 stays 200. The max bound is tested before the min bound.
                    val raw = ((opponentElo * pct / 100).toInt() + 99) / 100 * 100
                    when {
                        raw > maxPoints -> maxPoints
                        raw < minPoints -> minPoints
                        else -> raw
                    }
                } else minPoints
            }
            else -> minPoints
        }
    }

    fun resetOnlineWinCount(context: Context) {
        PrefsStore.putInt(context, "PREF_ONLINE_CON_WIN_COUNT", 0)
    }

    fun getSessionCount(context: Context): Int =
        PrefsStore.getIntOrDefault(context, "PREF_USER_SESSION_COUNT", 0)

    /**
     * Stores the enum name under the setting type's name, which is the key getSettingStatus reads
     * back.
     */
    fun setSettingStatus(context: Context, settingType: SettingType, settingStatus: SettingStatus) {
        PrefsStore.putString(context, settingType.name, settingStatus.name)
    }

    /**
     * Sets the flag to true; hasWonAfterDownToFiveBeads reads it back and uses false when it is
     * absent.
     */
    fun setWonAfterDownToFiveBeads(context: Context) {
        PrefsStore.putBoolean(context, "WON_AFTER_DOWN_TO_FIVE_BEADS", true)
    }

}
