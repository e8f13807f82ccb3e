/*
 * Lists the reasons a player name fails validation, held in Visible.nameError.
 */
package com.selrivio.inappmarket.ui.screen.profile

enum class NameError { TooShort, AlreadyExists }
