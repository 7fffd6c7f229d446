/*
 * Applies the outcome of a photo-list request to the view model. The constructor used sets the
 * mode: (append, viewModel) handles a loaded page and (viewModel, append) handles a failure.
 */
package googlephotos.ui

import solmenia.app.tvremote.model.GGPhotoList

class PhotoListCallback : (Any?) -> Unit {

    private val mode: Int
    private val viewModel: GooglePhotosViewModel
    private val append: Boolean

    constructor(append: Boolean, viewModel: GooglePhotosViewModel) {
        this.mode = 0
        this.viewModel = viewModel
        this.append = append
    }

    constructor(viewModel: GooglePhotosViewModel, append: Boolean) {
        this.mode = 1
        this.viewModel = viewModel
        this.append = append
    }

    override fun invoke(t: Any?) {
        when (mode) {
            0 -> {
                val list = t as GGPhotoList
                if (append) {
                    // Appending requires a list already set by an earlier page, and the new items
                    // follow the existing ones.
                    val merged = viewModel.mutablePhotoList.value!!.toMutableList()
                    merged.addAll(list.mediaItems)
                    viewModel.mutablePhotoList.value = merged
                } else {
                    viewModel.mutablePhotoList.value = list.mediaItems
                    viewModel.empty.value = list.mediaItems.isEmpty()
                }
                // Kept so the following request can continue after this page.
                viewModel.nextPageToken = list.nextPageToken
                viewModel.loading.value = false
            }

            else -> {
                t as Throwable
                viewModel.loading.value = false
                // On a failed follow-up page the items already shown stay, and empty is left
                // unchanged.
                if (!append) {
                    viewModel.empty.value = true
                }
                t.printStackTrace()
            }
        }
    }
}
