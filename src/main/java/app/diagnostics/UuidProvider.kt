package app.diagnostics

import java.util.UUID

/**
 * Gives a UUID on each call to next.
 */
interface UuidProvider {
    fun next(): UUID
}
