/*
 * Supplies the player-profile popup's themed pieces: a layered surface background, a close button,
 * call-to-action buttons, and card and text styling. Each piece is drawn from ComposeThemeHelper
 * by numeric id and sized from SelriVioTheme.dimension.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.icon.IconWord
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper

/** [PlayerProfilePopupTheme] drawn with the theme helper's art and [SelriVioTheme.dimension]. */
internal object ClientPlayerProfilePopupTheme : PlayerProfilePopupTheme {
    @Composable
    override fun SurfaceBackground(modifier: Modifier) {
        val dim = SelriVioTheme.dimension
        // Modifier order matters here: helper modifier 1011 covers the full bounds, then padding_4
        // insets helper modifier 1010, so the two layers are offset by that padding.
        Box(
            modifier = modifier
                .then(ComposeThemeHelper.modifier(1011))
                .padding(dim.padding_4)
                .then(ComposeThemeHelper.modifier(1010)),
        )
    }

    @Composable
    override fun CloseButton(modifier: Modifier, onClick: () -> Unit) {
        val dim = SelriVioTheme.dimension
        // Padding comes before bouncyClickable, so the top and end gap is not part of the tap
        // target, and the icon has no content description.
        IconWord(
            word = "Close",
            painter = ComposeThemeHelper.painter(6),
            contentDescription = null,
            modifier = modifier
                .padding(top = dim.padding_12, end = dim.padding_12)
                .bouncyClickable(onClick = onClick),
        )
    }

    @Composable
    override fun Cta(kind: ProfileCtaKind, label: String, buddyCelesOn: Boolean, onClick: () -> Unit) {
        val dim = SelriVioTheme.dimension
        // One colour is shared by the plus glyph, the check mark and the label, so they always
        // match.
        val labelColor = ComposeThemeHelper.color(21)
        Box(
            modifier = Modifier.width(dim.btn_width_120).height(dim.btn_height_36)
                .bouncyClickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // matchParentSize stretches the art to the button's fixed width and height without
            // changing them, and FillBounds may distort the image to fit.
            Image(
                painter = ComposeThemeHelper.painter(39),
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillBounds,
            )
            // The bottom padding lifts the glyph and label slightly above the centre of the button
            // art.
            Row(
                modifier = Modifier.padding(bottom = dim.padding_3),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                when (kind) {
                    // PLAY shows the label only, without a glyph.
                    ProfileCtaKind.PLAY -> Unit
                    ProfileCtaKind.FOLLOW -> {
                        PlusGlyph(color = labelColor, glyphSize = dim.icon_12)
                        Spacer(Modifier.width(dim.padding_4))
                    }
                    ProfileCtaKind.FOLLOWING -> {
                        // buddyCelesOn is read only in the FOLLOWING branch, where it switches the
                        // check mark's animation on or off.
                        FollowingCheckMark(
                            color = labelColor,
                            iconSize = dim.icon_16,
                            animate = buddyCelesOn,
                        )
                        Spacer(Modifier.width(dim.padding_4))
                    }
                }
                CtaLabel(text = label, color = labelColor)
            }
        }
    }

    /**
     * The card modifier and both text colours are direct helper lookups with no sizing from
     * dimension.
     */
    @Composable
    override fun sectionCardModifier(): Modifier =
        ComposeThemeHelper.modifier(1014)

    @Composable
    override fun primaryTextColor(): Color = ComposeThemeHelper.color(35)

    @Composable
    override fun secondaryTextColor(): Color = ComposeThemeHelper.color(12)
}
