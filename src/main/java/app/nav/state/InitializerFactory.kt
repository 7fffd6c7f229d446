/*
 * Chooses its job by variant. Variant 0 builds a SavedStateViewModel from CreationExtras. Variants
 * 1 and 2 return a destination's parent only when that parent's start destination is this
 * destination, and otherwise null. Any other variant returns the destination id.
 */
package app.nav.state

import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import app.nav.core.Destination

class InitializerFactory(
  private val variant: Int,
) : Function1<Any, Any?> {
  override fun invoke(p1: Any): Any? = when (variant) {
    0 -> SavedStateViewModel(handle = (p1 as CreationExtras).createSavedStateHandle())
    1 -> (p1 as Destination).parent.let {
      if (it == null || it.graphInfo.startDestinationId != p1.info.id) null else it
    }
    2 -> (p1 as Destination).parent.let {
      if (it == null || it.graphInfo.startDestinationId != p1.info.id) null else it
    }
    else -> (p1 as Destination).info.id
  }
}
