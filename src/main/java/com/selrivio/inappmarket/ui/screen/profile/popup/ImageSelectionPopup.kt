/*
 * Renders a full-screen profile image picker from an ImageSelectionUiState.Visible and routes
 * every user action to ProfileViewModel. The public entry installs a back handler and then
 * delegates to the content composable. The content draws a backdrop, a title, a three-column lazy
 * grid of cells and a cancel/select row. Each cell compares its index with the state's
 * selectedPosition to decide whether to show a highlight. Taps report the index to the view model,
 * and the new state it publishes recomposes this screen. Confirming is possible only once some
 * position is selected.
 */
package com.selrivio.inappmarket.ui.screen.profile.popup

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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
import com.selrivio.inappmarket.ui.navigation.LocalSdkBannerBottomInset
import com.selrivio.inappmarket.ui.screen.profile.ImageSelectionUiState
import com.selrivio.inappmarket.ui.screen.profile.ProfileViewModel
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.sdk.firebase.SDKAnalyticsCommon

/**
 * With 24 items, three columns give eight full rows and no partial last row.
 */
private const val IMAGE_GRID_COLUMNS = 3
/**
 * Each index from 0 to 23 is turned into an asset path in ImageGridCell, so files icon1.png
 * through icon24.png are expected under player_icons.
 */
private const val IMAGE_GRID_ITEM_COUNT = 24

/**
 * Full-screen image selection: background, 24-cell grid at positions 0–23,
 * 3 columns, cancel/select row. Back dismisses the selection.
 */
@Composable
fun showImageSelectionPopup(
    state: ImageSelectionUiState.Visible,
    viewModel: ProfileViewModel,
) {
    // While this composable is in composition, BackHandler takes the system back press, so back
    // dismisses the picker instead of leaving the screen beneath it.
    BackHandler { viewModel.dismissImageSelection() }
    imageSelectionContent(
        visible = state,
        model = viewModel,
    )
}

@Composable
private fun imageSelectionContent(
    visible: ImageSelectionUiState.Visible,
    model: ProfileViewModel,
) {
    val dimension = SelriVioTheme.dimension
    val titleColor = ComposeThemeHelper.color(42)
    // remember keeps one interaction source across recompositions; with indication set to null,
    // the click-swallowing Box below shows no ripple.
    val interaction = remember { MutableInteractionSource() }
    // Consumes clicks on the popup so they do not reach the content underneath.
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = interaction,
                    indication = null,
                    onClick = {},
                ),
    ) {
        // The backdrop is the first child, so the Column drawn after it sits on top.
        // ContentScale.Fit keeps the image's aspect ratio, so it may not cover the whole screen.
        Image(
            painter = ComposeThemeHelper.painter(3),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
        Column(modifier = Modifier.fillMaxSize()) {
            Text(
                text = stringResource(R.string.choose_profile_image),
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            start = dimension.padding_16,
                            top = dimension.padding_16,
                            end = dimension.padding_16,
                            bottom = dimension.padding_8,
                        ),
                color = titleColor,
                style = SelriVioTheme.typography.sRegularText.copy(fontSize = dimension.text_16.value.sp),
                textAlign = TextAlign.Center,
            )
            // weight(1f) gives the grid whatever height remains after the title and button row are
            // measured. This keeps the buttons at the bottom while the grid scrolls inside its own
            // area.
            LazyVerticalGrid(
                columns = GridCells.Fixed(IMAGE_GRID_COLUMNS),
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(bottom = dimension.padding_16),
            ) {
                // selectedPosition is nullable; when it is null it equals no index, so no cell is
                // highlighted. When it is 4, only the fifth cell shows the overlay.
                items(IMAGE_GRID_ITEM_COUNT) { index ->
                    val selected = visible.selectedPosition == index
                    // Each cell's lambda captures its own index, and the view model decides what
                    // the new selection becomes.
                    ImageGridCell(
                        index = index,
                        selected = selected,
                        onClick = { model.onImagePositionSelected(index) },
                    )
                }
            }
            // The banner inset is added to the fixed bottom padding so the buttons stay above
            // whatever height the SDK banner reports.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(bottom = dimension.padding_40 + LocalSdkBannerBottomInset.current),
                horizontalArrangement = Arrangement.SpaceAround,
            ) {
                ImageSelectionCancelButton(
                    onClick = { model.dismissImageSelection() },
                )
                // This single flag controls both how the select button looks and whether it reacts
                // to taps; for example, a selectedPosition of 7 yields true.
                val canConfirm = visible.selectedPosition != null
                // The analytics event is sent before confirmImageSelection, and only when
                // canConfirm is true, because otherwise the button carries no click modifier.
                ImageSelectionSelectButton(
                    selected = canConfirm,
                    onClick = {
                        SDKAnalyticsCommon.sendCustomEvent(
                            "ImageConfirmClick",
                            "Profile",
                            "ImageConfirmClick",
                            "ImageConfirmClick",
                        )
                        model.confirmImageSelection()
                    },
                )
            }
        }
    }
}

@Composable
private fun ImageGridCell(
    index: Int,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    // The index is shifted to a 1-based file number: index 0 gives player_icons/icon1.png and
    // index 23 gives player_icons/icon24.png.
    val drawablePath = "player_icons/icon${index + 1}.png"
    Box(
        modifier =
            Modifier
                .padding(start = dimension.padding_8, top = dimension.padding_16, end = dimension.padding_8)
                .bouncyClickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        ComposeThemeHelper.PlayerImage(
            avatarId = null,
            imagePath = drawablePath,
            circular = false,
            stroke = false,
            strokeColor = R.color.white,
            modifier = Modifier.size(dimension.icon_70),
        )
        // The overlay is declared after the icon so it draws above it. The parent's Center
        // alignment stacks the tinted circle, which has the same icon_70 size as the icon, and the
        // tick on the icon's centre.
        if (selected) {
            Box(
                modifier =
                    Modifier
                        .size(dimension.icon_70)
                        .background(colorResource(R.color.light_green), CircleShape)
                        .border(
                            shape = CircleShape,
                            width = dimension.border_1,
                            color = colorResource(R.color.green),
                        ),
            )
            // The tick is smaller, icon_20, and because it is declared after the tinted circle it
            // appears centred on top of it.
            Image(
                painter = painterResource(R.drawable.iv_tick),
                contentDescription = null,
                modifier = Modifier.size(dimension.icon_20),
            )
        }
    }
}


/**
 * Cancel is always clickable and, like the back press, calls dismissImageSelection.
 */
@Composable
private fun ImageSelectionCancelButton(onClick: () -> Unit) {
    val dimension = SelriVioTheme.dimension
    val typography = SelriVioTheme.typography
    val textColor = ComposeThemeHelper.color(37)
    Box(
        modifier =
            Modifier
                .width(dimension.btn_width_120)
                .height(dimension.btn_height_38)
                .bouncyClickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = ComposeThemeHelper.painter(51),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
        // The small bottom padding lifts the label slightly inside the button's background image.
        Text(
            text = stringResource(R.string.cancel),
            modifier =
                Modifier.padding(
                    bottom = dimension.padding_3,
                ),
            color = textColor,
            style = typography.sRegularText.copy(fontSize = dimension.text_16.value.sp),
        )
    }
}

@Composable
private fun ImageSelectionSelectButton(
    selected: Boolean,
    onClick: () -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    val typography = SelriVioTheme.typography
    // In the unselected state, the painter index 51 and color index 37 are the same ones the
    // cancel button uses, so a disabled select button looks like cancel. In the selected state it
    // switches to 50 and 30.
    val backgroundIndex = if (selected) 50 else 51
    val textColorIndex = if (selected) 30 else 37
    val baseModifier = Modifier.width(dimension.btn_width_120).height(dimension.btn_height_38)
    // Without bouncyClickable, a tap on the disabled button does nothing, because the popup's
    // outer Box consumes it with an empty handler.
    val interactiveModifier =
        if (selected) {
            baseModifier.bouncyClickable(onClick = onClick)
        } else {
            baseModifier
        }
    Box(
        modifier = interactiveModifier,
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = ComposeThemeHelper.painter(backgroundIndex),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
        Text(
            text = stringResource(R.string.select),
            modifier =
                Modifier.padding(
                    bottom = dimension.padding_3,
                ),
            color = ComposeThemeHelper.color(textColorIndex),
            style = typography.sRegularText.copy(fontSize = dimension.text_16.value.sp),
        )
    }
}
