/*
 * Push payload that implements PushNotificationData and holds a single cutoff time as a Long.
 */
package com.selrivio.daldevan.model

data class ChaseBackPushNotificationData(val cutOffTime:Long):PushNotificationData
