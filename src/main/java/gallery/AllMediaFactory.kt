/*
 * Lets a ViewModelProvider build an AllMediaViewModel for one folder id and media filter, whatever
 * class it asks for.
 */
package gallery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AllMediaFactory(private val source: String, private val filter: Boolean) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AllMediaViewModel(source, filter) as T
    }
}
