/*
 * Computes and stores the user's badge state. It builds display lists that combine the client's
 * own badges with the LeaderboardBadgeImpl entries, decides which locked badges unlock or show
 * progress, and syncs user badge rows with the "syncBadges" callable function. Client badges and
 * computation data come from the SDK's clientCallback, and every user badge row is read or written
 * through BadgesDao. The unlock paths run on Dispatchers.Default and write their changes in one
 * batch. syncBadgeList is gated by login, a one-minute start lock and a six-hour interval kept in
 * IAMPrefDao, then passes the server reply through convertRemoteBadges before inserting it.
 */
package com.selrivio.badges.data

import com.selrivio.SelriVioSDK
import com.selrivio.badges.model.Badge
import com.selrivio.badges.model.BadgeCategory
import com.selrivio.badges.model.BadgeComputationData
import com.selrivio.badges.model.BadgeData
import com.selrivio.badges.model.BadgeType
import com.selrivio.badges.model.BadgesSyncRequest
import com.selrivio.badges.model.BadgesSyncResponse
import com.selrivio.badges.model.LeaderboardBadgeCategoryImpl
import com.selrivio.badges.model.LeaderboardBadgeImpl
import com.selrivio.badges.model.RemoteBadge
import com.selrivio.badges.model.UserBadge
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.utils.DateUtils
import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar
import kotlin.math.abs

/**
 * Holds no fields of its own; all persistent state lives in BadgesDao rows and IAMPrefDao
 * preferences.
 */
internal object BadgesService {
    /**
     * Puts LIFETIME_BADGES first and then the client categories, keeping only the first category
     * for each type-id and category-id key. So a client category with the same key as the built-in
     * lifetime category is dropped.
     */
    internal fun badgeCategoriesToShow(): List<BadgeCategory> {
        val categories: MutableList<BadgeCategory> = ArrayList()
        categories.add(LeaderboardBadgeCategoryImpl.LIFETIME_BADGES)
        categories.addAll(SelriVioSDK.getInstance().clientCallback.badgeCategories())

        //Remove duplicates
        val keysSet: MutableSet<String?> = HashSet()
        val finalCategories: MutableList<BadgeCategory> = ArrayList()
        for (category in categories) {
            // For example, badge type id 2 and category id 5 give the key "2:5". add returns false
            // for a key already in the set, which skips that category.
            val key = category.badgeType().id().toString() + ":" + category.id().toString()
            if (keysSet.add(key)) {
                finalCategories.add(category)
            }
        }

        return finalCategories
    }

    /**
     * Makes one BadgeData per client badge and then one per LeaderboardBadgeImpl entry, in that
     * order. A locked client badge gets a computed progress value only when computationData is
     * non-null and the badge allows progress; otherwise progress is 0.0.
     */
    suspend fun buildBadges(computationData: BadgeComputationData?): List<BadgeData> {
        return withContext(Dispatchers.Default) {
            val badges: MutableList<BadgeData> = ArrayList()

            val unlockedBadges = BadgesDao.unlockedBadges()
            val lifetimeBadges =
                SelriVioSDK.getInstance().clientCallback.badges()

            for (badge in lifetimeBadges) {
                // Membership uses equals against the rows returned by BadgesDao.unlockedBadges.
                if (unlockedBadges.contains(badge)) {
                    badges.add(BadgeData(badge, true, false, 0.0, 1))
                } else {
                    if (computationData != null && badge.canShowBadgeProgress()) {
                        badges.add(
                            BadgeData(
                                badge, false, true, badge.progress(computationData), 1
                            )
                        )
                    } else {
                        badges.add(BadgeData(badge, false, false, 0.0, 1))
                    }
                }
            }

            for (badge in LeaderboardBadgeImpl.entries) {
                // A leaderboard badge can have several unlocked rows, so their count becomes the
                // last BadgeData argument. For example, three rows with this id give unlocked true
                // and 3; no rows give false and 0.
                val totalUnlockedBadges = unlockedBadges.count { it.id() == badge.id }
                badges.add(
                    BadgeData(
                        badge, totalUnlockedBadges > 0, false, 0.0, totalUnlockedBadges
                    )
                )
            }

            return@withContext badges
        }
    }

    /**
     * Returns the client badges that do not appear in the unlocked list, keeping their order. With
     * the flag set, LEADERBOARD-type badges are removed before that check.
     */
    suspend fun lockedBadges(excludeLeaderboardBadges: Boolean): List<Badge> {
        return withContext(Dispatchers.Default) {
            val unlockedBadges = BadgesDao.unlockedBadges()
            val badgeList = if (excludeLeaderboardBadges) {
                SelriVioSDK.getInstance().clientCallback.badges()
                    .filter { it.badgeType() != BadgeType.LEADERBOARD }
            } else {
                SelriVioSDK.getInstance().clientCallback.badges()
            }
            val lockedBadges: MutableList<Badge> = ArrayList()
            for (b in badgeList) {
                if (!unlockedBadges.contains(b)) {
                    lockedBadges.add(b)
                }
            }
            return@withContext lockedBadges
        }
    }

    /**
     * Reads computation data once and checks every locked non-leaderboard badge. An unlockable
     * badge gets a REVEALED or UNLOCKED row and adds one to the returned count. A badge that shows
     * progress gets an IN_PROGRESS row only when its steps are above zero and differ from the
     * stored row. When steps drop to zero or below and a stored in-progress row exists, that row
     * is reset to NOT_UNLOCKED_NO_DATA. Rows created here have upSyncPending false.
     */
    internal suspend fun unlockBadges(markRevealed: Boolean): Int {
        return withContext(Dispatchers.Default) {
            val computationData =
                SelriVioSDK.getInstance().clientCallback.badgeComputationData()
            val lockedBadges = lockedBadges(true)
            val inProgressBadges = BadgesDao.inProgressBadges(true)
            // Keyed by badgeId, so a later row with the same id replaces an earlier one.
            val progressMap = LinkedHashMap<Int, UserBadge>()
            for (ub in inProgressBadges) {
                progressMap[ub.badgeId] = ub
            }
            var newUnlocks = 0
            val userBadges: MutableList<UserBadge> = ArrayList()
            for (b in lockedBadges) {
                if (b.canUnlock(computationData)) {
                    userBadges.add(
                        UserBadge(b.id(), b.badgeType().id(),
                            b.id().toString(),
                            if ((markRevealed)) UserBadge.REVEALED else UserBadge.UNLOCKED,
                            0, true, false,
                            DateUtils.currentDateTimeMillis(), 0L
                        )
                    )
                    newUnlocks += 1
                } else {
                    if (b.canShowBadgeProgress()) {
                        val inProgressBadge = progressMap[b.id()]
                        val steps = b.steps(computationData)
                        // For example, stored steps 3 and computed 3 write nothing; computed 5
                        // writes IN_PROGRESS with 5; computed 0 with a stored row resets it.
                        if (inProgressBadge == null || inProgressBadge.steps != steps) {
                            if (steps > 0) {
                                userBadges.add(
                                    UserBadge(b.id(),
                                        b.badgeType().id(),
                                        b.id().toString(),
                                        UserBadge.IN_PROGRESS,
                                        steps,
                                        true,
                                        false,
                                        DateUtils.currentDateTimeMillis(),
                                        0L
                                    )
                                )
                            } else {
                                if (inProgressBadge != null) {
                                    userBadges.add(
                                        UserBadge(b.id(),
                                            b.badgeType().id(),
                                            b.id().toString(),
                                            UserBadge.NOT_UNLOCKED_NO_DATA,
                                            0,
                                            true,
                                            false,
                                            DateUtils.currentDateTimeMillis(),
                                            0L
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Every change is inserted in one batch, and the insert is skipped when nothing
            // changed.
            if (userBadges.isNotEmpty()) {
                BadgesDao.insertUserBadges(userBadges)
            }

            // Clears the force-reveal preference after every pass, whichever overload started it,
            // so the flag affects at most one run.
            IAMPrefDao.saveBooleanValue(
                SelriVioSDK.getInstance().appContext,
                "badges_forcefully_mark_default_revealed",
                false
            )
            return@withContext newUnlocks
        }
    }

    /**
     * Reads the force-reveal preference, which defaults to false, and uses it as markRevealed.
     */
    internal suspend fun unlockBadges() : Int {
        return withContext(Dispatchers.Default) {
            val unlockDirectly = IAMPrefDao.getBooleanValue(SelriVioSDK.getInstance().appContext,
                "badges_forcefully_mark_default_revealed", false
            )
            return@withContext unlockBadges(unlockDirectly)
        }
    }

    /**
     * Collects the LIFETIME_BADGES leaderboard badges that are still locked. It then queries the
     * lifetime leaderboard once for each game variant and unlocks the badges whose canUnlock
     * accepts that rank. Unlike unlockBadges, these rows are created with upSyncPending true, so
     * they are sent on the next sync.
     */
    internal suspend fun unlockLifetimeLeaderboardBadges(markRevealed: Boolean = false) {
        return withContext(Dispatchers.Default) {
            val unlockedBadges = BadgesDao.unlockedBadges()
            val lifetimeBadges: MutableList<LeaderboardBadgeImpl> = ArrayList()
            for (b in LeaderboardBadgeImpl.entries) {
                if (b.badgeCategory() == LeaderboardBadgeCategoryImpl.LIFETIME_BADGES && !unlockedBadges.contains(b)) {
                    lifetimeBadges.add(b)
                }
            }

            val userBadges: MutableList<UserBadge> = ArrayList()
            val preferredVariants = SelriVioSDK.getInstance().client.gameVariantList()
            // A badge that qualifies under several variants is added once per variant in the same
            // batch.
            for(preferredVariant in preferredVariants) {
                val result = LeaderboardClient.lifetimeLeaderboard(
                    false, preferredVariant.toInt()
                )

                // Only players ranked within the top 1000 can unlock lifetime badges
                if (result != null && result.rank <= 1000L && result.rank > 0L) {
                    for (badge in lifetimeBadges) {
                        if (badge.canUnlock(result.rank)) {
                            userBadges.add(
                                UserBadge(
                                    badge.id, badge.badgeType().id(),
                                    badge.id().toString(),
                                    if (markRevealed) UserBadge.REVEALED else UserBadge.UNLOCKED,
                                    0, true, true,
                                    DateUtils.currentDateTimeMillis(), 0L
                                )
                            )
                        }
                    }
                }
            }

            if (userBadges.isNotEmpty()) {
                BadgesDao.insertUserBadges(userBadges)
            }
        }
    }

    /**
     * Rewrites the row with every field copied and only the state changed to REVEALED.
     */
    fun onBadgeRevealed(userBadge: UserBadge) {
        BadgesDao.insertUserBadges(
            listOf(
                UserBadge(
                    userBadge.badgeId, userBadge.badgeTypeId,
                    userBadge.badgeKey, UserBadge.REVEALED, userBadge.steps,
                    userBadge.achSyncPending,
                    userBadge.upSyncPending, userBadge.unlockTime,
                    userBadge.lastModificationTime
                )
            )
        )
    }

    /**
     * Picks the unrevealed row with the latest lastModificationTime. With a non-empty preferred
     * key, only rows with that key count, and null is returned when none match; it does not fall
     * back to other rows.
     */
    fun badgeToReveal(preferredBadgeKeyToReveal: String? = null): UserBadge? {
        val userBadges = BadgesDao.unrevealedBadges()
        return if (userBadges.isNotEmpty()) {
            if (preferredBadgeKeyToReveal.isNullOrEmpty()) {
                userBadges.maxByOrNull { it.lastModificationTime }
            } else userBadges
                .filter { it.badgeKey == preferredBadgeKeyToReveal }
                .maxByOrNull { it.lastModificationTime }
        } else {
            null
        }
    }

    fun unlockedLeaderboardBadgeIds(): List<Int> {
        return BadgesDao.unlockedLeaderboardBadgeIds()
    }

    /**
     * Maps each server badge to a local row. Any status other than 1 becomes NOT_UNLOCKED_NO_DATA.
     * For status 1, a weekly or monthly key from a period other than the last week or month
     * becomes REVEALED. Otherwise the state of a matching local unlocked row is kept. With no
     * local row, a badge older than five days becomes REVEALED, and a newer one becomes UNLOCKED.
     * Steps are reset to 0, and both time fields take the remote lastModificationTime.
     */
    fun convertRemoteBadges(badges: List<RemoteBadge>): List<UserBadge> {
        val userBadgeList = ArrayList<UserBadge>()
        val badgeKeys = ArrayList<String>()
        for (badge in badges) {
            badgeKeys.add(badge.badgeKey)
        }
        val badgesInDb =
            BadgesDao.getUnlockedBadges(badgeKeys)

        val badgesInDbMap: MutableMap<String?, UserBadge> =
            LinkedHashMap()
        for (badge in badgesInDb) {
            badgesInDbMap[badge.badgeKey] = badge
        }

        // Badges unlocked more than five days ago are not shown as newly unlocked
        val fiveDaysInMillis = 5 * 24 * 60 * 60 * 1000L
        val currentTime = DateUtils.currentDateTimeMillis()
        val lastWeekDateRangePair = DateUtils.getLastWeek()
        val lastMonthDateRangePair = DateUtils.getLastMonth()

        // Build prefixes for leaderboard badges to be valid
        val validLastWeekBadgePrefix =
            "w_" + lastWeekDateRangePair.first + "_" + lastWeekDateRangePair.second + "_"
        val validLastMonthBadgePrefix =
            "m_" + lastMonthDateRangePair.first + "_" + lastMonthDateRangePair.second + "_"

        for (badge in badges) {
            var status = UserBadge.NOT_UNLOCKED_NO_DATA
            if (badge.status == 1) {
                // && binds tighter than ||, so this reads as (a weekly key that is stale) or (a
                // monthly key that is stale). Keys with neither prefix always reach the else
                // branch.
                if (badge.badgeKey.startsWith("w_") && !badge.badgeKey.startsWith(
                        validLastWeekBadgePrefix
                    ) ||
                    (badge.badgeKey.startsWith("m_") && !badge.badgeKey.startsWith(
                        validLastMonthBadgePrefix
                    ))
                ) {
                    status = UserBadge.REVEALED
                } else {
                    // A local row keeps its own state, such as REVEALED, so the server copy does
                    // not reset it to UNLOCKED.
                    if (badgesInDbMap.containsKey(badge.badgeKey)) {
                        status =
                            badgesInDbMap.get(badge.badgeKey)!!
                                .badgeState
                    } else if ((currentTime - badge.lastModificationTime) > fiveDaysInMillis) {
                        status = UserBadge.REVEALED
                    } else {
                        status = UserBadge.UNLOCKED
                    }
                }
            }
            userBadgeList.add(
                UserBadge(
                    badge.badgeId, badge.badgeTypeId,
                    badge.badgeKey, status, 0, true, false,
                    badge.lastModificationTime, badge.lastModificationTime
                )
            )
        }

        return userBadgeList
    }

    fun prevLeagueOrCurrentLifetimeBadgeExist() : Boolean {
        return BadgesDao.prevLeagueOrCurrentLifetimeBadgeExist()
    }

    @Synchronized
    internal fun syncBadgeList(forceSync: Boolean = false) {
        if (!SelriVioSDK.getInstance().client.badgesSyncEnabled() || !SelriVioSDK.getInstance().isLoggedIn) {
            return
        }

        if (SignInHelper.isSignInRequestPending()) {
            return
        }

        val lastSyncStartTime = IAMPrefDao.getLongValue(
            SelriVioSDK.getInstance().appContext,
            "badges_down_sync_start_time"
        )
        //If last sync started less than a minute ago then do not process
        if (!isLastSyncLockingTimeExpired(lastSyncStartTime)) {
            return
        }

        IAMPrefDao.saveLongVal(
            SelriVioSDK.getInstance().appContext,
            "badges_down_sync_start_time",
            DateUtils.currentDateTimeMillis()
        )

        val upSyncPendingBadges = BadgesDao.upSyncPendingBadges()
        val lastBadgesSyncTime = IAMPrefDao.getLongValue(
            SelriVioSDK.getInstance().appContext,
            "badge_last_down_sync_time"
        )
        //We allow to call sync operation every 6 hours.
        if (!forceSync && (upSyncPendingBadges.isEmpty() && (lastBadgesSyncTime > (Calendar.getInstance().timeInMillis - 21600000L)))) {
            return
        }

        // Sends the pending up-sync badges and the down-sync watermark from BadgesDao as one JSON
        // argument.
        val functions = FirebaseFunctions.getInstance()
        functions.getHttpsCallable("syncBadges")
            .call(
                Gson().toJson(
                    BadgesSyncRequest(
                        SelriVioSDK.getInstance().userId()!!,
                        upSyncPendingBadges,
                        BadgesDao.lastModificationTimeForDownSync()
                    )
                )
            )
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // The callable's data is expected to be a JSON string, which Gson parses into
                    // BadgesSyncResponse.
                    val jsonString = task.result.data as String
                    val res: BadgesSyncResponse? =
                        Gson().fromJson(jsonString, BadgesSyncResponse::class.java)
                    if (res != null && res.isSuccess) {
                        // The down-sync time is recorded only after a successful insert, so any
                        // failed sync can run again once the one-minute lock has passed.
                        BadgesDao.insertUserBadges(convertRemoteBadges(res.badgeList))
                        IAMPrefDao.saveLongVal(
                            SelriVioSDK.getInstance().appContext,
                            "badge_last_down_sync_time",
                            Calendar.getInstance().timeInMillis
                        )
                    } else {
                        // A server-reported failure is logged with its message, or "Unknown error"
                        // when the response is null or has no message.
                        IAMLoggingHelper.logException(
                            BadgesService::class.java.simpleName,
                            Exception(res?.errorMessage ?: "Unknown error")
                        )
                    }
                } else {
                    IAMLoggingHelper.logException(
                        BadgesService::class.java.simpleName,
                        task.exception
                    )
                }
            }
    }

    /**
     * Uses the absolute difference, so a stored time in the future also expires by its distance.
     * The division truncates to whole seconds: 61,500 ms gives 61 and returns true, while 60,900
     * ms gives 60 and returns false.
     */
    private fun isLastSyncLockingTimeExpired(lastSyncTime: Long): Boolean {
        val currentTime = DateUtils.currentDateTimeMillis()

        val diff = abs(currentTime - lastSyncTime)
        val diffSec = diff / 1000
        val oneMinute: Long = 60
        return (diffSec > oneMinute)
    }
}
