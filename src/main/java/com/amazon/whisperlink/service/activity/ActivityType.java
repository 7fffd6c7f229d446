/*
 * Defines exactly two ActivityType constants, DAC with value 0 and CDS with value 1, and the
 * private constructor keeps any other instance from being made. The lookups map a name or a number
 * back to the shared constant and return null for anything else, so results can be compared by
 * reference.
 */
package com.amazon.whisperlink.service.activity;

import thrift.EnumValue;

import java.io.Serializable;

public class ActivityType implements EnumValue, Serializable {
    public static final ActivityType CDS = new ActivityType(1);
    public static final ActivityType DAC = new ActivityType(0);
    private final int value;

    private ActivityType(int value) {
        this.value = value;
    }

    public static ActivityType findByName(String name) {
        if ("DAC".equals(name)) {
            return DAC;
        }
        if ("CDS".equals(name)) {
            return CDS;
        }
        return null;
    }

    public static ActivityType findByValue(int value) {
        if (value != 0) {
            if (value != 1) {
                return null;
            }
            return CDS;
        }
        return DAC;
    }

    @Override // thrift.EnumValue
    public int getValue() {
        return this.value;
    }
}
