/*
 * Marker interface that declares no members, so each implementer supplies its own fields.
 */
package com.selrivio.sdk.entity

interface PushNotificationData
