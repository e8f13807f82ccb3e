/*
 * Keeps the app's built-in remote config values in one map, filled once when the object is first
 * used, and reads them back with typed casts. RemoteConfigHelper installs this map as the Firebase
 * defaults through allDefaults. Its numeric getters also read this map directly whenever the live
 * value is missing or not positive. Every stored value is an Int, a Boolean or a String, and none
 * is a Long.
 */
package com.selrivio.daldevan.common.remoteconfig

import java.util.HashMap

object RemoteConfigDefaults {
    /**
     * Keys must match the ones RemoteConfigHelper reads, because a key missing here makes the
     * typed getters below fail when they cast null.
     */
    private val defaults: MutableMap<String, Any> = HashMap()

    init {
        run {
            defaults["online_mode_min_points"] = 1000
            // A default of 0 still fits RemoteConfigHelper.getInt, which comes back here for any
            // live value of 0 or less, so the result is 0 either way.
            defaults["online_mode_percentage_opponent"] = 0
            defaults["online_mode_max_points"] = 5000
            defaults["online_mode_margin_points"] = 50
            defaults["max_time_easy_mode"] = 1000
            defaults["max_time_medium_mode"] = 2500
            defaults["max_time_hard_mode"] = 3000
            defaults["max_depth_easy_mode"] = 0
            defaults["max_depth_medium_mode"] = 1
            defaults["max_depth_hard_mode"] = 2
            defaults["random_move_factor_easy"] = 2
            defaults["random_move_factor_medium"] = 3
            defaults["random_move_val_easy"] = 1
            defaults["random_move_val_medium"] = 2
            // With this empty default, RemoteConfigHelper.moreGamesMap skips parsing and returns
            // null.
            defaults["more_games"] = ""
            defaults["more_games_order"] = ""
            defaults["rate_popup_online_points"] = 3000
            defaults["rate_popup_single_player_wins"] = 3

            defaults["show_ad_on_exit"] = true
            defaults["draw_move_count"] = 1000
            defaults["draw_move_count_new"] = 1000
            // 3 * 60000 = 180000, stored as an Int so that getDefaultLong, which
            // RemoteConfigHelper.getLong uses, can widen it.
            defaults["show_draw_button_time"] = 3 * 60000
            defaults["in_app_review_cut_off_days"] = 15
            defaults["in_app_review_enabled_v2"] = false
            defaults["in_app_update_targeted_app_version"] = 0
            defaults["in_app_update_retry_count"] = 4
            defaults["min_supported_app_version_map"] = ""
            defaults["home_tabs_order_v6"] = ""

           defaults["home_tabs_order_no_network"] = "[3,4,1,2,5,7,6,8]"
            defaults["online_variants"] = ""
            defaults["play_with_friends_variants"] = ""
            // Gson parses this into [-1, 2] in localPlayVariants, and any id that
            // GameVariant.valueOf does not resolve is dropped.
            defaults["play_local_variants"] = "[-1,2]"
            defaults["is_rematch_supported"] = true
            defaults["show_network_popup"] = true
            defaults["refresh_user_purchase_cutoff_days"] = 2
            // 60 * 60 * 1000 = 3600000, which fits in an Int.
            defaults["user_purchase_upsync_time"] = (60 * 60 * 1000)
            defaults["low_balance_gems_count"] = 4
            defaults["can_show_adaptive_banner_ad"] = true
            defaults["is_ads_con_enabled_v3"] = false
            defaults["low_monetization_score"] = 2
            defaults["medium_monetization_score"] = 5
            defaults["initial_monetization_score"] = 2
            defaults["monetization_score_decrease_factor"] = 1
            defaults["monetization_score_increase_factor"] = 1
            defaults["low_monetization_show_session_count"] = 0
            defaults["medium_monetization_show_session_count"] = 1
            defaults["high_monetization_show_session_count"] = 2
            defaults["force_login_popup_no_network"] = true
            defaults["cscount_without_net_flogin"] = 3
            defaults["force_no_network_popup"] = false

            defaults["con_scount_without_net_fnpopup"] = 3
            defaults["resume_count_cutoff_iap_popup"] = 3
            defaults["in_app_review_conditions"] = ""
            defaults["ad_before_result_exp"] = true
            defaults["app_open_ad_require_moved_from_background"] = false
            defaults["persistent_block_enabled"] = true
            defaults["opponent_left_popup_enabled"] = true
            defaults["opponent_left_popup_min_time"] = 3 * 60 * 1000
            defaults["opponent_left_popup_min_piece_diff"] = 2
            defaults["opponent_left_popup_max_opponent_pieces"] = 3
            defaults["opponent_left_popup_timeout_ms"] = 30_000
            defaults["opponent_left_banner_min_time"] = 2 * 60 * 1000
            defaults["opponent_profile_tooltip_max_shows"] = 3
        }
    }

    private fun getDefault(key: String): Any? {
        defaults.let {
            return it[key]
        }
    }

    fun getDefaultBoolean(key: String): Boolean {
        // Throws when the key is missing or holds a non-Boolean, since neither null nor another
        // type casts to Boolean.
        return getDefault(key) as Boolean
    }

    fun getDefaultInt(key: String): Int {
        return getDefault(key) as Int
    }

    fun getDefaultLong(key: String): Long {
        // The value is cast to Int first and then widened, so only keys with an Int default can be
        // read this way.
        return (getDefault(key) as Int).toLong()
    }

    /**
     * Returns the live map behind a read-only type rather than a copy, and mergeDefaults copies it
     * before use.
     */
    val allDefaults: Map<String, Any> get() = defaults
}
