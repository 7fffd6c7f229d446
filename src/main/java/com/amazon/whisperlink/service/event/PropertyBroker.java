/*
 * Defines the wire format and call path for a four-operation property-registration service carried
 * over Thrift protocols. Each operation has an args struct and a result struct that encode and
 * decode themselves field by field. The Client wraps an args struct in a call message, flushes it,
 * and reads back either a reply or an exception message, then unwraps the result struct. The
 * Processor does the reverse on the serving side: it reads the header, picks the args type by
 * method name, calls the Iface implementation, and writes a reply that carries the request's
 * sequence id. Every operation answers with a single ResultCode.
 */
package com.amazon.whisperlink.service.event;

import rpc.AppErrorException;
import rpc.ClientFactory;
import rpc.ProtocolIoException;
import rpc.RequestProcessor;
import rpc.ServiceClient;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TProtocol;

import util.ProtocolUtil;

/**
 * Holds no state of its own; it only groups the per-operation structs, the blocking Client, the
 * Iface contract and the Processor, so each side refers to them as PropertyBroker.X.
 */
public class PropertyBroker {

    /**
     * Request body for deregisterAllProperties: field 1 carries the publisher Description and
     * field 2 the sourceDevice, both as nested structs (Thrift type 12). This is the only args
     * struct without a property list.
     */
    public static final class deregisterAllProperties_args implements Serializable {

        /**
         * The id here must match the id that read branches on, or the peer will skip this field as
         * unknown.
         */
        private static final TField PUBLISHER_FIELD_DESC = new TField((byte) 12, (short) 1);

        private static final TField SOURCE_DEVICE_FIELD_DESC = new TField((byte) 12, (short) 2);

        /**
         * Stays null when the field is absent from the stream, and write leaves it off the wire
         * when null, so null survives a round trip as "not sent".
         */
        public Description publisher;

        public Device sourceDevice;

        /**
         * Used by the Processor, which builds an empty instance and lets read fill it.
         */
        public deregisterAllProperties_args() {
        }

        public deregisterAllProperties_args(Description publisher, Device sourceDevice) {
            this.publisher = publisher;
            this.sourceDevice = sourceDevice;
        }

        /**
         * Reads field headers until the stop marker and fills the field whose id and type both
         * match. Any unknown id, or a known id with an unexpected type, is skipped by type, so a
         * peer that adds fields does not break decoding. Fields may arrive in any order, and a
         * repeated id overwrites the earlier value. Example: a stream holding id 2 as a struct and
         * then stop sets sourceDevice and leaves publisher null.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                byte b = field.type;
                // Type 0 is the Thrift stop marker and ends the struct; any other type means
                // another field follows.
                if (b != 0) {
                    short s = field.id;
                    if (s != 1) {
                        if (s != 2) {
                            // Skipping by type consumes the whole value, including nested structs
                            // or lists, so the next readFieldBegin starts at a field header.
                            TProtocolUtil.skip(iprot, b);
                        } else if (b == 12) {
                            // A fresh Device is made on every match, so a duplicate field replaces
                            // the earlier value instead of merging into it.
                            this.sourceDevice = new Device();
                            this.sourceDevice.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, b);
                        }
                    } else if (b == 12) {
                        this.publisher = new Description();
                        this.publisher.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, b);
                    }
                    // Each consumed field, whether read or skipped, is closed before the next
                    // header is read, which keeps the protocol's field nesting balanced.
                    iprot.readFieldEnd();
                } else {
                    iprot.readStructEnd();
                    return;
                }
            }
        }

        /**
         * Writes only non-null fields, in ascending id order, and then the stop marker. A field
         * left null is simply missing on the wire, and the peer's read leaves it null.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolUtil.writeStructStart(oprot);
            if (this.publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.sourceDevice != null) {
                oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
                this.sourceDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            // The stop marker is written even when no field was written, because read loops until
            // it sees type 0. Without the marker, the reader would run into whatever bytes follow.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Response body for deregisterAllProperties: one ResultCode in field 0, carried as a 32-bit
     * integer (Thrift type 8).
     */
    public static final class deregisterAllProperties_result implements Serializable {

        /**
         * Id 0 is the slot the Client reads back as the method's return value.
         */
        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 8, (short) 0);

        public ResultCode success;

        public deregisterAllProperties_result() {
        }

        public deregisterAllProperties_result(ResultCode success) {
            this.success = success;
        }

        /**
         * Keeps field 0 only when its type is the 32-bit integer type and maps the number through
         * ResultCode.findByValue. Every other field is skipped, so success stays null unless field
         * 0 arrives.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                byte b = field.type;
                if (b != 0) {
                    if (field.id != 0) {
                        TProtocolUtil.skip(iprot, b);
                    } else if (b == 8) {
                        this.success = ResultCode.findByValue(iprot.readI32());
                    } else {
                        TProtocolUtil.skip(iprot, b);
                    }
                    iprot.readFieldEnd();
                } else {
                    iprot.readStructEnd();
                    return;
                }
            }
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolUtil.writeStructStart(oprot);
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                // The enum's numeric value is sent, not its name, so both ends must agree on the
                // ResultCode numbering.
                oprot.writeI32(this.success.getValue());
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Request body for publisherPropertiesChanged: publisher in field 1, the changed Property list
     * in field 2 (Thrift list type 15), and sourceDevice in field 3.
     */
    public static final class publisherPropertiesChanged_args implements Serializable {

        private static final TField PUBLISHER_FIELD_DESC = new TField((byte) 12, (short) 1);

        /**
         * Type 15 marks a list. Its element type and count travel in a separate list header
         * written by write.
         */
        private static final TField CHANGED_PROPERTIES_FIELD_DESC = new TField((byte) 15, (short) 2);

        private static final TField SOURCE_DEVICE_FIELD_DESC = new TField((byte) 12, (short) 3);

        public Description publisher;

        /**
         * An empty list is still sent, with a size of 0, and comes back as an empty ArrayList.
         * Only null leaves the field off the wire.
         */
        public List<Property> changedProperties;

        public Device sourceDevice;

        public publisherPropertiesChanged_args() {
        }

        public publisherPropertiesChanged_args(Description publisher, List<Property> changedProperties, Device sourceDevice) {
            this.publisher = publisher;
            this.changedProperties = changedProperties;
            this.sourceDevice = sourceDevice;
        }

        /**
         * Uses the same field loop as the two-field args struct, extended to three ids. The list
         * branch reads the header, then exactly that many Property structs, then the list end.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                byte b = field.type;
                if (b != 0) {
                    short s = field.id;
                    if (s != 1) {
                        if (s != 2) {
                            if (s != 3) {
                                TProtocolUtil.skip(iprot, b);
                            } else if (b == 12) {
                                this.sourceDevice = new Device();
                                this.sourceDevice.read(iprot);
                            } else {
                                TProtocolUtil.skip(iprot, b);
                            }
                        } else if (b == 15) {
                            // The header's size drives both the ArrayList capacity and the loop
                            // count. For example, a header with size 3 causes three Property.read
                            // calls in a row before readListEnd.
                            TList listHeader = iprot.readListBegin();
                            this.changedProperties = new ArrayList<Property>(listHeader.size);
                            for (int i = 0; i < listHeader.size; i++) {
                                Property element = new Property();
                                element.read(iprot);
                                this.changedProperties.add(element);
                            }
                            iprot.readListEnd();
                        } else {
                            TProtocolUtil.skip(iprot, b);
                        }
                    } else if (b == 12) {
                        this.publisher = new Description();
                        this.publisher.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, b);
                    }
                    iprot.readFieldEnd();
                } else {
                    iprot.readStructEnd();
                    return;
                }
            }
        }

        /**
         * Writes the fields in id order, skipping nulls, then the stop marker. Field 2 is framed
         * as a list of structs (element type 12).
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolUtil.writeStructStart(oprot);
            if (this.publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.changedProperties != null) {
                oprot.writeFieldBegin(CHANGED_PROPERTIES_FIELD_DESC);
                // The count comes from size() before the loop, so the list must not change while
                // it is written, or the declared count will differ from the elements sent.
                oprot.writeListBegin(new TList((byte) 12, this.changedProperties.size()));
                for (Property element : this.changedProperties) {
                    element.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            if (this.sourceDevice != null) {
                oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
                this.sourceDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Response body for publisherPropertiesChanged; its layout is the same as the other result
     * structs, one ResultCode in field 0.
     */
    public static final class publisherPropertiesChanged_result implements Serializable {

        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 8, (short) 0);

        public ResultCode success;

        public publisherPropertiesChanged_result() {
        }

        public publisherPropertiesChanged_result(ResultCode success) {
            this.success = success;
        }

        /**
         * Sets success only from field 0 with the integer type; every other field is skipped until
         * the stop marker.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                byte b = field.type;
                if (b != 0) {
                    if (field.id != 0) {
                        TProtocolUtil.skip(iprot, b);
                    } else if (b == 8) {
                        this.success = ResultCode.findByValue(iprot.readI32());
                    } else {
                        TProtocolUtil.skip(iprot, b);
                    }
                    iprot.readFieldEnd();
                } else {
                    iprot.readStructEnd();
                    return;
                }
            }
        }

        /**
         * Omits field 0 when success is null, which the Client then reports as an unknown result.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolUtil.writeStructStart(oprot);
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeI32(this.success.getValue());
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Request body for registerExtendedProperties. Its wire layout matches registerProperties_args
     * field for field (publisher 1, properties 2, sourceDevice 3), so only the message name tells
     * the two calls apart.
     */
    public static final class registerExtendedProperties_args implements Serializable {

        private static final TField PUBLISHER_FIELD_DESC = new TField((byte) 12, (short) 1);

        private static final TField PROPERTIES_FIELD_DESC = new TField((byte) 15, (short) 2);

        private static final TField SOURCE_DEVICE_FIELD_DESC = new TField((byte) 12, (short) 3);

        public Description publisher;

        public List<Property> properties;

        public Device sourceDevice;

        public registerExtendedProperties_args() {
        }

        public registerExtendedProperties_args(Description publisher, List<Property> properties, Device sourceDevice) {
            this.publisher = publisher;
            this.properties = properties;
            this.sourceDevice = sourceDevice;
        }

        /**
         * Decodes ids 1 to 3 by type, reading the list as a header followed by that many Property
         * structs. Any other id or type is skipped.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                byte b = field.type;
                if (b != 0) {
                    short s = field.id;
                    if (s != 1) {
                        if (s != 2) {
                            if (s != 3) {
                                TProtocolUtil.skip(iprot, b);
                            } else if (b == 12) {
                                this.sourceDevice = new Device();
                                this.sourceDevice.read(iprot);
                            } else {
                                TProtocolUtil.skip(iprot, b);
                            }
                        } else if (b == 15) {
                            TList listHeader = iprot.readListBegin();
                            this.properties = new ArrayList<Property>(listHeader.size);
                            for (int i = 0; i < listHeader.size; i++) {
                                Property element = new Property();
                                element.read(iprot);
                                this.properties.add(element);
                            }
                            iprot.readListEnd();
                        } else {
                            TProtocolUtil.skip(iprot, b);
                        }
                    } else if (b == 12) {
                        this.publisher = new Description();
                        this.publisher.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, b);
                    }
                    iprot.readFieldEnd();
                } else {
                    iprot.readStructEnd();
                    return;
                }
            }
        }

        /**
         * Writes publisher, the properties list with a struct-typed header, and sourceDevice, each
         * only when non-null, then the stop marker.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolUtil.writeStructStart(oprot);
            if (this.publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.properties != null) {
                oprot.writeFieldBegin(PROPERTIES_FIELD_DESC);
                oprot.writeListBegin(new TList((byte) 12, this.properties.size()));
                for (Property element : this.properties) {
                    element.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            if (this.sourceDevice != null) {
                oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
                this.sourceDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Response body for registerExtendedProperties: a single ResultCode in field 0.
     */
    public static final class registerExtendedProperties_result implements Serializable {

        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 8, (short) 0);

        public ResultCode success;

        public registerExtendedProperties_result() {
        }

        public registerExtendedProperties_result(ResultCode success) {
            this.success = success;
        }

        /**
         * Reads field 0 as a 32-bit integer and maps it to a ResultCode. Other fields are skipped.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                byte b = field.type;
                if (b != 0) {
                    if (field.id != 0) {
                        TProtocolUtil.skip(iprot, b);
                    } else if (b == 8) {
                        this.success = ResultCode.findByValue(iprot.readI32());
                    } else {
                        TProtocolUtil.skip(iprot, b);
                    }
                    iprot.readFieldEnd();
                } else {
                    iprot.readStructEnd();
                    return;
                }
            }
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolUtil.writeStructStart(oprot);
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeI32(this.success.getValue());
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Request body for registerProperties: publisher in field 1, the Property list in field 2, and
     * sourceDevice in field 3.
     */
    public static final class registerProperties_args implements Serializable {

        private static final TField PUBLISHER_FIELD_DESC = new TField((byte) 12, (short) 1);

        private static final TField PROPERTIES_FIELD_DESC = new TField((byte) 15, (short) 2);

        private static final TField SOURCE_DEVICE_FIELD_DESC = new TField((byte) 12, (short) 3);

        public Description publisher;

        public List<Property> properties;

        public Device sourceDevice;

        public registerProperties_args() {
        }

        public registerProperties_args(Description publisher, List<Property> properties, Device sourceDevice) {
            this.publisher = publisher;
            this.properties = properties;
            this.sourceDevice = sourceDevice;
        }

        /**
         * Loops over field headers until stop. Ids 1 and 3 are read as structs, id 2 as a list of
         * Property structs sized by its header, and anything else is skipped.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                byte b = field.type;
                if (b != 0) {
                    short s = field.id;
                    if (s != 1) {
                        if (s != 2) {
                            if (s != 3) {
                                TProtocolUtil.skip(iprot, b);
                            } else if (b == 12) {
                                this.sourceDevice = new Device();
                                this.sourceDevice.read(iprot);
                            } else {
                                TProtocolUtil.skip(iprot, b);
                            }
                        } else if (b == 15) {
                            TList listHeader = iprot.readListBegin();
                            this.properties = new ArrayList<Property>(listHeader.size);
                            for (int i = 0; i < listHeader.size; i++) {
                                Property element = new Property();
                                element.read(iprot);
                                this.properties.add(element);
                            }
                            iprot.readListEnd();
                        } else {
                            TProtocolUtil.skip(iprot, b);
                        }
                    } else if (b == 12) {
                        this.publisher = new Description();
                        this.publisher.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, b);
                    }
                    iprot.readFieldEnd();
                } else {
                    iprot.readStructEnd();
                    return;
                }
            }
        }

        /**
         * Emits the non-null fields in id order. The list header declares struct elements and the
         * current size, and the stop marker ends the struct.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolUtil.writeStructStart(oprot);
            if (this.publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.properties != null) {
                oprot.writeFieldBegin(PROPERTIES_FIELD_DESC);
                oprot.writeListBegin(new TList((byte) 12, this.properties.size()));
                for (Property element : this.properties) {
                    element.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            if (this.sourceDevice != null) {
                oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
                this.sourceDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Response body for registerProperties: a single ResultCode in field 0.
     */
    public static final class registerProperties_result implements Serializable {

        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 8, (short) 0);

        public ResultCode success;

        public registerProperties_result() {
        }

        public registerProperties_result(ResultCode success) {
            this.success = success;
        }

        /**
         * Fills success only from an integer-typed field 0; the loop ends at the stop marker.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                byte b = field.type;
                if (b != 0) {
                    if (field.id != 0) {
                        TProtocolUtil.skip(iprot, b);
                    } else if (b == 8) {
                        this.success = ResultCode.findByValue(iprot.readI32());
                    } else {
                        TProtocolUtil.skip(iprot, b);
                    }
                    iprot.readFieldEnd();
                } else {
                    iprot.readStructEnd();
                    return;
                }
            }
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolUtil.writeStructStart(oprot);
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeI32(this.success.getValue());
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Blocking caller. Each method writes one call message on oprot_, flushes, and then reads the
     * matching reply from iprot_ before returning. Because seqid_ and the protocol pair are shared
     * by all four methods, a Client instance can carry only one call at a time, and each reply is
     * checked against the sequence id just sent.
     */
    public static class Client implements ServiceClient, Iface {

        /**
         * Reply side. It is the same object as oprot_ when the Client is built through the
         * one-argument Factory.getClient.
         */
        protected TProtocol iprot_;

        protected TProtocol oprot_;

        /**
         * Starts at 0 and is incremented before each call, so the first request carries 1, the
         * second 2, and so on. The reply must echo the current value.
         */
        protected int seqid_;

        public TProtocol getInputProtocol() {
            return this.iprot_;
        }

        public TProtocol getOutputProtocol() {
            return this.oprot_;
        }

        /**
         * Stores the two protocols as given and does not read or write anything until a method is
         * called.
         */
        public Client(TProtocol iprot, TProtocol oprot) {
            this.iprot_ = iprot;
            this.oprot_ = oprot;
        }

        /**
         * Sends a call message (type 1) named after the operation, then handles three reply cases.
         * An exception message (type 3) is decoded and thrown; a reply whose seqid differs from
         * the one just sent is rejected as out of sequence; otherwise the result struct is read
         * and its success value is returned. Example: after two earlier calls, seqid_ becomes 3
         * here, and a reply carrying seqid 2 throws instead of being read.
         */
        @Override
        public ResultCode deregisterAllProperties(Description publisher, Device sourceDevice) throws ProtocolIoException {
            TMessage msg = new TMessage((byte) 1, ++this.seqid_, "deregisterAllProperties");
            this.oprot_.writeMessageBegin(msg);
            new deregisterAllProperties_args(publisher, sourceDevice).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            // Pushes any buffered request bytes onto the transport before blocking on the reply.
            // Without the flush, a buffered transport could hold the request back while the read
            // below waits for a reply.
            this.oprot_.getTransport().flush();
            TMessage msg2 = this.iprot_.readMessageBegin();
            if (msg2.type == 3) {
                AppErrorException x = AppErrorException.read(this.iprot_);
                // The exception message is closed before the throw, so the input protocol is left
                // at a message boundary for the next call.
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg2.seqid != this.seqid_) {
                throw new AppErrorException(4, "deregisterAllProperties failed: out of sequence response");
            } else {
                deregisterAllProperties_result result = new deregisterAllProperties_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                ResultCode ret = result.success;
                // A null success means field 0 was not set in the reply. It is reported as an
                // unknown result rather than returned as null, so callers never receive a null
                // ResultCode.
                if (ret != null) {
                    return ret;
                }
                throw new AppErrorException(5, "deregisterAllProperties failed: unknown result");
            }
        }

        /**
         * Follows the same send, flush and receive sequence as deregisterAllProperties, with the
         * changed list carried in field 2 of the args struct. It returns the decoded ResultCode or
         * throws on an exception reply, a sequence mismatch or a missing result.
         */
        @Override
        public ResultCode publisherPropertiesChanged(Description publisher, List<Property> changedProperties, Device sourceDevice) throws ProtocolIoException {
            TMessage msg = new TMessage((byte) 1, ++this.seqid_, "publisherPropertiesChanged");
            this.oprot_.writeMessageBegin(msg);
            new publisherPropertiesChanged_args(publisher, changedProperties, sourceDevice).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg2 = this.iprot_.readMessageBegin();
            if (msg2.type == 3) {
                AppErrorException x = AppErrorException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg2.seqid != this.seqid_) {
                throw new AppErrorException(4, "publisherPropertiesChanged failed: out of sequence response");
            } else {
                publisherPropertiesChanged_result result = new publisherPropertiesChanged_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                ResultCode ret = result.success;
                if (ret != null) {
                    return ret;
                }
                throw new AppErrorException(5, "publisherPropertiesChanged failed: unknown result");
            }
        }

        /**
         * Uses the same call pattern under the name registerExtendedProperties. The server
         * dispatches on that name, because the args struct has the same layout as
         * registerProperties.
         */
        @Override
        public ResultCode registerExtendedProperties(Description publisher, List<Property> properties, Device sourceDevice) throws ProtocolIoException {
            TMessage msg = new TMessage((byte) 1, ++this.seqid_, "registerExtendedProperties");
            this.oprot_.writeMessageBegin(msg);
            new registerExtendedProperties_args(publisher, properties, sourceDevice).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg2 = this.iprot_.readMessageBegin();
            if (msg2.type == 3) {
                AppErrorException x = AppErrorException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg2.seqid != this.seqid_) {
                throw new AppErrorException(4, "registerExtendedProperties failed: out of sequence response");
            } else {
                registerExtendedProperties_result result = new registerExtendedProperties_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                ResultCode ret = result.success;
                if (ret != null) {
                    return ret;
                }
                throw new AppErrorException(5, "registerExtendedProperties failed: unknown result");
            }
        }

        /**
         * Sends the publisher, its property list and the source device as a registerProperties
         * call, then checks the reply type and seqid before returning the success code.
         */
        @Override
        public ResultCode registerProperties(Description publisher, List<Property> properties, Device sourceDevice) throws ProtocolIoException {
            TMessage msg = new TMessage((byte) 1, ++this.seqid_, "registerProperties");
            this.oprot_.writeMessageBegin(msg);
            new registerProperties_args(publisher, properties, sourceDevice).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg2 = this.iprot_.readMessageBegin();
            if (msg2.type == 3) {
                AppErrorException x = AppErrorException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg2.seqid != this.seqid_) {
                throw new AppErrorException(4, "registerProperties failed: out of sequence response");
            } else {
                registerProperties_result result = new registerProperties_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                ResultCode ret = result.success;
                if (ret != null) {
                    return ret;
                }
                throw new AppErrorException(5, "registerProperties failed: unknown result");
            }
        }

        /**
         * Builds clients for code that only holds protocols.
         */
        public static class Factory implements ClientFactory {

            @Override
            public Client getClient(TProtocol prot) {
                return new Client(prot, prot);
            }

            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }
    }

    /**
     * Contract shared by Client, which forwards each call over the wire, and by the service
     * implementation that the Processor dispatches to. Each method returns a ResultCode, which the
     * Processor copies into field 0 of the matching result struct.
     */
    public interface Iface {

        ResultCode deregisterAllProperties(Description description, Device device) throws ProtocolIoException;

        ResultCode publisherPropertiesChanged(Description description, List<Property> list, Device device) throws ProtocolIoException;

        ResultCode registerExtendedProperties(Description description, List<Property> list, Device device) throws ProtocolIoException;

        ResultCode registerProperties(Description description, List<Property> list, Device device) throws ProtocolIoException;
    }

    /**
     * Server-side dispatcher. Each process call decodes one incoming message, invokes iface_, and
     * writes one reply or error message on oprot_.
     */
    public static class Processor<I extends Iface> implements RequestProcessor {

        /**
         * The implementation that every decoded call is forwarded to; it is set once in the
         * constructor.
         */
        private Iface iface_;

        public Processor(Iface iface) {
            this.iface_ = iface;
        }

        /**
         * Passes a null header so the three-argument form reads the message header itself.
         */
        @Override
        public boolean process(TProtocol iprot, TProtocol oprot) throws ProtocolIoException {
            return process(iprot, oprot, null);
        }

        /**
         * Takes a header already read by the caller, so an outer layer can look at the name before
         * dispatch; with null, the header is read here. Each branch reads the args struct, closes
         * the incoming message, calls iface_, and writes a reply (type 2) that echoes the
         * request's seqid, so the Client's sequence check passes. Returns true once a reply or an
         * unknown-method error is written, and false after a protocol decoding failure.
         */
        public boolean process(TProtocol iprot, TProtocol oprot, TMessage header) throws ProtocolIoException {
            if (header == null) {
                header = iprot.readMessageBegin();
            }
            // The seqid is captured before the try, so the catch block can still answer with the
            // request's sequence id.
            int seqid = header.seqid;
            try {
                if (header.name.equals("registerProperties")) {
                    registerProperties_args args = new registerProperties_args();
                    args.read(iprot);
                    // The request message is fully consumed before iface_ runs, so no unread
                    // request bytes sit ahead of the reply on a shared stream.
                    iprot.readMessageEnd();
                    registerProperties_result result = new registerProperties_result();
                    // A null return from the implementation leaves success null. Write then omits
                    // field 0, and the Client turns that into an unknown-result exception.
                    result.success = this.iface_.registerProperties(args.publisher, args.properties, args.sourceDevice);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "registerProperties"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (header.name.equals("registerExtendedProperties")) {
                    registerExtendedProperties_args args2 = new registerExtendedProperties_args();
                    args2.read(iprot);
                    iprot.readMessageEnd();
                    registerExtendedProperties_result result2 = new registerExtendedProperties_result();
                    // The extended variant reads the same field layout as registerProperties but
                    // routes to its own Iface method.
                    result2.success = this.iface_.registerExtendedProperties(args2.publisher, args2.properties, args2.sourceDevice);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "registerExtendedProperties"));
                    result2.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (header.name.equals("deregisterAllProperties")) {
                    deregisterAllProperties_args args3 = new deregisterAllProperties_args();
                    args3.read(iprot);
                    iprot.readMessageEnd();
                    deregisterAllProperties_result result3 = new deregisterAllProperties_result();
                    // Only publisher and sourceDevice are passed on; this operation's args carry
                    // no property list.
                    result3.success = this.iface_.deregisterAllProperties(args3.publisher, args3.sourceDevice);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "deregisterAllProperties"));
                    result3.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (header.name.equals("publisherPropertiesChanged")) {
                    publisherPropertiesChanged_args args4 = new publisherPropertiesChanged_args();
                    args4.read(iprot);
                    iprot.readMessageEnd();
                    publisherPropertiesChanged_result result4 = new publisherPropertiesChanged_result();
                    // The list handed to the implementation is the ArrayList built by read, or
                    // null if field 2 was absent.
                    result4.success = this.iface_.publisherPropertiesChanged(args4.publisher, args4.changedProperties, args4.sourceDevice);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "publisherPropertiesChanged"));
                    result4.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else {
                    // For an unknown name, the body is skipped as one struct so the input stays
                    // aligned for the next message. An exception message (type 3) naming the
                    // method is then sent back, and the Client decodes and rethrows it.
                    TProtocolUtil.skip(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    AppErrorException x = new AppErrorException(1, "Invalid method name: '" + header.name + "'");
                    oprot.writeMessageBegin(new TMessage((byte) 3, header.seqid, header.name));
                    x.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }
                return true;
            } catch (TProtocolException e) {
                iprot.readMessageEnd();
                AppErrorException x2 = new AppErrorException(7, e.getMessage());
                ProtocolUtil.writeException(oprot, new TMessage((byte) 3, seqid, header.name), x2, oprot);
                return false;
            }
        }
    }
}
