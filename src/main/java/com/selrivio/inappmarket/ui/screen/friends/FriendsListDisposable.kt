/*
 * Ends a Compose disposable effect by removing the held observer from the owner's lifecycle, so it
 * stops getting lifecycle events.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleObserver

internal class FriendsListDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
