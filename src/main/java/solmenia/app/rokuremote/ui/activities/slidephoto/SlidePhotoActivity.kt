/*
 * Shows a full-screen pager of photos over a copy of the shared media list, starting at the page
 * given by the launching intent's "position" extra. onCreate first fills SlidePhotoViewModel with
 * that list and index, and only then builds the pager adapter from the view model's list, so that
 * order must hold. Play, previous and next clicks, page changes and touches go to separate
 * listener objects. The playing and controlsVisible live data and the billing purchase state are
 * observed for the activity's lifetime. The starting item is cast as soon as the screen opens.
 */
package solmenia.app.rokuremote.ui.activities.slidephoto

import IndexedObserver
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import solmenia.app.rokuremote.R
import solmenia.app.rokuremote.RokuApplication
import solmenia.app.rokuremote.adapters.SlidePhotoAdapter
import solmenia.app.rokuremote.billing.BillingClientLifecycle
import solmenia.app.rokuremote.databinding.ActivitySlidePhotoBinding
import solmenia.app.rokuremote.managers.AdManager
import solmenia.app.rokuremote.managers.CastSession
import solmenia.app.rokuremote.models.MediaItem
import solmenia.app.rokuremote.ui.activities.BaseBillingActivity
import solmenia.app.rokuremote.ui.activities.main.MainActivity

class SlidePhotoActivity : BaseBillingActivity() {

    private lateinit var binding: ActivitySlidePhotoBinding

    /**
     * NewInstanceFactory builds the view model by reflection, so SlidePhotoViewModel needs a
     * public no-argument constructor. It is created on first access, which happens after
     * setContentView.
     */
    private val viewModel : SlidePhotoViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(SlidePhotoViewModel::class.java)
    }

    private lateinit var billingClientLifecycle: BillingClientLifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These flags let the layout draw behind the status bar while keeping the system insets
        // stable.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        binding = DataBindingUtil.setContentView(this, R.layout.activity_slide_photo)

        bannerContainer = binding.bannerContainer

        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        billingClientLifecycle = (application as RokuApplication).billingClientLifecycle

        @Suppress("UNCHECKED_CAST")
        val mediaItems = MainActivity.mediaItems.clone() as ArrayList<MediaItem>
        // A missing intent or missing extra gives 0, so the slideshow opens on the first item.
        val position = intent?.extras?.getInt("position") ?: NO_VALUE

        viewModel.mediaList = mediaItems
        viewModel.position = position

        // Show the up button in the action bar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Match the top shadow height to the action bar height
        val layoutParams = binding.topShadow.layoutParams
        // If the theme has no actionBarSize, the default of 0f leaves the top shadow zero pixels
        // high. The TypedArray is recycled straight after it is read.
        val array =
            theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))

        val actionBarHeight = array.getDimension(0, 0f)
        array.recycle()
        layoutParams.height = actionBarHeight.toInt()

        // On the main thread, runOnUiThread runs the runnable immediately rather than posting it.
        runOnUiThread(LayoutUpdateRunnable(this))

        val adapter = SlidePhotoAdapter(viewModel.mediaList)
        binding.viewPager.adapter = adapter
        // Keeps three pages on each side of the current one alive, so nearby photos do not reload
        // while swiping.
        binding.viewPager.offscreenPageLimit = 3
        // This must follow the adapter assignment. Passing false jumps straight to the page
        // instead of animating through every earlier one.
        binding.viewPager.setCurrentItem(viewModel.position, false)
        binding.viewPager.registerOnPageChangeCallback(PhotoPageChangeCallback(this))

        binding.playButton.setOnClickListener(PlayClickListener(this))
        binding.previousButton.setOnClickListener(PreviousClickListener(this))
        binding.nextButton.setOnClickListener(KeyPress(this))

        binding.touchView.setOnTouchListener(ScreenTouchListener.INSTANCE)

        viewModel.playing.observe(this, IndexedObserver(0, this))

        viewModel.controlsVisible.observe(this, IndexedObserver(1, this))

        billingClientLifecycle.hasPurchases.observe(this, PurchaseObserver(this))

        // When currentItem returns null, nothing is cast.
        viewModel.currentItem()?.also {
            CastSession.instance.castMedia(it)
        }

        onUpgradeRequested()
        AdManager.instance?.showInterstitial(this, false, null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            // Stops the cast and then leaves the screen the same way the up button does.
            R.id.cast -> {

                CastSession.instance.stopCasting()
                onBackPressedDispatcher.onBackPressed()

                true
            }
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    override fun onResume() {
        super.onResume()

        // Make the action bar and status bar transparent
        supportActionBar?.setBackgroundDrawable(ColorDrawable(0))
        // Window.statusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }

        // Resets the application-wide flag on every resume.
        RokuApplication.instance.inBackground = false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_slide_photo, menu)

        return true
    }

    companion object {
        /**
         * Fallback start index, meaning the first page.
         */
        private const val NO_VALUE = 0
    }
}
