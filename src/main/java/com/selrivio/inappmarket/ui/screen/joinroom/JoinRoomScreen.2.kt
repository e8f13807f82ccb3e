package com.selrivio.inappmarket.ui.screen.joinroom

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.screen.waitingroom.OpponentSlot
import com.selrivio.inappmarket.ui.screen.waitingroom.WaitingRoomScreen
import com.selrivio.inappmarket.ui.theme.AIColor
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper

/**
 * Full-screen dimmed overlay with a centred spinner, shown only while the view model is still in
 * its initial Loading state.
 */
@Composable
private fun JoinRoomLoadingContent() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xB3000000)),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = ComposeThemeHelper.color(AIColor(26)))
    }
}

@Composable
fun JoinRoomScreenContent(
    viewModel: JoinRoomViewModel,
    onClose: () -> Unit,
) {
    // Collection pauses while the lifecycle is below STARTED, so state set in the background shows
    // up on return.
    val viewState by viewModel.viewState.collectAsStateWithLifecycle()
    Box(modifier = Modifier.fillMaxSize()) {
        // Binding to a local val lets each branch smart-cast and read that state's fields.
        when (val state = viewState) {
            is JoinRoomViewState.Loading -> {
                JoinRoomLoadingContent()
            }
            is JoinRoomViewState.Joining -> {
                // When the client hides game variants, the title is null and the image resource is
                // 0, so the waiting room shows no variant.
                val showGameVariant = SelriVioSDK.getInstance().client.showGameVariant()
                val gameVariantTitle = if (showGameVariant) SelriVioSDK.getInstance().clientCallback.gameVariantTitle(state.gameVariant) else null
                val gameVariantImage = if (showGameVariant) SelriVioSDK.getInstance().clientCallback.gameVariantImage(state.gameVariant) else 0
                WaitingRoomScreen(
                    topBarTitle = stringResource(R.string.sdk_play_with_friends),
                    onBackClick = onClose,
                    gameVariant = gameVariantTitle,
                    gameVariantImageRes = gameVariantImage,
                    selfPlayerInfo = state.selfPlayerInfo,
                    selfPlayerName = state.selfPlayerName,
                    opponentSlot = OpponentSlot.RealAvatar(state.opponentPlayerInfo),
                    opponentName = state.opponentPlayerName,
                    null,
                    null,
                )
            }
            is JoinRoomViewState.StartGame -> {}
            is JoinRoomViewState.Failed -> {}
        }
    }
}
