/*
 * Builds one of several values on demand from a single stored input, picking the recipe by the
 * integer `type`: fragment-scoped view models, a serialization descriptor or its hash code,
 * iterators, a navigation entry's saved-state handle, a fully configured `NavController`, a
 * guarded list lookup, or a `NavArgsBundle`. The instance is a zero-argument function, so each
 * call to `invoke` re-runs the chosen branch. It does not cache the result itself. Most branches
 * cast `pref` to the type their recipe needs, so `pref` and `type` must be paired correctly when
 * the supplier is created.
 */
package app.remote.actions

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.callbacks.IndexedAction
import app.nav.controller.NavArgsBundle
import app.nav.controller.NavBackStackEntry
import app.nav.controller.NavController
import app.nav.controller.NavEntrySavedState
import app.nav.controller.NavStoreViewModel
import app.nav.controller.NavStoreViewModels
import app.nav.fragment.DialogScreenNavigator
import app.nav.fragment.FragmentScreenNavigator
import app.nav.state.SavedStateViewModel
import app.serialization.PolymorphicBaseSerializer
import app.serialization.descriptors.ContextualDescriptor
import app.serialization.descriptors.Descriptor
import app.serialization.descriptors.DescriptorImpl
import app.serialization.descriptors.OpenKind
import app.serialization.internal.DescriptorUtils
import app.youtube.search.YouTubeSearchViewModel
import app.youtube.search.YouTubeSearchViewModelFactory
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment
import solmenia.app.tvremote.ui.fragment.youtube.YouTubeFragment
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * `pref` carries no type of its own. Each branch casts it, so a `pref` that does not match its
 * `type` fails with a `ClassCastException` only when `invoke` runs, not at construction.
 */
class DelegateSupplier(val pref: Any?, val type: Int) :
	() -> Any? {

	override fun invoke(): Any? {

		// Values 0 to 9 have their own branches, and any other `type` falls through to the `else`
		// branch.
		return when(type) {
			0 -> {
				val fragment = pref as RemoteFragment
				// The view model lives in the fragment's `ViewModelStore`, so repeated invocations
				// while that store exists return the same `RemoteViewModel` instance.
				ViewModelProvider(fragment, ViewModelProvider.NewInstanceFactory()).get(RemoteViewModel::class.java)
			}
			1 -> {
				val serializer = pref as PolymorphicBaseSerializer
				// An open-kind descriptor named "kotlinx.serialization.Polymorphic" with no
				// element descriptors is built and then paired with the serializer's base class in
				// a `ContextualDescriptor`.
				val descriptor = com.bumptech.glide.f_2.e("kotlinx.serialization.Polymorphic", OpenKind.INSTANCE, arrayOf<Descriptor>(), IndexedAction(serializer, 13))
				ContextualDescriptor(descriptor, serializer.baseClass)
			}
			2 -> {
				val fragment: Fragment = pref as YouTubeFragment
				val context = fragment.requireContext()
				// `requireContext` throws if the fragment is not attached, so this branch may only
				// run after attachment.
				ViewModelProvider(fragment, YouTubeSearchViewModelFactory(context)).get(YouTubeSearchViewModel::class.java)
			}
			3 -> {
				val descriptor = pref as DescriptorImpl
				// The hash covers both the descriptor and its type-parameter descriptors, so two
				// descriptors that differ only in type parameters can hash differently.
				DescriptorUtils.hashCodeOf(descriptor, descriptor.typeParameterDescriptors)
			}
			4 -> {
				(pref as Array<*>).iterator()
			}
			5 -> {
				(pref as Iterable<*>).iterator()
			}
			6 -> {
				// The two checks run in order. An entry not yet on the back stack fails the first
				// one, and an entry that was on it but is now destroyed fails the second.
				val state = (pref as NavBackStackEntry).entry
				check(state.savedStateAttached) {
					"You cannot access the NavBackStackEntry's SavedStateHandle until it is added to " +
							"the NavController's back stack (i.e., the Lifecycle of the NavBackStackEntry " +
							"reaches the CREATED state)."
				}
				check(state.lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
					"You cannot access the NavBackStackEntry's SavedStateHandle after the " +
							"NavBackStackEntry is destroyed."
				}
				// The handle belongs to a `SavedStateViewModel` kept in the entry's owner store,
				// so every call for the same live entry returns the same handle.
				ViewModelProvider.create(state.owner, state.defaultFactory.value).get(SavedStateViewModel::class).handle
			}
			7 -> {
				val fragment = pref as NavHostFragment
				// Before attachment `context` is null, and the elvis turns that into an
				// `IllegalStateException` instead of a later null failure.
				val context = fragment.context
						?: throw java.lang.IllegalStateException("NavController cannot be created before the fragment is attached")
				val navController = NavController(context)
				val controllerState = navController.controllerState
				val lifecycleObserver = controllerState.lifecycleObserver
				val navigatorProvider = controllerState.navigatorProvider
				// The lifecycle observer is moved from any previous owner to this fragment, so the
				// controller follows only one lifecycle at a time.
				if (fragment != controllerState.lifecycleOwner) {
					controllerState.lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
					controllerState.lifecycleOwner = fragment
					fragment.lifecycle.addObserver(lifecycleObserver)
				}
				val viewModelStore = fragment.viewModelStore
				val currentViewModel = controllerState.viewModel
				val factory = NavStoreViewModels.FACTORY
				// The store may only change while the back queue is empty. Swapping it after
				// entries exist would detach them from the `NavStoreViewModel` that holds their
				// state, so that case throws instead.
				if (currentViewModel != ViewModelProvider.create(viewModelStore, factory).get(NavStoreViewModel::class)) {
					if (controllerState.backQueue.isNotEmpty()) {
						throw IllegalStateException("ViewModelStore should be set before setGraph call")
					}
					controllerState.viewModel = ViewModelProvider.create(viewModelStore, factory).get(NavStoreViewModel::class)
				}
				// The dialog navigator is registered before the fragment navigator. Both share the
				// fragment's child `FragmentManager`.
				navigatorProvider.addNavigator(DialogScreenNavigator(fragment.requireContext(), fragment.childFragmentManager))
				val dialogContext = fragment.requireContext()
				val childFragmentManager = fragment.childFragmentManager
				val fragmentId = fragment.id
				// Fall back to the default container id when the fragment has none
				val containerId = if (fragmentId == 0 || fragmentId == -1) 2131231347 else fragmentId
				navigatorProvider.addNavigator(FragmentScreenNavigator(dialogContext, childFragmentManager, containerId))

				// Restore the controller state saved with the fragment
				val savedState = fragment.savedStateRegistry.consumeRestoredStateForKey("android-support-nav:fragment:navControllerState")
				if (savedState != null) {
					// The class loader is set before any nested bundles or parcelables are read,
					// so the app's own saved classes can be unmarshalled.
					savedState.classLoader = context.classLoader
					val backStackStates = controllerState.backStackStates
					controllerState.navigatorStateToRestore = if (savedState.containsKey("android-support-nav:controller:navigatorState"))
						com.bumptech.glide.c_2.q(savedState, "android-support-nav:controller:navigatorState")
					else null
					controllerState.backStackToRestore = if (savedState.containsKey("android-support-nav:controller:backStack"))
						com.bumptech.glide.c_2.p(savedState, "android-support-nav:controller:backStack", Bundle::class).toTypedArray()
					else null
					// Old back-stack states are cleared first, so only the states present in this
					// saved bundle survive.
					backStackStates.clear()
					if (savedState.containsKey("android-support-nav:controller:backStackDestIds")
							&& savedState.containsKey("android-support-nav:controller:backStackIds")) {
						val destIds = com.bumptech.glide.c_2.n(savedState, "android-support-nav:controller:backStackDestIds")
						val ids = com.bumptech.glide.c_2.s(savedState, "android-support-nav:controller:backStackIds")
						var index = 0
						for (destId in destIds) {
							// Destination ids and back-stack ids are paired by position, and an
							// empty id string is stored as null. For example, destIds [5, 7] with
							// ids ["a", ""] gives 5→"a" and 7→null.
							controllerState.backStackMap[destId] = if (ids[index] != "") ids[index] else null
							index++
						}
					}
					if (savedState.containsKey("android-support-nav:controller:backStackStates")) {
						for (id in com.bumptech.glide.c_2.s(savedState, "android-support-nav:controller:backStackStates")) {
							// Each saved back-stack id has its entry states under its own suffixed
							// key. An id without that key is skipped and gets no entry.
							val stateKey = "android-support-nav:controller:backStackStates:$id"
							if (savedState.containsKey(stateKey)) {
								val states = com.bumptech.glide.c_2.p(savedState, stateKey, Bundle::class)
								val entryStates = ArrayDeque<NavEntrySavedState>(states.size)
								for (stateBundle in states) {
									entryStates.addLast(NavEntrySavedState(stateBundle))
								}
								backStackStates[id] = entryStates
							}
						}
					}
					// Reading the flag with defaults false and then true tells an absent key from
					// a stored false. Absent gives false and true, so null, then false. Stored
					// false gives false, and stored true gives true. The net result is the stored
					// value, or false when absent.
					val deepLinkHandled = savedState.getBoolean("android-support-nav:controller:deepLinkHandled", false)
					val restoredDeepLinkHandled: Boolean? =
						if (!deepLinkHandled && savedState.getBoolean("android-support-nav:controller:deepLinkHandled", true)) null
						else deepLinkHandled
					navController.deepLinkHandled = restoredDeepLinkHandled ?: false
				}
				// The provider is registered under the same key consumed above, so the next save
				// writes the controller state where this code reads it back.
				fragment.savedStateRegistry.registerSavedStateProvider("android-support-nav:fragment:navControllerState", androidx.activity.d_2(navController, 2))
				val graphState = fragment.savedStateRegistry.consumeRestoredStateForKey("android-support-nav:fragment:graphId")
				if (graphState != null) {
					// A graph id restored from saved state takes priority over the one in the
					// fragment arguments.
					fragment.c = graphState.getInt("android-support-nav:fragment:graphId")
				}
				fragment.savedStateRegistry.registerSavedStateProvider("android-support-nav:fragment:graphId", androidx.activity.d_2(fragment, 3))
				val currentGraphId = fragment.c
				val navInflater = navController.navInflater
				// Zero means "no graph". When neither the restored id nor the arguments supply
				// one, the controller is returned with no graph set.
				if (currentGraphId != 0) {
					controllerState.setGraph(navInflater.value.inflate(currentGraphId), null)
				} else {
					var graphId = 0
					val arguments = fragment.arguments
					if (arguments != null) {
						graphId = arguments.getInt("android-support-nav:fragment:graphId")
					}
					val startDestinationArgs = arguments?.getBundle("android-support-nav:fragment:startDestinationArgs")
					if (graphId != 0) {
						controllerState.setGraph(navInflater.value.inflate(graphId), startDestinationArgs)
					}
				}
				navController
			}
			8 -> {
				val original = pref as () -> List<*>
				// Only `SSLPeerUnverifiedException` turns into an empty list. Any other exception
				// from the wrapped function still propagates.
				try {
					original.invoke()
				} catch (e: SSLPeerUnverifiedException) {
					emptyList<Any>()
				}
			}

			// `pref` is returned as-is, and only the cast to `List` is checked.
			9 -> pref as List<*>


			else -> {
				// Any unmatched `type` treats `pref` as a `String`, and a non-string input fails
				// the cast.
				NavArgsBundle(pref as String, null, null)
			}
		}

	}


}
