package app.support

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import org.json.JSONObject
import solmenia.app.tvremote.model.FavoriteApp
import solmenia.app.tvremote.application.RemoteApplication

/**
 * The app's saved settings: the tokens, sessions and PINs that each TV brand gave, per TV address, the
 * control type, the favourite apps and the Google tokens. The kind tells its creators apart.
 */
class FavoritesStore(@JvmField val kind: Int) {
    @JvmField
    val preferences: SharedPreferences =
        RemoteApplication.instance.getSharedPreferences("remote_settings", Context.MODE_PRIVATE)

    /** Saves a String, Long, Int or Boolean under the key; null removes the key. */
    fun put(value: Any?, key: String) {
        val editor = preferences.edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Long -> editor.putLong(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun putString(value: String?, key: String) = put(value, key)

    fun putInt(value: Int, key: String) = put(value, key)

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(type: Class<T>, key: String): T? = preferences.all[key]?.takeIf { type.kotlin.javaObjectType.isInstance(it) } as T?

    fun getControlType(): Int = preferences.getInt("type_control", 0)

    /** The Garralia auth tokens by TV. */
    fun all(): Map<String, String> = jsonMap("garralia_connected_token")

    /**
     * The Sony client ids by TV address: the id each TV registered this app under (a successful Sony login
     * stores it), which is also the session the device list resumes.
     */
    val registeredDevices: Map<String, String>
        get() = jsonMap("sony_registered_id")

    /** The Fire TV client tokens by TV address. */
    fun pairedTokens(): Map<String, String> = jsonMap("paired_tokens")

    /** What the Sony app list reads for a TV's address: the id the TV registered this app under (registeredDevices). */
    val deviceNames: Map<String, String>
        get() = registeredDevices

    /** The favourite apps as the apps screen saved them under "favorite_apps"; null when there are none. */
    val favorites: List<FavoriteApp>?
        get() = preferences.getString("favorite_apps", null)?.let { Gson().fromJson<List<FavoriteApp>>(it, FavoriteAppListToken().type) }

    /** The Samsung tokens by TV address: the token each TV gave in its ms.channel.connect event. */
    fun getSamsungTokens(): Map<String, String> = jsonMap("samsung_tokens")

    private fun jsonMap(key: String): Map<String, String> {
        val json = JSONObject(preferences.getString(key, null) ?: "{}")
        return json.keys().asSequence().associateWith { json.getString(it) }
    }

    companion object {
        @JvmField
        var instance: FavoritesStore? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FavoritesStore {
            if (instance == null) {
                instance = FavoritesStore(1)
            }
            return instance!!
        }
    }
}
