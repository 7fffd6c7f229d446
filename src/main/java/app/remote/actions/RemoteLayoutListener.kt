/*
 * Sizes parts of a remote-control screen, or of a device list, once their container has been laid
 * out. An instance is added as a layout-change listener. On its first callback it removes itself
 * and, depending on type, reads the container view's size to set widths and heights on child views
 * of the target's binding. Types 0 to 6 expect target to be a RemoteFragment and size one remote
 * layout's control panel, plus a number pad in all but types 1 and 3. Any other type expects a
 * ListDeviceActivity and caps its device list height.
 */
package app.remote.actions

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import app.util.AppUtils
import dimens.FragmentDimens
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment

/**
 * target is cast with as inside each branch, so a target that doesn't match type throws
 * ClassCastException on the first layout callback.
 */
class RemoteLayoutListener(val target: Any, val type: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        when (type) {
            0 -> {
                // Removing the listener before resizing makes it run once per registration;
                // updateLayoutParams requests a new layout, which would otherwise call back here
                // again.
                v.removeOnLayoutChangeListener(this)
                with(target as RemoteFragment) {
                    // Panel width is the smaller of the container's measured width and height,
                    // capped at 280dp.
                    val m = v.measuredWidth.coerceAtMost(v.measuredHeight).coerceAtMost(FragmentDimens.dpToPx(this, "requireContext(...)", 280.0f).toInt())
                    binding.classicRemote.controlPanel.updateLayoutParams<ConstraintLayout.LayoutParams> { width = m }
                    // Keypad is a 3 x 4 grid: 2 gaps across, 3 gaps down
                    val s10 = AppUtils.dpToPx(requireContext(), 10.0f).toInt()
                    // hUp is the width the 3 x 4 grid would have if its height filled the
                    // container: cell = (H - 3 gaps) / 4, width = 3 cells + 2 gaps. For example, H
                    // = 1000 px with a 30 px gap gives 910 * 3 / 4 = 682, plus 60 = 742.
                    val hUp = ((v.measuredHeight - 3 * s10) * 3 / 4) + 2 * s10
                    val sideMargin = FragmentDimens.dpToPx(this, "requireContext(...)", 120.0f).toInt()
                    // Pad width is the smaller of that height-derived width and the container
                    // width minus 120dp; with W = 1080 px and 120dp = 360 px this picks 720 over
                    // 742.
                    var mSq = if (hUp < v.measuredWidth - sideMargin) hUp else v.measuredWidth - sideMargin
                    // A 280dp cap (840 px at 3x density) leaves 720 unchanged.
                    mSq = mSq.coerceAtMost(FragmentDimens.dpToPx(this, "requireContext(...)", 280.0f).toInt())
                    val mUp = mSq - 2 * s10
                    binding.classicRemote.numberPad.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        width = mSq
                        // Height rebuilds 3 gaps + 4 cells from the width: mUp = 720 - 60 = 660 px
                        // for three cells, 660 * 4 / 3 = 880, so height = 970, within the 1000 px
                        // container. Integer division truncates at each step, so the pad can be a
                        // few pixels off the exact ratio.
                        height = 3 * s10 + (mUp * 4 / 3)
                    }
                }
            }
            1 -> {
                v.removeOnLayoutChangeListener(this)
                with(target as RemoteFragment) {
                    // Converts dp to px by hand as densityDpi / 160 * dp; at 480 dpi the factor is
                    // 3.0, so 70dp = 210 px and 320dp = 960 px.
                    val s70 = (requireContext().resources.displayMetrics.densityDpi.toFloat() / 160 * 70.0f).toInt()
                    val mMax = (requireContext().resources.displayMetrics.densityDpi.toFloat() / 160 * 320.0f).toInt()
                    // Width leaves 70dp of the container's width free and is also bounded by its
                    // height and the cap; W = 1080, H = 900 at 480 dpi gives min(870, 900, 960) =
                    // 870.
                    val m = (v.measuredWidth - s70).coerceAtMost(v.measuredHeight).coerceAtMost(mMax)
                    binding.simpleRemote.controlPanel.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        width = m
                    }
                }
            }
            // Same panel and number pad sizing as type 0, applied to the touch remote.
            2 -> {
                v.removeOnLayoutChangeListener(this)
                with(target as RemoteFragment) {
                    val m = v.measuredWidth.coerceAtMost(v.measuredHeight).coerceAtMost(FragmentDimens.dpToPx(this, "requireContext(...)", 280.0f).toInt())
                    binding.touchRemote.controlPanel.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        width = m
                    }
                    val s10 = AppUtils.dpToPx(requireContext(), 10.0f).toInt()
                    val hUp = ((v.measuredHeight - 3 * s10) * 3 / 4) + 2 * s10
                    val sideMargin = FragmentDimens.dpToPx(this, "requireContext(...)", 120.0f).toInt()
                    var mSq = if (hUp < v.measuredWidth - sideMargin) hUp else v.measuredWidth - sideMargin
                    mSq = mSq.coerceAtMost(FragmentDimens.dpToPx(this, "requireContext(...)", 280.0f).toInt())
                    val mUp = mSq - 2 * s10
                    binding.touchRemote.numberPad.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        width = mSq
                        height = 3 * s10 + (mUp * 4 / 3)
                    }
                }
            }
            // Same as type 1 for the standard remote, but capped at 280dp instead of 320dp.
            3 -> {
                v.removeOnLayoutChangeListener(this)
                with(target as RemoteFragment) {
                    val s70 = (requireContext().resources.displayMetrics.densityDpi.toFloat() / 160 * 70.0f).toInt()
                    val mMax = (requireContext().resources.displayMetrics.densityDpi.toFloat() / 160 * 280.0f).toInt()
                    val m = (v.measuredWidth - s70).coerceAtMost(v.measuredHeight).coerceAtMost(mMax)
                    binding.standardRemote.controlPanel.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        width = m
                    }
                }
            }
            // Same sizing as type 0, for the full remote.
            4 -> {
                v.removeOnLayoutChangeListener(this)
                with(target as RemoteFragment) {
                    val m = v.measuredWidth.coerceAtMost(v.measuredHeight).coerceAtMost(FragmentDimens.dpToPx(this, "requireContext(...)", 280.0f).toInt())
                    binding.fullRemote.controlPanel.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        width = m
                    }
                    val s10 = AppUtils.dpToPx(requireContext(), 10.0f).toInt()
                    val hUp = ((v.measuredHeight - 3 * s10) * 3 / 4) + 2 * s10
                    val sideMargin = FragmentDimens.dpToPx(this, "requireContext(...)", 120.0f).toInt()
                    var mSq = if (hUp < v.measuredWidth - sideMargin) hUp else v.measuredWidth - sideMargin
                    mSq = mSq.coerceAtMost(FragmentDimens.dpToPx(this, "requireContext(...)", 280.0f).toInt())
                    val mUp = mSq - 2 * s10
                    binding.fullRemote.numberPad.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        width = mSq
                        height = 3 * s10 + (mUp * 4 / 3)
                    }
                }
            }
            5 -> {
                v.removeOnLayoutChangeListener(this)
                with(target as RemoteFragment) {
                    val m = v.measuredWidth.coerceAtMost(v.measuredHeight).coerceAtMost(FragmentDimens.dpToPx(this, "requireContext(...)", 280.0f).toInt())
                    binding.extendedRemote.controlPanel.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        width = m
                    }
                    val s10 = AppUtils.dpToPx(requireContext(), 10.0f).toInt()
                    val hUp = ((v.measuredHeight - 3 * s10) * 3 / 4) + 2 * s10
                    val sideMargin = FragmentDimens.dpToPx(this, "requireContext(...)", 120.0f).toInt()
                    var mSq = if (hUp < v.measuredWidth - sideMargin) hUp else v.measuredWidth - sideMargin
                    // The extended remote's pad is capped at 260dp rather than 280dp; every other
                    // step matches type 0.
                    mSq = mSq.coerceAtMost(FragmentDimens.dpToPx(this, "requireContext(...)", 260.0f).toInt())
                    val mUp = mSq - 2 * s10
                    binding.extendedRemote.numberPad.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        width = mSq
                        height = 3 * s10 + (mUp * 4 / 3)
                    }
                }
            }
            // Same sizing as type 0, for the compact remote.
            6 -> {
                v.removeOnLayoutChangeListener(this)
                with(target as RemoteFragment) {
                    val m = v.measuredWidth.coerceAtMost(v.measuredHeight).coerceAtMost(FragmentDimens.dpToPx(this, "requireContext(...)", 280.0f).toInt())
                    binding.compactRemote.controlPanel.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        width = m
                    }
                    val s10 = AppUtils.dpToPx(requireContext(), 10.0f).toInt()
                    val hUp = ((v.measuredHeight - 3 * s10) * 3 / 4) + 2 * s10
                    val sideMargin = FragmentDimens.dpToPx(this, "requireContext(...)", 120.0f).toInt()
                    var mSq = if (hUp < v.measuredWidth - sideMargin) hUp else v.measuredWidth - sideMargin
                    mSq = mSq.coerceAtMost(FragmentDimens.dpToPx(this, "requireContext(...)", 280.0f).toInt())
                    val mUp = mSq - 2 * s10
                    binding.compactRemote.numberPad.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        width = mSq
                        height = 3 * s10 + (mUp * 4 / 3)
                    }
                }
            }
            else -> {
                v.removeOnLayoutChangeListener(this)
                with(target as ListDeviceActivity) {
                    val topPaddingPx = (resources.displayMetrics.densityDpi.toFloat() / 160 * 150.0f).toInt()
                    val itemHeightPx = (resources.displayMetrics.densityDpi.toFloat() / 160 * 72.0f).toInt()
                    val dividerHeightPx = (resources.displayMetrics.densityDpi.toFloat() / 160 * 8.0f).toInt()
                    // Uses the view's laid-out height rather than its measured height, minus 150dp
                    // kept above the list.
                    val availableHeight = v.height - topPaddingPx
                    // One 72dp row per adapter item plus 8dp for a divider; at 480 dpi, 3 items
                    // give 3 * 216 + 24 = 672 px.
                    val desiredHeight = deviceAdapter.items.size * itemHeightPx + dividerHeightPx
                    // The list grows with its items until it would exceed the space left; with
                    // v.height = 2000 px the limit is 1550, so 672 stays. An empty adapter still
                    // gets the 8dp divider height.
                    val finalHeight = desiredHeight.coerceAtMost(availableHeight)
                    binding.rvDevices.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        height = finalHeight
                    }
                }
            }
        }
    }
}
