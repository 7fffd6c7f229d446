package com.amazon.whisperlink.transport;

import thrift.ProtocolIoException;

import com.amazon.whisperlink.exception.WPTException;

import java.io.ByteArrayOutputStream;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolFactory;
import org.apache.thrift.transport.TTransport;

public class TWhisperLinkHTTPRequestHeaderProtocol extends
        TWhisperLinkHTTPHeaderBaseProtocol {

    public TWhisperLinkHTTPRequestHeaderProtocol(TTransport trans) {
        super(trans);
    }

    protected static final int UPPER_P_UTF8 = 0x50;
    protected static final int UPPER_G_UTF8 = 0x47;

    /**
     * @return int always 0, the normal state
     */
    public int readHeaderStart(ByteArrayOutputStream baos)
            throws ProtocolIoException {
        // Start machine for request
        // Step 1: Read a single byte.
        trans_.readAll(internalBuffer, 0, 1);
        // Step 2: Compare to POST or GET
        if (!(internalBuffer[0] == UPPER_P_UTF8)
                && !(internalBuffer[0] == UPPER_G_UTF8)) {
            // Only the first byte is checked, so any method starting with P or G passes. A
            // rejected byte is carried in the exception.
            throw new TWPProtocolException(internalBuffer[0],
                    1,
                    "HTTP request must start with POST or GET");
        }

        baos.write(internalBuffer, 0, 1);
        // Step 3: Read until 2 spaces
        int spaceCounter = 0;
        // Reads the rest of the method, a space, the URI and the second space. For "GET /a
        // HTTP/1.1" this reads "ET /a " (i = 0..5), leaving "HTTP/1.1" for the 8-byte read.
        for (int i = 0; spaceCounter != 2; i++) {
            // a. Read a single byte.
            trans_.readAll(internalBuffer, 0, 1);
            // b. if that byte was a space increment space Counter
            if (internalBuffer[0] == SPACE_UTF8) {
                spaceCounter++;
            }
            baos.write(internalBuffer, 0, 1);
            // Checked after the byte is stored, so at most 264 bytes may follow the first one. The
            // 265th throws even if it is the second space. 414 is the HTTP status for URI too
            // long.
            if (i >= MAX_URI_SIZE) {
                throw new WPTException(414,
                        "URI too long when reading HTTP header");
            }
        }
        // Step 4: Read the 8 chars of the HTTP version into buffer
        trans_.readAll(internalBuffer, 0, httpcmdSize);
        baos.write(internalBuffer, 0, httpcmdSize);
        // The next byte should be the \r ending the request line, which readStringBody matches
        // from the normal state.
        return 0;
    }

    public static class Factory implements TProtocolFactory {

        public TProtocol getProtocol(TTransport trans) {
            return new TWhisperLinkHTTPRequestHeaderProtocol(trans);
        }

    }

}
