/*
 * Carries out MainActivity follow-up work, and action picks the task. The tasks are: reload the
 * home screen with ads, react to a new TV connection, clear the ad UI once ad-free, request a
 * review, show the info dialog with its countdown, rebuild the options menu, or open one of two
 * rating screens. The connection task is the largest: it raises the loading flag, broadcasts a
 * DeviceChangedEvent, logs analytics events for the TV kind and device name, schedules a
 * TvActionRunnable and may ask for a review.
 */
package app.mirror

import org.greenrobot.eventbus.EventBus
import app.tvremote.webos.TvActionRunnable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import ads.RemoteCommands
import app.support.ActivityState
import app.support.AppDialogs
import app.cast.listeners.CastManager
import devicetype.DeviceTypeUtils as DeviceNames
import app.events.DeviceChangedEvent
import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.ui.activity.MainActivity
import rating.RateAppDialog
import rating.ReviewLauncher
import shortcuts.AppShortcuts
import util.StringHelper
import java.util.regex.Pattern

// Runs one of several MainActivity tasks, selected by action.
class MainActivityRunnable(@JvmField val activity: MainActivity, @JvmField val action: Int) : Runnable {
    override fun run() {
        // This is read for every action, though only actions 0 and 2 pass it to isAdFree.
        val currentState = ActivityState.appDialogs
        val b = this.activity
        when (action) {
            0 -> {
                // Loads the home screen only when ads still apply and are not paused; an ad-free
                // state skips it.
                if (!RemoteCommands.isAdFree(currentState)) {
                    if (!RemoteApplication.instance.adsPaused) {
                        b.loadHomeScreen(false)
                    }
                }
                return
            }

            1 -> {
                b.viewModel.showLoading.value = true
                EventBus.getDefault().post(DeviceChangedEvent())
                // Log the kind of TV that was connected.
                if (CastManager.isRokuTv()) {
                    val bundle2 = Bundle()
                    val substring2 = StringHelper.truncate(40, 17, 0, "zz_device_roku_tv", "substring(...)")
                    val fireAnalytics = RemoteApplication.instance.firebaseAnalytics
                    fireAnalytics.logEvent(substring2, bundle2)
                } else if (CastManager.isFireTv()) {
                    val bundle3 = Bundle()
                    val substring = StringHelper.truncate(40, 16, 0, "zz_device_firetv", "substring(...)")
                    val fireAnalytics2 = RemoteApplication.instance.firebaseAnalytics
                    fireAnalytics2.logEvent(substring, bundle3)
                } else if (CastManager.isLgTv()) {
                    val bundle4 = Bundle()
                    val substring3 = StringHelper.truncate(40, 15, 0, "zz_device_lg_tv", "substring(...)")
                    val fireAnalytics3 = RemoteApplication.instance.firebaseAnalytics
                    fireAnalytics3.logEvent(substring3, bundle4)
                } else if (CastManager.isSamsungTv()) {
                    val bundle5 = Bundle()
                    val substring4 = StringHelper.truncate(40, 20, 0, "zz_device_samsung_tv", "substring(...)")
                    val fireAnalytics4 = RemoteApplication.instance.firebaseAnalytics
                    fireAnalytics4.logEvent(substring4, bundle5)
                } else if (CastManager.isSonyTv) {
                    val bundle6 = Bundle()
                    val substring5 = StringHelper.truncate(40, 17, 0, "zz_device_sony_tv", "substring(...)")
                    val fireAnalytics5 = RemoteApplication.instance.firebaseAnalytics
                    fireAnalytics5.logEvent(substring5, bundle6)
                } else {
                    if (CastManager.isGarraliaTv) {
                        val bundle7 = Bundle()
                        val substring6 = StringHelper.truncate(40, 18, 0, "zz_device_garralia_tv", "substring(...)")
                        val fireAnalytics6 = RemoteApplication.instance.firebaseAnalytics
                        fireAnalytics6.logEvent(substring6, bundle7)
                    } else {
                        if (CastManager.isAndroidTv) {
                            val bundle8 = Bundle()
                            val substring7 = StringHelper.truncate(40, 20, 0, "zz_device_android_tv", "substring(...)")
                            val fireAnalytics7 = RemoteApplication.instance.firebaseAnalytics
                            fireAnalytics7.logEvent(substring7, bundle8)
                        } else {
                            val bundle9 = Bundle()
                            val substring8 = StringHelper.truncate(40, 19, 0, "zz_device_others_tv", "substring(...)")
                            val fireAnalytics8 = RemoteApplication.instance.firebaseAnalytics
                            fireAnalytics8.logEvent(substring8, bundle9)
                        }
                    }
                }
                val currentDevice = CastManager.connectedDevice
                if (currentDevice != null) {
                    // Event names only allow letters, digits and underscores.
                    val compile = Pattern.compile("[^A-Za-z0-9_]")
                    val friendlyName = DeviceNames.displayName(currentDevice)
                    // Worked example: the name "LG TV (55)" becomes "LG_TV_(55)", then loses the
                    // brackets, giving "zz_connected_LG_TV_55". A null name leaves just
                    // "zz_connected_".
                    val matcher = compile.matcher((friendlyName ?: "").replace(" ", "_"))
                    val stringBuilder = StringBuilder()
                    stringBuilder.append("zz_connected_")
                    stringBuilder.append(matcher.replaceAll(""))
                    val strV = stringBuilder.toString()
                    val bundle10 = Bundle()
                    // Firebase Analytics limits event names to 40 characters, so longer names are
                    // cut rather than dropped.
                    val substring9 = strV.substring(0, Math.min(40, strV.length))
                    val fireAnalytics9 = RemoteApplication.instance.firebaseAnalytics
                    fireAnalytics9.logEvent(substring9, bundle10)
                }
                // The 2000 ms delay is the same for every device kind. It is posted before the
                // review check, so it is scheduled even when that branch returns early.
                Handler(Looper.getMainLooper()).postDelayed(
                    TvActionRunnable(1),
                    2000
                )
                // Samsung and unmatched devices are left out of this list, so connecting them
                // never asks for a review. For the other kinds, the request also needs the
                // activity to be resumed.
                if (CastManager.isRokuTv() || CastManager.isFireTv() || CastManager.isLgTv() || CastManager.isSonyTv || CastManager.isAndroidTv || CastManager.isGarraliaTv) {
                    if (b.resumed) {
                        AppDialogs.requestReview(b, 4)
                        return
                    }
                    return
                }
                return
            }

            2 -> {
                // Only an ad-free state changes the UI. Either view may be null and is then
                // skipped.
                if (RemoteCommands.isAdFree(currentState)) {
                    val frameLayout = b.adContainer
                    frameLayout?.removeAllViews()
                    val menuItem = b.upgradeMenuItem
                    menuItem?.isVisible = false
                    return
                }
                return
            }

            3 -> {
                if (b.resumed && !b.isFinishing) {
                    // An exception from the review request is caught, printed and logged as
                    // zz_rate_app_exception, so it never reaches the caller.
                    try {
                        AppDialogs.requestReview(b, 6)
                        return
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        val bundle22 = Bundle()
                        val substring22 = StringHelper.truncate(40, 21, 0, "zz_rate_app_exception", "substring(...)")
                        val fireAnalytics22 = RemoteApplication.instance.firebaseAnalytics
                        fireAnalytics22.logEvent(substring22, bundle22)
                        return
                    }
                }
                return
            }

            4 -> {
                // All four conditions must hold: shortcuts off, activity alive and resumed, and a
                // TV connected.
                if (!AppShortcuts.enabled && !b.isDestroyed && b.resumed && CastManager.isConnected()) {
                    val dialog = b.infoDialog
                    if (dialog != null) {
                        // The listener is attached before show(), so onShow fires with action 0
                        // and starts the ButtonCountdownTimer on the OK button.
                        dialog.setOnShowListener(DialogShowListener(b, 0))
                    }
                    val dialog22 = b.infoDialog
                    dialog22?.show()
                    return
                }
                return
            }

            5 -> {
                // NavDestinationListener posts this 300 ms after each destination change, so the
                // menu is rebuilt for the new screen.
                b.invalidateOptionsMenu()
                return
            }

            6 -> {
                RateAppDialog.show(b)
                return
            }
            else -> {
                ReviewLauncher.show(b)
                return
            }
        }
    }
}
