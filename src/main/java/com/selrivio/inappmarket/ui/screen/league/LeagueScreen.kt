/*
 * Renders a sign-in-gated leaderboard screen for one league type and game variant, and connects it
 * to navigation. LeagueScreen is the navigation entry. It builds and parses routes, resolves the
 * league type, creates a LeagueViewModel in Content and forwards onResume/onPause into it, so
 * Content must compose once before those lifecycle calls have any effect. LeagueScreenContent
 * collects the view model's state into a lazy list: a header (title, countdown pill, reward strip,
 * own-player row), then one card per leaderboard row, with a spinner over it while loading.
 * Tapping a row stores it in Content's state, which opens a profile popup that can lead to a room
 * screen. Per-league visual assets are gathered once by rememberLeagueLiveAssets and passed down
 * to every private composable.
 */
package com.selrivio.inappmarket.ui.screen.league

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.screen.pastleague.PastLeagueScreen
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopup
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopupCallback
import com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchScreen
import com.selrivio.inappmarket.ui.screen.createroom.CreateRoomScreen
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.MiniPlayerProfile
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.icon.IconWord
import com.selrivio.inappmarket.ui.navigation.sdkBannerBottomPadding
import com.selrivio.inappmarket.ui.screen.pastleague.LeaderRowUi
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.inappmarket.ui.theme.league.LeagueRewardTier
import com.selrivio.inappmarket.ui.theme.league.rememberLeagueRankCardModifier
import com.selrivio.inappmarket.ui.theme.league.rememberLeaguePlayerBgModifier
import com.selrivio.inappmarket.ui.theme.league.rememberLeagueRewardCardBgModifier
import com.selrivio.inappmarket.ui.theme.league.rememberLeagueRewardLineBrush
import com.selrivio.inappmarket.ui.theme.league.rememberLeagueSeparatorBrush
import com.selrivio.inappmarket.ui.theme.league.rememberLeagueTimerBgModifier
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.utils.CountryCodeUtils
import com.selrivio.sdk.utils.SDKUiUtils
import kotlinx.coroutines.flow.StateFlow

/**
 * League screen for one [LeagueType]. The [LeagueType] is taken from navigation args; unknown ids
 * fall back to [LeagueType.WEEKLY]. The screen requires sign-in (see [getAuthRequirement]).
 *
 * Build from a nav back-stack entry via [from], or from a route string via [fromRoute].
 */
data class LeagueScreen(val gameVariant: Int, val leagueTypeId: Int) : BaseScreen() {

    // Kept so onResume/onPause can drive game-variant refresh and auto-refresh. Null before the
    // first composition, where onResume/onPause do nothing.
    private var leagueViewModel: LeagueViewModel? = null

    // Tracks the game variant the LeagueViewModel was last initialised with; drives LaunchedEffect
    // re-init when the selected game variant changes while this screen is on the back stack.
    private val selectedVariantState = mutableStateOf(gameVariant)

    /**
     * Pattern whose two placeholders use the same names as ARG_GAME_VARIANT and
     * ARG_LEAGUE_TYPE_ID; from() reads the arguments by those constants, so renaming one side
     * breaks parsing.
     */
    override val routePattern: String get() = ROUTE_PATTERN

    /**
     * Concrete form of the pattern, e.g. variant 3 and type id 1 give "league/3/1", which
     * fromRoute splits back into the same screen.
     */
    override val route: String get() = "league/$gameVariant/$leagueTypeId"

    override val analyticsSource: String get() = ANALYTICS_SOURCE

    /**
     * LeagueType.valueOf yields a nullable here, as the ?: fallbacks elsewhere show; any id that
     * does not resolve to MONTHLY, unknown ids included, reports the weekly screen id.
     */
    override fun screenId(): ScreenId =
        if (LeagueType.valueOf(leagueTypeId) == LeagueType.MONTHLY) ScreenId.MONTHLY_LEAGUE
        else ScreenId.WEEKLY_LEAGUE

    override val authRequirement: AuthRequirement get() = AuthRequirement.Required()

    /**
     * Unknown type ids fall back to WEEKLY, as in Content, so the background matches the league
     * type actually displayed.
     */
    override val screenBackgroundDrawableId: Int
        get() = backgroundDrawableId(LeagueType.valueOf(leagueTypeId) ?: LeagueType.WEEKLY)

    // Re-initialises on a changed game variant, otherwise resumes auto-refresh; onPause stops it
    // while the screen is not visible.
    override fun onResume() {
        // Read fresh on every resume because the SDK-wide selection may have changed while this
        // screen sat on the back stack.
        val currentVariant = SelriVioSDK.getInstance().clientCallback.selectedGameVariant()
        // Example: the screen was built with variant 2 and the user picks 5 elsewhere; on resume 5
        // != 2, so the state is updated, which also re-keys the LaunchedEffect in Content, and the
        // view model is told of the change instead of simply resuming.
        if (currentVariant != selectedVariantState.value) {
            selectedVariantState.value = currentVariant
            leagueViewModel?.onGameVariantChanged(currentVariant)
        } else {
            // Same variant: only auto-refresh resumes; with no view model yet (before first
            // composition) this does nothing.
            leagueViewModel?.onForeground()
        }
    }

    /**
     * Counterpart to both branches of onResume; skipped while leagueViewModel is still null.
     */
    override fun onPause() {
        leagueViewModel?.onBackground()
    }

    /**
     * Resolves the league type, loads data through the view model and owns the only UI state kept
     * here, the tapped row that drives the profile popup.
     */
    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        val platform = navigator.platform
        val leagueType = LeagueType.valueOf(leagueTypeId) ?: LeagueType.WEEKLY
        // viewModel() scopes the instance to the nearest ViewModelStoreOwner, so recomposition
        // keeps the same view model rather than creating a new one.
        val viewModel: LeagueViewModel = viewModel()
        // Retain for onResume/onPause; assigned during composition so resume events have a target.
        leagueViewModel = viewModel

        // Data loading. Re-runs when the game variant changes so the matching league/reward data is shown.
        LaunchedEffect(selectedVariantState.value, leagueTypeId) {
            // Runs on first composition and again whenever the tracked variant or type id changes;
            // a relaunch cancels the previous run before calling init with the new values.
            viewModel.init(selectedVariantState.value, leagueType)
        }

        // Row whose profile popup is open; null means no popup. Plain remember, so it is lost if
        // the composable leaves composition.
        var tappedRow by remember { mutableStateOf<LeaderBoardRow?>(null) }

        // Callbacks are wrapped in remember with their captured values as keys, so the lambdas
        // keep their identity across recompositions unless a key changes.
        LeagueScreenContent(
            viewModel = viewModel,
            leagueType = leagueType,
            onBack = remember(navigator) { { navigator.popBackStackOrExit(ANALYTICS_SOURCE) } },
            onPlayNow = remember(viewModel, platform, leagueType, navigator, selectedVariantState) {
                {
                    // Called before navigate, so the flag is already set when the screen is paused
                    // by leaving and later resumed.
                    viewModel.markRefreshOnNextResume()
                    platform.onPlayNow(leagueType)
                    // Uses the tracked variant, not the constructor value, so a variant changed
                    // while this screen was on the back stack carries into the match.
                    navigator.navigate(QuickMatchScreen(selectedVariantState.value))
                }
            },
            onPlayerTap = remember { { row: LeaderBoardRow -> tappedRow = row } },
            onViewPastResults = remember(navigator, selectedVariantState, this) {
                {
                    // Analytics event sent before navigating; the same literal fills three of the
                    // four arguments.
                    SDKAnalyticsCommon.sendCustomEvent(
                        "LeaguePastResultsClick",
                        "League",
                        "LeaguePastResultsClick",
                        "LeaguePastResultsClick",
                    )
                    // Passes the raw type id, not the resolved LeagueType, so the past-results
                    // screen receives exactly what this screen received.
                    navigator.navigate(PastLeagueScreen(selectedVariantState.value, leagueTypeId))
                }
            },
        )

        // The popup exists only while a row is stored; every exit path below clears tappedRow to
        // close it.
        tappedRow?.let { row ->
            PlayerProfilePopup(
                playerId = row.uid,
                gameVariant = selectedVariantState.value,
                source = ANALYTICS_SOURCE,
                // Populate names from the already-loaded league data.
                playerProfile = row.populateProfile(),
                minimalProfile = MiniPlayerProfile(
                    row.uid,
                    row.pn,
                    row.pi,
                    row.ai,
                    row.cc,
                ),
                callback = object : PlayerProfilePopupCallback {
                    override fun onDismiss() { tappedRow = null }
                    // Puts the chosen player into the shared PlayWithFriendsCache before opening
                    // the room screen for the current variant with that player's uid; the -1 and
                    // false arguments are passed through unchanged.
                    override fun onPlayRequest(player: PlayerInfo) {
                        PlayWithFriendsCache.getInstance().addPlayerInfo(player)
                        navigator.navigate(CreateRoomScreen(selectedVariantState.value, player.uid, -1, false))
                        // Cleared after navigation is requested, so the popup is not shown again
                        // on return.
                        tappedRow = null
                    }
                },
            )
        }
    }

    /**
     * Route constants are shared with from() and fromRoute(); ANALYTICS_SOURCE also labels back
     * navigation and the profile popup.
     */
    companion object {
        const val ANALYTICS_SOURCE = "league"
        const val ARG_GAME_VARIANT = "gameVariant"
        const val ARG_LEAGUE_TYPE_ID = "leagueTypeId"
        const val ROUTE_PATTERN = "league/{gameVariant}/{leagueTypeId}"

        /**
         * Arguments are read as strings and parsed to Int; a missing or non-numeric value throws
         * IllegalStateException through error() instead of falling back to a default.
         */
        fun from(backStackEntry: NavBackStackEntry): LeagueScreen {
            val gameVariant = backStackEntry.arguments?.getString(ARG_GAME_VARIANT)?.toIntOrNull()
                ?: error("Missing arg: $ARG_GAME_VARIANT")
            val leagueTypeId = backStackEntry.arguments?.getString(ARG_LEAGUE_TYPE_ID)?.toIntOrNull()
                ?: error("Missing arg: $ARG_LEAGUE_TYPE_ID")
            return LeagueScreen(gameVariant, leagueTypeId)
        }

        /** Reconstruct from a route string produced by [getRoute]. Returns null if the route doesn't match. */
        fun fromRoute(route: String): LeagueScreen? {
            // Example: "league/3/1" splits into ["league", "3", "1"] and gives LeagueScreen(3, 1);
            // "league/3" (two parts), "past/3/1" (wrong head) or "league/x/1" (non-numeric) all
            // return null.
            val parts = route.split("/")
            if (parts.size != 3 || parts[0] != "league") return null
            val variant = parts[1].toIntOrNull() ?: return null
            val typeId  = parts[2].toIntOrNull() ?: return null
            return LeagueScreen(variant, typeId)
        }
    }
}

/**
 * Only WEEKLY gets the first value; MONTHLY and any other type get the second. The numbers are
 * returned unchanged to screenBackgroundDrawableId.
 */
private fun backgroundDrawableId(leagueType: LeagueType): Int =
    if (leagueType == LeagueType.WEEKLY) {
        8
    } else {
        9
    }

/**
 * Embeddable league screen driven by [viewModel].
 */
@Composable
fun LeagueScreenContent(
    viewModel: LeagueViewModel,
    leagueType: LeagueType,
    onBack: () -> Unit,
    onPlayNow: () -> Unit,
    onPlayerTap: (LeaderBoardRow) -> Unit,
    onViewPastResults: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Lifecycle-aware collection: updates pause while the owner is below STARTED, and each new
    // state recomposes this content.
    val state by viewModel.viewState.collectAsStateWithLifecycle()
    val dims = SelriVioTheme.dimension
    val backgroundColor = ComposeThemeHelper.color(11)
    // Bundles every league-specific brush, modifier and painter once, so children read them
    // instead of resolving their own.
    val assets = rememberLeagueLiveAssets(leagueType)
    // Only Ready carries data; for any other state these values are null, and the header still
    // renders without the reward block and the past-results link.
    val ready = state as? LeagueViewState.Ready
    val ownPlayer = ready?.ownPlayer
    // A null strip stays null, which hides the whole reward section in Header.
    val rewardStrip = ready?.rewardStrip?.let(::ImmutableRewardStrip)
    // Comparing with true turns the null from a non-Ready state into false.
    val hasPastLeagues = ready?.hasPastLeagues == true

    Box(modifier = modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().sdkBannerBottomPadding(),
        ) {
            // A fixed key and content type let LazyColumn keep the header's slot and state when
            // the rows below change.
            item(key = "header", contentType = "header") {
                // graphicsLayer() with no arguments puts the header in its own draw layer.
                Box(modifier = Modifier.graphicsLayer()) {
                    // remainingMillis is passed as a flow and not collected here, so each
                    // countdown tick recomposes only CountdownText rather than the header or the
                    // list.
                    Header(
                        leagueType = leagueType,
                        backgroundColor = backgroundColor,
                        assets = assets,
                        ownPlayer = ownPlayer,
                        rewardStrip = rewardStrip,
                        hasPastLeagues = hasPastLeagues,
                        remainingMillis = viewModel.remainingMillis,
                        onBack = onBack,
                        onPlayNow = onPlayNow,
                        onViewPastResults = onViewPastResults,
                    )
                }
            }

            // Rows and the trailing spacer are added only in Ready; in any other state the list
            // holds just the header.
            if (ready != null) {
                val rows = ready.rows
                if (rows.isNotEmpty()) {
                    // lazyKey must be unique across rows, since LazyColumn rejects duplicate keys;
                    // stable keys let items move rather than be rebuilt when ranks change.
                    items(
                        items = rows,
                        key = { it.lazyKey },
                        contentType = { "league_row" },
                    ) { row ->
                        LeagueListRow(
                            ui = row,
                            backgroundColor = backgroundColor,
                            assets = assets,
                            onPlayerTap = onPlayerTap,
                        )
                        Spacer(modifier = Modifier.height(dims.padding_8))
                    }
                }

                // Added even when rows is empty, so a Ready list always ends with one gap below
                // the last item.
                item(key = "trailing-spacer", contentType = "spacer") {
                    Spacer(modifier = Modifier.height(dims.padding_8))
                }
            }
        }
        // Spinner drawn over the list, centered in the Box and tinted per league type, while the
        // header stays visible beneath it.
        if (state is LeagueViewState.Loading) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = accentColor(leagueType),
            )
        }
    }
}

/**
 * Top section: back button, trophy and titles, optional past-results link, the always-shown timer
 * pill, then reward strip and own-player row when both exist.
 */
@Composable
private fun Header(
    leagueType: LeagueType,
    backgroundColor: Color,
    assets: LeagueLiveAssets,
    ownPlayer: LeagueOwnPlayerUi?,
    rewardStrip: ImmutableRewardStrip?,
    hasPastLeagues: Boolean,
    remainingMillis: StateFlow<Long>,
    onBack: () -> Unit,
    onPlayNow: () -> Unit,
    onViewPastResults: () -> Unit,
) {
    val dims = SelriVioTheme.dimension
    Column(modifier = Modifier.fillMaxWidth()) {
        Spacer(modifier = Modifier.height(dims.padding_14))

        // Overlays the back button (top start) and the past-results link (top end) on the centered
        // title column.
        Box(modifier = Modifier.fillMaxWidth()) {
            BackButton(
                painter = assets.backButtonPainter,
                onClick = onBack,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(
                        start = dims.padding_12,
                        top = dims.padding_8,
                    ),
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dims.padding_16),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = assets.trophyPainter,
                    contentDescription = null,
                    modifier = Modifier
                        .height(SelriVioTheme.dimension.icon_28)
                        .wrapContentWidth(),
                )

                // League name chosen by type, where anything other than WEEKLY shows the monthly
                // string, followed by a fixed championship line in a larger size.
                GoldTitleText(
                    text = stringResource(
                        id = if (leagueType == LeagueType.WEEKLY) R.string.league_weekly
                        else R.string.league_monthly,
                    ),
                    fontSize = SelriVioTheme.dimension.text_20,
                    modifier = Modifier.fillMaxWidth(),
                )
                GoldTitleText(
                    text = stringResource(id = R.string.championship),
                    fontSize = SelriVioTheme.dimension.text_24,
                    modifier = Modifier.fillMaxWidth(),
                )
            }

            // Shown only when Ready reports past leagues; the same top padding and icon height as
            // the trophy keep the link level with it.
            if (hasPastLeagues) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = dims.padding_16)
                        .height(SelriVioTheme.dimension.icon_28),
                    contentAlignment = Alignment.CenterEnd,
                ) {
                    ViewPastResultsLink(onClick = onViewPastResults)
                }
            }
        }

        // Rendered in every state, even while loading; a tap anywhere on the pill triggers
        // onPlayNow.
        TimerPill(
            remainingMillis = remainingMillis,
            assets = assets,
            onPlayNow = onPlayNow,
        )

        // Both must be present; if either is null the strip, both separators, the own row and
        // their spacing are all skipped.
        if (rewardStrip != null && ownPlayer != null) {
            RewardsStrip(list = rewardStrip.slots, assets = assets)

            Spacer(modifier = Modifier.height(dims.padding_8))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dims.padding_2)
                    .background(assets.separatorBrush),
            )
            OwnPlayerRow(
                ui = ownPlayer,
                backgroundColor = backgroundColor,
                assets = assets,
            )

            Spacer(modifier = Modifier.height(dims.padding_10))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dims.padding_2)
                    .background(assets.separatorBrush),
            )

            Spacer(modifier = Modifier.height(dims.padding_6))
        }
    }
}

/**
 * The signed-in player's own summary: avatar, name with the you text and flag, score, then rank,
 * current reward and next reward on the right.
 */
@Composable
private fun OwnPlayerRow(
    ui: LeagueOwnPlayerUi,
    backgroundColor: Color,
    assets: LeagueLiveAssets,
) {
    val base = ui.base
    val dims = SelriVioTheme.dimension
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = dims.padding_10),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Avatar with the league-accent background.
        Box(
            modifier = Modifier
                .padding(start = dims.padding_16)
                .size(SelriVioTheme.dimension.icon_44)
                .then(assets.playerBgModifier),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(dims.padding_2),
            ) {
                // Uses the full playerInfo for the avatar when present, otherwise the leaderboard
                // row; with both null only the accent background shows.
                val playerInfo = base.playerInfo
                if (playerInfo != null) {
                    ComposeThemeHelper.PlayerImage(
                        playerInfo,
                        backgroundColor,
                        Modifier.fillMaxSize(),
                    )
                } else {
                    val row = base.row
                    if (row != null) {
                        ComposeThemeHelper.PlayerImage(
                            row,
                            backgroundColor,
                            Modifier.fillMaxSize(),
                        )
                    }
                }
            }
        }

        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = dims.padding_10),
        ) {
            // Given playerName P and flag F, the text is P, then the you string, then a space and
            // F; an empty flag adds neither the space nor the flag.
            Text(
                text = buildString {
                    append(base.playerName)
                    append(stringResource(id = R.string.sdk_you_text))
                    if (ui.flagEmoji.isNotEmpty()) {
                        append(' ')
                        append(ui.flagEmoji)
                    }
                },
                color = Color.White,
                style = SelriVioTheme.typography.mRegularText,
            )

            // Label and amount are joined with no separator, so any spacing has to come from the
            // string resource.
            Text(
                text = stringResource(id = R.string.sdk_score) +
                    SDKUiUtils.formatAmount(base.scoreAmount),
                color = Color.White,
                style = SelriVioTheme.typography.xsRegularText,
            )
        }

        Column(
            modifier = Modifier.padding(start = dims.padding_5, end = dims.padding_16),
            horizontalAlignment = Alignment.End,
        ) {
            // Ranks of zero or below are shown as "-".
            val rankForDisplay = base.rank?.takeIf { it > 0 }
            // Example: rank 12 shows the label plus formatted 12, while rank 0, -1 or null shows
            // the label plus "-".
            Text(
                text = stringResource(id = R.string.sdk_rank_text) +
                    (rankForDisplay?.let(SDKUiUtils::formatAmount) ?: "-"),
                color = Color.White,
                textAlign = TextAlign.End,
                style = SelriVioTheme.typography.xsRegularText,
            )
            // Shown only when rewards are configured; then a null rewardQuantity prints "-", and
            // the gem appears only when hasReward is true.
            if (base.hasRewardsConfigured) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = stringResource(id = R.string.league_current_reward) + " " +
                            (base.rewardQuantity?.let(SDKUiUtils::formatAmount) ?: "-"),
                        color = Color.White,
                        textAlign = TextAlign.End,
                        style = SelriVioTheme.typography.xsRegularText,
                    )
                    if (base.hasReward) {
                        Spacer(modifier = Modifier.size(dims.padding_2))
                        Image(
                            painter = assets.gemPainter,
                            contentDescription = null,
                            modifier = Modifier.size(dims.padding_12),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
            // Both conditions must hold; hasNextReward with a null quantity shows no line. The
            // null check also smart-casts nextRewardQuantity to Long for formatAmount.
            if (ui.hasNextReward && ui.nextRewardQuantity != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = stringResource(id = R.string.league_next_reward) + " " +
                            SDKUiUtils.formatAmount(ui.nextRewardQuantity),
                        color = Color.White,
                        textAlign = TextAlign.End,
                        style = SelriVioTheme.typography.xsRegularText,
                    )
                    Spacer(modifier = Modifier.size(dims.padding_2))
                    Image(
                        painter = assets.gemPainter,
                        contentDescription = null,
                        modifier = Modifier.size(dims.padding_12),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        }
    }
}

@Composable
private fun BackButton(
    painter: Painter,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The minimum size keeps the touch target at icon_28 even when the painter is smaller; the
    // bouncy click wraps that sized area.
    IconWord(
        word = "Back",
        painter = painter,
        contentDescription = null,
        modifier = modifier
            .sizeIn(minWidth = SelriVioTheme.dimension.icon_28, minHeight = SelriVioTheme.dimension.icon_28)
            .bouncyClickable(onClick = onClick),
    )
}

/**
 * Centered title text filled with a vertical gold gradient and a soft glow, sized from a Dp value
 * reused as sp.
 */
@Composable
private fun GoldTitleText(
    text: String,
    fontSize: Dp,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    // The Dp's numeric value is reused as sp and converted to pixels, e.g. a size of 24 becomes
    // 24.sp in px, so the gradient end follows density and font scale.
    val heightPx = with(density) { fontSize.value.sp.toPx() }
    // Vertical gold gradient spanning the text height.
    val gradient = remember(heightPx) {
        Brush.linearGradient(
            0.2f to Color(0xFFDFDF12),
            0.4f to Color(0xFFFDD500),
            0.7f to Color(0xFFFFB900),
            1.0f to Color(0xFFFD7600),
            start = Offset(0f, 0f),
            end = Offset(0f, heightPx),
        )
    }
    // The font is registered as Bold while ExtraBold is requested; FontSynthesis.Weight allows the
    // heavier weight to be synthesized. The zero-offset shadow acts as a glow, and excluding font
    // padding keeps the text box close to the glyphs the gradient spans.
    Text(
        modifier = modifier,
        text = text,
        style = TextStyle(
            brush = gradient,
            fontSize = fontSize.value.sp,
            fontWeight = FontWeight.ExtraBold,
            fontSynthesis = FontSynthesis.Weight,
            fontFamily = FontFamily(Font(R.font.selrivio_font_bold, FontWeight.Bold)),
            shadow = Shadow(
                color = Color(0x33FFD54C),
                offset = Offset(0f, 0f),
                blurRadius = 8f,
            ),
            textAlign = TextAlign.Center,
            platformStyle = PlatformTextStyle(includeFontPadding = false),
        ),
    )
}

/**
 * One leaderboard card; an entry without a LeaderBoardRow is neither tappable nor given an avatar
 * image.
 */
@Composable
private fun LeagueListRow(
    ui: LeaderRowUi,
    backgroundColor: Color,
    assets: LeagueLiveAssets,
    onPlayerTap: (LeaderBoardRow) -> Unit,
) {
    val dims = SelriVioTheme.dimension
    // Null interaction source and indication give a click with no ripple; entries without a row
    // get an empty Modifier.
    val clickable = ui.row?.let { row ->
        Modifier.clickable(
            interactionSource = null,
            indication = null,
            onClick = { onPlayerTap(row) },
        )
    } ?: Modifier
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .then(clickable)
            .then(assets.rankCardModifier),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = dims.padding_12),
            verticalAlignment = Alignment.Top,
        ) {
            Box(
                modifier = Modifier
                    .padding(start = dims.padding_16, top = dims.padding_12)
                    .size(SelriVioTheme.dimension.icon_44)
                    .then(assets.playerBgModifier),
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(dims.padding_2),
                ) {
                    ui.row?.let { row ->
                        ComposeThemeHelper.PlayerImage(
                            row,
                            backgroundColor,
                            Modifier.fillMaxSize(),
                        )
                    }
                }
            }
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = dims.padding_10, top = dims.padding_12),
            ) {
                Text(
                    text = listRowName(ui),
                    color = Color.White,
                    style = SelriVioTheme.typography.mRegularText,
                )
                Text(
                    text = stringResource(id = R.string.sdk_score) +
                        SDKUiUtils.formatAmount(ui.scoreAmount),
                    color = Color.White,
                    style = SelriVioTheme.typography.xsRegularText,
                )
            }
            // Unlike the own row, zero or negative ranks are not replaced here; any non-null rank
            // is widened to Long and formatted, and only null shows "-".
            Text(
                text = stringResource(id = R.string.sdk_rank_text) +
                    (ui.rank?.let { SDKUiUtils.formatAmount(it.toLong()) } ?: "-"),
                modifier = Modifier.padding(
                    start = dims.padding_5,
                    top = dims.padding_12,
                    end = dims.padding_16,
                ),
                color = Color.White,
                style = SelriVioTheme.typography.xsRegularText,
                textAlign = TextAlign.End,
            )
        }
    }
}

/**
 * Composable only because stringResource is; it builds the list name with the you marker and an
 * optional flag.
 */
@Composable
private fun listRowName(ui: LeaderRowUi): String {
    // The own player is marked in the list too, by comparing the row uid with the SDK's user id.
    var name = if (ui.uid == SelriVioSDK.getInstance().userId()) {
        ui.playerName + stringResource(id = R.string.sdk_you_text)
    } else {
        ui.playerName
    }
    val code = ui.countryCode
    // No flag for a null or empty code or for "GL"; otherwise whatever getFlagEmoji returns is
    // used, and an empty result adds nothing.
    val flag = if (code.isNullOrEmpty() || code == "GL") "" else CountryCodeUtils.getFlagEmoji(code)
    if (flag.isNotEmpty()) {
        name = "$name $flag"
    }
    return name
}

/**
 * Slots map by index: 0 to 2 fill the gold, silver and bronze cards, 3 to 5 the top-10, top-100
 * and top-500 line. A shorter list or null entries leave equal-width gaps, and entries past index
 * 5 are never shown.
 */
@Composable
private fun RewardsStrip(
    list: List<LeagueRewardSlotUi?>,
    assets: LeagueLiveAssets,
) {
    val dims = SelriVioTheme.dimension
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(id = R.string.league_rewards),
            style = SelriVioTheme.typography.sRegularText.copy(
                textAlign = TextAlign.Center,
            ),
            color = Color.White,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dims.padding_16,
                    top = dims.padding_6,
                    end = dims.padding_16,
                ),
        )
        Spacer(modifier = Modifier.height(dims.padding_12))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dims.padding_24),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // getOrNull keeps a short list from throwing; a missing slot becomes a placeholder
            // inside TopRewardCard.
            TopRewardCard(
                ui = list.getOrNull(0),
                text = stringResource(id = R.string.league_first_rank),
                textColor = colorResource(id = R.color.color_gold),
                modifier = assets.rewardCardGoldModifier,
                brushRing = assets.rewardLineGoldBrush,
                gemPainter = assets.gemPainter,
            )
            TopRewardCard(
                ui = list.getOrNull(1),
                text = stringResource(id = R.string.league_second_rank),
                textColor = colorResource(id = R.color.color_silver),
                modifier = assets.rewardCardSilverModifier,
                brushRing = assets.rewardLineSilverBrush,
                gemPainter = assets.gemPainter,
            )
            TopRewardCard(
                ui = list.getOrNull(2),
                text = stringResource(id = R.string.league_third_rank),
                textColor = colorResource(id = R.color.color_bronze),
                modifier = assets.rewardCardBronzeModifier,
                brushRing = assets.rewardLineBronzeBrush,
                gemPainter = assets.gemPainter,
            )
        }
        Spacer(modifier = Modifier.height(dims.padding_4))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = dims.padding_24,
                ),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Second row uses the same getOrNull placeholders for indexes 3 to 5, with smaller
            // cards that carry no tier background.
            BottomRewardCard(
                ui = list.getOrNull(3),
                text = stringResource(id = R.string.league_reward_top_10),
                gemPainter = assets.gemPainter,
            )
            BottomRewardCard(
                ui = list.getOrNull(4),
                text = stringResource(id = R.string.league_reward_top_100),
                gemPainter = assets.gemPainter,
            )
            BottomRewardCard(
                ui = list.getOrNull(5),
                text = stringResource(id = R.string.league_reward_top_500),
                gemPainter = assets.gemPainter,
            )
        }
    }
}

/**
 * Podium card: colored rank label, tier-colored line, then gem and quantity; the caller's modifier
 * supplies the tier background.
 */
@Composable
private fun TopRewardCard(
    ui: LeagueRewardSlotUi?,
    text: String,
    textColor: Color,
    modifier: Modifier,
    brushRing: Brush,
    gemPainter: Painter,
) {
    val dims = SelriVioTheme.dimension
    // A null slot still takes the card's width, so SpaceEvenly spacing does not shift the other
    // cards.
    if (ui == null) {
        Spacer(modifier = Modifier.width(dims.icon_90))
        return
    }
    // Width is set before the tier modifier, so the background is drawn at the fixed card width.
    Box(modifier = Modifier
        .width(SelriVioTheme.dimension.icon_90)
        .then(modifier)) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(dims.padding_4),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = text,
                style = SelriVioTheme.typography.xsRegularText,
                color = textColor,
            )
            Spacer(modifier = Modifier.height(dims.padding_4))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dims.padding_2)
                    .background(brushRing),
            )
            Spacer(modifier = Modifier.height(dims.padding_4))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = gemPainter,
                    contentDescription = null,
                    modifier = Modifier.size(dims.padding_12),
                    contentScale = ContentScale.Crop,
                )
                Spacer(modifier = Modifier.width(dims.padding_1))
                Text(
                    text = SDKUiUtils.formatAmount(ui.quantity),
                    color = Color.White,
                    style = SelriVioTheme.typography.sRegularText,
                )
            }
        }
    }
}

/**
 * Single-line reward entry: dimmed label, small gem and quantity, centered in the same width as a
 * podium card.
 */
@Composable
private fun BottomRewardCard(
    ui: LeagueRewardSlotUi?,
    text: String,
    gemPainter: Painter,
) {
    val dims = SelriVioTheme.dimension
    // Same-width placeholder as in TopRewardCard, keeping the three bottom entries aligned with
    // the podium cards above.
    if (ui == null) {
        Spacer(modifier = Modifier.width(SelriVioTheme.dimension.icon_90))
        return
    }
    Row(
        modifier = Modifier.width(SelriVioTheme.dimension.icon_90),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Label uses semi-transparent white so it reads as secondary beside the white quantity.
        Text(
            text = text,
            style = SelriVioTheme.typography.xsRegularText.copy(
                fontSize = dims.text_11.value.sp
            ),
            color = Color(0xB3FFFFFF),
        )
        Spacer(modifier = Modifier.width(dims.padding_4))
        Image(
            painter = gemPainter,
            contentDescription = null,
            modifier = Modifier.size(dims.padding_10),
            contentScale = ContentScale.Crop,
        )
        Spacer(modifier = Modifier.width(dims.padding_2))
        Text(
            text = SDKUiUtils.formatAmount(ui.quantity),
            color = Color.White,
            style = SelriVioTheme.typography.xsRegularText.copy(
                fontSize = dims.text_11.value.sp
            ),
        )
    }
}

/**
 * Play-now pill: the prompt above the live countdown. The ended label is resolved here and handed
 * to CountdownText.
 */
@Composable
private fun TimerPill(
    remainingMillis: StateFlow<Long>,
    assets: LeagueLiveAssets,
    onPlayNow: () -> Unit,
) {
    val dims = SelriVioTheme.dimension
    val endedLabel = stringResource(id = R.string.league_ended_label)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = dims.padding_6),
        contentAlignment = Alignment.Center,
    ) {
        // bouncyClickable comes before the timer background modifier, so the tap area spans the
        // whole pill, padding included.
        Box(
            modifier = Modifier
                .bouncyClickable(onClick = onPlayNow)
                .then(assets.timerBgModifier),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                modifier = Modifier.padding(
                    horizontal = dims.padding_24,
                    vertical = dims.padding_8,
                ),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(id = R.string.league_play_now),
                    style = SelriVioTheme.typography.mSemiBoldText.copy(
                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                    ),
                    color = colorResource(id = R.color.yellow),
                )
                CountdownText(
                    remainingMillis = remainingMillis,
                    endedLabel = endedLabel,
                )
            }
        }
    }
}

/**
 * Collects the countdown flow itself, so each tick recomposes only this Text.
 */
@Composable
private fun CountdownText(
    remainingMillis: StateFlow<Long>,
    endedLabel: String,
) {
    val dims = SelriVioTheme.dimension
    val remainingTimeInMillis by remainingMillis.collectAsStateWithLifecycle()
    Text(
        text = if (remainingTimeInMillis <= 0L) {
            endedLabel
        } else {
            LeaderboardClient.formatRemainingTime(remainingTimeInMillis)
        },
        style = SelriVioTheme.typography.mSemiBoldText.copy(
            fontSize = dims.text_12.value.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false),
        ),
        color = colorResource(id = R.color.yellow),
    )
}

/**
 * Spinner tint: WEEKLY uses maroon, and any other type uses blue.
 */
@Composable
private fun accentColor(leagueType: LeagueType): Color =
    if (leagueType == LeagueType.WEEKLY) {
        colorResource(id = R.color.bright_maroon)
    } else {
        colorResource(id = R.color.bright_blue)
    }

/**
 * Underlined text link that opens past results; it is shown only when past leagues exist.
 */
@Composable
private fun ViewPastResultsLink(onClick: () -> Unit) {
    val dims = SelriVioTheme.dimension
    // The click is applied before the padding, so the touch area includes the padding around the
    // text.
    Text(
        text = "Past Results",
        modifier = Modifier
            .bouncyClickable(onClick = onClick)
            .padding(dims.padding_4),
        color = colorResource(id = R.color.yellow),
        style = SelriVioTheme.typography.xsRegularText.copy(
            fontSize = dims.text_14.value.sp,
            textDecoration = TextDecoration.Underline,
        ),
    )
}

/**
 * The remember helpers and painterResource run on every recomposition, but the bundle below is
 * rebuilt only when one of its thirteen inputs changes, so children receive the same object
 * otherwise.
 */
@Composable
private fun rememberLeagueLiveAssets(leagueType: LeagueType): LeagueLiveAssets {
    val separatorBrush = rememberLeagueSeparatorBrush(leagueType)
    val timerBgModifier = rememberLeagueTimerBgModifier(leagueType)
    val rankCardModifier = rememberLeagueRankCardModifier(leagueType)
    val playerBgModifier = rememberLeaguePlayerBgModifier(leagueType)
    val backButtonPainter = painterResource(id = R.drawable.sdk_ic_back)
    val trophyPainter = painterResource(id = R.drawable.trophy)
    val rewardCardGoldModifier = rememberLeagueRewardCardBgModifier(leagueType, LeagueRewardTier.GOLD)
    val rewardCardSilverModifier = rememberLeagueRewardCardBgModifier(leagueType, LeagueRewardTier.SILVER)
    val rewardCardBronzeModifier = rememberLeagueRewardCardBgModifier(leagueType, LeagueRewardTier.BRONZE)
    val rewardLineGoldBrush = rememberLeagueRewardLineBrush(LeagueRewardTier.GOLD)
    val rewardLineSilverBrush = rememberLeagueRewardLineBrush(LeagueRewardTier.SILVER)
    val rewardLineBronzeBrush = rememberLeagueRewardLineBrush(LeagueRewardTier.BRONZE)
    val gemPainter = painterResource(id = R.drawable.ic_gem)

    return remember(
        separatorBrush,
        timerBgModifier,
        rankCardModifier,
        playerBgModifier,
        backButtonPainter,
        trophyPainter,
        rewardCardGoldModifier,
        rewardCardSilverModifier,
        rewardCardBronzeModifier,
        rewardLineGoldBrush,
        rewardLineSilverBrush,
        rewardLineBronzeBrush,
        gemPainter,
    ) {
        // Arguments are positional, so their order must match the LeagueLiveAssets constructor;
        // swapping two values of the same type would still compile.
        LeagueLiveAssets(
            separatorBrush,
            timerBgModifier,
            rankCardModifier,
            playerBgModifier,
            backButtonPainter,
            trophyPainter,
            rewardCardGoldModifier,
            rewardCardSilverModifier,
            rewardCardBronzeModifier,
            rewardLineGoldBrush,
            rewardLineSilverBrush,
            rewardLineBronzeBrush,
            gemPainter,
        )
    }
}
