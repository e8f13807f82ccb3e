/*
 * Holds nullable String profile fields, two Int counters defaulting to zero, and a follow flag.
 */
package com.selrivio.sdk.entity

class MiniPlayerProfile(
    var uid: String?,
    var pn: String?,
    var pi: String?,
    var ai: String?,
    var cc: String?,
    var fc: Int = 0,
    var fgc: Int = 0,
    var followAvailable: Boolean = false
) {
}
