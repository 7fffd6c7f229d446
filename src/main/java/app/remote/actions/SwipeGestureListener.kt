/*
 * Turns touchpad swipes into directional key codes, and a tap into enter, behind an upgrade check.
 * Each swipe handler acts only while the inherited active flag is set. If remote config forces an
 * upgrade, does not prefer ads over purchase, and the touchpad feature is locked, the handler
 * clears active and asks MainActivity to show the upgrade. Otherwise it sends the key and sets
 * active to whether a cast device is present. Enter applies the same check without reading or
 * changing active, and every handler logs its event whether or not anything was sent.
 */
package app.remote.actions

import android.os.Bundle
import gestures.ActionCommand
import app.support.RemoteConfigManager
import support.TouchpadFeature
import util.isUnlocked
import app.cast.listeners.CastManager
import com.google.anymote.RemoteProto
import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment

class SwipeGestureListener(private val fragment: RemoteFragment) :
    ActionCommand() {
    override fun onSwipeDown() {
        // Every assignment to active in this class sits inside this check, so once active is
        // false, no swipe handler here can set it back to true.
        if (active) {
            // instance!! throws NullPointerException if the config manager instance is null.
            if (RemoteConfigManager.instance!!.forceUpgrade &&
                !RemoteConfigManager.instance!!.preferAdmobOverIap && !isUnlocked(TouchpadFeature)
            ) {
                active = false
                (fragment.listener as MainActivity?)?.showUpgradeIfNeeded()
            } else {
                fragment.listener?.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_DPAD_DOWN)
                // With no cast device connected, active becomes false right after the send, so the
                // following swipes are ignored.
                active = CastManager.hasDevice()
            }
        }

        // The event is logged outside the active check, so ignored swipes are still counted.
        val params = Bundle()
        val event = "zz_swipe_down".take(40)
        RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
    }

    override fun onSwipeLeft() {
        if (active) {
            if (RemoteConfigManager.instance!!.forceUpgrade &&
                !RemoteConfigManager.instance!!.preferAdmobOverIap && !isUnlocked(TouchpadFeature)
            ) {
                active = false
                (fragment.listener as MainActivity?)?.showUpgradeIfNeeded()
            } else {
                fragment.listener?.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_DPAD_LEFT)
                active = CastManager.hasDevice()
            }
        }

        val params = Bundle()
        val event = "zz_swipe_left".take(40)
        RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
    }

    override fun onSwipeRight() {
        if (active) {
            if (RemoteConfigManager.instance!!.forceUpgrade &&
                !RemoteConfigManager.instance!!.preferAdmobOverIap && !isUnlocked(TouchpadFeature)
            ) {
                active = false
                (fragment.listener as MainActivity?)?.showUpgradeIfNeeded()
            } else {
                fragment.listener?.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_DPAD_RIGHT)
                active = CastManager.hasDevice()
            }
        }

        val params = Bundle()
        val event = "zz_swipe_right".take(40)
        RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
    }

    override fun onSwipeUp() {
        if (active) {
            if (RemoteConfigManager.instance!!.forceUpgrade &&
                !RemoteConfigManager.instance!!.preferAdmobOverIap && !isUnlocked(TouchpadFeature)
            ) {
                active = false
                (fragment.listener as MainActivity?)?.showUpgradeIfNeeded()
            } else {
                fragment.listener?.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_DPAD_UP)
                active = CastManager.hasDevice()
            }
        }

        val params = Bundle()
        val event = "zz_swipe_up".take(40)
        RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
    }

    override fun onSwipeEnter() {
        // Unlike the swipes, enter ignores active, so it keeps sending or prompting after swipes
        // have been switched off.
        if (RemoteConfigManager.instance!!.forceUpgrade &&
            !RemoteConfigManager.instance!!.preferAdmobOverIap && !isUnlocked(TouchpadFeature)
        ) {
            (fragment.listener as MainActivity?)?.showUpgradeIfNeeded()
        } else {
            fragment.listener?.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_ENTER)
        }

        val params = Bundle()
        val event = "zz_swipe_enter".take(40)
        RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
    }
}
