package com.selrivio.sdk.notification

/**
 * Notification channels of the SDK; each game's Client gives the channel's id, name and
 * description. The id is the channelId a PushNotification carries (0, its default, is DEFAULT).
 */
enum class SDKNotificationChannel(private val id: Int) {
    DEFAULT(0),
    ONLINE_INVITE(1);

    fun id(): Int = id

    /**
     * Every channel sits in the one default group.
     */
    fun notificationGroup(): SDKNotificationGroup? = SDKNotificationGroup.DEFAULT

    companion object {
        /**
         * Throws IllegalArgumentException for an id that no channel carries.
         */
        @JvmStatic
        fun valueOf(id: Int): SDKNotificationChannel {
            return entries.firstOrNull { it.id == id }
                ?: throw IllegalArgumentException("No SDKNotificationChannel with id $id")
        }
    }
}
