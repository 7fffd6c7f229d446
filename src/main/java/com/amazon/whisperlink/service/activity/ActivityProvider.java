/*
 * Thrift-style RPC bindings for an activity provider service with five calls: list current
 * activities, subscribe to changes, renew or cancel a subscription, and change an activity's
 * access level. Each call has an args struct and, except for the listing call, a result struct;
 * each struct encodes and decodes its own fields over a TProtocol. Client writes a call message
 * with an increasing sequence number, then blocks on the reply and checks it. Processor reads the
 * same message on the server, dispatches by method name to an Iface implementation and writes the
 * reply under the caller's sequence number.
 */
package com.amazon.whisperlink.service.activity;

import rpc.AppErrorException;
import rpc.ClientFactory;
import rpc.ProtocolIoException;
import rpc.RequestProcessor;
import rpc.ServiceClient;
import rpcutil.ThriftHelper;

import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;

public class ActivityProvider {

    /**
     * Reply body for changeActivityAccessLevel: one optional i32 field, id 0, holding the outcome
     * code.
     */
    public static final class changeActivityAccessLevel_result implements Serializable {
        /**
         * Thrift type 8 is i32, and id 0 is the slot Thrift uses for a return value; read checks
         * both the id and the type.
         */
        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 8, (short) 0);
        public AccessLevelChangeCode success;

        public changeActivityAccessLevel_result() {
        }

        public changeActivityAccessLevel_result(AccessLevelChangeCode accessLevelChangeCode) {
            this();
            this.success = accessLevelChangeCode;
        }

        /**
         * Loops over fields until the stop marker (type 0). Field 0 of type i32 is decoded through
         * findByValue. Any other id, or field 0 with the wrong type, is skipped, so extra fields
         * from a newer peer don't break parsing. An unknown code such as 9 leaves success null.
         */
        public void read(TProtocol protocol) throws ProtocolIoException {
            protocol.readStructBegin();
            while (true) {
                TField readFieldBegin = protocol.readFieldBegin();
                if (readFieldBegin.type == 0) {
                    protocol.readStructEnd();
                    return;
                }
                switch (readFieldBegin.id) {
                    case 0:
                        if (readFieldBegin.type == 8) {
                            this.success = AccessLevelChangeCode.findByValue(protocol.readI32());
                            break;
                        } else {
                            TProtocolUtil.skip(protocol, readFieldBegin.type);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(protocol, readFieldBegin.type);
                        break;
                }
                protocol.readFieldEnd();
            }
        }

        /**
         * Writes field 0 only when success is set. A null outcome therefore goes out as an empty
         * struct, and the reader leaves success null.
         */
        public void write(TProtocol protocol) throws ProtocolIoException {
            ThriftHelper.writeStructBegin(protocol);
            if (this.success != null) {
                protocol.writeFieldBegin(SUCCESS_FIELD_DESC);
                protocol.writeI32(this.success.getValue());
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    /**
     * Request body for changeActivityAccessLevel: the requesting device (struct, id 1), the
     * activity key (struct, id 2) and the new level (i32, id 3).
     */
    public static final class changeActivityAccessLevel_args implements Serializable {
        private static final TField REQUESTER_FIELD_DESC = new TField((byte) 12, (short) 1);
        private static final TField KEY_FIELD_DESC = new TField((byte) 12, (short) 2);
        private static final TField NEW_ACCESS_LEVEL_FIELD_DESC = new TField((byte) 8, (short) 3);
        public Device requester;
        public BasicActivityKey key;
        public ActivityAccessLevel newAccessLevel;

        public changeActivityAccessLevel_args() {
        }

        public changeActivityAccessLevel_args(Device device, BasicActivityKey key, ActivityAccessLevel newAccessLevel) {
            this();
            this.requester = device;
            this.key = key;
            this.newAccessLevel = newAccessLevel;
        }

        /**
         * Fields may arrive in any order and any may be missing; absent ones stay null. Struct
         * fields (type 12) are handed to the nested type's own read, which must consume everything
         * up to its own stop marker so this loop resumes at the next field.
         */
        public void read(TProtocol protocol) throws ProtocolIoException {
            protocol.readStructBegin();
            while (true) {
                TField readFieldBegin = protocol.readFieldBegin();
                if (readFieldBegin.type == 0) {
                    protocol.readStructEnd();
                    return;
                }
                switch (readFieldBegin.id) {
                    case 1:
                        if (readFieldBegin.type == 12) {
                            // A new instance is made for each occurrence, so if id 1 appears twice
                            // the later value replaces the earlier one.
                            this.requester = new Device();
                            this.requester.read(protocol);
                            break;
                        } else {
                            TProtocolUtil.skip(protocol, readFieldBegin.type);
                            break;
                        }
                    case 2:
                        if (readFieldBegin.type == 12) {
                            this.key = new BasicActivityKey();
                            this.key.read(protocol);
                            break;
                        } else {
                            TProtocolUtil.skip(protocol, readFieldBegin.type);
                            break;
                        }
                    case 3:
                        if (readFieldBegin.type == 8) {
                            // An access-level number outside 0–2 decodes to null here rather than
                            // failing the read.
                            this.newAccessLevel = ActivityAccessLevel.findByValue(protocol.readI32());
                            break;
                        } else {
                            TProtocolUtil.skip(protocol, readFieldBegin.type);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(protocol, readFieldBegin.type);
                        break;
                }
                protocol.readFieldEnd();
            }
        }

        /**
         * Writes fields in id order 1, 2, 3 and leaves out each null one, so a partially filled
         * request is still valid on the wire and is read back with those fields null.
         */
        public void write(TProtocol protocol) throws ProtocolIoException {
            ThriftHelper.writeStructBegin(protocol);
            if (this.requester != null) {
                protocol.writeFieldBegin(REQUESTER_FIELD_DESC);
                this.requester.write(protocol);
                protocol.writeFieldEnd();
            }
            if (this.key != null) {
                protocol.writeFieldBegin(KEY_FIELD_DESC);
                this.key.write(protocol);
                protocol.writeFieldEnd();
            }
            if (this.newAccessLevel != null) {
                protocol.writeFieldBegin(NEW_ACCESS_LEVEL_FIELD_DESC);
                protocol.writeI32(this.newAccessLevel.getValue());
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    /**
     * Reply body for cancelSubscription. It has no fields because the call returns nothing; the
     * reply only confirms that the call completed.
     */
    public static final class cancelSubscription_result implements Serializable {
        public cancelSubscription_result() {
        }

        /**
         * Accepts any fields and skips them all until the stop marker, so a peer that adds result
         * fields can still be read.
         */
        public void read(TProtocol protocol) throws ProtocolIoException {
            protocol.readStructBegin();
            while (true) {
                TField readFieldBegin = protocol.readFieldBegin();
                if (readFieldBegin.type == 0) {
                    protocol.readStructEnd();
                    return;
                } else {
                    // Skips the field's value based on its declared type, then closes the field
                    // before the next readFieldBegin.
                    TProtocolUtil.skip(protocol, readFieldBegin.type);
                    protocol.readFieldEnd();
                }
            }
        }

        public void write(TProtocol protocol) throws ProtocolIoException {
            // Writes the field-less struct through the helper; the matching read above ignores
            // whatever fields it finds.
            ThriftHelper.writeEmptyStruct(protocol);
        }
    }

    /**
     * Request body for cancelSubscription: the subscription id as a string field (type 11, id 1).
     */
    public static final class cancelSubscription_args implements Serializable {
        private static final TField SUBSCRIPTION_ID_FIELD_DESC = new TField((byte) 11, (short) 1);
        public String subscriptionId;

        public cancelSubscription_args() {
        }

        public cancelSubscription_args(String str) {
            this();
            this.subscriptionId = str;
        }

        /**
         * A field 1 that is not a string is skipped, leaving subscriptionId null, which is then
         * passed on as it is.
         */
        public void read(TProtocol protocol) throws ProtocolIoException {
            protocol.readStructBegin();
            while (true) {
                TField readFieldBegin = protocol.readFieldBegin();
                if (readFieldBegin.type == 0) {
                    protocol.readStructEnd();
                    return;
                }
                switch (readFieldBegin.id) {
                    case 1:
                        if (readFieldBegin.type == 11) {
                            this.subscriptionId = protocol.readString();
                            break;
                        } else {
                            TProtocolUtil.skip(protocol, readFieldBegin.type);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(protocol, readFieldBegin.type);
                        break;
                }
                protocol.readFieldEnd();
            }
        }

        /**
         * A null subscriptionId produces an empty struct rather than an error.
         */
        public void write(TProtocol protocol) throws ProtocolIoException {
            ThriftHelper.writeStructBegin(protocol);
            if (this.subscriptionId != null) {
                protocol.writeFieldBegin(SUBSCRIPTION_ID_FIELD_DESC);
                protocol.writeString(this.subscriptionId);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    /**
     * Reply body for renewSubscription: the renewed subscription as a struct field with id 0.
     */
    public static final class renewSubscription_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 12, (short) 0);
        public ActivityProviderSubscription success;

        public renewSubscription_result() {
        }

        public renewSubscription_result(ActivityProviderSubscription activityProviderSubscription) {
            this();
            this.success = activityProviderSubscription;
        }

        /**
         * Decodes field 0 into a new ActivityProviderSubscription through its own read. A missing
         * or mistyped field leaves success null, which Client reports as an unknown result.
         */
        public void read(TProtocol protocol) throws ProtocolIoException {
            protocol.readStructBegin();
            while (true) {
                TField readFieldBegin = protocol.readFieldBegin();
                if (readFieldBegin.type == 0) {
                    protocol.readStructEnd();
                    return;
                }
                switch (readFieldBegin.id) {
                    case 0:
                        if (readFieldBegin.type == 12) {
                            this.success = new ActivityProviderSubscription();
                            this.success.read(protocol);
                            break;
                        } else {
                            TProtocolUtil.skip(protocol, readFieldBegin.type);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(protocol, readFieldBegin.type);
                        break;
                }
                protocol.readFieldEnd();
            }
        }

        /**
         * A null subscription is sent as an empty struct, and the client treats that as a failure.
         */
        public void write(TProtocol protocol) throws ProtocolIoException {
            ThriftHelper.writeStructBegin(protocol);
            if (this.success != null) {
                protocol.writeFieldBegin(SUCCESS_FIELD_DESC);
                this.success.write(protocol);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    /**
     * Request body for renewSubscription; it has the same layout as cancelSubscription_args
     * (string, id 1).
     */
    public static final class renewSubscription_args implements Serializable {
        private static final TField SUBSCRIPTION_ID_FIELD_DESC = new TField((byte) 11, (short) 1);
        public String subscriptionId;

        public renewSubscription_args() {
        }

        public renewSubscription_args(String str) {
            this();
            this.subscriptionId = str;
        }

        /**
         * Same decoding rules as cancelSubscription_args.read: a wrong type or unknown id is
         * skipped and the id stays null.
         */
        public void read(TProtocol protocol) throws ProtocolIoException {
            protocol.readStructBegin();
            while (true) {
                TField readFieldBegin = protocol.readFieldBegin();
                if (readFieldBegin.type == 0) {
                    protocol.readStructEnd();
                    return;
                }
                switch (readFieldBegin.id) {
                    case 1:
                        if (readFieldBegin.type == 11) {
                            this.subscriptionId = protocol.readString();
                            break;
                        } else {
                            TProtocolUtil.skip(protocol, readFieldBegin.type);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(protocol, readFieldBegin.type);
                        break;
                }
                protocol.readFieldEnd();
            }
        }

        public void write(TProtocol protocol) throws ProtocolIoException {
            ThriftHelper.writeStructBegin(protocol);
            if (this.subscriptionId != null) {
                protocol.writeFieldBegin(SUBSCRIPTION_ID_FIELD_DESC);
                protocol.writeString(this.subscriptionId);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    /**
     * Reply body for subscribeToChanges; it has the same layout and null handling as
     * renewSubscription_result.
     */
    public static final class subscribeToChanges_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 12, (short) 0);
        public ActivityProviderSubscription success;

        public subscribeToChanges_result() {
        }

        public subscribeToChanges_result(ActivityProviderSubscription activityProviderSubscription) {
            this();
            this.success = activityProviderSubscription;
        }

        /**
         * Field 0 must be a struct (type 12); anything else is skipped and success stays null.
         */
        public void read(TProtocol protocol) throws ProtocolIoException {
            protocol.readStructBegin();
            while (true) {
                TField readFieldBegin = protocol.readFieldBegin();
                if (readFieldBegin.type == 0) {
                    protocol.readStructEnd();
                    return;
                }
                switch (readFieldBegin.id) {
                    case 0:
                        if (readFieldBegin.type == 12) {
                            this.success = new ActivityProviderSubscription();
                            this.success.read(protocol);
                            break;
                        } else {
                            TProtocolUtil.skip(protocol, readFieldBegin.type);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(protocol, readFieldBegin.type);
                        break;
                }
                protocol.readFieldEnd();
            }
        }

        public void write(TProtocol protocol) throws ProtocolIoException {
            ThriftHelper.writeStructBegin(protocol);
            if (this.success != null) {
                protocol.writeFieldBegin(SUCCESS_FIELD_DESC);
                this.success.write(protocol);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    /**
     * Request body for subscribeToChanges: the subscriber's DeviceCallback as a struct field with
     * id 1.
     */
    public static final class subscribeToChanges_args implements Serializable {
        private static final TField SUBSCRIBER_FIELD_DESC = new TField((byte) 12, (short) 1);
        public DeviceCallback subscriber;

        public subscribeToChanges_args() {
        }

        public subscribeToChanges_args(DeviceCallback deviceCallback) {
            this();
            this.subscriber = deviceCallback;
        }

        /**
         * The callback struct is decoded by DeviceCallback.read; this loop only chooses which
         * fields to hand to it.
         */
        public void read(TProtocol protocol) throws ProtocolIoException {
            protocol.readStructBegin();
            while (true) {
                TField readFieldBegin = protocol.readFieldBegin();
                if (readFieldBegin.type == 0) {
                    protocol.readStructEnd();
                    return;
                }
                switch (readFieldBegin.id) {
                    case 1:
                        if (readFieldBegin.type == 12) {
                            this.subscriber = new DeviceCallback();
                            this.subscriber.read(protocol);
                            break;
                        } else {
                            TProtocolUtil.skip(protocol, readFieldBegin.type);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(protocol, readFieldBegin.type);
                        break;
                }
                protocol.readFieldEnd();
            }
        }

        public void write(TProtocol protocol) throws ProtocolIoException {
            ThriftHelper.writeStructBegin(protocol);
            if (this.subscriber != null) {
                protocol.writeFieldBegin(SUBSCRIBER_FIELD_DESC);
                this.subscriber.write(protocol);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    /**
     * Request body for getCurrentActivities. There is no result class for it, because neither side
     * exchanges a reply for this call.
     */
    public static final class getCurrentActivities_args implements Serializable {
        private static final TField CALLBACK_FIELD_DESC = new TField((byte) 12, (short) 1);
        public DeviceCallback callback;

        public getCurrentActivities_args() {
        }

        public getCurrentActivities_args(DeviceCallback deviceCallback) {
            this();
            this.callback = deviceCallback;
        }

        /**
         * Decodes the callback struct at id 1; with no callback sent, the processor passes null to
         * the implementation.
         */
        public void read(TProtocol protocol) throws ProtocolIoException {
            protocol.readStructBegin();
            while (true) {
                TField readFieldBegin = protocol.readFieldBegin();
                if (readFieldBegin.type == 0) {
                    protocol.readStructEnd();
                    return;
                }
                switch (readFieldBegin.id) {
                    case 1:
                        if (readFieldBegin.type == 12) {
                            this.callback = new DeviceCallback();
                            this.callback.read(protocol);
                            break;
                        } else {
                            TProtocolUtil.skip(protocol, readFieldBegin.type);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(protocol, readFieldBegin.type);
                        break;
                }
                protocol.readFieldEnd();
            }
        }

        public void write(TProtocol protocol) throws ProtocolIoException {
            ThriftHelper.writeStructBegin(protocol);
            if (this.callback != null) {
                protocol.writeFieldBegin(CALLBACK_FIELD_DESC);
                this.callback.write(protocol);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    /**
     * The contract shared by Client, which sends each call over the wire, and by the server-side
     * implementation that Processor dispatches to.
     */
    public interface Iface {
        void cancelSubscription(String str) throws ProtocolIoException;

        AccessLevelChangeCode changeActivityAccessLevel(Device device, BasicActivityKey basicActivityKey, ActivityAccessLevel activityAccessLevel) throws ProtocolIoException;

        void getCurrentActivities(DeviceCallback deviceCallback) throws ProtocolIoException;

        ActivityProviderSubscription renewSubscription(String str) throws ProtocolIoException;

        ActivityProviderSubscription subscribeToChanges(DeviceCallback deviceCallback) throws ProtocolIoException;
    }

    /**
     * Server-side dispatcher: decodes one incoming call, invokes the wrapped Iface and encodes its
     * reply.
     */
    public static class Processor<I extends Iface> implements RequestProcessor {
        private Iface iface;

        public Processor(Iface iface) {
            this.iface = iface;
        }

        @Override // rpc.RequestProcessor
        public boolean process(TProtocol in, TProtocol out) throws ProtocolIoException {
            return process(in, out, null);
        }

        /**
         * Takes a header that the caller has already read, for example to route by name before
         * dispatch; when message is null it reads the header from in.
         */
        public boolean process(TProtocol in, TProtocol out, TMessage message) throws ProtocolIoException {
            if (message == null) {
                message = in.readMessageBegin();
            }
            // The request's sequence number is echoed in every reply, because Client rejects a
            // reply whose number differs.
            int seqid = message.seqid;
            try {
                // getCurrentActivities writes no reply. Client also reads none, so adding a reply
                // on only one side would leave a stray or missing message on the stream.
                if (message.name.equals("getCurrentActivities")) {
                    getCurrentActivities_args get_current_activities_args = new getCurrentActivities_args();
                    get_current_activities_args.read(in);
                    in.readMessageEnd();
                    this.iface.getCurrentActivities(get_current_activities_args.callback);
                } else if (message.name.equals("subscribeToChanges")) {
                    subscribeToChanges_args subscribetochanges_args = new subscribeToChanges_args();
                    subscribetochanges_args.read(in);
                    in.readMessageEnd();
                    subscribeToChanges_result subscribetochanges_result = new subscribeToChanges_result();
                    // If the implementation returns null, write omits field 0 and the client
                    // throws its unknown-result error.
                    subscribetochanges_result.success = this.iface.subscribeToChanges(subscribetochanges_args.subscriber);
                    // Message type 2 is Thrift's reply type; the name echoes the call.
                    out.writeMessageBegin(new TMessage((byte) 2, seqid, "subscribeToChanges"));
                    subscribetochanges_result.write(out);
                    out.writeMessageEnd();
                    // Flushes so the reply leaves at once, since the client is blocked on
                    // readMessageBegin.
                    out.getTransport().flush();
                } else if (message.name.equals("renewSubscription")) {
                    renewSubscription_args renewsubscription_args = new renewSubscription_args();
                    renewsubscription_args.read(in);
                    in.readMessageEnd();
                    renewSubscription_result renewsubscription_result = new renewSubscription_result();
                    renewsubscription_result.success = this.iface.renewSubscription(renewsubscription_args.subscriptionId);
                    out.writeMessageBegin(new TMessage((byte) 2, seqid, "renewSubscription"));
                    renewsubscription_result.write(out);
                    out.writeMessageEnd();
                    out.getTransport().flush();
                } else if (message.name.equals("cancelSubscription")) {
                    cancelSubscription_args cancelsubscription_args = new cancelSubscription_args();
                    cancelsubscription_args.read(in);
                    in.readMessageEnd();
                    // The result carries nothing, but it is still written so that the waiting
                    // client can return.
                    cancelSubscription_result cancelsubscription_result = new cancelSubscription_result();
                    this.iface.cancelSubscription(cancelsubscription_args.subscriptionId);
                    out.writeMessageBegin(new TMessage((byte) 2, seqid, "cancelSubscription"));
                    cancelsubscription_result.write(out);
                    out.writeMessageEnd();
                    out.getTransport().flush();
                } else if (message.name.equals("changeActivityAccessLevel")) {
                    changeActivityAccessLevel_args changeactivityaccesslevel_args = new changeActivityAccessLevel_args();
                    changeactivityaccesslevel_args.read(in);
                    in.readMessageEnd();
                    changeActivityAccessLevel_result changeactivityaccesslevel_result = new changeActivityAccessLevel_result();
                    // The args fields are passed as decoded; any of them may be null if the caller
                    // omitted it or sent an unknown level.
                    changeactivityaccesslevel_result.success = this.iface.changeActivityAccessLevel(changeactivityaccesslevel_args.requester, changeactivityaccesslevel_args.key, changeactivityaccesslevel_args.newAccessLevel);
                    out.writeMessageBegin(new TMessage((byte) 2, seqid, "changeActivityAccessLevel"));
                    changeactivityaccesslevel_result.write(out);
                    out.writeMessageEnd();
                    out.getTransport().flush();
                } else {
                    // Skips the unread args struct for an unknown method so the input stream stays
                    // aligned for the next message. It then replies with message type 3 (an
                    // exception) and error code 1, echoing the name and sequence number.
                    TProtocolUtil.skip(in, (byte) 12);
                    in.readMessageEnd();
                    AppErrorException error = new AppErrorException(1, "Invalid method name: '" + message.name + "'");
                    String name = message.name;
                    int messageSeqid = message.seqid;
                    out.writeMessageBegin(new TMessage((byte) 3, messageSeqid, name));
                    error.write(out);
                    out.writeMessageEnd();
                    out.getTransport().flush();
                }
                // True means a message was handled, including an unknown-method reply.
                return true;
            } catch (TProtocolException e) {
                in.readMessageEnd();
                AppErrorException error = new AppErrorException(7, e.getMessage());
                String name = message.name;
                ThriftHelper.writeExceptionReply(out, new TMessage((byte) 3, seqid, name), error, out);
                // False tells the caller that this message failed at the protocol level.
                return false;
            }
        }
    }

    /**
     * Synchronous client: each call writes a request, flushes, and (except getCurrentActivities)
     * blocks reading exactly one reply. seqid_ and both protocols are shared state across calls,
     * so replies must come back in call order.
     */
    public static class Client implements ServiceClient, Iface {
        /**
         * Incremented before each send; the value sent is the value a reply must match.
         */
        protected int seqid_;
        protected TProtocol iprot_;
        protected TProtocol oprot_;

        /**
         * Builds clients for a caller that only holds protocols.
         */
        public static class Factory implements ClientFactory {
            public ServiceClient getClient(TProtocol inputProtocol, TProtocol outputProtocol) {
                return createClient(inputProtocol, outputProtocol);
            }

            @Override // rpc.ClientFactory
            public Client getClient(TProtocol protocol) {
                return new Client(protocol, protocol);
            }

            public Client createClient(TProtocol inputProtocol, TProtocol outputProtocol) {
                return new Client(inputProtocol, outputProtocol);
            }
        }

        public Client(TProtocol iprot, TProtocol oprot) {
            this.iprot_ = iprot;
            this.oprot_ = oprot;
        }

        @Override // com.amazon.whisperlink.service.activity.ActivityProvider.Iface
        public void getCurrentActivities(DeviceCallback deviceCallback) throws ProtocolIoException {
            // Sends the call with a fresh sequence number and returns after the flush without
            // waiting for any reply, matching Processor, which writes none.
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_, "getCurrentActivities"));
            new getCurrentActivities_args(deviceCallback).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        @Override // com.amazon.whisperlink.service.activity.ActivityProvider.Iface
        public ActivityProviderSubscription subscribeToChanges(DeviceCallback deviceCallback) throws ProtocolIoException {
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_, "subscribeToChanges"));
            new subscribeToChanges_args(deviceCallback).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            // Blocks until the reply header arrives on the input protocol.
            TMessage readMessageBegin = this.iprot_.readMessageBegin();
            // An exception reply (type 3) is decoded and rethrown before the sequence check, so a
            // server error surfaces even if its number differs.
            if (readMessageBegin.type == (byte) 3) {
                AppErrorException read = AppErrorException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw read;
            } else if (readMessageBegin.seqid != this.seqid_) {
                throw new AppErrorException(4, "subscribeToChanges failed: out of sequence response");
            } else {
                subscribeToChanges_result subscribetochanges_result = new subscribeToChanges_result();
                subscribetochanges_result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                // A reply without field 0 leaves success null and becomes error code 5, because
                // the method never returns null.
                if (subscribetochanges_result.success != null) {
                    return subscribetochanges_result.success;
                }
                throw new AppErrorException(5, "subscribeToChanges failed: unknown result");
            }
        }

        @Override // com.amazon.whisperlink.service.activity.ActivityProvider.Iface
        public ActivityProviderSubscription renewSubscription(String str) throws ProtocolIoException {
            // Same request-reply sequence as subscribeToChanges; only the args and result types
            // differ.
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_, "renewSubscription"));
            new renewSubscription_args(str).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage readMessageBegin = this.iprot_.readMessageBegin();
            if (readMessageBegin.type == (byte) 3) {
                AppErrorException read = AppErrorException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw read;
            } else if (readMessageBegin.seqid != this.seqid_) {
                throw new AppErrorException(4, "renewSubscription failed: out of sequence response");
            } else {
                renewSubscription_result renewsubscription_result = new renewSubscription_result();
                renewsubscription_result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (renewsubscription_result.success != null) {
                    return renewsubscription_result.success;
                }
                throw new AppErrorException(5, "renewSubscription failed: unknown result");
            }
        }

        @Override // com.amazon.whisperlink.service.activity.ActivityProvider.Iface
        public void cancelSubscription(String str) throws ProtocolIoException {
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_, "cancelSubscription"));
            new cancelSubscription_args(str).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage readMessageBegin = this.iprot_.readMessageBegin();
            if (readMessageBegin.type == (byte) 3) {
                AppErrorException read = AppErrorException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw read;
            } else if (readMessageBegin.seqid != this.seqid_) {
                throw new AppErrorException(4, "cancelSubscription failed: out of sequence response");
            } else {
                // The empty result is still read so the reply body is consumed and the next call
                // starts at a message boundary.
                new cancelSubscription_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        /**
         * Exposes the protocols Client reads and writes; the client keeps using them for later
         * calls.
         */
        public TProtocol getInputProtocol() {
            return this.iprot_;
        }

        public TProtocol getOutputProtocol() {
            return this.oprot_;
        }

        @Override // com.amazon.whisperlink.service.activity.ActivityProvider.Iface
        public AccessLevelChangeCode changeActivityAccessLevel(Device device, BasicActivityKey basicActivityKey, ActivityAccessLevel activityAccessLevel) throws ProtocolIoException {
            // Writes the three arguments in one request. Null arguments are simply omitted by the
            // args write.
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_, "changeActivityAccessLevel"));
            new changeActivityAccessLevel_args(device, basicActivityKey, activityAccessLevel).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage readMessageBegin = this.iprot_.readMessageBegin();
            if (readMessageBegin.type == (byte) 3) {
                AppErrorException read = AppErrorException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw read;
            } else if (readMessageBegin.seqid != this.seqid_) {
                throw new AppErrorException(4, "changeActivityAccessLevel failed: out of sequence response");
            } else {
                changeActivityAccessLevel_result changeactivityaccesslevel_result = new changeActivityAccessLevel_result();
                changeactivityaccesslevel_result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                // For example, if the server answers with code 7, findByValue yields null, so this
                // check fails and the call throws code 5 rather than returning null.
                if (changeactivityaccesslevel_result.success != null) {
                    return changeactivityaccesslevel_result.success;
                }
                throw new AppErrorException(5, "changeActivityAccessLevel failed: unknown result");
            }
        }
    }
}
