/*
 * Renders one lazy list row for the card at a given index. A card click goes to onCardClick, and a
 * play click sends an analytics event and then calls onPlayClick.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selrivio.sdk.firebase.SDKAnalyticsCommon

private class SocialCardListItemContent(
    private val items: List<SocialPlayerCard>,
    private val onCardClick: (SocialPlayerCard) -> Any?,
    private val onPlayClick: (Any?) -> Any?,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val card = items[index]
        SocialPlayerRowCard(
            entry = card,
            onCardClick = { onCardClick(card) },
            onPlayClick = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ChallengeClick",
                    "Social",
                    "ChallengeClick",
                    "ChallengeClick_social",
                )
                onPlayClick(card.playerInfo)
            },
        )
    }
}
