package app.tvremote.support

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkDatabase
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

/**
 * Runs one of several unrelated actions chosen by kind. target must have the type that branch
 * casts to, or invoke throws ClassCastException. Any kind not listed, including negatives and
 * values above 28, falls to the IPTVFragment branch.
 */
class ActionDispatcher(
    val target: Any,
    val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        val t = target
        return when (kind) {
            0 -> {
                val connection = t as Connection
                try {
                    // If the ping write fails, the connection is closed, with PROTOCOL_ERROR as
                    // both the connection and the stream error code.
                    connection.writer.ping(2, 0, false)
                } catch (e: IOException) {
                    val err = ErrorCode.PROTOCOL_ERROR
                    connection.close(err, err, e)
                }
                Unit
            }

            1 -> {
                val owner = t as H0.g_2
                owner.lifecycle.addObserver(H0.b_2(owner))
                Unit
            }

            2 -> {
                u7.c_2.b(t as J7.j)
                Unit
            }

            3 -> {
                (t as J7.f_2).h!!.cancel()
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

            // ViewModelProvider returns the instance already stored for this owner if there is
            // one, so repeated calls share one SlidePhotoViewModel.
            8 -> ViewModelProvider(t as SlidePhotoActivity, ViewModelProvider.NewInstanceFactory()).get(
                SlidePhotoViewModel::class.java
            )

            // Returns the target unchanged.
            9 -> t
            10 -> {
                val fragment = t as PermissionFragment
                val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The package: URI opens this app's own details page in system settings.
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

            15 -> {
                val fragment = t as SongsFragment
                // The factory and its albumId and artistId are used only when this fragment has no
                // SongsViewModel yet. Later calls return the stored one with its first arguments.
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

            // After the cast, t.dataSource reads through the smart cast. The factory applies only
            // on first creation.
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

            20 -> ViewModelProvider(t as PhotosFragment, ViewModelProvider.NewInstanceFactory()).get(
                PhotosViewModel::class.java
            )

            21 -> ViewModelProvider(t as VideosFragment, ViewModelProvider.NewInstanceFactory()).get(
                VideosViewModel::class.java
            )

            22 -> {
                val cont = t as a1.p_2
                val existing = HashSet<String>()
                existing.addAll(cont.c)
                // existing holds cont.c, and the continuation is rejected if any of those ids also
                // appears in Y(cont).
                val visited = a1.p_2.Y(cont)
                var cycle = false
                for (id in existing) {
                    if (visited.contains(id)) { cycle = true; break }
                }
                if (cycle) {
                    throw IllegalStateException("WorkContinuation has cycles ($cont)")
                } else {
                    existing.removeAll(cont.c)
                    val database: WorkDatabase = cont.a.c
                    val config = cont.a.b
                    // The enqueue runs in one transaction. If b or a throws, the transaction ends
                    // without success and the exception propagates, so nothing is scheduled.
                    database.beginTransaction()

                    val needsScheduler: Boolean
                    try {
                        j1.h_2.b(database, config, cont)
                        needsScheduler = j1.b_2.a(cont)

                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }


                    // Scheduling happens only after endTransaction, once the rows are committed.
                    if (needsScheduler) {
                        a1.j.b(config, cont.a.c, cont.a.e)
                    }
                }
                Unit
            }

            23 -> {
                val manager = t as a1.s_2
                val db: WorkDatabase = manager.c
                val context = manager.a
                // This extra cancel runs only on API 34 (UPSIDE_DOWN_CAKE) and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    d1.a_2.b(context).cancelAll()
                }
                var jobScheduler = context.getSystemService("jobscheduler") as JobScheduler
                // Every job returned here is cancelled by id. A null or empty list cancels
                // nothing.
                val pending = d1.c_2.f(context, jobScheduler)
                if (pending != null && pending.isNotEmpty()) {
                    for (job in pending as ArrayList<JobInfo>) {
                        d1.c_2.b(jobScheduler, job.id)
                    }
                }
                // runs the work spec DAO's prepared update statement inside a transaction
                val workSpecDao = db.u()
                val daoDatabase = workSpecDao.a
                daoDatabase.b()
                val statementHolder = workSpecDao.l
                val statement = statementHolder.a()
                try {
                    daoDatabase.beginTransaction()
                    try {
                        statement.b()
                        daoDatabase.setTransactionSuccessful()
                    } finally {
                        daoDatabase.endTransaction()
                    }
                } finally {
                    // The statement goes back to its holder even if the update or the transaction
                    // throws.
                    statementHolder.e(statement)
                }
                // Rescheduling comes last, after pending jobs are cancelled and the update is
                // committed.
                a1.j.b(manager.b, db, manager.e)
                Unit
            }

            24 -> ViewModelProvider(t as GoogleDriveFragment, ViewModelProvider.NewInstanceFactory()).get(
                DriveViewModel::class.java
            )

            25 -> {
                (t as ComponentActivity).reportFullyDrawn()
                // Unlike the other side-effect branches, this one returns null, not Unit.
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
