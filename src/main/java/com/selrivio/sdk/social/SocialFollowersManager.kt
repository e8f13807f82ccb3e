/*
 * Fetches the signed-in user's followers a page at a time from the `getSocialFollowers` callable,
 * serving pages from SocialFollowersCacheDao when present and saving non-empty network pages back
 * to it. fetchFirstPage flushes stale cache, reads page 0, and otherwise starts one network fetch
 * whose result goes to the latest registered first-page callback, while fetchNextPage continues
 * from a cursor taken from an earlier page. Both reach the network through fetchPage, whose
 * completion listener builds a FollowersPage with its next cursor and passes it to emitResult. The
 * three mutable fields below are state shared between fetchFirstPage and the page-0 completion
 * path.
 */
package com.selrivio.sdk.social

import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.Gson

/**
 * Loads paginated social followers via the Firebase `getSocialFollowers` callable.
 * Client holds per-page JSON cache in SQLite until [SocialFollowersCacheDao.flushIfExpired] clears stale data.
 */
object SocialFollowersManager {

    /** How long a startup [fetchFirstPage] request may stay in-flight before a new call is allowed. */
    private const val FIRST_PAGE_FETCH_EXPIRY_MS = 30 * 1000L

    /**
     * Set when a page-0 network request starts and reset when any page-0 response completes; with
     * the start time it keeps repeated calls from sending duplicate first-page requests.
     */
    private var isFetchingFirstPage = false
    private var firstPageFetchStartedAtMs = 0L
    /**
     * Only the most recent fetchFirstPage caller is kept; a callback registered earlier during an
     * in-flight fetch is replaced and never invoked.
     */
    private var firstPageCallback: ((FollowersPage) -> Unit)? = null

    private fun fetchPage(
        userId: String,
        cursorLmt: Long,
        cursorUid: String,
        pageIndex: Int,
        callback: ((FollowersPage) -> Unit)?
    ) {
        val request = SocialFollowersPageRequest(
            userId = userId,
            cursorLmt = cursorLmt,
            cursorUid = cursorUid
        )
        // The request goes out as a JSON string, and the response data is likewise cast to a
        // String and parsed with Gson.
        val json = Gson().toJson(request)
        FirebaseFunctions.getInstance()
            .getHttpsCallable("getSocialFollowers")
            .call(json)
            .addOnCompleteListener { task ->
                val isFirstPage = pageIndex == 0
                // Page-0 completion clears the in-flight state on every outcome, success or
                // failure, so the next fetchFirstPage can start a new request.
                if (isFirstPage) {
                    isFetchingFirstPage = false
                    firstPageFetchStartedAtMs = 0L
                }
                if (!task.isSuccessful) {
                    SDKLoggingHelper.logException(
                        SocialFollowersManager::class.java.simpleName,
                        task.exception
                    )
                    emitResult(FollowersPage.EMPTY, isFirstPage, callback)
                    return@addOnCompleteListener
                }
                try {
                    val responseJson = task.result.data as String
                    val response = Gson().fromJson(
                        responseJson,
                        SocialFollowersPageResponse::class.java
                    )
                    if (response != null && response.isSuccess) {
                        // Server piggybacks current aggregate counts; refresh local user when flagged.
                        if (response.upFc) {
                            SelriVioSDK.getInstance().user?.let { user ->
                                user.followersCount = response.ufc
                                user.followingCount = response.ufgc
                                SignInHelper.saveUser(
                                    SelriVioSDK.getInstance().appContext,
                                    user
                                )
                            }
                        }
                        val serverPageSize = response.pageSize
                        val rows = response.followers.orEmpty()
                            .map { it.playerInfo() }
                        val nextCursorUid = response.nextCursorUid
                        // Another page is offered only for a positive nextLmt, a non-blank uid and
                        // a full page; e.g. pageSize 20 with 20 rows on page 2 yields
                        // nextPageIndex 3, while 12 rows yields FollowersCursor.INITIAL and paging
                        // stops.
                        val page = FollowersPage(
                            rows = rows,
                            cursor = if (
                                response.nextLmt > 0 &&
                                !nextCursorUid.isNullOrBlank() &&
                                serverPageSize > 0 &&
                                rows.size >= serverPageSize
                            ) {
                                FollowersCursor(
                                    hasMore = true,
                                    nextLmt = response.nextLmt,
                                    nextUid = nextCursorUid,
                                    nextPageIndex = pageIndex + 1
                                )
                            } else {
                                FollowersCursor.INITIAL
                            }
                        )
                        // Empty pages are not cached, so a later request for the same index goes
                        // to the network again.
                        if (page.rows.isNotEmpty()) {
                            SocialFollowersCacheDao.savePage(pageIndex, page)
                        }
                        emitResult(page, isFirstPage, callback)
                    } else {
                        SDKLoggingHelper.logException(
                            SocialFollowersManager::class.java.simpleName,
                            Exception(response?.errorMessage ?: "Unknown followers error")
                        )
                        emitResult(FollowersPage.EMPTY, isFirstPage, callback)
                    }
                } catch (e: Exception) {
                    SDKLoggingHelper.logException(SocialFollowersManager::class.java.simpleName, e)
                    emitResult(FollowersPage.EMPTY, isFirstPage, callback)
                }
            }
    }

    /**
     * @param callback invoked with the first page (cache or network). Paging: [fetchNextPage].
     */
    fun fetchFirstPage(callback: (FollowersPage) -> Unit) {
        SocialFollowersCacheDao.flushIfExpired()
        val cached = SocialFollowersCacheDao.getPage(0)
        if (cached != null) {
            callback.invoke(cached)
            return
        }

        val user = SelriVioSDK.getInstance().user
        if (user == null) {
            callback.invoke(FollowersPage.EMPTY)
            return
        }

        val now = DateUtils.currentDateTimeMillis()
        // A fetch older than 30 s counts as stalled, so a new request starts even while the flag
        // is set; e.g. started at 1000 ms, a call at 40000 ms sees 39000 >= 30000 and refetches.
        val fetchInFlight = isFetchingFirstPage &&
            (now - firstPageFetchStartedAtMs) < FIRST_PAGE_FETCH_EXPIRY_MS
        // Registered before the in-flight check so a caller arriving while a fetch runs still
        // receives that fetch's result.
        firstPageCallback = callback
        if (fetchInFlight) {
            return
        }

        isFetchingFirstPage = true
        firstPageFetchStartedAtMs = now
        // This also empties the uid index, so isFollower returns false for every uid until a
        // non-empty page is saved.
        SocialFollowersCacheDao.clear()
        // No callback is passed: page-0 results reach the caller only through firstPageCallback in
        // emitFirstPage.
        fetchPage(
            userId = user.uid,
            cursorLmt = 0L,
            cursorUid = "",
            pageIndex = 0,
            callback = null
        )
    }

    fun fetchNextPage(cursor: FollowersCursor, callback: (FollowersPage) -> Unit) {
        // No flushIfExpired here, so a cached later page is returned whatever its age.
        SocialFollowersCacheDao.getPage(cursor.nextPageIndex)?.let {
            callback.invoke(it)
            return
        }

        val user = SelriVioSDK.getInstance().user
        if (user == null) {
            callback.invoke(FollowersPage.EMPTY)
            return
        }

        fetchPage(
            userId = user.uid,
            cursorLmt = cursor.nextLmt,
            cursorUid = cursor.nextUid,
            pageIndex = cursor.nextPageIndex,
            callback = callback
        )
    }

    /**
     * Page-0 results go to the stored first-page callback, others to the callback given to
     * fetchPage; exceptions thrown by a callback are logged instead of escaping the completion
     * listener.
     */
    private fun emitResult(page: FollowersPage, isFirstPage: Boolean, callback: ((FollowersPage) -> Unit)?) {
        if (isFirstPage) {
            emitFirstPage(page)
        } else {
            callback?.let {
                try { it.invoke(page) } catch (e: Exception) {
                    SDKLoggingHelper.logException(SocialFollowersManager::class.java.simpleName, e)
                }
            }
        }
    }

    private fun emitFirstPage(page: FollowersPage) {
        val callback = firstPageCallback
        // Cleared before invoking so each registered callback runs at most once, and a page-0
        // result with no pending callback is dropped.
        firstPageCallback = null
        callback?.let {
            try { it.invoke(page) } catch (e: Exception) {
                SDKLoggingHelper.logException(SocialFollowersManager::class.java.simpleName, e)
            }
        }
    }
}
