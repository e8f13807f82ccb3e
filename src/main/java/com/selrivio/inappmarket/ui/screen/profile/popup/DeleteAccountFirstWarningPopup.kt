/*
 * Shows a confirmation popup before account deletion, with a title, a warning message and two
 * equal-width buttons. showDeleteAccountFirstWarningPopup wraps the private body in SelriVioPopup
 * and passes onCancel both as the dismiss handler and to the Cancel button, while onProceed goes
 * only to the Proceed button. The popup keeps no visibility state, so the caller decides when to
 * stop composing it after either callback. Both button composables are public and draw a themed
 * background image behind a centered label.
 */
package com.selrivio.inappmarket.ui.screen.profile.popup

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.popup.SelriVioPopup
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import androidx.compose.ui.res.stringResource

/**
 * Lays out the popup body from top to bottom. The buttons only forward to the callbacks it
 * receives; it records nothing about the user's choice.
 */
@Composable
private fun deleteAccountFirstWarningContent(
    onCancel: () -> Unit,
    onProceed: () -> Unit
) {
    val dimension = SelriVioTheme.dimension
    // Colors are looked up by numeric index through ComposeThemeHelper; the title and the message
    // use the same index.
    val titleColor = ComposeThemeHelper.color(35)
    val messageColor = ComposeThemeHelper.color(35)

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(dimension.padding_8))
        Text(
            text = stringResource(R.string.delete_account),
            style = SelriVioTheme.typography.mSemiBoldText.copy(
                fontSize = dimension.text_18.value.sp,
            ),
            textAlign = TextAlign.Center,
            color = titleColor
        )
        Spacer(Modifier.height(dimension.padding_16))
        Text(
            text = stringResource(R.string.delete_account_warning_message),
            style = SelriVioTheme.typography.sRegularText.copy(
                fontSize = dimension.text_14.value.sp,
            ),
            color = messageColor,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = dimension.padding_12),
        )
        Spacer(Modifier.height(dimension.padding_16))
        // Both buttons have weight 1f, so they split the width that is left after the 8 gap. For
        // example, a 300-wide inner row gives each button (300 - 8) / 2 = 146.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimension.padding_12),
            horizontalArrangement = Arrangement.spacedBy(dimension.padding_8),
            verticalAlignment = Alignment.Top,
        ) {
            WarningPopupCancelButton(
                text = stringResource(R.string.cancel),
                onClick = onCancel,
                modifier = Modifier.weight(1f),
            )
            WarningPopupProceedButton(
                text = stringResource(R.string.proceed),
                onClick = onProceed,
                modifier = Modifier.weight(1f),
            )
        }
        Spacer(Modifier.height(dimension.padding_12))
    }
}

/**
 * This is the entry point callers compose to show the warning.
 */
@Composable
fun showDeleteAccountFirstWarningPopup(
    onCancel: () -> Unit,
    onProceed: () -> Unit,
) {
    SelriVioPopup(
        onPopupDismissRequest = onCancel,
        showCloseIcon = false,
    ) {
        deleteAccountFirstWarningContent(onCancel, onProceed)
    }

}

@Composable
fun WarningPopupCancelButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val dimension = SelriVioTheme.dimension
    val textColor = ComposeThemeHelper.color(33)

    // Button background image stretched behind the centered label
    Box(
        modifier = modifier
            .height(dimension.btn_height_40)
            .bouncyClickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // matchParentSize lets the image fill the Box without taking part in sizing it. Crop
        // scales the image to cover the button and trims whatever overflows.
        Image(
            painter = ComposeThemeHelper.painter(56),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Crop,
        )
        Text(
            text = text,
            color = textColor,
            style = SelriVioTheme.typography.sRegularText.copy(
                fontSize = dimension.text_14.value.sp,
            ),
        )
    }
}

@Composable
fun WarningPopupProceedButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val dimension = SelriVioTheme.dimension
    val textColor = ComposeThemeHelper.color(34)

    // Button background image stretched behind the centered label
    Box(
        modifier = modifier
            .height(dimension.btn_height_40)
            .bouncyClickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = ComposeThemeHelper.painter(51),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Crop,
        )
        Text(
            text = text,
            color = textColor,
            style = SelriVioTheme.typography.sRegularText.copy(
                fontSize = dimension.text_14.value.sp,
            ),
        )
    }
}
