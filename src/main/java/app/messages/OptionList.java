/*
 * Holds a repeated list of Item messages as field 1 and nothing else. Parsing from a stream
 * appends each tag-10 Item to a fresh list, sends other fields to unknownFields, and finally
 * freezes the list as read-only. Serialization writes every item in order. The message always
 * reports itself initialized, and its size is cached after the first computation.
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

public final class OptionList extends
        GeneratedMessage {
    public static final MessageParser PARSER =
            new MessageParser(24);

    public static final OptionList DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new OptionList();
        // The default holds a shared empty immutable list, so it writes no items.
        DEFAULT_INSTANCE.items = Collections.EMPTY_LIST;
    }

    public final UnknownFieldSet unknownFields;
    public List items;
    public byte memoizedIsInitialized = (byte) -1;
    public int memoizedSerializedSize = (int) -1;

    public OptionList() {
        UnknownFieldSet enc = UnknownFieldSet.EMPTY;
        unknownFields = enc;
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // Adds one field-1 entry per item; an empty list leaves only the unknown-field size.
        for (int i = 0; i < items.size(); i++) {
            size = size + o_2.e(1,
                    (MessageLite) items.get(i));
        }
        size += unknownFields.size();
        memoizedSerializedSize = size;

        return size;
    }

    @Override
    public final MessageBuilder newBuilderForType() {
        ListBuilder builder = new ListBuilder(2);
        builder.items = Collections.EMPTY_LIST;
        return builder;
    }

    @Override
    public final MessageBuilder toBuilder() {
        ListBuilder builder = new ListBuilder(2);
        builder.items = Collections.EMPTY_LIST;
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final void writeTo(final o_2 output) {
        getSerializedSize();
        for (int i = 0; i < items.size(); i++) {
            output.p(1, (MessageLite) items.get(i));
        }
        output.s(unknownFields);
    }

    /**
     * Works the same as toBuilder but is typed as ListBuilder, so callers need no cast.
     */
    public final ListBuilder toListBuilder() {
        ListBuilder builder = new ListBuilder(2);
        builder.items = Collections.EMPTY_LIST;
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final boolean isInitialized() {
        byte isInit = memoizedIsInitialized;
        if (isInit == 1) {
            return true;
        }
        // There are no required fields, so the answer is always true and the items are not
        // inspected.
        memoizedIsInitialized = (byte) 1;
        return true;
    }

    public OptionList(final ListBuilder opts) {
        unknownFields = opts.unknownFields;
    }

    public OptionList(final InputReader input,
                      final ExtensionRegistry extension)
            throws InvalidProtocolBufferException {
        items = Collections.EMPTY_LIST;
        final OutputBuffer enc;
        final o_2 encoder =
                o_2.k(enc = new OutputBuffer(), 1);

        // Bit 0x1 records that items has been replaced by a private ArrayList. The first tag-10
        // entry allocates that list, and the finally block uses the bit to know it must wrap it.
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
                    // Tag 10 is field 1 with wire type 2, that is (1 << 3) | 2.
                    case 10: {
                        if ((mutable0 & 0x00000001)
                                != 0x00000001) {
                            items = new ArrayList();
                            mutable0 = mutable0 | 0x00000001;
                        }
                        items.add(input.readMessage(
                                Item.PARSER,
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
            // Attaching this lets a builder merge the items read so far.
            exception.unfinishedMessage = this;
            throw exception;
        } catch (IOException exception) {
            InvalidProtocolBufferException wrapped =
                    new InvalidProtocolBufferException(exception.getMessage());
            wrapped.unfinishedMessage = this;
            throw wrapped;
        } finally {
            // The wrap also runs on failure, so an unfinished message attached to the exception
            // exposes a read-only list too. With no tag-10 entries, items stays the shared empty
            // list.
            if ((mutable0 & 0x00000001) == 0x00000001) {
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
