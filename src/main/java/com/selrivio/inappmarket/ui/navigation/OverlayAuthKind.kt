package com.selrivio.inappmarket.ui.navigation

/**
 * Auth kind offered by the sign-in overlay.
 */
enum class OverlayAuthKind {
    /**
     * Delivered through RenderSignInOverlay's onResult, which is wired to the overlay's
     * onSignInClicked.
     */
    Google,
    Guest,
}
