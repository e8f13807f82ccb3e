package analytics

/** The same analytics sink under the package most screens import. */
typealias AnalyticsLogger = app.analytics.AnalyticsLogger
