package analytics

import android.os.Bundle
import solmenia.app.tvremote.application.RemoteApplication

/** Logs this text as an analytics event (names are cut to the 40 characters Firebase allows). */
fun String.logEvent() = logEventWithBundle(Bundle())

fun String.logEventWithBundle(bundle: Bundle) {
    RemoteApplication.instance.firebaseAnalytics.logEvent(take(40), bundle)
}
