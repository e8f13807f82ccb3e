/*
 * Shows a finished weekly or monthly league leaderboard for one game variant, with arrows to step
 * to earlier or later periods and a popup for a tapped player. PastLeagueScreen is the navigation
 * entry: it encodes its two ints in a route, rebuilds itself from a back stack entry or a raw
 * route, starts the view model, and owns the popup state. PastLeagueScreenContent collects the
 * view model's state and lays out a LazyColumn: first the header (titles, period pill, own player
 * row), then, once the state is Ready, one PastLeagueRow per leaderboard row. Period arrows call
 * straight into the view model, and a spinner covers the list while loading or while navigation is
 * locked. Each helper gives WEEKLY its own look and treats every other type as monthly.
 */
package com.selrivio.inappmarket.ui.screen.pastleague

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.screen.createroom.CreateRoomScreen
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopup
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopupCallback
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.MiniPlayerProfile
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.ScreenId
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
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
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.navigation.sdkBannerBottomPadding
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.inappmarket.ui.theme.league.rememberLeaguePlayerBgModifier
import com.selrivio.inappmarket.ui.theme.league.rememberLeagueRankCardModifier
import com.selrivio.inappmarket.ui.theme.league.rememberLeagueSeparatorBrush
import com.selrivio.inappmarket.ui.theme.league.rememberLeagueTimerBgModifier
import com.selrivio.sdk.utils.SDKUiUtils
import com.selrivio.inappmarket.ui.component.icon.IconWord

/**
 * Navigation destination for one past league; gameVariant and leagueTypeId are its only state, so
 * two instances with equal ids are equal data class values and produce the same route.
 */
data class PastLeagueScreen(
    val gameVariant: Int,
    val leagueTypeId: Int,
) : BaseScreen() {

    /**
     * Fills ROUTE_PATTERN with the two ints, e.g. gameVariant 3 and leagueTypeId 2 give
     * "pastleague/3/2", which fromRoute parses back to an equal screen.
     */
    override val route: String
        get() = "pastleague/$gameVariant/$leagueTypeId"
    override val routePattern: String
        get() = ROUTE_PATTERN
    override val authRequirement: AuthRequirement
        get() = AuthRequirement.Required()
    override val analyticsSource: String
        get() = ANALYTICS_SOURCE

    // Unknown league type ids fall back to the weekly league.
    override val screenBackgroundDrawableId: Int
        get() = backgroundDrawableId(LeagueType.valueOf(leagueTypeId) ?: LeagueType.WEEKLY)

    /**
     * Gets the view model from the current ViewModelStoreOwner, starts it for this variant and
     * type, and shows the player popup above the list while a row is selected.
     */
    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        val platform = navigator.platform
        // Unknown ids become WEEKLY here as well, so the view model, header and styling agree with
        // the background chosen above.
        val type = LeagueType.valueOf(leagueTypeId) ?: LeagueType.WEEKLY
        val viewModel: PastLeagueViewModel = viewModel()
        // Runs init when Content enters composition and again whenever either key changes; the
        // type passed is the resolved, non-null one, and the last two arguments are always null
        // from this screen.
        LaunchedEffect(gameVariant, leagueTypeId) {
            viewModel.init(gameVariant, type, null, null)
        }
        // Selected leaderboard row; non-null means the profile popup is showing, and it is held in
        // plain remember, not saved state.
        var tappedRow by remember { mutableStateOf<LeaderBoardRow?>(null) }
        PastLeagueScreenContent(
            viewModel = viewModel,
            leagueType = type,
            onRowClick = { tappedRow = it },
            onBack = { navigator.popBackStackOrExit(ANALYTICS_SOURCE) },
        )
        // The popup gets a full profile built from the row and a MiniPlayerProfile from its uid,
        // pn, pi, ai and cc fields, in that order.
        tappedRow?.let { row ->
            PlayerProfilePopup(
                playerId = row.uid,
                gameVariant = gameVariant,
                source = ANALYTICS_SOURCE,
                playerProfile = row.populateProfile(),
                minimalProfile = MiniPlayerProfile(
                    row.uid,
                    row.pn,
                    row.pi,
                    row.ai,
                    row.cc,
                ),
                callback = object : PlayerProfilePopupCallback {
                    // Clearing the selection removes the popup on the next recomposition.
                    override fun onDismiss() {
                        tappedRow = null
                    }

                    override fun onPlayRequest(player: PlayerInfo) {
                        // The chosen player is stored in the shared PlayWithFriendsCache before
                        // the create-room screen is pushed, so it is already there when that
                        // screen is created.
                        PlayWithFriendsCache.getInstance().addPlayerInfo(player)
                        navigator.navigate(
                            CreateRoomScreen(
                                gameVariant = gameVariant,
                                opponentUid = player.uid,
                                firstTurn = -1,
                                isRematch = false,
                            ),
                        )
                        // Clearing after navigating closes the popup the same way onDismiss does.
                        tappedRow = null
                    }
                },
            )
        }
    }

    /**
     * The argument names must match the placeholders in ROUTE_PATTERN, since from looks the values
     * up by these keys.
     */
    companion object {
        const val ARG_GAME_VARIANT = "gameVariant"
        const val ARG_LEAGUE_TYPE_ID = "leagueTypeId"
        const val ROUTE_PATTERN = "pastleague/{$ARG_GAME_VARIANT}/{$ARG_LEAGUE_TYPE_ID}"
        const val ANALYTICS_SOURCE = "past_league"

        /**
         * Both arguments arrive as strings and are parsed to Int; a missing bundle, a missing key
         * or a non-numeric value throws IllegalStateException through error.
         */
        fun from(backStackEntry: NavBackStackEntry): PastLeagueScreen {
            val arguments = backStackEntry.arguments
            val gv = arguments?.getString(ARG_GAME_VARIANT)?.toIntOrNull()
                ?: error("Missing arg: $ARG_GAME_VARIANT")
            // No safe call is needed: had arguments been null, the line above would already have
            // thrown, so it is smart-cast to non-null here.
            val typeId = arguments.getString(ARG_LEAGUE_TYPE_ID)?.toIntOrNull()
                ?: error("Missing arg: $ARG_LEAGUE_TYPE_ID")
            return PastLeagueScreen(gameVariant = gv, leagueTypeId = typeId)
        }

        /**
         * Returns null instead of throwing: the route must be exactly three slash-separated parts,
         * the first "pastleague" and the other two ints, so "pastleague/3/2" parses while
         * "pastleague/3", "pastleague/3/weekly" or a trailing slash give null.
         */
        fun fromRoute(route: String): PastLeagueScreen? {
            val parts = route.split("/")
            if (parts.size != 3) return null
            if (parts[0] != "pastleague") return null
            val gv = parts[1].toIntOrNull() ?: return null
            val typeId = parts[2].toIntOrNull() ?: return null
            return PastLeagueScreen(gameVariant = gv, leagueTypeId = typeId)
        }
    }

    /**
     * Only an id that resolves to MONTHLY reports the monthly screen id; weekly and unknown ids
     * both report the weekly one, matching the WEEKLY fallback above.
     */
    override fun screenId(): ScreenId =
        if (LeagueType.valueOf(leagueTypeId) == LeagueType.MONTHLY) ScreenId.MONTHLY_PAST_LEAGUE else ScreenId.WEEKLY_PAST_LEAGUE
}

/**
 * Draws the list from viewModel.viewState, collected only while the lifecycle is at least started;
 * the header is always present and rows are added once the state is Ready.
 */
@Composable
internal fun PastLeagueScreenContent(
    viewModel: PastLeagueViewModel,
    leagueType: LeagueType,
    onRowClick: (LeaderBoardRow) -> Unit = {},
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val viewState by viewModel.viewState.collectAsStateWithLifecycle()
    val dimension = SelriVioTheme.dimension
    // Assets are resolved per league type and shared by the header, the own player row and every
    // list row.
    val assets = rememberLeagueAssets(leagueType)

    Box(modifier = modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .sdkBannerBottomPadding(),
        ) {
            // A fixed key and content type keep the header as the same lazy item, with its state,
            // when rows below it are added or replaced.
            item(key = "header", contentType = "header") {
                Box(modifier = Modifier.graphicsLayer()) {
                    Header(
                        state = viewState,
                        type = leagueType,
                        assets = assets,
                        onBack = onBack,
                        onPreviousPeriod = viewModel::navigateToPreviousPeriod,
                        onNextPeriod = viewModel::navigateToNextPeriod,
                    )
                }
            }

            // Loading adds nothing after the header; the spinner overlay below covers that case.
            when (viewState) {
                is PastLeagueViewState.Loading -> Unit
                is PastLeagueViewState.Ready -> {
                    // viewState is a delegated property, which Kotlin cannot smart-cast, so the
                    // Ready value is cast explicitly.
                    val rows = (viewState as PastLeagueViewState.Ready).rows
                    // An empty list adds no row items, leaving only the header and the trailing
                    // spacer.
                    if (rows.isNotEmpty()) {
                        // lazyKey values must be unique across rows because LazyColumn rejects
                        // duplicate keys; every row shares one content type, so row compositions
                        // can be reused for one another.
                        items(
                            items = rows,
                            key = { it.lazyKey },
                            contentType = { "past_league_row" },
                        ) { ui ->
                            PastLeagueRow(
                                ui = ui,
                                assets = assets,
                                onClick = onRowClick,
                            )
                        }
                    }
                    // Bottom gap after the last row, added in every Ready state, even with no
                    // rows.
                    item(key = "trailing-spacer", contentType = "spacer") {
                        Spacer(modifier = Modifier.height(dimension.padding_8))
                    }
                }
            }
        }

        // The spinner is drawn after the list in the same Box, so it sits on top; it shows while
        // Loading and while a Ready state has navLocked true.
        if (viewState is PastLeagueViewState.Loading ||
            (viewState as? PastLeagueViewState.Ready)?.navLocked == true
        ) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = accentColor(leagueType),
            )
        }
    }
}

/**
 * Stacks the back button over the centered trophy and titles, then the period pill and a
 * separator, and, only once Ready, the player's own row with a second separator.
 */
@Composable
private fun Header(
    state: PastLeagueViewState,
    type: LeagueType,
    assets: LeagueAssets,
    onBack: () -> Unit,
    onPreviousPeriod: () -> Unit,
    onNextPeriod: () -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    Column(modifier = Modifier.fillMaxWidth()) {
        Spacer(modifier = Modifier.height(dimension.padding_14))
        Box(modifier = Modifier.fillMaxWidth()) {
            BackButton(
                painter = assets.backButtonPainter,
                onBack = onBack,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(
                        start = dimension.padding_12,
                        top = dimension.padding_8,
                    ),
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimension.padding_16),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = assets.trophyPainter,
                    contentDescription = null,
                    modifier = Modifier
                        .height(dimension.icon_28)
                        .wrapContentWidth(),
                )
                GoldTitleText(
                    text = stringResource(
                        if (type == LeagueType.WEEKLY) {
                            R.string.league_weekly
                        } else {
                            R.string.league_monthly
                        },
                    ),
                    size = dimension.text_20.value,
                    modifier = Modifier.fillMaxWidth(),
                )
                GoldTitleText(
                    text = stringResource(R.string.championship),
                    size = dimension.text_24.value,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }

        // Null while Loading, which makes every Ready-derived value below fall back.
        val ready = state as? PastLeagueViewState.Ready
        // While Loading both can-go flags are false and navLocked resolves to true, since null !=
        // false; in Ready the state's own flags pass through, so an arrow responds only when its
        // can-go flag is true and navLocked is false.
        TimerPill(
            text = when (val period = ready?.periodLabel) {
                is PeriodLabel.Weekly -> stringResource(
                    R.string.league_week_format,
                    period.weekNum,
                    period.year,
                )
                is PeriodLabel.Monthly -> stringResource(
                    R.string.league_month_format,
                    period.monthName,
                    period.year,
                )
                // Loading, or a Ready state with no label, leaves the pill text empty.
                null -> ""
            },
            type = type,
            assets = assets,
            canGoPrevious = ready?.canGoPrevious == true,
            canGoNext = ready?.canGoNext == true,
            navLocked = ready?.navLocked != false,
            onPrevious = onPreviousPeriod,
            onNext = onNextPeriod,
        )

        Spacer(modifier = Modifier.height(dimension.padding_6))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimension.padding_2)
                .background(assets.separatorBrush),
        )

        // The own player row and its separator need ready.ownPlayer, so they appear only in Ready.
        if (ready != null) {
            OwnPlayerRow(
                ui = ready.ownPlayer,
                assets = assets,
            )
            Spacer(modifier = Modifier.height(dimension.padding_10))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimension.padding_2)
                    .background(assets.separatorBrush),
            )
            Spacer(modifier = Modifier.height(dimension.padding_6))
        }
    }
}

/**
 * Back icon drawn through IconWord, at least icon_28 in each dimension, with no ripple on tap and
 * no content description.
 */
@Composable
private fun BackButton(
    painter: androidx.compose.ui.graphics.painter.Painter,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    IconWord(
        word = "Back",
        painter = painter,
        contentDescription = null,
        modifier = modifier
            .sizeIn(minWidth = SelriVioTheme.dimension.icon_28, minHeight = SelriVioTheme.dimension.icon_28)
            .clickableNoRipple(onBack),
    )
}

/**
 * Centers a pill holding the previous arrow, the period text and the next arrow; both arrows share
 * the lock flag and each has its own can-go flag.
 */
@Composable
private fun TimerPill(
    text: String,
    type: LeagueType,
    assets: LeagueAssets,
    canGoPrevious: Boolean,
    canGoNext: Boolean,
    navLocked: Boolean,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
) {
    val typography = SelriVioTheme.typography
    val dimension = SelriVioTheme.dimension
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = dimension.padding_4),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier.then(assets.timerBgModifier),
            contentAlignment = Alignment.Center,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                ArrowButton(
                    type = type,
                    isPrevious = true,
                    canTap = canGoPrevious,
                    isUnlocked = !navLocked,
                    onClick = onPrevious,
                )
                Text(
                    text = text,
                    modifier = Modifier.padding(vertical = dimension.padding_10),
                    color = colorResource(R.color.yellow),
                    textAlign = TextAlign.Center,
                    style = typography.mSemiBoldText.copy(
                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                    ),
                )
                ArrowButton(
                    type = type,
                    isPrevious = false,
                    canTap = canGoNext,
                    isUnlocked = !navLocked,
                    onClick = onNext,
                )
            }
        }
    }
}

@Composable
private fun ArrowButton(
    type: LeagueType,
    isPrevious: Boolean,
    canTap: Boolean,
    isUnlocked: Boolean,
    onClick: () -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    // Hiding wins over dimming: canTap false gives 0 even when locked, a tappable but locked arrow
    // gives 0.4, and only a tappable unlocked arrow is fully opaque.
    val alpha = when {
        !canTap -> 0f
        !isUnlocked -> 0.4f
        else -> 1f
    }
    // Pair of (start, end) padding: the wider padding_16 side faces the text, so previous puts it
    // at the end and next at the start.
    val horizontalPadding = if (isPrevious) {
        dimension.padding_12 to dimension.padding_16
    } else {
        dimension.padding_16 to dimension.padding_12
    }
    // A hidden arrow still takes its full size, so the text stays centered either way; clickable
    // comes after padding, so only the inner padded area takes taps, and the tap is dropped unless
    // canTap and isUnlocked both hold.
    Box(
        modifier = Modifier
            .size(width = dimension.icon_52, height = dimension.icon_44)
            .padding(
                start = horizontalPadding.first,
                top = dimension.padding_10,
                end = horizontalPadding.second,
                bottom = dimension.padding_10,
            )
            .alpha(alpha)
            .clickableNoRipple { if (canTap && isUnlocked) onClick() },
    ) {
        ChevronArrow(isPrevious = isPrevious, type = type, modifier = Modifier.fillMaxSize())
    }
}

/**
 * Strokes a chevron pointing left for previous and right for next, in the league's colors,
 * centered in whatever size it is given.
 */
@Composable
private fun ChevronArrow(
    isPrevious: Boolean,
    type: LeagueType,
    modifier: Modifier = Modifier,
) {
    // WEEKLY and every other type each get an opaque stroke color and a translucent glow color;
    // the pair is recomputed only when type changes.
    val (mainColor, glowColor) = remember(type) {
        if (type == LeagueType.WEEKLY) {
            Color(0xFFFC3600) to Color(0x33FC3600)
        } else {
            Color(0xFF00C3FF) to Color(0x33CCFFFF)
        }
    }
    // One Path object is kept across draws and reset at the start of each, so redrawing never
    // allocates a new path or stacks old segments.
    val path = remember { Path() }
    Box(
        modifier = modifier.drawBehind {
            // The chevron is laid out on a 24x24 grid scaled to the smaller side.
            val scale = size.minDimension / 24f
            // Example: a 48x30 box gives scale 1.25, pathWidth 30, xOffset 9 and yOffset 0, so the
            // 24-unit grid fills the height and is centered across the width.
            val pathWidth = 24f * scale
            val xOffset = (size.width - pathWidth) / 2f
            val yOffset = (size.height - pathWidth) / 2f
            path.reset()
            // Previous runs (15,19) to (8,12) to (15,5) on the grid, a point facing left; next
            // runs (9,19) to (16,12) to (9,5), facing right.
            val (x1, x2) = if (isPrevious) 15f to 8f else 9f to 16f
            path.moveTo(xOffset + x1 * scale, yOffset + 19f * scale)
            path.lineTo(xOffset + x2 * scale, yOffset + 12f * scale)
            path.lineTo(xOffset + x1 * scale, yOffset + 5f * scale)

            // The glow is drawn first at 3 grid units wide and the main stroke over it at 2, so
            // half a unit of glow shows on each side of the line.
            drawPath(
                path = path,
                color = glowColor,
                style = Stroke(width = scale * 3f, cap = StrokeCap.Round, join = StrokeJoin.Round),
            )

            drawPath(
                path = path,
                color = mainColor,
                style = Stroke(width = scale * 2f, cap = StrokeCap.Round, join = StrokeJoin.Round),
            )
        },
    )
}

/**
 * Header row for the current player: avatar, name with the you suffix, score, rank and, when
 * rewards are configured, the reward.
 */
@Composable
private fun OwnPlayerRow(
    ui: LeaderRowUi,
    assets: LeagueAssets,
) {
    val typography = SelriVioTheme.typography
    val dimension = SelriVioTheme.dimension
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = dimension.padding_10),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .padding(start = dimension.padding_16)
                .size(dimension.icon_44)
                .then(assets.playerBgModifier),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(dimension.padding_2),
            ) {
                // Prefers playerInfo for the avatar and falls back to the leaderboard row; with
                // neither, the framed box stays empty.
                val playerInfo = ui.playerInfo
                if (playerInfo != null) {
                    ComposeThemeHelper.PlayerImage(
                        playerInfo,
                        ComposeThemeHelper.color(11),
                        Modifier.fillMaxSize(),
                    )
                } else {
                    ui.row?.let { row ->
                        ComposeThemeHelper.PlayerImage(
                            row,
                            ComposeThemeHelper.color(11),
                            Modifier.fillMaxSize(),
                        )
                    }
                }
            }
        }

        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = dimension.padding_10),
        ) {
            // The you suffix is always appended here, unlike listRowName, which first compares the
            // uid.
            Text(
                text = ui.playerName + stringResource(R.string.sdk_you_text),
                color = Color.White,
                style = typography.mRegularText,
            )
            Text(
                text = stringResource(R.string.sdk_score) +
                    SDKUiUtils.formatAmount(ui.scoreAmount),
                color = Color.White,
                style = typography.xsRegularText,
            )
        }

        Column(
            modifier = Modifier.padding(
                start = dimension.padding_5,
                end = dimension.padding_16,
            ),
            horizontalAlignment = Alignment.End,
        ) {
            // A null rank shows the not-available string instead of a number; the reward quantity
            // below follows the same rule.
            Text(
                text = stringResource(R.string.sdk_rank_text) +
                    (ui.rank?.let(SDKUiUtils::formatAmount) ?: stringResource(R.string.sdk_na)),
                color = Color.White,
                textAlign = TextAlign.End,
                style = typography.xsRegularText,
            )
            // The reward line appears only when rewards are configured, and the gem only when
            // hasReward is also true, so a configured reward with hasReward false shows text
            // without the gem.
            if (ui.hasRewardsConfigured) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = stringResource(R.string.league_reward) +
                            (ui.rewardQuantity?.let(SDKUiUtils::formatAmount) ?: stringResource(R.string.sdk_na)),
                        color = Color.White,
                        textAlign = TextAlign.End,
                        style = typography.xsRegularText,
                    )
                    if (ui.hasReward) {
                        Spacer(modifier = Modifier.size(dimension.padding_2))
                        Image(
                            painter = assets.gemPainter,
                            contentDescription = null,
                            modifier = Modifier.size(dimension.padding_12, dimension.padding_12),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
        }
    }
}

/**
 * One leaderboard entry in the list; it is tappable only when ui.row exists, and a tap hands that
 * row to onClick.
 */
@Composable
internal fun PastLeagueRow(
    ui: LeaderRowUi,
    assets: LeagueAssets,
    onClick: (LeaderBoardRow) -> Unit,
) {
    val typography = SelriVioTheme.typography
    val dimension = SelriVioTheme.dimension
    val row = ui.row
    // Without a row there is no clickable modifier at all; with one, clicks show no indication.
    val clickModifier = row?.let {
        Modifier.clickable(interactionSource = null, indication = null) { onClick(it) }
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .then(clickModifier ?: Modifier)
            .then(assets.rankCardModifier),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = dimension.padding_12,
                    bottom = dimension.padding_12,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .padding(start = dimension.padding_16)
                    .size(dimension.icon_44)
                    .then(assets.playerBgModifier),
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(dimension.padding_2),
                ) {
                    // The avatar comes only from the leaderboard row here; an entry without a row
                    // keeps an empty frame.
                    ui.row?.let { leaderBoardRow ->
                        ComposeThemeHelper.PlayerImage(
                            leaderBoardRow,
                            ComposeThemeHelper.color(11),
                            Modifier.fillMaxSize(),
                        )
                    }
                }
            }

            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = dimension.padding_10),
            ) {
                // listRowName adds the you suffix only when this entry's uid equals the SDK's
                // userId().
                Text(
                    text = listRowName(ui),
                    color = Color.White,
                    style = typography.mRegularText,
                )
                Text(
                    text = stringResource(R.string.sdk_score) +
                        SDKUiUtils.formatAmount(ui.scoreAmount),
                    color = Color.White,
                    style = typography.xsRegularText,
                )
            }

            Column(
                modifier = Modifier.padding(
                    start = dimension.padding_5,
                    end = dimension.padding_16,
                ),
                horizontalAlignment = Alignment.End,
            ) {
                Text(
                    text = stringResource(R.string.sdk_rank_text) +
                        (ui.rank?.let(SDKUiUtils::formatAmount) ?: stringResource(R.string.sdk_na)),
                    color = Color.White,
                    textAlign = TextAlign.End,
                    style = typography.xsRegularText,
                )
                // Same reward rules as the own player row: text when configured, gem only when
                // hasReward.
                if (ui.hasRewardsConfigured) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = stringResource(R.string.league_reward) +
                                (ui.rewardQuantity?.let(SDKUiUtils::formatAmount) ?: stringResource(R.string.sdk_na)),
                            color = Color.White,
                            textAlign = TextAlign.End,
                            style = typography.xsRegularText,
                        )
                        if (ui.hasReward) {
                            Spacer(modifier = Modifier.size(dimension.padding_2))
                            Image(
                                painter = assets.gemPainter,
                                contentDescription = null,
                                modifier = Modifier.size(dimension.padding_12, dimension.padding_12),
                                contentScale = ContentScale.Crop,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Centered bold title painted with a vertical gold gradient and a soft glow shadow, sized in sp
 * from a plain Float.
 */
@Composable
private fun GoldTitleText(
    text: String,
    size: Float,
    modifier: Modifier = Modifier,
) {
    // The gradient height in pixels is the font size converted with the current density and font
    // scale; e.g. size 20 at density 2 and font scale 1 gives 40, so the first stop sits 8 px down
    // and the area above it takes the first color.
    val heightPx = with(LocalDensity.current) { size.sp.toPx() }
    // The brush is rebuilt only when the pixel height changes, such as on a font scale change;
    // below heightPx, Clamp holds the last color.
    val brush = remember(heightPx) {
        Brush.linearGradient(
            colorStops = arrayOf(
                0.2f to Color(0xFFDFDF12),
                0.4f to Color(0xFFFDD500),
                0.7f to Color(0xFFFFB900),
                1.0f to Color(0xFFFD7600),
            ),
            start = Offset(0f, 0f),
            end = Offset(0f, heightPx),
            tileMode = TileMode.Clamp,
        )
    }
    // The font file is registered as Normal weight, so asking for Bold with weight synthesis
    // allowed lets Compose embolden it further; the zero-offset shadow spreads evenly around the
    // glyphs as a glow.
    Text(
        text = text,
        modifier = modifier,
        style = TextStyle(
            brush = brush,
            fontSize = size.sp,
            fontWeight = FontWeight.Bold,
            fontSynthesis = FontSynthesis.Weight,
            fontFamily = FontFamily(Font(R.font.selrivio_font_bold, FontWeight.Normal)),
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
 * Click modifier with no visual indication; the interaction source is remembered, so it stays the
 * same across recompositions of the caller.
 */
@Composable
private fun Modifier.clickableNoRipple(onClick: () -> Unit): Modifier = clickable(
    interactionSource = remember { MutableInteractionSource() },
    indication = null,
    onClick = onClick,
)

/**
 * Reads the current user id from the SDK on each call and marks a matching entry with the same you
 * suffix the own player row uses.
 */
@Composable
private fun listRowName(ui: LeaderRowUi): String = if (ui.uid == SelriVioSDK.getInstance().userId()) {
    ui.playerName + stringResource(R.string.sdk_you_text)
} else {
    ui.playerName
}

/**
 * Picks the screen background id from the league type; every non-weekly type gets the second
 * value, and the screen applies its WEEKLY fallback before calling.
 */
internal fun backgroundDrawableId(leagueType: LeagueType): Int =
    if (leagueType == LeagueType.WEEKLY) 8 else 9

/**
 * Spinner color for the overlay: WEEKLY has its own color resource, and every other type uses the
 * other one.
 */
@Composable
private fun accentColor(type: LeagueType): Color = if (type == LeagueType.WEEKLY) {
    colorResource(R.color.bright_maroon)
} else {
    colorResource(R.color.bright_blue)
}

/**
 * Builds the LeagueAssets bundle from the league-specific brush and modifiers plus three
 * drawables; the bundle is recreated only when one of those seven values changes, so rows receive
 * the same instance between recompositions.
 */
@Composable
private fun rememberLeagueAssets(type: LeagueType): LeagueAssets {
    val separatorBrush = rememberLeagueSeparatorBrush(type)
    val timerBgModifier = rememberLeagueTimerBgModifier(type)
    val rankCardModifier = rememberLeagueRankCardModifier(type)
    val playerBgModifier = rememberLeaguePlayerBgModifier(type)
    val backButtonPainter = painterResource(R.drawable.sdk_ic_back)
    val gemPainter = painterResource(R.drawable.ic_gem)
    val trophyPainter = painterResource(R.drawable.trophy)
    return remember(
        separatorBrush,
        timerBgModifier,
        rankCardModifier,
        playerBgModifier,
        backButtonPainter,
        gemPainter,
        trophyPainter,
    ) {
        LeagueAssets(
            separatorBrush = separatorBrush,
            timerBgModifier = timerBgModifier,
            rankCardModifier = rankCardModifier,
            playerBgModifier = playerBgModifier,
            backButtonPainter = backButtonPainter,
            gemPainter = gemPainter,
            trophyPainter = trophyPainter,
        )
    }
}
