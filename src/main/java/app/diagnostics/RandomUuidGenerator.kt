/*
 * Returns a new random UUID from each next call.
 */
package app.diagnostics

import java.util.UUID

object RandomUuidGenerator : UuidProvider {
    override fun next(): UUID = UUID.randomUUID()
}
