/*
 * Loads artists with ArtistLoader on the IO dispatcher while the loading flag is set, then stores
 * them in artists and flags an empty result; withContext returns to the caller's context for these
 * writes.
 */
package app.media.list

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadArtists(viewModel: ArtistsTabViewModel, context: Context) {
    viewModel.setLoading(true)
    var result = withContext(Dispatchers.IO, ArtistLoader(context, null) as suspend CoroutineScope.() -> ArrayList<*>)
    viewModel.artists.value = result
    viewModel.setLoading(false)
    viewModel.setEmpty(result.isEmpty())
}
