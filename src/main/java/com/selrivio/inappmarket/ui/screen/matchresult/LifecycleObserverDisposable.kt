package com.selrivio.inappmarket.ui.screen.matchresult

import a1.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.n_2

class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: n_2
) : DisposableEffectResult {
    override fun dispose() {
        // Removes the same observer given at construction, so it gets no lifecycle events after
        // dispose.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
