/*
 * Loads albums with AlbumLoader on the IO dispatcher while the loading flag is set, then stores
 * them in songs and flags an empty result.
 */
package app.media.list

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadAlbums(viewModel: SongsTabViewModel, context: Context) {
    viewModel.setLoading(true)
    var result = withContext(Dispatchers.IO, AlbumLoader(context, null) as suspend CoroutineScope.() -> ArrayList<*>)
    // withContext resumes on the caller's context, so this write runs there.
    viewModel.songs.value = result
    viewModel.setLoading(false)
    viewModel.setEmpty(result.isEmpty())
}
