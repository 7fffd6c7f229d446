/*
 * Defines the client and server halves of a two-call Thrift RPC service that returns lists of
 * WPENInfo and DeviceServiceAccessibilityInfo records, each call taking one boolean flag. On the
 * calling side, Client wraps the flag in an _args struct, writes it as a call message and flushes,
 * then blocks reading the reply into the matching _result struct. On the serving side, Processor
 * reads the method name, decodes the _args struct, invokes an Iface implementation, and writes the
 * returned list back in a _result struct under the caller's sequence id. The _args and _result
 * classes are the wire encodings both sides share, so their field ids and types must stay in step.
 */
package com.amazon.whisperlink.service.state;

import rpc.AppErrorException;
import rpc.ClientFactory;
import rpc.ProtocolIoException;
import rpc.RequestProcessor;
import rpc.ServiceClient;

import util.StructValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;

public class StateProvider {

    /**
     * Service contract both sides agree on: Client implements it by remote call, and Processor
     * dispatches incoming calls to a local implementation of it.
     */
    public interface Iface {
        List<DeviceServiceAccessibilityInfo> getDeviceServicesInfo(boolean z) throws ProtocolIoException;

        List<WPENInfo> getWPENInfo(boolean z) throws ProtocolIoException;
    }

    /**
     * Synchronous stub: each method sends one request and reads its reply before returning, using
     * the shared protocols and seqid_, so calls on one instance must not overlap or a reply could
     * be read by the wrong call.
     */
    public static class Client implements ServiceClient, Iface {
        protected TProtocol iprot_;
        /**
         * Sequence number of the last request sent; it is pre-incremented per call, so the first
         * request carries 1, and a reply carrying any other number is rejected.
         */
        protected int seqid_;
        protected TProtocol oprot_;

        /**
         * Builds clients for a caller that owns the transport; the one-argument form uses the same
         * protocol for both reading and writing.
         */
        public static class Factory implements ClientFactory {
            @Override
            public Client getClient(TProtocol prot) {
                return new Client(prot, prot);
            }

            public ServiceClient getClient(TProtocol iprot, TProtocol oprot) {
                return createClient(iprot, oprot);
            }

            public Client createClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }

        public Client(TProtocol iprot, TProtocol oprot) {
            this.iprot_ = iprot;
            this.oprot_ = oprot;
        }

        public TProtocol getInputProtocol() {
            return this.iprot_;
        }

        public TProtocol getOutputProtocol() {
            return this.oprot_;
        }

        @Override
        public List<WPENInfo> getWPENInfo(boolean includeInvalidSubscribers) throws ProtocolIoException {
            // Message type 1 is a Thrift call; the sequence number is bumped before use so the
            // reply can be matched to this request.
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_, "getWPENInfo"));
            new getWPENInfo_args(includeInvalidSubscribers).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            // Blocks until the peer answers; the reply must be read through readMessageEnd before
            // the next call reuses the input protocol.
            TMessage msg = this.iprot_.readMessageBegin();
            // Type 3 is a Thrift exception reply: the server's error is decoded, the message is
            // finished, and the error is rethrown to the caller.
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg.seqid != this.seqid_) {
                throw new AppErrorException(4, "getWPENInfo failed: out of sequence response");
            } else {
                getWPENInfo_result result = new getWPENInfo_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                // An empty list is a valid answer; only a reply without field 0, as when the
                // server's implementation returned null and write omitted it, ends in the
                // unknown-result error.
                if (result.success != null) {
                    return result.success;
                }
                throw new AppErrorException(5, "getWPENInfo failed: unknown result");
            }
        }

        @Override
        public List<DeviceServiceAccessibilityInfo> getDeviceServicesInfo(boolean includeInaccessible) throws ProtocolIoException {
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_, "getDeviceServicesInfo"));
            new getDeviceServicesInfo_args(includeInaccessible).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg.seqid != this.seqid_) {
                throw new AppErrorException(4, "getDeviceServicesInfo failed: out of sequence response");
            } else {
                getDeviceServicesInfo_result result = new getDeviceServicesInfo_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (result.success != null) {
                    return result.success;
                }
                throw new AppErrorException(5, "getDeviceServicesInfo failed: unknown result");
            }
        }
    }

    /**
     * Server-side dispatcher: each process call handles one incoming message, routes it by method
     * name to the wrapped Iface, and answers with a reply or exception message carrying the
     * caller's sequence id.
     */
    public static class Processor<I extends Iface> implements RequestProcessor {
        private Iface iface;

        public Processor(Iface iface) {
            this.iface = iface;
        }

        @Override
        public boolean process(TProtocol iprot, TProtocol oprot) throws ProtocolIoException {
            return process(iprot, oprot, null);
        }

        /**
         * msg may be passed in when the header has already been read elsewhere; otherwise it is
         * read here. Returns true after a reply or error message is written normally, and false
         * after a protocol decoding error.
         */
        public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg) throws ProtocolIoException {
            if (msg == null) {
                msg = iprot.readMessageBegin();
            }
            int seqid = msg.seqid;
            try {
                if (msg.name.equals("getWPENInfo")) {
                    getWPENInfo_args args = new getWPENInfo_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    getWPENInfo_result result = new getWPENInfo_result();
                    result.success = this.iface.getWPENInfo(args.includeInvalidSubscribers);
                    // Reply type 2 echoes the request's seqid so the client's sequence check
                    // passes.
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "getWPENInfo"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("getDeviceServicesInfo")) {
                    getDeviceServicesInfo_args args2 = new getDeviceServicesInfo_args();
                    args2.read(iprot);
                    iprot.readMessageEnd();
                    getDeviceServicesInfo_result result2 = new getDeviceServicesInfo_result();
                    result2.success = this.iface.getDeviceServicesInfo(args2.includeInaccessible);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "getDeviceServicesInfo"));
                    result2.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else {
                    // Unknown method: the argument struct (type 12) is skipped so the input stays
                    // aligned with the next message, then an exception reply names the
                    // unrecognised method.
                    TProtocolUtil.skip(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    AppErrorException x = new AppErrorException(1, "Invalid method name: '" + msg.name + "'");
                    oprot.writeMessageBegin(new TMessage((byte) 3, seqid, msg.name));
                    x.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }
                return true;
            } catch (TProtocolException e) {
                iprot.readMessageEnd();
                AppErrorException x = new AppErrorException(7, e.getMessage());
                StructValidator.writeError(oprot, new TMessage((byte) 3, seqid, msg.name), x, oprot);
                return false;
            }
        }
    }

    /**
     * Wire form of getWPENInfo's single argument: a bool in field 1.
     */
    public static final class getWPENInfo_args implements Serializable {
        private static final TField INCLUDE_INVALID_SUBSCRIBERS_FIELD_DESC = new TField((byte) 2, (short) 1);
        private static final int __INCLUDEINVALIDSUBSCRIBERS_ISSET_ID = 0;
        /**
         * Records whether the flag was supplied, by the value constructor or by read; slot 0
         * belongs to includeInvalidSubscribers.
         */
        private boolean[] __isset_vector;
        public boolean includeInvalidSubscribers;

        public getWPENInfo_args() {
            this.__isset_vector = new boolean[1];
        }

        public getWPENInfo_args(boolean includeInvalidSubscribers) {
            this.__isset_vector = new boolean[1];
            this.includeInvalidSubscribers = includeInvalidSubscribers;
            this.__isset_vector[0] = true;
        }

        /**
         * Reads fields until the stop marker (type 0); field 1 is accepted only as a bool (type
         * 2), and any other id or type is skipped, so a message with extra or mistyped fields
         * still decodes and leaves the flag at its default of false.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type != 2) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        this.includeInvalidSubscribers = iprot.readBool();
                        this.__isset_vector[0] = true;
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            StructValidator.validate(oprot);
            // The flag is written whether or not it was set, so an unset flag reaches the peer as
            // false.
            oprot.writeFieldBegin(INCLUDE_INVALID_SUBSCRIBERS_FIELD_DESC);
            oprot.writeBool(this.includeInvalidSubscribers);
            oprot.writeFieldEnd();
            // The stop marker ends the struct, which is what ends the reading loop in read.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply wrapper: the list travels in field 0 as a list (type 15) of structs (type 12); success
     * stays null when that field is absent or mistyped.
     */
    public static final class getWPENInfo_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 15, (short) 0);
        public List<WPENInfo> success;

        public getWPENInfo_result() {
        }

        public getWPENInfo_result(List<WPENInfo> success) {
            this.success = success;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 0:
                        if (field.type != 15) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        TList list = iprot.readListBegin();
                        // Capacity comes from the declared element count, and each element decodes
                        // itself in order, so a count of 3 means three consecutive WPENInfo
                        // structs follow.
                        this.success = new ArrayList<>(list.size);
                        for (int i = 0; i < list.size; i++) {
                            WPENInfo elem = new WPENInfo();
                            elem.read(iprot);
                            this.success.add(elem);
                        }
                        iprot.readListEnd();
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            StructValidator.validate(oprot);
            // A null list is encoded by leaving out field 0, which the client then reports as an
            // unknown result.
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeListBegin(new TList((byte) 12, this.success.size()));
                for (WPENInfo item : this.success) {
                    item.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Same layout as getWPENInfo_args: the includeInaccessible bool in field 1, defaulting to
     * false when absent or sent with another type.
     */
    public static final class getDeviceServicesInfo_args implements Serializable {
        private static final TField INCLUDE_INACCESSIBLE_FIELD_DESC = new TField((byte) 2, (short) 1);
        private static final int __INCLUDEINACCESSIBLE_ISSET_ID = 0;
        private boolean[] __isset_vector;
        public boolean includeInaccessible;

        public getDeviceServicesInfo_args() {
            this.__isset_vector = new boolean[1];
        }

        public getDeviceServicesInfo_args(boolean includeInaccessible) {
            this.__isset_vector = new boolean[1];
            this.includeInaccessible = includeInaccessible;
            this.__isset_vector[0] = true;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type != 2) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        this.includeInaccessible = iprot.readBool();
                        this.__isset_vector[0] = true;
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            StructValidator.validate(oprot);
            oprot.writeFieldBegin(INCLUDE_INACCESSIBLE_FIELD_DESC);
            oprot.writeBool(this.includeInaccessible);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Same encoding as getWPENInfo_result with DeviceServiceAccessibilityInfo elements; a null
     * list leaves out field 0.
     */
    public static final class getDeviceServicesInfo_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 15, (short) 0);
        public List<DeviceServiceAccessibilityInfo> success;

        public getDeviceServicesInfo_result() {
        }

        public getDeviceServicesInfo_result(List<DeviceServiceAccessibilityInfo> success) {
            this.success = success;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 0:
                        if (field.type != 15) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        TList list = iprot.readListBegin();
                        // A declared count of 0 yields an empty, non-null list, which the client
                        // accepts as success.
                        this.success = new ArrayList<>(list.size);
                        for (int i = 0; i < list.size; i++) {
                            DeviceServiceAccessibilityInfo elem = new DeviceServiceAccessibilityInfo();
                            elem.read(iprot);
                            this.success.add(elem);
                        }
                        iprot.readListEnd();
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            StructValidator.validate(oprot);
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeListBegin(new TList((byte) 12, this.success.size()));
                for (DeviceServiceAccessibilityInfo item : this.success) {
                    item.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
