/*
 * Equality and hash both go through the shared FunctionDelegates.instance delegate, so any two
 * instances of this class compare equal and hash alike.
 */
package app.mirror

import kotlin.jvm.internal.FunctionAdapter

class FunctionDelegateEquality : FunctionAdapter {

    override fun equals(other: Any?): Boolean {
        if (other is FunctionDelegateEquality && other != null) {
            return FunctionDelegates.instance == (other as FunctionAdapter).getFunctionDelegate()
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> = FunctionDelegates.instance

    override fun hashCode(): Int = FunctionDelegates.instance.hashCode()
}
