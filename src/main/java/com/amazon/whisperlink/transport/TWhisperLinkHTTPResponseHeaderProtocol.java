package com.amazon.whisperlink.transport;

import thrift.ProtocolIoException;

import java.io.ByteArrayOutputStream;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolFactory;
import org.apache.thrift.transport.TTransport;

public class TWhisperLinkHTTPResponseHeaderProtocol extends
        TWhisperLinkHTTPHeaderBaseProtocol {

    public TWhisperLinkHTTPResponseHeaderProtocol(TTransport trans) {
        super(trans);
    }

    protected static final int UPPER_H_UTF8 = 0x48;

    @Override
    public int readHeaderStart(ByteArrayOutputStream baos)
            throws ProtocolIoException {
        // Start machine for response
        // Step 1: Read a single byte.
        trans_.readAll(internalBuffer, 0, 1);
        // Step 2: the response must start with H
        if (!(internalBuffer[0] == UPPER_H_UTF8)) {
            throw new TWPProtocolException(internalBuffer[0],
                    1,
                    "Response header must start with HTTP");
        }
        baos.write(internalBuffer, 0, 1);
        // Step 3: Read the next 8 chars of the status line
        trans_.readAll(internalBuffer, 0, httpcmdSize);
        // For "HTTP/1.1 200 OK" these 8 bytes are "TTP/1.1 ", leaving the status code and reason
        // phrase for the loop below.
        baos.write(internalBuffer, 0, httpcmdSize);
        // return FIRST_N_STATE once the CRLF ending the status line is read
        int maxReading = MAX_STRING_LENGTH;
        int state = NORMAL_STATE;
        // Starts at 1, so at most 8191 bytes are read after the first nine.
        for (int i = 1; i < maxReading; i++) {
            // step 1: Read a single byte.
            trans_.readAll(internalBuffer, 0, 1);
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
                    // Returning FIRST_N_STATE counts the status line's CRLF as the first half of
                    // the terminator. So "HTTP/1.1 200 OK\r\n\r\n" with no header lines ends after
                    // two more bytes.
                    return FIRST_N_STATE;
                }
                state = NORMAL_STATE;
                break;
            default:
                throw new TProtocolException(
                        1,
                        "Unknown state reading header.");

            }
        }
        throw new TProtocolException(
                1,
                "Response header text too long");
    }

    public static class Factory implements TProtocolFactory {

        public TProtocol getProtocol(TTransport trans) {
            return new TWhisperLinkHTTPResponseHeaderProtocol(trans);
        }

    }

}
