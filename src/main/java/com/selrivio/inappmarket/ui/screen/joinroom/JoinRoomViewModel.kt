/*
 * Drives a screen that joins an existing match room, either an invitation room stored under the
 * player's own friends room records or a shared room looked up by id alone. Each join path reads
 * the room once from the Firebase Realtime Database and refuses it if it is missing, already has a
 * pending or actual joiner, or is owned by the signed-in user. An accepted room goes to a joiner
 * object, and the state becomes Joining. The joiner's callbacks later set StartGame or Failed on
 * the single StateFlow the UI observes. Only the first join call runs, and onCleared leaves any
 * room a joiner holds.
 */
package com.selrivio.inappmarket.ui.screen.joinroom

import androidx.lifecycle.ViewModel
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.multiplayer.friends.room.join.invitation.InvitationRoomJoiner
import com.selrivio.sdk.client.multiplayer.friends.room.join.invitation.InvitationRoomJoinerCallback
import com.selrivio.sdk.client.multiplayer.friends.room.join.sharedroom.SharedRoomJoiner
import com.selrivio.sdk.client.multiplayer.friends.room.join.sharedroom.SharedRoomJoinerCallback
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseException
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class JoinRoomViewModel : ViewModel() {

    /**
     * Starts as Loading. A join call then moves it to Joining, StartGame or Failed.
     */
    private val _viewState = MutableStateFlow<JoinRoomViewState>(JoinRoomViewState.Loading)
    internal val viewState: StateFlow<JoinRoomViewState> = _viewState.asStateFlow()

    private var initialized = false
    /**
     * Only the first call sets the flag, and later calls return at once.
     */
    fun init() {
        if (initialized) return
        initialized = true
    }

    /**
     * Assigned only after joinRoom has been called on it, so stopMatchmaking leaves only rooms a
     * join was actually started for.
     */
    private var sharedRoomJoiner: SharedRoomJoiner? = null
    private var invitationRoomJoiner: InvitationRoomJoiner? = null
    /**
     * Set in onCleared so that a database read finishing after the model is gone neither publishes
     * state nor starts a join.
     */
    private var cleared = false

    // Guards against joining more than once, whichever join path is used
    private var joinStarted = false
    /**
     * The player info is looked up with the variant passed in before any read, because the room
     * record path is built from that player's uid.
     */
    fun joinInvitationRoom(roomId: String, gameVariant: Int) {
        if (joinStarted) return
        joinStarted = true
        // Null means there is no profile for this variant, so the call fails without touching the
        // database.
        val selfPlayerInfo = UserClient.getPlayerInfo(gameVariant)
        if (selfPlayerInfo == null) {
            _viewState.value = JoinRoomViewState.Failed
            return
        }
        try {
            // Path is the friends room records for this variant and uid, then the room id child.
            // The single-value listener reads once and does not keep watching.
            SDKRemoteDatabaseHelper.friendsMatchRoomRecords(gameVariant, selfPlayerInfo.uid)
                .child(roomId)
                .addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) {
                        if (cleared) return
                        if (!snapshot.exists()) {
                            _viewState.value = JoinRoomViewState.Failed
                            return
                        }

                        val matchRoom = snapshot.getValue(MatchRoom::class.java)
                        // A room with either a pending joiner or a joined player is already taken.
                        if (matchRoom == null || matchRoom.toBeJoiner != null || matchRoom.joinerPlayerInfo != null) {
                            _viewState.value = JoinRoomViewState.Failed
                            return
                        }
                        // Rejects a room whose owner uid matches the signed-in user's id, so a
                        // player cannot join their own room.
                        if (matchRoom.ownerPlayerInfo.uid == (SelriVioSDK.getInstance().userId()?: "")) {
                            _viewState.value = JoinRoomViewState.Failed
                            return
                        }

                        // Built with the variant stored in the room, which may differ from the
                        // gameVariant argument used to find it.
                        val joiner = InvitationRoomJoiner(
                            matchRoom.gameVariant,
                            selfPlayerInfo,
                            object : InvitationRoomJoinerCallback {
                                override fun onFail() {
                                    _viewState.value = JoinRoomViewState.Failed
                                }

                                override fun startGame(joinedRoom: MatchRoom) {
                                    _viewState.value = JoinRoomViewState.StartGame(joinedRoom)
                                }
                            },
                        )
                        joiner.joinRoom(matchRoom)
                        invitationRoomJoiner = joiner
                        // The room owner is shown as the opponent, and the player's own info comes
                        // from the earlier lookup.
                        _viewState.value = JoinRoomViewState.Joining(
                            selfPlayerName = selfPlayerInfo.playerName,
                            opponentPlayerInfo = matchRoom.ownerPlayerInfo,
                            opponentPlayerName = matchRoom.ownerPlayerInfo.playerName,
                            gameVariant = matchRoom.gameVariant,
                            selfPlayerInfo = selfPlayerInfo,
                        )
                    }

                    // A read the database refuses or cancels ends in Failed.
                    override fun onCancelled(error: DatabaseError) {
                        _viewState.value = JoinRoomViewState.Failed
                    }
                })
        } catch (e: DatabaseException) {
            // An exception thrown while building the reference or attaching the listener is logged
            // and reported as Failed.
            SDKLoggingHelper.logException(JoinRoomViewModel::class.simpleName, e)
            _viewState.value = JoinRoomViewState.Failed
        }
    }

    /**
     * Unlike the invitation path, the room is read from the shared location by id alone. The
     * player info is fetched afterwards using the room's own variant, since no variant is passed
     * in.
     */
    fun joinSharedRoom(roomId: String) {
        if (joinStarted) return
        joinStarted = true
        try {
            SDKRemoteDatabaseHelper.getSharedMatchRoomRef(roomId)
                .addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) {
                        if (cleared) return
                        if (!snapshot.exists()) {
                            _viewState.value = JoinRoomViewState.Failed
                            return
                        }

                        val matchRoom = snapshot.getValue(MatchRoom::class.java)
                        if (matchRoom == null || matchRoom.toBeJoiner != null || matchRoom.joinerPlayerInfo != null) {
                            _viewState.value = JoinRoomViewState.Failed
                            return
                        }
                        if (matchRoom.ownerPlayerInfo.uid == (SelriVioSDK.getInstance().userId()?: "")) {
                            _viewState.value = JoinRoomViewState.Failed
                            return
                        }

                        // Looked up only after validation, with the variant taken from the room.
                        val selfPlayerInfo = UserClient.getPlayerInfo(matchRoom.gameVariant)
                        if (selfPlayerInfo == null) {
                            _viewState.value = JoinRoomViewState.Failed
                            return
                        }

                        // The joiner receives the whole room but is asked to join by id. A
                        // declined join is treated the same as any other failure.
                        val joiner = SharedRoomJoiner(
                            matchRoom,
                            selfPlayerInfo,
                            object : SharedRoomJoinerCallback {
                                override fun declined() {
                                    _viewState.value = JoinRoomViewState.Failed
                                }

                                override fun onFail() {
                                    _viewState.value = JoinRoomViewState.Failed
                                }

                                override fun startGame(joinedRoom: MatchRoom) {
                                    _viewState.value = JoinRoomViewState.StartGame(joinedRoom)
                                }
                            },
                        )
                        joiner.joinRoom(roomId)
                        sharedRoomJoiner = joiner
                        _viewState.value = JoinRoomViewState.Joining(
                            selfPlayerName = selfPlayerInfo.playerName,
                            opponentPlayerInfo = matchRoom.ownerPlayerInfo,
                            opponentPlayerName = matchRoom.ownerPlayerInfo.playerName,
                            gameVariant = matchRoom.gameVariant,
                            selfPlayerInfo = selfPlayerInfo,
                        )
                    }

                        override fun onCancelled(error: DatabaseError) {
                            _viewState.value = JoinRoomViewState.Failed
                        }
                    })
            } catch (e: DatabaseException) {
                // Same handling as the invitation path: the exception is logged and the state
                // becomes Failed.
                SDKLoggingHelper.logException(JoinRoomViewModel::class.simpleName, e)
                _viewState.value = JoinRoomViewState.Failed
            }
    }

    override fun onCleared() {
        super.onCleared()
        // Set before leaving, so pending reads return early instead of creating a new joiner.
        cleared = true
        stopMatchmaking()
    }

    /**
     * Each leaveRoom has its own try, so an error leaving one room does not skip the other. Both
     * references are then cleared, so a repeat call does nothing.
     */
    fun stopMatchmaking() {
        try {
            sharedRoomJoiner?.leaveRoom()
        } catch (e: Exception) {
            SDKLoggingHelper.logException(JoinRoomViewModel::class.simpleName, e)
        }
        try {
            invitationRoomJoiner?.leaveRoom()
        } catch (e: Exception) {
            SDKLoggingHelper.logException(JoinRoomViewModel::class.simpleName, e)
        }
        sharedRoomJoiner = null
        invitationRoomJoiner = null
    }
}
