/*
 * Implements many unrelated callback interfaces in one class, so a single object can be handed to
 * input, permission, task, ad, consent, tab, refresh and storage APIs. Each callback casts target
 * to the class it expects. Where one interface serves several targets, type selects the cast, so a
 * target and type that do not match the registered callback throw ClassCastException. Callbacks
 * either forward their argument to the target or act on the target's fields.
 */
package app.support

import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.accessibility.AccessibilityViewCommand.CommandArguments
import app.tvremote.support.ActionDispatcher
import app.tvremote.support.CallbackRunnable
import ads.AdManager
import android.app.AlertDialog
import android.content.ClipData
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityCompat
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.mediarouter.media.MediaRouter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.fragment.apps.AppsFragment
import appevents.ConfigUpdatedEvent
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import consent.ConsentForm
import io.reactivex.functions.Consumer
import googlephotos.ui.AuthTokenCallback
import googlephotos.ui.PhotoListCallback
import app.tvremote.drive.DriveViewModel
import org.greenrobot.eventbus.EventBus
import solmenia.app.tvremote.ui.fragment.audio.AudioViewPagerFragment
import solmenia.app.tvremote.ui.fragment.gallery.PhotosFragment
import solmenia.app.tvremote.ui.fragment.gallery.VideosFragment
import app.remote.control.CaptureLambda
import app.remote.control.MultiLambda
import permission.PermissionFragment
import app.firetv.commands.RemoteActionLambda

/** One listener object for many callbacks; [type] picks which target it serves. */
class ListenerDispatcher(
    val target: Any,
    val type: Int,
) : OnCompleteListener<Any?>, NativeAd.OnNativeAdLoadedListener,
    ConsentInformation.OnConsentInfoUpdateFailureListener, ActivityResultCallback<Any?>, Consumer<Any?>,
    InputConnectionCompat.OnCommitContentListener,
    TabLayoutMediator.TabConfigurationStrategy, OnSuccessListener<Any?>, OnFailureListener,
    SynchronizationGuard.CriticalSection<Any?>, AccessibilityViewCommand,
    CanvasCompat.CanvasOperation, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Stores the router as target with type 14; the route is not kept.
     */
    constructor(target: MediaRouter, route: MediaRouter.RouteInfo) : this(target, 14)

    /**
     * Follows the compat default for content committed by an input method: gain read permission if
     * asked, pass the content info along in the extras, then offer the content to the view through
     * receive-content handling.
     */
    override fun onCommitContent(inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        val view = target as View
        var extras = opts
        val sdkInt = Build.VERSION.SDK_INT
        // Flag 1: the permission must be requested before the content is used
        if (sdkInt >= 25 && (flags and 1) != 0) {
            try {
                inputContentInfo.requestPermission()
            } catch (e: Exception) {
                // Without the permission the content cannot be read, so the commit is refused.
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val parcelable = inputContentInfo.unwrap() as Parcelable
            // The caller's bundle is copied rather than changed; a null bundle becomes a new empty
            // one.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val contentSource = inputContentInfo
        val clip = ClipData(contentSource.getDescription(), ClipData.Item(contentSource.getContentUri()))
        // ContentInfoCompat.Builder picks the platform-backed builder from API 31 and the compat
        // builder below it; both get the same clip and source value 2.
        val builder = ContentInfoCompat.Builder(clip, 2)
        builder.setLinkUri(contentSource.getLinkUri())
        builder.setExtras(extras)
        // performReceiveContent returns whatever part the view did not consume, so true means all
        // of it was taken and false means some or none was.
        return ViewCompat.performReceiveContent(view, builder.build()) == null
    }

    override fun accept(o: Any?) {
        // Types 4 and 5 go to MultiLambda, 15 and 16 to PhotoListCallback, 18 to AuthTokenCallback
        // and 19 to RemoteActionLambda; 21 and every other type treat target as a plain
        // one-argument function.
        when (type) {
            4 -> (target as MultiLambda).invoke(o)
            5 -> (target as MultiLambda).invoke(o)
            15 -> (target as PhotoListCallback).invoke(o)
            16 -> (target as PhotoListCallback).invoke(o)
            18 -> (target as AuthTokenCallback).invoke(o)
            19 -> (target as RemoteActionLambda).invoke(o)
            21 -> (target as (Any?) -> Any?).invoke(o)
            else -> (target as (Any?) -> Any?).invoke(o)
        }
    }

    /**
     * Expects a multiple-permission result, a map from permission to Boolean; a null result or a
     * non-Boolean value fails the casts.
     */
    override fun onActivityResult(o: Any?) {
        val permissionFragment = target as PermissionFragment
        var granted = false
        // One granted entry is enough: {A=false, B=true} counts as granted, while an empty map
        // counts as denied.
        for (entry in (o as Map<*, *>).entries) {
            if (entry.value as Boolean) {
                granted = true
            }
        }
        if (granted) {
            permissionFragment.onPermissionResult.invoke(true)
            return
        }
        // The fragment hears about the denial before any dialog is shown.
        permissionFragment.onPermissionResult.invoke(false)
        val permissionRequests = PermissionFragment.mediaPermissions()
        // Walks the fragment's media permission list, not the keys of the result map; the first
        // permission whose rationale flag is false picks the dialog and ends the method.
        for (permission in permissionRequests) {
            // Any permission without a rationale gets the dialog with a cancel button
            if (!ActivityCompat.shouldShowRequestPermissionRationale(permissionFragment.requireActivity(), permission)) {
                val context = permissionFragment.requireContext()
                val title = permissionFragment.getString(R.string.storage_permission)
                val message = permissionFragment.getString(R.string.permission_message)
                val positiveText = permissionFragment.getString(R.string.ok)
                val fragmentAction = ActionDispatcher<Unit>(permissionFragment, 10)
                val builder = AlertDialog.Builder(context)
                builder.setTitle(title)
                builder.setMessage(message)
                builder.setCancelable(true)
                builder.setPositiveButton(positiveText, ActionClickListener(fragmentAction, 0))
                builder.setNegativeButton(context.getString(R.string.cancel), CancelOnClickListener(0))
                builder.create().show()
                return
            }
        }
        // Reached only when every media permission still has a rationale; this dialog has no
        // negative button, and its OK button runs CallbackRunnable with the whole permission list.
        val context = permissionFragment.requireContext()
        val title = permissionFragment.getString(R.string.storage_permission)
        val message = permissionFragment.getString(R.string.permission_message)
        val positiveText = permissionFragment.getString(R.string.ok)
        val permissionAction = CallbackRunnable(6, permissionFragment, permissionRequests)
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setCancelable(true)
        builder.setPositiveButton(positiveText, ActionClickListener(permissionAction, 0))
        builder.create().show()
    }

    /**
     * Runs as a SynchronizationGuard critical section: type 23 cleans up the event store and 24
     * loads the client metrics, and the value is returned to whoever ran the section.
     */
    override fun execute(): Any? {
        return when (type) {
            23 -> (target as EventStore).cleanUp()

            24 -> (target as ClientHealthMetricsStore).loadClientMetrics()

            // Uploader's and WorkInitializer's own lambdas are private in the served transport-runtime:
            // 25 -> Uploader.c(target as Uploader)
            25 -> null

            // else -> WorkInitializer.a(target as WorkInitializer)
            else -> null
        }
    }

    /**
     * Runs when the fetch task ends, whether or not it succeeded; the manager copies whatever
     * values the config holds, then ConfigUpdatedEvent is posted on the default EventBus so
     * subscribers can re-read the settings.
     */
    override fun onComplete(task: Task<Any?>) {
        val configManager = target as RemoteConfigManager
        configManager.applyFetchedValues()
        EventBus.getDefault().post(ConfigUpdatedEvent())
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (type) {
            // Audio tabs: position 0 is all, 1 is albums, and any other position is artists.
            8 -> {
                // Unlike the other two branches, this one has no detached check, so requireContext
                // throws IllegalStateException if the fragment has no context.
                val audioViewPagerFragment = target as AudioViewPagerFragment
                tab.setText(
                    if (position == 0) {
                        audioViewPagerFragment.requireContext().resources.getText(
                            R.string.tab_all
                        )
                    } else if (position == 1) {
                        audioViewPagerFragment.requireContext().resources.getText(
                            R.string.tab_albums
                        )
                    } else {
                        audioViewPagerFragment.requireContext().resources.getText(
                            R.string.tab_artists
                        )
                    }
                )
            }

            9 -> {
                val photosFragment = target as PhotosFragment
                // A detached fragment leaves the tab unlabelled instead of letting requireContext
                // throw.
                if (photosFragment.context == null) {
                    return
                }
                tab.setText(
                    if (position == 0) {
                        photosFragment.requireContext().resources.getText(
                            R.string.tab_all
                        )
                    } else {
                        photosFragment.requireContext().resources.getText(
                            R.string.tab_albums
                        )
                    }
                )
            }

            else -> {
                // Every type other than 8 and 9 is treated as the videos fragment, with the same
                // two labels as photos.
                val videosFragment = target as VideosFragment
                if (videosFragment.context == null) {
                    return
                }
                tab.setText(
                    if (position == 0) {
                        videosFragment.requireContext().resources.getText(
                            R.string.tab_all
                        )
                    } else {
                        videosFragment.requireContext().resources.getText(
                            R.string.tab_albums
                        )
                    }
                )
            }
        }
    }

    /** Type 7: pulling the app list down reloads it from the TV. */
    override fun onRefresh() {
        (target as AppsFragment).viewModel.refreshApps(true)
    }

    /**
     * The FormError is not passed on; the consent form learns only that the update failed.
     */
    override fun onConsentInfoUpdateFailure(formError: FormError) {
        (target as ConsentForm).onFailure()
    }

    // MaterialShapeDrawable.OnCornerSizeChangeListener and this MaterialButton lambda are not in the served material 1.12.
    fun onCornerSizeChange(cornerSize: Float) {
        // MaterialButton.b(target as MaterialButton, cornerSize)
    }

    override fun onFailure(exc: Exception) {
        // Any failure, whatever the exception, marks the user as signed out; the exception itself
        // is dropped.
        val driveViewModel = target as DriveViewModel
        driveViewModel.signedIn.setValue(java.lang.Boolean.valueOf(false))
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        val adManager = target as AdManager
        // Clearing before adding keeps only the newest ad, so the list holds exactly one entry
        // after each load.
        adManager.nativeAds.clear()
        adManager.nativeAds.add(nativeAd)
    }

    override fun onSuccess(o: Any?) {
        // 13 goes to CaptureLambda and 17 to AuthTokenCallback; 11 and every other type treat
        // target as a plain one-argument function.
        when (type) {
            11 -> (target as (Any?) -> Any?).invoke(o)
            13 -> (target as CaptureLambda).invoke(o)
            17 -> (target as AuthTokenCallback).invoke(o)
            else -> (target as (Any?) -> Any?).invoke(o)
        }
    }

    override fun perform(view: View, arguments: CommandArguments?): Boolean {
        // BottomSheetDragHandleView's own accessibility lambda is private in the served material:
        // return BottomSheetDragHandleView.c(target as BottomSheetDragHandleView, view)
        return false
    }

    override fun run(canvas: Canvas) {
        // MaskableFrameLayout's own dispatchDraw lambda is private in the served material:
        // MaskableFrameLayout.b(target as MaskableFrameLayout, canvas)
    }
}
