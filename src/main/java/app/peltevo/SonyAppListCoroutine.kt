/*
 * Fetches the TV's app list only when a session exists, parsing the body with Gson. It stores the
 * first group in PelteVoHelper and caches launch URIs for three titles. Every failure ends in
 * onResult with an empty list.
 */
package app.peltevo

import app.adapter.AppsListObserver
import com.google.gson.Gson
import solmenia.app.tvremote.model.SonyApp
import solmenia.app.tvremote.model.SonyAppsData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.util.Locale

suspend fun SonyAppListCoroutine(ipAddress: String, model: String, onResult: AppsListObserver) {
    try {
        var response: Response<String>? = null
        // With no session, response stays null and the empty list is returned.
        PelteVoHelper.sessionState?.let { session ->
            response = withContext(Dispatchers.IO) {
                SonyApi.appList(ipAddress, model, session)
            }
        }
        if (response != null && response!!.code() == 200 && response!!.body() != null) {
            val sonyAppData: SonyAppsData = Gson().fromJson(
                response!!.body(),
                SonyAppsData::class.java
            )

            // An empty apps list makes first() throw, and the catch below reports an empty list.
            PelteVoHelper.appList = sonyAppData.apps.first()
            // Titles are compared lowercased with Locale.ROOT, so "YouTube" matches "youtube". A
            // title that is absent leaves its earlier URI in place.
            PelteVoHelper.appList.forEach { data ->
                if (data.title.lowercase(Locale.ROOT) == "netflix") {
                    PelteVoHelper.netflixActivity = data.uri
                } else if (data.title.lowercase(Locale.ROOT) == "youtube") {
                    PelteVoHelper.youtubeActivity = data.uri
                } else if (data.title.lowercase(Locale.ROOT) == "prime video") {
                    PelteVoHelper.amazonActivity = data.uri
                }
            }
            onResult(PelteVoHelper.appList)
        }else{
            onResult(emptyList<SonyApp>())
        }
    } catch (e: Exception) {
        e.printStackTrace()
        onResult(emptyList<SonyApp>())
    }
}
