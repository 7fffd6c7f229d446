package apps

import android.content.Intent
import android.os.Build
import android.view.View
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import solmenia.app.tvremote.ui.fragment.apps.AppsFragment

/** The apps screen's buttons: 0 opens the device list to connect a TV, 1 loads the TV's apps again. */
class AppsClickListener(private val fragment: AppsFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                fragment.startActivity(Intent(fragment.requireContext(), ListDeviceActivity::class.java))
                // The transition is overridden this way only below API 34.
                if (Build.VERSION.SDK_INT < 34) {
                    fragment.requireActivity().overridePendingTransition(
                        R.anim.animation_device_list_activity_next_step_enter,
                        R.anim.animation_device_list_activity_next_step_exit
                    )
                }
            }
            else -> {
                fragment.binding.swipeRefreshLayout.isRefreshing = true
                fragment.viewModel.refreshApps(true)
            }
        }
    }
}
