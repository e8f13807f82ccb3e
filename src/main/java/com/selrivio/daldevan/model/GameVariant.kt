/*
 * Defines the board variants and keeps all per-variant settings and statistics in PrefsStore.
 * BEAD_16 uses bare preference names, while every other variant appends its key, and counters that
 * depend on difficulty also append "_" and the difficulty. The selected variant is saved by id,
 * and valueOf maps the id back to its constant. Single-player win, draw, loss and streak counters
 * are kept per difficulty, and the totals add up difficulties 1 to 3. Paused games are stored
 * through GameStorage under an id built from the game mode, the variant and the current
 * difficulty.
 */
package com.selrivio.daldevan.model

import android.content.Context
import app.prefs.GameStorage
import app.prefs.PrefsStore
import app.resources.StringIds
import com.selrivio.SelriVioSDK
import com.selrivio.daldevan.SelriVioApplication
import com.selrivio.daldevan.common.remoteconfig.RemoteConfigHelper
import com.selrivio.daldevan.view.Theme
import java.util.LinkedList

/**
 * id is the value persisted as the selected variant and the lookup key in variants; key is the
 * suffix appended to preference names for variants other than BEAD_16.
 */
enum class GameVariant(private val id: Int, private val key: String) {
    BEAD_16(-1, "_bead_16") {
        override fun icon(): Int = Theme.current.overlayColor

        override fun displayName(): String {
            return SelriVioApplication.instance.resources.getString(StringIds.beadSixteenName)
        }
    },
    BEAD_12(2, "_bead_12") {
        override fun icon(): Int = Theme.current.badgeIcon

        override fun displayName(): String {
            return SelriVioApplication.instance.resources.getString(StringIds.beadTwelveName)
        }
    },
    ;

    abstract fun icon(): Int

    abstract fun displayName(): String

    companion object {
        /**
         * The default is BEAD_16's id (-1). The !! throws if the stored id matches no constant.
         */
        fun selectedGameVariant(): GameVariant {
            return valueOf(
                PrefsStore.getIntOrDefault(
                    SelriVioApplication.instance.applicationContext,
                    "PREF_GAME_VARIANT",
                    BEAD_16.id
                )
            )!!
        }

        fun setSelectedGameVariant(gameVariant: GameVariant) {
            PrefsStore.putInt(
                SelriVioApplication.instance,
                "PREF_GAME_VARIANT",
                gameVariant.id()
            )
        }

        /**
         * Companion initializers run from top to bottom, so this map must be declared before the
         * init block that fills it.
         */
        private val variants = HashMap<Int, GameVariant>()

        init {
            values().forEach {
                variants[it.id] = it
            }
        }

        fun valueOf(id: Int): GameVariant? {
            return variants[id]
        }

        /**
         * These totals add both variants' counts, each of which already sums difficulties 1 to 3.
         */
        fun getTotalComputerGameLoseCount(context: Context): Int {
            return BEAD_16.totalLoseCount(context) + BEAD_12.totalLoseCount(context)
        }

        fun getTotalComputerGameDrawCount(context: Context): Int {
            return BEAD_16.totalDrawCount(context) + BEAD_12.totalDrawCount(context)
        }

        fun getTotalComputerGamesWinCount(context: Context): Int {
            return BEAD_16.totalWinCount(context) + BEAD_12.totalWinCount(context)
        }

        fun getLocalMultiPlayerGamesPlayed(context: Context): Int {
            return BEAD_16.getLocalMultiPlayerPlayedCount(context) + BEAD_12.getLocalMultiPlayerPlayedCount(context)
        }

        /**
         * Wins, draws and losses across every difficulty of both variants, so it gives the number
         * of single-player games recorded.
         */
        fun totalComputerGamesCount(context: Context) = GameVariant.getTotalComputerGamesWinCount(context) +
                        GameVariant.getTotalComputerGameDrawCount(context) +
                        GameVariant.getTotalComputerGameLoseCount(context)

        /**
         * Game modes 4 and 5 get their own lists from RemoteConfigHelper, and every other mode
         * gets the local-play list.
         */
        fun gameVariants(gameMode: Int): LinkedList<GameVariant> {
            return when (gameMode) {
                4 -> RemoteConfigHelper.onlineVariants
                5 -> RemoteConfigHelper.playWithFriendsVariants
                else -> RemoteConfigHelper.localPlayVariants
            }
        }
    }

    fun key(): String {
        return key
    }

    fun id(): Int {
        return id
    }

    /**
     * For example, BEAD_12 reads "PREF_SINGLE_PLAYER_DIFFICULTY_LEVEL_bead_12" while BEAD_16 reads
     * the bare name. Both default to 1 when nothing has been stored.
     */
    fun singlePlayerDifficulty(): Int {
        return if (this == BEAD_16) PrefsStore.getIntOrDefault(
            SelriVioApplication.instance.applicationContext,
            "PREF_SINGLE_PLAYER_DIFFICULTY_LEVEL",
            1
        )
        else PrefsStore.getIntOrDefault(
            SelriVioApplication.instance.applicationContext,
            "PREF_SINGLE_PLAYER_DIFFICULTY_LEVEL" + key,
            1
        )
    }

    /**
     * The game id includes the current difficulty, so after setSinglePlayerDifficulty these
     * paused-game methods find a different saved game for the same mode.
     */
    fun pausedGame(gameMode: Int): PausedGame? {
        return GameStorage.loadPausedGame(
            PausedGame.gameId(gameMode, this, singlePlayerDifficulty())
        )
    }

    fun deletePausedGame(gameMode: Int) {
        GameStorage.deletePausedGame(
            PausedGame.gameId(gameMode, this, singlePlayerDifficulty()),
        )
    }

    /**
     * Whether a paused game exists is decided by whether GameStorage has a move history for the
     * id.
     */
    fun isPausedGame(gameMode: Int): Boolean {
        return GameStorage.hasMoveHistory(
            PausedGame.gameId(gameMode, this, singlePlayerDifficulty())
        )
    }

    /**
     * The saved game is stamped with the SDK's server time, not the device clock.
     */
    fun savePausedGame(gameMode: Int, gameData: GameData) {
        GameStorage.savePausedGame(
            null,
            PausedGame(
                PausedGame.gameId(gameMode, this, singlePlayerDifficulty()),
                this, gameMode, gameData, SelriVioSDK.getInstance().serverTime()
            )
        )
    }

    /**
     * Overwrites the stored value without comparing it to the earlier best; getBestWinInSeconds
     * reads the same key.
     */
    fun setBestWinInSeconds(context: Context, playTime: Long) {
        if (this == BEAD_16) PrefsStore.putLong(
            context,
            "PREF_SP_WIN_IN_SECONDS",
            playTime
        )
        else PrefsStore.putLong(context, "PREF_SP_WIN_IN_SECONDS" + key, playTime)
    }

    fun getBestWinInSeconds(context: Context): Long {
        return if (this == BEAD_16) PrefsStore.getLong(
            context,
            "PREF_SP_WIN_IN_SECONDS"
        )
        else PrefsStore.getLong(context, "PREF_SP_WIN_IN_SECONDS" + key)
    }

    fun getLocalMultiPlayerPlayedCount(context: Context): Int {
        return if (this == BEAD_16) PrefsStore.getIntOrDefault(
            context,
            "PREF_LOCAL_MULTIPLAYER_PLAYED_COUNT",
            0
        )
        else PrefsStore.getIntOrDefault(
            context,
            "PREF_LOCAL_MULTIPLAYER_PLAYED_COUNT" + key,
            0
        )
    }

    /**
     * Reads the current count and writes it back plus one under the same key.
     */
    fun increaseLocalMultiPlayerPlayedCount(context: Context) {
        if (this == BEAD_16) PrefsStore.putInt(
            context,
            "PREF_LOCAL_MULTIPLAYER_PLAYED_COUNT",
            getLocalMultiPlayerPlayedCount(context) + 1
        )
        else PrefsStore.putInt(
            context, "PREF_LOCAL_MULTIPLAYER_PLAYED_COUNT" + key,
            getLocalMultiPlayerPlayedCount(context) + 1
        )
    }

    /**
     * For difficulty 2, BEAD_16 reads "PREF_SINGLE_PLAYER_WIN_COUNT2" and BEAD_12 reads
     * "PREF_SINGLE_PLAYER_WIN_COUNT_bead_12_2". The draw, lose and streak getters follow the same
     * pattern.
     */
    fun getPlayerWinCount(context: Context, difficultyMode: Int): Int {
        return if (this == BEAD_16) PrefsStore.getIntOrDefault(
            context, "PREF_SINGLE_PLAYER_WIN_COUNT" + difficultyMode, 0
        )
        else PrefsStore.getIntOrDefault(
            context,
            "PREF_SINGLE_PLAYER_WIN_COUNT" + key +"_" + difficultyMode,
            0
        )
    }

    fun getPlayerDrawCount(context: Context, difficultyMode: Int): Int {
        return if (this == BEAD_16) PrefsStore.getIntOrDefault(
            context, "PREF_SINGLE_PLAYER_DRAW_COUNT" + difficultyMode, 0
        )
        else PrefsStore.getIntOrDefault(
            context,
            "PREF_SINGLE_PLAYER_DRAW_COUNT" + key +"_"+ difficultyMode,
            0
        )
    }

    /**
     * The private one-argument overloads use the current difficulty, and the increase methods use
     * them to read the counter they are about to write.
     */
    private fun getPlayerLoseCount(context: Context): Int {
        return getPlayerLoseCount(context, singlePlayerDifficulty())
    }

    fun getPlayerLoseCount(context: Context, difficultyMode: Int): Int {
        return if (this == BEAD_16) PrefsStore.getIntOrDefault(
            context, "PREF_SINGLE_PLAYER_LOSE_COUNT" + difficultyMode, 0
        )
        else PrefsStore.getIntOrDefault(
            context,
            "PREF_SINGLE_PLAYER_LOSE_COUNT" + key +"_"+ difficultyMode,
            0
        )
    }

    private fun getPlayerDrawCount(context: Context): Int {
        return getPlayerDrawCount(context, singlePlayerDifficulty())
    }

    private fun getPlayerWinCount(context: Context): Int {
        return getPlayerWinCount(context, singlePlayerDifficulty())
    }

    /**
     * Writes the key that singlePlayerDifficulty reads, so the value changes which counters and
     * paused games are used afterwards.
     */
    fun setSinglePlayerDifficulty(context: Context, difficultyLevel: Int) {
        if (this == BEAD_16) PrefsStore.putInt(
            context,
            "PREF_SINGLE_PLAYER_DIFFICULTY_LEVEL",
            difficultyLevel
        )
        else PrefsStore.putInt(
            context,
            "PREF_SINGLE_PLAYER_DIFFICULTY_LEVEL" + key,
            difficultyLevel
        )
    }

    /**
     * The key and the value read both use the current difficulty, so the counter that gets one
     * added is the one that was read.
     */
    fun increasePlayerDrawCount(context: Context) {
        if (this == BEAD_16) PrefsStore.putInt(
            context,
            "PREF_SINGLE_PLAYER_DRAW_COUNT" + singlePlayerDifficulty(),
            getPlayerDrawCount(context) + 1
        )
        else PrefsStore.putInt(
            context,
            "PREF_SINGLE_PLAYER_DRAW_COUNT" + key +"_"+ singlePlayerDifficulty(),
            getPlayerDrawCount(context) + 1
        )
    }

    fun increasePlayerLoseCount(context: Context) {
        if (this == BEAD_16) PrefsStore.putInt(
            context,
            "PREF_SINGLE_PLAYER_LOSE_COUNT" + singlePlayerDifficulty(),
            getPlayerLoseCount(context) + 1
        )
        else PrefsStore.putInt(
            context,
            "PREF_SINGLE_PLAYER_LOSE_COUNT" + key +"_"+ singlePlayerDifficulty(),
            getPlayerLoseCount(context) + 1
        )
    }

    fun increasePlayerWinCount(context: Context) {
        if (this == BEAD_16) PrefsStore.putInt(
            context,
            "PREF_SINGLE_PLAYER_WIN_COUNT" + singlePlayerDifficulty(),
            getPlayerWinCount(context) + 1
        )
        else PrefsStore.putInt(
            context,
            "PREF_SINGLE_PLAYER_WIN_COUNT" + key +"_"+ singlePlayerDifficulty(),
            getPlayerWinCount(context) + 1
        )
    }

    /**
     * Only difficulties 1, 2 and 3 are summed, so counts stored under any other difficulty value
     * are not included in these totals.
     */
    fun totalDrawCount(context: Context): Int {
        return getPlayerDrawCount(context, 1) + getPlayerDrawCount(context, 2) + getPlayerDrawCount(
            context,
            3
        )
    }

    /**
     * Adds the streaks stored for all three difficulties.
     */
    fun consecutiveWinCount(context: Context): Int {
        return consecutiveWinCount(context, 1) + consecutiveWinCount(context, 2) + consecutiveWinCount(
            context,
            3
        )
    }

    fun totalLoseCount(context: Context): Int {
        return getPlayerLoseCount(context, 1) + getPlayerLoseCount(context, 2) + getPlayerLoseCount(
            context,
            3
        )
    }

    fun totalWinCount(context: Context): Int {
        return getPlayerWinCount(context, 1) + getPlayerWinCount(context, 2) + getPlayerWinCount(
            context,
            3
        )
    }

    private fun consecutiveWinCount(context: Context, difficultyMode: Int): Int {
        return if (this == BEAD_16) PrefsStore.getIntOrDefault(
            context, "PREF_SP_CON_WIN_COUNT" + difficultyMode, 0
        )
        else PrefsStore.getIntOrDefault(
            context,
            "PREF_SP_CON_WIN_COUNT" + key +"_"+ difficultyMode,
            0
        )
    }

    /**
     * The difficulty is read once, so the key written and the count read refer to the same
     * difficulty.
     */
    fun increaseConsecutiveWinCount(context: Context) {
        val diff = singlePlayerDifficulty()
        if (this == BEAD_16) {
            PrefsStore.putInt(
                context,
                "PREF_SP_CON_WIN_COUNT" + diff,
                consecutiveWinCount(context, diff) + 1
            )
        } else {
            PrefsStore.putInt(
                context,
                "PREF_SP_CON_WIN_COUNT" + key +"_"+  diff,
                consecutiveWinCount(context, diff) + 1
            )
        }
    }

    /**
     * Clears only the streak for the current difficulty; streaks at the other difficulties are
     * kept.
     */
    fun resetConsecutiveWinCount(context: Context) {
        val diff = singlePlayerDifficulty()
        if (this == BEAD_16) {
            PrefsStore.putInt(context, "PREF_SP_CON_WIN_COUNT" + diff, 0)
        } else {
            PrefsStore.putInt(context, "PREF_SP_CON_WIN_COUNT" + key +"_"+ diff, 0)
        }
    }
}
