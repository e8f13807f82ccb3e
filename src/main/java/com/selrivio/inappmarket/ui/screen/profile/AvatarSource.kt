/*
 * Picks how to show a user's avatar: the asset id first, then the image URL, else a placeholder.
 */
package com.selrivio.inappmarket.ui.screen.profile

import com.selrivio.sdk.entity.User

sealed class AvatarSource {
    data object Placeholder : AvatarSource()
    data class Url(val url: String) : AvatarSource()
    data class Asset(val avatarId: String) : AvatarSource()

    companion object {
        fun fromUser(user: User): AvatarSource {
            val avatarId = user.avatarId
            // Blank values count as missing, so an id of only spaces falls through to the URL
            // check.
            if (!avatarId.isNullOrBlank()) return Asset(avatarId)
            val userImageUrl = user.userImageUrl
            if (!userImageUrl.isNullOrBlank()) return Url(userImageUrl)
            return Placeholder
        }
    }
}
