package base

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import solmenia.app.tvremote.application.RemoteApplication

/**
 * Base of the app's own screens (the device list). A screen names its secondary panel, the part that premium
 * users don't see; refreshSecondaryView shows or hides it by the premium state.
 */
abstract class BaseActivity : AppCompatActivity() {
    var secondaryView: View? = null

    fun refreshSecondaryView() {
        val premium = RemoteApplication.instance.billingManager.premiumLiveData.value == true
        secondaryView?.visibility = if (premium) View.GONE else View.VISIBLE
    }
}
