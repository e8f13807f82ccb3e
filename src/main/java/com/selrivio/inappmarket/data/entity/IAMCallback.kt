/*
 * Declares a single no-argument callback that callers can pass as a lambda.
 */
package com.selrivio.inappmarket.data.entity

fun interface IAMCallback {
    fun call()
}
