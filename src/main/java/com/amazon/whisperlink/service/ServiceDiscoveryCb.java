/*
 * Carries two remote calls, refreshComplete and servicesUpdate, over Thrift protocols, each
 * sending a string-to-string filter map, with servicesUpdate also sending a list of
 * ServiceEndpointData. Client writes a call message tagged with a fresh sequence id, encodes the
 * matching *_args struct, flushes, then blocks reading the reply and decoding the *_result struct.
 * Processor is the receiving side: it reads the message header, dispatches on the method name to
 * an Iface implementation, and writes a reply echoing the caller's sequence id. Each *_result
 * records whether its boolean was actually present, so a missing return value can be told apart
 * from false.
 */
package com.amazon.whisperlink.service;

import rpc.AppErrorException;
import rpc.ClientFactory;
import rpc.ProtocolIoException;
import rpc.RequestProcessor;
import rpc.ServiceClient;
import serialization.ProtocolWriter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;

public class ServiceDiscoveryCb {

    /**
     * Synchronous caller: each method writes one request and then reads exactly one reply from the
     * input protocol before returning, so the sequence check compares each reply against the
     * request just sent.
     */
    public static class Client implements ServiceClient, Iface {

        public static class Factory implements ClientFactory {

            @Override
            public Client getClient(TProtocol prot) {
                // Uses one protocol object for both directions, which suits a single duplex
                // transport.
                return new Client(prot, prot);
            }

            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }

        /**
         * Replies are read from this protocol; it may be the same object as oprot_ when built
         * through the one-argument factory method.
         */
        protected TProtocol iprot_;
        protected TProtocol oprot_;

        /**
         * Pre-incremented before each request, so the first call on a new Client sends 1, the next
         * sends 2, and so on; past Integer.MAX_VALUE it wraps to negative, which still matches
         * because the processor echoes the value unchanged.
         */
        protected int seqid_;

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
        public boolean refreshComplete(Map<String, String> filter) throws ProtocolIoException {
            // Message type 1 is Thrift's CALL type; the method name in the header is what
            // Processor.process dispatches on.
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_,
                    "refreshComplete"));
            refreshComplete_args refreshComplete_args = new refreshComplete_args(filter);
            refreshComplete_args.write(this.oprot_);
            this.oprot_.writeMessageEnd();
            // The flush pushes the buffered request onto the transport; the blocking read below
            // depends on the peer having received it.
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            // Type 3 is Thrift's EXCEPTION type: the error struct is decoded and the message end
            // consumed before throwing, leaving the input positioned at the next message.
            if (msg.type == 3) {
                AppErrorException appError = AppErrorException.a(this.iprot_);
                this.iprot_.readMessageEnd();
                throw appError;
            }
            // A reply whose id differs from the last id sent belongs to some other request and is
            // rejected rather than decoded.
            if (msg.seqid != this.seqid_) {
                throw new AppErrorException(4, "refreshComplete failed: out of sequence response");
            }
            refreshComplete_result result = new refreshComplete_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            // The flag is set only when the reply held field 0 as a bool; a reply containing only
            // the stop marker leaves it false and ends in the unknown-result error instead of
            // returning false.
            if (result.__isset_vector[0]) {
                return result.success;
            }
            throw new AppErrorException(5, "refreshComplete failed: unknown result");
        }

        @Override
        public boolean servicesUpdate(Map<String, String> filter, List<ServiceEndpointData> serviceEndpointList) throws ProtocolIoException {
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_,
                    "servicesUpdate"));
            servicesUpdate_args args = new servicesUpdate_args(filter, serviceEndpointList);
            args.write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException appError = AppErrorException.a(this.iprot_);
                this.iprot_.readMessageEnd();
                throw appError;
            }
            if (msg.seqid != this.seqid_) {
                throw new AppErrorException(4, "servicesUpdate failed: out of sequence response");
            }
            servicesUpdate_result result = new servicesUpdate_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            if (result.__isset_vector[0]) {
                return result.success;
            }
            throw new AppErrorException(5, "servicesUpdate failed: unknown result");
        }
    }

    /**
     * Server-side dispatcher that turns an incoming call into a call on the wrapped Iface and
     * writes the reply on the output protocol.
     */
    public static class Processor<I extends Iface> implements RequestProcessor {

        private Iface iface_;

        public Processor(Iface iface) {
            this.iface_ = iface;
        }

        @Override
        public boolean process(TProtocol iprot, TProtocol oprot) throws ProtocolIoException {
            // Passing null makes the three-argument overload read the message header itself.
            return process(iprot, oprot, null);
        }

        /**
         * A non-null msg lets a caller that already consumed the header, for example to route by
         * name, hand it in so it is not read twice.
         */
        public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg) throws ProtocolIoException {
            if (msg == null) {
                msg = iprot.readMessageBegin();
            }
            // Saved so the reply carries the caller's sequence id, which the Client checks against
            // the id it sent.
            int seqid_ = msg.seqid;
            try {
                if (msg.name.equals("servicesUpdate")) {
                    servicesUpdate_args args = new servicesUpdate_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    servicesUpdate_result result = new servicesUpdate_result();
                    // Fields absent from the request reach the handler as null, because the args
                    // struct leaves them unset.
                    result.success = this.iface_.servicesUpdate(args.filter, args.serviceEndpointList);
                    result.__isset_vector[0] = true;
                    // Type 2 is Thrift's REPLY type.
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid_, "servicesUpdate"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else if (msg.name.equals("refreshComplete")) {
                    refreshComplete_args args = new refreshComplete_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    refreshComplete_result result = new refreshComplete_result();
                    result.success = this.iface_.refreshComplete(args.filter);
                    result.__isset_vector[0] = true;
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid_, "refreshComplete"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else {
                    // Unknown method: skip the argument struct and reply with an error
                    TProtocolUtil.skip(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    AppErrorException appError = new AppErrorException(1, "Invalid method name: '" + msg.name + "'");
                    oprot.writeMessageBegin(new TMessage((byte) 3, seqid_, msg.name));
                    appError.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }
            } catch (TProtocolException e) {
                iprot.readMessageEnd();
                ProtocolWriter.writeException(oprot, new TMessage((byte) 3, msg.seqid, msg.name), new AppErrorException(7, e.getMessage()), oprot);
                return false;
            }
        }
    }

    /**
     * Argument struct for refreshComplete, holding the filter as field 1.
     */
    public static final class refreshComplete_args implements Serializable {
        private static final TField FILTER_FIELD_DESC;

        static {
            // Type 13 is Thrift's MAP type; the field id 1 must match what read expects.
            FILTER_FIELD_DESC = new TField((byte) 13, (short) 1);
        }

        public Map<String, String> filter;

        public refreshComplete_args() {
        }

        public refreshComplete_args(Map<String, String> filter) {
            this.filter = filter;
        }

        /**
         * Reads fields until the stop marker (type 0); a field with an unknown id or an unexpected
         * type is skipped, so extra fields from a peer do not break decoding.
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
                        if (field.type != (byte) 13) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        TMap mapHeader = iprot.readMapBegin();
                        // A new HashMap replaces any earlier value; with duplicate keys on the
                        // wire the last value wins, and if field 1 never arrives filter stays
                        // null.
                        this.filter = new HashMap();
                        for (int i = 0; i < mapHeader.size; i++) {
                            String key = iprot.readString();
                            this.filter.put(key, iprot.readString());
                        }
                        iprot.readMapEnd();
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeStructBegin(oprot);
            // A null filter is omitted entirely and reads back as null, while an empty map is
            // written with size 0 and reads back as an empty HashMap.
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                // Key and value types 11 are Thrift's STRING type, matching the readString calls
                // in read.
                oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.filter.size()));
                Iterator<Entry<String, String>> iterator = this.filter.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, String> entry = iterator.next();
                    oprot.writeString(entry.getKey());
                    oprot.writeString(entry.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Return-value struct for refreshComplete, with the boolean in field 0.
     */
    public static final class refreshComplete_result implements Serializable {
        private static final int __SUCCESS_ISSET_ID = 0;
        private static final TField SUCCESS_FIELD_DESC;

        static {
            // Type 2 is Thrift's BOOL type; field id 0 is the Thrift slot for a method's return
            // value.
            SUCCESS_FIELD_DESC = new TField((byte) 2, (short) 0);
        }

        /**
         * A primitive boolean cannot be null, so this flag records whether success was actually
         * set or received.
         */
        private boolean[] __isset_vector = new boolean[1];
        public boolean success;

        public refreshComplete_result() {
        }

        public refreshComplete_result(boolean success) {
            this.success = success;
            // Marks the value present so write emits it even when success is false.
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
                    case (short) 0:
                        if (field.type != (byte) 2) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        this.success = iprot.readBool();
                        this.__isset_vector[0] = true;
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        /**
         * A default-constructed result with nothing set writes only the stop marker, which the
         * Client reports as an unknown result.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeStructBegin(oprot);
            if (this.__isset_vector[0]) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeBool(this.success);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Argument struct for servicesUpdate: the filter as field 1 and the endpoint list as field 2.
     */
    public static final class servicesUpdate_args implements Serializable {
        private static final TField FILTER_FIELD_DESC;
        private static final TField SERVICE_ENDPOINT_LIST_FIELD_DESC;

        static {
            FILTER_FIELD_DESC = new TField((byte) 13, (short) 1);
            // Type 15 is Thrift's LIST type.
            SERVICE_ENDPOINT_LIST_FIELD_DESC = new TField((byte) 15, (short) 2);
        }

        public Map<String, String> filter;
        public List<ServiceEndpointData> serviceEndpointList;

        public servicesUpdate_args() {
        }

        public servicesUpdate_args(Map<String, String> filter, List<ServiceEndpointData> serviceEndpointList) {
            this.filter = filter;
            this.serviceEndpointList = serviceEndpointList;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                TList listHeader;
                switch (field.id) {
                    case (short) 1:
                        if (field.type != (byte) 13) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        TMap mapHeader = iprot.readMapBegin();
                        this.filter = new HashMap();
                        for (int i = 0; i < mapHeader.size; i++) {
                            String key = iprot.readString();
                            this.filter.put(key, iprot.readString());
                        }
                        iprot.readMapEnd();
                        break;
                    case (short) 2:
                        if (field.type != (byte) 15) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        listHeader = iprot.readListBegin();
                        // The list is rebuilt in wire order, each element decoded by
                        // ServiceEndpointData.read; if field 2 is absent the list stays null.
                        this.serviceEndpointList = new ArrayList();
                        for (int i = 0; i < listHeader.size; i++) {
                            ServiceEndpointData endpoint = new ServiceEndpointData();
                            endpoint.read(iprot);
                            this.serviceEndpointList.add(endpoint);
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
            ProtocolWriter.writeStructBegin(oprot);
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.filter.size()));
                Iterator<Entry<String, String>> iterator = this.filter.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, String> entry = iterator.next();
                    oprot.writeString(entry.getKey());
                    oprot.writeString(entry.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            // A null list is omitted, while an empty list is written as a list header of size 0.
            if (this.serviceEndpointList != null) {
                oprot.writeFieldBegin(SERVICE_ENDPOINT_LIST_FIELD_DESC);
                // Element type 12 is Thrift's STRUCT type; each element encodes itself through its
                // own write method.
                oprot.writeListBegin(new TList((byte) 12, this.serviceEndpointList.size()));
                for (ServiceEndpointData endpoint : this.serviceEndpointList) {
                    endpoint.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Same layout and isset handling as refreshComplete_result, with the boolean in field 0.
     */
    public static final class servicesUpdate_result implements Serializable {
        private static final int __SUCCESS_ISSET_ID = 0;
        private static final TField SUCCESS_FIELD_DESC;

        static {
            SUCCESS_FIELD_DESC = new TField((byte) 2, (short) 0);
        }

        private boolean[] __isset_vector = new boolean[1];
        public boolean success;

        public servicesUpdate_result() {
        }

        public servicesUpdate_result(boolean success) {
            this.success = success;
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
                    case (short) 0:
                        if (field.type != (byte) 2) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        this.success = iprot.readBool();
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
            ProtocolWriter.writeStructBegin(oprot);
            if (this.__isset_vector[0]) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeBool(this.success);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Implemented by Client, which forwards each call to the remote side, and by the handler
     * handed to Processor, which answers calls locally; the boolean result travels as the success
     * field of the matching result struct.
     */
    public interface Iface {

        boolean refreshComplete(Map<String, String> map) throws ProtocolIoException;

        boolean servicesUpdate(Map<String, String> map, List<ServiceEndpointData> list) throws ProtocolIoException;
    }
}
