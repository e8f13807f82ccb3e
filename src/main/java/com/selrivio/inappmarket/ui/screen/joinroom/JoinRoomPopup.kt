/*
 * Shows a popup where the user types a room id of exactly 8 characters and submits it through a
 * callback. JoinRoomPopup hosts JoinRoomPopupContent inside SelriVioPopup and forwards the dismiss
 * request. The content keeps the typed text in remembered state, refuses edits longer than 8
 * characters and makes the join button clickable only when the text is exactly 8 characters long.
 * Submitting does not close the popup in this code, so the caller decides what happens after
 * onSubmit.
 */
package com.selrivio.inappmarket.ui.screen.joinroom

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.popup.SelriVioPopup
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper

/**
 * Card padding is zero, so the vertical spacing comes only from the spacers in the content.
 */
@Composable
internal fun JoinRoomPopup(
    onSubmit: (code: String) -> Unit,
    onDismiss: () -> Unit
) {
    SelriVioPopup(
        onPopupDismissRequest = onDismiss,
        horizontalPadding = SelriVioTheme.dimension.padding_24,
        cardPadding = 0.dp,
        content = { JoinRoomPopupContent(onSubmit = onSubmit) }
    )
}

@Composable
private fun JoinRoomPopupContent(onSubmit: (code: String) -> Unit) {
    val dim = SelriVioTheme.dimension
    val textColor = ComposeThemeHelper.color(40)
    val inputColor = ComposeThemeHelper.color(31)
    val hintColor = ComposeThemeHelper.color(32)
    val actionColor = ComposeThemeHelper.color(33)
    // The text survives recomposition through remember and starts empty, so the button starts out
    // not clickable.
    var input by remember { mutableStateOf("") }
    // This is recomputed on every recomposition. Because onValueChange rejects anything longer, 8
    // is both the upper bound and the only valid length: "1234567" gives false and "12345678"
    // gives true.
    val isValid = input.length == 8
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The top gap is the sum of two theme dimensions, 40 and 16 units.
        Spacer(modifier = Modifier.height(dim.padding_40 + dim.padding_16))
        // Title
        Text(
            text = stringResource(R.string.sdk_enter_room_id_to_join),
            modifier = Modifier.padding(horizontal = dim.padding_16),
            color = textColor,
            textAlign = TextAlign.Center,
            style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dim.text_18.value.sp)
        )
        Spacer(modifier = Modifier.height(dim.padding_20))
        // This fixed-height frame takes its look from the theme modifier, and the text field fills
        // it through matchParentSize.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dim.padding_20)
                .height(dim.padding_48)
                .then(ComposeThemeHelper.modifier(1007))
        ) {
            // Room id field, at most 8 characters
            BasicTextField(
                value = input,
                onValueChange = {
                    if (it.length <= 8) {
                        // An oversized edit is dropped whole, not cut down. Pasting "123456789"
                        // over "1234" leaves "1234" in place.
                        input = it
                    }
                },
                modifier = Modifier
                    .matchParentSize()
                    .padding(dim.padding_1)
                    .padding(horizontal = dim.padding_6, vertical = dim.padding_8),
                textStyle = TextStyle(
                    color = inputColor,
                    fontSize = dim.text_18.value.sp,
                    fontFamily = SelriVioTheme.typography.mSemiBoldText.fontFamily,
                    textAlign = TextAlign.Center
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number
                ),
                singleLine = true,
                cursorBrush = SolidColor(inputColor),
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        // The hint shows only while nothing is typed and goes away with the first
                        // character. It sits in the same centered Box as the real text.
                        if (input.isEmpty()) {
                            Text(
                                text = stringResource(R.string.sdk_enter_room_id_to_join_hint),
                                color = hintColor,
                                textAlign = TextAlign.Center,
                                style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dim.text_18.value.sp)
                            )
                        }
                        // Compose requires the decoration box to call innerTextField, or the
                        // editable text and cursor would not be drawn.
                        innerTextField()
                    }
                }
            )
        }
        Spacer(modifier = Modifier.height(dim.padding_20))
        // The join button reacts to clicks only once a full room id is typed
        val buttonModifier = if (isValid) {
            // When this modifier is rebuilt on recomposition, the click lambda captures the
            // current input, so onSubmit gets the full 8-character value.
            Modifier
                .size(width = dim.btn_width_150, height = dim.btn_height_50)
                .bouncyClickable { onSubmit(input) }
        } else {
            // This branch uses the same size without a click handler, so the layout does not shift
            // when the text becomes valid. The button looks the same in both states.
            Modifier.size(width = dim.btn_width_150, height = dim.btn_height_50)
        }
        Box(
            modifier = buttonModifier,
            contentAlignment = Alignment.Center
        ) {
            // The image is stretched with FillBounds to the button's 150 by 50 size. Its
            // contentDescription is null, so accessibility relies on the label text.
            Image(
                painter = ComposeThemeHelper.painter(56),
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillBounds
            )
            // Box draws its children in order, so this label is painted on top of the background
            // image.
            Text(
                text = stringResource(R.string.sdk_join_room_action_1),
                color = actionColor,
                textAlign = TextAlign.Center,
                style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dim.text_16.value.sp)
            )
        }
        // This bottom spacer balances the layout below the button, since the card itself adds no
        // padding.
        Spacer(modifier = Modifier.height(dim.padding_24))
    }
}
