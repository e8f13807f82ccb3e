package com.selrivio.inappmarket.ui.screen.joinroom

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.withResumed
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.utils.SDKConstants
import java.util.concurrent.atomic.AtomicBoolean
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.selrivio.inappmarket.ui.screen.waitingroom.OpponentSlot
import com.selrivio.inappmarket.ui.screen.waitingroom.WaitingRoomScreen
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper

/**
 * Join-room destination.
 *
 * Route: `joinroom/{roomId}/{requestCode}/{gameVariant}`
 *   * [roomId] is OPTIONAL — when present, the screen joins that
 *     room directly; when absent, it is encoded as `_` in the route
 *     and, for request code `9013`, the user types a room id into
 *     [JoinRoomPopup].
 *   * [requestCode] drives the popup-vs-direct-join branch:
 *       - `9013` – join a shared room (typing the id when none was
 *         given).
 *       - any other code — call `joinInvitationRoom(roomId, gameVariant)`;
 *         without a room id the join fails at once.
 *
 * Auth requirement: [AuthRequirement.Required].
 *
 * Result: [JoinRoomResult.Success] or [JoinRoomResult.Failed], popped
 * back to the previous back-stack entry when there is one, otherwise
 * passed to `SelriVioNavigator.platform.finishWithResult`.
 */
data class JoinRoomScreen(
    /**
     * Optional room id to join directly.
     * `null` signals the "user must type the id" path.
     */
    val roomId: String?,
    /**
     * `9013` joins a shared room and, without a [roomId], opens the
     * id-entry popup.
     */
    val requestCode: Int,
    val gameVariant: Int,
) : BaseScreen() {

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        // View model from the current ViewModelStoreOwner.
        val activity = LocalViewModelStoreOwner.current
            ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        val vm: JoinRoomViewModel = viewModel<JoinRoomViewModel>(viewModelStoreOwner = activity)

        // One-shot latch: the result is dispatched at most once.
        val terminalEventConsumed = remember { AtomicBoolean(false) }
        val entryLifecycle = LocalLifecycleOwner.current.lifecycle
        var showJoinPopup by remember { mutableStateOf(false) }

        // Starts the join once per set of route args.
        LaunchedEffect(roomId, requestCode, gameVariant) {
            vm.init()
            // The ordering means a given room id always joins directly, whatever the request code.
            if (roomId != null) {
                if (requestCode == SDKConstants.REQUEST_CODE_JOIN_ROOM_BY_ID) {
                    vm.joinSharedRoom(roomId)
                } else {
                    vm.joinInvitationRoom(roomId, gameVariant)
                }
            } else if (requestCode == SDKConstants.REQUEST_CODE_JOIN_ROOM_BY_ID) {
                SDKAnalyticsCommon.sendCustomEvent(
                    "SharingRoomJoin",
                    "SharingRoomJoin",
                    "EnterRoomID",
                    "EnterRoomID"
                )
                // No join starts here; it starts only when the popup's join callback runs.
                showJoinPopup = true
            } else {
                // Nothing to join: fail at once so the caller never hangs.
                entryLifecycle.withResumed {}
                if (!terminalEventConsumed.getAndSet(true)) {
                    dispatchResult(navigator, JoinRoomResult.Failed)
                }
            }
        }

        // Background -1 while [JoinRoomViewState.Loading], 3 otherwise.
        val state by vm.viewState.collectAsStateWithLifecycle()
        val isLoading = state is JoinRoomViewState.Loading
        // Keyed on the Boolean, so the background changes only when loading starts or stops, not
        // on every state change.
        LaunchedEffect(isLoading) {
            navigator.platform.setScreenBackground(if (isLoading) -1 else 3)
        }

        // `stringResource` is composable, so it is resolved here in composition and not inside the
        // effect's coroutine.
        val notAvailableMessage = stringResource(R.string.sdk_room_not_available)
        val lifecycle = LocalLifecycleOwner.current.lifecycle
        LaunchedEffect(state) {
            // The result can only be popped back once this entry's enter transition has ended
            // (popBackStackWithResult refuses while it runs), so a fast join waits for it.
            lifecycle.withResumed {}
            // The latch is checked before acting because the close and cancel callbacks can
            // dispatch first. The latch is then set before `dispatchResult`, so a later state or
            // callback never sends a second result.
            if (terminalEventConsumed.get()) return@LaunchedEffect
            when (val current = state) {
                is JoinRoomViewState.StartGame -> {
                    terminalEventConsumed.set(true)
                    // The room is cached before the result is popped or finished.
                    navigator.platform.cacheMatchRoom(current.room)
                    dispatchResult(
                        navigator,
                        JoinRoomResult.Success(
                            current.room.roomId,
                            current.room.opponentGameVariant,
                            current.room.ownerPlayerInfo?.uid,
                        ),
                    )
                }
                is JoinRoomViewState.Failed -> {
                    terminalEventConsumed.set(true)
                    navigator.platform.showToastMessage(notAvailableMessage, true)
                    dispatchResult(navigator, JoinRoomResult.Failed)
                }
                else -> Unit
            }
        }

        // Closing the wait stops matchmaking and fails the join.
        if (!showJoinPopup) {
            JoinRoomScreenContent(
                vm,
                {
                    SDKAnalyticsCommon.sendCustomEvent(
                        "ConnectingClosed",
                        "InvitationInbox",
                        "Closed",
                        "Closed"
                    )
                    // Matchmaking is stopped even when a result was already sent.
                    vm.stopMatchmaking()
                    // `getAndSet` claims the latch and tests it in one step. If the VM has already
                    // reported StartGame or Failed, closing only stops matchmaking and sends
                    // nothing.
                    if (!terminalEventConsumed.getAndSet(true)) {
                        dispatchResult(navigator, JoinRoomResult.Failed)
                    }
                },
            )
        }

        // The shared-room id-entry popup replaces the spinner while shown.
        if (showJoinPopup) {
            JoinRoomPopup(
                { typedRoomId ->
                    SDKAnalyticsCommon.sendCustomEvent(
                        "SharingRoomJoin",
                        "SharingRoomJoin",
                        "JoinClick",
                        "JoinClick"
                    )
                    // Hiding the popup first lets the spinner content show while the typed id is
                    // joined.
                    showJoinPopup = false
                    vm.joinSharedRoom(typedRoomId)
                },
                {
                    showJoinPopup = false
                    // Cancelling the popup claims the same latch, so only one result is ever
                    // dispatched.
                    if (!terminalEventConsumed.getAndSet(true)) {
                        dispatchResult(navigator, JoinRoomResult.Failed)
                    }
                },
            )
        }
    }

    internal fun dispatchResult(navigator: SelriVioNavigator, result: JoinRoomResult) {
        // Without a previous entry, such as when this is the start destination, there is nothing
        // to pop to, so the platform finishes with the result.
        val wantsResult = navigator.hasPreviousBackStackEntry()
        if (wantsResult) {
            navigator.popBackStackWithResult(result)
        } else {
            navigator.platform.finishWithResult(result)
        }
    }

    override val routePattern: String
        get() = ROUTE_PATTERN

    override val route: String
        get() {
            // For example, a null room id with request code 9013 and variant 2 gives
            // "joinroom/_/9013/2".
            val rid = roomId ?: ABSENT_ROOM_ID_SENTINEL
            return "joinroom/$rid/$requestCode/$gameVariant"
        }

    override val authRequirement: AuthRequirement
        get() = AuthRequirement.Required()

    override val analyticsSource: String
        get() = ANALYTICS_SOURCE

    override val screenBackgroundDrawableId: Int
        get() = -1

    override fun onSignInFailed(navigator: SelriVioNavigator) {
        // Sign-in rejection fails the join.
        dispatchResult(navigator, JoinRoomResult.Failed)
    }

    override fun screenId(): ScreenId = ScreenId.JOIN_ROOM

    companion object {
        /**
         * The placeholder names must match the ARG_ keys that `from` reads back.
         */
        const val ARG_ROOM_ID: String = "roomId"
        const val ARG_REQUEST_CODE: String = "requestCode"
        const val ARG_GAME_VARIANT: String = "gameVariant"
        const val ROUTE_PATTERN: String =
            "joinroom/{$ARG_ROOM_ID}/{$ARG_REQUEST_CODE}/{$ARG_GAME_VARIANT}"
        const val ANALYTICS_SOURCE: String = "joinroom"
        const val ABSENT_ROOM_ID_SENTINEL: String = "_"

        /**
         * Build a route string for the `(requestCode, roomId,
         * gameVariant)` triple. [roomId] is encoded by swapping `null`
         * for a sentinel so the url path stays well-formed; [from]
         * mirrors the swap.
         */
        fun routeFor(
            requestCode: Int,
            roomId: String? = null,
            gameVariant: Int = SelriVioSDK.getInstance().client.defaultGameVariant(),
        ): String = JoinRoomScreen(
            roomId = roomId,
            requestCode = requestCode,
            gameVariant = gameVariant,
        ).route

        fun from(backStackEntry: NavBackStackEntry): JoinRoomScreen {
            val raw = backStackEntry.arguments?.getString(ARG_ROOM_ID)
            // A missing or non-numeric request code becomes -1. With no room id, that takes the
            // branch that fails at once.
            val requestCode = backStackEntry.arguments?.getString(ARG_REQUEST_CODE)?.toIntOrNull() ?: -1
            // A missing or non-numeric variant becomes -1, and -1 is then replaced by the client's
            // default variant.
            val gameVariant = backStackEntry.arguments?.getString(ARG_GAME_VARIANT)?.toIntOrNull() ?: -1
            return JoinRoomScreen(
                roomId = if (raw == null || raw == ABSENT_ROOM_ID_SENTINEL) null else raw,
                requestCode = requestCode,
                gameVariant = gameVariant.takeIf { it != -1 } ?: SelriVioSDK.getInstance().client.defaultGameVariant()
            )
        }
    }
}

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
        CircularProgressIndicator(color = ComposeThemeHelper.color(26))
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
                    toolbarTitle = stringResource(R.string.sdk_play_with_friends),
                    onClose = onClose,
                    toolbarSubtitle = gameVariantTitle,
                    titleTailSpacerHeight = gameVariantImage,
                    selfPlayerInfo = state.selfPlayerInfo,
                    selfPlayerName = state.selfPlayerName,
                    opponentSlot = OpponentSlot.RealAvatar(state.opponentPlayerInfo),
                    opponentLabel = state.opponentPlayerName,
                    opponentSecondaryLabel = null,
                    shareCard = null,
                )
            }
            is JoinRoomViewState.StartGame -> {}
            is JoinRoomViewState.Failed -> {}
        }
    }
}
