// Stand-in for the Anymote remote library (com.google.anymote, not served here), written from the app's calls.
// Its own small wire format: each message is a protocol buffer {1: int32 type, 2: int32 key code, 3: int32 action,
// 4: string text} preceded by its length as a varint. Types: 1 configure (text), 2 key event (code, action 0 down /
// 1 up), 3 acknowledgement from the TV, 4 fling (text: a link for the TV to open). The stand-in Android TV in stubs/tv/standin reads the same.
package com.google.anymote.device;

import com.google.anymote.RemoteProto;
import com.google.anymote.common.ErrorListener;
import com.google.anymote.common.ReceiverListener;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DeviceAdapter {
    private static final int CONFIGURE = 1;
    private static final int KEY_EVENT = 2;
    private static final int FLING = 4;

    private final OutputStream out;
    private final Thread reader;
    private volatile boolean stopped;

    public DeviceAdapter(ReceiverListener receiver, InputStream in, OutputStream out, ErrorListener errors) {
        this.out = out;
        reader = new Thread(() -> {
            try {
                while (!stopped) {
                    int first = in.read();
                    if (first < 0) {
                        throw new IOException("Connection closed by the TV");
                    }
                    CodedInputStream coded = CodedInputStream.newInstance(readFully(in, CodedInputStream.readRawVarint32(first, in)));
                    int type = 0;
                    String text = "";
                    for (int tag = coded.readTag(); tag != 0; tag = coded.readTag()) {
                        if (tag >>> 3 == 1) type = coded.readInt32();
                        else if (tag >>> 3 == 4) text = coded.readString();
                        else coded.skipField(tag);
                    }
                    receiver.onMessage(type, text);
                }
            } catch (IOException e) {
                if (!stopped) {
                    errors.onIoError(e.getMessage(), e);
                }
            }
        }, "Anymote.Receiver");
        reader.setDaemon(true);
        reader.start();
    }

    /** Sends the remote's configuration (the first message). */
    public void configure(String text) throws IOException {
        send(CONFIGURE, 0, 0, text);
    }

    public void sendKeyEvent(RemoteProto.RemoteKeyCode code, RemoteProto.Action action) throws IOException {
        send(KEY_EVENT, code.getNumber(), action.ordinal(), code.name());
    }

    /** Asks the TV to open the link in the app that handles it (MainActivity.launchDeepLink). */
    public void sendFling(String uri) throws IOException {
        send(FLING, 0, 0, uri);
    }

    /** Stops reading; the caller closes the socket. */
    public void stop() {
        stopped = true;
        reader.interrupt();
    }

    private synchronized void send(int type, int code, int action, String text) throws IOException {
        int size = CodedOutputStream.computeInt32Size(1, type) + CodedOutputStream.computeInt32Size(2, code)
                + CodedOutputStream.computeInt32Size(3, action) + CodedOutputStream.computeStringSize(4, text);
        CodedOutputStream coded = CodedOutputStream.newInstance(out);
        coded.writeUInt32NoTag(size);
        coded.writeInt32(1, type);
        coded.writeInt32(2, code);
        coded.writeInt32(3, action);
        coded.writeString(4, text);
        coded.flush();
        out.flush();
    }

    private static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] body = new byte[size];
        for (int read = 0; read < size; ) {
            int n = in.read(body, read, size - read);
            if (n < 0) {
                throw new IOException("Connection closed by the TV");
            }
            read += n;
        }
        return body;
    }
}
