/*
 * Gson type token for parsing string-keyed SmartChaseBackCopy maps, where the whole map may be
 * null.
 */
package com.selrivio.sdk.firebase.remotecofnig

import com.selrivio.sdk.entity.SmartChaseBackCopy
import com.google.gson.reflect.TypeToken

class SmartChaseBackCopiesMapType: TypeToken<Map<String, SmartChaseBackCopy>?>()
