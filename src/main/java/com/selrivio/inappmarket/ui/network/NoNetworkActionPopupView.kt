/*
 * A themed popup telling the user a network is needed, built on the shared no-network base view.
 * The companion's show function inflates the layout (whose root must be this class), calls init,
 * and passes the returned inner root to PopupViewUtils for an animated show, then sends a screen
 * tracker. init runs the base init, which records the action type and callback and logs the shown
 * event. Styling then comes from the SDK theme captured by the base class. The enable button hands
 * off to the base settings-and-reconnect flow and the close button to its dismiss path, each after
 * a click animation.
 */
package com.selrivio.inappmarket.ui.network

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.databinding.NoNetworkActionPopupBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.utils.PopupViewUtils

internal class NoNetworkActionPopupView constructor(
    context: Context,
    attrs: AttributeSet?
) : NoNetworkPopupView(context, attrs) {
    private lateinit var binding: NoNetworkActionPopupBinding

    /**
     * Must run before the buttons are clickable, because the base init sets the action type and
     * callback that both click paths read. Returns the inner root view that the show animation
     * uses.
     */
    internal fun init(
        rootView: ViewGroup,
        actionType: NetworkRequiredActionType,
        callback: NoNetworkPopupCallback
    ): View {
        super.init(actionType, callback)

        // Binds to this view's own children, so the layout inflated in the companion must define
        // these ids under this view.
        binding = NoNetworkActionPopupBinding.bind(this)
        // Every drawable and color below comes from selectedTheme, which the base class reads once
        // when the view is constructed.
        binding.clNoNetworkPopup.background = resources.getDrawable(selectedTheme.popupBG)
        binding.bgNoNetworkPopup.background = resources.getDrawable(selectedTheme.popupFG)
        binding.tvEnableNetwork.typeface = selectedTheme.fontTypeface
        binding.tvNoNetworkMessage.typeface = selectedTheme.fontTypeface
        binding.tvNoNetworkHeading.typeface = selectedTheme.fontTypeface
        binding.tvEnableNetwork.background = resources.getDrawable(selectedTheme.popupBtnBG)
        binding.tvEnableNetwork.setTextColor(resources.getColor(selectedTheme.popupBtnTextColor))
        binding.tvNoNetworkMessage.setTextColor(resources.getColor(selectedTheme.primaryTextColor))
        binding.tvNoNetworkHeading.setTextColor(resources.getColor(selectedTheme.primaryTextColor))
        binding.ivNoNetwork.setImageDrawable(resources.getDrawable(selectedTheme.noNetworkIcon))
        binding.btnNoNetworkPopupClose.setImageDrawable(resources.getDrawable(selectedTheme.btnClose))

        // The enable action runs from animClick's completion lambda rather than directly in the
        // click listener.
        binding.tvEnableNetwork.setOnClickListener {
            IAMUIUtils.animClick(
                binding.tvEnableNetwork, context
            ) { onEnableNetworkClick() }
        }
        binding.btnNoNetworkPopupClose.setOnClickListener {
            IAMUIUtils.animClick(
                binding.btnNoNetworkPopupClose, context
            ) { dismissNoNetworkPopup() }
        }

        return binding.clNoNetworkPopupRoot
    }

    /**
     * Left empty so back presses do nothing; the popup closes only through the close button or a
     * detected connection.
     */
    override fun onBackPressed() {
    }

    companion object {
        fun showNoNetworkActionPopupView(
            rootView: ViewGroup,
            activity: Activity,
            actionType: NetworkRequiredActionType,
            callback: NoNetworkPopupCallback
        ) {
            // attachToRoot is false so inflate returns the layout root itself, which the cast
            // needs; the cast throws if that root is not this class.
            val noNetworkActionPopup = LayoutInflater.from(activity).inflate(
                R.layout.no_network_action_popup,
                rootView,
                false
            ) as NoNetworkActionPopupView

            PopupViewUtils.showPopupViewWithAnimation(
                rootView,
                noNetworkActionPopup,
                noNetworkActionPopup.init(rootView, actionType, callback)
            )
            IAMGoogleAnalytics.sendTracker("NoNetworkActionPopupView")
        }
    }

}
