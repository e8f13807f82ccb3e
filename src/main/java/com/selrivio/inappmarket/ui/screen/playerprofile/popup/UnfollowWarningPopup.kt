/*
 * Asks the user to confirm unfollowing a player, with a title, a message naming the player and a
 * Cancel/Unfollow button pair. The public entry point reads the popup theme from the composition
 * local once and passes it down, so the surface choice and the button choice come from the same
 * check. The content composable lays everything out in one centered column. The social buttons are
 * built locally, while the other themes reuse the shared warning-popup buttons.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile.popup

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.popup.SelriVioPopup
import com.selrivio.inappmarket.ui.screen.playerprofile.LocalPlayerProfilePopupTheme
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopupTheme
import com.selrivio.inappmarket.ui.screen.playerprofile.SocialPlayerProfilePopupTheme
import com.selrivio.inappmarket.ui.screen.profile.popup.WarningPopupCancelButton
import com.selrivio.inappmarket.ui.screen.profile.popup.WarningPopupProceedButton
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/**
 * Warning popup shown before unfollowing a player.
 * Visuals differ depending on the popup theme:
 * - social: theme surface background (via [SocialPlayerProfilePopupTheme.SurfaceBackground]),
 *           secondary-colored body text, and social-styled Cancel/Unfollow buttons.
 * - other themes: default popup surface, primary-colored body text, and the shared
 *                 warning-popup buttons.
 */
@Composable
fun showUnfollowWarningPopup(
    playerName: String,
    onCancel: () -> Unit,
    onProceed: () -> Unit,
) {
    val theme = LocalPlayerProfilePopupTheme.current
    val isSocial = theme == SocialPlayerProfilePopupTheme
    // A non-null lambda is supplied only in the social case; otherwise null is passed as the
    // header and no custom surface is given. The cast inside the lambda sits on the branch where
    // isSocial already holds.
    val popupSurface: (@Composable (Modifier) -> Unit)? =
        if (isSocial) {
            { mod -> (theme as SocialPlayerProfilePopupTheme).SurfaceBackground(mod) }
        } else {
            null
        }
    // onCancel is also the popup's first argument, so it and the Cancel button report through the
    // same callback.
    SelriVioPopup(
        onCancel,
        false,
        header = popupSurface,
        content = {
            unfollowWarningContent(playerName, isSocial, theme, onCancel, onProceed)
        },
    )
}

@Composable
private fun unfollowWarningContent(
    playerName: String,
    isSocial: Boolean,
    theme: PlayerProfilePopupTheme,
    onCancel: () -> Unit,
    onProceed: () -> Unit,
) {
    val dimensions = SelriVioTheme.dimension
    val titleColor = theme.primaryTextColor()
    // The title always uses the primary color. Only the social theme switches the body to the
    // secondary color.
    val secondaryBodyColor = if (isSocial) theme.secondaryTextColor() else theme.primaryTextColor()
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.height(dimensions.padding_8))

        Text(
            text = stringResource(R.string.sdk_unfollow),
            color = titleColor,
            textAlign = TextAlign.Center,
            style = SelriVioTheme.typography.mSemiBoldText.copy(
                fontSize = dimensions.text_18.value.sp,
            ),
        )

        Spacer(modifier = Modifier.height(dimensions.padding_16))

        Text(
            text = stringResource(R.string.sdk_unfollow_warning_message, playerName),
            modifier = Modifier.padding(horizontal = dimensions.padding_12),
            color = secondaryBodyColor,
            textAlign = TextAlign.Center,
            style = SelriVioTheme.typography.sRegularText.copy(
                fontSize = dimensions.text_14.value.sp,
            ),
        )

        Spacer(modifier = Modifier.height(dimensions.padding_16))

        // Both buttons take weight 1f, so they split the row equally after the 12-dimension side
        // padding and the 8-dimension gap between them. For example, 300 units of remaining width
        // minus an 8-unit gap gives each button 146.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensions.padding_12),
            horizontalArrangement = Arrangement.spacedBy(dimensions.padding_8),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Cancel is placed first and Unfollow second in both branches, so the layout order
            // matches across themes.
            if (isSocial) {
                SocialWarningButton(
                    text = stringResource(R.string.cancel),
                    isCancel = true,
                    onClick = onCancel,
                    modifier = Modifier.weight(1f),
                )
                SocialWarningButton(
                    text = stringResource(R.string.sdk_unfollow),
                    isCancel = false,
                    onClick = onProceed,
                    modifier = Modifier.weight(1f),
                )
            } else {
                WarningPopupCancelButton(
                    text = stringResource(R.string.cancel),
                    onClick = onCancel,
                    modifier = Modifier.weight(1f),
                )
                WarningPopupProceedButton(
                    text = stringResource(R.string.sdk_unfollow),
                    onClick = onProceed,
                    modifier = Modifier.weight(1f),
                )
            }
        }

        Spacer(modifier = Modifier.height(dimensions.padding_12))
    }
}

/**
 * isCancel selects between two looks: a two-color horizontal gradient fill with dark text, or a
 * translucent fill with a matching rounded border and muted text. Both looks share the same shape,
 * height and tap behavior.
 */
@Composable
private fun SocialWarningButton(
    text: String,
    isCancel: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val dimensions = SelriVioTheme.dimension
    val shape = RoundedCornerShape(dimensions.radius_12)
    // Both vals are assigned exactly once in each branch, so every path sets them before the Box
    // uses them.
    val backgroundModifier: Modifier
    val textColor: Color
    if (isCancel) {
        backgroundModifier = Modifier.background(
            Brush.horizontalGradient(
                colors = listOf(Color(0xFFFAC775), Color(0xFFEF9FA7)),
            ),
        )
        textColor = Color(0xFF3A2500)
    } else {
        backgroundModifier = Modifier
            .background(Color(0x14CECBF6))
            .border(dimensions.padding_1, Color(0x33CECBF6), shape)
        textColor = Color(0xFF8A83B8)
    }

    // The caller's modifier comes first, so the weight from the Row applies to this Box. Clipping
    // to the shape before the background keeps the fill inside the rounded corners. The click
    // handler is added last.
    Box(
        modifier =
            modifier
                .height(dimensions.btn_height_40)
                .clip(shape)
                .then(backgroundModifier)
                .bouncyClickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // maxLines = 1 keeps a long label from growing the fixed-height button.
        Text(
            text = text,
            color = textColor,
            maxLines = 1,
            style =
                SelriVioTheme.typography.mSemiBoldText.copy(
                    fontSize = dimensions.text_16.value.sp,
                ),
        )
    }
}
