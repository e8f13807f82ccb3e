/*
 * Drives the create-room screen by publishing one CreateRoomViewState through a StateFlow,
 * starting at Loading. init resolves the local player info and SDK user, then either opens a
 * shareable room when no opponent uid is given, or invites a cached friend. For an invite it can
 * pause at AwaitingFirstTurn until submitFirstTurn supplies the turn. Each room creator reports
 * back through an anonymous callback whose methods overwrite the state, so the last callback to
 * fire decides what the screen shows. stopMatchmaking, also run from onCleared, leaves whichever
 * room is open and drops both creators.
 */
package com.selrivio.inappmarket.ui.screen.createroom

import androidx.lifecycle.ViewModel
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.client.multiplayer.friends.room.create.InvitationRoomCreator
import com.selrivio.sdk.client.multiplayer.friends.room.create.InvitationRoomCreatorCallback
import com.selrivio.sdk.client.multiplayer.friends.room.create.SharableRoomCreator
import com.selrivio.sdk.client.multiplayer.friends.room.create.SharableRoomCreatorCallback
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.selrivio.sdk.utils.SDKUiUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class CreateRoomViewModel : ViewModel() {
    private val _viewState = MutableStateFlow<CreateRoomViewState>(CreateRoomViewState.Loading)
    val viewState = _viewState.asStateFlow()

    /**
     * Makes init run once per ViewModel instance, so calling it again, for example after the
     * screen is recreated, does not create a second room.
     */
    private var initialized = false

    private var gameVariant: Int = 0
    private var selfPlayerInfo: PlayerInfo? = null
    private var selfUser: User? = null

    private var invitationRoomCreator: InvitationRoomCreator? = null
    private var sharingRoomCreator: SharableRoomCreator? = null

    /**
     * Holds the invite parked while the first-turn popup is shown; submitFirstTurn consumes these
     * two fields.
     */
    private var pendingInviteOpponent: PlayerInfo? = null
    private var pendingIsRematch: Boolean = false
    private var gameVariantTitle: String? = null
    /**
     * Stays 0 and the title stays null when the client does not show game variants.
     */
    private var gameVariantIcon: Int = 0

    fun init(gameVariant: Int, opponentUid: String?, firstTurn: Int, isRematch: Boolean) {
        if (initialized) return
        initialized = true
        this.gameVariant = gameVariant

        // Both the player info and the SDK user are required. If either is missing, the state ends
        // at UserMissing and initialized stays true, so a later init call does nothing.
        val self = UserClient.getPlayerInfo(gameVariant)
        if (self == null) {
            _viewState.value = CreateRoomViewState.UserMissing
            return
        }
        selfPlayerInfo = self
        val user = SelriVioSDK.getInstance().getUser()
        if (user == null) {
            _viewState.value = CreateRoomViewState.UserMissing
            return
        }
        selfUser = user
        if (SelriVioSDK.getInstance().client.showGameVariant()) {
            gameVariantTitle = SelriVioSDK.getInstance().clientCallback.gameVariantTitle(gameVariant)
            gameVariantIcon = SelriVioSDK.getInstance().clientCallback.gameVariantImage(gameVariant)
        } else {
            gameVariantTitle = null
            gameVariantIcon = 0
        }

        // A null or empty uid selects the shareable-room path, with no opponent chosen up front.
        if (opponentUid.isNullOrEmpty()) {
            createSharedRoom()
            return
        }
        val opponent = PlayWithFriendsCache.getInstance().getPlayerInfo(opponentUid)
        // The opponent must already be in PlayWithFriendsCache; otherwise the state becomes plain
        // Failed, with no toast.
        if (opponent == null) {
            _viewState.value = CreateRoomViewState.Failed
            return
        }
        // Int.MIN_VALUE means no first turn has been chosen yet
        if (firstTurn == Int.MIN_VALUE && SelriVioSDK.getInstance().client.canShowFirstTurnPopup()) {
            pendingInviteOpponent = opponent
            pendingIsRematch = isRematch
            _viewState.value = CreateRoomViewState.AwaitingFirstTurn(opponent, self)
            return
        }
        // For example, Int.MIN_VALUE with the popup disabled invites with -1. A firstTurn of 1
        // invites with 1 whether or not the popup is allowed.
        startInvitingOpponent(opponent, if (firstTurn == Int.MIN_VALUE) -1 else firstTurn, isRematch)
    }

    /**
     * Acts only after init has parked an invite. Clearing the pending opponent first makes any
     * repeat call a no-op.
     */
    fun submitFirstTurn(firstTurn: Int) {
        val opponent = pendingInviteOpponent ?: return
        pendingInviteOpponent = null
        startInvitingOpponent(opponent, firstTurn, isRematch = pendingIsRematch)
    }

    private fun startInvitingOpponent(opponent: PlayerInfo, firstTurn: Int, isRematch: Boolean) {
        val self = selfPlayerInfo ?: return
        val user = selfUser ?: return
        val name: String = user.playerName
        // The primary name is fbName when SDKUiUtils.isEmpty reports it non-empty, and playerName
        // then becomes the secondary name. Otherwise playerName is primary and there is no
        // secondary name.
        _viewState.value = CreateRoomViewState.InvitingOpponent(
            selfPlayerInfo = self,
            selfPlayerName = name,
            gameVariantTitle = gameVariantTitle,
            gameVariantIcon = gameVariantIcon,
            opponentPlayerInfo = opponent,
            opponentPrimaryName = if (!SDKUiUtils.isEmpty(opponent.fbName)) opponent.fbName!! else opponent.playerName,
            opponentSecondaryName = if (!SDKUiUtils.isEmpty(opponent.fbName)) opponent.playerName else null,
            isRematch = isRematch,
            gameVariant = gameVariant,
        )
        // Kept in a field so stopMatchmaking can leave this room later.
        invitationRoomCreator = InvitationRoomCreator(
            gameVariant,
            self,
            opponent,
            object : InvitationRoomCreatorCallback {
                override fun opponentJoined(room: MatchRoom) {
                    // The invite path starts the game with 0 as the second argument, while the
                    // shared path passes 1500.
                    _viewState.value = CreateRoomViewState.StartGame(room, 0)
                }

                override fun onFail() {
                    // Any invite failure is shown as a declined invitation.
                    _viewState.value = CreateRoomViewState.FailedWithToast(FailedToast.InvitationDeclined)
                }

                override fun roomExpired() {
                    _viewState.value = CreateRoomViewState.FailedWithToast(FailedToast.InvitationExpired)
                }

                override fun opponentOldApp(room: MatchRoom) {
                    val joiner = room.joinerPlayerInfo?.playerName ?: ""
                    _viewState.value = CreateRoomViewState.FailedWithToast(FailedToast.OpponentOldApp(joiner))
                }
            },
        ).also { it.createRoom(firstTurn) }
    }

    private fun createSharedRoom() {
        val self = selfPlayerInfo ?: return
        val user = selfUser ?: return
        val name: String = user.playerName
        // A shared room starts with a placeholder opponent label, Waiting status and a Generating
        // share card until the room id arrives.
        _viewState.value = CreateRoomViewState.WaitingForOpponent(
            selfPlayerInfo = self,
            selfPlayerName = name,
            gameVariantTitle = gameVariantTitle,
            gameVariantIcon = gameVariantIcon,
            opponentLabel = OpponentLabelKind.PlaceholderPlayerTwo,
            opponentStatusKind = WaitingStatusKind.Waiting,
            matchedAvatarUrl = null,
            shareCard = WaitingShareCardState.Generating,
            gameVariant = gameVariant,
        )
        sharingRoomCreator = SharableRoomCreator(
            gameVariant,
            self,
            object : SharableRoomCreatorCallback {
                override fun onRoomIdGenerateSuccess(roomId: String) {
                    // Callbacks that patch WaitingForOpponent return early once the state has
                    // moved on, for example to a failure, so a late callback cannot bring the
                    // waiting screen back.
                    val current = _viewState.value as? CreateRoomViewState.WaitingForOpponent ?: return
                    // Reads the share URL from the creator, falling back to an empty string when
                    // the field is not set.
                    val url = sharingRoomCreator?.roomShareUrl() ?: ""
                    _viewState.value = current.copy(
                        shareCard = WaitingShareCardState.Sharing(roomId, url, isRematch = false)
                    )
                }

                override fun onFail() {
                    // Shared-room failures reuse the same toasts as the invite path.
                    _viewState.value = CreateRoomViewState.FailedWithToast(FailedToast.InvitationDeclined)
                }

                override fun roomExpired() {
                    _viewState.value = CreateRoomViewState.FailedWithToast(FailedToast.InvitationExpired)
                }

                override fun onRoomIdGenerateFailed() {
                    // A failure to generate a room id ends in plain Failed, with no toast.
                    _viewState.value = CreateRoomViewState.Failed
                }

                override fun opponentRequested(opponentInfo: PlayerInfo) {
                    val current = _viewState.value as? CreateRoomViewState.WaitingForOpponent ?: return
                    // A join request switches the label to the requester's name, sets status to
                    // Connecting and hides the share card.
                    _viewState.value = current.copy(
                        opponentLabel = OpponentLabelKind.PlayerName(opponentInfo.playerName),
                        opponentStatusKind = WaitingStatusKind.Connecting,
                        shareCard = WaitingShareCardState.Hidden,
                    )
                }

                override fun opponentJoined(room: MatchRoom) {
                    val current = _viewState.value as? CreateRoomViewState.WaitingForOpponent ?: return
                    // This copy and the StartGame write follow each other directly. Because
                    // StateFlow conflates values, a collector may only ever see StartGame.
                    _viewState.value = current.copy(
                        matchedAvatarUrl = room.joinerPlayerInfo?.imgUri,
                        shareCard = WaitingShareCardState.Hidden,
                    )
                    _viewState.value = CreateRoomViewState.StartGame(room, 1500)
                }

                override fun opponentOldApp(room: MatchRoom) {
                    val joiner = room.joinerPlayerInfo?.playerName ?: ""
                    _viewState.value = CreateRoomViewState.FailedWithToast(FailedToast.OpponentOldApp(joiner))
                }
            },
        ).also { it.createRoom() }
    }

    fun stopMatchmaking() {
        // Each leave call is wrapped on its own, so an exception from one still lets the other run
        // and lets both fields be cleared.
        try {
            invitationRoomCreator?.leaveRoom()
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
        try {
            sharingRoomCreator?.leaveRoom()
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
        invitationRoomCreator = null
        sharingRoomCreator = null
    }

    override fun onCleared() {
        super.onCleared()
        // Leaves any open room when the ViewModel is destroyed.
        stopMatchmaking()
    }

    private companion object {
        const val TAG = "CreateRoomViewModel"
    }
}
