/*
 * Lays out the waiting room as one centred vertical stack: a toolbar over a header image, the
 * local player's card, a small versus badge, the opponent's card and, when a share state is
 * passed, a share card, with a padding_16 gap before each section after the toolbar. The public
 * screen function takes plain strings, player info and callbacks, and hands each private section
 * only the values it draws. The sections read colours, painters and card modifiers from
 * ComposeThemeHelper by number, and sizes from SelriVioTheme.dimension. Two sealed inputs choose
 * what a card draws: OpponentSlot picks the matchmaking loader or a fixed avatar, and
 * ShareCardState picks a live share card or a fully transparent one.
 */
package com.selrivio.inappmarket.ui.screen.waitingroom

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.icon.IconWord
import com.selrivio.inappmarket.ui.navigation.sdkBannerBottomPadding
import com.selrivio.inappmarket.ui.screen.quickmatch.MatchMakingLoaderCompose
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.sdk.entity.PlayerInfo

/**
 * Waiting-room screen body: toolbar, self card, "vs" badge, opponent card
 * and an optional share card.
 *
 * Caller-supplied strings (toolbar title, opponent labels) are shown
 * verbatim. When [shareCard] is null the share card is left out entirely.
 */
@Composable
fun WaitingRoomScreen(
    toolbarTitle: String,
    onClose: () -> Unit,
    toolbarSubtitle: String?,
    titleTailSpacerHeight: Int,
    selfPlayerInfo: PlayerInfo,
    selfPlayerName: String,
    opponentSlot: OpponentSlot,
    opponentLabel: String,
    opponentSecondaryLabel: String?,
    shareCard: ShareCardState? = null,
) {
    val dim = SelriVioTheme.dimension
    Box(modifier = Modifier.fillMaxSize()) {
        // The Column centres every section horizontally, so cards narrower than the screen sit in
        // the middle. The banner padding modifier is on the Column, so it applies to the whole
        // stack rather than to one card.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .sdkBannerBottomPadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Toolbar(
                title = toolbarTitle,
                onClose = onClose,
                subtitle = toolbarSubtitle,
                titleTailSpacerHeight = titleTailSpacerHeight,
            )

            Spacer(Modifier.height(dim.padding_16))
            SelfPlayerCard(selfPlayerName = selfPlayerName, selfPlayerInfo = selfPlayerInfo)

            Spacer(Modifier.height(dim.padding_16))
            VsBadge()

            Spacer(Modifier.height(dim.padding_16))
            OpponentPlayerCard(opponentSlot, opponentLabel, opponentSecondaryLabel)

            // The spacer is inside the null check so that a screen without a share card ends at
            // the opponent card with no trailing gap.
            if (shareCard != null) {
                Spacer(Modifier.height(dim.padding_16))
                ShareCard(shareCard)
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Toolbar
// ---------------------------------------------------------------------------

@Composable
private fun Toolbar(
    title: String,
    onClose: () -> Unit,
    subtitle: String?,
    titleTailSpacerHeight: Int,
) {
    val theme = SelriVioTheme
    val dim = theme.dimension
    val titleColor = ComposeThemeHelper.color(1)
    Box(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // Header background stretched behind the toolbar content.
        Image(
            painter = ComposeThemeHelper.painter(38),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Crop,
        )
        // The padding is on the Column, not on the Box. The Box is therefore as large as the
        // padded Column, and the matchParentSize background also covers the inset area around the
        // title row.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dim.padding_10,
                    top = dim.padding_8,
                    end = dim.padding_5,
                    bottom = dim.padding_10,
                ),
        ) {
            // The fixed icon_56 height keeps the toolbar the same height whether or not the title
            // fits on one line.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dim.icon_56),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The subtitle is appended only when it is neither null nor empty. For example,
                // title "Room" with subtitle "Lobby" shows "Room - Lobby", while a null subtitle
                // shows just "Room".
                val displayedTitle = if (!subtitle.isNullOrEmpty()) "$title - $subtitle" else title
                // weight(1f) gives the title only the width the close icon leaves over, so a long
                // title is cut with an ellipsis instead of pushing the icon off the row. The size
                // is dim.text_16's number turned into sp, so it follows the user's font scale.
                Text(
                    text = displayedTitle,
                    modifier = Modifier.weight(1f),
                    color = titleColor,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = theme.typography.mSemiBoldText.copy(fontSize = dim.text_16.value.sp),
                )
                // The close icon has no content description. onClose fires through bouncyClickable
                // on the image, at least 28 in size and as large as its word.
                IconWord(
                    word = "Close",
                    painter = ComposeThemeHelper.painter(6),
                    contentDescription = null,
                    modifier = Modifier
                        .sizeIn(minWidth = dim.icon_28, minHeight = dim.icon_28)
                        .bouncyClickable(onClick = onClose),
                )
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Self player card (avatar + name)
// ---------------------------------------------------------------------------

@Composable
private fun SelfPlayerCard(
    selfPlayerName: String,
    selfPlayerInfo: PlayerInfo,
) {
    val theme = SelriVioTheme
    val dim = theme.dimension
    val nameColor = ComposeThemeHelper.color(23)
    // wrapContentSize lets the card take its content's size before helper modifier 1004 is
    // applied. OpponentPlayerCard uses the same modifier number, so both player cards share one
    // look.
    Box(
        modifier = Modifier
            .wrapContentSize()
            .then(ComposeThemeHelper.modifier(1004)),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.padding(top = dim.padding_10),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Modifier order matters here. The horizontal padding is outermost, size then fixes
            // the avatar at icon_90, and clip comes last so only the avatar area is cut to a
            // circle, not the padding around it.
            ComposeThemeHelper.PlayerImage(
                selfPlayerInfo,
                Modifier
                    .padding(horizontal = dim.padding_52)
                    .size(dim.icon_90)
                    .clip(CircleShape),
            )
            // The minimum width is seven times dim.text_16; for a text_16 of 16.dp that is 112.dp.
            // This keeps short names from shrinking the card, while names longer than the card
            // allows end in an ellipsis on one line.
            Text(
                text = selfPlayerName,
                modifier = Modifier
                    .widthIn(min = dim.text_16 * 7)
                    .padding(start = dim.padding_10, top = dim.padding_10, end = dim.padding_10),
                color = nameColor,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = theme.typography.mSemiBoldText.copy(fontSize = dim.text_16.value.sp),
            )
            // This bottom gap below the name is padding_32, larger than the padding_10 the
            // opponent card ends with.
            Spacer(Modifier.height(dim.padding_32))
        }
    }
}

// ---------------------------------------------------------------------------
// VS badge
// ---------------------------------------------------------------------------

@Composable
private fun VsBadge() {
    val theme = SelriVioTheme
    val dim = theme.dimension
    val labelColor = ComposeThemeHelper.color(25)
    // The outer Box takes the full width and centres its wrapped content, so the fixed-size badge
    // sits in the middle of the row.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize(Alignment.Center),
    ) {
        Box(
            modifier = Modifier
                .size(dim.icon_28)
                .then(ComposeThemeHelper.modifier(1005)),
            contentAlignment = Alignment.Center,
        ) {
            // The label is limited to one line and has no overflow setting, so a longer
            // translation of the string is clipped by the icon_28 box instead of wrapping.
            Text(
                text = stringResource(R.string.sdk_vs),
                color = labelColor,
                maxLines = 1,
                style = theme.typography.xsRegularText.copy(fontSize = dim.text_12.value.sp),
            )
        }
    }
}

// ---------------------------------------------------------------------------
// Opponent player card (slot-machine or avatar)
// ---------------------------------------------------------------------------

/**
 * @param slot Either a [OpponentSlot.SlotMachine] (loading — the
 *  matchmaking loader is shown) or a [OpponentSlot.RealAvatar]
 *  (matched — single avatar render).
 * @param opponentLabel Primary headline below the avatar.
 * @param opponentSecondaryLabel Optional smaller line below the
 *  primary headline.
 */
@Composable
private fun OpponentPlayerCard(
    slot: OpponentSlot,
    opponentLabel: String,
    opponentSecondaryLabel: String?,
) {
    val theme = SelriVioTheme
    val dim = theme.dimension
    val primaryColor = ComposeThemeHelper.color(23)
    val secondaryColor = ComposeThemeHelper.color(24)
    // This card uses the same helper modifier as the self card. It has no contentAlignment because
    // the inner Column already centres its children.
    Box(
        modifier = Modifier
            .wrapContentSize()
            .then(ComposeThemeHelper.modifier(1004)),
    ) {
        Column(
            modifier = Modifier.padding(top = dim.padding_10),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The slot content is drawn inside this padded, sized and clipped Box, so the loader
            // and the real avatar both fill the same icon_90 circle. Each is given fillMaxSize for
            // that reason.
            Box(
                modifier = Modifier
                    .padding(horizontal = dim.padding_52)
                    .size(dim.icon_90)
                    .clip(CircleShape),
            ) {
                // The when covers both subtypes of the sealed interface, so adding another
                // OpponentSlot subtype means this branch must handle it as well.
                when (slot) {
                    is OpponentSlot.SlotMachine -> MatchMakingLoaderCompose(
                        slot.matchedAvatarUrl,
                        Modifier.fillMaxSize(),
                    )

                    is OpponentSlot.RealAvatar -> ComposeThemeHelper.PlayerImage(
                        slot.playerInfo,
                        Modifier.fillMaxSize(),
                    )
                }
            }
            // The primary label follows the same minimum width and one-line ellipsis rule as the
            // self player's name, so both cards line up.
            Text(
                text = opponentLabel,
                modifier = Modifier
                    .widthIn(min = dim.text_16 * 7)
                    .padding(
                        start = dim.padding_10,
                        top = dim.padding_10,
                        end = dim.padding_10,
                    ),
                color = primaryColor,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = theme.typography.mSemiBoldText.copy(fontSize = dim.text_16.value.sp),
            )
            // Only null leaves out the second line. Any non-null string still gets a Text row
            // together with its padding_6 top gap.
            if (opponentSecondaryLabel != null) {
                Text(
                    text = opponentSecondaryLabel,
                    modifier = Modifier.padding(
                        start = dim.padding_10,
                        top = dim.padding_6,
                        end = dim.padding_10,
                    ),
                    color = secondaryColor,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = theme.typography.xsRegularText.copy(fontSize = dim.text_13.value.sp),
                )
            }
            // This closing gap is padding_10, so the opponent card ends with less space below it
            // than the self card.
            Spacer(Modifier.height(dim.padding_10))
        }
    }
}

// ---------------------------------------------------------------------------
// Opponent slot input
// ---------------------------------------------------------------------------

/**
 * Renderable form of the opponent avatar slot:
 *
 *  - [SlotMachine] — matching is still running; the matchmaking
 *    loader is shown with [SlotMachine.matchedAvatarUrl].
 *  - [RealAvatar] — a real opponent is settled; their avatar is shown.
 */
sealed interface OpponentSlot {
    /** Loading state — matchmaking loader driven by [matchedAvatarUrl]. */
    data class SlotMachine(val matchedAvatarUrl: String?) : OpponentSlot

    /** Matched state — render the opponent's avatar directly. */
    data class RealAvatar(val playerInfo: PlayerInfo) : OpponentSlot
}

// ---------------------------------------------------------------------------
// Optional share-link card
// ---------------------------------------------------------------------------

/**
 * State for the optional share-link card. [Visible] surfaces the two
 * icon buttons; [Hidden] keeps the card in the layout but draws it
 * with `alpha = 0`.
 */
sealed interface ShareCardState {
    /**
     * Because this is a data class, two Visible values are equal only when their heading matches
     * and they hold the same lambda instances.
     */
    data class Visible(
        val heading: String,
        val onWhatsAppClick: () -> Unit,
        val onShareClick: () -> Unit,
    ) : ShareCardState

    /**
     * Hidden is a single object with no fields, so every hidden state compares equal.
     */
    data object Hidden : ShareCardState
}

/**
 * Draws the share card for either state through a single layout path, so the card's size does not
 * depend on which state is passed.
 */
@Composable
private fun ShareCard(state: ShareCardState) {
    val theme = SelriVioTheme
    val dim = theme.dimension
    val headingColor = ComposeThemeHelper.color(27)
    val heading: String
    val onWhatsApp: () -> Unit
    val onShare: () -> Unit
    val visible: Boolean
    // Each of the four vals is assigned once in every branch. Kotlin's definite-assignment check
    // rejects a branch that misses one, which keeps the layout code below free of nulls.
    when (state) {
        is ShareCardState.Visible -> {
            heading = state.heading
            onWhatsApp = state.onWhatsAppClick
            onShare = state.onShareClick
            visible = true
        }

        is ShareCardState.Hidden -> {
            // The alpha modifier only changes drawing, so the hidden icons can still be tapped.
            // These no-op lambdas make sure a tap on the invisible card does nothing.
            onWhatsApp = {}
            onShare = {}
            heading = ""
            visible = false
        }
    }
    // alpha comes before the helper modifier in the chain, so whatever modifier 1006 draws fades
    // along with the content. At 0.0f the whole card is invisible but still takes up its space.
    Box(
        modifier = Modifier
            .wrapContentSize()
            .alpha(if (visible) 1.0f else 0.0f)
            .then(ComposeThemeHelper.modifier(1006)),
    ) {
        Column(
            modifier = Modifier.padding(top = dim.padding_10),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The heading sets no maxLines, so a long heading wraps onto more lines and makes the
            // card taller.
            Text(
                text = heading,
                modifier = Modifier.padding(
                    start = dim.padding_10,
                    top = dim.padding_10,
                    end = dim.padding_10,
                ),
                color = headingColor,
                textAlign = TextAlign.Center,
                style = theme.typography.mSemiBoldText.copy(fontSize = dim.text_16.value.sp),
            )
            // spacedBy puts a padding_16 gap between the two icon columns only, not at the outer
            // edges.
            Row(
                modifier = Modifier.padding(
                    start = dim.padding_10,
                    top = dim.padding_10,
                    end = dim.padding_10,
                ),
                horizontalArrangement = Arrangement.spacedBy(dim.padding_16),
            ) {
                // Each placeholder icon carries its word under it.
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The tap on this icon calls onWhatsApp, which is the state's callback when
                    // visible and a no-op when hidden.
                    Image(
                        painter = ComposeThemeHelper.painter(44),
                        contentDescription = null,
                        modifier = Modifier
                            .size(dim.icon_40)
                            .bouncyClickable(onClick = onWhatsApp),
                    )
                    // This label is a fixed literal, while the label of the second icon comes from
                    // a string resource.
                    Text(text = "WhatsApp", color = headingColor, style = theme.typography.mSemiBoldText.copy(fontSize = dim.text_13.value.sp))
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Image(
                        painter = ComposeThemeHelper.painter(45),
                        contentDescription = null,
                        modifier = Modifier
                            .size(dim.icon_40)
                            .bouncyClickable(onClick = onShare),
                    )
                    // The label text is read from R.string.sdk_share_text, so it can change with
                    // the app's locale.
                    Text(text = stringResource(R.string.sdk_share_text), color = headingColor, style = theme.typography.mSemiBoldText.copy(fontSize = dim.text_13.value.sp))
                }
            }
            // This bottom spacer ends the card with a padding_10 gap below the icon row.
            Spacer(Modifier.height(dim.padding_10))
        }
    }
}
