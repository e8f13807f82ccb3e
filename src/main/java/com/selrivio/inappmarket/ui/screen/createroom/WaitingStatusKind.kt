/*
 * The two waiting phases the screen can show are waiting and connecting.
 */
package com.selrivio.inappmarket.ui.screen.createroom

enum class WaitingStatusKind {
    Waiting,
    Connecting,
}
