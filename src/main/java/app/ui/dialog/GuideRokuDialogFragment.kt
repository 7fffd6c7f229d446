package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ButtonLabelBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import solmenia.app.tvremote.R

/** The guide shown when a Roku TV refuses the remote's keys; both buttons close it. */
class GuideRokuDialogFragment : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ButtonLabelBinding(inflater.inflate(R.layout.fragment_guide_roku_dialog, container, false))
        binding.btnDismiss.setOnClickListener { dismiss() }
        binding.btnClose.setOnClickListener { dismiss() }
        return binding.root
    }
}
