/*
 * Declares the contract that each badge implements: fixed metadata such as ids, title, icon,
 * category and type, plus suspend checks that compute progress, step count and unlockability from
 * a BadgeComputationData.
 */
package com.selrivio.badges.model

import android.content.Context

interface Badge {
    fun id(): Int
    fun achievementId(): String
    fun title(): String
    fun description(): String
    fun badgeCategory(): BadgeCategory
    fun badgeType(): BadgeType
    fun icon(): Int
    fun defaultOrdering(): Int
    fun canShowBadgeProgress(): Boolean

    //Return true if can start game
    fun startGameToUnlock(context: Context, computationData: BadgeComputationData?): Boolean

    /**
     * Progress is returned as a Double, and each implementation sets its scale.
     */
    suspend fun progress(data: BadgeComputationData): Double
    suspend fun steps(data: BadgeComputationData): Int
    suspend fun canUnlock(data: BadgeComputationData): Boolean
}
