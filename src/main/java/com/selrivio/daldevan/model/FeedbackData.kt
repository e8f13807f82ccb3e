/*
 * Plain holder of an email and feedback text; as a non-data class, its equality is by identity.
 */
package com.selrivio.daldevan.model

class FeedbackData(val email: String, val feedback: String)
