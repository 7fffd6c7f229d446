/*
 * Factory that builds a YouTubeSearchViewModel from the stored context for any requested class and
 * casts it unchecked to that type.
 */
package app.youtube.search

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class YouTubeSearchViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return YouTubeSearchViewModel(context) as T
    }
}
