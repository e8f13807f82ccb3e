/*
 * Sealed action that tests a StateHolder with check and derives an untyped value from it with
 * compute.
 */
package app.state

sealed class StateAction {
    abstract fun check(holder: StateHolder): Boolean
    abstract fun compute(holder: StateHolder): Any
}
