/*
 * Draws a sign-in popup offering Google sign-in, an optional guest entry, and hints about a login
 * reward and changing device. SignInPopup is the only public entry point: it hands dismissal to
 * SelriVioPopup and fills the card with SignInPopupContent, which stacks the private composables
 * in a fixed top-to-bottom order separated by spacers. Clicks go straight out through the caller's
 * lambdas and no state is kept here, so the caller decides what each click or dismissal does.
 * Sizes come from SelriVioTheme.dimension, and colours and some painters from ComposeThemeHelper.
 */
package com.selrivio.sdk.client.signin

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.popup.SelriVioPopup
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.sdk.entity.LoginRewardData
import com.google.android.gms.common.SignInButton

/**
 * Hosts the Play services SignInButton, a classic Android View, inside Compose through
 * AndroidView. The view is built once in factory, but the click listener is set in update, so a
 * new onClick passed on recomposition replaces the old one rather than the first lambda being
 * kept.
 */
@Composable
private fun GoogleSignInButtonWrapper(
    onClick: () -> Unit
) {
    with(SelriVioTheme.dimension) {
        AndroidView(
            factory = { context ->
                SignInButton(context).apply {
                    // SIZE_WIDE selects the wide button variant with its label, and the Compose
                    // modifier fixes the host to the theme's width and height.
                    setSize(SignInButton.SIZE_WIDE)
                }
            },
            modifier = Modifier
                .width(btn_width_220)
                .height(btn_height_60),
            update = {
                it.setOnClickListener { onClick.invoke() }
            }
        )
    }
}

/**
 * Guest button made of an image drawn behind a one-line label; bouncyClickable on the box routes
 * taps to onClick.
 */
@Composable
private fun GuestLoginButton(onClick: () -> Unit) {
    with(SelriVioTheme.dimension) {
        Box(
            modifier = Modifier
                .width(btn_width_200)
                .height(btn_height_36)
                .bouncyClickable { onClick.invoke() },
            contentAlignment = Alignment.Center
        ) {
            // Crop scales the image to cover the whole box and trims any overflow, so it fills the
            // button whatever its aspect ratio.
            Image(
                painter = ComposeThemeHelper.painter(56),
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Crop,
            )
            // The font size reuses a Dp dimension's number as sp, so the label follows the
            // dimension table but also scales with the user's font-size setting, while the box
            // does not.
            Text(
                text = stringResource(R.string.play_as_guest),
                modifier = Modifier.padding(
                    bottom = padding_5,
                ),
                color = ComposeThemeHelper.color(33),
                maxLines = 1,
                style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = text_15.value.sp)
            )
        }
    }
}

/**
 * Centred hint above the Google button asking the user to log in with Google to continue.
 */
@Composable
private fun HintText() {
    with(SelriVioTheme.dimension) {
        Text(
            text = stringResource(R.string.login_with_google_to_continue),
            modifier = Modifier.fillMaxWidth(),
            color = ComposeThemeHelper.color(9),
            style = SelriVioTheme.typography.xsRegularText
                .copy(fontSize = text_11.value.sp),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Separator between the Google and guest options: a padded "OR" label inside a box styled by the
 * theme helper, using a fixed literal rather than a string resource.
 */
@Composable
private fun OrDivider() {
    with(SelriVioTheme.dimension) {
        Box(
            modifier = Modifier
                .wrapContentSize()
                .then(ComposeThemeHelper.modifier(1005)),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "OR",
                modifier = Modifier.padding(padding_6),
                color = ComposeThemeHelper.color(25),
                maxLines = 1,
                style = SelriVioTheme.typography.mSemiBoldText
                    .copy(fontSize = text_18.value.sp)
            )
        }
    }
}

/**
 * Row with the reward hint on the left and the change-device hint on the right, pushed apart by
 * SpaceBetween.
 */
@Composable
private fun RewardAndChangeDeviceHints(data: LoginRewardData?) {
    with(SelriVioTheme.dimension) {
        // Icons are as tall as the 10-size text plus the gap used beside them, so they line up
        // with their labels.
        val iconSize = text_10 + padding_4

        val textColor = ComposeThemeHelper.color(40)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Kept in the layout but hidden while no reward is known
            Row(
                modifier = Modifier.alpha(if (data != null) 1F else 0F),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With no data, the change-device drawable is loaded only to give the invisible
                // slot a size; otherwise data.img is used as a drawable resource id.
                Image(
                    painter = painterResource(data?.img ?: R.drawable.change_device),
                    contentDescription = null,
                    modifier = Modifier.height(iconSize),
                    contentScale = ContentScale.FillHeight
                )

                // "+00" is a placeholder of similar width, so the hidden slot takes about the same
                // space as a real "+count" label and the right-hand hint does not shift when data
                // arrives.
                Text(
                    text = if (data != null) "+${data.rewardCount}" else "+00"  ,
                    modifier = Modifier.padding(start = padding_4),
                    color = textColor,
                    style = SelriVioTheme.typography.xsRegularText
                        .copy(fontSize = text_10.value.sp)
                )
            }

            // The change-device hint is always visible, and its text is cut to one line with an
            // ellipsis when the row is too narrow.
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.change_device),
                    contentDescription = null,
                    modifier = Modifier.height(iconSize),
                    contentScale = ContentScale.FillHeight
                )

                Text(
                    text = stringResource(R.string.can_change_device),
                    modifier = Modifier.padding(start = padding_4),
                    color = textColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = SelriVioTheme.typography.xsRegularText
                        .copy(fontSize = text_10.value.sp)
                )
            }
        }
    }
}




/**
 * Public popup. When dismissDisabled is true only the close icon is hidden; onClose is still
 * passed as the popup's dismiss request handler.
 */
@Composable
fun SignInPopup(
    showGuestLogin: Boolean,
    dismissDisabled: Boolean,
    data: LoginRewardData?,
    onGoogleClick: () -> Unit,
    onGuestClick: () -> Unit,
    onClose: () -> Unit
) {
    with(SelriVioTheme) {
        SelriVioPopup(
            onPopupDismissRequest = onClose,
            showCloseIcon = !dismissDisabled,
            cardPadding = dimension.padding_44,
            horizontalPadding = dimension.padding_16
        ) {
            SignInPopupContent(
                showGuestLogin = showGuestLogin,
                data = data,
                onGoogleClick = onGoogleClick,
                onGuestClick = onGuestClick
            )
        }
    }
}


/**
 * Body of the popup: hint, Google button, reward hints and the optional guest section, with fixed
 * spacers above and below.
 */
@Composable
private fun SignInPopupContent(
    showGuestLogin: Boolean,
    data: LoginRewardData?,
    onGoogleClick: () -> Unit,
    onGuestClick: () -> Unit
) {
    with(SelriVioTheme.dimension) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Spacer(modifier = Modifier.height(padding_24))

            HintText()

            Spacer(modifier = Modifier.height(padding_12))

            GoogleSignInButtonWrapper(onClick = onGoogleClick)

            Spacer(modifier = Modifier.height(padding_8))

            RewardAndChangeDeviceHints(data)

            // When showGuestLogin is false the divider, the guest button and their spacers are all
            // left out, so the column ends right after the reward hints.
            if (showGuestLogin) {
                Spacer(modifier = Modifier.height(padding_16))

                OrDivider()

                Spacer(modifier = Modifier.height(padding_16))

                GuestLoginButton(onClick = onGuestClick)
            }

            Spacer(modifier = Modifier.height(padding_36))
        }
    }
}
