/*
 * Persists follow relations in a SQLite table that holds one row per user uid, and splits writes
 * into local edits and remote sync results. Local follow and unfollow go through
 * upsertLocalFollow, which sets the pending flag and keeps the row's stored lmt.
 * applyFollowChanges writes server rows with the flag cleared, all inside one transaction.
 * pendingFollowing, hasPendingUpsync and maxFollowingLastModificationTime expose that state to a
 * sync step, and the list and count queries treat status 1 rows as active.
 */
package com.selrivio.sdk.social

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.selrivio.sdk.dao.SDKDatabaseHelper
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.utils.SDKLoggingHelper

object SocialRelationDao {

    const val TABLE_SOCIAL_FOLLOW = "social_follow"

    /**
     * UNIQUE with ON CONFLICT REPLACE makes an insert for an existing uid delete the old row and
     * write a new one. Columns left out of that insert end up NULL or at their default, and they
     * do not keep the old values.
     */
    const val CREATE_TABLE_SOCIAL_FOLLOW = "CREATE TABLE IF NOT EXISTS $TABLE_SOCIAL_FOLLOW(" +
            "user_uid TEXT, " +
            "status INTEGER DEFAULT 0, " +
            "is_sync_pending INTEGER DEFAULT 0, " +
            "last_modification_time BIGINT DEFAULT 0, " +
            "player_name TEXT, " +
            "player_img TEXT, " +
            "avatar_id TEXT, " +
            "country_code TEXT, " +
            "is_buddy INTEGER DEFAULT 0, " +
            "UNIQUE (user_uid) ON CONFLICT REPLACE);"

    private const val CREATE_TABLE_COLUMNS = "user_uid TEXT, " +
            "status INTEGER DEFAULT 0, " +
            "is_sync_pending INTEGER DEFAULT 0, " +
            "last_modification_time BIGINT DEFAULT 0, " +
            "player_name TEXT, " +
            "player_img TEXT, " +
            "avatar_id TEXT, " +
            "country_code TEXT, " +
            "is_buddy INTEGER DEFAULT 0, " +
            "UNIQUE (user_uid) ON CONFLICT REPLACE);"

    private const val USER_UID = "user_uid"
    private const val STATUS = "status"
    private const val IS_SYNC_PENDING = "is_sync_pending"
    private const val LAST_MODIFICATION_TIME = "last_modification_time"
    private const val PLAYER_NAME = "player_name"
    private const val PLAYER_IMG = "player_img"
    private const val AVATAR_ID = "avatar_id"
    private const val COUNTRY_CODE = "country_code"
    private const val IS_BUDDY = "is_buddy"

    /**
     * Stores status 1 with the pending flag set; the profile columns are written only when the
     * player name is non-blank.
     */
    fun follow(playerInfo: PlayerInfo) {
        upsertLocalFollow(playerInfo, 1)
    }

    /**
     * Writes status 0 with no profile fields. Through the REPLACE rule this clears the stored
     * name, image, avatar, country and buddy flag for that uid, while upsertLocalFollow keeps its
     * lmt.
     */
    fun unfollow(userUid: String) {
        upsertLocalFollow(
            SocialRelation(
                uid = userUid,
                st = 0,
                isp = true
            )
        )
    }

    fun followingCount(): Int = activeRelationCount(TABLE_SOCIAL_FOLLOW)

    fun pendingFollowing(): List<SocialRelation> = pendingRelations(TABLE_SOCIAL_FOLLOW)

    fun following(): List<SocialRelation> = activeRelations(TABLE_SOCIAL_FOLLOW)

    /**
     * Collects the uids of status 1 rows in cursor order and skips null uids; if reading fails
     * midway, the uids read so far are still returned.
     */
    fun activeFollowingUidSet(): Set<String> {
        val uids = linkedSetOf<String>()
        val cursor = SDKDatabaseHelper.getInstance().readableDatabase.query(
            TABLE_SOCIAL_FOLLOW,
            arrayOf(USER_UID),
            "$STATUS = ?",
            arrayOf("1"),
            null,
            null,
            null
        )
        try {
            if (cursor.moveToFirst()) {
                do {
                    cursor.getString(0)?.let { uid -> uids.add(uid) }
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(SocialRelationDao::class.java.simpleName, e)
        } finally {
            cursor.close()
        }
        return uids
    }

    /**
     * Works on the database passed in and does not open it through the helper. It flags every row
     * pending and sets lmt to 0, so maxFollowingLastModificationTime then reads 0 and
     * pendingFollowing lists every row.
     */
    fun markLocalSocialUpsyncPendingForSignInMigration(database: SQLiteDatabase) {
        markUpsyncPending(database, TABLE_SOCIAL_FOLLOW)
    }

    fun hasPendingUpsync(): Boolean = hasPendingUpsync(TABLE_SOCIAL_FOLLOW)

    fun maxFollowingLastModificationTime(): Long = maxLastModificationTime(TABLE_SOCIAL_FOLLOW)

    fun followRelation(userUid: String): SocialRelation? = findRelation(TABLE_SOCIAL_FOLLOW, userUid)

    fun buddiesCount(): Int {
        return scalarInt(
            "SELECT COUNT(*) FROM $TABLE_SOCIAL_FOLLOW WHERE $STATUS = ? AND $IS_BUDDY = 1",
            arrayOf("1")
        )
    }

    /**
     * Also counts a status 1 uid whose is_buddy is 0 when that uid appears in social_follower_uid.
     * For example, three status 1 rows where one has is_buddy 1 and another is listed there give
     * 2.
     */
    fun liveBuddiesCount(): Int {
        return scalarInt(
            "SELECT COUNT(*) FROM $TABLE_SOCIAL_FOLLOW " +
                    "WHERE $STATUS = ? AND ($IS_BUDDY = 1 OR $USER_UID IN " +
                    "(SELECT uid FROM social_follower_uid))",
            arrayOf("1")
        )
    }

    /**
     * Updates only the four profile columns of a row that already exists and leaves status,
     * pending flag, lmt and is_buddy as they were. No row is inserted for an absent uid, and null
     * image, avatar or country values overwrite the stored ones.
     */
    fun updateExistingProfileFields(playerInfo: PlayerInfo) {
        if (playerInfo.uid.isBlank() || playerInfo.playerName.isNullOrBlank()) return

        val dbHelper = SDKDatabaseHelper.getInstance()
        val db = dbHelper.writableDatabase
        val contentValues = ContentValues().apply {
            put(PLAYER_NAME, playerInfo.playerName)
            put(PLAYER_IMG, playerInfo.imgUri)
            put(AVATAR_ID, playerInfo.avatarId)
            put(COUNTRY_CODE, playerInfo.cCode)
        }
        db.update(TABLE_SOCIAL_FOLLOW, contentValues, "$USER_UID = ?", arrayOf(playerInfo.uid))
    }

    fun applyFollowChanges(changes: List<SocialRelation>) {
        applyRemoteChanges(TABLE_SOCIAL_FOLLOW, changes)
    }

    private fun upsertLocalFollow(playerInfo: PlayerInfo, status: Int) {
        upsertLocalFollow(
            SocialRelation.fromPlayerInfo(
                playerInfo = playerInfo,
                status = status,
                isSyncPending = true
            )
        )
    }

    private fun upsertLocalFollow(relation: SocialRelation) {
        val dbHelper = SDKDatabaseHelper.getInstance()
        val db = dbHelper.writableDatabase
        upsertLocalFollow(db, relation)
    }

    /**
     * Reads the current row first so the new row inherits its lmt, or 0 if there was none. For
     * example, a row with lmt 500 that is followed again stays at 500 with the pending flag set,
     * so local edits never raise maxFollowingLastModificationTime.
     */
    private fun upsertLocalFollow(db: SQLiteDatabase, relation: SocialRelation) {
        val existing = findRelation(TABLE_SOCIAL_FOLLOW, relation.uid)
        upsert(
            db,
            TABLE_SOCIAL_FOLLOW,
            relation.copy(
                isp = true,
                lmt = existing?.lmt ?: 0L
            )
        )
    }

    /**
     * Server rows are stored with the pending flag cleared and their own lmt, replacing any
     * pending local edit for the same uid.
     */
    private fun upsertRemoteRelation(db: SQLiteDatabase, tableName: String, relation: SocialRelation) {
        upsert(db, tableName, relation.copy(isp = false))
    }

    /**
     * Inserts the full column set for one uid with CONFLICT_REPLACE. The four profile columns are
     * put only when pn is non-blank, so a relation without a name replaces the row with those
     * columns NULL.
     */
    private fun upsert(db: SQLiteDatabase, tableName: String, relation: SocialRelation) {
        val contentValues = ContentValues().apply {
            put(STATUS, relation.st)
            put(IS_SYNC_PENDING, if (relation.isp) 1 else 0)
            put(LAST_MODIFICATION_TIME, relation.lmt)
            put(IS_BUDDY, if (relation.ib) 1 else 0)
            if (!relation.pn.isNullOrBlank()) {
                put(PLAYER_NAME, relation.pn)
                put(PLAYER_IMG, relation.pi)
                put(AVATAR_ID, relation.ai)
                put(COUNTRY_CODE, relation.cc)
            }
            put(USER_UID, relation.uid)
        }
        db.insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
    }

    private fun findRelation(tableName: String, userUid: String): SocialRelation? {
        return queryRelations(tableName, "$USER_UID = ?", arrayOf(userUid)).firstOrNull()
    }

    private fun markUpsyncPending(db: SQLiteDatabase, tableName: String) {
        val values = ContentValues().apply {
            put(IS_SYNC_PENDING, 1)
            put(LAST_MODIFICATION_TIME, 0L)
        }
        db.update(tableName, values, null, null)
    }

    private fun hasPendingUpsync(tableName: String): Boolean {
        val dbHelper = SDKDatabaseHelper.getInstance()
        val db = dbHelper.readableDatabase
        // LIMIT 1 stops at the first pending row, and moveToFirst is true exactly when such a row
        // exists; a read error is logged and reported as false.
        val cursor = db.rawQuery("SELECT 1 FROM $tableName WHERE $IS_SYNC_PENDING = 1 LIMIT 1", null)
        return try {
            cursor.moveToFirst()
        } catch (e: Exception) {
            SDKLoggingHelper.logException(SocialRelationDao::class.java.simpleName, e)
            false
        } finally {
            cursor.close()
        }
    }

    private fun maxLastModificationTime(tableName: String): Long {
        val dbHelper = SDKDatabaseHelper.getInstance()
        val db = dbHelper.readableDatabase
        // MAX covers pending rows too, whose lmt was either kept from the existing row or set to
        // 0; a read error gives 0.
        val cursor = db.rawQuery("SELECT MAX($LAST_MODIFICATION_TIME) FROM $tableName", null)
        return try {
            if (cursor.moveToFirst()) cursor.getLong(0) else 0L
        } catch (e: Exception) {
            SDKLoggingHelper.logException(SocialRelationDao::class.java.simpleName, e)
            0L
        } finally {
            cursor.close()
        }
    }

    private fun activeRelationCount(tableName: String): Int {
        return scalarInt(
            "SELECT COUNT(*) FROM $tableName WHERE $STATUS = ?",
            arrayOf("1")
        )
    }

    private fun activeRelations(tableName: String): List<SocialRelation> {
        return queryRelations(
            tableName = tableName,
            selection = "$STATUS = ?",
            selectionArgs = arrayOf("1")
        )
    }

    private fun pendingRelations(tableName: String): List<SocialRelation> {
        return queryRelations(
            tableName = tableName,
            selection = "$IS_SYNC_PENDING = 1",
            selectionArgs = emptyArray()
        )
    }

    /**
     * Returns the first column of the first row as an int, or 0 when there is no row or the query
     * throws, so callers cannot tell an error from a zero count.
     */
    private fun scalarInt(sql: String, args: Array<String>): Int {
        val dbHelper = SDKDatabaseHelper.getInstance()
        val db = dbHelper.readableDatabase
        val cursor = db.rawQuery(sql, args)
        return try {
            if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } catch (e: Exception) {
            SDKLoggingHelper.logException(SocialRelationDao::class.java.simpleName, e)
            0
        } finally {
            cursor.close()
        }
    }

    /**
     * Orders pending rows before synced ones, and each group by lmt descending; on a read error it
     * logs and returns the rows built so far.
     */
    private fun queryRelations(
        tableName: String,
        selection: String,
        selectionArgs: Array<String>
    ): List<SocialRelation> {
        val dbHelper = SDKDatabaseHelper.getInstance()
        val db = dbHelper.readableDatabase
        val cursor = db.query(
            tableName,
            null,
            selection,
            selectionArgs,
            null,
            null,
            "$IS_SYNC_PENDING DESC, $LAST_MODIFICATION_TIME DESC"
        )
        val relations = mutableListOf<SocialRelation>()
        return try {
            if (cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        relations.add(buildRelation(cursor))
                    } while (cursor.moveToNext())
                }
            }
            relations
        } catch (e: Exception) {
            SDKLoggingHelper.logException(SocialRelationDao::class.java.simpleName, e)
            relations
        } finally {
            cursor.close()
        }
    }

    /**
     * The batch commits as a whole. If any upsert throws, setTransactionSuccessful is skipped,
     * endTransaction rolls back every row of the batch, and the exception still reaches the
     * caller.
     */
    private fun applyRemoteChanges(tableName: String, changes: List<SocialRelation>) {
        val dbHelper = SDKDatabaseHelper.getInstance()
        val db = dbHelper.writableDatabase
        db.beginTransaction()
        try {
            changes.forEach { relation ->
                upsertRemoteRelation(db, tableName, relation)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * fc and fgc are not columns of this table, so relations read back always carry 0 for both.
     */
    private fun buildRelation(cursor: Cursor): SocialRelation {
        return SocialRelation(
            uid = cursor.getString(cursor.getColumnIndex(USER_UID)),
            st = cursor.getInt(cursor.getColumnIndex(STATUS)),
            isp = cursor.getInt(cursor.getColumnIndex(IS_SYNC_PENDING)) == 1,
            lmt = cursor.getLong(cursor.getColumnIndex(LAST_MODIFICATION_TIME)),
            pn = cursor.getString(cursor.getColumnIndex(PLAYER_NAME)),
            pi = cursor.getString(cursor.getColumnIndex(PLAYER_IMG)),
            ai = cursor.getString(cursor.getColumnIndex(AVATAR_ID)),
            cc = cursor.getString(cursor.getColumnIndex(COUNTRY_CODE)),
            ib = columnInt(cursor, IS_BUDDY) == 1
        )
    }

    /**
     * Returns 0 when the cursor lacks the column, so a missing is_buddy column reads as ib false
     * and getInt is never called with index -1.
     */
    private fun columnInt(cursor: Cursor, columnName: String): Int {
        val index = cursor.getColumnIndex(columnName)
        return if (index >= 0) cursor.getInt(index) else 0
    }
}
