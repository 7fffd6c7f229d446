package rating

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import solmenia.app.tvremote.R

/** Asks the user to rate the app; rating opens its store page. */
object RateAppDialog {
    fun show(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.rate_app_title)
            .setMessage(R.string.rate_app_message)
            .setPositiveButton(R.string.rate_app_action) { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
