/*
 * Gson type token for parsing id-to-PushNotification maps, with nullable keys and values.
 */
package com.selrivio.sdk.firebase.remotecofnig

import com.selrivio.sdk.entity.PushNotification
import com.google.gson.reflect.TypeToken

internal class InAppNotificationsType: TypeToken<Map<Int?, PushNotification?>?>()
