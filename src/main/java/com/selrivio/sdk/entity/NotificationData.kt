/*
 * Mutable holder pairing a player uid and name with an FCM token; @JvmOverloads gives Java callers
 * overloads taking any leading subset of arguments.
 */
package com.selrivio.sdk.entity

class NotificationData {
    var playerUid: String? = null
    var playerName: String? = null
    var fcmToken: String? = null

    @JvmOverloads
    constructor(playerUid: String? = null, playerName: String? = null, fcmToken: String? = null) {
        this.playerUid = playerUid
        this.playerName = playerName
        this.fcmToken = fcmToken
    }
}
