/*
 * Push payload holding a Long cut-off time and an optional, nullable badge key.
 */
package com.selrivio.sdk.entity

data class BadgeUnlockPushNotificationData(
    val cutOffTime: Long, val badgeKey: String?
) : PushNotificationData
