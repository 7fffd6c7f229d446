/*
 * Maps each of the three access-level change outcomes to the integer sent on the wire, and maps it
 * back again. Each outcome has one shared instance, so callers can compare results with ==. Both
 * lookups return null for anything they don't recognise, and getValue gives the number that a
 * serializer writes.
 */
package com.amazon.whisperlink.service.activity;

import rpc.ThriftEnum;

import java.io.Serializable;

public class AccessLevelChangeCode implements ThriftEnum, Serializable {
    public static final AccessLevelChangeCode FAILURE_ACTIVITY_NOT_PRESENT = new AccessLevelChangeCode(1);
    public static final AccessLevelChangeCode FAILURE_NO_PERMISSION_TO_MODIFY = new AccessLevelChangeCode(2);
    public static final AccessLevelChangeCode SUCCESS = new AccessLevelChangeCode(0);
    private final int value;

    private AccessLevelChangeCode(int i) {
        this.value = i;
    }

    public static AccessLevelChangeCode findByName(String str) {
        if ("SUCCESS".equals(str)) {
            return SUCCESS;
        }
        if ("FAILURE_ACTIVITY_NOT_PRESENT".equals(str)) {
            return FAILURE_ACTIVITY_NOT_PRESENT;
        }
        if ("FAILURE_NO_PERMISSION_TO_MODIFY".equals(str)) {
            return FAILURE_NO_PERMISSION_TO_MODIFY;
        }
        return null;
    }

    /**
     * Mirrors findByName by number. For example, 1 yields FAILURE_ACTIVITY_NOT_PRESENT, while 3 or
     * -1 reaches the i != 2 test and yields null instead of throwing.
     */
    public static AccessLevelChangeCode findByValue(int i) {
        if (i == 0) {
            return SUCCESS;
        }
        if (i == 1) {
            return FAILURE_ACTIVITY_NOT_PRESENT;
        }
        if (i != 2) {
            return null;
        }
        return FAILURE_NO_PERMISSION_TO_MODIFY;
    }

    @Override // rpc.ThriftEnum
    public int getValue() {
        return this.value;
    }
}
