package app.check

/**
 * The target a StateHolder keeps.
 */
interface BypassCheck
