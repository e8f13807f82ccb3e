/*
 * Renders the leaderboard screen: a navigation destination that carries a game variant and a
 * leaderboard type in its route, a view model that supplies the state, and a header, tab strip,
 * podium and scrolling list drawn from that state. Content starts the view model and watches its
 * state, leaving the screen when the state reports a missing user. LeaderBoardScreenContent draws
 * only the Ready state; all other states draw nothing. LeaderBoardReadyContent owns a single
 * collapse fraction from 0 to 1 that a nested-scroll connection on the list moves, and the header
 * and podium shrink and fade by that fraction. Tapping a row opens a profile popup, and a play
 * request from the popup caches the player and moves to room creation.
 */
package com.selrivio.inappmarket.ui.screen.leaderboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.screen.createroom.CreateRoomScreen
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopup
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopupCallback
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.entity.Client
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.MiniPlayerProfile
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.ScreenId
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.icon.IconWord
import com.selrivio.inappmarket.ui.navigation.sdkBannerBottomPadding
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.sdk.firebase.SDKAnalyticsCommon

/**
 * Navigation destination whose two constructor values are written into the route string and read
 * back by from(), so a screen survives being rebuilt from a back stack entry.
 */
data class LeaderBoardScreen(
    val gameVariant: Int,
    val leaderboardTypeId: Int
) : BaseScreen() {
    override val routePattern: String get() = ROUTE_PATTERN
    override fun screenId(): ScreenId = ScreenId.LEADERBOARD
    override val analyticsSource: String get() = ANALYTICS_SOURCE
    /**
     * The navigation layer receives a Required auth requirement, so this screen is declared as
     * needing a signed-in user.
     */
    override val authRequirement: AuthRequirement get() = AuthRequirement.Required()

    /**
     * Fills the ROUTE_PATTERN placeholders in order: gameVariant 3 with leaderboardTypeId 1 gives
     * "leaderboard/3/1", which from() parses back into the same two ints.
     */
    override val route: String get() = "leaderboard/$gameVariant/$leaderboardTypeId"

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        // viewModel() returns the instance held by the current ViewModelStoreOwner, so
        // recomposition reuses the same model instead of creating a new one.
        val model: LeaderBoardViewModel = viewModel()
        // Re-initialize the view model whenever the screen arguments change.
        LaunchedEffect(gameVariant, leaderboardTypeId) { model.init(gameVariant, leaderboardTypeId) }
        // Collection follows the lifecycle, so state updates stop while the owner is below the
        // started state.
        val state by model.viewState.collectAsStateWithLifecycle()
        // The effect restarts on every new state value, and only UserMissing acts: the screen pops
        // itself, since LeaderBoardScreenContent draws nothing for that state.
        LaunchedEffect(state) {
            if (state is LeaderBoardViewState.UserMissing) {
                navigator.popBackStackOrExit(ANALYTICS_SOURCE)
            }
        }

        // The game-variant title and image are looked up only for the ALIGN_IT_2 client; other
        // clients pass a null label and kind 0, so the header title becomes the bare "top leaders"
        // string.
        val sdk = SelriVioSDK.getInstance()
        val gameName: String?
        val icon: Int
        if (sdk.client == Client.ALIGN_IT_2) {
            gameName = sdk.clientCallback.gameVariantTitle(gameVariant)
            icon = sdk.clientCallback.gameVariantImage(gameVariant)
        } else {
            icon = 0
            gameName = null
        }

        // A non-null row means the profile popup is showing; it uses remember rather than
        // rememberSaveable, so it resets if this composition is recreated.
        var selectedRow by remember { mutableStateOf<LeaderBoardRow?>(null) }

        LeaderBoardScreenContent(
            viewModel = model,
            onClose = { navigator.popBackStackOrExit(ANALYTICS_SOURCE) },
            onPlayerTap = { row ->
                // Tapping your own row does not open a profile popup
                if (row.uid != SelriVioSDK.getInstance().userId()) {
                    selectedRow = row
                }
            },
            sectionLabel = gameName,
            selectedKind = icon
        )

        // The popup appears while a row is selected and receives both a full profile built from
        // the row and a minimal profile copied field by field from it.
        selectedRow?.let { row ->
            PlayerProfilePopup(
                playerId = row.uid,
                gameVariant = gameVariant,
                source = ANALYTICS_SOURCE,
                playerProfile = row.populateProfile(),
                minimalProfile = MiniPlayerProfile(
                    uid = row.uid,
                    pn = row.pn,
                    pi = row.pi,
                    ai = row.ai,
                    cc = row.cc
                ),
                callback = object : PlayerProfilePopupCallback {
                    // Clearing the selection is the only thing that removes the popup from
                    // composition.
                    override fun onDismiss() { selectedRow = null }
                    override fun onPlayRequest(player: PlayerInfo) {
                        // The chosen player's info goes into the shared PlayWithFriendsCache
                        // before the room screen is navigated to with that player's uid.
                        PlayWithFriendsCache.getInstance().addPlayerInfo(player)
                        navigator.navigate(
                            CreateRoomScreen(
                                gameVariant = gameVariant,
                                opponentUid = player.uid,
                                firstTurn = -1,
                                isRematch = false
                            )
                        )
                        // The selection is cleared after navigating, so the popup is not drawn
                        // again when this screen is shown next.
                        selectedRow = null
                    }
                }
            )
        }
    }

    companion object {
        const val ANALYTICS_SOURCE = "leaderboard"
        const val ARG_GAME_VARIANT = "gameVariant"
        const val ARG_LEADERBOARD_TYPE_ID = "leaderboardTypeId"
        /**
         * The placeholder names must match ARG_GAME_VARIANT and ARG_LEADERBOARD_TYPE_ID, because
         * from() looks the arguments up by those keys.
         */
        const val ROUTE_PATTERN = "leaderboard/{gameVariant}/{leaderboardTypeId}"

        /**
         * Both arguments are read as strings and parsed. A missing or non-numeric game variant
         * becomes 0; for example "abc" gives toIntOrNull() == null and falls back to 0. A bad type
         * falls back to the lifetime leaderboard id.
         */
        fun from(backStackEntry: NavBackStackEntry): LeaderBoardScreen {
            val arguments = backStackEntry.arguments
            val gv = arguments?.getString(ARG_GAME_VARIANT)?.toIntOrNull() ?: 0
            val type = arguments?.getString(ARG_LEADERBOARD_TYPE_ID)?.toIntOrNull()
                ?: LeaderboardType.LIFETIME_LEADERBOARD.id()
            return LeaderBoardScreen(gameVariant = gv, leaderboardTypeId = type)
        }
    }
}

/**
 * Collects the same view state again and draws something only for Ready, so no spinner appears
 * here while the whole screen is Loading. Tab clicks are passed to viewModel.selectTab with the
 * tab's index.
 */
@Composable
fun LeaderBoardScreenContent(
    viewModel: LeaderBoardViewModel,
    onClose: () -> Unit,
    onPlayerTap: (LeaderBoardRow) -> Unit,
    sectionLabel: String? = null,
    selectedKind: Int = 0,
) {
    val state by viewModel.viewState.collectAsStateWithLifecycle()

    Box(Modifier.fillMaxSize()) {
        when (val vs = state) {
            is LeaderBoardViewState.Loading -> Unit
            is LeaderBoardViewState.UserMissing -> Unit
            is LeaderBoardViewState.Ready -> {
                LeaderBoardReadyContent(
                    ready = vs,
                    onClose = onClose,
                    onPlayerTap = onPlayerTap,
                    onTabSelected = { viewModel.selectTab(it) },
                    sectionLabel = sectionLabel,
                    selectedKind = selectedKind,
                )
            }
        }
    }
}

/**
 * Holds the state that the header and the list share. collapseFraction and listState are
 * remembered with no key, so both keep their values when the Ready state or the selected tab
 * changes.
 */
@Composable
private fun LeaderBoardReadyContent(
    ready: LeaderBoardViewState.Ready,
    onClose: () -> Unit,
    onPlayerTap: (LeaderBoardRow) -> Unit,
    onTabSelected: (Int) -> Unit,
    sectionLabel: String?,
    selectedKind: Int,
) {
    val dimension = SelriVioTheme.dimension

    val density = LocalDensity.current
    // Scrolling this many pixels, the icon_90 size at the current density, moves collapseFraction
    // from 0 to 1.
    val collapseDistancePx = with(density) { dimension.icon_90.toPx() }
    var collapseFraction by remember { mutableFloatStateOf(0f) }
    val listState = rememberLazyListState()

    // Collapses the header while the list is scrolled up and expands it again when scrolled back down.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * Runs before the list scrolls. A finger moving up gives a negative y, and the header
             * collapse takes that movement first. Example: distance 270px, fraction 0.9, deltaY
             * -60 gives 0.9 + 0.222, which is coerced to 1; the consumed fraction is 0.1, so
             * Offset(0, -27) is returned and the list receives the remaining -33px.
             */
            override fun onPreScroll(
                available: androidx.compose.ui.geometry.Offset,
                source: NestedScrollSource,
            ): androidx.compose.ui.geometry.Offset {
                val deltaY = available.y
                if (deltaY < 0f && collapseFraction < 1f) {
                    val old = collapseFraction
                    collapseFraction =
                        (collapseFraction + (-deltaY / collapseDistancePx)).coerceIn(0f, 1f)
                    // Only the fraction actually gained counts as consumed, so movement left over
                    // after reaching 1 still scrolls the list.
                    val consumed = collapseFraction - old
                    if (consumed > 0f) {
                        return androidx.compose.ui.geometry.Offset(0f, -consumed * collapseDistancePx)
                    }
                }
                return androidx.compose.ui.geometry.Offset.Zero
            }

            /**
             * Runs after the list has scrolled, so the header expands only with downward movement
             * the list could not use, such as when it is already at its top. Example: fraction
             * 0.5, distance 200px, available y 100 gives 0.5 - 0.5 = 0, used -0.5, and Offset(0,
             * 100) is reported as consumed.
             */
            override fun onPostScroll(
                consumed: androidx.compose.ui.geometry.Offset,
                available: androidx.compose.ui.geometry.Offset,
                source: NestedScrollSource,
            ): androidx.compose.ui.geometry.Offset {
                val deltaY = available.y
                if (deltaY > 0f && collapseFraction > 0f) {
                    val old = collapseFraction
                    collapseFraction =
                        (collapseFraction + (-deltaY / collapseDistancePx)).coerceIn(0f, 1f)
                    val used = collapseFraction - old
                    if (used < 0f) {
                        return androidx.compose.ui.geometry.Offset(0f, -used * collapseDistancePx)
                    }
                }
                // Zero is returned when the header is already fully expanded or the movement
                // points the other way, leaving the leftover scroll to the parent.
                return androidx.compose.ui.geometry.Offset.Zero
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .sdkBannerBottomPadding(),
    ) {
        ToolbarAndHeader(
            ready = ready,
            onClose = onClose,
            sectionLabel = sectionLabel,
            selectedKind = selectedKind,
            collapseFraction = collapseFraction,
        )
        TabsStrip(
            leaderboardTypes = ready.tabs,
            selectedIndex = ready.selectedTabIndex,
            onTabSelected = onTabSelected,
        )
        // The weight gives this box all the height left under the header and tabs. The negative
        // offset moves it up by padding_8, so it overlaps the bottom of the tab strip.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, true)
                .offset(y = -dimension.padding_8)
                .padding(
                    start = dimension.padding_8,
                    end = dimension.padding_8,
                    bottom = dimension.padding_8,
                )
                .then(ComposeThemeHelper.modifier(1002)),
        ) {
            // The list receives the nested-scroll connection and the podium receives the collapse
            // fraction, so scrolling the list both consumes movement and shrinks the podium.
            LeadersContainerContent(
                state = ready.tabState,
                onPlayerTap = onPlayerTap,
                listState = listState,
                nestedScrollConnection = nestedScrollConnection,
                collapseFraction = collapseFraction,
            )
        }
    }
}

/**
 * Header whose toolbar height and avatar size are interpolated by collapseFraction. The toolbar
 * goes from padding_8 + padding_14 + icon_28 down to 0 and fades out, and the avatar goes from
 * icon_70 to icon_44. At fraction 0.5 both sit halfway.
 */
@Composable
private fun ToolbarAndHeader(
    ready: LeaderBoardViewState.Ready,
    onClose: () -> Unit,
    sectionLabel: String?,
    selectedKind: Int,
    collapseFraction: Float,
) {
    val dimension = SelriVioTheme.dimension
    val typography = SelriVioTheme.typography
    val primary = ComposeThemeHelper.color(1)
    val secondary = ComposeThemeHelper.color(2)

    val toolbarHeight = lerp(
        (dimension.padding_8 + dimension.padding_14) + dimension.icon_28,
        0.dp,
        collapseFraction,
    )
    val avatarSize = lerp(dimension.icon_70, dimension.icon_44, collapseFraction)

    val topLeadersBase = stringResource(R.string.top_leaders)
    // The section label is appended only when it is non-empty, so clients without a game name show
    // only the base text.
    val title =
        if (sectionLabel.isNullOrEmpty()) topLeadersBase else "$topLeadersBase - $sectionLabel"

    val tabState = ready.tabState
    // Score, rank and heading come from the loaded tab when there is one; while the tab is
    // loading, score and rank fall back to the header values and the heading falls back to the
    // generic score heading.
    val loaded = tabState as? LeaderBoardTabState.Loaded

    val scoreHeading = stringResource(
        loaded?.scoreHeadingKey?.toStringRes() ?: R.string.sdk_score_heading
    )

    val scoreText = loaded?.scoreText ?: ready.header.scoreText
    val rankText = loaded?.rankText ?: ready.header.rankText

    val scoreHeadingLabel = scoreHeading

    Box(Modifier.fillMaxWidth()) {
        Image(
            painter = ComposeThemeHelper.painter(4),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Crop,
        )
        Column(Modifier.fillMaxWidth()) {
            // The row inside has a fixed icon_56 height, while this box shrinks toward 0; clipping
            // keeps the row from drawing outside the shrinking box.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(toolbarHeight)
                    .alpha(1f - collapseFraction)
                    .clipToBounds(),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimension.icon_56)
                        .padding(
                            start = dimension.padding_12,
                            top = dimension.padding_8,
                            end = dimension.padding_5,
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    IconWord(
                        word = "Close",
                        painter = ComposeThemeHelper.painter(7),
                        contentDescription = null,
                        modifier = Modifier
                            .sizeIn(minWidth = dimension.icon_28, minHeight = dimension.icon_28)
                            .bouncyClickable(onClick = onClose),
                    )
                    Spacer(Modifier.width(dimension.padding_10))
                    Text(
                        text = title,
                        color = primary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = typography.mSemiBoldText.copy(fontSize = dimension.text_16.value.sp),
                    )
                }
            }

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(dimension.padding_4))
                ComposeThemeHelper.PlayerImage(ready.header.playerInfo, Modifier.size(avatarSize))
                // The three children share the width in equal weights, which keeps the player name
                // centred between the score and rank columns.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                ) {
                    HeaderSummaryColumn(
                        label = scoreHeadingLabel,
                        value = scoreText,
                        labelColor = secondary,
                        valueColor = primary,
                        modifier = Modifier.weight(1f),
                    )

                    Text(
                        text = ready.header.playerName,
                        modifier = Modifier.weight(1f),
                        color = primary,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = typography.sRegularText.copy(fontSize = dimension.text_14.value.sp),
                    )

                    HeaderSummaryColumn(
                        label = stringResource(R.string.sdk_rank_heading),
                        value = rankText,
                        labelColor = secondary,
                        valueColor = primary,
                        modifier = Modifier.weight(1f),
                    )
                }
                Spacer(Modifier.height(dimension.padding_8))
            }
        }
    }
}

/**
 * Places a value with its label stacked above it. Both are top-centred in the same box, and the
 * label is shifted up by padding_14 with offset. Offset does not change layout size, so the label
 * can draw above the box's own top edge.
 */
@Composable
private fun HeaderSummaryColumn(
    label: String,
    value: String,
    labelColor: Color,
    valueColor: Color,
    modifier: Modifier = Modifier,
) {
    val dimension = SelriVioTheme.dimension
    val typography = SelriVioTheme.typography
    Box(modifier = modifier) {
        Text(
            text = value,
            modifier = Modifier.align(Alignment.TopCenter),
            color = valueColor,
            maxLines = 1,
            style = typography.sRegularText.copy(fontSize = dimension.text_14.value.sp),
        )
        Text(
            text = label,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = -dimension.padding_14),
            color = labelColor,
            maxLines = 1,
            style = typography.xsRegularText.copy(fontSize = dimension.text_12.value.sp),
        )
    }
}

/**
 * One equally weighted tab per leaderboard type, with padding_3 between tabs and padding_8 at both
 * ends. A click sends an analytics event whose label is built from the enum name, then passes the
 * tab's index, not the type, to onTabSelected.
 */
@Composable
private fun TabsStrip(
    leaderboardTypes: List<LeaderboardType>,
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    val context = LocalContext.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
    ) {
        Spacer(Modifier.width(dimension.padding_8))
        leaderboardTypes.forEachIndexed { idx, lbType ->
            if (idx > 0) Spacer(Modifier.width(dimension.padding_3))
            val badgeLabel = lbType.tabName(context)
            TabItem(
                label = badgeLabel,
                selected = (idx == selectedIndex),
                onClick = {
                    SDKAnalyticsCommon.sendCustomEvent(
                        "LeaderboardTabClick",
                        "Leaderboard",
                        "LeaderboardTabClick",
                        "LeaderboardTab_${lbType.name}",
                    )
                    onTabSelected(idx)
                },
                modifier = Modifier.weight(1f),
            )
        }
        Spacer(Modifier.width(dimension.padding_8))
    }
}

/**
 * The selected tab is taller (btn_height_55 against btn_height_40) and uses different theme
 * painter and color ids. The strip aligns tabs to the top, so the taller tab extends further down.
 */
@Composable
private fun TabItem(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val dimension = SelriVioTheme.dimension
    val typography = SelriVioTheme.typography
    val bg = ComposeThemeHelper.painter(if (selected) 33 else 34)
    val textColor = ComposeThemeHelper.color(if (selected) 13 else 14)
    val height = if (selected) dimension.btn_height_55 else dimension.btn_height_40

    Box(
        modifier = modifier
            .height(height)
            .bouncyClickable(onClick = onClick),
    ) {
        Image(
            painter = bg,
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Crop,
        )
        Text(
            text = label,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = dimension.padding_6),
            color = textColor,
            maxLines = 1,
            style = typography.sRegularText.copy(fontSize = dimension.text_15.value.sp),
        )
    }
}

/**
 * Shows a centred spinner while the tab is loading. Once loaded, it shows the podium above a list
 * that fills the remaining height. The nested-scroll connection is attached to the list only, so
 * dragging the podium itself does not collapse anything.
 */
@Composable
private fun LeadersContainerContent(
    state: LeaderBoardTabState,
    onPlayerTap: (LeaderBoardRow) -> Unit,
    listState: LazyListState,
    nestedScrollConnection: NestedScrollConnection,
    collapseFraction: Float,
) {
    val dimension = SelriVioTheme.dimension
    val primaryColor = ComposeThemeHelper.color(3)

    when (state) {
        is LeaderBoardTabState.Loading -> {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = primaryColor)
            }
        }

        is LeaderBoardTabState.Loaded -> {
            Column(Modifier.fillMaxSize()) {
                Podium(
                    first = state.firstPlace,
                    second = state.secondPlace,
                    third = state.thirdPlace,
                    onPlayerTap = onPlayerTap,
                    collapseFraction = collapseFraction,
                )

                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, true)
                        .padding(dimension.padding_3)
                        .nestedScroll(nestedScrollConnection),
                    state = listState,
                    contentPadding = PaddingValues(top = dimension.padding_6),
                ) {
                    // Items are keyed by lazyKey so rows keep their identity when the data
                    // changes; LazyColumn throws if two rows share a key.
                    items(state.otherLeaders, key = { it.lazyKey }) { ui ->
                        LeaderRow(
                            ui = ui,
                            onPlayerTap = onPlayerTap,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lays out the top three as second, first and third from left to right, using weights 0.34, 0.32
 * and 0.34. An absent player leaves an empty box, so the others keep their positions.
 */
@Composable
private fun Podium(
    first: PodiumPlayerUi?,
    second: PodiumPlayerUi?,
    third: PodiumPlayerUi?,
    onPlayerTap: (LeaderBoardRow) -> Unit,
    collapseFraction: Float,
) {
    // 800.dp is used only as a maximum-height cap on content that wraps its height. The cap falls
    // to 400dp at fraction 0.5 and to 0 at 1, so the podium is cut off only once the cap drops
    // below its natural height.
    val podiumHeight = lerp(800.dp, 0.dp, collapseFraction)
    val podiumAlpha = 1f - collapseFraction

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .heightIn(max = podiumHeight)
            .alpha(podiumAlpha),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
        ) {
            Box(Modifier.weight(0.34f), contentAlignment = Alignment.TopCenter) {
                // The three integers are the theme ids for the slot's background painter, name
                // color and score color, passed in that order to PodiumSlot.
                second?.let { PodiumSlot(it, 36, 17, 18, isFirst = false, onPlayerTap = onPlayerTap) }
            }
            Box(Modifier.weight(0.32f), contentAlignment = Alignment.TopCenter) {
                first?.let { PodiumSlot(it, 35, 15, 16, isFirst = true, onPlayerTap = onPlayerTap) }
            }
            Box(Modifier.weight(0.34f), contentAlignment = Alignment.TopCenter) {
                third?.let { PodiumSlot(it, 37, 19, 20, isFirst = false, onPlayerTap = onPlayerTap) }
            }
        }
    }
}

/**
 * One podium place, tappable as a whole to open that player's profile. The first place gets the
 * larger icon and avatar, a larger rank font and a smaller top padding than the other two.
 */
@Composable
private fun PodiumSlot(
    ui: PodiumPlayerUi,
    iconBgColorRuleId: Int,
    nameColorRuleId: Int,
    scoreColorRuleId: Int,
    isFirst: Boolean,
    onPlayerTap: (LeaderBoardRow) -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    val typography = SelriVioTheme.typography
    val primaryColor = ComposeThemeHelper.color(nameColorRuleId)
    val secondaryColor = ComposeThemeHelper.color(scoreColorRuleId)

    val youSuffix = stringResource(R.string.sdk_you_text)

    val iconSize = if (isFirst) dimension.icon_90 else dimension.icon_65
    val avatarSize = if (isFirst) dimension.icon_70 else dimension.icon_52
    val rankTextStyle = if (isFirst) dimension.text_16 else dimension.text_14
    val rankPadding = if (isFirst) dimension.padding_6 else dimension.padding_14

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .bouncyClickable { onPlayerTap(ui.row) },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = ui.rankLabel,
            modifier = Modifier.padding(top = rankPadding),
            color = primaryColor,
            maxLines = 1,
            style = typography.mSemiBoldText.copy(fontSize = rankTextStyle.value.sp),
        )

        Box(
            Modifier
                .offset(y = -dimension.padding_4)
                .size(iconSize),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = ComposeThemeHelper.painter(iconBgColorRuleId),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillHeight,
            )
            ComposeThemeHelper.PlayerImage(ui.row, Modifier.size(avatarSize))
        }

        // Your own entry shows the "you" suffix and no flag. Other players show their flag after a
        // space when they have one, and otherwise just the name.
        val nameText =
            when {
                ui.isSelf -> "${ui.playerName}$youSuffix"
                ui.flagEmoji.isNotEmpty() -> "${ui.playerName} ${ui.flagEmoji}"
                else -> ui.playerName
            }

        Text(
            text = nameText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimension.padding_2),
            color = primaryColor,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = typography.sRegularText.copy(fontSize = dimension.text_14.value.sp),
        )
        Text(
            text = ui.scoreFormatted,
            modifier = Modifier.fillMaxWidth(),
            color = secondaryColor,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = typography.xsRegularText.copy(fontSize = dimension.text_12.value.sp),
        )
    }
}

/**
 * One list row. An Elo row hides the avatar and the name line and shows only the score and rank
 * texts, with the Elo label in place of the score label.
 */
@Composable
private fun LeaderRow(
    ui: LeaderBoardRowUi,
    onPlayerTap: (LeaderBoardRow) -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    val typography = SelriVioTheme.typography

    val primary = ComposeThemeHelper.color(5)
    val secondary = ComposeThemeHelper.color(6)
    val tertiary = ComposeThemeHelper.color(11)

    val youSuffix = stringResource(R.string.sdk_you_text)
    val isEloRow = ui.isEloRow
    val scoreLabel = stringResource(
        if (isEloRow) R.string.sdk_elo else R.string.sdk_score
    )
    val rankLabel = stringResource(R.string.sdk_rank_text)

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimension.padding_4, vertical = dimension.padding_3)
            .then(ComposeThemeHelper.modifier(1003))
            .bouncyClickable(onClick = { onPlayerTap(ui.row) }),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimension.padding_16,
                    top = dimension.padding_16,
                    end = dimension.padding_16,
                ),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
            ) {
                if (!isEloRow) {
                    ComposeThemeHelper.PlayerImage(
                        ui.row,
                        tertiary,
                        Modifier
                            .padding(top = dimension.padding_3)
                            .size(dimension.icon_40),
                    )
                }
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = if (isEloRow) 0.dp else dimension.padding_10),
                ) {
                    if (!isEloRow) {
                        // Suffix cases: self with flag gives the suffix, a space and the flag;
                        // self alone gives only the suffix; another player with a flag gives a
                        // space and the flag; otherwise nothing. Unlike the podium, the list still
                        // shows the flag on your own row.
                        val suffix = when {
                            ui.isSelf && ui.flagEmoji.isNotEmpty() -> youSuffix + " " + ui.flagEmoji
                            ui.isSelf -> youSuffix
                            ui.flagEmoji.isNotEmpty() -> " " + ui.flagEmoji
                            else -> ""
                        }
                        Text(
                            text = ui.playerName + suffix,
                            color = primary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = typography.mSemiBoldText.copy(fontSize = dimension.text_16.value.sp),
                        )
                    }
                    // The label and the formatted value are joined with no separator added here.
                    Text(
                        text = scoreLabel + ui.scoreFormatted,
                        color = secondary,
                        maxLines = 1,
                        style = typography.xsRegularText.copy(fontSize = dimension.text_12.value.sp),
                    )
                }
                Text(
                    text = rankLabel + ui.rankFormatted,
                    modifier = Modifier.padding(start = dimension.padding_5),
                    color = secondary,
                    maxLines = 1,
                    style = typography.xsRegularText.copy(fontSize = dimension.text_12.value.sp),
                )
            }
            Spacer(Modifier.height(dimension.padding_16))
        }
    }
}

/**
 * Maps each heading kind to its string resource. The when is an expression over the enum, so
 * adding a ScoreHeadingLabel value will not compile until it gets a branch here.
 */
private fun ScoreHeadingLabel.toStringRes(): Int =
    when (this) {
        ScoreHeadingLabel.SCORE -> R.string.sdk_score_heading
        ScoreHeadingLabel.ELO -> R.string.leaderboard_elo
    }
