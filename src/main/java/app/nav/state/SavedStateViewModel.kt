/*
 * ViewModel holding a SavedStateHandle, created from CreationExtras by InitializerFactory variant
 * 0.
 */
package app.nav.state

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class SavedStateViewModel(
  val handle: SavedStateHandle,
) : ViewModel()
