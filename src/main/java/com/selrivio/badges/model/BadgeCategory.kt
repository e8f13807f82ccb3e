package com.selrivio.badges.model

/**
 * A group of badges shown together in the badge list. The list keys a category by
 * badgeType().id() and id(), so ids need only be unique within one badge type.
 */
interface BadgeCategory {
    fun id(): Int
    fun title(): String
    fun icon(): Int
    fun isRecurringBadge(): Boolean
    fun badgeType(): BadgeType
}
