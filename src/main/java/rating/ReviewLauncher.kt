package rating

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory

/** Play's in-app review: asks the store for the review card and shows it over [activity]. */
object ReviewLauncher {
    fun show(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnSuccessListener { manager.launchReviewFlow(activity, it) }
    }
}
