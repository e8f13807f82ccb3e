/*
 * Defines the three leaderboard badge categories, each reporting BadgeType.LEADERBOARD along with
 * its own title, icon and recurrence flag. Only LIFETIME_BADGES resolves a real title string and
 * drawable, while the weekly and monthly entries return an empty title and icon 0. The companion
 * maps a badge id within the weekly or monthly category to an integer rank.
 */
package com.selrivio.badges.model

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R

enum class LeaderboardBadgeCategoryImpl(
    val id: Int,
) : BadgeCategory {

    WEEKLY_BADGES(1) {
        override fun title(): String {
            return ""
        }

        override fun icon(): Int {
            return 0
        }

        override fun isRecurringBadge(): Boolean {
            return true
        }

    },

    MONTHLY_BADGES(2) {
        override fun title(): String {
            return ""
        }

        override fun icon(): Int {
            return 0
        }

        override fun isRecurringBadge(): Boolean {
            return true
        }

    },

    LIFETIME_BADGES(3) {
        override fun title(): String {
            // The string is read through the SDK singleton's appContext, so the SDK must hold an
            // application context before this is called.
            return SelriVioSDK.getInstance().appContext.resources.getString(R.string.badge_category_leaderboard)
        }

        override fun icon(): Int {
            return R.drawable.badge_category_leaderboard
        }


        // LIFETIME_BADGES is the only category that is not flagged as recurring.
        override fun isRecurringBadge(): Boolean {
            return false
        }

    };

    override fun badgeType(): BadgeType {
        return BadgeType.LEADERBOARD
    }

    override fun id(): Int {
        return id
    }



    companion object {
        /**
         * Ids outside each table, and every LIFETIME_BADGES id, give null. For example,
         * (MONTHLY_BADGES, 207) gives 500, while (WEEKLY_BADGES, 207) gives null.
         */
        fun getBadgeRank(badgeCategory: LeaderboardBadgeCategoryImpl, badgeId: Int): Int? {
            return when (badgeCategory) {
                WEEKLY_BADGES -> {
                    when (badgeId) {
                        101 -> 1
                        102 -> 2
                        103 -> 3
                        104 -> 10
                        105 -> 50
                        106 -> 100
                        else -> null
                    }
                }
                MONTHLY_BADGES -> {
                    when (badgeId) {
                        201 -> 1
                        202 -> 2
                        203 -> 3
                        204 -> 10
                        205 -> 50
                        206 -> 100
                        207 -> 500
                        else -> null
                    }
                }
                else -> null
            }
        }


    }

}
