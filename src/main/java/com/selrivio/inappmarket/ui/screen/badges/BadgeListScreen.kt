/*
 * Shows the badge list screen: a route object that packs three launch arguments into a navigation
 * path and rebuilds itself from a back stack entry, plus the Compose UI that draws a top bar, an
 * unlocked-badges card, an optional category chip strip and a list of badge rows from the view
 * model's viewState. Content gets the view model, keeps a reference so onResume can call
 * onForeground, runs init with the route arguments, and passes navigation callbacks into
 * BadgeListScreenContent. Once the state is Ready, that composable makes one attempt to open a
 * pending popup badge; if there is none, it hands a pending badge to the legacy reveal callback.
 * Tapping a row or an unlocked card sets revealedBadge, which opens BadgeRevealPopup until back,
 * dismiss or its action clears it. Painters and the shared background modifier are built once in
 * rememberBadgeListAssets and passed down to every chip, row and card.
 */
package com.selrivio.inappmarket.ui.screen.badges

import android.app.Activity
import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyHorizontalGrid
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.selrivio.badges.model.BadgeData
import com.selrivio.badges.model.UserBadge
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.icon.IconWord
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.sdkBannerBottomPadding
import com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchScreen
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.badges.rememberBadgeCountCircleBgPainter
import com.selrivio.inappmarket.ui.theme.badges.rememberBadgeProgressTrackPainter
import com.selrivio.inappmarket.ui.theme.badges.rememberChipSelectedBgPainter
import com.selrivio.inappmarket.ui.theme.badges.rememberChipUnselectedBgPainter
import com.selrivio.inappmarket.ui.theme.badges.rememberRoundedLightTransparentPainter
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import kotlinx.coroutines.flow.StateFlow

/**
 * Lists all badges. [preferredBadgeKey], [showBadgePopupOnLoad] and [popupBadgeId] come from
 * the route and are handed to the view model when the screen is shown.
 */
data class BadgeListScreen(
    val preferredBadgeKey: String?,
    val showBadgePopupOnLoad: Boolean,
    val popupBadgeId: Int,
) : BaseScreen() {

    /**
     * A null key becomes ABSENT_KEY_SENTINEL so the first segment is never empty. For example,
     * (null, true, 7) gives "badges/_/true/7" and ("gold", false, -1) gives
     * "badges/gold/false/-1"; from reverses both.
     */
    override val route: String
        get() = "badges/${preferredBadgeKey ?: ABSENT_KEY_SENTINEL}/$showBadgePopupOnLoad/$popupBadgeId"

    /**
     * The placeholders here match the segments of route one to one, and from reads them back by
     * the same ARG_* names.
     */
    override val routePattern: String
        get() = ROUTE_PATTERN

    override fun screenId(): ScreenId = ScreenId.BADGES

    /**
     * The same constant is passed to popBackStackOrExit in Content, so both report one source.
     */
    override val analyticsSource: String
        get() = ANALYTICS_SOURCE

    override val authRequirement: AuthRequirement
        get() = AuthRequirement.None

    /** The view model shown by Content, so onResume can reload it. */
    private var viewModel: BadgeListViewModel? = null

    /**
     * viewModel stays null until Content has composed once, so a resume before that does nothing.
     * Later resumes reach the instance most recently stored by Content.
     */
    override fun onResume() {
        super.onResume()
        viewModel?.onForeground()
    }

    /**
     * Connects the view model to navigation: it starts loading with the route arguments and turns
     * back, play-online and legacy-reveal requests into navigator calls.
     */
    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        // viewModel() returns the same instance for the same ViewModelStoreOwner, so recomposition
        // does not create a new one.
        val viewModel: BadgeListViewModel = viewModel()
        // Reassigned on every recomposition so onResume, which runs outside composition, always
        // holds the instance Content is currently showing.
        this.viewModel = viewModel

        // Keyed on the three constructor values, which cannot change for a given screen instance.
        // init therefore runs when Content enters composition, and again only if it leaves and
        // re-enters.
        LaunchedEffect(
            preferredBadgeKey,
            showBadgePopupOnLoad,
            popupBadgeId,
        ) {
            // The popup and reveal requests given here are read later through
            // consumePendingPopupBadge and consumePendingBadgeToReveal in BadgeListScreenContent.
            viewModel.init(
                preferredBadgeKeyToReveal = preferredBadgeKey,
                showBadgePopupOnLoad = showBadgePopupOnLoad,
                popupBadgeId = popupBadgeId,
            )
        }

        val onBack = { navigator.popBackStackOrExit(source = ANALYTICS_SOURCE) }
        // The game variant is read from the view model at click time, not at composition. The same
        // lambda is the fallback when the reveal popup's action cannot start a game itself.
        val onPlayOnline = {
            SDKAnalyticsCommon.sendCustomEvent("BadgesPlayOnlineClick", "Badges", "PlayOnlineClick", "PlayOnlineClick")
            navigator.navigate(QuickMatchScreen(viewModel.currentGameVariant())) }
        // Used only by the auto-reveal effect in BadgeListScreenContent. Taps on rows open the
        // Compose popup instead of calling this.
        val onBadgeClick = { userBadge: UserBadge ->
            navigator.platform.onLegacyAutoRevealRequested(userBadge)
        }

        // The content receives callbacks rather than the navigator, so it can be composed without
        // navigation.
        BadgeListScreenContent(
            viewModel = viewModel,
            onBack = onBack,
            onPlayOnline = onPlayOnline,
            onLegacyAutoRevealRequested = onBadgeClick,
        )
    }

    companion object {
        const val ANALYTICS_SOURCE = "badges"
        /**
         * These keys must match the placeholders in ROUTE_PATTERN exactly, because from reads the
         * arguments bundle by these names.
         */
        const val ARG_PREFERRED_KEY = "preferredKey"
        const val ARG_SHOW_POPUP = "showPopup"
        const val ARG_POPUP_BADGE_ID = "popupBadgeId"
        /** Sentinel substituted when [preferredBadgeKey] is `null`. Mapped back to `null` in [from]. */
        const val ABSENT_KEY_SENTINEL = "_"

        const val ROUTE_PATTERN =
            "badges/{$ARG_PREFERRED_KEY}/{$ARG_SHOW_POPUP}/{$ARG_POPUP_BADGE_ID}"

        /**
         * Builds the route for the given arguments.
         */
        fun routeFor(
            preferredBadgeKey: String? = null,
            showBadgePopupOnLoad: Boolean = false,
            popupBadgeId: Int = -1,
        ): String = BadgeListScreen(preferredBadgeKey, showBadgePopupOnLoad, popupBadgeId).route

        /**
         * Every argument is read as a string. A missing bundle or missing key falls back to null,
         * false or -1. toBooleanStrictOrNull accepts only "true" and "false", so "TRUE" gives
         * false, and "abc" for the badge id gives -1. The sentinel "_" maps back to a null key.
         */
        fun from(backStackEntry: NavBackStackEntry): BadgeListScreen {
            val raw = backStackEntry.arguments?.getString(ARG_PREFERRED_KEY)
            return BadgeListScreen(
                preferredBadgeKey = raw?.takeIf { it != ABSENT_KEY_SENTINEL },
                showBadgePopupOnLoad = backStackEntry.arguments?.getString(ARG_SHOW_POPUP)
                    ?.toBooleanStrictOrNull() ?: false,
                popupBadgeId = backStackEntry.arguments?.getString(ARG_POPUP_BADGE_ID)
                    ?.toIntOrNull() ?: -1,
            )
        }
    }
}


/**
 * Horizontal chip strip for the categories. It passes the selection StateFlow, not its value, so
 * each chip collects and compares the selection itself.
 */
@Composable
private fun BadgeCategoriesStrip(
    categories: ImmutableCategories,
    selectedKey: StateFlow<String?>,
    assets: BadgeListAssets,
    onCategoryClick: (String) -> Unit,
) {
    val dimen = SelriVioTheme.dimension
    LazyRow(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(top = dimen.padding_10),
        contentPadding = PaddingValues(horizontal = dimen.padding_10),
    ) {
        // Each chip is keyed by lazyKey, which keeps its identity when the list changes. Keys must
        // be unique, because lazy lists reject duplicate keys.
        val card = categories.list
        items(
            count = card.size,
            key = { index -> card[index].lazyKey },
            contentType = { "category_chip" },
        ) { index ->
            val item = card[index]
            // The click reports item.categoryKey, the same value each chip compares with the
            // collected selection to decide its look.
            BadgeCategoryChip(
                ui = item,
                selectedKey = selectedKey,
                assets = assets,
                onClick = { onCategoryClick(item.categoryKey) },
            )
        }
    }
}

/**
 * Draws one category chip: a stretched background, an icon and a title. When the chip's key equals
 * the selected key, it swaps the background and text color and adds a trailing icon, which makes
 * the chip wider.
 */
@Composable
internal fun BadgeCategoryChip(
    ui: BadgeCategoryRowUi,
    selectedKey: StateFlow<String?>,
    assets: BadgeListAssets,
    onClick: () -> Unit,
) {
    val dimen = SelriVioTheme.dimension
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. A null
    // selection matches no chip, because categoryKey is passed on as a String.
    val selectedCategoryKey by selectedKey.collectAsStateWithLifecycle()
    val isSelected = selectedCategoryKey == ui.categoryKey
    Box(
        modifier =
            Modifier
                .height(dimen.icon_36)
                .padding(horizontal = dimen.padding_4)
                .bouncyClickable(onClick = onClick),
    ) {
        // FillBounds stretches the background to whatever width the icon, title and optional
        // trailing icon give the chip.
        Image(
            painter = if (isSelected) assets.chipSelectedBgPainter else assets.chipUnselectedBgPainter,
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillBounds,
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier =
                Modifier
                    .fillMaxHeight()
                    .padding(horizontal = dimen.padding_10),
        ) {
            Image(
                painter = painterResource(ui.iconRes),
                contentDescription = null,
                modifier =
                    Modifier
                        .padding(vertical = dimen.padding_6)
                        .size(dimen.icon_24),
                contentScale = ContentScale.Fit,
            )
            Spacer(modifier = Modifier.width(dimen.padding_4))
            Text(
                text = ui.title,
                color =
                    if (isSelected) {
                        colorResource(R.color.white)
                    } else {
                        colorResource(R.color.disabled_text_color)
                    },
                style =
                    SelriVioTheme.typography.sRegularText.copy(
                        fontSize = SelriVioTheme.dimension.text_13.value.sp,
                    ),
            )
            // The extra spacer and icon appear only for the selected chip, so selecting a chip
            // widens it and shifts the chips after it.
            if (isSelected) {
                Spacer(modifier = Modifier.width(dimen.padding_4))
                Image(
                    painter = assets.selectedChipPainter,
                    contentDescription = null,
                    modifier = Modifier.size(dimen.icon_24),
                    contentScale = ContentScale.Fit,
                )
            }
        }
    }
}

/**
 * Draws one badge list row of fixed height. A tap reports the badge id, its category analytics id
 * and BadgeTapSource.LIST. The lock shade, lock icon and count are drawn after the Row, so they
 * sit on top of the icon and text.
 */
@Composable
internal fun BadgeListRow(
    ui: BadgeRowUi,
    textColor: Color,
    assets: BadgeListAssets,
    onClick: (Int, String, BadgeTapSource) -> Unit,
) {
    val dimen = SelriVioTheme.dimension
    // Both interactionSource and indication are null, so a tap shows no ripple, unlike the
    // bouncyClickable used on chips and cards.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(dimen.btn_width_80)
                .then(assets.containerListItemBgModifier)
                .clickable(interactionSource = null, indication = null) {
                    onClick(ui.badgeId, ui.categoryAnalyticsId, BadgeTapSource.LIST)
                },
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(ui.iconRes),
                contentDescription = null,
                modifier =
                    Modifier
                        .padding(start = dimen.padding_14)
                        .size(dimen.icon_44),
                contentScale = ContentScale.Fit,
            )
            // weight(1f) gives the text column all width left after the icon. The description is
            // cut to one line with an ellipsis.
            Column(
                modifier =
                    Modifier
                        .weight(1f)
                        .padding(
                            start = dimen.padding_8,
                            end = dimen.padding_8,
                            bottom = dimen.padding_4,
                        ),
            ) {
                Text(
                    text = ui.title,
                    color = textColor,
                    style = SelriVioTheme.typography.sRegularText.copy(fontSize = dimen.text_16.value.sp),
                )
                Text(
                    text = ui.description,
                    color = textColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = SelriVioTheme.typography.xsRegularText.copy(fontSize = dimen.text_14.value.sp),
                )
                // The spacer and progress bar are added only when showProgress is set, so rows
                // without progress stay the same height and have more room for text.
                if (ui.showProgress) {
                    Spacer(modifier = Modifier.height(dimen.padding_6))
                    BadgeProgressBar(
                        progressFraction = ui.progressFraction,
                        painter = assets.badgeProgressBgPainter,
                    )
                }
            }
        }
        // Box children draw in order, so for a locked badge the stretched locked background covers
        // the icon and text beneath it.
        if (!ui.isUnlocked) {
            Image(
                painter = assets.lockedBgPainter,
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillBounds,
            )
            // Padding comes after size, so it shrinks the drawn lock icon inside the fixed icon_48
            // box instead of enlarging the box.
            Image(
                painter = assets.badgeLockedPainter,
                contentDescription = null,
                modifier =
                    Modifier
                        .align(Alignment.TopEnd)
                        .size(dimen.icon_48)
                        .padding(dimen.padding_10),
                contentScale = ContentScale.Fit,
            )
        }
        // The count is placed TopEnd with its own padding, independent of the lock overlay above.
        if (ui.showCount) {
            CountBadge(
                count = ui.count,
                size = CountTextSize.LARGE,
                painter = assets.countCircleBgPainter,
                modifier =
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(
                            top = dimen.padding_10,
                            end = dimen.padding_10,
                        ),
            )
        }
    }
}

/**
 * Holds the screen's interactive state and layout. It collects viewState, decides whether to show
 * the reveal popup, and lays out the top bar, the lazy list, the loading spinner and the popup on
 * top. Row and card taps, back presses and popup callbacks all go through revealedBadge and
 * popupShowAttempted.
 */
@Composable
fun BadgeListScreenContent(
    viewModel: BadgeListViewModel,
    onBack: () -> Unit,
    onPlayOnline: () -> Unit,
    onLegacyAutoRevealRequested: (UserBadge) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The badge whose popup is showing; null hides it. It is kept with remember rather than
    // rememberSaveable, so it does not survive activity recreation.
    var revealedBadge by remember { mutableStateOf<BadgeData?>(null) }
    // Keeps the auto-popup check from repeating on later Ready states. Closing the popup resets it
    // to false, which restarts the effect and calls the consume methods again.
    var popupShowAttempted by remember { mutableStateOf(false) }

    val state by viewModel.viewState.collectAsStateWithLifecycle()
    // Trace: Loading returns at once. On the first Ready with nothing open, the flag is set, and
    // then either a pending popup badge is shown or the pending reveal badge goes to the legacy
    // callback. Later state changes return at the flag check until a popup is closed.
    LaunchedEffect(state, popupShowAttempted) {
        if (state !is BadgeListViewState.Ready) return@LaunchedEffect
        if (popupShowAttempted) return@LaunchedEffect
        // A badge opened by a tap blocks the automatic check until it is closed.
        if (revealedBadge != null) return@LaunchedEffect
        // Set before consuming, so the relaunch caused by this key change stops at the check above
        // instead of consuming a second badge.
        popupShowAttempted = true

        // The popup badge takes precedence. The legacy reveal is consulted only when it is null,
        // so each attempt triggers at most one of the two.
        val popupBadge = viewModel.consumePendingPopupBadge()
        if (popupBadge != null) {
            revealedBadge = popupBadge
        } else {
            // No popup badge pending: hand a pending badge over to the legacy reveal flow.
            viewModel.consumePendingBadgeToReveal()?.let { badge ->
                onLegacyAutoRevealRequested(badge)
            }
        }
    }

    // The tap source is ignored here. An id that findBadgeById does not find logs nothing and
    // opens nothing. Otherwise the category analytics id is logged and the popup opens for that
    // badge.
    val onBadgeTap: (Int, String, BadgeTapSource) -> Unit = { id, analyticsId, _ ->
        viewModel.findBadgeById(id)?.let { data ->
            SDKAnalyticsCommon.sendCustomEvent(
                "BadgesListClicked",
                "Badges",
                "BadgesListClicked",
                analyticsId,
            )
            revealedBadge = data
        }
    }

    // The handler exists only while a popup is open. Back then closes the popup and re-arms the
    // auto check; otherwise back falls through to the default handling.
    if (revealedBadge != null) {
        BackHandler {
            revealedBadge = null
            popupShowAttempted = false
        }
    }

    // One assets object is shared by every chip, row and card below.
    val assets = rememberBadgeListAssets()
    val titleColor = ComposeThemeHelper.color(5)
    val subTitleColor = ComposeThemeHelper.color(6)
    val topbarTextColor = ComposeThemeHelper.color(42)
    val dimen = SelriVioTheme.dimension

    Box(modifier = modifier.fillMaxSize()) {
        // ready is null in any state other than Ready. The LazyColumn then emits no items, while
        // the top bar and the spinner check still run.
        val ready = state as? BadgeListViewState.Ready
        // The lists are wrapped in the types that UnlockedBadgesSection and BadgeCategoriesStrip
        // take as parameters, rebuilt on each recomposition.
        val immutableBadges = ready?.unlockedBadges?.let(::ImmutableUnlockedBadges)
        val immutableCategories = ready?.categories?.let(::ImmutableCategories)
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .sdkBannerBottomPadding(),
        ) {
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(dimen.icon_56)
                        .padding(
                            start = dimen.padding_12,
                            top = dimen.padding_8,
                            end = dimen.padding_5,
                        ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // sizeIn sets a minimum size of icon_28 for the back control, however small the
                // painter is.
                IconWord(
                    word = "Back",
                    painter = ComposeThemeHelper.painter(7),
                    contentDescription = null,
                    modifier = Modifier.sizeIn(minWidth = dimen.icon_28, minHeight = dimen.icon_28).bouncyClickable(onClick = onBack),
                )
                Spacer(modifier = Modifier.width(dimen.padding_10))
                Text(
                    text = stringResource(R.string.sdk_badges_title),
                    color = topbarTextColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style =
                        SelriVioTheme.typography.mSemiBoldText.copy(
                            fontSize = dimen.text_16.value.sp,
                        ),
                )
            }
            // weight(1f) gives the list all the height left below the top bar inside the
            // banner-padded column.
            LazyColumn(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .weight(1f),
            ) {
                // Item order is the unlocked section, the optional category strip, the badge rows,
                // then a trailing spacer. The fixed string keys of the first and last items must
                // not equal any row lazyKey.
                if (ready != null && immutableBadges != null) {
                    item(
                        key = "unlocked",
                        contentType = "unlocked",
                    ) {
                        UnlockedBadgesSection(
                            badges = immutableBadges,
                            showNoUnlockedText = ready.showNoUnlockedText,
                            titleColor = titleColor,
                            subTitleColor = subTitleColor,
                            assets = assets,
                            onBadgeTap = onBadgeTap,
                        )
                    }
                    if (ready.showCategories && immutableCategories != null) {
                        item(key = "categories", contentType = "categories") {
                            // A category click logs "BadgeCategory_" plus the key (for example
                            // "wins" becomes "BadgeCategory_wins") and then calls
                            // onCategorySelected. The chips show the new selection through
                            // selectedCategoryKey.
                            BadgeCategoriesStrip(
                                categories = immutableCategories,
                                selectedKey = viewModel.selectedCategoryKey,
                                assets = assets,
                                onCategoryClick = {
                                    SDKAnalyticsCommon.sendCustomEvent(
                                        "BadgeCategoryClick",
                                        "Badges",
                                        "BadgeCategoryClick",
                                        "BadgeCategory_$it",
                                    )
                                    viewModel.onCategorySelected(it)
                                },
                            )
                        }
                    }
                    val cardItemType = "badge_row"
                    // Rows read ready.listBadges by index, and each is keyed by its lazyKey so
                    // rows keep their identity when the list changes.
                    items(
                        count = ready.listBadges.size,
                        key = { index -> ready.listBadges[index].lazyKey },
                        contentType = { cardItemType },
                    ) { index ->
                        BadgeListRow(
                            ui = ready.listBadges[index],
                            textColor = titleColor,
                            assets = assets,
                            onClick = onBadgeTap,
                        )
                    }
                    // Adds 70dp of empty space after the last badge row.
                    item(
                        key = "trailing-spacer",
                        contentType = "spacer",
                    ) {
                        Spacer(modifier = Modifier.size(70.dp))
                    }
                }
            }
        }
        // The spinner is drawn over the column only in Loading. A state that is neither Loading
        // nor Ready shows neither spinner nor list.
        if (state is BadgeListViewState.Loading) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
            )
        }
        // Drawn last in the Box, so the popup lies over the list and the spinner. Both callbacks
        // clear the badge and reset the flag, the same as the back handler.
        revealedBadge?.let { data ->
            BadgeRevealPopup(
                data = data,
                onDismiss = {
                    revealedBadge = null
                    popupShowAttempted = false
                },
                onAction = {
                    revealedBadge = null
                    popupShowAttempted = false
                    SDKAnalyticsCommon.sendCustomEvent(
                        "btnBadgeUnlockedClick",
                        "btnBadgeUnlockedClick_${data.badge.id()}",
                        "btnBadgeUnlockedClick",
                        "btnBadgeUnlockedClick",
                    )
                    val activity = context as? Activity
                    val startedGame =
                        activity != null &&
                            data.badge.startGameToUnlock(
                                activity,
                                viewModel.lastBadgeComputationData,
                            )
                    if (!startedGame) {
                        // Reached when the context is not an Activity or startGameToUnlock returns
                        // false. The user is then sent to quick match with the current game
                        // variant.
                        onPlayOnline()
                    }
                },
            )
        }
    }
}

/**
 * Draws a thin track stretched to full width, with a yellow fill on top whose width is
 * progressFraction of the row. For example, 0.25 fills a quarter.
 */
@Composable
private fun BadgeProgressBar(
    progressFraction: Float,
    painter: Painter,
) {
    val dimen = SelriVioTheme.dimension
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(dimen.padding_4),
    ) {
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillBounds,
        )
        Box(
            modifier =
                Modifier
                    .fillMaxWidth(progressFraction)
                    .fillMaxHeight()
                    .background(colorResource(R.color.yellow)),
        )
    }
}

/**
 * Draws a count on a stretched background inside a fixed icon_18 box. The font size comes from the
 * size enum. The number is not clamped, so every digit is drawn inside the same box.
 */
@Composable
private fun CountBadge(
    count: Int,
    size: CountTextSize,
    painter: Painter,
    modifier: Modifier = Modifier,
) {
    val dimen = SelriVioTheme.dimension
    // SMALL maps to text_10, MEDIUM to text_11 and LARGE to text_12. List rows always pass LARGE,
    // while unlocked cards take their size from the UI model.
    val fontSizeDimen =
        when (size) {
            CountTextSize.SMALL -> dimen.text_10
            CountTextSize.MEDIUM -> dimen.text_11
            CountTextSize.LARGE -> dimen.text_12
        }
    Box(
        modifier =
            modifier.size(dimen.icon_18),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillBounds,
        )
        // includeFontPadding is false and a one-step bottom padding is added, so the digits are
        // placed by their glyph bounds rather than the font's extra line padding.
        Text(
            text = count.toString(),
            color = colorResource(R.color.white),
            style =
                SelriVioTheme.typography.xsRegularText.copy(
                    fontSize = fontSizeDimen.value.sp,
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                ),
            modifier = Modifier.padding(bottom = dimen.padding_1),
        )
    }
}

/**
 * Draws an unlocked badge as an icon above a centered title. A tap reports
 * BadgeTapSource.UNLOCKED. The count overlay appears only for recurring badges.
 */
@Composable
internal fun UnlockedBadgeCard(
    ui: UnlockedBadgeRowUi,
    textColor: Color,
    assets: BadgeListAssets,
    onClick: (Int, String, BadgeTapSource) -> Unit,
) {
    val dimen = SelriVioTheme.dimension
    Column(
        modifier =
            Modifier
                .wrapContentSize()
                .padding(horizontal = dimen.padding_8)
                .bouncyClickable(onClick = {
                    onClick(
                        ui.badgeId,
                        ui.categoryAnalyticsId,
                        BadgeTapSource.UNLOCKED,
                    )
                }),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier =
                Modifier
                    .padding(top = dimen.padding_8)
                    .size(dimen.icon_75),
        ) {
            Image(
                painter = painterResource(ui.iconRes),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
            if (ui.isRecurring) {
                CountBadge(
                    count = ui.count,
                    size = ui.countTextSize,
                    painter = assets.countCircleBgPainter,
                    modifier =
                        Modifier
                            .align(Alignment.BottomEnd)
                            .padding(
                                end = dimen.padding_6,
                                bottom = dimen.padding_8,
                            ),
                )
            }
        }
        // splitTitle is drawn as given and centered under the icon. The card uses wrapContentSize,
        // so its width follows the wider of the icon and the title.
        Text(
            text = ui.splitTitle,
            color = textColor,
            style =
                SelriVioTheme.typography.xsRegularText.copy(
                    fontSize = dimen.text_12.value.sp,
                    textAlign = TextAlign.Center,
                ),
            modifier =
                Modifier.padding(
                    start = dimen.padding_6,
                    top = dimen.padding_6,
                    end = dimen.padding_6,
                ),
        )
        Spacer(modifier = Modifier.height(dimen.padding_6))
    }
}

/**
 * Chooses the layout from the current orientation: a three-row grid scrolled horizontally in
 * landscape, a single LazyRow otherwise. Reading LocalConfiguration recomposes on rotation, and
 * the scroll position is not carried between the two layouts.
 */
@Composable
private fun UnlockedBadgesList(
    badges: ImmutableUnlockedBadges,
    titleColor: Color,
    assets: BadgeListAssets,
    onClick: (Int, String, BadgeTapSource) -> Unit,
) {
    val dimen = SelriVioTheme.dimension
    val orientation = LocalConfiguration.current.orientation
    val cardItemType = "unlocked_card"

    // Both branches key the cards by lazyKey, which must be unique within the list.
    val card = badges.list
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        LazyHorizontalGrid(
            rows = GridCells.Fixed(3),
            modifier = Modifier.fillMaxWidth().fillMaxHeight(),
            contentPadding = PaddingValues(horizontal = dimen.padding_10),
        ) {
            items(
                count = card.size,
                key = { index -> card[index].lazyKey },
                contentType = { cardItemType },
            ) { index ->
                UnlockedBadgeCard(
                    ui = card[index],
                    textColor = titleColor,
                    assets = assets,
                    onClick = onClick,
                )
            }
        }
    } else {
        LazyRow(
            modifier = Modifier.fillMaxWidth().fillMaxHeight(),
            contentPadding = PaddingValues(horizontal = dimen.padding_10),
            verticalAlignment = Alignment.Top,
        ) {
            items(
                count = card.size,
                key = { index -> card[index].lazyKey },
                contentType = { cardItemType },
            ) { index ->
                UnlockedBadgeCard(
                    ui = card[index],
                    textColor = titleColor,
                    assets = assets,
                    onClick = onClick,
                )
            }
        }
    }
}

/**
 * Draws the fixed-height unlocked card with its heading. When showNoUnlockedText is set, a
 * centered message replaces the badge list; otherwise the list fills the height left below the
 * heading.
 */
@Composable
private fun UnlockedBadgesSection(
    badges: ImmutableUnlockedBadges,
    showNoUnlockedText: Boolean,
    titleColor: Color,
    subTitleColor: Color,
    assets: BadgeListAssets,
    onBadgeTap: (Int, String, BadgeTapSource) -> Unit,
) {
    val dimen = SelriVioTheme.dimension
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = dimen.padding_2, vertical = dimen.padding_8)
                .height(dimen.icon_200)
                .then(assets.containerListItemBgModifier),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Text(
                text = stringResource(R.string.badge_unlocked),
                color = titleColor,
                style =
                    SelriVioTheme.typography.mRegularText.copy(
                        fontSize = dimen.text_15.value.sp,
                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                    ),
                modifier =
                    Modifier.padding(
                        start = dimen.padding_16,
                        top = dimen.padding_16,
                    ),
            )
            // Chosen from the flag alone, so a non-empty list is still hidden while the flag is
            // true.
            if (showNoUnlockedText) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(R.string.no_badge_unlock),
                        color = subTitleColor,
                        style =
                            SelriVioTheme.typography.sRegularText.copy(
                                fontSize = dimen.text_12.value.sp,
                                textAlign = TextAlign.Center,
                            ),
                    )
                }
            } else {
                Spacer(modifier = Modifier.height(dimen.padding_8))
                UnlockedBadgesList(
                    badges = badges,
                    titleColor = titleColor,
                    assets = assets,
                    onClick = onBadgeTap,
                )
            }
        }
    }
}

/**
 * Reads every painter and the background modifier on each composition. It rebuilds BadgeListAssets
 * only when one of the eight inputs changes, so the children receive the same instance across
 * recompositions.
 */
@Composable
private fun rememberBadgeListAssets(): BadgeListAssets {
    val containerListItemBgModifier = ComposeThemeHelper.modifier(1003)
    val chipSelectedBgPainter = ComposeThemeHelper.painter(31)
    val lockedBgPainter = painterResource(R.drawable.badge_locked)
    val badgeLockedPainter = rememberRoundedLightTransparentPainter()
    val badgeProgressBgPainter = rememberBadgeProgressTrackPainter()
    val countCircleBgPainter = rememberBadgeCountCircleBgPainter()
    val chipUnselectedBgPainter = rememberChipUnselectedBgPainter()
    val selectedChipPainter = rememberChipSelectedBgPainter()
    return remember(
        containerListItemBgModifier,
        chipSelectedBgPainter,
        lockedBgPainter,
        badgeLockedPainter,
        badgeProgressBgPainter,
        countCircleBgPainter,
        chipUnselectedBgPainter,
        selectedChipPainter,
    ) {
        // Arguments are passed by position, so their order must match the BadgeListAssets
        // constructor's parameter order.
        BadgeListAssets(
            containerListItemBgModifier,
            chipSelectedBgPainter,
            lockedBgPainter,
            badgeLockedPainter,
            badgeProgressBgPainter,
            countCircleBgPainter,
            chipUnselectedBgPainter,
            selectedChipPainter,
        )
    }
}
