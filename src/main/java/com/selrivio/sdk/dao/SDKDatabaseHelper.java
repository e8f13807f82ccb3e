/*
 * Owns the SDK's single SQLite database file. It builds every table on a fresh install and brings
 * older schemas forward when the stored version is below 21. Callers share one helper from
 * getInstance, which builds it lazily from the app context held by SelriVioSDK, so that context
 * must exist before the first call. A fresh install runs only onCreate and an existing file runs
 * only onUpgrade, so each schema change has to be written in both places. onUpgrade is a chain of
 * separate, cumulative version checks, so a file several versions behind passes through every
 * later block in order.
 */
package com.selrivio.sdk.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrivio.SelriVioSDK;
import com.selrivio.sdk.entity.Client;

public class SDKDatabaseHelper extends SQLiteOpenHelper {
    /**
     * File name handed to SQLiteOpenHelper; changing it makes the helper open a new, empty
     * database instead of the existing one.
     */
    public static final String DATABASE_NAME = "sdkdb";
    /**
     * The single shared helper, null until the first getInstance call has finished constructing
     * it.
     */
    private static volatile SDKDatabaseHelper instance;
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade with
     * the stored value as oldVersion when this is higher; moving to 22 would need a new block
     * guarded by oldVersion <= 21. A value below the stored one sends the helper to onDowngrade
     * instead, which throws by default.
     */
    private static final int DB_VERSION = 21;

    /**
     * Opens nothing itself: SQLiteOpenHelper defers opening the file, and so onCreate or
     * onUpgrade, until the first getWritableDatabase or getReadableDatabase call. The null factory
     * selects the default cursor implementation.
     */
    private SDKDatabaseHelper(Context ctx){
        super(ctx, DATABASE_NAME, null, DB_VERSION);
    }

    /**
     * Double-checked locking. The volatile field makes the constructed helper visible to other
     * threads before they skip the lock. The first call needs SelriVioSDK to already hold an app
     * context.
     */
    public static SDKDatabaseHelper getInstance(){
        // The first check lets calls after construction return without taking the lock.
        if (instance == null){
            synchronized (SDKDatabaseHelper.class){
                // Needed because two threads can both see null at the first check; only the first
                // one to get the lock constructs the helper.
                if (instance == null) {
                    // The app context is read only here, on first construction; later calls never
                    // consult SelriVioSDK again.
                    instance = new SDKDatabaseHelper(SelriVioSDK.getInstance().getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Reports whether the singleton exists after getInstance has run. It takes no context, so it
     * depends on the same SelriVioSDK state as getInstance.
     */
    public static boolean initialize(){
        getInstance();
        return instance != null;
    }

    /**
     * Pure delegation to the base class. The first call on a helper opens the file and runs
     * onCreate or onUpgrade, so it can take noticeably longer than later calls.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    /**
     * Runs only when the file has no schema yet, inside a transaction that SQLiteOpenHelper opens,
     * so a failing statement leaves no partial schema behind. A UNIQUE ... ON CONFLICT REPLACE
     * clause turns an insert with an existing key into delete-then-insert. For example, saving
     * user_id "u" and id "x" twice in leader_board_data leaves one row, with a new auto_id.
     */
    @Override
    public void onCreate(SQLiteDatabase db){
        // for save list of leader board info which was fetched from server
        db.execSQL("CREATE TABLE leader_board_data(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id VARCHAR NOT NULL, user_id VARCHAR NOT NULL, " +
                "score BIGINT, rank BIGINT DEFAULT 0, win_count INTEGER, draw_count INTEGER, " +
                "lose_count INTEGER, last_sync_id BIGINT, " +
                "last_modification_time BIGINT DEFAULT 0, UNIQUE (user_id,id) ON CONFLICT REPLACE);");

        // for saving local score pending to be upsync
        db.execSQL("CREATE TABLE online_score_upsync(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id BIGINT ,game_variant INTEGER, score BIGINT, week_num INTEGER, week_year INTEGER, " +
                "month INTEGER, month_year INTEGER, game_play_time INTEGER, game_result INTEGER," +
                " UNIQUE (id) ON CONFLICT REPLACE);");

        // for saving recent player info for which either you played or they are your leader board rank buddy
        db.execSQL("CREATE TABLE recent_players(auto_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "uid VARCHAR NOT NULL, player_name VARCHAR NOT NULL, fcm_token TEXT NULL, img_url "+
                "VARCHAR NULL, score BIGINT, play_time INTEGER, sdk_version INTEGER, "+
                "player_type INTEGER, w_cnt INTEGER, d_cnt INTEGER, l_cnt INTEGER, "+
                "elo BIGINT, g_elo BIGINT, UNIQUE (uid) ON CONFLICT REPLACE);");

        // for saving online match result
        db.execSQL("CREATE TABLE online_match_result(auto_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "opponent_player_id VARCHAR NOT NULL, opponent_img_url VARCHAR NOT NULL, "+
                "player_score INTEGER, opponent_score INTEGER, "+
                "opponent_total_score BIGINT, points_won INTEGER, result INTEGER, "+
                "result_method INTEGER, game_variant INTEGER, match_time INTEGER);");

        // for save list of weekly leader board info which was fetched from server
        db.execSQL("CREATE TABLE weekly_leader_board_v2(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id VARCHAR NOT NULL, user_id VARCHAR NOT NULL, " +
                "score BIGINT, rank BIGINT DEFAULT 0, win_count INTEGER, draw_count INTEGER, " +
                "lose_count INTEGER, week_num INTEGER, year INTEGER, last_play_time BIGINT, " +
                "last_modification_time BIGINT DEFAULT 0, UNIQUE (user_id,id,week_num,year) ON CONFLICT REPLACE);");

        // for save list of monthly leader board info which was fetched from server
        db.execSQL("CREATE TABLE monthly_leader_board_v2(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id VARCHAR NOT NULL, user_id VARCHAR NOT NULL, " +
                "score BIGINT, rank BIGINT DEFAULT 0, win_count INTEGER, draw_count INTEGER, " +
                "lose_count INTEGER, month_num INTEGER, year INTEGER, last_play_time BIGINT, " +
                "last_modification_time BIGINT DEFAULT 0, UNIQUE (user_id,id,month_num,year) ON CONFLICT REPLACE);");

        // for save list of ELO leader board info which was fetched from server
        db.execSQL("CREATE TABLE elo_leader_board(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id VARCHAR NOT NULL, user_id VARCHAR NOT NULL, " +
                "rank BIGINT DEFAULT 0, elo BIGINT, h_elo BIGINT, last_sync_id BIGINT, " +
                "match_count INTEGER, " +
                "last_modification_time BIGINT DEFAULT 0, UNIQUE (user_id,id) ON CONFLICT REPLACE);");

        // for save list of global ELO leader board info which was fetched from server
        db.execSQL("CREATE TABLE global_elo_leader_board(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id VARCHAR NOT NULL, user_id VARCHAR NOT NULL, " +
                "elo BIGINT, rank BIGINT DEFAULT 0, h_elo BIGINT, last_sync_id BIGINT, " +
                "match_count INTEGER, "+
                "last_modification_time BIGINT DEFAULT 0, UNIQUE (user_id,id) ON CONFLICT REPLACE);");

        // Duplicate badge_key values replace the earlier row. SQLite treats NULL keys as distinct,
        // though, so rows without a badge_key are never replaced this way.
        db.execSQL("CREATE TABLE IF NOT EXISTS user_badges(" +
                "badge_auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "badge_id INTEGER, badge_key TEXT, badge_type INTEGER, badge_state INTEGER, " +
                "badge_steps INTEGER DEFAULT 0, " +
                "unlock_time BIGINT DEFAULT 0, last_modification_time BIGINT DEFAULT 0, " +
                "is_up_sync_pending INTEGER DEFAULT 0, is_ach_sync_pending INTEGER DEFAULT 0, " +
                "UNIQUE (badge_key) ON CONFLICT REPLACE);");

        // for saving local elo pending entry to be upsync
        db.execSQL("CREATE TABLE elo_upsync_pending_entry(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id BIGINT,leaderboard_id TEXT, score BIGINT, game_play_time INTEGER, game_result INTEGER, " +
                "UNIQUE (id) ON CONFLICT REPLACE);");

        // ── FCM topic sync state ─────────────────────────────────────────────────────
        db.execSQL("CREATE TABLE IF NOT EXISTS fcm_topic(" +
                "topic TEXT PRIMARY KEY, " +
                "type INTEGER NOT NULL, " +
                "state INTEGER NOT NULL, " +
                "desired INTEGER NOT NULL DEFAULT 0, " +  // desired subscription state
                "created_at BIGINT NOT NULL DEFAULT 0, " +
                "last_subscribed_at BIGINT NOT NULL DEFAULT 0, " +
                "last_unsubscribed_at BIGINT NOT NULL DEFAULT 0, " +
                "last_attempt_at BIGINT NOT NULL DEFAULT 0, " +
                "last_error TEXT);");

        // ── Social follow list ───────────────────────────────────────────────────────
        db.execSQL("CREATE TABLE IF NOT EXISTS social_follow(" +
                "user_uid TEXT, status INTEGER DEFAULT 0, is_sync_pending INTEGER DEFAULT 0, " +
                "last_modification_time BIGINT DEFAULT 0, player_name TEXT, player_img TEXT, " +
                "avatar_id TEXT, country_code TEXT, is_buddy INTEGER DEFAULT 0, " +
                "UNIQUE (user_uid) ON CONFLICT REPLACE);");

        // ── Cached follower pages ────────────────────────────────────────────────────
        db.execSQL("CREATE TABLE IF NOT EXISTS social_followers_cache(" +
                "page_index INTEGER PRIMARY KEY, page_json TEXT, cached_at BIGINT DEFAULT 0);");

        // ── Social follower UID set ──────────────────────────────────────────────
        db.execSQL("CREATE TABLE IF NOT EXISTS social_follower_uid(" +
                "uid TEXT PRIMARY KEY ON CONFLICT IGNORE);");
    }



    /**
     * Each version test stands alone rather than forming an else-if chain. For example, oldVersion
     * 12 skips the <=3 and <=11 blocks, then runs the <=14, <=15, <=16, <=17, <=18, <=19 and <=20
     * blocks in that order. Like onCreate, this runs inside one transaction, so a failing
     * statement rolls back the whole upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        if (oldVersion <= 3){
            // Plain CREATE TABLE fails if the table already exists, so each such statement may
            // only run for versions whose files lack that table.
            db.execSQL("CREATE TABLE online_match_result(auto_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                    "opponent_player_id VARCHAR NOT NULL, opponent_img_url VARCHAR NOT NULL, "+
                    "player_score INTEGER, opponent_score INTEGER, "+
                    "opponent_total_score BIGINT, points_won INTEGER, result INTEGER, "+
                    "result_method INTEGER, game_variant INTEGER, match_time INTEGER);");
        }

        if (oldVersion <= 11){
            db.execSQL("CREATE TABLE elo_leader_board(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id VARCHAR NOT NULL, user_id VARCHAR NOT NULL, " +
                    "rank BIGINT DEFAULT 0, elo BIGINT, h_elo BIGINT, last_sync_id BIGINT, match_count INTEGER, " +
                    "last_modification_time BIGINT DEFAULT 0, UNIQUE (user_id,id) ON CONFLICT REPLACE);");

            // for save list of global leader board info which was fetched from server
            db.execSQL("CREATE TABLE global_elo_leader_board(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id VARCHAR NOT NULL, user_id VARCHAR NOT NULL, " +
                    "elo BIGINT, rank BIGINT DEFAULT 0, h_elo BIGINT, last_sync_id BIGINT, match_count INTEGER, " +
                    "last_modification_time BIGINT DEFAULT 0, UNIQUE (user_id,id) ON CONFLICT REPLACE);");

            // Dropping before recreating discards every stored recent player; the new table starts
            // empty, with the elo and g_elo columns.
            db.execSQL("DROP TABLE IF EXISTS recent_players");
            // for saving recent player info for which either you played or they are your leader board rank buddy
            db.execSQL("CREATE TABLE recent_players(auto_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                    "uid VARCHAR NOT NULL, player_name VARCHAR NOT NULL, fcm_token TEXT NULL, img_url "+
                    "VARCHAR NULL, score BIGINT, play_time INTEGER, sdk_version INTEGER, "+
                    "player_type INTEGER, w_cnt INTEGER, d_cnt INTEGER, l_cnt INTEGER, "+
                    "elo BIGINT, g_elo BIGINT, UNIQUE (uid) ON CONFLICT REPLACE);");
        }

        // for saving local elo pending entry to be upsync
        if (oldVersion <= 14){
            db.execSQL("CREATE TABLE elo_upsync_pending_entry(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id BIGINT,leaderboard_id TEXT, score BIGINT, game_play_time INTEGER, game_result INTEGER, " +
                    "UNIQUE (id) ON CONFLICT REPLACE);");

            // ADD COLUMN gives existing rows the default 0. It errors if the column is already
            // present, so these three statements assume leader_board_data lacks all three columns
            // for every version up to 14.
            db.execSQL("ALTER TABLE leader_board_data ADD COLUMN rank BIGINT DEFAULT 0");
            db.execSQL("ALTER TABLE leader_board_data ADD COLUMN last_sync_id BIGINT DEFAULT 0");
            db.execSQL("ALTER TABLE leader_board_data ADD COLUMN last_modification_time BIGINT DEFAULT 0");

            // For oldVersion 11 or lower, the <=11 block has just created both ELO tables with
            // these columns, and adding them again would fail as duplicate columns. For example,
            // oldVersion 10 skips this branch, while oldVersion 13 alters both tables.
            if (oldVersion > 11) {
                db.execSQL("ALTER TABLE elo_leader_board ADD COLUMN rank BIGINT DEFAULT 0");
                db.execSQL("ALTER TABLE elo_leader_board ADD COLUMN last_sync_id BIGINT DEFAULT 0");
                db.execSQL("ALTER TABLE elo_leader_board ADD COLUMN last_modification_time BIGINT DEFAULT 0");

                db.execSQL("ALTER TABLE global_elo_leader_board ADD COLUMN rank BIGINT DEFAULT 0");
                db.execSQL("ALTER TABLE global_elo_leader_board ADD COLUMN last_sync_id BIGINT DEFAULT 0");
                db.execSQL("ALTER TABLE global_elo_leader_board ADD COLUMN last_modification_time BIGINT DEFAULT 0");
            }
        }

        if (oldVersion <= 15){
            // Dropping the queue table also discards any scores still waiting there when the
            // upgrade runs.
            db.execSQL("DROP TABLE IF EXISTS online_score_upsync");
            // for saving local score pending to be upsync
            db.execSQL("CREATE TABLE online_score_upsync(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id BIGINT ,game_variant INTEGER, score BIGINT, week_num INTEGER, week_year INTEGER, " +
                    "month INTEGER, month_year INTEGER, game_play_time INTEGER, game_result INTEGER," +
                    " UNIQUE (id) ON CONFLICT REPLACE);");
        }

        // create the badges table (badge key as unique field) and migrate older badge tables into it
        if (oldVersion <= 16){
            // IF NOT EXISTS lets this statement run even when user_badges is already present. For
            // example, a 16 file reaches this block because the guard is <= 16.
            db.execSQL("CREATE TABLE IF NOT EXISTS user_badges(" +
                    "badge_auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "badge_id INTEGER, badge_key TEXT, badge_type INTEGER, badge_state INTEGER, " +
                    "badge_steps INTEGER DEFAULT 0, " +
                    "unlock_time BIGINT DEFAULT 0, last_modification_time BIGINT DEFAULT 0, " +
                    "is_up_sync_pending INTEGER DEFAULT 0, is_ach_sync_pending INTEGER DEFAULT 0, " +
                    "UNIQUE (badge_key) ON CONFLICT REPLACE);");

            // Copies old badges for every client except SIXTEEN_BEAD, which only copies when
            // oldVersion is below 16. For example, SIXTEEN_BEAD at 16 evaluates false || false and
            // copies nothing, while any client at 15 copies. Reading the client here means
            // SelriVioSDK must be set up before the database is first opened. Versions 12 and
            // below match no inner branch, so nothing is copied for them.
            if (SelriVioSDK.getInstance().getClient() != Client.SIXTEEN_BEAD || oldVersion < 16) {
                // Versions 15 and 16 read unlocked_badges_v2. is_revealed = 1 maps to state 3 and
                // anything else to 2, is_up_sync_pending is kept, and is_ach_sync_pending is set
                // to 1 on every copied row.
                if (oldVersion > 14) {
                    // If the source holds two rows with the same badge_key, the REPLACE rule on
                    // user_badges keeps only the one inserted last.
                    db.execSQL("INSERT INTO user_badges (badge_id, badge_type, badge_key, badge_state, unlock_time, is_up_sync_pending,is_ach_sync_pending) " +
                            "SELECT badge_id, badge_type, badge_key, " +
                            "CASE WHEN is_revealed = 1 THEN 3 ELSE 2 END, " +
                            "unlock_time, is_up_sync_pending,1 " +
                            "FROM unlocked_badges_v2");

                    // Dropping only after the INSERT ... SELECT has completed keeps the old rows
                    // readable for the copy; reversing the two steps would lose them.
                    db.execSQL("DROP TABLE unlocked_badges_v2");
                } else if (oldVersion == 13) {
                    // The version 13 source has no key or type column, so badge_key becomes
                    // badge_id as text (7 becomes "7"), badge_type is 0, and is_up_sync_pending
                    // starts at 0.
                    db.execSQL("INSERT INTO user_badges ( " +
                            "badge_id, badge_type, badge_key, " +
                            "badge_state, unlock_time, " +
                            "is_up_sync_pending, is_ach_sync_pending) " +
                            "SELECT badge_id, 0, CAST(badge_id AS TEXT), " +
                            "CASE WHEN is_revealed = 1 THEN 3 ELSE 2 END, " +
                            "unlock_time, 0, 1 " +
                            "FROM table_unlocked_badges");

                    // Removes the version 13 table once its rows are copied.
                    db.execSQL("DROP TABLE table_unlocked_badges");
                } else if (oldVersion == 14) {
                    // Migrate relevant badges from unlocked_badges_v2
                    db.execSQL("INSERT INTO user_badges (badge_id, badge_type, badge_key, badge_state, unlock_time, is_up_sync_pending,is_ach_sync_pending) " +
                            "SELECT badge_id, badge_type, badge_key, " +
                            "CASE WHEN is_revealed = 1 THEN 3 ELSE 2 END, " +
                            "unlock_time, 0,1 " +
                            "FROM unlocked_badges_v2");

                    // The version 14 copy above matches the 15–16 one except that
                    // is_up_sync_pending is written as 0 rather than copied; the old table is
                    // dropped afterwards.
                    db.execSQL("DROP TABLE unlocked_badges_v2");
                }
            }
        }

        // Both tables use plain CREATE TABLE, so this relies on files at 17 or below not holding
        // them yet.
        if (oldVersion <= 17){
            // for save list of weekly leader board info which was fetched from server
            db.execSQL("CREATE TABLE weekly_leader_board_v2(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id VARCHAR NOT NULL, user_id VARCHAR NOT NULL, " +
                    "score BIGINT, rank BIGINT DEFAULT 0, win_count INTEGER, draw_count INTEGER, " +
                    "lose_count INTEGER, week_num INTEGER, year INTEGER, last_play_time BIGINT, " +
                    "last_modification_time BIGINT DEFAULT 0, UNIQUE (user_id,id,week_num,year) ON CONFLICT REPLACE);");

            // for save list of monthly leader board info which was fetched from server
            db.execSQL("CREATE TABLE monthly_leader_board_v2(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id VARCHAR NOT NULL, user_id VARCHAR NOT NULL, " +
                    "score BIGINT, rank BIGINT DEFAULT 0, win_count INTEGER, draw_count INTEGER, " +
                    "lose_count INTEGER, month_num INTEGER, year INTEGER, last_play_time BIGINT, " +
                    "last_modification_time BIGINT DEFAULT 0, UNIQUE (user_id,id,month_num,year) ON CONFLICT REPLACE);");
        }

        // for fcm topic sync
        if (oldVersion <= 18){
            // topic is the primary key with no conflict clause, so inserting an existing topic
            // fails with a constraint error unless the insert itself names a conflict action.
            db.execSQL("CREATE TABLE IF NOT EXISTS fcm_topic(" +
                    "topic TEXT PRIMARY KEY, " +
                    "type INTEGER NOT NULL, " +
                    "state INTEGER NOT NULL, " +
                    "desired INTEGER NOT NULL DEFAULT 0, " +
                    "created_at BIGINT NOT NULL DEFAULT 0, " +
                    "last_subscribed_at BIGINT NOT NULL DEFAULT 0, " +
                    "last_unsubscribed_at BIGINT NOT NULL DEFAULT 0, " +
                    "last_attempt_at BIGINT NOT NULL DEFAULT 0, " +
                    "last_error TEXT);");
        }

        if (oldVersion <= 19) {
            // A second insert for the same user_uid replaces the whole row, including status and
            // is_sync_pending.
            db.execSQL("CREATE TABLE IF NOT EXISTS social_follow(" +
                    "user_uid TEXT, status INTEGER DEFAULT 0, is_sync_pending INTEGER DEFAULT 0, " +
                    "last_modification_time BIGINT DEFAULT 0, player_name TEXT, player_img TEXT, " +
                    "avatar_id TEXT, country_code TEXT, is_buddy INTEGER DEFAULT 0, " +
                    "UNIQUE (user_uid) ON CONFLICT REPLACE);");
            // page_index has no conflict clause, so writing an existing page fails with a
            // constraint error unless the write replaces the row.
            db.execSQL("CREATE TABLE IF NOT EXISTS social_followers_cache(" +
                    "page_index INTEGER PRIMARY KEY, page_json TEXT, cached_at BIGINT DEFAULT 0);");
        }

        // Files created at 20 or older gain the follower UID set here.
        if (oldVersion <= 20) {
            // ON CONFLICT IGNORE makes the table behave as a set: inserting a uid already stored
            // is silently skipped and the existing row is kept.
            db.execSQL("CREATE TABLE IF NOT EXISTS social_follower_uid(" +
                    "uid TEXT PRIMARY KEY ON CONFLICT IGNORE);");
        }
    }
}
