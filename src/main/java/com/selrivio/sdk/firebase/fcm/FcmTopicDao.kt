/*
 * Keeps one SQLite row per FCM topic, with its type, subscription state, whether it is desired,
 * timestamps and last error. Reads go through readRow, which turns a cursor row into an FcmTopic.
 * insertNew and upsertAll write whole rows, while the mark helpers change a few columns of the row
 * matched by topic. Every write runs in its own transaction, and any exception is logged rather
 * than thrown. If the helper or database is unavailable, reads return null or an empty list and
 * writes do nothing.
 */
package com.selrivio.sdk.firebase.fcm

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.selrivio.sdk.dao.SDKDatabaseHelper
import com.selrivio.sdk.utils.SDKLoggingHelper

internal object FcmTopicDao {

    /**
     * Public so the schema and table name can be used outside this object, for example when the
     * table is created.
     */
    const val TABLE_FCM_TOPIC = "fcm_topic"

    private const val COL_TOPIC = "topic"
    private const val COL_TYPE = "type"
    private const val COL_STATE = "state"
    /**
     * Stored as 1 or 0; readRow treats any value other than 1 as false.
     */
    private const val COL_DESIRED = "desired"

    private const val COL_CREATED_AT = "created_at"
    private const val COL_LAST_SUBSCRIBED_AT = "last_subscribed_at"
    private const val COL_LAST_UNSUBSCRIBED_AT = "last_unsubscribed_at"
    private const val COL_LAST_ATTEMPT_AT = "last_attempt_at"
    private const val COL_LAST_ERROR = "last_error"

    private val TAG = FcmTopicDao::class.java.simpleName

    /**
     * The topic string is the primary key, so each topic has at most one row. That key is what
     * makes the conflict modes in insertNew and upsertAll act per topic.
     */
    const val CREATE_TABLE_FCM_TOPIC = "CREATE TABLE IF NOT EXISTS $TABLE_FCM_TOPIC(" +
            "$COL_TOPIC TEXT PRIMARY KEY, " +
            "$COL_TYPE INTEGER NOT NULL, " +
            "$COL_STATE INTEGER NOT NULL, " +
            "$COL_DESIRED INTEGER NOT NULL DEFAULT 0, " +
            "$COL_CREATED_AT BIGINT NOT NULL DEFAULT 0, " +
            "$COL_LAST_SUBSCRIBED_AT BIGINT NOT NULL DEFAULT 0, " +
            "$COL_LAST_UNSUBSCRIBED_AT BIGINT NOT NULL DEFAULT 0, " +
            "$COL_LAST_ATTEMPT_AT BIGINT NOT NULL DEFAULT 0, " +
            "$COL_LAST_ERROR TEXT" +
            ");"

    /**
     * Returns null when the topic has no row, when readRow rejects the row, or when the query
     * throws.
     */
    fun get(topic: String): FcmTopic? {
        val dbHelper = SDKDatabaseHelper.getInstance() ?: return null
        val db = dbHelper.readableDatabase ?: return null

        return try {
            db.rawQuery(
                "SELECT * FROM $TABLE_FCM_TOPIC WHERE $COL_TOPIC = ?",
                arrayOf(topic)
            ).use { c ->
                if (c.moveToFirst()) readRow(c) else null
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
            null
        }
    }

    /**
     * Rows that readRow rejects are left out, so the result can be shorter than the table. If the
     * query fails partway, the rows read so far are still returned.
     */
    fun getAll(): List<FcmTopic> {
        val dbHelper = SDKDatabaseHelper.getInstance() ?: return emptyList()
        val db = dbHelper.readableDatabase ?: return emptyList()

        val list = mutableListOf<FcmTopic>()
        try {
            db.rawQuery("SELECT * FROM $TABLE_FCM_TOPIC", null).use { c ->
                while (c.moveToNext()) {
                    readRow(c)?.let(list::add)
                }
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
        return list
    }

    /**
     * Insert new topic ONLY if it doesn't exist (CONFLICT_IGNORE).
     */
    fun insertNew(topic: String, type: FcmTopicType, nowMs: Long) {
        val dbHelper = SDKDatabaseHelper.getInstance() ?: return
        val db = dbHelper.writableDatabase ?: return
        // The transaction is marked successful even after a logged exception, so a failed insert
        // just leaves the table as it was.
        db.beginTransaction()
        try {
            try {
                val values = ContentValues().apply {
                    put(COL_TOPIC, topic)
                    put(COL_TYPE, type.id)
                    put(COL_STATE, FcmTopicState.NEW.id)
                    put(COL_DESIRED, 1)

                    put(COL_CREATED_AT, nowMs)
                    put(COL_LAST_SUBSCRIBED_AT, 0L)
                    put(COL_LAST_UNSUBSCRIBED_AT, 0L)
                    put(COL_LAST_ATTEMPT_AT, 0L)
                    putNull(COL_LAST_ERROR)
                }

                // With CONFLICT_IGNORE, an existing row keeps all its values, including desired =
                // 0 and its state, and is not reset to NEW.
                db.insertWithOnConflict(
                    TABLE_FCM_TOPIC,
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_IGNORE
                )
            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Bulk upsert (CONFLICT_REPLACE) of the given rows.
     */
    fun upsertAll(rows: Collection<FcmTopic>) {
        // An empty collection returns early, so no database or transaction is opened.
        if (rows.isEmpty()) return
        val dbHelper = SDKDatabaseHelper.getInstance() ?: return
        val db = dbHelper.writableDatabase ?: return

        db.beginTransaction()
        try {
            try {
                // All rows share one transaction. If row three of five throws, the catch ends the
                // loop, and the first two are still committed because setTransactionSuccessful
                // runs after the catch.
                for (t in rows) {
                    val values = ContentValues().apply {
                        put(COL_TOPIC, t.topic)
                        put(COL_TYPE, t.type.id)
                        put(COL_STATE, t.state.id)
                        put(COL_DESIRED, if (t.desired) 1 else 0)

                        put(COL_CREATED_AT, t.createdAtMs)
                        put(COL_LAST_SUBSCRIBED_AT, t.lastSubscribedAtMs)
                        put(COL_LAST_UNSUBSCRIBED_AT, t.lastUnsubscribedAtMs)
                        put(COL_LAST_ATTEMPT_AT, t.lastAttemptAtMs)

                        val err = t.lastError
                        if (err != null) put(COL_LAST_ERROR, err) else putNull(COL_LAST_ERROR)
                    }

                    // CONFLICT_REPLACE deletes the old row for the same topic and inserts this
                    // one. Every column comes from the given FcmTopic, so fields it does not carry
                    // cannot survive.
                    db.insertWithOnConflict(
                        /* table = */ TABLE_FCM_TOPIC,
                        /* nullColumnHack = */ null,
                        /* values = */ values,
                        /* conflictAlgorithm = */ SQLiteDatabase.CONFLICT_REPLACE
                    )
                }
            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
            }

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    // -----------------------------
    // Use-case helpers (targeted updates)
    // -----------------------------

    fun markDesiredAgain(topic: String) {
        val dbHelper = SDKDatabaseHelper.getInstance() ?: return
        val db = dbHelper.writableDatabase ?: return

        db.beginTransaction()
        try {
            try {
                val values = ContentValues().apply {
                    put(COL_DESIRED, 1)
                    // Any toggle intent starts from NEW.
                    put(COL_STATE, FcmTopicState.NEW.id)
                    // Clears the error left by earlier attempts, so the renewed intent starts
                    // without one.
                    putNull(COL_LAST_ERROR)
                }
                db.update(TABLE_FCM_TOPIC, values, "$COL_TOPIC = ?", arrayOf(topic))
            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Reads the current state and writes the new one in the same transaction, so the update is
     * based on the state as read.
     */
    fun markUndesired(topic: String) {
        val dbHelper = SDKDatabaseHelper.getInstance() ?: return
        val db = dbHelper.writableDatabase ?: return

        db.beginTransaction()
        try {
            try {
                val cur = readState(db, topic)
                // A missing row, or a state id that fromId cannot map, gives null, and nothing is
                // updated.
                if (cur != null) {
                    val newState = when (cur) {
                        // A subscribed topic must still be unsubscribed remotely, so it moves to
                        // UNSUBSCRIBE_PENDING. A NEW topic goes straight to INACTIVE. The two
                        // pending or inactive states stay as they are.
                        FcmTopicState.SUBSCRIBED -> FcmTopicState.UNSUBSCRIBE_PENDING
                        FcmTopicState.NEW -> FcmTopicState.INACTIVE
                        FcmTopicState.UNSUBSCRIBE_PENDING -> FcmTopicState.UNSUBSCRIBE_PENDING
                        FcmTopicState.INACTIVE -> FcmTopicState.INACTIVE
                    }

                    val values = ContentValues().apply {
                        put(COL_DESIRED, 0)
                        put(COL_STATE, newState.id)
                    }

                    db.update(TABLE_FCM_TOPIC, values, "$COL_TOPIC = ?", arrayOf(topic))
                }
            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Leaves desired untouched, so a topic marked undesired before this call stays undesired while
     * its state becomes SUBSCRIBED.
     */
    fun markSubscribed(topic: String, nowMs: Long) {
        val dbHelper = SDKDatabaseHelper.getInstance() ?: return
        val db = dbHelper.writableDatabase ?: return

        db.beginTransaction()
        try {
            try {
                val values = ContentValues().apply {
                    put(COL_STATE, FcmTopicState.SUBSCRIBED.id)
                    put(COL_LAST_SUBSCRIBED_AT, nowMs)
                    // The attempt time and the subscribe time are set to the same nowMs, which
                    // records a successful attempt.
                    put(COL_LAST_ATTEMPT_AT, nowMs)
                    putNull(COL_LAST_ERROR)
                }
                db.update(TABLE_FCM_TOPIC, values, "$COL_TOPIC = ?", arrayOf(topic))
            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
            }

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Sets the state to INACTIVE whatever it was before, and leaves desired untouched.
     */
    fun markUnsubscribed(topic: String, nowMs: Long) {
        val dbHelper = SDKDatabaseHelper.getInstance() ?: return
        val db = dbHelper.writableDatabase ?: return

        db.beginTransaction()
        try {
            try {
                val values = ContentValues().apply {
                    put(COL_STATE, FcmTopicState.INACTIVE.id)
                    put(COL_LAST_UNSUBSCRIBED_AT, nowMs)
                    put(COL_LAST_ATTEMPT_AT, nowMs)
                    putNull(COL_LAST_ERROR)
                }
                db.update(TABLE_FCM_TOPIC, values, "$COL_TOPIC = ?", arrayOf(topic))
            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
            }

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Leaves state and desired unchanged, so the topic stays in its current state. Only the
     * attempt time and the error change. A null error clears the stored one.
     */
    fun markAttemptFailed(topic: String, error: String?, nowMs: Long) {
        val dbHelper = SDKDatabaseHelper.getInstance() ?: return
        val db = dbHelper.writableDatabase ?: return

        db.beginTransaction()
        try {
            try {
                val values = ContentValues().apply {
                    put(COL_LAST_ATTEMPT_AT, nowMs)
                    if (error != null) put(COL_LAST_ERROR, error) else putNull(COL_LAST_ERROR)
                }

                db.update(TABLE_FCM_TOPIC, values, "$COL_TOPIC = ?", arrayOf(topic))
            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    // -----------------------------
    // Mapping helpers
    // -----------------------------

    private fun readRow(c: Cursor): FcmTopic? {
        return try {
            FcmTopic(
                topic = c.getString(c.getColumnIndexOrThrow(COL_TOPIC)),
                type = FcmTopicType.fromId(c.getInt(c.getColumnIndexOrThrow(COL_TYPE))) ?: return null,
                state = FcmTopicState.fromId(c.getInt(c.getColumnIndexOrThrow(COL_STATE))) ?: return null,
                desired = c.getInt(c.getColumnIndexOrThrow(COL_DESIRED)) == 1,

                createdAtMs = c.getLong(c.getColumnIndexOrThrow(COL_CREATED_AT)),
                lastSubscribedAtMs = c.getLong(c.getColumnIndexOrThrow(COL_LAST_SUBSCRIBED_AT)),
                lastUnsubscribedAtMs = c.getLong(c.getColumnIndexOrThrow(COL_LAST_UNSUBSCRIBED_AT)),
                lastAttemptAtMs = c.getLong(c.getColumnIndexOrThrow(COL_LAST_ATTEMPT_AT)),

                lastError = run {
                    val idx = c.getColumnIndexOrThrow(COL_LAST_ERROR)
                    // Checks for null before reading, so a NULL column becomes null rather than
                    // whatever getString gives for NULL.
                    if (c.isNull(idx)) null else c.getString(idx)
                }
            )
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
            null
        }
    }

    /**
     * Read current state inside an open transaction.
     */
    private fun readState(db: SQLiteDatabase, topic: String): FcmTopicState? {
        return try {
            db.rawQuery(
                "SELECT $COL_STATE FROM $TABLE_FCM_TOPIC WHERE $COL_TOPIC = ?",
                arrayOf(topic)
            ).use { c ->
                if (!c.moveToFirst()) null else FcmTopicState.fromId(c.getInt(0))
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
            null
        }
    }
}
