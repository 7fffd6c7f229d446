package solmenia.app.tvremote.ui.activity

import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solmenia.app.tvremote.R

/** The program starts as Android starts it, to the main screen with its toolbar, menu and bottom navigation. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsToTheMainScreen() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                assertEquals("No TV connected", activity.supportActionBar!!.title)
                val items = activity.binding.bottomNavigation.menu
                assertEquals(
                    listOf(R.id.navigation_touch, R.id.navigation_stream, R.id.navigation_file, R.id.navigation_search),
                    (0 until items.size()).map { items.getItem(it).itemId }
                )
                assertNotNull(activity.deviceMenuItem)
                assertNotNull(activity.upgradeMenuItem)
                assertNotNull(activity.adContainer)
                assertEquals(R.id.navigation_touch, activity.navController.currentDestination!!.id)
            }
        }
    }

    @Test
    fun eachBottomNavigationItemOpensItsDestination() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                for (item in listOf(R.id.navigation_stream, R.id.navigation_file, R.id.navigation_search, R.id.navigation_touch)) {
                    activity.binding.bottomNavigation.selectedItemId = item
                    assertEquals(item, activity.navController.currentDestination!!.id)
                }
            }
        }
    }
}
