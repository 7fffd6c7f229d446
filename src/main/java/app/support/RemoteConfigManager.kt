/*
 * Holds ad and subscription settings with built-in defaults and lets a fetched remote
 * configuration overwrite them. Construction reads the ad unit ids from resources, fixes the
 * subscription ids, and sets up the Firebase Remote Config instance with a fetch interval and XML
 * defaults. After a fetch, applyFetchedValues copies the accepted values into plain fields that
 * callers read directly.
 */
package app.support

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication

class RemoteConfigManager {
    companion object {
        @JvmField
        var instance: RemoteConfigManager? = null
    }

    var closeButtonSeconds: Long = 0
    var disableSubscribe: Boolean = false
    var forceUpgrade: Boolean = false
    var hideFooter: Boolean = false
    var interstitialAdsId: String? = null
    var nonTrialSubscriptionId: String? = null
    /**
     * The defaults 10, 30 and true stand until applyFetchedValues sees a positive trigger count,
     * which gates every numeric and Boolean update.
     */
    var numberTriggerAds: Long = 10
    var openAdsId: String? = null
    var preferAdmobOverIap: Boolean = false
    var remoteConfig: FirebaseRemoteConfig? = null
    var showIapWhenAdsFail: Boolean = true
    var showNativeAds: Boolean = false
    var timeBetweenFullAds: Long = 30
    var trialSubscriptionId: String? = null
    var upgradeDesignType: Long = 0

    init {
        // RemoteApplication.instance must already be set, since the resource strings are read
        // through it.
        val context = RemoteApplication.instance
        this.openAdsId = context.getString(R.string.admob_app_open_ad_unit_id)
        this.interstitialAdsId = context.getString(R.string.admob_interstitial_ad_unit_id)
        this.trialSubscriptionId = "sub.weekly.trial"
        this.nonTrialSubscriptionId = "sub.yearly"
        // Always true here, because the field initializer has just set null; the settings and
        // defaults calls are asynchronous and are not awaited.
        if (this.remoteConfig == null) {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            this.remoteConfig = remoteConfig
            // Fetches are allowed at most once every 600 seconds.
            val build = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(java.lang.Long.valueOf(600L)).build()
            remoteConfig?.setConfigSettingsAsync(build)
            remoteConfig?.setDefaultsAsync(R.xml.remote_config_defaults)
        }
    }

    fun applyFetchedValues() {
        // Throws if remoteConfig is null; the constructor always sets it.
        val firebaseRemoteConfig = this.remoteConfig!!
        val value1 = firebaseRemoteConfig.getString("roku_app_open_ads_id_android")
        // An empty string, which is also what a missing key yields, leaves the current id in
        // place.
        if (value1.isNotEmpty()) {
            this.openAdsId = value1
        }
        val value2 = firebaseRemoteConfig.getString("roku_interstitial_ads_id_android")
        if (value2.isNotEmpty()) {
            this.interstitialAdsId = value2
        }
        val value3 = firebaseRemoteConfig.getString("roku_trial_subscription_id_android")
        if (value3.isNotEmpty()) {
            this.trialSubscriptionId = value3
        }
        val value4 = firebaseRemoteConfig.getString("roku_non_trial_subscription_id_android")
        if (value4.isNotEmpty()) {
            this.nonTrialSubscriptionId = value4
        }
        val value5 = firebaseRemoteConfig.getLong("roku_number_trigger_ads_android")
        // A missing key reads as 0, so without a positive count no field in this block changes;
        // for example, a fetched 0 keeps numberTriggerAds at 10 on first use.
        if (value5 > 0) {
            this.numberTriggerAds = value5
            this.disableSubscribe = firebaseRemoteConfig.getBoolean("roku_disable_subscribe_android")
            this.timeBetweenFullAds = firebaseRemoteConfig.getLong("roku_time_between_full_ads_android")
            firebaseRemoteConfig.getLong("roku_time_between_trigger_iap_android")
            this.showIapWhenAdsFail = firebaseRemoteConfig.getBoolean("roku_enable_show_iap_when_ads_fail_android")
            this.showNativeAds = firebaseRemoteConfig.getBoolean("roku_enable_show_native_ads_android")
            this.forceUpgrade = firebaseRemoteConfig.getBoolean("roku_force_upgrade_some_feature_android")
            this.preferAdmobOverIap = firebaseRemoteConfig.getBoolean("roku_prefer_admob_over_iap_android")
            this.upgradeDesignType = firebaseRemoteConfig.getLong("roku_upgrade_design_type_use_android")
            this.closeButtonSeconds = firebaseRemoteConfig.getLong("roku_seconds_show_close_button_iap_android")
        }
        // Applied last, so it overrides the fetched count: a fetched 7 with the flag true ends as
        // 4, and a flag left true by an earlier call also forces 4.
        if (this.preferAdmobOverIap) {
            this.numberTriggerAds = 4L
        }
    }
}
