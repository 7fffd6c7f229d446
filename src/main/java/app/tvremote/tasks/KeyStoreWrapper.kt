package app.tvremote.tasks

import android.content.Context
import java.io.File
import java.security.KeyStore
import java.security.cert.Certificate
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory

/**
 * The Android TV key store, kept in the app's files: the remote's own key ("anymote-remote") and the
 * certificates of the TVs it paired with, which the remote connection trusts.
 */
class KeyStoreWrapper(context: Context) {
    private val file = File(context.filesDir, "androidtv.keystore")
    val keyStore: KeyStore = KeyStore.getInstance(KeyStore.getDefaultType())

    init {
        if (file.exists()) {
            try {
                file.inputStream().use { keyStore.load(it, PASSWORD) }
            } catch (e: Exception) {
                // An unreadable file is started again empty.
                e.printStackTrace()
                keyStore.load(null, PASSWORD)
            }
        } else {
            keyStore.load(null, PASSWORD)
        }
    }

    /** Drops the stored file, before a new key is made. */
    fun reset() {
        file.delete()
    }

    @Synchronized
    fun store(keyStore: KeyStore) {
        file.outputStream().use { keyStore.store(it, PASSWORD) }
    }

    @Synchronized
    fun keyManagers(): Array<KeyManager> {
        val factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        factory.init(keyStore, PASSWORD)
        return factory.keyManagers
    }

    /** Trusts the TV's certificate from now on (the key store is saved). */
    @Synchronized
    fun saveServerCertificate(certificate: Certificate) {
        keyStore.setCertificateEntry("androidtv-" + certificate.hashCode(), certificate)
        store(keyStore)
    }

    companion object {
        private val PASSWORD = CharArray(0)
    }
}
