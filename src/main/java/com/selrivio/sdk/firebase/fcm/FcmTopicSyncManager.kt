/*
 * Keeps the device's Firebase Cloud Messaging topic subscriptions matched to a wanted set, built
 * from the client's priority countries, the device country, a time-zone topic from
 * SDKFirebasePushMessaging, and leaderboard activity for the current week, month and lifetime.
 * sync works out that set, writes only the changed rows through FcmTopicDao, then has
 * processPending start Firebase subscribe and unsubscribe calls. Those calls' listeners record
 * each outcome in the DAO and send an analytics event. resetForNewToken rewrites row states and
 * then calls sync. Each public call starts its own coroutine and returns at once, so the DAO table
 * is the only state the steps share.
 */
package com.selrivio.sdk.firebase.fcm

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.entity.LifetimeLeaderboard
import com.selrivio.sdk.entity.MonthlyLeaderboard
import com.selrivio.sdk.entity.WeeklyLeaderboard
import com.selrivio.sdk.utils.CountryCodeUtils
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

// Keeps the device's FCM topic subscriptions in line with the topics the app wants, tracking the
// state of each topic in FcmTopicDao and subscribing/unsubscribing pending topics.
object FcmTopicSyncManager {

    /**
     * Tag passed with every exception this object logs.
     */
    private val TAG = FcmTopicSyncManager::class.java.simpleName

    /**
     * Unsubscribes every topic waiting on an unsubscribe and subscribes every NEW topic.
     */
    private fun processPending() {
        // Reads the whole table again instead of using sync's in-memory map, so it sees the rows
        // sync just stored; INACTIVE and SUBSCRIBED rows match neither filter and are left alone.
        val pending = FcmTopicDao.getAll()
        // Unsubscribes are started before subscribes, but both finish asynchronously, so their
        // listeners may complete in any order; every NEW row is retried here on each sync, not
        // only rows created in this pass.
        pending.filter { it.state == FcmTopicState.UNSUBSCRIBE_PENDING }.forEach { unsubscribe(it) }
        pending.filter { it.state == FcmTopicState.NEW }.forEach { subscribe(it) }
    }

    /**
     * On a new FCM token, marks subscribed topics as NEW so they get subscribed again under the
     * new token, drops pending unsubscribes to INACTIVE, stores the changed rows and runs [sync].
     */
    fun resetForNewToken() {
        // The scope is not kept anywhere, so nothing cancels the coroutine; failures are caught
        // inside it and only logged, with no retry.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            try {
                // Example: rows a SUBSCRIBED, b NEW and c UNSUBSCRIBE_PENDING write back a as NEW
                // and c as INACTIVE, both with lastError cleared; b is not written.
                FcmTopicDao.upsertAll(FcmTopicDao.getAll().mapNotNull { topic ->
                    val newState = when (topic.state) {
                        // SUBSCRIBED → NEW: the next sync subscribes them again under the new token.
                        FcmTopicState.SUBSCRIBED -> FcmTopicState.NEW
                        // UNSUBSCRIBE_PENDING → INACTIVE: no longer wanted, so not subscribed again.
                        FcmTopicState.UNSUBSCRIBE_PENDING -> FcmTopicState.INACTIVE
                        // NEW rows are already queued for subscribe, and INACTIVE rows stay
                        // dropped.
                        FcmTopicState.NEW, FcmTopicState.INACTIVE -> topic.state
                    }
                    // Unchanged rows are not written back.
                    if (newState == topic.state) null else topic.copy(state = newState, lastError = null)
                })
                // sync launches a further coroutine, so this returns before any subscribe starts.
                sync()
            } catch (exception: Exception) {
                SDKLoggingHelper.logException(TAG, exception)
            }
        }
    }

    /**
     * Reconciles local DB state with desired topics. Computes the desired set from
     * current time + leaderboard + client config, marks no-longer-desired topics for
     * unsubscribe, adds topics missing from the DB as NEW, and then processes pending
     * transitions.
     */
    fun sync() {
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            try {
                // Used as the creation time of every row inserted in this pass.
                val now = DateUtils.currentDateTimeMillis()
                val inApp = SelriVioSDK.getInstance()
                val client = inApp.client

                val priorityCountries = client.priorityCountries()
                val deviceCountryCode = CountryCodeUtils.getCountryCode(inApp.appContext)
                val desiredCountryTopic = countryTopicNameFor(deviceCountryCode, priorityCountries)
                val desiredTimeZoneTopic = SDKFirebasePushMessaging.getAsiaTimeZoneTopicInternal()

                // Each pair is read as (week or month number, year), matching the argument order
                // of hasWeeklyActivity, so the topic name puts the year first: week 7 becomes
                // "week_<year>_7".
                val currentWeek = DateUtils.getCurrentWeek()
                val lastWeek = DateUtils.getLastWeek()
                val currentMonth = DateUtils.getCurrentMonth()
                val lastMonth = DateUtils.getLastMonth()

                val desiredCurrentWeekTopic = "week_${currentWeek.second}_${currentWeek.first}"
                val desiredPreviousWeekTopic = "week_${lastWeek.second}_${lastWeek.first}"
                val desiredCurrentMonthTopic = "mon_${currentMonth.second}_${currentMonth.first}"
                val desiredPreviousMonthTopic = "mon_${lastMonth.second}_${lastMonth.first}"

                // INACTIVE rows are left out, so a topic that is wanted again gets a fresh NEW row
                // from insertIfAbsent, and the diff treats it as new.
                val topicsSnapshot = FcmTopicDao.getAll().filter { it.state != FcmTopicState.INACTIVE }
                // Kept unchanged as the baseline for the diff, while topicsByName receives the
                // edits.
                val originalByName = topicsSnapshot.associateBy { it.topic }
                val topicsByName = topicsSnapshot.associateBy { it.topic }.toMutableMap()

                // Mark undesired topics (leaderboard/time-zone/country rotations) for unsubscribe.
                for ((topicName, topic) in topicsByName.toMap()) {
                    // These rows are already leaving and keep their state.
                    if (topic.state == FcmTopicState.UNSUBSCRIBE_PENDING) continue
                    val stillDesired = when (topic.type) {
                        FcmTopicType.ALL_USERS, FcmTopicType.ONLINE_PLAYERS -> true
                        FcmTopicType.TIMEZONE -> topicName == desiredTimeZoneTopic
                        FcmTopicType.COUNTRY -> topicName == desiredCountryTopic
                        // Both the current and the previous period are kept, so a league topic
                        // stays subscribed for one period after it ends; only the current period
                        // is ever added.
                        FcmTopicType.WEEKLY_LEAGUE -> topicName == desiredCurrentWeekTopic || topicName == desiredPreviousWeekTopic
                        FcmTopicType.MONTHLY_LEAGUE -> topicName == desiredCurrentMonthTopic || topicName == desiredPreviousMonthTopic
                    }
                    if (!stillDesired) {
                        // desired=false is stored even when the state stays the same, so the diff
                        // still writes the row.
                        topicsByName[topicName] = topic.copy(state = nextStateForUndesired(topic.state), desired = false)
                    }
                }

                // Always-desired topics.
                insertIfAbsent(topicsByName, "topic_all_users", FcmTopicType.ALL_USERS, now)
                insertIfAbsent(topicsByName, desiredTimeZoneTopic, FcmTopicType.TIMEZONE, now)
                insertIfAbsent(topicsByName, desiredCountryTopic, FcmTopicType.COUNTRY, now)

                // Weekly/Monthly topics only when there's been activity.
                if (!topicsByName.containsKey(desiredCurrentWeekTopic) &&
                    hasWeeklyActivity(currentWeek.first, currentWeek.second)
                ) {
                    insertIfAbsent(topicsByName, desiredCurrentWeekTopic, FcmTopicType.WEEKLY_LEAGUE, now)
                }
                if (!topicsByName.containsKey(desiredCurrentMonthTopic) &&
                    hasMonthlyActivity(currentMonth.first, currentMonth.second)
                ) {
                    insertIfAbsent(topicsByName, desiredCurrentMonthTopic, FcmTopicType.MONTHLY_LEAGUE, now)
                }

                // Online players topic only when the user has any lifetime activity.
                if (!topicsByName.containsKey("topic_online_players") &&
                    hasLifetimeActivity()
                ) {
                    insertIfAbsent(topicsByName, "topic_online_players", FcmTopicType.ONLINE_PLAYERS, now)
                }

                // Only persist rows that actually changed.
                val changedTopics = topicsByName.values.filter { value ->
                    val original = originalByName[value.topic]
                    original == null || original.state != value.state || original.desired != value.desired
                }
                FcmTopicDao.upsertAll(changedTopics)
                processPending()
            } catch (exception: Exception) {
                SDKLoggingHelper.logException(TAG, exception)
            }
        }
    }

    /**
     * Both sides are trimmed and upper-cased before matching, and the name is lower-cased: " de "
     * with priorities {"DE"} gives "country_de", "FR" without a match gives "country_others", and
     * null or blank gives "country_others".
     */
    private fun countryTopicNameFor(deviceCountryCode: String?, priorityCountries: Set<String>): String {
        val normalized = deviceCountryCode?.trim()?.uppercase().orEmpty()
        if (normalized.isEmpty()) return "country_others"
        val priority = priorityCountries
            .asSequence()
            .map { it.trim().uppercase() }
            .toSet()
        return if (priority.contains(normalized)) "country_${normalized.lowercase()}" else "country_others"
    }

    /**
     * A name already in the map keeps its row and state untouched; new rows start NEW and desired,
     * with the creation time set, the three other numeric fields at 0 and no error.
     */
    private fun insertIfAbsent(topicMap: MutableMap<String, FcmTopic>, topicName: String, type: FcmTopicType, nowMs: Long) {
        if (topicMap.containsKey(topicName)) return
        topicMap[topicName] = FcmTopic(topicName, type, FcmTopicState.NEW, true, nowMs, 0L, 0L, 0L, null)
    }

    /**
     * Only a SUBSCRIBED topic needs a network unsubscribe.
     */
    private fun nextStateForUndesired(current: FcmTopicState): FcmTopicState = when (current) {
        // Never subscribed, so there is nothing to unsubscribe: drop it without a network call.
        FcmTopicState.NEW, FcmTopicState.INACTIVE -> FcmTopicState.INACTIVE
        FcmTopicState.SUBSCRIBED -> FcmTopicState.UNSUBSCRIBE_PENDING
        // Already pending — keep waiting for the unsubscribe.
        FcmTopicState.UNSUBSCRIBE_PENDING -> FcmTopicState.UNSUBSCRIBE_PENDING
    }

    /**
     * The leading true is passed to LeaderboardClient unchanged by all three checks.
     */
    private fun hasWeeklyActivity(weekNum: Int, year: Int): Boolean =
        hasActivity(LeaderboardClient.mergedWeeklyLeaderboard(true, weekNum, year))

    private fun hasMonthlyActivity(month: Int, year: Int): Boolean =
        hasActivity(LeaderboardClient.mergedMonthlyLeaderboard(true, month, year))

    private fun hasLifetimeActivity(): Boolean =
        hasActivity(LeaderboardClient.mergedLifetimeLeaderboard(true))

    /**
     * A missing leaderboard counts as no activity; otherwise activity means the sum of wCnt, lCnt
     * and dCnt is above zero.
     */
    private fun hasActivity(weekly: WeeklyLeaderboard?): Boolean {
        if (weekly == null) return false
        return (weekly.wCnt + weekly.lCnt + weekly.dCnt) > 0
    }

    /**
     * Same rule as the weekly check, applied to the monthly leaderboard.
     */
    private fun hasActivity(monthly: MonthlyLeaderboard?): Boolean {
        if (monthly == null) return false
        return (monthly.wCnt + monthly.lCnt + monthly.dCnt) > 0
    }

    /**
     * Same rule again, for the lifetime leaderboard that gates the online-players topic.
     */
    private fun hasActivity(lifetime: LifetimeLeaderboard?): Boolean {
        if (lifetime == null) return false
        return (lifetime.wCnt + lifetime.lCnt + lifetime.dCnt) > 0
    }

    private fun subscribe(topic: FcmTopic) {
        // The catch only covers a synchronous throw from the call itself; network failures
        // arrive asynchronously through addOnFailureListener.
        try {
            val instance = FirebaseMessaging.getInstance()
            instance.subscribeToTopic(topic.topic)
                .addOnSuccessListener {
                    val now = DateUtils.currentDateTimeMillis()
                    // Task listeners added without an executor run on the main thread, so these
                    // DAO writes happen there rather than on the IO coroutine.
                    FcmTopicDao.markSubscribed(topic.topic, now)
                    sendEvent("TopicSubscribed", topic)
                }
                .addOnFailureListener { exception ->
                    val now = DateUtils.currentDateTimeMillis()
                    // Stores the exception message with the attempt time; no retry is scheduled
                    // here.
                    FcmTopicDao.markAttemptFailed(topic.topic, exception.message, now)
                    SDKLoggingHelper.logException(TAG, exception)
                    sendEvent("TopicSubscribeFailed", topic)
                }
        } catch (exception: Exception) {
            // This path sends no analytics event, unlike the listener failure.
            val now = DateUtils.currentDateTimeMillis()
            FcmTopicDao.markAttemptFailed(topic.topic, exception.message, now)
            SDKLoggingHelper.logException(TAG, exception)
        }
    }

    private fun unsubscribe(topic: FcmTopic) {
        try {
            val instance = FirebaseMessaging.getInstance()
            instance.unsubscribeFromTopic(topic.topic)
                .addOnSuccessListener {
                    val now = DateUtils.currentDateTimeMillis()
                    // Records the unsubscribe time for the row through the DAO.
                    FcmTopicDao.markUnsubscribed(topic.topic, now)
                    sendEvent("TopicUnsubscribed", topic)
                }
                .addOnFailureListener { exception ->
                    val now = DateUtils.currentDateTimeMillis()
                    FcmTopicDao.markAttemptFailed(topic.topic, exception.message, now)
                    SDKLoggingHelper.logException(TAG, exception)
                    sendEvent("TopicUnSubscribeFailed", topic)
                }
        } catch (exception: Exception) {
            val now = DateUtils.currentDateTimeMillis()
            FcmTopicDao.markAttemptFailed(topic.topic, exception.message, now)
            SDKLoggingHelper.logException(TAG, exception)
        }
    }

    /**
     * Example: "TopicSubscribed" for WEEKLY_LEAGUE topic "week_<year>_7" sends "TopicSubscribed",
     * "TopicSubscribed_WEEKLY_LEAGUE", then "TopicSubscribed_week_<year>_7" twice.
     */
    private fun sendEvent(eventName: String, topic: FcmTopic) {
        val topicGroup = topic.type.name
        IAMGoogleAnalytics.sendCustomEvent(eventName, "${eventName}_$topicGroup", "${eventName}_${topic.topic}", "${eventName}_${topic.topic}")
    }
}
