/*
 * A lambda-friendly callback whose single method reports that data was refreshed.
 */
package com.selrivio.inappmarket.data.entity

fun interface IAMDataRefreshCallback {
    fun onDataRefreshed()
}
