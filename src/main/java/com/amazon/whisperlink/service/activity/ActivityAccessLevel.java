/*
 * Maps the three activity access levels (READ 0, CONTROL 1, PRIVATE 2) to their wire integers and
 * back, with one shared instance per level. The name and number lookups return null for unknown
 * input, so callers must handle null.
 */
package com.amazon.whisperlink.service.activity;

import rpc.ThriftEnum;

import java.io.Serializable;

public class ActivityAccessLevel implements ThriftEnum, Serializable {
    public static final ActivityAccessLevel CONTROL = new ActivityAccessLevel(1);
    public static final ActivityAccessLevel PRIVATE = new ActivityAccessLevel(2);
    public static final ActivityAccessLevel READ = new ActivityAccessLevel(0);
    private final int value;

    private ActivityAccessLevel(int i) {
        this.value = i;
    }

    public static ActivityAccessLevel findByName(String str) {
        if ("READ".equals(str)) {
            return READ;
        }
        if ("CONTROL".equals(str)) {
            return CONTROL;
        }
        if ("PRIVATE".equals(str)) {
            return PRIVATE;
        }
        return null;
    }

    /**
     * Only 0, 1 and 2 resolve. For example, 5 fails the i != 2 check and returns null, which a
     * deserializer then stores as an absent level.
     */
    public static ActivityAccessLevel findByValue(int i) {
        if (i == 0) {
            return READ;
        }
        if (i == 1) {
            return CONTROL;
        }
        if (i != 2) {
            return null;
        }
        return PRIVATE;
    }

    @Override // rpc.ThriftEnum
    public int getValue() {
        return this.value;
    }
}
