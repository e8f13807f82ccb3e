/*
 * Runs quick matchmaking for one game variant and publishes its progress through viewState. After
 * init finds the local player and gets a server time, it queries existing rooms with a joiner;
 * when none are available it switches to a creator, and the creator's emptyRoomExist callback
 * switches back to querying. At most one joiner and one creator are held, and the start methods
 * return early while their reference is non-null. For that reason each callback clears its own
 * reference before starting the next step. Match results change the state only while it is
 * Connecting, and stopMatchmaking leaves any open room when the ViewModel is cleared.
 */
package com.selrivio.inappmarket.ui.screen.quickmatch

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.selrivio.inappmarket.ui.navigation.SdkScreenAnalytics
import com.selrivio.sdk.callback.ServerTimeCallback
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.multiplayer.quickmatch.creator.QuickMatchRoomCreator
import com.selrivio.sdk.client.multiplayer.quickmatch.creator.QuickMatchRoomCreatorCallback
import com.selrivio.sdk.client.multiplayer.quickmatch.joiner.QuickMatchRoomJoiner
import com.selrivio.sdk.client.multiplayer.quickmatch.joiner.QuickMatchRoomJoinerCallback
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.utils.SDKLoggingHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class QuickMatchViewModel : ViewModel() {
    /**
     * Starts as Loading, and each later step replaces it with a whole new state.
     */
    private val _viewState = MutableStateFlow<QuickMatchViewState>(QuickMatchViewState.Loading)
    val viewState: StateFlow<QuickMatchViewState> = _viewState.asStateFlow()

    private var playerInfo: PlayerInfo? = null
    private var gameVariant: Int = 0
    /**
     * Lets init run once per ViewModel, even when the first call ended at UserMissing.
     */
    private var initialized = false
    /**
     * Set in onCleared so that a late server-time or joiner callback cannot start a new joiner
     * after teardown.
     */
    private var cleared = false

    /**
     * Both counters go to every new joiner and creator. For example, the first noRoomsAvailable
     * raises the create count to 1 before creating, so that creator gets join 1 and create 1.
     */
    private var roomJoinIteration: Int = 1
    private var roomCreateIteration: Int = 0
    private var roomCreator: QuickMatchRoomCreator? = null
    private var matcher: QuickMatchRoomJoiner? = null

    init {
        SdkScreenAnalytics.logScreenView("SV_QuickMatch", "OnlineQuickMatch")
    }

    /**
     * With no player info for the variant, the state becomes UserMissing and no server-time
     * request is made.
     */
    fun init(activity: Activity, gameVariant: Int) {
        if (initialized) return
        initialized = true
        this.gameVariant = gameVariant

        val info = UserClient.getPlayerInfo(gameVariant)
        if (info == null) {
            _viewState.value = QuickMatchViewState.UserMissing
            return
        }
        playerInfo = info
        _viewState.value =
            QuickMatchViewState.Connecting(
                playerInfo = info,
                playerName = info.playerName,
                opponentLabel = OpponentLabel.AutoPick,
                opponentStatus = OpponentStatus.Waiting,
                matchedAvatarUrl = null
            )
        // Room finding needs the server time, so a failure here ends matchmaking as
        // ServerTimeFailed.
        SDKRemoteDatabaseHelper.getServerTime(object : ServerTimeCallback {
            override fun onFailed() {
                _viewState.value = QuickMatchViewState.Failed(FailCause.ServerTimeFailed)
            }

            override fun onSuccess(serverTime: Long) {
                startRoomFinding(activity, info, serverTime)
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        cleared = true
        stopMatchmaking()
    }

    private fun startRoomFinding(
        activity: Activity,
        info: PlayerInfo,
        serverTime: Long
    ) {
        // This cleared check exists only here; startRoomCreation has none.
        if (matcher != null || cleared) return
        val joiner =
            QuickMatchRoomJoiner(
                activity,
                gameVariant,
                info,
                serverTime,
                roomJoinerCallback(activity, info, serverTime),
                roomJoinIteration,
                roomCreateIteration
            )
        joiner.queryRooms()
        matcher = joiner
    }

    private fun startRoomCreation(activity: Activity, info: PlayerInfo) {
        // roomCreator is reset only by emptyRoomExist and stopMatchmaking, so after timeout or
        // onFail this guard blocks any new creator.
        if (roomCreator != null) return
        val creator =
            QuickMatchRoomCreator(
                activity,
                gameVariant,
                info,
                roomCreatorCallback(activity, info),
                roomJoinIteration,
                roomCreateIteration
            )
        creator.createRoom()
        roomCreator = creator
    }

    private fun roomJoinerCallback(
        activity: Activity,
        info: PlayerInfo,
        serverTime: Long
    ): QuickMatchRoomJoinerCallback =
        object : QuickMatchRoomJoinerCallback {
            // Clears matcher first so that a later startRoomFinding is not blocked by the finished
            // joiner.
            override fun noRoomsAvailable() {
                matcher = null
                updateOpponentStatus(OpponentLabel.AutoPick, OpponentStatus.Searching)
                roomCreateIteration++
                startRoomCreation(activity, info)
            }

            // Queries again with the original serverTime, unlike emptyRoomExist, which fetches a
            // fresh one.
            override fun queryAgain() {
                matcher = null
                roomJoinIteration++
                startRoomFinding(activity, info, serverTime)
            }

            override fun onPlayerFound(room: MatchRoom) {
                // Shows the room owner as the likely opponent; a null imgUri keeps any avatar
                // already shown.
                updateOpponentStatus(
                    label = OpponentLabel.PlayerName(room.ownerPlayerInfo.playerName),
                    status = OpponentStatus.Connecting,
                    avatarUrl = room.ownerPlayerInfo.imgUri
                )
            }

            override fun onMatchFound(room: MatchRoom) {
                onMatchFoundInternal(room)
            }

            override fun onFail() {
                _viewState.value = QuickMatchViewState.Failed(FailCause.JoinerError)
            }
        }

    private fun roomCreatorCallback(
        activity: Activity,
        info: PlayerInfo
    ): QuickMatchRoomCreatorCallback =
        object : QuickMatchRoomCreatorCallback {
            override fun timeout() {
                // No players found: route to failure.
                _viewState.value = QuickMatchViewState.Failed(FailCause.NoPlayers)
            }

            // Drops the creator and raises the join count, then fetches a new server time before
            // querying rooms again.
            override fun emptyRoomExist() {
                roomCreator = null
                roomJoinIteration++
                SDKRemoteDatabaseHelper.getServerTime(object : ServerTimeCallback {
                    override fun onFailed() {
                        _viewState.value = QuickMatchViewState.Failed(FailCause.ServerTimeFailed)
                    }

                    override fun onSuccess(serverTime: Long) {
                        startRoomFinding(activity, info, serverTime)
                    }
                })
            }

            override fun onMatchFound(room: MatchRoom) {
                onMatchFoundInternal(room)
            }

            override fun onFail() {
                _viewState.value = QuickMatchViewState.Failed(FailCause.CreatorError)
            }
        }

    /**
     * Both joiner and creator callbacks end here, and later results are ignored once the state has
     * left Connecting.
     */
    private fun onMatchFoundInternal(room: MatchRoom) {
        // Only react while a match is being set up.
        val current = _viewState.value
        if (current !is QuickMatchViewState.Connecting) return
        val localUid = playerInfo?.uid.orEmpty()
        // Whichever side of the room is not the local player becomes the opponent: if the local
        // uid matches the owner, the joiner is picked, and it may be null, giving a null avatar
        // and an empty name.
        val opponent =
            if (room.ownerPlayerInfo.uid == localUid) room.joinerPlayerInfo
            else room.ownerPlayerInfo
        _viewState.value =
            current.copy(
                matchedAvatarUrl = opponent?.imgUri,
                opponentLabel = OpponentLabel.PlayerName(opponent?.playerName.orEmpty()),
                opponentStatus = OpponentStatus.Connecting,
                matchedRoom = room
            )
    }

    /**
     * Does nothing unless the state is Connecting; a null avatarUrl keeps the current avatar, so
     * switching to Searching does not clear one shown earlier.
     */
    private fun updateOpponentStatus(
        label: OpponentLabel,
        status: OpponentStatus,
        avatarUrl: String? = null
    ) {
        val current = _viewState.value
        if (current !is QuickMatchViewState.Connecting) return
        _viewState.value =
            current.copy(
                opponentLabel = label,
                opponentStatus = status,
                matchedAvatarUrl = avatarUrl ?: current.matchedAvatarUrl
            )
    }

    /**
     * Called from `onCleared()` and available to any caller that wants to stop matchmaking
     * without destroying the ViewModel. Leaves any open room and drops the creator and
     * joiner references.
     */
    fun stopMatchmaking() {
        // Each leaveRoom has its own try, so a failure in the creator still lets the joiner leave;
        // both references are cleared afterwards either way.
        try {
            roomCreator?.leaveRoom()
        } catch (e: Exception) {
            SDKLoggingHelper.logException("QuickMatchViewModel", e)
        }
        try {
            matcher?.leaveRoom()
        } catch (e: Exception) {
            SDKLoggingHelper.logException("QuickMatchViewModel", e)
        }
        roomCreator = null
        matcher = null
    }

}
