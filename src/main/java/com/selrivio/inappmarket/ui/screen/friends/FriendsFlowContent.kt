/*
 * Draws the social screen from a view state plus per-tab flows held by the view model, and sends
 * user actions back through callbacks. The top composable watches the lifecycle so it can reload
 * after the user comes back, then routes on the state to a spinner, nothing, the search screen or
 * the loaded layout. The loaded layout collects the selected tab's flow, pages the followers list
 * when its last row appears, and keeps the opened profile in local state so the profile popup can
 * be layered over everything. Player cards, the buddy pill, the tabs and the room-bar buttons are
 * smaller pieces composed into that layout.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.icon.IconWord
import com.selrivio.inappmarket.ui.navigation.sdkBannerBottomPadding
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopup
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopupCallback
import com.selrivio.inappmarket.ui.theme.ComposeDrawableId
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.social.rememberBuddiesCountPillBackgroundModifier
import com.selrivio.inappmarket.ui.theme.social.rememberSocialBottomSheetBackgroundModifier
import com.selrivio.inappmarket.ui.theme.social.rememberSocialBottomSheetCtaBackgroundModifier
import com.selrivio.inappmarket.ui.theme.social.rememberSocialBottomSheetInputBackgroundModifier
import com.selrivio.inappmarket.ui.theme.social.rememberSocialBuddyBadgeModifier
import com.selrivio.inappmarket.ui.theme.social.rememberSocialBuddyCardBackgroundModifier
import com.selrivio.inappmarket.ui.theme.social.rememberSocialChallengeButtonBackgroundModifier
import com.selrivio.inappmarket.ui.theme.social.rememberSocialCreateRoomButtonBackgroundModifier
import com.selrivio.inappmarket.ui.theme.social.rememberSocialJoinRoomButtonBackgroundModifier
import com.selrivio.inappmarket.ui.theme.social.rememberSocialPlayerCardBackgroundModifier
import com.selrivio.inappmarket.ui.theme.social.rememberSocialRoomBarBackgroundModifier
import com.selrivio.inappmarket.ui.theme.social.rememberSocialTabsContainerModifier
import com.selrivio.inappmarket.ui.theme.social.rememberSocialTabsSliderModifier
import com.selrivio.sdk.entity.PlayerInfo

/**
 * Body of the social screen: the player search while the state is Searching, otherwise the header,
 * the three tabs (followers, following, recent players) and, when opened from the client app, the
 * room bar (create room, join by id, quick match). A card opens the player's profile popup.
 */
@Composable
fun FriendsFlowContent(
    state: SocialViewState,
    viewModel: SocialViewModel,
    entryPoint: Int,
    onClose: () -> Unit,
    onCreateRoom: () -> Unit,
    onSharingRoomJoin: () -> Unit,
    onSearch: () -> Unit,
    onQuickMatch: () -> Unit,
    onCloseSearch: () -> Unit,
    onSelect: (PlayerInfo, Boolean) -> Unit,
    onSendInvite: (PlayerInfo) -> Unit,
) {
    // Coming back to the screen (e.g. after a game) reloads counts and the recent players.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner: if the owner changes, the old effect is disposed and this
    // block runs again with a fresh observer and a fresh paused flag.
    DisposableEffect(lifecycleOwner) {
        // Adding an observer to a lifecycle that is already resumed delivers ON_CREATE, ON_START
        // and ON_RESUME at once. This flag keeps that replayed resume from triggering a reload, so
        // only a resume that follows a pause counts as a return.
        var paused = false
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) paused = true
            if (event == Lifecycle.Event.ON_RESUME && paused) {
                // Cleared before the call so each pause followed by a resume produces exactly one
                // onReturnFromGame.
                paused = false
                viewModel.onReturnFromGame()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The block's last expression is the dispose result; Compose runs it when this effect
        // leaves composition or the owner changes.
        FriendsListDisposable(lifecycleOwner, observer)
    }

    // Each branch is its own composition subtree, so switching state disposes whatever the
    // previous branch remembered, including the loaded layout's open profile.
    when (state) {
        SocialViewState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = ComposeThemeHelper.color(26))
        }
        // No content is drawn while the user is missing.
        SocialViewState.UserMissing -> Unit
        is SocialViewState.Searching -> {
            // Registered only while this branch is composed, so during search the system back
            // closes the search instead of leaving the screen.
            BackHandler(onBack = onCloseSearch)
            FriendsSearchScreen(model = viewModel, onClose = onCloseSearch, onPlayClick = onSendInvite)
        }
        is SocialViewState.Loaded -> SocialLoadedContent(
            state, viewModel, entryPoint, onClose, onCreateRoom, onSharingRoomJoin, onSearch, onQuickMatch, onSelect,
        )
    }
}

/**
 * Loaded layout: a column holds the header, the tabs, the selected tab's body (which takes all
 * leftover height) and an optional room bar, and the profile popup is stacked over it once a card
 * has been tapped.
 */
@Composable
private fun SocialLoadedContent(
    state: SocialViewState.Loaded,
    viewModel: SocialViewModel,
    entryPoint: Int,
    onClose: () -> Unit,
    onCreateRoom: () -> Unit,
    onSharingRoomJoin: () -> Unit,
    onSearch: () -> Unit,
    onQuickMatch: () -> Unit,
    onSelect: (PlayerInfo, Boolean) -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    val textColor = ComposeThemeHelper.color(1)
    // Holds the player whose profile popup is open, and null means no popup. It lives only in
    // remember, so it is lost when this composable leaves composition.
    var profilePlayer by remember { mutableStateOf<PlayerInfo?>(null) }
    // Each tab has its own flow on the view model, and switching tab swaps which one is collected.
    // No initial value is passed to collectAsStateWithLifecycle, so these are StateFlows, and
    // their current value shows at once.
    val tabFlow = when (state.selectedTab) {
        SocialTab.Followers -> viewModel.followersTab
        SocialTab.Following -> viewModel.followingTab
        SocialTab.RecentPlayers -> viewModel.recentTab
    }
    // Collection runs only while the lifecycle is at least STARTED.
    val tabState by tabFlow.collectAsStateWithLifecycle()
    // The portrait list asks for the first turn only on the recent players tab.
    val onPlay: (PlayerInfo) -> Unit = { onSelect(it, state.selectedTab == SocialTab.RecentPlayers) }

    // A Box is used so that the popup, declared after the column, draws on top of it.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize().sdkBannerBottomPadding()) {
            // Header: back, title, buddies pill, search.
            Row(
                modifier = Modifier.fillMaxWidth().height(dimension.icon_56)
                    .padding(start = dimension.padding_12, end = dimension.padding_12, top = dimension.padding_8),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Back calls onClose directly, without going through the view model.
                IconWord(
                    word = "Back",
                    painter = ComposeThemeHelper.painter(ComposeDrawableId.BTN_BACK),
                    contentDescription = null,
                    modifier = Modifier.sizeIn(minWidth = dimension.icon_28, minHeight = dimension.icon_28).bouncyClickable(onClick = onClose),
                )
                Spacer(Modifier.width(dimension.padding_10))
                Text(
                    text = stringResource(R.string.sdk_friends),
                    color = textColor,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                    style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_16.value.sp),
                )
                // The singular wording is used only for exactly one buddy; 0 and 2 both take the
                // plural. For example, a count of 3 shows the plural label followed by " 3".
                Text(
                    text = stringResource(
                        if (state.buddiesCount == 1) R.string.sdk_buddy_count_singular else R.string.sdk_buddy_count_plural,
                    ) + " " + state.buddiesCount,
                    color = textColor,
                    modifier = Modifier.then(rememberBuddiesCountPillBackgroundModifier())
                        .padding(horizontal = dimension.padding_10, vertical = dimension.padding_4),
                    style = SelriVioTheme.typography.xsSemiBoldText,
                )
                Spacer(Modifier.width(dimension.padding_8))
                Text(
                    text = stringResource(R.string.sdk_search),
                    color = textColor,
                    modifier = Modifier.then(rememberSocialChallengeButtonBackgroundModifier())
                        .bouncyClickable(onClick = onSearch)
                        .padding(horizontal = dimension.padding_12, vertical = dimension.padding_6),
                    style = SelriVioTheme.typography.sSemiBoldText,
                )
            }
            // A tab tap goes to viewModel.selectTab, and the new selectedTab comes back through
            // state, which then picks the flow collected above.
            SocialTabsRow(state, onTab = viewModel::selectTab)
            // weight(1f) gives the tab body all the height left after the header, the tabs and the
            // room bar, which keeps the room bar at the bottom of the column.
            Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                when (val tab = tabState) {
                    // Idle and Loading look the same: a centred spinner.
                    SocialTabState.Idle, SocialTabState.Loading ->
                        CircularProgressIndicator(
                            color = ComposeThemeHelper.color(26),
                            modifier = Modifier.align(Alignment.Center),
                        )
                    // Each tab has its own empty message, and the recent players tab uses the
                    // sdk_no_friends string.
                    SocialTabState.Empty -> Text(
                        text = stringResource(
                            when (state.selectedTab) {
                                SocialTab.Followers -> R.string.sdk_no_followers
                                SocialTab.Following -> R.string.sdk_no_following
                                SocialTab.RecentPlayers -> R.string.sdk_no_friends
                            },
                        ),
                        color = ComposeThemeHelper.color(2),
                        modifier = Modifier.align(Alignment.Center).padding(horizontal = dimension.padding_24),
                        style = SelriVioTheme.typography.sRegularText,
                    )
                    is SocialTabState.Loaded -> LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(dimension.padding_16),
                        verticalArrangement = Arrangement.spacedBy(dimension.padding_10),
                    ) {
                        // Rows are keyed by player uid, so scroll position and item state follow a
                        // player when rows move. LazyColumn requires these keys to be unique
                        // within the list.
                        itemsIndexed(tab.rows, key = { _, card -> card.playerInfo.uid }) { index, card ->
                            // Reaching the last followers row asks for the next page.
                            if (index == tab.rows.lastIndex && tab.hasMore && state.selectedTab == SocialTab.Followers) {
                                // Keyed on the row count, so recomposing the same last row does
                                // not ask again. Once a page arrives the size changes and a new
                                // row is last, and that row asks again only while hasMore is true.
                                // For example, 20 rows with more pending ask once, and after 40
                                // rows arrive the 40th row asks again.
                                LaunchedEffect(tab.rows.size) { viewModel.loadMoreFollowers() }
                            }
                            // Tapping the card body opens the profile popup, while the challenge
                            // button skips the popup and plays right away.
                            SocialPlayerRowCard(
                                entry = card,
                                onCardClick = { profilePlayer = card.playerInfo },
                                onPlayClick = { onPlay(card.playerInfo) },
                            )
                        }
                        // A separate footer item with a fixed key, shown below the rows while the
                        // next page loads.
                        if (tab.isLoadingMore) {
                            item(key = "loading-more") {
                                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                    CircularProgressIndicator(color = ComposeThemeHelper.color(26))
                                }
                            }
                        }
                    }
                }
            }
            // The room bar is shown only for the client-app entry point; from any other entry
            // point the list's box runs to the bottom of the column.
            if (entryPoint == SocialScreen.ENTRY_POINT_CLIENT_APP) {
                SocialRoomBar(onCreateRoom, onSharingRoomJoin, onQuickMatch)
            }
        }
        // Shown over the whole layout while a player is set. Both onDismiss and onPlayRequest
        // clear profilePlayer, so the popup leaves on the next recomposition.
        profilePlayer?.let { player ->
            PlayerProfilePopup(
                playerId = player.uid,
                gameVariant = viewModel.currentGameVariant(),
                source = "InviteFriends",
                callback = object : PlayerProfilePopupCallback {
                    override fun onDismiss() {
                        profilePlayer = null
                    }

                    // Closes the popup before starting play, using the same recent-players flag
                    // rule as the challenge button.
                    override fun onPlayRequest(player: PlayerInfo) {
                        profilePlayer = null
                        onPlay(player)
                    }

                    // The popup stays open here; the view model is only asked to refresh after the
                    // follow change.
                    override fun onFollowChanged() {
                        viewModel.refreshAfterFollowChange()
                    }
                },
                useSocialTheme = true,
            )
        }
    }
}

/**
 * Tab strip: each tab takes an equal share of the width, and only the selected tab gets the slider
 * background.
 */
@Composable
private fun SocialTabsRow(state: SocialViewState.Loaded, onTab: (SocialTab) -> Unit) {
    val dimension = SelriVioTheme.dimension
    // Outer padding is applied before the container background and inner padding after it, so the
    // tabs sit inset inside the drawn container.
    Row(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = dimension.padding_16, vertical = dimension.padding_8)
            .then(rememberSocialTabsContainerModifier())
            .padding(dimension.padding_4),
    ) {
        // Tabs appear in the enum's declaration order.
        SocialTab.entries.forEach { tab ->
            val selected = tab == state.selectedTab
            val label = when (tab) {
                SocialTab.Followers -> stringResource(R.string.sdk_followers)
                // Only the Following tab shows a count. For example, following 12 players shows
                // the following label followed by " 12".
                SocialTab.Following -> stringResource(R.string.sdk_following) + " " + state.followingCount
                SocialTab.RecentPlayers -> stringResource(R.string.sdk_recent)
            }
            // The selected tab stays clickable, and tapping it calls onTab with that same tab
            // again.
            Box(
                modifier = Modifier.weight(1f).height(dimension.btn_height_36)
                    .then(if (selected) rememberSocialTabsSliderModifier() else Modifier)
                    .clickable(interactionSource = null, indication = null) { onTab(tab) },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = label,
                    color = ComposeThemeHelper.color(if (selected) 35 else 14),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = SelriVioTheme.typography.sSemiBoldText,
                )
            }
        }
    }
}

/**
 * Lays out three equal-width buttons in one row: create room, join room and quick match. The
 * create button passes its own text colour instead of the default.
 */
@Composable
private fun SocialRoomBar(onCreateRoom: () -> Unit, onJoinRoom: () -> Unit, onQuickMatch: () -> Unit) {
    val dimension = SelriVioTheme.dimension
    Row(
        modifier = Modifier.fillMaxWidth().then(rememberSocialRoomBarBackgroundModifier())
            .padding(horizontal = dimension.padding_12, vertical = dimension.padding_10),
        horizontalArrangement = Arrangement.spacedBy(dimension.padding_8),
    ) {
        RoomBarButton(stringResource(R.string.sdk_create_room), rememberSocialCreateRoomButtonBackgroundModifier(), onCreateRoom, 35)
        RoomBarButton(stringResource(R.string.sdk_join_room), rememberSocialJoinRoomButtonBackgroundModifier(), onJoinRoom)
        RoomBarButton(stringResource(R.string.sdk_play_online_action), rememberSocialChallengeButtonBackgroundModifier(), onQuickMatch)
    }
}

/**
 * The RowScope receiver lets each button use weight(1f), which splits the bar's width equally
 * among the buttons.
 */
@Composable
private fun androidx.compose.foundation.layout.RowScope.RoomBarButton(text: String, background: Modifier, onClick: () -> Unit, textColor: Int = 30) {
    Box(
        modifier = Modifier.weight(1f).height(SelriVioTheme.dimension.btn_height_40)
            .then(background).bouncyClickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = ComposeThemeHelper.color(textColor),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = SelriVioTheme.typography.sSemiBoldText,
        )
    }
}

/**
 * One player card: picture, name, relation (buddy / follows you / followed by you), head-to-head
 * wins and losses and a challenge button. The card calls [onCardClick], the button [onPlayClick].
 */
@Composable
fun SocialPlayerRowCard(
    entry: SocialPlayerCard,
    onCardClick: () -> Unit,
    onPlayClick: () -> Unit,
    showPlayButton: Boolean = true,
    hideHeadToHead: Boolean = false,
) {
    val dimension = SelriVioTheme.dimension
    // A buddy gets its own card background and the badge next to the name, and no relation line is
    // shown for it.
    val isBuddy = entry.relation == SocialRelationKind.Buddy
    // clickable comes before padding, so the whole padded card is the tap target. Taps on the
    // challenge button are consumed by its own click and do not open the profile.
    Row(
        modifier = Modifier.fillMaxWidth()
            .then(if (isBuddy) rememberSocialBuddyCardBackgroundModifier() else rememberSocialPlayerCardBackgroundModifier())
            .clickable(interactionSource = null, indication = null, onClick = onCardClick)
            .padding(dimension.padding_10),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ComposeThemeHelper.PlayerImage(entry.playerInfo, Modifier.size(dimension.icon_48))
        Spacer(Modifier.width(dimension.padding_10))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A weight with fill set to false lets the name shrink only as far as needed, so a
                // long name ellipsizes while the buddy badge stays right beside it.
                Text(
                    text = entry.playerInfo.playerName,
                    color = ComposeThemeHelper.color(5),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false),
                    style = SelriVioTheme.typography.mSemiBoldText,
                )
                if (isBuddy) {
                    Spacer(Modifier.width(dimension.padding_6))
                    BuddyBadge()
                }
            }
            // Only the two one-way relations get a text line; Buddy and any other kind map to null
            // and show none.
            val relationRes = when (entry.relation) {
                SocialRelationKind.FollowsYou -> R.string.sdk_follows_you
                SocialRelationKind.FollowedByYou -> R.string.sdk_followed_by_you
                else -> null
            }
            if (relationRes != null) {
                Text(
                    text = stringResource(relationRes),
                    color = ComposeThemeHelper.color(6),
                    style = SelriVioTheme.typography.xsRegularText,
                )
            }
            // Shows the head-to-head label, then wins and losses. For example, 5 wins and 3 losses
            // give the label followed by " 5 - 3".
            if (!hideHeadToHead) {
                Text(
                    text = stringResource(R.string.sdk_head_to_head) + " " +
                        entry.headToHeadWins + " - " + entry.headToHeadLosses,
                    color = ComposeThemeHelper.color(6),
                    style = SelriVioTheme.typography.xsRegularText,
                )
            }
        }
        // Callers can hide this button, and the card still calls onCardClick either way.
        if (showPlayButton) {
            Spacer(Modifier.width(dimension.padding_8))
            Text(
                text = stringResource(R.string.sdk_challenge),
                color = ComposeThemeHelper.color(21),
                modifier = Modifier.then(rememberSocialChallengeButtonBackgroundModifier())
                    .bouncyClickable(onClick = onPlayClick)
                    .padding(horizontal = dimension.padding_12, vertical = dimension.padding_6),
                style = SelriVioTheme.typography.sSemiBoldText,
            )
        }
    }
}

/** The "buddy" pill shown beside a buddy's name (and in the buddy celebration). */
@Composable
fun BuddyBadge() {
    val dimension = SelriVioTheme.dimension
    // The padding comes after the badge background, so the background covers the padded area
    // around the text.
    Text(
        text = stringResource(R.string.sdk_buddy_badge),
        color = ComposeThemeHelper.color(30),
        modifier = Modifier.then(rememberSocialBuddyBadgeModifier())
            .padding(horizontal = dimension.padding_6, vertical = dimension.padding_1),
        style = SelriVioTheme.typography.xsSemiBoldText,
    )
}

