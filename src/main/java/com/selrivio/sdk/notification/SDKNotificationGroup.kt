package com.selrivio.sdk.notification

/**
 * Notification channel groups of the SDK. Each game's Client gives the group's id and name.
 */
enum class SDKNotificationGroup {
    DEFAULT
}
