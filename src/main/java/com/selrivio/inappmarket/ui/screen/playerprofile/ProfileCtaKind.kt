/*
 * Names the three call-to-action kinds a profile can show.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

enum class ProfileCtaKind { FOLLOW, FOLLOWING, PLAY }
