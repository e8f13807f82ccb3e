package com.selrivio.sdk.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.sdk.callback.GamePlayCallback
import com.selrivio.sdk.entity.EmojiChat
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.PlayerProfile
import com.selrivio.sdk.entity.User
import java.text.NumberFormat
import java.util.Locale

/**
 * Small UI helpers of the SDK layer: text checks and number formats, player pictures (a
 * purchased avatar, else a stock icon from assets "player_icons/icon<N>.png"), and the in-game
 * quick-chat popup (emoji and text phrases).
 */
object SDKUiUtils {
    private const val PLAYER_ICON_PREFIX = "player_icons/icon"
    private const val EMOJI_COLUMNS = 6
    private const val TEXT_COLUMNS = 2

    @JvmStatic
    fun isEmpty(text: String?): Boolean = text == null || text.trim().isEmpty()

    @JvmStatic
    fun isNotEmpty(text: String?): Boolean = !isEmpty(text)

    /**
     * Grouped digits in the device locale, e.g. 1234567 -> "1,234,567".
     */
    @JvmStatic
    fun formatAmount(amount: Long): String = NumberFormat.getNumberInstance(Locale.getDefault()).format(amount)
    fun formatAmount(amount: Int): String = formatAmount(amount.toLong())

    /**
     * Short counts for follower numbers: below 1000 as is, then one decimal, rounded down, with K
     * or M (1234 -> "1.2K", 1000 -> "1K", 2500000 -> "2.5M").
     */
    @JvmStatic
    fun formatSocialCount(count: Int): String {
        val value = count.toLong()
        return when {
            value < 1_000 -> value.toString()
            value < 1_000_000 -> shortCount(value, 1_000, "K")
            else -> shortCount(value, 1_000_000, "M")
        }
    }

    private fun shortCount(value: Long, unit: Long, suffix: String): String {
        val tenths = value * 10 / unit
        return if (tenths % 10 == 0L) "${tenths / 10}$suffix" else "${tenths / 10}.${tenths % 10}$suffix"
    }

    /**
     * The bitmap of an asset file, or null when the path is empty or the asset cannot be read.
     */
    @JvmStatic
    fun getBitmap(context: Context, assetPath: String?): Bitmap? {
        if (assetPath.isNullOrEmpty()) return null
        return try {
            context.assets.open(assetPath).use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(SDKUiUtils::class.java.simpleName, e)
            null
        }
    }

    @JvmStatic
    fun loadPlayerImage(
        imageView: ImageView?, activity: Activity?, playerInfo: PlayerInfo?,
        isRoundedCorner: Boolean, stroke: Boolean, strokeColor: Int
    ) {
        if (playerInfo == null) return
        loadImage(imageView, activity, playerInfo.avatarId, playerInfo.imgUri, isRoundedCorner, stroke, strokeColor)
    }

    @JvmStatic
    fun loadPlayerImage(
        imageView: ImageView?, activity: Activity?, playerProfile: PlayerProfile?,
        isRoundedCorner: Boolean, stroke: Boolean, strokeColor: Int
    ) {
        if (playerProfile == null) return
        loadImage(imageView, activity, playerProfile.ai, playerProfile.pi, isRoundedCorner, stroke, strokeColor)
    }

    /**
     * The signed-in user's picture, drawn round.
     */
    @JvmStatic
    fun loadUserImage(imageView: ImageView?, activity: Activity?, user: User?) {
        if (user == null) return
        loadImage(imageView, activity, user.avatarId, user.playerImg, true, false, 0)
    }

    /**
     * A purchased avatar wins over the picture path; only stock icons from assets are drawn, any
     * other path leaves the view as it is.
     */
    private fun loadImage(
        imageView: ImageView?, activity: Activity?, avatarId: String?, imagePath: String?,
        rounded: Boolean, stroke: Boolean, strokeColor: Int
    ) {
        if (imageView == null || activity == null || activity.isFinishing) return
        if (!avatarId.isNullOrEmpty()) {
            SelriVioSDK.getInstance().getClientSupportedUserProductByProductId(avatarId)?.let {
                imageView.setImageResource(it.productImage)
                applyStroke(imageView, rounded, stroke, strokeColor)
                return
            }
        }
        if (imagePath.isNullOrEmpty() || !imagePath.startsWith(PLAYER_ICON_PREFIX)) return
        val bitmap = getBitmap(activity, imagePath) ?: return
        if (rounded) {
            val drawable = RoundedBitmapDrawableFactory.create(activity.resources, bitmap)
            drawable.isCircular = true
            imageView.setImageDrawable(drawable)
        } else {
            imageView.setImageBitmap(bitmap)
        }
        applyStroke(imageView, rounded, stroke, strokeColor)
    }

    // A stroke is drawn only around a round picture, in the colour resource given.
    private fun applyStroke(imageView: ImageView, rounded: Boolean, stroke: Boolean, strokeColor: Int) {
        if (!stroke || !rounded || strokeColor == 0) return
        val ring = GradientDrawable()
        ring.shape = GradientDrawable.OVAL
        ring.setStroke(
            (imageView.resources.displayMetrics.density * 2).toInt(),
            imageView.context.getColor(strokeColor)
        )
        imageView.background = ring
    }

    /**
     * Shows the quick-chat popup (layout emoji_chat_popup) in rootView; a picked emoji or phrase
     * goes to callback.onEmojiSent and closes the popup, as do the close button and the
     * background. Returns the popup view.
     */
    @JvmStatic
    fun showEmojiPopup(rootView: ViewGroup, activity: Activity, callback: GamePlayCallback): View {
        return showEmojiPopup(rootView, activity, callback, 0, 0)
    }

    /**
     * As above, with the chat card moved by the offsets (pixels), e.g. to sit by the chat button.
     */
    @JvmStatic
    fun showEmojiPopup(
        rootView: ViewGroup, activity: Activity, callback: GamePlayCallback, xOffset: Int, yOffset: Int
    ): View {
        val popupView = LayoutInflater.from(activity).inflate(R.layout.emoji_chat_popup, rootView, false)
        val card = popupView.findViewById<View>(R.id.clEmojiPopup) ?: popupView
        card.translationX = xOffset.toFloat()
        card.translationY = yOffset.toFloat()
        val popupRoot = popupView.findViewById<View>(R.id.clEmojiPopupRoot) ?: popupView
        val close = {
            PopupViewUtils.hidePopupViewWithAnimation(rootView, popupRoot) {}
        }
        bindChats(popupView, activity, callback, close)
        popupView.findViewById<View>(R.id.ivEmojiPopupClose)?.setOnClickListener { close() }
        popupView.findViewById<View>(R.id.bgEmojiView)?.setOnClickListener { close() }
        PopupViewUtils.showPopupViewWithAnimation(rootView, popupView, card)
        return popupView
    }

    /**
     * Landscape form of the quick-chat popup, in a PopupWindow under anchorView. A window that is
     * showing is closed instead (the chat button toggles it). Returns the window to keep.
     */
    @JvmStatic
    fun showLandscapeEmojiWindow(
        window: PopupWindow?, activity: Activity, anchorView: View, callback: GamePlayCallback
    ): PopupWindow {
        if (window != null && window.isShowing) {
            window.dismiss()
            return window
        }
        val content = LayoutInflater.from(activity).inflate(R.layout.emoji_chat_popup, null, false)
        val popupWindow = window ?: PopupWindow(
            content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        popupWindow.contentView = content
        val close = { popupWindow.dismiss() }
        bindChats(content, activity, callback, close)
        content.findViewById<View>(R.id.ivEmojiPopupClose)?.setOnClickListener { close() }
        content.findViewById<View>(R.id.bgEmojiView)?.setOnClickListener { close() }
        popupWindow.isOutsideTouchable = true
        popupWindow.showAsDropDown(anchorView)
        return popupWindow
    }

    private fun bindChats(popupView: View, activity: Activity, callback: GamePlayCallback, close: () -> Unit) {
        popupView.findViewById<RecyclerView>(R.id.rvEmojiChat)?.let { list ->
            val adapter = EmojiChatsAdapter(activity, EmojiChat.emojiChats())
            adapter.setOnRecyclerViewItemClickListener { emojiChat ->
                callback.onEmojiSent(emojiChat)
                close()
            }
            list.layoutManager = GridLayoutManager(activity, EMOJI_COLUMNS)
            list.adapter = adapter
        }
        popupView.findViewById<RecyclerView>(R.id.rvTextChat)?.let { list ->
            val adapter = TextChatsAdapter(activity, EmojiChat.textChats(), SelriVioSDK.getInstance().sdkTheme())
            adapter.setOnRecyclerViewItemClickListener { emojiChat ->
                callback.onEmojiSent(emojiChat)
                close()
            }
            list.layoutManager = GridLayoutManager(activity, TEXT_COLUMNS)
            list.adapter = adapter
        }
    }
}
