package app.cast.listeners


import util.StringHelper

import android.os.Bundle

import com.connectsdk.service.capability.MediaPlayer
import com.connectsdk.service.command.ServiceCommandError
import com.google.firebase.crashlytics.FirebaseCrashlytics

import solmenia.app.tvremote.application.RemoteApplication

class PhotoLaunchListener : MediaPlayer.LaunchListener {

    override fun onSuccess(obj: MediaPlayer.MediaLaunchObject?) { // NOTE: Successfully loaded

        CastManager.launchSession = obj?.launchSession

        val successParams = Bundle()
        val successEvent = StringHelper.truncate(
            40,
            23,
            0,
            "zz_cast_photo_succeeded",
            "substring(...)"
        ) // NOTE: mark a successful start of transmitting the photo on TV

        RemoteApplication.instance.firebaseAnalytics.logEvent(successEvent, successParams)
    }

    override fun onError(error: ServiceCommandError?) { // NOTE: Failed to load

        val errorParams = Bundle()
        val errorEvent = StringHelper.truncate(
            40,
            20,
            0,
            "zz_cast_photo_failed",
            "substring(...)"
        ) // NOTE: mark an error starting transmitting photo on TV

        RemoteApplication.instance.firebaseAnalytics.logEvent(errorEvent, errorParams)

        if (error != null)
        { FirebaseCrashlytics.getInstance().recordException(error) } // NOTE: Send Crashlytic error exception further
    }
}
