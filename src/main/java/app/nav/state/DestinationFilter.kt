/*
 * Returns true for destinations whose id is absent from the controller's destinationsById. Every
 * variant value runs the same test.
 */
package app.nav.state

import app.nav.core.Destination

class DestinationFilter(
  private val graph: NavigationController,
  private val variant: Int
) :
  Function1<Destination, Boolean> {
  override fun invoke(destination: Destination): Boolean =
    when (variant) {
      0 -> !graph.destinationsById.containsKey(destination.info.id)
      else -> !graph.destinationsById.containsKey(destination.info.id)
    }
}
