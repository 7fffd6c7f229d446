// Stand-in for the Polo pairing library (com.google.polo, not served here), written from the app's calls.
// Its own small wire format: each message is a protocol buffer {1: int32 type, 2: int32 status, 3: bytes payload}
// preceded by its length as a varint (the stand-in Android TV in stubs/tv/standin reads the same).
package com.google.polo.wire;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike the Polo library, where PoloWireInterface is an interface that its wire adapters
 * implement, this stub is a final class that frames and parses the messages itself, and only code
 * in its own package can construct it.
 */
public final class PoloWireInterface {
    public static final int PAIRING_REQUEST = 10;
    public static final int PAIRING_REQUEST_ACK = 11;
    public static final int OPTIONS = 20;
    public static final int CONFIGURATION_ACK = 21;
    public static final int SECRET = 40;
    public static final int SECRET_ACK = 41;
    public static final int STATUS_OK = 200;

    /** One received message. */
    public static final class Message {
        public int type;
        public int status;
        public byte[] payload = new byte[0];
    }

    private final InputStream in;
    private final OutputStream out;

    PoloWireInterface(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    public void send(int type, int status, byte[] payload) throws IOException {
        int size = CodedOutputStream.computeInt32Size(1, type) + CodedOutputStream.computeInt32Size(2, status)
                + CodedOutputStream.computeBytesSize(3, ByteString.copyFrom(payload));
        CodedOutputStream coded = CodedOutputStream.newInstance(out);
        coded.writeUInt32NoTag(size);
        coded.writeInt32(1, type);
        coded.writeInt32(2, status);
        coded.writeBytes(3, ByteString.copyFrom(payload));
        coded.flush();
        out.flush();
    }

    public Message receive() throws IOException {
        int first = in.read();
        if (first < 0) {
            throw new EOFException("Connection closed");
        }
        int size = CodedInputStream.readRawVarint32(first, in);
        byte[] body = new byte[size];
        int read = 0;
        while (read < size) {
            int n = in.read(body, read, size - read);
            if (n < 0) {
                throw new EOFException("Connection closed");
            }
            read += n;
        }
        CodedInputStream coded = CodedInputStream.newInstance(body);
        Message message = new Message();
        for (int tag = coded.readTag(); tag != 0; tag = coded.readTag()) {
            switch (tag >>> 3) {
                case 1: message.type = coded.readInt32(); break;
                case 2: message.status = coded.readInt32(); break;
                case 3: message.payload = coded.readBytes().toByteArray(); break;
                default: coded.skipField(tag);
            }
        }
        return message;
    }
}
