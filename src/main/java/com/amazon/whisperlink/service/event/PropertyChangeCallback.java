/*
 * Carries property-change notifications between devices over a Thrift protocol. Client turns each
 * Iface call into one outgoing message: it bumps its sequence counter, writes the method name and
 * the matching _args struct, then flushes, and never reads a reply. Processor does the reverse on
 * the receiving side: it reads the method name, decodes the matching _args struct and passes its
 * fields to an Iface implementation. It writes back only when the name is unknown or decoding
 * fails. The three _args classes are the shared wire layout, so the field ids and codes in their
 * read and write methods must stay aligned on both ends.
 */
package com.amazon.whisperlink.service.event;

import thrift.AppErrorException;
import thrift.ClientFactory;
import thrift.ProtocolIoException;
import thrift.RequestProcessor;
import thrift.ServiceClient;

import helper.ProtocolHelper;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.l_2;

public class PropertyChangeCallback {

    /**
     * Callback contract implemented both by Client, which sends it, and by whatever the Processor
     * wraps, which receives it; the Processor picks the method by the name in the message.
     */
    public interface Iface {
        void publisherDeregistered(Device device, Description description) throws ProtocolIoException;

        void onPropertyChanged(Device device, Description description, Property property) throws ProtocolIoException;

        void onPropertiesChanged(Device device, Description description, List<Property> list) throws ProtocolIoException;
    }

    /**
     * Sender side: each instance keeps its own sequence counter and writes every call to oprot_.
     */
    public static class Client implements ServiceClient, Iface {
        /**
         * Counter shared by all three calls; each call increments it before sending, so the first
         * message carries 1, the next 2, and so on.
         */
        protected int seqid_;
        protected TProtocol iprot_;
        protected TProtocol oprot_;

        /**
         * iprot is only stored and returned by getInputProtocol; none of the calls here read from
         * it.
         */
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
        public void publisherDeregistered(Device publishingDevice, Description publisher) throws ProtocolIoException {
            // Increment and store before writing so the header carries the new id, e.g. seqid_ 4
            // becomes 5 and 5 is sent.
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new l_2((byte) 1, i, "publisherDeregistered"));
            new publisherDeregistered_args(publishingDevice, publisher).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            // Flush so the message leaves the transport now; the method returns right after
            // writing and does not wait for any reply.
            this.oprot_.getTransport().flush();
        }

        @Override
        public void onPropertyChanged(Device publishingDevice, Description publisher, Property changedProperty) throws ProtocolIoException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new l_2((byte) 1, i, "onPropertyChanged"));
            new onPropertyChanged_args(publishingDevice, publisher, changedProperty).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        @Override
        public void onPropertiesChanged(Device publishingDevice, Description publisher, List<Property> properties) throws ProtocolIoException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new l_2((byte) 1, i, "onPropertiesChanged"));
            // The list is iterated during this call's write, so changes made to it after the
            // method returns are not sent.
            new onPropertiesChanged_args(publishingDevice, publisher, properties).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        /**
         * Builds Clients for callers that only know the ClientFactory interface.
         */
        public static class Factory implements ClientFactory {
            public ServiceClient getClient(TProtocol iprot, TProtocol oprot) {
                // Delegates so both two-protocol entry points build the same kind of Client.
                return createClient(iprot, oprot);
            }

            @Override
            public Client getClient(TProtocol iprot) {
                // Uses the one protocol for both directions.
                return new Client(iprot, iprot);
            }

            public Client createClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }
    }

    /**
     * Receiver side that decodes one message per process call and forwards it to the wrapped
     * Iface.
     */
    public static class Processor<I extends Iface> implements RequestProcessor {
        /**
         * Receiver of every decoded call; set once in the constructor.
         */
        private Iface iface = null;

        public Processor(Iface iface) {
            this.iface = iface;
        }

        @Override
        public boolean process(TProtocol iprot, TProtocol oprot) throws ProtocolIoException {
            // Passes null so the three-argument overload reads the message header itself.
            return process(iprot, oprot, null);
        }

        /**
         * Callers that have already read the header pass it as msg; the stream must then be
         * positioned at the arguments struct.
         */
        public boolean process(TProtocol iprot, TProtocol oprot, l_2 msg) throws ProtocolIoException {
            if (msg == null) {
                msg = iprot.readMessageBegin();
            }
            // Captured before the try so the error reply in the catch can echo the request's
            // sequence id.
            int seqid = msg.c;
            try {
                if (msg.a.equals("publisherDeregistered")) {
                    publisherDeregistered_args args = new publisherDeregistered_args();
                    args.read(iprot);
                    // The message end is consumed before the callback runs, so the input is
                    // already past this message even if the callback throws.
                    iprot.readMessageEnd();
                    // No reply is written for a handled call, which matches Client never reading
                    // one.
                    this.iface.publisherDeregistered(args.publishingDevice, args.publisher);
                } else if (msg.a.equals("onPropertyChanged")) {
                    onPropertyChanged_args args2 = new onPropertyChanged_args();
                    args2.read(iprot);
                    iprot.readMessageEnd();
                    this.iface.onPropertyChanged(args2.publishingDevice, args2.publisher, args2.changedProperty);
                } else if (msg.a.equals("onPropertiesChanged")) {
                    onPropertiesChanged_args args3 = new onPropertiesChanged_args();
                    args3.read(iprot);
                    iprot.readMessageEnd();
                    this.iface.onPropertiesChanged(args3.publishingDevice, args3.publisher, args3.properties);
                } else {
                    // Skips the whole unrecognised argument struct so the stream stays aligned for
                    // the next message.
                    TProtocolUtil.skip(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    AppErrorException x = new AppErrorException(1, "Invalid method name: '" + msg.a + "'");
                    // The error reply reuses the request's sequence id and name so the caller can
                    // match it to its request.
                    oprot.writeMessageBegin(new l_2((byte) 3, msg.c, msg.a));
                    x.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }
                // true means the message was consumed, including the unknown-name case.
                return true;
            } catch (TProtocolException mm) {
                // Consumes the message end before replying; returning false tells the caller that
                // decoding failed, and the exception's message travels in the error reply.
                iprot.readMessageEnd();
                AppErrorException x2 = new AppErrorException(7, mm.getMessage());
                ProtocolHelper.sendError(oprot, new l_2((byte) 3, seqid, msg.a), x2, oprot);
                return false;
            }
        }
    }

    /**
     * Wire layout of a publisherDeregistered call: device as field 1 and description as field 2,
     * both written with code 12, the same code read checks for.
     */
    public static final class publisherDeregistered_args implements Serializable {
        private static final d_2 PUBLISHING_DEVICE_FIELD_DESC = new d_2((byte) 12, (short) 1);
        private static final d_2 PUBLISHER_FIELD_DESC = new d_2((byte) 12, (short) 2);
        public Device publishingDevice;
        public Description publisher;

        /**
         * Empty instance for read to fill; fields absent on the wire stay null.
         */
        public publisherDeregistered_args() {
        }

        public publisherDeregistered_args(Device publishingDevice, Description publisher) {
            this.publishingDevice = publishingDevice;
            this.publisher = publisher;
        }

        /**
         * Reads fields until field.a is 0. A field whose id or code does not match is skipped
         * rather than rejected, so a sender with extra or differently typed fields still decodes.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                d_2 field = iprot.readFieldBegin();
                if (field.a == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.b) {
                    case (short) 1:
                        // The code check guards against a field 1 of another type; only 12 matches
                        // what write sends.
                        if (field.a == (byte) 12) {
                            // A fresh Device each time, so a repeated field 1 replaces the earlier
                            // value.
                            this.publishingDevice = new Device();
                            this.publishingDevice.read(iprot);
                            break;
                        }
                        TProtocolUtil.skip(iprot, field.a);
                        break;
                    case (short) 2:
                        if (field.a == (byte) 12) {
                            this.publisher = new Description();
                            this.publisher.read(iprot);
                            break;
                        }
                        TProtocolUtil.skip(iprot, field.a);
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.a);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        /**
         * Null fields are omitted rather than written empty, so the receiver's read leaves them
         * null; the stop marker must follow the last field for read's loop to end.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolHelper.beginStruct(oprot);
            if (this.publishingDevice != null) {
                oprot.writeFieldBegin(PUBLISHING_DEVICE_FIELD_DESC);
                this.publishingDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Same layout as publisherDeregistered_args, plus the changed property as field 3.
     */
    public static final class onPropertyChanged_args implements Serializable {
        private static final d_2 CHANGED_PROPERTY_FIELD_DESC = new d_2((byte) 12, (short) 3);
        private static final d_2 PUBLISHER_FIELD_DESC = new d_2((byte) 12, (short) 2);
        private static final d_2 PUBLISHING_DEVICE_FIELD_DESC = new d_2((byte) 12, (short) 1);
        public Property changedProperty;
        public Description publisher;
        public Device publishingDevice;

        public onPropertyChanged_args() {
        }

        public onPropertyChanged_args(Device publishingDevice, Description publisher, Property changedProperty) {
            this.publishingDevice = publishingDevice;
            this.publisher = publisher;
            this.changedProperty = changedProperty;
        }

        /**
         * Field 3 is only decoded when its code is 12; anything else leaves changedProperty null.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                d_2 field = iprot.readFieldBegin();
                if (field.a == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.b) {
                    case (short) 1:
                        if (field.a == (byte) 12) {
                            this.publishingDevice = new Device();
                            this.publishingDevice.read(iprot);
                            break;
                        }
                        TProtocolUtil.skip(iprot, field.a);
                        break;
                    case (short) 2:
                        if (field.a == (byte) 12) {
                            this.publisher = new Description();
                            this.publisher.read(iprot);
                            break;
                        }
                        TProtocolUtil.skip(iprot, field.a);
                        break;
                    case (short) 3:
                        if (field.a == (byte) 12) {
                            this.changedProperty = new Property();
                            this.changedProperty.read(iprot);
                            break;
                        }
                        TProtocolUtil.skip(iprot, field.a);
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.a);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolHelper.beginStruct(oprot);
            if (this.publishingDevice != null) {
                oprot.writeFieldBegin(PUBLISHING_DEVICE_FIELD_DESC);
                this.publishingDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.changedProperty != null) {
                oprot.writeFieldBegin(CHANGED_PROPERTY_FIELD_DESC);
                this.changedProperty.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Batch variant: field 3 is a list of Property structs, written with code 15 and read back
     * only when that code matches.
     */
    public static final class onPropertiesChanged_args implements Serializable {
        private static final d_2 PROPERTIES_FIELD_DESC = new d_2((byte) 15, (short) 3);
        private static final d_2 PUBLISHER_FIELD_DESC = new d_2((byte) 12, (short) 2);
        private static final d_2 PUBLISHING_DEVICE_FIELD_DESC = new d_2((byte) 12, (short) 1);
        public List<Property> properties;
        public Description publisher;
        public Device publishingDevice;

        public onPropertiesChanged_args() {
        }

        public onPropertiesChanged_args(Device publishingDevice, Description publisher, List<Property> properties) {
            this.publishingDevice = publishingDevice;
            this.publisher = publisher;
            this.properties = properties;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                d_2 field = iprot.readFieldBegin();
                if (field.a == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.b) {
                    case (short) 1:
                        if (field.a == (byte) 12) {
                            this.publishingDevice = new Device();
                            this.publishingDevice.read(iprot);
                            break;
                        }
                        TProtocolUtil.skip(iprot, field.a);
                        break;
                    case (short) 2:
                        if (field.a == (byte) 12) {
                            this.publisher = new Description();
                            this.publisher.read(iprot);
                            break;
                        }
                        TProtocolUtil.skip(iprot, field.a);
                        break;
                    case (short) 3:
                        if (field.a == (byte) 15) {
                            TList list = iprot.readListBegin();
                            // Presized from the header's count. A count of 0 yields an empty list,
                            // which differs from an absent field that leaves properties null.
                            this.properties = new ArrayList<>(list.size);
                            for (int i = 0; i < list.size; i++) {
                                // Each element is read as a full struct in turn, so the list keeps
                                // the sender's order.
                                Property element = new Property();
                                element.read(iprot);
                                this.properties.add(element);
                            }
                            iprot.readListEnd();
                            break;
                        }
                        TProtocolUtil.skip(iprot, field.a);
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.a);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolHelper.beginStruct(oprot);
            if (this.publishingDevice != null) {
                oprot.writeFieldBegin(PUBLISHING_DEVICE_FIELD_DESC);
                this.publishingDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            // A null list omits field 3, while an empty list writes a header with size 0; e.g. a
            // list of 2 writes a header of (12, 2) followed by two structs.
            if (this.properties != null) {
                oprot.writeFieldBegin(PROPERTIES_FIELD_DESC);
                oprot.writeListBegin(new TList((byte) 12, this.properties.size()));
                for (Property property : this.properties) {
                    // Every element must be non-null, since write is called on each one.
                    property.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
