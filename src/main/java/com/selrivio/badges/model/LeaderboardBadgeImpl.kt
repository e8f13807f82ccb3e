/*
 * Models the leaderboard badge set as enum constants, each bundling a category, a drawable, a
 * localized title and description, and a fixed achievement id string. Titles and descriptions are
 * not stored; each call looks them up through the SDK's app context. The data-driven hooks from
 * Badge (canUnlock with data, progress, steps) return false or zero for every constant. That
 * leaves the rank-based canUnlock as the only unlock rule that varies, and only the lifetime
 * constants override it, each with its own rank band. The companion fills an id-to-constant table
 * once, when the class initializes, and valueOf(Int) reads from that table.
 */
package com.selrivio.badges.model

import android.content.Context
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R

/**
 * The constructor id is the key for the companion table and the value id() returns. In every
 * constant its hundreds digit follows the category: 1xx weekly, 2xx monthly, 3xx lifetime. Ids
 * must stay unique, because the table keeps only the last constant written under a key, and the
 * earlier one could then no longer be found by id.
 */
enum class LeaderboardBadgeImpl(val id: Int) : Badge {
    /**
     * Each constant body overrides the same set of Badge members. A new constant needs all of them
     * plus a fresh id and a fresh achievement string, or it will fail to compile or collide in the
     * table.
     */
    WEEKLY_1(101) {
        // All weekly constants return WEEKLY_BADGES, so grouping by category gathers ids 101 to
        // 106 together.
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.WEEKLY_BADGES
        override fun icon(): Int = R.drawable.badge_weekly_1

        // The string is read through SelriVioSDK.instance on every call, so the SDK must already
        // hold an app context before any title or description is requested.
        override fun title(): String {
            // Resources.getString throws Resources.NotFoundException if the id names no string.
            // Otherwise it returns the text for the locale of the context's resources at the
            // moment of the call.
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_weekly_1_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_weekly_1_description)
        }

        // Every constant returns 1 here, so this value never orders badges relative to one
        // another. A sort on it alone leaves them all tied, in whatever order the sort keeps for
        // equal keys.
        override fun defaultOrdering(): Int = 1
        // Returns false whatever the data holds, so the data-driven check never unlocks a
        // leaderboard badge. For weekly and monthly constants the rank-based canUnlock is also
        // never overridden and stays false.
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        // Returns false alongside progress 0.0 and steps 0. These badges carry no incremental
        // count, so those two values never change with the data passed in.
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        // An opaque key returned as-is. Each of the 21 constants returns a different string, so no
        // two badges share one, and editing a key changes which external record this badge points
        // to.
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQHQ"
        }
    },
    /**
     * Same shape as WEEKLY_1, differing only in id, drawable, string resources and achievement
     * key.
     */
    WEEKLY_2(102) {
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.WEEKLY_BADGES
        override fun icon(): Int = R.drawable.badge_weekly_2

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_weekly_2_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_weekly_2_description)
        }

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQHg"
        }
    },

    /**
     * Id 103 follows directly after 102. Weekly ids run in steps of one with no gaps up to 106.
     */
    WEEKLY_3(103) {
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.WEEKLY_BADGES
        override fun icon(): Int = R.drawable.badge_weekly_3

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_weekly_3_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_weekly_3_description)
        }

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQHw"
        }
    },

    /**
     * WEEKLY_10 carries id 104, not 10, because ids count upward within a category whatever number
     * the name holds. Look badges up by id, not by the number in the name.
     */
    WEEKLY_10(104) {
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.WEEKLY_BADGES
        override fun icon(): Int = R.drawable.badge_weekly_10

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_weekly_10_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_weekly_10_description)
        }

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQIA"
        }
    },

    /**
     * Id 105; the name's 50 has no link to the id, as with WEEKLY_10.
     */
    WEEKLY_50(105) {
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.WEEKLY_BADGES
        override fun icon(): Int = R.drawable.badge_weekly_50

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_weekly_50_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_weekly_50_description)
        }

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQIQ"
        }
    },

    /**
     * Id 106 closes the weekly run. An id of 107 has no weekly constant, so valueOf(107) throws.
     */
    WEEKLY_100(106) {
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.WEEKLY_BADGES
        override fun icon(): Int = R.drawable.badge_weekly_100

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_weekly_100_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_weekly_100_description)
        }

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQIg"
        }
    },

    /**
     * The monthly run starts at 201 and has seven constants, one more than the weekly run, because
     * it adds MONTHLY_500.
     */
    MONTHLY_1(201) {
        // MONTHLY_BADGES groups ids 201 to 207.
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.MONTHLY_BADGES
        override fun icon(): Int = R.drawable.badge_monthly_1

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_monthly_1_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_monthly_1_description)
        }

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQIw"
        }
    },

    MONTHLY_2(202) {
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.MONTHLY_BADGES
        override fun icon(): Int = R.drawable.badge_monthly_2

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_monthly_2_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_monthly_2_description)
        }

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQJA"
        }
    },

    MONTHLY_3(203) {
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.MONTHLY_BADGES
        override fun icon(): Int = R.drawable.badge_monthly_3

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_monthly_3_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_monthly_3_description)
        }

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQJQ"
        }
    },

    /**
     * Id 204 again differs from the name's 10, following the same sequential pattern as the weekly
     * set.
     */
    MONTHLY_10(204) {
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.MONTHLY_BADGES
        override fun icon(): Int = R.drawable.badge_monthly_10

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_monthly_10_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_monthly_10_description)
        }

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQJg"
        }
    },

    MONTHLY_50(205) {
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.MONTHLY_BADGES
        override fun icon(): Int = R.drawable.badge_monthly_50

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_monthly_50_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_monthly_50_description)
        }

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQJw"
        }
    },
    MONTHLY_100(206) {
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.MONTHLY_BADGES
        override fun icon(): Int = R.drawable.badge_monthly_100

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_monthly_100_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_monthly_100_description)
        }

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQKA"
        }
    },

    /**
     * MONTHLY_500 has no weekly counterpart. Its id 207 ends the monthly run, so valueOf(208)
     * throws.
     */
    MONTHLY_500(207) {
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.MONTHLY_BADGES
        override fun icon(): Int = R.drawable.badge_monthly_500

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_monthly_500_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_monthly_500_description)
        }

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQKQ"
        }
    },

    /**
     * The lifetime constants are the only ones that override canUnlock(rank), so they are the only
     * constants whose unlock answer depends on input.
     */
    LIFETIME_1(301) {
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.LIFETIME_BADGES
        override fun icon(): Int = R.drawable.badge_lifetime_1

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_lifetime_1_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_lifetime_1_description)
        }

        // Exact match: rank 1 returns true, and rank 2 or any other value returns false. With
        // LIFETIME_2 and LIFETIME_3, each of the top three ranks maps to its own badge.
        override fun canUnlock(rank: Long): Boolean = (rank == 1L)

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQKg"
        }
    },

    LIFETIME_2(302) {
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.LIFETIME_BADGES
        override fun icon(): Int = R.drawable.badge_lifetime_2

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_lifetime_2_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_lifetime_2_description)
        }

        // Rank 2 only. Rank 1 belongs to LIFETIME_1 and rank 3 to LIFETIME_3, so these three
        // single-rank checks never overlap.
        override fun canUnlock(rank: Long): Boolean = (rank == 2L)

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQKw"
        }
    },

    LIFETIME_3(303) {
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.LIFETIME_BADGES
        override fun icon(): Int = R.drawable.badge_lifetime_3

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_lifetime_3_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_lifetime_3_description)
        }

        // Rank 3 only. The next band, in LIFETIME_10, starts at 4, so no rank between 1 and 4 is
        // left uncovered.
        override fun canUnlock(rank: Long): Boolean = (rank == 3L)

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQLA"
        }
    },

    LIFETIME_10(304) {
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.LIFETIME_BADGES
        override fun icon(): Int = R.drawable.badge_lifetime_10

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_lifetime_10_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_lifetime_10_description)
        }

        // Half-open band [4, 11): ranks 4 through 10 return true. For example, rank 7 gives true,
        // while rank 11 gives false here and is caught by LIFETIME_50 instead. The lower bound
        // sits right after LIFETIME_3's single rank, and the upper bound is exclusive, so
        // consecutive bands meet without a gap or an overlap.
        override fun canUnlock(rank: Long): Boolean = ((rank >= 4) && (rank < 11))

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQLQ"
        }
    },

    LIFETIME_50(305) {
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.LIFETIME_BADGES
        override fun icon(): Int = R.drawable.badge_lifetime_50

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_lifetime_50_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_lifetime_50_description)
        }

        // Band [11, 51): rank 11 and rank 50 both return true. Rank 51 fails the second test and
        // moves on to LIFETIME_100.
        override fun canUnlock(rank: Long): Boolean = ((rank >= 11) && (rank < 51))

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQLg"
        }
    },

    LIFETIME_100(306) {
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.LIFETIME_BADGES
        override fun icon(): Int = R.drawable.badge_lifetime_100

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_lifetime_100_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_lifetime_100_description)
        }

        // Band [51, 101): ranks 51 to 100 qualify. Rank 100 gives true and rank 101 falls to
        // LIFETIME_500.
        override fun canUnlock(rank: Long): Boolean = ((rank >= 51) && (rank < 101))

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQLw"
        }
    },

    LIFETIME_500(307) {
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.LIFETIME_BADGES
        override fun icon(): Int = R.drawable.badge_lifetime_500

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_lifetime_500_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_lifetime_500_description)
        }

        // Band [101, 501): rank 101 and rank 500 return true. Rank 501 goes to LIFETIME_1000.
        override fun canUnlock(rank: Long): Boolean = ((rank >= 101) && (rank < 501))

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQMA"
        }
    },

    LIFETIME_1000(308) {
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.LIFETIME_BADGES
        override fun icon(): Int = R.drawable.badge_lifetime_1000

        override fun title(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_lifetime_1000_title)
        }

        override fun description(): String {
            return SelriVioSDK.instance.appContext.resources.getString(R.string.badge_lifetime_1000_description)
        }

        // The last band, [501, 1001). Ranks above 1000, and ranks of 0 or below, match no lifetime
        // constant, so checking every constant for such a rank finds none. For ranks 1 to 1000,
        // exactly one lifetime constant returns true, because the bands are disjoint and
        // contiguous.
        override fun canUnlock(rank: Long): Boolean = ((rank >= 501) && (rank < 1001))

        override fun defaultOrdering(): Int = 1
        override suspend fun canUnlock(data: BadgeComputationData): Boolean = false
        override suspend fun progress(data: BadgeComputationData): Double = 0.0
        override fun canShowBadgeProgress(): Boolean = false
        override suspend fun steps(data: BadgeComputationData): Int = 0
        override fun achievementId(): String {
            return "CgkIjYrm_-4TEAIQMQ"
        }
    };

    companion object {
        /**
         * Filled once in the companion's init and only read after that, by valueOf(Int). Nothing
         * in the enum adds or removes entries later.
         */
        private val badges = HashMap<Int, LeaderboardBadgeImpl>()

        /**
         * The companion initializes after every enum constant is constructed, so entries holds all
         * 21 constants when this loop runs. Each one is stored under its own id.
         */
        init {
            // entries lists the constants in declaration order. With unique ids, that order has no
            // effect on the finished table.
            for (badge in entries) {
                badges[badge.id] = badge
            }
        }

        /**
         * Returns the constant whose constructor id matches. For an id with no constant, such as
         * 108 or 0, the map gives null and !! throws NullPointerException, so callers must pass
         * only ids produced by id() or stored from it. This overload takes an Int, so it does not
         * clash with the enum's generated valueOf(String), which looks up constants by name.
         */
        fun valueOf(id: Int): LeaderboardBadgeImpl {
            return badges[id]!!
        }
    }

    /**
     * Declared once in the enum body, so every constant, in all three categories, reports
     * LEADERBOARD.
     */
    override fun badgeType(): BadgeType = BadgeType.LEADERBOARD

    /**
     * Returns the constructor id, the same key the companion table uses, so valueOf(badge.id())
     * returns badge for every constant.
     */
    override fun id(): Int = id

    /**
     * No constant overrides this, so it returns false for all of them and never starts anything
     * with the given context or data.
     */
    override fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean = false

    // Whether a leaderboard rank earns this badge; only lifetime badges check it.
    open fun canUnlock(rank: Long): Boolean = false
}
