/*
 * Holds the string names of remote config parameters and a map of their in-app default values,
 * filled once by the init block when the object is first used. The typed getters read from that
 * map and cast the stored value, so the type stored in init decides which getter works for a key.
 * getRemoteConfigValues hands out the whole map, so it can serve as a full set of defaults. Ints,
 * Booleans and Strings are mixed in one Map<String, Any>, and nothing checks a key's type until a
 * getter casts it.
 */
package com.selrivio.sdk.firebase.remotecofnig

object SDKRemoteConfigKeys {

    /**
     * Each key declared here gets a default entry in init below; a new key needs an entry there
     * too, or its getter will find null.
     */
    const val KEY_ONLINE_MATCH_WAIT_TIME = "online_match_wait_time"
    const val KEY_ONLINE_MATCH_ROOM_EXPIRY_TIME = "online_match_room_expiry_time"
    const val KEY_ONLINE_MATCH_RESCAN_TIME = "online_match_room_rescan_time"
    const val KEY_SHARED_MATCH_ROOM_EXPIRY_TIME = "shared_match_room_expiry_time"
    const val KEY_PLAYER_SEARCH_PAGE_SIZE = "player_search_page_size"
    const val KEY_OWN_MOVE_WAITING_TIME = "own_move_waiting_time"
    const val KEY_OWN_MOVE_ACK_WAITING_TIME = "own_move_ack_waiting_time"
    const val KEY_OPPONENT_MOVE_WAITING_TIME = "opponent_move_waiting_time"
    const val KEY_OPPONENT_MOVE_WAITING_EXTRA_TIME = "opponent_move_waiting_extra_time"
    const val KEY_NOTIFICATIONS = "notifications"
    const val KEY_NOTIFICATIONS_ORDER = "notifications_order"
    const val KEY_SMART_CHASE_BACK_COPIES = "smart_chase_back_copies"
    const val RECENT_PLAYERS_MAX_LIMIT = "recent_players_max_limit"
    const val KEY_LEADERBOARD_PAGE_SIZE = "leaderboard_page_size"
    const val KEY_LEADERBOARD_MAX_PAGES = "leaderboard_max_pages"
    const val PLAYER_NAME_MAX_LENGTH = "player_name_max_length"
    const val PLAYER_NAME_MIN_LENGTH = "player_name_min_length"
    const val PLAYER_NAME_GENERATE_MAX_ATTEMPTS = "player_name_generate_max_attempts"
    const val FB_LOGIN_ENABLED_FOUR_IN_A_ROW = "fb_login_enabled_four_in_row"
    const val FB_LOGIN_ENABLED_WATER_SORT = "fb_login_enabled_water_sort"
    const val SHOW_FACEBOOK_FRIENDS_FOUR_IN_A_ROW = "show_facebook_friends_four_in_row"
    const val SHOW_FACEBOOK_FRIENDS_WATER_SORT = "show_facebook_friends_water_sort"
    const val FB_LOGIN_ENABLED_ALIGN_IT_2 = "fb_login_enabled_align_it_2"
    const val SHOW_FACEBOOK_FRIENDS_ALIGN_IT_2 = "show_facebook_friends_align_it_2"
    const val FB_LOGIN_ENABLED_SIXTEEN_BEAD = "fb_login_enabled_sixteen_bead"
    const val SHOW_FACEBOOK_FRIENDS_SIXTEEN_BEAD = "show_facebook_friends_sixteen_bead"
    const val FB_LOGIN_ENABLED_CHECKERS = "fb_login_enabled_checkers"
    const val SHOW_FACEBOOK_FRIENDS_CHECKERS = "show_facebook_friends_checkers"
    const val FB_LOGIN_ENABLED_CHESS = "fb_login_enabled_chess"
    const val SHOW_FACEBOOK_FRIENDS_CHESS = "show_facebook_friends_chess"
    const val SHOW_FACEBOOK_FRIENDS = "show_facebook_friends"
    const val GUEST_LOGIN_ENABLED = "guest_login_enabled_v3"
    const val GOOGLE_LOGIN_POINTS = "google_login_points"
    const val KEY_CAN_RESCAN_FOR_ROOMS = "can_rescan_for_room"
    const val KEY_LEADERBOARD_TABS = "leaderboard_tabs"
    const val KEY_NETWORK_CHECK_COUNTER = "network_check_counter"
    const val KEY_NETWORK_CHECK_DELAY = "network_check_delay"
    const val KEY_IS_ELO_ENABLED = "is_elo_enabled"
    const val KEY_SHOW_GLOBAL_ELO = "show_global_elo"
    const val KEY_SHOW_ELO_LEADERBOARD = "show_elo_leaderboard"
    const val CAN_SHOW_ADAPTIVE_BANNER_AD = "can_show_adaptive_banner_ad"
    const val KEY_CAN_SHOW_APP_OPEN_AD = "can_show_app_open_ad"
    const val KEY_ADMOB_BANNER_AD_RETRY_MAX_COUNT = "am_banner_ad_retry_max_count"
    const val KEY_ADMOB_APP_OPEN_AD_RETRY_MAX_COUNT = "am_app_open_ad_retry_max_count"
    const val KEY_ADMOB_NATIVE_AD_RETRY_MAX_COUNT = "am_native_ad_retry_max_count"
    const val KEY_ADMOB_INTERSTITIAL_AD_RETRY_MAX_COUNT = "am_interstitial_ad_retry_max_count"
    const val KEY_ADMOB_REWARD_AD_RETRY_MAX_COUNT = "am_reward_ad_retry_max_count"
    const val KEY_ADMOB_APP_OPEN_AD_WAIT_FOR_LOAD = "am_app_open_ad_wait_for_load"
    const val KEY_BANNER_AD_REFRESH_INTERVAL = "banner_ad_refresh_interval"
    const val KEY_BANNER_AD_RETRY_INTERVAL = "banner_ad_retry_interval"
    const val KEY_PREFER_NATIVE_AD_ON_REFRESH = "prefer_native_ad_on_refresh"
    const val IS_ADMOB_PRELOADING_FLOW_ENABLED = "admob_preloading_enabled"
    const val KEY_INITIAL_MONETIZATION_SCORE = "initial_monetization_score"
    const val KEY_MONETIZATION_SCORE_DECREASE_FACTOR = "monetization_score_decrease_factor"
    const val KEY_MONETIZATION_SCORE_INCREASE_FACTOR = "monetization_score_increase_factor"
    const val IN_APP_REVIEW_CUT_OFF_DAYS = "in_app_review_cut_off_days"
    const val LARGE_ANCHORED_ADAPTIVE_BANNER_AD_ENABLED = "large_banner_ad_enabled"
    const val BANNER_AD_NO_CALLBACK_DELAY_TIME = "banner_no_callback_time"
    const val BANNER_AD_NO_CALLBACK_RETRY_ENABLED = "banner_no_callback_retry"

    /**
     * This property must stay declared above the init block, because Kotlin runs property
     * initializers and init blocks in text order, and init writes into this map.
     */
    private val remoteConfigValuesMap = HashMap<String, Any>()

    /**
     * Returns the backing HashMap itself, not a copy, typed as a read-only Map.
     */
    fun getRemoteConfigValues(): Map<String, Any> {
        return remoteConfigValuesMap
    }

    /**
     * A key with no entry yields null here, and the public getters then fail when they cast that
     * null to a non-null type.
     */
    private fun getDefaultValue(key: String): Any? {
        return remoteConfigValuesMap[key]
    }

    /**
     * Throws if the stored value is not a Boolean, for example when it is an Int such as
     * KEY_NETWORK_CHECK_DELAY or a String such as KEY_NOTIFICATIONS.
     */
    fun getBooleanDefaultValue(key: String): Boolean {
        return getDefaultValue(key) as Boolean
    }

    /**
     * Works only for entries stored as Int; the Boolean and String keys throw on the cast.
     */
    fun getIntDefaultValue(key: String): Int {
        return getDefaultValue(key) as Int
    }

    /**
     * Casts to Int and then widens, because init stores plain Int values. For
     * KEY_SHARED_MATCH_ROOM_EXPIRY_TIME, 300000 * 2 is stored as the Int 600000 and returned as
     * 600000L. An entry stored as a Long would throw at the Int cast.
     */
    fun getLongDefaultValue(key: String): Long {
        return (getDefaultValue(key) as Int).toLong()
    }

    /**
     * These are all Int constants, with times in milliseconds where marked. Several are shared by
     * more than one key, so changing one changes every key built from it.
     */
    private const val defaultLong = 300000 //ms
    private const val defaultPageSize = 25
    private const val defaultWaitTime = 20000 //ms
    private const val defaultOnlineMatchWaitTime = 30000 //ms
    private const val defaultUserRooms = 20
    private const val defaultOwnMoveWaitTime = 60000 //ms
    private const val defaultPlayerNameRetryAttempts = 6
    private const val defaultOpponentMoveWaitTime = 60000 //ms

    init {
        remoteConfigValuesMap[KEY_ONLINE_MATCH_WAIT_TIME] = defaultWaitTime //ms
        // 30000 * 3 gives 90000 ms, built from defaultOnlineMatchWaitTime rather than
        // defaultWaitTime.
        remoteConfigValuesMap[KEY_ONLINE_MATCH_ROOM_EXPIRY_TIME] =
            defaultOnlineMatchWaitTime * 3 //ms
        remoteConfigValuesMap[KEY_ONLINE_MATCH_RESCAN_TIME] = defaultWaitTime //ms
        // 300000 * 2 gives 600000 ms.
        remoteConfigValuesMap[KEY_SHARED_MATCH_ROOM_EXPIRY_TIME] = defaultLong * 2 //ms
        remoteConfigValuesMap[KEY_PLAYER_SEARCH_PAGE_SIZE] = 1000
        remoteConfigValuesMap[KEY_OWN_MOVE_WAITING_TIME] = defaultOwnMoveWaitTime //ms
        // Half of the own-move wait, so 60000 / 2 gives 30000 ms.
        remoteConfigValuesMap[KEY_OWN_MOVE_ACK_WAITING_TIME] = defaultOwnMoveWaitTime / 2
        remoteConfigValuesMap[KEY_OPPONENT_MOVE_WAITING_TIME] = defaultOpponentMoveWaitTime
        // 6000 + 2000 is stored as the single Int 8000.
        remoteConfigValuesMap[KEY_OPPONENT_MOVE_WAITING_EXTRA_TIME] = 6000 + 2000
        // These keys hold String defaults. None of the typed getters returns a String, so their
        // defaults are reached only through getRemoteConfigValues.
        remoteConfigValuesMap[KEY_NOTIFICATIONS] = ""
        remoteConfigValuesMap[KEY_NOTIFICATIONS_ORDER] = ""
        remoteConfigValuesMap[KEY_SMART_CHASE_BACK_COPIES] = ""
        // Reuses defaultUserRooms (20), which PLAYER_NAME_MAX_LENGTH below also uses.
        remoteConfigValuesMap[RECENT_PLAYERS_MAX_LIMIT] = defaultUserRooms
        remoteConfigValuesMap[KEY_LEADERBOARD_PAGE_SIZE] = defaultPageSize
        remoteConfigValuesMap[KEY_LEADERBOARD_MAX_PAGES] = 4
        // Gives a maximum of 20 and, with the minimum of 5 on the next line, a valid length range
        // of 5 to 20 from these defaults.
        remoteConfigValuesMap[PLAYER_NAME_MAX_LENGTH] = defaultUserRooms
        remoteConfigValuesMap[PLAYER_NAME_MIN_LENGTH] = 5
        remoteConfigValuesMap[PLAYER_NAME_GENERATE_MAX_ATTEMPTS] = defaultPlayerNameRetryAttempts

        // Login and friends-list flags are paired per game. Both login flags here default to
        // false, while the friends-list flags on the following lines differ by game.
        remoteConfigValuesMap[FB_LOGIN_ENABLED_FOUR_IN_A_ROW] = false
        remoteConfigValuesMap[FB_LOGIN_ENABLED_WATER_SORT] = false

        remoteConfigValuesMap[SHOW_FACEBOOK_FRIENDS_FOUR_IN_A_ROW] = true
        remoteConfigValuesMap[SHOW_FACEBOOK_FRIENDS_WATER_SORT] = false

        remoteConfigValuesMap[FB_LOGIN_ENABLED_ALIGN_IT_2] = false
        remoteConfigValuesMap[SHOW_FACEBOOK_FRIENDS_ALIGN_IT_2] = true

        remoteConfigValuesMap[FB_LOGIN_ENABLED_SIXTEEN_BEAD] = false
        remoteConfigValuesMap[SHOW_FACEBOOK_FRIENDS_SIXTEEN_BEAD] = true

        remoteConfigValuesMap[FB_LOGIN_ENABLED_CHECKERS] = false
        remoteConfigValuesMap[SHOW_FACEBOOK_FRIENDS_CHECKERS] = true

        remoteConfigValuesMap[FB_LOGIN_ENABLED_CHESS] = false
        remoteConfigValuesMap[SHOW_FACEBOOK_FRIENDS_CHESS] = false

        remoteConfigValuesMap[SHOW_FACEBOOK_FRIENDS] = true
        // Borrows defaultPageSize, so this value is 25 and moves together with
        // KEY_LEADERBOARD_PAGE_SIZE.
        remoteConfigValuesMap[GOOGLE_LOGIN_POINTS] = defaultPageSize
        remoteConfigValuesMap[GUEST_LOGIN_ENABLED] = true

        remoteConfigValuesMap[KEY_CAN_RESCAN_FOR_ROOMS] = true
        remoteConfigValuesMap[KEY_LEADERBOARD_TABS] = ""
        remoteConfigValuesMap[KEY_NETWORK_CHECK_COUNTER] = 3
        remoteConfigValuesMap[KEY_NETWORK_CHECK_DELAY] = 2000 //ms
        remoteConfigValuesMap[KEY_IS_ELO_ENABLED] = false
        remoteConfigValuesMap[KEY_SHOW_GLOBAL_ELO] = true
        remoteConfigValuesMap[KEY_SHOW_ELO_LEADERBOARD] = true
        remoteConfigValuesMap[CAN_SHOW_ADAPTIVE_BANNER_AD] = true
        remoteConfigValuesMap[KEY_CAN_SHOW_APP_OPEN_AD] = true
        // One local value sets the retry maximum for all five ad formats below, so each starts at
        // 1.
        val maxRetryCount = 1
        remoteConfigValuesMap[KEY_ADMOB_BANNER_AD_RETRY_MAX_COUNT] = maxRetryCount
        remoteConfigValuesMap[KEY_ADMOB_APP_OPEN_AD_RETRY_MAX_COUNT] = maxRetryCount
        remoteConfigValuesMap[KEY_ADMOB_NATIVE_AD_RETRY_MAX_COUNT] = maxRetryCount
        remoteConfigValuesMap[KEY_ADMOB_INTERSTITIAL_AD_RETRY_MAX_COUNT] = maxRetryCount
        remoteConfigValuesMap[KEY_ADMOB_REWARD_AD_RETRY_MAX_COUNT] = maxRetryCount
        remoteConfigValuesMap[KEY_ADMOB_APP_OPEN_AD_WAIT_FOR_LOAD] = false
        // The refresh and retry intervals both default to 45000 ms and are set independently of
        // each other.
        remoteConfigValuesMap[KEY_BANNER_AD_REFRESH_INTERVAL] = 45000 //ms
        remoteConfigValuesMap[KEY_BANNER_AD_RETRY_INTERVAL] = 45000 //ms
        remoteConfigValuesMap[KEY_PREFER_NATIVE_AD_ON_REFRESH] = false
        remoteConfigValuesMap[IS_ADMOB_PRELOADING_FLOW_ENABLED] = true
        // The monetization score starts at 2 and changes by 1 in each direction under these
        // defaults.
        remoteConfigValuesMap[KEY_INITIAL_MONETIZATION_SCORE] = 2
        remoteConfigValuesMap[KEY_MONETIZATION_SCORE_DECREASE_FACTOR] = 1
        remoteConfigValuesMap[KEY_MONETIZATION_SCORE_INCREASE_FACTOR] = 1
        remoteConfigValuesMap[IN_APP_REVIEW_CUT_OFF_DAYS] = 15
        // 90000 ms, which is twice the 45000 ms banner refresh interval set above.
        remoteConfigValuesMap[BANNER_AD_NO_CALLBACK_DELAY_TIME] = 90000 //ms
        remoteConfigValuesMap[BANNER_AD_NO_CALLBACK_RETRY_ENABLED] = true
        remoteConfigValuesMap[LARGE_ANCHORED_ADAPTIVE_BANNER_AD_ENABLED] = false
    }
}
