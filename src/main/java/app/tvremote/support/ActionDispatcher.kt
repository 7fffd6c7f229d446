/*
 * Runs one of many unrelated actions, picked by an integer kind, against one target that is cast
 * to the type that kind needs. The actions are HTTP/2 pings and web socket shutdown, saved-state
 * recreation, finishing upgrade screens, opening this app's settings page, enqueueing or
 * rescheduling WorkManager work, and fetching owner-scoped ViewModels. Nothing runs until invoke,
 * which executes the branch and casts its result to T. The kind fixes both the target type and the
 * result type, so a mismatched pair fails with ClassCastException only when invoke runs.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.tvremote.support

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistryOwner
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.systemjob.SystemJobService
import androidx.work.impl.background.systemjob.safePendingJobs
import androidx.work.impl.background.systemjob.wmJobScheduler
import androidx.work.impl.utils.EnqueueRunnable
import androidx.work.impl.utils.checkContentUriTriggerWorkerLimits
import app.adapter.RemoteAppsViewModel
import app.media.list.ThirdTabFragment as ArtistsTabOwner
import app.media.list.ArtistsTabViewModel
import app.media.list.SecondTabFragment as SongsTabOwner
import app.media.list.SongsTabViewModel
import app.media.list.SongsViewModel
import audio.SongsViewModelFactory
import app.media.list.TabViewModel
import castcontrol.CastControlViewModel
import casts.ObservableViewModel
import solmenia.app.tvremote.ui.activity.UpgradePremiumActivity
import solmenia.app.tvremote.ui.activity.UpgradePremiumOptionsActivity
import solmenia.app.tvremote.ui.activity.UpgradePremiumSwitchActivity
import solmenia.app.tvremote.ui.activity.slidephoto.SlidePhotoActivity
import solmenia.app.tvremote.ui.fragment.apps.AppsFragment
import solmenia.app.tvremote.ui.fragment.audio.AudioViewPagerFragment
import solmenia.app.tvremote.ui.fragment.audio.SongsFragment
import solmenia.app.tvremote.ui.fragment.castcontrol.CastControlFragment
import solmenia.app.tvremote.ui.fragment.casts.CastsFragment
import solmenia.app.tvremote.ui.fragment.gallery.AllMediaFragment
import solmenia.app.tvremote.ui.fragment.gallery.PhotosFragment
import solmenia.app.tvremote.ui.fragment.gallery.VideosFragment
import solmenia.app.tvremote.ui.fragment.googledrive.GoogleDriveFragment
import solmenia.app.tvremote.ui.fragment.googlephotos.GooglePhotosFragment
import solmenia.app.tvremote.ui.fragment.imageonline.ImageOnlineFragment
import solmenia.app.tvremote.ui.fragment.iptv.IPTVChannelsFragment
import solmenia.app.tvremote.ui.fragment.iptv.IPTVFragment
import gallery.AllMediaFactory
import gallery.AllMediaOwner
import gallery.AllMediaViewModel
import gallery.GalleryFactory
import gallery.GalleryViewModel
import app.media.list.TabViewModel as PhotosViewModel
import app.media.list.TabViewModel as VideosViewModel
import app.tvremote.drive.DriveViewModel
import googlephotos.ui.GooglePhotosViewModel
import imageonline.ImageOnlineViewModel
import iptv.HeaderViewModel as IPTVChannelsViewModel
import iptv.ItemViewModel
import app.mirror.MirrorViewModel
import permission.PermissionFragment
import slidephoto.SlidePhotoViewModel
import java.io.IOException
import okhttp3.internal.closeQuietly
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.ws.RealWebSocket
import okhttp3.internal.ws.WebSocketWriter

class ActionDispatcher<T>(
    val target: Any,
    val kind: Int
) : Function0<T> {

    /**
     * The cast to T is unchecked. Side-effect kinds yield Unit, kind 9 yields the target itself,
     * kind 25 yields null, and the ViewModel kinds yield the ViewModel, so T must match the kind
     * chosen.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = dispatch() as T

    /**
     * Kinds 0 to 28 each have a branch. Every other value, negative ones included, falls to the
     * last branch and needs an IPTVFragment target.
     */
    private fun dispatch(): Any? {
        val t = target
        return when (kind) {
            0 -> {
                val connection = t as Http2Connection
                try {
                    // Sends a non-acknowledgement ping carrying the two payload integers. The
                    // write throws IOException once the socket is broken.
                    connection.writer.ping(false, 2, 0)
                } catch (e: IOException) {
                    // A failed ping closes the whole connection, passing PROTOCOL_ERROR as both
                    // error codes and the IOException as the cause. Other exception types are not
                    // caught here.
                    val err = ErrorCode.PROTOCOL_ERROR
                    connection.close(err, err, e)
                }
                Unit
            }

            1 -> {
                val owner = t as SavedStateRegistryOwner
                // A new Recreator is added on every call, so invoking this twice for one owner
                // registers two observers.
                owner.lifecycle.addObserver(Recreator(owner))
                Unit
            }

            2 -> {
                (t as WebSocketWriter).closeQuietly()
                Unit
            }

            3 -> {
                (t as RealWebSocket).cancel()
                Unit
            }

            4 -> {
                val state = t as MirrorViewModel
                state.castingState.value = false
                state.sessionState.value = false
                Unit
            }

            5 -> (t as UpgradePremiumActivity).finish()

            6 -> (t as UpgradePremiumOptionsActivity).finish()

            7 -> (t as UpgradePremiumSwitchActivity).finish()

            // ViewModelProvider returns the instance already held in the owner's store and creates
            // one through the no-argument constructor only when none exists. Repeated calls for
            // one owner therefore give the same object.
            8 -> ViewModelProvider(t as SlidePhotoActivity, ViewModelProvider.NewInstanceFactory()).get(
                SlidePhotoViewModel::class.java
            )

            9 -> t
            10 -> {
                val fragment = t as PermissionFragment
                val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The "package:" URI names this app's own package, so the details page opened is
                // this app's. requireActivity and requireContext throw IllegalStateException when
                // the fragment is not attached.
                intent.data = Uri.parse("package:" + fragment.requireActivity().packageName)
                fragment.requireContext().startActivity(intent)
                Unit
            }

            11 -> ViewModelProvider(t as AppsFragment, ViewModelProvider.NewInstanceFactory()).get(
                RemoteAppsViewModel::class.java
            )

            12 -> ViewModelProvider(t as SongsTabOwner, ViewModelProvider.NewInstanceFactory()).get(
                SongsTabViewModel::class.java
            )

            13 -> ViewModelProvider(t as ArtistsTabOwner, ViewModelProvider.NewInstanceFactory()).get(
                ArtistsTabViewModel::class.java
            )

            14 -> ViewModelProvider(t as AudioViewPagerFragment, ViewModelProvider.NewInstanceFactory()).get(
                TabViewModel::class.java
            )

            // The factory receives the fragment's albumId and artistId, but it is used only when
            // the store has no SongsViewModel yet. A later call with changed ids returns the
            // instance built with the earlier ids.
            15 -> {
                val fragment = t as SongsFragment
                ViewModelProvider(
                    fragment,
                    SongsViewModelFactory(fragment.albumId, fragment.artistId)
                ).get(SongsViewModel::class.java)
            }

            16 -> ViewModelProvider(t as CastControlFragment, ViewModelProvider.NewInstanceFactory()).get(
                CastControlViewModel::class.java
            )

            17 -> ViewModelProvider(t as CastsFragment, ViewModelProvider.NewInstanceFactory()).get(
                ObservableViewModel::class.java
            )

            18 -> ViewModelProvider(t as AllMediaOwner, GalleryFactory((t).dataSource)).get(
                GalleryViewModel::class.java
            )

            19 -> {
                val fragment = t as AllMediaFragment
                ViewModelProvider(
                    fragment,
                    AllMediaFactory(fragment.source, fragment.filter)
                ).get(AllMediaViewModel::class.java)
            }

            // PhotosViewModel and VideosViewModel are aliases of TabViewModel, the same class kind
            // 14 requests. Because the owners differ, each owner keeps its own instance.
            20 -> ViewModelProvider(t as PhotosFragment, ViewModelProvider.NewInstanceFactory()).get(
                PhotosViewModel::class.java
            )

            21 -> ViewModelProvider(t as VideosFragment, ViewModelProvider.NewInstanceFactory()).get(
                VideosViewModel::class.java
            )

            // Kind 22 rejects cycles, writes the continuation's work in one transaction, then
            // schedules it if needed. For example, a continuation with ids {a} whose prerequisites
            // include a throws, while one whose prerequisites are {b, c} goes on to the write.
            22 -> {
                val cont = t as WorkContinuationImpl
                val existing = HashSet<String>()
                existing.addAll(cont.ids)
                val visited = WorkContinuationImpl.prerequisitesFor(cont)
                var cycle = false
                for (id in existing) {
                    if (visited.contains(id)) { cycle = true; break }
                }
                if (cycle) {
                    throw IllegalStateException("WorkContinuation has cycles ($cont)")
                } else {
                    existing.removeAll(cont.ids)
                    val database: WorkDatabase = cont.workManagerImpl.workDatabase
                    val config = cont.workManagerImpl.configuration
                    // The limit check and the insert share one transaction.
                    // setTransactionSuccessful is reached only if both return normally.
                    // endTransaction in finally then commits in that case and rolls back
                    // otherwise, while any exception still propagates.
                    database.beginTransaction()

                    val needsScheduler: Boolean
                    try {
                        checkContentUriTriggerWorkerLimits(database, config, cont)
                        needsScheduler = EnqueueRunnable.addToDatabase(cont)

                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }


                    // Schedulers run only after the transaction has ended, so they see committed
                    // rows, and only when addToDatabase reported work that needs scheduling.
                    if (needsScheduler) {
                        Schedulers.schedule(config, cont.workManagerImpl.workDatabase, cont.workManagerImpl.schedulers)
                    }
                }
                Unit
            }

            // Kind 23 cancels the platform jobs tied to this app, resets the stored scheduling
            // state, and then schedules all work again, in that order.
            23 -> {
                val manager = t as WorkManagerImpl
                val db: WorkDatabase = manager.workDatabase
                val context = manager.applicationContext
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    context.wmJobScheduler.cancelAll()
                }
                var jobScheduler = context.getSystemService("jobscheduler") as JobScheduler
                // Only jobs whose service is this app's SystemJobService are kept. safePendingJobs
                // may give null, and a null or empty list cancels nothing.
                val pending = jobScheduler.safePendingJobs?.filter { it.service == ComponentName(context, SystemJobService::class.java) }
                if (pending != null && pending.isNotEmpty()) {
                    for (job in pending as List<JobInfo>) {
                        jobScheduler.cancel(job.id)
                    }
                }
                // runs the work spec DAO's prepared update statement inside a transaction
                db.workSpecDao().resetScheduledState()
                // Scheduling comes last, after the cancel and the reset, so it starts from the
                // cleared state.
                Schedulers.schedule(manager.configuration, db, manager.schedulers)
                Unit
            }

            24 -> ViewModelProvider(t as GoogleDriveFragment, ViewModelProvider.NewInstanceFactory()).get(
                DriveViewModel::class.java
            )

            // Unlike the other side-effect branches, this one yields null rather than Unit.
            25 -> {
                (t as ComponentActivity).reportFullyDrawn()
                null
            }
            26 -> ViewModelProvider(t as GooglePhotosFragment, ViewModelProvider.NewInstanceFactory()).get(
                GooglePhotosViewModel::class.java
            )

            27 -> ViewModelProvider(t as ImageOnlineFragment, ViewModelProvider.NewInstanceFactory()).get(
                ImageOnlineViewModel::class.java
            )

            28 -> ViewModelProvider(t as IPTVChannelsFragment, ViewModelProvider.NewInstanceFactory()).get(
                IPTVChannelsViewModel::class.java
            )

            else -> ViewModelProvider(t as IPTVFragment, ViewModelProvider.NewInstanceFactory()).get(
                ItemViewModel::class.java
            )
        }
    }
}
