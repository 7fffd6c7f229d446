/*
 * Filter key that accepts exactly one value and supplies no default. validateAndHandleDefaults
 * rejects null, empty or multi-value input, and valueToString then reads that single value through
 * toString.
 */
package com.amazon.whisperlink.impl;

import com.amazon.whisperplay.discovery.FilterKey;

import java.util.Iterator;

public class SingleValueNoDefaultFilterKey<T> implements FilterKey<T> {
    private final String key;

    public SingleValueNoDefaultFilterKey(String key) {
        this.key = key;
    }

    public String getName() {
        return this.key;
    }

    /**
     * Reads at most two elements, so a large Iterable is not scanned, and the input is returned
     * unchanged when it has exactly one.
     */
    public Iterable<T> validateAndHandleDefaults(Iterable<T> value) throws IllegalArgumentException {
        if (value == null) {
            throw new IllegalArgumentException(this.key + " can not be null");
        }
        Iterator<T> usages = value.iterator();
        if (usages.hasNext()) {
            usages.next();
            if (usages.hasNext()) {
                throw new IllegalArgumentException(this.key + " can only take a single value");
            }
            return value;
        }
        throw new IllegalArgumentException(this.key + " can not be empty");
    }

    /**
     * Relies on validation having passed, because an empty iterable would make next() fail.
     */
    public String valueToString(Iterable<T> value) {
        return value.iterator().next().toString();
    }
}
