/*
 * Player card data covers relation, head-to-head wins and losses, and follow availability, which
 * is false by default.
 */
package com.selrivio.inappmarket.ui.screen.friends

import com.selrivio.sdk.entity.PlayerInfo

data class SocialPlayerCard(
    val playerInfo: PlayerInfo,
    val relation: SocialRelationKind,
    val headToHeadWins: Int,
    val headToHeadLosses: Int,
    val followAvailable: Boolean = false,
)
