/*
 * Drives a screen that lists incoming match invitations for one game variant. init runs its setup
 * only on the first call: it reads the local player, fetches server time, then starts an
 * InvitationInboxListener whose callbacks turn each room list into a Loaded state holding row data
 * and an empty-state hint. The state moves from Loading to LoadingWithHeader to Loaded, or ends in
 * UserMissing or Failed. declineInvitation clears the room record remotely and drops the row
 * locally, and onCleared stops the listener and blocks any late start.
 */
package com.selrivio.inappmarket.ui.screen.invitationinbox

import androidx.lifecycle.ViewModel
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.ui.navigation.SdkScreenAnalytics
import com.selrivio.sdk.callback.ServerTimeCallback
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.client.multiplayer.friends.inbox.InvitationInboxListener
import com.selrivio.sdk.client.multiplayer.friends.inbox.InvitationListenerCallback
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.utils.SDKLoggingHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class InvitationInboxViewModel : ViewModel() {

    /**
     * Logs the screen view as soon as the view model is created, before init is called.
     */
    init {
        SdkScreenAnalytics.logScreenView(
            "SV_InvitationInbox",
            "InvitationInbox"
        )
    }

    private val _viewState = MutableStateFlow<InvitationInboxViewState>(InvitationInboxViewState.Loading)
    val viewState: StateFlow<InvitationInboxViewState> = _viewState.asStateFlow()

    private var gameVariant: Int = 0
    private var opponentUid: String? = null
    private var listener: InvitationInboxListener? = null
    private var playerInfo: PlayerInfo? = null
    private var playAgainOpponentInfo: PlayerInfo? = null
    /**
     * initialized makes later init calls keep the first gameVariant and opponentUid, and cleared
     * is set in onCleared and checked by startListener.
     */
    private var initialized = false
    private var cleared = false

    fun init(gameVariant: Int, opponentUid: String?) {
        if (initialized) return
        initialized = true
        this.gameVariant = gameVariant
        this.opponentUid = opponentUid

        // When opponentUid is non-empty, that player's cached info, if found, makes an empty inbox
        // show RematchWaiting instead of NoInvitations.
        if (!opponentUid.isNullOrEmpty()) {
            playAgainOpponentInfo = PlayWithFriendsCache.getInstance().getPlayerInfo(opponentUid)
        }

        val info = UserClient.getPlayerInfo(gameVariant)
        // Without local player info no server time is fetched and no listener is started.
        if (info == null) {
            _viewState.value = InvitationInboxViewState.UserMissing
            return
        }
        playerInfo = info
        _viewState.value = InvitationInboxViewState.LoadingWithHeader(
            playerName = info.playerName,
            playerInfo = info
        )

        // The server time is handed to the listener, and this callback may arrive after the view
        // model is cleared, which startListener guards against.
        SDKRemoteDatabaseHelper.getServerTime(object : ServerTimeCallback {
            override fun onSuccess(serverTime: Long) {
                startListener(info, serverTime)
            }

            override fun onFailed() {
                _viewState.value = InvitationInboxViewState.Failed
            }
        })
    }

    private fun startListener(playerInfo: PlayerInfo, serverTime: Long) {
        // At most one listener is started, and none once onCleared has run.
        if (listener != null || cleared) return
        val callback = object : InvitationListenerCallback {
            override fun onDataChange(matchRooms: List<MatchRoom>) {
                onMatchRoomsUpdated(matchRooms)
            }

            override fun onError() {
                _viewState.value = InvitationInboxViewState.Failed
            }
        }
        val l = InvitationInboxListener(gameVariant, playerInfo, callback, serverTime)
        l.startScan()
        // Kept so stopListener can call leaveRoom on it.
        listener = l
    }

    private fun onMatchRoomsUpdated(matchRooms: List<MatchRoom>) {
        val info = playerInfo ?: return
        // Each change rebuilds the whole Loaded state from the full room list instead of patching
        // rows.
        _viewState.value = buildLoaded(info, matchRooms)
    }

    private fun buildLoaded(
        info: PlayerInfo,
        matchRooms: List<MatchRoom>
    ): InvitationInboxViewState.Loaded {
        // Title and icon are looked up only when the client enables game variant display, and
        // otherwise rows carry a null title and icon 0.
        val showGameVar = SelriVioSDK.getInstance().client.showGameVariant()
        val clientCallback = SelriVioSDK.getInstance().clientCallback

        val rows = matchRooms.map { room ->
            var iconRes = 0
            var title: String? = null
            if (showGameVar) {
                // Each lookup is caught on its own, so a failing title still lets the icon load
                // and one bad room does not stop the rest of the list.
                try {
                    title = clientCallback.gameVariantTitle(room.opponentGameVariant)
                } catch (e: Exception) {
                    SDKLoggingHelper.logException("InvitationInboxViewModel", e)
                }
                try {
                    iconRes = clientCallback.gameVariantImage(room.opponentGameVariant)
                } catch (e: Exception) {
                    SDKLoggingHelper.logException("InvitationInboxViewModel", e)
                }
            }
            InvitationRowUi(
                roomId = room.roomId,
                ownerPlayerInfo = room.ownerPlayerInfo,
                ownerName = room.ownerPlayerInfo.playerName,
                gameVariantTitle = title,
                gameVariantIcon = iconRes,
                matchRoom = room
            )
        }

        return InvitationInboxViewState.Loaded(
            playerName = info.playerName,
            playerInfo = info,
            invitations = rows,
            emptyState = computeEmptyState(rows)
        )
    }

    /**
     * For example, no rows with playAgainOpponentInfo set gives RematchWaiting with that
     * opponent's name, while any rows at all give None.
     */
    private fun computeEmptyState(rows: List<InvitationRowUi>): EmptyState =
        when {
            rows.isNotEmpty() -> EmptyState.None
            playAgainOpponentInfo != null -> EmptyState.RematchWaiting(
                opponentName = playAgainOpponentInfo!!.playerName
            )
            else -> EmptyState.NoInvitations
        }

    /**
     * Returns null unless the state is Loaded and a row with this roomId exists.
     */
    fun matchRoomFor(roomId: String): MatchRoom? {
        val state = _viewState.value as? InvitationInboxViewState.Loaded ?: return null
        val row = state.invitations.firstOrNull { it.roomId == roomId }
        return row?.matchRoom
    }

    fun declineInvitation(roomId: String) {
        val info = playerInfo ?: return
        try {
            // Writes null to this player's record for the room under the current game variant.
            SDKRemoteDatabaseHelper
                .friendsMatchRoomRecord(gameVariant, info.uid, roomId)
                .setValue(null)
        } catch (e: Exception) {
            SDKLoggingHelper.logException("InvitationInboxViewModel", e)
        }

        // The row is dropped locally right away, without waiting for the listener, even if the
        // remote write failed and was only logged.
        val current = _viewState.value
        if (current is InvitationInboxViewState.Loaded) {
            val filtered = current.invitations.filterNot { it.roomId == roomId }
            _viewState.value = current.copy(
                invitations = filtered,
                emptyState = computeEmptyState(filtered)
            )
        }
    }

    fun stopListener() {
        listener?.leaveRoom()
        // A second call does nothing because the listener is already null.
        listener = null
    }

    override fun onCleared() {
        super.onCleared()
        // cleared is set first so a server-time callback arriving later cannot start a new
        // listener.
        cleared = true
        stopListener()
    }
}
