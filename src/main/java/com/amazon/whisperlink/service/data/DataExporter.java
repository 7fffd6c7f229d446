/*
 * Defines the remote calls that start and cancel a data transfer, and both ends of their exchange
 * over Apache Thrift protocols. On the calling side, Client numbers each request, writes the
 * method name and an args struct to its output protocol, flushes, then reads and checks the reply
 * from its input protocol. On the serving side, Processor reads a message header, decodes the
 * matching args struct, calls the Iface implementation and writes a reply whose struct holds the
 * return value, if there is one. The args and result structs on each side use the same field ids
 * and type tags, so both ends must agree on them for values to survive the round trip.
 */
package com.amazon.whisperlink.service.data;

import rpc.AppErrorException;
import rpc.ProtocolIoException;
import rpc.RequestProcessor;
import rpc.ServiceClient;
import rpc.ClientFactory;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.DeviceCallback;

import java.io.Serializable;

import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;

import support.ProtocolWriter;

public class DataExporter {
    /**
     * Dispatches one incoming message per process call to the wrapped Iface, chosen by method
     * name; the only state it holds is the Iface reference, so one instance can handle message
     * after message.
     */
    public static class Processor<I extends Iface> implements RequestProcessor {
        private Iface iface_;

        public Processor(Iface iface) {
            this.iface_ = iface;
        }

        @Override
        public boolean process(TProtocol p, TProtocol q) throws ProtocolIoException {
            // A null header makes the three-argument form read the message header itself.
            return process(p, q, (TMessage) null);
        }

        /**
         * Takes a header the caller has already read, or null to read it here; p is read from and
         * q is written to, and they may be the same protocol. Returns true once a reply or
         * method-name error has been written, and false when decoding throws TProtocolException;
         * other exceptions from the implementation propagate to the caller.
         */
        public boolean process(TProtocol p, TProtocol q, TMessage header) throws ProtocolIoException {
            if (header == null) {
                header = p.readMessageBegin();
            }
            // The reply reuses the request's sequence id so the client can match it to the call it
            // is waiting on.
            int seqid = header.seqid;
            try {
                if (header.name.equals("initiateTransfer")) {
                    initiateTransfer_args args = new initiateTransfer_args();
                    args.read(p);
                    // The message end is read before the implementation runs, leaving the input
                    // ready for the next message.
                    p.readMessageEnd();
                    initiateTransfer_result result = new initiateTransfer_result();
                    // A null Session from the implementation leaves success unset, so the reply
                    // carries no field and the client reports its unknown-result error.
                    result.success = this.iface_.initiateTransfer(args.dataSource, args.dataKey, args.requester);
                    // Message type 2 marks a Thrift reply; the flush pushes the buffered reply out
                    // before process returns.
                    q.writeMessageBegin(new TMessage((byte) 2, seqid, "initiateTransfer"));
                    result.write(q);
                    q.writeMessageEnd();
                    q.getTransport().flush();
                } else if (header.name.equals("cancelTransfer")) {
                    cancelTransfer_args args2 = new cancelTransfer_args();
                    args2.read(p);
                    p.readMessageEnd();
                    cancelTransfer_result result2 = new cancelTransfer_result();
                    // cancelTransfer returns nothing, so the reply is always the empty result
                    // struct.
                    this.iface_.cancelTransfer(args2.sessionId);
                    q.writeMessageBegin(new TMessage((byte) 2, seqid, "cancelTransfer"));
                    result2.write(q);
                    q.writeMessageEnd();
                    q.getTransport().flush();
                } else {
                    // The unknown call's arguments are skipped as one struct (type 12) so the
                    // input stays aligned before the error reply is written.
                    TProtocolUtil.skip(p, (byte) 12);
                    p.readMessageEnd();
                    AppErrorException x = new AppErrorException(1, "Invalid method name: '" + header.name + "'");
                    // Message type 3 marks an exception reply, which the client reads back as an
                    // AppErrorException carrying the invalid-name text.
                    q.writeMessageBegin(new TMessage((byte) 3, header.seqid, header.name));
                    x.write(q);
                    q.writeMessageEnd();
                    q.getTransport().flush();
                }
                return true;
            } catch (TProtocolException e) {
                // On a decoding failure the message end is consumed and an exception reply holding
                // the parser's message is written; returning false tells the caller this message
                // failed.
                p.readMessageEnd();
                ProtocolWriter.writeException(q, new TMessage((byte) 3, seqid, header.name), new AppErrorException(7, e.getMessage()), q);
                return false;
            }
        }
    }

    /**
     * The Processor passes decoded arguments straight to these methods, and Client implements the
     * same methods by sending them over the wire, so a caller can hold either behind this type.
     */
    public interface Iface {
        Session initiateTransfer(Description description, String str, DeviceCallback deviceCallback) throws ProtocolIoException;

        void cancelTransfer(int i) throws ProtocolIoException;
    }

    /**
     * Each method sends one request and then blocks reading its reply on the same pair of
     * protocols, so calls on one instance complete one at a time, in order.
     */
    public static class Client implements ServiceClient, Iface {
        protected TProtocol iprot_;
        protected TProtocol oprot_;
        /**
         * Sequence id of the last request sent; it starts at 0 and is incremented before each
         * request, so the first call sends 1 and expects a reply with 1.
         */
        protected int seqid_;

        public static class Factory implements ClientFactory {
            @Override
            public Client getClient(TProtocol p) {
                // The single-protocol form reads and writes on the same protocol.
                return new Client(p, p);
            }

            public ServiceClient getClient(TProtocol p, TProtocol q) {
                // Delegates to getClient_2, which returns the concrete Client type.
                return getClient_2(p, q);
            }

            public Client getClient_2(TProtocol p, TProtocol q) {
                return new Client(p, q);
            }
        }

        public Client(TProtocol p, TProtocol q) {
            this.iprot_ = p;
            this.oprot_ = q;
        }

        public TProtocol getInputProtocol() {
            return this.iprot_;
        }

        public TProtocol getOutputProtocol() {
            return this.oprot_;
        }

        @Override
        public Session initiateTransfer(Description dataSource, String dataKey, DeviceCallback requester) throws ProtocolIoException {
            TProtocol tProtocol = this.oprot_;
            // The id is bumped before sending; the reply check below compares against this stored
            // value.
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            tProtocol.writeMessageBegin(new TMessage((byte) 1, i, "initiateTransfer"));
            new initiateTransfer_args(dataSource, dataKey, requester).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            // An exception-typed reply (type 3) is decoded and rethrown as AppErrorException after
            // its message end is consumed.
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg.seqid == this.seqid_) {
                initiateTransfer_result result = new initiateTransfer_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                // A reply without field 0 leaves success null, which is reported as an unknown
                // result rather than returned.
                if (result.success != null) {
                    return result.success;
                }
                throw new AppErrorException(5, "initiateTransfer failed: unknown result");
            } else {
                throw new AppErrorException(4, "initiateTransfer failed: out of sequence response");
            }
        }

        @Override
        public void cancelTransfer(int sessionId) throws ProtocolIoException {
            // Follows the same send, flush, read and id-check sequence as initiateTransfer, but
            // the reply body is read only to consume it.
            TProtocol tProtocol = this.oprot_;
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            tProtocol.writeMessageBegin(new TMessage((byte) 1, i, "cancelTransfer"));
            new cancelTransfer_args(sessionId).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg.seqid == this.seqid_) {
                new cancelTransfer_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            } else {
                throw new AppErrorException(4, "cancelTransfer failed: out of sequence response");
            }
        }
    }

    /**
     * Request struct for initiateTransfer: dataSource as struct field 1, dataKey as string field
     * 2, requester as struct field 3.
     */
    public static final class initiateTransfer_args implements Serializable {
        private static final TField DATA_KEY_FIELD_DESC = new TField((byte) 11, (short) 2);
        private static final TField DATA_SOURCE_FIELD_DESC = new TField((byte) 12, (short) 1);
        private static final TField REQUESTER_FIELD_DESC = new TField((byte) 12, (short) 3);
        public String dataKey;
        public Description dataSource;
        public DeviceCallback requester;

        public initiateTransfer_args() {
        }

        public initiateTransfer_args(Description dataSource2, String dataKey2, DeviceCallback requester2) {
            this.dataSource = dataSource2;
            this.dataKey = dataKey2;
            this.requester = requester2;
        }

        /**
         * Reads fields until the stop marker (type 0); a known id with an unexpected type, or an
         * unknown id, is skipped, so that member keeps its prior value, which is null on a freshly
         * constructed instance.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField fieldHeader = iprot.readFieldBegin();
                if (fieldHeader.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (fieldHeader.id) {
                    case 1:
                        if (fieldHeader.type != 12) {
                            TProtocolUtil.skip(iprot, fieldHeader.type);
                            break;
                        } else {
                            this.dataSource = new Description();
                            this.dataSource.read(iprot);
                            break;
                        }
                    case 2:
                        if (fieldHeader.type != 11) {
                            TProtocolUtil.skip(iprot, fieldHeader.type);
                            break;
                        } else {
                            this.dataKey = iprot.readString();
                            break;
                        }
                    case 3:
                        if (fieldHeader.type != 12) {
                            TProtocolUtil.skip(iprot, fieldHeader.type);
                            break;
                        } else {
                            this.requester = new DeviceCallback();
                            this.requester.read(iprot);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot, fieldHeader.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        /**
         * Null members are omitted entirely, so the reading side leaves them null; the fields
         * present are written in id order 1, 2, 3.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeStructBegin(oprot);
            if (this.dataSource != null) {
                oprot.writeFieldBegin(DATA_SOURCE_FIELD_DESC);
                this.dataSource.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.dataKey != null) {
                oprot.writeFieldBegin(DATA_KEY_FIELD_DESC);
                oprot.writeString(this.dataKey);
                oprot.writeFieldEnd();
            }
            if (this.requester != null) {
                oprot.writeFieldBegin(REQUESTER_FIELD_DESC);
                this.requester.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply struct for initiateTransfer, holding the returned Session as field 0.
     */
    public static final class initiateTransfer_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 12, (short) 0);
        public Session success;

        public initiateTransfer_result() {
        }

        public initiateTransfer_result(Session success2) {
            this.success = success2;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField fieldHeader = iprot.readFieldBegin();
                if (fieldHeader.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                // Only field id 0 with struct type 12 fills success; anything else is skipped.
                short s = fieldHeader.id;
                if (s != 0) {
                    TProtocolUtil.skip(iprot, fieldHeader.type);
                } else if (fieldHeader.type != 12) {
                    TProtocolUtil.skip(iprot, fieldHeader.type);
                } else {
                    this.success = new Session();
                    this.success.read(iprot);
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeStructBegin(oprot);
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                this.success.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Request struct for cancelTransfer, carrying sessionId as i32 field 1 plus a flag recording
     * whether it was set.
     */
    public static final class cancelTransfer_args implements Serializable {
        private static final int __SESSIONID_ISSET_ID = 0;
        private static final TField SESSION_ID_FIELD_DESC = new TField((byte) 8, (short) 1);
        /**
         * Index 0 records whether sessionId came from the constructor or from input; a
         * default-constructed instance starts with the flag false and sessionId 0.
         */
        private boolean[] __isset_vector = new boolean[1];
        public int sessionId;

        public cancelTransfer_args() {
        }

        public cancelTransfer_args(int sessionId2) {
            this.sessionId = sessionId2;
            this.__isset_vector[0] = true;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField fieldHeader = iprot.readFieldBegin();
                if (fieldHeader.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (fieldHeader.id) {
                    case 1:
                        if (fieldHeader.type != 8) {
                            TProtocolUtil.skip(iprot, fieldHeader.type);
                            break;
                        } else {
                            this.sessionId = iprot.readI32();
                            this.__isset_vector[0] = true;
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot, fieldHeader.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        /**
         * sessionId is written regardless of the set flag, so an unset value goes out as 0.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeStructBegin(oprot);
            oprot.writeFieldBegin(SESSION_ID_FIELD_DESC);
            oprot.writeI32(this.sessionId);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty reply struct for cancelTransfer; read skips every field until the stop marker, so
     * extra fields from the peer are tolerated.
     */
    public static final class cancelTransfer_result implements Serializable {
        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                byte type = iprot.readFieldBegin().type;
                if (type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                TProtocolUtil.skip(iprot, type);
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }
    }
}
