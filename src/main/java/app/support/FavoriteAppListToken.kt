/*
 * Captures the List<FavoriteApp> type so Gson keeps the element type.
 */
package app.support

import com.google.gson.reflect.TypeToken
import solmenia.app.tvremote.model.FavoriteApp

class FavoriteAppListToken : TypeToken<List<FavoriteApp>>()
