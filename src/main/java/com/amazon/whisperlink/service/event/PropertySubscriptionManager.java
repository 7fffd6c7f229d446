/*
 * Carries three remote calls, subscribeListener, renewSubscription and cancelSubscription, over
 * Thrift protocols, with a blocking Client, a server-side Processor that forwards to an Iface
 * implementation, and one args/result struct pair per call. A Client call writes a CALL message
 * holding the args struct, flushes, then reads the reply on its input protocol and unpacks the
 * result struct. The Processor mirrors this: it reads the args struct, calls the handler and
 * writes a REPLY holding the result struct. Requests and replies are matched by sequence id and by
 * the method name string, so the names used in Client, Processor and the structs must stay
 * identical.
 */
package com.amazon.whisperlink.service.event;

import rpc.AppErrorException;
import rpc.ClientFactory;
import rpc.ProtocolIoException;
import rpc.RequestProcessor;
import rpc.ServiceClient;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.DeviceCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;

/**
 * Serves only as a namespace: it holds no state, and every nested type is static or an interface.
 */
public class PropertySubscriptionManager {

    /**
     * Each call writes a request and then blocks reading on iprot_, assuming the next message
     * there is the reply to that request, so calls on one instance complete one at a time.
     */
    public static class Client implements ServiceClient, Iface {
        /**
         * Incremented before each request, so the first call sends 1 and the second sends 2; the
         * reply must echo the same value. After Integer.MAX_VALUE it wraps to Integer.MIN_VALUE,
         * which still works because only equality is checked.
         */
        protected int seqid_ = 0;
        protected TProtocol iprot_;
        protected TProtocol oprot_;

        public static class Factory implements ClientFactory {
            @Override // rpc.ClientFactory
            public Client getClient(TProtocol protocol) {
                // One protocol is used for both directions, for a single two-way transport; the
                // two-argument overload below takes separate input and output protocols.
                return new Client(protocol, protocol);
            }

            public Client getClient(TProtocol iprot, TProtocol oprot) {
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

        /**
         * Sends a CALL, waits for the reply and returns the decoded SubscriptionReply. A server
         * exception, a mismatched sequence id or a reply without a result all end in an
         * AppErrorException instead of a return value.
         */
        @Override // com.amazon.whisperlink.service.event.PropertySubscriptionManager.Iface
        public SubscriptionReply subscribeListener(Description description, DeviceCallback deviceCallback, List<PropertySubscriptionInfo> list) throws ProtocolIoException {
            SubscriptionReply subscriptionReply;
            // Message type 1 is Thrift's CALL; the name string must equal the one
            // Processor.process dispatches on.
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_, "subscribeListener"));
            new subscribeListener_args(description, deviceCallback, list).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            // Flushing is required before the blocking read below, or a buffered request might
            // never reach the server.
            this.oprot_.getTransport().flush();
            TMessage readMessageBegin = this.iprot_.readMessageBegin();
            // Type 3 is Thrift's EXCEPTION message. Its body is decoded, and the message end is
            // consumed before throwing, so the input stream is left at the start of the next
            // message.
            if (readMessageBegin.type == 3) {
                AppErrorException appErrorException = AppErrorException.readFrom(this.iprot_);
                this.iprot_.readMessageEnd();
                throw appErrorException;
            } else if (readMessageBegin.seqid != this.seqid_) {
                throw new AppErrorException(4, "subscribeListener failed: out of sequence response");
            } else {
                subscribeListener_result subscribelistener_result = new subscribeListener_result();
                subscribelistener_result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                // success stays null when the reply struct has no field 0, or has it with the
                // wrong type. For example, a server handler that returned null writes no field,
                // and this branch throws with code 5.
                if (subscribelistener_result.success != null) {
                    subscriptionReply = subscribelistener_result.success;
                } else {
                    throw new AppErrorException(5, "subscribeListener failed: unknown result");
                }
            }
            return subscriptionReply;
        }

        /**
         * Same request/reply sequence as subscribeListener, with only the subscription id as
         * argument.
         */
        @Override // com.amazon.whisperlink.service.event.PropertySubscriptionManager.Iface
        public SubscriptionReply renewSubscription(String str) throws ProtocolIoException {
            SubscriptionReply subscriptionReply;
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_, "renewSubscription"));
            new renewSubscription_args(str).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage readMessageBegin = this.iprot_.readMessageBegin();
            if (readMessageBegin.type == 3) {
                AppErrorException appErrorException = AppErrorException.readFrom(this.iprot_);
                this.iprot_.readMessageEnd();
                throw appErrorException;
            } else if (readMessageBegin.seqid != this.seqid_) {
                throw new AppErrorException(4, "renewSubscription failed: out of sequence response");
            } else {
                renewSubscription_result renewsubscription_result = new renewSubscription_result();
                renewsubscription_result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (renewsubscription_result.success != null) {
                    subscriptionReply = renewsubscription_result.success;
                } else {
                    throw new AppErrorException(5, "renewSubscription failed: unknown result");
                }
            }
            return subscriptionReply;
        }

        /**
         * Same request/reply sequence as subscribeListener. The result is decoded from an integer,
         * so a code outside 0–4, such as 7, decodes to null and ends in the "unknown result"
         * exception.
         */
        @Override // com.amazon.whisperlink.service.event.PropertySubscriptionManager.Iface
        public ResultCode cancelSubscription(String str) throws ProtocolIoException {
            ResultCode resultCode;
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_, "cancelSubscription"));
            new cancelSubscription_args(str).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage readMessageBegin = this.iprot_.readMessageBegin();
            if (readMessageBegin.type == 3) {
                AppErrorException appErrorException = AppErrorException.readFrom(this.iprot_);
                this.iprot_.readMessageEnd();
                throw appErrorException;
            } else if (readMessageBegin.seqid != this.seqid_) {
                throw new AppErrorException(4, "cancelSubscription failed: out of sequence response");
            } else {
                cancelSubscription_result cancelsubscription_result = new cancelSubscription_result();
                cancelsubscription_result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (cancelsubscription_result.success != null) {
                    resultCode = cancelsubscription_result.success;
                } else {
                    throw new AppErrorException(5, "cancelSubscription failed: unknown result");
                }
            }
            return resultCode;
        }
    }

    /**
     * The contract shared by both sides: Client implements it by sending remote calls, and the
     * object given to Processor implements it with the real behaviour.
     */
    public interface Iface {
        ResultCode cancelSubscription(String str) throws ProtocolIoException;

        SubscriptionReply renewSubscription(String str) throws ProtocolIoException;

        SubscriptionReply subscribeListener(Description description, DeviceCallback deviceCallback, List<PropertySubscriptionInfo> list) throws ProtocolIoException;
    }

    /**
     * Handles exactly one incoming message per process call and forwards it to iface_, writing the
     * reply or error on oprot.
     */
    public static class Processor<I extends Iface> implements RequestProcessor {
        private Iface iface_;

        public Processor(Iface iface) {
            this.iface_ = iface;
        }

        @Override // rpc.RequestProcessor
        public boolean process(TProtocol iprot, TProtocol oprot) throws ProtocolIoException {
            // Passing null makes the three-argument form read the message header itself.
            return process(iprot, oprot, null);
        }

        /**
         * A caller that has already read the header passes it in, so the header is never read
         * twice; otherwise it is read here. Returns true when a reply or an unknown-method error
         * was written, and false after a protocol decoding error.
         */
        public boolean process(TProtocol iprot, TProtocol oprot, TMessage messageHeader) throws ProtocolIoException {
            if (messageHeader == null) {
                messageHeader = iprot.readMessageBegin();
            }
            // Kept in a local so both the normal reply and the catch block echo the caller's
            // sequence id, which the client checks.
            int seqid = messageHeader.seqid;
            try {
                if (messageHeader.name.equals("subscribeListener")) {
                    subscribeListener_args subscribelistener_args = new subscribeListener_args();
                    subscribelistener_args.read(iprot);
                    // The request is fully consumed before the handler runs, so the input stream
                    // is already positioned at the next message when the reply is written.
                    iprot.readMessageEnd();
                    subscribeListener_result subscribelistener_result = new subscribeListener_result();
                    // If the handler returns null, the result's write omits field 0, and the
                    // client then reports "unknown result".
                    subscribelistener_result.success = this.iface_.subscribeListener(subscribelistener_args.publisher, subscribelistener_args.subscriber, subscribelistener_args.propertiesInfo);
                    // Type 2 is Thrift's REPLY, carrying the same seqid and name the client checks
                    // for.
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "subscribeListener"));
                    subscribelistener_result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (messageHeader.name.equals("renewSubscription")) {
                    renewSubscription_args renewsubscription_args = new renewSubscription_args();
                    renewsubscription_args.read(iprot);
                    iprot.readMessageEnd();
                    renewSubscription_result renewsubscription_result = new renewSubscription_result();
                    renewsubscription_result.success = this.iface_.renewSubscription(renewsubscription_args.subscriptionId);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "renewSubscription"));
                    renewsubscription_result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (messageHeader.name.equals("cancelSubscription")) {
                    cancelSubscription_args cancelsubscription_args = new cancelSubscription_args();
                    cancelsubscription_args.read(iprot);
                    iprot.readMessageEnd();
                    cancelSubscription_result cancelsubscription_result = new cancelSubscription_result();
                    cancelsubscription_result.success = this.iface_.cancelSubscription(cancelsubscription_args.subscriptionId);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "cancelSubscription"));
                    cancelsubscription_result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else {
                    // For an unknown method name the argument struct (type 12) is skipped without
                    // being decoded, keeping the input stream aligned for the next message.
                    TProtocolUtil.skip(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    AppErrorException appErrorException = new AppErrorException(1, "Invalid method name: '" + messageHeader.name + "'");
                    String methodName = messageHeader.name;
                    int messageSeqid = messageHeader.seqid;
                    // The error goes out as a type-3 EXCEPTION message with code 1. The method
                    // still returns true, because the input stream was consumed cleanly.
                    oprot.writeMessageBegin(new TMessage((byte) 3, messageSeqid, methodName));
                    appErrorException.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }
                return true;
            } catch (TProtocolException e) {
                iprot.readMessageEnd();
                support.ProtocolSupport.writeError(oprot, new TMessage((byte) 3, seqid, messageHeader.name), new AppErrorException(7, e.getMessage()), oprot);
                return false;
            }
        }
    }

    /**
     * Wire form of cancelSubscription's argument: a single string field with id 1.
     */
    public static final class cancelSubscription_args implements Serializable {
        /**
         * Type 11 is Thrift's STRING and 1 is the field id; read checks the same pair.
         */
        private static final TField SUBSCRIPTION_ID_FIELD_DESC = new TField((byte) 11, (short) 1);
        public String subscriptionId;

        public cancelSubscription_args() {
        }

        public cancelSubscription_args(String str) {
            this.subscriptionId = str;
        }

        /**
         * Reads fields until the STOP marker (type 0). Only id 1 with string type is kept; every
         * other field is skipped, so extra or mistyped fields are consumed without error and leave
         * subscriptionId null.
         */
        public void read(TProtocol tProtocol) throws ProtocolIoException {
            tProtocol.readStructBegin();
            while (true) {
                TField readFieldBegin = tProtocol.readFieldBegin();
                byte fieldType = readFieldBegin.type;
                if (fieldType == 0) {
                    tProtocol.readStructEnd();
                    return;
                }
                if (readFieldBegin.id != 1) {
                    TProtocolUtil.skip(tProtocol, fieldType);
                } else if (fieldType == 11) {
                    this.subscriptionId = tProtocol.readString();
                } else {
                    TProtocolUtil.skip(tProtocol, fieldType);
                }
                tProtocol.readFieldEnd();
            }
        }

        /**
         * A null subscriptionId is left out entirely, so the reader on the other side sees only
         * STOP and keeps its field null.
         */
        public void write(TProtocol tProtocol) throws ProtocolIoException {
            support.ProtocolSupport.beginStruct(tProtocol);
            if (this.subscriptionId != null) {
                tProtocol.writeFieldBegin(SUBSCRIPTION_ID_FIELD_DESC);
                tProtocol.writeString(this.subscriptionId);
                tProtocol.writeFieldEnd();
            }
            tProtocol.writeFieldStop();
            tProtocol.writeStructEnd();
        }
    }

    /**
     * Wire form of cancelSubscription's result: field id 0 holds the ResultCode as a 32-bit
     * integer (type 8).
     */
    public static final class cancelSubscription_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 8, (short) 0);
        public ResultCode success;

        public cancelSubscription_result() {
        }

        public cancelSubscription_result(ResultCode resultCode) {
            this.success = resultCode;
        }

        public void read(TProtocol tProtocol) throws ProtocolIoException {
            tProtocol.readStructBegin();
            while (true) {
                TField readFieldBegin = tProtocol.readFieldBegin();
                byte fieldType = readFieldBegin.type;
                if (fieldType == 0) {
                    tProtocol.readStructEnd();
                    return;
                }
                if (readFieldBegin.id != 0) {
                    TProtocolUtil.skip(tProtocol, fieldType);
                } else if (fieldType == 8) {
                    // Values 0–4 map to constants; any other integer yields null, which the client
                    // treats as a missing result.
                    this.success = ResultCode.findByValue(tProtocol.readI32());
                } else {
                    TProtocolUtil.skip(tProtocol, fieldType);
                }
                tProtocol.readFieldEnd();
            }
        }

        public void write(TProtocol tProtocol) throws ProtocolIoException {
            support.ProtocolSupport.beginStruct(tProtocol);
            if (this.success != null) {
                tProtocol.writeFieldBegin(SUCCESS_FIELD_DESC);
                // Only the numeric value goes on the wire; read turns it back into a constant
                // through findByValue.
                tProtocol.writeI32(this.success.getValue());
                tProtocol.writeFieldEnd();
            }
            tProtocol.writeFieldStop();
            tProtocol.writeStructEnd();
        }
    }

    /**
     * Same layout as cancelSubscription_args: a single string field with id 1 holding the
     * subscription id.
     */
    public static final class renewSubscription_args implements Serializable {
        private static final TField SUBSCRIPTION_ID_FIELD_DESC = new TField((byte) 11, (short) 1);
        public String subscriptionId;

        public renewSubscription_args() {
        }

        public renewSubscription_args(String str) {
            this.subscriptionId = str;
        }

        public void read(TProtocol tProtocol) throws ProtocolIoException {
            tProtocol.readStructBegin();
            while (true) {
                TField readFieldBegin = tProtocol.readFieldBegin();
                byte fieldType = readFieldBegin.type;
                if (fieldType == 0) {
                    tProtocol.readStructEnd();
                    return;
                }
                if (readFieldBegin.id != 1) {
                    TProtocolUtil.skip(tProtocol, fieldType);
                } else if (fieldType == 11) {
                    this.subscriptionId = tProtocol.readString();
                } else {
                    TProtocolUtil.skip(tProtocol, fieldType);
                }
                tProtocol.readFieldEnd();
            }
        }

        public void write(TProtocol tProtocol) throws ProtocolIoException {
            support.ProtocolSupport.beginStruct(tProtocol);
            if (this.subscriptionId != null) {
                tProtocol.writeFieldBegin(SUBSCRIPTION_ID_FIELD_DESC);
                tProtocol.writeString(this.subscriptionId);
                tProtocol.writeFieldEnd();
            }
            tProtocol.writeFieldStop();
            tProtocol.writeStructEnd();
        }
    }

    /**
     * Result wrapper whose field 0 is a nested SubscriptionReply struct (type 12).
     */
    public static final class renewSubscription_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 12, (short) 0);
        public SubscriptionReply success;

        public renewSubscription_result() {
        }

        public renewSubscription_result(SubscriptionReply subscriptionReply) {
            this.success = subscriptionReply;
        }

        public void read(TProtocol tProtocol) throws ProtocolIoException {
            tProtocol.readStructBegin();
            while (true) {
                TField readFieldBegin = tProtocol.readFieldBegin();
                byte fieldType = readFieldBegin.type;
                if (fieldType == 0) {
                    tProtocol.readStructEnd();
                    return;
                }
                if (readFieldBegin.id != 0) {
                    TProtocolUtil.skip(tProtocol, fieldType);
                } else if (fieldType == 12) {
                    // The new object is stored in success before its own fields are read, so
                    // success is non-null once this branch runs.
                    SubscriptionReply subscriptionReply = new SubscriptionReply();
                    this.success = subscriptionReply;
                    subscriptionReply.read(tProtocol);
                } else {
                    TProtocolUtil.skip(tProtocol, fieldType);
                }
                tProtocol.readFieldEnd();
            }
        }

        public void write(TProtocol tProtocol) throws ProtocolIoException {
            support.ProtocolSupport.beginStruct(tProtocol);
            if (this.success != null) {
                tProtocol.writeFieldBegin(SUCCESS_FIELD_DESC);
                this.success.write(tProtocol);
                tProtocol.writeFieldEnd();
            }
            tProtocol.writeFieldStop();
            tProtocol.writeStructEnd();
        }
    }

    /**
     * Wire form of subscribeListener's arguments: field 1 publisher and field 2 subscriber are
     * structs, and field 3 is a list of PropertySubscriptionInfo structs. Any of the three may be
     * null and then is simply not sent.
     */
    public static final class subscribeListener_args implements Serializable {
        private static final TField PUBLISHER_FIELD_DESC = new TField((byte) 12, (short) 1);
        private static final TField SUBSCRIBER_FIELD_DESC = new TField((byte) 12, (short) 2);
        /**
         * Type 15 is Thrift's LIST; write declares its elements as structs (type 12).
         */
        private static final TField PROPERTIES_INFO_FIELD_DESC = new TField((byte) 15, (short) 3);
        public Description publisher = null;
        public DeviceCallback subscriber = null;
        public List<PropertySubscriptionInfo> propertiesInfo = null;

        public subscribeListener_args() {
        }

        public subscribeListener_args(Description description, DeviceCallback deviceCallback, List<PropertySubscriptionInfo> list) {
            this.publisher = description;
            this.subscriber = deviceCallback;
            this.propertiesInfo = list;
        }

        public void read(TProtocol tProtocol) throws ProtocolIoException {
            tProtocol.readStructBegin();
            while (true) {
                TField readFieldBegin = tProtocol.readFieldBegin();
                byte fieldType = readFieldBegin.type;
                if (fieldType == 0) {
                    tProtocol.readStructEnd();
                    return;
                }
                // The nested checks dispatch on ids 1, 2 and 3; any other id, or an expected id
                // with the wrong type, is skipped.
                short fieldId = readFieldBegin.id;
                if (fieldId != 1) {
                    if (fieldId != 2) {
                        if (fieldId != 3) {
                            TProtocolUtil.skip(tProtocol, fieldType);
                        } else if (fieldType == 15) {
                            // The list header supplies the element count. A fresh list replaces
                            // any earlier one, and a count of 0 yields an empty, non-null list.
                            TList listHeader = tProtocol.readListBegin();
                            this.propertiesInfo = new ArrayList<>();
                            for (int i = 0; i < listHeader.size; i++) {
                                PropertySubscriptionInfo propertySubscriptionInfo = new PropertySubscriptionInfo();
                                propertySubscriptionInfo.read(tProtocol);
                                this.propertiesInfo.add(propertySubscriptionInfo);
                            }
                            tProtocol.readListEnd();
                        } else {
                            TProtocolUtil.skip(tProtocol, fieldType);
                        }
                    } else if (fieldType == 12) {
                        DeviceCallback deviceCallback = new DeviceCallback();
                        this.subscriber = deviceCallback;
                        deviceCallback.read(tProtocol);
                    } else {
                        TProtocolUtil.skip(tProtocol, fieldType);
                    }
                } else if (fieldType == 12) {
                    Description description = new Description();
                    this.publisher = description;
                    description.read(tProtocol);
                } else {
                    TProtocolUtil.skip(tProtocol, fieldType);
                }
                tProtocol.readFieldEnd();
            }
        }

        /**
         * Null fields are omitted, but an empty list is still written with size 0, so the reader
         * can tell an empty list from an absent one.
         */
        public void write(TProtocol tProtocol) throws ProtocolIoException {
            support.ProtocolSupport.beginStruct(tProtocol);
            if (this.publisher != null) {
                tProtocol.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(tProtocol);
                tProtocol.writeFieldEnd();
            }
            if (this.subscriber != null) {
                tProtocol.writeFieldBegin(SUBSCRIBER_FIELD_DESC);
                this.subscriber.write(tProtocol);
                tProtocol.writeFieldEnd();
            }
            if (this.propertiesInfo != null) {
                tProtocol.writeFieldBegin(PROPERTIES_INFO_FIELD_DESC);
                tProtocol.writeListBegin(new TList((byte) 12, this.propertiesInfo.size()));
                for (PropertySubscriptionInfo propertySubscriptionInfo : this.propertiesInfo) {
                    propertySubscriptionInfo.write(tProtocol);
                }
                tProtocol.writeListEnd();
                tProtocol.writeFieldEnd();
            }
            tProtocol.writeFieldStop();
            tProtocol.writeStructEnd();
        }
    }

    /**
     * Result wrapper for subscribeListener, laid out like renewSubscription_result: field 0 holds
     * a nested SubscriptionReply struct.
     */
    public static final class subscribeListener_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 12, (short) 0);
        public SubscriptionReply success;

        public subscribeListener_result() {
        }

        public subscribeListener_result(SubscriptionReply subscriptionReply) {
            this.success = subscriptionReply;
        }

        public void read(TProtocol tProtocol) throws ProtocolIoException {
            tProtocol.readStructBegin();
            while (true) {
                TField readFieldBegin = tProtocol.readFieldBegin();
                byte fieldType = readFieldBegin.type;
                if (fieldType == 0) {
                    tProtocol.readStructEnd();
                    return;
                }
                if (readFieldBegin.id != 0) {
                    TProtocolUtil.skip(tProtocol, fieldType);
                } else if (fieldType == 12) {
                    SubscriptionReply subscriptionReply = new SubscriptionReply();
                    this.success = subscriptionReply;
                    subscriptionReply.read(tProtocol);
                } else {
                    TProtocolUtil.skip(tProtocol, fieldType);
                }
                tProtocol.readFieldEnd();
            }
        }

        public void write(TProtocol tProtocol) throws ProtocolIoException {
            support.ProtocolSupport.beginStruct(tProtocol);
            if (this.success != null) {
                tProtocol.writeFieldBegin(SUCCESS_FIELD_DESC);
                this.success.write(tProtocol);
                tProtocol.writeFieldEnd();
            }
            tProtocol.writeFieldStop();
            tProtocol.writeStructEnd();
        }
    }
}
