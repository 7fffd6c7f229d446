package settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The settings screen's state: whether the ad-consent row is offered, whether the user is premium (the upgrade
 * row hides), whether notifications may be shown (the cast-service row is enabled) and whether the cast service
 * is on; state holds the settings' current state as SettingsManager reports it.
 */
class SettingsViewModel : ViewModel() {
    val canRequestAds = MutableLiveData<Boolean>()
    val isPremium = MutableLiveData<Boolean>()
    val canReceiveNotifications = MutableLiveData<Boolean>()
    val isCastingEnabled = MutableLiveData<Boolean>()
    val state = MutableLiveData<Any?>()
}
