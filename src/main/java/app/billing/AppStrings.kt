/*
 * Reads one string resource through the application context the first time this object is
 * accessed.
 */
package app.billing

import solmenia.app.tvremote.application.RemoteApplication

object AppStrings {
    @JvmField
    val resourceString: String =
        RemoteApplication.instance.applicationContext.getString(2131886273)
}
