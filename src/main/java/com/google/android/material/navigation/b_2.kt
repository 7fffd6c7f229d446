/*
 * Bundles many single-method callbacks into one class. Each instance holds a target object b and a
 * case number a, and each interface method casts b to the type that callback needs, then hands the
 * work to the target or to a static helper. Where one interface serves several cases (accept,
 * construct, handle, and then on a Task), a picks the branch, and the else branch takes every
 * other value. The methods share nothing besides b and a, so an instance only works for the
 * callback it was built for. A mismatched b fails with ClassCastException at the cast.
 */
package com.google.android.material.navigation

import action.ActionListener
import analytics.AnalyticsHolder
import solmenia.app.tvremote.application.RemoteApplication
import billing.BillingResult
import callback.BindCallback
import config.ConfigUtil
import deferred.DeferredSource
import handler.ResultHandler
import label.ItemRef
import listener.Listener
import nav.ActivityDestination
import nav.NavController
import nav.NavOptions
import navui.DestinationMatcher
import products.ProductsRepository
import result.ProductDetailsResult
import util.StringHelper

import android.graphics.Canvas
import android.os.Bundle
import android.util.Log
import android.view.MenuItem

import androidx.concurrent.futures.CallbackToFutureAdapter

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.material.canvas.CanvasCompat
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor

import java.lang.reflect.Constructor
import java.util.concurrent.CountDownLatch

/**
 * b is the object the chosen callback acts on, and a selects the branch. JvmField exposes both as
 * plain public fields.
 */
class b_2(@JvmField val b: Any, @JvmField val a: Int) :
    CanvasCompat.CanvasOperation, Deferred.DeferredHandler<Any>, Continuation<Any, Any>,
    SuccessContinuation<Any, Any>, ObjectConstructor<Any>, ResultHandler,
    NavigationBarView.OnItemSelectedListener, CallbackToFutureAdapter.Resolver<Any> {

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any>): Any? {
        val deferred = b as DeferredSource<*>
        // The completion listener on the DeferredSource reports to the completer. The returned
        // string is only the resolver's debug tag, not the result.
        deferred.addCompletionListener(BindCallback(9, completer, deferred))
        return "Deferred.asListenableFuture"
    }

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        // Case 10 treats b as an ActionListener, and any other value treats it as a Listener. The
        // value, including null, is passed through unchanged.
        when (a) {
            10 -> {
                val callback = b as ActionListener<Any?>
                callback(value)
            }
            else -> {
                val listener = b as Listener<Any?>
                listener(value)
            }
        }
    }

    /**
     * Stores fetched product details in the repository's map keyed by productId and then signals
     * productsLoaded. It is not an override, so callers invoke it directly.
     */
    fun b(result: BillingResult, details: ProductDetailsResult) {
        val repo = b as ProductsRepository
        // Any nonzero response code returns at once. The map is left as it is, and neither the
        // loaded flag nor the failure event fires.
        if (result.responseCode != 0) {
            return
        }
        val items = details.productDetailsList
        if (items.isNotEmpty()) {
            // The map's lock is held across every put and the postValue, so code synchronizing on
            // the same map sees either none or all of this batch. A duplicate productId overwrites
            // the earlier entry: two items with id x leave only the later one.
            synchronized(repo.productDetailsMap) {
                for (item in items) {
                    repo.productDetailsMap[item.productId] = item
                }
                repo.productsLoaded.postValue(true)
            }
        } else {
            // A zero code with an empty list logs an analytics event with an empty Bundle instead.
            // The name is whatever StringHelper.truncate returns for the fixed literal.
            val eventName = StringHelper.truncate(40, 20, 0, "zz_load_price_failed", "substring(...)")
            RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, Bundle())
        }
    }

    override fun construct(): Any {
        // Case 8 builds through a specific Constructor, and any other case builds through the
        // Class.
        return when (a) {
            8 -> {
                val ctor = b as Constructor<*>
                ConstructorConstructor.s(ctor)
            }
            else -> {
                val cls = b as Class<*>
                ConstructorConstructor.e(cls)
            }
        }
    }

    override fun handle(provider: Provider<Any>) {
        // Case 1 forwards the provider to the native component proxy. Any other case registers the
        // remote config listener through RemoteConfigDeferredProxy.
        when (a) {
            1 -> {
                val proxy = b as CrashlyticsNativeComponentDeferredProxy
                CrashlyticsNativeComponentDeferredProxy.b(proxy, provider)
            }
            else -> {
                val listener = b as CrashlyticsRemoteConfigListener
                RemoteConfigDeferredProxy.a(listener, provider)
            }
        }
    }

    /**
     * Navigates to the destination whose id equals the menu item id, then reports whether the new
     * current destination matches that item.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        val navController = b as NavController
        val backStack = navController.backStack
        // Both !! throw NullPointerException when there is no current destination or it has no
        // parent. The catch below only handles IllegalArgumentException.
        val currentDestination = backStack.currentDestination()!!
        val parent = currentDestination.parent!!
        // The found node only decides which four transition values are used. A null result fails
        // the ActivityDestination check and picks the second set.
        val navAction = parent.findNode(menuItem.itemId)
        val (enter, exit, popEnter, popExit) =
            if (navAction is ActivityDestination) {
                intArrayOf(
                    2130772013,
                    2130772014,
                    2130772015,
                    2130772016,
                )
            } else {
                intArrayOf(
                    2130837544,
                    2130837545,
                    2130837546,
                    2130837547,
                )
            }
        val popUpTo: Int
        val saveState: Boolean
        // Items outside the secondary menu categories pop up to the graph's start destination
        if ((menuItem.order and 0x30000) == 0) {
            popUpTo = ConfigUtil.findStartDestination(backStack.graph()).node.id
            saveState = true
        } else {
            popUpTo = -1
            saveState = false
        }
        // Only popUpTo and saveState vary between items, and the other three flags stay fixed.
        val navOptions =
            NavOptions(
                true,
                true,
                popUpTo,
                false,
                saveState,
                enter,
                exit,
                popEnter,
                popExit,
            )
        try {
            navController.navigate(menuItem.itemId, null, navOptions)
            val selectedDestination = backStack.currentDestination()
            if (selectedDestination != null) {
                // Returns the matcher's verdict on the new destination. A null current destination
                // after navigating falls through to false.
                return DestinationMatcher.matches(menuItem.itemId, selectedDestination)
            }
        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException from navigate is logged with the item's display name and
            // the current destination. The selection is then rejected by returning false.
            Log.i(
                "NavigationUI",
                "Ignoring onNavDestinationSelected for MenuItem " +
                    AnalyticsHolder.displayName(ItemRef(navController.context, false), menuItem.itemId) +
                    " as it cannot be found from the current destination " + backStack.currentDestination(),
                e,
            )
        }
        return false
    }

    override fun run(canvas: Canvas) {
        val view = b as NavigationView
        // Drawing is delegated by passing the view and the canvas to NavigationView's static
        // helper.
        NavigationView.a(view, canvas)
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(Exception::class)
    override fun then(result: Any?): Task<Any> {
        val response = b as ConfigFetchHandler.FetchResponse
        // The previous result is cast to ConfigContainer, which may be null, and the fetch
        // response's follow-up task is returned as the next link in the chain.
        return ConfigFetchHandler.b(response, result as ConfigContainer?) as Task<Any>
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(Exception::class)
    override fun then(task: Task<Any>): Any? {
        // Cases 3, 4 and 5 pass the finished task to the session coordinator, the latch helper,
        // and the worker with a Runnable. Any other case treats b as a SuccessContinuation run by
        // the worker.
        when (a) {
            3 -> {
                val coordinator = b as SessionReportingCoordinator
                return SessionReportingCoordinator.b(coordinator, task)
            }
            4 -> {
                val latch = b as CountDownLatch
                return Utils.a(latch, task)
            }
            5 -> {
                val runnable = b as Runnable
                return CrashlyticsWorker.d(runnable, task)
            }
            else -> {
                val continuation = b as SuccessContinuation<Any, Any>
                return CrashlyticsWorker.e(continuation, task)
            }
        }
    }
}
