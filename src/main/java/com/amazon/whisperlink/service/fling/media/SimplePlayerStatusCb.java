/*
 * Carries a one-way onStatusChanged callback over Thrift. Iface is what a receiver implements,
 * Processor decodes incoming calls and hands them to an Iface, and Client encodes calls onto a
 * protocol. Both sides move the device UUID, status struct and position through
 * onStatusChanged_args, so its write and read must agree on field ids 1 to 3. Client writes and
 * flushes without reading a reply, and Processor writes back only for an unknown method name or a
 * protocol error.
 */
package com.amazon.whisperlink.service.fling.media;

import rpc.AppErrorException;
import rpc.ClientFactory;
import rpc.ProtocolIoException;
import rpc.RequestProcessor;
import rpc.ServiceClient;

import rpcutil.ProtocolWriter;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;

public class SimplePlayerStatusCb {

    public static final class onStatusChanged_args implements Serializable {
        private static final int __POSITION_ISSET_ID = 0;
        private static final TField DEVICE_UUID_FIELD_DESC;
        private static final TField POSITION_FIELD_DESC;
        private static final TField STATUS_FIELD_DESC;
        /**
         * One flag tracking whether position was given; the full constructor and read set it, but
         * write does not consult it.
         */
        private boolean[] __isset_vector;
        public String deviceUuid;
        public long position;
        public SimplePlayerStatus status;

        static {
            // Thrift type codes: 11 = STRING for the UUID, 12 = STRUCT for the nested status, 10 =
            // I64 for position.
            DEVICE_UUID_FIELD_DESC = new TField((byte) 11, (short) 1);
            STATUS_FIELD_DESC = new TField((byte) 12, (short) 2);
            POSITION_FIELD_DESC = new TField((byte) 10, (short) 3);
        }

        public onStatusChanged_args() {
            this.__isset_vector = new boolean[1];
        }

        public onStatusChanged_args(String deviceUuid, SimplePlayerStatus status, long position) {
            this();
            this.deviceUuid = deviceUuid;
            this.status = status;
            this.position = position;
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
                    case 1:
                        if (field.type != (byte) 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        this.deviceUuid = iprot.readString();
                        break;
                    case 2:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        // The nested status reads its own fields up to its own stop marker, after
                        // which this loop resumes with the next outer field.
                        this.status = new SimplePlayerStatus();
                        this.status.read(iprot);
                        break;
                    case 3:
                        if (field.type != (byte) 10) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        this.position = iprot.readI64();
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
            ProtocolWriter.beginStruct(oprot);
            if (this.deviceUuid != null) {
                oprot.writeFieldBegin(DEVICE_UUID_FIELD_DESC);
                oprot.writeString(this.deviceUuid);
                oprot.writeFieldEnd();
            }
            if (this.status != null) {
                oprot.writeFieldBegin(STATUS_FIELD_DESC);
                this.status.write(oprot);
                oprot.writeFieldEnd();
            }
            // Position is written unconditionally, so the receiver always gets field 3, holding 0
            // if it was never set.
            oprot.writeFieldBegin(POSITION_FIELD_DESC);
            oprot.writeI64(this.position);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public interface Iface {
        /**
         * Parameters are, in order, the device UUID, the status and the position; Processor passes
         * them in that order.
         */
        void onStatusChanged(String str, SimplePlayerStatus simplePlayerStatus, long j) throws ProtocolIoException;
    }

    public static class Processor<I extends Iface> implements RequestProcessor {
        private Iface iface_;

        public Processor(Iface iface) {
            this.iface_ = iface;
        }

        @Override
        public boolean process(TProtocol iprot, TProtocol oprot) throws ProtocolIoException {
            // The sequence id is kept so any error reply can be matched to the incoming message.
            TMessage msg = iprot.readMessageBegin();
            int seqid = msg.seqid;
            try {
                if (msg.name.equals("onStatusChanged")) {
                    onStatusChanged_args args = new onStatusChanged_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    // A successful call writes nothing to oprot, matching the Client, which never
                    // waits for a response.
                    this.iface_.onStatusChanged(args.deviceUuid, args.status, args.position);
                } else {
                    // The unread argument struct is skipped so the input stays aligned for the
                    // next message; the error goes out as an exception message (type 3) with the
                    // caller's seqid.
                    TProtocolUtil.skip(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    AppErrorException x = new AppErrorException(1, "Invalid method name: '" + msg.name + "'");
                    oprot.writeMessageBegin(new TMessage((byte) 3, seqid, msg.name));
                    x.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }
                return true;
            } catch (TProtocolException mme) {
                // On a decode failure the message is closed and an exception reply is written;
                // returning false reports the failure to whoever called process.
                iprot.readMessageEnd();
                ProtocolWriter.writeException(oprot, new TMessage((byte) 3, seqid, msg.name), new AppErrorException(7, mme.getMessage()), oprot);
                return false;
            }
        }
    }

    public static class Client implements ServiceClient, Iface {
        protected TProtocol iprot_;
        protected TProtocol oprot_;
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
        public void onStatusChanged(String deviceUuid, SimplePlayerStatus status, long position) throws ProtocolIoException {
            // seqid_ is instance state bumped before each send, so the first call carries 1, the
            // next 2, and so on.
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage((byte) 1, i, "onStatusChanged"));
            onStatusChanged_args args = new onStatusChanged_args(deviceUuid, status, position);
            args.write(this.oprot_);
            this.oprot_.writeMessageEnd();
            // Flushing pushes the message out at once; no reply is read from iprot_.
            this.oprot_.getTransport().flush();
        }

        public static class Factory implements ClientFactory {
            @Override
            public Client getClient(TProtocol prot) {
                // One protocol serves both input and output.
                return new Client(prot, prot);
            }

            @Override
            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }
    }
}
