/*
 * Shows the player's room invitations and turns the player's choice into navigation.
 * InvitationInboxScreen builds its route from a game variant and an optional opponent uid, calls
 * init on its view model, and passes that model to InvitationInboxScreenContent, which picks a
 * layout from the collected view state. The loading and loaded layouts share ToolbarAndHeader
 * above a body that holds either a spinner or the invitation list. Decline goes straight to the
 * view model, while accept opens JoinRoomScreen for the matched room. A successful join, a missing
 * user, a failed load, closing or a failed sign-in each end in dispatchResult, which pops the
 * inbox.
 */
package com.selrivio.inappmarket.ui.screen.invitationinbox

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.currentBackStackEntryAsState
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.screen.joinroom.JoinRoomResult
import com.selrivio.inappmarket.ui.screen.joinroom.JoinRoomScreen
import com.selrivio.sdk.entity.ScreenId
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.icon.IconWord
import com.selrivio.inappmarket.ui.navigation.sdkBannerBottomPadding
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.firebase.SDKAnalyticsCommon

/**
 * Draws the toolbar row and the player header stacked inside one Box over a shared background
 * image. The image uses matchParentSize, so it takes no part in measuring and only stretches to
 * the size that the row and the column give the Box.
 */
@Composable
private fun ToolbarAndHeader(
    playerName: String,
    info: PlayerInfo,
    onClose: () -> Unit,
    subtitle: String?,
    extra: Int
) {
    val dimension = SelriVioTheme.dimension
    val primaryColor = ComposeThemeHelper.color(1)
    // The header sits below the toolbar row, which is drawn over the same background image
    val extraHeight = dimension.icon_56 + dimension.padding_8
    Box(modifier = Modifier.fillMaxWidth()) {
        Image(
            painter = ComposeThemeHelper.painter(38),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Fit
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimension.icon_56)
                .padding(
                    start = dimension.padding_12,
                    top = dimension.padding_8,
                    end = dimension.padding_5
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tapping the close icon runs onClose, and sizeIn keeps at least an icon_28 square as
            // the tap target.
            IconWord(
                word = "Close",
                painter = ComposeThemeHelper.painter(7),
                contentDescription = null,
                modifier = Modifier
                    .sizeIn(minWidth = dimension.icon_28, minHeight = dimension.icon_28)
                    .bouncyClickable(onClick = { onClose() }),
            )
            Spacer(modifier = Modifier.width(dimension.padding_10))
            // The title is the invitations string, followed by " - " and the subtitle only when
            // subtitle is neither null nor empty. For example, subtitle "Blitz" appends " -
            // Blitz", while null or "" leaves the bare title. A single line with an ellipsis keeps
            // it inside the row's fixed height.
            Text(
                text = stringResource(R.string.sdk_invitations) + if (!subtitle.isNullOrEmpty()) " - $subtitle" else "",
                style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_16.value.sp),
                color = primaryColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = extraHeight),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ComposeThemeHelper.PlayerImage(info, Modifier.size(dimension.icon_70))
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = playerName,
                style = SelriVioTheme.typography.sRegularText.copy(fontSize = dimension.text_14.value.sp),
                textAlign = TextAlign.Center,
                color = primaryColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.your_player_id),
                style = SelriVioTheme.typography.xsRegularText.copy(fontSize = dimension.text_12.value.sp),
                textAlign = TextAlign.Center,
                color = primaryColor,
                maxLines = 1
            )
            Spacer(Modifier.height(dimension.padding_8))
        }
    }
}

/**
 * Collects viewModel.viewState and renders the layout for the current state inside a full-size
 * Box. The same flow is collected separately by the destination's Content to decide when to close.
 */
@Composable
fun InvitationInboxScreenContent(
    viewModel: InvitationInboxViewModel,
    onClose: () -> Unit,
    onAcceptTap: (String) -> Unit,
    onDeclineTap: (String) -> Unit,
    subtitle: String? = null,
    extra: Int = 0
) {
    val state by viewModel.viewState.collectAsStateWithLifecycle()
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // Binding the state to s lets each branch smart-cast and read that subtype's fields.
        // Loading, UserMissing and Failed draw nothing here, so the Box stays empty. The
        // destination's Content closes the inbox for the last two, while plain Loading stays blank
        // until the state changes.
        when (val s = state) {

            is InvitationInboxViewState.Loading,
            is InvitationInboxViewState.UserMissing,
            is InvitationInboxViewState.Failed -> Unit

            is InvitationInboxViewState.LoadingWithHeader ->
                InvitationInboxLoadingContent(
                    playerName = s.playerName,
                    info = s.playerInfo,
                    onClose = onClose,
                    subtitle = subtitle,
                    extra = extra
                )

            is InvitationInboxViewState.Loaded ->
                InvitationInboxLoadedContent(
                    loaded = s,
                    onClose = onClose,
                    onAcceptTap = onAcceptTap,
                    onDeclineTap = onDeclineTap,
                    subtitle = subtitle,
                    extra = extra
                )
        }
    }
}

/**
 * Used while invitations load but the player is already known. It shows the same header as the
 * loaded layout, with a spinner centred in the body, so the header stays in the same place when
 * the list arrives.
 */
@Composable
private fun InvitationInboxLoadingContent(
    playerName: String,
    info: PlayerInfo,
    onClose: () -> Unit,
    subtitle: String?,
    extra: Int
) {
    val dimension = SelriVioTheme.dimension
    val progressColor = ComposeThemeHelper.color(5)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .sdkBannerBottomPadding()
    ) {
        ToolbarAndHeader(
            playerName = playerName,
            info = info,
            onClose = onClose,
            subtitle = subtitle,
            extra = extra
        )

        // weight(1f, true) makes the body take all the height left below the header inside the
        // padded Column. fill = true forces it to that full height even when its content is
        // smaller.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, true)
                .padding(
                    horizontal = dimension.padding_8,
                    vertical = dimension.padding_16
                )
                .then(ComposeThemeHelper.modifier(1002))
        ) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = progressColor
            )
        }
    }
}

/**
 * Uses the same frame as the loading layout, but the body holds InvitationsContent, fed with the
 * list and the empty-state hint from the same Loaded state.
 */
@Composable
private fun InvitationInboxLoadedContent(
    loaded: InvitationInboxViewState.Loaded,
    onClose: () -> Unit,
    onAcceptTap: (String) -> Unit,
    onDeclineTap: (String) -> Unit,
    subtitle: String?,
    extra: Int
) {
    val dimension = SelriVioTheme.dimension
    Column(
        modifier = Modifier
            .fillMaxSize()
            .sdkBannerBottomPadding()
    ) {
        ToolbarAndHeader(
            playerName = loaded.playerName,
            info = loaded.playerInfo,
            onClose = onClose,
            subtitle = subtitle,
            extra = extra
        )

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, true)
                .padding(
                    horizontal = dimension.padding_8,
                    vertical = dimension.padding_16
                )
                .then(ComposeThemeHelper.modifier(1002))
        ) {
            InvitationsContent(
                list = loaded.invitations,
                state = loaded.emptyState,
                onAcceptTap = onAcceptTap,
                onDeclineTap = onDeclineTap
            )
        }
    }
}

/**
 * Chooses among three bodies by testing conditions in order: an empty list with a rematch-waiting
 * hint, any other empty list, and a non-empty list. The rematch branch must come first, because
 * the plain isEmpty branch would otherwise catch that case too. A non-empty list ignores state
 * entirely.
 */
@Composable
private fun InvitationsContent(
    list: List<InvitationRowUi>,
    state: EmptyState,
    onAcceptTap: (String) -> Unit,
    onDeclineTap: (String) -> Unit
) {
    val dimension = SelriVioTheme.dimension
    val primaryColor = ComposeThemeHelper.color(3)

    when {
        // No invitations while waiting for a rematch:
        list.isEmpty() && (state is EmptyState.RematchWaiting) -> {
            // The is-check above smart-casts state inside this branch, which is how opponentName
            // is read for the message. An empty list while waiting on a rematch therefore shows a
            // spinner above text formatted with the opponent's name.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier
                        .padding(horizontal = dimension.padding_16),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator(color = primaryColor)
                    Spacer(modifier = Modifier.height(dimension.padding_16))
                    Text(
                        text = stringResource(
                            R.string.no_invitations_yet_rematch,
                            state.opponentName
                        ),
                        textAlign = TextAlign.Center,
                        color = primaryColor,
                        style = SelriVioTheme.typography.sRegularText.copy(fontSize = dimension.text_12.value.sp)
                    )
                }
            }
        }

        // No invitations and not rematch-waiting:
        list.isEmpty() -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    modifier = Modifier
                        .padding(horizontal = dimension.padding_16),
                    text = stringResource(R.string.no_invitations_yet),
                    textAlign = TextAlign.Center,
                    color = primaryColor,
                    style = SelriVioTheme.typography.sRegularText.copy(fontSize = dimension.text_12.value.sp)
                )
            }
        }

        // Has invitations:
        else -> {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(
                    start = dimension.padding_16,
                    end = dimension.padding_16,
                    top = dimension.padding_6,
                    bottom = dimension.padding_6
                )
            ) {
                // Keying each item by roomId keeps a row's composition tied to its room when the
                // list changes, for example after a decline removes an entry. LazyColumn requires
                // unique keys, so two rows with the same roomId would fail at composition.
                items(
                    items = list,
                    key = { it.roomId }
                ) { uiRow ->
                    InvitationRow(
                        ui = uiRow,
                        onAcceptTap = onAcceptTap,
                        onDeclineTap = onDeclineTap
                    )
                }
            }
        }
    }
}


/**
 * Draws one invitation card: an optional centred game variant title, the owner's avatar and name,
 * then the decline and accept buttons. The row itself holds no state; both buttons log an
 * analytics event and then pass ui.roomId to their callback.
 */
@Composable
internal fun InvitationRow(
    ui: InvitationRowUi,
    onAcceptTap: (String) -> Unit,
    onDeclineTap: (String) -> Unit
) {
    val dimension = SelriVioTheme.dimension
    val primaryColor = ComposeThemeHelper.color(5)
    val playerBackgroundColor = ComposeThemeHelper.color(11)

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = dimension.padding_10)
            .then(ComposeThemeHelper.modifier(1003))
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimension.padding_4, bottom = dimension.padding_16),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title line is left out entirely for a null or empty title, so those cards are
            // one text line shorter.
            if(!ui.gameVariantTitle.isNullOrEmpty()) {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimension.padding_4),
                    text = ui.gameVariantTitle,
                    style = SelriVioTheme.typography.sRegularText.copy(fontSize = dimension.text_14.value.sp),
                    textAlign = TextAlign.Center,
                    color = primaryColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = dimension.padding_12, top = dimension.padding_12),
                verticalAlignment = Alignment.CenterVertically
            ) {
                ComposeThemeHelper.PlayerImage(
                    ui.ownerPlayerInfo,
                    playerBackgroundColor,
                    modifier = Modifier.size(dimension.icon_40)
                )
                // weight(1f) lets the name take the rest of the row and truncate with an ellipsis
                // instead of pushing past the card edge.
                Text(
                    modifier = Modifier
                        .padding(start = dimension.padding_8)
                        .weight(1f),
                    text = ui.ownerName,
                    style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_16.value.sp),
                    color = primaryColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            // SpaceBetween pushes decline to the start and accept to the end. The spacer between
            // them only sets a minimum gap when the row is narrow.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimension.padding_12, end = dimension.padding_12),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                ActionButton(
                    text = stringResource(R.string.sdk_decline),
                    icon = 40,
                    colorIndex = 22
                ) {
                    // The event is sent before the callback runs, so every tap is logged whatever
                    // the handler then does.
                    SDKAnalyticsCommon.sendCustomEvent(
                        "InvitationDeclineClick",
                        "Social",
                        "InvitationDeclineClick",
                        "InvitationDeclineClick"
                    )
                    onDeclineTap(ui.roomId)
                }
                Spacer(Modifier.width(dimension.padding_4))
                ActionButton(
                    text = stringResource(R.string.sdk_accept),
                    icon = 39,
                    colorIndex = 21
                ) {
                    // As with decline, logging comes first. In InvitationInboxScreen, an accept
                    // for a roomId that matchRoomFor cannot resolve still records this event but
                    // opens nothing.
                    SDKAnalyticsCommon.sendCustomEvent(
                        "InvitationAcceptClick",
                        "Social",
                        "InvitationAcceptClick",
                        "InvitationAcceptClick"
                    )
                    // Accept and decline both hand the callback ui.roomId.
                    onAcceptTap(ui.roomId)
                }
            }
        }
    }
}


/**
 * Draws a fixed-size button in which the themed image fills the box behind the centred one-line
 * label, and the whole box is the tap target. icon selects the painter and colorIndex selects the
 * label colour from ComposeThemeHelper.
 */
@Composable
private fun ActionButton(
    text: String,
    icon: Int,
    colorIndex: Int,
    onClick: () -> Unit
) {
    val dimension = SelriVioTheme.dimension
    Box(
        modifier = Modifier
            .size(dimension.btn_width_80, dimension.btn_height_36)
            .bouncyClickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = ComposeThemeHelper.painter(icon),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Fit
        )
        Text(
            text = text,
            style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_16.value.sp),
            color = ComposeThemeHelper.color(colorIndex),
            maxLines = 1
        )
    }
}

/**
 * Invitation inbox destination.
 *
 * Route: `invitationinbox/{gameVariant}/{opponentUid}`; an absent opponent is encoded as `_`.
 * With an opponent uid (play again) the empty inbox shows the rematch-waiting state.
 *
 * Accepting an invitation joins its room through [JoinRoomScreen] (request code 9014, join by
 * invitation); a joined room starts the online game with [InvitationInboxResult.Success] and the
 * inbox closes. Declining removes the invitation record.
 */
data class InvitationInboxScreen(
    val gameVariant: Int,
    val opponentUid: String?,
) : BaseScreen() {

    /**
     * routePattern is the template registered with navigation, and route fills it in for this
     * instance. Both must keep the same two segments for from() to read the arguments back.
     */
    override val routePattern: String get() = ROUTE_PATTERN
    /**
     * For example, gameVariant 3 with opponentUid "abc" gives "invitationinbox/3/abc", and with
     * null gives "invitationinbox/3/_", so the second path segment is never empty.
     */
    override val route: String get() = "$ANALYTICS_SOURCE/$gameVariant/${opponentUid ?: ABSENT_OPPONENT_SENTINEL}"
    override val analyticsSource: String get() = ANALYTICS_SOURCE
    /**
     * Marks the inbox as needing a signed-in user; the failure path for sign-in is onSignInFailed
     * below.
     */
    override val authRequirement: AuthRequirement get() = AuthRequirement.Required()

    override fun screenId(): ScreenId = ScreenId.INVITATION_INBOX

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        // viewModel() returns the instance held by the current ViewModelStoreOwner, so
        // recompositions reuse it rather than creating a new one.
        val viewModel: InvitationInboxViewModel = viewModel()
        // The effect is keyed on both arguments, so init runs when it first enters composition and
        // again only if either value changes.
        LaunchedEffect(gameVariant, opponentUid) {
            viewModel.init(gameVariant, opponentUid)
        }

        // The join screen opened for the accepted invitation; its result comes back here.
        var pendingJoin by remember { mutableStateOf<JoinRoomScreen?>(null) }
        // currentBackStackEntryAsState recomposes when the back stack changes. Its value can be
        // null before the nav graph has an entry, and then the result wiring is skipped for that
        // pass.
        val backStackEntry = navigator.navController().currentBackStackEntryAsState().value
        if (backStackEntry != null) {
            // NavigateForResult receives the pending join screen, this entry and a bundle decoder
            // for JoinRoomResult. The callback clears pendingJoin whatever the result. Only
            // Success closes the inbox and starts the game; any other result leaves the inbox
            // open.
            navigator.NavigateForResult(
                pendingJoin,
                backStackEntry,
                JoinRoomResult.Companion::fromBundle
            ) { result ->
                pendingJoin = null
                // The game starts with the room id, variant and opponent uid that the join screen
                // reported, not with this screen's own gameVariant or opponentUid.
                if (result is JoinRoomResult.Success) {
                    dispatchResult(
                        navigator,
                        InvitationInboxResult.Success(result.roomId, result.gameVariant, result.opponentUid)
                    )
                }
            }
        }

        // Without a user or after a failed load there is nothing to show: close the inbox.
        val state by viewModel.viewState.collectAsStateWithLifecycle()
        // The effect is keyed on state, so it restarts only when a different, unequal state value
        // arrives. One UserMissing or Failed value therefore triggers a single close.
        LaunchedEffect(state) {
            if (state is InvitationInboxViewState.UserMissing || state is InvitationInboxViewState.Failed) {
                dispatchResult(navigator, InvitationInboxResult.Failed)
            }
        }

        // The toolbar close maps to the Failed result, which pops the inbox without starting a
        // game.
        InvitationInboxScreenContent(
            viewModel = viewModel,
            onClose = { dispatchResult(navigator, InvitationInboxResult.Failed) },
            onAcceptTap = { roomId ->
                val room = viewModel.matchRoomFor(roomId)
                if (room != null) {
                    // Setting pendingJoin hands the join screen to NavigateForResult on the next
                    // recomposition. A null from matchRoomFor leaves the tap with no effect. The
                    // join uses the room's own opponentGameVariant.
                    pendingJoin = JoinRoomScreen(room.roomId, REQUEST_CODE_JOIN_ROOM_BY_INVITATION, room.opponentGameVariant)
                }
            },
            onDeclineTap = { roomId -> viewModel.declineInvitation(roomId) },
        )
    }

    /** A joined room starts the online game; every result closes the inbox. */
    private fun dispatchResult(navigator: SelriVioNavigator, result: InvitationInboxResult) {
        // The online game is requested first, and then the inbox is popped from the back stack or
        // the flow exits. Failed only pops.
        if (result is InvitationInboxResult.Success) {
            navigator.platform.startOnlineGame(result)
        }
        navigator.popBackStackOrExit(ANALYTICS_SOURCE)
    }

    /**
     * A failed sign-in closes the inbox the same way as the close button.
     */
    override fun onSignInFailed(navigator: SelriVioNavigator) {
        dispatchResult(navigator, InvitationInboxResult.Failed)
    }

    companion object {
        const val ANALYTICS_SOURCE: String = "invitationinbox"
        const val ARG_GAME_VARIANT: String = "gameVariant"
        const val ARG_OPPONENT_UID: String = "opponentUid"
        /**
         * The placeholder names must match ARG_GAME_VARIANT and ARG_OPPONENT_UID, because from()
         * reads the arguments under those keys.
         */
        const val ROUTE_PATTERN: String = "$ANALYTICS_SOURCE/{$ARG_GAME_VARIANT}/{$ARG_OPPONENT_UID}"
        /**
         * Stands for a null opponentUid in the route, so a real uid equal to "_" comes back from
         * from() as null.
         */
        const val ABSENT_OPPONENT_SENTINEL: String = "_"
        const val REQUEST_CODE_JOIN_ROOM_BY_INVITATION: Int = 9014

        /**
         * Builds a throwaway instance so that callers get exactly the route format the instance
         * property produces.
         */
        fun routeFor(gameVariant: Int, opponentUid: String?): String =
            InvitationInboxScreen(gameVariant, opponentUid).route

        /**
         * Rebuilds the screen from its back stack arguments, both read as strings. A missing or
         * non-numeric game variant, such as "abc" where toIntOrNull yields null, falls back to the
         * SDK client's default variant. A missing opponent or the "_" placeholder becomes null.
         */
        fun from(backStackEntry: NavBackStackEntry): InvitationInboxScreen {
            val args = backStackEntry.arguments
            return InvitationInboxScreen(
                gameVariant = args?.getString(ARG_GAME_VARIANT)?.toIntOrNull()
                    ?: SelriVioSDK.getInstance().client.defaultGameVariant(),
                opponentUid = args?.getString(ARG_OPPONENT_UID)?.takeIf { it != ABSENT_OPPONENT_SENTINEL },
            )
        }
    }
}
