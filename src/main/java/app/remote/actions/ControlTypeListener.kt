/*
 * Reacts to position changes in a segmented button group on the remote screen, with the
 * constructor's type choosing how a new position is handled. For type 3 the position switches
 * which of two panels in the fragment's extended remote is visible. For every other type, and only
 * while the fragment's autoSelect is true, the position is mapped to a ControlType stored on the
 * fragment's view model, an interstitial is requested when AdManager has an instance, and an
 * analytics event is logged. The listener keeps no state of its own; everything it reads or writes
 * lives on the fragment, so the fragment's binding and view model must be ready before the group
 * fires.
 */
package app.remote.actions

import android.os.Bundle
import android.view.View
import ads.AdManager
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup
import app.remote.model.ControlType
import util.StringHelper
import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment

/**
 * One listener per segmented group; type is fixed for the listener's life and alone decides which
 * branch of onPositionChanged runs.
 */
class ControlTypeListener(
    val fragment: RemoteFragment,
    val type: Int
) : SegmentedButtonGroup.OnPositionChangedListener {
    /**
     * Despite its name, controlType is the newly selected segment position, an Int, and is only
     * converted to a ControlType inside the branches.
     */
    override fun onPositionChanged(controlType: Int) {
        // Types 0, 1, 2, 4, 6 and any unlisted value run the same steps, so a change to the
        // mapping, ad or event must be repeated in each to keep them consistent.
        when (type) {
            0 -> {
                // When autoSelect is false the position change is dropped: no view model update,
                // no ad and no event.
                if (fragment.autoSelect) {
                    // Position 0 gives ARROW, 1 gives TOUCHPAD, and every other value, such as 2,
                    // 7 or -1, falls through to KEYPAD.
                    val control = when (controlType) {
                        0 -> ControlType.ARROW
                        1 -> ControlType.TOUCHPAD
                        else -> ControlType.KEYPAD
                    }

                    // Stored before the ad request, so the view model already holds the new
                    // control while the interstitial is up.
                    fragment.viewModel.controlType = control
                    // The ad is skipped when AdManager has no instance; requireActivity is reached
                    // only when one exists, and it throws if the fragment is detached at that
                    // moment.
                    AdManager.instance?.let {
                        it.showInterstitial(fragment.requireActivity(), null)
                    }
                    val params = Bundle()
                    // The name comes from StringHelper.truncate with constant arguments, so every
                    // branch logs under the same event name.
                    val eventName = StringHelper.truncate(40, 26, 0, "zz_tap_change_type_control", "substring(...)")
                    // The Bundle is empty, so the event carries its name and no parameters.
                    RemoteApplication.instance.firebaseAnalytics
                        .logEvent(eventName, params)
                }
            }

            1 -> {
                if (fragment.autoSelect) {
                    val control = when (controlType) {
                        0 -> ControlType.ARROW
                        1 -> ControlType.TOUCHPAD
                        else -> ControlType.KEYPAD
                    }

                    fragment.viewModel.controlType = control
                    AdManager.instance?.let {
                        it.showInterstitial(fragment.requireActivity(), null)
                    }
                    val params = Bundle()
                    val eventName = StringHelper.truncate(40, 26, 0, "zz_tap_change_type_control", "substring(...)")
                    RemoteApplication.instance.firebaseAnalytics
                        .logEvent(eventName, params)
                }
            }

            2 -> {
                if (fragment.autoSelect) {
                    val control = when (controlType) {
                        0 -> ControlType.ARROW
                        1 -> ControlType.TOUCHPAD
                        else -> ControlType.KEYPAD
                    }

                    fragment.viewModel.controlType = control
                    AdManager.instance?.let {
                        it.showInterstitial(fragment.requireActivity(), null)
                    }
                    val params = Bundle()
                    val eventName = StringHelper.truncate(40, 26, 0, "zz_tap_change_type_control", "substring(...)")
                    RemoteApplication.instance.firebaseAnalytics
                        .logEvent(eventName, params)
                }
            }

            // Type 3 ignores autoSelect and touches no view model, ad or analytics; it only swaps
            // which panel is shown.
            3 -> {
                // Only the first tab shows the first panel; every other tab shows the second one
                if (controlType == 0) {
                    fragment.binding.extendedRemote.firstTabContent.visibility = View.VISIBLE
                    // GONE, unlike INVISIBLE, takes the hidden panel out of layout so the visible
                    // one gets its space.
                    fragment.binding.extendedRemote.secondTabContent.visibility = View.GONE
                } else {
                    fragment.binding.extendedRemote.firstTabContent.visibility = View.GONE
                    fragment.binding.extendedRemote.secondTabContent.visibility = View.VISIBLE
                }
            }

            4 -> {
                if (fragment.autoSelect) {
                    val control = when (controlType) {
                        0 -> ControlType.ARROW
                        1 -> ControlType.TOUCHPAD
                        else -> ControlType.KEYPAD
                    }

                    fragment.viewModel.controlType = control
                    AdManager.instance?.let {
                        it.showInterstitial(fragment.requireActivity(), null)
                    }
                    val params = Bundle()
                    val eventName = StringHelper.truncate(40, 26, 0, "zz_tap_change_type_control", "substring(...)")
                    RemoteApplication.instance.firebaseAnalytics
                        .logEvent(eventName, params)
                }
            }

            5 -> {
                if (fragment.autoSelect) {
                    val control = when (controlType) {
                        0 -> ControlType.ARROW
                        1 -> ControlType.TOUCHPAD
                        else -> ControlType.KEYPAD
                    }

                    fragment.viewModel.controlType = control
                    // Unlike the other branches, this one logs the event before requesting the ad.
                    val params = Bundle()
                    val eventName = StringHelper.truncate(40, 26, 0, "zz_tap_change_type_control", "substring(...)")
                    RemoteApplication.instance.firebaseAnalytics
                        .logEvent(eventName, params)
                    // Checking getActivity first means requireActivity cannot throw here; a
                    // detached fragment just gets no ad.
                    if (fragment.getActivity() != null) {
                        AdManager.instance?.let {
                            it.showInterstitial(fragment.requireActivity(), null)
                        }
                    }
                }
            }

            6 -> {
                if (fragment.autoSelect) {
                    val control = when (controlType) {
                        0 -> ControlType.ARROW
                        1 -> ControlType.TOUCHPAD
                        else -> ControlType.KEYPAD
                    }

                    fragment.viewModel.controlType = control
                    AdManager.instance?.let {
                        it.showInterstitial(fragment.requireActivity(), null)
                    }
                    val params = Bundle()
                    val eventName = StringHelper.truncate(40, 26, 0, "zz_tap_change_type_control", "substring(...)")
                    RemoteApplication.instance.firebaseAnalytics
                        .logEvent(eventName, params)
                }
            }

            else -> {
                // Any type outside 0 to 6 lands here and behaves exactly like types 0, 1, 2, 4 and
                // 6.
                if (fragment.autoSelect) {
                    val control = when (controlType) {
                        0 -> ControlType.ARROW
                        1 -> ControlType.TOUCHPAD
                        else -> ControlType.KEYPAD
                    }

                    fragment.viewModel.controlType = control
                    AdManager.instance?.let {
                        it.showInterstitial(fragment.requireActivity(), null)
                    }
                    val params = Bundle()
                    val eventName = StringHelper.truncate(40, 26, 0, "zz_tap_change_type_control", "substring(...)")
                    RemoteApplication.instance.firebaseAnalytics
                        .logEvent(eventName, params)
                }
            }
        }
    }
}
