/*
 * Describes one running process with this app's uid, as ProcessDetailsProvider builds it.
 */
package app.diagnostics

data class ProcessDetails(
    val processName: String,
    val pid: Int,
    val importance: Int,
    val isDefaultProcess: Boolean,
)
