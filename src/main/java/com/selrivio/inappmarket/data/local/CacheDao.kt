package com.selrivio.inappmarket.data.local

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.selrivio.inappmarket.data.IAMSDKDatabase

/**
 * A small key/value cache with expiry in table iam_cache_store (keys from CacheKey). An entry is
 * valid until its expires_at; get never returns an expired one.
 */
object CacheDao {
    private const val TABLE = "iam_cache_store"

    fun insert(key: String, value: String, expiryTime: Long) {
        val db = IAMSDKDatabase.instance.writableDatabase ?: return
        val values = ContentValues().apply {
            put("cache_key", key)
            put("cache_value", value)
            put("expires_at", expiryTime)
        }
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** The entry's value if it is still valid at currentTime, else null. */
    fun get(key: String, currentTime: Long = System.currentTimeMillis()): String? {
        IAMSDKDatabase.instance.readableDatabase.rawQuery(
            "SELECT cache_value FROM $TABLE WHERE cache_key = ? AND expires_at > ?",
            arrayOf(key, currentTime.toString())
        ).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    }

    fun delete(key: String) {
        IAMSDKDatabase.instance.writableDatabase?.delete(TABLE, "cache_key = ?", arrayOf(key))
    }

    fun deleteAll() {
        IAMSDKDatabase.instance.writableDatabase?.delete(TABLE, null, null)
    }

    fun deleteAllExpired(currentTime: Long) {
        IAMSDKDatabase.instance.writableDatabase
            ?.delete(TABLE, "expires_at <= ?", arrayOf(currentTime.toString()))
    }
}
