package com.selrivio.daldevan.model

/**
 * A marker interface that declares no members.
 */
interface PushNotificationData
