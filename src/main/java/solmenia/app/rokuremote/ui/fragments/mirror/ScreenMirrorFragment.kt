package solmenia.app.rokuremote.ui.fragments.mirror

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import common.view.extensions.setViewEnabled
import solmenia.app.rokuremote.R
import solmenia.app.rokuremote.RokuApplication
import solmenia.app.rokuremote.ui.activities.main.MainActivity
import remote.app.core.databinding.FragmentScreenMirrorBinding
import remote.app.core.enums.MirroringMethod
import remote.app.core.helpers.RemoteHelper
import remote.app.core.listeners.ScreenMirrorListener

/**
 * Lets the user pick the mirroring method, shows matching steps, and forwards start and settings
 * actions to the host activity.
 */
class ScreenMirrorFragment : Fragment() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    private lateinit var binding: FragmentScreenMirrorBinding

    private var listener: ScreenMirrorListener? = null

    fun updateStepsText() {
        val text = when(RemoteHelper.mirroringMethod){
            MirroringMethod.MIRACAST -> {
                getString(R.string.formatStepsAuto)
            }
            MirroringMethod.DIRECT -> {
                getString(R.string.formatStepsManual)
            }
        }
        // FROM_HTML_MODE_COMPACT exists from API 24. Older devices use the deprecated one-argument
        // overload.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            binding.textviewSteps.text = Html.fromHtml( text, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            binding.textviewSteps.text = Html.fromHtml( text)
        }
    }

    //region Fragment
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_screen_mirror, container, false)

        binding.btnStart.setOnClickListener {
            listener?.onStartScreenMirroring()
        }

        binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            var mirroringMethod = MirroringMethod.DIRECT
            when(checkedId) {
                R.id.radioMiracast -> mirroringMethod = MirroringMethod.MIRACAST
                R.id.radioDirect -> mirroringMethod = MirroringMethod.DIRECT
            }
            RemoteHelper.updateMirroringMethod(mirroringMethod)
            updateStepsText()
        }

        binding.btnAction.setOnClickListener {
            when(RemoteHelper.mirroringMethod) {
                MirroringMethod.MIRACAST -> listener?.onOpenMiracastSettingWindow()
                MirroringMethod.DIRECT -> listener?.onOpenProjectionSettingWindow()
            }
        }

        val eventName = "zz_open_screen_mirroring_fragment"
        val trimmedEventName = if (eventName.length > 40) eventName.substring(0, 40) else eventName
        val params = Bundle()
        RokuApplication.getInstance().firebaseAnalytics.logEvent(trimmedEventName, params)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // While null, button taps call nothing through listener.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // When the service reports no active mirroring, the method resets to MIRACAST on each
            // view creation. Errors are printed and skipped so setup continues.
            if(activity?.isFinishing == false){
                (activity as? MainActivity)?.lastServiceMessage?.let {
                    if(!it.isMirroring){
                        RemoteHelper.updateMirroringMethod(MirroringMethod.MIRACAST)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        updateStepsText()
        // Checking a radio here fires the group listener set in onCreateView, which stores the
        // same method and refreshes the steps again.
        when(RemoteHelper.mirroringMethod) {
            MirroringMethod.MIRACAST -> {
                binding.radioMiracast.isChecked = true
                binding.layoutTutorial.visibility = View.VISIBLE
            }
            MirroringMethod.DIRECT -> {
                binding.radioDirect.isChecked = true
                binding.layoutTutorial.visibility = View.GONE
            }
        }
        // With no service message yet, the start button keeps its layout defaults.
        if(activity?.isFinishing == false){
            (activity as? MainActivity)?.lastServiceMessage?.let {
                updateStartButton(it.isMirroring)
            }
        }
    }

    //endregion Fragment


    fun updateStartButton(isMirroring: Boolean){
        context?.let {
            binding.btnStart.text = it.resources.getText(if (isMirroring) R.string.mainStopMirror else R.string.mainStartMirror)
            // During mirroring, the method selector is disabled and dimmed to 50% so it cannot
            // change mid-session.
            binding.layoutSegmented.setViewEnabled(!isMirroring)
            binding.layoutSegmented.alpha = if(isMirroring) .5f else 1f
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement ScreenMirrorListener, otherwise the buttons do nothing.
        if (context is ScreenMirrorListener) {
            listener = context
        }
    }
}
