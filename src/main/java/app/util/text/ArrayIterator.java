/*
 * Walks an Object array from index 0 to its end, reading the array in place; removal is
 * unsupported.
 */
package app.util.text;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator implements Iterator {

    public int index;

    public final Object[] items;

    public ArrayIterator(Object[] arr) {
        this.items = arr;
        this.index = 0;
    }

    public final boolean hasNext() {
        return index < items.length;
    }

    public final Object next() {
        int current = index;
        Object[] objArr = items;
        // Reaching the length means the iterator is exhausted: index stays where it is and the
        // exception reports it, for example "Out of elements: 3" for a three-item array. An empty
        // array throws on the first call.
        if (current != objArr.length) {
            index = current + 1;
            return objArr[current];
        }
        throw new NoSuchElementException("Out of elements: " + index);
    }

    public final void remove() {
        throw new UnsupportedOperationException("Cannot remove element from an Array.");
    }

}
