package photo

import androidx.lifecycle.MutableLiveData

/** A gallery bucket row's values: its title, bucket id and whether it lists photos (else videos). */
class PhotoState {
    val title = MutableLiveData<String>()
    val bucketId = MutableLiveData<String>()
    val isPhoto = MutableLiveData<Boolean>()
}
