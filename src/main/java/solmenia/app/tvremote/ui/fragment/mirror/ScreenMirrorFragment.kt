/*
 * The chosen connection mode lives in CastManager.connectionMode. The radio group writes it, and
 * refreshUi, onViewCreated and the right button read it. Whether mirroring runs is read from
 * AppService.messageFlow's current value: the middle button stops through the host while it is
 * active and otherwise goes through startDirectMirroring. The host is reached through listener,
 * which is set in onAttach and again in onCreateView and cleared in onDestroyView, so host calls
 * made after the view is gone do nothing. onViewCreated sets the radios and the start label from
 * MainActivity's last service message.
 */
package solmenia.app.tvremote.ui.fragment.mirror

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.binding.RemoteSetupBinding
import app.firetv.commands.RemoteActionLambda
import app.remote.control.RemoteController as RokuController
import common.StateHolder
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import solmenia.app.tvremote.model.RokuChannel
import app.cast.listeners.CastManager
import app.media.ConnectionMode
import common.view.extensions.setViewEnabled
import remote.RemoteController
import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.service.AppService
import solmenia.app.tvremote.ui.activity.MainActivity

/**
 * Lets the user pick the mirroring method, shows matching steps, and starts or stops the host's mirror service or
 * opens the system's cast settings. The host's service messages update the start button (updateState).
 */
class ScreenMirrorFragment : Fragment() {

    companion object {
        const val INITIAL_VALUE = 0

        /** The Roku channel that shows the phone's stream (MirrorViewModel launches it). */
        const val MIRROR_CHANNEL = "734963"

        /** A new TV: the mirror to the previous one stops. */
        fun reset() {
            // Stops only while the flow reports active, and uses the application instance, so it
            // works without any fragment attached.
            if (AppService.messageFlow.flow.value.active) AppService.stop(RemoteApplication.instance)
        }
    }

    private lateinit var binding: RemoteSetupBinding

    /**
     * Set again in onCreateView because onAttach does not run again when only the view is
     * recreated after onDestroyView cleared it.
     */
    private var listener: RemoteController? = null

    /** The Roku mirror channel's install prompt (RemoteActionLambda 6). */
    var alertDialog: AlertDialog? = null

    fun refreshUi() {
        // MIRACAST gets the automatic steps; every other mode, DIRECT included, gets the manual
        // ones.
        val text = when(CastManager.connectionMode){
            ConnectionMode.MIRACAST -> {
                getString(R.string.formatStepsAuto)
            }
            else -> {
                getString(R.string.formatStepsManual)
            }
        }
        // The two-argument fromHtml exists from API 24 (N); older devices use the deprecated
        // one-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            binding.tHeadlineSetup.text = Html.fromHtml( text, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            binding.tHeadlineSetup.text = Html.fromHtml( text)
        }
    }

    //region Fragment
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_screen_mirror, container, false)
        (context as? RemoteController)?.let { listener = it }

        binding.btnMiddle.setOnClickListener {
            // startDirectMirroring suspends, so it runs in lifecycleScope, which cancels it if the
            // fragment is destroyed while channels are loading.
            if (AppService.messageFlow.flow.value.active) listener?.stopCastService(null) else lifecycleScope.launch { startDirectMirroring() }
        }

        binding.segmented1.setOnCheckedChangeListener { _, checkedId ->
            var mirroringMethod = ConnectionMode.DIRECT
            when(checkedId) {
                R.id.radioMiracast -> mirroringMethod = ConnectionMode.MIRACAST
                R.id.radioDirect -> mirroringMethod = ConnectionMode.DIRECT
            }
            CastManager.connectionMode = mirroringMethod
            refreshUi()
        }

        binding.btnRight.setOnClickListener {
            when(CastManager.connectionMode) {
                // In MIRACAST mode this opens the system cast settings; otherwise it takes the
                // same start path as the middle button, without the stop branch.
                ConnectionMode.MIRACAST -> startActivity(Intent(Settings.ACTION_CAST_SETTINGS))
                else -> lifecycleScope.launch { startDirectMirroring() }
            }
        }

        val eventName = "zz_open_screen_mirroring_fragment"
        val trimmedEventName = if (eventName.length > 40) eventName.substring(0, 40) else eventName
        val params = Bundle()
        RemoteApplication.instance.firebaseAnalytics.logEvent(trimmedEventName, params)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A last service message that is not ready forces MIRACAST; any exception here is printed,
        // and the UI is still refreshed below.
        try {
            if(activity?.isFinishing == false){
                (activity as? MainActivity)?.lastServiceMessage?.let {
                    if(!it.ready){
                        CastManager.connectionMode = ConnectionMode.MIRACAST
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        refreshUi()
        // The pNavSetup panel is visible only in MIRACAST mode.
        when(CastManager.connectionMode) {
            ConnectionMode.MIRACAST -> {
                binding.rNavSetup.isChecked = true
                binding.pNavSetup.visibility = View.VISIBLE
            }
            else -> {
                binding.rNavSetupTV.isChecked = true
                binding.pNavSetup.visibility = View.GONE
            }
        }
        // With no last service message, the start button keeps the label from the layout.
        if(activity?.isFinishing == false){
            (activity as? MainActivity)?.lastServiceMessage?.let {
                updateState(it.ready)
            }
        }
    }

    //endregion Fragment


    fun updateState(isMirroring: Boolean){
        // Skipped when the fragment has no context. For example, true shows the stop label and
        // disables pNavLeft at half opacity, and false restores the start label and full opacity.
        context?.let {
            binding.btnMiddle.text = it.resources.getText(if (isMirroring) R.string.mainStopMirror else R.string.mainStartMirror)
            binding.pNavLeft.setViewEnabled(!isMirroring)
            binding.pNavLeft.alpha = if(isMirroring) .5f else 1f
        }
    }

    /**
     * Starts the host's mirror service, which asks for the screen-capture permission and then streams. A Roku
     * whose fresh channel list lacks the mirror channel is first asked to install it (RemoteActionLambda 6 tells
     * how that went).
     */
    suspend fun startDirectMirroring() {
        val client = RokuController.client
        // When the device is not a Roku or there is no client, the channel check is skipped and
        // the service starts directly.
        if (CastManager.isRoku() && client != null) {
            // suspendCoroutine turns the callback into a suspend call, and the callback must
            // resume it only once. A failed load yields an empty list, which lacks the mirror
            // channel and so leads to an install attempt.
            val channels = suspendCoroutine { done -> RokuController.loadChannels(true) { done.resume(it.getOrNull().orEmpty()) } }
            // Entries that are not RokuChannel never match.
            if (channels.none { (it as? RokuChannel)?.id == MIRROR_CHANNEL }) {
                val progress = StateHolder(requireActivity())
                progress.show()
                // Any exception from installApp counts as failure, so installed is false; after
                // the prompt this call returns without starting the service.
                val installed = runCatching { client.service.installApp(MIRROR_CHANNEL) }.isSuccess
                RemoteActionLambda(6, progress, this).invoke(installed)
                return
            }
        }
        // Does nothing when there is no listener.
        listener?.startCastService(null)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement RemoteController, otherwise the buttons do nothing.
        if (context is RemoteController) {
            listener = context
        }
    }
}
