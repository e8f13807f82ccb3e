/*
 * A callback that reports an operation's success or its failure.
 */
package com.selrivio.inappmarket.data.entity

interface IAMRequestCallback {
    fun onSuccess()
    fun onFailure()
}
