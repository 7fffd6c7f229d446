/*
 * Converts a resource according to kind. Kind 0, the IDENTITY instance that
 * TranscoderRegistry.findTranscoder returns for assignable classes, passes the resource through
 * unchanged. Every other kind turns the resource's underlying ByteBuffer into a byte array wrapped
 * in a new B_2.
 */
package app.transcode;

import I1.i_2;

import K1.A_2;

import R1.B_2;

import V1.h_2;

import e2.b_2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public final class ResourceTranscoder implements Transcoder {

    public static final ResourceTranscoder IDENTITY = new ResourceTranscoder(0);
    public final int kind;

    public ResourceTranscoder(int kind) {
        this.kind = kind;
    }

    @Override
    public final A_2 transcode(A_2 toTranscode, i_2 options) {
        switch (this.kind) {
            case 0: /* returns the resource unchanged */
                return toTranscode;
            default: /* copies the underlying buffer into a byte array */
                // Follows the resource's fields down to its ByteBuffer and takes a read-only view
                // of it. The view shares the bytes but has its own position and limit, so the
                // source buffer's state is left as it was.
                ByteBuffer buffer = ((h_2) ((V1.c_2) toTranscode.get()).a.b).a.d.asReadOnlyBuffer();
                AtomicReference cache = e2.c_2.a;
                b_2 presentableSlice = null;


                byte[] data;
                if (!buffer.isReadOnly() && buffer.hasArray()) {
                    byte[] array = buffer.array();
                    int arrayOffset = buffer.arrayOffset();
                    int limit = buffer.limit();
                    presentableSlice = new b_2(array, arrayOffset, limit);
                }

                // The array is reused only when a slice was built, its field b is 0 and its field
                // c equals the array length. Otherwise limit bytes are copied: a limit of 10, for
                // example, gives a 10-byte array holding indexes 0 to 9.
                if (presentableSlice == null || presentableSlice.b != 0 || presentableSlice.c != presentableSlice.a.length) {
                    // The copy view starts at the source's position, so it is rewound before get.
                    // Reading limit bytes from a later position would leave too few remaining and
                    // throw BufferUnderflowException.
                    ByteBuffer readOnlyCopy = buffer.asReadOnlyBuffer();
                    data = new byte[readOnlyCopy.limit()];
                    ((Buffer) readOnlyCopy).position(0);
                    readOnlyCopy.get(data);
                } else {
                    data = buffer.array();
                }
                return new B_2(data);
        }
    }
}
