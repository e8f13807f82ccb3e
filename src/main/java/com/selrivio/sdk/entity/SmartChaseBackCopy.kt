/*
 * Holds an optional title and body text, and either one may be null.
 */
package com.selrivio.sdk.entity

data class SmartChaseBackCopy(
    val title: String?,
    val body: String?
)
