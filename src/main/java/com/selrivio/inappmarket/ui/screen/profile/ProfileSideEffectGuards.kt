package com.selrivio.inappmarket.ui.screen.profile

/**
 * Flags ProfileScreen keeps across recompositions so each SDK call (delete account, sign out, edit
 * profile) starts once per request and each edit failure is toasted once.
 */
class ProfileSideEffectGuards {
    var deleteFired: Boolean = false
    var signOutFired: Boolean = false
    var editFired: Boolean = false
    var lastEditFailureToken: SaveError? = null
}
