/*
 * Loads the pairing key store on a background thread and reuses it when it already holds the
 * "anymote-remote" entry. Otherwise it deletes the store's entries, creates an RSA key pair with
 * an X.509 v3 certificate under that alias, and saves the store. The wrapper is returned in every
 * case. onPostExecute hands it to the PinDialogState and then posts a KeyStoreCallback on that
 * state's handler, so the next step waits until the store is ready.
 */
package app.tvremote.tasks

import solmenia.app.tvremote.application.RemoteApplication
import android.content.Context
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import builders.StringHelper
import com.google.polo.ssl.SslUtil
import runnables.KeyStoreCallback
import util.StringHelper as TextTrim
import java.security.KeyPairGenerator
import java.security.KeyStoreException
import java.security.cert.Certificate
import java.util.UUID

/**
 * AsyncTask that loads the pairing key store, creating a new key and
 * certificate when the identity is missing.
 */
class KeyStoreTask(val pinState: PinDialogState)
    : AsyncTask<Context, Any?, Any?>() {

    /**
     * Only the first context is used; an empty argument list throws here.
     */
    override fun doInBackground(vararg contexts: Context): Any? {
        val ctx = contexts[0]
        val keyStoreWrapper = KeyStoreWrapper(ctx)
        val keyStore = keyStoreWrapper.keyStore

        // An existing identity is reused as is; a missing alias and a KeyStoreException both fall
        // through to regenerating the key.
        try {
            if (keyStore.containsAlias("anymote-remote")) {
                return keyStoreWrapper
            }
            Log.e("KeyStoreUtil", "Key store missing identity for anymote-remote")
        } catch (e: KeyStoreException) {
            Log.e("KeyStoreUtil", "Key store exception occurred", e)
        }

        // The Android ID becomes the last part of the certificate name; when the setting returns
        // null, a random UUID is used instead.
        var androidId = Settings.Secure.getString(
            ctx.contentResolver, Settings.Secure.ANDROID_ID)
        if (androidId == null) {
            androidId = UUID.randomUUID().toString()
        }

        var certName: String
        // Every alias found is deleted first; a KeyStoreException stops the loop and is logged,
        // and generation still goes on.
        try {
            val keyStoreAliases = keyStore.aliases()
            while (keyStoreAliases.hasMoreElements()) {
                val alias = keyStoreAliases.nextElement()
                Log.v("KeyStoreUtil", "Deleting alias: $alias")
                keyStore.deleteEntry(alias)
            }
        } catch (e: KeyStoreException) {
            Log.e("KeyStoreUtil", "Clearing certificates failed", e)
        }

        keyStoreWrapper.reset()

        try {
            Log.v("KeyStoreUtil", "Generating key pair ...")
            val keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair()
            Log.v("KeyStoreUtil", "Generating certificate ...")
            // The builder already holds "CN=anymote/", the product, the device and a slash, and
            // the model, a slash and the ID are passed after it.
            certName = StringHelper.joinParts(
                StringBuilder("CN=anymote/").append(Build.PRODUCT).append("/").append(Build.DEVICE).append("/"),
                Build.MODEL, "/", androidId)
            val certificates = arrayOf<Certificate>(SslUtil.generateX509V3Certificate(keyPair, certName))
            Log.v("KeyStoreUtil", "Adding key to keystore  ...")
            // The private key is stored with a null password under the same alias checked above,
            // so a later run finds it and skips generation.
            keyStore.setKeyEntry("anymote-remote", keyPair.private, null, certificates)
            Log.d("KeyStoreUtil", "Key added!")
        } catch (e: Exception) {
            val name = "zz_androidtv_keystore_failed"
            val params: Bundle = Bundle()
            val str = TextTrim.truncate(40, 28, 0, name, "substring(...)")
            RemoteApplication.instance.firebaseAnalytics.logEvent(str, params)
            e.printStackTrace()
        }

        keyStoreWrapper.store(keyStore)
        return keyStoreWrapper
    }

    /**
     * Both return paths of doInBackground give a KeyStoreWrapper, so this cast holds.
     */
    override fun onPostExecute(result: Any?) {
        val wrapper = result as KeyStoreWrapper
        try {
            pinState.keyStore = wrapper
            // A null handler throws here and is only printed by the catch, so the callback is
            // never posted even though the key store is already set.
            pinState.handler!!.post(KeyStoreCallback(pinState, 4))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
