/*
 * Handles the result of video and audio launches started by CastManager.playItem. On success it
 * stores the launch session and media control in CastManager, where stopPlayback and later control
 * use them. Both outcomes log a Firebase Analytics event chosen by whether CastManager.currentItem
 * is audio, and a failure also goes to Crashlytics when an error object is present.
 */
package app.cast.listeners


import util.StringHelper

import android.os.Bundle

import com.connectsdk.service.capability.MediaPlayer
import com.connectsdk.service.command.ServiceCommandError
import com.google.firebase.crashlytics.FirebaseCrashlytics

import solmenia.app.tvremote.application.RemoteApplication

class MediaLaunchListener : MediaPlayer.LaunchListener {

    override fun onSuccess(obj: MediaPlayer.MediaLaunchObject?) {

        // A null launch object sets both fields to null, replacing any earlier session.
        CastManager.launchSession = obj?.launchSession
        CastManager.mediaControl = obj?.mediaControl
        val currentItem = CastManager.currentItem

        // A null currentItem, or an isAudio that is not true, falls to the video event.
        if (currentItem != null && currentItem.isAudio == true) {

            val successAudioParams = Bundle()
            val successAudioEvent = StringHelper.truncate(
                40,
                23,
                0,
                "zz_cast_audio_succeeded",
                "substring(...)"
            )

            RemoteApplication.instance.firebaseAnalytics.logEvent(successAudioEvent, successAudioParams)

        } else { // NOTE: Successfully start transmitting the video on TV

            val successVideoParams = Bundle()
            val successVideoEvent = StringHelper.truncate(
                40,
                23,
                0,
                "zz_cast_video_succeeded",
                "substring(...)"
            )

            RemoteApplication.instance.firebaseAnalytics.logEvent(successVideoEvent, successVideoParams)
        }
    }

    override fun onError(error: ServiceCommandError?) {

        // currentItem is read when the callback arrives, so a playItem call made before then
        // decides which event is logged.
        val currentItem = CastManager.currentItem

        if (currentItem != null && currentItem.isAudio == true) { // NOTE: An error occurs launching audio to TV

            val errorAudioParams = Bundle()
            val errorAudioEvent = StringHelper.truncate(
                40,
                20,
                0,
                "zz_cast_audio_failed",
                "substring(...)"
            )

            RemoteApplication.instance.firebaseAnalytics.logEvent(errorAudioEvent, errorAudioParams)

        } else { // NOTE: An error occurs launching video to TV

            val errorVideoParams = Bundle()
            val errorVideoEvent = StringHelper.truncate(
                40,
                20,
                0,
                "zz_cast_video_failed",
                "substring(...)"
            )

            RemoteApplication.instance.firebaseAnalytics.logEvent(errorVideoEvent, errorVideoParams)
        }

        // A null error still logs the analytics event above but records nothing in Crashlytics.
        if (error != null) {
            FirebaseCrashlytics.getInstance()
                .recordException(error)
        } // NOTE: Send Crashlytic error exception further
    }
}
