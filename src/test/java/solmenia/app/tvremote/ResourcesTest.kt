package solmenia.app.tvremote

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The manifest and the resources that aapt built load under Robolectric. */
@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test
    fun manifestAndResourcesLoad() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals("solmenia.app.tvremote.application.RemoteApplication", context.javaClass.name)
        assertEquals("TV Remote", context.getString(R.string.app_name))
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)
        assertEquals("solmenia.app.tvremote.ui.activity.MainActivity", launcher?.component?.className)
    }
}
