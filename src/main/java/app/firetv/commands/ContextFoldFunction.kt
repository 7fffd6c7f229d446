package app.firetv.commands

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Two-argument callbacks told apart by [kind]: a result callback and the
 * folds used over coroutine context elements.
 */
internal class ContextFoldFunction(
    val kind: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * p1 is the accumulator and p2 the element being folded, except in kind 0.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                // result callback that ignores its arguments
                p1 as Boolean
                p2 as Throwable?
                return Unit
            }

            1 -> {
                // keeps the accumulated flag
                val stopDiscovery = p1 as Boolean
                p2 as CoroutineContext.Element
                return stopDiscovery
            }

            2, 3 -> return (p1 as CoroutineContext).plus(
                p2 as CoroutineContext.Element
            )

            // Folding from 0 yields the number of elements, e.g. 3 for a three-element context.
            4 -> return (p1 as Int) + 1 // counts the elements
            5 -> {
                // counts thread context elements; a zero count becomes the element itself
                val e = p2 as CoroutineContext.Element
                if (e is ThreadContextElement<*>) {
                    // An accumulator that is not an Int is a single element kept earlier and
                    // counts as 1; from 0 the counts go element, 2, 3 as elements arrive.
                    val lo = p1 as? Int ?: 1
                    return if (lo == 0) e else lo + 1
                }
                return p1
            }

            6 -> {
                // keeps the first thread context element
                val acc = p1 as ThreadContextElement<*>?
                val e = p2 as CoroutineContext.Element
                // Once an element is held it is never replaced, so the first match wins.
                return acc ?: (e as? ThreadContextElement<*>)
            }
            7 -> return p1
            8 -> {
                // ", " join, simple
                val acc = p1 as String
                // Folding from "" over A, B gives "A, B" with no leading separator.
                return if (acc.isEmpty()) p2.toString() else "$acc, $p2"
            }

            else -> {
                // adds an element to the context and re-attaches the continuation interceptor
                val acc = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element
                // Removing the key first makes the new element replace any element with the same
                // key.
                val minusKey = acc.minusKey(element.key)
                if (minusKey === EmptyCoroutineContext) return element
                // Without an interceptor the element is combined with the rest as is.
                val interceptor = minusKey[ContinuationInterceptor] ?: return minusKey + element
                val left = minusKey.minusKey(ContinuationInterceptor)
                return if (left === EmptyCoroutineContext) element + interceptor
                else left + element + interceptor
            }
        }
    }
}
