/*
 * Shared constants: preference keys, draw-request texts, the Play Games store link, intent extra
 * names, match type and chat type codes, activity request codes, version thresholds and a
 * Firestore query cap.
 */
package com.selrivio.sdk.utils;

public class SDKConstants {
    /**
     * Preference key names; renaming one leaves any value saved under the old name unread.
     */
    public static final String PREF_USER = "pref_user_data";
    public static final String PREF_GUEST_USER = "pref_guest_user_data_v2";
    /**
     * Distinct from PREF_GUEST_USER, so values under both keys can exist side by side.
     */
    public static final String PREF_DEPRECATED_GUEST_USER = "pref_guest_user_data";
    public static final String PREF_FCM_REGISTRATION_TOKEN = "fcm_registration_token";
    public static final String PREF_LAST_SERVER_TIME_UPDATED = "pref_last_server_time_updated";
    public static final String PREF_SERVER_TIME = "pref_server_time";
    public static final String PREF_SOCIAL_SYNC_START_TIME = "social_sync_start_time";
    public static final String PREF_LEADERBOARD_SYNC_START_TIME = "leaderboard_sync_start_time";
    public static final String PREF_SOCIAL_LAST_SYNC_TIME = "social_last_sync_time";
    public static final String PREF_LEADERBOARD_LAST_SYNC_TIME = "leaderboard_last_sync_time_v2";
    public static final String PREF_ROOM_CACHE = "pref_room_cache";

    /**
     * Message texts kept character for character, doubled spaces included; code that matches on
     * them needs the exact string.
     */
    public static final String DRAW_REQUEST = "Asking for  Draw!?";
    public static final String DRAW_REQUEST_MOVES_WITHOUT_SUCCESS = "Asking for without result moves Draw!?";
    public static final String DRAW_REQUEST_THREEFOLD_REPETITION = "Asking for Threefold repetition Draw!?";
    public static final String DRAW_DECLINE = "Declined Draw  Request!!";
    public static final String PREF_SERVER_TIME_OFFSET = "pref_server_time_offset";
    public static final String PREF_IN_APP_REVIEW_SHOWN_TIME = "inapp_review_shown_time";
    public static final String PREF_GAME_COUNT_WITHOUT_RANK_UPDATE = "gc_wo_rank_update";
    public static final String PREF_LAST_SAVED_GAME_ID = "pref_last_saved_game_id";
    public static final String PREF_LAST_SAVED_QUICK_MATCH_ROOM = "pref_last_saved_quick_match_room";
    public static final String PREF_DEVICE_ID = "pref_device_id";
    public static final String PREF_IS_REMOTE_SIGNIN_REQUEST_PENDING = "pref_is_remote_signin_request_pending";
    public static final String PREF_WITHOUT_SIGN_IN_PLAYER_GLOBAL_ELO = "p_gelo_without_signin_";

    public static final String PLAY_GAMES_PACKAGE = "com.google.android.play.games";
    /**
     * Built from PLAY_GAMES_PACKAGE, so changing the package changes the store link too.
     */
    public static final String PLAY_GAMES_DEEPLINK = "https://play.google.com/store/apps/details?id=" + PLAY_GAMES_PACKAGE + "&hl=en";

    public static final int RESULT_CODE_FAILED = 102;
    public static final int INVITATION_SUPPORTED_VERSION = 4;
    public static final int ONLINE_PLAY_INVITATION_NOTIFICATION_ID = -999;
    /**
     * Intent extra names; sender and receiver must use the same key.
     */
    public static final String EXTRA_ONLINE_MATCH_TYPE = "match_type";
    public static final String EXTRA_MATCH_ROOM_ID = "match_room_id";
    public static final String EXTRA_MATCH_GAME_VARIANT = "match_game_variant";
    public static final String EXTRA_OPPONENT_UID = "opponent_uid";
    public static final String EXTRA_ROOM_OWNER = "room_owner";
    public static final int ONLINE_QUICK_MATCH = 1;
    public static final int ONLINE_PLAY_ON_INVITATION = 2;
    public static final int ONLINE_PLAY_INVITE_FRIENDS = 3;

    public static final int TEXT_CHAT = 2;
    public static final int EMOJI_CHAT = 1;

    /**
     * Activity request codes; each differs from the others so a result can be matched to its
     * request.
     */
    public static final int REQUEST_CODE_SIGN_IN = 9006;
    public static final int REQUEST_CODE_IN_APP_UPDATE_IMMEDIATE = 9010;
    public static final int REQUEST_CODE_IN_APP_UPDATE_FLEXIBLE = 9011;
    public static final int REQUEST_CODE_JOIN_ROOM_BY_ID = 9013;
    public static final int REQUEST_CODE_JOIN_ROOM_BY_INVITATION = 9014;
    public static final int REQUEST_CODE_CREATE_ROOM_SELECT_GAME_VARIANT = 9015;
    public static final int REQUEST_CODE_INVITE_ROOM_SELECT_GAME_VARIANT = 9016;
    public static final int REQUEST_CODE_QUICK_ONLINE_GAME_SELECT_GAME_VARIANT = 9017;

    public static final int GZIP_SUPPORTED_VERSION = 76;
    public static final int TIMEOUT_BOT_MOVE_SUPPORTED_VERSION = 80;

    /**
     * Largest number of values put in one Firestore in-query; longer lists have to be sent in
     * chunks of this size.
     */
    public static final int FIRESTORE_MAX_IN_QUERY_LIMIT = 10;
}
