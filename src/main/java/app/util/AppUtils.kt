/*
 * Stateless helpers for Android code: capitalizing text, converting dp to pixels, keeping an
 * address only if it is IPv4, reading the package name, logging analytics events and finding
 * mipmap IDs by name. The analytics and resource helpers reach the app through
 * RemoteApplication.instance rather than taking a Context, and getMipmapResId relies on
 * getAppPackageName for the package to search.
 */
package app.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import solmenia.app.tvremote.application.RemoteApplication
import java.net.InetAddress
import kotlin.math.min

/** Small app helpers: text, sizes, addresses, the package name, analytics events and bundled icons. */
object AppUtils {
    /**
     * Only the first character changes: "hello world" becomes "Hello world", an empty string gives
     * "", and text that already starts uppercase is returned unchanged.
     */
    fun capitalizeFirstLetter(text: String): String {
        if (text.length == 0) {
            return ""
        }
        val firstChar = text[0]
        if (Character.isUpperCase(firstChar)) {
            return text
        }
        return Character.toUpperCase(firstChar).toString() + text.substring(1)
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline, so 2 dp on a 480 dpi screen gives 2 * 3 = 6
     * px; the result is not rounded.
     */
    fun dpToPx(context: Context, dp: Float): Float {
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / 160.toFloat())
    }

    fun getIpv4Address(inetAddress: InetAddress): String? {
        val hostAddress: String? = inetAddress.getHostAddress()
        // IPv6 text forms contain a colon and dotted IPv4 text never does, so a colon means null
        // is returned.
        return if ((hostAddress != null) && !hostAddress.contains(":")) hostAddress else null
    }

    fun getAppPackageName(context: Context): String {
        val packageManager: PackageManager = context.getPackageManager()
        try {
            // API 33 and up take flags as a PackageInfoFlags object, while older levels use the
            // int overload; both pass no flags.
            if (Build.VERSION.SDK_INT >= 33) {
                val info: PackageInfo =
                    packageManager.getPackageInfo(
                        context.getPackageName(), PackageManager.PackageInfoFlags.of(
                            0.toLong()
                        )
                    )
                return info.packageName
            } else {
                val info: PackageInfo =
                    packageManager.getPackageInfo(context.getPackageName(), 0)
                return info.packageName
            }
        } catch (nnfe: PackageManager.NameNotFoundException) {
            nnfe.printStackTrace()
        }
        // Reached only after NameNotFoundException, so callers get an empty string instead of an
        // exception.
        return ""
    }

    fun logFirebaseEvent(name: String?) {
        logFirebaseEvent(name, Bundle())
    }

    /**
     * A 55-character name is logged under its first 40 characters, and a null bundle is passed on
     * as is.
     */
    fun logFirebaseEvent(name: String?, eventBundle: Bundle?) {
        // Cut the event name to at most 40 characters
        val eventName = name!!.substring(0, min(40.0, name.length.toDouble()).toInt())

        // Retrieve the FirebaseAnalytics instance and log the event with the bundle
        val firebaseAnalytics: FirebaseAnalytics =
            RemoteApplication.instance.firebaseAnalytics
        firebaseAnalytics.logEvent(eventName, eventBundle)
    }

    fun getMipmapResId(resIdName: String): Int {
        // getIdentifier returns 0 when no mipmap of that name exists in the package, so callers
        // get 0 rather than an exception.
        return RemoteApplication.instance.getResources()
            .getIdentifier(
                resIdName, "mipmap",
                getAppPackageName(
                    RemoteApplication.instance.getApplicationContext()
                )
            )
    }
}
