/*
 * Serves as one callback object for many library interfaces, with the kind chosen at construction
 * selecting what each call does. Speech-recognition results arrive through onActivityResult and go
 * as text to whichever TV connection CastManager reports as active. Task callbacks handle the
 * in-app review flow and Google sign-in, logging analytics events and storing results in shared
 * objects such as AppDialogs and FavoritesStore. Several methods read the same kind values, so a
 * number meant for one interface still picks a branch, often the default, in the others. Several
 * other interface methods ignore kind and return their input or a fixed value.
 */
package app.support

import solmenia.app.tvremote.application.RemoteApplication
import android.app.Activity.RESULT_OK
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.transition.Transition
import com.bumptech.glide.util.GlideSuppliers
import com.connectsdk.service.capability.TextInputControl
import com.google.android.datatransport.Transformer
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.textfield.TextInputLayout
import com.google.android.play.core.review.ReviewInfo
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.platforminfo.LibraryVersionComponent
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.gson.internal.ObjectConstructor
import app.tvremote.webos.RemoteCommands
import app.cast.listeners.CastManager
import app.remote.control.RemoteController
import app.firetv.commands.FireTVController
import app.firetv.commands.SendKeyboardTextCoroutine
import app.peltevo.PelteVoHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.garralia.pairing.GarraliaSession
import shortcuts.AppShortcuts
import app.mirror.MirrorViewModel
import kotlin.math.min

class DispatchCallback : OnCompleteListener<Any?>, OnFailureListener, GlideSuppliers.GlideSupplier<Any>, ActivityResultCallback<Any?>,
    ShapeAppearanceModel.CornerSizeUnaryOperator, TextInputLayout.LengthCounter,
    LibraryVersionComponent.VersionExtractor<Context>, Transformer<CrashlyticsReport, Any?>,
    SuccessContinuation<Any?, Any?>, ObjectConstructor<Any?> {

    /**
     * Set once by a constructor and never changed; each callback method switches on it. In the
     * code, 0 and 3 select review handling in onComplete, 1 and 2 select analytics in onFailure,
     * and 9 to 12 select transition events.
     */
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

  //---- constructor --------------------------------------------------------
    constructor(viewModel: MirrorViewModel) {
      // Kind 6 has no explicit branch in onComplete, so a callback built from a view model takes
      // the Google sign-in branch there, and in notifyListener it falls to onTransitionResume.
      this.kind = 6
    }

  //---- callback -----------------------------------------------------------
    // Transition.TransitionNotification is package-private in the served androidx.transition.
    fun notifyListener(listener: Transition.TransitionListener, transition: Transition, isReversed: Boolean) {
        // Kinds 9 to 12 map to start, end, cancel and pause. Any other value resumes the
        // transition, including kinds meant for other interfaces such as 0. Only start and end
        // pass isReversed along.
        when (kind) {
            9 -> listener.onTransitionStart(transition, isReversed)
            10 -> listener.onTransitionEnd(transition, isReversed)
            11 -> listener.onTransitionCancel(transition)
            12 -> listener.onTransitionPause(transition)
            else -> listener.onTransitionResume(transition)
        }
    }

    override fun apply(cornerSize: CornerSize): CornerSize {
        // MaskableFrameLayout's own lambda is private in the served material:
        // return MaskableFrameLayout.a(cornerSize)
        return cornerSize
    }

    override fun onActivityResult(o: Any?) {
        // Throws ClassCastException if handed anything other than an ActivityResult.
        val activityResult = o as ActivityResult

        // speech recognition
        if (activityResult.resultCode == RESULT_OK) {
            // Nothing is sent unless the result is RESULT_OK, carries data and has at least one
            // recognized phrase. A cancelled recognition returns without doing anything.
            val intent = activityResult.data
            if (intent != null) {
                val list = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                if (list != null && list.size > 0) {
                    // Only the first phrase in the recognizer's list is sent, and the alternatives
                    // are ignored.
                    val s = list[0]

                    // Branches are tried in order and the first active connection wins, so Fire TV
                    // takes priority if several flags are set. When none match, AppShortcuts gets
                    // the text.
                    when {
                        CastManager.usesFireTv() -> {
                            // The send runs on a new IO scope with its own SupervisorJob and no
                            // tie to a lifecycle. This method returns at once, and the analytics
                            // event below is logged before the text is sent, and even if sending
                            // fails.
                            CoroutineScope(SupervisorJob() + Dispatchers.IO).launch { FireTVController.SendKeyboardTextCoroutine(FireTVController.headers, s) }
                            val params = Bundle()
                            val key = "zz_send_text"
                            // Event names are capped at 40 characters, the Firebase Analytics
                            // limit. This 12-character name is kept whole, and every event logged
                            // in this class applies the same cap.
                            val substring = key.substring(0, min(key.length, 40))
                            val firebaseAnalytics = RemoteApplication.instance.firebaseAnalytics
                            firebaseAnalytics.logEvent(substring, params)
                        }
                        CastManager.usesPelteVo -> PelteVoHelper.sendText(s)
                        CastManager.usesRemoteCommands() -> {
                            val connectedDeviceaService = CastManager.connectedDevice
                            // The ?. calls skip the subscription when there is no connected device
                            // or it lacks text input, but RemoteCommands.sendText still runs.
                            val capability = connectedDeviceaService?.getCapability(TextInputControl::class.java)
                            capability?.subscribeTextInputStatus(null)
                            RemoteCommands.sendText(s)
                        }
                        CastManager.usesRemoteController() -> RemoteController.sendText(s)
                        CastManager.usesGarraliaSession -> GarraliaSession.sendText(s)
                        else -> AppShortcuts.sendText(s)
                    }

                }
            }
        }
    }

    override fun construct(): Any? {
        // Kinds 25 to 28 each pick a constructor. Every other kind falls through to h.
        // ConstructorConstructor's own lambdas are private in the served gson:
        // return when (kind) {
        //     25 -> ConstructorConstructor.p()
        //     26 -> ConstructorConstructor.c()
        //     27 -> ConstructorConstructor.j()
        //     28 -> ConstructorConstructor.a()
        //     else -> ConstructorConstructor.h()
        // }
        return null
    }

    override fun onFailure(exception: Exception) {
        // Only kinds 1 and 2 react, and every other kind ignores the failure.
        when (kind) {
            1 -> {
                // Error getting ReviewInfo
                val params = Bundle()
                // Uses the same event name as the failure case of kind 0 in onComplete, so both
                // paths report under one event.
                val key = "zz_reviewinfo_load_failed"
                val substring = key.substring(0, min(key.length, 40))
                val firebaseAnalytics = RemoteApplication.instance.firebaseAnalytics
                firebaseAnalytics.logEvent(substring, params)
            }
            2 -> {
                // In-app review couldn't be launched
                val params = Bundle()
                val key = "zz_review_inapp_failed"
                val substring = key.substring(0, min(key.length, 40))
                val firebaseAnalytics = RemoteApplication.instance.firebaseAnalytics
                firebaseAnalytics.logEvent(substring, params)
            }
            // FirebaseCrashlytics' own lambda is private in the served crashlytics:
            // else -> FirebaseCrashlytics.a(exception)
            else -> {}
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun then(o: Any?): Task<Any?> {
        // FirebaseRemoteConfig's own lambdas are private in the served remote config:
        // return when (kind) {
        //     // The casts are unchecked. A kind whose input does not match fails with
        //     // ClassCastException at the cast to FetchResponse or ConfigContainer.
        //     22 -> FirebaseRemoteConfig.g(o as ConfigFetchHandler.FetchResponse?) as Task<Any?>
        //     23 -> FirebaseRemoteConfig.d(o as ConfigContainer?) as Task<Any?>
        //     else -> FirebaseRemoteConfig.f(o as ConfigFetchHandler.FetchResponse?) as Task<Any?>
        // }
        return Tasks.forResult(o)
    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            // Kind 0 receives the ReviewInfo request. A successful result is cast and kept in
            // AppDialogs.reviewInfo, and a null result is stored as null.
            0 -> {
                if (task.isSuccessful) {
                    // Successfully got ReviewInfo object
                    AppDialogs.reviewInfo = task.result as ReviewInfo?
                    val params = Bundle()
                    val key = "zz_reviewinfo_loaded"
                    val substring = key.substring(0, min(key.length, 40))
                    val firebaseAnalytics = RemoteApplication.instance.firebaseAnalytics
                    firebaseAnalytics.logEvent(substring, params)
                } else {
                    // Error getting ReviewInfo
                    val params = Bundle()
                    val key = "zz_reviewinfo_load_failed"
                    val substring = key.substring(0, min(key.length, 40))
                    val firebaseAnalytics = RemoteApplication.instance.firebaseAnalytics
                    firebaseAnalytics.logEvent(substring, params)
                }
            }
            // Kind 3 counts each finished in-app review flow in AppDialogs.reviewShownCount before
            // logging it.
            3 -> {
                // In-app review successfully completed
                AppDialogs.reviewShownCount++
                val params = Bundle()
                val key = "zz_review_inapp_completed"
                val substring = key.substring(0, min(key.length, 40))
                val firebaseAnalytics = RemoteApplication.instance.firebaseAnalytics
                firebaseAnalytics.logEvent(substring, params)
            }
            else -> {
                // Every other kind, 6 among them, treats the task as a Google sign-in. getResult
                // rethrows a failure only when it is an ApiException, which is caught and printed;
                // other failures are not caught here.
                try {
                    val account = task.getResult(ApiException::class.java) as GoogleSignInAccount
                    var authCode = account.serverAuthCode
                    // A missing server auth code becomes an empty string, so the store and the
                    // token fetch always receive a non-null value.
                    if (authCode == null) authCode = ""
                    // The shared store is created on first need with FavoritesStore(1) if nothing
                    // has set it yet.
                    if (FavoritesStore.instance == null) FavoritesStore.instance = FavoritesStore(1)
                    FavoritesStore.instance?.putString(authCode, "google_server_auth_code")
                    MirrorViewModel.fetchGoogleToken(authCode)
                } catch (e: ApiException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun extract(context: Context): String {
        // Kinds 16 to 18 pick an extractor. All other kinds use a.
        // FirebaseCommonRegistrar's own lambdas are private in the served firebase-common:
        // when (kind) {
        //     16 -> return FirebaseCommonRegistrar.c(context)
        //     17 -> return FirebaseCommonRegistrar.b(context)
        //     18 -> return FirebaseCommonRegistrar.d(context)
        //     else -> return FirebaseCommonRegistrar.a(context)
        // }
        return ""
    }

    override fun apply(report: CrashlyticsReport): Any? {
        // DataTransportCrashlyticsReportSender's own lambda is private in the served crashlytics:
        // return DataTransportCrashlyticsReportSender.a(report)
        return null
    }

    override fun countLength(text: Editable?): Int {
        // TextInputLayout's own lambda is private in the served material:
        // return TextInputLayout.c(text)
        return 0
    }

    override fun get(): Any {
        // On API 34, checks whether copying a bitmap to the HARDWARE config fails
        var needsGainmapDecodeWorkaround = false
        // The probe runs only on API 34. Every other level returns false without allocating
        // anything.
        if (Build.VERSION.SDK_INT == 34) {
            // A 1x1 ALPHA_8 bitmap is the smallest input for the test. A null copy to HARDWARE
            // means the conversion failed, so the workaround is needed.
            val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
            val hardwareBitmap = bitmap.copy(Bitmap.Config.HARDWARE, false)
            // The source is released right after copying and the copy, if any, after logging, so
            // the probe leaves no bitmap behind.
            bitmap.recycle()
            needsGainmapDecodeWorkaround = hardwareBitmap == null
            // The result is logged only when verbose logging is enabled for the
            // GainmapWorkaroundCalc tag.
            if (Log.isLoggable("GainmapWorkaroundCalc", Log.VERBOSE)) {
                Log.v(
                    "GainmapWorkaroundCalc", "calculateNeedsGainmapDecodeWorkaround=" +
                            needsGainmapDecodeWorkaround
                )
            }
            hardwareBitmap?.recycle()
        }
        // The Boolean is returned boxed as Any to fit the supplier interface.
        return needsGainmapDecodeWorkaround
    }
    
}
