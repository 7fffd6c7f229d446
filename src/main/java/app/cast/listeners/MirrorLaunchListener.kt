/*
 * Handles the result of a screen-mirroring launch. On success it stores only the launch session in
 * CastManager and leaves mediaControl as it was. Each outcome logs a Firebase Analytics event, and
 * failures also go to Crashlytics when an error object is present.
 */
package app.cast.listeners


import util.StringHelper

import android.os.Bundle

import com.connectsdk.service.capability.MediaPlayer
import com.connectsdk.service.command.ServiceCommandError
import com.google.firebase.crashlytics.FirebaseCrashlytics

import solmenia.app.tvremote.application.RemoteApplication

class MirrorLaunchListener : MediaPlayer.LaunchListener {

    override fun onSuccess(obj: MediaPlayer.MediaLaunchObject?) {

        // This replaces any session a media or photo launch left, so stopPlayback then closes the
        // mirror session.
        CastManager.launchSession = obj?.launchSession

        // NOTE: Start transmitting the Mirror on TV
        val successMirrorParams = Bundle()
        val successMirrorEvent = StringHelper.truncate(
            40,
            22,
            0,
            "zz_mirror_successfully",
            "substring(...)"
        ) // NOTE: mark an event successful Launch of mirror

        RemoteApplication.instance.firebaseAnalytics.logEvent(successMirrorEvent, successMirrorParams)
    }

    override fun onError(error: ServiceCommandError?) { // NOTE: Failed to load

        val errorMirrorParams =
            Bundle()
        val errorMirrorEvent =
            StringHelper.truncate(40, 16, 0, "zz_mirror_failed", "substring(...)")

        val analytics = RemoteApplication.instance.firebaseAnalytics
        analytics.logEvent(errorMirrorEvent, errorMirrorParams)

        if (error != null) {
            FirebaseCrashlytics.getInstance()
                .recordException(error)
        } // NOTE: Send crashlytic error exception further
    }
}
