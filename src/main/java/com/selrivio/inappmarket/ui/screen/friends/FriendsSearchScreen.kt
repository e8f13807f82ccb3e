/*
 * A player search screen that renders only while the social view model's state is Searching. It
 * reads query, results and popup player from that state. Edits go to updateSearchQuery, submits to
 * runSearch, and a tapped result goes to openSearchPlayerProfile, which shows the profile popup.
 * The input row gates submits on query length and loading, and the results area switches among
 * spinner, empty message and list. Keyboard and focus are dropped when the popup opens, when Back
 * is tapped, on submit and when the screen leaves composition.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.icon.IconWord
import com.selrivio.inappmarket.ui.navigation.sdkBannerBottomPadding
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopup
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopupCallback
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.social.rememberSocialBottomSheetCtaBackgroundModifier
import com.selrivio.inappmarket.ui.theme.social.rememberSocialBottomSheetInputBackgroundModifier
import com.selrivio.sdk.entity.MiniPlayerProfile
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.firebase.SDKAnalyticsCommon

@Composable
fun FriendsSearchScreen(
    model: SocialViewModel,
    onClose: () -> Unit,
    onPlayClick: (PlayerInfo) -> Unit,
) {
    val state by model.viewState.collectAsStateWithLifecycle()
    // Any other state returns here before the effects below are registered, so nothing is drawn. A
    // switch away from Searching therefore removes the DisposableEffect and triggers its
    // onDispose.
    val searching = state as? SocialViewState.Searching ?: return
    val dimension = SelriVioTheme.dimension

    val focusManager = LocalFocusManager.current
    val softwareKeyboardController = LocalSoftwareKeyboardController.current

    // Hide keyboard and clear focus when the Player Profile Popup appears.
    LaunchedEffect(searching.profilePopupPlayer) {
        // The effect is keyed on the popup player, so it reruns whenever that value changes. When
        // the popup is dismissed the value becomes null and the effect does nothing, so the
        // keyboard stays closed until the user taps the field again.
        if (searching.profilePopupPlayer != null) {
            softwareKeyboardController?.hide()
            focusManager.clearFocus(force = true)
        }
    }

    // Hide keyboard when leaving the screen.
    DisposableEffect(Unit) {
        // Keyed on Unit, so this runs once, when the screen leaves composition. That covers both
        // navigation away and the early return above once the state stops being Searching.
        onDispose {
            softwareKeyboardController?.hide()
        }
    }

    // The popup is declared after the Column in this Box, so it draws on top of the header, input
    // and results.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .sdkBannerBottomPadding()
        ) {
            // The keyboard is hidden and focus cleared before calling onClose, so the keyboard
            // does not stay open over whatever replaces this screen.
            SearchHeaderRow(onClose = {
                softwareKeyboardController?.hide()
                focusManager.clearFocus(force = true)
                onClose()
            })

            // This flag disables both the Search CTA and the keyboard's Search action while a
            // request is in flight, which blocks a second runSearch until results arrive.
            val isSearchLoading = searching.results is SearchResultsState.Loading

            // Query field + Search CTA in one row
            SearchInputRow(
                query = searching.query,
                isLoading = isSearchLoading,
                onQueryChange = { model.updateSearchQuery(it) },
                onSearch = { model.runSearch() }
            )

            // Gap between the input row and the results area.
            Spacer(modifier = Modifier.height(dimension.padding_8))

            // Results below the CTA
            Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                // The weight(1f) Box gives the results whatever height is left below the header
                // and input. The fillMaxSize calls in the spinner, message and list refer to this
                // box, not to the screen.
                SearchResultsContent(
                    state = searching.results,
                    onPlayerClick = { model.openSearchPlayerProfile(it) },
                )
            }
        }
        // Player Profile Popup
        searching.profilePopupPlayer?.let { player ->
            SearchPlayerProfilePopup(
                player = player,
                gameVariant = model.currentGameVariant(),
                onDismiss = { model.dismissSearchPlayerProfile() },
                onPlayRequestClick = { onPlayClick(player) },
                onFollowChanged = { model.refreshAfterFollowChange() },
            )
        }
    }
}

/**
 * Converts a search result into the shared profile popup's inputs. It copies the PlayerInfo fields
 * into a MiniPlayerProfile for the initial display and adapts the PlayerProfilePopupCallback
 * interface to the three lambdas.
 */
@Composable
private fun SearchPlayerProfilePopup(
    player: PlayerInfo,
    gameVariant: Int,
    onDismiss: () -> Unit,
    onPlayRequestClick: () -> Unit,
    onFollowChanged: () -> Unit,
) {
    // useSocialTheme is passed as true so the popup uses the social styling.
    PlayerProfilePopup(
        playerId = player.uid,
        gameVariant = gameVariant,
        source = "InviteFriends",
        minimalProfile =
            MiniPlayerProfile(
                uid = player.uid,
                pn = player.playerName,
                pi = player.imgUri,
                ai = player.avatarId,
                cc = player.cCode,
            ),
        callback =
            object : PlayerProfilePopupCallback {
                override fun onDismiss() {
                    onDismiss.invoke()
                }

                // The player argument is not used. onPlayRequestClick already closes over the
                // search result captured in FriendsSearchScreen, so the play request always refers
                // to that player.
                override fun onPlayRequest(player: PlayerInfo) {
                    onPlayRequestClick()
                }

                // The caller wires this to refreshAfterFollowChange on the model.
                override fun onFollowChanged() {
                    onFollowChanged.invoke()
                }
            },
        useSocialTheme = true,
    )
}

/**
 * A fixed-width Search button. When disabled it is drawn at half alpha and gets a plain Modifier
 * instead of bouncyClickable, so taps do nothing.
 */
@Composable
private fun SearchCta(enabled: Boolean, onClick: () -> Unit) {
    val dimension = SelriVioTheme.dimension
    val alpha = if (enabled) 1f else 0.5f
    // The background modifier takes the alpha, so the whole button fades when disabled, not only
    // the label.
    val bg = rememberSocialBottomSheetCtaBackgroundModifier(alpha)

    val clickModifier =
        if (enabled) {
            Modifier.bouncyClickable(onClick = onClick)
        } else {
            Modifier
        }

    Box(
        modifier =
            Modifier
                .width(dimension.btn_width_140)
                .heightIn(min = dimension.btn_height_50)
                .then(clickModifier)
                .then(bg),
        contentAlignment = Alignment.Center,
    ) {
        // maxLines = 2 lets a long translated label wrap instead of overflowing the fixed 140-wide
        // button.
        Text(
            text = stringResource(id = R.string.sdk_search),
            fontSize = dimension.text_16.value.sp,
            color = Color(0xFF15102B),
            maxLines = 2,
            style = SelriVioTheme.typography.mSemiBoldText,
        )
    }
}

/**
 * The top bar, with a Back icon that calls onClose and the screen title, in a row of height
 * icon_56.
 */
@Composable
private fun SearchHeaderRow(onClose: () -> Unit) {
    val dimension = SelriVioTheme.dimension
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(
                    start = dimension.padding_12,
                    top = dimension.padding_8,
                    end = dimension.padding_16,
                    bottom = dimension.padding_8,
                ).height(dimension.icon_56),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The tap target is at least icon_28 in each direction because of sizeIn.
        // contentDescription is null, so no accessibility label is set.
        IconWord(
            word = "Back",
            painter = painterResource(id = R.drawable.sdk_ic_back),
            contentDescription = null,
            modifier =
                Modifier
                    .sizeIn(minWidth = dimension.icon_28, minHeight = dimension.icon_28)
                    .bouncyClickable(onClick = onClose),
        )
        Spacer(modifier = Modifier.width(dimension.padding_10))
        // includeFontPadding = false removes Android's extra font padding, so the title lines up
        // vertically with the icon in the row.
        Text(
            text = stringResource(id = R.string.sdk_search_players),
            fontSize = dimension.text_16.value.sp,
            color = Color.White,
            maxLines = 2,
            style = SelriVioTheme.typography.mSemiBoldText.copy(
                platformStyle = PlatformTextStyle(includeFontPadding = false),
            ),
        )
    }
}

/**
 * The query is hoisted: the field shows the value passed in and reports each edit through
 * onQueryChange, so the model owns the text. This row also owns local focus and background state.
 */
@Composable
private fun SearchInputRow(
    query: String,
    isLoading: Boolean,
    onQueryChange: (String) -> Unit,
    onSearch: () -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    val placeholderColor = Color(0xFF8A83B8)
    val focusManager = LocalFocusManager.current
    val softwareKeyboardController = LocalSoftwareKeyboardController.current

    // Logs the submit, hides the keyboard and runs the search
    val submitSearch: () -> Unit = {
        SDKAnalyticsCommon.sendCustomEvent("SearchSubmitClick", "Social", "SearchSubmitClick", "SearchSubmitClick")

        softwareKeyboardController?.hide()
        focusManager.clearFocus(force = true)
        onSearch()
    }

    // The requester is remembered so the same instance stays attached to the text field across
    // recompositions.
    val focusRequester = remember { androidx.compose.ui.focus.FocusRequester() }
    // Updated from onFocusChanged and passed to the background modifier, so the field's background
    // reflects focus.
    var isFocused by remember { mutableStateOf(false) }
    val bg = rememberSocialBottomSheetInputBackgroundModifier(isFocused)

    // Auto-focus and open keyboard
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once, after the first composition has attached focusRequester
        // to the field, so the request has a target. It runs again only if the row leaves and
        // re-enters composition.
        focusRequester.requestFocus()
    }

    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(
                    start = dimension.padding_12,
                    top = dimension.padding_4,
                    end = dimension.padding_16,
                ),
        horizontalArrangement = Arrangement.spacedBy(dimension.padding_8),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With weight(1f), the field takes the width left after the 140-wide CTA and the 8-unit
        // gap.
        Box(
            modifier =
                Modifier
                    .weight(1f)
                    .height(dimension.btn_height_50)
                    .then(bg),
        ) {
            // The keyboard's Search action applies the same three-character and loading
            // check that gates the CTA below.
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester)
                        .onFocusChanged { focusState ->
                            isFocused = focusState.isFocused
                        }.padding(horizontal = dimension.padding_14, vertical = dimension.padding_14),
                textStyle =
                    TextStyle(
                        color = Color.White,
                        fontSize = dimension.text_16.value.sp,
                        fontFamily = SelriVioTheme.typography.mSemiBoldText.fontFamily,
                    ),
                keyboardOptions =
                    KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Search,
                    ),
                keyboardActions =
                    KeyboardActions(
                        onSearch = { if (query.length >= 3 && !isLoading) submitSearch() }
                    ),
                singleLine = true,
                cursorBrush = SolidColor(Color.White),
                decorationBox = { innerTextField ->
                    Box(contentAlignment = Alignment.CenterStart) {
                        // The hint is drawn only while the query is empty. It shares the Box with
                        // innerTextField, so the cursor still appears in the empty field.
                        if (query.isEmpty()) {
                            Text(
                                text = stringResource(id = R.string.sdk_enter_player_id),
                                fontSize = dimension.text_16.value.sp,
                                color = placeholderColor,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = SelriVioTheme.typography.mSemiBoldText,
                            )
                        }
                        // BasicTextField requires innerTextField to be called in decorationBox.
                        // Without this call the text and cursor would not be shown and the field
                        // could not be edited.
                        innerTextField()
                    }
                },
            )
        }

        // Search CTA beside the field
        // Require at least 3 characters before enabling Search
        val isQueryValid = query.length >= 3
        // For example, "ab" leaves the button disabled, and "abc" with results Idle enables it.
        // "abc" while results are Loading disables it again until the search finishes.
        SearchCta(enabled = isQueryValid && !isLoading, onClick = submitSearch)
    }
}

/**
 * Picks the results area from the search state. Idle draws nothing, so the space under the input
 * stays blank before the first search.
 */
@Composable
private fun SearchResultsContent(
    state: SearchResultsState,
    onPlayerClick: (PlayerInfo) -> Unit,
) {
    when (state) {
        is SearchResultsState.Idle -> Unit
        is SearchResultsState.Loading -> CenteredSearchSpinner()
        is SearchResultsState.Empty -> CenteredSearchMessage(stringResource(id = R.string.sdk_no_players_found))
        is SearchResultsState.Loaded -> SearchResultsList(rows = state.rows, onPlayerClick = onPlayerClick)
    }
}

/**
 * Shows the results in a LazyColumn and reuses the social row card in a reduced form.
 */
@Composable
private fun SearchResultsList(
    rows: List<PlayerInfo>,
    onPlayerClick: (PlayerInfo) -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding =
            PaddingValues(
                start = dimension.padding_12,
                end = dimension.padding_16,
                top = dimension.padding_4,
                bottom = dimension.padding_16,
            ),
        verticalArrangement = Arrangement.spacedBy(dimension.padding_8),
    ) {
        // The item key is uid. LazyColumn rejects duplicate keys, so each row in the list needs a
        // distinct uid.
        items(rows, key = { it.uid }) { p ->
            SocialPlayerRowCard(
                entry =
                    SocialPlayerCard(
                        playerInfo = p,
                        relation = SocialRelationKind.None,
                        headToHeadWins = 0,
                        headToHeadLosses = 0,
                    ),
                onCardClick = { onPlayerClick(p) },
                onPlayClick = {},
                showPlayButton = false,
                hideHeadToHead = true,
            )
        }
    }
}

/**
 * Shown while results are Loading, centred in the weighted results box.
 */
@Composable
private fun CenteredSearchSpinner() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = Color(0xFF5DCAA5))
    }
}

/**
 * Used for the Empty state. Centred text with side padding so a long message wraps within the
 * results area.
 */
@Composable
private fun CenteredSearchMessage(message: String) {
    val dimension = SelriVioTheme.dimension
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(
            text = message,
            color = Color(0xFF8A83B8),
            fontSize = dimension.text_12.value.sp,
            modifier = Modifier.padding(horizontal = dimension.padding_24),
            textAlign = TextAlign.Center,
            style = SelriVioTheme.typography.sRegularText,
        )
    }
}
