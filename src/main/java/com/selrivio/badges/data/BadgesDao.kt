/*
 * Stores each user's badge progress in one SQLite table and reads it back in filtered sets for
 * syncing and display. Writes go through insertUserBadges; the UNIQUE badge_key constraint,
 * together with CONFLICT_REPLACE on insert, makes a repeated key overwrite its earlier row instead
 * of adding a second one. The read methods filter rows by state code, type id or one of the two
 * pending flags, and most of them map each row with buildUserBadge. Every method opens its
 * database through the shared SDKDatabaseHelper instance. An exception raised while a cursor is
 * being walked is logged, and the method returns what it has so far, or -1, null or false.
 */
package com.selrivio.badges.data

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.selrivio.SelriVioSDK
import com.selrivio.badges.model.Badge
import com.selrivio.badges.model.BadgeType
import com.selrivio.badges.model.LeaderboardBadgeCategoryImpl
import com.selrivio.badges.model.LeaderboardBadgeImpl
import com.selrivio.badges.model.RemoteBadge
import com.selrivio.badges.model.UserBadge
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.sdk.dao.SDKDatabaseHelper
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper

/**
 * Holds no state beyond constants, so its methods can be called in any order. Only the table name
 * and the create statement are public; the column names stay private to these methods.
 */
internal object BadgesDao {

    const val TABLE_USER_BADGES = "user_badges"

    private const val BADGE_AUTO_ID = "badge_auto_id"
    private const val BADGE_ID = "badge_id"
    private const val BADGE_TYPE = "badge_type"
    private const val BADGE_KEY = "badge_key"
    private const val BADGE_STATE = "badge_state"
    private const val BADGE_STEPS = "badge_steps"
    /**
     * Both pending flags are stored as 0 or 1, and buildUserBadge reads only the value 1 as true.
     */
    private const val IS_ACH_SYNC_PENDING = "is_ach_sync_pending"
    private const val IS_UP_SYNC_PENDING = "is_up_sync_pending"
    private const val UNLOCK_TIME = "unlock_time"
    private const val LAST_MODIFICATION_TIME = "last_modification_time"

    /**
     * IF NOT EXISTS lets this statement run again without error. ON CONFLICT REPLACE on badge_key
     * deletes the old row and inserts a new one, so a replaced badge gets a new badge_auto_id.
     * Steps, both times and both flags default to 0 when an insert leaves them out.
     */
    const val CREATE_TABLE_USER_BADGES = "CREATE TABLE IF NOT EXISTS " +
            TABLE_USER_BADGES + "(" +
            BADGE_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            BADGE_ID + " INTEGER, " +
            BADGE_KEY + " TEXT, " +
            BADGE_TYPE + " INTEGER, " +
            BADGE_STATE + " INTEGER, " +
            BADGE_STEPS + " INTEGER DEFAULT 0, " +
            UNLOCK_TIME + " BIGINT DEFAULT 0, " +
            LAST_MODIFICATION_TIME + " BIGINT DEFAULT 0, " +
            IS_UP_SYNC_PENDING + " INTEGER DEFAULT 0, " +
            IS_ACH_SYNC_PENDING + " INTEGER DEFAULT 0, UNIQUE (" +
            BADGE_KEY + ") ON CONFLICT REPLACE);"

    /**
     * Maps the row the cursor is currently on, so the caller must already have moved the cursor
     * onto a valid row. When BadgeType.valueOf returns null for a stored type, the badge gets
     * OTHERS' id, not the raw value read from the table.
     */
    private fun buildUserBadge(cursor: Cursor): UserBadge =
        UserBadge(
            cursor.getInt(cursor.getColumnIndex(BADGE_ID)),
            (BadgeType.valueOf(cursor.getInt(cursor.getColumnIndex(BADGE_TYPE))) ?: BadgeType.OTHERS).id(),
            cursor.getString(cursor.getColumnIndex(BADGE_KEY)),
            cursor.getInt(cursor.getColumnIndex(BADGE_STATE)),
            cursor.getInt(cursor.getColumnIndex(BADGE_STEPS)),
            cursor.getInt(cursor.getColumnIndex(IS_ACH_SYNC_PENDING)) == 1,
            cursor.getInt(cursor.getColumnIndex(IS_UP_SYNC_PENDING)) == 1,
            cursor.getLong(cursor.getColumnIndex(UNLOCK_TIME)),
            cursor.getLong(cursor.getColumnIndex(LAST_MODIFICATION_TIME))
        )

    /**
     * A caller may pass its own handle, for example one already inside a transaction. Otherwise
     * the helper's writable database is used. Passing null for the selection deletes every row.
     */
    fun deleteAllBadges(database: SQLiteDatabase? = null) {
        (database ?: SDKDatabaseHelper.getInstance().writableDatabase)?.apply {
            try {
                delete(TABLE_USER_BADGES, null, null)
            } catch (e: Exception) {
                SDKLoggingHelper.logException(BadgesDao::class.java.simpleName, e)
            }
        }
    }

    /**
     * All rows are written inside one transaction, so a batch costs a single commit.
     */
    fun insertUserBadges(badges: List<UserBadge>) {
        val database = SDKDatabaseHelper.getInstance().writableDatabase
        database.beginTransaction()
        try {
            // If one insert throws, the loop stops and the error is logged.
            // setTransactionSuccessful still runs after that, so the rows inserted before the
            // failure are committed and the rest are skipped.
            try {
                badges.forEach { badge ->
                    val content = ContentValues()
                    content.put(BADGE_ID, badge.badgeId)
                    content.put(BADGE_TYPE, badge.badgeTypeId)
                    content.put(BADGE_KEY, badge.badgeKey)
                    content.put(BADGE_STATE, badge.badgeState)
                    content.put(BADGE_STEPS, badge.steps)
                    content.put(IS_ACH_SYNC_PENDING, if (badge.achSyncPending) 1 else 0)
                    content.put(IS_UP_SYNC_PENDING, if (badge.upSyncPending) 1 else 0)
                    content.put(UNLOCK_TIME, badge.unlockTime)
                    content.put(LAST_MODIFICATION_TIME, badge.lastModificationTime)
                    // CONFLICT_REPLACE matches the table's ON CONFLICT REPLACE, so inserting a
                    // known key overwrites that badge's state, steps, flags and times.
                    database.insertWithOnConflict(TABLE_USER_BADGES, null, content, SQLiteDatabase.CONFLICT_REPLACE)
                }
            } catch (e: Exception) {
                SDKLoggingHelper.logException(BadgesDao::class.java.simpleName, e)
            }
            database.setTransactionSuccessful()
        } finally {
            // endTransaction sits in finally so the transaction is always closed. Without a
            // successful mark it rolls back.
            database.endTransaction()
        }
    }

    /**
     * Returns badges of every type whose achievement-sync flag is set.
     */
    fun achievementSyncPendingBadges(): List<UserBadge> {
        val database = SDKDatabaseHelper.getInstance().readableDatabase
        val query = "SELECT * FROM $TABLE_USER_BADGES WHERE $IS_ACH_SYNC_PENDING == 1"
        val cursor = database.rawQuery(query, null)
        val achievementSyncPendingBadges = mutableListOf<UserBadge>()
        try {
            // The count check and moveToFirst together make an empty result return an empty list
            // without entering the loop.
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    achievementSyncPendingBadges.add(buildUserBadge(cursor))
                } while (cursor.moveToNext())
            }
        } catch (e: java.lang.Exception) {
            SDKLoggingHelper.logException(BadgesDao::class.java.simpleName, e)
        } finally {
            cursor.close()
        }
        return achievementSyncPendingBadges
    }

    /**
     * Selects leaderboard rows with the up-sync flag set, then in Kotlin keeps only those whose
     * category is LIFETIME_BADGES.
     */
    fun upSyncPendingBadges(): List<RemoteBadge> {
        val database = SDKDatabaseHelper.getInstance().readableDatabase
        val query = "SELECT * FROM $TABLE_USER_BADGES WHERE " +
                "$IS_UP_SYNC_PENDING == 1 AND $BADGE_TYPE == ${BadgeType.LEADERBOARD.id()}"
        val cursor = database.rawQuery(query, null)
        val upSyncPendingBadges = mutableListOf<RemoteBadge>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    val userBadge = buildUserBadge(cursor)
                    if (userBadge.badge().badgeCategory() == LeaderboardBadgeCategoryImpl.LIFETIME_BADGES) {
                        upSyncPendingBadges.add(userBadge.let {
                            // Each kept badge is sent with the literal 1 as its third argument,
                            // whatever its stored state is.
                            RemoteBadge(
                                it.badgeId,
                                it.badgeKey,
                                1,
                                it.badgeTypeId,
                                it.lastModificationTime
                            )
                        })
                    }
                } while (cursor.moveToNext())
            }
        } catch (e: java.lang.Exception) {
            SDKLoggingHelper.logException(BadgesDao::class.java.simpleName, e)
        } finally {
            cursor.close()
        }
        return upSyncPendingBadges
    }

    /**
     * State 1 rows, optionally without leaderboard rows. The unquoted BADGE_TYPE in the first
     * query still matches the badge_type column, because SQLite compares column names without
     * regard to case.
     */
    fun inProgressBadges(excludeLeaderboard: Boolean): List<UserBadge> {
        val database = SDKDatabaseHelper.getInstance().readableDatabase
        val query = if (excludeLeaderboard) {
            "SELECT * FROM $TABLE_USER_BADGES WHERE $BADGE_STATE = 1 AND BADGE_TYPE != ${BadgeType.LEADERBOARD.id()}"
        } else {
            "SELECT * FROM $TABLE_USER_BADGES WHERE $BADGE_STATE = 1"
        }
        val cursor = database.rawQuery(query, null)
        val inProgressBadges = mutableListOf<UserBadge>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    inProgressBadges.add(buildUserBadge(cursor))
                } while (cursor.moveToNext())
            }
        } catch (e: java.lang.Exception) {
            SDKLoggingHelper.logException(BadgesDao::class.java.simpleName, e)
        } finally {
            cursor.close()
        }
        return inProgressBadges
    }

    /**
     * The key is bound through a placeholder, so it is never spliced into the SQL. Because
     * badge_key is unique, at most one row can match. Null means no row in state 2 or 3.
     */
    fun getUnlockedBadgeByKey(badgeKey: String): UserBadge? {
        val database = SDKDatabaseHelper.getInstance().readableDatabase
        val query = "SELECT * FROM $TABLE_USER_BADGES WHERE " +
                "$BADGE_KEY = ? AND $BADGE_STATE IN (2, 3)"
        val cursor = database.rawQuery(query, arrayOf(badgeKey))
        var badge: UserBadge? = null
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                badge = buildUserBadge(cursor)
            }
        } catch (e: java.lang.Exception) {
            SDKLoggingHelper.logException(BadgesDao::class.java.simpleName, e)
        } finally {
            cursor.close()
        }
        return badge
    }

    fun getUnlockedBadges(badgeKeys: List<String>): List<UserBadge> {
        val database = SDKDatabaseHelper.getInstance().readableDatabase
        val query = "SELECT * FROM $TABLE_USER_BADGES WHERE " +
                "$BADGE_KEY IN (${badgeKeys.joinToString(",") { "?" }}) AND $BADGE_STATE IN (2, 3)"
        val cursor = database.rawQuery(query, badgeKeys.toTypedArray())
        val unlockedBadges = mutableListOf<UserBadge>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    unlockedBadges.add(buildUserBadge(cursor))
                } while (cursor.moveToNext())
            }
        } catch (e: java.lang.Exception) {
            SDKLoggingHelper.logException(BadgesDao::class.java.simpleName, e)
        } finally {
            cursor.close()
        }
        return unlockedBadges
    }

    /**
     * Returns only state 2 rows, a narrower set than the state 2 or 3 that the unlocked queries
     * use.
     */
    fun unrevealedBadges(): List<UserBadge> {
        val database = SDKDatabaseHelper.getInstance().readableDatabase
        val query = "SELECT * FROM $TABLE_USER_BADGES WHERE $BADGE_STATE == 2"
        val cursor = database.rawQuery(query, null)
        val unrevealedBadges = mutableListOf<UserBadge>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    unrevealedBadges.add(buildUserBadge(cursor))
                } while (cursor.moveToNext())
            }
        } catch (e: java.lang.Exception) {
            SDKLoggingHelper.logException(BadgesDao::class.java.simpleName, e)
        } finally {
            cursor.close()
        }
        return unrevealedBadges
    }

    /**
     * Newest last_modification_time across all rows. LIMIT 0,1 takes one row from offset 0, which
     * is the maximum.
     */
    fun lastModificationTimeForDownSync(): Long {
        val database = SDKDatabaseHelper.getInstance().readableDatabase
        val query =
            "SELECT $LAST_MODIFICATION_TIME FROM $TABLE_USER_BADGES ORDER BY $LAST_MODIFICATION_TIME DESC LIMIT 0,1"
        // Returns -1 both when rawQuery gives null and when the table is empty.
        val cursor = database.rawQuery(query, null) ?: return -1
        var lastModificationTime = -1L
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                lastModificationTime = cursor.getLong(cursor.getColumnIndex(LAST_MODIFICATION_TIME))
            }
        } catch (e: java.lang.Exception) {
            IAMLoggingHelper.logException(BadgesDao::class.java.simpleName, e)
        } finally {
            cursor.close()
        }
        return lastModificationTime
    }

    /**
     * Resolves each unlocked row to a Badge object rather than a UserBadge.
     */
    fun unlockedBadges(): List<Badge> {
        val database = SDKDatabaseHelper.getInstance().readableDatabase
        val query = "SELECT * FROM $TABLE_USER_BADGES WHERE $BADGE_STATE IN (2, 3)"
        val cursor = database.rawQuery(query, null)
        val unlockedBadges = mutableListOf<Badge>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    val badgeType = BadgeType.valueOf(cursor.getInt(cursor.getColumnIndex(BADGE_TYPE)))
                        ?: BadgeType.OTHERS
                    unlockedBadges.add(
                        if (badgeType == BadgeType.LEADERBOARD) {
                            // Leaderboard rows are looked up by id in LeaderboardBadgeImpl. Other
                            // rows are resolved through the client callback.
                            LeaderboardBadgeImpl.valueOf(cursor.getInt(cursor.getColumnIndex(BADGE_ID)))
                        } else {
                            // If badgeById returns null, the !! throws. The catch logs the error
                            // and ends the loop, so only the badges gathered before that row are
                            // returned.
                            SelriVioSDK.getInstance().clientCallback.badgeById(cursor.getInt(cursor.getColumnIndex(BADGE_ID)))!!
                        }
                    )
                } while (cursor.moveToNext())
            }
        } catch (e: java.lang.Exception) {
            SDKLoggingHelper.logException(BadgesDao::class.java.simpleName, e)
        } finally {
            cursor.close()
        }
        return unlockedBadges
    }

    fun unlockedLeaderboardBadgeIds(): List<Int> {
        val database = SDKDatabaseHelper.getInstance().readableDatabase
        // Reads only badge_id from the matching leaderboard rows. As in inProgressBadges, the
        // unquoted BADGE_TYPE still resolves to badge_type.
        val query = "SELECT * FROM $TABLE_USER_BADGES WHERE BADGE_TYPE = ${BadgeType.LEADERBOARD.id()} AND $BADGE_STATE IN (2, 3)"
        val cursor = database.rawQuery(query, null)
        val unlockedBadges = mutableListOf<Int>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    unlockedBadges.add(cursor.getInt(cursor.getColumnIndex(BADGE_ID)))
                } while (cursor.moveToNext())
            }
        } catch (e: java.lang.Exception) {
            SDKLoggingHelper.logException(BadgesDao::class.java.simpleName, e)
        } finally {
            cursor.close()
        }
        return unlockedBadges
    }

    /**
     * True when at least one unlocked leaderboard badge matches the previous week's or month's key
     * prefix, or has an id from 301 to 308 and an unlock_time within the last seven days.
     */
    fun prevLeagueOrCurrentLifetimeBadgeExist(): Boolean {
        return try {
            val lastWeek = DateUtils.getLastWeek()
            val lastMonth = DateUtils.getLastMonth()
            // If getLastWeek returns (10, 2), the prefix is "w_10_2_" and the LIKE pattern becomes
            // 'w_10_2_%', which matches keys that begin with it.
            val lastWeekBadgeKey = "w_${lastWeek.first}_${lastWeek.second}_"
            val lastMonthBadgeKey = "m_${lastMonth.first}_${lastMonth.second}_"
            // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. This fits in an Int before it is
            // subtracted from the Long timestamp.
            val lastSevenDaysTimeStamp = DateUtils.currentDateTimeMillis() - (7 * 24 * 60 * 60 * 1000)
            val database = SDKDatabaseHelper.getInstance().readableDatabase
            val query = "SELECT * FROM $TABLE_USER_BADGES WHERE " +
                    "$BADGE_TYPE = ${BadgeType.LEADERBOARD.id()} AND (($BADGE_KEY LIKE '$lastWeekBadgeKey%' OR $BADGE_KEY LIKE '$lastMonthBadgeKey%') OR " +
                    "($BADGE_ID >= 301 AND $BADGE_ID <= 308 AND $UNLOCK_TIME >= $lastSevenDaysTimeStamp)) AND " +
                    "$BADGE_STATE IN (2, 3)"
            val cursor = database.rawQuery(query, null)
            var prevLeagueOrCurrentLifetimeBadgeExist = false
            try {
                // Only the row count matters here, so no row is mapped.
                prevLeagueOrCurrentLifetimeBadgeExist = cursor.count > 0
            } catch (e: Exception) {
                SDKLoggingHelper.logException(BadgesDao::class.java.simpleName, e)
            } finally {
                cursor.close()
            }
            prevLeagueOrCurrentLifetimeBadgeExist
        } catch (e: Exception) {
            SDKLoggingHelper.logException(BadgesDao::class.java.simpleName, e)
            false
        }
    }

}
