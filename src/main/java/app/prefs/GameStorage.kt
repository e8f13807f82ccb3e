/*
 * Stores games in two SQLite tables: paused games keyed by a text id, and titled saved games keyed
 * by an autoincremented integer id. Writers turn a model into ContentValues, serialising GameData
 * and the opponent's PlayerInfo to JSON with Gson, and insert with REPLACE so an existing id or
 * title is overwritten. Readers run a query, map each row back through toPausedGame or
 * toSavedGame, and close the cursor in finally. Loaders and savers log failures through
 * ErrorLogger and return null, a partial list or false; the delete methods do not catch.
 */
package app.prefs

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.feedback.ErrorLogger
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.daldevan.model.GameData
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.PausedGame
import com.selrivio.daldevan.model.SavedGame
import com.google.gson.Gson

object GameStorage {
    /**
     * GameDatabaseHelper also uses these names in its CREATE TABLE SQL, so they and the column
     * names below must match that SQL.
     */
    const val TABLE_PAUSED_GAME: String = "paused_game"
    const val TABLE_SAVED_GAME: String = "saved_game"

    private const val COLUMN_ID = "id"
    private const val COLUMN_GAME_VARIANT = "game_variant"
    private const val COLUMN_GAME_MODE = "game_mode"
    private const val COLUMN_GAME_DATA = "game_data"
    private const val COLUMN_OPPONENT_INFO = "opponent_info"
    private const val COLUMN_TITLE = "title"

    /**
     * Public because GameDatabaseHelper puts it into its CREATE TABLE statements; it holds the
     * model's savedTime.
     */
    const val COLUMN_CREATION_TIME: String = "creation_time"

    /**
     * The id is bound as an argument; an id with no row deletes nothing.
     */
    fun deletePausedGame(gameId: String) {
        GameDatabaseHelper.instance!!.writableDatabase
            .execSQL("DELETE FROM $TABLE_PAUSED_GAME WHERE $COLUMN_ID = ?", arrayOf<Any>(gameId))
    }

    fun deleteSavedGame(gameId: Int) {
        GameDatabaseHelper.instance!!.writableDatabase
            .execSQL("DELETE FROM $TABLE_SAVED_GAME WHERE $COLUMN_ID = $gameId")
    }

    /**
     * False when no paused game is stored under gameId, when loading it failed and returned null,
     * or when its move history is empty.
     */
    fun hasMoveHistory(gameId: String): Boolean {
        val game = loadPausedGame(gameId)
        return game != null && game.gameData.moveHistory.size > 0
    }

    /**
     * Newest first, since AUTOINCREMENT ids only grow. If a row fails to convert, the error is
     * logged and the games read before it are still returned; an empty table gives an empty list.
     */
    fun listSavedGames(): List<SavedGame> {
        val cursor = GameDatabaseHelper.instance!!.writableDatabase
            .rawQuery("select * from $TABLE_SAVED_GAME ORDER BY $COLUMN_ID DESC", null)
        val savedGames: MutableList<SavedGame> = ArrayList<SavedGame>()

        try {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        savedGames.add(toSavedGame(cursor))
                    } while (cursor.moveToNext())
                }
            }
        } catch (exception: Exception) {
            ErrorLogger.logError(DatabaseSchema::class.java.getSimpleName(), exception)
        } finally {
            cursor.close()
        }

        return savedGames
    }

    /**
     * Null when no row matches or when conversion throws, for example at a !! on a null variant or
     * game data; UNIQUE (id) means at most one row can match.
     */
    fun loadPausedGame(gameId: String): PausedGame? {
        val cursor = GameDatabaseHelper.instance!!.writableDatabase
            .rawQuery("select * from $TABLE_PAUSED_GAME WHERE $COLUMN_ID = ?", arrayOf(gameId))
        var savedGame: PausedGame? = null

        try {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    savedGame = toPausedGame(cursor)
                }
            }
        } catch (exception: Exception) {
            ErrorLogger.logError(DatabaseSchema::class.java.getSimpleName(), exception)
        } finally {
            cursor.close()
        }

        return savedGame
    }

    fun loadSavedGame(gameId: Int): SavedGame? {
        val cursor = GameDatabaseHelper.instance!!.writableDatabase
            .rawQuery("select * from $TABLE_SAVED_GAME WHERE id =$gameId", null)
        var savedGame: SavedGame? = null

        try {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    savedGame = toSavedGame(cursor)
                }
            }
        } catch (ex: Exception) {
            val TAG = DatabaseSchema::class.java.getSimpleName()
            ErrorLogger.logError(TAG, ex)
        } finally {
            cursor.close()
        }

        return savedGame
    }

    /**
     * A passed-in database is used as is, inside whatever transaction its caller holds; with null,
     * the shared connection is used without a transaction. Returns false only when an exception is
     * caught.
     */
    fun savePausedGame(database: SQLiteDatabase?, savedGame: PausedGame): Boolean {
        val db = database ?: GameDatabaseHelper.instance!!.writableDatabase

        try {
            val values = ContentValues()
            values.put(COLUMN_ID, savedGame.gameId)
            values.put(COLUMN_GAME_VARIANT, savedGame.gameVariant.id())
            values.put(COLUMN_GAME_MODE, savedGame.gameMode)
            values.put(COLUMN_GAME_DATA, Gson().toJson(savedGame.gameData))
            values.put(COLUMN_CREATION_TIME, savedGame.savedTime)

            // REPLACE together with the table's UNIQUE (id) overwrites an earlier pause of the
            // same game.
            db.insertWithOnConflict(
                TABLE_PAUSED_GAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            return true
        } catch (e: Exception) {
            ErrorLogger.logError(GameStorage::class.java.getSimpleName(), e)
            return false
        }
    }

    /**
     * Returns false after logging any exception; when the transaction was begun here,
     * setTransactionSuccessful was then skipped, so endTransaction in finally rolls the insert
     * back.
     */
    fun saveGame(database: SQLiteDatabase?, savedGame: SavedGame): Boolean {
        val db: SQLiteDatabase
        // Only a connection opened here gets its own transaction
        val toCommit = database == null

        if (database == null) {
            db = GameDatabaseHelper.instance!!.writableDatabase
            db.beginTransaction()
        } else {
            db = database
        }

        val gson = Gson()

        try {
            val values = ContentValues()
            values.put(COLUMN_TITLE, savedGame.gameTitle)
            values.put(COLUMN_GAME_VARIANT, savedGame.gameVariant.id())
            values.put(COLUMN_GAME_MODE, savedGame.gameMode)
            values.put(COLUMN_GAME_DATA, gson.toJson(savedGame.gameData))
            // A null opponent leaves opponent_info out, so the column stays NULL and toSavedGame
            // reads the opponent back as null.
            if (savedGame.opponentInfo != null) {
                values.put(COLUMN_OPPONENT_INFO, gson.toJson(savedGame.opponentInfo))
            }
            values.put(COLUMN_CREATION_TIME, savedGame.savedTime)

            // Saving under an existing title replaces that row with one carrying a new, higher id,
            // so listSavedGames then shows it first.
            db.insertWithOnConflict(
                TABLE_SAVED_GAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE
            )

            if (toCommit) {
                db.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            ErrorLogger.logError(GameStorage::class.java.getSimpleName(), e)
            return false
        } finally {
            if (toCommit) {
                db.endTransaction()
            }
        }

        return true
    }

    /**
     * Columns are looked up by name, so the column order of select * does not matter; a null from
     * GameVariant.valueOf or Gson throws at !!, which the calling loader catches.
     */
    private fun toPausedGame(cursor: Cursor): PausedGame {
        return PausedGame(
            cursor.getString(cursor.getColumnIndex(COLUMN_ID)),
            GameVariant.valueOf(cursor.getInt(cursor.getColumnIndex(COLUMN_GAME_VARIANT)))!!,
            cursor.getInt(cursor.getColumnIndex(COLUMN_GAME_MODE)),
            Gson().fromJson<GameData?>(
                cursor.getString(cursor.getColumnIndex(COLUMN_GAME_DATA)),
                GameData::class.java
            )!!,
            cursor.getLong(cursor.getColumnIndex(COLUMN_CREATION_TIME))
        )
    }

    private fun toSavedGame(cursor: Cursor): SavedGame {
        val gson = Gson()

        val gameData = gson.fromJson<GameData?>(
            cursor.getString(cursor.getColumnIndex(COLUMN_GAME_DATA)),
            GameData::class.java
        )
        val opponentObject = cursor.getString(cursor.getColumnIndex(COLUMN_OPPONENT_INFO))
        var opponentInfo: PlayerInfo? = null

        // A NULL or empty opponent_info gives a saved game with no opponent instead of being
        // passed to Gson.
        if (opponentObject != null && opponentObject.length != 0) {
            opponentInfo =
                gson.fromJson<PlayerInfo?>(opponentObject, PlayerInfo::class.java)
        }

        return SavedGame(
            cursor.getInt(cursor.getColumnIndex(COLUMN_ID)),
            cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)),
            GameVariant.valueOf(cursor.getInt(cursor.getColumnIndex(COLUMN_GAME_VARIANT)))!!,
            cursor.getInt(cursor.getColumnIndex(COLUMN_GAME_MODE)),
            gameData!!,
            cursor.getLong(cursor.getColumnIndex(COLUMN_CREATION_TIME)),
            opponentInfo
        )
    }
}
