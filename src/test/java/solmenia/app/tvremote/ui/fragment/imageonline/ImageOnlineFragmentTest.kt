package solmenia.app.tvremote.ui.fragment.imageonline

import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.test.core.app.ActivityScenario
import app.binding.ChannelListBinding
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solmenia.app.tvremote.ui.activity.MainActivity
import standin.awaitMain
import standin.openFromCastHub

/** Online images, opened by the cast hub's row: a search that fails (this build has no search engine id) says so on the page. */
@RunWith(RobolectricTestRunner::class)
class ImageOnlineFragmentTest {

    @Test
    fun aFailedSearchShowsTheError() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val screen = activity.openFromCastHub<ImageOnlineFragment> { it.layoutBody }
                (screen.menuItem!!.actionView as SearchView).setQuery("cats", true)
                val binding = DataBindingUtil.getBinding<ChannelListBinding>(screen.requireView())!!
                awaitMain { binding.errorText.visibility == View.VISIBLE }
            }
        }
    }
}
