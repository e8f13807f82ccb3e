/*
 * Keeps the product catalogue in SQLite, and converts rows to IAMProduct objects and back. Every
 * read goes through query, which adds an optional WHERE clause and the fixed ORDER, then maps each
 * row through fromCursor. Every write goes through toContentValues, inside the single transaction
 * of insertAll. Enum fields are stored as their integer ids. Methods named Validated only see rows
 * whose is_validated column is 1.
 */
package com.selrivio.inappmarket.data.local

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.selrivio.inappmarket.data.IAMSDKDatabase
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductStatus
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRewardType

/**
 * The product catalogue in table iam_product_v2 (one row per product_id; writing a product again
 * replaces its row). Lists come in sorting order.
 */
object IAMProductDao {
    private const val TABLE = "iam_product_v2"
    /**
     * Rows with the same sorting_order are then ordered by product_auto_id, so the order of ties
     * stays the same from one query to the next.
     */
    private const val ORDER = " ORDER BY sorting_order ASC, product_auto_id ASC"

    private fun readableDb(): SQLiteDatabase = IAMSDKDatabase.instance.readableDatabase

    /** The newest product change stored, 0 when there is none: the down-sync asks for later ones. */
    fun lastModificationTime(): Long {
        // MAX over an empty table still returns one row, holding NULL. The isNull check turns that
        // case into 0.
        readableDb().rawQuery("SELECT MAX(last_modification_time) FROM $TABLE", null).use { cursor ->
            return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else 0L
        }
    }

    /**
     * Stores (or replaces) the products in one transaction, each with its validated flag as given.
     */
    fun insertAll(products: List<IAMProduct>) {
        // When no writable database is available, nothing is stored and the caller is not told.
        val db = IAMSDKDatabase.instance.writableDatabase ?: return
        db.beginTransaction()
        try {
            products.forEach { product ->
                db.insertWithOnConflict(TABLE, null, toContentValues(product), SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached. If an exception
            // is thrown partway through the loop, every row of this batch is rolled back.
            db.endTransaction()
        }
    }

    fun getProductListByIds(productIds: List<String>): List<IAMProduct> {
        // Returns early because "IN ()" with no values is not valid SQL.
        if (productIds.isEmpty()) return emptyList()
        // For three ids the clause becomes "product_id IN (?,?,?)", and the ids are bound in list
        // order.
        return query("product_id IN (${placeholders(productIds.size)})", productIds.toTypedArray())
    }

    fun getAllProducts(): List<IAMProduct> = query(null, null)

    fun getAllProducts(productIds: List<String>): List<IAMProduct> = getProductListByIds(productIds)

    fun getValidatedProductsByProductType(productType: IAMProductType): List<IAMProduct> =
        query("is_validated = 1 AND product_type = ?", arrayOf(productType.id().toString()))

    fun getValidatedProductsByProductTypeAndCurrency(
        productType: IAMProductType,
        currency: IAMCurrency
    ): List<IAMProduct> = query(
        "is_validated = 1 AND product_type = ? AND currency = ?",
        arrayOf(productType.id().toString(), currency.id().toString())
    )

    fun getValidatedRewardProductByProductTypeAndCurrency(
        productType: IAMProductType,
        currency: IAMCurrency,
        rewardType: IAMRewardType
    ): List<IAMProduct> = query(
        "is_validated = 1 AND product_type = ? AND currency = ? AND reward_type = ?",
        arrayOf(productType.id().toString(), currency.id().toString(), rewardType.id().toString())
    )

    /** Ids of the ACTIVE products sold in the currency (the ones to ask Play about). */
    fun getActiveProductIdsByCurrency(currency: IAMCurrency): MutableList<String> =
        query(
            "product_status = ? AND currency = ?",
            arrayOf(IAMProductStatus.ACTIVE.id().toString(), currency.id().toString())
        ).map { it.productId }.toMutableList()

    /**
     * Each product_id has only one row, so this gives that row, or null if the id is not stored.
     */
    fun getProductById(productId: String): IAMProduct? =
        query("product_id = ?", arrayOf(productId)).firstOrNull()

    /**
     * Unlike getActiveProductIdsByCurrency, this also requires is_validated = 1, and it does not
     * filter by currency.
     */
    fun getValidatedActiveProducts(productType: IAMProductType): List<IAMProduct> = query(
        "is_validated = 1 AND product_status = ? AND product_type = ?",
        arrayOf(IAMProductStatus.ACTIVE.id().toString(), productType.id().toString())
    )

    private fun placeholders(count: Int): String = List(count) { "?" }.joinToString(",")

    private fun query(selection: String?, args: Array<String>?): List<IAMProduct> {
        // With a null selection there is no WHERE clause, but ORDER is still appended, so
        // getAllProducts is sorted as well.
        val where = if (selection == null) "" else " WHERE $selection"
        readableDb().rawQuery("SELECT * FROM $TABLE$where$ORDER", args).use { cursor ->
            val products = ArrayList<IAMProduct>(cursor.count)
            while (cursor.moveToNext()) {
                products.add(fromCursor(cursor))
            }
            return products
        }
    }

    private fun toContentValues(product: IAMProduct): ContentValues = ContentValues().apply {
        put("product_id", product.productId)
        put("title", product.title)
        put("description", product.description)
        put("image_key", product.imageKey)
        put("image_url", product.imageUrl)
        put("image_drawable", product.imageDrawable)
        put("quantity", product.quantity)
        put("extra_quantity", product.extraQuantity)
        put("formatted_price", product.formattedPrice)
        put("price", product.price)
        // An unknown currency id makes currency() return null, so 0 is stored. No IAMCurrency has
        // id 0, so such a row matches no currency filter.
        put("currency", product.currency()?.id() ?: 0)
        put("is_one_time_product", if (product.isOneTimeProduct) 1 else 0)
        put("product_type", product.productType().id())
        put("reward_type", product.rewardType().id())
        // The valueOf fallbacks normalise unknown ids before storage. For example, a
        // product_status of 7 is stored as 0 (INACTIVE), so that product is never selected as
        // ACTIVE.
        put("product_status", product.status().id())
        put("sorting_order", product.sortingOrder)
        put("last_modification_time", product.lastModificationTime)
        put("minimum_sdk_version", product.minimumSdkVersion)
        // Booleans are stored as 1 or 0, and fromCursor reads them back with "== 1".
        put("is_validated", if (product.validated) 1 else 0)
    }

    private fun fromCursor(cursor: Cursor): IAMProduct {
        // If a column name is missing, getColumnIndexOrThrow throws instead of returning -1.
        fun col(name: String) = cursor.getColumnIndexOrThrow(name)
        // The arguments are positional and must follow the Java constructor's parameter order
        // exactly. If two same-typed columns, such as quantity and extra_quantity, are swapped,
        // the code still compiles but the values are silently exchanged.
        return IAMProduct(
            cursor.getString(col("product_id")),
            cursor.getString(col("title")),
            cursor.getString(col("description")),
            cursor.getString(col("image_key")),
            cursor.getString(col("image_url")),
            cursor.getInt(col("image_drawable")),
            cursor.getLong(col("quantity")),
            cursor.getLong(col("extra_quantity")),
            cursor.getString(col("formatted_price")),
            cursor.getLong(col("price")),
            cursor.getInt(col("currency")),
            cursor.getInt(col("is_one_time_product")) == 1,
            cursor.getInt(col("product_type")),
            cursor.getInt(col("reward_type")),
            cursor.getInt(col("product_status")),
            cursor.getDouble(col("sorting_order")),
            cursor.getLong(col("last_modification_time")),
            cursor.getInt(col("minimum_sdk_version")),
            cursor.getInt(col("is_validated")) == 1
        )
    }
}
