/*
 * Shows a player's online match history as a screen of per-opponent result rows under a
 * won/drawn/lost summary. OnlineMatchResultTab gets the view model, starts its load for the chosen
 * game variant, and hands it to OnlineMatchResultScreenContent. That content collects the view
 * state, refreshes it on each resume after the first, and picks a landscape or portrait layout.
 * Both layouts share one header and one list container that draws nothing while Loading, then
 * either an empty-state call to action or one row per result. The row text, colours and
 * percentages come from small pure helpers near the end.
 */
package com.selrivio.inappmarket.ui.screen.matchresult

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.selrivio.sdk.dao.PlayerDao
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.icon.IconWord
import com.selrivio.inappmarket.ui.navigation.sdkBannerBottomPadding
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.sdk.entity.Client
import com.selrivio.sdk.entity.OnlineMatchResult
import com.selrivio.sdk.entity.SDKGameResult
import com.selrivio.sdk.entity.SDKGameResultMethod
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Entry point for the tab; gameVariant's default is read from the SDK client on each call where
 * the caller leaves it out, and showHeader only decides whether the back button and title row are
 * drawn.
 */
@Composable
fun OnlineMatchResultTab(
    onPlayOnline: () -> Unit,
    onClose: () -> Unit,
    gameVariant: Int = SelriVioSDK.getInstance().client.defaultGameVariant(),
    showAllVariants: Boolean = false,
    modifier: Modifier = Modifier,
    showHeader: Boolean = true,
) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the loaded
    // results outlive recomposition and the switch between the landscape and portrait layouts.
    val vm: OnlineMatchResultViewModel = viewModel()
    // Keyed on both arguments, so init runs again whenever either changes, and again each time
    // this composable re-enters composition, for example after the activity is recreated.
    LaunchedEffect(gameVariant, showAllVariants) { vm.init(gameVariant, showAllVariants) }
    OnlineMatchResultScreenContent(
        viewModel = vm,
        client = SelriVioSDK.getInstance().client,
        onClose = onClose,
        onPlayOnline = onPlayOnline,
        modifier = modifier,
        showHeader = showHeader,
    )
}

/**
 * Takes the view model and client as parameters instead of looking them up, and owns the resume
 * handling and the orientation switch.
 */
@Composable
internal fun OnlineMatchResultScreenContent(
    viewModel: OnlineMatchResultViewModel,
    client: Client,
    onClose: () -> Unit,
    onPlayOnline: () -> Unit,
    modifier: Modifier = Modifier,
    showHeader: Boolean = true,
) {
    // Collection runs only while the lifecycle is at least STARTED, so state changes made in the
    // background reach the UI once the screen is visible again.
    val state by viewModel.viewState.collectAsStateWithLifecycle()
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val lifecycleOwner = LocalLifecycleOwner.current
    // The first ON_RESUME follows the initial load, so only later resumes refresh
    val skipNextOnResume = remember { booleanArrayOf(true) }
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                if (skipNextOnResume[0]) {
                    skipNextOnResume[0] = false
                    return@LifecycleEventObserver
                }
                // Every resume after the first one asks the view model to reload, so matches
                // finished on another screen appear when the user comes back here.
                viewModel.refresh()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose, or when lifecycleOwner changes, keeps a stale observer
        // from calling refresh on a screen that has left composition.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    Box(modifier = modifier.fillMaxSize()) {
        // The orientation comes from the current Configuration, so rotating the device recomposes
        // into the other layout while the same state object is reused.
        if (isLandscape) {
            OnlineMatchResultScreenLandscape(
                state = state,
                client = client,
                onClose = onClose,
                onPlayOnline = onPlayOnline,
                modifier = Modifier,
                showHeader = showHeader,
            )
        } else {
            OnlineMatchResultScreenPortrait(
                state = state,
                client = client,
                onClose = onClose,
                onPlayOnline = onPlayOnline,
                modifier = Modifier,
                showHeader = showHeader,
            )
        }
    }
}

@Composable
private fun OnlineMatchResultScreenLandscape(
    state: OnlineMatchResultViewState,
    client: Client,
    onClose: () -> Unit,
    onPlayOnline: () -> Unit,
    modifier: Modifier = Modifier,
    showHeader: Boolean = true,
) {
    BoxWithConstraints(modifier = modifier.fillMaxSize()) {
        // The header pane takes 35% of the available width and the list takes the rest; at a
        // maxWidth of 800dp that gives a 280dp header and a 520dp list.
        val headerWidth = maxWidth * 0.35f
        val listWidth = maxWidth - headerWidth
        // sdkBannerBottomPadding is applied once to the whole row, not to each pane, so the header
        // and list get the same bottom inset.
        Row(modifier = Modifier.fillMaxSize().sdkBannerBottomPadding()) {
            HeaderLandscape(
                state = state,
                onClose = onClose,
                modifier = Modifier
                    .width(headerWidth)
                    .fillMaxHeight(),
                showHeader = showHeader,
            )
            MatchListContainer(
                state = state,
                client = client,
                onPlayOnline = onPlayOnline,
                modifier = Modifier
                    .width(listWidth)
                    .fillMaxHeight(),
            )
        }
    }
}

@Composable
private fun OnlineMatchResultScreenPortrait(
    state: OnlineMatchResultViewState,
    client: Client,
    onClose: () -> Unit,
    onPlayOnline: () -> Unit,
    modifier: Modifier = Modifier,
    showHeader: Boolean = true,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .sdkBannerBottomPadding(),
    ) {
        HeaderPortrait(
            state = state,
            onClose = onClose,
            showHeader = showHeader,
        )
        // weight(1f) inside the Column gives the list all height left after the header, whose
        // height depends on showHeader and on whether stats are shown.
        MatchListContainer(
            state = state,
            client = client,
            onPlayOnline = onPlayOnline,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
        )
    }
}

@Composable
private fun MatchListContainer(
    state: OnlineMatchResultViewState,
    client: Client,
    onPlayOnline: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val dimension = SelriVioTheme.dimension
    // The padding is applied before the themed modifier 1002, so that modifier's decoration is
    // drawn inside the padded area.
    Box(
        modifier = modifier
            .padding(
                start = dimension.padding_8,
                top = dimension.padding_16,
                end = dimension.padding_8,
                bottom = dimension.padding_16,
            )
            .then(ComposeThemeHelper.modifier(1002)),
    ) {
        when (state) {
            is OnlineMatchResultViewState.Loading -> Unit
            is OnlineMatchResultViewState.Ready -> {
                if (state.results.isEmpty()) {
                    EmptyState(onPlayOnline = onPlayOnline)
                } else {
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // No key is given, so rows are matched by position; a refresh that inserts
                        // a new match at the top recomposes every row below it.
                        items(state.results) { result ->
                            OnlineMatchResultRow(result = result, client = client)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun OnlineMatchResultRow(result: OnlineMatchResult, client: Client) {
    val dimension = SelriVioTheme.dimension
    val primaryText = ComposeThemeHelper.color(5)
    val accent = ComposeThemeHelper.color(6)
    // Each row carries top and side padding only, so consecutive rows are spaced by their top
    // padding and the last row touches the bottom of the list.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = dimension.padding_8, top = dimension.padding_8, end = dimension.padding_8)
            .then(ComposeThemeHelper.modifier(1001)),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = dimension.padding_10),
            verticalAlignment = Alignment.Top,
        ) {
            Row(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = dimension.padding_10),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Spacer(modifier = Modifier.width(dimension.padding_12))
                // The themed painter 2 is drawn first and PlayerImage is drawn over it in the same
                // box, both filling the icon_40 square.
                Box(modifier = Modifier.size(dimension.icon_40)) {
                    Image(
                        painter = ComposeThemeHelper.painter(2),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                    )
                    // PlayerImage takes the background as an ARGB Int, so the Compose Color is
                    // converted here.
                    val playerBackground = ComposeThemeHelper.color(11).toArgb()
                    ComposeThemeHelper.PlayerImage(result, playerBackground, Modifier.fillMaxSize())
                }
                Column(modifier = Modifier.padding(start = dimension.padding_5)) {
                    Text(
                        // The record keeps the opponent's uid (head-to-head counts are read by
                        // uid); the name shown comes from the recent players, kept at the handshake.
                        text = remember(result.opponentPlayerId) {
                            PlayerDao.recentPlayerInfo(result.opponentPlayerId)?.playerName
                        } ?: result.opponentPlayerId.orEmpty(),
                        modifier = Modifier.padding(horizontal = dimension.padding_6),
                        color = primaryText,
                        style = SelriVioTheme.typography.sSemiBoldText,
                    )
                    Text(
                        text = result.opponentTotalScore.toString(),
                        modifier = Modifier.padding(start = dimension.padding_6),
                        color = primaryText,
                        style = SelriVioTheme.typography.xsSemiBoldText,
                    )
                }
            }
            // A null description turns the middle column invisible via the alpha below, while the
            // score label above it stays laid out.
            val matchDesc = buildMatchDesc(result)
            // Hidden rather than removed so the columns keep their widths
            Column(
                modifier = Modifier
                    .weight(1f)
                    .alpha(if (matchDesc != null) 1f else 0f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.sdk_macth_result_score),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = dimension.padding_6, top = dimension.padding_10, end = dimension.padding_6),
                    color = accent,
                    textAlign = TextAlign.Center,
                    style = SelriVioTheme.typography.xsSemiBoldText.copy(fontSize = dimension.text_10.value.sp),
                )
                Text(
                    text = matchDesc.orEmpty(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimension.padding_6),
                    color = primaryText,
                    textAlign = TextAlign.Center,
                    style = SelriVioTheme.typography.xsSemiBoldText,
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.End,
            ) {
                Text(
                    text = stringResource(R.string.sdk_match_result_result),
                    modifier = Modifier.padding(
                        start = dimension.padding_6,
                        top = dimension.padding_10,
                        end = dimension.padding_6 + dimension.padding_5,
                    ),
                    color = accent,
                    textAlign = TextAlign.End,
                    style = SelriVioTheme.typography.xsSemiBoldText.copy(fontSize = dimension.text_10.value.sp),
                )
                Text(
                    text = buildResultDesc(result),
                    modifier = Modifier.padding(
                        start = dimension.padding_6,
                        end = dimension.padding_6 + dimension.padding_5,
                    ),
                    color = resultDescColor(result, client),
                    textAlign = TextAlign.End,
                    style = SelriVioTheme.typography.xsSemiBoldText,
                )
                Text(
                    text = formatMatchTime(result.matchTime),
                    modifier = Modifier.padding(
                        top = dimension.padding_6,
                        end = dimension.padding_6 + dimension.padding_5,
                    ),
                    color = accent,
                    textAlign = TextAlign.End,
                    style = SelriVioTheme.typography.xsSemiBoldText,
                )
            }
        }
    }
}

/**
 * Maps the outcome to a colour: a win uses winDescColor, a loss red, a draw dark orange, and a
 * missing outcome the themed colour 5 also used for the row's primary text.
 */
@Composable
private fun resultDescColor(result: OnlineMatchResult, client: Client): Color =
    when (result.gameResult) {
        SDKGameResult.WIN -> winDescColor()
        SDKGameResult.LOSE -> colorResource(R.color.error_red)
        SDKGameResult.DRAW -> colorResource(R.color.dark_orange)
        null -> ComposeThemeHelper.color(5)
    }

@Composable
private fun winDescColor(): Color =
    if (SelriVioSDK.getInstance().client == Client.DOMINOES) {
        ComposeThemeHelper.color(4)
    } else {
        colorResource(R.color.green_v2)
    }

/**
 * Formats an epoch-millisecond timestamp in the device's default time zone and locale as hour
 * without a leading zero, minutes and an AM/PM marker, then the short month name and the day, with
 * no year. A new formatter is made on each call, so no SimpleDateFormat instance is shared.
 */
private fun formatMatchTime(timestamp: Long): String {
    val cal = Calendar.getInstance().apply { timeInMillis = timestamp }
    val sdf = SimpleDateFormat("h:mm a, MMM d", Locale.getDefault())
    return sdf.format(cal.time)
}

@Composable
private fun buildMatchDesc(result: OnlineMatchResult): String? =
    when (result.gameResult) {
        SDKGameResult.WIN -> {
            when (result.gameResultMethod) {
                SDKGameResultMethod.OPPONENT_LEFT -> stringResource(R.string.sdk_opponent_left)
                SDKGameResultMethod.BLOCKED -> stringResource(R.string.sdk_oppnent_blocked)
                else -> {
                    // A zero score for the user yields null; for example playerScore 5 and
                    // opponentScore 3 gives the won-by text followed by "5-3", while playerScore 0
                    // hides the column.
                    if (result.playerScore != 0) {
                        stringResource(R.string.sdk_won_by) +
                            result.playerScore + "-" + result.opponentScore
                    } else {
                        null
                    }
                }
            }
        }
        SDKGameResult.LOSE -> {
            when (result.gameResultMethod) {
                SDKGameResultMethod.BLOCKED -> stringResource(R.string.sdk_you_blocked)
                SDKGameResultMethod.PLAYER_LEFT -> stringResource(R.string.sdk_you_left)
                SDKGameResultMethod.CONNECTION_ERROR -> stringResource(R.string.sdk_connection_lost)
                else -> {
                    // Here the opponent's score leads, so opponentScore 6 and playerScore 2 gives
                    // the lost-by text followed by "6-2".
                    if (result.opponentScore != 0) {
                        stringResource(R.string.sdk_lost_by) +
                            result.opponentScore + "-" + result.playerScore
                    } else {
                        null
                    }
                }
            }
        }
        SDKGameResult.DRAW -> {
            val method = result.gameResultMethod
            // Only these five draw methods get text, and the wording comes from the client's
            // drawText; any other draw method, and a null method, leaves the column hidden.
            if (
                method == SDKGameResultMethod.DRAW_MAX_MOVES_WITHOUT_SUCCESS ||
                method == SDKGameResultMethod.DRAW_THREEFOLD_REPETITION ||
                method == SDKGameResultMethod.CHESS_DRAW_NO_MATE ||
                method == SDKGameResultMethod.CHESS_PLAYER_ONE_STALEMATE ||
                method == SDKGameResultMethod.CHESS_PLAYER_TWO_STALEMATE
            ) {
                SelriVioSDK.getInstance().client.drawText(method)
            } else {
                null
            }
        }
        null -> null
    }

@Composable
private fun buildResultDesc(result: OnlineMatchResult): String =
    when (result.gameResult) {
        SDKGameResult.WIN -> {
            stringResource(R.string.sdk_match_hostory_won) +
                result.pointsWon +
                stringResource(R.string.sdk_match_history_points)
        }
        SDKGameResult.LOSE -> stringResource(R.string.sdk_you_lost)
        SDKGameResult.DRAW ->
            stringResource(R.string.sdk_match_history_draw) +
                result.pointsWon +
                stringResource(R.string.sdk_match_history_points)
        null -> ""
    }

@Composable
private fun PlayOnlineCta(onPlayOnline: () -> Unit) {
    val dimension = SelriVioTheme.dimension
    val color = ComposeThemeHelper.color(30)
    Box(
        modifier = Modifier.bouncyClickable(onClick = onPlayOnline),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = ComposeThemeHelper.painter(50),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Crop,
        )
        Text(
            text = stringResource(R.string.sdk_play_online_action_caps),
            modifier = Modifier.padding(
                horizontal = dimension.padding_24,
                vertical = dimension.padding_10,
            ),
            color = color,
            maxLines = 1,
            style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_14.value.sp),
        )
    }
}

@Composable
private fun EmptyState(onPlayOnline: () -> Unit) {
    val dimension = SelriVioTheme.dimension
    val context = LocalContext.current
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.padding(horizontal = dimension.padding_16),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.sdk_no_saved_games),
                modifier = Modifier.fillMaxWidth(),
                color = ComposeThemeHelper.color(3),
                textAlign = TextAlign.Center,
                style = SelriVioTheme.typography.xsSemiBoldText,
            )
            Spacer(modifier = Modifier.size(dimension.padding_16))
            // The analytics event is sent before the caller's callback, so it is recorded even if
            // onPlayOnline navigates away straight after.
            PlayOnlineCta(
                onPlayOnline = {
                    SDKAnalyticsCommon.sendCustomEvent(
                        "MatchHistoryPlayOnlineClick",
                        "OnlineMatchResult",
                        "PlayOnlineClick",
                        "PlayOnlineClick",
                    )
                    onPlayOnline()
                },
            )
        }
    }
}

@Composable
private fun HeaderLandscape(
    state: OnlineMatchResultViewState,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    showHeader: Boolean = true,
) {
    val dimension = SelriVioTheme.dimension
    Box(modifier = modifier) {
        Column(
            modifier = Modifier.fillMaxSize().padding(
                start = dimension.padding_12,
                top = dimension.padding_8,
                end = dimension.padding_5,
                bottom = dimension.padding_10,
            ),
        ) {
            if (showHeader) {
                Row(
                    modifier = Modifier.fillMaxWidth().height(dimension.icon_56),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    BackButton(onClose = onClose)
                    Spacer(modifier = Modifier.width(dimension.padding_10))
                    Text(
                        text = stringResource(R.string.online_game_results),
                        modifier = Modifier.weight(1F),
                        color = ComposeThemeHelper.color(1),
                        style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_16.value.sp),
                    )
                }
            }
            // Stats are drawn only once results are Ready; while Loading the landscape pane shows
            // just the header row, if enabled.
            if (state is OnlineMatchResultViewState.Ready) {
                StatsColumnLandscape(stats = state.stats, showDrawStats = state.showDrawStats)
            }
        }
    }
}

@Composable
private fun HeaderPortrait(
    state: OnlineMatchResultViewState,
    onClose: () -> Unit,
    showHeader: Boolean = true,
) {
    val dimension = SelriVioTheme.dimension
    Box(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(
                start = dimension.padding_12,
                top = dimension.padding_8,
                end = dimension.padding_5,
                bottom = dimension.padding_10,
            ),
        ) {
            if (showHeader) {
                Row(
                    modifier = Modifier.fillMaxWidth().height(dimension.icon_56),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    BackButton(onClose = onClose)
                    Spacer(modifier = Modifier.width(dimension.padding_10))
                    Text(
                        text = stringResource(R.string.online_game_results),
                        modifier = Modifier.weight(1F),
                        color = ComposeThemeHelper.color(1),
                        style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_16.value.sp),
                    )
                }
            }
            // The spacer sits inside the Ready branch, so no gap is left under the title while
            // loading.
            if (state is OnlineMatchResultViewState.Ready) {
                Spacer(modifier = Modifier.size(dimension.padding_10))
                StatsRowPortrait(stats = state.stats, showDrawStats = state.showDrawStats)
            }
        }
    }
}

@Composable
private fun StatsColumnLandscape(stats: MatchStats, showDrawStats: Boolean) {
    val dimension = SelriVioTheme.dimension
    StatsRowLandscape(
        title = stringResource(R.string.sdk_game_won),
        value = formatStatLine(stats.won, stats.totalGames),
        color = winDescColor(),
        spacing = dimension.padding_24,
    )
    if (showDrawStats) {
        StatsRowLandscape(
            title = stringResource(R.string.sdk_game_draw),
            value = formatStatLine(stats.drawn, stats.totalGames),
            color = colorResource(R.color.dark_orange),
            spacing = dimension.padding_16,
        )
    }
    StatsRowLandscape(
        title = stringResource(R.string.sdk_game_lost),
        value = formatStatLine(stats.lost, stats.totalGames),
        color = colorResource(R.color.error_red),
        spacing = dimension.padding_16,
    )
}

@Composable
private fun StatsRowLandscape(title: String, value: String, color: Color, spacing: Dp) {
    // The spacer is drawn above the row, so the spacing argument is the gap between this row and
    // whatever sits above it.
    Spacer(modifier = Modifier.size(spacing))
    Row(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = ComposeThemeHelper.color(42),
            textAlign = TextAlign.Center,
            style = SelriVioTheme.typography.xsSemiBoldText,
        )
        Text(
            text = value,
            modifier = Modifier.weight(1f),
            color = color,
            textAlign = TextAlign.Center,
            style = SelriVioTheme.typography.mSemiBoldText,
        )
    }
}

@Composable
private fun StatsRowPortrait(stats: MatchStats, showDrawStats: Boolean) {
    // All cells share weight 1, so the width is split evenly into two or three columns depending
    // on showDrawStats.
    Row(modifier = Modifier.fillMaxWidth()) {
        StatsCell(
            title = stringResource(R.string.sdk_game_won),
            value = formatStatLine(stats.won, stats.totalGames),
            color = winDescColor(),
            modifier = Modifier.weight(1F),
        )
        if (showDrawStats) {
            StatsCell(
                title = stringResource(R.string.sdk_game_draw),
                value = formatStatLine(stats.drawn, stats.totalGames),
                color = colorResource(R.color.dark_orange),
                modifier = Modifier.weight(1F),
            )
        }
        StatsCell(
            title = stringResource(R.string.sdk_game_lost),
            value = formatStatLine(stats.lost, stats.totalGames),
            color = colorResource(R.color.error_red),
            modifier = Modifier.weight(1F),
        )
    }
}

@Composable
private fun StatsCell(title: String, value: String, color: Color, modifier: Modifier = Modifier) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth(),
            color = ComposeThemeHelper.color(42),
            textAlign = TextAlign.Center,
            style = SelriVioTheme.typography.xsSemiBoldText,
        )
        Text(
            text = value,
            modifier = Modifier.fillMaxWidth(),
            color = color,
            textAlign = TextAlign.Center,
            style = SelriVioTheme.typography.mSemiBoldText,
        )
    }
}

@Composable
private fun BackButton(onClose: () -> Unit) {
    val dimension = SelriVioTheme.dimension
    IconWord(
        word = "Close",
        painter = ComposeThemeHelper.painter(7),
        contentDescription = null,
        modifier = Modifier
            .sizeIn(minWidth = dimension.icon_28, minHeight = dimension.icon_28)
            .clickableNoRipple(onClick = onClose),
    )
}

/**
 * Returns the bare count when there are no games, avoiding division by zero; otherwise appends a
 * one-decimal percentage, so won 3 of 8 gives "3(37.5%)" and 1 of 3 gives "1(33.3%)".
 * String.format uses the default locale, so the decimal separator can be a comma.
 */
private fun formatStatLine(count: Int, total: Int): String {
    if (total <= 0) return count.toString()
    val percent = String.format("%.1f", (count * 100).toDouble() / total)
    return "$count($percent%)"
}

/**
 * Draws are always counted in the total, even when the draw cell is hidden, so the won and lost
 * percentages then need not add up to 100.
 */
private val MatchStats.totalGames: Int
    get() = won + lost + drawn

@Composable
private fun Modifier.clickableNoRipple(onClick: () -> Unit): Modifier =
    this.clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = onClick,
    )
