package app.prefs

/**
 * Schema of the "alignitbeaddb" file. The game tables are created by GameDatabaseHelper itself;
 * the statement run before them declares the locale table Android keeps in every database, so it
 * changes nothing when Android has already made it.
 */
object DatabaseSchema {
    fun createStatements(): String = "CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT)"
}
