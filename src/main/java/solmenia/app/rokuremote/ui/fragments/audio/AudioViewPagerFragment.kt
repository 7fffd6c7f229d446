package solmenia.app.rokuremote.ui.fragments.audio

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import solmenia.app.rokuremote.adapters.AudioPagerAdapter
import solmenia.app.rokuremote.databinding.FragmentAudiosBinding
import solmenia.app.rokuremote.interfaces.FragmentHost

class AudioViewPagerFragment : Fragment() {

    private lateinit var binding   : FragmentAudiosBinding

    var listener: FragmentHost? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAudiosBinding.inflate(inflater, container, false)
        binding.viewPager.adapter = AudioPagerAdapter(this)

        binding.viewPager.registerOnPageChangeCallback(AudioPageChangeCallback(this))

        // attach() needs the pager adapter already set, so it must stay after the adapter
        // assignment above.
        TabLayoutMediator(binding.tabLayout, binding.viewPager, AudioTabConfigurator(this)).attach()

        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment holds no reference to a detached host.
        listener = null
    }

    /**
     * listener is only set when the host implements FragmentHost; otherwise it stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is FragmentHost) {
            listener = context
        }
    }
}
