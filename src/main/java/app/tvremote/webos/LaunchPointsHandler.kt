/*
 * Turns the TV's launch-point JSON into LGApp entries, choosing one icon URL for each, and passes
 * the result to the observer. Along the way it records the Netflix, YouTube and Apple TV app ids
 * in RemoteCommands and replaces the stored app list. An error sends an empty list and changes
 * nothing stored.
 */
package app.tvremote.webos

import app.adapter.AppsListObserver
import com.connectsdk.service.WebOSTVService
import com.connectsdk.service.command.ServiceCommandError
import solmenia.app.tvremote.model.LGApp
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

class LaunchPointsHandler(private val callback: AppsListObserver) :
    WebOSTVService.LaunchPointsListener {

    override fun onError(error: ServiceCommandError) {
        callback.invoke(emptyList<LGApp>())
    }

    override fun onSuccess(result: JSONArray) {
        val apps = ArrayList<LGApp>()
        for (i in 0 until result.length()) {
            val jsonObject = result.get(i) as JSONObject
            // An id that is not a string drops the whole entry, while a title that is not a string
            // becomes an empty title.
            val id = jsonObject["id"] as? String ?: continue
            val title = jsonObject["title"] as? String ?: ""
            val bgColor = jsonObject["bgColor"] as? String

            // An empty background colour makes the large icon the first choice
            var iconUrl = if (bgColor == null || bgColor.isNotEmpty()) {
                jsonObject["icon"] as? String
                    ?: jsonObject["largeIcon"] as? String
            } else {
                jsonObject["largeIcon"] as? String
                    ?: jsonObject["icon"] as? String
            }
            // Generic placeholder artwork: prefer the plain icon when one is given
            if (iconUrl != null && (
                    iconUrl.contains("lgstore_130x130.png") ||
                    iconUrl.contains("sports_icon.png.png") ||
                    iconUrl.contains("webbrowser_large_icon.png") ||
                    iconUrl.contains("icon_photovideo.png") ||
                    iconUrl.contains("icon_music.png"))) {
                iconUrl = (jsonObject["icon"] as? String) ?: iconUrl
            }

            val titleLower = title.lowercase(Locale.ROOT)
            // Matches exact titles without regard to case. A later entry with the same title
            // overwrites the id set by an earlier one, and when nothing matches, the defaults in
            // RemoteCommands stay as they are.
            when {
                titleLower == "netflix" -> RemoteCommands.netflixId = id
                title.lowercase(Locale.ROOT) == "youtube" -> RemoteCommands.youtubeId = id
                title.lowercase(Locale.ROOT) == "apple tv" -> RemoteCommands.appleTvId = id
            }

            apps.add(LGApp(id, title, iconUrl))
        }

        RemoteCommands.apps = apps
        callback.invoke(apps)
    }
}
