/*
 * Two-method callback that reports whether a sync succeeded or failed.
 */
package com.selrivio.daldevan.model

interface SyncCallback {
    fun success()
    fun failure()
}
