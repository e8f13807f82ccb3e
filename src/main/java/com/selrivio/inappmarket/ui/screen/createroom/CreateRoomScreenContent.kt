/*
 * Renders the create-room flow by collecting the view model's state and choosing one of three
 * screens. It shows an invitation waiting room for a known opponent, a waiting room with a
 * slot-machine opponent slot and an optional room share card, or the first-turn picker. While the
 * state is StartGame, the last other state stays on screen. Both waiting-room variants feed
 * WaitingRoomScreen. Each share tap logs an analytics event, then hands text from the builders at
 * the end to the caller's callback, and the first-turn choice goes back through submitFirstTurn.
 */
package com.selrivio.inappmarket.ui.screen.createroom

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.screen.friends.SelectFirstTurnPopup
import com.selrivio.inappmarket.ui.screen.waitingroom.OpponentSlot
import com.selrivio.inappmarket.ui.screen.waitingroom.ShareCardState
import com.selrivio.inappmarket.ui.screen.waitingroom.WaitingRoomScreen
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import androidx.compose.ui.Modifier

/**
 * Stateful entry point for the create-room flow, rendered from the state of [model].
 *
 * @param onWhatsAppShare     called with the preformatted share text when the user taps
 *                            the WhatsApp share action.
 * @param onOtherChannelsShare called with the preformatted share text when the user taps
 *                            the other-channels share action.
 */
@Composable
internal fun CreateRoomScreenContent(
    model: CreateRoomViewModel,
    onClose: () -> Unit,
    onWhatsAppShare: (String) -> Unit,
    onOtherChannelsShare: (String) -> Unit
) {
    // With default arguments, collection pauses while the lifecycle is below STARTED, so states
    // emitted in the background appear on the next start.
    val viewState by model.viewState.collectAsStateWithLifecycle()

    // Keep showing the last non-StartGame state once the game starts.
    val lastFrameState = remember { mutableStateOf<CreateRoomViewState>(viewState) }
    // Only non-StartGame states are recorded, so the frame held during StartGame is the one seen
    // just before it. If the very first state is StartGame, the remembered value is that
    // StartGame, and the when below falls to its empty branch.
    if (viewState !is CreateRoomViewState.StartGame) {
        lastFrameState.value = viewState
    }
    // Example: WaitingForOpponent, then AwaitingFirstTurn, then StartGame keeps the first-turn
    // popup drawn while StartGame is current.
    val displayedState: CreateRoomViewState = when (viewState) {
        is CreateRoomViewState.StartGame -> lastFrameState.value
        else -> viewState
    }
    Box(modifier = Modifier.fillMaxWidth()) {
        // Any other state, including a StartGame held from the start, leaves the Box empty.
        when (val s = displayedState) {
            is CreateRoomViewState.InvitingOpponent -> InvitingOpponentContent(
                opponent = s,
                onClose = onClose,
                onWhatsAppShare = onWhatsAppShare,
                onOtherChannelsShare = onOtherChannelsShare,
            )
            is CreateRoomViewState.WaitingForOpponent -> WaitingForOpponentContent(
                opponent = s,
                onClose = onClose,
                onWhatsAppShare = onWhatsAppShare,
                onOtherChannelsShare = onOtherChannelsShare,
            )
            is CreateRoomViewState.AwaitingFirstTurn -> SelectFirstTurnPopup(
                opponent = s.opponentPlayerInfo,
                playerInfo = s.selfPlayerInfo,
                onSubmit = { model.submitFirstTurn(it) },
                onDismiss = onClose,
            )
            else -> Unit
        }
    }
}

/**
 * Shown when the opponent is already known. The share card is always visible, and its events are
 * logged under "InvitationShared".
 */
@Composable
private fun InvitingOpponentContent(
    opponent: CreateRoomViewState.InvitingOpponent,
    onClose: () -> Unit,
    onWhatsAppShare: (String) -> Unit,
    onOtherChannelsShare: (String) -> Unit,
) {
    val context = LocalContext.current
    val opponentInfo = opponent.opponentPlayerInfo
    // A rematch uses the rematch string formatted with the opponent's name. Either heading ends
    // with a newline and the opponent's name.
    val shareHeading = if (opponent.isRematch) {
        stringResource(R.string.sdk_share_room_rematch, opponentInfo.playerName) + "\n" + opponentInfo.playerName
    } else {
        stringResource(R.string.sdk_share_room) + "\n" + opponentInfo.playerName
    }
    // Built once per composition and captured by both click lambdas, so both share channels send
    // identical text.
    val sharePayload = buildInvitationShareText(opponent.gameVariant, opponent.selfPlayerInfo)

    // The opponent is known here, so the slot shows their real avatar and the secondary label is
    // the fixed connecting text.
    WaitingRoomScreen(
        toolbarTitle = stringResource(R.string.sdk_play_with_friends),
        onClose = onClose,
        toolbarSubtitle = opponent.gameVariantTitle,
        titleTailSpacerHeight = opponent.gameVariantIcon,
        opponentSlot = OpponentSlot.RealAvatar(
            playerInfo = opponentInfo,
        ),
        selfPlayerInfo = opponent.selfPlayerInfo,
        selfPlayerName = opponent.selfPlayerName,
        opponentLabel = opponent.opponentPrimaryName,
        opponentSecondaryLabel = stringResource(R.string.sdk_connecting_text),
        shareCard = ShareCardState.Visible(
            heading = shareHeading,
            onWhatsAppClick = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "InvitationShared",
                    "InviteFriends",
                    "Whatsapp",
                    "Whatsapp_share",
                )
                onWhatsAppShare(sharePayload)
            },
            onShareClick = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "InvitationShared",
                    "InviteFriends",
                    "Normal",
                    "Normal_share",
                )
                onOtherChannelsShare(sharePayload)
            },
        ),
    )
}

/**
 * Shown while no specific opponent is shown. The share card depends on the state's shareCard, and
 * its events are logged under "RoomShared".
 */
@Composable
private fun WaitingForOpponentContent(
    opponent: CreateRoomViewState.WaitingForOpponent,
    onClose: () -> Unit,
    onWhatsAppShare: (String) -> Unit,
    onOtherChannelsShare: (String) -> Unit,
) {
    val context = LocalContext.current
    // This when has no else branch, so it compiles only while it covers every label kind. A new
    // kind must be handled here.
    val resolvedOpponent: String = when (val label = opponent.opponentLabel) {
        is OpponentLabelKind.PlaceholderPlayerTwo -> stringResource(R.string.sdk_player_2)
        is OpponentLabelKind.PlayerName -> label.name
    }

    // The status text is chosen the same way, and it needs a branch for each WaitingStatusKind.
    val resolvedStatus: String = when (opponent.opponentStatusKind) {
        WaitingStatusKind.Waiting -> stringResource(R.string.sdk_waiting)
        WaitingStatusKind.Connecting -> stringResource(R.string.sdk_connecting_text)
    }

    // Generating and Hidden both hide the card. Only Sharing carries the roomId and shareUrl the
    // card needs.
    val shareCardState: ShareCardState = when (val card = opponent.shareCard) {
        is WaitingShareCardState.Generating,
        is WaitingShareCardState.Hidden,
        -> ShareCardState.Hidden
        is WaitingShareCardState.Sharing -> {
            // The room id is appended directly to the heading string with no separator, so any
            // spacing must come from the string resource.
            val heading = (stringResource(R.string.private_room_heading_with_room_code) + card.roomId)
            val shareText = buildSharedRoomShareText(opponent.gameVariant, card.roomId, card.shareUrl)
            ShareCardState.Visible(
                heading = heading,
                onWhatsAppClick = {
                    SDKAnalyticsCommon.sendCustomEvent(
                        "RoomShared",
                        "InviteFriends",
                        "Whatsapp",
                        "Whatsapp_share",
                    )
                    onWhatsAppShare(shareText)
                },
                onShareClick = {
                    SDKAnalyticsCommon.sendCustomEvent(
                        "RoomShared",
                        "InviteFriends",
                        "Normal",
                        "Normal_share",
                    )
                    onOtherChannelsShare(shareText)
                },
            )
        }
    }

    // The slot-machine slot receives matchedAvatarUrl from the state instead of a PlayerInfo.
    WaitingRoomScreen(
        toolbarTitle = stringResource(R.string.sdk_play_with_friends),
        onClose = onClose,
        toolbarSubtitle = opponent.gameVariantTitle,
        titleTailSpacerHeight = opponent.gameVariantIcon,
        opponentSlot = OpponentSlot.SlotMachine(matchedAvatarUrl = opponent.matchedAvatarUrl),
        selfPlayerInfo = opponent.selfPlayerInfo,
        selfPlayerName = opponent.selfPlayerName,
        opponentLabel = resolvedOpponent,
        opponentSecondaryLabel = resolvedStatus,
        shareCard = shareCardState,
    )
}

// ---------- Share-payload builders ----------

@Composable
private fun buildInvitationShareText(gameVariant: Int, playerInfo: PlayerInfo): String {
    // Pieces are joined in this order: share text, own name, variant room text, join label,
    // variant URL, a blank line, then the variant note. The blank line is the only separator
    // added, so other spacing comes from the strings.
    val client = SelriVioSDK.getInstance().client
    return stringResource(R.string.sdk_share_text) + playerInfo.playerName +
        client.roomShareText(gameVariant) +
        stringResource(R.string.sdk_join_room) +
        client.roomShareUrl(gameVariant) +
        "\n\n" + client.sharableRoomNoteText(gameVariant)
}

@Composable
private fun buildSharedRoomShareText(gameVariant: Int, roomId: String, shareUrl: String): String {
    val client = SelriVioSDK.getInstance().client
    // Unlike the invitation text, this omits the player's name and uses the shareUrl from state
    // instead of the client's URL. It ends with the create-room note, a space and the room id, so
    // a room "R1" yields "…note R1".
    return stringResource(R.string.sdk_share_text) +
        client.roomShareText(gameVariant) +
        stringResource(R.string.sdk_join_room) +
        shareUrl +
        "\n\n" +
        client.createRoomNoteText(gameVariant) +
        " " + roomId
}
