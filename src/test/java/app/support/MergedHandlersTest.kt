/*
 * Checks three merged handler classes, each built with a kind number that picks the case it runs.
 * DispatchCallback kind 3 counts a completed in-app review, ViewActionListener kind 0 dismisses
 * the dialog it holds, and ActionDispatcher kind 25 returns null. Each handler runs against real
 * Android objects under Robolectric.
 */
package app.support

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import app.tvremote.support.ActionDispatcher
import com.google.android.gms.tasks.Tasks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The merged handler classes run the app case their kind picks. */
@RunWith(RobolectricTestRunner::class)
class MergedHandlersTest {
    @Test
    fun aCompletedInAppReviewIsCounted() {
        // The count is static, so the test asserts an increase of one rather than an absolute
        // value.
        val before = AppDialogs.reviewShownCount
        // Tasks.forResult gives a task that is already complete, so the counting case runs during
        // this call.
        DispatchCallback(3).onComplete(Tasks.forResult<Any?>(null))
        assertEquals(before + 1, AppDialogs.reviewShownCount)
    }

    @Test
    fun theCancelButtonCancelsItsDialog() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = AlertDialog.Builder(activity).setMessage("message").create()
        dialog.show()
        assertTrue(dialog.isShowing)
        ViewActionListener(dialog, 0).onClick(View(activity))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun reportingFullyDrawnReturnsNull() {
        val activity = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        assertNull(ActionDispatcher<Any?>(activity, 25).invoke())
    }
}
