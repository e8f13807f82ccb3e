/*
 * Shows a modal player profile card over a dimmed scrim, with avatar, name, follow counts, badges
 * and two stats blocks, plus follow, unfollow and play actions. PlayerProfilePopup takes its UI
 * state from rememberPlayerProfilePopupState. That state starts as Loaded when a full profile is
 * passed, or as Loading with an optional mini seed otherwise, and then reads CacheDao, fetches
 * through UserClient when needed and writes the result back to the cache. SDK entities are mapped
 * once into display models, so the composables only show preformatted strings and draw any
 * still-null field as a pulsing shimmer placeholder. Follow flags are read from SocialRepository
 * and re-read whenever a local counter is bumped after a follow or unfollow.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.selrivio.badges.model.Badge
import com.selrivio.badges.model.LeaderboardBadgeImpl
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.CacheKey
import com.selrivio.inappmarket.data.local.CacheDao
import com.selrivio.inappmarket.ui.screen.playerprofile.popup.showUnfollowWarningPopup
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.entity.MiniPlayerProfile
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.PlayerProfile
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.social.SocialRepository
import com.selrivio.sdk.utils.CountryCodeUtils
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKUiUtils
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Fixed number of badge grid columns in landscape. Portrait uses a single horizontal row instead,
 * as chosen in BadgeStrip.
 */
private const val BADGE_GRID_COLUMNS_LANDSCAPE = 4

/**
 * Share of the scrim's height the popup may take. The card wraps its content below this cap, and
 * its inner column scrolls once the cap is reached.
 */
private const val POPUP_MAX_HEIGHT_FRACTION = 0.9f

/** Public entry point. Shows the profile of [playerId] with follow, unfollow and play actions. */
@Composable
fun PlayerProfilePopup(
    playerId: String,
    gameVariant: Int,
    source: String,
    playerProfile: PlayerProfile? = null,
    minimalProfile: MiniPlayerProfile? = null,
    callback: PlayerProfilePopupCallback,
    hidePlayButton: Boolean = true,
    useSocialTheme: Boolean = false,
    actionablePlayerProfile: (@Composable () -> Unit)? = null
) {
    // Delegated read, so every state change recomposes the popup. The producer is keyed only on
    // playerId and gameVariant. New playerProfile or minimalProfile arguments for the same player
    // and variant therefore do not restart loading.
    val popupState by rememberPlayerProfilePopupState(
        playerId, gameVariant, source, playerProfile, minimalProfile
    )

    // Keyed on the state value, so the effect runs once per state change. Reaching Failed closes
    // the popup through the callback instead of leaving an empty card on screen.
    LaunchedEffect(popupState) {
        if (popupState is PlayerProfilePopupUiState.Failed) {
            callback.onDismiss()
        }
    }

    // System back goes to the popup's dismiss callback rather than to the screen behind the popup.
    BackHandler { callback.onDismiss() }

    val theme = SelriVioTheme
    val dimension = theme.dimension
    val colors = theme.colors

    // Bumped after every follow change so the follow flags below are re-read.
    var followingDelta by remember(playerId) { mutableStateOf(0) }

    // At most one of data and minimal is non-null, because the state is either Loaded or Loading.
    // Both are null in the Failed state and in a Loading state without a seed.
    val data = (popupState as? PlayerProfilePopupUiState.Loaded)?.profile
    val minimal = (popupState as? PlayerProfilePopupUiState.Loading)?.seedMini
    // Prefers the full profile over the seed. It is null when neither exists, and the click
    // handlers then build a PlayerInfo that carries only the uid.
    val player = remember(playerId, data, minimal) {
        data?.toPlayerInfo(playerId)
            ?: minimal?.toPlayerInfo(playerId)
    }
    // These remember blocks call SocialRepository only when one of their keys changes. Nothing
    // here observes the repository, so a change made elsewhere appears only after followingDelta,
    // playerId or player changes.
    val following = remember(playerId, followingDelta) {
        SocialRepository.isFollowing(playerId)
    }
    // True only when this user follows the player and the player either is flagged as a buddy or
    // follows this user back. The card uses it to draw the buddy badge over the avatar.
    val mutualBuddy = remember(playerId, followingDelta, player) {
        SocialRepository.isFollowing(playerId) &&
                (player?.isBuddy == true || SocialRepository.isFollower(playerId))
    }
    // Whether the player follows this user, or is flagged as a buddy. PlayerProfileActions uses it
    // to pick the follow-back label while this user is not yet following.
    val followed = remember(followingDelta, playerId, player) {
        (player?.isBuddy == true) || SocialRepository.isFollower(playerId)
    }
    // Opens the unfollow warning. The Following button sets it, and the warning's cancel and
    // confirm actions clear it.
    var showUnfollowPopup by remember(playerId) { mutableStateOf(false) }
    // Set only by a follow that turns an existing follower into a buddy, and cleared by the
    // celebration's dismiss callback. It also drives the buddy badge animation and the highlighted
    // Following button.
    var showBuddyCelebration by remember(playerId) { mutableStateOf(false) }
    // Name shown in the unfollow warning and in the buddy celebration. It is an empty string while
    // neither a profile nor a seed is available.
    val playerName = remember(playerId, data, minimal) {
        data?.playerName ?: minimal?.playerName.orEmpty()
    }

    // Default action row. It is used only when the caller passes no actionablePlayerProfile.
    val profileActions: @Composable () -> Unit = {
        PlayerProfileActions(
            isFollowing = following,
            isFollower = followed,
            showPlayButton = !hidePlayButton,
            isBuddyCelebrationShowing = showBuddyCelebration,
            onFollowClick = {
                val target = player ?: PlayerInfo.Builder().uid(playerId).build()
                val wasFollower = SocialRepository.isFollower(playerId)
                SocialRepository.follow(target)
                SDKAnalyticsCommon.sendCustomEvent("FollowClick", "Social", "FollowClick", "FollowClick")
                followingDelta++
                // Following back a follower makes the two players buddies.
                if (wasFollower) {
                    // wasFollower is read before follow() runs, so the check reflects the relation
                    // as it stood before this click.
                    showBuddyCelebration = true
                }
                callback.onFollowChanged()
            },
            onUnfollowClick = {
                SDKAnalyticsCommon.sendCustomEvent("UnfollowClick", "Social", "UnfollowClick", "UnfollowClick")
                showUnfollowPopup = true
            },
            onPlayClick = {
                val target = player ?: PlayerInfo.Builder().uid(playerId).build()
                SDKAnalyticsCommon.sendCustomEvent(
                    "ChallengeClick",
                    "Social",
                    "ChallengeClick",
                    "ChallengeClick_$source"
                )
                callback.onPlayRequest(target)
            }
        )
    }

    // Interaction source for the scrim's clickable. With indication set to null, a tap on the
    // scrim shows no ripple and has no effect.
    val interactionSource = remember { MutableInteractionSource() }
    // useSocialTheme picks between the two popup theme objects. The choice changes only how
    // surfaces, buttons and text colours are drawn, not the popup's behaviour.
    val popupTheme: PlayerProfilePopupTheme =
        if (useSocialTheme) SocialPlayerProfilePopupTheme else ClientPlayerProfilePopupTheme

    // Every piece below reads the chosen theme through LocalPlayerProfilePopupTheme.current
    // instead of taking it as a parameter.
    CompositionLocalProvider(LocalPlayerProfilePopupTheme provides popupTheme) {
        // Scrim swallows taps so they don't reach the screen behind the popup.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .fillMaxSize()
                .background(colors.semiTransparent)
                .clickable(interactionSource = interactionSource, indication = null) {}
        ) {
            // fillMaxHeight caps the available space at POPUP_MAX_HEIGHT_FRACTION of the scrim,
            // and wrapContentHeight then lets a shorter card sit centred. For example, on an 800dp
            // tall scrim the card can grow to at most 720dp.
            Box(
                modifier = Modifier
                    .padding(horizontal = dimension.padding_20)
                    .fillMaxWidth()
                    .fillMaxHeight(POPUP_MAX_HEIGHT_FRACTION)
                    .wrapContentHeight()
            ) {
                // isBuddy and showBuddyCelebration are passed separately. The badge can show for
                // an existing buddy with no celebration, and the celebration only appears after a
                // follow-back in this popup.
                PlayerProfilePopupCard(
                    uiState = popupState,
                    isBuddy = mutualBuddy,
                    showBuddyCelebration = showBuddyCelebration,
                    playerName = playerName,
                    onBuddyCelebrationDismiss = { showBuddyCelebration = false },
                    onCloseClick = callback::onDismiss,
                    actionContent = actionablePlayerProfile ?: profileActions
                )
            }

            // Placed after the card inside the scrim Box, so the warning is drawn above the card.
            if (showUnfollowPopup) {
                showUnfollowWarningPopup(
                    playerName,
                    { showUnfollowPopup = false },
                    {
                        // Unfollow is applied only on confirm. The cancel lambda just hides the
                        // warning and leaves the follow state unchanged.
                        SocialRepository.unfollow(playerId)
                        SDKAnalyticsCommon.sendCustomEvent(
                            "UnfollowConfirmClick",
                            "Social",
                            "UnfollowConfirm",
                            "UnfollowConfirm"
                        )
                        // Bumping the counter makes following, mutualBuddy and followed re-read
                        // the repository. The main button then switches back to Follow or Follow
                        // back.
                        followingDelta++
                        showUnfollowPopup = false
                        // The callback runs after local state is updated, so the caller is told
                        // only once the change has been applied.
                        callback.onFollowChanged()
                    }
                )
            }
        }
    }
}

/**
 * Produces the popup state. A passed full profile starts the state as Loaded. Otherwise it starts
 * as Loading with the converted seed, or with null, which turns every field into shimmer. The
 * producer coroutine then sends the shown event and settles on Loaded or Failed.
 */
@Composable
private fun rememberPlayerProfilePopupState(
    playerId: String,
    gameVariant: Int,
    source: String,
    playerProfile: PlayerProfile?,
    minimalProfile: MiniPlayerProfile?
): State<PlayerProfilePopupUiState> {
    // This is computed on every recomposition, but produceState uses it only as the value of the
    // very first composition.
    val initialState: PlayerProfilePopupUiState = when {
        playerProfile != null -> {
            PlayerProfilePopupUiState.Loaded(playerProfile.toUi())
        }

        else -> {
            PlayerProfilePopupUiState.Loading(minimalProfile?.toUi())
        }
    }

    // Restarts when playerId or gameVariant changes. produceState does not reset the held value on
    // restart, so the earlier state stays until the new run assigns one.
    return produceState(initialState, playerId, gameVariant) {
        SDKAnalyticsCommon.sendCustomEvent(
            "PlayerProfileShown", "PlayerProfileShown_$source",
            "PlayerProfileShown_$source", "PlayerProfileShown_$source"
        )
        // A passed profile is already on screen. This branch therefore only refreshes the social
        // record and the cache, and it never fetches.
        if (playerProfile != null) {
            updateExistingSocialProfile(playerProfile, playerId)
            withContext(Dispatchers.IO) { cachePlayerProfile(playerProfile, playerId, gameVariant) }
            return@produceState
        }

        // Cache access runs on the IO dispatcher. readCachedProfile also purges expired entries on
        // every call.
        val cached = withContext(Dispatchers.IO) {
            readCachedProfile(playerId, gameVariant)
        }
        if (cached != null) {
            // A cached copy is used as is when there is no seed to compare against, or when the
            // seed agrees with it. A cache hit neither fetches nor rewrites the cache.
            if (minimalProfile == null || cached.matchesMini(minimalProfile)) {
                value = PlayerProfilePopupUiState.Loaded(cached.toUi())
                return@produceState
            }
            // The cached copy no longer matches the seed, drop it before refetching.
            withContext(Dispatchers.IO) {
                // Uses the same key that cachePlayerProfile writes with a matching uid, so the
                // fetch below writes a fresh entry in its place.
                CacheDao.delete(CacheKey.PLAYER_PROFILE.key(playerId, gameVariant))
            }
        }

        try {
            // Follow counts are requested only when the seed does not already carry them. No seed
            // gives true, a seed with followAvailable false gives true, and a seed with
            // followAvailable true gives false.
            val shouldIncludeFollowCounts = minimalProfile?.followAvailable != true
            val response = fetchPlayerProfile(
                playerId = playerId,
                gameVariant = gameVariant,
                shouldIncludeFollowCounts = shouldIncludeFollowCounts
            )
            // A null response means the UserClient failure callback ran.
            if (response != null) {
                // Follow counts were not fetched, take them from the seed.
                if (!shouldIncludeFollowCounts && minimalProfile != null) {
                    response.fc = minimalProfile.fc
                    response.fgc = minimalProfile.fgc
                }
                // The social record is updated before caching and before the state changes. A
                // cache write that fails is swallowed inside cachePlayerProfile and does not stop
                // the profile from showing.
                updateExistingSocialProfile(response, playerId)
                withContext(Dispatchers.IO) { cachePlayerProfile(response, playerId, gameVariant) }
                // The state is set last, so the popup switches to Loaded only after the repository
                // and the cache have been written.
                value = PlayerProfilePopupUiState.Loaded(response.toUi())
            } else {
                // Failed triggers dismissal through the LaunchedEffect in PlayerProfilePopup.
                value = PlayerProfilePopupUiState.Failed
            }
        } catch (_: CancellationException) {
        }
    }
}

// region Content

@Composable
private fun PlayerProfilePopupCard(
    uiState: PlayerProfilePopupUiState,
    isBuddy: Boolean,
    showBuddyCelebration: Boolean,
    playerName: String,
    onBuddyCelebrationDismiss: () -> Unit,
    onCloseClick: () -> Unit,
    actionContent: (@Composable () -> Unit)?
) {
    // Stacks, in Box order, the themed surface, the content column, the close button and the
    // celebration overlay. Later children draw on top of earlier ones.
    val dimension = SelriVioTheme.dimension
    val interactionSource = remember { MutableInteractionSource() }

    // Consumes taps on the card so they don't reach the scrim.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable(interactionSource = interactionSource, indication = null) {}
    ) {
        val popupTheme = LocalPlayerProfilePopupTheme.current
        // matchParentSize gives the background the card's measured size without taking part in
        // measuring it.
        popupTheme.SurfaceBackground(Modifier.matchParentSize())

        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.fillMaxWidth()
        ) {
            // weight(1f, fill = false) lets this scroll area shrink and leave room for the action
            // row, so the actions stay visible when the height cap is hit. It also lets the area
            // stay short when the content is small.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
            ) {
                // Only the Loaded profile or the Loading seed is passed on. A Failed state passes
                // two nulls, which show as shimmer until the dismissal completes.
                PlayerProfilePopupBody(
                    (uiState as? PlayerProfilePopupUiState.Loaded)?.profile,
                    (uiState as? PlayerProfilePopupUiState.Loading)?.seedMini,
                    isBuddy,
                    showBuddyCelebration
                )
            }

            // With no action content, the spacers are skipped too, so no empty gap is left below
            // the body.
            if (actionContent != null) {
                Spacer(Modifier.height(dimension.padding_12))
                actionContent()
                Spacer(Modifier.height(dimension.padding_16))
            }
        }

        // The offset moves the button up and to the end by padding_24, so it overlaps the card's
        // corner. sizeIn keeps a touch target of at least icon_48 on each side.
        popupTheme.CloseButton(
            Modifier
                .align(Alignment.TopEnd)
                .offset(dimension.padding_24, -dimension.padding_24)
                .sizeIn(minWidth = dimension.icon_48, minHeight = dimension.icon_48),
            onCloseClick
        )
        // Drawn last, so while it is shown it covers the whole card. Whether it shows is
        // controlled by showBuddyCelebration.
        BuddyCelebration(
            Modifier.matchParentSize(),
            showBuddyCelebration,
            playerName,
            onBuddyCelebrationDismiss
        )
    }
}

/**
 * Draws the header, the badges and two stats cards. Each value falls back from the full profile to
 * the seed, and a value still null becomes a shimmer placeholder.
 */
@Composable
private fun PlayerProfilePopupBody(
    profile: PlayerProfileUi?,
    seedMini: MiniPlayerProfileUi?,
    isBuddy: Boolean,
    showBuddyCelebration: Boolean
) {
    val theme = SelriVioTheme
    val dimension = theme.dimension
    val popupTheme = LocalPlayerProfilePopupTheme.current
    val primaryText = popupTheme.primaryTextColor()
    val secondaryText = popupTheme.secondaryTextColor()
    val sectionModifier = popupTheme.sectionCardModifier()
    // A single alpha is shared by all placeholders, so they pulse in step.
    val shimmerAlpha = rememberShimmerAlpha()

    Spacer(Modifier.height(dimension.padding_16))

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimension.padding_20),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // BottomCenter puts the buddy badge over the lower edge of the avatar.
        Box(contentAlignment = Alignment.BottomCenter) {
            PlayerAvatarHeader(profile, seedMini, shimmerAlpha)
            BuddyBadgeCelebrated(isBuddy, showBuddyCelebration)
        }

        Spacer(Modifier.width(dimension.padding_16))

        Column(
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.weight(1f)
        ) {
            // The seed's name is shown while the full profile loads. The name turns to shimmer
            // only when there is neither a profile nor a seed.
            val playerName = profile?.playerName ?: seedMini?.playerName
            if (playerName != null) {
                Text(
                    text = playerName,
                    color = primaryText,
                    maxLines = 1,
                    style = theme.typography.mSemiBoldText.copy(fontSize = dimension.text_16.value.sp)
                )
            } else {
                ShimmerBox(shimmerAlpha, width = dimension.btn_width_120, height = dimension.padding_20)
            }

            Spacer(Modifier.height(dimension.padding_6))

            // Seed counts are null when the seed has followAvailable false. In that case the
            // counts shimmer until the fetched profile arrives.
            PlayerProfileSocialStatsRow(
                profile?.followingCountFormatted ?: seedMini?.followingCountFormatted,
                profile?.followerCountFormatted ?: seedMini?.followerCountFormatted,
                primaryText,
                secondaryText,
                shimmerAlpha
            )
        }
    }

    Spacer(Modifier.height(dimension.padding_12))

    // Badges section.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimension.padding_10)
            .height(dimension.icon_120)
            .then(sectionModifier)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = dimension.padding_6,
                    top = dimension.padding_8,
                    end = dimension.padding_6
                )
        ) {
            Text(
                text = stringResource(R.string.badge_unlocked),
                color = primaryText,
                style = theme.typography.mSemiBoldText.copy(fontSize = dimension.text_16.value.sp),
                modifier = Modifier.padding(start = dimension.padding_4)
            )

            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier.fillMaxSize()
            ) {
                // While profile is null the badges shimmer even when a seed exists, because the
                // seed carries no badges. A loaded profile whose ids all fail to map shows the
                // empty message.
                when {
                    profile == null -> ShimmerBox(
                        shimmerAlpha,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = dimension.padding_8)
                            .fillMaxHeight()
                    )

                    profile.badges.isEmpty() -> Text(
                        text = stringResource(R.string.no_badge_unlock),
                        color = secondaryText,
                        textAlign = TextAlign.Center,
                        style = theme.typography.sRegularText.copy(fontSize = dimension.text_16.value.sp)
                    )

                    else -> BadgeStrip(badges = profile.badges)
                }
            }
        }
    }

    Spacer(Modifier.height(dimension.padding_12))

    // Stats blocks.
    StatsCard(
        title = stringResource(R.string.online_stats),
        primaryText = primaryText,
        secondaryText = secondaryText,
        modifier = sectionModifier
    ) {
        // Stats come only from the full profile, so every row shimmers during Loading.
        StatsValueRow(
            label = stringResource(R.string.total_games),
            value = profile?.totalGamesFormatted,
            primary = primaryText,
            secondary = secondaryText,
            shimmerAlpha = shimmerAlpha
        )
        StatsValueRow(
            label = stringResource(R.string.total_games_win),
            value = profile?.winsFormatted,
            primary = primaryText,
            secondary = secondaryText,
            shimmerAlpha = shimmerAlpha
        )
        StatsValueRow(
            label = stringResource(R.string.total_games_losses),
            value = profile?.lossesFormatted,
            primary = primaryText,
            secondary = secondaryText,
            shimmerAlpha = shimmerAlpha
        )
        // Shows "-" when the player has no games. Otherwise it shows a whole-number percentage,
        // for example "37%".
        StatsValueRow(
            label = stringResource(R.string.total_games_win_percentage),
            value = profile?.winPercentageDisplay,
            primary = primaryText,
            secondary = secondaryText,
            shimmerAlpha = shimmerAlpha
        )
    }

    Spacer(Modifier.height(dimension.padding_12))

    StatsCard(
        title = stringResource(R.string.online_rank_stats),
        primaryText = primaryText,
        secondaryText = secondaryText,
        modifier = sectionModifier
    ) {
        // Lifetime score is formatted as is, zero included. Only the three rank rows below swap
        // non-positive values for "-".
        StatsValueRow(
            label = stringResource(R.string.lifetime_score),
            value = profile?.lifetimeScoreFormatted,
            primary = primaryText,
            secondary = secondaryText,
            shimmerAlpha = shimmerAlpha
        )
        // Rank values of zero or less display as "-" instead of a number, as mapped in
        // PlayerProfile.toUi.
        StatsValueRow(
            label = stringResource(R.string.lifetime_rank),
            value = profile?.lifetimeRankDisplay,
            primary = primaryText,
            secondary = secondaryText,
            shimmerAlpha = shimmerAlpha
        )
        StatsValueRow(
            label = stringResource(R.string.best_monthly_rank),
            value = profile?.bestMonthlyRankDisplay,
            primary = primaryText,
            secondary = secondaryText,
            shimmerAlpha = shimmerAlpha
        )
        StatsValueRow(
            label = stringResource(R.string.best_weekly_rank),
            value = profile?.bestWeeklyRankDisplay,
            primary = primaryText,
            secondary = secondaryText,
            shimmerAlpha = shimmerAlpha
        )
    }

    Spacer(Modifier.height(dimension.padding_16))
}

// endregion

// region Pieces

@Composable
private fun PlayerProfileActions(
    isFollowing: Boolean,
    isFollower: Boolean,
    showPlayButton: Boolean,
    isBuddyCelebrationShowing: Boolean,
    onFollowClick: () -> Unit,
    onUnfollowClick: () -> Unit,
    onPlayClick: () -> Unit
) {
    // One main button switches between Follow or Follow back and Following. Tapping Following
    // opens the unfollow warning rather than unfollowing at once.
    val dimension = SelriVioTheme.dimension
    val popupTheme = LocalPlayerProfilePopupTheme.current

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimension.padding_16),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The third argument highlights the button only while the buddy celebration is showing and
        // the follow has taken effect.
        popupTheme.Cta(
            if (isFollowing) ProfileCtaKind.FOLLOWING else ProfileCtaKind.FOLLOW,
            stringResource(
                when {
                    // Label priority is Following, then Follow back, then Follow. A player who
                    // follows this user but is not followed back sees Follow back.
                    isFollowing -> R.string.sdk_following
                    isFollower -> R.string.sdk_follow_back
                    else -> R.string.sdk_follow
                }
            ),
            isBuddyCelebrationShowing && isFollowing,
            if (isFollowing) onUnfollowClick else onFollowClick
        )
        // The Play button is shown only when the caller passes hidePlayButton as false.
        if (showPlayButton) {
            popupTheme.Cta(
                ProfileCtaKind.PLAY,
                stringResource(R.string.sdk_play),
                false,
                onPlayClick
            )
        }
    }
}

/**
 * Chooses the avatar source: the full profile, then the seed, and otherwise a round shimmer
 * placeholder.
 */
@Composable
private fun PlayerAvatarHeader(
    profile: PlayerProfileUi?,
    seedMini: MiniPlayerProfileUi?,
    shimmerAlpha: Float
) {
    val theme = SelriVioTheme
    val dimension = theme.dimension

    Box(modifier = Modifier.size(dimension.icon_70)) {
        if (profile != null) {
            ComposeThemeHelper.PlayerImage(
                profile.avatarId,
                profile.imageUrl,
                true,
                false,
                0,
                Modifier.fillMaxSize()
            )
        } else if (seedMini == null) {
            ShimmerBox(
                shimmerAlpha,
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x66FFFFFF), CircleShape)
            )
        } else {
            ComposeThemeHelper.PlayerImage(
                seedMini.avatarId,
                seedMini.imageUrl,
                true,
                false,
                0,
                Modifier.fillMaxSize()
            )
        }

        // The flag comes from the country code mapping in toUi. It is skipped when no profile or
        // seed exists, or when the mapping returns an empty string.
        val flagEmoji = profile?.countryFlagEmoji ?: seedMini?.countryFlagEmoji
        if (!flagEmoji.isNullOrEmpty()) {
            Text(
                text = flagEmoji,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(dimension.padding_5, dimension.padding_6),
                style = theme.typography.mSemiBoldText.copy(fontSize = dimension.text_18.value.sp)
            )
        }
    }
}

/**
 * Landscape shows badges in a fixed-column vertical grid, and portrait in a single horizontal row.
 * Both fill the fixed-height badges section.
 */
@Composable
private fun BadgeStrip(badges: List<PlayerProfileBadgeUi>) {
    val dimension = SelriVioTheme.dimension
    val orientation = LocalConfiguration.current.orientation

    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(BADGE_GRID_COLUMNS_LANDSCAPE),
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(dimension.padding_4),
            horizontalArrangement = Arrangement.spacedBy(dimension.padding_4)
        ) {
            // lazyKey is unique per badge id, because toBadgeUiList groups duplicate ids into one
            // entry.
            items(badges, key = { it.lazyKey }) { badge ->
                PlayerBadgeCell(badge)
            }
        }
    } else {
        LazyRow(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(dimension.padding_8),
            verticalAlignment = Alignment.CenterVertically
        ) {
            items(badges, key = { it.lazyKey }) { badge ->
                PlayerBadgeCell(badge)
            }
        }
    }
}

/**
 * Shows the following and follower stats side by side, each with its own shimmer fallback.
 */
@Composable
private fun PlayerProfileSocialStatsRow(
    followingCount: String?,
    followerCount: String?,
    primaryText: Color,
    secondaryText: Color,
    shimmerAlpha: Float
) {
    val dimension = SelriVioTheme.dimension

    Row(
        horizontalArrangement = Arrangement.spacedBy(dimension.padding_20),
        verticalAlignment = Alignment.CenterVertically
    ) {
        PlayerProfileSocialStat(
            count = followingCount,
            label = stringResource(R.string.sdk_following),
            primaryText = primaryText,
            secondaryText = secondaryText,
            shimmerAlpha = shimmerAlpha
        )
        PlayerProfileSocialStat(
            count = followerCount,
            label = stringResource(R.string.sdk_followers),
            primaryText = primaryText,
            secondaryText = secondaryText,
            shimmerAlpha = shimmerAlpha
        )
    }
}

@Composable
private fun PlayerProfileSocialStat(
    count: String?,
    label: String,
    primaryText: Color,
    secondaryText: Color,
    shimmerAlpha: Float
) {
    val dimension = SelriVioTheme.dimension

    Column(horizontalAlignment = Alignment.Start) {
        // A null count shows a small fixed-size shimmer in place of the number. The label below is
        // always shown.
        if (count != null) {
            Text(
                text = count,
                color = primaryText,
                maxLines = 1,
                style = SelriVioTheme.typography.mSemiBoldText
                    .copy(fontSize = dimension.text_14.value.sp)
            )
        } else {
            ShimmerBox(
                alpha = shimmerAlpha,
                width = dimension.padding_32,
                height = dimension.padding_16
            )
        }

        Text(
            text = label,
            color = secondaryText,
            maxLines = 1,
            style = SelriVioTheme.typography.xsRegularText
                .copy(fontSize = dimension.text_12.value.sp)
        )
    }
}

/**
 * Titled card that holds StatsValueRow children. The caller's modifier, usually the themed section
 * background, is applied after the outer padding, so the background is inset from the edges.
 */
@Composable
private fun StatsCard(
    title: String,
    primaryText: Color,
    secondaryText: Color,
    modifier: Modifier,
    content: @Composable () -> Unit
) {
    val theme = SelriVioTheme
    val dimension = theme.dimension

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimension.padding_10)
            .then(modifier)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimension.padding_10, vertical = dimension.padding_8)
        ) {
            Text(
                text = title,
                color = primaryText,
                style = theme.typography.mSemiBoldText.copy(fontSize = dimension.text_16.value.sp)
            )
            content()
        }
    }
}

@Composable
private fun StatsValueRow(
    label: String,
    value: String?,
    primary: Color,
    secondary: Color,
    shimmerAlpha: Float
) {
    val theme = SelriVioTheme
    val dimension = theme.dimension

    Row(
        modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the label take all the free width, which pushes the value or its shimmer
        // to the end of the row. A long label is cut to one line.
        Text(
            text = label,
            color = secondary,
            maxLines = 1,
            style = theme.typography.sRegularText.copy(fontSize = dimension.text_15.value.sp),
            modifier = Modifier.weight(1f)
        )
        Spacer(Modifier.width(dimension.padding_8))
        // While the value is null, a fixed-size shimmer stands in for it. This keeps the row
        // height stable while the profile loads.
        if (value != null) Text(
            text = value,
            color = primary,
            textAlign = TextAlign.End,
            maxLines = 1,
            style = theme.typography.sRegularText.copy(fontSize = dimension.text_15.value.sp)
        )
        else ShimmerBox(
            shimmerAlpha,
            width = dimension.icon_40,
            height = dimension.padding_20
        )
    }
}

/**
 * Shows a badge icon, plus a count bubble for recurring badges only. Non-recurring badges show no
 * count, even when the same id occurs several times.
 */
@Composable
internal fun PlayerBadgeCell(badge: PlayerProfileBadgeUi) {
    val theme = SelriVioTheme
    val dimension = theme.dimension

    // Recurring badges carry a small black count bubble with a white ring
    // at the bottom-end of the icon.
    Box(
        modifier = Modifier
            .padding(horizontal = dimension.padding_4)
            .size(dimension.icon_48)
    ) {
        // Crop fills the square cell and trims any overflow instead of letting the icon keep its
        // aspect ratio.
        androidx.compose.foundation.Image(
            painter = painterResource(badge.iconRes),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        if (badge.isRecurring) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(bottom = dimension.padding_6)
                    .size(dimension.icon_16)
                    .background(colorResource(R.color.badge_black), CircleShape)
                    .border(
                        dimension.border_1,
                        colorResource(R.color.white),
                        CircleShape
                    )
            ) {
                // More digits get a smaller font so the number fits the bubble. A count of 5 maps
                // to LARGE, 42 to MEDIUM and 150 to SMALL, and the number is always printed in
                // full.
                val textSize = when (badge.countTextSize) {
                    PlayerProfileBadgeCountSize.SMALL -> dimension.text_9
                    PlayerProfileBadgeCountSize.MEDIUM -> dimension.text_10
                    PlayerProfileBadgeCountSize.LARGE -> dimension.text_11
                }
                Text(
                    text = badge.count.toString(),
                    color = colorResource(R.color.white),
                    style = theme.typography.xsSemiBoldText.copy(
                        fontSize = textSize.value.sp
                    ),
                    modifier = Modifier.padding(bottom = dimension.padding_1)
                )
            }
        }
    }
}

// endregion

// region Mappers and helpers

private fun MiniPlayerProfile.toUi(): MiniPlayerProfileUi {
    // Follow counts are formatted only when followAvailable is true. Null counts make
    // PlayerProfileSocialStat draw shimmer instead of a number.
    return MiniPlayerProfileUi(
        pn.orEmpty(),
        ai,
        pi,
        cc,
        CountryCodeUtils.getFlagEmoji(cc ?: "GL"),
        if (followAvailable) SDKUiUtils.formatSocialCount(fc) else null,
        if (followAvailable) SDKUiUtils.formatSocialCount(fgc) else null
    )
}

/**
 * playerId is passed in because the UI models hold no uid. The result is used as the follow or
 * play target.
 */
private fun PlayerProfileUi.toPlayerInfo(playerId: String): PlayerInfo = PlayerInfo.Builder()
    .uid(playerId)
    .playerName(playerName)
    .imgUri(imageUrl)
    .avatarId(avatarId)
    .cCode(countryCode)
    .build()

/**
 * Same field mapping as for the full profile, so a follow or play started from a seed carries the
 * same data.
 */
private fun MiniPlayerProfileUi.toPlayerInfo(playerId: String): PlayerInfo = PlayerInfo.Builder()
    .uid(playerId)
    .playerName(playerName)
    .imgUri(imageUrl)
    .avatarId(avatarId)
    .cCode(countryCode)
    .build()

/**
 * Turns raw profile fields into display strings. Zero-valued totals and ranks become "-" so the UI
 * never has to branch on numbers.
 */
private fun PlayerProfile.toUi(): PlayerProfileUi {
    // Draws count toward the total and lower the win percentage, but they have no row of their
    // own.
    val totalGames = wc + dc + lc
    // toLong keeps wc * 100 from overflowing Int, and the division truncates. For example, wc 3,
    // dc 1 and lc 4 give a total of 8, and 300 / 8 gives 37.
    val winPct = if (totalGames > 0) (wc.toLong() * 100L / totalGames) else 0L

    return PlayerProfileUi(
        pn.orEmpty(),
        ai,
        pi,
        cc,
        CountryCodeUtils.getFlagEmoji(cc ?: "GL"),
        SDKUiUtils.formatAmount(totalGames),
        SDKUiUtils.formatAmount(wc),
        SDKUiUtils.formatAmount(lc),
        if (totalGames > 0) "$winPct%" else "-",
        SDKUiUtils.formatAmount(sc),
        if (rn > 0L) SDKUiUtils.formatAmount(rn) else "-",
        if (bMRn > 0L) SDKUiUtils.formatAmount(bMRn) else "-",
        if (bWRn > 0L) SDKUiUtils.formatAmount(bWRn) else "-",
        bg.toBadgeUiList(),
        SDKUiUtils.formatSocialCount(fc),
        SDKUiUtils.formatSocialCount(fgc)
    )
}

/**
 * Maps raw badge ids to one display entry per distinct id. A null or empty list gives an empty
 * result, which shows the no-badge message.
 */
private fun List<Int>?.toBadgeUiList(): List<PlayerProfileBadgeUi> {
    if (this.isNullOrEmpty()) {
        return emptyList()
    }
    // Repeated ids become counts: [5, 5, 7] gives {5: 2, 7: 1}, so the badge with id 5 shows a
    // count of 2 when it is recurring.
    val badgeCountById = groupingBy { it }.eachCount()
    return badgeCountById.mapNotNull { (id, count) ->
        // Ids without a known badge are skipped.
        val badge: Badge = try {
            // Any exception during the lookup drops that id instead of failing the whole list.
            LeaderboardBadgeImpl.valueOf(id)
        } catch (_: Exception) {
            return@mapNotNull null
        }
        PlayerProfileBadgeUi(
            id,
            badge.icon(),
            badge.badgeCategory().isRecurringBadge(),
            count,
            when {
                // Thresholds are three digits or more for SMALL, two for MEDIUM and one for LARGE.
                count > 99 -> PlayerProfileBadgeCountSize.SMALL
                count > 9 -> PlayerProfileBadgeCountSize.MEDIUM
                else -> PlayerProfileBadgeCountSize.LARGE
            },
            "playerBadge:$id"
        )
    }
}

@Composable
private fun rememberShimmerAlpha(): Float {
    // The alpha runs linearly from SHIMMER_MIN_ALPHA up to SHIMMER_MAX_ALPHA and back again. Each
    // leg takes SHIMMER_DURATION_MS, so one full pulse lasts two seconds.
    val transition = rememberInfiniteTransition(label = "PlayerProfileShimmer")
    val alpha by transition.animateFloat(
        initialValue = SHIMMER_MIN_ALPHA,
        targetValue = SHIMMER_MAX_ALPHA,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = SHIMMER_DURATION_MS,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Reverse
        ),
        label = "PlayerProfileShimmerAlpha"
    )
    // The returned value changes every frame, so each caller that reads it recomposes for as long
    // as it stays in composition.
    return alpha
}

/**
 * Placeholder block with a translucent white fill. Its size comes from width and height when
 * given, and otherwise from the passed modifier alone.
 */
@Composable
private fun ShimmerBox(
    alpha: Float,
    width: Dp? = null,
    height: Dp? = null,
    modifier: Modifier = Modifier
) {
    // Width and height are applied only when non-null, after any size already set on the passed
    // modifier.
    val sizedModifier = modifier
        .let { current -> width?.let(current::width) ?: current }
        .let { current -> height?.let(current::height) ?: current }

    Box(
        modifier = sizedModifier
            .alpha(alpha)
            .background(color = Color(0x66FFFFFF))
    )
}

/**
 * Stores the profile as JSON under a key built from its uid, or from the requested id when the uid
 * is null. Any error is swallowed, so a failed write only means a later open fetches again.
 */
private fun cachePlayerProfile(
    playerProfile: PlayerProfile,
    fallbackPlayerId: String,
    gameVariant: Int
) {
    try {
        CacheDao.insert(
            key = CacheKey.PLAYER_PROFILE.key(
                playerProfile.uid ?: fallbackPlayerId,
                gameVariant
            ),
            value = Gson().toJson(playerProfile),
            expiryTime = CacheKey.PLAYER_PROFILE.expiryTime(
                DateUtils.currentDateTimeMillis()
            )
        )
    } catch (_: Exception) {
    }
}

/**
 * Runs on the IO dispatcher when called from the producer. Expired entries are purged first, and
 * the lookup then also passes the current time.
 */
internal fun readCachedProfile(
    playerId: String,
    gameVariant: Int
): PlayerProfile? {
    CacheDao.deleteAllExpired(DateUtils.currentDateTimeMillis())
    val key = CacheKey.PLAYER_PROFILE.key(playerId, gameVariant)
    val json = CacheDao.get(
        key = key,
        currentTime = DateUtils.currentDateTimeMillis()
    ) ?: return null
    return try {
        // An entry that parses to null or fails to parse is deleted, so the next read does not hit
        // the same bad JSON again.
        Gson().fromJson(json, PlayerProfile::class.java) ?: run {
            CacheDao.delete(key)
            null
        }
    }catch (error: Exception) {
        CacheDao.delete(key)
        null
    }
}

/**
 * Wraps the callback API as a suspend call. A failure resumes with null instead of throwing, and
 * the caller treats null as Failed.
 */
private suspend fun fetchPlayerProfile(
    playerId: String,
    gameVariant: Int,
    shouldIncludeFollowCounts: Boolean
): PlayerProfile? = suspendCancellableCoroutine { continuation ->
    UserClient.getPlayerProfile(
        playerId,
        gameVariant,
        object : UserClient.PlayerProfileCallback {
            override fun onFailure(message: String) {
                // The isActive guard turns a second callback, or a callback after cancellation,
                // into a no-op instead of a second resume.
                if (continuation.isActive) continuation.resume(null)
            }

            override fun onSuccess(profile: PlayerProfile) {
                if (continuation.isActive) continuation.resume(profile)
            }
        },
        shouldIncludeFollowCounts
    )
}

/**
 * Copies the profile's name, image, avatar and country into
 * SocialRepository.updateExistingProfileFields on IO. A null name is sent as an empty string, and
 * a null uid falls back to the requested id.
 */
private suspend fun updateExistingSocialProfile(
    playerProfile: PlayerProfile,
    fallbackPlayerId: String
) {
    withContext(Dispatchers.IO) {
        SocialRepository.updateExistingProfileFields(
            PlayerInfo.Builder()
                .uid(playerProfile.uid ?: fallbackPlayerId)
                .playerName(playerProfile.pn ?: "")
                .imgUri(playerProfile.pi)
                .avatarId(playerProfile.ai)
                .cCode(playerProfile.cc)
                .build()
        )
    }
}

/**
 * Length in milliseconds of one leg of the shimmer pulse. A full fade out and back lasts twice
 * this.
 */
private const val SHIMMER_DURATION_MS = 1_000
/**
 * Brightest point of the shimmer, reached at the end of each rising leg.
 */
private const val SHIMMER_MAX_ALPHA = 0.7f
/**
 * Dimmest point of the shimmer, and the alpha each pulse starts from.
 */
private const val SHIMMER_MIN_ALPHA = 0.3f

// endregion
