/*
 * Groups performance and crash reporting collection states with a session sampling rate.
 */
package app.diagnostics

data class DataCollectionStatus(
    val performance: DataCollectionState,
    val crashlytics: DataCollectionState,
    val sessionSamplingRate: Double,
)
