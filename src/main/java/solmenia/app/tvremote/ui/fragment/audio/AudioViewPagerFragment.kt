/*
 * Hosts a tab strip over a view pager whose pages come from MainPagerAdapter. TabLayoutMediator
 * keeps the selected tab and the current page in step, and the ListenerDispatcher passed to it
 * sets up each tab. Between attach and detach, listener holds the host activity when it implements
 * RemoteController.
 */
package solmenia.app.tvremote.ui.fragment.audio

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.FragmentAudiosBinding
import app.media.list.MainPagerAdapter
import app.support.ListenerDispatcher
import com.google.android.material.tabs.TabLayoutMediator
import remote.RemoteController

class AudioViewPagerFragment : Fragment() {

    private lateinit var binding   : FragmentAudiosBinding

    var listener: RemoteController? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAudiosBinding.inflate(inflater, container, false)
        binding.viewPager.adapter = MainPagerAdapter(this)

        // attach needs the pager's adapter to be set already, otherwise it throws
        // IllegalStateException.
        TabLayoutMediator(binding.tabLayout, binding.viewPager, ListenerDispatcher(this, 8)).attach()

        return binding.root
    }

    /**
     * Dropping the reference keeps the detached host from being held by this fragment.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * listener is only set when the host implements RemoteController; otherwise it stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is RemoteController) {
            listener = context
        }
    }
}
