package com.selrivio.sdk.social

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.dao.SDKDatabaseHelper
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.gson.Gson

/**
 * SQLite cache for paginated social followers (1h TTL; 30s in debug mode).
 *
 * [TABLE_SOCIAL_FOLLOWERS_CACHE] stores each server page as a JSON blob keyed by page index;
 * [TABLE_SOCIAL_FOLLOWER_UID] stores flat uid rows for fast [isFollower] checks without
 * parsing every cached page. Both tables are cleared together when the cache is stale.
 */
object SocialFollowersCacheDao {

    /**
     * Column names for the page cache table; the uid index uses FOLLOWER_UID only.
     */
    private const val PAGE_INDEX = "page_index"
    private const val PAGE_JSON = "page_json"
    private const val CACHED_AT = "cached_at"

    const val FOLLOWER_UID = "uid"

    /** Page JSON cache — one row per fetched followers page. */
    const val TABLE_SOCIAL_FOLLOWERS_CACHE = "social_followers_cache"

    /** Flat follower uid index for [isFollower]. */
    const val TABLE_SOCIAL_FOLLOWER_UID = "social_follower_uid"

    /**
     * page_index is the primary key, so saving the same page again with CONFLICT_REPLACE
     * overwrites that row instead of adding a second one.
     */
    const val CREATE_TABLE_SOCIAL_FOLLOWERS_CACHE =
        "CREATE TABLE IF NOT EXISTS $TABLE_SOCIAL_FOLLOWERS_CACHE($PAGE_INDEX INTEGER PRIMARY KEY, $PAGE_JSON TEXT, $CACHED_AT BIGINT DEFAULT 0);"

    /**
     * ON CONFLICT IGNORE drops a repeated uid silently, so a follower seen on several pages stays
     * a single row.
     */
    const val CREATE_TABLE_SOCIAL_FOLLOWER_UID =
        "CREATE TABLE IF NOT EXISTS $TABLE_SOCIAL_FOLLOWER_UID($FOLLOWER_UID TEXT PRIMARY KEY ON CONFLICT IGNORE);"

    // Debug mode uses a 30-second TTL; otherwise the TTL is 1 hour.
    private fun cacheTtlMs(): Long = if (SelriVioSDK.getInstance().clientCallback.debugMode()) {
        // 30 * 1000 = 30,000 ms.
        30 * 1000L
    } else {
        // 60 * 60 * 1000 = 3,600,000 ms.
        60 * 60 * 1000L
    }

    /**
     * Returns 0 when the page table is empty. MIN yields one NULL row there, and any read failure
     * also falls back to 0.
     */
    private fun oldestCachedAt(): Long {
        val db = SDKDatabaseHelper.getInstance().readableDatabase
        val cursor = db.rawQuery("SELECT MIN($CACHED_AT) FROM $TABLE_SOCIAL_FOLLOWERS_CACHE", null)
        return try {
            if (cursor.moveToFirst()) cursor.getLong(0) else 0L
        } catch (e: Exception) {
            SDKLoggingHelper.logException(SocialFollowersCacheDao::class.java.simpleName, e)
            0L
        } finally {
            cursor.close()
        }
    }

    /**
     * Reads the uid index only, without checking the TTL. Returns whatever was collected before a
     * read error, possibly an empty set.
     */
    fun cachedFollowerUids(): Set<String> {
        val uids = mutableSetOf<String>()
        val db = SDKDatabaseHelper.getInstance().readableDatabase
        val cursor = db.query(
            TABLE_SOCIAL_FOLLOWER_UID,
            arrayOf(FOLLOWER_UID),
            null,
            null,
            null,
            null,
            null
        )
        try {
            if (cursor.moveToFirst()) {
                do {
                    cursor.getString(0)?.let(uids::add)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(SocialFollowersCacheDao::class.java.simpleName, e)
        } finally {
            cursor.close()
        }
        return uids
    }

    /** Clears cached pages and the flat uid index when stale (oldest page older than TTL). */
    fun flushIfExpired() {
        val oldestCachedAt = oldestCachedAt()
        // A result of 0 means no pages, so there is nothing to flush. The oldest page decides for
        // the whole cache. With page 0 cached at t and page 1 at t+50 min, a call at t+61 min
        // clears both. An age of exactly the TTL still counts as fresh.
        if (oldestCachedAt <= 0L || DateUtils.currentDateTimeMillis() - oldestCachedAt <= cacheTtlMs()) {
            return
        }
        clear()
    }

    /**
     * Deletes all rows from both followers tables (page cache and uid index).
     * Also called by [SocialFollowersManager.fetchFirstPage] before a network load so stale data
     * is not mixed with a new load.
     */
    fun clear() {
        val db = SDKDatabaseHelper.getInstance().writableDatabase
        db.delete(TABLE_SOCIAL_FOLLOWERS_CACHE, null, null)
        db.delete(TABLE_SOCIAL_FOLLOWER_UID, null, null)
    }

    fun getPage(pageIndex: Int): FollowersPage? {
        val db = SDKDatabaseHelper.getInstance().readableDatabase
        val cursor = db.query(
            TABLE_SOCIAL_FOLLOWERS_CACHE,
            arrayOf(PAGE_JSON),
            "$PAGE_INDEX = ?",
            arrayOf(pageIndex.toString()),
            null,
            null,
            null
        )
        return try {
            if (!cursor.moveToFirst()) {
                null
            } else {
                // Unparseable JSON is logged and returned as null, so callers treat it like a
                // cache miss.
                val json = cursor.getString(cursor.getColumnIndex(PAGE_JSON))
                Gson().fromJson(json, FollowersPage::class.java)
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(SocialFollowersCacheDao::class.java.simpleName, e)
            null
        } finally {
            cursor.close()
        }
    }

    fun savePage(pageIndex: Int, page: FollowersPage) {
        val db = SDKDatabaseHelper.getInstance().writableDatabase
        // The buddy flag is set from the current following set at save time. It is stored in the
        // JSON and is not recomputed until the page is saved again.
        val followingUids = SocialRelationDao.activeFollowingUidSet()
        page.rows.forEach { it.isBuddy = followingUids.contains(it.uid) }
        val values = ContentValues().apply {
            put(PAGE_INDEX, pageIndex)
            put(PAGE_JSON, Gson().toJson(page))
            put(CACHED_AT, DateUtils.currentDateTimeMillis())
        }
        // Replacing the row also refreshes cached_at, which can push back the next flush.
        db.insertWithOnConflict(
            TABLE_SOCIAL_FOLLOWERS_CACHE,
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
        // Uids are only ever added here; they leave the index only through clear().
        page.rows.forEach { player ->
            db.insertWithOnConflict(
                TABLE_SOCIAL_FOLLOWER_UID,
                null,
                ContentValues().apply { put(FOLLOWER_UID, player.uid) },
                SQLiteDatabase.CONFLICT_IGNORE
            )
        }
    }

    /** Returns whether [uid] appears in the cached followers uid index (TTL not enforced here). */
    fun isFollower(uid: String): Boolean {
        // A blank uid can never be in the index, so the query is skipped.
        if (uid.isBlank()) return false
        val db = SDKDatabaseHelper.getInstance().readableDatabase
        val cursor = db.rawQuery(
            "SELECT 1 FROM $TABLE_SOCIAL_FOLLOWER_UID WHERE $FOLLOWER_UID = ? LIMIT 1",
            arrayOf(uid)
        )
        return try {
            // True exactly when a matching row exists.
            cursor.moveToFirst()
        } catch (e: Exception) {
            SDKLoggingHelper.logException(SocialFollowersCacheDao::class.java.simpleName, e)
            false
        } finally {
            cursor.close()
        }
    }
}
