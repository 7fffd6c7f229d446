/*
 * Wraps a back-stack entry by copying its destination, arguments, graph, route and default
 * arguments, and owns its saved-state controller and lifecycle registry. The first updateLifecycle
 * call attaches and restores saved state, and every call then caps the registry state at maxState.
 * saveState returns a copy of the arguments, or null when there are none.
 */
package app.nav.state

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.enableSavedStateHandles
import app.callback.EntryCallback
import app.nav.core.BackStackEntry
import app.nav.core.Destination
import app.nav.core.NavGraphRoute
import app.nav.registry.SavedStateStore
import app.nav.savedstate.SavedStateController
import app.util.BundleHelper

class NavEntryState(
  val entry: BackStackEntry,
) {
  private var initialized = false
  val destination: Destination = entry.destination
  val arguments: Bundle? = entry.arguments
  private var currentState = entry.state
  val graph: NavGraphRoute? = entry.graphRoute
  val route: String? = entry.route
  val defaultArgs: Bundle? = entry.defaultArgs

  val savedStateController = SavedStateController(SavedStateStore(entry, EntryCallback(entry, 1)))
  private val lifecycleRegistry = LifecycleRegistry(entry)

  var maxState = Lifecycle.State.INITIALIZED
  /**
   * Reading value immediately builds this factory during construction, unlike factoryLazy, which
   * is built on first access.
   */
  val factory = lazy(ViewModelFactoryProvider(0)).value as SavedStateViewModelFactory
  val factoryLazy = lazy(ViewModelFactoryProvider(1))

  fun saveState() = arguments?.let {
    BundleHelper.bundleOf()
      .apply { putAll(it) }
  }

  fun updateLifecycle() {
    if (!initialized) {
      savedStateController.performAttach()
      initialized = true
      if (graph != null) {
        // Saved-state handles are enabled only for entries inside a graph, and this happens before
        // restore runs.
        entry.enableSavedStateHandles()
      }
      savedStateController.performRestore(defaultArgs)
    }
    // Lifecycle states are ordered. For example, an entry at RESUMED with maxState STARTED is set
    // to STARTED, and with maxState INITIALIZED it stays INITIALIZED.
    if (currentState.ordinal < maxState.ordinal) {
      lifecycleRegistry.currentState = currentState
    } else {
      lifecycleRegistry.currentState = maxState
    }
  }

  override fun toString(): String {
    return "${BackStackEntry::class.simpleName}($route) destination=$destination"
  }
}
