/*
 * Holds a push notification payload; extra is the only nullable field, and every other field must
 * be present.
 */
package com.selrivio.sdk.entity

data class FirebasePushNotification(
    var title: String,
    var body: String,
    val summary: String,
    val minSdkVersion: Int,
    var type: Int,
    val priority: Int,
    val primaryCTA: String,
    val extra: String?,
    val screenId: Int,
    val notificationId: Int
)
