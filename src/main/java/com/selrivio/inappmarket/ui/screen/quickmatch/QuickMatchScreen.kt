/*
 * Runs the quick-match lobby for one game variant. On entry it clears the cached match room and
 * starts the view model, then reacts to each new view state. The first terminal outcome dispatches
 * exactly one result: a matched room, a failure, a missing user, a back press or a failed sign-in.
 * A success caches the room, starts the online game and leaves the screen, and every other outcome
 * only leaves it. A shared AtomicBoolean keeps that single-dispatch rule, and
 * QuickMatchScreenContent draws only the Connecting state.
 */
package com.selrivio.inappmarket.ui.screen.quickmatch

import android.app.Activity
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.sdk.client.multiplayer.MultiPlayerDataCache
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.selrivio.inappmarket.ui.screen.waitingroom.OpponentSlot
import com.selrivio.inappmarket.ui.screen.waitingroom.WaitingRoomScreen

data class QuickMatchScreen(val gameVariant: Int) : BaseScreen() {

    override val routePattern: String get() = ROUTE_PATTERN
    /**
     * The concrete route for this variant, filling ROUTE_PATTERN. For example, gameVariant 3 gives
     * "quickmatch/3".
     */
    override val route: String get() = "$ANALYTICS_SOURCE/$gameVariant"
    override val analyticsSource: String get() = ANALYTICS_SOURCE
    override val authRequirement: AuthRequirement get() = AuthRequirement.Required()

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        val viewModel: QuickMatchViewModel = viewModel()
        val context: Context = LocalContext.current
        // LocalContext must be an Activity here, because the cast throws a ClassCastException
        // otherwise.
        val activity: Activity = context as Activity

        val shouldShowGameVariantName = SelriVioSDK.getInstance().client.showGameVariant()
        val gameVariantName = if (shouldShowGameVariantName) {
            SelriVioSDK.getInstance().clientCallback.gameVariantTitle(gameVariant)
        } else {
            null
        }
        // Is 0 when variant names are hidden. This value reaches QuickMatchScreenContent as its
        // gameVariant argument.
        val gameVariantIcon = if (shouldShowGameVariantName) {
            SelriVioSDK.getInstance().clientCallback.gameVariantImage(gameVariant)
        } else {
            0
        }

        // Remembered across recompositions and shared by the state effect and onBack. Once it is
        // true, no later state or back press dispatches another result.
        val terminalDispatched = remember { AtomicBoolean(false) }

        // Keyed on Unit, so it runs once each time the screen enters composition. The cached room
        // is cleared before viewModel.init starts matchmaking.
        LaunchedEffect(Unit) {
            MultiPlayerDataCache.getInstance().setCurrentMatchRoom(context, null)
            viewModel.init(activity, gameVariant)
        }

        val state by viewModel.viewState.collectAsStateWithLifecycle()

        // Restarts for every new state and cancels the previous run, including one still waiting
        // in delay.
        LaunchedEffect(state) {
            if (terminalDispatched.get()) return@LaunchedEffect
            when (val current = state) {
                is QuickMatchViewState.Connecting -> {
                    // A Connecting state without a matched room is still searching, so nothing is
                    // dispatched yet.
                    val matchRoom = current.matchedRoom ?: return@LaunchedEffect
                    // Set before the delay, so a back press during the wait does not also dispatch
                    // a Failed result.
                    terminalDispatched.set(true)
                    navigator.platform.cacheMatchRoom(matchRoom)
                    val currentUserId =
                        SelriVioSDK.getInstance().userId().orEmpty()
                    // If the current user owns the room, the opponent is the joiner, who may be
                    // null. Otherwise the opponent is the owner. A missing userId becomes an empty
                    // string, which makes the user a joiner unless the owner uid is empty too.
                    val squareIamRoomOwner = matchRoom.ownerPlayerInfo.uid == currentUserId
                    val joinedPlayerId = if (squareIamRoomOwner) {
                        matchRoom.joinerPlayerInfo?.uid
                    } else {
                        matchRoom.ownerPlayerInfo.uid
                    }
                    // Keeps the matched waiting room on screen for 1500 ms before leaving it.
                    delay(MATCH_READY_FINISH_DELAY_MS)

                    dispatchResult(
                        navigator,
                        QuickMatchResult.Success(
                            roomId = matchRoom.roomId,
                            gameVariant = gameVariant,
                            opponentUid = joinedPlayerId,
                            isRoomOwner = squareIamRoomOwner,
                        )
                    )
                }

                is QuickMatchViewState.Failed -> {
                    terminalDispatched.set(true)
                    // Only the NoPlayers cause sends an analytics event and shows the toast. Every
                    // failure cause still dispatches Failed.
                    if (current.cause is FailCause.NoPlayers) {
                        SDKAnalyticsCommon.sendCustomEvent(
                            "QuickMatchNoPlayers",
                            "OnlineQuickMatch",
                            "NoPlayers",
                            "NoPlayers"
                        )
                        navigator.platform.showToastMessage(
                            context.getString(R.string.sdk_not_enough_players),
                            true
                        )
                    }
                    dispatchResult(navigator, QuickMatchResult.Failed)
                }

                is QuickMatchViewState.UserMissing -> {
                    terminalDispatched.set(true)
                    dispatchResult(navigator, QuickMatchResult.Failed)
                }

                else -> Unit
            }
        }

        // Shared by the close button and system back. It always stops matchmaking. getAndSet
        // dispatches Failed only if no result has been sent yet, so after a success a back press
        // just stops matchmaking.
        val onBack = {
            SDKAnalyticsCommon.sendCustomEvent(
                "ConnectingClosed",
                "InvitationInbox",
                "Closed",
                "Closed"
            )
            viewModel.stopMatchmaking()
            if (!terminalDispatched.getAndSet(true)) {
                dispatchResult(navigator, QuickMatchResult.Failed)
            }
        }
        // System back logs its own event and then runs onBack, so it also sends the
        // ConnectingClosed event.
        BackHandler(enabled = true) {
            SDKAnalyticsCommon.sendCustomEvent(
                "QuickMatchBackpressed",
                "OnlineQuickMatch",
                "BackPressed",
                "BackPressed"
            )
            onBack()
        }

        // Sends the destroyed event whenever the screen leaves composition, whatever the outcome
        // was.
        DisposableEffect(Unit) {
            onDispose {
                SDKAnalyticsCommon.sendCustomEvent(
                    "QuickMatchDestroyed",
                    "OnlineQuickMatch",
                    "Destroyed",
                    "Destroyed"
                )
            }
        }

        QuickMatchScreenContent(
            viewModel = viewModel,
            onClose = onBack,
            subtitle = gameVariantName,
            gameVariant = gameVariantIcon
        )
    }

    /**
     * Success starts the online game before popping. Failed only pops, or exits if there is
     * nothing to pop back to.
     */
    private fun dispatchResult(navigator: SelriVioNavigator, result: QuickMatchResult) {
        if (result is QuickMatchResult.Success) {
            navigator.platform.startOnlineGame(result)
        }
        navigator.popBackStackOrExit(ANALYTICS_SOURCE)
    }

    override fun screenId() = ScreenId.ONLINE_QUICK_GAME

    /**
     * A failed sign-in ends the screen the same way as a failed match.
     */
    override fun onSignInFailed(navigator: SelriVioNavigator) {
        dispatchResult(navigator, QuickMatchResult.Failed)
    }

    companion object {
        const val ANALYTICS_SOURCE = "quickmatch"
        const val ARG_GAME_VARIANT = "gameVariant"
        const val ROUTE_PATTERN = "$ANALYTICS_SOURCE/{$ARG_GAME_VARIANT}"
        const val MATCH_READY_FINISH_DELAY_MS = 1500L

        /**
         * Rebuilds the screen from navigation arguments. A missing or non-numeric argument becomes
         * -1 and falls back to the client's default variant. For example, "abc" becomes -1, which
         * becomes the default. An explicit "-1" also maps to the default.
         */
        fun from(backStackEntry: NavBackStackEntry): QuickMatchScreen {
            val rawVariant = backStackEntry.arguments
                ?.getString(ARG_GAME_VARIANT)
                ?.toIntOrNull()
                ?: -1
            val resolvedVariant = if (rawVariant == -1) {
                SelriVioSDK.getInstance().client.defaultGameVariant()
            } else {
                rawVariant
            }

            return QuickMatchScreen(resolvedVariant)
        }

        /**
         * The route for the quick-match lobby at [gameVariant]. Without an argument,
         * the SDK client's default game variant is used.
         */
        fun routeFor(gameVariant: Int = SelriVioSDK.getInstance().client.defaultGameVariant()): String =
            QuickMatchScreen(gameVariant).route
    }
}

/**
 * Draws the waiting room only while the state is Connecting. Every other state leaves the
 * full-size box empty, because the screen leaves on terminal states.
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
        when (val s = state) {
            is QuickMatchViewState.Connecting ->
                WaitingRoomScreen(
                    toolbarTitle = stringResource(R.string.sdk_online_mode),
                    onClose = onClose,
                    toolbarSubtitle = subtitle,
                    titleTailSpacerHeight = gameVariant,
                    selfPlayerInfo = s.playerInfo,
                    selfPlayerName = s.playerName,
                    opponentSlot = OpponentSlot.SlotMachine(s.matchedAvatarUrl),
                    opponentLabel =
                        when (val label = s.opponentLabel) {
                            is OpponentLabel.AutoPick -> stringResource(R.string.sdk_auto_pick)
                            is OpponentLabel.PlayerName -> label.name
                        },
                    opponentSecondaryLabel =
                        when (s.opponentStatus) {
                            OpponentStatus.Waiting -> stringResource(R.string.sdk_waiting)
                            OpponentStatus.Searching -> stringResource(R.string.sdk_searching)
                            OpponentStatus.Connecting -> stringResource(R.string.sdk_connecting_text)
                        },
                    shareCard = null
                )

            else -> Unit
        }
    }
}
