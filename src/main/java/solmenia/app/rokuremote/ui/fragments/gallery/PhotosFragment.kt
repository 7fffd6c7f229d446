package solmenia.app.rokuremote.ui.fragments.gallery

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayoutMediator

import solmenia.app.rokuremote.RokuApplication

import common.base.app.adapter.MediaPagerAdapter
import common.base.app.databinding.FragmentPhotosBinding
import common.base.app.listener.FragmentHost
import common.base.app.ui.fragments.gallery.PhotosPageChangeCallback
import common.base.app.ui.fragments.gallery.PhotosTabStrategy

class PhotosFragment : Fragment() {

    private lateinit var binding: FragmentPhotosBinding
    private lateinit var viewPagerAdapter: MediaPagerAdapter

    // Listeners
    private var listener: FragmentHost? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPhotosBinding.inflate(inflater, container, false)

        // true selects photo pages; VideosFragment passes false for the same adapter.
        viewPagerAdapter = MediaPagerAdapter(true, this)
        binding.viewPager.adapter = viewPagerAdapter
        binding.viewPager.registerOnPageChangeCallback(PhotosPageChangeCallback(this))
        // attach() must come after the adapter is set, because TabLayoutMediator needs the adapter
        // to build the tabs.
        TabLayoutMediator(binding.tabLayout, binding.viewPager, PhotosTabStrategy(this)).attach()

        // analytics event names are limited to 40 characters
        val eventName = "zz_open_photos_fragment"
        // This name is 23 characters, so min(40, 23) keeps it whole. Only names longer than 40
        // would be cut.
        val name = eventName.substring(0, Math.min(40, eventName.length))
        // The empty bundle logs the event with no parameters.
        val bundle = Bundle()
        RokuApplication.getInstance().firebaseAnalytics.logEvent(name, bundle)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentHost) {
            listener = context
        }
    }
}
