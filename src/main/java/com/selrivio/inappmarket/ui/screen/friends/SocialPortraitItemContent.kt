/*
 * Renders one padded row of the portrait social list for the card at an index. Card clicks go to
 * onCardClick. Play clicks send an analytics event and then call onPlayClick. The loaded view
 * state is read when the click happens, to tell onPlayClick whether the RecentPlayers tab is
 * selected.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.selrivio.inappmarket.ui.theme.SelriVioDimension
import com.selrivio.sdk.firebase.SDKAnalyticsCommon

private class SocialPortraitItemContent(
    private val items: List<SocialPlayerCard>,
    private val dimension: SelriVioDimension,
    private val onCardClick: (SocialPlayerCard) -> Any?,
    private val onPlayClick: (Any?, Boolean) -> Any?,
    private val state: SocialViewState.Loaded,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val card = items[index]
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimension.padding_16,
                    top = if (index == 0) dimension.padding_16 else dimension.padding_10,
                    end = dimension.padding_16,
                ),
            contentAlignment = Alignment.TopCenter
        ) {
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
                    onPlayClick(card.playerInfo, state.selectedTab == SocialTab.RecentPlayers)
                },
            )
        }
    }
}
