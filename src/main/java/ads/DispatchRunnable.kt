package ads

import android.animation.ValueAnimator
import android.app.Activity
import android.app.NotificationManager
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.os.Trace
import android.view.Choreographer
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.ComponentActivity
import app.support.ActivityState
import app.tvremote.drive.DriveViewModel
import com.google.android.material.motion.MaterialBackOrchestrator
import app.cast.listeners.CastManager
import solmenia.app.tvremote.service.AppService
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.activity.UpgradePremiumActivity
import solmenia.app.tvremote.ui.activity.UpgradePremiumOptionsActivity
import solmenia.app.tvremote.ui.activity.UpgradePremiumSwitchActivity
import solmenia.app.tvremote.ui.fragment.casts.CastsFragment
import solmenia.app.tvremote.ui.fragment.googledrive.GoogleDriveFragment
import solmenia.app.tvremote.ui.fragment.googlephotos.GooglePhotosFragment
import solmenia.app.tvremote.ui.fragment.keyboard.KeyboardFragment
import solmenia.app.tvremote.widget.ButtonTouch
import solmenia.app.tvremote.widget.ImageButtonTouch
import keys.KeyEventType
import photos.GooglePhotosLiveModel
import java.lang.reflect.Method

/**
 * The action code picks the branch, and the target must be of the type that branch casts to, or
 * run() throws ClassCastException.
 */
class DispatchRunnable(val target: Any?, val action: Int) : Runnable {
    override fun run() {
        when (this.action) {
            0 -> {
                val adsManager = this.target as AdsManager
                // Loads only when no interstitial is cached. InterstitialLoadCallback posts this
                // action 300000 ms (5 minutes) after a failed load.
                if (adsManager.interstitialAd == null) {
                    adsManager.loadAd()
                }
            }

            1 -> {
                val activity = this.target
                // A finishing activity is never recreated.
                if (!(activity as Activity).isFinishing) {
                    // val handler: Handler = ActivityRecreateHelper.mainHandler
                    // val reflectionMethod: Method? = ActivityRecreateHelper.relaunchMethod

                    // From API 28 the platform recreate() is used directly, with none of the
                    // reflection below.
                    if (Build.VERSION.SDK_INT >= 28) {
                        activity.recreate()
                    } else {
                        // ActivityRecreator, whose relaunch this is, is package-private in the served core:
                        /*
                        // The reflection path needs one of the performStop methods, and on API
                        // 26/27 it also needs relaunchMethod. Otherwise it drops to the plain
                        // recreate() at the end.
                        if (((Build.VERSION.SDK_INT != 26 && Build.VERSION.SDK_INT != 27) || reflectionMethod != null) && (ActivityRecreateHelper.performStopMethod != null || ActivityRecreateHelper.performStopMethodCompat != null)) {
                            try {
                                val token: Any? = ActivityRecreateHelper.tokenField.get(activity)
                                if (token != null) {
                                    val activityThread: Any? = ActivityRecreateHelper.mainThreadField.get(activity)
                                    if (activityThread != null) {
                                        val application = activity.application
                                        val d = RecreateLifecycleCallbacks(activity)
                                        // The callbacks are registered before the relaunch so they
                                        // can observe it.
                                        application.registerActivityLifecycleCallbacks(d)
                                        handler.post(BiDispatchRunnable(d, 4, token, false))

                                        // On API 26/27 the activity is relaunched through the reflected method
                                        val isPostResume = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27

                                        try {
                                            if (isPostResume) {
                                                // On API 26/27 the relaunch goes through the
                                                // reflected method on the activity thread, using the
                                                // activity's token.
                                                reflectionMethod!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                            } else {
                                                activity.recreate()
                                            }
                                        } finally {
                                            // Posted in finally, so it is queued even if the
                                            // relaunch throws.
                                            handler.post(BiDispatchRunnable(application, 5, d, false))
                                        }

                                        // Returning here keeps the activity from being recreated a
                                        // second time by the fallback below.
                                        return
                                    }
                                }
                            } catch (th: Throwable) {
                            }
                        }
                        */
                        // Fallback for a null token or thread, a missing method, or any exception
                        // thrown by the reflection.
                        activity.recreate()
                    }
                }
            }

            2 -> {
                val service: AppService = this.target as AppService
                (service.notifier.notificationManager as NotificationManager).cancel(50)
                // Runs after notification 50 has been cancelled. The service then stops itself.
                service.stopForeground(true)
                service.stopSelf()
            }

            3 -> {
                (this.target as UpgradePremiumActivity).binding.delayedView.visibility = View.VISIBLE
            }

            4 -> {
                (this.target as UpgradePremiumOptionsActivity).binding.delayedView.visibility = View.VISIBLE
            }

            5 -> {
                (this.target as UpgradePremiumSwitchActivity).binding.delayedView.visibility = View.VISIBLE
            }

            6 -> {
                val t6 = this.target as GooglePhotosLiveModel
                // Throws NullPointerException if shouldShow has no value yet.
                if (t6.shouldShow.value!!) {
                    t6.isShown.value = true
                }
            }

            // The cast-control playback tracker is in no version in the tree, and the ConnectSDK stand-in's
            // MediaControl has no playback calls:
            // 7 -> {
            //     val tracker = this.target as PlaybackTracker
            //     val positionControl = CastManager.mediaControl
            //     if (positionControl != null) {
            //         positionControl.getPosition(tracker.positionListener)
            //     }
            //     // The duration is requested only while it is still unknown, meaning negative.
            //     if (tracker.duration < 0L) {
            //         val durationControl = CastManager.mediaControl
            //         if (durationControl != null) {
            //             durationControl.getDuration(tracker.durationListener)
            //         }
            //     }
            //     val mediaControl = CastManager.mediaControl
            //     // The play-state subscription happens at most once per tracker, guarded by
            //     // isSubscribed.
            //     if (mediaControl != null && !tracker.isSubscribed) {
            //         mediaControl.subscribePlayState(tracker.playStateListener)
            //         tracker.isSubscribed = true
            //     }
            //     // Reschedules itself while the tracker runs, so position polling continues until
            //     // isRunning is false.
            //     if (tracker.isRunning) {
            //         tracker.scheduleNext()
            //     }
            // }
            7 -> {}

            8 -> {
                val castsFragment = this.target as CastsFragment
                // The ad view is hidden only for ad-free users and is otherwise left as it is.
                if (RemoteCommands.isAdFree(ActivityState.current)) {
                    castsFragment.binding.layoutNativeAd.visibility = View.GONE
                }
            }

            // The task completed here is in no served library:
            // 9 -> {
            //     // A null target is tolerated and does nothing.
            //     val task = this.target as CompletableTask?
            //     if (task != null) {
            //         task.complete(null)
            //     }
            // }
            9 -> {}

            10 -> {
                val googleDriveFragment: GoogleDriveFragment = this.target as GoogleDriveFragment
                val controller = googleDriveFragment.remoteController
                if (controller != null) {
                    val title = googleDriveFragment.viewModel.currentFolderName()
                    (controller as MainActivity).setActionBarTitle(title)
                }
            }

            11 -> {
                val driveViewModel: DriveViewModel = this.target as DriveViewModel
                driveViewModel.loadFolder("root")
            }

            12 -> {
                (this.target as ComponentActivity).invalidateMenu()
            }

            // ComponentActivity's fully-drawn executor is private in the served activity:
            // 13 -> {
            //     val executor = this.target as o_2
            //     val runnable = executor.b
            //     if (runnable != null) {
            //         runnable.run()
            //         // Cleared only after a normal run. If the runnable throws, it stays set.
            //         executor.b = null
            //     }
            // }
            13 -> {}

            // This activity lambda is private in the served activity:
            // 14 -> {
            //     p_2.a(this.target as p_2)
            // }
            14 -> {}

            // AnimationHandler's frame loop: its fields are private in the served dynamicanimation:
            // 15 -> {
            //     // Frame callback: advances every registered animation by one frame
            //     val bVar = ((this.target as b_2).c.b) as b_2
            //     val uptimeMillis = SystemClock.uptimeMillis()
            //     val arrayList = bVar.b

            //     val currentTime = SystemClock.uptimeMillis()

            //     var i5 = 0
            //     // The list may hold null slots for ended animations. Those are skipped here and
            //     // removed only after the loop, so the indices stay stable during iteration.
            //     while (i5 < arrayList.size) {
            //         val hVar = arrayList.get(i5) as h_2?
            //         i5++
            //         if (hVar != null) {
            //             val delayedStartTimes = bVar.a
            //             val startTime = delayedStartTimes.get(hVar) as Long?
            //             if (startTime != null) {
            //                 // An animation whose delayed start time has not yet passed is skipped
            //                 // for this frame. Its entry is removed once it starts.
            //                 if (startTime >= currentTime) {
            //                     continue
            //                 }
            //                 delayedStartTimes.remove(hVar)
            //             }
            //             val j3 = hVar.g
            //             // A frame time of 0 marks the first frame. The time is recorded and the
            //             // current value is published without stepping.
            //             if (j3 == 0L) {
            //                 hVar.g = uptimeMillis
            //                 hVar.c(hVar.b)
            //             } else {
            //                 hVar.g = uptimeMillis
            //                 val durationScale = h_2.b().g
            //                 // A zero duration scale would divide by zero, so the elapsed time is
            //                 // pinned to Int.MAX_VALUE instead. Example: 32 ms at scale 2.0 gives
            //                 // 16.
            //                 val j2: Long = if (durationScale == 0.0f) {
            //                     2147483647L
            //                 } else {
            //                     ((uptimeMillis - j3) / durationScale).toLong()
            //                 }

            //                 var z: Boolean
            //                 // With m set, the animation jumps to its final position, applying any
            //                 // pending one first, zeroes its velocity and ends.
            //                 if (hVar.m) {
            //                     val f1 = hVar.l
            //                     // Float.MAX_VALUE in l means no pending final position.
            //                     if (f1 != Float.MAX_VALUE) {
            //                         hVar.k.i = f1.toDouble()
            //                         hVar.l = Float.MAX_VALUE
            //                     }
            //                     hVar.b = hVar.k.i.toFloat()
            //                     hVar.a = 0.0f
            //                     hVar.m = false
            //                     z = true
            //                 } else {
            //                     if (hVar.l != Float.MAX_VALUE) {
            //                         val d1 = hVar.k
            //                         val d2 = hVar.b.toDouble()
            //                         val f2 = hVar.a
            //                         // With a pending final position, the step is split. The first
            //                         // half uses the old target and the second half the new one.
            //                         // Example: 16 ms gives two 8 ms steps.
            //                         val j4 = j2 / 2L
            //                         val kVarC = d1.c(d2, f2.toDouble(), j4)
            //                         val spring3d = hVar.k
            //                         spring3d.i = hVar.l.toDouble()
            //                         hVar.l = Float.MAX_VALUE
            //                         val kVarC2 = spring3d.c(kVarC.a.toDouble(), kVarC.b.toDouble(), j4)
            //                         hVar.b = kVarC2.a
            //                         hVar.a = kVarC2.b
            //                     } else {
            //                         val kVarC3 = hVar.k.c(hVar.b.toDouble(), hVar.a.toDouble(), j2)
            //                         hVar.b = kVarC3.a
            //                         hVar.a = kVarC3.b
            //                     }
            //                     // Clamps the position to the finite float range.
            //                     hVar.b = Math.max(hVar.b, -3.4028235E38f)
            //                     hVar.b = Math.min(hVar.b, Float.MAX_VALUE)
            //                     val position = hVar.b
            //                     val velocity = hVar.a
            //                     val spring3d2 = hVar.k
            //                     // The animation ends only when the speed is below e and the
            //                     // distance to the target is below d. It then snaps exactly to the
            //                     // target with zero velocity.
            //                     if (!(Math.abs(velocity) < spring3d2.e) || !(Math.abs(position - spring3d2.i.toFloat()) < spring3d2.d)) {
            //                         z = false
            //                     } else {
            //                         hVar.b = hVar.k.i.toFloat()
            //                         hVar.a = 0.0f
            //                         z = true
            //                     }
            //                 }

            //                 hVar.b = Math.min(hVar.b, Float.MAX_VALUE)
            //                 hVar.b = Math.max(hVar.b, -3.4028235E38f)
            //                 hVar.c(hVar.b)
            //                 if (z) {
            //                     // On end the slot is nulled rather than removed, and f is set so
            //                     // that the list is compacted after the loop.
            //                     val endListeners = hVar.i
            //                     hVar.f = false
            //                     val a2 = h_2.b()
            //                     a2.a.remove(hVar)
            //                     val callbacks = a2.b
            //                     val index = callbacks.indexOf(hVar)
            //                     if (index >= 0) {
            //                         callbacks.set(index, null)
            //                         a2.f = true
            //                     }
            //                     hVar.g = 0L
            //                     hVar.c = false
            //                     for (i in endListeners.indices) {
            //                         if (endListeners.get(i) != null) {
            //                             throw ClassCastException()
            //                         }
            //                     }
            //                     for (i2 in endListeners.size - 1 downTo 0) {
            //                         if (endListeners.get(i2) == null) {
            //                             endListeners.removeAt(i2)
            //                         }
            //                     }
            //                 }
            //             }
            //         }
            //     }
            //     // Compaction runs only when some animation ended during this frame.
            //     if (bVar.f) {
            //         var i4 = arrayList.size - 1
            //         while (i4 >= 0) {
            //             if (arrayList.get(i4) == null) {
            //                 arrayList.removeAt(i4)
            //             }
            //             i4--
            //         }
            //         // Once no animations remain, the duration-scale listener is unregistered on
            //         // API 33+.
            //         if (arrayList.size == 0 && Build.VERSION.SDK_INT >= 33) {
            //             val scaleListenerHolder = bVar.h
            //             ValueAnimator.unregisterDurationScaleChangeListener(scaleListenerHolder.listener as a_2)
            //             scaleListenerHolder.listener = null
            //         }
            //         bVar.f = false
            //     }
            //     // The next frame is requested only while animations remain, so an empty list stops
            //     // the loop.
            //     if (arrayList.size > 0) {
            //         val frameScheduler = bVar.e
            //         val frameRunnable = bVar.d
            //         (frameScheduler.choreographer as Choreographer).postFrameCallback(FrameCallbackWrapper(frameRunnable))
            //     }
            // }
            15 -> {}

            // GlobalMediaRouter and its records are package-private in the served mediarouter:
            // 16 -> {
            //     (this.target as d_2).i()
            // }
            16 -> {}

            // GlobalMediaRouter and its records are package-private in the served mediarouter:
            // 17 -> {
            //     (this.target as i_2).n = -1
            // }
            17 -> {}

            // GlobalMediaRouter and its records are package-private in the served mediarouter:
            // 18 -> {
            //     (this.target as D_2).a()
            // }
            18 -> {}

            19 -> {
                val adapter = (this.target as GooglePhotosFragment).googlePhotosAdapter
                adapter.loadMoreAvailable = true
                val items = adapter.items
                // The footer is inserted at position items.size, just after the last item.
                adapter.notifyItemInserted(items.size)
            }

            // WorkInitializer's own lambda is private in the served transport-runtime:
            // 20 -> {
            //     WorkInitializer.b(this.target as WorkInitializer)
            // }
            20 -> {}

            // This MaterialButton lambda is not in the served material 1.12:
            // 21 -> {
            //     MaterialButton.a(this.target as MaterialButton)
            // }
            21 -> {}

            // CarouselLayoutManager's own lambda is private in the served material:
            // 22 -> {
            //     CarouselLayoutManager.d(this.target as CarouselLayoutManager)
            // }
            22 -> {}

            23 -> {
                (this.target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            }

            // FirebaseInstallations' own lambda is private in the served firebase-installations:
            // 24 -> {
            //     FirebaseInstallations.d(this.target as FirebaseInstallations)
            // }
            24 -> {}

            // FontRequestEmojiCompatConfig's metadata loader keeps its fields private in the served emoji2:
            // 25 -> {
            //     val loader = this.target as FontMetadataLoader

            //     // If the callback is already gone, nothing is fetched.
            //     synchronized(loader.lock) {
            //         if (loader.callback == null) {
            //             return
            //         }
            //     }

            //     try {
            //         val fontInfo = loader.fetchFonts()
            //         val status: Int = fontInfo.resultCode
            //         if (status == 2) {
            //             synchronized(loader.lock) {
            //             }
            //         }

            //         // Any non-zero result fails. The exception is caught below and reported
            //         // through onFailed with the code in its message.
            //         if (status != 0) {
            //             throw RuntimeException("fetchFonts result is not OK. ($status)")
            //         }

            //         val metadata = try {
            //             Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
            //             val context = loader.context
            //             val fonts = arrayOf(fontInfo)
            //             Trace.beginSection(TraceNames.format("TypefaceCompat.createFromFontInfo"))
            //             val buildTypeface: Typeface? = try {
            //                 TypefaceHelper.impl.createFromFontInfo(context, fonts, 0)
            //             } finally {
            //                 // endSection runs in finally so the trace sections stay balanced when
            //                 // the build throws.
            //                 Trace.endSection()
            //             }

            //             val mappedByteBuffer = FileMapper.map(loader.context, fontInfo.uri)
            //             // Both the mapped font file and the typeface are required.
            //             if (mappedByteBuffer == null || buildTypeface == null) {
            //                 throw RuntimeException("Unable to open file.")
            //             }
            //             try {
            //                 Trace.beginSection("EmojiCompat.MetadataRepo.create")
            //                 EmojiMetadataStore(buildTypeface, MetadataParser.read(mappedByteBuffer))
            //             } finally {
            //                 Trace.endSection()
            //             }
            //         } finally {
            //             Trace.endSection()
            //         }

            //         // The callback is read under the same lock as the early check.
            //         synchronized(loader.lock) {
            //             val callback = loader.callback
            //             if (callback != null) {
            //                 callback.onLoaded(metadata)
            //             }
            //         }
            //         // cleanUp runs on both the success and failure paths.
            //         loader.cleanUp()
            //     } catch (th: Throwable) {
            //         synchronized(loader.lock) {
            //             val callback = loader.callback
            //             if (callback != null) {
            //                 callback.onFailed(th)
            //             }
            //         }
            //         loader.cleanUp()
            //     }
            // }
            25 -> {}

            26 -> {
                val keyboardFragment: KeyboardFragment = this.target as KeyboardFragment
                keyboardFragment.binding.searchField.requestFocus()
                val activity2: Activity? = keyboardFragment.getActivity()
                if (activity2 != null) {
                    // showSoftInput needs a focused view. Flag 1 is SHOW_IMPLICIT.
                    if (activity2.getCurrentFocus() != null) {
                        (activity2.getSystemService("input_method") as InputMethodManager).showSoftInput(activity2.getCurrentFocus(), 1)
                    }
                }
            }

            // This version's ButtonTouch and ImageButtonTouch repeat through their own runnable and have no key-event callback:
            // 27 -> {
            //     val buttonTouch: ButtonTouch = this.target as ButtonTouch
            //     // Does nothing if the button was released before this runs.
            //     if (buttonTouch.isPressing) {
            //         val onKeyEvent = buttonTouch.onKeyEvent
            //         if (onKeyEvent != null) {
            //             onKeyEvent.invoke(KeyEventType.KEY_DOWN)
            //         }
            //     }
            // }
            27 -> {}

            // else -> {
            //     val buttonTouch2: ImageButtonTouch = this.target as ImageButtonTouch
            //     if (buttonTouch2.isPressing) {
            //         // Unlike ButtonTouch, this variant also marks itself as repeating.
            //         buttonTouch2.isRepeating = true
            //         val onKeyEvent = buttonTouch2.onKeyEvent
            //         if (onKeyEvent != null) {
            //             onKeyEvent.invoke(KeyEventType.KEY_DOWN)
            //         }
            //     }
            // }
            else -> {}
        }
    }
}
