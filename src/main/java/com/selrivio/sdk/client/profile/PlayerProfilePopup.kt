/*
 * Shows a player's profile as a Compose popup laid over a host view group. show builds a
 * ComposeView that hosts the profile screen in the SDK theme, remembers it and animates it into
 * rootView. dismiss can be called directly or from the screen's dismiss callback; it forgets the
 * view and animates it out.
 */
package com.selrivio.sdk.client.profile

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopup
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopupCallback
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.sdk.entity.MiniPlayerProfile
import com.selrivio.sdk.entity.PlayerProfile
import com.selrivio.sdk.entity.SDKTheme
import com.selrivio.sdk.utils.PopupViewUtils

/**
 * Popup for viewing a player's profile.
 */
class PlayerProfilePopup(
    private val context: Context,
    theme: SDKTheme,
    private val rootView: ViewGroup,
    private val playerId: String,
    private val gameVariant: Int,
    private val source: String
) {

    /**
     * The popup currently shown, or null before show and after dismiss.
     */
    private var composeView: ComposeView? = null

    /**
     * Shows the popup with the given [playerProfile] and/or [miniPlayerProfile].
     * Call [dismiss] to remove.
     */
    @JvmOverloads
    fun show(playerProfile: PlayerProfile? = null, miniPlayerProfile: MiniPlayerProfile? = null): View {
        val container = ComposeView(context)
        composeView = container
        // The composition is disposed once the view leaves the window or is released from its
        // pool, which ties the screen's lifetime to the view.
        container.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
        container.setContent {
            SelriVioTheme {
                PlayerProfilePopup(
                    playerId = playerId,
                    gameVariant = gameVariant,
                    source = source,
                    playerProfile = playerProfile,
                    minimalProfile = miniPlayerProfile,
                    callback = object : PlayerProfilePopupCallback {
                        // Closing from inside the screen runs the same dismiss as outside callers
                        // do.
                        override fun onDismiss() {
                            dismiss()
                        }
                    })
            }
        }
        PopupViewUtils.showPopupViewWithAnimation(rootView, container)
        return container
    }

    fun dismiss() {
        val v = composeView ?: return
        // Cleared before the hide animation starts, so a repeated dismiss returns at the null
        // check instead of hiding the same view twice.
        composeView = null
        PopupViewUtils.hidePopupViewWithAnimation(rootView, v, onAnimationComplete = {})
    }
}
