package solmenia.app.tvremote.ui.fragment.castcontrol

import ads.AdManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.FragmentCastControlBinding
import app.tvremote.support.ActionDispatcher
import castcontrol.CastControlViewModel
import holders.TaggedHolder

class CastControlFragment : Fragment() {
    private lateinit var binding: FragmentCastControlBinding
    /**
     * Scoped to this fragment. NewInstanceFactory can only build a CastControlViewModel with a
     * no-argument constructor.
     */
    private val viewModel by lazy { ActionDispatcher<CastControlViewModel>(this, 16).invoke() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCastControlBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.controlButton.setOnClickListener {
            viewModel.stop()
            binding.invalidateAll()
        }

        // The listener runs after the ad closes (or at once without one); it re-reads activity and
        // skips the follow-up if it is null or finishing.
        AdManager.instance?.showInterstitial(requireActivity(), true, TaggedHolder(this, 13))
        return binding.root
    }
}
