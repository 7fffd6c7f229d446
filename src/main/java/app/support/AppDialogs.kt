/*
 * Groups app-wide helpers in one object: turning search results into video items, limiting how
 * often the in-app review prompt is shown, building alert and numeric-input dialogs, and creating
 * shared store instances on first use. The review fields are shared state: manager must be
 * assigned and reviewInfo set before requestReview can get past its checks. Dialog buttons get
 * small listener objects that carry an action id, so each button's behaviour is fixed when the
 * dialog is built. The get accessors are synchronized on the object, so concurrent first calls
 * create at most one instance each.
 */
package app.support

import solmenia.app.tvremote.application.RemoteApplication
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.widget.EditText
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.api.services.youtube.model.SearchResult
import androidx.core.content.ContextCompat
import solmenia.app.tvremote.R
import solmenia.app.tvremote.helper.NDKNativeKeyHelper
import solmenia.app.tvremote.model.YTVideoItem
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import app.peltevo.PinCancelHandler
import java.util.ArrayList

object AppDialogs {
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException, which
     * requestReview does once its count and null checks pass.
     */
    lateinit var manager: ReviewManager
    var reviewInfo: ReviewInfo? = null
    /**
     * Counts each call that gets past the shown-count cap, including calls that then return early.
     */
    var reviewRequestCount = 0
    /**
     * requestReview stops at once when this reaches 2.
     */
    var reviewShownCount = 0

    /**
     * Keeps only entries whose id kind is youtube#video and skips every other kind; an empty
     * iterator prints a note and yields an empty list.
     */
    fun parseVideoResults(iterator: MutableIterator<SearchResult>): ArrayList<YTVideoItem> {
        val list = ArrayList<YTVideoItem>()
        if (!iterator.hasNext()) {
            println(" There aren't any results for your query.")
        }
        while (iterator.hasNext()) {
            val result = iterator.next()
            if (result.id.kind == "youtube#video") {
                val thumbnail = result.snippet.thumbnails.medium
                list.add(
                    YTVideoItem(
                        result.id.videoId,
                        result.snippet.title,
                        result.snippet.channelTitle,
                        thumbnail.url
                    )
                )
            }
        }
        return list
    }

    fun requestReview(activity: Activity, cfgStyle: Int) {
        // Bit 2 of cfgStyle marks that the flag was left at its default
        val shouldAlwaysShow = (cfgStyle and 2) == 0
        if (reviewShownCount >= 2) return
        reviewRequestCount += 1
        // With the flag bit set, as in cfgStyle 2, only even-numbered calls go on: the first call
        // makes the count 1 and returns, the second makes it 2 and continues. With that bit clear,
        // every call continues.
        if (reviewRequestCount % 2 != 0 && !shouldAlwaysShow) return
        if (reviewInfo == null) return
        val bundle = Bundle()
        // The literal is exactly 28 characters long, so the substring returns it unchanged.
        val name = "zz_review_inapp_request_show".substring(0, 28)
        RemoteApplication.instance.firebaseAnalytics.logEvent(name, bundle)
        // Play tasks call complete listeners on success and on failure alike, so a failed launch
        // reaches both DispatchCallback 2 and DispatchCallback 3.
        manager.launchReviewFlow(activity, reviewInfo!!)
            .addOnFailureListener(DispatchCallback(2))
            .addOnCompleteListener(DispatchCallback(3) as com.google.android.gms.tasks.OnCompleteListener<Void>)
    }

    /** An alert with one button (OK unless given) that runs the action. */
    fun showAlert(
        context: Context,
        title: String?,
        message: String?,
        positiveText: String? = context.getString(R.string.ok),
        action: Function0<Unit>? = null,
    ) = showAlertDialog(context, title, message, positiveText, false, action)

    @JvmStatic
    fun showAlertDialog(
        context: Context,
        title: String?,
        message: String?,
        positiveText: String? = context.getString(R.string.ok),
        showNegative: Boolean = true,
        action: Function0<Unit>? = null,
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        // Cancelable, so a back press or outside tap closes the alert without running either
        // button's listener.
        builder.setCancelable(true)
        builder.setPositiveButton(positiveText, DialogOnClickListener(action, 0))
        if (showNegative) {
            builder.setNegativeButton(context.getString(R.string.cancel), CancelOnClickListener(0))
        }
        builder.create().show()
    }

    fun showInputDialog(
        activity: ListDeviceActivity,
        title: String,
        message: String,
        okText: String,
        cancelText: String,
        neutralText: String?,
        callback: Function1<String, Unit>,
        cancelCallback: Function0<Unit>,
        neutralCallback: PinCancelHandler?,
    ) {
        val builder = AlertDialog.Builder(activity)
        val inputView = LayoutInflater.from(activity).inflate(R.layout.dialog_input_ip, null)
        val inputText = inputView.findViewById<EditText>(R.id.ip_address)!!
        // TYPE_CLASS_NUMBER brings up a numeric keyboard for this field.
        inputText.inputType = InputType.TYPE_CLASS_NUMBER
        builder.setView(inputView)
        builder.setTitle(title)
        builder.setMessage(message)
        // Not cancelable, so back presses and outside taps do not close it; it closes through its
        // buttons or through code holding the dialog.
        builder.setCancelable(false)
        // The OK button trims the field text and passes it to callback (DialogButtonListener
        // action 1).
        builder.setPositiveButton(okText, DialogButtonListener(1, inputText, callback))
        builder.setNegativeButton(cancelText, DialogOnClickListener(cancelCallback, 2))
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, DialogOnClickListener(neutralCallback, 1))
        }
        val dialog = builder.create()
        // getButton returns null until show() has run, so all button colouring has to come after
        // this call.
        dialog.show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(activity, R.color.winning_color))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(activity, R.color.winning_color))
        if (neutralText != null) {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                .setTextColor(ContextCompat.getColor(activity, R.color.winning_color))
        }
        val positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        inputText.setOnEditorActionListener(EditorActionHandler(inputText, callback, dialog, 0))
        // The watcher only runs on edits, so OK is enabled or disabled after the first change to
        // the field, not for the initial empty text.
        inputText.addTextChangedListener(NonEmptyTextWatcher(positive))
        val window = dialog.window
        window?.setSoftInputMode(5)
        inputText.requestFocus()
    }

    fun showSimpleInputDialog(
        activity: ListDeviceActivity,
        title: String,
        message: String,
        okText: String,
        cancelText: String,
        callback: Function1<String, Unit>,
        cancelCallback: Function0<Unit>,
    ) {
        // Passes null for the neutral text and handler, which skips both the neutral button and
        // its colouring.
        showInputDialog(activity, title, message, okText, cancelText, null, callback, cancelCallback, null)
    }

    /**
     * The check and the creation happen under the object's lock, so two threads cannot both see
     * null and build separate instances.
     */
    @Synchronized
    fun getCoreInstance(): RemoteConfigManager? {
        val instance = RemoteConfigManager.instance
        if (instance == null) {
            RemoteConfigManager.instance = RemoteConfigManager()
        }
        return RemoteConfigManager.instance
    }

    @Synchronized
    fun getSettingsStore(): SettingsStore? {
        val instance = SettingsStore.instance
        if (instance == null) {
            // initialized is set before the store is published, so callers of this method never
            // get a store with the flag still false.
            val store = SettingsStore()
            store.initialized = true
            SettingsStore.instance = store
        }
        return SettingsStore.instance
    }

    @Synchronized
    fun getFavoritesStore(): FavoritesStore? {
        val instance = FavoritesStore.instance
        if (instance == null) {
            FavoritesStore.instance = FavoritesStore(0)
        }
        return FavoritesStore.instance
    }

    @Synchronized
    fun getNativeKeyHelper(): NDKNativeKeyHelper {
        val instance = NDKNativeKeyHelper.instance
        if (instance == null) {
            NDKNativeKeyHelper.instance = NDKNativeKeyHelper()
        }
        // The !! relies on the field having just been set inside this same locked block.
        return NDKNativeKeyHelper.instance!!
    }
}
