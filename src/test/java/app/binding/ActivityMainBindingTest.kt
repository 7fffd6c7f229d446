package app.binding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Ignore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import solmenia.app.tvremote.R

/** activity_main inflates through the data binding mapper into an ActivityMainBinding with its views bound. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the manifest's RemoteApplication comes with the issue "Start"
class ActivityMainBindingTest {
    // Needs solmenia.app.tvremote.DataBinderMapperImpl (and the generated androidx.databinding.DataBinderMapperImpl)
    // in the build, and androidx.core's R.styleable.ColorStateListItem_android_lStar, which aapt.sh drops (the
    // Toolbar's colours fail to inflate without it).
    @Ignore("waits for the data binding mapper in the build and android:lStar in the library R classes")
    @Test
    fun inflateBindsTheViews() {
        // a FragmentActivity, for the NavHostFragment of contentContainer
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.create().get()
        val binding = ActivityMainBinding.inflate(LayoutInflater.from(activity))
        assertSame(binding, DataBindingUtil.getBinding<ActivityMainBinding>(binding.root))
        assertSame(binding.root, binding.constraintLayout)
        assertEquals(R.id.toolbar, binding.toolbar.id)
        assertEquals(R.id.footerView, binding.footerView.id)
        assertNotNull(binding.footerView.findViewById<View>(R.id.adContainer))
        val menu = binding.bottomNavigation.menu
        assertEquals(4, menu.size())
        assertEquals(listOf(R.id.navigation_touch, R.id.navigation_stream, R.id.navigation_file, R.id.navigation_search),
            (0 until menu.size()).map { menu.getItem(it).itemId })
        assertEquals("Remote", menu.findItem(R.id.navigation_touch).title.toString())
    }
}
