/*
 * Persists and reads two SQLite tables through the SDKDatabaseHelper singleton. The first holds
 * recent opponents, kept to one row per uid and trimmed to a remotely configured count. The second
 * holds online match results, one new row per match. Reads turn each cursor row into
 * RecentPlayerInfo or OnlineMatchResult through their Builders, and the head-to-head methods
 * aggregate the match table with GROUP BY. Both insert methods take an optional database so a
 * caller can include them in its own transaction; given null, they open and close their own.
 * Exceptions inside the try blocks are logged and swallowed, so readers fall back to null, an
 * empty collection or zero counts.
 */
package com.selrivio.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrivio.sdk.entity.OnlineMatchResult;
import com.selrivio.sdk.entity.RecentPlayerInfo;
import com.selrivio.sdk.entity.SDKGameResult;
import com.selrivio.sdk.entity.SDKGameResultMethod;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.SDKLoggingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class PlayerDao {

    /**
     * These names are shared by the CREATE statements, the ContentValues keys and the cursor
     * lookups, so renaming a constant changes the schema text and every read and write at once.
     */
    public static final String TABLE_RECENT_PLAYERS = "recent_players";
    public static final String TABLE_ONLINE_MATCH_RESULT = "online_match_result";

    public static final String PLAYER_TYPE = "player_type";
    public static final String WIN_COUNT = "w_cnt";
    public static final String LOSE_COUNT = "l_cnt";
    public static final String DRAW_COUNT = "d_cnt";
    public static final String ELO = "elo";
    public static final String GLOBAL_ELO = "g_elo";
    public static final String SDK_VERSION = "sdk_version";

    private static final String PLAYER_UID = "uid";
    private static final String PLAYER_NAME = "player_name";
    private static final String FCM_TOKEN = "fcm_token";
    private static final String IMG_URL = "img_url";
    private static final String PLAYER_SCORE = "score";
    private static final String PLAY_TIME = "play_time";

    /**
     * Must match the literal auto_id primary key in CREATE_TABLE_RECENT_PLAYERS, because the
     * trimming delete in insertRecentPlayer selects rows by this column.
     */
    private static final String PLAYER_AUTO_ID = "auto_id";
    private static final String OPPONENT_PLAYER_ID = "opponent_player_id";
    private static final String OPPONENT_IMG_URL = "opponent_img_url";
    private static final String PLAYER_MATCH_SCORE = "player_score";
    private static final String OPPONENT_MATCH_SCORE = "opponent_score";
    private static final String OPPONENT_TOTAL_SCORE = "opponent_total_score";
    private static final String POINTS_WON = "points_won";
    private static final String MATCH_RESULT = "result";
    private static final String MATCH_RESULT_METHOD = "result_method";
    private static final String MATCH_TIME = "match_time";
    private static final String ONLINE_MATCH_AUTO_ID = "auto_id";
    private static final String GAME_VARIANT = "game_variant";

    /**
     * The UNIQUE clause with ON CONFLICT REPLACE keeps at most one row per uid. Inserting a known
     * uid deletes the old row and adds a new one with a fresh auto_id, so a returning opponent is
     * refreshed rather than duplicated. AUTOINCREMENT means ids are never reused.
     */
    public static final String CREATE_TABLE_RECENT_PLAYERS =
            "CREATE TABLE " + TABLE_RECENT_PLAYERS +
                    "(" +
                    "auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    PLAYER_UID + " VARCHAR NOT NULL, " +
                    PLAYER_NAME + " VARCHAR NOT NULL, " +
                    FCM_TOKEN + " TEXT NULL, " +
                    IMG_URL + " VARCHAR NULL, " +
                    PLAYER_SCORE + " BIGINT, " +
                    PLAY_TIME + " INTEGER, " +
                    SDK_VERSION + " INTEGER, "+
                    PLAYER_TYPE + " INTEGER, "+
                    WIN_COUNT + " INTEGER, "+
                    DRAW_COUNT + " INTEGER, "+
                    LOSE_COUNT + " INTEGER, "+
                    ELO + " BIGINT, "+
                    GLOBAL_ELO + " BIGINT, "+
                    "UNIQUE (" + PLAYER_UID + ") ON CONFLICT REPLACE" +
                    ");";
    /**
     * There is no unique constraint besides the key, so every match becomes a new row. Opponent id
     * and image are NOT NULL with no default, so an insert with either one null fails;
     * insertOnlineMatchResult logs that failure and stores nothing.
     */
    public static final String CREATE_TABLE_ONLINE_MATCH_RESULT =
            "CREATE TABLE " + TABLE_ONLINE_MATCH_RESULT +
                    "(" +
                    "auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    OPPONENT_PLAYER_ID + " VARCHAR NOT NULL, " +
                    OPPONENT_IMG_URL + " VARCHAR NOT NULL, " +
                    PLAYER_MATCH_SCORE + " INTEGER, " +
                    OPPONENT_MATCH_SCORE + " INTEGER, " +
                    OPPONENT_TOTAL_SCORE + " BIGINT, " +
                    POINTS_WON + " INTEGER, " +
                    MATCH_RESULT + " INTEGER, " +
                    MATCH_RESULT_METHOD + " INTEGER, "+
                    GAME_VARIANT + " INTEGER, "+
                    MATCH_TIME + " INTEGER" +
                    ");";

    /**
     * Looks up the row for one uid, relying on the UNIQUE constraint for there being at most one.
     * Returns null when no row matches or when reading fails.
     */
    public static RecentPlayerInfo recentPlayerInfo(String playerUid) {
        String selectQuery = "select * from " + TABLE_RECENT_PLAYERS +
                " where " + PLAYER_UID + " = ?";
        SQLiteDatabase database = SDKDatabaseHelper.getInstance().getWritableDatabase();
        // String.valueOf turns a null uid into the text "null", so a null argument searches for
        // that literal rather than failing. The query runs outside the try, so an exception from
        // rawQuery itself reaches the caller.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(playerUid)});
        RecentPlayerInfo playerInfo = null;
        try {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    playerInfo = buildRecentPlayerInfo(cursor);
                }
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(ScoreManagerDao.class.getSimpleName(), e);
        } finally {
            // Closing in finally releases the cursor even when building the entity throws.
            cursor.close();
        }
        return playerInfo;
    }

    /**
     * Returns every stored recent player, newest play_time first. The list is empty when the table
     * is empty, and if a failure occurs mid-loop it holds only the rows read before it.
     */
    public static List<RecentPlayerInfo> recentPlayerInfoList() {
        String selectQuery = "select * from " + TABLE_RECENT_PLAYERS + " order by " +
                PLAY_TIME + " desc";
        SQLiteDatabase database = SDKDatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        List<RecentPlayerInfo> recentPlayerInfoList = new ArrayList<>();
        try {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        recentPlayerInfoList.add(buildRecentPlayerInfo(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(ScoreManagerDao.class.getSimpleName(), e);
        } finally {
            cursor.close();
        }
        return recentPlayerInfoList;
    }

    /**
     * Reads the current row by column name, so it works for any select * on this table whatever
     * the column order. NULL numeric columns come back as 0 from getInt and getLong, while the
     * nullable token and image columns may yield null strings.
     */
    private static RecentPlayerInfo buildRecentPlayerInfo(Cursor cursor) {
        RecentPlayerInfo playerInfo = new RecentPlayerInfo.Builder()
                .uid(cursor.getString(cursor.getColumnIndex(PLAYER_UID)))
                .playerName(cursor.getString(cursor.getColumnIndex(PLAYER_NAME)))
                .fcmToken(cursor.getString(cursor.getColumnIndex(FCM_TOKEN)))
                .imgUri(cursor.getString(cursor.getColumnIndex(IMG_URL)))
                .score(cursor.getLong(cursor.getColumnIndex(PLAYER_SCORE)))
                .playTime(cursor.getLong(cursor.getColumnIndex(PLAY_TIME)))
                .sdkVersion(cursor.getInt(cursor.getColumnIndex(SDK_VERSION)))
                .playerType(cursor.getInt(cursor.getColumnIndex(PLAYER_TYPE)))
                .wCnt(cursor.getInt(cursor.getColumnIndex(WIN_COUNT)))
                .dCnt(cursor.getInt(cursor.getColumnIndex(DRAW_COUNT)))
                .lCnt(cursor.getInt(cursor.getColumnIndex(LOSE_COUNT)))
                .elo(cursor.getLong(cursor.getColumnIndex(ELO)))
                .gElo(cursor.getLong(cursor.getColumnIndex(GLOBAL_ELO)))
                .build();
        return playerInfo;
    }

    /**
     * Removing a uid that is not stored changes nothing and raises no error; failures are logged,
     * not thrown.
     */
    public static void deleteRecentPlayer(String opponentUid) {
        try {
            SQLiteDatabase database = SDKDatabaseHelper.getInstance().getWritableDatabase();
            String deleteQuery = "DELETE FROM " + TABLE_RECENT_PLAYERS +
                    " WHERE " + PLAYER_UID + " = ?";
            database.execSQL(deleteQuery, new Object[]{String.valueOf(opponentUid)});
        } catch(Exception e) {
            SDKLoggingHelper.logException(ScoreManagerDao.class.getSimpleName(), e);
        }
    }

    /**
     * When the caller passes a database, the caller owns the transaction, and this method neither
     * begins, commits nor ends it. When database is null, a private transaction makes the insert
     * and the trim commit together. If either throws, setTransactionSuccessful is skipped and
     * endTransaction rolls both back.
     */
    public static void insertRecentPlayer(SQLiteDatabase database, RecentPlayerInfo playerInfo) {
        boolean isTransactionStarted = false;
        if(database == null) {
            database = SDKDatabaseHelper.getInstance().getWritableDatabase();
            database.beginTransaction();
            isTransactionStarted=true;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(PLAYER_UID, playerInfo.getUid());
            values.put(PLAYER_NAME, playerInfo.getPlayerName());
            values.put(FCM_TOKEN, playerInfo.getFcmToken());
            values.put(IMG_URL, playerInfo.getImgUri());
            values.put(PLAYER_SCORE, playerInfo.getScore());
            values.put(PLAY_TIME, playerInfo.getPlayTime());
            values.put(SDK_VERSION, playerInfo.getSdkVersion());
            values.put(PLAYER_TYPE, playerInfo.getPlayerType());
            values.put(WIN_COUNT, playerInfo.getwCnt());
            values.put(LOSE_COUNT, playerInfo.getlCnt());
            values.put(DRAW_COUNT, playerInfo.getdCnt());
            values.put(ELO, playerInfo.getElo());
            values.put(GLOBAL_ELO, playerInfo.getgElo());
            // The table's REPLACE rule and this conflict mode agree, so an existing uid's row is
            // replaced with the new values.
            database.insertWithOnConflict(TABLE_RECENT_PLAYERS, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            // Runs after the insert so the new row is counted, then keeps the rows with the
            // highest play_time, up to the configured limit, and deletes the rest. With a limit of
            // 20 and 21 rows, the row with the oldest play_time is removed. Rows tied on play_time
            // at the cutoff are kept or dropped in an order SQLite does not define. A limit of 0
            // deletes every row, including the one just inserted. A negative limit means no bound
            // in SQLite, so nothing is deleted.
            database.execSQL("DELETE FROM " + TABLE_RECENT_PLAYERS +
                    " WHERE " + PLAYER_AUTO_ID + " NOT IN " +
                    "(SELECT " + PLAYER_AUTO_ID + " FROM " + TABLE_RECENT_PLAYERS +
                    " ORDER BY " + PLAY_TIME +" DESC LIMIT " +
                    SDKRemoteConfigHelper.recentPlayersMaxLimit() + ")");
            if(isTransactionStarted) database.setTransactionSuccessful();
        } catch (Exception e) {
            SDKLoggingHelper.logException(ScoreManagerDao.class.getSimpleName(), e);
        } finally {
            if(isTransactionStarted) database.endTransaction();
        }
    }

    /**
     * Appends one match row, using the same caller-or-own transaction rule as insertRecentPlayer.
     * Result and result method are stored as integer ids and mapped back with valueOf when read. A
     * null result or method throws here and is logged, so nothing is stored.
     */
    public static void insertOnlineMatchResult(SQLiteDatabase database, OnlineMatchResult matchResult) {
        boolean isTransactionStarted = false;
        if(database == null) {
            database = SDKDatabaseHelper.getInstance().getWritableDatabase();
            database.beginTransaction();
            isTransactionStarted=true;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(OPPONENT_PLAYER_ID, matchResult.getOpponentPlayerId());
            values.put(OPPONENT_IMG_URL, matchResult.getOpponentImg());
            values.put(PLAYER_MATCH_SCORE, matchResult.getPlayerScore());
            values.put(OPPONENT_MATCH_SCORE, matchResult.getOpponentScore());
            values.put(OPPONENT_TOTAL_SCORE, matchResult.getOpponentTotalScore());
            values.put(POINTS_WON, matchResult.getPointsWon());
            values.put(MATCH_RESULT, matchResult.getGameResult().id());
            values.put(MATCH_RESULT_METHOD, matchResult.getGameResultMethod().id());
            values.put(GAME_VARIANT, matchResult.getGameVariant());
            values.put(MATCH_TIME, matchResult.getMatchTime());
            // auto_id is not supplied, so SQLite generates it and REPLACE never finds an existing
            // row to replace.
            database.insertWithOnConflict(TABLE_ONLINE_MATCH_RESULT, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            if(isTransactionStarted) database.setTransactionSuccessful();
        } catch (Exception e) {
            SDKLoggingHelper.logException(ScoreManagerDao.class.getSimpleName(), e);
        } finally {
            if(isTransactionStarted) database.endTransaction();
        }
    }

    /**
     * Returns matches newest first: across all variants when isAllVariants is true, in which case
     * gameVariant is ignored, or otherwise only for the given variant.
     */
    @SuppressWarnings("ConstantValue")
    public static List<OnlineMatchResult> onlineMatchResultList(int gameVariant, boolean isAllVariants) {

        Cursor cursor;
        if(isAllVariants) {
            String selectQuery = "select * from " + TABLE_ONLINE_MATCH_RESULT + " order by " +
                    MATCH_TIME + " desc";
            SQLiteDatabase database = SDKDatabaseHelper.getInstance().getWritableDatabase();
            cursor = database.rawQuery(selectQuery, null);
        } else {
            String selectQuery = "select * from " + TABLE_ONLINE_MATCH_RESULT + " where " +
                    GAME_VARIANT + " = " + gameVariant +" order by " + MATCH_TIME + " desc";
            SQLiteDatabase database = SDKDatabaseHelper.getInstance().getWritableDatabase();
            cursor = database.rawQuery(selectQuery, null);
        }

        List<OnlineMatchResult> matchResultList = new ArrayList<>();
        try {
            // An empty result yields an empty list; rows read before a failure stay in the list.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        OnlineMatchResult matchResult = new OnlineMatchResult.Builder()
                                .opponentPlayerId(cursor.getString(cursor.getColumnIndex(OPPONENT_PLAYER_ID)))
                                .opponentImg(cursor.getString(cursor.getColumnIndex(OPPONENT_IMG_URL)))
                                .playerScore(cursor.getInt(cursor.getColumnIndex(PLAYER_MATCH_SCORE)))
                                .opponentScore(cursor.getInt(cursor.getColumnIndex(OPPONENT_MATCH_SCORE)))
                                .opponentTotalScore(cursor.getLong(cursor.getColumnIndex(OPPONENT_TOTAL_SCORE)))
                                .pointsWon(cursor.getInt(cursor.getColumnIndex(POINTS_WON)))
                                .gameResult(SDKGameResult.valueOf(cursor.getInt(cursor.getColumnIndex(MATCH_RESULT))))
                                .gameResultMethod(SDKGameResultMethod.valueOf(
                                        cursor.getInt(cursor.getColumnIndex(MATCH_RESULT_METHOD))))
                                .gameVariant(cursor.getInt(cursor.getColumnIndex(GAME_VARIANT)))
                                .matchTime(cursor.getLong(cursor.getColumnIndex(MATCH_TIME)))
                                .build();
                        matchResultList.add(matchResult);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(ScoreManagerDao.class.getSimpleName(), e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return matchResultList;
    }

    /**
     * Returns [wins, losses] against the given opponent in the given game variant.
     */
    public static int[] headToHeadCounts(String opponentPlayerId, int gameVariant) {
        // Single query grouped by MATCH_RESULT.
        String selectQuery =
                "SELECT " + MATCH_RESULT + ", COUNT(*) FROM " + TABLE_ONLINE_MATCH_RESULT +
                        " WHERE " + OPPONENT_PLAYER_ID + " = ? AND " + GAME_VARIANT + " = ?" +
                        " GROUP BY " + MATCH_RESULT;
        // Both counts start at 0, so an opponent with no matches in the variant, or a failed
        // query, gives [0, 0].
        int wins = 0;
        int losses = 0;
        // Try-with-resources closes the cursor on every path. The variant is bound as text, and
        // SQLite applies the INTEGER column's numeric affinity to the bound value before
        // comparing.
        try (Cursor cursor = SDKDatabaseHelper.getInstance().getReadableDatabase().rawQuery(selectQuery,
                new String[]{opponentPlayerId, String.valueOf(gameVariant)})) {
            if (cursor.moveToFirst()) {
                do {
                    // GROUP BY gives one row per distinct result id with its count. Only the WIN
                    // and LOSE ids are used, and any other result id is counted by the query but
                    // ignored. Example: 3 wins, 1 loss and 2 of another result give rows (WIN,3),
                    // (LOSE,1) and (other,2), and the method returns [3, 1].
                    int result = cursor.getInt(0);
                    int count = cursor.getInt(1);
                    if (result == SDKGameResult.WIN.id()) wins = count;
                    else if (result == SDKGameResult.LOSE.id()) losses = count;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(PlayerDao.class.getSimpleName(), e);
        }
        return new int[]{wins, losses};
    }

    /**
     * Returns a map of opponent player id to [wins, losses] for the given game
     * variant, computed in a single GROUP BY query.
     */
    public static Map<String, int[]> headToHeadCountsAll(int gameVariant) {
        // Maps each opponent id to a two-element array, with wins at index 0 and losses at index
        // 1; HashMap iteration order is not defined.
        Map<String, int[]> map = new HashMap<>();
        String selectQuery =
                "SELECT " + OPPONENT_PLAYER_ID + ", " + MATCH_RESULT + ", COUNT(*) FROM " +
                        TABLE_ONLINE_MATCH_RESULT + " WHERE " + GAME_VARIANT + " = ?" +
                        " GROUP BY " + OPPONENT_PLAYER_ID + ", " + MATCH_RESULT;
        try (Cursor cursor = SDKDatabaseHelper.getInstance().getReadableDatabase().rawQuery(selectQuery,
                new String[]{String.valueOf(gameVariant)})) {
            if (cursor.moveToFirst()) {
                do {
                    String opp = cursor.getString(0);
                    int result = cursor.getInt(1);
                    int count = cursor.getInt(2);
                    // Blank ids are skipped. A continue inside a do-while jumps to the moveToNext
                    // condition, so the loop still advances. The NOT NULL column blocks null ids
                    // on insert, but an empty id can still be stored.
                    if (opp == null || opp.isEmpty()) continue;
                    int[] wl = map.get(opp);
                    // The array is created on the first row seen for an opponent and then filled
                    // in place. An opponent whose matches all have other results therefore still
                    // gets [0, 0]. Example: rows (a,WIN,2), (a,other,1) and (b,LOSE,4) produce
                    // a→[2,0] and b→[0,4].
                    if (wl == null) { wl = new int[]{0, 0}; map.put(opp, wl); }
                    if (result == SDKGameResult.WIN.id()) wl[0] = count;
                    else if (result == SDKGameResult.LOSE.id()) wl[1] = count;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(PlayerDao.class.getSimpleName(), e);
        }
        // The map is empty when the variant has no matches or the query fails; entries filled
        // before a failure remain.
        return map;
    }
}
