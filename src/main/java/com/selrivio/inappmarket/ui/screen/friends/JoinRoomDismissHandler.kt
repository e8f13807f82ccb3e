/*
 * Wraps a dismiss callback as a pointer input handler: each completed tap calls onDismiss, and
 * detection keeps running until the pointer input is cancelled.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/** Dismisses the bottom sheet on tap. */
private class JoinRoomDismissHandler(private val onDismiss: () -> Unit) :
    PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(onTap = { onDismiss() })
    }
}
