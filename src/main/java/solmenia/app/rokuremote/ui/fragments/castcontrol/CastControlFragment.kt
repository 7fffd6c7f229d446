package solmenia.app.rokuremote.ui.fragments.castcontrol

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import roku.remote.core.ads.AdManager
import roku.remote.core.ads.InterstitialAdHelper
import roku.remote.core.databinding.CastControlBinding
import roku.remote.core.ui.fragments.castcontrol.CastControlClickListener
import roku.remote.core.ui.fragments.castcontrol.CastControlViewModel

class CastControlFragment : Fragment() {
    private lateinit var binding: CastControlBinding
    /**
     * Scoped to this fragment. NewInstanceFactory can only build a CastControlViewModel with a
     * no-argument constructor.
     */
    private val viewModel by lazy { ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CastControlViewModel::class.java) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CastControlBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.controlButton.setOnClickListener(CastControlClickListener(this))

        // The callback can run after the fragment has detached, so it re-reads activity and skips
        // the extra ad if it is null or finishing. If getInstance() returns null, no ad is shown.
        AdManager.getInstance()?.showInterstitial(requireActivity(), true) {
            activity?.let {
                if (!it.isFinishing) {
                    InterstitialAdHelper.getInstance().show(it, null)
                }
            }
        }
        return binding.root
    }
}
