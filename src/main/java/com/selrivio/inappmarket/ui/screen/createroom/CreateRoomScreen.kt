/*
 * Describes a room-creation screen as a navigation destination. It encodes four parameters into a
 * slash-separated route and rebuilds them from back-stack arguments. Its Content starts a
 * CreateRoomViewModel for those parameters and watches its view state, then reacts once to a
 * terminal state: starting an online game after an optional delay, showing a failure toast, or
 * popping back. The state effect and the back handler share a remembered AtomicBoolean, so
 * whichever acts first is the only one that pops the screen.
 */
package com.selrivio.inappmarket.ui.screen.createroom

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.screen.friends.CreateRoomResult
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Room-creation/waiting screen. Its route carries the game variant, the
 * optional opponent uid, the first turn and the rematch flag as
 * `/`-separated segments; see [routeFor] and [from].
 */
data class CreateRoomScreen(
    val gameVariant: Int,
    val opponentUid: String?,
    val firstTurn: Int,
    val isRematch: Boolean,
) : BaseScreen() {
    override fun screenId(): ScreenId = ScreenId.CREATE_ROOM
    override val analyticsSource: String get() = ANALYTICS_SOURCE

    override val routePattern: String get() = ROUTE_PATTERN

    override val route: String get() {
        // A null opponent becomes the sentinel, so the route always has five segments; variant 2,
        // no opponent, firstTurn -1 and no rematch give "createroom/2/_/-1/false".
        val opponentSegment = opponentUid ?: ABSENT_OPPONENT_SENTINEL
        return "$ANALYTICS_SOURCE/$gameVariant/$opponentSegment/$firstTurn/$isRematch"
    }

    override val screenBackgroundDrawableId: Int get() = 3

    override val authRequirement: AuthRequirement get() =
        AuthRequirement.Required()

    /**
     * Authentication is required here, so a failed sign-in leaves the screen the same way a
     * terminal state does.
     */
    override fun onSignInFailed(navigator: SelriVioNavigator) {
        navigator.popBackStackOrExit(ANALYTICS_SOURCE)
    }

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        val viewModel = viewModel<CreateRoomViewModel>()
        // Ensures a terminal state (or closing the room) is handled only
        // once; any later state emission is ignored.
        val resultHandled = remember {
            AtomicBoolean(false)
        }
        // Keyed on all four parameters, so init runs again only when one of them changes, not on
        // every recomposition.
        LaunchedEffect(gameVariant, opponentUid, firstTurn, isRematch) {
            viewModel.init(gameVariant, opponentUid, firstTurn, isRematch)
        }
        val viewState by viewModel.viewState.collectAsStateWithLifecycle()
        val startScope = rememberCoroutineScope()

        // The strings are resolved during composition because stringResource is composable and
        // cannot be called inside the LaunchedEffect below.
        val invitationDeclinedText = stringResource(R.string.sdk_invitation_declined)
        val invitationExpiredText = stringResource(R.string.sdk_invitation_expired)
        val opponentOldAppText = stringResource(R.string.opponent_sdk_version_not_supported_prefix)

        // drive terminal handling from the emitted state value
        LaunchedEffect(viewState) {
            if (resultHandled.get()) return@LaunchedEffect
            when (val state = viewState) {
                is CreateRoomViewState.StartGame -> {
                    // The flag is set before the delay, so states emitted while the start is
                    // pending are ignored and the game starts only once.
                    resultHandled.set(true)
                    // The room and the joiner's player info are cached before the start is
                    // scheduled, so they are in place when startOnlineGame runs.
                    navigator.platform.cacheMatchRoom(state.room)
                    state.room.joinerPlayerInfo?.let(PlayWithFriendsCache.getInstance()::addPlayerInfo)
                    // Launched in the remembered scope rather than the effect's own scope, so a
                    // later viewState emission that restarts the effect does not cancel the
                    // pending start; it is cancelled only when Content leaves composition.
                    startScope.launch {
                        // A zero or negative delay starts the game at once.
                        if (state.delayMs > 0) delay(state.delayMs)
                        navigator.platform.startOnlineGame(
                            CreateRoomResult.Success(
                                state.room.roomId,
                                null,
                                state.room.joinerPlayerInfo?.uid,
                            ),
                        )
                        navigator.popBackStackOrExit(ANALYTICS_SOURCE)
                    }
                }

                is CreateRoomViewState.FailedWithToast -> {
                    resultHandled.set(true)
                    // Only OpponentOldApp builds a dynamic text: opponent "Player1" yields
                    // "Player1 " followed by the localized suffix.
                    val toastText = when (val toast = state.toast) {
                        is FailedToast.InvitationDeclined -> invitationDeclinedText
                        is FailedToast.InvitationExpired -> invitationExpiredText
                        is FailedToast.OpponentOldApp -> "${toast.opponentName} $opponentOldAppText"
                    }
                    navigator.platform.showToastMessage(toastText, true)
                    navigator.popBackStackOrExit(ANALYTICS_SOURCE)
                }

                is CreateRoomViewState.UserMissing,
                is CreateRoomViewState.Failed,
                -> {
                    // These states leave the screen silently, with no toast.
                    resultHandled.set(true)
                    navigator.popBackStackOrExit(ANALYTICS_SOURCE)
                }

                else -> Unit
            }
        }

        // The analytics event and stopMatchmaking run on every back press, even after a terminal
        // state was handled; only the pop is guarded.
        val onBack: () -> Unit = {
            SDKAnalyticsCommon.sendCustomEvent("RoomClosed", "InviteFriends", "RoomClosed", "RoomClosed")
            viewModel.stopMatchmaking()
            // pop back only if neither a terminal state nor an earlier close
            // has already done so.
            if (!resultHandled.getAndSet(true)) {
                navigator.popBackStackOrExit(ANALYTICS_SOURCE)
            }
        }

        CreateRoomScreenContent(
            viewModel,
            onBack,
            navigator.platform::shareOnWhatsApp,
            navigator.platform::shareOnOtherChannels,
        )
    }

    companion object {
        const val ANALYTICS_SOURCE: String = "createroom"
        const val ARG_GAME_VARIANT: String = "gameVariant"
        const val ARG_OPPONENT_UID: String = "opponentUid"
        const val ARG_FIRST_TURN: String = "firstTurn"

        // Special firstTurn value.
        const val FIRST_TURN_ASK: Int = Int.MIN_VALUE
        const val ARG_IS_REMATCH: String = "isRematch"
        /**
         * The placeholder order matches the segment order that route builds, so from can read each
         * argument by name.
         */
        const val ROUTE_PATTERN: String = "$ANALYTICS_SOURCE/{$ARG_GAME_VARIANT}/{$ARG_OPPONENT_UID}/{$ARG_FIRST_TURN}/{$ARG_IS_REMATCH}"

        // Route segment standing in for an absent opponentUid.
        const val ABSENT_OPPONENT_SENTINEL: String = "_"

        /**
         * Builds a throwaway screen only to reuse route, which keeps the segment format in one
         * place; firstTurn defaults to -1.
         */
        fun routeFor(
            gameVariant: Int,
            opponentUid: String? = null,
            firstTurn: Int = -1,
            isRematch: Boolean = false,
        ): String = CreateRoomScreen(gameVariant, opponentUid, firstTurn, isRematch).route

        /**
         * Each missing or unparseable argument falls back separately. The variant falls back to
         * the SDK default, the "_" sentinel becomes a null uid, firstTurn becomes -1, and
         * isRematch becomes false, since toBooleanStrictOrNull accepts only "true" or "false".
         */
        fun from(backStackEntry: NavBackStackEntry): CreateRoomScreen {
            val args = backStackEntry.arguments
            return CreateRoomScreen(
                gameVariant = args?.getString(ARG_GAME_VARIANT)?.toIntOrNull()
                    ?: SelriVioSDK.getInstance().client.defaultGameVariant(),
                opponentUid = args?.getString(ARG_OPPONENT_UID)?.takeIf { it != ABSENT_OPPONENT_SENTINEL },
                firstTurn = args?.getString(ARG_FIRST_TURN)?.toIntOrNull() ?: -1,
                isRematch = args?.getString(ARG_IS_REMATCH)?.toBooleanStrictOrNull() ?: false,
            )
        }
    }
}
