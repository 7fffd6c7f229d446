/*
 * Builds the remote-control screen from a data-bound layout tied to RemoteViewModel, and gives
 * each button its own listener object that holds this fragment. The swipe area gets a touch
 * listener, and the segmented control starts from the choice saved in AppConfig.
 * squareDpadControls makes the d-pad and swipe views square, with a side equal to the smaller of
 * the controls area's measured width and height; if that area has not been laid out yet, this
 * waits for a layout pass. onAttach must run before onCreateView, because it sets host from the
 * attaching context.
 */
package solmenia.app.rokuremote.ui.fragments.remote

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import solmenia.app.core.config.AppConfig
import solmenia.app.core.databinding.FragmentRemoteBinding
import solmenia.app.core.host.FragmentHost
import solmenia.app.core.ui.fragments.remote.RemoteBackClickListener
import solmenia.app.core.ui.fragments.remote.RemoteDownClickListener
import solmenia.app.core.ui.fragments.remote.RemoteForwardClickListener
import solmenia.app.core.ui.fragments.remote.RemoteHomeClickListener
import solmenia.app.core.ui.fragments.remote.RemoteInputClickListener
import solmenia.app.core.ui.fragments.remote.RemoteLayoutChangeListener
import solmenia.app.core.ui.fragments.remote.RemoteLeftClickListener
import solmenia.app.core.ui.fragments.remote.RemoteMuteClickListener
import solmenia.app.core.ui.fragments.remote.RemoteOkClickListener
import solmenia.app.core.ui.fragments.remote.RemoteOptionsClickListener
import solmenia.app.core.ui.fragments.remote.RemotePauseClickListener
import solmenia.app.core.ui.fragments.remote.RemotePlayClickListener
import solmenia.app.core.ui.fragments.remote.RemotePowerClickListener
import solmenia.app.core.ui.fragments.remote.RemoteRewindClickListener
import solmenia.app.core.ui.fragments.remote.RemoteRightClickListener
import solmenia.app.core.ui.fragments.remote.RemoteSegmentChangeListener
import solmenia.app.core.ui.fragments.remote.RemoteTouchpadListener
import solmenia.app.core.ui.fragments.remote.RemoteUpClickListener
import solmenia.app.core.ui.fragments.remote.RemoteViewModel
import solmenia.app.core.ui.fragments.remote.RemoteVolumeDownClickListener
import solmenia.app.core.ui.fragments.remote.RemoteVolumeUpClickListener
import kotlin.math.min

class RemoteFragment : Fragment() {

	companion object {
		const val DEFAULT_STATE = 0
	}

	/**
	 * Scoped to this fragment's ViewModelStore and built with NewInstanceFactory, which needs a
	 * no-argument constructor; lazy defers the lookup to first use in onCreateView.
	 */
	private val viewModel by lazy {
		ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(RemoteViewModel::class.java)
	}

	private lateinit var binding: FragmentRemoteBinding
	private lateinit var host: FragmentHost

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Throws ClassCastException if the hosting context does not implement FragmentHost.
		host = context as FragmentHost
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = FragmentRemoteBinding.inflate(inflater, container, false)
		binding.viewModel = viewModel
		// Uses the view's lifecycle rather than the fragment's, so bound LiveData stops updating
		// once the view is destroyed.
		binding.lifecycleOwner = this.viewLifecycleOwner
		// Must come after inflate, because it reads views through binding.
		squareDpadControls()
		// Stays registered for the view's whole life, unlike the one-shot listener that
		// squareDpadControls may add.
		binding.layoutControls.addOnLayoutChangeListener(RemoteLayoutChangeListener(this))

		// Position 1 when AppConfig reports segment one selected, otherwise 0. This is set before
		// the position-changed listener is attached below, so the initial selection cannot reach
		// RemoteSegmentChangeListener.
		binding.segmentedType.setPosition(if (AppConfig.instance.isSegmentOneSelected()) 1 else 0, false)

		binding.mute.setOnClickListener(RemoteMuteClickListener(this))
		binding.volumeUp.setOnClickListener(RemoteVolumeUpClickListener(this))
		binding.volumeDown.setOnClickListener(RemoteVolumeDownClickListener(this))
		binding.home.setOnClickListener(RemoteHomeClickListener(this))
		binding.back.setOnClickListener(RemoteBackClickListener(this))
		binding.ok.setOnClickListener(RemoteOkClickListener(this))
		binding.up.setOnClickListener(RemoteUpClickListener(this))
		binding.down.setOnClickListener(RemoteDownClickListener(this))
		binding.left.setOnClickListener(RemoteLeftClickListener(this))
		binding.right.setOnClickListener(RemoteRightClickListener(this))
		binding.play.setOnClickListener(RemotePlayClickListener(this))
		binding.pause.setOnClickListener(RemotePauseClickListener(this))
		binding.rewind.setOnClickListener(RemoteRewindClickListener(this))
		binding.forward.setOnClickListener(RemoteForwardClickListener(this))
		binding.options.setOnClickListener(RemoteOptionsClickListener(this))
		binding.power.setOnClickListener(RemotePowerClickListener(this))
		binding.input.setOnClickListener(RemoteInputClickListener(this))
		binding.segmentedType.setOnPositionChangedListener(RemoteSegmentChangeListener(this))

		// context is nullable in Kotlin, so the touch listener is only attached when it is
		// present; the same context is passed for both context parameters.
		context?.let {
			binding.viewSwipe.setOnTouchListener(RemoteTouchpadListener(this, it, it))
		}
		return binding.root
	}

	private fun squareDpadControls() {
		val controls = binding.layoutControls

		fun initializeDpad() {
			// For example, controls measured at 1080 by 900 give a side of 900, so both views
			// become 900 by 900.
			val dpadWidth = min(controls.measuredWidth, controls.measuredHeight)
			binding.layoutDpadControls.apply {
				// The cast assumes the d-pad's parent is a RelativeLayout; any other parent type
				// throws ClassCastException here.
				layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
					width = dpadWidth
					height = dpadWidth
				}
			}

			binding.viewSwipe.apply {
				layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
					width = dpadWidth
					height = dpadWidth
				}
			}
		}

		// The measured size is only known once the controls have been laid out
		if (!ViewCompat.isLaidOut(controls) || controls.isLayoutRequested) {
			controls.addOnLayoutChangeListener(
				object : View.OnLayoutChangeListener {
					override fun onLayoutChange(
						v: View, left: Int, top: Int, right: Int,
						bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
					) {
						// Removing the listener first makes the sizing run only once; otherwise it
						// would run again on every later layout pass of the controls.
						v.removeOnLayoutChangeListener(this)
						initializeDpad()
					}
				})
		} else {
			// The controls are already measured, so the sizes can be applied straight away.
			initializeDpad()
		}
	}
}
