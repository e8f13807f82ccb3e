/*
 * Mutable notification holder whose fields start as null or zero until set. The extras map can
 * hold any values. The companion holds four string constants whose names mark them as extra keys.
 */
package com.selrivio.sdk.entity

class PushNotification {
    var notificationId: Int = 0

    var title: String? = null
    var body: String? = null
    var summary: String? = null
    var primaryCTA: String? = null
    var path: String? = null
    var notificationTime: Long = 0L
    var channelId: Int = 0
    var priority: Int = 0
    var repeatDays: Int = 0
    var extras: Map<String, Any>? = null

    companion object {
        const val EXTRA_GAME_VARIANT = "game_variant"
        const val EXTRA_MY_UID = "my_uid"
        const val EXTRA_OPPONENT_UID = "opponent_uid"
        const val EXTRA_OPPONENT_PLAYER_NAME = "opponent_player_name"
    }
}
