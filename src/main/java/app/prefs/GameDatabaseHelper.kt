/*
 * Opens the app's SQLite database through one shared SQLiteOpenHelper and builds its tables:
 * whatever DatabaseSchema.createStatements() returns, plus the paused_game and saved_game tables,
 * whose names and creation_time column come from GameStorage. GameStorage's methods get their
 * connection through instance unless a caller hands them a database.
 */
package app.prefs

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.selrivio.daldevan.SelriVioApplication

class GameDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    /**
     * Only delegates to SQLiteOpenHelper, which creates or upgrades the file on first open.
     */
    override fun getWritableDatabase(): SQLiteDatabase {
        return super.getWritableDatabase()
    }

    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {
        sqLiteDatabase.execSQL(DatabaseSchema.createStatements())

        // UNIQUE (id) ON CONFLICT REPLACE makes an insert with an existing id replace the old row,
        // so each id keeps at most one paused game.
        sqLiteDatabase.execSQL(
            "CREATE TABLE " + GameStorage.TABLE_PAUSED_GAME + "(id TEXT, game_variant INTEGER, game_mode INTEGER, game_data TEXT, "
                    + GameStorage.COLUMN_CREATION_TIME + " INTEGER" + ", UNIQUE (id) ON CONFLICT REPLACE);"
        )
        // A save whose title already exists deletes that row, and the new row gets a fresh
        // AUTOINCREMENT id higher than any before, so a title saved first as id 1 and re-saved
        // after id 4 ends up as id 5.
        sqLiteDatabase.execSQL(
            "CREATE TABLE " + GameStorage.TABLE_SAVED_GAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT, game_variant INTEGER, game_mode INTEGER, game_data TEXT, opponent_info TEXT, " + GameStorage.COLUMN_CREATION_TIME + " INTEGER" + ", UNIQUE (title) ON CONFLICT REPLACE);"
        )
    }

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // A stored version 1 gets the same tables onCreate builds; a stored version 2 skips this
        // and only has both tables emptied below, keeping their structure.
        if (oldVersion < 2) {
            sqLiteDatabase.execSQL(DatabaseSchema.createStatements())

            sqLiteDatabase.execSQL(
                "CREATE TABLE " + GameStorage.TABLE_PAUSED_GAME + "(id TEXT, game_variant INTEGER, game_mode INTEGER, game_data TEXT, "
                        + GameStorage.COLUMN_CREATION_TIME + " INTEGER" + ", UNIQUE (id) ON CONFLICT REPLACE);"
            )
            sqLiteDatabase.execSQL(
                "CREATE TABLE " + GameStorage.TABLE_SAVED_GAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT, game_variant INTEGER, game_mode INTEGER, game_data TEXT, opponent_info TEXT, " + GameStorage.COLUMN_CREATION_TIME + " INTEGER" + ", UNIQUE (title) ON CONFLICT REPLACE);"
            )
        }
        if (oldVersion == 2) {
            sqLiteDatabase.execSQL("DELETE FROM " + GameStorage.TABLE_PAUSED_GAME)
            sqLiteDatabase.execSQL("DELETE FROM " + GameStorage.TABLE_SAVED_GAME)
        }
        if (5 <= oldVersion && oldVersion < 7) {
            PrefsStore.putInt(
                SelriVioApplication.getInstance().applicationContext,
                "PREF_REGISTERED_APP_VERSION",
                32
            )
        }
    }

    companion object {
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version on the next
         * open.
         */
        private val DATABASE_VERSION: Int = 3
        private val DATABASE_NAME: String = "alignitbeaddb"

        @Volatile
        private var INSTANCE: GameDatabaseHelper? = null

        /**
         * Double-checked locking on the class object, with INSTANCE volatile, builds the helper
         * once even under concurrent first calls; INSTANCE is never reset, so every later call
         * returns that same helper.
         */
        val instance: GameDatabaseHelper?
            get() {
                if (INSTANCE == null) {
                    synchronized(GameDatabaseHelper::class.java) {
                        if (INSTANCE == null) {
                            INSTANCE =
                                GameDatabaseHelper(SelriVioApplication.getInstance())
                        }
                    }
                }
                return INSTANCE
            }
    }
}
