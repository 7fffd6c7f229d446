package solmenia.app.tvremote.ui.fragment.keyboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import ads.DispatchRunnable
import app.binding.SearchBoxBinding
import app.tvremote.tasks.InputWatcher
import solmenia.app.tvremote.R

/**
 * Types on the TV: each character typed in the field, each delete and the final enter go to the connected TV
 * (InputWatcher mode 1 picks the brand's text path).
 */
class KeyboardFragment : Fragment() {

    lateinit var binding: SearchBoxBinding

    /** The field's text as last sent, so the next change tells a typed character from a delete. */
    var lastText: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_keyboard, container, false)
        binding.searchField.addTextChangedListener(InputWatcher(this, 1))
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Focuses the field and opens the soft keyboard once the view is laid out.
        binding.root.post(DispatchRunnable(this, 26))
    }
}
