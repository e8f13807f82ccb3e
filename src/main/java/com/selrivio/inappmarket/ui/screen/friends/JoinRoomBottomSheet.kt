package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.runtime.Composable
import com.selrivio.inappmarket.ui.screen.joinroom.JoinRoomPopup

/**
 * Room-id entry for joining a shared room, shown while [visible]; the typed 8-character id goes
 * to [onJoin]. Same job as the join-room screen's [JoinRoomPopup], which it shows.
 */
@Composable
fun JoinRoomBottomSheet(visible: Boolean, onJoin: (roomId: String) -> Unit, onDismiss: () -> Unit) {
    if (visible) {
        JoinRoomPopup(onSubmit = onJoin, onDismiss = onDismiss)
    }
}
