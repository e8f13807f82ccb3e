package app.diagnostics

/**
 * The collection state of one data collector, as DataCollectionStatus pairs them.
 */
interface DataCollectionState
