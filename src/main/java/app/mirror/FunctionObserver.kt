/*
 * Adapts a one-argument function to a LiveData Observer: onChanged hands each emitted value, null
 * included, straight to the function, and the FunctionAdapter side reports that function as the
 * delegate. Equality and hash code both go through the function, so two wrappers built separately
 * around the same function count as one. The type field is only switched on, and every branch of
 * every method runs the same code, so type never changes the result.
 */
package app.mirror

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer that forwards each value to a function and compares equal by that function.
class FunctionObserver(@JvmField val function: Function1<*, *>, @JvmField val type: Int)
    : Observer<Any?>, FunctionAdapter {

    /**
     * Accepts any object that is both an Observer and a FunctionAdapter, not only this class, and
     * compares using the function's own equals. For example, a wrapper of f with type 0 equals a
     * wrapper of f with type 5.
     */
    override fun equals(other: Any?): Boolean {
        when (this.type) {
            0 -> {
                if (other is Observer<*> && other is FunctionAdapter) {
                    return function == other.getFunctionDelegate()
                }
                return false
            }
            1 -> {
                if (other is Observer<*> && other is FunctionAdapter) {
                    return function == other.getFunctionDelegate()
                }
                return false
            }
            2 -> {
                if (other is Observer<*> && other is FunctionAdapter) {
                    return function == other.getFunctionDelegate()
                }
                return false
            }
            3 -> {
                if (other is Observer<*> && other is FunctionAdapter) {
                    return function == other.getFunctionDelegate()
                }
                return false
            }
            4 -> {
                if (other is Observer<*> && other is FunctionAdapter) {
                    return function == other.getFunctionDelegate()
                }
                return false
            }
            5 -> {
                if (other is Observer<*> && other is FunctionAdapter) {
                    return function == other.getFunctionDelegate()
                }
                return false
            }
            6 -> {
                if (other is Observer<*> && other is FunctionAdapter) {
                    return function == other.getFunctionDelegate()
                }
                return false
            }
            else -> {
                if (other is Observer<*> && other is FunctionAdapter) {
                    return function == other.getFunctionDelegate()
                }
                return false
            }
        }
    }

    /**
     * When another wrapper's equals is called with this one, it reads this value and compares it
     * with its own function.
     */
    override fun getFunctionDelegate(): Function<*> {
            when (this.type) {
                0 -> return this.function
                1 -> return this.function
                2 -> return this.function
                3 -> return this.function
                4 -> return this.function
                5 -> return this.function
                6 -> return this.function
                else -> return this.function
            }
        }

    /**
     * Hashing by the function keeps two FunctionObservers of the same function at the same hash,
     * as their equality requires.
     */
    override fun hashCode(): Int {
        when (this.type) {
            0 -> return function.hashCode()
            1 -> return function.hashCode()
            2 -> return function.hashCode()
            3 -> return function.hashCode()
            4 -> return function.hashCode()
            5 -> return function.hashCode()
            6 -> return function.hashCode()
            else -> return function.hashCode()
        }
    }

    /**
     * Generics are erased, so this cast checks nothing. A value of the wrong type is not caught
     * here but inside the function's invoke, typically as a ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(t: Any?) {
        when (this.type) {
            0 -> {
                (this.function as Function1<Any?, Any?>).invoke(t)
            }
            1 -> {
                (this.function as Function1<Any?, Any?>).invoke(t)
            }
            2 -> {
                (this.function as Function1<Any?, Any?>).invoke(t)
            }
            3 -> {
                (this.function as Function1<Any?, Any?>).invoke(t)
            }
            4 -> {
                (this.function as Function1<Any?, Any?>).invoke(t)
            }
            5 -> {
                (this.function as Function1<Any?, Any?>).invoke(t)
            }
            6 -> {
                (this.function as Function1<Any?, Any?>).invoke(t)
            }
            else -> {
                (this.function as Function1<Any?, Any?>).invoke(t)
            }
        }
    }
}
