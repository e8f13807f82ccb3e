/*
 * Exercises the store's SQLite tables through the static DAOs under Robolectric. Before each test
 * a new IAMSDKDatabase is written into the class's private static `mInstance` by reflection, and
 * after each test it is closed and the field cleared, so the DAOs work on this instance alone. The
 * tests cover: gem balances and transaction lookups, rows replaced by token or product id, product
 * filters by type, currency, status and validation, opening a version-1 file, and cache expiry.
 */
package com.selrivio.inappmarket

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.selrivio.inappmarket.data.IAMSDKDatabase
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductStatus
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionState
import com.selrivio.inappmarket.data.entity.IAMTransactionState.ACKNOWLEDGED
import com.selrivio.inappmarket.data.entity.IAMTransactionState.ACKNOWLEDGE_IN_PROCESS
import com.selrivio.inappmarket.data.entity.IAMTransactionType
import com.selrivio.inappmarket.data.entity.IAMTransactionType.PURCHASE
import com.selrivio.inappmarket.data.entity.IAMTransactionType.REDEEM
import com.selrivio.inappmarket.data.local.CacheDao
import com.selrivio.inappmarket.data.local.IAMProductDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.data.service.IAMHelperService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The store's tables on the SQLite database IAMSDKDatabase creates, through the DAOs. */
@RunWith(RobolectricTestRunner::class)
class IAMStoreDatabaseTest {
    /**
     * Assigned in `openDatabase` before every test and closed in `closeDatabase` after it.
     */
    private lateinit var database: IAMSDKDatabase

    @Before
    fun openDatabase() {
        // The singleton takes its context from the SDK; the test hands it a database of its own.
        database = IAMSDKDatabase(ApplicationProvider.getApplicationContext())
        // `set(null, …)` works only because `mInstance` is static; it puts this test's database
        // where the DAOs look for it.
        instanceField().set(null, database)
    }

    @After
    fun closeDatabase() {
        database.close()
        // Clearing the field after closing keeps the next test from picking up a closed instance.
        instanceField().set(null, null)
    }

    /**
     * The field is private, so reflection with `isAccessible` is needed both to set it and to
     * clear it.
     */
    private fun instanceField() =
        IAMSDKDatabase::class.java.getDeclaredField("mInstance").apply { isAccessible = true }

    /**
     * The token is passed in two argument positions, which is why the tests find the same row both
     * by token and by order id ("t2"); `recurring` also becomes 1 or 0 in the sixth argument, and
     * the other trailing values stay fixed.
     */
    private fun txn(token: String, productId: String, quantity: Long, type: IAMTransactionType,
                    state: IAMTransactionState, recurring: Boolean = false) =
        IAMTransaction(token, productId, token, quantity, recurring, if (recurring) 1 else 0,
            type, state, 1000L, 0L, 107, 1)

    @Test
    fun gemBalanceCountsPaidPurchasesLessRedeems() {
        // Four rows: a consumed purchase, a recurring acknowledged purchase, an acknowledged
        // redeem and a pending purchase.
        IAMTransactionDao.insertAllTransactions(listOf(
            txn("t1", "gems_100", 100, PURCHASE, IAMTransactionState.CONSUMED),
            txn("t2", "daily", 30, PURCHASE, ACKNOWLEDGED, recurring = true),
            txn("t3", "board_wood", 40, REDEEM, ACKNOWLEDGED),
            txn("t4", "gems_500", 500, PURCHASE, IAMTransactionState.PENDING),
        ))
        // The pending purchase t4 is left out of the active set.
        val active = IAMTransactionDao.getAllActiveTransactions()
        assertEquals(setOf("t1", "t2", "t3"), active.map { it.token }.toSet())
        // 100 from t1 plus 30 from t2, less the 40 redeemed by t3, gives 90; t4's pending 500 is
        // not counted.
        assertEquals(90L, IAMHelperService.getAvailableGems(active))
        // the one-time redeem blocks a second one; the recurring holding is found by its order id
        assertNotNull(IAMTransactionDao.getOneTimeTransactionByProductId("board_wood"))
        // `daily` was written as recurring, so the one-time lookup finds nothing for it.
        assertNull(IAMTransactionDao.getOneTimeTransactionByProductId("daily"))
        // The order id "t2" matches because `txn` puts the token in the order-id position too.
        assertEquals(30L, IAMTransactionDao.getActiveTransactionByOrderId("t2")!!.quantity)
    }

    @Test
    fun transactionsAreKeyedByTokenAndTrackStatesAndSync() {
        val purchase = txn("tok", "remove_ads", 0, PURCHASE, ACKNOWLEDGE_IN_PROCESS)
        purchase.upSyncPending = true
        purchase.lastModificationTime = 5000L
        // `insertTransaction` reports true for a new row.
        assertTrue(IAMTransactionDao.insertTransaction(purchase))
        // ACKNOWLEDGE_IN_PROCESS counts as acknowledge-pending, so the single row is listed.
        assertEquals(listOf("tok"), IAMTransactionDao.getAcknowledgePendingTransactions().map { it.token })
        assertTrue(IAMTransactionDao.isTransactionUpSyncRequired())
        // With one row, the down-sync time is that row's 5000.
        assertEquals(5000L, IAMTransactionDao.lastModificationTimeForDownSync())
        // The state filter takes the states' numeric ids rather than the enums.
        val ackStates = listOf(ACKNOWLEDGED.id(), ACKNOWLEDGE_IN_PROCESS.id())
        assertNotNull(IAMTransactionDao.getActiveTransactionByProductId("remove_ads", ackStates))

        // writing the same token again replaces the row
        purchase.transactionState(ACKNOWLEDGED)
        purchase.upSyncPending = false
        // The same token is written again with the acknowledged state and the sync flag cleared.
        IAMTransactionDao.insertTransaction(purchase, null)
        // Still one row for "tok", so the second write replaced the first instead of adding to it.
        assertEquals(1, IAMTransactionDao.getTransactionListByTransactionToken(listOf("tok")).size)
        assertTrue(IAMTransactionDao.getAcknowledgePendingTransactions().isEmpty())
        assertFalse(IAMTransactionDao.isTransactionUpSyncRequired())
        // `single()` fails on zero or several rows, so this also confirms that exactly one
        // acknowledged row exists.
        assertEquals(ACKNOWLEDGED, IAMTransactionDao.getTransactionListOfState(ACKNOWLEDGED).single().transactionState())

        IAMTransactionDao.resetAllLastModificationTimeToZero()
        assertEquals(0L, IAMTransactionDao.lastModificationTimeForDownSync())
        // The row is ACKNOWLEDGED, so filtering on CONSUMED alone finds nothing.
        assertNull(IAMTransactionDao.getActiveTransactionByProductId("remove_ads", listOf(IAMTransactionState.CONSUMED.id())))
    }

    /**
     * The last argument is true for every currency but REAL_MONEY; that is what leaves the
     * real-money rows unvalidated below. `order` and `modified` feed the sorting-order and
     * modification-time positions.
     */
    private fun product(id: String, type: IAMProductType, currency: IAMCurrency, order: Double,
                        reward: IAMRewardType = IAMRewardType.UNKNOWN_REWARD,
                        status: IAMProductStatus = IAMProductStatus.ACTIVE, modified: Long = 0L) =
        IAMProduct(id, id, null, "", "", 0, 10, 5, null, 100, currency.id(), false, type.id(),
            reward.id(), status.id(), order, modified, 0, currency != IAMCurrency.REAL_MONEY)

    @Test
    fun productQueriesFilterByTypeCurrencyAndValidation() {
        // Five products: two real-money gem packs, a watch-ad pack, a daily reward and an inactive
        // board.
        IAMProductDao.insertAll(listOf(
            product("gems_b", IAMProductType.GEMS, IAMCurrency.REAL_MONEY, 2.0, modified = 300L),
            product("gems_a", IAMProductType.GEMS, IAMCurrency.REAL_MONEY, 1.0),
            product("watch_ad", IAMProductType.GEMS, IAMCurrency.WATCH_AD, 3.0),
            product("daily", IAMProductType.GEMS, IAMCurrency.REWARDS, 4.0, IAMRewardType.DAILY_REWARD),
            product("board_old", IAMProductType.BOARD, IAMCurrency.GEMS, 5.0, status = IAMProductStatus.INACTIVE),
        ))
        // 300 is the largest stored modification time; every other product was written with 0.
        assertEquals(300L, IAMProductDao.lastModificationTime())
        // real-money products wait for Play; the others come validated, as the server sends them
        assertTrue(IAMProductDao.getValidatedProductsByProductTypeAndCurrency(IAMProductType.GEMS, IAMCurrency.REAL_MONEY).isEmpty())
        // Both real-money ids come back, active though not yet validated, in the order of their
        // sorting values 1.0 and 2.0 rather than the order they were inserted.
        assertEquals(listOf("gems_a", "gems_b"), IAMProductDao.getActiveProductIdsByCurrency(IAMCurrency.REAL_MONEY))
        assertEquals("watch_ad", IAMProductDao.getValidatedProductsByProductTypeAndCurrency(IAMProductType.GEMS, IAMCurrency.WATCH_AD).single().productId)
        assertEquals("daily", IAMProductDao.getValidatedRewardProductByProductTypeAndCurrency(
            IAMProductType.GEMS, IAMCurrency.REWARDS, IAMRewardType.DAILY_REWARD).single().productId)
        // The inactive board counts as validated by type alone, but `getValidatedActiveProducts`
        // excludes it on status.
        assertEquals(1, IAMProductDao.getValidatedProductsByProductType(IAMProductType.BOARD).size)
        assertTrue(IAMProductDao.getValidatedActiveProducts(IAMProductType.BOARD).isEmpty())

        // Play's answer stored back replaces the row by product id
        val fromPlay = IAMProductDao.getProductById("gems_a")!!
        fromPlay.validated = true
        fromPlay.formattedPrice = "$0.99"
        // Writing back a row with an existing product id replaces it.
        IAMProductDao.insertAll(listOf(fromPlay))
        // Still five rows after the write-back, confirming a replace rather than an insert.
        assertEquals(5, IAMProductDao.getAllProducts().size)
        assertEquals("$0.99", IAMProductDao.getProductListByIds(listOf("gems_a")).single().getFormattedPrice())
        // Only gems_a was validated, so gems_b stays out of the validated real-money list.
        assertEquals(listOf("gems_a"), IAMProductDao.getValidatedProductsByProductTypeAndCurrency(IAMProductType.GEMS, IAMCurrency.REAL_MONEY).map { it.productId })
    }

    @Test
    fun versionOneDatabaseUpgradesAndKeepsItsProducts() {
        // a version-1 store: the product table before reward_type, holding one board
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The raw file is written at the store's database path before any DAO call, so the first
        // DAO call below finds an existing old-format database there.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(IAMSDKDatabase.DATABASE_NAME), null).use {
            // The version-1 product table has no reward_type column and replaces rows on a
            // duplicate product_id.
            it.execSQL("CREATE TABLE iam_product_v2(product_auto_id INTEGER PRIMARY KEY AUTOINCREMENT,product_id VARCHAR, title TEXT NULL, description TEXT NULL, image_key TEXT NULL, image_url TEXT NULL, image_drawable INTEGER, quantity INTEGER, extra_quantity INTEGER, formatted_price VARCHAR NULL, price BIGINT, currency INTEGER, is_one_time_product INTEGER, product_type INTEGER, product_status INTEGER, sorting_order DOUBLE, last_modification_time BIGINT, minimum_sdk_version INTEGER,is_validated INTEGER, UNIQUE (product_id) ON CONFLICT REPLACE);")
            // Columns not named in the insert are left null in the old row.
            it.execSQL("INSERT INTO iam_product_v2(product_id, price, currency, product_type, product_status, is_validated) VALUES ('board_wood', 40, ${IAMCurrency.GEMS.id()}, ${IAMProductType.BOARD.id()}, ${IAMProductStatus.ACTIVE.id()}, 1)")
            // Setting `version` writes SQLite's user_version as 1; `use` then closes the file.
            it.version = 1
        }
        // The old board row is still readable after the database is opened and upgraded.
        assertEquals(listOf("board_wood"), IAMProductDao.getAllProducts().map { it.productId })
        CacheDao.insert("k", "v", expiryTime = 2000L)
        // The cache table also works after the upgrade: an expiry of 2000 is still live at time
        // 1000.
        assertEquals("v", CacheDao.get("k", currentTime = 1000L))
    }

    @Test
    fun cacheEntriesExpire() {
        CacheDao.insert("fresh", "a", expiryTime = 2000L)
        CacheDao.insert("stale", "b", expiryTime = 500L)
        assertEquals("a", CacheDao.get("fresh", currentTime = 1000L))
        // An expiry of 500 is earlier than the current time 1000, so the stale entry reads as
        // null.
        assertNull(CacheDao.get("stale", currentTime = 1000L))
        // Purging at 1000 removes the stale row and keeps the fresh one.
        CacheDao.deleteAllExpired(1000L)
        CacheDao.insert("fresh", "c", 3000L)
        // Inserting an existing key replaces its value, so "fresh" now reads as "c".
        assertEquals("c", CacheDao.get("fresh", 1000L))
        CacheDao.delete("fresh")
        // After `delete`, the key reads as null even though its expiry has not passed.
        assertNull(CacheDao.get("fresh", 1000L))
    }
}
