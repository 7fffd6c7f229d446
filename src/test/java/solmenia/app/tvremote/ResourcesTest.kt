package solmenia.app.tvremote

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The manifest and the resources that aapt built load under Robolectric. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the manifest's RemoteApplication comes with the issue "Start"
class ResourcesTest {
    @Test
    fun manifestAndResourcesLoad() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals("TV Remote", context.getString(R.string.app_name))
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)
        assertEquals("solmenia.app.tvremote.ui.activity.MainActivity", launcher?.component?.className)
    }
}
