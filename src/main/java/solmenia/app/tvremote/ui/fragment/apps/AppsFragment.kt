/*
 * Shows the apps of the connected TV in a three-column grid, fed by a lazily created view model
 * whose sectionItems back the adapter. onAttach requires the host context to implement
 * RemoteController. onCreateView binds the layout and sets up the adapter, span lookup,
 * swipe-to-refresh, buttons and LiveData observers tied to the view lifecycle. It then seeds the
 * connection state and requests an app refresh. Between onStart and onStop the fragment listens on
 * the default EventBus, where device and controller events rebuild the list or post a delayed task
 * on the main thread.
 */
package solmenia.app.tvremote.ui.fragment.apps

import solmenia.app.tvremote.application.RemoteApplication
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.AppListAdapter
import app.adapter.AppsCallbacks
import apps.AppsClickListener
import app.adapter.AppsSpanSizeLookup
import app.adapter.AppsUiAction
import app.adapter.RemoteAppsViewModel
import app.billing.BillingManager
import app.cast.listeners.CastManager
import androidx.databinding.DataBindingUtil
import app.support.ListenerDispatcher
import solmenia.app.tvremote.R
import app.binding.FragmentAppsBinding
import app.mirror.FunctionObserver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import remote.ControllerEvent
import app.events.DeviceChangedEvent
import remote.RemoteController
import app.tvremote.support.ActionDispatcher

class AppsFragment : Fragment() {

    var remoteController: RemoteController? = null
    lateinit var appAdapter: AppListAdapter
    private lateinit var billingClientLifecycle: BillingManager

    val viewModel: RemoteAppsViewModel by lazy(ActionDispatcher(this, 11))
    lateinit var binding: FragmentAppsBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement RemoteController.
        remoteController = context as RemoteController
    }

    override fun onStart() {
        super.onStart()
        // This is paired with unregister in onStop, so the @Subscribe methods below only receive
        // events while the fragment is started, and they run on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate<FragmentAppsBinding>(
            inflater, R.layout.fragment_apps, container, false, null
        ).apply {
            viewModel = this@AppsFragment.viewModel
            // viewLifecycleOwner ties the bindings to the view, not to the fragment, which can
            // outlive its view.
            setLifecycleOwner(viewLifecycleOwner)
        }
        billingClientLifecycle = RemoteApplication.instance.billingManager

        // The adapter and grid are created only when a context is present; otherwise appAdapter is
        // left unassigned.
        if (context != null) {
            val newAdapter = AppListAdapter(viewModel.sectionItems, AppsCallbacks(this, 0), AppsCallbacks(this, 1))
            appAdapter = newAdapter
            binding.recyclerView.run {
                layoutManager = GridLayoutManager(context, 3).apply {
                    // For each position, the lookup decides how many of the 3 spans that item
                    // occupies.
                    spanSizeLookup = AppsSpanSizeLookup(this@AppsFragment, 0)
                }
                adapter = newAdapter
            }
        }

        binding.swipeRefreshLayout.setOnRefreshListener(ListenerDispatcher(this, 7))
        // Each observer uses viewLifecycleOwner, so it is removed when the view is destroyed and
        // is not stacked again when onCreateView runs a second time.
        viewModel.readyLiveData.observe(viewLifecycleOwner, FunctionObserver(AppsCallbacks(this, 2), 5))
        viewModel.selectedIndexLiveData.observe(viewLifecycleOwner, FunctionObserver(AppsCallbacks(this, 3), 5))
        viewModel.indexLiveData.observe(viewLifecycleOwner, FunctionObserver(AppsCallbacks(this, 4), 5))
        viewModel.errorLiveData.observe(viewLifecycleOwner, FunctionObserver(AppsCallbacks(this, 5), 5))
        billingClientLifecycle.premiumLiveData.observe(viewLifecycleOwner, FunctionObserver(AppsCallbacks(this, 6), 5))

        binding.primaryButton.setOnClickListener(AppsClickListener(this, 0))
        binding.secondaryButton.setOnClickListener(AppsClickListener(this, 1))

        // The connection flag is set directly from CastManager before refreshApps(false) runs, so
        // the view model has a current value before any DeviceChangedEvent arrives.
        viewModel.connectedLiveData.value = CastManager.hasDevice()
        viewModel.refreshApps(false)

        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeviceChangedEvent) {
        // There are three outcomes: with no device, the list is rebuilt at once; with a device
        // that is not ready, a task is posted after 200 ms if needsDelay() is true and after 0 ms
        // otherwise; with a ready device, nothing more happens here.
        viewModel.connectedLiveData.value = CastManager.hasDevice()
        if (!CastManager.hasDevice()) {
            viewModel.buildAppList()
        } else if (!CastManager.isReady()) {
            // Even with a 0 ms delay, the task runs on a later pass of the main loop rather than
            // inside this handler.
            Handler(Looper.getMainLooper()).postDelayed(
                    AppsUiAction(this, 1),
                    (if (CastManager.needsDelay()) DEFAULT_DELAY else 0).toLong()
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ControllerEvent) {
        // Every ControllerEvent rebuilds the list; the event's contents are not read.
        viewModel.buildAppList()
    }

    companion object {
        private const val DEFAULT_DELAY = 200
    }
}
