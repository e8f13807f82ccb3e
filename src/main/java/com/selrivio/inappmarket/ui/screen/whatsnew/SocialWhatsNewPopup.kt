/*
 * Shows a modal overlay introducing social features: a full-screen scrim holding a scrollable card
 * made of a hero header, three feature rows and a footer with a call-to-action button.
 * SocialWhatsNewPopup is the entry point and threads two callbacks down the tree, where onLetsGo
 * reaches only the footer button while onDismiss reaches the system back handler and the card's
 * close button. Every section reads sizes from SelriVioTheme.dimension and colors from the
 * file-level constants below, and all copy goes through whatsNewString. The only state kept is a
 * remembered interaction source for the scrim and a remembered scroll position for the card.
 */
package com.selrivio.inappmarket.ui.screen.whatsnew

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.social.rememberSocialCreateRoomButtonBackgroundModifier

private val ScrimColor = Color(0xB3000000)
private val CardBg = Color(0xFF15102B)
private val PhoneBorder = Color(0x1AFFFFFF)
private val HeroTop = Color(0xFF241C4D)
private val HeroBottom = Color(0xFF1A1438)
private val AmberGlow = Color(0x29EF9F27)
private val LineColor = Color(0x1AFFFFFF)
private val Accent = Color(0xFF5DCAA5)
private val PillBg = Color(0x295DCAA5)
/**
 * Unspecified makes each Text that uses it fall back to the color carried by its text style, or to
 * the local content color when the style has none.
 */
private val TextColor = Color.Unspecified
private val SoftTextColor = Color(0xFFCECBF6)
private val MuteTextColor = Color(0xFF8A83B8)
private val FeatCardBg = Color(0x0DFFFFFF)
private val FeatTileBg = Color(0x245DCAA5)
private val FeatTileBorder = Color(0x4D5DCAA5)
private val FeatTileGradTop = Color(0xFF9FE1CB)
private val FeatTileGradBottom = Color(0xFF5DCAA5)
private val InkOnAmber = Color(0xFF15102B)
private val CloseBg = Color(0x14FFFFFF)
private val CloseBorder = Color(0x1AFFFFFF)

/**
 * Callers own the visibility of this popup and must remove it from composition in onDismiss or
 * onLetsGo, because nothing here hides it.
 */
@Composable
fun SocialWhatsNewPopup(
    onLetsGo: () -> Unit,
    onDismiss: () -> Unit,
) {
    // System back is intercepted only while the popup is composed, and it counts as a dismissal
    // rather than a navigation.
    BackHandler { onDismiss() }
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(ScrimColor)
                // Swallows taps on the scrim so they don't reach the content underneath.
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) {},
        contentAlignment = Alignment.Center,
    ) {
        // Because the scrim's click handler is empty, dismissal can only come from back or from
        // the close button, never from tapping outside the card.
        SocialWhatsNewCard(onLetsGo = onLetsGo, onDismiss = onDismiss)
    }
}

@Composable
private fun SocialWhatsNewCard(
    onLetsGo: () -> Unit,
    onDismiss: () -> Unit,
) {
    val dim = SelriVioTheme.dimension
    // The app name is read from the SDK client callback on every composition of the card and is
    // used only as the format argument of the hero title.
    val appName = SelriVioSDK.get().clientCallback.appName()
    val shape = RoundedCornerShape(dim.radius_20)
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = dim.padding_24),
    ) {
        // The clip comes before background, border and verticalScroll, so the fill and the
        // scrolled content both stay inside the rounded corners, and tall content scrolls rather
        // than overflowing on small screens.
        Column(
            modifier =
                Modifier
                    .clip(shape)
                    .background(CardBg)
                    .border(dim.border_1, PhoneBorder, shape)
                    .verticalScroll(rememberScrollState()),
        ) {
            // Hero panel.
            Hero(appName = appName)

            // A divider sits on each side of Body, so the hero, the body and the footer are always
            // separated by hairlines.
            DividerLine()

            // Body: three feature cards.
            Body()

            DividerLine()

            // Footer: full-width primary CTA + microcopy.
            Footer(onLetsGo = onLetsGo)
        }
        // Close button in the top end corner.
        Box(
            modifier =
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(dim.padding_14)
                    .size(dim.icon_28)
                    .clip(CircleShape)
                    .background(CloseBg)
                    .border(dim.border_1, CloseBorder, CircleShape)
                    .bouncyClickable(onClick = { onDismiss() }),
            contentAlignment = Alignment.Center,
        ) {
            // The close glyph is drawn as text, and its size takes the bare number of dim.text_18
            // and re-wraps it as sp, the same pattern used for every font size in this file.
            Text(
                text = "\u00d7",
                color = TextColor,
                style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dim.text_18.value.sp),
            )
        }
    }
}

@Composable
private fun Hero(appName: String) {
    val dim = SelriVioTheme.dimension
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .drawBehind {
                    // The linear gradient fills the whole hero area first, and the amber glow is
                    // then drawn over it, so this call order matters.
                    drawRect(
                        Brush.linearGradient(listOf(HeroTop, HeroBottom)),
                    )
                    // The glow centre sits at 80 percent of the width and slightly above the top
                    // edge, with its radius tied to the width; a 300 by 200 hero gives a centre of
                    // (240, -20) and a radius of 210.
                    drawRect(
                        Brush.radialGradient(
                            colors = listOf(AmberGlow, Color.Transparent),
                            center = Offset(size.width * 0.8f, -size.height * 0.1f),
                            radius = size.width * 0.7f,
                        ),
                    )
                }
                .padding(horizontal = dim.padding_24, vertical = dim.padding_28),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Eyebrow pill.
            Box(
                modifier =
                    Modifier
                        .clip(RoundedCornerShape(50))
                        .background(PillBg)
                        .padding(horizontal = dim.padding_12, vertical = dim.padding_6),
            ) {
                // The enclosing pill uses RoundedCornerShape(50), a 50 percent corner, so its ends
                // stay fully round whatever the width of the label.
                Text(
                    text = whatsNewString(R.string.sdk_social_whats_new_eyebrow),
                    color = Accent,
                    style = SelriVioTheme.typography.xsSemiBoldText.copy(fontSize = dim.text_11.value.sp),
                )
            }
            Spacer(Modifier.height(dim.padding_14))
            // The title resource receives appName as its format argument, and the line height is
            // set explicitly so that a wrapped title keeps even spacing.
            Text(
                text = whatsNewString(R.string.sdk_social_whats_new_title, appName),
                color = TextColor,
                textAlign = TextAlign.Center,
                style =
                    SelriVioTheme.typography.xlSemiBoldText.copy(
                        fontSize = dim.text_24.value.sp,
                        lineHeight = dim.text_28.value.sp,
                    ),
            )
        }
    }
}

@Composable
private fun Body() {
    val dim = SelriVioTheme.dimension
    Column(modifier = Modifier.padding(horizontal = dim.padding_16, vertical = dim.padding_16)) {
        // The emojis are written as UTF-16 surrogate-pair escapes, and each feature row is a
        // FeatureCard separated from the next by a fixed 12-step spacer.
        FeatureCard(
            emoji = "\ud83d\udc4b",
            title = whatsNewString(R.string.sdk_social_whats_new_feature_follow_title),
            subtitle = whatsNewString(R.string.sdk_social_whats_new_feature_follow_subtitle),
        )
        Spacer(Modifier.height(dim.padding_12))
        FeatureCard(
            emoji = "\ud83d\udd0d",
            title = whatsNewString(R.string.sdk_social_whats_new_feature_search_title),
            subtitle = whatsNewString(R.string.sdk_social_whats_new_feature_search_subtitle),
        )
        Spacer(Modifier.height(dim.padding_12))
        FeatureCard(
            emoji = "\ud83c\udfae",
            title = whatsNewString(R.string.sdk_social_whats_new_feature_play_title),
            subtitle = whatsNewString(R.string.sdk_social_whats_new_feature_play_subtitle),
            amberEmojiTile = true,
        )
    }
}

/**
 * Lays out a tile holding the emoji, followed by a title and subtitle, inside a bordered rounded
 * card whose width matches its parent.
 */
@Composable
private fun FeatureCard(
    emoji: String,
    title: String,
    subtitle: String,
    amberEmojiTile: Boolean = false,
) {
    val dim = SelriVioTheme.dimension
    val cardShape = RoundedCornerShape(dim.radius_16)
    val tileShape = RoundedCornerShape(dim.radius_12)
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(cardShape)
                .background(FeatCardBg)
                .border(dim.border_1, LineColor, cardShape)
                .padding(dim.padding_14),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The tile is clipped before the background is chosen in then(...), so either the flat or
        // the gradient fill follows the rounded tile shape, and the border is then drawn on top
        // with the same shape.
        Box(
            modifier =
                Modifier
                    .size(dim.icon_45)
                    .clip(tileShape)
                    .then(
                        if (amberEmojiTile) {
                            Modifier.background(
                                Brush.linearGradient(listOf(FeatTileGradTop, FeatTileGradBottom)),
                            )
                        } else {
                            Modifier.background(FeatTileBg)
                        },
                    )
                    .border(dim.border_1, FeatTileBorder, tileShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = emoji,
                style = SelriVioTheme.typography.lRegularText.copy(fontSize = dim.text_22.value.sp),
            )
        }
        Spacer(Modifier.width(dim.padding_14))
        // Inside the Row, fillMaxWidth takes only the width left after the tile and spacer, so
        // long titles and subtitles wrap there instead of pushing the tile aside.
        Column(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = title,
                color = TextColor,
                style = SelriVioTheme.typography.sSemiBoldText.copy(fontSize = dim.text_15.value.sp),
            )
            Spacer(Modifier.height(dim.padding_4))
            Text(
                text = subtitle,
                color = SoftTextColor,
                style =
                    SelriVioTheme.typography.xsRegularText.copy(
                        fontSize = dim.text_13.value.sp,
                        lineHeight = dim.text_18.value.sp,
                    ),
            )
        }
    }
}

@Composable
private fun Footer(onLetsGo: () -> Unit) {
    val dim = SelriVioTheme.dimension
    // The button fill comes from a theme helper that returns a Modifier, and it is appended after
    // the click modifier with then.
    val gradient = rememberSocialCreateRoomButtonBackgroundModifier()
    Column(
        modifier =
            Modifier
                .padding(
                    start = dim.padding_16,
                    top = dim.padding_14,
                    end = dim.padding_16,
                    bottom = dim.padding_22,
                ),
    ) {
        // The button spans the full footer width at a fixed height, and the whole box is the click
        // target that calls onLetsGo.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(dim.btn_height_50)
                    .bouncyClickable(onClick = { onLetsGo() })
                    .then(gradient),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = whatsNewString(R.string.sdk_social_whats_new_cta) + "  \u2192",
                color = InkOnAmber,
                style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dim.text_15.value.sp),
            )
        }
        Spacer(Modifier.height(dim.padding_10))
        // This centered microcopy is just text and is not clickable.
        Text(
            text = whatsNewString(R.string.sdk_social_whats_new_footer),
            modifier = Modifier.fillMaxWidth(),
            color = MuteTextColor,
            textAlign = TextAlign.Center,
            style = SelriVioTheme.typography.xsRegularText.copy(fontSize = dim.text_11.value.sp),
        )
    }
}

@Composable
private fun DividerLine() {
    // Draws a full-width rule one border unit high in LineColor, and it is used only between the
    // card sections.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(SelriVioTheme.dimension.border_1)
                .background(LineColor),
    )
}

// Thin wrapper over stringResource.
@Composable
private fun whatsNewString(
    id: Int,
    vararg args: Any,
): String = stringResource(id, *args)
