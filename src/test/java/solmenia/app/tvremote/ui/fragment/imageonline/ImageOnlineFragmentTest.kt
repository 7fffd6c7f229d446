package solmenia.app.tvremote.ui.fragment.imageonline

import android.os.Looper
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import app.binding.ChannelListBinding
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.casts.CastsFragment
import standin.awaitMain

/** Online images, opened by the cast hub's row: a search that fails (this build has no search engine id) says so on the page. */
@RunWith(RobolectricTestRunner::class)
class ImageOnlineFragmentTest {

    @Test
    fun aFailedSearchShowsTheError() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                activity.binding.bottomNavigation.selectedItemId = R.id.navigation_stream
                shadowOf(Looper.getMainLooper()).idle()
                val host = activity.supportFragmentManager.findFragmentById(R.id.contentContainer) as NavHostFragment
                (host.childFragmentManager.primaryNavigationFragment as CastsFragment).binding.layoutBody.performClick()
                shadowOf(Looper.getMainLooper()).idle()
                val screen = host.childFragmentManager.primaryNavigationFragment as ImageOnlineFragment
                (screen.menuItem!!.actionView as SearchView).setQuery("cats", true)
                val binding = DataBindingUtil.getBinding<ChannelListBinding>(screen.requireView())!!
                awaitMain { binding.errorText.visibility == View.VISIBLE }
            }
        }
    }
}
