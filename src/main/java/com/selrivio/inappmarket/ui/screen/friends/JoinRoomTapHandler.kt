/*
 * A stateless pointer input handler for taps, with an empty tap action.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/** Consumes taps without acting on them. */
private object JoinRoomTapHandler : PointerInputEventHandler {
    /**
     * Because this is an object, one instance serves every use, and detectTapGestures still runs
     * its full tap detection.
     */
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = { },
        )
    }
}
