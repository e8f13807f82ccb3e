/*
 * Defines the game's badge catalogue as a fixed set of enum entries. Each entry supplies its own
 * unlock rule, progress numbers, display texts, icon, category and a way to open a game that could
 * earn it. Every check that reads counters casts the given BadgeComputationData to
 * BadgeComputationDataImpl, so callers must pass that implementation. Counter badges share one
 * pattern: canUnlock compares a counter with a threshold, steps returns the raw counter, and
 * progress divides that counter by the same threshold. The companion builds an id-to-entry map
 * once when the companion is initialised, and valueOf(Int) reads from that map.
 */
package com.selrivio.daldevan.model.badges

import android.content.Context
import android.content.Intent
import com.selrivio.badges.model.Badge
import com.selrivio.badges.model.BadgeCategory
import com.selrivio.badges.model.BadgeComputationData
import com.selrivio.badges.model.BadgeType
import com.selrivio.daldevan.SelriVioApplication
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.view.activity.DifficultySelectionActivity
import resources.DrawableIds
import app.resources.StringIds

/**
 * Each entry passes a numeric id, and the companion map is keyed by it. The ids run from 1 to 24
 * with no repeats.
 */
enum class BadgeImpl(val id: Int) : Badge {

    /**
     * First win against the computer in the 16-bead variant: a win count of one or more unlocks
     * it. Progress is not shown, so progress and steps stay fixed at zero.
     */
    BADGE_1(1) {

        // The cast throws ClassCastException if the data is any other BadgeComputationData
        // implementation. Every canUnlock, and every progress or steps that reads counters in this
        // enum, relies on the same cast.
        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).bead16ComputerWinCount >= 1

        // The selected variant is stored first and the difficulty screen is launched second, so
        // the variant is already set when the launch is requested. Returning true tells the caller
        // that a game screen was started; online entries return false instead.
        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(Intent(context, DifficultySelectionActivity::class.java))

            return true
        }

        // The string is fetched through the application context on every call, not kept in a
        // field. The text therefore follows whatever resources the app context resolves at the
        // moment of the call.
        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge1Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge1Description)

        // The icon is a resource id returned as a plain Int. Each entry points to its own numbered
        // drawable.
        override fun icon(): Int = DrawableIds.badge1Icon

        // The ordering number equals the id for every entry, so sorting by either one gives
        // declaration order.
        override fun defaultOrdering(): Int = 1

        // A fixed key string. Each entry returns a distinct one, built the same way from its
        // number.
        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_1"

        // BEAD16_PLAY_WITH_COMPUTER covers BADGE_1, 7, 8, 14, 16 and 19, and each of them selects
        // BEAD_16 when launching a game.
        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.BEAD16_PLAY_WITH_COMPUTER

        // While canShowBadgeProgress is false, progress and steps are constant zeros that never
        // touch the data, so no cast happens on this path.
        override suspend fun progress(data: BadgeComputationData): Double = 0.0

        override suspend fun steps(data: BadgeComputationData): Int = 0

        override fun isBasicBadge(): Boolean = false

        override fun canShowBadgeProgress(): Boolean = false
    },

    /**
     * One game of any result against the computer in the 12-bead variant. It counts plays, not
     * wins, so a lost game still unlocks it.
     */
    BADGE_2(2) {

        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).bead12ComputerPlayCount >= 1

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_12)
            context.startActivity(Intent(context, DifficultySelectionActivity::class.java))

            return true
        }

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge2Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge2Description)

        override fun icon(): Int = DrawableIds.badge2Icon

        override fun defaultOrdering(): Int = 2

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_2"

        // BEAD12_PLAY_WITH_COMPUTER covers BADGE_2, 3, 13 and 15, and each of them selects BEAD_12
        // when launching.
        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.BEAD12_PLAY_WITH_COMPUTER

        override suspend fun progress(data: BadgeComputationData): Double = 0.0

        override suspend fun steps(data: BadgeComputationData): Int = 0

        // Marked basic, like BADGE_10 and BADGE_20 through BADGE_24. Every other entry returns
        // false.
        override fun isBasicBadge(): Boolean = true

        override fun canShowBadgeProgress(): Boolean = false
    },

    /**
     * Uses the same counter as BADGE_15, but any value above zero unlocks it.
     */
    BADGE_3(3) {

        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).bead12ComputerWinCount > 0

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_12)
            context.startActivity(Intent(context, DifficultySelectionActivity::class.java))

            return true
        }

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge3Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge3Description)

        override fun icon(): Int = DrawableIds.badge3Icon

        override fun defaultOrdering(): Int = 3

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_3"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.BEAD12_PLAY_WITH_COMPUTER

        override suspend fun progress(data: BadgeComputationData): Double = 0.0

        override suspend fun steps(data: BadgeComputationData): Int = 0

        override fun isBasicBadge(): Boolean = false

        override fun canShowBadgeProgress(): Boolean = false
    },

    BADGE_4(4) {

        // Any online win unlocks it. BADGE_22 reads the same counter with a threshold of 20.
        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).onlineModeWinCount >= 1

        // Returns false and launches nothing. The other PLAY_ONLINE entries, BADGE_18, 20, 21 and
        // 22, do the same, so a caller can use the return value to tell that no game was opened.
        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean =
            false

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge4Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge4Description)

        override fun icon(): Int = DrawableIds.badge4Icon

        override fun defaultOrdering(): Int = 4

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_4"

        // PLAY_ONLINE covers BADGE_4, 18, 20, 21 and 22. Every one of them returns false from
        // startGameToUnlock.
        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.PLAY_ONLINE

        override suspend fun progress(data: BadgeComputationData): Double = 0.0

        override suspend fun steps(data: BadgeComputationData): Int = 0

        override fun isBasicBadge(): Boolean = false

        override fun canShowBadgeProgress(): Boolean = false
    },

    BADGE_5(5) {

        // BADGE_5, 6, 10 and 11 read the same best single-move capture count, with thresholds of
        // 2, 3, 4 and 5. A single move capturing 4 beads therefore satisfies the first three at
        // once, while BADGE_11 still fails.
        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).maxBeadsCapturedInMoveByPlayer >= 2

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(Intent(context, DifficultySelectionActivity::class.java))

            return true
        }

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge5Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge5Description)

        override fun icon(): Int = DrawableIds.badge5Icon

        override fun defaultOrdering(): Int = 5

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_5"

        // GENERAL_ACHIEVEMENTS covers BADGE_5, 6, 9, 10, 11, 12, 17, 23 and 24.
        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.GENERAL_ACHIEVEMENTS

        override suspend fun progress(data: BadgeComputationData): Double = 0.0

        override suspend fun steps(data: BadgeComputationData): Int = 0

        override fun isBasicBadge(): Boolean = false

        override fun canShowBadgeProgress(): Boolean = false
    },

    BADGE_6(6) {

        // Needs three beads in one move; the comment on BADGE_5 shows how the four capture
        // thresholds nest.
        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).maxBeadsCapturedInMoveByPlayer >= 3

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(Intent(context, DifficultySelectionActivity::class.java))

            return true
        }

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge6Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge6Description)

        override fun icon(): Int = DrawableIds.badge6Icon

        override fun defaultOrdering(): Int = 6

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_6"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.GENERAL_ACHIEVEMENTS

        override suspend fun progress(data: BadgeComputationData): Double = 0.0

        override suspend fun steps(data: BadgeComputationData): Int = 0

        override fun isBasicBadge(): Boolean = false

        override fun canShowBadgeProgress(): Boolean = false
    },

    BADGE_7(7) {

        // Needs at least one 16-bead win against the computer at each of the three difficulties.
        // Wins at one level never count toward another, so ten easy wins alone leave it locked.
        override suspend fun canUnlock(data: BadgeComputationData) = (data as BadgeComputationDataImpl).run {
            bead16ComputerEasyWinCount >= 1 && bead16ComputerMediumWinCount >= 1 && bead16ComputerHardWinCount >= 1
        }

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(Intent(context, DifficultySelectionActivity::class.java))

            return true
        }

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge7Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge7Description)

        override fun icon(): Int = DrawableIds.badge7Icon

        override fun defaultOrdering(): Int = 7

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_7"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.BEAD16_PLAY_WITH_COMPUTER

        override suspend fun progress(data: BadgeComputationData): Double = (data as BadgeComputationDataImpl).run {
            (
                    (if (bead16ComputerEasyWinCount >= 1) 1 else 0) +
                            (if (bead16ComputerMediumWinCount >= 1) 1 else 0) +
                            if (bead16ComputerHardWinCount >= 1) 1 else 0
                    ).toDouble() / 3
        }

        // The same per-level count without the division, so the result runs from 0 to 3. With the
        // example above it returns 2.
        override suspend fun steps(data: BadgeComputationData): Int = (data as BadgeComputationDataImpl).run {
            (if (bead16ComputerEasyWinCount >= 1) 1 else 0) +
                    (if (bead16ComputerMediumWinCount >= 1) 1 else 0) +
                    (if (bead16ComputerHardWinCount >= 1) 1 else 0)
        }

        override fun isBasicBadge(): Boolean = false

        // The first entry whose progress is shown. Every entry from BADGE_12 onward also returns
        // true, and each of those computes progress and steps from the data.
        override fun canShowBadgeProgress(): Boolean = true
    },

    BADGE_8(8) {

        // The range 1 until 301 covers 1 to 300 inclusive. A best time of 300 seconds unlocks the
        // badge and 301 does not. A value of 0 or below also fails, so a zero best time never
        // counts as a fast win.
        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).bead16ComputerBestWinInSeconds in 1 until 301

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(Intent(context, DifficultySelectionActivity::class.java))

            return true
        }

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge8Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge8Description)

        override fun icon(): Int = DrawableIds.badge8Icon

        override fun defaultOrdering(): Int = 8

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_8"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.BEAD16_PLAY_WITH_COMPUTER

        override suspend fun progress(data: BadgeComputationData): Double = 0.0

        override suspend fun steps(data: BadgeComputationData): Int = 0

        override fun isBasicBadge(): Boolean = false

        override fun canShowBadgeProgress(): Boolean = false
    },

    BADGE_9(9) {

        // A boolean flag read directly. There is no counter behind it, so progress and steps stay
        // at zero.
        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).isWonGameAfterDownToFiveBeads

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(Intent(context, DifficultySelectionActivity::class.java))

            return true
        }

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge9Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge9Description)

        override fun icon(): Int = DrawableIds.badge9Icon

        override fun defaultOrdering(): Int = 9

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_9"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.GENERAL_ACHIEVEMENTS

        override suspend fun progress(data: BadgeComputationData): Double = 0.0

        override suspend fun steps(data: BadgeComputationData): Int = 0

        override fun isBasicBadge(): Boolean = false

        override fun canShowBadgeProgress(): Boolean = false
    },

    BADGE_10(10) {

        // Needs four beads in one move; BADGE_5, 6 and this entry all unlock together when a move
        // first reaches four.
        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).maxBeadsCapturedInMoveByPlayer >= 4

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(Intent(context, DifficultySelectionActivity::class.java))

            return true
        }

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge10Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge10Description)

        override fun icon(): Int = DrawableIds.badge10Icon

        override fun defaultOrdering(): Int = 10

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_10"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.GENERAL_ACHIEVEMENTS

        override suspend fun progress(data: BadgeComputationData): Double = 0.0

        override suspend fun steps(data: BadgeComputationData): Int = 0

        override fun isBasicBadge(): Boolean = true

        override fun canShowBadgeProgress(): Boolean = false
    },

    BADGE_11(11) {

        // The top capture threshold, five beads in one move; reaching it also meets the three
        // lower capture badges.
        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).maxBeadsCapturedInMoveByPlayer >= 5

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(Intent(context, DifficultySelectionActivity::class.java))

            return true
        }

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge11Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge11Description)

        override fun icon(): Int = DrawableIds.badge11Icon

        override fun defaultOrdering(): Int = 11

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_11"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.GENERAL_ACHIEVEMENTS

        override suspend fun progress(data: BadgeComputationData): Double = 0.0

        override suspend fun steps(data: BadgeComputationData): Int = 0

        override fun isBasicBadge(): Boolean = false

        override fun canShowBadgeProgress(): Boolean = false
    },

    BADGE_12(12) {

        // Five consecutive play days unlock it. The streak value is taken as-is from the data, and
        // nothing in this enum updates or resets it.
        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).consecutiveDaysWhilePlaying >= 5

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(Intent(context, DifficultySelectionActivity::class.java))

            return true
        }

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge12Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge12Description)

        override fun icon(): Int = DrawableIds.badge12Icon

        override fun defaultOrdering(): Int = 12

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_12"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.GENERAL_ACHIEVEMENTS

        // Divides the streak by the threshold 5 after converting it to Double, so a 3-day streak
        // gives 0.6. The value is not clamped: a 7-day streak gives 1.4, and any cap at 1.0 is
        // left to the caller.
        override suspend fun progress(data: BadgeComputationData): Double = (data as BadgeComputationDataImpl).run {
            consecutiveDaysWhilePlaying
        }.toDouble() / 5

        // Returns the raw streak, also uncapped, so it can go past the threshold of 5.
        override suspend fun steps(data: BadgeComputationData): Int =
            (data as BadgeComputationDataImpl).consecutiveDaysWhilePlaying

        override fun isBasicBadge(): Boolean = false

        override fun canShowBadgeProgress(): Boolean = true
    },

    BADGE_13(13) {

        // Reads the same play counter as BADGE_2, which has a threshold of 1. BADGE_2 unlocks on
        // the first game and this entry on the twentieth.
        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).bead12ComputerPlayCount >= 20

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_12)
            context.startActivity(Intent(context, DifficultySelectionActivity::class.java))

            return true
        }

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge13Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge13Description)

        override fun icon(): Int = DrawableIds.badge13Icon

        override fun defaultOrdering(): Int = 13

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_13"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.BEAD12_PLAY_WITH_COMPUTER

        // Example: 8 plays give 8.0 / 20 = 0.4.
        override suspend fun progress(data: BadgeComputationData): Double = (data as BadgeComputationDataImpl).run {
            bead12ComputerPlayCount
        }.toDouble() / 20

        override suspend fun steps(data: BadgeComputationData): Int =
            (data as BadgeComputationDataImpl).bead12ComputerPlayCount

        override fun isBasicBadge(): Boolean = false

        override fun canShowBadgeProgress(): Boolean = true
    },

    BADGE_14(14) {

        // BADGE_1, BADGE_14 and BADGE_16 share this win counter, with thresholds of 1, 20 and 50.
        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).bead16ComputerWinCount >= 20

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(Intent(context, DifficultySelectionActivity::class.java))

            return true
        }

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge14Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge14Description)

        override fun icon(): Int = DrawableIds.badge14Icon

        override fun defaultOrdering(): Int = 14

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_14"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.BEAD16_PLAY_WITH_COMPUTER

        // With 35 wins this returns 1.75, while BADGE_16 shows 35.0 / 50 = 0.7 for the same data.
        override suspend fun progress(data: BadgeComputationData): Double = (data as BadgeComputationDataImpl).run {
            bead16ComputerWinCount
        }.toDouble() / 20

        override suspend fun steps(data: BadgeComputationData): Int =
            (data as BadgeComputationDataImpl).bead16ComputerWinCount

        override fun isBasicBadge(): Boolean = false

        override fun canShowBadgeProgress(): Boolean = true
    },

    BADGE_15(15) {

        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).bead12ComputerWinCount >= 20

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_12)
            context.startActivity(Intent(context, DifficultySelectionActivity::class.java))

            return true
        }

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge15Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge15Description)

        override fun icon(): Int = DrawableIds.badge15Icon

        override fun defaultOrdering(): Int = 15

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_15"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.BEAD12_PLAY_WITH_COMPUTER

        override suspend fun progress(data: BadgeComputationData): Double = (data as BadgeComputationDataImpl).run {
            bead12ComputerWinCount
        }.toDouble() / 20

        override suspend fun steps(data: BadgeComputationData): Int =
            (data as BadgeComputationDataImpl).bead12ComputerWinCount

        override fun isBasicBadge(): Boolean = false

        override fun canShowBadgeProgress(): Boolean = true
    },

    BADGE_16(16) {

        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).bead16ComputerWinCount >= 50

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(Intent(context, DifficultySelectionActivity::class.java))

            return true
        }

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge16Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge16Description)

        override fun icon(): Int = DrawableIds.badge16Icon

        override fun defaultOrdering(): Int = 16

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_16"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.BEAD16_PLAY_WITH_COMPUTER

        // Example: 10 wins give 0.2.
        override suspend fun progress(data: BadgeComputationData): Double = (data as BadgeComputationDataImpl).run {
            bead16ComputerWinCount
        }.toDouble() / 50

        override suspend fun steps(data: BadgeComputationData): Int =
            (data as BadgeComputationDataImpl).bead16ComputerWinCount

        override fun isBasicBadge(): Boolean = false

        override fun canShowBadgeProgress(): Boolean = true
    },

    BADGE_17(17) {

        // Reads consecutiveWinCount, which this enum does not split by variant. Its
        // startGameToUnlock selects the 12-bead variant, which makes it the only
        // GENERAL_ACHIEVEMENTS entry to do so.
        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).consecutiveWinCount >= 5

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_12)
            context.startActivity(Intent(context, DifficultySelectionActivity::class.java))

            return true
        }

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge17Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge17Description)

        override fun icon(): Int = DrawableIds.badge17Icon

        override fun defaultOrdering(): Int = 17

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_17"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.GENERAL_ACHIEVEMENTS

        // Example: 4 consecutive wins give 0.8, and 5 or more give 1.0 or above.
        override suspend fun progress(data: BadgeComputationData): Double = (data as BadgeComputationDataImpl).run {
            consecutiveWinCount
        }.toDouble() / 5

        override suspend fun steps(data: BadgeComputationData): Int =
            (data as BadgeComputationDataImpl).consecutiveWinCount

        override fun isBasicBadge(): Boolean = false

        override fun canShowBadgeProgress(): Boolean = true
    },

    BADGE_18(18) {

        // Needs three consecutive online wins. It reads a separate counter from the
        // consecutiveWinCount used by BADGE_17.
        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).consecutiveOnlineModeWinCount >= 3

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean =
            false

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge18Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge18Description)

        override fun icon(): Int = DrawableIds.badge18Icon

        override fun defaultOrdering(): Int = 18

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_18"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.PLAY_ONLINE

        // Divides by 3, so one win shows about 0.333 and two show about 0.667.
        override suspend fun progress(data: BadgeComputationData): Double = (data as BadgeComputationDataImpl).run {
            consecutiveOnlineModeWinCount
        }.toDouble() / 3

        override suspend fun steps(data: BadgeComputationData): Int =
            (data as BadgeComputationDataImpl).consecutiveOnlineModeWinCount

        override fun isBasicBadge(): Boolean = false

        override fun canShowBadgeProgress(): Boolean = true
    },

    BADGE_19(19) {

        // Needs six consecutive 16-bead wins against the computer. This counter is separate from
        // both the overall streak and the online streak.
        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).consecutiveBead16ComputerWinCount >= 6

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(Intent(context, DifficultySelectionActivity::class.java))

            return true
        }

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge19Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge19Description)

        override fun icon(): Int = DrawableIds.badge19Icon

        override fun defaultOrdering(): Int = 19

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_19"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.BEAD16_PLAY_WITH_COMPUTER

        // Example: a streak of 3 gives 3.0 / 6 = 0.5.
        override suspend fun progress(data: BadgeComputationData): Double = (data as BadgeComputationDataImpl).run {
            consecutiveBead16ComputerWinCount
        }.toDouble() / 6

        override suspend fun steps(data: BadgeComputationData): Int =
            (data as BadgeComputationDataImpl).consecutiveBead16ComputerWinCount

        override fun isBasicBadge(): Boolean = false

        override fun canShowBadgeProgress(): Boolean = true
    },

    BADGE_20(20) {

        // Needs seven consecutive days of online play. The entry is both basic and
        // progress-showing, yet launches no game.
        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).consecutiveDaysWhilePlayingOnline >= 7

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean =
            false

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge20Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge20Description)

        override fun icon(): Int = DrawableIds.badge20Icon

        override fun defaultOrdering(): Int = 20

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_20"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.PLAY_ONLINE

        // Example: 5 days give 5.0 / 7 ≈ 0.714.
        override suspend fun progress(data: BadgeComputationData): Double = (data as BadgeComputationDataImpl).run {
            consecutiveDaysWhilePlayingOnline
        }.toDouble() / 7

        override suspend fun steps(data: BadgeComputationData): Int =
            (data as BadgeComputationDataImpl).consecutiveDaysWhilePlayingOnline

        override fun isBasicBadge(): Boolean = true

        override fun canShowBadgeProgress(): Boolean = true
    },

    BADGE_21(21) {

        // Counts online plays whether won or lost. BADGE_22 applies the same threshold of 20 to
        // the online win counter.
        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).onlineModePlayCount >= 20

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean =
            false

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge21Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge21Description)

        override fun icon(): Int = DrawableIds.badge21Icon

        override fun defaultOrdering(): Int = 21

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_21"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.PLAY_ONLINE

        override suspend fun progress(data: BadgeComputationData): Double = (data as BadgeComputationDataImpl).run {
            onlineModePlayCount
        }.toDouble() / 20

        override suspend fun steps(data: BadgeComputationData): Int =
            (data as BadgeComputationDataImpl).onlineModePlayCount

        override fun isBasicBadge(): Boolean = true

        override fun canShowBadgeProgress(): Boolean = true
    },

    BADGE_22(22) {

        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).onlineModeWinCount >= 20

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean =
            false

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge22Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge22Description)

        override fun icon(): Int = DrawableIds.badge22Icon

        override fun defaultOrdering(): Int = 22

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_22"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.PLAY_ONLINE

        override suspend fun progress(data: BadgeComputationData): Double = (data as BadgeComputationDataImpl).run {
            onlineModeWinCount
        }.toDouble() / 20

        override suspend fun steps(data: BadgeComputationData): Int =
            (data as BadgeComputationDataImpl).onlineModeWinCount

        override fun isBasicBadge(): Boolean = true

        override fun canShowBadgeProgress(): Boolean = true
    },

    BADGE_23(23) {

        // Needs 50 wins overall. BADGE_24 applies a threshold of 100 to the overall play counter.
        // Both open the 16-bead variant when launching.
        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).totalGameWinCount >= 50

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(Intent(context, DifficultySelectionActivity::class.java))

            return true
        }

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge23Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge23Description)

        override fun icon(): Int = DrawableIds.badge23Icon

        override fun defaultOrdering(): Int = 23

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_23"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.GENERAL_ACHIEVEMENTS

        // Example: 20 wins give 0.4.
        override suspend fun progress(data: BadgeComputationData): Double = (data as BadgeComputationDataImpl).run {
            totalGameWinCount
        }.toDouble() / 50

        override suspend fun steps(data: BadgeComputationData): Int =
            (data as BadgeComputationDataImpl).totalGameWinCount

        override fun isBasicBadge(): Boolean = true

        override fun canShowBadgeProgress(): Boolean = true
    },

    BADGE_24(24) {

        override suspend fun canUnlock(data: BadgeComputationData) =
            (data as BadgeComputationDataImpl).totalGamePlayCount >= 100

        override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(Intent(context, DifficultySelectionActivity::class.java))

            return true
        }

        override fun title(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge24Title)

        override fun description(): String = SelriVioApplication.appContext().resources.getString(StringIds.badge24Description)

        override fun icon(): Int = DrawableIds.badge24Icon

        override fun defaultOrdering(): Int = 24

        override fun achievementId(): String = "ACHIEVEMENT_ID_BADGE_24"

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.GENERAL_ACHIEVEMENTS

        // Example: 45 plays give 0.45.
        override suspend fun progress(data: BadgeComputationData): Double = (data as BadgeComputationDataImpl).run {
            totalGamePlayCount
        }.toDouble() / 100

        override suspend fun steps(data: BadgeComputationData): Int =
            (data as BadgeComputationDataImpl).totalGamePlayCount

        override fun isBasicBadge(): Boolean = true

        override fun canShowBadgeProgress(): Boolean = true
    };

    /**
     * Exposes the constructor id through the Badge interface. The property and the function can
     * share the name because Kotlin keeps properties and functions apart.
     */
    override fun id(): Int = id
    /**
     * Because this has no override modifier, Badge does not declare it. It is reachable only
     * through a BadgeImpl reference, and every entry must implement it.
     */
    abstract fun isBasicBadge(): Boolean

    /**
     * No entry overrides this, so every badge reports BadgeType.OTHERS.
     */
    override fun badgeType(): BadgeType = BadgeType.OTHERS

    companion object {
        // Lookup of the badges by their id
        private val badges = HashMap<Int, BadgeImpl>()

        /**
         * Overloads the String-based valueOf that Kotlin generates for enums. An id with no entry,
         * such as 0, 25 or a negative value, makes !! throw NullPointerException instead of
         * returning null, so callers must pass a known id.
         */
        fun valueOf(id: Int) = badges[id]!!

        /**
         * Runs once when the companion is initialised, after all entries have been created, so
         * values() returns all 24 of them. If two entries ever shared an id, the one declared
         * later would replace the earlier one in the map.
         */
        init {
            // values() returns the entries in declaration order, from BADGE_1 to BADGE_24.
            values().forEach {
                badges[it.id] = it
            }
        }
    }
}
