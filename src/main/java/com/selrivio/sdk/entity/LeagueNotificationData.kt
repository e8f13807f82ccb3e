package com.selrivio.sdk.entity

/**
 * LEAGUE notifications carry no payload of their own.
 */
object LeagueNotificationData : PushNotificationData
