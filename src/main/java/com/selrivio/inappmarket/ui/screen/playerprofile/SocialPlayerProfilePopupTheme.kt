/*
 * Social-styled player profile popup theme that supplies the popup's text colors, card surface,
 * close button and call-to-action buttons. Every drawing member reads sizes from
 * SelriVioTheme.dimension, so it must run inside that theme's composition. Cta picks a background
 * and content color per ProfileCtaKind in one when, then reuses that color for the leading glyph
 * and label in a second when, so both branches must cover the same kinds.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap

import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.social.rememberSocialPlayerCardBackgroundModifier

object SocialPlayerProfilePopupTheme : PlayerProfilePopupTheme {

    private val PrimaryText = Color(0xFFCECBF6)
    private val SecondaryText = Color(0xFF8A83B8)
    private val CardFill = Color(0xFF241C4D)
    /**
     * Same hue as PrimaryText at alpha 0x24, about 14% opacity, so the border reads as a faint
     * outline on CardFill.
     */
    private val CardBorder = Color(0x24CECBF6)

    /**
     * Same ARGB values as Amber and FollowInk, but separate fields, so editing one set leaves the
     * other unchanged.
     */
    private val CloseAmber = Color(0xFFEF9F27)
    private val CloseInk = Color(0xFF3A2400)

    private val AmberLt = Color(0xFFFAC775)
    private val Amber = Color(0xFFEF9F27)
    private val FollowInk = Color(0xFF3A2400)
    private val TealLt = Color(0xFF9FE1CB)
    /**
     * Fills use low alpha (0x1F, 0x24) and borders higher alpha (0x8C, 0x80) of the same hue, so
     * each outlined button shows a tinted body with a stronger edge.
     */
    private val FollowingFill = Color(0x1F5DCAA5)
    private val FollowingBorder = Color(0x8C5DCAA5)
    private val PlayFill = Color(0x24EF9F27)
    private val PlayBorder = Color(0x80EF9F27)

    @Composable
    override fun SurfaceBackground(modifier: Modifier) {
        val dimension = SelriVioTheme.dimension
        val shape = RoundedCornerShape(dimension.radius_16)
        // Clipping before background keeps the fill inside the rounded corners, and the border is
        // stroked with the same shape so its edge matches.
        Box(
            modifier = modifier
                .clip(shape)
                .background(CardFill)
                .border(dimension.padding_4, CardBorder, shape)
        )
    }

    @Composable
    override fun primaryTextColor(): Color = PrimaryText

    @Composable
    override fun secondaryTextColor(): Color = SecondaryText

    @Composable
    override fun CloseButton(modifier: Modifier, onClick: () -> Unit) {
        val dimension = SelriVioTheme.dimension
        // Padding comes before clip, so the amber circle is inset 12 from the top and end edges
        // rather than touching them.
        Box(
            modifier = modifier
                .padding(top = dimension.padding_12, end = dimension.padding_12)
                .clip(CircleShape)
                .background(CloseAmber)
                .bouncyClickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            Canvas(modifier = Modifier.size(dimension.icon_16)) {
                // With s = 16 px the stroke is 2.56 px and each line runs from 3.52 to 12.48 px,
                // so the round caps stay inside the canvas.
                val s = size.height
                val stroke = s * 0.16f
                // Two diagonal strokes forming an "X".
                drawLine(CloseInk, Offset(s * 0.22f, s * 0.22f), Offset(s * 0.78f, s * 0.78f), stroke, StrokeCap.Round)
                drawLine(CloseInk, Offset(s * 0.78f, s * 0.22f), Offset(s * 0.22f, s * 0.78f), stroke, StrokeCap.Round)
            }
        }
    }

    @Composable
    override fun sectionCardModifier(): Modifier = rememberSocialPlayerCardBackgroundModifier()

    @Composable
    override fun Cta(kind: ProfileCtaKind, label: String, pulse: Boolean, onClick: () -> Unit) {
        val dimension = SelriVioTheme.dimension
        val shape = RoundedCornerShape(dimension.radius_12)
        // Declared without initializers; the exhaustive when below assigns each exactly once, and
        // the compiler rejects a kind that leaves either unset.
        val background: Modifier
        val contentColor: Color
        when (kind) {
            ProfileCtaKind.FOLLOW -> {
                // Vertical gradient from the lighter amber at the top to Amber at the bottom.
                background = Modifier.background(Brush.verticalGradient(listOf(AmberLt, Amber)))
                contentColor = FollowInk
            }

            ProfileCtaKind.FOLLOWING -> {
                contentColor = TealLt
                background = Modifier
                    .background(FollowingFill)
                    .border(dimension.padding_2, FollowingBorder, shape)
            }

            ProfileCtaKind.PLAY -> {
                contentColor = AmberLt
                background = Modifier
                    .background(PlayFill)
                    .border(dimension.padding_2, PlayBorder, shape)
            }
        }
        // Clip precedes the background so the gradient or fill is rounded, and bouncyClickable
        // comes last so it wraps the clipped button.
        Box(
            modifier = Modifier
                .width(dimension.btn_width_120)
                .height(dimension.btn_height_36)
                .clip(shape)
                .then(background)
                .bouncyClickable(onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            // The 3-unit bottom padding nudges the glyph and label slightly above the box's
            // center.
            Row(
                modifier = Modifier.padding(bottom = dimension.padding_3),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                when (kind) {
                    ProfileCtaKind.FOLLOW -> {
                        PlusGlyph(contentColor, dimension.icon_12)
                        Spacer(modifier = Modifier.width(dimension.padding_4))
                    }

                    ProfileCtaKind.FOLLOWING -> {
                        // pulse only reaches this check mark; FOLLOW and PLAY ignore it.
                        FollowingCheckMark(contentColor, dimension.icon_16, pulse)
                        Spacer(modifier = Modifier.width(dimension.padding_4))
                    }

                    // PLAY draws no glyph and no spacer, so its label sits alone and centered.
                    ProfileCtaKind.PLAY -> Unit
                }
                // Every kind ends with the label drawn in the content color chosen above.
                CtaLabel(label, contentColor)
            }
        }
    }
}
