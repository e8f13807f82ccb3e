/*
 * Provides composables that take colours, painters and modifiers from the SDK's client callback
 * and draw player avatars. The many PlayerImage and UserImage overloads take the avatar id and
 * image path from an entity and pass them to the one full PlayerImage overload, by default with a
 * circle and a stroke turned on or off. The Color-based overloads instead clip the modifier to a
 * circle, add a border, and call the stroke-less overload. The full overload first tries the
 * avatar id as a client-supported user product. If that fails, it loads a bundled asset through
 * Coil.
 */
package com.selrivio.inappmarket.ui.theme

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource

import androidx.compose.foundation.layout.fillMaxSize

import coil.compose.AsyncImage
import coil.memory.MemoryCache
import coil.request.ImageRequest

import com.selrivio.SelriVioSDK
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.OnlineMatchResult
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.PlayerProfile
import com.selrivio.sdk.entity.RecentPlayerInfo
import com.selrivio.sdk.entity.User

/**
 * Every member reads SelriVioSDK.getInstance(), so the SDK instance and its clientCallback must
 * exist before any of these composables run.
 */
object ComposeThemeHelper {
    @Composable
    fun color(resId: Int): Color {
        // The resource id is passed on unchanged, so the client callback alone decides which
        // colour it maps to.
        return SelriVioSDK.getInstance().clientCallback
            .composeColor(resId)
    }

    @Composable
    fun painter(resId: Int): Painter {
        return SelriVioSDK.getInstance().clientCallback
            .composePainter(resId)
    }

    @Composable
    fun modifier(resId: Int): Modifier {
        return SelriVioSDK.getInstance().clientCallback
            .composeModifier(resId)
    }

    @Composable
    private fun resolveStrokeColor(strokeColor: Int): Color {
        // Zero means no stroke colour, so the border is drawn but cannot be seen.
        if (strokeColor == 0) return Color.Transparent
        // A packed ARGB colour whose alpha is 0x80 or more has the sign bit set, so opaque colours
        // such as 0xFF000000.toInt() arrive negative and are used as raw colours directly.
        if (strokeColor < 0) return Color(strokeColor)
        val context = LocalContext.current
        // Positive values are tried as colour resources first, then taken as a raw colour
        return try {
            // If the value is not a colour resource, getColor throws, and the catch falls back to
            // reading the same Int as a raw ARGB colour.
            Color(context.getColor(strokeColor))
        } catch (e: Exception) {
            Color(strokeColor)
        }
    }

    @Composable
    fun PlayerImage(
        leaderBoardRow: LeaderBoardRow,
        strokeColor: Int,
        modifier: Modifier = Modifier
    ) {
        // The entity's ai and pi fields are used as the avatar id and image path, with a circular,
        // stroked image.
        PlayerImage(leaderBoardRow.ai, leaderBoardRow.pi, true, true, strokeColor, modifier)
    }

    @Composable
    fun PlayerImage(leaderBoardRow: LeaderBoardRow, circular: Boolean, stroke: Boolean, strokeColor: Int, modifier: Modifier = Modifier) {
        PlayerImage(leaderBoardRow.ai, leaderBoardRow.pi, circular, stroke, strokeColor, modifier)
    }

    @Composable
    fun PlayerImage(
        playerProfile: PlayerProfile,
        strokeColor: Int,
        modifier: Modifier = Modifier
    ) {
        PlayerImage(playerProfile.ai, playerProfile.pi, true, true, strokeColor, modifier)
    }

    @Composable
    fun PlayerImage(playerProfile: PlayerProfile, circular: Boolean, stroke: Boolean, strokeColor: Int, modifier: Modifier = Modifier) {
        PlayerImage(playerProfile.ai, playerProfile.pi, circular, stroke, strokeColor, modifier)
    }

    @Composable
    fun PlayerImage(
        result: OnlineMatchResult,
        strokeColor: Int,
        modifier: Modifier = Modifier
    ) {
        PlayerImage(result.opponentAvatarId, result.opponentImg, true, true, strokeColor, modifier)
    }

    @Composable
    fun PlayerImage(
        recentPlayerInfo: RecentPlayerInfo,
        strokeColor: Int,
        modifier: Modifier = Modifier
    ) {
        PlayerImage(recentPlayerInfo.avatarId, recentPlayerInfo.imgUri, true, true, strokeColor, modifier)
    }

    @Composable
    fun PlayerImage(leaderBoardRow: LeaderBoardRow, modifier: Modifier = Modifier) {
        // Because stroke is false, the strokeColor of 0 is never read.
        PlayerImage(leaderBoardRow.ai, leaderBoardRow.pi, true, false, 0, modifier)
    }

    @Composable
    fun PlayerImage(
        leaderBoardRow: LeaderBoardRow,
        strokeColor: Color,
        modifier: Modifier = Modifier
    ) {
        // The clip comes before the border so the border follows the circle. The border travels
        // inside the modifier, so it also shows when the avatar-product branch draws the image.
        val borderMod = modifier.clip(CircleShape)
            .border(SelriVioTheme.dimension.border_1, strokeColor, CircleShape)
        // This calls the stroke-less LeaderBoardRow overload, so only this one border is drawn.
        PlayerImage(leaderBoardRow, borderMod)
    }

    @Composable
    fun PlayerImage(
        playerInfo: PlayerInfo,
        strokeColor: Color,
        modifier: Modifier = Modifier
    ) {
        val borderMod = modifier.clip(CircleShape)
            .border(SelriVioTheme.dimension.border_1, strokeColor, CircleShape)
        PlayerImage(playerInfo, borderMod)
    }

    @Composable
    fun PlayerImage(playerInfo: PlayerInfo, strokeColor: Int, modifier: Modifier = Modifier) {
        PlayerImage(playerInfo.avatarId, playerInfo.imgUri, true, true, strokeColor, modifier)
    }

    @Composable
    fun PlayerImage(playerInfo: PlayerInfo, circular: Boolean, stroke: Boolean, strokeColor: Int, modifier: Modifier = Modifier) {
        PlayerImage(playerInfo.avatarId, playerInfo.imgUri, circular, stroke, strokeColor, modifier)
    }

    @Composable
    fun PlayerImage(
        playerInfo: PlayerInfo,
        modifier: Modifier = Modifier
    ) {
        PlayerImage(playerInfo.avatarId, playerInfo.imgUri, true, false, 0, modifier)
    }


    @Composable
    fun UserImage(user: User, strokeColor: Int, modifier: Modifier = Modifier) {
        PlayerImage(user.avatarId, user.playerImg, true, true, strokeColor, modifier)
    }

    @Composable
    fun UserImage(
        user: User,
        strokeColor: Color,
        modifier: Modifier = Modifier
    ) {
        val borderMod = modifier.clip(CircleShape)
            .border(SelriVioTheme.dimension.border_1, strokeColor, CircleShape)
        // This calls the stroke-less UserImage overload at the end of the object.
        UserImage(user, borderMod)
    }

    // Shows the product image of a supported avatar, otherwise a bundled player icon from the assets
    @Composable
    fun PlayerImage(
        avatarId: String?,
        imagePath: String?,
        circular: Boolean,
        stroke: Boolean,
        strokeColor: Int,
        modifier: Modifier = Modifier
    ) {
        // A null or empty avatar id skips the product lookup and goes straight to the asset path.
        if (!avatarId.isNullOrEmpty()) {
            SelriVioSDK.getInstance().getClientSupportedUserProductByProductId(avatarId)?.let { userProduct ->
                Image(
                    painter = painterResource(userProduct.productImage),
                    contentDescription = null,
                    modifier = modifier
                )
                // Returning here skips asset loading. In this branch only the caller's modifier is
                // applied, and the circular and stroke flags are ignored.
                return
            }
        }
        if (imagePath.isNullOrEmpty()) return
        val resolvedPath = imagePath
            .takeIf { it.startsWith("player_icons/icon") }
            ?: return
        val context = LocalContext.current
        // Keying remember on imagePath rebuilds the request only when the path changes. Because
        // the memory cache key is the relative path, repeated uses of the same icon share one
        // cache entry.
        val request = remember(imagePath) {
            ImageRequest.Builder(context)
                .data("file:///android_asset/${resolvedPath}")
                .memoryCacheKey(MemoryCache.Key(resolvedPath))
                .crossfade(false)
                .build()
        }
        // fillMaxSize is added after the caller's modifier, so the image fills whatever size the
        // caller gave it.
        var imageModifier = modifier.fillMaxSize()
        if (circular) {
            imageModifier = imageModifier.clip(CircleShape)
        }
        // A stroke is only drawn on circular images. If stroke is true but circular is false, no
        // border is drawn.
        if (stroke && circular) {
            imageModifier = imageModifier
                .border(
                    SelriVioTheme.dimension.border_1,
                    resolveStrokeColor(strokeColor),
                    CircleShape
                )
        }
        AsyncImage(
            model = request,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = imageModifier
        )
    }

    @Composable
    fun UserImage(
        user: User,
        modifier: Modifier = Modifier
    ) {
        // Without a stroke, the caller's modifier is the only source of any border.
        PlayerImage(user.avatarId, user.playerImg, true, false, 0, modifier)
    }

}
