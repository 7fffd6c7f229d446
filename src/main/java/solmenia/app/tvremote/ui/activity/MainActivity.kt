package solmenia.app.tvremote.ui.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import app.binding.ActivityMainBinding
import app.mirror.BaseCastActivity
import solmenia.app.tvremote.R

/**
 * The launcher screen: a toolbar with the upgrade and device items, the navigation host and the bottom
 * navigation between the remote, cast, files and search tabs, and the footer with the ad container.
 */
class MainActivity : BaseCastActivity() {

    lateinit var binding: ActivityMainBinding
    lateinit var navController: NavController
    var deviceMenuItem: MenuItem? = null
    var upgradeMenuItem: MenuItem? = null
    var infoDialog: AlertDialog? = null
    var inputDialog: AlertDialog? = null
    var confirmDialog: AlertDialog? = null
    var resumed: Boolean = false

    val adContainer: FrameLayout?
        get() = findViewById(R.id.adContainer)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Bound as the data-binding mapper binds activity_main (case 2); DataBindingUtil takes over once the
        // mapper, which names every screen's binding, is in the build.
        val root = layoutInflater.inflate(R.layout.activity_main, null) as ConstraintLayout
        setContentView(root)
        binding = ActivityMainBinding(
            null, root, root, root.findViewById(R.id.footerView), root.findViewById(R.id.bottomNavigation),
            root.findViewById(R.id.toolbar)
        )
        setSupportActionBar(binding.toolbar)
        val host = supportFragmentManager.findFragmentById(R.id.contentContainer) as NavHostFragment
        navController = host.navController
        NavigationUI.setupWithNavController(binding.bottomNavigation, navController)
        setActionBarTitle(getString(R.string.no_device_connected))
    }

    fun setActionBarTitle(title: String?) {
        supportActionBar?.title = title
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        upgradeMenuItem = menu.findItem(R.id.action_upgrade)
        deviceMenuItem = menu.findItem(R.id.action_device)
        deviceMenuItem?.icon = ContextCompat.getDrawable(this, R.drawable.ic_device_disconnected)
        return true
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onPause() {
        resumed = false
        super.onPause()
    }
}
