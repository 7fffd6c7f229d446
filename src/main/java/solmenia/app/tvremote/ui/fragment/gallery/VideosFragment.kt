/*
 * Builds the same pager-with-tabs screen as the photos fragment, but with MediaPagerAdapter built
 * with false and no view model bound to the layout. Each view creation logs an analytics event.
 */
package solmenia.app.tvremote.ui.fragment.gallery

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayoutMediator

import solmenia.app.tvremote.application.RemoteApplication

import app.binding.FragmentVideosBinding
import app.support.ListenerDispatcher
import gallery.MediaPagerAdapter
import remote.RemoteController

class VideosFragment : Fragment() {

    private lateinit var binding: FragmentVideosBinding
    private lateinit var viewPagerAdapter: MediaPagerAdapter

    // Listeners
    var listener: RemoteController? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVideosBinding.inflate(inflater, container, false)

        viewPagerAdapter = MediaPagerAdapter(false, this)
        binding.viewPager.adapter = viewPagerAdapter
        // attach() requires the adapter set on the line above before it links tabs to pages.
        TabLayoutMediator(binding.tabLayout, binding.viewPager, ListenerDispatcher(this, 10)).attach()

        // analytics event names are limited to 40 characters
        val eventName = "zz_open_videos_fragment"
        // The name has 23 characters, under the 40 cap, so substring returns it unchanged.
        val name = eventName.substring(0, Math.min(40, eventName.length))
        val bundle = Bundle()
        RemoteApplication.instance.firebaseAnalytics.logEvent(name, bundle)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // It remains null from here until onAttach runs again, since onCreateView does not
        // reassign it.
        listener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RemoteController) {
            listener = context
        }
    }
}
