/*
 * Shows the edit-profile dialog inside SelriVioPopup from an EditProfileUiState.Visible snapshot
 * and sends every user action to ProfileViewModel instead of keeping profile data here. Country
 * and name edits go out through onCountrySelected and onPlayerNameChanged and come back as a new
 * state that recomposes the fields. Save and the keyboard Done key both call submitEditProfile,
 * while Cancel and an outside dismiss both call dismissEditProfile. The country picker keeps only
 * local UI state (open flag, anchor height, available height) over a list from buildCountryList,
 * and avatar taps go to the caller through onAvatarTap.
 */
package com.selrivio.inappmarket.ui.screen.profile.popup

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.popup.SelriVioPopup
import com.selrivio.inappmarket.ui.navigation.LocalSdkBannerBottomInset
import com.selrivio.inappmarket.ui.screen.profile.EditProfileUiState
import com.selrivio.inappmarket.ui.screen.profile.NameError
import com.selrivio.inappmarket.ui.screen.profile.ProfileViewModel
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.popup_height_250
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.sdk.client.profile.CountrySpinnerAdapter
import com.selrivio.sdk.client.profile.CountrySpinnerAdapter.CountryData
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.utils.CountryCodeUtils

/**
 * Edit-profile popup: country, player name and avatar, with cancel and save actions.
 */
@Composable
fun showEditProfilePopup(
    state: EditProfileUiState.Visible,
    viewModel: ProfileViewModel,
    onAvatarTap: () -> Unit,
) {
    // Dismissing the popup goes to the same dismissEditProfile call as the Cancel button, so both
    // paths leave the dialog the same way.
    SelriVioPopup(
        onPopupDismissRequest = viewModel::dismissEditProfile,
        showCloseIcon = false,
        horizontalPadding = SelriVioTheme.dimension.padding_32,
        cardPadding = SelriVioTheme.dimension.padding_8,
    ) {
        editProfileContent(
            state = state,
            viewModel = viewModel,
            onAvatarTap = onAvatarTap,
        )
    }
}

/**
 * Lays out the dialog body top to bottom: title, country note, country picker, name field with
 * avatar, length counter, optional error, then Cancel and Save. The whole column scrolls
 * vertically, so it stays usable when the popup is shorter than its content.
 */
@Composable
private fun editProfileContent(
    state: EditProfileUiState.Visible,
    viewModel: ProfileViewModel,
    onAvatarTap: () -> Unit,
) {
    val dimen = SelriVioTheme.dimension
    val themeText = ComposeThemeHelper.color(35)
    val themeAlt = ComposeThemeHelper.color(12)
    val focusManager = LocalFocusManager.current
    // May be null when no software keyboard controller is available, which is why it is called
    // with ?. in the avatar handler.
    val keyboardController = LocalSoftwareKeyboardController.current

    // Hide the keyboard and drop focus before leaving for the avatar picker
    val onAvatarClick: () -> Unit = {
        SDKAnalyticsCommon.sendCustomEvent(
            "ProfileEditAvatarClick",
            "Profile",
            "ProfileEditAvatarClick",
            "ProfileEditAvatarClick"
        )
        keyboardController?.hide()
        focusManager.clearFocus(force = true)
        onAvatarTap()
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
    ) {
        Spacer(Modifier.height(dimen.padding_8))

        Text(
            text = stringResource(R.string.edit_profile_title),
            color = themeText,
            textAlign = TextAlign.Center,
            style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimen.text_18.value.sp),
            modifier = Modifier.fillMaxWidth(),
        )

        Spacer(Modifier.height(dimen.padding_16))

        Text(
            text = stringResource(R.string.country_note),
            color = themeText,
            textAlign = TextAlign.Center,
            style = SelriVioTheme.typography.xsRegularText.copy(fontSize = dimen.text_10.value.sp),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimen.padding_16),
        )

        Spacer(Modifier.height(dimen.padding_8))

        // selectedCode may be null or unknown; CountryDropdown then shows the first list entry,
        // which is the "select your country" placeholder.
        CountryDropdown(
            selectedCode = state.countryCode,
            onCountrySelected = { code -> viewModel.onCountrySelected(code) },
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = dimen.padding_32),
        )

        Spacer(Modifier.height(dimen.padding_16))

        // Bottom alignment lines up the name field's underline with the bottom edge of the avatar
        // slot.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimen.padding_12),
            verticalAlignment = Alignment.Bottom,
        ) {
            // The weight(1f) modifier gives the name field all width left over after the
            // fixed-size avatar slot.
            PlayerNameField(
                state = state,
                onNameChanged = { name -> viewModel.onPlayerNameChanged(name) },
                onDone = { viewModel.submitEditProfile() },
                color = themeText,
                modifier = Modifier
                    .weight(1f)
                    .padding(end = dimen.padding_8),
            )

            AvatarSlot(
                state = state,
                onAvatarTap = onAvatarClick,
                modifier = Modifier.padding(end = dimen.padding_4),
            )
        }

        Spacer(Modifier.height(dimen.padding_4))

        // Displays only the count and does not limit input. The count is String.length, which
        // counts UTF-16 units; for example, "Alex" with nameMaxLength 12 shows "4/12".
        Text(
            text = "${state.playerName.length}/${state.nameMaxLength}",
            color = themeAlt,
            style = SelriVioTheme.typography.xsRegularText.copy(fontSize = dimen.text_12.value.sp),
            modifier = Modifier.padding(start = dimen.padding_16),
        )

        // The error line is added to the layout only while nameError is non-null, so the buttons
        // move down when an error appears.
        if (state.nameError != null) {
            Text(
                text = nameErrorMessage(state.nameError, state.nameMinLength),
                color = colorResource(R.color.error_red),
                style = SelriVioTheme.typography.xsRegularText.copy(fontSize = dimen.text_11.value.sp),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = dimen.padding_16, end = dimen.padding_16),
            )
        }

        Spacer(Modifier.height(dimen.padding_16))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimen.padding_16),
            horizontalArrangement = Arrangement.spacedBy(dimen.padding_8),
        ) {
            EditProfileCancelButton(
                onClick = { viewModel.dismissEditProfile() },
                modifier = Modifier.weight(1f),
            )
            // The click handler sends the analytics event before submitting. The Save button
            // attaches no click handler at all while saveEnabled is false, so this lambda never
            // runs in that state.
            EditProfileSaveButton(
                enabled = state.saveEnabled,
                onClick = {
                    SDKAnalyticsCommon.sendCustomEvent(
                        "ProfileEditSaveClick",
                        "Profile",
                        "ProfileEditSaveClick",
                        "ProfileEditSaveClick"
                    )
                    viewModel.submitEditProfile()
                },
                modifier = Modifier.weight(1f),
            )
        }

        Spacer(Modifier.height(dimen.padding_16))
    }
}

/**
 * The when is an expression, so it must cover every NameError case; adding a case there will not
 * compile until it is handled here.
 */
@Composable
private fun nameErrorMessage(error: NameError, minLength: Int): String =
    when (error) {
        // The minimum length is appended directly after the resource text with no separator; with
        // minLength 3 the message ends in "3".
        NameError.TooShort -> "${stringResource(R.string.sdk_min_length_error)}$minLength"
        NameError.AlreadyExists -> stringResource(R.string.player_already_exist)
    }

/**
 * Single-line player name input with a label above and an underline below.
 * The Done key clears focus and calls [onDone].
 */
@Composable
private fun PlayerNameField(
    state: EditProfileUiState.Visible,
    onNameChanged: (String) -> Unit,
    onDone: () -> Unit,
    color: Color,
    modifier: Modifier = Modifier,
) {
    val dimen = SelriVioTheme.dimension
    val focusManager = LocalFocusManager.current

    Column(modifier = modifier) {
        Text(
            text = stringResource(R.string.player_name),
            color = color,
            style = SelriVioTheme.typography.xsRegularText.copy(fontSize = dimen.text_12.value.sp),
        )
        Spacer(Modifier.height(dimen.padding_4))
        // The field is controlled: it always shows state.playerName and forwards each edit, so the
        // view model decides what text is kept. An edit it does not apply leaves the field
        // unchanged.
        BasicTextField(
            value = state.playerName,
            onValueChange = onNameChanged,
            modifier = Modifier.fillMaxWidth(),
            textStyle = SelriVioTheme.typography.sRegularText.copy(
                color = color,
                fontSize = dimen.text_16.value.sp,
            ),
            keyboardOptions = KeyboardOptions(
                autoCorrectEnabled = false,
                keyboardType = KeyboardType.Ascii,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(onDone = {
                focusManager.clearFocus()
                onDone()
            }),
            singleLine = true,
            cursorBrush = SolidColor(color),
        )
        Spacer(Modifier.height(dimen.padding_4))
        // A one-border-tall bar in the text colour acts as the field's underline.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimen.border_1)
                .background(color)
        )
    }
}

/**
 * Renders the Save button as a theme image with centered text. The enabled flag picks between two
 * theme painters and two theme colours.
 */
@Composable
private fun EditProfileSaveButton(
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val dim = SelriVioTheme.dimension

    val buttonRes = if (enabled) 50 else 51
    val textColorRes = if (enabled) 30 else 37

    // When disabled, the modifier chain has no clickable part, so taps do nothing and no bounce is
    // shown.
    Box(
        modifier = modifier
            .height(dim.btn_height_40)
            .then(
                if (enabled) Modifier.bouncyClickable(onClick = onClick)
                else Modifier
            ),
        contentAlignment = Alignment.Center
    ) {
        val helper = ComposeThemeHelper
        // The image is cropped to the full width at button height. Box draws its children in
        // order, so the label is drawn over it.
        Image(
            painter = helper.painter(buttonRes),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(dim.btn_height_40),
            contentScale = ContentScale.Crop,
        )

        Text(
            text = stringResource(R.string.save),
            style = SelriVioTheme.typography.sRegularText.copy(fontSize = dim.text_14.value.sp),
            color = helper.color(textColorRes)
        )
    }
}

/**
 * Same layout as the Save button, but with a fixed painter and colour, and it is always clickable.
 */
@Composable
private fun EditProfileCancelButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val dim = SelriVioTheme.dimension
    val helper = ComposeThemeHelper
    val textColor = helper.color(34)

    Box(
        modifier = modifier
            .height(dim.btn_height_40)
            .bouncyClickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = helper.painter(59),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(dim.btn_height_40),
            contentScale = ContentScale.Crop,
        )

        Text(
            text = stringResource(R.string.cancel),
            style = SelriVioTheme.typography.sRegularText.copy(fontSize = dim.text_14.value.sp),
            color = textColor
        )
    }
}

/**
 * Shows the avatar to be saved, with a small edit badge, and passes taps to onAvatarTap.
 */
@Composable
private fun AvatarSlot(
    state: EditProfileUiState.Visible,
    onAvatarTap: () -> Unit,
    modifier: Modifier = Modifier
) {
    val dim = SelriVioTheme.dimension
    val helper = ComposeThemeHelper
    // PlayerImage takes the border colour as an ARGB Int, hence the toArgb conversion.
    val borderColor = helper.color(11).toArgb()

    // A pending choice takes priority over the stored profile. A null selectedAvatarId falls back
    // to originalUser.avatarId, and an empty selectedImg falls back to originalUser.playerImg.
    val posterId = state.selectedAvatarId ?: state.originalUser.avatarId
    val playerImage = if (state.selectedImg.isNotEmpty()) state.selectedImg
    else state.originalUser.playerImg

    Box(
        modifier = modifier
            .size(dim.icon_70)
            .bouncyClickable(onClick = onAvatarTap)
    ) {
        // avatar
        helper.PlayerImage(
            posterId,
            playerImage,
            true,
            true,
            borderColor,
            Modifier.fillMaxSize()
        )

        // edit icon
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd) // align bottom-right
                .size(dim.icon_20)
                .background(colorResource(R.color.white), CircleShape)
                .border(dim.border_1, colorResource(R.color.light_grey), CircleShape)
        ) {
            Image(
                painter = painterResource(R.drawable.iv_edit),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dim.padding_5),
                contentScale = ContentScale.FillHeight,
            )
        }
    }
}

/**
 * A collapsed row shows the current flag and name; tapping it toggles a popup list of all
 * countries. Choosing an entry reports its code through onCountrySelected and closes the list.
 */
@Composable
private fun CountryDropdown(
    selectedCode: String?,
    onCountrySelected: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val dimen = SelriVioTheme.dimension
    val themeText = ComposeThemeHelper.color(35)
    val ctx = LocalContext.current

    var expanded by remember { mutableStateOf(false) }

    // The list is built once per Context, not on every recomposition.
    val countryData = remember(ctx) { buildCountryList(ctx) }
    // first() cannot throw, because buildCountryList always adds the placeholder, so the list is
    // never empty. A code that is not in the list resolves to that placeholder.
    val current = remember(selectedCode, countryData) {
        countryData.firstOrNull { it.code == selectedCode }
            ?: countryData.first()
    }

    val themeAlt = ComposeThemeHelper.color(12)

    // The anchor's measured height in pixels, updated by onSizeChanged and passed to the position
    // provider so the list can be placed relative to the row.
    var anchorHeight by remember { mutableStateOf(0) }

    // indication = null removes the ripple. The same tap opens and closes the list.
    Box(
        modifier = modifier
            .widthIn(max = dimen.popup_height_250)
            .fillMaxWidth()
            .onSizeChanged { anchorHeight = it.height }
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) { expanded = !expanded },
        contentAlignment = Alignment.CenterStart
    ) {
        // matchParentSize makes this background layer follow the row's size without affecting the
        // Box's own measurement.
        Box(
            Modifier
                .fillMaxWidth()
                .matchParentSize()
                .then(ComposeThemeHelper.modifier(1012))
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = current.flagEmoji,
                style = SelriVioTheme.typography.sRegularText.copy(fontSize = dimen.text_20.value.sp),
                modifier = Modifier.padding(start = dimen.padding_16)
            )

            Spacer(Modifier.size(dimen.padding_8))

            Text(
                text = current.name,
                color = themeText,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = SelriVioTheme.typography.sRegularText.copy(fontSize = dimen.text_16.value.sp),
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        top = dimen.padding_10,
                        end = dimen.padding_12,
                        bottom = dimen.padding_10
                    )
            )

            // The tint replaces the chevron's built-in green fill with the theme text colour.
            Image(
                imageVector = downwardChevron(),
                contentDescription = null,
                colorFilter = ColorFilter.tint(themeText),
                modifier = Modifier
                    .padding(end = dimen.padding_12)
                    .size(dimen.icon_16)
            )
        }

        if (expanded) {
            val density = LocalDensity.current
            // The list starts with availableHeight at 0. This state is remembered inside the if,
            // so it resets each time the list is reopened, until the provider's callback reports a
            // value.
            var availableHeight by remember { mutableStateOf(0) }
            // Bottom margin for the dropdown: the banner inset, but no less than padding_56
            val bottomMarginPx = with(density) {
                // The Dp value is converted to whole pixels; for example, an 80dp inset at density
                // 2.0 gives 160px.
                maxOf(LocalSdkBannerBottomInset.current, dimen.padding_56).roundToPx()
            }
            // The provider is rebuilt only when the anchor height or the bottom margin changes.
            // Its callback stores the height it reports into availableHeight.
            val positionProvider = remember(anchorHeight, bottomMarginPx) {
                AnchoredDropdownPositionProvider(anchorHeight, bottomMarginPx) { availableHeight = it }
            }

            // A focusable popup takes back presses and outside touches, which go to
            // onDismissRequest and collapse the list.
            Popup(
                popupPositionProvider = positionProvider,
                onDismissRequest = { expanded = false },
                properties = PopupProperties(focusable = true),
            ) {
                val maxHeight = with(density) { availableHeight.toDp() }
                Box(
                    modifier = Modifier
                        .width(dimen.popup_height_250)
                        .then(if (availableHeight > 0) Modifier.heightIn(max = maxHeight) else Modifier)
                ) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .then(ComposeThemeHelper.modifier(1009))
                    )

                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dimen.padding_2, vertical = dimen.padding_4)
                    ) {
                        // LazyColumn needs unique keys. buildCountryList drops any base "GL" entry
                        // and moves the detected country out of the base list, so neither code is
                        // added twice.
                        items(countryData, key = { it.code }) { data ->
                            CountryDropdownItem(
                                data = data,
                                textColor = themeText,
                                backgroundColor = themeAlt,
                                onClick = {
                                    onCountrySelected(data.code)
                                    expanded = false
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows one country row with a thin divider below it. The whole column is the tap target, and no
 * ripple is shown.
 */
@Composable
private fun CountryDropdownItem(
    data: CountryData,
    textColor: Color,
    backgroundColor: Color,
    onClick: () -> Unit
) {
    val dimen = SelriVioTheme.dimension

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = data.flagEmoji,
                style = SelriVioTheme.typography.sRegularText.copy(fontSize = dimen.text_20.value.sp),
                modifier = Modifier.padding(start = dimen.padding_16)
            )

            Spacer(Modifier.size(dimen.padding_8))

            Text(
                text = data.name,
                color = textColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = SelriVioTheme.typography.sRegularText.copy(fontSize = dimen.text_14.value.sp),
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        top = dimen.padding_8,
                        end = dimen.padding_12,
                        bottom = dimen.padding_8
                    )
            )
        }

        // The divider is padding_05 tall and drawn in the colour passed as backgroundColor.
        Box(
            Modifier
                .fillMaxWidth()
                .height(dimen.padding_05)
                .background(backgroundColor)
        )
    }
}

/**
 * Builds the chevron as a vector whose viewport matches its 24dp default size. It is built again
 * on each call, and the green fill is overridden by the tint where it is used.
 */
private fun downwardChevron(): ImageVector =
    ImageVector.Builder(
        name = "DropdownChevron",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).addPath(
        pathData = PathParser().parsePathString("M7,10l5,5 5,-5z").toNodes(),
        fill = SolidColor(Color.Green),
    ).build()

/**
 * Returns the placeholder first, then the detected country, then the remaining countries in
 * countriesList order. With realCode "FR" present, the result is [GL placeholder, FR, others
 * without FR or GL].
 */
private fun buildCountryList(ctx: Context): List<CountryData> {
    // toMutableList makes a new list, so these removals do not change
    // CountrySpinnerAdapter.countriesList. Every "GL" entry is removed so that code appears only
    // on the placeholder.
    val base = CountrySpinnerAdapter.countriesList.toMutableList().apply {
        removeAll { it.code == "GL" }
    }

    val realCode = CountryCodeUtils.getCountryCode(ctx)
    val result = mutableListOf<CountryData>()

    // "Select your country" dummy
    result.add(
        CountryData(
            "GL",
            ctx.getString(R.string.select_your_country),
            CountryCodeUtils.getFlagEmoji("GL")
        )
    )

    // The detected country goes right after the placeholder
    if (realCode.isNotEmpty() && realCode != "GL") {
        val existing = base.firstOrNull { it.code == realCode }
        if (existing != null) {
            // The detected country is taken out of base so that the addAll below does not add it a
            // second time.
            base.remove(existing)
            result.add(existing)
        } else {
            // A detected code not found in the base list still gets an entry, with its name and
            // flag built from CountryCodeUtils.
            result.add(
                CountryData(
                    realCode,
                    CountryCodeUtils.getCountryName(realCode),
                    CountryCodeUtils.getFlagEmoji(realCode)
                )
            )
        }
    }

    result.addAll(base)
    return result
}
