/*
 * A Thrift protocol that carries only HTTP header text, moved as one string. readString gets the
 * header's start line from the subclass's readHeaderStart and then reads the rest byte by byte
 * until a blank line (\r\n\r\n) ends it; writeString writes the caller's text as UTF-8. The begin
 * and end methods for messages, structs, fields and collections do nothing or return null or an
 * empty struct. Reading or writing numbers, booleans or binary throws TProtocolException with code
 * 5. A single scratch buffer in each instance is reused by every read.
 */
package com.amazon.whisperlink.transport;

import thrift.ProtocolIoException;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TSet;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransport;

public abstract class TWhisperLinkHTTPHeaderBaseProtocol extends TProtocol {

    /**
     * Scratch space for transport reads. Single-byte reads use only index 0; the subclasses fill
     * all 8 bytes at once for the HTTP version or the first part of the status line.
     */
    protected final byte[] internalBuffer = new byte[httpcmdSize];

    protected static final int SPACE_UTF8 = 0x20;
    protected static final int SLASH_R_UTF8 = 0xD;
    protected static final int SLASH_N_UTF8 = 0xA;

    /**
     * Used by the request subclass, which throws a 414 error once its loop index reaches this
     * value before the second space is read.
     */
    protected static final int MAX_URI_SIZE = 264;
    protected static final int httpcmdSize = 8;
    /**
     * Caps the bytes that readStringBody reads and the chars that writeString accepts. The two
     * counts are not the same unit: a string within the limit can encode to more UTF-8 bytes.
     */
    protected static final int MAX_STRING_LENGTH = 8192;
    /**
     * Only the initial capacity of the output stream, which grows as needed, so a header longer
     * than this is still read.
     */
    protected static final int NORMAL_HEADER_SIZE = 200;

    /**
     * States of the matcher for \r\n\r\n. The response subclass returns FIRST_N_STATE after the
     * status line's \r\n, so in "HTTP/1.1 200 OK\r\n\r\n" the body then needs only \r (SECOND_R)
     * and \n to finish.
     */
    protected static final int NORMAL_STATE = 0;
    protected static final int FIRST_R_STATE = 1;
    protected static final int FIRST_N_STATE = 2;
    protected static final int SECOND_R_STATE = 3;

    public TWhisperLinkHTTPHeaderBaseProtocol(TTransport trans) {
        super(trans);
    }

    /**
     * Returns null, so callers get no message name, type or sequence id from this protocol.
     */
    public TMessage readMessageBegin() throws ProtocolIoException {
        return null;
    }

    public void readMessageEnd() {
        // NOOP
    }

    /**
     * Unlike the other begin methods, this returns a new empty struct rather than null.
     */
    public TStruct readStructBegin() {
        return new TStruct();
    }

    public void readStructEnd() {
        // NOOP
    }

    public TField readFieldBegin() throws ProtocolIoException {
        return null;
    }

    public void readFieldEnd() {
        // NOOP
    }

    public TMap readMapBegin() throws ProtocolIoException {
        return null;
    }

    public void readMapEnd() {
        // NOOP
    }

    public TList readListBegin() throws ProtocolIoException {
        return null;
    }

    public void readListEnd() {
        // NOOP
    }

    public TSet readSetBegin() throws ProtocolIoException {
        return null;
    }

    public void readSetEnd() {
        // NOOP
    }

    public boolean readBool() throws ProtocolIoException {
        throw new TProtocolException(
                5,
                "Cannot read boolean from headers");
    }

    public byte readByte() throws ProtocolIoException {
        throw new TProtocolException(
                5,
                "Cannot read byte from headers");
    }

    public short readI16() throws ProtocolIoException {
        throw new TProtocolException(
                5,
                "Cannot read i16 from headers");
    }

    public int readI32() throws ProtocolIoException {
        throw new TProtocolException(
                5,
                "Cannot read i32 from headers");
    }

    public long readI64() throws ProtocolIoException {
        throw new TProtocolException(
                5,
                "Cannot read i64 from headers");
    }

    public double readDouble() throws ProtocolIoException {
        // readI64 always throws, so this always throws the same code-5 exception.
        return Double.longBitsToDouble(readI64());
    }

    /**
     * Both parts write into one stream, so the result holds the start line, the header lines and
     * the closing \r\n\r\n.
     */
    public String readString() throws ProtocolIoException {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(
                    NORMAL_HEADER_SIZE);
            // The returned state lets the body loop pick up a \r\n\r\n match that readHeaderStart
            // has already begun.
            int state = readHeaderStart(baos);
            readStringBody(baos, state);
            // Decoding happens only after all bytes are collected, so a multibyte UTF-8 character
            // read one byte at a time is still decoded whole.
            return baos.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new ProtocolIoException("JVM does not support UTF-8");
        }

    }

    public byte[] readBinary() throws ProtocolIoException {
        throw new TProtocolException(
                5,
                "Cannot read binary data from headers");
    }

    /**
     * Implementations must consume the start of the header, copy each byte they consume into baos,
     * and return one of the four state constants. Any other value makes readStringBody throw on
     * its first byte.
     */
    public abstract int readHeaderStart(ByteArrayOutputStream baos)
            throws ProtocolIoException;

    /**
     * Reads the header body until the terminating \r\n\r\n sequence, using
     * the following states:
     * 
     *            <pre>
     *            state   char   nextState
     *            NORMAL, \r, FIRST_R_STATE
     *            NORMAL, other, NORMAL_STATE
     *            FIRST_R_STATE, \n, FIRST_N_STATE
     *            FIRST_R_STATE, other, NORMAL_STATE
     *            FIRST_N_STATE, \r, SECOND_R_STATE
     *            FIRST_N_STATE, other, NORMAL_STATE
     *            SECOND_R_STATE, \n, Exit
     *            </pre>
     * 
     * @param baos
     *            the stream to copy the read bytes to
     * @param state
     *            the state to start parsing in
     */
    private void readStringBody(ByteArrayOutputStream baos, int state)
            throws ProtocolIoException {
        // Counts only the bytes read here. Bytes already read by readHeaderStart do not count
        // toward the limit.
        for (int i = 0; i < MAX_STRING_LENGTH; i++) {
            // step 1: Read a single byte.
            trans_.readAll(internalBuffer, 0, 1);
            // Each byte is copied before the state check, so the terminator ends up in the
            // returned string.
            baos.write(internalBuffer, 0, 1);
            // step 2: Parse the bytes with the state machine
            switch (state) {
            case NORMAL_STATE:
                if (internalBuffer[0] == SLASH_R_UTF8) {
                    state = FIRST_R_STATE;
                }
                break;
            case FIRST_R_STATE:
                if (internalBuffer[0] == SLASH_N_UTF8) {
                    state = FIRST_N_STATE;
                } else {
                    // A \r here also resets to NORMAL rather than staying in FIRST_R. So in
                    // "\r\r\n\r\n" the second \r gives NORMAL, the \n keeps NORMAL, and matching
                    // starts over at the next \r.
                    state = NORMAL_STATE;
                }
                break;
            case FIRST_N_STATE:
                if (internalBuffer[0] == SLASH_R_UTF8) {
                    state = SECOND_R_STATE;
                } else {
                    // Any break in the pattern, such as "\r\nX", sends the matcher back to looking
                    // for a new \r.
                    state = NORMAL_STATE;
                }
                break;
            case SECOND_R_STATE:
                if (internalBuffer[0] == SLASH_N_UTF8) {
                    // success!
                    return;
                } else {
                    // False alarm, resume
                    state = NORMAL_STATE;
                }
                break;
            default:
                // Reached only when readHeaderStart returned a value outside the four states.
                throw new ProtocolIoException("Unknown state reading header");

            }
        }
        // if we got here, then we never read a terminating sequence
        throw new TProtocolException(
                1,
                "Header data too long.");
    }

    /**
     * Only header strings are written, so message, struct, field and collection framing writes
     * nothing.
     */
    public void writeMessageBegin(TMessage messageHeader)
            throws ProtocolIoException {
        // NOOP
    }

    public void writeMessageEnd() {
        // NOOP
    }

    public void writeStructBegin(TStruct structHeader) {
        // NOOP
    }

    public void writeStructEnd() {
        // NOOP
    }

    public void writeFieldBegin(TField fieldHeader)
            throws ProtocolIoException {
        // NOOP
    }

    public void writeFieldEnd() {
        // NOOP
    }

    public void writeFieldStop() throws ProtocolIoException {
        // NOOP
    }

    public void writeMapBegin(TMap mapHeader) throws ProtocolIoException {
        // NOOP
    }

    public void writeMapEnd() {
        // NOOP
    }

    public void writeListBegin(TList listHeader)
            throws ProtocolIoException {
        // NOOP
    }

    public void writeListEnd() {
        // NOOP
    }

    public void writeSetBegin(TSet setHeader) throws ProtocolIoException {
        // NOOP
    }

    public void writeSetEnd() {
        // NOOP
    }

    public void writeBool(boolean b) throws ProtocolIoException {
        throw new TProtocolException(
                5,
                "Cannot write boolean to headers");
    }

    public void writeByte(byte b) throws ProtocolIoException {
        throw new TProtocolException(
                5,
                "Cannot write byte to headers");
    }

    public void writeI16(short i16) throws ProtocolIoException {
        throw new TProtocolException(
                5,
                "Cannot write i16 to headers");
    }

    public void writeI32(int i32) throws ProtocolIoException {
        throw new TProtocolException(
                5,
                "Cannot write i32 to headers");
    }

    public void writeI64(long i64) throws ProtocolIoException {
        throw new TProtocolException(
                5,
                "Cannot write i64 to headers");
    }

    public void writeDouble(double dub) throws ProtocolIoException {
        // writeI64 always throws, so doubles cannot be written either.
        writeI64(Double.doubleToLongBits(dub));
    }

    /**
     * Writes the bytes exactly as given and adds no CRLF or terminator. The caller must supply the
     * full header text, including the closing blank line. A null str throws NullPointerException
     * at the length check.
     */
    public void writeString(String str) throws ProtocolIoException {
        try {
            // Checks the length in UTF-16 chars before encoding. Non-ASCII text can therefore go
            // out as more than MAX_STRING_LENGTH bytes.
            if (str.length() > MAX_STRING_LENGTH) {
                throw new ProtocolIoException(
                        "String write contains more than max chars. Size:"
                                + str.length() + ". Max:" + MAX_STRING_LENGTH);
            }
            byte[] buf = str.getBytes("UTF-8");
            // Bytes go straight to the transport, and nothing here flushes it.
            trans_.write(buf, 0, buf.length);
        } catch (UnsupportedEncodingException e) {
            throw new ProtocolIoException("JVM does not support UTF-8");
        }

    }

    public void writeBinary(byte[] bin) throws ProtocolIoException {
        throw new TProtocolException(
                5,
                "Cannot write binary data to headers");
    }

}
