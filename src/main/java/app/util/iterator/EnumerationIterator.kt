/*
 * Adapts an Enumeration or an array to MutableIterator. Each constructor sets exactly one source,
 * and hasNext and next test the array iterator first.
 */
package app.util.iterator

import java.util.Enumeration

// Read-only iterator over either an Enumeration or an array.
class EnumerationIterator : MutableIterator<Any?> {
    private var enumeration: Enumeration<*>? = null
    private var iterator: Iterator<*>? = null

    /**
     * A null enumeration is accepted, but hasNext or next then throws NullPointerException.
     */
    constructor(e: Enumeration<*>?) {
        this.enumeration = e
    }

    constructor(array: Array<Any?>) {
        this.iterator = array.iterator()
    }

    override fun hasNext(): Boolean {
        return if (this.iterator != null) this.iterator!!.hasNext() else this.enumeration!!.hasMoreElements()
    }

    override fun next(): Any? {
        return if (this.iterator != null) this.iterator!!.next() else this.enumeration!!.nextElement()
    }

    /**
     * Removal always throws; only the enumeration case gives a message.
     */
    override fun remove() {
        if (this.iterator != null) {
            throw UnsupportedOperationException()
        }
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
