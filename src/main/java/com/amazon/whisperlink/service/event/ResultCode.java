/*
 * Defines a closed set of five result codes, each tied to a fixed integer that is how it travels
 * on the wire, with lookups from a constant's name or from its integer back to the constant.
 */
package com.amazon.whisperlink.service.event;

import rpc.EnumValue;

import java.io.Serializable;

public class ResultCode implements EnumValue, Serializable {
    public static final ResultCode SUCCESSFUL = new ResultCode(0);
    public static final ResultCode UNSUCCESSFUL = new ResultCode(1);
    public static final ResultCode UNSUCCESSFUL_INVALID_PARAMS = new ResultCode(2);
    public static final ResultCode UNSUCCESSFUL_PUBLISHER_NOT_REGISTERED = new ResultCode(3);
    public static final ResultCode UNSUCCESSFUL_PROPERTIES_NOT_REGISTERED = new ResultCode(4);
    private final int value;

    private ResultCode(int value) {
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive; a null or unknown name returns null.
     */
    public static ResultCode findByName(String name) {
        if ("SUCCESSFUL".equals(name)) {
            return SUCCESSFUL;
        }
        if ("UNSUCCESSFUL".equals(name)) {
            return UNSUCCESSFUL;
        }
        if ("UNSUCCESSFUL_INVALID_PARAMS".equals(name)) {
            return UNSUCCESSFUL_INVALID_PARAMS;
        }
        if ("UNSUCCESSFUL_PUBLISHER_NOT_REGISTERED".equals(name)) {
            return UNSUCCESSFUL_PUBLISHER_NOT_REGISTERED;
        }
        if ("UNSUCCESSFUL_PROPERTIES_NOT_REGISTERED".equals(name)) {
            return UNSUCCESSFUL_PROPERTIES_NOT_REGISTERED;
        }
        return null;
    }

    /**
     * Maps 0–4 to the constants in declaration order; for example, 3 gives
     * UNSUCCESSFUL_PUBLISHER_NOT_REGISTERED. Any other value, negative ones included, returns
     * null.
     */
    public static ResultCode findByValue(int value) {
        if (value != 0) {
            if (value != 1) {
                if (value != 2) {
                    if (value != 3) {
                        if (value != 4) {
                            return null;
                        }
                        return UNSUCCESSFUL_PROPERTIES_NOT_REGISTERED;
                    }
                    return UNSUCCESSFUL_PUBLISHER_NOT_REGISTERED;
                }
                return UNSUCCESSFUL_INVALID_PARAMS;
            }
            return UNSUCCESSFUL;
        }
        return SUCCESSFUL;
    }

    /**
     * Returns the integer written on the wire for this code.
     */
    @Override // rpc.EnumValue
    public int getValue() {
        return this.value;
    }
}
