/*
 * Defines the remote call that delivers a data fragment to a receiver, and both ends of that
 * exchange over Apache Thrift protocols. Client.receiveData numbers and writes a request holding
 * the Session, the starting byte offset and the fragment bytes, then blocks until the reply
 * arrives and checks its type and sequence id. Processor reads the matching request, hands the
 * decoded values to the Iface implementation and answers with an empty result struct, or with an
 * exception reply for an unknown method or a decoding failure.
 */
package com.amazon.whisperlink.service.data;

import rpc.AppErrorException;
import rpc.ProtocolIoException;
import rpc.RequestProcessor;
import rpc.ServiceClient;
import rpc.ClientFactory;

import java.io.Serializable;

import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;

import support.ProtocolWriter;

public class DataRequester {
    /**
     * Handles only receiveData; any other method name gets an exception reply written to the
     * output rather than an exception thrown to the caller.
     */
    public static class Processor<I extends Iface> implements RequestProcessor {
        private Iface iface_;

        public Processor(Iface iface) {
            this.iface_ = iface;
        }

        @Override
        public boolean process(TProtocol p, TProtocol q) throws ProtocolIoException {
            return process(p, q, (TMessage) null);
        }

        /**
         * Returns true after a reply is written and false after a TProtocolException; the reply
         * echoes the request's sequence id either way.
         */
        public boolean process(TProtocol p, TProtocol q, TMessage header) throws ProtocolIoException {
            if (header == null) {
                header = p.readMessageBegin();
            }
            int seqid = header.seqid;
            try {
                if (header.name.equals("receiveData")) {
                    receiveData_args args = new receiveData_args();
                    args.read(p);
                    p.readMessageEnd();
                    receiveData_result result = new receiveData_result();
                    // Values omitted from the request arrive at their defaults: startByte as 0,
                    // session and dataFragment as null.
                    this.iface_.receiveData(args.session, args.startByte, args.dataFragment);
                    q.writeMessageBegin(new TMessage((byte) 2, seqid, "receiveData"));
                    result.write(q);
                    q.writeMessageEnd();
                    q.getTransport().flush();
                } else {
                    // The unknown call's arguments are skipped as one struct so the input stays
                    // aligned before the error reply.
                    TProtocolUtil.skip(p, (byte) 12);
                    p.readMessageEnd();
                    AppErrorException x = new AppErrorException(1, "Invalid method name: '" + header.name + "'");
                    q.writeMessageBegin(new TMessage((byte) 3, header.seqid, header.name));
                    x.write(q);
                    q.writeMessageEnd();
                    q.getTransport().flush();
                }
                return true;
            } catch (TProtocolException e) {
                // After a decoding failure the message end is consumed and an exception reply with
                // the parser's message is written.
                p.readMessageEnd();
                ProtocolWriter.writeException(q, new TMessage((byte) 3, seqid, header.name), new AppErrorException(7, e.getMessage()), q);
                return false;
            }
        }
    }

    public interface Iface {
        /**
         * Implementations receive the values as decoded; the Processor checks neither that session
         * is present nor that the offset is non-negative.
         */
        void receiveData(Session session, long j, byte[] bArr) throws ProtocolIoException;
    }

    public static class Client implements ServiceClient, Iface {
        protected TProtocol iprot_;
        protected TProtocol oprot_;
        /**
         * Last sequence id sent; each call increments it before writing, and a reply whose id
         * differs raises the out-of-sequence error.
         */
        protected int seqid_;

        public static class Factory implements ClientFactory {
            @Override
            public Client getClient(TProtocol p) {
                // The single-protocol form reads and writes on the same protocol.
                return new Client(p, p);
            }

            public ServiceClient getClient(TProtocol p, TProtocol q) {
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
        public void receiveData(Session session, long startByte, byte[] dataFragment) throws ProtocolIoException {
            TProtocol tProtocol = this.oprot_;
            // Incremented before the request is written so the reply check compares against this
            // call's id; for example, the third call on a new client sends and expects 3.
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            tProtocol.writeMessageBegin(new TMessage((byte) 1, i, "receiveData"));
            new receiveData_args(session, startByte, dataFragment).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            // Exception replies (type 3) are decoded and rethrown after their message end is
            // consumed.
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg.seqid == this.seqid_) {
                // The reply body is empty; it is read only to leave the input positioned after
                // this message.
                new receiveData_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            } else {
                throw new AppErrorException(4, "receiveData failed: out of sequence response");
            }
        }
    }

    /**
     * Empty reply for receiveData; read skips any fields the peer sends until the stop marker.
     */
    public static final class receiveData_result implements Serializable {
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

    /**
     * Request struct: session as struct field 1, startByte as i64 field 2, dataFragment as binary
     * field 3.
     */
    public static final class receiveData_args implements Serializable {
        private static final TField DATA_FRAGMENT_FIELD_DESC = new TField((byte) 11, (short) 3);
        private static final TField SESSION_FIELD_DESC = new TField((byte) 12, (short) 1);
        private static final TField START_BYTE_FIELD_DESC = new TField((byte) 10, (short) 2);
        private static final int __STARTBYTE_ISSET_ID = 0;
        public byte[] dataFragment;
        /**
         * Index 0 flags whether startByte was set, since a primitive long cannot be null.
         */
        private boolean[] __isset_vector = new boolean[1];
        public Session session;
        public long startByte;

        public receiveData_args() {
        }

        public receiveData_args(Session session2, long startByte2, byte[] dataFragment2) {
            this.session = session2;
            this.startByte = startByte2;
            this.__isset_vector[0] = true;
            this.dataFragment = dataFragment2;
        }

        /**
         * Reads fields until the stop marker; fields with the wrong type or an unknown id are
         * skipped, leaving the target member at its prior value.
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
                            this.session = new Session();
                            this.session.read(iprot);
                            break;
                        }
                    case 2:
                        if (fieldHeader.type != 10) {
                            TProtocolUtil.skip(iprot, fieldHeader.type);
                            break;
                        } else {
                            this.startByte = iprot.readI64();
                            this.__isset_vector[0] = true;
                            break;
                        }
                    case 3:
                        if (fieldHeader.type != 11) {
                            TProtocolUtil.skip(iprot, fieldHeader.type);
                            break;
                        } else {
                            // The fragment is read as one binary value, so its length is whatever
                            // the sender wrote.
                            this.dataFragment = iprot.readBinary();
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
         * session and dataFragment are omitted when null, but startByte is always written, so an
         * unset offset travels as 0.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeStructBegin(oprot);
            if (this.session != null) {
                oprot.writeFieldBegin(SESSION_FIELD_DESC);
                this.session.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldBegin(START_BYTE_FIELD_DESC);
            oprot.writeI64(this.startByte);
            oprot.writeFieldEnd();
            if (this.dataFragment != null) {
                oprot.writeFieldBegin(DATA_FRAGMENT_FIELD_DESC);
                oprot.writeBinary(this.dataFragment);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
