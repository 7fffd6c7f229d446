/*
 * Carries seven media-control calls over Apache Thrift protocols, with a client stub that sends
 * requests and a processor that decodes them and drives a local handler. A Client call writes a
 * call message (Thrift type 1) that holds an argument struct and flushes it. It then blocks on the
 * input protocol for the reply, rethrowing a remote exception and rejecting a reply whose sequence
 * number differs from the one it sent. Processor reads a message header, picks a branch by method
 * name, reads the arguments, calls the Iface handler and answers with a reply message (type 2)
 * that carries an empty result struct under the same sequence number. Only seekTo and
 * processMessage carry arguments; every other argument struct and every result struct is empty on
 * the wire and skips any fields it receives. A Client keeps one sequence counter and reads replies
 * in order, so its calls have to be made one at a time.
 */
package com.amazon.whisperlink.mediaservice;

import codec.StructWriter;

import rpc.AppErrorException;
import rpc.ClientFactory;
import rpc.ProtocolIoException;
import rpc.RequestProcessor;
import rpc.ServiceClient;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;

/**
 * Has no fields or methods of its own; it only groups the interface, stub, processor and wire
 * structs under one name.
 */
public class MediaService {

    /**
     * Shared contract: Client implements it to send requests and Processor calls it to serve them.
     * Every method returns void, so a successful reply tells the caller only that the remote
     * handler returned without throwing.
     */
    public interface Iface {

        public void nextMedia() throws ProtocolIoException;

        public void pause() throws ProtocolIoException;

        public void play() throws ProtocolIoException;

        public void previousMedia() throws ProtocolIoException;

        /**
         * On the wire, info travels as field 2 of processMessage_args, where it is named metadata,
         * and type travels as field 1.
         */
        public void processMessage(int type, Map<String, String> info) throws ProtocolIoException;

        /**
         * msec is sent as a 64-bit integer, so any long value crosses unchanged.
         */
        public void seekTo(long msec) throws ProtocolIoException;

        public void stop() throws ProtocolIoException;
    }

    /**
     * Nothing here is synchronized: two threads sharing one Client would interleave requests on
     * oprot_ and read each other's replies from iprot_, so each instance must be used by one
     * caller at a time.
     */
    public static class Client implements ServiceClient, Iface {

        /**
         * Read side of the connection; each call reads exactly one reply message from it.
         */
        protected TProtocol iprot_;
        /**
         * Write side of the connection; each call writes one call message to it and flushes it.
         */
        protected TProtocol oprot_;
        /**
         * Starts at 0 and is pre-incremented per call, so the first request carries 1 and the
         * second carries 2. The reply check compares for equality, so wrapping past
         * Integer.MAX_VALUE still matches as long as the server echoes the value.
         */
        protected int seqid_;

        /**
         * A Client Factory
         */
        public static class Factory implements ClientFactory {
            /**
             * Get Client.
             * @param iprot Input protocol to be used.
             * @param oprot Output protocol to be used.
             * @return ServiceClient for the client.
             */
            public ServiceClient getClient(TProtocol iprot, TProtocol oprot) {
                // Delegates so that both two-protocol entry points build the same concrete Client.
                return getClientImpl(iprot, oprot);
            }

            /**
             * Uses one protocol for both directions, which fits a single transport that carries
             * both requests and replies.
             */
            @Override
            public Client getClient(TProtocol prot) {
                return new Client(prot, prot);
            }

            /**
             * Returns the concrete Client type rather than ServiceClient, so callers can reach the
             * Iface methods without a cast.
             */
            public Client getClientImpl(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }

        /**
         * Constructor
         * @param iprot Input protocol to be used.
         * @param oprot Output protocol to be used.
         */
        public Client(TProtocol iprot, TProtocol oprot) {
            // Stores the protocols as given; nothing is read or written until the first remote
            // call.
            iprot_ = iprot;
            oprot_ = oprot;
        }

        /**
         * Returns the Input Protocol given as a constructor argument.
         * @return TProtocol
         */
        public TProtocol getInputProtocol() {
            return iprot_;
        }

        public TProtocol getOutputProtocol() {
            return oprot_;
        }

        @Override
        public void nextMedia() throws ProtocolIoException {
            // Call message (Thrift type 1) with the incremented sequence number; the reply is
            // checked against this same seqid_ value below.
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "nextMedia"));
            new nextMedia_args().write(oprot_);
            oprot_.writeMessageEnd();
            // Flushing before reading is required. Otherwise a buffered transport could hold the
            // request back while readMessageBegin waits for a reply that never comes.
            oprot_.getTransport().flush();

            {
                TMessage msg = iprot_.readMessageBegin();
                // Type 3 is Thrift's exception message. Its body is decoded and the message is
                // closed before throwing, so the input stream is left at the start of the next
                // message.
                if (msg.type == 3) {
                    AppErrorException x = AppErrorException.readFrom(iprot_);
                    iprot_.readMessageEnd();
                    throw x;
                }
                // A mismatched reply is rejected without reading its body, so the rest of that
                // message stays unread on iprot_.
                if (msg.seqid != seqid_) {
                    throw new AppErrorException(4,
                            "nextMedia failed: out of sequence response");
                }
                // The result struct has no fields; reading it consumes and discards whatever the
                // server put in the reply body.
                nextMedia_result result = new nextMedia_result();
                result.read(iprot_);
                iprot_.readMessageEnd();
                return;
            }
        }

        @Override
        public void pause() throws ProtocolIoException {
            // Uses the same send, flush, check and read sequence as nextMedia; only the method
            // name and the argument and result types differ.
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "pause"));
            new pause_args().write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            {
                TMessage msg = iprot_.readMessageBegin();
                if (msg.type == 3) {
                    AppErrorException x = AppErrorException.readFrom(iprot_);
                    iprot_.readMessageEnd();
                    throw x;
                }
                if (msg.seqid != seqid_) {
                    throw new AppErrorException(4,
                            "pause failed: out of sequence response");
                }
                pause_result result = new pause_result();
                result.read(iprot_);
                iprot_.readMessageEnd();
                return;
            }
        }

        @Override
        public void play() throws ProtocolIoException {
            // Follows the nextMedia sequence; the name "play" in this header is what Processor
            // matches to choose its branch.
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "play"));
            new play_args().write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            {
                TMessage msg = iprot_.readMessageBegin();
                if (msg.type == 3) {
                    AppErrorException x = AppErrorException.readFrom(iprot_);
                    iprot_.readMessageEnd();
                    throw x;
                }
                if (msg.seqid != seqid_) {
                    throw new AppErrorException(4,
                            "play failed: out of sequence response");
                }
                play_result result = new play_result();
                result.read(iprot_);
                iprot_.readMessageEnd();
                return;
            }
        }

        @Override
        public void previousMedia() throws ProtocolIoException {
            // Follows the nextMedia sequence with the name "previousMedia" and empty argument and
            // result structs.
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "previousMedia"));
            new previousMedia_args().write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            {
                TMessage msg = iprot_.readMessageBegin();
                if (msg.type == 3) {
                    AppErrorException x = AppErrorException.readFrom(iprot_);
                    iprot_.readMessageEnd();
                    throw x;
                }
                if (msg.seqid != seqid_) {
                    throw new AppErrorException(4,
                            "previousMedia failed: out of sequence response");
                }
                previousMedia_result result = new previousMedia_result();
                result.read(iprot_);
                iprot_.readMessageEnd();
                return;
            }
        }

        @Override
        public void processMessage(int type, Map<String, String> info) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "processMessage"));
            // type is always written. info is written as field 2 only when it is non-null, so
            // passing null leaves the server's args.metadata null rather than empty.
            new processMessage_args(type, info).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            {
                TMessage msg = iprot_.readMessageBegin();
                if (msg.type == 3) {
                    AppErrorException x = AppErrorException.readFrom(iprot_);
                    iprot_.readMessageEnd();
                    throw x;
                }
                if (msg.seqid != seqid_) {
                    throw new AppErrorException(4,
                            "processMessage failed: out of sequence response");
                }
                processMessage_result result = new processMessage_result();
                result.read(iprot_);
                iprot_.readMessageEnd();
                return;
            }
        }

        @Override
        public void seekTo(long msec) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "seekTo"));
            // msec goes out as field 1 with Thrift's i64 type.
            new seekTo_args(msec).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            {
                TMessage msg = iprot_.readMessageBegin();
                if (msg.type == 3) {
                    AppErrorException x = AppErrorException.readFrom(iprot_);
                    iprot_.readMessageEnd();
                    throw x;
                }
                if (msg.seqid != seqid_) {
                    throw new AppErrorException(4,
                            "seekTo failed: out of sequence response");
                }
                seekTo_result result = new seekTo_result();
                result.read(iprot_);
                iprot_.readMessageEnd();
                return;
            }
        }

        @Override
        public void stop() throws ProtocolIoException {
            // Sends no arguments and receives an empty result, in the same way as play and pause.
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "stop"));
            new stop_args().write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            {
                TMessage msg = iprot_.readMessageBegin();
                if (msg.type == 3) {
                    AppErrorException x = AppErrorException.readFrom(iprot_);
                    iprot_.readMessageEnd();
                    throw x;
                }
                if (msg.seqid != seqid_) {
                    throw new AppErrorException(4,
                            "stop failed: out of sequence response");
                }
                stop_result result = new stop_result();
                result.read(iprot_);
                iprot_.readMessageEnd();
                return;
            }
        }
    }

    /**
     * Serves one message per process call, using the handler given at construction.
     */
    public static class Processor<I extends Iface> implements RequestProcessor {

        /**
         * Handler that every decoded request is forwarded to. It is called only after the request
         * message has been read to its end.
         */
        private Iface iface;

        public Processor(Iface iface) {
            this.iface = iface;
        }

        @Override
        public boolean process(TProtocol iprot, TProtocol oprot) throws ProtocolIoException {
            // Passing null makes the three-argument form read the header itself. Callers that have
            // already read the header, for example to route by name, pass it in instead.
            return process(iprot, oprot, null);
        }

        public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg) throws ProtocolIoException {
            if (null == msg) {
                msg = iprot.readMessageBegin();
            }
            // Kept so that every reply and error answer echoes the request's sequence number,
            // which is the value the client's out-of-sequence check compares.
            int methodSeqId = msg.seqid;
            try {
                // In each branch the arguments are read and the request message is closed before
                // the handler runs; a reply (Thrift type 2) with an empty result struct is then
                // written and flushed. Any exception from the handler other than
                // TProtocolException leaves process with no reply written.
                if (msg.name.equals("play")) {
                    play_args args = new play_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    play_result result;
                    iface.play();
                    result = new play_result();
                    oprot.writeMessageBegin(new TMessage((byte) 2, methodSeqId, "play"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("pause")) {
                    pause_args args = new pause_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    pause_result result;
                    iface.pause();
                    result = new pause_result();
                    oprot.writeMessageBegin(new TMessage((byte) 2, methodSeqId, "pause"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("stop")) {
                    stop_args args = new stop_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    stop_result result;
                    iface.stop();
                    result = new stop_result();
                    oprot.writeMessageBegin(new TMessage((byte) 2, methodSeqId, "stop"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("nextMedia")) {
                    nextMedia_args args = new nextMedia_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    nextMedia_result result;
                    iface.nextMedia();
                    result = new nextMedia_result();
                    oprot.writeMessageBegin(new TMessage((byte) 2, methodSeqId, "nextMedia"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("previousMedia")) {
                    previousMedia_args args = new previousMedia_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    previousMedia_result result;
                    iface.previousMedia();
                    result = new previousMedia_result();
                    oprot.writeMessageBegin(new TMessage((byte) 2, methodSeqId, "previousMedia"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("seekTo")) {
                    seekTo_args args = new seekTo_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    seekTo_result result;
                    // If the request had no i64 field 1, msec keeps its default, so the handler is
                    // asked to seek to 0.
                    iface.seekTo(args.msec);
                    result = new seekTo_result();
                    oprot.writeMessageBegin(new TMessage((byte) 2, methodSeqId, "seekTo"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("processMessage")) {
                    processMessage_args args = new processMessage_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    processMessage_result result;
                    // A request without field 1 gives type 0, and one without field 2 gives a null
                    // metadata map; both are passed on as they are.
                    iface.processMessage(args.type, args.metadata);
                    result = new processMessage_result();
                    oprot.writeMessageBegin(new TMessage((byte) 2, methodSeqId, "processMessage"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else {
                    // Unknown method: skip the argument struct and reply with an exception
                    TProtocolUtil.skip(iprot, (byte) 12);
                    // The type 12 given to skip above is Thrift's struct type, so the whole
                    // unknown argument struct is consumed before the request message is closed.
                    iprot.readMessageEnd();
                    AppErrorException x =
                            new AppErrorException(1,
                                    "Invalid method name: '" + msg.name + "'");
                    // Answers with an exception message (type 3) under the same sequence number so
                    // the client can match it. true is returned because the stream is still in
                    // step.
                    oprot.writeMessageBegin(new TMessage((byte) 3, msg.seqid, msg.name));
                    x.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }
                return true;
            } catch (TProtocolException e) {
                iprot.readMessageEnd();
                AppErrorException x =
                        new AppErrorException(7, e.getMessage());
                StructWriter.writeException(oprot, new TMessage((byte) 3, methodSeqId, msg.name), x, oprot);
                return false;
            }
        }
    }

    /**
     * Empty argument struct for play. read accepts and skips any fields until the stop marker
     * (type 0), so a struct with extra fields still parses, and write emits a struct with no
     * fields.
     */
    public static final class play_args implements Serializable {

        public play_args() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                // skip uses the field's declared type to consume exactly one value of that type,
                // including nested containers, which keeps the stream aligned for the next field
                // header.
                TProtocolUtil.skip(iprot, field.type);
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            StructWriter.writeEmptyStruct(oprot);
        }
    }

    /**
     * Empty result struct for play, with the same shape as play_args: fields it receives are
     * skipped and none are written.
     */
    public static final class play_result implements Serializable {

        public play_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                TProtocolUtil.skip(iprot, field.type);
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            StructWriter.writeEmptyStruct(oprot);
        }
    }

    /**
     * Empty argument struct for pause, with the same skip-all read and field-less write.
     */
    public static final class pause_args implements Serializable {

        public pause_args() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                TProtocolUtil.skip(iprot, field.type);
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            StructWriter.writeEmptyStruct(oprot);
        }
    }

    /**
     * Empty result struct for pause; Client reads it only to consume the reply body.
     */
    public static final class pause_result implements Serializable {

        public pause_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                TProtocolUtil.skip(iprot, field.type);
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            StructWriter.writeEmptyStruct(oprot);
        }
    }

    /**
     * Empty argument struct for stop.
     */
    public static final class stop_args implements Serializable {

        public stop_args() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                TProtocolUtil.skip(iprot, field.type);
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            StructWriter.writeEmptyStruct(oprot);
        }
    }

    /**
     * Empty result struct for stop.
     */
    public static final class stop_result implements Serializable {

        public stop_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                TProtocolUtil.skip(iprot, field.type);
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            StructWriter.writeEmptyStruct(oprot);
        }
    }

    /**
     * Empty argument struct for nextMedia.
     */
    public static final class nextMedia_args implements Serializable {

        public nextMedia_args() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                TProtocolUtil.skip(iprot, field.type);
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            StructWriter.writeEmptyStruct(oprot);
        }
    }

    /**
     * Empty result struct for nextMedia.
     */
    public static final class nextMedia_result implements Serializable {

        public nextMedia_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                TProtocolUtil.skip(iprot, field.type);
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            StructWriter.writeEmptyStruct(oprot);
        }
    }

    /**
     * Empty argument struct for previousMedia.
     */
    public static final class previousMedia_args implements Serializable {

        public previousMedia_args() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                TProtocolUtil.skip(iprot, field.type);
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            StructWriter.writeEmptyStruct(oprot);
        }
    }

    /**
     * Empty result struct for previousMedia.
     */
    public static final class previousMedia_result implements Serializable {

        public previousMedia_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                TProtocolUtil.skip(iprot, field.type);
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            StructWriter.writeEmptyStruct(oprot);
        }
    }

    /**
     * Argument struct for seekTo, with a single i64 field whose id is 1.
     */
    public static final class seekTo_args implements Serializable {

        public long msec;
        /**
         * Header for field id 1 with Thrift type 10, which is i64.
         */
        private static final TField MSEC_FIELD_DESC = new TField((byte) 10, (short) 1);
        private static final int __MSEC_ISSET_ID = 0;
        /**
         * Index 0 records that msec was set, either by the value constructor or by read; write
         * sends msec whether or not the flag is set.
         */
        private boolean[] __isset_vector = new boolean[1];

        /**
         * Leaves msec at 0; Processor creates the struct this way and then fills it with read.
         */
        public seekTo_args() {
            super();
        }

        public seekTo_args(long msec) {
            super();
            this.msec = msec;
            __isset_vector[__MSEC_ISSET_ID] = true;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                // A field with id 1 but a type other than i64 is skipped, leaving msec and its
                // flag unchanged. Unknown ids are also skipped, so a struct with extra fields
                // still parses.
                switch (field.id) {
                    case 1:
                        if (field.type == 10) {
                            this.msec = iprot.readI64();
                            __isset_vector[__MSEC_ISSET_ID] = true;
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            // Always writes field 1 and then the stop marker, so the wire form is the same whether
            // or not msec was ever set.
            StructWriter.beginStruct(oprot);
            oprot.writeFieldBegin(MSEC_FIELD_DESC);
            oprot.writeI64(this.msec);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty result struct for seekTo; none of its fields are kept.
     */
    public static final class seekTo_result implements Serializable {

        public seekTo_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                TProtocolUtil.skip(iprot, field.type);
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            StructWriter.writeEmptyStruct(oprot);
        }
    }

    /**
     * Argument struct for processMessage: an i32 type as field 1 and a string-to-string map as
     * field 2.
     */
    public static final class processMessage_args implements Serializable {

        public int type;
        public Map<String, String> metadata;
        /**
         * Thrift type 8 is i32 and type 13 is map.
         */
        private static final TField TYPE_FIELD_DESC = new TField((byte) 8, (short) 1);
        private static final TField METADATA_FIELD_DESC = new TField((byte) 13, (short) 2);
        private static final int __TYPE_ISSET_ID = 0;
        /**
         * Only type is tracked here; whether metadata arrived shows in whether it is non-null.
         */
        private boolean[] __isset_vector = new boolean[1];

        /**
         * Leaves type at 0 and metadata null until read fills them.
         */
        public processMessage_args() {
            super();
        }

        public processMessage_args(int type, Map<String, String> metadata) {
            super();
            this.type = type;
            __isset_vector[__TYPE_ISSET_ID] = true;
            // The map is kept by reference, so changes made to it before write are what gets sent.
            this.metadata = metadata;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                    case 1:
                        if (field.type == 8) {
                            this.type = iprot.readI32();
                            __isset_vector[__TYPE_ISSET_ID] = true;
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == 13) {
                            TMap _map0 = iprot.readMapBegin();
                            // Capacity is twice the entry count so the map does not resize while
                            // it fills. For example, 3 entries give a capacity of 6, which HashMap
                            // rounds up to 8 with a threshold of 6 at the default load factor. An
                            // empty wire map yields an empty map, not null.
                            this.metadata = new HashMap<String, String>(2 * _map0.size);
                            for (int _i1 = 0; _i1 < _map0.size; ++_i1) {
                                String _key2;
                                String _val3;
                                // Each entry is read key first, then value, the order write uses.
                                // A repeated key keeps the last value put.
                                _key2 = iprot.readString();
                                _val3 = iprot.readString();
                                this.metadata.put(_key2, _val3);
                            }
                            iprot.readMapEnd();
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            StructWriter.beginStruct(oprot);
            oprot.writeFieldBegin(TYPE_FIELD_DESC);
            oprot.writeI32(this.type);
            oprot.writeFieldEnd();
            // A null map writes no field 2 at all, and the receiver then sees a null map.
            if (this.metadata != null) {
                oprot.writeFieldBegin(METADATA_FIELD_DESC);
                {
                    // String keys and string values
                    oprot.writeMapBegin(new TMap((byte) 11,
                            (byte) 11, this.metadata.size()));
                    // Entries follow a header that declares string (type 11) keys and values and
                    // the entry count. They are sent in the map's own iteration order.
                    for (Map.Entry<String, String> _iter4 : this.metadata
                            .entrySet()) {
                        oprot.writeString(_iter4.getKey());
                        oprot.writeString(_iter4.getValue());
                    }
                    oprot.writeMapEnd();
                }
                oprot.writeFieldEnd();
            }
            // The stop marker ends the struct so that the reader's field loop exits.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty result struct for processMessage; the server writes it after the handler returns.
     */
    public static final class processMessage_result implements Serializable {

        public processMessage_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                TProtocolUtil.skip(iprot, field.type);
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            StructWriter.writeEmptyStruct(oprot);
        }
    }

}
