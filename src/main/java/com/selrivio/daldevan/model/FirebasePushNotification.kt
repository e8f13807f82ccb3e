/*
 * Immutable push record holding text, minimum and maximum app version, type, priority and primary
 * action; only extra may be null.
 */
package com.selrivio.daldevan.model

data class FirebasePushNotification(val title:String, val body:String,
                                    val summary:String, val minAppVersion:Int,
                                    val maxAppVersion:Int, val type:Int,
                                    val priority:Int, val primaryCTA:String, val extra:String?)
