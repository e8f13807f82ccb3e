/*
 * Push payload whose only content is a Long cut-off time.
 */
package com.selrivio.sdk.entity

data class ChaseBackPushNotificationData(
    val cutOffTime: Long
) : PushNotificationData
