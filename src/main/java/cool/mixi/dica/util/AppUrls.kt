package cool.mixi.dica.util

import android.content.Context
import cool.mixi.dica.App

/**
 * Settings kept in the app's preferences: the server and login, the server directory, the notify
 * toggle and the last seen status id of each timeline.
 */
object AppUrls {
    /**
     * Looked up on every access, so App.instance is needed only at first use.
     */
    private val prefs get() = App.instance.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * Empty until a login saves it; ApiClient then falls back to the directory's host.
     */
    var server: String
        get() = prefs.getString("server", "")!!
        set(value) = prefs.edit().putString("server", value).apply()

    var userName: String
        get() = prefs.getString("userName", "")!!
        set(value) = prefs.edit().putString("userName", value).apply()

    var password: String
        get() = prefs.getString("password", "")!!
        set(value) = prefs.edit().putString("password", value).apply()

    var directoryUrl: String
        get() = prefs.getString("directoryUrl", "https://dir.friendica.social/servers")!!
        set(value) = prefs.edit().putString("directoryUrl", value).apply()

    /**
     * On unless turned off.
     */
    var isNotifyOn: Boolean
        get() = prefs.getBoolean("notifyOn", true)
        set(value) = prefs.edit().putBoolean("notifyOn", value).apply()

    /**
     * One entry per timeline, named "position_" + key; getPosition gives 0 when none is saved.
     */
    fun putPosition(key: String, id: Int) = prefs.edit().putInt("position_$key", id).apply()

    fun getPosition(key: String) = prefs.getInt("position_$key", 0)
}
