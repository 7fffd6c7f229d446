/*
 * Thrift protocol exception that also keeps the byte whose value made the read fail; each
 * constructor stores that byte and hands its other arguments to the matching TProtocolException
 * constructor. The request and response header protocols throw it when a header's first byte is
 * not the expected letter, so a catcher can see what arrived.
 */
package com.amazon.whisperlink.transport;

import org.apache.thrift.protocol.TProtocolException;

/**
 * org.apache.thrift.protocol.TProtocolException that also carries the first
 * byte that was read
 */
public class TWPProtocolException extends TProtocolException {

    /**
     * Set by every constructor. Not final, so code holding the exception can overwrite it.
     */
    public byte firstByte;

    /**
     * No message or code is given, so the superclass's no-argument constructor supplies its
     * defaults.
     */
    public TWPProtocolException(byte firstByte) {
        this.firstByte = firstByte;
    }

    public TWPProtocolException(byte firstByte, String message) {
        super(message);
        this.firstByte = firstByte;
    }

    public TWPProtocolException(byte firstByte, int messageCode) {
        super(messageCode);
        this.firstByte = firstByte;
    }

    public TWPProtocolException(byte firstByte, Throwable cause) {
        super(cause);
        this.firstByte = firstByte;
    }

    public TWPProtocolException(byte firstByte, String message, Throwable cause) {
        super(message, cause);
        this.firstByte = firstByte;
    }

    public TWPProtocolException(byte firstByte, int messageCode,
            Throwable cause) {
        super(messageCode, cause);
        this.firstByte = firstByte;
    }

    public TWPProtocolException(byte firstByte, int code, String s) {
        super(code, s);
        this.firstByte = firstByte;
    }

    public TWPProtocolException(byte firstByte, int code, String s, Throwable t) {
        super(code, s, t);
        this.firstByte = firstByte;
    }
}
