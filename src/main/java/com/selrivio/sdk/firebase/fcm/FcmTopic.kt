/*
 * Immutable record of one FCM topic: its type, subscription state, whether it is wanted, and
 * attempt timestamps.
 */
package com.selrivio.sdk.firebase.fcm

data class FcmTopic(
    val topic:String,
    val type:FcmTopicType,
    val state:FcmTopicState,
    val desired:Boolean,

    val createdAtMs:Long,
    val lastSubscribedAtMs:Long,
    val lastUnsubscribedAtMs:Long,
    val lastAttemptAtMs:Long,
    val lastError:String?
)
