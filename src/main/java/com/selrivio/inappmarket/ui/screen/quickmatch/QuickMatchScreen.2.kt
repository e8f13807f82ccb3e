package com.selrivio.inappmarket.ui.screen.quickmatch

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.screen.waitingroom.OpponentSlot
import com.selrivio.inappmarket.ui.screen.waitingroom.WaitingRoomScreen

/**
 * Draws only the Connecting state; every other state leaves the full-screen box empty, so the
 * caller must handle leaving the screen.
 */
@Composable
internal fun QuickMatchScreenContent(
    viewModel: QuickMatchViewModel,
    onClose: () -> Unit,
    subtitle: String? = null,
    gameVariant: Int = 0
) {
    val state by viewModel.viewState.collectAsStateWithLifecycle()

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // State is copied into a local so the `is` branch can smart-cast it; a delegated property
        // cannot be smart-cast.
        when (val s = state) {
            is QuickMatchViewState.Connecting ->
                WaitingRoomScreen(
                    mode = stringResource(R.string.sdk_online_mode),
                    onClose = onClose,
                    subtitle = subtitle,
                    gameVariant = gameVariant,
                    youAvatarInfo = s.playerInfo,
                    youName = s.playerName,
                    opponent = OpponentSlot.SlotMachine(s.matchedAvatarUrl),
                    opponentName =
                        when (val label = s.opponentLabel) {
                            is OpponentLabel.AutoPick -> stringResource(R.string.sdk_auto_pick)
                            is OpponentLabel.PlayerName -> label.name
                        },
                    opponentStatus =
                        when (s.opponentStatus) {
                            // Waiting shows before any search starts, Searching once no joinable
                            // room exists, and Connecting once an opponent is known.
                            OpponentStatus.Waiting -> stringResource(R.string.sdk_waiting)
                            OpponentStatus.Searching -> stringResource(R.string.sdk_searching)
                            OpponentStatus.Connecting -> stringResource(R.string.sdk_connecting_text)
                        },
                    statusBadge = null
                )

            else -> Unit
        }
    }
}
