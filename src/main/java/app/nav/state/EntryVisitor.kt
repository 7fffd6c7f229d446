/*
 * Sets both shared BooleanRef flags to true and then forwards each back-stack entry, with the
 * stored flag and callback, to visitEntry. Because the flags are set first, they stay true even if
 * visitEntry throws.
 */
package app.nav.state

import app.common.Callback
import app.nav.core.BackStackEntry
import kotlin.jvm.internal.Ref

class EntryVisitor(
  private val flagA: Ref.BooleanRef,
  private val flagB: Ref.BooleanRef,
  private val nav: NavigationController,
  private val flag: Boolean,
  private val callback: Callback
) :
  Function1<BackStackEntry, Unit> {
  override fun invoke(entry: BackStackEntry) {
    flagA.element = true
    this.flagB.element = true
    nav.visitEntry(entry, this.flag, callback)
  }
}
