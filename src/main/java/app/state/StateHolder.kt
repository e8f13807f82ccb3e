/*
 * Sealed base type that holds a private BypassCheck given when it is built.
 */
package app.state

import app.check.BypassCheck

sealed class StateHolder(private val target: BypassCheck)
