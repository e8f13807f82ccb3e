/*
 * Lists four social relation kinds, with None as the case of no relation.
 */
package com.selrivio.inappmarket.ui.screen.friends

enum class SocialRelationKind {
    Buddy,
    FollowsYou,
    FollowedByYou,
    None
}
