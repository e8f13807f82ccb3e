/*
 * Remembers only the last allowed target, weakly, and its elapsed-realtime time under one lock; a
 * different target always passes.
 */
package com.selrivio.inappmarket.utils

import android.os.SystemClock
import java.lang.ref.WeakReference

/**
 * Debounces repeated clicks on the same target that arrive within [DEBOUNCE_MS].
 */
internal object ClickGuard {
    const val DEBOUNCE_MS = 600L

    private var lastTarget: WeakReference<Any>? = null
    private var lastClickAt: Long = 0L

    @Synchronized
    fun allowClick(target: Any): Boolean {
        val now = SystemClock.elapsedRealtime()
        val lastSame = (lastTarget?.get() === target) &&
            (now - lastClickAt) < DEBOUNCE_MS
        // Refused clicks leave the timestamp unchanged, so with clicks at 0, 400 and 700 ms the
        // third passes.
        if (lastSame) return false
        lastTarget = WeakReference(target)
        lastClickAt = now
        return true
    }

}
