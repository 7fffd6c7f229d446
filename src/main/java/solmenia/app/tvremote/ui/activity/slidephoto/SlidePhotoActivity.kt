/*
 * Shows a full-screen pager of media items that starts at a position passed in the launch intent.
 * onCreate binds the layout to a lazily created view model and gives it a copy of the shared media
 * list and the start position. It then builds the pager adapter from that list and wires the
 * buttons, touch handling and LiveData observers. Last, it calls load and asks for an
 * interstitial. onResume makes the options menu rebuild each time the screen returns, and the cast
 * menu item stops playback before leaving.
 */
package solmenia.app.tvremote.ui.activity.slidephoto

import ads.AdManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.billing.BillingManager
import app.cast.listeners.CastManager
import androidx.databinding.DataBindingUtil
import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.model.MediaItem
import solmenia.app.tvremote.ui.activity.MainActivity
import java.util.ArrayList
import app.binding.ActivitySlidePhotoBinding
import app.mirror.BaseAppActivity as BaseActivity
import app.mirror.FunctionObserver
import photos.ControlClickListener
import slidephoto.SlidePhotoViewModel
import photos.ObserverCallback
import photos.PageChangeListener
import photos.SlidePagerAdapter
import photos.TouchListener
import photos.UiTask
import app.tvremote.support.ActionDispatcher

class SlidePhotoActivity : BaseActivity() {

    val viewModel: SlidePhotoViewModel by lazy { ActionDispatcher<SlidePhotoViewModel>(this, 8).invoke() }
    private lateinit var billingClientLifecycle: BillingManager
    lateinit var binding: ActivitySlidePhotoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding is assigned before the toolbar and pager setup below, which both read it;
        // setLifecycleOwner lets layout expressions follow the view model's LiveData for this
        // activity's lifetime.
        binding = DataBindingUtil.setContentView<ActivitySlidePhotoBinding>(this, R.layout.activity_slide_photo)
            .apply {
                viewModel = this@SlidePhotoActivity.viewModel
                setLifecycleOwner(this@SlidePhotoActivity)
            }
        billingClientLifecycle = (application as RemoteApplication).billingManager

        // Work on a copy of the shared media list
        val mediaItems = MainActivity.mediaItems.clone() as ArrayList<MediaItem>
        // If the intent has no extras, the safe call yields null and DEFAULT_POSITION (0) is used;
        // a bundle without a "position" key also gives 0, because getInt returns 0 by default.
        val startPosition = intent?.extras?.getInt("position") ?: DEFAULT_POSITION

        // These two calls must come before the pager block, because the adapter reads
        // getMediaList() and setCurrentItem reads getInitialPosition().
        viewModel.setMediaList(mediaItems)
        viewModel.setStartPosition(startPosition)

        setSupportActionBar(binding.toolbar)
        // The bar stays registered as the support action bar while hidden, so the up affordance
        // and the menu inflated below are still configured.
        supportActionBar?.hide()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        runOnUiThread(UiTask(this, 1))

        binding.viewPager.run {
            adapter = SlidePagerAdapter(viewModel.getMediaList())
            // ViewPager2 keeps up to three pages attached on each side of the current one, using
            // more memory in exchange for smoother swipes.
            offscreenPageLimit = 3
            // Passing false jumps straight to the start page with no scroll animation.
            setCurrentItem(viewModel.getInitialPosition(), false)
            registerOnPageChangeCallback(PageChangeListener(
                    this@SlidePhotoActivity, 0
            ))
        }
        binding.backButton.setOnClickListener(ControlClickListener(this, 0))
        binding.nextButton.setOnClickListener(ControlClickListener(this, 1))
        binding.closeButton.setOnClickListener(ControlClickListener(this, 2))
        binding.contentView.setOnTouchListener(TouchListener())

        viewModel.getTitleLiveData().observe(this, FunctionObserver(ObserverCallback(this, 1), 4))
        viewModel.getVisibilityLiveData().observe(this, FunctionObserver(ObserverCallback(this, 2), 4))
        billingClientLifecycle.premiumLiveData.observe(this, FunctionObserver(ObserverCallback(this, 0), 4))

        viewModel.load()
        AdManager.instance?.showInterstitial(this, false, null)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_photo, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // Casting stops before going back. This branch and home both fall through to return
            // true, marking the item handled, while other items return the superclass result.
            R.id.action_cast -> {
                CastManager.stopPlayback()
                super.onBackPressed()
            }
            android.R.id.home -> {
                super.onBackPressed()
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }

        return true
    }

    override fun onResume() {
        super.onResume()
        refresh()
        RemoteApplication.instance.isEnabled = false
    }

    /**
     * invalidateOptionsMenu makes the framework call onCreateOptionsMenu again before the menu is
     * next shown.
     */
    private fun refresh() {
        // the premium state may have changed while away (upgrade screen)
        invalidateOptionsMenu()
    }

    companion object {
        private const val DEFAULT_POSITION = 0
    }
}
