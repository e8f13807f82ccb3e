/*
 * Draws a full-screen popup where the user picks a profile avatar, using an
 * AvatarSelectionUiState.Visible for data and a ProfileViewModel for every action.
 * showAvatarSelectionPopup adds back handling and then draws the content: a title, a lazy grid of
 * avatar cells and a Cancel/Select button row. Tapping a cell sends an analytics event and then
 * passes the product id to the view model. Cancel and back both dismiss, and Select confirms only
 * while the state reports submission enabled. Selection lives in the view model, so this code only
 * reads the state it is given and reports taps.
 */
package com.selrivio.inappmarket.ui.screen.profile.popup

import android.content.pm.ActivityInfo
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.navigation.LocalSdkBannerBottomInset
import com.selrivio.inappmarket.ui.screen.profile.AvatarRowUi
import com.selrivio.inappmarket.ui.screen.profile.AvatarSelectionUiState
import com.selrivio.inappmarket.ui.screen.profile.ProfileViewModel
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.sdk.firebase.SDKAnalyticsCommon

/**
 * Column counts for the avatar grid; the landscape count is used only when the SDK client reports
 * exactly SCREEN_ORIENTATION_LANDSCAPE.
 */
private const val AVATAR_GRID_COLUMNS_PORTRAIT = 3
private const val AVATAR_GRID_COLUMNS_LANDSCAPE = 6

/**
 * Children of the Box draw in order: a background image, then the product image with its pill,
 * then the selection overlay, which comes last so it covers the rest of the cell.
 */
@Composable
private fun AvatarGridCell(
    ui: AvatarRowUi,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    Box(
        modifier =
            Modifier.padding(dimension.padding_4)
                .bouncyClickable(onClick = onClick)
    ) {
        // matchParentSize sizes this image to the Box without taking part in measuring it, so the
        // Column below sets the cell's size.
        Image(
            painter = ComposeThemeHelper.painter(61),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.matchParentSize(),
        )
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Box(
                modifier =
                    Modifier.fillMaxWidth()
                        .height(dimension.icon_100)
                        .padding(
                            start = dimension.padding_2,
                            top = dimension.padding_5,
                            end = dimension.padding_2,
                        ),
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    painter = painterResource(ui.productImage),
                    contentDescription = null,
                    contentScale = ContentScale.FillHeight,
                    modifier = Modifier.fillMaxSize(),
                )
            }
            // A purchased avatar shows a fixed label instead of a price, and the price text is
            // shown exactly as the state already formatted it.
            if (ui.isPurchased) AvatarPurchasedPill() else AvatarPricePill(ui.gemsFormattedPrice)
            Spacer(modifier = Modifier.height(dimension.padding_16))
        }
        // The overlay also uses matchParentSize, so it covers the same area as the background.
        if (isSelected) {
            Image(
                painter = ComposeThemeHelper.painter(62),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.matchParentSize(),
            )
        }
    }

}

/**
 * A fixed-size pill with a background image and, centred over it, the price text beside an icon.
 */
@Composable
private fun AvatarPricePill(price: String) {
    val theme = SelriVioTheme
    val dimension = theme.dimension
    val textColor = ComposeThemeHelper.color(38)
    Box(
        modifier =
            Modifier.padding(top = dimension.padding_5)
                .width(dimension.btn_width_100)
                .height(dimension.btn_height_30),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = ComposeThemeHelper.painter(64),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = price,
                modifier = Modifier.padding( bottom = dimension.padding_2),
                color = textColor,
                style =
                    theme.typography.sRegularText.copy(
                        fontSize = dimension.text_18.value.sp,
                    ),
            )
            // Padding is applied after size, so it is taken from inside the 22-unit box and
            // shrinks the drawn icon instead of enlarging its slot.
            Image(
                painter = ComposeThemeHelper.painter(65),
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier =
                    Modifier.size(dimension.icon_22)
                        .padding(bottom = dimension.padding_1),
            )
        }
    }
}

/**
 * A fixed-size label pill; its extra styling comes from a theme helper modifier chained after the
 * size modifiers.
 */
@Composable
private fun AvatarPurchasedPill() {
    val theme = SelriVioTheme
    val dimension = theme.dimension
    val textColor = ComposeThemeHelper.color(39)
    Box(
        modifier = Modifier
            .padding(
                start = dimension.padding_10,
                top = dimension.padding_5,
                end = dimension.padding_10,
            )
            .width(dimension.icon_110)
            .height(dimension.btn_height_30)
            .then(ComposeThemeHelper.modifier(1013)),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(R.string.purchased),
            color = textColor,
            style =
            theme.typography.sRegularText.copy(
                fontSize = dimension.text_12.value.sp,
            ),
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * The Cancel button is always clickable and has no disabled state.
 */
@Composable
private fun AvatarSelectionCancelButton(onClick: () -> Unit) {
    val dimension = SelriVioTheme.dimension
    val textColor = ComposeThemeHelper.color(37)
    Box(
        modifier =
            Modifier.width(dimension.btn_width_120)
                .height(dimension.btn_height_38)
                .bouncyClickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = ComposeThemeHelper.painter(51),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
        Text(
            text = stringResource(R.string.cancel),
            color = textColor,
            style =
                SelriVioTheme.typography.sRegularText.copy(
                    fontSize = dimension.text_16.value.sp,
                ),
            modifier = Modifier.padding(bottom = dimension.padding_3),
        )
    }
}

/**
 * When submission is disabled, no click modifier is attached at all, so taps do nothing. The
 * background and text colour then match the Cancel button's, and they switch to other resources
 * once submission is enabled.
 */
@Composable
private fun AvatarSelectionSelectButton(isSubmitEnabled: Boolean, onClick: () -> Unit) {
    val dimension = SelriVioTheme.dimension
    val backgroundRes = if (isSubmitEnabled) 50 else 51
    val textColor = if (isSubmitEnabled) ComposeThemeHelper.color(30) else ComposeThemeHelper.color(37)
    val modifier =
        Modifier.width(dimension.btn_width_120)
            .height(dimension.btn_height_38)
            .then(
                if (isSubmitEnabled) {
                    Modifier.bouncyClickable(onClick = onClick)
                } else {
                    Modifier
                }
            )
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Image(
            painter = ComposeThemeHelper.painter(backgroundRes),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
        Text(
            text = stringResource(R.string.select),
            color = textColor,
            style =
                SelriVioTheme.typography.sRegularText.copy(
                    fontSize = dimension.text_16.value.sp,
                ),
            modifier = Modifier.padding(bottom = dimension.padding_3),
        )
    }
}

/**
 * Lays out the popup: a full-screen backdrop, a title, a grid that fills the height left over, and
 * the button row pinned below it.
 */
@Composable
private fun avatarSelectionContent(visible: AvatarSelectionUiState.Visible, model: ProfileViewModel){
    val dimension = SelriVioTheme.dimension
    val textColor = ComposeThemeHelper.color(42)
    // The orientation is read from the SDK client on each composition. Any value other than
    // SCREEN_ORIENTATION_LANDSCAPE, reverse or sensor landscape included, falls through to 3
    // columns, while plain landscape gives 6.
    val screenOrientation = SelriVioSDK.get().client.screenOrientation()
    val gridColumns =
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            AVATAR_GRID_COLUMNS_LANDSCAPE
        } else {
            AVATAR_GRID_COLUMNS_PORTRAIT
        }
    // remember keeps the same interaction source across recompositions, and with indication null
    // the tap-swallowing click below shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // Swallows taps so they do not reach the screen behind the popup
    Box(
        modifier =
            Modifier.fillMaxSize()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {},
                )
    ) {
        Image(
            painter = ComposeThemeHelper.painter(3),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
        Column(modifier = Modifier.fillMaxSize()) {
            val exploreWhatsNew = stringResource(R.string.choose_profile_image)
            Text(
                text = exploreWhatsNew,
                modifier = Modifier.fillMaxWidth().padding(
                    start = dimension.padding_16,
                    top = dimension.padding_16,
                    end = dimension.padding_16,
                    bottom = dimension.padding_8
                ),
                color = textColor,
                style =
                    SelriVioTheme.typography.sRegularText.copy(
                        fontSize = dimension.text_16.value.sp,
                    ),
                textAlign = TextAlign.Start,
            )
            // weight(1f) gives the grid only the height left after the title and the button row,
            // so long lists scroll inside it and the buttons stay on screen.
            LazyVerticalGrid(
                columns = GridCells.Fixed(gridColumns),
                modifier = Modifier.fillMaxWidth().weight(1f).padding(
                    bottom = dimension.padding_16
                )
            ) {
                // Keying items by lazyKey keeps each cell's identity, and its remembered callback,
                // stable when the list changes.
                items(
                    items = visible.avatars,
                    key = { ui ->
                        ui.lazyKey
                    },
                ) { ui ->
                    val isSelected = visible.selectedProductId == ui.productId && ui.isPurchased
                    // The callback is rebuilt only when ui or model changes. The analytics event
                    // goes out before the view model call, and its last argument tells a tap on an
                    // owned avatar from a tap on one not yet bought.
                    val onKey = remember(ui, model) { keyCallback@{
                        SDKAnalyticsCommon.sendCustomEvent(
                            "AvatarCellClick",
                            "Profile",
                            "AvatarCellClick",
                            if (ui.isPurchased) "AvatarSelect" else "AvatarPurchase"
                        )
                        model.onAvatarCellTapped(ui.productId)
                    }}

                    AvatarGridCell(
                        ui = ui,
                        isSelected = isSelected,
                        onClick = onKey,
                    )
                }
            }

            // The bottom padding adds LocalSdkBannerBottomInset to the base padding, so the
            // buttons sit above whatever height that composition local supplies.
            Row(
                modifier =
                    Modifier.fillMaxWidth().padding(
                        bottom = dimension.padding_40 +
                            LocalSdkBannerBottomInset.current
                    ),
                horizontalArrangement = Arrangement.SpaceAround,
            ) {
                AvatarSelectionCancelButton(
                    onClick = {
                        model.dismissAvatarSelection()
                    },
                )
                // Whether Select responds to taps depends only on visible.submitEnabled, which the
                // view model decides.
                AvatarSelectionSelectButton(
                    isSubmitEnabled = visible.submitEnabled,
                    onClick = {
                        model.confirmAvatarSelection()
                    },
                )
            }

        }
    }
}
/**
 * BackHandler stays active for as long as this composable is in the composition, so a back press
 * dismisses the popup instead of going to earlier handlers. Callers compose this only when they
 * hold a Visible state.
 */
@Composable
internal fun showAvatarSelectionPopup(state: AvatarSelectionUiState.Visible, viewModel: ProfileViewModel) {
    BackHandler {
        viewModel.dismissAvatarSelection()
    }
    avatarSelectionContent(state, viewModel)
}
