/*
 * Defines nine one-way activity-provider notifications and carries them over Apache Thrift
 * protocol objects. A Client turns each Iface call into a call message named after the method and
 * numbered by its own counter. It wraps the arguments in the matching argument struct, flushes,
 * and returns without reading any reply. On the receiving side, a Processor reads the message
 * header, picks the argument class by method name, decodes it, finishes the message and hands the
 * fields to the Iface it was built with. Each argument struct writes only its non-null fields
 * under fixed ids, and its reader skips fields with unexpected ids or wire types, so absent fields
 * stay null.
 */
package com.amazon.whisperlink.service.activity;

import rpc.AppErrorException;
import rpc.ProtocolIoException;
import rpc.RequestProcessor;
import rpc.ServiceClient;
import rpc.ServiceClientFactory;

import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.event.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;

/**
 * Outer holder only: it has no state of its own and groups the interface, the sending Client, the
 * receiving Processor and one argument struct per method.
 */
public class ActivityProviderCallback {
    /**
     * Both sides share this contract: Client implements it by writing messages, and Processor
     * calls an implementation of it after decoding. Every method is void and nothing in this file
     * sends a reply for a successful call, so a sender learns nothing about the receiver's
     * outcome.
     */
    public interface Iface {
        /**
         * On the receiving side activities is null when the sender passed null, because a null
         * list is left out of the message, while an empty list arrives as an empty list.
         */
        void activitiesFound(Device origin, List<WPActivity> activities) throws ProtocolIoException;

        /**
         * The level crosses the wire as a 32-bit integer taken from getValue and turned back with
         * ActivityAccessLevel.findByValue, so both sides need the same numbering of that enum.
         */
        void activityAccessLevelChanged(Device origin, BasicActivityKey key, ActivityAccessLevel level, Device requester) throws ProtocolIoException;

        void activityAdded(Device origin, WPActivity activity) throws ProtocolIoException;

        void activityDevicesModified(Device origin, BasicActivityKey key, List<Device> devices) throws ProtocolIoException;

        void activityRemoved(Device origin, BasicActivityKey key) throws ProtocolIoException;

        /**
         * The space argument travels as field 4, named dataSource in the argument structs and in
         * the Processor's dispatch.
         */
        void extendedPropertiesChanged(Device origin, BasicActivityKey key, List<Property> properties, DeviceCallback space) throws ProtocolIoException;

        void extendedPropertyChanged(Device origin, BasicActivityKey key, Property property, DeviceCallback space) throws ProtocolIoException;

        void propertiesChanged(Device origin, BasicActivityKey key, List<Property> properties) throws ProtocolIoException;

        void propertyChanged(Device origin, BasicActivityKey key, Property property) throws ProtocolIoException;
    }

    /**
     * Sending half. Each method writes one complete call message to oprot_ and flushes; none of
     * them reads from iprot_, so a call returns once the transport has been flushed.
     */
    public static class Client implements ServiceClient, Iface {
        protected TProtocol iprot_;
        /**
         * Target of every call message; all methods share it, so all messages from one Client go
         * out on one stream.
         */
        protected TProtocol oprot_;
        /**
         * Sequence number of the last message sent, starting at 0. It is pre-incremented before
         * each write, so the first call carries 1 and the second 2; plain int arithmetic wraps
         * from Integer.MAX_VALUE to Integer.MIN_VALUE.
         */
        protected int seqid_;

        /**
         * Input and output may be the same object; Factory.getClient(TProtocol) passes one
         * protocol as both.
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

        // Message type 1 is a call.
        @Override
        public void activitiesFound(Device origin, List<WPActivity> activities) throws ProtocolIoException {
            // The begin marker must precede the argument struct, and writeMessageEnd must follow
            // it, mirroring the order in which Processor.process reads them.
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_, "activitiesFound"));
            // Arguments that are null are left out of the struct rather than written as empty
            // values, so the receiver sees them as null.
            new activitiesFound_args(origin, activities).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            // Flushing pushes out anything the transport buffered; since no reply is awaited, this
            // is the last step of the call.
            this.oprot_.getTransport().flush();
        }

        @Override
        public void propertyChanged(Device origin, BasicActivityKey key, Property property) throws ProtocolIoException {
            // Same four steps as activitiesFound: header with the next seqid, argument struct, end
            // marker, flush. Only the method name and argument class differ.
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_, "propertyChanged"));
            new propertyChanged_args(origin, key, property).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        @Override
        public void propertiesChanged(Device origin, BasicActivityKey key, List<Property> properties) throws ProtocolIoException {
            // The name string here must match the one Processor compares against exactly; a
            // mismatch would land in its invalid-method branch and come back as an exception reply
            // with code 1.
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_, "propertiesChanged"));
            new propertiesChanged_args(origin, key, properties).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        @Override
        public void extendedPropertyChanged(Device origin, BasicActivityKey key, Property property, DeviceCallback space) throws ProtocolIoException {
            // The DeviceCallback goes into field 4 of the argument struct; passing null omits that
            // field and the receiver's handler gets null for it.
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_, "extendedPropertyChanged"));
            new extendedPropertyChanged_args(origin, key, property, space).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        @Override
        public void extendedPropertiesChanged(Device origin, BasicActivityKey key, List<Property> properties, DeviceCallback space) throws ProtocolIoException {
            // properties is sent as a list of structs; an empty list is still written with size 0,
            // while null drops the field.
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_, "extendedPropertiesChanged"));
            new extendedPropertiesChanged_args(origin, key, properties, space).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        @Override
        public void activityAdded(Device origin, WPActivity activity) throws ProtocolIoException {
            // activity is written as a single nested struct at field 2, unlike activitiesFound,
            // which wraps several in a list.
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_, "activityAdded"));
            new activityAdded_args(origin, activity).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        @Override
        public void activityRemoved(Device origin, BasicActivityKey activityKey) throws ProtocolIoException {
            // Only origin and the key are sent; the parameter name differs from the interface,
            // which has no effect on the wire.
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_, "activityRemoved"));
            new activityRemoved_args(origin, activityKey).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        @Override
        public void activityDevicesModified(Device origin, BasicActivityKey activityKey, List<Device> devices) throws ProtocolIoException {
            // devices goes out as field 3, a list whose element type is struct; each Device writes
            // itself in turn.
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_, "activityDevicesModified"));
            new activityDevicesModified_args(origin, activityKey, devices).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        @Override
        public void activityAccessLevelChanged(Device origin, BasicActivityKey key, ActivityAccessLevel newAccessLevel, Device changeRequester) throws ProtocolIoException {
            // newAccessLevel is written as an i32; a null level simply omits field 3.
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, ++this.seqid_, "activityAccessLevelChanged"));
            new activityAccessLevelChanged_args(origin, key, newAccessLevel, changeRequester).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        /**
         * Builds Clients from protocols supplied by the surrounding RPC code.
         */
        public static class Factory implements ServiceClientFactory {
            @Override
            public Client getClient(TProtocol prot) {
                // Single-protocol form: the same object serves as input and output.
                return new Client(prot, prot);
            }

            /**
             * Two-protocol form, for when reading and writing use separate protocol objects.
             */
            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }
    }

    /**
     * Receiving half. One instance wraps one handler and can be called repeatedly, once per
     * incoming message; it keeps no state between calls besides the handler.
     */
    public static class Processor<I extends Iface> implements RequestProcessor {
        /**
         * Handler that receives every decoded call; set once by the constructor.
         */
        private Iface iface_;

        public Processor(Iface iface) {
            iface_ = iface;
        }

        @Override
        public boolean process(TProtocol iprot, TProtocol oprot) throws ProtocolIoException {
            return process(iprot, oprot, null);
        }

        /**
         * Returns true when the message was consumed, whether it was dispatched or answered as an
         * unknown method, and false after a protocol error. Only unknown names and protocol errors
         * write anything to oprot; successful calls send nothing back.
         */
        public boolean process(TProtocol iprot, TProtocol oprot,
                               TMessage header) throws ProtocolIoException {
            // A caller that has already read the header, for instance to inspect the method name,
            // passes it in so the header is not read a second time.
            if (header == null)  {
                header = iprot.readMessageBegin();
            }
            // Captured before decoding so the error path can still echo the request's sequence
            // number.
            final int seqid = header.seqid;
            try {
                // Dispatch uses exact, case-sensitive comparison of the method name; the chain is
                // checked in order and the first equal name wins.
                if (header.name.equals("activitiesFound")) {
                    activitiesFound_args args = new activitiesFound_args();
                    // Each branch follows the same order: decode the arguments, end the message,
                    // then call the handler, so the input is fully consumed before handler code
                    // runs.
                    args.read(iprot);
                    iprot.readMessageEnd();
                    // Any field missing from the message reaches the handler as null, since the
                    // fresh args object starts with all fields null.
                    iface_.activitiesFound(args.origin, args.activities);
                } else if(header.name.equals("propertyChanged")) {
                    propertyChanged_args args = new propertyChanged_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    iface_.propertyChanged(args.origin, args.activityKey, args.property);
                } else if(header.name.equals("propertiesChanged")) {
                    propertiesChanged_args args = new propertiesChanged_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    iface_.propertiesChanged(args.origin, args.activityKey, args.properties);
                } else if(header.name.equals("extendedPropertyChanged")) {
                    extendedPropertyChanged_args args = new extendedPropertyChanged_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    iface_.extendedPropertyChanged(args.origin, args.activityKey, args.property, args.dataSource);
                } else if(header.name.equals("extendedPropertiesChanged")) {
                    extendedPropertiesChanged_args args = new extendedPropertiesChanged_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    iface_.extendedPropertiesChanged(args.origin, args.activityKey, args.properties, args.dataSource);
                } else if(header.name.equals("activityAdded")) {
                    activityAdded_args args = new activityAdded_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    iface_.activityAdded(args.origin, args.activity);
                } else if(header.name.equals("activityRemoved")) {
                    activityRemoved_args args = new activityRemoved_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    iface_.activityRemoved(args.origin, args.activityKey);
                } else if(header.name.equals("activityDevicesModified")) {
                    activityDevicesModified_args args = new activityDevicesModified_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    iface_.activityDevicesModified(args.origin, args.activityKey, args.devices);
                } else if(header.name.equals("activityAccessLevelChanged")) {
                    activityAccessLevelChanged_args args =
                            new activityAccessLevelChanged_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    // newAccessLevel holds whatever findByValue returned for the transmitted
                    // integer.
                    iface_.activityAccessLevelChanged(args.origin, args.activityKey,
                            args.newAccessLevel, args.changeRequester);
                } else { // invalid message name
                    // Unknown method: the argument struct (wire type 12) is skipped without
                    // decoding, so reading stays aligned with the message boundary.
                    TProtocolUtil.skip(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    // 1: unknown method
                    AppErrorException x = new AppErrorException(1,
                            "Invalid method name: '" + header.name + "'");
                    // message type 3 is an exception reply
                    oprot.writeMessageBegin(new TMessage((byte) 3, header.seqid, header.name));
                    // The exception reply reuses the request's seqid and name so the sender can
                    // match it to its request.
                    x.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    // Returns true because the bad message was fully read and answered, so the
                    // stream can carry on.
                    return true;
                }
                // Reached after a handler returned normally; nothing is written to oprot for these
                // calls.
                return true;
            } catch (TProtocolException x) {
                // Closes the message even though decoding stopped partway, before the error reply
                // is written.
                iprot.readMessageEnd();
                // 7: protocol error
                AppErrorException ex = new AppErrorException(7, x.getMessage());
                // The error reply goes out through the shared writer helper as message type 3
                // under the original seqid and name, carrying the exception's text.
                rpcutil.ProtocolWriter.writeException(oprot, new TMessage((byte) 3, seqid, header.name), ex, oprot);
                // false tells the caller that decoding failed for this message.
                return false;
            }
        }
    }

    /**
     * Argument struct for activitiesFound. Fields are public and mutable; Processor uses the
     * no-argument constructor before calling read, and Client uses the other one before calling
     * write.
     */
    public static final class activitiesFound_args implements Serializable {
        /**
         * Field descriptors pair the Thrift wire type with the field id: origin is a struct (12)
         * at id 1, activities a list (15) at id 2. read checks the same pairs.
         */
        private static final TField ORIGIN_FIELD_DESC = new TField(
                (byte) 12, (short) 1);
        private static final TField ACTIVITIES_FIELD_DESC = new TField(
                (byte) 15, (short) 2);
        /**
         * Either field may be null; write omits null fields and read leaves a field null when it
         * is absent.
         */
        public Device origin;
        public List<WPActivity> activities;

        public activitiesFound_args() {
        }

        public activitiesFound_args(Device origin, List<WPActivity> activities) {
            this.origin = origin;
            this.activities = activities;
        }

        /**
         * Reads fields until the stop marker, in any order the sender chose. A field whose id is
         * known but whose wire type differs is skipped, as is any unknown id, so the object keeps
         * null for it. If an id repeats, the later value replaces the earlier one.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            // retry is never cleared; the loop ends only through the break on the stop field, or
            // by an exception from the protocol.
            boolean retry = true;
            iprot.readStructBegin();
            while (retry) {
                TField field = iprot.readFieldBegin();
                // Wire type 0 is Thrift's stop marker that ends a struct.
                if (field.type == 0) {
                    break;
                }
                byte fieldType = field.type;
                switch (field.id) {
                    case 1:
                        // Example: field 1 arriving as type 11 (string) fails this check and is
                        // skipped, leaving origin null.
                        if (fieldType == 12) {
                            origin = new Device();
                            origin.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    case 2:
                        if (fieldType == 15) {
                            // The list header gives the element count, and exactly that many
                            // WPActivity structs are read. A header with size 3 runs the loop
                            // three times, and size 0 yields an empty, non-null list.
                            TList listID0 = iprot.readListBegin();
                            // A new list is made for each occurrence, so a repeated field 2
                            // replaces rather than appends.
                            activities = new ArrayList<WPActivity>();
                            for (int listID0Counter = 0; listID0Counter < listID0.size; ++listID0Counter) {
                                WPActivity listID0Element = new WPActivity();
                                listID0Element.read(iprot);
                                activities.add(listID0Element);
                            }
                            iprot.readListEnd();
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    // Unknown ids are skipped whole, so a message carrying extra fields still
                    // decodes.
                    default:
                        TProtocolUtil.skip(iprot, fieldType);
                }
                // Each field is closed before the next readFieldBegin, keeping the reader in step
                // with the protocol's framing.
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Writes fields in id order, skipping nulls, then the stop marker that read waits for.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            // The helper call must come before any field and is paired with writeStructEnd below.
            rpcutil.ProtocolWriter.beginStruct(oprot);

            if (origin != null) {
                oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
                origin.write(oprot);
                oprot.writeFieldEnd();
            }
            if (activities != null) {
                oprot.writeFieldBegin(ACTIVITIES_FIELD_DESC);
                // The header declares element type 12 (struct) and the size taken before
                // iteration, so the list must hold steady while it is written.
                oprot.writeListBegin(new TList((byte) 12, activities.size()));
                for (WPActivity elem : activities) {
                    // Elements must be non-null; only the list itself is checked for null.
                    elem.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            // The stop field is what ends the reader's loop; without it, read would run into the
            // following bytes.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Argument struct for propertyChanged: three nested structs at ids 1 to 3, each optional on
     * the wire.
     */
    public static final class propertyChanged_args implements Serializable {
        private static final TField ORIGIN_FIELD_DESC = new TField(
                (byte) 12, (short) 1);
        private static final TField ACTIVITY_KEY_FIELD_DESC = new TField(
                (byte) 12, (short) 2);
        private static final TField PROPERTY_FIELD_DESC = new TField(
                (byte) 12, (short) 3);
        public Device origin;
        public BasicActivityKey activityKey;
        public Property property;

        public propertyChanged_args() {
        }

        public propertyChanged_args(Device origin, BasicActivityKey activityKey, Property property) {
            this.origin = origin;
            this.activityKey = activityKey;
            this.property = property;
        }

        /**
         * Same loop as the other argument structs; ids 1, 2 and 3 each expect a struct, and
         * anything else is skipped.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            boolean retry = true;
            iprot.readStructBegin();
            while (retry) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                byte fieldType = field.type;
                switch (field.id) {
                    case 1:
                        if (fieldType == 12) {
                            origin = new Device();
                            origin.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    case 2:
                        if (fieldType == 12) {
                            // A fresh key object is created per occurrence and filled by its own
                            // read.
                            activityKey = new BasicActivityKey();
                            activityKey.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    case 3:
                        if (fieldType == 12) {
                            property = new Property();
                            property.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, fieldType);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Fields go out in id order 1, 2, 3; any null one is left out, and the receiver then
         * passes null to the handler.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            rpcutil.ProtocolWriter.beginStruct(oprot);

            if (origin != null) {
                oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
                origin.write(oprot);
                oprot.writeFieldEnd();
            }
            if (activityKey != null) {
                oprot.writeFieldBegin(ACTIVITY_KEY_FIELD_DESC);
                activityKey.write(oprot);
                oprot.writeFieldEnd();
            }
            if (property != null) {
                oprot.writeFieldBegin(PROPERTY_FIELD_DESC);
                property.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Argument struct for propertiesChanged: origin and key as structs, and properties as a list
     * of Property structs at id 3.
     */
    public static final class propertiesChanged_args implements Serializable {
        private static final TField ORIGIN_FIELD_DESC = new TField(
                (byte) 12, (short) 1);
        private static final TField ACTIVITY_KEY_FIELD_DESC = new TField(
                (byte) 12, (short) 2);
        private static final TField PROPERTIES_FIELD_DESC = new TField(
                (byte) 15, (short) 3);
        public Device origin;
        public BasicActivityKey activityKey;
        public List<Property> properties;

        public propertiesChanged_args() {
        }

        public propertiesChanged_args(Device origin, BasicActivityKey activityKey, List<Property> properties) {
            this.origin = origin;
            this.activityKey = activityKey;
            this.properties = properties;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            boolean retry = true;
            iprot.readStructBegin();
            while (retry) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                byte fieldType = field.type;
                switch (field.id) {
                    case 1:
                        if (fieldType == 12) {
                            origin = new Device();
                            origin.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    case 2:
                        if (fieldType == 12) {
                            activityKey = new BasicActivityKey();
                            activityKey.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    case 3:
                        // Only a list type is accepted for id 3; a single Property struct sent
                        // here would be skipped, leaving properties null.
                        if (fieldType == 15) {
                            TList listID1 = iprot.readListBegin();
                            // An empty list on the wire still produces an empty ArrayList,
                            // distinct from the null left by an absent field.
                            properties = new ArrayList<Property>();
                            for (int listID1Counter = 0; listID1Counter < listID1.size; ++listID1Counter) {
                                Property listID1Element = new Property();
                                listID1Element.read(iprot);
                                properties.add(listID1Element);
                            }
                            iprot.readListEnd();
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, fieldType);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            rpcutil.ProtocolWriter.beginStruct(oprot);

            if (origin != null) {
                oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
                origin.write(oprot);
                oprot.writeFieldEnd();
            }
            if (activityKey != null) {
                oprot.writeFieldBegin(ACTIVITY_KEY_FIELD_DESC);
                activityKey.write(oprot);
                oprot.writeFieldEnd();
            }
            if (properties != null) {
                oprot.writeFieldBegin(PROPERTIES_FIELD_DESC);
                // Element type 12 is declared for every list this file writes, since all elements
                // are structs.
                oprot.writeListBegin(new TList((byte) 12, properties.size()));
                for (Property elem : properties) {
                    elem.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Argument struct for extendedPropertyChanged: like propertyChanged plus a DeviceCallback at
     * id 4, which the Processor hands to the handler as its last argument.
     */
    public static final class extendedPropertyChanged_args implements Serializable {
        private static final TField ORIGIN_FIELD_DESC = new TField(
                (byte) 12, (short) 1);
        private static final TField ACTIVITY_KEY_FIELD_DESC = new TField(
                (byte) 12, (short) 2);
        private static final TField PROPERTY_FIELD_DESC = new TField(
                (byte) 12, (short) 3);
        private static final TField DATA_SOURCE_FIELD_DESC = new TField(
                (byte) 12, (short) 4);
        public Device origin;
        public BasicActivityKey activityKey;
        public Property property;
        public DeviceCallback dataSource;

        public extendedPropertyChanged_args() {
        }

        public extendedPropertyChanged_args(Device origin, BasicActivityKey activityKey,
                                            Property property, DeviceCallback dataSource) {
            this.origin = origin;
            this.activityKey = activityKey;
            this.property = property;
            this.dataSource = dataSource;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            boolean retry = true;
            iprot.readStructBegin();
            while (retry) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                byte fieldType = field.type;
                switch (field.id) {
                    case 1:
                        if (fieldType == 12) {
                            origin = new Device();
                            origin.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    case 2:
                        if (fieldType == 12) {
                            activityKey = new BasicActivityKey();
                            activityKey.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    case 3:
                        if (fieldType == 12) {
                            property = new Property();
                            property.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    // Field 4 needs the struct type; the callback then decodes itself.
                    case 4:
                        if (fieldType == 12) {
                            dataSource = new DeviceCallback();
                            dataSource.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, fieldType);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            rpcutil.ProtocolWriter.beginStruct(oprot);

            if (origin != null) {
                oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
                origin.write(oprot);
                oprot.writeFieldEnd();
            }
            if (activityKey != null) {
                oprot.writeFieldBegin(ACTIVITY_KEY_FIELD_DESC);
                activityKey.write(oprot);
                oprot.writeFieldEnd();
            }
            if (property != null) {
                oprot.writeFieldBegin(PROPERTY_FIELD_DESC);
                property.write(oprot);
                oprot.writeFieldEnd();
            }
            // The callback is written last, after property, matching its id.
            if (dataSource != null) {
                oprot.writeFieldBegin(DATA_SOURCE_FIELD_DESC);
                dataSource.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Argument struct for extendedPropertiesChanged: origin, key, a Property list at id 3 and a
     * DeviceCallback at id 4.
     */
    public static final class extendedPropertiesChanged_args implements Serializable {
        private static final TField ORIGIN_FIELD_DESC = new TField(
                (byte) 12, (short) 1);
        private static final TField ACTIVITY_KEY_FIELD_DESC = new TField(
                (byte) 12, (short) 2);
        private static final TField PROPERTIES_FIELD_DESC = new TField(
                (byte) 15, (short) 3);
        private static final TField DATA_SOURCE_FIELD_DESC = new TField(
                (byte) 12, (short) 4);
        public Device origin;
        public BasicActivityKey activityKey;
        public List<Property> properties;
        public DeviceCallback dataSource;

        public extendedPropertiesChanged_args() {
        }

        public extendedPropertiesChanged_args(Device origin, BasicActivityKey activityKey,
                                              List<Property> properties, DeviceCallback dataSource) {
            this.origin = origin;
            this.activityKey = activityKey;
            this.properties = properties;
            this.dataSource = dataSource;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            boolean retry = true;
            iprot.readStructBegin();
            while (retry) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                byte fieldType = field.type;
                switch (field.id) {
                    case 1:
                        if (fieldType == 12) {
                            origin = new Device();
                            origin.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    case 2:
                        if (fieldType == 12) {
                            activityKey = new BasicActivityKey();
                            activityKey.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    case 3:
                        // Example: a list header of size 2 reads two Property structs in turn and
                        // appends them in wire order.
                        if (fieldType == 15) {
                            TList listID2 = iprot.readListBegin();
                            properties = new ArrayList<Property>();
                            for (int listID2Counter = 0; listID2Counter < listID2.size; ++listID2Counter) {
                                Property listID2Element = new Property();
                                listID2Element.read(iprot);
                                properties.add(listID2Element);
                            }
                            iprot.readListEnd();
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    case 4:
                        if (fieldType == 12) {
                            dataSource = new DeviceCallback();
                            dataSource.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, fieldType);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            rpcutil.ProtocolWriter.beginStruct(oprot);

            if (origin != null) {
                oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
                origin.write(oprot);
                oprot.writeFieldEnd();
            }
            if (activityKey != null) {
                oprot.writeFieldBegin(ACTIVITY_KEY_FIELD_DESC);
                activityKey.write(oprot);
                oprot.writeFieldEnd();
            }
            if (properties != null) {
                oprot.writeFieldBegin(PROPERTIES_FIELD_DESC);
                // The declared size and the number of elements written must agree, or the reader
                // would misparse what follows.
                oprot.writeListBegin(new TList((byte) 12,
                        properties.size()));
                for (Property elem : properties) {
                    elem.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            // dataSource follows the list; a null callback is omitted, and the reader then leaves
            // it null.
            if (dataSource != null) {
                oprot.writeFieldBegin(DATA_SOURCE_FIELD_DESC);
                dataSource.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Argument struct for activityAdded: origin at id 1 and one WPActivity struct at id 2.
     */
    public static final class activityAdded_args implements Serializable {
        private static final TField ORIGIN_FIELD_DESC = new TField(
                (byte) 12, (short) 1);
        private static final TField ACTIVITY_FIELD_DESC = new TField(
                (byte) 12, (short) 2);
        public Device origin;
        public WPActivity activity;

        public activityAdded_args() {
        }

        public activityAdded_args(Device origin, WPActivity activity) {
            this.origin = origin;
            this.activity = activity;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            boolean retry = true;
            iprot.readStructBegin();
            while (retry) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                byte fieldType = field.type;
                switch (field.id) {
                    case 1:
                        if (fieldType == 12) {
                            origin = new Device();
                            origin.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    case 2:
                        // Field 2 must be a struct here, whereas the activitiesFound reader
                        // expects a list at the same id, so the two argument structs are not
                        // interchangeable.
                        if (fieldType == 12) {
                            activity = new WPActivity();
                            activity.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, fieldType);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            rpcutil.ProtocolWriter.beginStruct(oprot);

            if (origin != null) {
                oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
                origin.write(oprot);
                oprot.writeFieldEnd();
            }
            // activity is written as a nested struct, through its own write method.
            if (activity != null) {
                oprot.writeFieldBegin(ACTIVITY_FIELD_DESC);
                activity.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Argument struct for activityRemoved: just the origin device and the key of the removed
     * activity.
     */
    public static final class activityRemoved_args implements Serializable {
        private static final TField ORIGIN_FIELD_DESC = new TField(
                (byte) 12, (short) 1);
        private static final TField ACTIVITY_KEY_FIELD_DESC = new TField(
                (byte) 12, (short) 2);
        public Device origin;
        public BasicActivityKey activityKey;

        public activityRemoved_args() {
        }

        public activityRemoved_args(Device origin, BasicActivityKey activityKey) {
            this.origin = origin;
            this.activityKey = activityKey;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            boolean retry = true;
            iprot.readStructBegin();
            while (retry) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                byte fieldType = field.type;
                switch (field.id) {
                    case 1:
                        if (fieldType == 12) {
                            origin = new Device();
                            origin.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    case 2:
                        // The key must come as a struct; otherwise it is skipped and the handler
                        // gets a null key.
                        if (fieldType == 12) {
                            activityKey = new BasicActivityKey();
                            activityKey.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, fieldType);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            rpcutil.ProtocolWriter.beginStruct(oprot);

            if (origin != null) {
                oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
                origin.write(oprot);
                oprot.writeFieldEnd();
            }
            // No list or enum here, so write is just the two optional structs and the stop marker.
            if (activityKey != null) {
                oprot.writeFieldBegin(ACTIVITY_KEY_FIELD_DESC);
                activityKey.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Argument struct for activityDevicesModified: origin, key, and the device list at id 3.
     */
    public static final class activityDevicesModified_args implements Serializable {
        private static final TField ORIGIN_FIELD_DESC = new TField(
                (byte) 12, (short) 1);
        private static final TField ACTIVITY_KEY_FIELD_DESC = new TField(
                (byte) 12, (short) 2);
        private static final TField DEVICES_FIELD_DESC = new TField(
                (byte) 15, (short) 3);
        public Device origin;
        public BasicActivityKey activityKey;
        public List<Device> devices;

        public activityDevicesModified_args() {
        }

        public activityDevicesModified_args(Device origin, BasicActivityKey activityKey, List<Device> devices) {
            this.origin = origin;
            this.activityKey = activityKey;
            this.devices = devices;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            boolean retry = true;
            iprot.readStructBegin();
            while (retry) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                byte fieldType = field.type;
                switch (field.id) {
                    case 1:
                        if (fieldType == 12) {
                            origin = new Device();
                            origin.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    case 2:
                        if (fieldType == 12) {
                            activityKey = new BasicActivityKey();
                            activityKey.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    case 3:
                        if (fieldType == 15) {
                            // Each list element is decoded as a full Device, the same type as
                            // origin.
                            TList listID3 = iprot.readListBegin();
                            devices = new ArrayList<Device>();
                            for (int listID3Counter = 0; listID3Counter < listID3.size; ++listID3Counter) {
                                Device listID3Element = new Device();
                                listID3Element.read(iprot);
                                devices.add(listID3Element);
                            }
                            iprot.readListEnd();
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, fieldType);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            rpcutil.ProtocolWriter.beginStruct(oprot);

            if (origin != null) {
                oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
                origin.write(oprot);
                oprot.writeFieldEnd();
            }
            if (activityKey != null) {
                oprot.writeFieldBegin(ACTIVITY_KEY_FIELD_DESC);
                activityKey.write(oprot);
                oprot.writeFieldEnd();
            }
            // A null list omits field 3; an empty list writes a header with size 0 and no
            // elements.
            if (devices != null) {
                oprot.writeFieldBegin(DEVICES_FIELD_DESC);
                oprot.writeListBegin(new TList((byte) 12, devices.size()));
                for (Device elem : devices) {
                    elem.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Argument struct for activityAccessLevelChanged: the only one here with a non-struct field,
     * the level as an i32 at id 3.
     */
    public static final class activityAccessLevelChanged_args implements Serializable {
        private static final TField ORIGIN_FIELD_DESC = new TField(
                (byte) 12, (short) 1);
        private static final TField ACTIVITY_KEY_FIELD_DESC = new TField(
                (byte) 12, (short) 2);
        /**
         * Wire type 8 is Thrift's 32-bit integer; the enum is sent as its numeric value.
         */
        private static final TField NEW_ACCESS_LEVEL_FIELD_DESC = new TField(
                (byte) 8, (short) 3);
        private static final TField CHANGE_REQUESTER_FIELD_DESC = new TField(
                (byte) 12, (short) 4);
        public Device origin;
        public BasicActivityKey activityKey;
        public ActivityAccessLevel newAccessLevel;
        public Device changeRequester;

        public activityAccessLevelChanged_args() {
        }

        public activityAccessLevelChanged_args(Device origin, BasicActivityKey activityKey,
                                               ActivityAccessLevel newAccessLevel, Device changeRequester) {
            this.origin = origin;
            this.activityKey = activityKey;
            this.newAccessLevel = newAccessLevel;
            this.changeRequester = changeRequester;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            boolean retry = true;
            iprot.readStructBegin();
            while (retry) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                byte fieldType = field.type;
                switch (field.id) {
                    case 1:
                        if (fieldType == 12) {
                            origin = new Device();
                            origin.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    case 2:
                        if (fieldType == 12) {
                            activityKey = new BasicActivityKey();
                            activityKey.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    case 3:
                        if (fieldType == 8) {
                            // The integer is mapped back through ActivityAccessLevel.findByValue;
                            // what an unknown number maps to is decided by that enum, not here.
                            newAccessLevel = ActivityAccessLevel.findByValue(iprot.readI32());
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    case 4:
                        // changeRequester is a Device like origin and is read the same way.
                        if (fieldType == 12) {
                            changeRequester = new Device();
                            changeRequester.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, fieldType);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, fieldType);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            rpcutil.ProtocolWriter.beginStruct(oprot);

            if (origin != null) {
                oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
                origin.write(oprot);
                oprot.writeFieldEnd();
            }
            if (activityKey != null) {
                oprot.writeFieldBegin(ACTIVITY_KEY_FIELD_DESC);
                activityKey.write(oprot);
                oprot.writeFieldEnd();
            }
            if (newAccessLevel != null) {
                oprot.writeFieldBegin(NEW_ACCESS_LEVEL_FIELD_DESC);
                // getValue gives the number that findByValue on the receiver turns back into the
                // enum.
                oprot.writeI32(newAccessLevel.getValue());
                oprot.writeFieldEnd();
            }
            if (changeRequester != null) {
                oprot.writeFieldBegin(CHANGE_REQUESTER_FIELD_DESC);
                changeRequester.write(oprot);
                oprot.writeFieldEnd();
            }
            // The stop marker closes the argument struct; Client then ends the message.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
