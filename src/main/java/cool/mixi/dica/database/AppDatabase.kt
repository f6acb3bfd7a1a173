/*
 * Stores users and hashtags in a local SQLite file through two small DAOs, one per table. Saving
 * an existing id or tag name overwrites that row. The tables are created the first time the file
 * is opened, and getInstance hands out one helper per App object under a lock.
 */
package cool.mixi.dica.database

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import cool.mixi.dica.App
import cool.mixi.dica.location.DateUtils
import cool.mixi.dica.profile.HashTag
import cool.mixi.dica.profile.Owner

/**
 * Users and hashtags seen in loaded statuses. A row with the same key is replaced.
 */
class AppDatabase private constructor(private val app: App) : SQLiteOpenHelper(app, "dica.db", null, 1) {

    /**
     * Users are keyed by their server id and tags by name; updatedAt is kept as an integer.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE users (id INTEGER PRIMARY KEY, screen_name TEXT, name TEXT, " +
                "profile_image_url_large TEXT, url TEXT, description TEXT, updatedAt INTEGER)")
        db.execSQL("CREATE TABLE tags (name TEXT PRIMARY KEY)")
    }

    /**
     * Called only when the version given to the constructor rises above the stored one, and it
     * stays 1.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun userDao() = UserDao()

    fun tagDao() = TagDao()

    inner class UserDao {
        fun insert(user: Owner) {
            // Values go in by position with no column list, so their order must follow the CREATE
            // TABLE columns; updatedAt is stored as DateUtils' long.
            writableDatabase.execSQL("INSERT OR REPLACE INTO users VALUES (?, ?, ?, ?, ?, ?, ?)",
                    arrayOf(user.id, user.screen_name, user.name, user.profile_image_url_large, user.url,
                            user.description, DateUtils.dateToLong(user.updatedAt)))
        }
    }

    inner class TagDao {
        fun insert(tag: HashTag) {
            writableDatabase.execSQL("INSERT OR REPLACE INTO tags VALUES (?)", arrayOf(tag.name))
        }
    }

    companion object {
        private var instance: AppDatabase? = null

        /** One database per application object. */
        @JvmStatic
        @Synchronized
        fun getInstance(): AppDatabase {
            // A cached helper is reused only while it was built for the current App object.
            instance?.takeIf { it.app === App.instance }?.let { return it }
            return AppDatabase(App.instance).also { instance = it }
        }
    }
}
