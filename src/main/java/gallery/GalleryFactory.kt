/*
 * Lets a ViewModelProvider build a GalleryViewModel for photos or videos, whatever class is
 * requested.
 */
package gallery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class GalleryFactory(private val dataSource: Boolean) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return GalleryViewModel(dataSource) as T
    }
}
