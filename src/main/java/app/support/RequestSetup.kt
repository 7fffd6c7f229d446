/*
 * Serves three interfaces from one object that holds a context. It tags outgoing HTTP requests
 * with the app's package name and certificate hash, builds SQLite open helpers in the no-backup
 * directory, and shows an alert when a task fails.
 */
package app.support

import android.content.Context
import com.google.android.gms.tasks.OnFailureListener
import com.google.api.client.http.HttpRequest
import com.google.api.client.http.HttpRequestInitializer
import androidx.sqlite.db.SupportSQLiteOpenHelper as OpenHelper
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration as OpenHelperConfig
import androidx.sqlite.db.SupportSQLiteOpenHelper.Factory as OpenHelperFactory
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback as DatabaseOpenCallback
import solmenia.app.tvremote.R
import util.SystemProperties

/**
 * Adds the app's package and certificate headers to requests; also opens database helpers and shows failure alerts.
 */
class RequestSetup : HttpRequestInitializer, OpenHelperFactory, OnFailureListener {

    /**
     * The when has only an else branch, so every kind shows the same alert. Its message is the
     * exception's localized message, which can be null.
     */
    override fun onFailure(e: Exception) {
        when (kind) {
            else -> AppDialogs.showAlert(context, context.getString(R.string.connect_failed_title), e.localizedMessage)
        }
    }

    /**
     * Only the name and callback come from the incoming config. The helper is rebuilt with this
     * object's context, kept in the no-backup directory and allowed to lose data when recovering a
     * corrupt database. A null or empty name throws IllegalArgumentException.
     */
    override fun create(config: OpenHelperConfig): OpenHelper {
        val name = config.name as String?
        val callback = config.callback as DatabaseOpenCallback
        return when {
            name == null || name.isEmpty() -> throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
            else -> FrameworkSQLiteOpenHelperFactory().create(OpenHelperConfig.builder(context).name(name).callback(callback).noBackupDirectory(true).allowDataLossOnRecovery(true).build())
        }
    }

  //---- constructor --------------------------------------------------------
    val kind: Int
    val context: Context

    constructor(context: Context, kind: Int) {
        this.kind = kind
        this.context = context
    }
  //---- HttpRequestInitializer ---------------------------------------------

    override fun initialize(request: HttpRequest) {
      val headers = request.headers
      // Google API keys restricted to Android apps are checked against these two headers.
      headers["X-Android-Package"] = context.packageName
      headers["X-Android-Cert"] = SystemProperties.getCertificateHash(context.packageManager, context.packageName)
    }
}
