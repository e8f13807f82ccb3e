/*
 * Shows one badge in a centred card over a dimmed full-screen layer. A tap on the layer dismisses
 * the popup, while the card swallows taps on itself so they never reach the layer. Inside the
 * card, a column lays out the heading, picture, title, description and action button, and a close
 * control is stacked over the card's top-end corner. Whether the badge is unlocked picks both the
 * heading text and the picture.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.selrivio.badges.model.BadgeData
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.icon.IconWord
import com.selrivio.inappmarket.ui.theme.ComposeDrawableId
import com.selrivio.inappmarket.ui.theme.ComposeModifierId
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/**
 * The badge tapped in the list, shown over the screen: icon, title and description on the theme's
 * reveal background; the close icon or a tap outside calls [onDismiss], the button [onAction].
 */
@Composable
internal fun BadgeRevealPopup(
    data: BadgeData,
    onDismiss: () -> Unit,
    onAction: () -> Unit,
) {
    val dimen = SelriVioTheme.dimension
    val textColor = ComposeThemeHelper.color(40)
    // This is the full-screen layer: any tap that the card or its controls do not claim reaches
    // this click and calls onDismiss, and the null indication means there is no ripple.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SelriVioTheme.colors.semiTransparent)
            .clickable(interactionSource = null, indication = null, onClick = onDismiss),
        contentAlignment = Alignment.Center,
    ) {
        // The card's empty click handler consumes taps on its background, so pressing inside the
        // card but between controls does not close the popup.
        Box(
            modifier = Modifier
                .padding(horizontal = dimen.padding_24)
                .then(ComposeThemeHelper.modifier(ComposeModifierId.BADGE_REVEAL_BG))
                .clickable(interactionSource = null, indication = null) {},
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(dimen.padding_16),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(if (data.isUnlocked) R.string.badge_unlocked else R.string.badge_unlock),
                    color = textColor,
                    style = SelriVioTheme.typography.mSemiBoldText,
                )
                Spacer(modifier = Modifier.height(dimen.padding_16))
                // A locked badge shows the shared locked drawable, and its own icon appears only
                // once data.isUnlocked is true.
                Image(
                    painter = painterResource(if (data.isUnlocked) data.badge.icon() else R.drawable.badge_locked),
                    contentDescription = null,
                    modifier = Modifier.size(dimen.icon_100),
                )
                Spacer(modifier = Modifier.height(dimen.padding_12))
                Text(
                    text = data.badge.title(),
                    color = textColor,
                    textAlign = TextAlign.Center,
                    style = SelriVioTheme.typography.mSemiBoldText,
                )
                Spacer(modifier = Modifier.height(dimen.padding_6))
                Text(
                    text = data.badge.description(),
                    color = textColor,
                    textAlign = TextAlign.Center,
                    style = SelriVioTheme.typography.sRegularText,
                )
                Spacer(modifier = Modifier.height(dimen.padding_16))
                // The button has a fixed height, and its width follows the label plus horizontal
                // padding; matchParentSize stretches the background image to this box, so image
                // and label shrink together on press.
                Box(
                    modifier = Modifier
                        .height(dimen.btn_height_40)
                        .bouncyClickable(onClick = onAction),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        painter = ComposeThemeHelper.painter(ComposeDrawableId.POPUP_BTN_BG),
                        contentDescription = null,
                        modifier = Modifier.matchParentSize(),
                    )
                    Text(
                        text = stringResource(R.string.sdk_play_online_action),
                        color = ComposeThemeHelper.color(33),
                        modifier = Modifier.padding(horizontal = dimen.padding_20),
                        style = SelriVioTheme.typography.sSemiBoldText,
                    )
                }
            }
            // This is declared after the Column, so it draws above the content at the card's
            // top-end corner. sizeIn sets a minimum tap area but lets the box grow to fit the
            // word, and this click is consumed here before the card's empty handler sees it.
            IconWord(
                word = "Close",
                painter = ComposeThemeHelper.painter(ComposeDrawableId.BTN_CLOSE),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(dimen.padding_8)
                    .sizeIn(minWidth = dimen.icon_28, minHeight = dimen.icon_28)
                    .bouncyClickable(onClick = onDismiss),
            )
        }
    }
}
