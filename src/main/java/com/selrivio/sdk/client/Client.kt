package com.selrivio.sdk.client

/**
 * Marker for the SDK's client objects (leaderboards, users, achievements, in-app review, match results).
 */
interface Client
