/*
 * Gson type token for parsing the notification order as a nullable list of ints.
 */
package com.selrivio.sdk.firebase.remotecofnig

import com.google.gson.reflect.TypeToken

internal class InAppNotificationsOrderType: TypeToken<List<Int>?>()
