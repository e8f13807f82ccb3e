/*
 * Lists the three social tabs; choosing RecentPlayers changes what play clicks report.
 */
package com.selrivio.inappmarket.ui.screen.friends

enum class SocialTab { Followers, Following, RecentPlayers }
