/*
 * Shows a modal confirmation step before account deletion. The public composable wraps the private
 * content in the app popup, and the content stacks a title, a warning message and a row of two
 * equal-width buttons. The callbacks pass straight through: this code keeps no state and decides
 * nothing, leaving deletion or cancellation to the caller.
 */
package com.selrivio.inappmarket.ui.screen.profile.popup

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.popup.SelriVioPopup
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper

/**
 * التحذير الأخير لحذف الحساب — نص التحذير مع زر إلغاء و زر متابعة.
 * الإلغاء (أو إغلاق النافذة) يستدعي onCancel. المتابعة تستدعي onProceed.
 */
@Composable
fun showDeleteAccountFinalWarningPopup(
    onCancel: () -> Unit,
    onProceed: () -> Unit,
) {
    // The popup and the cancel button get the same onCancel lambda, so both exit paths reach one
    // caller handler.
    SelriVioPopup(onCancel, false) {
        deleteAccountFinalWarningContent(
            onCancel = onCancel,
            onProceed = onProceed,
        )
    }
}

@Composable
private fun deleteAccountFinalWarningContent(
    onCancel: () -> Unit,
    onProceed: () -> Unit,
) {
    val dim = SelriVioTheme.dimension
    val titleColor = ComposeThemeHelper.color(35)
    // Title and message read the same theme colour slot, so they always render in one colour.
    val messageColor = ComposeThemeHelper.color(35)

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.height(dim.padding_8))
        // Each style keeps its theme font but takes the raw number of a dimension as its size, so
        // 18 dp becomes 18 sp.
        Text(
            text = stringResource(id = R.string.delete_account),
            textAlign = TextAlign.Center,
            color = titleColor,
            style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dim.text_18.value.sp),
        )
        Spacer(modifier = Modifier.height(dim.padding_16))
        Text(
            text = stringResource(id = R.string.delete_account_final_warning_message),
            textAlign = TextAlign.Center,
            color = messageColor,
            style = SelriVioTheme.typography.sRegularText.copy(fontSize = dim.text_14.value.sp),
            modifier = Modifier.padding(horizontal = dim.padding_12),
        )
        Spacer(modifier = Modifier.height(dim.padding_16))
        // Buttons row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dim.padding_12),
            horizontalArrangement = Arrangement.spacedBy(dim.padding_8),
        ) {
            // Both buttons have weight 1f, so the width left after the gap is split evenly: a 300
            // px row with an 8 px gap gives each 146 px.
            WarningPopupCancelButton(
                text = stringResource(id = R.string.cancel),
                onClick = onCancel,
                modifier = Modifier.weight(1f),
            )
            // Proceed only reports the click; the popup stays on screen until the caller stops
            // composing it.
            WarningPopupProceedButton(
                text = stringResource(id = R.string.proceed),
                onClick = onProceed,
                modifier = Modifier.weight(1f),
            )
        }
        Spacer(modifier = Modifier.height(dim.padding_12))
    }
}
