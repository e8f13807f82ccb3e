/*
 * Mutable holder for one listed game's text and link fields, where every field except id starts as
 * null.
 */
package com.selrivio.daldevan.model

class MoreGameHolder {

    var id: Int = 0
    var url: String? = null
    var title: String? = null
    var titleV2: String? = null
    var desc: String? = null
    var descV2: String? = null
    var cta: String? = null
    var packageName: String? = null
}
