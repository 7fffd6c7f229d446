package solmenia.app.tvremote.model

import io.realm.RealmObject

/**
 * A saved m3u playlist (Realm); listed in the order of created.
 */
open class IPTVPlaylist : RealmObject() {
    var name: String? = null
    var url: String = ""
    var created: Long = System.currentTimeMillis()
}
