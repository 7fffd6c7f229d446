/*
 * Holds an int count as field 1, with presence bit 0x1 in bitField0, and a repeated list of Option
 * messages as field 2. The stream constructor reads both fields: it appends each Option to a list
 * that it freezes read-only at the end, and routes other fields to unknownFields. ContainerBuilder
 * in kind 0 builds and merges this message. Size and initialized state are cached on first use.
 * The message counts as initialized only when count is present and every Option is initialized.
 */
package app.messages;

import io.realm.internal.o_2;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import proto.ExtensionRegistry;
import proto.GeneratedMessage;
import proto.InputReader;
import proto.InvalidProtocolBufferException;
import proto.MessageBuilder;
import proto.MessageLite;
import proto.OutputBuffer;
import proto.UnknownFieldSet;

public final class OptionSet extends
        GeneratedMessage {
    public static final MessageParser PARSER =
            new MessageParser(0);

    public static final OptionSet DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new OptionSet();
        DEFAULT_INSTANCE.count = 0;
        // The default has no count bit, so ContainerBuilder skips merging it by identity, and it
        // reports not initialized.
        DEFAULT_INSTANCE.items = Collections.EMPTY_LIST;
    }

    public final UnknownFieldSet unknownFields;
    public int count;
    public List items;
    public int bitField0;
    public byte memoizedIsInitialized = (byte) -1;
    public int memoizedSerializedSize = (int) -1;

    public OptionSet() {
        UnknownFieldSet enc = UnknownFieldSet.EMPTY;
        unknownFields = enc;
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // Count contributes only when its bit is set, and each Option adds one field-2 entry.
        // Example: with count set and two items, the size is the field-1 term plus two field-2
        // terms plus the unknown fields.
        size = (bitField0 & 0x00000001) == 0x00000001
                ? o_2.c(1, count) : 0;
        for (int i = 0; i < items.size(); i++) {
            size = size + o_2.e(2,
                    (MessageLite) items.get(i));
        }
        size += unknownFields.size();
        memoizedSerializedSize = size;

        return size;
    }

    @Override
    public final MessageBuilder newBuilderForType() {
        ContainerBuilder builder = new ContainerBuilder(0);
        builder.items = Collections.EMPTY_LIST;
        return builder;
    }

    @Override
    public final MessageBuilder toBuilder() {
        ContainerBuilder builder = new ContainerBuilder(0);
        builder.items = Collections.EMPTY_LIST;
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final void writeTo(final o_2 output) {
        getSerializedSize();
        if ((bitField0 & 0x00000001) == 0x00000001) {
            output.n(1, count);
        }
        for (int i = 0; i < items.size(); i++) {
            output.p(2, (MessageLite) items.get(i));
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
        // A missing count makes the set uninitialized even when it has no items. With count set,
        // the first uninitialized Option stops the loop. Example: count set with items [complete
        // Option, Option lacking number] gives false, which is cached as 0.
        if ((bitField0 & 0x00000001) == 0x00000001) {
            for (int i = 0; i < items.size(); i++) {
                if (!((Option) items.get(i)).isInitialized()) {
                    memoizedIsInitialized = (byte) 0;
                    return false;
                }
            }
            memoizedIsInitialized = (byte) 1;
            return true;
        }
        memoizedIsInitialized = (byte) 0;
        return false;
    }

    public OptionSet(final ContainerBuilder opts) {
        unknownFields = opts.unknownFields;
    }

    public OptionSet(final InputReader input,
                     final ExtensionRegistry extension)
            throws InvalidProtocolBufferException {
        count = 0;
        items = Collections.EMPTY_LIST;
        final OutputBuffer enc;
        final o_2 encoder =
                o_2.k(enc = new OutputBuffer(), 1);

        // Here the mutable-list bit is 0x2, which matches the builder's items bit for this type.
        var mutable0 = 0x00000000;
        try {
            var done = false;
            while (!done) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        done = true;
                        break;
                    }
                    // Tag 8 is field 1 as a varint; if count appears more than once, the last
                    // value is kept.
                    case 8: {
                        bitField0 = bitField0 | 0x00000001;
                        count = input.readInt32();
                        break;
                    }
                    // Tag 18 is field 2, length-delimited; the list is allocated on the first
                    // entry.
                    case 18: {
                        if ((mutable0 & 0x00000002)
                                != 0x00000002) {
                            items = new ArrayList();
                            mutable0 = mutable0 | 0x00000002;
                        }
                        items.add(input.readMessage(Option.PARSER,
                                extension));
                        break;
                    }
                    default: {
                        if (!input.skipField(tag, encoder)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException exception) {
            // A builder that catches this can merge the fields read so far.
            exception.unfinishedMessage = this;
            throw exception;
        } catch (IOException exception) {
            InvalidProtocolBufferException wrapped =
                    new InvalidProtocolBufferException(exception.getMessage());
            wrapped.unfinishedMessage = this;
            throw wrapped;
        } finally {
            // This also runs on failure, so a partial message handed out through the exception
            // carries a read-only list.
            if ((mutable0 & 0x00000002) == 0x00000002) {
                items = Collections.unmodifiableList(items);
            }
            try {
                encoder.j();
            } catch (IOException ignored) {
            } finally {
                unknownFields = enc.toUnknownFields();
            }
        }
    }
}
