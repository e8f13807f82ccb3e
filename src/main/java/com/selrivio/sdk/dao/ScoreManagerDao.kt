/*
 * Stores the current player's leaderboard standings in SQLite and reads them back as entity
 * objects. It covers five standings tables (weekly, monthly, lifetime, Elo and global Elo) and two
 * queues of finished-game entries held until they are sent on. Write methods share one pattern: a
 * caller that passes an open database joins its own transaction, while passing null makes the
 * method open the writable database and commit or roll back by itself. Read methods build entities
 * from cursor rows and take player name, image and avatar from SelriVioSDK's current user, not
 * from the tables. getLastModificationTimeMap and getRankMap summarise per board id, keyed first
 * by LeaderboardType id.
 */
package com.selrivio.sdk.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.entity.EloLeaderBoard
import com.selrivio.sdk.entity.EloLeaderboardUpSyncPendingEntry
import com.selrivio.sdk.entity.GlobalEloLeaderBoard
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.LeaderboardUpSyncPendingEntry
import com.selrivio.sdk.entity.LifetimeLeaderboard
import com.selrivio.sdk.entity.MonthlyLeaderboard
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.entity.WeeklyLeaderboard
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper

/**
 * A Kotlin object, so there is one shared instance. It holds no mutable state of its own: each
 * call either uses the database it is given or fetches one from SDKDatabaseHelper. Concurrency
 * therefore rests entirely on how that helper and SQLite handle parallel callers.
 */
object ScoreManagerDao {
    /**
     * These table names appear inside the CREATE_TABLE strings below and in every query here. The
     * suffixes and older-looking names are literal parts of the name, so changing a string points
     * queries at a table that existing databases do not have.
     */
    const val TABLE_WEEKLY_LEADERBOARD = "weekly_leader_board_v2"
    const val TABLE_MONTHLY_LEADERBOARD = "monthly_leader_board_v2"
    const val TABLE_LIFETIME_LEADERBOARD = "leader_board_data"
    const val TABLE_LEADERBOARD_UPSYNC_PENDING_ENTRY = "online_score_upsync"
    const val TABLE_ELO_LEADERBOARD = "elo_leader_board"
    const val TABLE_ELO_UPSYNC_PENDING_ENTRY = "elo_upsync_pending_entry"
    const val TABLE_GLOBAL_ELO_LEADERBOARD = "global_elo_leader_board"

    /**
     * Several column groups below reuse the same strings, such as auto_id, id, user_id and rank. A
     * column name only identifies data together with its table, and the private groups exist so
     * each query reads as belonging to one table.
     */
    private const val WEEKLY_LEADERBOARD_AUTO_ID = "auto_id"
    private const val WEEKLY_LEADERBOARD_ID = "id"
    private const val WEEKLY_LEADERBOARD_USER_ID = "user_id"
    private const val WEEKLY_LEADERBOARD_SCORE = "score"
    private const val WEEKLY_LEADERBOARD_RANK = "rank"
    private const val WEEKLY_LEADERBOARD_WIN_COUNT = "win_count"
    private const val WEEKLY_LEADERBOARD_LOSE_COUNT = "lose_count"
    private const val WEEKLY_LEADERBOARD_DRAW_COUNT = "draw_count"
    /**
     * week_num and year together name one week. Both belong to the table's UNIQUE key, so the same
     * week number in two different years gives two separate rows.
     */
    private const val WEEKLY_LEADERBOARD_WEEK_NUM = "week_num"
    private const val WEEKLY_LEADERBOARD_YEAR = "year"
    private const val WEEKLY_LEADERBOARD_LAST_PLAY_TIME = "last_play_time"
    private const val WEEKLY_LEADERBOARD_LAST_MODIFICATION_TIME = "last_modification_time"

    /**
     * Same shape as the weekly columns, with month_num in place of week_num. Month number and year
     * together form the period part of the monthly UNIQUE key.
     */
    private const val MONTHLY_LEADERBOARD_AUTO_ID = "auto_id"
    private const val MONTHLY_LEADERBOARD_ID = "id"
    private const val MONTHLY_LEADERBOARD_USER_ID = "user_id"
    private const val MONTHLY_LEADERBOARD_SCORE = "score"
    private const val MONTHLY_LEADERBOARD_RANK = "rank"
    private const val MONTHLY_LEADERBOARD_WIN_COUNT = "win_count"
    private const val MONTHLY_LEADERBOARD_LOSE_COUNT = "lose_count"
    private const val MONTHLY_LEADERBOARD_DRAW_COUNT = "draw_count"
    private const val MONTHLY_LEADERBOARD_MONTH_NUM = "month_num"
    private const val MONTHLY_LEADERBOARD_YEAR = "year"
    private const val MONTHLY_LEADERBOARD_LAST_PLAY_TIME = "last_play_time"
    private const val MONTHLY_LEADERBOARD_LAST_MODIFICATION_TIME = "last_modification_time"

    /**
     * Columns of the queue of pending lifetime, weekly and monthly results. A row stores the week
     * and month that the game counted toward. game_variant is the column the per-variant read and
     * delete filter on.
     */
    private const val SCORE_UPSYNC_AUTO_ID = "auto_id"
    private const val SCORE_UPSYNC_ID = "id"
    private const val SCORE_UPSYNC_SCORE = "score"
    private const val SCORE_UPSYNC_RESULT = "game_result"
    private const val SCORE_UPSYNC_GAME_VARIANT = "game_variant"
    private const val SCORE_UPSYNC_GAME_PLAY_TIME = "game_play_time"
    private const val SCORE_UPSYNC_WEEK_NUM = "week_num"
    private const val SCORE_UPSYNC_WEEK_YEAR = "week_year"
    private const val SCORE_UPSYNC_MONTH = "month"
    private const val SCORE_UPSYNC_MONTH_YEAR = "month_year"

    /**
     * Lifetime table columns. LEADERBOARD_RANK, LEADERBOARD_LAST_SYNC_ID and
     * LEADERBOARD_LAST_MODIFICATION_TIME are not private, so code outside this object can refer to
     * them by these constants.
     */
    private const val LEADERBOARD_AUTO_ID = "auto_id"
    private const val LEADERBOARD_ID = "id"
    private const val LEADERBOARD_USER_ID = "user_id"
    private const val LEADERBOARD_SCORE = "score"
    const val LEADERBOARD_RANK = "rank"
    private const val LEADERBOARD_WIN_COUNT = "win_count"
    private const val LEADERBOARD_LOSE_COUNT = "lose_count"
    private const val LEADERBOARD_DRAW_COUNT = "draw_count"
    const val LEADERBOARD_LAST_SYNC_ID = "last_sync_id"
    const val LEADERBOARD_LAST_MODIFICATION_TIME = "last_modification_time"

    /**
     * Elo table columns. insertEloLeaderBoard writes the entity's score into elo, its hScore into
     * h_elo and its mCount into match_count.
     */
    private const val ELO_LEADERBOARD_AUTO_ID = "auto_id"
    private const val ELO_LEADERBOARD_ID = "id"
    private const val ELO_LEADERBOARD_USER_ID = "user_id"
    private const val ELO_LEADERBOARD_ELO = "elo"
    private const val ELO_LEADERBOARD_H_ELO = "h_elo"
    private const val ELO_LEADERBOARD_MATCH_COUNT = "match_count"
    const val ELO_LEADERBOARD_RANK = "rank"
    const val ELO_LEADERBOARD_LAST_SYNC_ID = "last_sync_id"
    const val ELO_LEADERBOARD_LAST_MODIFICATION_TIME = "last_modification_time"

    /**
     * Same columns as the Elo table, held in a separate table and filled by
     * insertGlobalEloLeaderBoard with the same field-to-column mapping.
     */
    private const val GLOBAL_ELO_LEADERBOARD_AUTO_ID = "auto_id"
    private const val GLOBAL_ELO_LEADERBOARD_ID = "id"
    private const val GLOBAL_ELO_LEADERBOARD_USER_ID = "user_id"
    private const val GLOBAL_ELO_LEADERBOARD_ELO = "elo"
    private const val GLOBAL_ELO_LEADERBOARD_H_ELO = "h_elo"
    private const val GLOBAL_ELO_LEADERBOARD_MATCH_COUNT = "match_count"
    const val GLOBAL_ELO_LEADERBOARD_RANK = "rank"
    const val GLOBAL_ELO_LEADERBOARD_LAST_SYNC_ID = "last_sync_id"
    const val GLOBAL_ELO_LEADERBOARD_LAST_MODIFICATION_TIME = "last_modification_time"

    /**
     * Columns of the pending Elo queue. Each entry is tied to a board through leaderboard_id text
     * rather than a game variant, and it has no week or month columns.
     */
    private const val ELO_UPSYNC_AUTO_ID = "auto_id"
    private const val ELO_UPSYNC_ID = "id"
    private const val ELO_UPSYNC_SCORE = "score"
    private const val ELO_UPSYNC_RESULT = "game_result"
    private const val ELO_UPSYNC_LEADERBOARD_ID = "leaderboard_id"
    private const val ELO_UPSYNC_GAME_PLAY_TIME = "game_play_time"

    /**
     * Holds one row per user, board id, week number and year. Because of ON CONFLICT REPLACE,
     * writing that key again deletes the old row and inserts a new one with a new auto_id. Any
     * column left out of that write takes its default, for example rank 0. A stored rank of 0
     * means no rank is known.
     */
    const val CREATE_TABLE_WEEKLY_LEADERBOARD =
        "CREATE TABLE $TABLE_WEEKLY_LEADERBOARD(" +
                "$WEEKLY_LEADERBOARD_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "$WEEKLY_LEADERBOARD_ID VARCHAR NOT NULL, " +
                "$WEEKLY_LEADERBOARD_USER_ID VARCHAR NOT NULL, " +
                "$WEEKLY_LEADERBOARD_SCORE BIGINT, " +
                "$WEEKLY_LEADERBOARD_RANK BIGINT DEFAULT 0, " +
                "$WEEKLY_LEADERBOARD_WIN_COUNT INTEGER, " +
                "$WEEKLY_LEADERBOARD_DRAW_COUNT INTEGER, " +
                "$WEEKLY_LEADERBOARD_LOSE_COUNT INTEGER, " +
                "$WEEKLY_LEADERBOARD_WEEK_NUM INTEGER, " +
                "$WEEKLY_LEADERBOARD_YEAR INTEGER, " +
                "$WEEKLY_LEADERBOARD_LAST_PLAY_TIME BIGINT, " +
                "$WEEKLY_LEADERBOARD_LAST_MODIFICATION_TIME BIGINT DEFAULT 0, " +
                "UNIQUE ($WEEKLY_LEADERBOARD_USER_ID,$WEEKLY_LEADERBOARD_ID,$WEEKLY_LEADERBOARD_WEEK_NUM,$WEEKLY_LEADERBOARD_YEAR) ON CONFLICT REPLACE" +
                ");"
    /**
     * Holds one row per user, board id, month number and year. The REPLACE behaviour and the rank
     * default work as in the weekly table.
     */
    const val CREATE_TABLE_MONTHLY_LEADERBOARD =
        "CREATE TABLE $TABLE_MONTHLY_LEADERBOARD(" +
                "$MONTHLY_LEADERBOARD_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "$MONTHLY_LEADERBOARD_ID VARCHAR NOT NULL, " +
                "$MONTHLY_LEADERBOARD_USER_ID VARCHAR NOT NULL, " +
                "$MONTHLY_LEADERBOARD_SCORE BIGINT, " +
                "$MONTHLY_LEADERBOARD_RANK BIGINT DEFAULT 0, " +
                "$MONTHLY_LEADERBOARD_WIN_COUNT INTEGER, " +
                "$MONTHLY_LEADERBOARD_DRAW_COUNT INTEGER, " +
                "$MONTHLY_LEADERBOARD_LOSE_COUNT INTEGER, " +
                "$MONTHLY_LEADERBOARD_MONTH_NUM INTEGER, " +
                "$MONTHLY_LEADERBOARD_YEAR INTEGER, " +
                "$MONTHLY_LEADERBOARD_LAST_PLAY_TIME BIGINT, " +
                "$MONTHLY_LEADERBOARD_LAST_MODIFICATION_TIME BIGINT DEFAULT 0, " +
                "UNIQUE ($MONTHLY_LEADERBOARD_USER_ID,$MONTHLY_LEADERBOARD_ID,$MONTHLY_LEADERBOARD_MONTH_NUM,$MONTHLY_LEADERBOARD_YEAR) ON CONFLICT REPLACE" +
                ");"

    /**
     * Unique on id alone, so queuing a second entry with an id already present replaces the
     * earlier entry instead of adding another.
     */
    const val CREATE_TABLE_LEADERBOARD_UPSYNC_PENDING_ENTRY =
        "CREATE TABLE $TABLE_LEADERBOARD_UPSYNC_PENDING_ENTRY(" +
                "$SCORE_UPSYNC_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "$SCORE_UPSYNC_ID BIGINT ," +
                "$SCORE_UPSYNC_GAME_VARIANT INTEGER, " +
                "$SCORE_UPSYNC_SCORE BIGINT, " +
                "$SCORE_UPSYNC_WEEK_NUM INTEGER, " +
                "$SCORE_UPSYNC_WEEK_YEAR INTEGER, " +
                "$SCORE_UPSYNC_MONTH INTEGER, " +
                "$SCORE_UPSYNC_MONTH_YEAR INTEGER, " +
                "$SCORE_UPSYNC_GAME_PLAY_TIME INTEGER, " +
                "$SCORE_UPSYNC_RESULT INTEGER, " +
                "UNIQUE ($SCORE_UPSYNC_ID) ON CONFLICT REPLACE" +
                ");"

    /**
     * Holds one row per user and board id with no period columns. last_sync_id stores the entity's
     * lastSyncId as given, and rank defaults to 0 when no rank is written.
     */
    const val CREATE_TABLE_LEADERBOARD_DATA =
        "CREATE TABLE $TABLE_LIFETIME_LEADERBOARD(" +
                "$LEADERBOARD_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "$LEADERBOARD_ID VARCHAR NOT NULL, " +
                "$LEADERBOARD_USER_ID VARCHAR NOT NULL, " +
                "$LEADERBOARD_SCORE BIGINT, " +
                "$LEADERBOARD_RANK BIGINT DEFAULT 0, " +
                "$LEADERBOARD_WIN_COUNT INTEGER, " +
                "$LEADERBOARD_DRAW_COUNT INTEGER, " +
                "$LEADERBOARD_LOSE_COUNT INTEGER, " +
                "$LEADERBOARD_LAST_SYNC_ID BIGINT, " +
                "$LEADERBOARD_LAST_MODIFICATION_TIME BIGINT DEFAULT 0, " +
                "UNIQUE ($LEADERBOARD_USER_ID,$LEADERBOARD_ID) ON CONFLICT REPLACE" +
                ");"

    /**
     * Holds one row per user and board id. A repeated write for that pair replaces the row, and
     * rank falls back to 0 when left out.
     */
    const val CREATE_TABLE_ELO_LEADERBOARD =
        "CREATE TABLE $TABLE_ELO_LEADERBOARD(" +
                "$ELO_LEADERBOARD_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "$ELO_LEADERBOARD_ID VARCHAR NOT NULL, " +
                "$ELO_LEADERBOARD_USER_ID VARCHAR NOT NULL, " +
                "$ELO_LEADERBOARD_RANK BIGINT DEFAULT 0, " +
                "$ELO_LEADERBOARD_ELO BIGINT, " +
                "$ELO_LEADERBOARD_H_ELO BIGINT, " +
                "$ELO_LEADERBOARD_LAST_SYNC_ID BIGINT, " +
                "$ELO_LEADERBOARD_MATCH_COUNT INTEGER, " +
                "$ELO_LEADERBOARD_LAST_MODIFICATION_TIME BIGINT DEFAULT 0, " +
                "UNIQUE ($ELO_LEADERBOARD_USER_ID,$ELO_LEADERBOARD_ID) ON CONFLICT REPLACE" +
                ");"

    /**
     * Unique on id, so re-queuing an entry with the same id replaces it. leaderboard_id links the
     * entry to a board, and the per-board read and delete filter on it.
     */
    const val CREATE_TABLE_ELO_UPSYNC_PENDING_ENTRY =
        "CREATE TABLE $TABLE_ELO_UPSYNC_PENDING_ENTRY(" +
                "$ELO_UPSYNC_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "$ELO_UPSYNC_ID BIGINT,$ELO_UPSYNC_LEADERBOARD_ID TEXT, " +
                "$ELO_UPSYNC_SCORE BIGINT, $ELO_UPSYNC_GAME_PLAY_TIME INTEGER, " +
                "$ELO_UPSYNC_RESULT INTEGER, " +
                "UNIQUE ($ELO_UPSYNC_ID) ON CONFLICT REPLACE" +
                ");"

    /**
     * Same columns and UNIQUE key as the Elo table, in a separate table read by
     * getGlobalEloLeaderBoard.
     */
    const val CREATE_TABLE_GLOBAL_ELO_LEADERBOARD =
        "CREATE TABLE $TABLE_GLOBAL_ELO_LEADERBOARD(" +
                "$GLOBAL_ELO_LEADERBOARD_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "$GLOBAL_ELO_LEADERBOARD_ID VARCHAR NOT NULL, " +
                "$GLOBAL_ELO_LEADERBOARD_USER_ID VARCHAR NOT NULL, " +
                "$GLOBAL_ELO_LEADERBOARD_ELO BIGINT, " +
                "$GLOBAL_ELO_LEADERBOARD_RANK BIGINT DEFAULT 0, " +
                "$GLOBAL_ELO_LEADERBOARD_H_ELO BIGINT, " +
                "$GLOBAL_ELO_LEADERBOARD_LAST_SYNC_ID BIGINT, " +
                "$GLOBAL_ELO_LEADERBOARD_MATCH_COUNT INTEGER, " +
                "$GLOBAL_ELO_LEADERBOARD_LAST_MODIFICATION_TIME BIGINT DEFAULT 0, " +
                "UNIQUE ($GLOBAL_ELO_LEADERBOARD_USER_ID,$GLOBAL_ELO_LEADERBOARD_ID) ON CONFLICT REPLACE" +
                ");"

    /**
     * Upserts one weekly standing and returns whether the write finished without an exception.
     * With a non-null database, the call runs inside whatever transaction the caller holds and
     * neither commits nor ends it. With null, it opens the writable database and wraps the single
     * insert in its own transaction.
     */
    fun insertWeeklyLeaderBoard(
        database: SQLiteDatabase?,
        data: WeeklyLeaderboard
    ): Boolean {
        // Set to true only when this method began the transaction. Only then does it mark the
        // transaction successful and end it, so a caller's transaction is never committed or
        // closed from here.
        var isCommitRequired = false
        var sqDatabase = database
        if (sqDatabase == null) {
            isCommitRequired = true
            sqDatabase = SDKDatabaseHelper.getInstance().getWritableDatabase()
            sqDatabase.beginTransaction()
        }
        try {
            val values = ContentValues()
            values.put(
                WEEKLY_LEADERBOARD_ID,
                data.lId
            )
            values.put(
                WEEKLY_LEADERBOARD_USER_ID,
                data.uId
            )
            values.put(
                WEEKLY_LEADERBOARD_SCORE,
                data.score
            )
            // An unranked entry (rank 0 or negative) leaves the column out of the insert. That
            // does not keep an earlier rank. The REPLACE deletes the old row, so the new row gets
            // DEFAULT 0. For example, a stored rank of 12 followed by an insert with rank -1 for
            // the same key ends with rank 0.
            if (data.rank > 0) {
                values.put(
                    WEEKLY_LEADERBOARD_RANK,
                    data.rank
                )
            }
            values.put(
                WEEKLY_LEADERBOARD_WIN_COUNT,
                data.wCnt
            )
            values.put(
                WEEKLY_LEADERBOARD_LOSE_COUNT,
                data.lCnt
            )
            values.put(
                WEEKLY_LEADERBOARD_DRAW_COUNT,
                data.dCnt
            )
            values.put(
                WEEKLY_LEADERBOARD_WEEK_NUM,
                data.weekNum
            )
            values.put(
                WEEKLY_LEADERBOARD_YEAR,
                data.year
            )
            values.put(
                WEEKLY_LEADERBOARD_LAST_PLAY_TIME,
                data.lastPlayTime
            )
            values.put(
                WEEKLY_LEADERBOARD_LAST_MODIFICATION_TIME,
                data.lastModificationTime
            )
            // insertWithOnConflict throws on a failed write, which sends control to the catch
            // below. The REPLACE argument matches the table's own ON CONFLICT REPLACE, so a
            // duplicate key overwrites instead of failing.
            sqDatabase.insertWithOnConflict(
                TABLE_WEEKLY_LEADERBOARD,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            // Marked successful only after the insert returned. If an exception skips this,
            // endTransaction in the finally block rolls the insert back, including any row the
            // REPLACE had removed.
            if (isCommitRequired) {
                sqDatabase.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
            // The finally block still runs before this return. With a caller-supplied database,
            // this false is the only sign of the failure, and the caller's transaction stays open
            // for the caller to commit or abandon.
            return false
        } finally {
            if (isCommitRequired) {
                // sqDatabase cannot be null here. isCommitRequired is true only on the branch that
                // assigned it from getWritableDatabase.
                sqDatabase!!.endTransaction()
            }
        }
        return true
    }

    /**
     * Upserts one monthly standing. The transaction ownership and return value follow
     * insertWeeklyLeaderBoard, with the month number and year forming the period part of the key.
     */
    fun insertMonthlyLeaderBoard(
        database: SQLiteDatabase?,
        data: MonthlyLeaderboard
    ): Boolean {
        var isCommitRequired = false
        var sqDatabase = database
        if (sqDatabase == null) {
            isCommitRequired = true
            sqDatabase = SDKDatabaseHelper.getInstance().getWritableDatabase()
            sqDatabase.beginTransaction()
        }
        try {
            val values = ContentValues()
            values.put(
                MONTHLY_LEADERBOARD_ID,
                data.lId
            )
            values.put(
                MONTHLY_LEADERBOARD_USER_ID,
                data.uId
            )
            values.put(
                MONTHLY_LEADERBOARD_SCORE,
                data.score
            )
            // As in the weekly insert, leaving rank out means a replaced row ends with rank 0, not
            // its previous rank.
            if (data.rank > 0) {
                values.put(
                    MONTHLY_LEADERBOARD_RANK,
                    data.rank
                )
            }
            values.put(
                MONTHLY_LEADERBOARD_WIN_COUNT,
                data.wCnt
            )
            values.put(
                MONTHLY_LEADERBOARD_LOSE_COUNT,
                data.lCnt
            )
            values.put(
                MONTHLY_LEADERBOARD_DRAW_COUNT,
                data.dCnt
            )
            // The entity's month field is stored in month_num, which getRankMap and
            // bestMonthlyLeaderboard filter on.
            values.put(
                MONTHLY_LEADERBOARD_MONTH_NUM,
                data.month
            )
            values.put(
                MONTHLY_LEADERBOARD_YEAR,
                data.year
            )
            values.put(
                MONTHLY_LEADERBOARD_LAST_PLAY_TIME,
                data.lastPlayTime
            )
            values.put(
                MONTHLY_LEADERBOARD_LAST_MODIFICATION_TIME,
                data.lastModificationTime
            )
            sqDatabase.insertWithOnConflict(
                TABLE_MONTHLY_LEADERBOARD,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            if (isCommitRequired) {
                sqDatabase.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
            return false
        } finally {
            if (isCommitRequired) {
                sqDatabase!!.endTransaction()
            }
        }
        return true
    }

    /**
     * Upserts one Elo standing keyed by user and board id. It follows the same transaction and
     * return rules as insertWeeklyLeaderBoard.
     */
    fun insertEloLeaderBoard(
        database: SQLiteDatabase?,
        data: EloLeaderBoard
    ): Boolean {
        var isCommitRequired = false
        var sqDatabase = database
        if (sqDatabase == null) {
            isCommitRequired = true
            sqDatabase = SDKDatabaseHelper.getInstance().getWritableDatabase()
            sqDatabase.beginTransaction()
        }
        try {
            val values = ContentValues()
            values.put(
                ELO_LEADERBOARD_ID,
                data.lId
            )
            values.put(
                ELO_LEADERBOARD_USER_ID,
                data.uId
            )
            // The entity's score is written to the elo column, and hScore to h_elo just below.
            // buildEloLeaderBoard reads them back in the same pairing.
            values.put(
                ELO_LEADERBOARD_ELO,
                data.score
            )
            if (data.rank > 0) {
                values.put(
                    ELO_LEADERBOARD_RANK,
                    data.rank
                )
            }
            values.put(
                ELO_LEADERBOARD_H_ELO,
                data.hScore
            )
            values.put(
                ELO_LEADERBOARD_MATCH_COUNT,
                data.mCount
            )
            values.put(
                ELO_LEADERBOARD_LAST_SYNC_ID,
                data.lastSyncId
            )
            values.put(
                ELO_LEADERBOARD_LAST_MODIFICATION_TIME,
                data.lastModificationTime
            )
            sqDatabase.insertWithOnConflict(
                TABLE_ELO_LEADERBOARD,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            if (isCommitRequired) {
                sqDatabase.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
            return false
        } finally {
            if (isCommitRequired) {
                sqDatabase!!.endTransaction()
            }
        }
        return true
    }

    /**
     * Upserts one global Elo standing. The mapping is the same as insertEloLeaderBoard, but it
     * writes to the separate global table.
     */
    fun insertGlobalEloLeaderBoard(
        database: SQLiteDatabase?,
        data: GlobalEloLeaderBoard
    ): Boolean {
        var isCommitRequired = false
        var sqDatabase = database
        if (sqDatabase == null) {
            isCommitRequired = true
            sqDatabase = SDKDatabaseHelper.getInstance().getWritableDatabase()
            sqDatabase.beginTransaction()
        }
        try {
            val values = ContentValues()
            values.put(
                GLOBAL_ELO_LEADERBOARD_ID,
                data.lId
            )
            values.put(
                GLOBAL_ELO_LEADERBOARD_USER_ID,
                data.uId
            )
            // A non-positive rank is omitted, so a replaced row takes rank 0.
            if (data.rank > 0) {
                values.put(
                    GLOBAL_ELO_LEADERBOARD_RANK,
                    data.rank
                )
            }
            values.put(
                GLOBAL_ELO_LEADERBOARD_ELO,
                data.score
            )
            values.put(
                GLOBAL_ELO_LEADERBOARD_H_ELO,
                data.hScore
            )
            values.put(
                GLOBAL_ELO_LEADERBOARD_MATCH_COUNT,
                data.mCount
            )
            values.put(
                GLOBAL_ELO_LEADERBOARD_LAST_SYNC_ID,
                data.lastSyncId
            )
            values.put(
                GLOBAL_ELO_LEADERBOARD_LAST_MODIFICATION_TIME,
                data.lastModificationTime
            )
            sqDatabase.insertWithOnConflict(
                TABLE_GLOBAL_ELO_LEADERBOARD,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            if (isCommitRequired) {
                sqDatabase.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
            return false
        } finally {
            if (isCommitRequired) {
                sqDatabase!!.endTransaction()
            }
        }
        return true
    }

    /**
     * Removes every weekly row of one user across all boards, weeks and years. Errors are logged
     * and not reported back, and nothing is returned.
     */
    fun deleteWeeklyLeaderboard(
        database: SQLiteDatabase?,
        userId: String?
    ) {
        var isCommitRequired = false
        var sqDatabase = database
        if (sqDatabase == null) {
            isCommitRequired = true
            sqDatabase = SDKDatabaseHelper.getInstance().getWritableDatabase()
            sqDatabase.beginTransaction()
        }
        try {
            // A null id is bound as the text "null"
            sqDatabase!!.execSQL(
                "DELETE FROM $TABLE_WEEKLY_LEADERBOARD WHERE $WEEKLY_LEADERBOARD_USER_ID = ?",
                arrayOf(userId.toString())
            )
            if (isCommitRequired) {
                sqDatabase.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            // Only logged. When this method owns the transaction, the missing success mark makes
            // endTransaction roll the delete back, so the rows stay.
            SDKLoggingHelper.logException(ScoreManagerDao::class.java.simpleName, e)
        } finally {
            if (isCommitRequired) {
                sqDatabase!!.endTransaction()
            }
        }
    }

    /**
     * Removes the queued results of one game variant whose id is at or below lastId. The
     * transaction handling matches the weekly delete.
     */
    fun deleteLeaderboardUpSyncPendingEntries(
        database: SQLiteDatabase?,
        gameVariant: Int,
        lastId: Long
    ) {
        var isCommitRequired = false
        var sqDatabase = database

        if (sqDatabase == null) {
            isCommitRequired = true
            sqDatabase = SDKDatabaseHelper.getInstance().getWritableDatabase()
            sqDatabase.beginTransaction()
        }
        try {
            // Both numbers are written straight into the SQL text. For example, variant 2 and
            // lastId 57 delete the variant-2 entries with ids up to 57. Entries of that variant
            // with higher ids, and entries of other variants, stay queued.
            sqDatabase!!.execSQL(
                "DELETE FROM $TABLE_LEADERBOARD_UPSYNC_PENDING_ENTRY " +
                        "WHERE $SCORE_UPSYNC_ID <= $lastId AND $SCORE_UPSYNC_GAME_VARIANT = $gameVariant"
            )
            if (isCommitRequired) {
                sqDatabase.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
        } finally {
            if (isCommitRequired) {
                sqDatabase!!.endTransaction()
            }
        }
    }

    /**
     * Removes the pending Elo entries of one board whose id is at or below lastId, the lastSyncId
     * the server returned for that board. Entries of other boards are untouched.
     */
    fun deleteEloLeaderboardUpSyncPendingEntries(
        database: SQLiteDatabase,
        leaderboardId: String,
        lastId: Long
    ) {
        // Unlike the other deletes, this one opens no transaction and catches nothing. It needs a
        // non-null database, and any SQL error reaches the caller. lastId is bound as a number and
        // leaderboardId as text.
        database.execSQL(
            "DELETE FROM $TABLE_ELO_UPSYNC_PENDING_ENTRY " +
                    "WHERE $ELO_UPSYNC_ID <= ? AND $ELO_UPSYNC_LEADERBOARD_ID = ?",
            arrayOf<Any>(lastId, leaderboardId)
        )
    }

    /**
     * Removes every monthly row of one user across all boards and periods. Failures are logged
     * only, and when the method owns the transaction they roll back.
     */
    fun deleteMonthlyLeaderBoard(database: SQLiteDatabase?, userId: String?) {
        var isCommitRequired = false
        var sqDatabase = database

        if (sqDatabase == null) {
            isCommitRequired = true
            sqDatabase = SDKDatabaseHelper.getInstance().getWritableDatabase()
            sqDatabase.beginTransaction()
        }
        try {
            sqDatabase!!.execSQL(
                "DELETE FROM $TABLE_MONTHLY_LEADERBOARD WHERE " +
                        "$MONTHLY_LEADERBOARD_USER_ID = ?",
                arrayOf(userId.toString())
            )
            if (isCommitRequired) {
                sqDatabase.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
        } finally {
            if (isCommitRequired) {
                sqDatabase!!.endTransaction()
            }
        }
    }

    /**
     * Returns, per leaderboard type id, a map from board id to the latest last_modification_time
     * stored for the current user. It returns an empty map when no user is signed in.
     */
    fun getLastModificationTimeMap(): Map<Int, Map<String, Long>> {
        val lastModificationTimeMap = mutableMapOf<Int, Map<String, Long>>()

        // With no user, the result has no inner maps at all. With a user, it has four inner maps
        // even when the tables are empty. A caller can tell the two cases apart by whether a type
        // key is present.
        val uId = SelriVioSDK.get().user?.uid ?: return lastModificationTimeMap
        lastModificationTimeMap[LeaderboardType.LIFETIME_LEADERBOARD.id()] = mutableMapOf()
        lastModificationTimeMap[LeaderboardType.WEEKLY_LEADERBOARD.id()] = mutableMapOf()
        lastModificationTimeMap[LeaderboardType.MONTHLY_LEADERBOARD.id()] = mutableMapOf()
        lastModificationTimeMap[LeaderboardType.ELO_LEADERBOARD.id()] = mutableMapOf()

        try {
            // The cast succeeds because each inner map was created with mutableMapOf just above.
            // The outer map's declared value type is read-only Map.
            var rawQuery = (lastModificationTimeMap[LeaderboardType.LIFETIME_LEADERBOARD.id()]
                    as MutableMap<String, Long>)
            var sqDatabase = SDKDatabaseHelper.getInstance().readableDatabase
            var cursor = sqDatabase.rawQuery(
                "SELECT $LEADERBOARD_ID, $LEADERBOARD_LAST_MODIFICATION_TIME " +
                        "FROM $TABLE_LIFETIME_LEADERBOARD WHERE $LEADERBOARD_USER_ID = ?", arrayOf(uId)
            )
            try {
                // moveToFirst alone is already false on an empty cursor. The count check adds
                // nothing beyond it, and the do-while then visits each row once.
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    do {
                        // The lifetime table holds one row per user and board id, so each id is
                        // put once here and needs no MAX.
                        rawQuery[cursor.getString(cursor.getColumnIndex(LEADERBOARD_ID))] =
                            cursor.getLong(cursor.getColumnIndex(LEADERBOARD_LAST_MODIFICATION_TIME))
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor.close()
            }

            rawQuery = lastModificationTimeMap[LeaderboardType.WEEKLY_LEADERBOARD.id()]  as MutableMap<String, Long>
            sqDatabase = SDKDatabaseHelper.getInstance().readableDatabase
            // Weekly rows repeat a board id once per week, so MAX with GROUP BY keeps the newest
            // time per board. Board A with weeks at times 100 and 250 yields A to 250. The alias
            // reuses the column name so getColumnIndex below finds it.
            cursor = sqDatabase.rawQuery(
                "SELECT $WEEKLY_LEADERBOARD_ID, MAX($WEEKLY_LEADERBOARD_LAST_MODIFICATION_TIME) " +
                        "as $WEEKLY_LEADERBOARD_LAST_MODIFICATION_TIME FROM $TABLE_WEEKLY_LEADERBOARD WHERE " +
                        "$WEEKLY_LEADERBOARD_USER_ID = ? GROUP BY $WEEKLY_LEADERBOARD_ID", arrayOf(uId)
            )
            try {
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    do {
                        rawQuery[cursor.getString(cursor.getColumnIndex(WEEKLY_LEADERBOARD_ID))] =
                            cursor.getLong(cursor.getColumnIndex(WEEKLY_LEADERBOARD_LAST_MODIFICATION_TIME))
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor.close()
            }
            rawQuery = lastModificationTimeMap[LeaderboardType.MONTHLY_LEADERBOARD.id()] as MutableMap<String, Long>
            sqDatabase = SDKDatabaseHelper.getInstance().readableDatabase
            // Same grouping for months. One entry per board carries the largest modification time
            // over all its months and years.
            cursor = sqDatabase.rawQuery(
                "SELECT $MONTHLY_LEADERBOARD_ID, MAX($MONTHLY_LEADERBOARD_LAST_MODIFICATION_TIME) " +
                        "as $MONTHLY_LEADERBOARD_LAST_MODIFICATION_TIME FROM $TABLE_MONTHLY_LEADERBOARD WHERE " +
                        "$MONTHLY_LEADERBOARD_USER_ID = ? GROUP BY $MONTHLY_LEADERBOARD_ID", arrayOf(uId)
            )
            try {
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    do {
                        rawQuery[cursor.getString(cursor.getColumnIndex(MONTHLY_LEADERBOARD_ID))] =
                            cursor.getLong(cursor.getColumnIndex(MONTHLY_LEADERBOARD_LAST_MODIFICATION_TIME))
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor.close()
            }

            rawQuery = lastModificationTimeMap[LeaderboardType.ELO_LEADERBOARD.id()] as MutableMap<String, Long>
            sqDatabase = SDKDatabaseHelper.getInstance().readableDatabase
            // The Elo table holds one row per user and board id, so no grouping is needed.
            cursor = sqDatabase.rawQuery(
                "SELECT $ELO_LEADERBOARD_ID, $ELO_LEADERBOARD_LAST_MODIFICATION_TIME FROM $TABLE_ELO_LEADERBOARD " +
                        "WHERE $ELO_LEADERBOARD_USER_ID = ?", arrayOf(uId)
            )
            try {
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    do {
                        rawQuery[cursor.getString(cursor.getColumnIndex(ELO_LEADERBOARD_ID))] =
                            cursor.getLong(cursor.getColumnIndex(ELO_LEADERBOARD_LAST_MODIFICATION_TIME))
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor.close()
            }

            // Global Elo ids go into the same inner map as Elo ids, because there is no separate
            // key for them. A later put replaces an earlier one, so an id found in both tables
            // keeps the global table's value.
            rawQuery = lastModificationTimeMap[LeaderboardType.ELO_LEADERBOARD.id()] as MutableMap<String, Long>
            sqDatabase = SDKDatabaseHelper.getInstance().readableDatabase
            cursor = sqDatabase.rawQuery(
                "SELECT $GLOBAL_ELO_LEADERBOARD_ID, $GLOBAL_ELO_LEADERBOARD_LAST_MODIFICATION_TIME " +
                        "FROM $TABLE_GLOBAL_ELO_LEADERBOARD WHERE $GLOBAL_ELO_LEADERBOARD_USER_ID = ?", arrayOf(uId)
            )
            try {
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    do {
                        rawQuery[cursor.getString(cursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_ID))] =
                            cursor.getLong(cursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_LAST_MODIFICATION_TIME))
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor.close()
            }

        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
        }
        return lastModificationTimeMap
    }

    /**
     * Returns, per leaderboard type id, a map from board id to the stored rank for the current
     * user. currentWeek and currentMonth are (number, year) pairs that limit the weekly and
     * monthly entries to one period. A rank of 0 marks a row stored without a rank.
     */
    fun getRankMap(currentWeek: Pair<Int, Int>, currentMonth: Pair<Int, Int>): Map<Int, Map<String, Long>> {
        val rankMap = mutableMapOf<Int, Map<String, Long>>()
        val uId = SelriVioSDK.get().user?.uid ?: return rankMap
        rankMap[LeaderboardType.LIFETIME_LEADERBOARD.id()] = mutableMapOf()
        rankMap[LeaderboardType.WEEKLY_LEADERBOARD.id()] = mutableMapOf()
        rankMap[LeaderboardType.MONTHLY_LEADERBOARD.id()] = mutableMapOf()
        rankMap[LeaderboardType.ELO_LEADERBOARD.id()] = mutableMapOf()

        try {
            var rawQuery = (rankMap[LeaderboardType.LIFETIME_LEADERBOARD.id()] as MutableMap<String, Long>)
            var sqDatabase = SDKDatabaseHelper.getInstance().readableDatabase
            var cursor = sqDatabase.rawQuery(
                "SELECT $LEADERBOARD_ID, $LEADERBOARD_RANK FROM $TABLE_LIFETIME_LEADERBOARD " +
                        "WHERE $LEADERBOARD_USER_ID = ?", arrayOf(uId)
            )
            try {
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    do {
                        rawQuery[cursor.getString(cursor.getColumnIndex(LEADERBOARD_ID))] =
                            cursor.getLong(cursor.getColumnIndex(LEADERBOARD_RANK))
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor.close()
            }
            // Weekly rows are filtered to one week: first is compared with week_num and second
            // with year. Without that filter a board would appear once per stored week, and the
            // last row read would win.
            rawQuery = (rankMap[LeaderboardType.WEEKLY_LEADERBOARD.id()] as MutableMap<String, Long>)
            sqDatabase = SDKDatabaseHelper.getInstance().readableDatabase
            cursor = sqDatabase.rawQuery(
                "SELECT $WEEKLY_LEADERBOARD_ID, $WEEKLY_LEADERBOARD_RANK FROM $TABLE_WEEKLY_LEADERBOARD WHERE " +
                        "$WEEKLY_LEADERBOARD_USER_ID = ? AND $WEEKLY_LEADERBOARD_WEEK_NUM = ${currentWeek.first} " +
                        "AND $WEEKLY_LEADERBOARD_YEAR = ${currentWeek.second}", arrayOf(uId)
            )
            try {
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    do {
                        rawQuery[cursor.getString(cursor.getColumnIndex(WEEKLY_LEADERBOARD_ID))] =
                            cursor.getLong(cursor.getColumnIndex(WEEKLY_LEADERBOARD_RANK))
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor.close()
            }

            // The monthly filter uses currentMonth the same way, with first compared to month_num
            // and second to year.
            rawQuery = (rankMap[LeaderboardType.MONTHLY_LEADERBOARD.id()] as MutableMap<String, Long>)
            sqDatabase = SDKDatabaseHelper.getInstance().readableDatabase
            cursor = sqDatabase.rawQuery(
                "SELECT $MONTHLY_LEADERBOARD_ID, $MONTHLY_LEADERBOARD_RANK FROM $TABLE_MONTHLY_LEADERBOARD WHERE " +
                        "$MONTHLY_LEADERBOARD_USER_ID = ? AND $MONTHLY_LEADERBOARD_MONTH_NUM = ${currentMonth.first} " +
                        "AND $MONTHLY_LEADERBOARD_YEAR = ${currentMonth.second}", arrayOf(uId)
            )
            try {
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    do {
                        rawQuery[cursor.getString(cursor.getColumnIndex(MONTHLY_LEADERBOARD_ID))] =
                            cursor.getLong(cursor.getColumnIndex(MONTHLY_LEADERBOARD_RANK))
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor.close()
            }

            rawQuery = (rankMap[LeaderboardType.ELO_LEADERBOARD.id()] as MutableMap<String, Long>)
            sqDatabase = SDKDatabaseHelper.getInstance().readableDatabase
            cursor = sqDatabase.rawQuery(
                "SELECT $ELO_LEADERBOARD_ID, $ELO_LEADERBOARD_RANK FROM $TABLE_ELO_LEADERBOARD " +
                        "WHERE $ELO_LEADERBOARD_USER_ID = ?", arrayOf(uId)
            )
            try {
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    do {
                        rawQuery[cursor.getString(cursor.getColumnIndex(ELO_LEADERBOARD_ID))] =
                            cursor.getLong(cursor.getColumnIndex(ELO_LEADERBOARD_RANK))
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor.close()
            }

            // As in getLastModificationTimeMap, global Elo ranks share the Elo inner map. An id
            // present in both tables ends with the global rank.
            rawQuery = (rankMap[LeaderboardType.ELO_LEADERBOARD.id()] as MutableMap<String, Long>)
            sqDatabase = SDKDatabaseHelper.getInstance().readableDatabase
            cursor = sqDatabase.rawQuery(
                "SELECT $GLOBAL_ELO_LEADERBOARD_ID, $GLOBAL_ELO_LEADERBOARD_RANK FROM $TABLE_GLOBAL_ELO_LEADERBOARD " +
                        "WHERE $GLOBAL_ELO_LEADERBOARD_USER_ID = ?", arrayOf(uId)
            )
            try {
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    do {
                        rawQuery[cursor.getString(cursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_ID))] =
                            cursor.getLong(cursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_RANK))
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor.close()
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
        }
        return rankMap
    }

    /**
     * Combines all of a user's weekly rows for one week across every board into a single entity.
     * It returns null when there are no rows, no signed-in user, or an exception.
     */
    fun getMergedWeeklyLeaderboard(
        uId: String?,
        weekNum: Int,
        year: Int
    ): WeeklyLeaderboard? {
        val sqDatabase = SDKDatabaseHelper.getInstance().writableDatabase
        var weeklyLeaderboard: WeeklyLeaderboard? = null
        // An aggregate query without GROUP BY returns exactly one row even when nothing matches.
        // For that reason m_count, not the cursor's row count, tells whether data exists.
        val selectQuery = (
                "SELECT SUM($WEEKLY_LEADERBOARD_SCORE) AS m_score," +
                        " SUM($WEEKLY_LEADERBOARD_WIN_COUNT) AS m_wcnt," +
                        " SUM($WEEKLY_LEADERBOARD_LOSE_COUNT) AS m_lcnt," +
                        " SUM($WEEKLY_LEADERBOARD_DRAW_COUNT) AS m_dcnt," +
                        " MAX($WEEKLY_LEADERBOARD_LAST_PLAY_TIME) AS m_lpt," +
                        " MAX($WEEKLY_LEADERBOARD_LAST_MODIFICATION_TIME) AS m_lmt," +
                        " COUNT(*) AS m_count" +
                        " FROM $TABLE_WEEKLY_LEADERBOARD" +
                        " WHERE $WEEKLY_LEADERBOARD_USER_ID = ?" +
                        " AND $WEEKLY_LEADERBOARD_WEEK_NUM = ?" +
                        " AND $WEEKLY_LEADERBOARD_YEAR = ?"
                )
        // All three values are bound as text. The INTEGER affinity of week_num and year makes
        // SQLite compare them as numbers. A null uId becomes the text "null".
        val cursor = sqDatabase.rawQuery(
            selectQuery,
            arrayOf(
                uId.toString(),
                weekNum.toString(),
                year.toString()
            )
        )
        try {
            val user = SelriVioSDK.get().user
            // m_count above 0 shows at least one row matched. A missing user also yields null,
            // because the entity needs the player's name, image and avatar.
            if (cursor.moveToFirst() && cursor.getInt(
                    cursor.getColumnIndex("m_count")
                ) > 0 && user != null
            ) {
                // The merged entity belongs to no single board, so its id is "" and its rank 0.
                // For example, scores 120 and 80 on two boards in the same week give m_score 200.
                // Win, lose and draw counts are added the same way, and the play and modification
                // times take the larger value.
                weeklyLeaderboard = WeeklyLeaderboard(
                    "",
                    uId,
                    user.playerName,
                    user.playerImg,
                    user.avatarId,
                    cursor.getLong(cursor.getColumnIndex("m_score")),
                    0,
                    cursor.getInt(cursor.getColumnIndex("m_wcnt")),
                    cursor.getInt(cursor.getColumnIndex("m_lcnt")),
                    cursor.getInt(cursor.getColumnIndex("m_dcnt")),
                    weekNum,
                    year,
                    cursor.getLong(cursor.getColumnIndex("m_lpt")),
                    cursor.getLong(cursor.getColumnIndex("m_lmt"))
                )
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
            return null
        } finally {
            cursor.close()
        }
        return weeklyLeaderboard
    }

    /**
     * Monthly counterpart of getMergedWeeklyLeaderboard. It sums scores and counts over every
     * board for one user, month and year.
     */
    fun getMergedMonthlyLeaderboard(
        uId: String?,
        month: Int,
        year: Int
    ): MonthlyLeaderboard? {
        val sqDatabase = SDKDatabaseHelper.getInstance().writableDatabase
        var monthlyLeaderboard: MonthlyLeaderboard? = null
        val selectQuery = (
                "SELECT SUM($MONTHLY_LEADERBOARD_SCORE) AS m_score," +
                        " SUM($MONTHLY_LEADERBOARD_WIN_COUNT) AS m_wcnt," +
                        " SUM($MONTHLY_LEADERBOARD_LOSE_COUNT) AS m_lcnt," +
                        " SUM($MONTHLY_LEADERBOARD_DRAW_COUNT) AS m_dcnt," +
                        " MAX($MONTHLY_LEADERBOARD_LAST_PLAY_TIME) AS m_lpt," +
                        " MAX($MONTHLY_LEADERBOARD_LAST_MODIFICATION_TIME) AS m_lmt," +
                        " COUNT(*) AS m_count" +
                        " FROM $TABLE_MONTHLY_LEADERBOARD" +
                        " WHERE $MONTHLY_LEADERBOARD_USER_ID = ?" +
                        " AND $MONTHLY_LEADERBOARD_MONTH_NUM = ?" +
                        " AND $MONTHLY_LEADERBOARD_YEAR = ?"
                )
        val cursor = sqDatabase.rawQuery(
            selectQuery,
            arrayOf(
                uId.toString(),
                month.toString(),
                year.toString()
            )
        )
        try {
            val user = SelriVioSDK.get().user
            if (cursor.moveToFirst() && cursor.getInt(
                    cursor.getColumnIndex("m_count")
                ) > 0 && null != user
            ) {
                // As in the weekly merge, the id "" and rank 0 mark a total across boards rather
                // than one stored row.
                monthlyLeaderboard = MonthlyLeaderboard(
                    "",
                    uId,
                    user.playerName,
                    user.playerImg,
                    user.avatarId,
                    cursor.getLong(cursor.getColumnIndex("m_score")),
                    0,
                    cursor.getInt(cursor.getColumnIndex("m_wcnt")),
                    cursor.getInt(cursor.getColumnIndex("m_lcnt")),
                    cursor.getInt(cursor.getColumnIndex("m_dcnt")),
                    month,
                    year,
                    cursor.getLong(cursor.getColumnIndex("m_lpt")),
                    cursor.getLong(cursor.getColumnIndex("m_lmt"))
                )
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
            return null
        } finally {
            cursor.close()
        }
        return monthlyLeaderboard
    }

    /**
     * Sums the user's lifetime rows over all boards. It uses the largest last_sync_id and
     * modification time, and returns null when nothing matches or no user is signed in.
     */
    fun getMergedLifetimeLeaderboard(uId: String?): LifetimeLeaderboard? {
        val sqDatabase = SDKDatabaseHelper.getInstance().writableDatabase
        var lifetimeLeaderboard: LifetimeLeaderboard? = null
        val selectQuery = (
                "SELECT SUM($LEADERBOARD_SCORE) AS m_score," +
                        " SUM($LEADERBOARD_WIN_COUNT) AS m_wcnt," +
                        " SUM($LEADERBOARD_LOSE_COUNT) AS m_lcnt," +
                        " SUM($LEADERBOARD_DRAW_COUNT) AS m_dcnt," +
                        " MAX($LEADERBOARD_LAST_SYNC_ID) AS m_lsi," +
                        " MAX($LEADERBOARD_LAST_MODIFICATION_TIME) AS m_lmt," +
                        " COUNT(*) AS m_count" +
                        " FROM $TABLE_LIFETIME_LEADERBOARD" +
                        " WHERE $LEADERBOARD_USER_ID = ?"
                )
        val cursor = sqDatabase.rawQuery(selectQuery, arrayOf(uId.toString()))
        try {
            val user = SelriVioSDK.get().user
            if (cursor.moveToFirst() && cursor.getInt(
                    cursor.getColumnIndex("m_count")
                ) > 0 && user != null
            ) {
                // This constructor takes counts before rank. The 0 here is the rank and the next
                // value is the merged last_sync_id, which is the reverse of where rank sits in the
                // weekly constructor.
                lifetimeLeaderboard = LifetimeLeaderboard(
                    "",
                    uId,
                    user.playerName,
                    user.playerImg,
                    user.avatarId,
                    cursor.getLong(cursor.getColumnIndex("m_score")),
                    cursor.getInt(cursor.getColumnIndex("m_wcnt")),
                    cursor.getInt(cursor.getColumnIndex("m_lcnt")),
                    cursor.getInt(cursor.getColumnIndex("m_dcnt")),
                    0,
                    cursor.getLong(cursor.getColumnIndex("m_lsi")),
                    cursor.getLong(cursor.getColumnIndex("m_lmt"))
                )
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
            return null
        } finally {
            cursor.close()
        }
        return lifetimeLeaderboard
    }

    /**
     * Reads the single weekly row for one user, board, week and year. The UNIQUE key allows at
     * most one such row, so only the first cursor row is used.
     */
    fun getWeeklyLeaderboard(
        uId: String?,
        leaderboardId: String?,
        weekNum: Int,
        year: Int
    ): WeeklyLeaderboard? {
        val sqDatabase = SDKDatabaseHelper.getInstance().writableDatabase
        var weeklyLeaderboard: WeeklyLeaderboard? = null
        val selectQuery = (
                "select * from $TABLE_WEEKLY_LEADERBOARD where " +
                        "$WEEKLY_LEADERBOARD_USER_ID = ? AND" +
                        " $WEEKLY_LEADERBOARD_ID = ? " +
                        "AND $WEEKLY_LEADERBOARD_WEEK_NUM = $weekNum" +
                        " AND $WEEKLY_LEADERBOARD_YEAR = $year"
                )
        // The user and board ids are bound as parameters. weekNum and year are written into the
        // SQL text, so they arrive as numbers.
        val cursor = sqDatabase.rawQuery(selectQuery, arrayOf(uId.toString(), leaderboardId.toString()))
        try {
            val user = SelriVioSDK.get().user
            if (cursor.count > 0 && cursor.moveToFirst()) {
                // buildWeeklyLeaderboard dereferences the user with !!. With nobody signed in that
                // throws, and the catch logs it and returns null.
                weeklyLeaderboard = buildWeeklyLeaderboard(user, cursor)
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
            return null
        } finally {
            cursor.close()
        }
        return weeklyLeaderboard
    }

    /**
     * Reads the lifetime row for one user and board id. It returns null when absent or when
     * building fails, including when there is no signed-in user.
     */
    fun getLifetimeLeaderboard(
        uId: String?,
        leaderboardId: String?
    ): LifetimeLeaderboard? {
        val sqDatabase = SDKDatabaseHelper.getInstance().writableDatabase
        var lifetimeLeaderboard: LifetimeLeaderboard? = null
        val selectQuery = (
                "select * from $TABLE_LIFETIME_LEADERBOARD where " +
                        "$LEADERBOARD_USER_ID = ? AND $LEADERBOARD_ID = ?"
                )
        val cursor = sqDatabase.rawQuery(selectQuery, arrayOf(uId.toString(), leaderboardId.toString()))
        try {
            val user = SelriVioSDK.get().user
            if (cursor.count > 0 && cursor.moveToFirst()) {
                lifetimeLeaderboard = buildLifetimeLeaderboard(user, cursor)
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
            return null
        } finally {
            cursor.close()
        }
        return lifetimeLeaderboard
    }

    /**
     * Reads the Elo row for one user and board. The user is asserted non-null at the call, so a
     * signed-out state ends in the catch and returns null.
     */
    fun getEloLeaderBoard(
        uId: String?,
        leaderboardId: String?
    ): EloLeaderBoard? {
        val sqDatabase = SDKDatabaseHelper.getInstance().writableDatabase
        var eloLeaderBoard: EloLeaderBoard? = null
        val selectQuery = ("select * from $TABLE_ELO_LEADERBOARD where " +
                "$ELO_LEADERBOARD_USER_ID = ? " +
                "AND $ELO_LEADERBOARD_ID = ?"
                )
        val cursor = sqDatabase.rawQuery(selectQuery, arrayOf(uId.toString(), leaderboardId.toString()))
        try {
            val user = SelriVioSDK.get().user
            if (cursor.count > 0 && cursor.moveToFirst()) {
                eloLeaderBoard = buildEloLeaderBoard(cursor, user!!)
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
            return null
        } finally {
            cursor.close()
        }
        return eloLeaderBoard
    }

    /**
     * Reads the global Elo row for one user and board, with the same null outcomes as
     * getEloLeaderBoard.
     */
    fun getGlobalEloLeaderBoard(
        uId: String?,
        leaderboardId: String?
    ): GlobalEloLeaderBoard? {
        val sqDatabase = SDKDatabaseHelper.getInstance().writableDatabase
        var eloLeaderBoard: GlobalEloLeaderBoard? = null
        val selectQuery = ("select * from $TABLE_GLOBAL_ELO_LEADERBOARD where " +
                "$GLOBAL_ELO_LEADERBOARD_USER_ID = ? " +
                "AND $GLOBAL_ELO_LEADERBOARD_ID = ?"
                )
        val cursor = sqDatabase.rawQuery(selectQuery, arrayOf(uId.toString(), leaderboardId.toString()))
        try {
            val user = SelriVioSDK.get().user
            if (cursor.count > 0 && cursor.moveToFirst()) {
                eloLeaderBoard = buildGlobalEloLeaderBoard(cursor, user!!)
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
            return null
        } finally {
            cursor.close()
        }
        return eloLeaderBoard
    }

    /**
     * Reads the single monthly row for one user, board, month and year. Month and year are written
     * into the SQL text.
     */
    fun getMonthlyLeaderboard(
        uId: String?,
        leaderboardId: String?,
        month: Int,
        year: Int
    ): MonthlyLeaderboard? {
        val sqDatabase = SDKDatabaseHelper.getInstance().writableDatabase
        var monthlyLeaderboard: MonthlyLeaderboard? = null
        val selectQuery = (
                "select * from $TABLE_MONTHLY_LEADERBOARD where " +
                        "$MONTHLY_LEADERBOARD_USER_ID = ? " +
                        "AND $MONTHLY_LEADERBOARD_ID = ? " +
                        "AND $MONTHLY_LEADERBOARD_MONTH_NUM = $month" +
                        " AND $MONTHLY_LEADERBOARD_YEAR = $year"
                )
        val cursor = sqDatabase.rawQuery(selectQuery, arrayOf(uId.toString(), leaderboardId.toString()))
        try {
            val user = SelriVioSDK.get().user
            if (cursor.count > 0 && cursor.moveToFirst()) {
                monthlyLeaderboard = buildMonthlyLeaderboard(user, cursor)
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
            return null
        } finally {
            cursor.close()
        }
        return monthlyLeaderboard
    }

    /**
     * Removes all lifetime rows of one user on every board. Errors are only logged, and when the
     * method owns the transaction they roll back.
     */
    fun deleteLifetimeLeaderboard(database: SQLiteDatabase?, userId: String?) {
        var isCommitRequired = false
        var sqDatabase = database

        if (sqDatabase == null) {
            isCommitRequired = true
            sqDatabase = SDKDatabaseHelper.getInstance().getWritableDatabase()
            sqDatabase.beginTransaction()
        }
        try {
            sqDatabase!!.execSQL(
                "DELETE FROM $TABLE_LIFETIME_LEADERBOARD WHERE $LEADERBOARD_USER_ID = ?",
                arrayOf(userId.toString())
            )
            if (isCommitRequired) {
                sqDatabase.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
        } finally {
            if (isCommitRequired) {
                sqDatabase!!.endTransaction()
            }
        }
    }

    /**
     * Removes all Elo rows of one user. It follows the same transaction and error handling as the
     * other deletes.
     */
    fun deleteEloLeaderBoard(database: SQLiteDatabase?, userId: String?) {
        var isCommitRequired = false
        var sqDatabase = database

        if (sqDatabase == null) {
            isCommitRequired = true
            sqDatabase = SDKDatabaseHelper.getInstance().getWritableDatabase()
            sqDatabase.beginTransaction()
        }
        try {
            sqDatabase!!.execSQL(
                "DELETE FROM $TABLE_ELO_LEADERBOARD WHERE $ELO_LEADERBOARD_USER_ID = ?",
                arrayOf(userId.toString())
            )
            if (isCommitRequired) {
                sqDatabase.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
        } finally {
            if (isCommitRequired) {
                sqDatabase!!.endTransaction()
            }
        }
    }

    /**
     * Removes all global Elo rows of one user, with the same handling as deleteEloLeaderBoard.
     */
    fun deleteGlobalEloLeaderBoard(database: SQLiteDatabase?, userId: String?) {
        var isCommitRequired = false
        var sqDatabase = database
        if (sqDatabase == null) {
            isCommitRequired = true
            sqDatabase = SDKDatabaseHelper.getInstance().getWritableDatabase()
            sqDatabase.beginTransaction()
        }
        try {
            sqDatabase!!.execSQL(
                "DELETE FROM $TABLE_GLOBAL_ELO_LEADERBOARD WHERE $GLOBAL_ELO_LEADERBOARD_USER_ID = ?",
                arrayOf(userId.toString())
            )
            if (isCommitRequired) {
                sqDatabase.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
        } finally {
            if (isCommitRequired) {
                sqDatabase!!.endTransaction()
            }
        }
    }

    /**
     * Queues one finished-game result. The transaction and return rules match
     * insertWeeklyLeaderBoard.
     */
    fun insertLeaderboardUpSyncEntry(
        database: SQLiteDatabase?,
        score: LeaderboardUpSyncPendingEntry
    ): Boolean {
        var isCommitRequired = false
        var sqDatabase = database
        if (sqDatabase == null) {
            isCommitRequired = true
            sqDatabase = SDKDatabaseHelper.getInstance().getWritableDatabase()
            sqDatabase.beginTransaction()
        }
        try {
            val values = ContentValues()
            // The entry's own id becomes the unique key. deleteLeaderboardUpSyncPendingEntries
            // later compares it against lastId.
            values.put(
                SCORE_UPSYNC_ID,
                score.id
            )
            values.put(
                SCORE_UPSYNC_GAME_VARIANT,
                score.gameVariant
            )
            values.put(
                SCORE_UPSYNC_SCORE,
                score.score
            )
            values.put(
                SCORE_UPSYNC_RESULT,
                score.gameResult
            )
            values.put(
                SCORE_UPSYNC_WEEK_NUM,
                score.weekNum
            )
            values.put(
                SCORE_UPSYNC_WEEK_YEAR,
                score.weekYear
            )
            values.put(
                SCORE_UPSYNC_MONTH,
                score.month
            )
            values.put(
                SCORE_UPSYNC_MONTH_YEAR,
                score.monthYear
            )
            values.put(
                SCORE_UPSYNC_GAME_PLAY_TIME,
                score.gamePlayTime
            )
            sqDatabase.insertWithOnConflict(
                TABLE_LEADERBOARD_UPSYNC_PENDING_ENTRY,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            if (isCommitRequired) {
                sqDatabase.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
            return false
        } finally {
            if (isCommitRequired) {
                sqDatabase!!.endTransaction()
            }
        }
        return true
    }

    /**
     * Queues one Elo game result for a board, with the same transaction and return rules as the
     * other inserts.
     */
    fun insertEloLeaderboardUpSyncEntry(
        database: SQLiteDatabase?,
        score: EloLeaderboardUpSyncPendingEntry
    ): Boolean {
        var isCommitRequired = false
        var sqDatabase = database
        if (sqDatabase == null) {
            isCommitRequired = true
            sqDatabase = SDKDatabaseHelper.getInstance().getWritableDatabase()
            sqDatabase.beginTransaction()
        }
        try {
            val values = ContentValues()
            values.put(
                ELO_UPSYNC_ID,
                score.id
            )
            // Stores the board id that getEloLeaderboardUpSyncPendingEntries(leaderboardId) and
            // deleteEloLeaderboardUpSyncPendingEntries filter on.
            values.put(
                ELO_UPSYNC_LEADERBOARD_ID,
                score.leaderboardId
            )
            values.put(
                ELO_UPSYNC_SCORE,
                score.score
            )
            values.put(
                ELO_UPSYNC_RESULT,
                score.gameResult
            )
            values.put(
                ELO_UPSYNC_GAME_PLAY_TIME,
                score.gamePlayTime
            )
            sqDatabase.insertWithOnConflict(
                TABLE_ELO_UPSYNC_PENDING_ENTRY,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            if (isCommitRequired) {
                sqDatabase.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
            return false
        } finally {
            if (isCommitRequired) {
                sqDatabase!!.endTransaction()
            }
        }
        return true
    }

    /**
     * Upserts one lifetime standing keyed by user and board id, with the same transaction and
     * return rules as insertWeeklyLeaderBoard.
     */
    fun insertLifetimeLeaderboard(
        database: SQLiteDatabase?,
        data: LifetimeLeaderboard
    ): Boolean {
        var isCommitRequired = false
        var sqDatabase = database
        if (sqDatabase == null) {
            isCommitRequired = true
            sqDatabase = SDKDatabaseHelper.getInstance().getWritableDatabase()
            sqDatabase.beginTransaction()
        }
        try {
            val values = ContentValues()

            values.put(
                LEADERBOARD_ID,
                data.lId
            )
            values.put(
                LEADERBOARD_USER_ID,
                data.uId
            )
            values.put(
                LEADERBOARD_SCORE,
                data.score
            )
            // An omitted rank becomes 0 on a replaced row, as in the other standings inserts.
            if (data.rank > 0) {
                values.put(
                    LEADERBOARD_RANK,
                    data.rank
                )
            }
            values.put(
                LEADERBOARD_WIN_COUNT,
                data.wCnt
            )
            values.put(
                LEADERBOARD_LOSE_COUNT,
                data.lCnt
            )
            values.put(
                LEADERBOARD_DRAW_COUNT,
                data.dCnt
            )
            // getMergedLifetimeLeaderboard later takes the largest of these values across the
            // user's boards.
            values.put(
                LEADERBOARD_LAST_SYNC_ID,
                data.lastSyncId
            )
            values.put(
                LEADERBOARD_LAST_MODIFICATION_TIME,
                data.lastModificationTime
            )
            sqDatabase.insertWithOnConflict(
                TABLE_LIFETIME_LEADERBOARD,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            if (isCommitRequired) {
                sqDatabase.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
            return false
        } finally {
            if (isCommitRequired) {
                sqDatabase!!.endTransaction()
            }
        }
        return true
    }

    /**
     * Reads every queued result, of all users and variants, in the order SQLite returns them. No
     * ORDER BY is applied.
     */
    fun getLeaderboardUpSyncPendingEntries(): List<LeaderboardUpSyncPendingEntry> {
        val leaderboardUpSyncPendingEntries = mutableListOf<LeaderboardUpSyncPendingEntry>()
        val sqDatabase = SDKDatabaseHelper.getInstance().readableDatabase
        // The query runs before the try, so only errors while reading rows are caught. Those
        // errors leave the list with the rows read so far.
        val cursor = sqDatabase.rawQuery(
            "select * from $TABLE_LEADERBOARD_UPSYNC_PENDING_ENTRY",
            null
        )
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    leaderboardUpSyncPendingEntries.add(
                        buildLeaderboardUpSyncPendingEntry(cursor)
                    )
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
        } finally {
            cursor.close()
        }
        return leaderboardUpSyncPendingEntries
    }

    /**
     * Reads every queued Elo entry across all boards. A read error leaves the entries collected
     * before it.
     */
    fun getEloLeaderboardUpSyncPendingEntries(): List<EloLeaderboardUpSyncPendingEntry> {
        val leaderboardUpSyncPendingEntries = mutableListOf<EloLeaderboardUpSyncPendingEntry>()
        val sqDatabase = SDKDatabaseHelper.getInstance().readableDatabase
        val cursor = sqDatabase.rawQuery(
            "select * from $TABLE_ELO_UPSYNC_PENDING_ENTRY",
            null
        )
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    leaderboardUpSyncPendingEntries.add(
                        buildEloLeaderboardUpSyncPendingEntry(cursor)
                    )
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(ScoreManagerDao::class.java.simpleName, e)
        } finally {
            cursor.close()
        }
        return leaderboardUpSyncPendingEntries
    }

    /**
     * Reads the queued Elo entries of one board, with the board id bound as a parameter.
     */
    fun getEloLeaderboardUpSyncPendingEntries(
        leaderboardId: String
    ): List<EloLeaderboardUpSyncPendingEntry> {
        val leaderboardUpSyncPendingEntries = mutableListOf<EloLeaderboardUpSyncPendingEntry>()
        val sqDatabase = SDKDatabaseHelper.getInstance().readableDatabase
        val cursor = sqDatabase.rawQuery(
            "select * from $TABLE_ELO_UPSYNC_PENDING_ENTRY " +
                    "WHERE $ELO_UPSYNC_LEADERBOARD_ID = ?",
            arrayOf(leaderboardId)
        )
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    leaderboardUpSyncPendingEntries.add(
                        buildEloLeaderboardUpSyncPendingEntry(cursor)
                    )
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
        } finally {
            cursor.close()
        }
        return leaderboardUpSyncPendingEntries
    }

    /**
     * Reads the queued results of one game variant. The variant number is written into the SQL
     * text.
     */
    fun getLeaderboardUpSyncPendingEntries(
        gameVariant: Int
    ): List<LeaderboardUpSyncPendingEntry> {
        val leaderboardUpSyncPendingEntries = mutableListOf<LeaderboardUpSyncPendingEntry>()
        val sqDatabase = SDKDatabaseHelper.getInstance().readableDatabase
        val cursor = sqDatabase.rawQuery(
            "select * from $TABLE_LEADERBOARD_UPSYNC_PENDING_ENTRY WHERE $SCORE_UPSYNC_GAME_VARIANT = $gameVariant",
            null
        )
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    leaderboardUpSyncPendingEntries.add(
                        buildLeaderboardUpSyncPendingEntry(cursor)
                    )
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
        } finally {
            cursor.close()
        }
        return leaderboardUpSyncPendingEntries
    }

    /**
     * True when at least one Elo entry is queued, for any board. Only auto_id is selected, since
     * the count is all that is needed.
     */
    fun isEloLeaderboardUpSyncPending(): Boolean {
        var isEntryPending = false
        val sqDatabase = SDKDatabaseHelper.getInstance().readableDatabase
        val cursor = sqDatabase.rawQuery(
            "select $ELO_UPSYNC_AUTO_ID from $TABLE_ELO_UPSYNC_PENDING_ENTRY",
            null
        )
        try {
            isEntryPending = cursor.count > 0
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
            // An error while counting is reported as nothing pending.
            return false
        } finally {
            cursor.close()
        }
        return isEntryPending
    }

    /**
     * True when the user has a lifetime row on any board. A null uId is matched as the text
     * "null".
     */
    fun isLifetimeLeaderboardExist(uId: String?): Boolean {
        var isScoreExist = false
        val sqDatabase = SDKDatabaseHelper.getInstance().writableDatabase
        val selectQuery = ("select * from $TABLE_LIFETIME_LEADERBOARD" +
                " where $LEADERBOARD_USER_ID = ?"
                )
        val cursor = sqDatabase.rawQuery(selectQuery, arrayOf(uId.toString()))
        try {
            isScoreExist = cursor.count > 0
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
            return false
        } finally {
            cursor.close()
        }
        return isScoreExist
    }

    /**
     * Picks the user's weekly row on one board with the lowest rank value, leaving out the current
     * week. LIMIT 0,1 keeps only the first row. Rows stored without a rank hold the default 0, so
     * they sort after every ranked row.
     */
    fun bestWeeklyLeaderboard(uId: String?, leaderboardId: String): WeeklyLeaderboard? {
        val currentWeek = DateUtils.getCurrentWeek()
        val sqDatabase = SDKDatabaseHelper.getInstance().writableDatabase
        var weeklyLeaderboard: WeeklyLeaderboard? = null
        // For ranks 0, 7 and 3, the first sort key (rank <= 0) is 1, 0, 0, so the order is 3, then
        // 7, then 0, and the row with rank 3 is returned. NOT(...) excludes only the current week
        // of the current year, so the same week number in another year still counts.
        val selectQuery = (
                "select * from $TABLE_WEEKLY_LEADERBOARD where " +
                        "$WEEKLY_LEADERBOARD_USER_ID = ? AND" +
                        " $WEEKLY_LEADERBOARD_ID = ? " +
                        "AND NOT (${WEEKLY_LEADERBOARD_WEEK_NUM} = " +
                        "${currentWeek.first} AND " +
                        "${WEEKLY_LEADERBOARD_YEAR} = ${currentWeek.second})" +
                        " ORDER BY $WEEKLY_LEADERBOARD_RANK <= 0, $WEEKLY_LEADERBOARD_RANK ASC LIMIT 0,1"
                )
        // With no rows outside the current week the result is null. It is also null when there is
        // no signed-in user, because building the entity then throws.
        val cursor = sqDatabase.rawQuery(selectQuery, arrayOf(uId.toString(), leaderboardId))
        try {
            val user = SelriVioSDK.get().user
            if (cursor.count > 0 && cursor.moveToFirst()) {
                weeklyLeaderboard = buildWeeklyLeaderboard(user, cursor)
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
            return null
        } finally {
            cursor.close()
        }
        return weeklyLeaderboard
    }

    /**
     * Picks the monthly row with the lowest rank value on one board, leaving out the current
     * month. Rows stored without a rank hold 0 and sort after every ranked row.
     */
    fun bestMonthlyLeaderboard(uId: String?, leaderboardId: String): MonthlyLeaderboard? {
        val currentMonth = DateUtils.getCurrentMonth()
        val sqDatabase = SDKDatabaseHelper.getInstance().writableDatabase
        var monthlyLeaderboard: MonthlyLeaderboard? = null
        // For ranks 5, 0 and 2, the rows sort 2, 5, 0 and the rank 2 row is returned. Only the
        // current month of the current year is left out.
        val selectQuery = (
                "select * from $TABLE_MONTHLY_LEADERBOARD where " +
                        "$MONTHLY_LEADERBOARD_USER_ID = ? AND " +
                        "$MONTHLY_LEADERBOARD_ID = ? " +
                        "AND NOT ($MONTHLY_LEADERBOARD_MONTH_NUM = " +
                        "${currentMonth.first} AND $MONTHLY_LEADERBOARD_YEAR = " +
                        "${currentMonth.second}) ORDER BY $MONTHLY_LEADERBOARD_RANK <= 0, $MONTHLY_LEADERBOARD_RANK ASC LIMIT 0,1"
                )
        val cursor = sqDatabase.rawQuery(selectQuery, arrayOf(uId.toString(), leaderboardId))
        try {
            val user = SelriVioSDK.get().user
            if (cursor.count > 0 && cursor.moveToFirst()) {
                monthlyLeaderboard = buildMonthlyLeaderboard(user, cursor)
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                ScoreManagerDao::class.java.simpleName,
                e
            )
            return null
        } finally {
            cursor.close()
        }
        return monthlyLeaderboard
    }

    /**
     * Maps the current cursor row to a WeeklyLeaderboard and fills the player fields from user. A
     * null user throws at the !!, and each caller catches that and returns null.
     */
    private fun buildWeeklyLeaderboard(
        user: User?,
        cursor: Cursor
    ): WeeklyLeaderboard? {
        return WeeklyLeaderboard(
            cursor.getString(cursor.getColumnIndex(WEEKLY_LEADERBOARD_ID)),
            cursor.getString(cursor.getColumnIndex(WEEKLY_LEADERBOARD_USER_ID)),
            user!!.playerName,
            user.playerImg,
            user.avatarId,
            cursor.getLong(cursor.getColumnIndex(WEEKLY_LEADERBOARD_SCORE)),
            cursor.getLong(cursor.getColumnIndex(WEEKLY_LEADERBOARD_RANK)),
            cursor.getInt(cursor.getColumnIndex(WEEKLY_LEADERBOARD_WIN_COUNT)),
            cursor.getInt(cursor.getColumnIndex(WEEKLY_LEADERBOARD_LOSE_COUNT)),
            cursor.getInt(cursor.getColumnIndex(WEEKLY_LEADERBOARD_DRAW_COUNT)),
            cursor.getInt(cursor.getColumnIndex(WEEKLY_LEADERBOARD_WEEK_NUM)),
            cursor.getInt(cursor.getColumnIndex(WEEKLY_LEADERBOARD_YEAR)),
            cursor.getLong(cursor.getColumnIndex(WEEKLY_LEADERBOARD_LAST_PLAY_TIME)),
            cursor.getLong(cursor.getColumnIndex(WEEKLY_LEADERBOARD_LAST_MODIFICATION_TIME))
        )
    }

    /**
     * Maps a monthly row the same way, with month_num going into the month position of the
     * constructor.
     */
    private fun buildMonthlyLeaderboard(
        user: User?,
        cursor: Cursor
    ): MonthlyLeaderboard? {
        return MonthlyLeaderboard(
            cursor.getString(cursor.getColumnIndex(MONTHLY_LEADERBOARD_ID)),
            cursor.getString(cursor.getColumnIndex(MONTHLY_LEADERBOARD_USER_ID)),
            user!!.playerName,
            user.playerImg,
            user.avatarId,
            cursor.getLong(cursor.getColumnIndex(MONTHLY_LEADERBOARD_SCORE)),
            cursor.getLong(cursor.getColumnIndex(MONTHLY_LEADERBOARD_RANK)),
            cursor.getInt(cursor.getColumnIndex(MONTHLY_LEADERBOARD_WIN_COUNT)),
            cursor.getInt(cursor.getColumnIndex(MONTHLY_LEADERBOARD_LOSE_COUNT)),
            cursor.getInt(cursor.getColumnIndex(MONTHLY_LEADERBOARD_DRAW_COUNT)),
            cursor.getInt(cursor.getColumnIndex(MONTHLY_LEADERBOARD_MONTH_NUM)),
            cursor.getInt(cursor.getColumnIndex(MONTHLY_LEADERBOARD_YEAR)),
            cursor.getLong(cursor.getColumnIndex(MONTHLY_LEADERBOARD_LAST_PLAY_TIME)),
            cursor.getLong(cursor.getColumnIndex(MONTHLY_LEADERBOARD_LAST_MODIFICATION_TIME))
        )
    }

    /**
     * Named arguments tie each column to its field, so their order does not matter. auto_id is not
     * read.
     */
    private fun buildLeaderboardUpSyncPendingEntry(cursor: Cursor): LeaderboardUpSyncPendingEntry {
        return LeaderboardUpSyncPendingEntry(
            gameVariant = cursor.getInt(cursor.getColumnIndex(SCORE_UPSYNC_GAME_VARIANT)),
            score = cursor.getLong(cursor.getColumnIndex(SCORE_UPSYNC_SCORE)),
            gameResult = cursor.getInt(cursor.getColumnIndex(SCORE_UPSYNC_RESULT)),
            weekNum = cursor.getInt(cursor.getColumnIndex(SCORE_UPSYNC_WEEK_NUM)),
            weekYear = cursor.getInt(cursor.getColumnIndex(SCORE_UPSYNC_WEEK_YEAR)),
            month = cursor.getInt(cursor.getColumnIndex(SCORE_UPSYNC_MONTH)),
            monthYear = cursor.getInt(cursor.getColumnIndex(SCORE_UPSYNC_MONTH_YEAR)),
            gamePlayTime = cursor.getLong(cursor.getColumnIndex(SCORE_UPSYNC_GAME_PLAY_TIME)),
            id = cursor.getLong(cursor.getColumnIndex(SCORE_UPSYNC_ID))
        )
    }

    /**
     * Builds a queued Elo entry from the current row. It needs a cursor that includes
     * leaderboard_id, which the select * queries above provide.
     */
    private fun buildEloLeaderboardUpSyncPendingEntry(cursor: Cursor): EloLeaderboardUpSyncPendingEntry {
        return EloLeaderboardUpSyncPendingEntry(
            score = cursor.getLong(cursor.getColumnIndex(ELO_UPSYNC_SCORE)),
            gameResult = cursor.getInt(cursor.getColumnIndex(ELO_UPSYNC_RESULT)),
            gamePlayTime = cursor.getLong(cursor.getColumnIndex(ELO_UPSYNC_GAME_PLAY_TIME)),
            id = cursor.getLong(cursor.getColumnIndex(ELO_UPSYNC_ID)),
            leaderboardId = cursor.getString(cursor.getColumnIndex(ELO_UPSYNC_LEADERBOARD_ID))
        )
    }

    /**
     * The constructor is positional and, unlike the weekly one, takes rank after the three counts.
     * Moving a line swaps values without any compile error when the types match.
     */
    private fun buildLifetimeLeaderboard(
        user: User?,
        cursor: Cursor
    ): LifetimeLeaderboard? {
        return LifetimeLeaderboard(
            cursor.getString(cursor.getColumnIndex(LEADERBOARD_ID)),
            cursor.getString(cursor.getColumnIndex(LEADERBOARD_USER_ID)),
            user!!.playerName,
            user.playerImg,
            user.avatarId,
            cursor.getLong(cursor.getColumnIndex(LEADERBOARD_SCORE)),
            cursor.getInt(cursor.getColumnIndex(LEADERBOARD_WIN_COUNT)),
            cursor.getInt(cursor.getColumnIndex(LEADERBOARD_LOSE_COUNT)),
            cursor.getInt(cursor.getColumnIndex(LEADERBOARD_DRAW_COUNT)),
            cursor.getLong(cursor.getColumnIndex(LEADERBOARD_RANK)),
            cursor.getLong(cursor.getColumnIndex(LEADERBOARD_LAST_SYNC_ID)),
            cursor.getLong(cursor.getColumnIndex(LEADERBOARD_LAST_MODIFICATION_TIME))
        )
    }

    /**
     * Positional order here is rank, then elo, then h_elo. The user is already non-null because
     * callers assert it.
     */
    private fun buildEloLeaderBoard(
        cursor: Cursor,
        user: User
    ): EloLeaderBoard? {
        return EloLeaderBoard(
            cursor.getString(cursor.getColumnIndex(ELO_LEADERBOARD_ID)),
            cursor.getString(cursor.getColumnIndex(ELO_LEADERBOARD_USER_ID)),
            user.playerName,
            user.playerImg,
            user.avatarId,
            cursor.getLong(cursor.getColumnIndex(ELO_LEADERBOARD_RANK)),
            cursor.getLong(cursor.getColumnIndex(ELO_LEADERBOARD_ELO)),
            cursor.getLong(cursor.getColumnIndex(ELO_LEADERBOARD_H_ELO)),
            cursor.getInt(cursor.getColumnIndex(ELO_LEADERBOARD_MATCH_COUNT)),
            cursor.getLong(cursor.getColumnIndex(ELO_LEADERBOARD_LAST_SYNC_ID)),
            cursor.getLong(cursor.getColumnIndex(ELO_LEADERBOARD_LAST_MODIFICATION_TIME))
        )
    }

    /**
     * Positional order here puts elo before rank, which is the opposite of buildEloLeaderBoard.
     * Each must match its own entity's constructor.
     */
    private fun buildGlobalEloLeaderBoard(
        cursor: Cursor,
        user: User
    ): GlobalEloLeaderBoard {
        return GlobalEloLeaderBoard(
            cursor.getString(cursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_ID)),
            cursor.getString(cursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_USER_ID)),
            user.playerName,
            user.playerImg,
            user.avatarId,
            cursor.getLong(cursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_ELO)),
            cursor.getLong(cursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_RANK)),
            cursor.getLong(cursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_H_ELO)),
            cursor.getInt(cursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_MATCH_COUNT)),
            cursor.getLong(cursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_LAST_SYNC_ID)),
            cursor.getLong(cursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_LAST_MODIFICATION_TIME))
        )
    }
}
