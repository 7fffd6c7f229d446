package app.support

/**
 * The app's settings. Premium is held in memory only; nothing in this build grants it, so it
 * starts and stays false.
 */
class SettingsStore {
    var initialized = false

    private var premium = false

    fun isPremium(): Boolean = premium

    companion object {
        @JvmField
        var instance: SettingsStore? = null

        @Synchronized
        fun getInstance(): SettingsStore? {
            if (instance == null) {
                instance = SettingsStore().also { it.initialized = true }
            }
            return instance
        }
    }
}
