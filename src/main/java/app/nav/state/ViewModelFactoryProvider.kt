/*
 * Supplies the factories for NavEntryState's lazy properties. Variant 0 gives a plain
 * SavedStateViewModelFactory. Any other variant builds an initializer factory that creates
 * SavedStateViewModel through InitializerFactory(0).
 */
package app.nav.state

import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder

class ViewModelFactoryProvider(
  private val variant: Int,
) : Function0<Any> {
  override fun invoke(): Any = when (variant) {
    0 -> SavedStateViewModelFactory()
    else -> InitializerViewModelFactoryBuilder().apply {
      addInitializer(
        SavedStateViewModel::class,
        InitializerFactory(0) as CreationExtras.() -> SavedStateViewModel
      )
    }
      .build()
  }
}
