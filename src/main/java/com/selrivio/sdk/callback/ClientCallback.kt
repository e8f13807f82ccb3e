/*
 * Declares what a host app must supply so the SDK can get app identity, ad setup, theme and
 * Compose resources, notification icons and intents, store items, badges, game variants and play
 * statistics. It also lets the SDK report sign-in, analytics, music and game-start events back to
 * the host. Most members are abstract. The Compose resource getters and a few hooks have defaults,
 * and the resource defaults throw IllegalStateException, so the host must override every id the
 * SDK asks for.
 */
package com.selrivio.sdk.callback

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.core.app.TaskStackBuilder
import app.ads2.AdType
import com.selrivio.GameRootActivity
import com.selrivio.badges.model.Badge
import com.selrivio.badges.model.BadgeCategory
import com.selrivio.inappmarket.data.entity.IAMInventoryItem
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.sdk.entity.FirebasePushNotificationType
import com.selrivio.badges.model.BadgeComputationData
import com.selrivio.sdk.entity.OfflineStats
import com.selrivio.sdk.entity.PushNotification
import com.selrivio.sdk.entity.SDKTheme

interface ClientCallback {
    fun appName(): String

    fun appVersion(): Int

    /**
     * This runs inside composition, so an id the override does not cover fails the composable that
     * asked for it instead of returning a fallback colour.
     */
    @Composable
    fun composeColor(id: Int): Color {
        throw IllegalStateException(
            "ClientCallback.composeColor($id) is not implemented. " +
                    "Override this method in the client's ClientCallback implementation " +
                    "and return a Color for the given id (see ComposeColorId constants).",
        )
    }

    /**
     * The default returns null for every id, so callers have to cope with having no drawable.
     */
    fun composeDrawable(composeDrawableId: Int): Drawable? {
        return null
    }

    /**
     * The fallback calls composeModifier again through normal dispatch. An override that passes
     * unknown ids to this default therefore gets 1014 served by its own 1009 branch. If 1009 is
     * not handled either, the call ends in the exception below with id 1009.
     */
    @Composable
    fun composeModifier(id: Int): Modifier {
        return when (id) {
            // Modifier 1014 falls back to the client's modifier 1009
            1014 ->
                composeModifier(1009)

            else -> throw IllegalStateException(
                "ClientCallback.composeModifier($id) is not implemented. " +
                        "Override this method in the client's ClientCallback implementation " +
                        "and return a Modifier for the given id (see ComposeModifierId constants).",
            )
        }
    }

    @Composable
    fun composePainter(id: Int): Painter {
        throw IllegalStateException(
            "ClientCallback.composePainter($id) is not implemented. " +
                    "Override this method in the client's ClientCallback implementation " +
                    "and return a Painter for the given id (see ComposeDrawableId constants).",
        )
    }

    fun admobAppId(): String

    fun admobAdUnitId(adType: AdType): String

    /**
     * Both arguments are nullable, so implementations must accept a missing tag or a missing
     * exception.
     */
    fun logException(TAG: String?, e: Exception?)

    fun sdkTheme(): SDKTheme

    fun onSignInSuccess(isFreshInstall: Boolean, oldAppVersion: Int)

    fun onSignOut()

    fun canRequestAds(): Boolean

    fun notificationIconId(channelName: String): Int

    fun notificationSmallIconId(channelName: String): Int

    fun appShareLink(): String

    fun intentForScreenId(screenId: Int): Intent

    /**
     * May return null, so callers must handle having no item for this product id and type.
     */
    fun inventoryItem(productId: String, type: IAMProductType): IAMInventoryItem?

    fun clientPushNotification(screenId: Int): FirebasePushNotificationType?

    fun onAnalyticsEvent(
        event: String?,
        category: String,
        action: String,
        label: String,
        clarity: String,
    )

    fun onAnalyticsUserProperty(key: String, value: String)

    fun selectedGameVariant(): Int

    fun gameVariantImage(gameVariant: Int): Int

    fun gameVariantTitle(gameVariant: Int): String

    fun supportedInventoryItemList(iamProductType: IAMProductType): List<IAMInventoryItem>

    fun parseDeeplink(pushNotification: PushNotification, bundleExtras: Bundle): TaskStackBuilder?

    fun avatarOldImage(validAvatarName: String): String?

    suspend fun badgeComputationData(): BadgeComputationData

    fun badgeCategories(): List<BadgeCategory>

    fun badges(): List<Badge>

    fun badgeById(id: Int): Badge?

    fun pushNotificationDefaultIntent(screenId: Int): Intent

    fun lastPlayTime(): Long

    fun sessionCount(): Int

    /**
     * Both hooks default to doing nothing, so hosts without background music can leave them alone.
     */
    fun onBackgroundMusicResume() {}

    fun onBackgroundMusicPause() {}

    fun debugMode(): Boolean

    fun canRequestInAppReview(): Pair<Boolean, String>

    fun requestGameVariantSelection(activity: GameRootActivity, reqCode: Int): Boolean

    /**
     * Defaults to true for every request code, so only hosts that check a selection need to
     * override it.
     */
    fun isSelectedGameVariantValid(reqCode: Int): Boolean {
        return true
    }

    fun startOnlineGame(activity: GameRootActivity, extras: Intent)

    /**
     * The result is nullable, so callers must handle a host with no offline stats.
     */
    fun offlineStats(): OfflineStats?

    fun showOfflineStats(activity: Context)
}
