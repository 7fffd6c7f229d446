/*
 * Collects field values for one of two message types, chosen by kind: 0 for OptionSet, and any
 * other value for Pair. Stream parsing, generic merges, clone and build all switch on kind and
 * hand off to the typed mergeFrom, buildPartial or buildPartialPair methods. bitField0 is shared
 * state whose bits swap roles by kind. For OptionSet, 0x1 marks number as set and 0x2 marks items
 * as a private mutable copy. For Pair, 0x1 marks the private copy and 0x2 marks number.
 */
package app.messages;

import errors.EnumMismatchException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import proto.ExtensionRegistry;
import proto.GeneratedMessage;
import proto.InputReader;
import proto.InvalidProtocolBufferException;
import proto.MessageBuilder;
import proto.MessageLite;
import proto.MessageOrBuilder;

public final class ContainerBuilder extends MessageBuilder
        implements MessageOrBuilder {
    // 0 builds an OptionSet, any other kind a Pair
    public final int kind;

    public ContainerBuilder(final int kind) {
        super();
        this.kind = kind;
    }

    public int bitField0;
    public int number;
    /**
     * May be the very list of a message that was merged from or built. It is copied into a new
     * ArrayList, and the copy bit set, before any in-place change, so no message's list is
     * altered.
     */
    public List items;

    public void mergeFrom(OptionSet opts) {
        if (opts == OptionSet.DEFAULT_INSTANCE) {
            return;
        }
        if ((opts.bitField0
                & 0x00000001) == 0x00000001) {
            var field0 = opts.count;
            bitField0 = bitField0 | 0x00000001;
            number = field0;
        }
        if (!opts.items.isEmpty()) {
            // An empty builder takes the source list without copying it and clears the copy bit.
            // Example: merging [a, b] and then [c] makes the second merge copy into a new
            // ArrayList [a, b, c], while the first message's list stays [a, b].
            if (items.isEmpty()) {
                items = opts.items;
                bitField0 = bitField0
                        & 0xfffffffd;
            } else {
                if ((bitField0
                        & 0x00000002)
                        != 0x00000002) {
                    items = new ArrayList(items);
                    bitField0 =
                            bitField0
                                    | 0x00000002;
                }
                items.addAll(opts.items);
            }
        }

        unknownFields = (unknownFields
                .merge(opts.unknownFields));
    }

    /**
     * Before items is shared with the new OptionSet, a private copy is wrapped read-only and the
     * copy bit cleared, so the builder must copy again before its next append. number is copied
     * even when unset; only its presence bit becomes the message's bit 0x1.
     */
    public OptionSet buildPartial() {
        var from0 = bitField0;
        var n = 0;
        if ((from0 & 0x00000001) == 0x00000001) {
            n = 1;
        }
        var opts = new OptionSet(this);
        opts.count = number;
        if ((bitField0 & 0x00000002) == 0x00000002) {
            items = Collections.unmodifiableList(items);
            bitField0 = bitField0 & 0xfffffffd;
        }
        opts.items = items;
        opts.bitField0 = n;
        return opts;
    }

    /**
     * Starts a Pair-kind builder with no items and with number at -1.
     */
    public static ContainerBuilder create() {
        var b = new ContainerBuilder(1);
        b.items = Collections.EMPTY_LIST;
        b.number = -1;
        return b;
    }

    /**
     * Follows the same sharing rule as buildPartial, using Pair's bit layout.
     */
    public Pair buildPartialPair() {
        var b = new Pair(this);
        var from0 = this.bitField0;
        if ((from0 & 0x00000001)
                == 0x00000001) {
            items = Collections.unmodifiableList(items);
            bitField0 =
                    bitField0
                            & 0xfffffffe;
        }
        b.items = items;
        var n = 0;
        if ((from0 & 0x00000002)
                == 0x00000002) {
            n = 1;
        }
        b.number = number;
        b.bitField0 = n;
        return b;
    }

    public void mergeFrom(Pair b) {
        if (b == Pair.DEFAULT_INSTANCE) {
            return;
        }
        if (!b.items.isEmpty()) {
            if (items.isEmpty()) {
                items = b.items;
                bitField0 = bitField0 & 0xfffffffe;
            } else {
                if ((bitField0 & 0x00000001) != 0x00000001) {
                    items = new ArrayList(items);
                    bitField0 = bitField0 | 0x00000001;
                }
                items.addAll(b.items);
            }
        }
        if ((b.bitField0
                & 0x00000001) == 0x00000001) {
            var a = b.number;
            bitField0 = bitField0 | 0x00000002;
            number = a;
        }

        unknownFields = (unknownFields
                .merge(b.unknownFields));
    }

    /**
     * On a parse error, the partial message carried by the exception is merged in the finally
     * block before the exception propagates. The fields read up to the failure therefore stay in
     * the builder.
     */
    @Override
    public final MessageBuilder mergeFrom(final InputReader input,
                                          final ExtensionRegistry extension)
            throws InvalidProtocolBufferException {
        switch (kind) {
            case 0: {
                OptionSet opts = null;
                try {
                    opts = (OptionSet) OptionSet.PARSER
                            .parsePartialFrom(input, extension);
                } catch (InvalidProtocolBufferException exception) {
                    opts = (OptionSet)
                            exception.unfinishedMessage;
                    throw exception;
                } finally {
                    if (opts != null) {
                        mergeFrom(opts);
                    }
                }
                return this;
            }
            default: {
                Pair x = null;
                try {
                    x = new Pair(input, extension);
                } catch (InvalidProtocolBufferException exception) {
                    x = (Pair)
                            exception.unfinishedMessage;
                    throw exception;
                } finally {
                    if (x != null) {
                        mergeFrom(x);
                    }
                }
                return this;
            }
        }
    }

    /**
     * Casts by kind, so a message of the other type throws ClassCastException.
     */
    @Override
    public final MessageBuilder mergeFrom(final GeneratedMessage msg) {
        switch (kind) {
            case 0:
                mergeFrom((OptionSet) msg);
                return this;
            default:
                mergeFrom((Pair) msg);
                return this;
        }
    }

    /**
     * Copies through a built snapshot. As a side effect, this builder's items become read-only and
     * shared. For Pair kind, an unset number keeps create's -1 in the copy.
     */
    @Override
    public final Object clone() {
        switch (kind) {
            case 0: {
                var copy = new ContainerBuilder(0);
                copy.items = Collections.EMPTY_LIST;
                copy.mergeFrom(buildPartial());
                return copy;
            }
            default: {
                var copy = create();
                copy.mergeFrom(buildPartialPair());
                return copy;
            }
        }
    }

    /**
     * Throws EnumMismatchException if the built message is not initialized, for example an
     * OptionSet without count.
     */
    @Override
    public final MessageLite build() {
        var msg = (MessageLite) null;
        switch (kind) {
            case 0:
                msg = buildPartial();
                break;
            default:
                msg = buildPartialPair();
                break;
        }
        if (!msg.isInitialized()) {
            throw new EnumMismatchException();
        }
        return msg;
    }
}
