/*
 * Holds an int number as field 1 and a nested Value as field 2, each with a presence bit in
 * bitField0: 0x1 for number and 0x2 for inner. The stream constructor fills these from tags and
 * routes unrecognised fields into unknownFields. getSerializedSize and writeTo cover only the
 * fields whose bit is set. The size and the initialized check are cached after first use, with -1
 * meaning not yet computed.
 */
package app.messages;

import io.realm.internal.o_2;
import java.io.IOException;
import proto.ExtensionRegistry;
import proto.GeneratedMessage;
import proto.InputReader;
import proto.InvalidProtocolBufferException;
import proto.MessageBuilder;
import proto.OutputBuffer;
import proto.UnknownFieldSet;

public final class Option extends GeneratedMessage {
    public static final MessageParser PARSER =
            new MessageParser(1);

    public static final Option DEFAULT_INSTANCE;

    static {
        // bitField0 stays zero here, so the default writes no fields and isInitialized reports
        // false.
        DEFAULT_INSTANCE = new Option();
        DEFAULT_INSTANCE.number = 0;
        DEFAULT_INSTANCE.inner = Value.DEFAULT_INSTANCE;
    }

    public final UnknownFieldSet unknownFields;
    public int number;
    public int bitField0;
    public Value inner;
    /**
     * -1 means unknown, 0 false and 1 true.
     */
    public byte memoizedIsInitialized = (byte) -1;
    public int memoizedSerializedSize = (int) -1;

    public Option() {
        UnknownFieldSet enc = UnknownFieldSet.EMPTY;
        unknownFields = enc;
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        // The cache is never cleared, so changing number, inner or bitField0 after the first call
        // leaves a stale size.
        if (size != -1) {
            return size;
        }
        size = (bitField0 & 0x00000001) == 0x00000001
                ? o_2.c(1, number) : 0;
        if ((bitField0 & 0x00000002) == 0x00000002) {
            size += o_2.e(2, inner);
        }
        size += unknownFields.size();
        memoizedSerializedSize = size;

        return size;
    }

    @Override
    public final MessageBuilder newBuilderForType() {
        OptionBuilder builder = new OptionBuilder(0);
        builder.inner = Value.DEFAULT_INSTANCE;
        return builder;
    }

    @Override
    public final MessageBuilder toBuilder() {
        OptionBuilder builder = new OptionBuilder(0);
        builder.inner = Value.DEFAULT_INSTANCE;
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final void writeTo(final o_2 output) {
        // The result is discarded; the call fills memoizedSerializedSize before the fields are
        // written.
        getSerializedSize();
        if ((bitField0 & 0x00000001) == 0x00000001) {
            output.n(1, number);
        }
        if ((bitField0 & 0x00000002) == 0x00000002) {
            output.p(2, inner);
        }
        output.s(unknownFields);
    }

    @Override
    public final boolean isInitialized() {
        byte isInit = memoizedIsInitialized;
        if (isInit == 1) {
            return true;
        }
        if (isInit == 0) {
            return false;
        }
        // Both presence bits must be set and the nested Value must itself be initialized. The
        // outcome is cached either way.
        if ((bitField0 & 0x00000001) == 0x00000001
                && (bitField0 & 0x00000002) == 0x00000002
                && inner.isInitialized()) {
            memoizedIsInitialized = (byte) 1;
            return true;
        }
        memoizedIsInitialized = (byte) 0;
        return false;
    }

    public Option(final OptionBuilder opts) {
        unknownFields = opts.unknownFields;
    }

    public Option(final InputReader input,
                  final ExtensionRegistry extension)
            throws InvalidProtocolBufferException {
        number = 0;
        inner = Value.DEFAULT_INSTANCE;
        final OutputBuffer enc;
        final o_2 encoder =
                o_2.k(enc = new OutputBuffer(), 1);

        try {
            var done = false;
            while (!done) {
                final int tag = input.readTag();
                // Tags follow the protobuf wire format, (field << 3) | wire type. 8 is field 1 as
                // a varint, 18 is field 2 length-delimited, and 0 marks end of input.
                switch (tag) {
                    case 0: {
                        done = true;
                        break;
                    }
                    case 8: {
                        bitField0 = bitField0 | 0x00000001;
                        number = input.readInt32();
                        break;
                    }
                    case 18: {
                        // If field 2 was already read, the earlier Value seeds a builder before
                        // inner is overwritten. The newly read Value is then merged into that
                        // builder, so repeated occurrences are combined.
                        ValueBuilder subBuilder;
                        if ((bitField0 & 0x00000002)
                                == 0x00000002) {
                            subBuilder = Value.newBuilder(inner);
                        } else {
                            subBuilder = null;
                        }
                        inner = (Value) input.readMessage(Value.PARSER, extension);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(inner);
                            inner = subBuilder.buildPartial();
                        }
                        bitField0 = bitField0 | 0x00000002;
                        break;
                    }
                    default: {
                        // skipField returning false ends parsing, just as tag 0 does.
                        if (!input.skipField(tag, encoder)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException exception) {
            // The partly filled message travels with the exception, so a caller can merge what was
            // read.
            exception.unfinishedMessage = this;
            throw exception;
        } catch (IOException exception) {
            InvalidProtocolBufferException wrapped =
                    new InvalidProtocolBufferException(exception.getMessage());
            wrapped.unfinishedMessage = this;
            throw wrapped;
        } finally {
            // The inner finally assigns unknownFields even when the call on encoder throws, so the
            // final field is set on every exit path.
            try {
                encoder.j();
            } catch (IOException ignored) {
            } finally {
                unknownFields = enc.toUnknownFields();
            }
        }
    }
}
