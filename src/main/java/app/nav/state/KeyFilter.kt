/*
 * Returns true for keys absent from bundle.keys(). Both variant branches run the same test.
 */
package app.nav.state

import app.nav.core.NavArgsBundle

class KeyFilter(
  private val bundle: NavArgsBundle,
  private val variant: Int
) :
  Function1<String, Boolean> {
  override fun invoke(key: String): Boolean =
    when (variant) {
      0 -> key !in bundle.keys()
      else -> key !in bundle.keys()
    }
}
