/*
 * Implements a Thrift-style remote call service with three operations, each taking a
 * string-to-string filter map and a DeviceCallback: adding a filter, removing one, and a refresh
 * that returns a boolean. On the calling side, Client writes a call message holding an args
 * struct, flushes, then blocks reading the reply and checks its message type and sequence id
 * before decoding the result struct. On the serving side, Processor reads a message header,
 * dispatches by method name to an Iface handler, and writes a reply that echoes the request's
 * sequence id. The args and result classes define the wire layout, meaning field ids, type codes
 * and the read and write loops that both sides must agree on.
 */
package com.amazon.whisperlink.service;

import codec.ProtocolWriter;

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

@SuppressWarnings("cast")
public class EndpointDiscovery {

    /**
     * Operations shared by both sides: Client implements them to send calls, and Processor takes
     * an implementation to serve them.
     */
    public static interface Iface {

        public void addServiceFilter(Map<String, String> filter, DeviceCallback callback) throws ProtocolIoException;

        public void removeServiceFilter(Map<String, String> filter, DeviceCallback callback) throws ProtocolIoException;

        public boolean refresh(Map<String, String> filter, DeviceCallback callback) throws ProtocolIoException;

    }

    /**
     * Blocking client over a pair of protocols, which may be the same object (see Factory). Calls
     * on one Client must run one at a time, because each call reads the next reply from iprot_ and
     * compares it only to the latest seqid_.
     */
    public static class Client implements ServiceClient, Iface {
        protected TProtocol iprot_;
        protected TProtocol oprot_;
        /**
         * Id of the most recent call, pre-incremented before each send, so the first call uses 1.
         * Past Integer.MAX_VALUE it wraps to a negative value, which still matches because the
         * reply echoes whatever id was sent.
         */
        protected int seqid_;

        public TProtocol getInputProtocol() {
            return iprot_;
        }

        public TProtocol getOutputProtocol() {
            return oprot_;
        }

        public Client(TProtocol iprot, TProtocol oprot) {
            iprot_ = iprot;
            oprot_ = oprot;
            seqid_ = 0;
        }

        /**
         * Sends the filter and callback, then waits for the reply. The result struct has no
         * fields, so success means the reply passes the type and sequence checks and decodes
         * without error.
         */
        @Override
        public void addServiceFilter(Map<String, String> filter, DeviceCallback callback) throws ProtocolIoException {
            // Message type 1 marks a call; the answer comes back as type 2 (see Processor) or as
            // type 3 for an error.
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "addServiceFilter"));
            addServiceFilter_args args = new addServiceFilter_args();
            args.filter = filter;
            args.callback = callback;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            // Flush before reading, otherwise the request can sit in the transport buffer while
            // this thread blocks waiting for an answer.
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            // Type 3 means the server sent an error struct instead of a result. It is read fully
            // and the message is closed before throwing, so the input stays aligned for the next
            // call.
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.readFrom(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            // A reply whose id differs from the call just sent is rejected without reading its
            // body; for example, seqid_ 7 against a reply id of 6 throws here.
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4, "addServiceFilter failed: out of sequence response");
            }
            addServiceFilter_result result = new addServiceFilter_result();
            // Reading the empty result still consumes and skips any fields the server sends,
            // keeping the stream in step.
            result.read(iprot_);
            iprot_.readMessageEnd();
            return;
        }

        /**
         * Same exchange as addServiceFilter under the name removeServiceFilter; only the method
         * name and the args and result classes differ.
         */
        @Override
        public void removeServiceFilter(Map<String, String> filter, DeviceCallback callback) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "removeServiceFilter"));
            removeServiceFilter_args args = new removeServiceFilter_args();
            args.filter = filter;
            args.callback = callback;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.readFrom(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4, "removeServiceFilter failed: out of sequence response");
            }
            removeServiceFilter_result result = new removeServiceFilter_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            return;
        }

        /**
         * Same request and error handling as the other calls, but the reply must also carry the
         * boolean in field 0.
         */
        @Override
        public boolean refresh(Map<String, String> filter, DeviceCallback callback) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "refresh"));
            refresh_args args = new refresh_args();
            args.filter = filter;
            args.callback = callback;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.readFrom(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4, "refresh failed: out of sequence response");
            }
            refresh_result result = new refresh_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // The isset flag separates a real false from an absent field. A reply holding only the
            // stop field leaves it unset, and the call then throws instead of returning false. The
            // private array is reachable here because both classes are nested in the same
            // top-level class.
            if (result.__isset_vector[0]) {
                return result.success;
            }
            // Reached only when the reply decoded cleanly but had no success field.
            throw new AppErrorException(5, "refresh failed: unknown result");
        }

        /**
         * Builds clients for callers that hold only a ClientFactory. The one-protocol form uses
         * the same object for both reading and writing.
         */
        public static class Factory implements ClientFactory {
            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }

            @Override
            public Client getClient(TProtocol prot) {
                return new Client(prot, prot);
            }
        }

    }

    /**
     * Server-side dispatcher that handles one call per process invocation: it decodes the args,
     * invokes the handler, and writes one reply. The handler is stored as a plain Iface.
     */
    public static class Processor<I extends Iface> implements RequestProcessor {
        private Iface handler_;

        public Processor(Iface handler) {
            handler_ = handler;
        }

        @Override
        public boolean process(TProtocol iprot, TProtocol oprot) throws ProtocolIoException {
            return process(iprot, oprot, null);
        }

        /**
         * The header argument lets a caller that has already read the message header pass it in;
         * with null, this method reads it. Returns true once a normal or invalid-method reply is
         * written, and false after a protocol error has been answered.
         */
        public boolean process(TProtocol iproto, TProtocol oproto, TMessage header) throws ProtocolIoException {
            if (null == header) {
                header = iproto.readMessageBegin();
            }
            // Taken before the try so the catch block can echo the id in its error reply.
            int seqid = header.seqid;
            try {
                // Names are matched exactly and case-sensitively. Each branch reads its args,
                // closes the input message, calls the handler, then writes a type-2 reply carrying
                // the request's id.
                if (header.name.equals("addServiceFilter")) {
                    addServiceFilter_args args = new addServiceFilter_args();
                    args.read(iproto);
                    iproto.readMessageEnd();
                    addServiceFilter_result result = new addServiceFilter_result();
                    // If the handler throws anything other than TProtocolException, no reply is
                    // written here and the exception leaves process.
                    handler_.addServiceFilter(args.filter, args.callback);
                    oproto.writeMessageBegin(new TMessage((byte) 2, seqid, "addServiceFilter"));
                    result.write(oproto);
                    oproto.writeMessageEnd();
                    oproto.getTransport().flush();
                    return true;
                }
                if (header.name.equals("removeServiceFilter")) {
                    removeServiceFilter_args args = new removeServiceFilter_args();
                    args.read(iproto);
                    iproto.readMessageEnd();
                    removeServiceFilter_result result = new removeServiceFilter_result();
                    handler_.removeServiceFilter(args.filter, args.callback);
                    oproto.writeMessageBegin(new TMessage((byte) 2, seqid, "removeServiceFilter"));
                    result.write(oproto);
                    oproto.writeMessageEnd();
                    oproto.getTransport().flush();
                    return true;
                }
                if (header.name.equals("refresh")) {
                    refresh_args args = new refresh_args();
                    args.read(iproto);
                    iproto.readMessageEnd();
                    refresh_result result = new refresh_result();
                    result.success = this.handler_.refresh(args.filter, args.callback);
                    // Always marked as set, so the client's isset check passes even when the
                    // handler returns false.
                    result.__isset_vector[0] = true;
                    oproto.writeMessageBegin(new TMessage((byte) 2, seqid, "refresh"));
                    result.write(oproto);
                    oproto.writeMessageEnd();
                    oproto.getTransport().flush();
                    return true;
                }
                // Unknown method: skip its arguments and answer with an exception message
                TProtocolUtil.skip(iproto, (byte) 12);
                iproto.readMessageEnd();
                AppErrorException x = new AppErrorException(1, "Invalid method name: '" + header.name + "'");
                // The error reply uses type 3 and the caller's id, and the client decodes it with
                // AppErrorException.readFrom.
                oproto.writeMessageBegin(new TMessage((byte) 3, header.seqid, header.name));
                x.write(oproto);
                oproto.writeMessageEnd();
                oproto.getTransport().flush();
                return true;
            } catch (TProtocolException e) {
                iproto.readMessageEnd();
                AppErrorException ex = new AppErrorException(7, e.getMessage());
                ProtocolWriter.writeMessageError(oproto, new TMessage((byte) 3, seqid, header.name), ex, oproto);
                return false;
            }
        }
    }

    /**
     * Wire form of the addServiceFilter request. Field 1 is a map from string to string (type 13,
     * with entries of type 11), and field 2 is a DeviceCallback struct (type 12). Client sets the
     * public fields directly and Processor reads them directly.
     */
    public static final class addServiceFilter_args implements Serializable {
        public Map<String, String> filter;
        public DeviceCallback callback;
        /**
         * Type code and field id used by write; read matches on the same ids and types.
         */
        private static final TField FILTER_FIELD_DESC = new TField((byte) 13, (short) 1);
        private static final TField CALLBACK_FIELD_DESC = new TField((byte) 12, (short) 2);

        public addServiceFilter_args() {
        }

        public addServiceFilter_args(Map<String, String> filter, DeviceCallback callback) {
            this.filter = filter;
            this.callback = callback;
        }

        /**
         * Reads fields in any order until the stop marker (type 0). A known id with the wrong
         * type, or an unknown id, is skipped, so extra fields from a peer do not break the read.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if ((byte) field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case 1:
                        if ((byte) field.type == 13) {
                            TMap map = iprot.readMapBegin();
                            // A fresh map is built on each read. An empty wire map gives an empty
                            // map, not null, while a missing field 1 leaves filter null. Duplicate
                            // keys keep the last value: entries a=1 then a=2 give a=2.
                            this.filter = new HashMap<>();
                            for (int i = 0; i < map.size; i++) {
                                String key = iprot.readString();
                                String val = iprot.readString();
                                this.filter.put(key, val);
                            }
                            iprot.readMapEnd();
                            break;
                        }
                        // Field 1 with the wrong type is skipped, and filter keeps whatever value
                        // it had.
                        TProtocolUtil.skip(iprot, (byte) field.type);
                        break;
                    case 2:
                        if ((byte) field.type == 12) {
                            // DeviceCallback decodes its own nested struct from the same protocol.
                            this.callback = new DeviceCallback();
                            this.callback.read(iprot);
                            break;
                        }
                        TProtocolUtil.skip(iprot, (byte) field.type);
                        break;
                    default:
                        TProtocolUtil.skip(iprot, (byte) field.type);
                }
                // Closes each field, whichever branch consumed it.
                iprot.readFieldEnd();
            }
        }

        /**
         * Writes only non-null fields, so a null filter or callback reaches the reader as an
         * absent field and stays null there. The stop field ends the struct.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeStructBegin(oprot);
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                // The header declares string keys and values (type 11) and an entry count taken
                // from size() just before iterating, so the map must not change while it is being
                // written.
                oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.filter.size()));
                for (Map.Entry<String, String> entry : this.filter.entrySet()) {
                    oprot.writeString(entry.getKey());
                    oprot.writeString(entry.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            if (this.callback != null) {
                oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
                this.callback.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Result of addServiceFilter, which carries no fields.
     */
    public static final class addServiceFilter_result implements Serializable {
        public addServiceFilter_result() {
        }

        /**
         * Every field the peer sends is skipped by its type until the stop marker, so unexpected
         * fields are tolerated rather than rejected.
         */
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

        /**
         * An empty result is all the client expects for this call.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }
    }

    /**
     * Same layout, field ids and null handling as addServiceFilter_args, used for
     * removeServiceFilter.
     */
    public static final class removeServiceFilter_args implements Serializable {
        public Map<String, String> filter;
        public DeviceCallback callback;
        private static final TField FILTER_FIELD_DESC = new TField((byte) 13, (short) 1);
        private static final TField CALLBACK_FIELD_DESC = new TField((byte) 12, (short) 2);

        public removeServiceFilter_args() {
        }

        public removeServiceFilter_args(Map<String, String> filter, DeviceCallback callback) {
            this.filter = filter;
            this.callback = callback;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if ((byte) field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case 1:
                        if ((byte) field.type == 13) {
                            TMap map = iprot.readMapBegin();
                            this.filter = new HashMap<>();
                            for (int i = 0; i < map.size; i++) {
                                String key = iprot.readString();
                                String val = iprot.readString();
                                this.filter.put(key, val);
                            }
                            iprot.readMapEnd();
                            break;
                        }
                        TProtocolUtil.skip(iprot, (byte) field.type);
                        break;
                    case 2:
                        if ((byte) field.type == 12) {
                            this.callback = new DeviceCallback();
                            this.callback.read(iprot);
                            break;
                        }
                        TProtocolUtil.skip(iprot, (byte) field.type);
                        break;
                    default:
                        TProtocolUtil.skip(iprot, (byte) field.type);
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeStructBegin(oprot);
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.filter.size()));
                for (Map.Entry<String, String> entry : this.filter.entrySet()) {
                    oprot.writeString(entry.getKey());
                    oprot.writeString(entry.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            if (this.callback != null) {
                oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
                this.callback.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty result for removeServiceFilter, read and written the same way as
     * addServiceFilter_result.
     */
    public static final class removeServiceFilter_result implements Serializable {
        public removeServiceFilter_result() {
        }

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
     * Same layout, field ids and null handling as addServiceFilter_args, used for refresh.
     */
    public static final class refresh_args implements Serializable {
        public Map<String, String> filter;
        public DeviceCallback callback;
        private static final TField FILTER_FIELD_DESC = new TField((byte) 13, (short) 1);
        private static final TField CALLBACK_FIELD_DESC = new TField((byte) 12, (short) 2);

        public refresh_args() {
        }

        public refresh_args(Map<String, String> filter, DeviceCallback callback) {
            this.filter = filter;
            this.callback = callback;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if ((byte) field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case 1:
                        if ((byte) field.type == 13) {
                            TMap map = iprot.readMapBegin();
                            this.filter = new HashMap<>();
                            for (int i = 0; i < map.size; i++) {
                                String key = iprot.readString();
                                String val = iprot.readString();
                                this.filter.put(key, val);
                            }
                            iprot.readMapEnd();
                            break;
                        }
                        TProtocolUtil.skip(iprot, (byte) field.type);
                        break;
                    case 2:
                        if ((byte) field.type == 12) {
                            this.callback = new DeviceCallback();
                            this.callback.read(iprot);
                            break;
                        }
                        TProtocolUtil.skip(iprot, (byte) field.type);
                        break;
                    default:
                        TProtocolUtil.skip(iprot, (byte) field.type);
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeStructBegin(oprot);
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.filter.size()));
                for (Map.Entry<String, String> entry : this.filter.entrySet()) {
                    oprot.writeString(entry.getKey());
                    oprot.writeString(entry.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            if (this.callback != null) {
                oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
                this.callback.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Result of refresh: a boolean in field 0 (type 2), plus a one-slot flag array that records
     * whether the boolean was set.
     */
    public static final class refresh_result implements Serializable {
        public boolean success;
        /**
         * Index of the success flag in __isset_vector; the methods below index slot 0 directly.
         */
        private static final int __SUCCESS_ISSET_ID = 0;
        private boolean[] __isset_vector = new boolean[1];
        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 2, (short) 0);

        /**
         * Sets the flag so that write emits field 0.
         */
        public refresh_result(boolean success) {
            this.success = success;
            this.__isset_vector[0] = true;
        }

        /**
         * Leaves the flag false, so write would emit only the stop field.
         */
        public refresh_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if ((byte) field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case 0:
                        // Only a boolean-typed field 0 sets success and its flag. A field 0 of
                        // another type is skipped and the flag stays false.
                        if ((byte) field.type == 2) {
                            this.success = iprot.readBool();
                            this.__isset_vector[0] = true;
                            break;
                        }
                        TProtocolUtil.skip(iprot, (byte) field.type);
                        break;
                    default:
                        // Any other field id is skipped so that decoding continues to the stop
                        // marker.
                        TProtocolUtil.skip(iprot, (byte) field.type);
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeStructBegin(oprot);
            // When the flag is unset, field 0 is omitted, and the Client turns that into an
            // unknown-result error.
            if (this.__isset_vector[0]) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeBool(this.success);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
