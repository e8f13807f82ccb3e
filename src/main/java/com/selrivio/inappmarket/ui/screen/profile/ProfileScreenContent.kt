/*
 * Renders the signed-in or guest profile screen from four view-model state flows: the main view
 * state drives the layout, and separate edit, delete and sign-out states drive the popups. The
 * main state is reduced to three values (header, guest flag, ready state), which choose between a
 * bare spinner, a header with shimmer skeletons, or the full stats, badge and product sections.
 * Everything sits in one Box, composed in order: the content column first, then any popups, then
 * the loader overlay, so later layers draw above earlier ones. The private helpers take only
 * formatted strings, theme values and callbacks and hold no state of their own.
 */
package com.selrivio.inappmarket.ui.screen.profile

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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.icon.IconWord
import com.selrivio.inappmarket.ui.component.popup.SelriVioPopup
import com.selrivio.inappmarket.ui.navigation.sdkBannerBottomPadding
import com.selrivio.inappmarket.ui.screen.profile.popup.WarningPopupCancelButton
import com.selrivio.inappmarket.ui.screen.profile.popup.WarningPopupProceedButton
import com.selrivio.inappmarket.ui.screen.profile.popup.showAvatarSelectionPopup
import com.selrivio.inappmarket.ui.screen.profile.popup.showDeleteAccountFinalWarningPopup
import com.selrivio.inappmarket.ui.screen.profile.popup.showDeleteAccountFirstWarningPopup
import com.selrivio.inappmarket.ui.screen.profile.popup.showEditProfilePopup
import com.selrivio.inappmarket.ui.screen.profile.popup.showImageSelectionPopup
import com.selrivio.inappmarket.ui.theme.ComposeDrawableId
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.sdk.utils.CountryCodeUtils

/**
 * Body of the profile screen: toolbar with gems, header (picture, name, flag, follow counts,
 * edit), the offline / online stats blocks, unlocked badges, purchased products and the account
 * actions; plus the popups the view model asks for (edit profile, image / avatar pickers, delete
 * warnings, sign-out warning). While [isLoaderVisible] a spinner covers the screen.
 */
@Composable
fun ProfileScreenContent(
    viewModel: ProfileViewModel,
    isLoaderVisible: Boolean,
    onBack: () -> Unit,
    onEditProfile: () -> Unit,
    onGoogleLogin: () -> Unit,
    onSignOut: () -> Unit,
    onDeleteAccount: () -> Unit,
    onBadges: () -> Unit,
    onIap: () -> Unit,
    onOfflineStats: () -> Unit,
    onOnlineStats: () -> Unit,
    onFollowers: () -> Unit,
    onFollowing: () -> Unit,
    onProductTap: (Any?, Any?) -> Unit,
) {
    // Each flow is collected with the lifecycle, so collection pauses while the screen is below
    // STARTED; a new value in any of the four recomposes this whole function.
    val state by viewModel.viewState.collectAsStateWithLifecycle()
    val editState by viewModel.editProfileUiState.collectAsStateWithLifecycle()
    val deleteState by viewModel.deleteAccountUiState.collectAsStateWithLifecycle()
    val signOutState by viewModel.signOutUiState.collectAsStateWithLifecycle()
    // Theme lookups are done once here and passed down, so every stats block and section card
    // shares the same background modifier and text colors.
    val dimension = SelriVioTheme.dimension
    val primaryTextColor = ComposeThemeHelper.color(5)
    val cardBg = ComposeThemeHelper.modifier(1003)
    val shimmerColor = ComposeThemeHelper.color(6)

    // Both Ready and LoadingWithHeader carry a header, so the header row appears as soon as the
    // loading-with-header state arrives; every other state gives null, which leads to the
    // full-screen spinner below.
    val header = when (val s = state) {
        is ProfileViewState.Ready -> s.header
        is ProfileViewState.LoadingWithHeader -> s.header
        else -> null
    }
    // The false fallback is never used for layout, because a state without a header returns early
    // before the guest checks run.
    val isGuest = when (val s = state) {
        is ProfileViewState.Ready -> s.isGuestUser
        is ProfileViewState.LoadingWithHeader -> s.isGuestUser
        else -> false
    }
    // Non-null only in the Ready state; LoadingWithHeader leaves this null and takes the skeleton
    // path.
    val ready = state as? ProfileViewState.Ready

    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize().sdkBannerBottomPadding()) {
            // The toolbar is drawn in every state so the back button works while loading; a null
            // gem string hides the gem counter.
            ProfileToolbar(gems = header?.gemsFormatted, onBack = onBack, onIap = onIap)
            if (header == null) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = ComposeThemeHelper.color(26))
                }
                // This returns only from the outer Column's lambda, not from the function, so the
                // popups and loader overlay after the Column are still composed while the spinner
                // shows.
                return@Column
            }
            // The whole body scrolls vertically; its sections use only horizontal LazyRows, since
            // a vertically scrolling lazy list here would be measured with unbounded height.
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())
                    .padding(horizontal = dimension.padding_12),
            ) {
                ProfileHeader(header, primaryTextColor, onEditProfile, onFollowers, onFollowing)
                // Guests get the Google login button, and signed-in users get the sign-out and
                // delete buttons instead, so exactly one of the two sets is shown.
                if (isGuest) {
                    ProfileActionButton(stringResource(R.string.login_with_google_to_continue), onGoogleLogin)
                }
                // The skeleton path shows two stats placeholders titled offline and online, while
                // the ready path shows three blocks with separate online game and rank titles.
                if (ready == null) {
                    StatsBlockSkeleton(stringResource(R.string.offline_stats), cardBg, shimmerColor)
                    StatsBlockSkeleton(stringResource(R.string.online_stats), cardBg, shimmerColor)
                    BadgesSectionSkeleton(cardBg, shimmerColor)
                    PurchasedProductsSectionSkeleton(cardBg, shimmerColor)
                } else {
                    StatsBlock(stringResource(R.string.offline_stats), ready.offlineStats, cardBg, primaryTextColor, onOfflineStats)
                    // The online game results block and the online rank block both open the same
                    // onOnlineStats callback.
                    StatsBlock(stringResource(R.string.online_game_results), ready.onlineMatchStats, cardBg, primaryTextColor, onOnlineStats)
                    StatsBlock(stringResource(R.string.online_rank_stats), ready.onlineRankStats, cardBg, primaryTextColor, onOnlineStats)
                    // emptyText is non-null only for an empty list; ProfileSection then shows that
                    // text instead of a LazyRow, so the items lambda never runs for zero badges.
                    ProfileSection(
                        title = stringResource(R.string.badge_unlocked),
                        emptyText = stringResource(R.string.no_badge_unlock).takeIf { ready.unlockedBadges.isEmpty() },
                        cardBg = cardBg,
                        textColor = primaryTextColor,
                        onClick = onBadges,
                    ) {
                        // lazyKey must be unique within the row, because Compose lazy lists reject
                        // duplicate keys; the keys also let items keep their state when the list
                        // changes.
                        items(ready.unlockedBadges, key = { it.lazyKey }) { UnlockedBadgeCard(it, primaryTextColor) }
                    }
                    // Passing null leaves the products card itself untappable, so taps reach only
                    // each product card's own handler.
                    ProfileSection(
                        title = stringResource(R.string.purchased_products),
                        emptyText = stringResource(R.string.no_purchased_products).takeIf { ready.purchasedProducts.isEmpty() },
                        cardBg = cardBg,
                        textColor = primaryTextColor,
                        onClick = null,
                    ) {
                        items(ready.purchasedProducts, key = { it.lazyKey }) {
                            PurchasedProductCard(it, primaryTextColor, onProductTap)
                        }
                    }
                }
                if (!isGuest) {
                    ProfileActionButton(stringResource(R.string.sign_out), onSignOut)
                    ProfileActionButton(stringResource(R.string.delete_account), onDeleteAccount)
                }
                Spacer(Modifier.height(dimension.padding_20))
            }
        }

        // Popups asked for by the view model.
        (editState as? EditProfileUiState.Visible)?.let { edit ->
            if (!edit.suppressedByExternalPopup) {
                // The image and avatar pickers live inside the edit state and are called after the
                // edit popup, so they show only alongside it and are composed on top of it.
                showEditProfilePopup(edit, viewModel, onAvatarTap = viewModel::onAvatarSlotTap)
                (edit.imageSelection as? ImageSelectionUiState.Visible)?.let { showImageSelectionPopup(it, viewModel) }
                (edit.avatarSelection as? AvatarSelectionUiState.Visible)?.let { showAvatarSelectionPopup(it, viewModel) }
            }
        }
        // Both warning steps share one dismiss handler but have separate confirm handlers; any
        // other delete state shows no popup.
        when (deleteState) {
            DeleteAccountUiState.FirstWarning ->
                showDeleteAccountFirstWarningPopup(viewModel::dismissDeleteWarning, viewModel::confirmFirstWarning)
            DeleteAccountUiState.FinalWarning ->
                showDeleteAccountFinalWarningPopup(viewModel::dismissDeleteWarning, viewModel::confirmFinalWarning)
            else -> Unit
        }
        if (signOutState == SignOutUiState.Warning) {
            SignOutWarningPopup(viewModel::dismissSignOutWarning, viewModel::confirmSignOut)
        }
        // The overlay is composed last, so it covers the content and popups. Its full-size box has
        // an empty click handler, so a tap on it runs nothing.
        if (isLoaderVisible) {
            Box(Modifier.fillMaxSize().bouncyClickable {}, contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = ComposeThemeHelper.color(26))
            }
        }
    }
}

/**
 * The title takes weight 1f, so it fills whatever width the back button and gem counter leave, and
 * a long title ellipsizes instead of pushing the counter off screen.
 */
@Composable
private fun ProfileToolbar(gems: String?, onBack: () -> Unit, onIap: () -> Unit) {
    val dimension = SelriVioTheme.dimension
    Row(
        modifier = Modifier.fillMaxWidth().height(dimension.icon_56)
            .padding(start = dimension.padding_12, top = dimension.padding_8, end = dimension.padding_12),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconWord(
            word = "Back",
            painter = ComposeThemeHelper.painter(ComposeDrawableId.BTN_BACK),
            contentDescription = null,
            modifier = Modifier.sizeIn(minWidth = dimension.icon_28, minHeight = dimension.icon_28).bouncyClickable(onClick = onBack),
        )
        Spacer(Modifier.width(dimension.padding_10))
        Text(
            text = stringResource(R.string.my_profile),
            color = ComposeThemeHelper.color(42),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
            style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_16.value.sp),
        )
        // The gem image, amount and IAP tap target appear only when a formatted gem string is
        // given.
        if (gems != null) {
            Row(
                modifier = Modifier.bouncyClickable(onClick = onIap),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_gem),
                    contentDescription = null,
                    modifier = Modifier.size(dimension.icon_24),
                )
                Spacer(Modifier.width(dimension.padding_4))
                Text(text = gems, color = ComposeThemeHelper.color(42), style = SelriVioTheme.typography.sSemiBoldText)
            }
        }
    }
}

/**
 * The header is built from already formatted ProfileHeaderUi fields; the only choices made here
 * are the avatar source and whether a country flag is shown.
 */
@Composable
private fun ProfileHeader(
    header: ProfileHeaderUi,
    textColor: Color,
    onEditProfile: () -> Unit,
    onFollowers: () -> Unit,
    onFollowing: () -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = dimension.padding_12),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val imageModifier = Modifier.size(dimension.icon_75)
        // The when covers the three avatar sources: Asset passes only its id and Url passes only
        // its address, each with the other slot null, while Placeholder draws a fixed drawable at
        // the same size.
        when (val source = header.avatarSource) {
            is AvatarSource.Asset -> ComposeThemeHelper.PlayerImage(source.avatarId, null, true, true, 35, imageModifier)
            is AvatarSource.Url -> ComposeThemeHelper.PlayerImage(null, source.url, true, true, 35, imageModifier)
            AvatarSource.Placeholder -> Image(
                painter = ComposeThemeHelper.painter(ComposeDrawableId.PLAYER_PLACEHOLDER),
                contentDescription = null,
                modifier = imageModifier,
            )
        }
        Spacer(Modifier.width(dimension.padding_12))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f, fill = false) lets the name shrink into the space left over but not
                // stretch, so the flag and edit icon sit right after a short name while a long
                // name ellipsizes.
                Text(
                    text = header.playerName,
                    color = textColor,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false),
                    style = SelriVioTheme.typography.lSemiBoldText,
                )
                // A null or blank country code skips both the flag and its spacer, so no gap is
                // left before the edit icon.
                header.rawCountryCode?.takeIf { it.isNotBlank() }?.let {
                    Spacer(Modifier.width(dimension.padding_6))
                    Text(text = CountryCodeUtils.getFlagEmoji(it), style = SelriVioTheme.typography.mRegularText)
                }
                Spacer(Modifier.width(dimension.padding_6))
                IconWord(
                    word = "Edit",
                    painter = painterResource(R.drawable.iv_edit),
                    contentDescription = stringResource(R.string.edit_profile),
                    modifier = Modifier.sizeIn(minWidth = dimension.icon_24, minHeight = dimension.icon_24).bouncyClickable(onClick = onEditProfile),
                )
            }
            Spacer(Modifier.height(dimension.padding_6))
            // Followers and following are laid out side by side with a fixed gap, and each is
            // tappable on its own through FollowCount.
            Row(horizontalArrangement = Arrangement.spacedBy(dimension.padding_16)) {
                FollowCount(header.followersCountFormatted, stringResource(R.string.sdk_followers), textColor, onFollowers)
                FollowCount(header.followingCountFormatted, stringResource(R.string.sdk_following), textColor, onFollowing)
            }
        }
    }
}

@Composable
private fun FollowCount(count: String, label: String, textColor: Color, onClick: () -> Unit) {
    Column(modifier = Modifier.bouncyClickable(onClick = onClick)) {
        Text(text = count, color = textColor, style = SelriVioTheme.typography.mSemiBoldText)
        Text(text = label, color = ComposeThemeHelper.color(6), style = SelriVioTheme.typography.xsRegularText)
    }
}

/**
 * Modifier order sets the card shape: the top padding comes before the background so the gap falls
 * outside the card, the click comes after the background so the whole card is tappable, and the
 * last padding insets the content inside that tap area.
 */
@Composable
private fun StatsBlock(title: String, block: StatsBlockUi, cardBg: Modifier, textColor: Color, onClick: () -> Unit) {
    val dimension = SelriVioTheme.dimension
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = dimension.padding_12).then(cardBg)
            .bouncyClickable(onClick = onClick).padding(dimension.padding_10),
    ) {
        Text(text = title, color = textColor, style = SelriVioTheme.typography.mSemiBoldText)
        // One line per row in the block's order; the label is resolved through statsLabelRes, and
        // the value is shown as given.
        block.rows.forEach { row ->
            Row(modifier = Modifier.fillMaxWidth().padding(top = dimension.padding_6)) {
                Text(
                    text = stringResource(statsLabelRes(row.labelKey)),
                    color = ComposeThemeHelper.color(6),
                    modifier = Modifier.weight(1f),
                    style = SelriVioTheme.typography.sRegularText,
                )
                Text(text = row.value, color = textColor, style = SelriVioTheme.typography.sSemiBoldText)
            }
        }
    }
}

/**
 * Offline and online labels share strings for totals, wins and losses; for example, ONLINE_WINS
 * and OFFLINE_WINS both map to total_games_win. The when is used as an expression with no else
 * branch, so a new StatsLabel value won't compile until it is mapped here.
 */
private fun statsLabelRes(label: StatsLabel): Int = when (label) {
    StatsLabel.OFFLINE_TOTAL_GAMES, StatsLabel.ONLINE_TOTAL_GAMES -> R.string.total_games
    StatsLabel.OFFLINE_WINS, StatsLabel.ONLINE_WINS -> R.string.total_games_win
    StatsLabel.OFFLINE_LOSSES, StatsLabel.ONLINE_LOSSES -> R.string.total_games_losses
    StatsLabel.OFFLINE_WIN_PCT -> R.string.total_games_win_percentage
    StatsLabel.ONLINE_DRAWS -> R.string.total_games_draws
    StatsLabel.ONLINE_LIFETIME_SCORE -> R.string.lifetime_score
    StatsLabel.ONLINE_LIFETIME_RANK -> R.string.lifetime_rank
    StatsLabel.ONLINE_BEST_MONTHLY_RANK -> R.string.best_monthly_rank
    StatsLabel.ONLINE_BEST_WEEKLY_RANK -> R.string.best_weekly_rank
}

/**
 * rowItems runs as LazyRow content only when emptyText is null, and the card is clickable only
 * when onClick is non-null.
 */
@Composable
private fun ProfileSection(
    title: String,
    emptyText: String?,
    cardBg: Modifier,
    textColor: Color,
    onClick: (() -> Unit)?,
    rowItems: androidx.compose.foundation.lazy.LazyListScope.() -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = dimension.padding_12).then(cardBg)
            .then(if (onClick != null) Modifier.bouncyClickable(onClick = onClick) else Modifier)
            .padding(vertical = dimension.padding_10),
    ) {
        Text(
            text = title,
            color = textColor,
            modifier = Modifier.padding(horizontal = dimension.padding_10),
            style = SelriVioTheme.typography.mSemiBoldText,
        )
        // An empty list shows centered text in place of the row, so the section keeps its title
        // and card either way.
        if (emptyText != null) {
            Text(
                text = emptyText,
                color = ComposeThemeHelper.color(6),
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(dimension.padding_16),
                style = SelriVioTheme.typography.sRegularText,
            )
        } else {
            LazyRow(
                modifier = Modifier.fillMaxWidth().padding(top = dimension.padding_8),
                contentPadding = PaddingValues(horizontal = dimension.padding_10),
                horizontalArrangement = Arrangement.spacedBy(dimension.padding_8),
                content = rowItems,
            )
        }
    }
}

/** One unlocked badge of the profile's badge strip: icon, repeat count and two-line title. */
@Composable
fun UnlockedBadgeCard(ui: UnlockedBadgeRowUi, primaryTextColor: Color) {
    val dimension = SelriVioTheme.dimension
    Column(modifier = Modifier.width(dimension.icon_75), horizontalAlignment = Alignment.CenterHorizontally) {
        Box {
            Image(
                painter = painterResource(ui.iconRes),
                contentDescription = null,
                modifier = Modifier.size(dimension.icon_56),
                contentScale = ContentScale.Fit,
            )
            // The count shows only for recurring badges earned more than once. For example, a
            // count of 3 draws "3" at the icon's bottom-right corner, while a count of 1 or a
            // one-time badge draws nothing.
            if (ui.isRecurring && ui.count > 1) {
                // The font size comes from countTextSize, and the chosen dimension's numeric value
                // is reused as sp.
                Text(
                    text = ui.count.toString(),
                    color = primaryTextColor,
                    modifier = Modifier.align(Alignment.BottomEnd),
                    style = SelriVioTheme.typography.xsSemiBoldText.copy(
                        fontSize = when (ui.countTextSize) {
                            CountTextSize.SMALL -> dimension.text_9
                            CountTextSize.MEDIUM -> dimension.text_10
                            CountTextSize.LARGE -> dimension.text_12
                        }.value.sp,
                    ),
                )
            }
        }
        // splitTitle is capped at two lines, and with no overflow given, any text beyond that is
        // clipped.
        Text(
            text = ui.splitTitle,
            color = primaryTextColor,
            textAlign = TextAlign.Center,
            maxLines = 2,
            style = SelriVioTheme.typography.xsRegularText,
        )
    }
}

/** One purchased product: its image and two-line title; a tap reports the product id and type. */
@Composable
fun PurchasedProductCard(ui: PurchasedProductRowUi, primaryTextColor: Color, onProductTap: (Any?, Any?) -> Unit) {
    val dimension = SelriVioTheme.dimension
    // The whole card is the tap target, and a tap reports the product id and its analytics type id
    // to the caller.
    Column(
        modifier = Modifier.width(dimension.icon_75)
            .bouncyClickable { onProductTap(ui.productId, ui.productTypeAnalyticsId) },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(ui.iconRes),
            contentDescription = null,
            modifier = Modifier.size(dimension.icon_56),
            contentScale = ContentScale.Fit,
        )
        Text(
            text = ui.splitTitle,
            color = primaryTextColor,
            textAlign = TextAlign.Center,
            maxLines = 2,
            style = SelriVioTheme.typography.xsRegularText,
        )
    }
}

/**
 * The Box gets its size from the full width and the fixed button height; matchParentSize makes the
 * background image take that size without changing it, and FillBounds stretches the image to fit.
 */
@Composable
private fun ProfileActionButton(text: String, onClick: () -> Unit) {
    val dimension = SelriVioTheme.dimension
    Box(
        modifier = Modifier.fillMaxWidth().padding(top = dimension.padding_12).height(dimension.btn_height_40)
            .bouncyClickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = ComposeThemeHelper.painter(ComposeDrawableId.PRIMARY_BUTTON_BG),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillBounds,
        )
        Text(text = text, color = ComposeThemeHelper.color(30), style = SelriVioTheme.typography.mSemiBoldText)
    }
}

/** Sign-out confirmation: message with cancel and proceed, like the delete-account warnings. */
@Composable
private fun SignOutWarningPopup(onCancel: () -> Unit, onProceed: () -> Unit) {
    val dimension = SelriVioTheme.dimension
    // A dismiss request from the popup calls onCancel, the same as the cancel button, and no close
    // icon is drawn.
    SelriVioPopup(onPopupDismissRequest = onCancel, showCloseIcon = false) {
        Column(modifier = Modifier.padding(vertical = dimension.padding_20), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = stringResource(R.string.sign_out),
                color = ComposeThemeHelper.color(40),
                style = SelriVioTheme.typography.lSemiBoldText,
            )
            Spacer(Modifier.height(dimension.padding_10))
            Text(
                text = stringResource(R.string.sign_out_warning_message),
                color = ComposeThemeHelper.color(40),
                textAlign = TextAlign.Center,
                style = SelriVioTheme.typography.sRegularText,
            )
            Spacer(Modifier.height(dimension.padding_20))
            // The equal weights split the row's width evenly between cancel and proceed.
            Row(horizontalArrangement = Arrangement.spacedBy(dimension.padding_10)) {
                WarningPopupCancelButton(text = stringResource(R.string.cancel), onClick = onCancel, modifier = Modifier.weight(1f))
                WarningPopupProceedButton(text = stringResource(R.string.proceed), onClick = onProceed, modifier = Modifier.weight(1f))
            }
        }
    }
}
