package com.selrivio.sdk.entity

/**
 * SMART_CHASE_BACK carries no payload of its own: its copy comes from remote config.
 */
object SmartChaseBackPushNotificationData : PushNotificationData
