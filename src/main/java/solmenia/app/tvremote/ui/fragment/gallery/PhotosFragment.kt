/*
 * Hosts a tab layout over a pager whose pages come from MediaPagerAdapter built with true, and
 * TabLayoutMediator pairs each tab with a page. The tab binding takes its view model from
 * ActionDispatcher, and every view creation logs an analytics event.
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

import app.binding.TabLanguageBinding
import app.media.list.TabViewModel
import app.support.ListenerDispatcher
import app.tvremote.support.ActionDispatcher
import gallery.MediaPagerAdapter
import remote.RemoteController

class PhotosFragment : Fragment() {

    private lateinit var binding: TabLanguageBinding
    private lateinit var viewPagerAdapter: MediaPagerAdapter

    // Listeners
    var listener: RemoteController? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TabLanguageBinding.inflate(inflater, container, false)
        // The tabs' colour comes from the screen's view model.
        binding.viewModel = ActionDispatcher<TabViewModel>(this, 20).invoke()
        binding.lifecycleOwner = viewLifecycleOwner

        viewPagerAdapter = MediaPagerAdapter(true, this)
        binding.pager.adapter = viewPagerAdapter
        // attach() needs the pager's adapter already set, which is why the adapter is assigned
        // just above.
        TabLayoutMediator(binding.tabs, binding.pager, ListenerDispatcher(this, 9)).attach()

        // analytics event names are limited to 40 characters
        val eventName = "zz_open_photos_fragment"
        // This name has 23 characters, so min(40, 23) keeps it whole; only a name over 40 would be
        // cut.
        val name = eventName.substring(0, Math.min(40, eventName.length))
        val bundle = Bundle()
        // The event is logged with an empty bundle on every onCreateView, so coming back to the
        // screen logs it again.
        RemoteApplication.instance.firebaseAnalytics.logEvent(name, bundle)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // It stays null after this until onAttach runs again, because onCreateView here does not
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
