/*
 * Reads the first signer of a package and returns its SHA-1 hash as uppercase hex, or null on any
 * failure.
 */
package util

import android.content.pm.PackageManager
import android.os.Build
import java.security.MessageDigest

/**
 * The app's signing certificate, as the hex SHA-1 hash that Android-restricted Google API keys
 * are matched against.
 */
object SystemProperties {

    @Suppress("DEPRECATION")
    fun getCertificateHash(pm: PackageManager, packageName: String): String? {
        return try {
            // Android P and later report signers through signingInfo; older releases use the
            // deprecated signatures field.
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo?.apkContentsSigners
            } else {
                pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
            }
            val signature = signatures?.firstOrNull() ?: return null
            // Each byte becomes two hex digits with no separator, so the 20-byte digest gives 40
            // characters.
            MessageDigest.getInstance("SHA-1").digest(signature.toByteArray())
                .joinToString("") { String.format("%02X", it) }
        } catch (e: Exception) {
            null
        }
    }
}
