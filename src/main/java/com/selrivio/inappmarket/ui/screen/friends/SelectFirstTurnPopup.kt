/*
 * Shows a popup where the user picks who moves first and reports the pick as an integer code.
 * SelectFirstTurnPopup wraps SelectFirstTurnContent in SelriVioPopup. The content keeps one saved
 * selection code: 1 for the local player, -1 for random and 2 for the opponent. Each AvatarTile
 * tap overwrites that code, and each tile reads it to decide whether to draw its tick overlay.
 * NextButton logs an analytics event that names the pick and then passes the same code to
 * onSubmit, which no other path calls.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.popup.SelriVioPopup
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.firebase.SDKAnalyticsCommon

/**
 * Lets the user pick who takes the first turn:
 * - [playerInfo] → tile shown on left ("You", 1).
 * - [opponent] → tile shown on right (2).
 * - Default selection is "Random" (-1).
 */
@Composable
fun SelectFirstTurnPopup(
    opponent: PlayerInfo,
    playerInfo: PlayerInfo?,
    onSubmit: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // onDismiss goes only to the popup wrapper, while onSubmit goes only to the content; closing
    // the popup this way never reports a selection.
    SelriVioPopup(onDismiss, true) {
        SelectFirstTurnContent(opponent, playerInfo, onSubmit)
    }
}

@Composable
private fun SelectFirstTurnContent(
    opponent: PlayerInfo,
    playerInfo: PlayerInfo?,
    onSubmit: (Int) -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    val primaryText = ComposeThemeHelper.color(40)
    // The state starts at -1, so Random is preselected and pressing Next without any tap submits
    // -1. rememberSaveable keeps the pick across recomposition and saved-state restoration.
    val selected = rememberSaveable { mutableIntStateOf(-1) }

    // A non-null but empty fbImgUrl counts as missing, so both "" and null fall back to imgUri.
    // The local player's tile uses only imgUri and has no such fallback.
    val opponentImg = opponent.fbImgUrl?.takeIf { it.isNotEmpty() } ?: opponent.imgUri

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Spacer(modifier = Modifier.height(dimension.padding_16 + dimension.padding_40))

        Text(
            text = stringResource(R.string.who_will_take_first_turn),
            color = primaryText,
            style = SelriVioTheme.typography.mSemiBoldText.copy(
                fontSize = dimension.text_18.value.sp,
            ),
            modifier = Modifier.padding(horizontal = dimension.padding_16),
            textAlign = TextAlign.Center,
        )

        Spacer(modifier = Modifier.height(dimension.padding_16))

        // The tiles are laid out left to right as 1, -1 and 2. Each onClick writes the same code
        // that its isSelected check compares against, so the two must be changed together.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimension.padding_8),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceEvenly,
        ) {
            // Left tile: the local player (playerInfo).
            AvatarTile(
                avatarId = playerInfo?.avatarId,
                imgUri = playerInfo?.imgUri,
                fallbackRes = R.drawable.user,
                label = stringResource(R.string.sdk_you),
                isSelected = selected.intValue == 1,
                onClick = { selected.intValue = 1 },
            )
            // Center tile: random.
            AvatarTile(
                avatarId = null,
                imgUri = null,
                fallbackRes = R.drawable.coin_toss,
                label = stringResource(R.string.sdk_random),
                isSelected = selected.intValue == -1,
                onClick = { selected.intValue = -1 },
            )
            // Right tile: the opponent.
            AvatarTile(
                avatarId = opponent.avatarId,
                imgUri = opponentImg,
                fallbackRes = R.drawable.user,
                label = opponent.playerName,
                isSelected = selected.intValue == 2,
                onClick = { selected.intValue = 2 },
            )
        }

        Spacer(modifier = Modifier.height(dimension.padding_32))

        // The analytics event is sent before onSubmit, using the code held at the moment of the
        // click.
        NextButton(
            onClick = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "FirstTurnNextClick",
                    "Social",
                    "FirstTurnNextClick",
                    "FirstTurn_" + when (selected.intValue) {
                        1 -> "You"
                        2 -> "Opponent"
                        else -> "Random"
                    },
                )
                onSubmit(selected.intValue)
            },
        )

        Spacer(modifier = Modifier.height(dimension.padding_24))
    }
}

/**
 * The padding and bouncyClickable sit on the whole column, so a tap on the label selects the tile
 * just as a tap on the image does.
 */
@Composable
private fun AvatarTile(
    avatarId: String?,
    imgUri: String?,
    @DrawableRes fallbackRes: Int,
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    val primaryText = ComposeThemeHelper.color(40)

    Column(
        modifier = Modifier
            .padding(horizontal = dimension.padding_8)
            .bouncyClickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Box(
            modifier = Modifier.size(dimension.icon_70),
            contentAlignment = Alignment.Center,
        ) {
            // PlayerImage is used when at least one of avatarId or imgUri is non-empty. The Random
            // tile passes null for both, so it always shows coin_toss. When playerInfo is null,
            // both values are null, so the local tile shows the user drawable.
            if (!avatarId.isNullOrEmpty() || !imgUri.isNullOrEmpty()) {
                ComposeThemeHelper.PlayerImage(
                    avatarId,
                    imgUri,
                    true,
                    false,
                    0,
                    Modifier.fillMaxSize(),
                )
            } else {
                Image(
                    painter = painterResource(fallbackRes),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
            }
            // The overlay is declared after the image, so it draws on top of it. It fills the
            // 70-size box with a light green circle and a green border, and the tick is centred by
            // the Box's contentAlignment.
            if (isSelected) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(R.color.light_green), CircleShape)
                        .border(dimension.border_1, colorResource(R.color.green), CircleShape),
                )
                Image(
                    painter = painterResource(R.drawable.iv_tick),
                    contentDescription = null,
                    modifier = Modifier.size(dimension.icon_20),
                    contentScale = ContentScale.Fit,
                )
            }
        }
        Spacer(modifier = Modifier.height(dimension.padding_4))
        // The label is not limited to a number of lines, so a long opponent name can wrap and make
        // that tile taller than the others. The row's vertical centering then shifts the
        // neighbouring tiles.
        Text(
            text = label,
            color = primaryText,
            style = SelriVioTheme.typography.sRegularText.copy(
                fontSize = dimension.text_14.value.sp,
            ),
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * The button's width is fixed and its height has only a minimum, so two lines of the Next text can
 * make it taller.
 */
@Composable
private fun NextButton(
    onClick: () -> Unit,
){
    val dimension = SelriVioTheme.dimension
    val primaryText = ComposeThemeHelper.color(33)

    Box(
        modifier = Modifier
            .width(dimension.btn_width_140)
            .heightIn(min = dimension.btn_height_38)
            .bouncyClickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // matchParentSize stretches the background image to whatever size the Box reaches without
        // letting the image's own size enlarge the Box. The Box size therefore comes from width,
        // heightIn and the text.
        Image(
            painter = ComposeThemeHelper.painter(56),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Fit,
        )
        // The small bottom padding lifts the text slightly within the button image.
        Text(
            text = stringResource(R.string.sdk_next),
            color = primaryText,
            style = SelriVioTheme.typography.mSemiBoldText.copy(
                fontSize = dimension.text_16.value.sp,
            ),
            modifier = Modifier.padding(bottom = dimension.padding_2),
            textAlign = TextAlign.Center,
            maxLines = 2,
        )
    }
}
