/*
 * Four constants each supply their own title and icon, while id, recurrence and type come from
 * shared members below. Titles are looked up through the application context on every call, so
 * callers get the string resolved against the current resources.
 */
package com.selrivio.daldevan.model.badges

import com.selrivio.badges.model.BadgeCategory
import com.selrivio.badges.model.BadgeType
import com.selrivio.daldevan.SelriVioApplication
import resources.DrawableIds
import app.resources.StringIds

/**
 * The game's own badge groups (BadgeImpl.badgeCategory()). None recurs, and all are of type
 * OTHERS like the badges in them, so their ids only have to differ from each other.
 */
enum class BadgeCategoryImpl(private val id: Int) : BadgeCategory {

    BEAD16_PLAY_WITH_COMPUTER(1) {
        // Resolved on each call rather than stored, so the enum constant holds no text of its own.
        override fun title(): String =
            SelriVioApplication.appContext().resources.getString(StringIds.badgeCategoryBead16Title)

        override fun icon(): Int = DrawableIds.badgeCategoryBead16Icon
    },

    BEAD12_PLAY_WITH_COMPUTER(2) {
        override fun title(): String =
            SelriVioApplication.appContext().resources.getString(StringIds.badgeCategoryBead12Title)

        override fun icon(): Int = DrawableIds.badgeCategoryBead12Icon
    },

    PLAY_ONLINE(3) {
        override fun title(): String =
            SelriVioApplication.appContext().resources.getString(StringIds.badgeCategoryOnlineTitle)

        override fun icon(): Int = DrawableIds.badgeCategoryOnlineIcon
    },

    GENERAL_ACHIEVEMENTS(4) {
        override fun title(): String =
            SelriVioApplication.appContext().resources.getString(StringIds.badgeCategoryGeneralTitle)

        override fun icon(): Int = DrawableIds.badgeCategoryGeneralIcon
    };

    /**
     * Returns the constructor number, 1 to 4 in declaration order, so a new constant needs a
     * number not yet used.
     */
    override fun id(): Int = id

    override fun isRecurringBadge(): Boolean = false

    override fun badgeType(): BadgeType = BadgeType.OTHERS
}
