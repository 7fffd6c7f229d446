package app.support

import androidx.core.app.NotificationManagerCompat
import solmenia.app.tvremote.application.RemoteApplication

/**
 * The app state the screens check: whether notifications may be shown (the cast service posts one), and the
 * holder of the app's singletons that the premium checks are given.
 */
class ActivityState {

    fun canReceiveNotifications(): Boolean =
        NotificationManagerCompat.from(RemoteApplication.instance).areNotificationsEnabled()

    companion object {
        @JvmField
        var instance: ActivityState? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): ActivityState? {
            if (instance == null) {
                instance = ActivityState()
            }
            return instance
        }

        /** The singletons' holder, under the names the checks use. */
        @JvmStatic
        val current: AppDialogs get() = AppDialogs

        @JvmStatic
        val appDialogs: AppDialogs get() = AppDialogs

        @JvmStatic
        val dialogs: AppDialogs get() = AppDialogs

        @JvmStatic
        fun getSettingsStore(): SettingsStore? = AppDialogs.getSettingsStore()
    }
}
