/*
 * Reads and writes rows of iam_transaction through the shared IAMSDKDatabase instance, turning an
 * IAMTransaction into columns with toContentValues and back with fromCursor. Every list or
 * single-row read goes through query, which appends a selection to one SELECT sorted by
 * transaction_auto_id ascending, so firstOrNull returns the earliest matching row. Filters on paid
 * rows are built from activeClause and activeArgs, which must be appended together and in the same
 * position so placeholders and arguments line up. Writes take the writable database and report
 * through an optional IAMRequestCallback.
 */
package com.selrivio.inappmarket.data.local

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.selrivio.inappmarket.data.IAMSDKDatabase
import com.selrivio.inappmarket.data.entity.IAMRequestCallback
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionState
import com.selrivio.inappmarket.data.entity.IAMTransactionType

/**
 * The gems transactions in table iam_transaction (one row per token; writing a transaction again
 * replaces its row). A transaction is active, and counts in the gem balance, once it is paid:
 * every state but UNSPECIFIED_STATE and PENDING.
 */
object IAMTransactionDao {
    private const val TABLE = "iam_transaction"

    /**
     * Holds the numeric state ids rather than the enum values, because they are bound as query
     * arguments; its size fixes how many placeholders activeClause emits, five here.
     */
    private val ACTIVE_STATES = listOf(
        IAMTransactionState.PURCHASED,
        IAMTransactionState.ACKNOWLEDGE_IN_PROCESS,
        IAMTransactionState.ACKNOWLEDGED,
        IAMTransactionState.CONSUME_IN_PROCESS,
        IAMTransactionState.CONSUMED,
    ).map { it.id() }

    /**
     * Fetched again on every read from the shared helper instead of being cached in the object.
     */
    private fun readableDb(): SQLiteDatabase = IAMSDKDatabase.instance.readableDatabase

    /**
     * Rows flagged for upload, in transaction_auto_id order; the selection has no placeholders, so
     * no arguments are bound.
     */
    fun getUpSyncPendingTransactionList(): List<IAMTransaction> =
        query("is_upsync_pending = 1", emptyList())

    /** The newest change received from the server, 0 when there is none. */
    fun lastModificationTimeForDownSync(): Long {
        // MAX over no rows still yields one row holding NULL, so the isNull check is what turns an
        // empty table into 0.
        readableDb().rawQuery("SELECT MAX(last_modification_time) FROM $TABLE", null).use { cursor ->
            return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else 0L
        }
    }

    /** Stores (or replaces) the transactions in one database transaction; the callback hears the result. */
    fun insertAllTransactions(transactions: List<IAMTransaction>, callback: IAMRequestCallback? = null) {
        // A null writable database fails the callback and writes nothing.
        val db = IAMSDKDatabase.instance.writableDatabase
        if (db == null) {
            callback?.onFailure()
            return
        }
        var success = false
        // If anything thrown inside the try escapes, setTransactionSuccessful is skipped,
        // endTransaction rolls back every row of the batch, and the exception leaves the method
        // before any callback runs.
        db.beginTransaction()
        try {
            transactions.forEach { transaction ->
                db.insertWithOnConflict(TABLE, null, toContentValues(transaction), SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
            success = true
        } finally {
            db.endTransaction()
        }
        // Runs after endTransaction, so a success callback only fires once the batch is committed.
        if (success) callback?.onSuccess() else callback?.onFailure()
    }

    /** Stores (or replaces) one transaction; false when the row could not be written. */
    fun insertTransaction(transaction: IAMTransaction, callback: IAMRequestCallback? = null): Boolean {
        val db = IAMSDKDatabase.instance.writableDatabase
        // The insert returns the new row id or -1; a null database is also mapped to -1, so both
        // cases report failure.
        val rowId = db?.insertWithOnConflict(
            TABLE, null, toContentValues(transaction), SQLiteDatabase.CONFLICT_REPLACE
        ) ?: -1L
        val success = rowId != -1L
        if (success) callback?.onSuccess() else callback?.onFailure()
        return success
    }

    /**
     * The order id comes first in the argument list because its placeholder precedes the
     * active-state placeholders in the selection.
     */
    fun getActiveTransactionByOrderId(orderId: String): IAMTransaction? =
        query("order_id = ? AND ${activeClause()}", listOf(orderId) + activeArgs()).firstOrNull()

    /** Any transaction of the product that is not a recurring holding, whatever its state. */
    fun getOneTimeTransactionByProductId(productId: String): IAMTransaction? =
        query("product_id = ? AND is_recurring = 0", listOf(productId)).firstOrNull()

    /**
     * An empty list returns at once without touching the database; otherwise each token gets one
     * placeholder, so three tokens give token IN (?,?,?).
     */
    fun getTransactionListByTransactionToken(tokens: List<String>): List<IAMTransaction> {
        if (tokens.isEmpty()) return emptyList()
        return query("token IN (${placeholders(tokens.size)})", tokens)
    }

    /**
     * Rows in ACKNOWLEDGE_IN_PROCESS, copied into a MutableList the caller may change without
     * affecting the stored rows.
     */
    fun getAcknowledgePendingTransactions(): MutableList<IAMTransaction> =
        getTransactionListOfState(IAMTransactionState.ACKNOWLEDGE_IN_PROCESS).toMutableList()

    fun getConsumePendingTransactions(): MutableList<IAMTransaction> =
        getTransactionListOfState(IAMTransactionState.CONSUME_IN_PROCESS).toMutableList()

    /**
     * Matches one state by its id whether or not that state is active, so PENDING rows can be
     * found here.
     */
    fun getTransactionListOfState(state: IAMTransactionState): List<IAMTransaction> =
        query("state = ?", listOf(state.id().toString()))

    /** The active transactions of the products. */
    fun getTransactionListByProductIds(productIds: List<String>): List<IAMTransaction> {
        // An empty list returns at once; two products give product_id IN (?,?) AND state IN
        // (?,?,?,?,?) bound with seven arguments, the product ids first.
        if (productIds.isEmpty()) return emptyList()
        return query(
            "product_id IN (${placeholders(productIds.size)}) AND ${activeClause()}",
            productIds + activeArgs()
        )
    }

    /**
     * Every row whose state is one of the five in ACTIVE_STATES.
     */
    fun getAllActiveTransactions(): List<IAMTransaction> = query(activeClause(), activeArgs())

    fun isTransactionUpSyncRequired(): Boolean {
        // COUNT(*) always yields one row, so the result depends only on whether that count is
        // above zero.
        readableDb().rawQuery("SELECT COUNT(*) FROM $TABLE WHERE is_upsync_pending = 1", null).use { cursor ->
            return cursor.moveToFirst() && cursor.getLong(0) > 0
        }
    }

    /** An active transaction of the product in one of the given states (state ids). */
    fun getActiveTransactionByProductId(productId: String, stateIds: List<Int>): IAMTransaction? {
        // An empty state list returns null without a query; the given states are narrowed by the
        // active ones, so passing only a PENDING id finds nothing.
        if (stateIds.isEmpty()) return null
        return query(
            "product_id = ? AND state IN (${placeholders(stateIds.size)}) AND ${activeClause()}",
            listOf(productId) + stateIds.map { it.toString() } + activeArgs()
        ).firstOrNull()
    }

    /** Makes the next down-sync ask the server for every transaction of the user. */
    fun resetAllLastModificationTimeToZero() {
        // Without a writable database the reset silently does nothing; a null where clause updates
        // every row.
        val db = IAMSDKDatabase.instance.writableDatabase ?: return
        val values = ContentValues().apply { put("last_modification_time", 0L) }
        db.update(TABLE, values, null, null)
    }

    /**
     * placeholders(3) gives "?,?,?"; a count of 0 gives an empty string.
     */
    private fun placeholders(count: Int): String = List(count) { "?" }.joinToString(",")

    private fun activeClause(): String = "state IN (${placeholders(ACTIVE_STATES.size)})"

    /**
     * Converted to strings because rawQuery binds only String arguments.
     */
    private fun activeArgs(): List<String> = ACTIVE_STATES.map { it.toString() }

    /**
     * use closes the cursor even if fromCursor throws partway through the rows.
     */
    private fun query(selection: String, args: List<String>): List<IAMTransaction> {
        readableDb().rawQuery(
            "SELECT * FROM $TABLE WHERE $selection ORDER BY transaction_auto_id ASC",
            args.toTypedArray()
        ).use { cursor ->
            val transactions = ArrayList<IAMTransaction>(cursor.count)
            // A fresh cursor sits before the first row, so moveToNext both advances and reports
            // whether a row remains.
            while (cursor.moveToNext()) {
                transactions.add(fromCursor(cursor))
            }
            return transactions
        }
    }

    /**
     * Column names here must stay in step with fromCursor; transaction_auto_id is not written, so
     * its value is left to the table.
     */
    private fun toContentValues(transaction: IAMTransaction): ContentValues = ContentValues().apply {
        put("order_id", transaction.orderId)
        put("product_id", transaction.productId)
        put("token", transaction.token)
        // Booleans are stored as 1 or 0 and read back in fromCursor by comparing with 1.
        put("is_recurring", if (transaction.isRecurringHolding()) 1 else 0)
        put("type", transaction.transactionType().id())
        put("quantity", transaction.quantity)
        put("state", transaction.transactionState().id())
        put("transaction_time", transaction.purchaseTime)
        put("last_modification_time", transaction.lastModificationTime)
        put("recurring_item_id", transaction.recurringHoldingId)
        put("is_upsync_pending", if (transaction.upSyncPending) 1 else 0)
        put("sdk_version", transaction.sdkVersion)
        put("app_version", transaction.appVersion)
    }

    /**
     * col looks each column up by name and throws IllegalArgumentException if the table lacks it;
     * the constructor arguments are positional, so their order must match IAMTransaction's
     * parameters.
     */
    private fun fromCursor(cursor: Cursor): IAMTransaction {
        fun col(name: String) = cursor.getColumnIndexOrThrow(name)
        val transaction = IAMTransaction(
            cursor.getString(col("order_id")),
            cursor.getString(col("product_id")),
            cursor.getString(col("token")),
            cursor.getLong(col("quantity")),
            cursor.getInt(col("is_recurring")) == 1,
            cursor.getInt(col("recurring_item_id")),
            IAMTransactionType.valueOf(cursor.getInt(col("type"))),
            IAMTransactionState.valueOf(cursor.getInt(col("state"))),
            cursor.getLong(col("transaction_time")),
            cursor.getLong(col("last_modification_time")),
            cursor.getInt(col("sdk_version")),
            cursor.getInt(col("app_version")),
        )
        // The upload flag is set after construction rather than passed to the constructor.
        transaction.upSyncPending = cursor.getInt(col("is_upsync_pending")) == 1
        return transaction
    }
}
