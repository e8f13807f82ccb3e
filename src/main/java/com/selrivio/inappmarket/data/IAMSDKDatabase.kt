/*
 * Creates and migrates an SQLite database holding three tables: products keyed uniquely by
 * product_id, transactions keyed uniquely by token, and a key-value cache with an expiry time.
 * onCreate builds the current schema directly, while onUpgrade replays version-guarded steps so an
 * older database reaches version 6. A process-wide instance is created lazily from the SDK's
 * application context, and the helper opens the file only when a readable or writable database is
 * first requested.
 */
package com.selrivio.inappmarket.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.selrivio.SelriVioSDK

class IAMSDKDatabase(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DB_VERSION) {
    override fun onCreate(db: SQLiteDatabase) {
        // ON CONFLICT REPLACE means inserting an existing product_id deletes the old row and
        // inserts a new one, so product_auto_id changes rather than the row being updated in
        // place.
        db.execSQL("CREATE TABLE iam_product_v2(product_auto_id INTEGER PRIMARY KEY AUTOINCREMENT,product_id VARCHAR, title TEXT NULL, description TEXT NULL, image_key TEXT NULL, image_url TEXT NULL, image_drawable INTEGER, quantity INTEGER, extra_quantity INTEGER, formatted_price VARCHAR NULL, price BIGINT, currency INTEGER, is_one_time_product INTEGER, product_type INTEGER, reward_type INTEGER, product_status INTEGER, sorting_order DOUBLE, last_modification_time BIGINT, minimum_sdk_version INTEGER,is_validated INTEGER, UNIQUE (product_id) ON CONFLICT REPLACE);")
        // The same replace rule is keyed on token: writing a transaction with a known token
        // overwrites that earlier row.
        db.execSQL("CREATE TABLE iam_transaction(transaction_auto_id INTEGER PRIMARY KEY AUTOINCREMENT,order_id TEXT, product_id TEXT, token TEXT, is_recurring INTEGER, type INTEGER, quantity INTEGER, state INTEGER, transaction_time BIGINT, last_modification_time BIGINT, recurring_item_id INTEGER, is_upsync_pending INTEGER, sdk_version INTEGER, app_version INTEGER, UNIQUE (token) ON CONFLICT REPLACE);")
        db.execSQL("CREATE TABLE IF NOT EXISTS iam_cache_store(cache_key TEXT PRIMARY KEY,cache_value TEXT,expires_at BIGINT);")
    }

    override fun getReadableDatabase(): SQLiteDatabase {
        return super.getReadableDatabase()
    }

    override fun getWritableDatabase(): SQLiteDatabase? {
        return super.getWritableDatabase()
    }

    /**
     * The steps are cumulative, not exclusive: from version 2 the blocks for <=3, <=4 and <=5 all
     * run in order, and from version 5 only the cache table is added.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if(oldVersion==1){
            val addRewardTypeColumn = "ALTER TABLE iam_product_v2 ADD COLUMN reward_type INTEGER DEFAULT 0"
            db.execSQL(addRewardTypeColumn)
        }
        if(oldVersion <= 3){
            db.execSQL("CREATE TABLE iam_transaction(transaction_auto_id INTEGER PRIMARY KEY AUTOINCREMENT,order_id TEXT, product_id TEXT, token TEXT, is_recurring INTEGER, type INTEGER, quantity INTEGER, state INTEGER, transaction_time BIGINT, last_modification_time BIGINT, recurring_item_id INTEGER, is_upsync_pending INTEGER, sdk_version INTEGER, app_version INTEGER, UNIQUE (token) ON CONFLICT REPLACE);")
        }
        if (oldVersion <= 4) {
            db.execSQL("CREATE TABLE IF NOT EXISTS iam_product_v2(product_auto_id INTEGER PRIMARY KEY AUTOINCREMENT,product_id VARCHAR, title TEXT NULL, description TEXT NULL, image_key TEXT NULL, image_url TEXT NULL, image_drawable INTEGER, quantity INTEGER, extra_quantity INTEGER, formatted_price VARCHAR NULL, price BIGINT, currency INTEGER, is_one_time_product INTEGER, product_type INTEGER, reward_type INTEGER, product_status INTEGER, sorting_order DOUBLE, last_modification_time BIGINT, minimum_sdk_version INTEGER,is_validated INTEGER, UNIQUE (product_id) ON CONFLICT REPLACE);")
        }
        if (oldVersion <= 5) {
            db.execSQL("CREATE TABLE IF NOT EXISTS iam_cache_store(cache_key TEXT PRIMARY KEY,cache_value TEXT,expires_at BIGINT);")
        }
    }

    companion object {
        const val DATABASE_NAME = "iam_sdkdb"
        private const val DB_VERSION = 6
        @Volatile
        private var mInstance: IAMSDKDatabase? = null
        val instance: IAMSDKDatabase
            get() {
                if (mInstance == null) {
                    synchronized(this) {
                        // Double check
                        if (mInstance == null) {
                            // Checked again inside the lock so two threads that both saw null
                            // create only one helper; @Volatile makes the assignment visible to
                            // readers outside the lock.
                            mInstance = IAMSDKDatabase(SelriVioSDK.getInstance().appContext)
                        }
                    }
                }
                return mInstance!!
            }
    }
}
