/*
 * Wraps an optional saved game and an optional date string, and both default to null.
 */
package com.selrivio.daldevan.model

class SavedGameHolder(val savedGame: SavedGame? = null, val date: String? = null)
