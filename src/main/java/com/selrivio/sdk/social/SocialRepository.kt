/*
 * Gives callers one entry point for social data. Follow state and counts go to SocialRelationDao,
 * follower paging to SocialFollowersManager, cached follower lookups to SocialFollowersCacheDao,
 * and sync to SocialSyncManager. It holds no state of its own, so every call reads or writes
 * through those objects.
 */
package com.selrivio.sdk.social

import com.selrivio.sdk.entity.PlayerInfo

object SocialRepository {

    fun follow(playerInfo: PlayerInfo) = SocialRelationDao.follow(playerInfo)

    fun unfollow(userUid: String) = SocialRelationDao.unfollow(userUid)

    /**
     * A missing row gives null, which is not equal to 1, so an unknown uid reports false.
     */
    fun isFollowing(userUid: String): Boolean =
        SocialRelationDao.followRelation(userUid)?.st == 1

    fun followingCount(): Int = SocialRelationDao.followingCount()

    fun buddiesCount(): Int = SocialRelationDao.buddiesCount()

    fun liveBuddiesCount(): Int = SocialRelationDao.liveBuddiesCount()

    fun isBuddy(userUid: String): Boolean =
        SocialRelationDao.followRelation(userUid)?.ib == true

    fun activeFollowingUidSet(): Set<String> = SocialRelationDao.activeFollowingUidSet()

    /**
     * Uses the local social following count when it is positive; otherwise
     * falls back to the given user snapshot value.
     */
    fun displayFollowingCount(userFollowingCount: Int): Int {
        val socialCount = followingCount()
        // For example, a local count of 0 with a snapshot of 12 returns 12, while a local count of
        // 3 returns 3 whatever the snapshot says.
        return if (socialCount > 0) socialCount else userFollowingCount
    }

    /**
     * Rows come pending first, then by lmt descending, and their fc and fgc are 0 because the
     * table does not store them.
     */
    fun following(): List<PlayerInfo> = SocialRelationDao.following().map { it.playerInfo() }

    fun fetchFirstFollowersPage(callback: (FollowersPage) -> Unit) {
        SocialFollowersManager.fetchFirstPage(callback)
    }

    fun fetchNextFollowersPage(
        cursor: FollowersCursor,
        callback: (FollowersPage) -> Unit
    ) {
        SocialFollowersManager.fetchNextPage(cursor, callback)
    }

    fun cachedFollowerUids(): Set<String> = SocialFollowersCacheDao.cachedFollowerUids()

    fun isFollower(userUid: String): Boolean = SocialFollowersCacheDao.isFollower(userUid)

    fun updateExistingProfileFields(playerInfo: PlayerInfo) =
        SocialRelationDao.updateExistingProfileFields(playerInfo)

    fun syncPending(callback: SocialSyncCallback? = null) = SocialSyncManager.sync(callback)
}
