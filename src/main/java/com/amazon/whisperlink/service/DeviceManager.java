/*
 * Defines a remote device manager interface and both ends of its request/reply exchange over
 * Apache Thrift protocols. Iface lists eleven operations. Client writes each call as a request
 * message and then blocks reading the reply. Processor reads one request, dispatches on the method
 * name to an Iface implementation and writes the reply. Every operation has an _args struct for
 * its parameters and a _result struct for its return value, and the client's args.write must match
 * the processor's args.read (likewise result.write and result.read) in field ids and wire types.
 * Each Client keeps one sequence counter shared by all its calls, and replies echo the request's
 * id, which the client checks.
 */
package com.amazon.whisperlink.service;

import O7.b_2;
import O7.g_2;
import O7.h_2;
import O7.k_2;
import O7.l_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;

import util.ProtocolUtil;

/**
 * Holds no state of its own. All behaviour lives in the nested interface, client, processor and
 * struct classes, which share only the field layouts they agree on.
 */
public class DeviceManager {

    /**
     * Remote operations offered by the device manager service.
     */
    public interface Iface {

		/**
		 * The flag travels as field 1 of getCurrentUserInfo_args. If an implementation behind
		 * Processor returns null, field 0 is left out of the reply and the client then throws its
		 * unknown-result error, so a null answer cannot reach a remote caller.
		 */
		UserInfo getCurrentUserInfo(boolean returnUserinfo) throws g_2;

		/**
		 * sid is sent only when non-null; when it is omitted, the implementation on the far side
		 * receives null.
		 */
		Description getLocalService(String sid) throws g_2;

		/**
		 * Takes no parameters; the request body is whatever ProtocolUtil.writeEmptyStructBegin
		 * emits.
		 */
		DeviceServices getDeviceServices() throws g_2;

		DeviceServices getDeviceServicesBySid(String sid) throws g_2;

		Device getFullDeviceInfo() throws g_2;

		/**
		 * One round trip carries the caller's DeviceServices and explorer id out and a
		 * DeviceServices struct back.
		 */
		DeviceServices exchangeDeviceServices(DeviceServices remoteDevices, String explorerId) throws g_2;

		DeviceCallback getDataExporterFor(String dataProviderId) throws g_2;

        /**
         * Although void, this operation waits for a reply message. The caller therefore returns
         * only after the implementation on the other side has finished, or with an exception.
         */
        void remoteServicesLost(Device device, List<Description> serviceDescriptions, String explorerId) throws g_2;

        void remoteServicesFound(Device device, List<Description> serviceDescriptions, String explorerId) throws g_2;

        /**
         * The listener is a DeviceCallback struct serialized by value into the request, not a
         * local object reference.
         */
        void registerUserListener(DeviceCallback listener, boolean returnUserInfo) throws g_2;

        void deregisterUserListener(DeviceCallback listener) throws g_2;
    }

	// Message types on the wire: 1 = call, 2 = reply, 3 = exception.
	public static class Client implements Iface, k_2 {
		/**
		 * No checks are made on the arguments. Input and output may be the same protocol object,
		 * as Factory.getClient(TProtocol) arranges, and a null protocol fails only at the first
		 * call.
		 */
		public Client(TProtocol iprot, TProtocol oprot) {
			iprot_ = iprot;
			oprot_ = oprot;
		}

		protected TProtocol iprot_;
		protected TProtocol oprot_;

		/**
		 * Starts at 0 and is pre-incremented on every call, so the first request carries 1 and the
		 * fourth carries 4. Because it is a plain int, it wraps to Integer.MIN_VALUE after
		 * Integer.MAX_VALUE calls; matching still works because the processor echoes whatever int
		 * it received.
		 */
		protected int seqid_;

		public TProtocol getInputProtocol() {
			return iprot_;
		}
		public TProtocol getOutputProtocol() {
			return oprot_;
		}

		@Override
		public UserInfo getCurrentUserInfo(boolean returnUserinfo) throws g_2 {
            // The request half writes a type 1 header with a fresh id, the args struct and the
            // message end. It then flushes so the bytes leave before the blocking read below,
            // which would otherwise wait on a request still sitting in a buffer.
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getCurrentUserInfo"));
            getCurrentUserInfo_args args = new getCurrentUserInfo_args(returnUserinfo);
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            // Reads the reply header from iprot_. Because every call writes and then reads on the
            // same pair of protocols, calls on one Client must not overlap, or replies would be
            // taken by the wrong call.
            TMessage msg = iprot_.readMessageBegin();
            // An exception reply is thrown before the sequence check, so it surfaces even when its
            // id differs. readMessageEnd runs first so the input is left at a message boundary for
            // the next call.
            if (msg.type == 3) {
                b_2 x = b_2.a(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            // Compares against the counter's current value, which is the id just sent. For
            // example, the third call sends 3 and rejects a reply stamped 2.
            if (msg.seqid != seqid_) {
                throw new b_2(4, "getCurrentUserInfo failed: out of sequence response");
            }
            // A fresh result object is used per call, so no value from an earlier reply can leak
            // into this one.
            getCurrentUserInfo_result result = new getCurrentUserInfo_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // success is null when field 0 was missing or had a non-struct wire type, because
            // result.read skips such fields. Both cases end in the unknown-result error below.
            if (result.success != null) {
                return result.success;
            }
            throw new b_2(5, "getCurrentUserInfo failed: unknown result");
		}

		@Override
		public Description getLocalService(String sid) throws g_2 {
            // Same write-flush-read sequence as getCurrentUserInfo. A null sid is simply not
            // written, because getLocalService_args.write omits null fields.
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getLocalService"));
            getLocalService_args args = new getLocalService_args(sid);
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            // Until this header is read, the Client is blocked on the peer, and the counter
            // already holds the id of this request.
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                b_2 x = b_2.a(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new b_2(4, "getLocalService failed: out of sequence response");
            }
            getLocalService_result result = new getLocalService_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // A Description is returned only when the peer's reply carried field 0 as a struct.
            if (result.success != null) {
                return result.success;
            }
            throw new b_2(5, "getLocalService failed: unknown result");
		}

		@Override
		public DeviceServices getDeviceServices() throws g_2 {
            // The args object has no fields. Its write delegates everything to
            // ProtocolUtil.writeEmptyStructBegin, with no separate field stop or struct end
            // written here.
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getDeviceServices"));
            getDeviceServices_args args = new getDeviceServices_args();
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                b_2 x = b_2.a(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            // This out-of-sequence error leaves the reply body unread, so the input is no longer
            // at a message boundary for the next call on this Client.
            if (msg.seqid != seqid_) {
                throw new b_2(4, "getDeviceServices failed: out of sequence response");
            }
            getDeviceServices_result result = new getDeviceServices_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new b_2(5, "getDeviceServices failed: unknown result");
		}

		@Override
		public DeviceServices getDeviceServicesBySid(String sid) throws g_2 {
            // Identical in shape to getLocalService; only the method name in the header and the
            // args type differ, so the processor routes by that name string.
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getDeviceServicesBySid"));
            getDeviceServicesBySid_args args = new getDeviceServicesBySid_args(sid);
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                b_2 x = b_2.a(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new b_2(4, "getDeviceServicesBySid failed: out of sequence response");
            }
            getDeviceServicesBySid_result result = new getDeviceServicesBySid_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // The DeviceServices instance was built by getDeviceServicesBySid_result.read from the
            // reply stream and belongs to the caller.
            if (result.success != null) {
                return result.success;
            }
            throw new b_2(5, "getDeviceServicesBySid failed: unknown result");
		}

		@Override
		public Device getFullDeviceInfo() throws g_2 {
            // Sends no parameters; the full Device struct comes back in field 0 of the reply.
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getFullDeviceInfo"));
            getFullDeviceInfo_args args = new getFullDeviceInfo_args();
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                b_2 x = b_2.a(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new b_2(4, "getFullDeviceInfo failed: out of sequence response");
            }
            getFullDeviceInfo_result result = new getFullDeviceInfo_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // As elsewhere, a reply with no field 0 is reported as an unknown result rather than
            // returned as null.
            if (result.success != null) {
                return result.success;
            }
            throw new b_2(5, "getFullDeviceInfo failed: unknown result");
		}

		@Override
		public DeviceServices exchangeDeviceServices(DeviceServices deviceServices, String explorerId) throws g_2 {
            // Both arguments are optional on the wire: either one is omitted when null, and the
            // peer then reads it as null.
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "exchangeDeviceServices"));
            exchangeDeviceServices_args args = new exchangeDeviceServices_args(deviceServices, explorerId);
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                b_2 x = b_2.a(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new b_2(4, "exchangeDeviceServices failed: out of sequence response");
            }
            exchangeDeviceServices_result result = new exchangeDeviceServices_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // The returned DeviceServices is the peer's answer, decoded independently of the one
            // passed in.
            if (result.success != null) {
                return result.success;
            }
            throw new b_2(5, "exchangeDeviceServices failed: unknown result");
		}

		@Override
		public DeviceCallback getDataExporterFor(String providerId) throws g_2 {
            // providerId becomes the dataProvider field of getDataExporterFor_args, at field id 1
            // as a string.
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getDataExporterFor"));
            getDataExporterFor_args args = new getDataExporterFor_args(providerId);
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                b_2 x = b_2.a(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new b_2(4, "getDataExporterFor failed: out of sequence response");
            }
            getDataExporterFor_result result = new getDataExporterFor_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // The DeviceCallback is decoded as a struct from field 0; any other wire type there
            // ends as the unknown-result error.
            if (result.success != null) {
                return result.success;
            }
            throw new b_2(5, "getDataExporterFor failed: unknown result");
		}

		@Override
		public void remoteServicesLost(Device remoteDevice, List<Description> serviceDescriptions, String explorerId) throws g_2 {
            // Void call: a null device, list or explorer id is omitted from the request rather
            // than sent as an empty value.
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "remoteServicesLost"));
            remoteServicesLost_args args = new remoteServicesLost_args(remoteDevice, serviceDescriptions, explorerId);
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                b_2 x = b_2.a(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new b_2(4, "remoteServicesLost failed: out of sequence response");
            }
            // The result struct has no fields, but it is still read so that the input is consumed
            // up to readMessageEnd before the next call.
            remoteServicesLost_result result = new remoteServicesLost_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // Returns normally whatever fields the reply held. Only an exception message or a
            // sequence mismatch makes this call fail.
            return;
		}

		@Override
		public void remoteServicesFound(Device remoteDevice, List<Description> serviceDescriptions, String explorerId) throws g_2 {
            // Same wire layout and sequence as remoteServicesLost; only the method name in the
            // header differs.
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "remoteServicesFound"));
            remoteServicesFound_args args = new remoteServicesFound_args(remoteDevice, serviceDescriptions, explorerId);
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                b_2 x = b_2.a(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new b_2(4, "remoteServicesFound failed: out of sequence response");
            }
            remoteServicesFound_result result = new remoteServicesFound_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // No success check exists for void operations, since their result struct never carries
            // a value.
            return;
		}

		@Override
		public void registerUserListener(DeviceCallback listener, boolean returnUserInfo) throws g_2 {
            // The boolean is always written by registerUserListener_args.write, whereas the
            // listener is written only when non-null.
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "registerUserListener"));
            registerUserListener_args args = new registerUserListener_args(listener, returnUserInfo);
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                b_2 x = b_2.a(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new b_2(4, "registerUserListener failed: out of sequence response");
            }
            registerUserListener_result result = new registerUserListener_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // Completion here means the peer's registerUserListener returned without throwing.
            return;
		}

		@Override
		public void deregisterUserListener(DeviceCallback listener) throws g_2 {
            // The listener struct is the only argument, so a null listener produces an args struct
            // holding just the stop marker.
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "deregisterUserListener"));
            deregisterUserListener_args args = new deregisterUserListener_args(listener);
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                b_2 x = b_2.a(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new b_2(4, "deregisterUserListener failed: out of sequence response");
            }
            deregisterUserListener_result result = new deregisterUserListener_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // As with the other void calls, success is signalled only by the absence of an
            // exception.
            return;
		}

		/**
		 * Each of the three methods returns a new Client, each with its own sequence counter
		 * starting at 0, so separate clients never share ids.
		 */
		public static class Factory implements l_2 {
			/**
			 * Returns the k_2 view of the same Client that createClient builds.
			 */
			public k_2 getClient(TProtocol iprot, TProtocol oprot) {
                return createClient(iprot, oprot);
			}

			@Override
			public Client getClient(TProtocol prot) {
                // The single protocol is used both for writing requests and for reading replies.
                return new Client(prot, prot);
			}

			public Client createClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
			}

		}

	}

	/**
	 * Server side. One process call handles one request message, and the Iface implementation runs
	 * on the thread that calls process.
	 */
	public static class Processor<I extends Iface> implements h_2 {
        /**
         * Set once in the constructor and used for every request; the implementation may be called
         * from as many threads as call process.
         */
        private Iface iface_;

		public Processor(Iface iface) {
			iface_ = iface;
		}

        @Override
        public boolean process(TProtocol in, TProtocol out) throws g_2 {
            // Passing null makes the three-argument form read the message header itself.
            return process(in, out, null);
        }


        /**
         * A non-null msg means the caller has already read the header; in must then be positioned
         * at the start of the argument struct.
         */
        public boolean process(TProtocol in, TProtocol out, TMessage msg) throws g_2 {
            // When null, the header is read here, before the try, so a protocol error in the
            // header itself is not caught below.
            if (msg == null) {
                msg = in.readMessageBegin();
            }
            // Saved before dispatch so that every reply, including the error replies, echoes the
            // id the client will compare against its counter.
            int seqid = msg.seqid;
            try {

                // Each branch follows the same order: read the args and the message end, call the
                // implementation, then write a type 2 reply and flush. If the implementation
                // throws, no reply is written for that request, and the exception leaves process
                // unless it is a TProtocolException.
                if (msg.name.equals("getCurrentUserInfo")) {
                    getCurrentUserInfo_args args = new getCurrentUserInfo_args();
                    args.read(in);
                    in.readMessageEnd();
                    getCurrentUserInfo_result result = new getCurrentUserInfo_result();
                    // A null return leaves success null. result.write then omits field 0 and the
                    // client reports an unknown result.
                    result.success = iface_.getCurrentUserInfo(args.returnUserinfo);
                    out.writeMessageBegin(new TMessage((byte) 2, seqid, "getCurrentUserInfo"));
                    result.write(out);
                    out.writeMessageEnd();
                    out.getTransport().flush();
                    return true;
                } else if (msg.name.equals("getLocalService")) {
                    getLocalService_args args = new getLocalService_args();
                    args.read(in);
                    in.readMessageEnd();
                    getLocalService_result result = new getLocalService_result();
                    // A missing sid field reaches the implementation as null, because args.read
                    // leaves absent fields at their defaults.
                    result.success = iface_.getLocalService(args.sid);
                    out.writeMessageBegin(new TMessage((byte) 2, seqid, "getLocalService"));
                    result.write(out);
                    out.writeMessageEnd();
                    out.getTransport().flush();
                    return true;
                } else if (msg.name.equals("getDeviceServices")) {
                    getDeviceServices_args args = new getDeviceServices_args();
                    args.read(in);
                    in.readMessageEnd();
                    getDeviceServices_result result = new getDeviceServices_result();
                    // The empty args struct is still read, so any fields a peer sent are skipped
                    // before readMessageEnd.
                    result.success = iface_.getDeviceServices();
                    out.writeMessageBegin(new TMessage((byte) 2, seqid, "getDeviceServices"));
                    result.write(out);
                    out.writeMessageEnd();
                    out.getTransport().flush();
                    return true;
                } else if (msg.name.equals("getDeviceServicesBySid")) {
                    getDeviceServicesBySid_args args = new getDeviceServicesBySid_args();
                    args.read(in);
                    in.readMessageEnd();
                    getDeviceServicesBySid_result result = new getDeviceServicesBySid_result();
                    // getDeviceServicesBySid shares its reply shape with getDeviceServices; both
                    // put a DeviceServices struct at field 0.
                    result.success = iface_.getDeviceServicesBySid(args.sid);
                    out.writeMessageBegin(new TMessage((byte) 2, seqid, "getDeviceServicesBySid"));
                    result.write(out);
                    out.writeMessageEnd();
                    out.getTransport().flush();
                    return true;
                } else if (msg.name.equals("getFullDeviceInfo")) {
                    getFullDeviceInfo_args args = new getFullDeviceInfo_args();
                    args.read(in);
                    in.readMessageEnd();
                    getFullDeviceInfo_result result = new getFullDeviceInfo_result();
                    // The Device struct returned here is serialized in full into the reply by
                    // getFullDeviceInfo_result.write.
                    result.success = iface_.getFullDeviceInfo();
                    out.writeMessageBegin(new TMessage((byte) 2, seqid, "getFullDeviceInfo"));
                    result.write(out);
                    out.writeMessageEnd();
                    out.getTransport().flush();
                    return true;
                } else if (msg.name.equals("exchangeDeviceServices")) {
                    exchangeDeviceServices_args args = new exchangeDeviceServices_args();
                    args.read(in);
                    in.readMessageEnd();
                    exchangeDeviceServices_result result = new exchangeDeviceServices_result();
                    // Either argument may be null if the peer omitted it or sent it with the wrong
                    // wire type.
                    result.success = iface_.exchangeDeviceServices(args.deviceServices, args.explorerId);
                    out.writeMessageBegin(new TMessage((byte) 2, seqid, "exchangeDeviceServices"));
                    result.write(out);
                    out.writeMessageEnd();
                    out.getTransport().flush();
                    return true;
                } else if (msg.name.equals("getDataExporterFor")) {
                    getDataExporterFor_args args = new getDataExporterFor_args();
                    args.read(in);
                    in.readMessageEnd();
                    getDataExporterFor_result result = new getDataExporterFor_result();
                    // The args field is named dataProvider while the Iface parameter is
                    // dataProviderId; both refer to field id 1.
                    result.success = iface_.getDataExporterFor(args.dataProvider);
                    out.writeMessageBegin(new TMessage((byte) 2, seqid, "getDataExporterFor"));
                    result.write(out);
                    out.writeMessageEnd();
                    out.getTransport().flush();
                    return true;
                } else if (msg.name.equals("remoteServicesLost")) {
                    remoteServicesLost_args args = new remoteServicesLost_args();
                    args.read(in);
                    in.readMessageEnd();
                    remoteServicesLost_result result = new remoteServicesLost_result();
                    // The result object holds nothing. It exists only so that an empty struct body
                    // is written after the type 2 header.
                    iface_.remoteServicesLost(args.remoteDevice, args.serviceDescriptions, args.explorerId);
                    out.writeMessageBegin(new TMessage((byte) 2, seqid, "remoteServicesLost"));
                    result.write(out);
                    out.writeMessageEnd();
                    out.getTransport().flush();
                    return true;
                } else if (msg.name.equals("remoteServicesFound")) {
                    remoteServicesFound_args args = new remoteServicesFound_args();
                    args.read(in);
                    in.readMessageEnd();
                    remoteServicesFound_result result = new remoteServicesFound_result();
                    // serviceDescriptions reaches the implementation as the ArrayList built by
                    // args.read, or null when field 2 was absent.
                    iface_.remoteServicesFound(args.remoteDevice, args.serviceDescriptions, args.explorerId);
                    out.writeMessageBegin(new TMessage((byte) 2, seqid, "remoteServicesFound"));
                    result.write(out);
                    out.writeMessageEnd();
                    out.getTransport().flush();
                    return true;
                } else if (msg.name.equals("registerUserListener")) {
                    registerUserListener_args args = new registerUserListener_args();
                    args.read(in);
                    in.readMessageEnd();
                    registerUserListener_result result = new registerUserListener_result();
                    // returnUserInfo is false when the peer omitted field 2, because args.read
                    // leaves the primitive at its default.
                    iface_.registerUserListener(args.listener, args.returnUserInfo);
                    out.writeMessageBegin(new TMessage((byte) 2, seqid, "registerUserListener"));
                    result.write(out);
                    out.writeMessageEnd();
                    out.getTransport().flush();
                    return true;
                } else if (msg.name.equals("deregisterUserListener")) {
                    deregisterUserListener_args args = new deregisterUserListener_args();
                    args.read(in);
                    in.readMessageEnd();
                    deregisterUserListener_result result = new deregisterUserListener_result();
                    // The listener is a freshly decoded DeviceCallback, so the implementation
                    // cannot rely on object identity with one seen in registerUserListener.
                    iface_.deregisterUserListener(args.listener);
                    out.writeMessageBegin(new TMessage((byte) 2, seqid, "deregisterUserListener"));
                    result.write(out);
                    out.writeMessageEnd();
                    out.getTransport().flush();
                    return true;
                } else {
                    // Unknown method: skip the argument struct and answer with an exception message.
                    TProtocolUtil.skip(in, (byte) 12);
                    in.readMessageEnd();
                    // The answer still returns true: an unknown name is answered with an exception
                    // message rather than treated as a failed process call.
                    b_2 x = new b_2(1, "Invalid method name: '" + msg.name + "'");
                    // The exception reply reuses the requested name and id, so the client matches
                    // it by sequence and throws it from the call that sent it.
                    out.writeMessageBegin(new TMessage((byte) 3, seqid, msg.name));
                    x.write(out);
                    out.writeMessageEnd();
                    out.getTransport().flush();
                    return true;
                }
            } catch (TProtocolException e) {
                // The message end is consumed before replying. The exception reply takes the
                // protocol error's message and the original name and id, and the writing is
                // delegated to ProtocolUtil.writeApplicationException.
                in.readMessageEnd();
                b_2 x = new b_2(7, e.getMessage());
                ProtocolUtil.writeApplicationException(out, new TMessage((byte) 3, seqid, msg.name), x, out);
            }
            // Reached only after a TProtocolException, because every branch inside the try returns
            // true.
            return false;
        }
	}

    /**
     * Parameter struct for getCurrentUserInfo: a single bool at field id 1, Thrift type 2.
     */
    public static final class getCurrentUserInfo_args implements Serializable {
    	/**
    	 * Records whether returnUserinfo was assigned by a caller or read from the wire, since a
    	 * primitive false cannot show absence. Slot 0 is the only entry.
    	 */
    	private boolean[] __isset_vector = new boolean[1];
    	private static final int __RETURNUSERINFO_ISSET_ID = 0;
        private static final TField RETURN_USERINFO_FIELD_DESC = new TField((byte)2, (short)1);
		public boolean returnUserinfo;

		public getCurrentUserInfo_args() { }

		public getCurrentUserInfo_args(boolean returnUserinfo) {
			this.returnUserinfo = returnUserinfo;
			__isset_vector[__RETURNUSERINFO_ISSET_ID] = true;
		}

		/**
		 * Reads fields until the stop marker of type 0. Field 1 with any type other than bool, and
		 * any other id, is skipped, so returnUserinfo stays false when it is not supplied.
		 */
		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					case 1:
						if (field.type == 2) {
							returnUserinfo = iprot.readBool();
                            __isset_vector[__RETURNUSERINFO_ISSET_ID] = true;
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		/**
		 * The bool is written unconditionally, unlike the object fields in this file, which are
		 * omitted when null.
		 */
		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeStructBegin(oprot);
            oprot.writeFieldBegin(RETURN_USERINFO_FIELD_DESC);
			oprot.writeBool(returnUserinfo);
			oprot.writeFieldEnd();
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

    /**
     * Return struct for getCurrentUserInfo: the UserInfo sits at field id 0 as a nested struct,
     * Thrift type 12.
     */
    public static final class getCurrentUserInfo_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField((byte)12, (short)0);
		public UserInfo success;

		public getCurrentUserInfo_result() { }

		public getCurrentUserInfo_result(UserInfo success) {
			this.success = success;
		}

		/**
		 * A field 0 of any other type is skipped and success stays null, which Client turns into
		 * its unknown-result error.
		 */
		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					case 0:
						if (field.type == 12) {
							// A new UserInfo is created for every read, so a reused result object
							// never mixes old and new field values.
							success = new UserInfo();
							success.read(iprot);
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		/**
		 * With success null, the struct body contains only the stop marker.
		 */
		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeStructBegin(oprot);

			if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
				success.write(oprot);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

    /**
     * Parameter struct for getLocalService: sid is a string, Thrift type 11, at field id 1.
     */
    public static final class getLocalService_args implements Serializable {
        private static final TField SID_FIELD_DESC = new TField((byte)11, (short)1);
		public String sid;

		public getLocalService_args() { }

		public getLocalService_args(String sid) {
			this.sid = sid;
		}

		/**
		 * Unknown ids are skipped rather than rejected, so a peer sending extra fields does not
		 * break decoding.
		 */
		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					case 1:
						if (field.type == 11) {
							sid = iprot.readString();
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		/**
		 * A null sid writes only the stop marker, and the reader then leaves sid null.
		 */
		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeStructBegin(oprot);

			if (this.sid != null) {
                oprot.writeFieldBegin(SID_FIELD_DESC);
				oprot.writeString(sid);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

    /**
     * Return struct for getLocalService: a Description struct at field id 0.
     */
    public static final class getLocalService_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField((byte)12, (short)0);
		public Description success;

		public getLocalService_result() { }

		public getLocalService_result(Description success) {
			this.success = success;
		}

		/**
		 * Same decoding rules as the other result structs: a type 12 field 0 fills success, and
		 * anything else is skipped.
		 */
		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					case 0:
						if (field.type == 12) {
							success = new Description();
							success.read(iprot);
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		/**
		 * Mirrors read: field 0 is written only when success is non-null.
		 */
		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeStructBegin(oprot);

			if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
				success.write(oprot);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

    /**
     * Carries no parameters. read still walks and skips any fields sent, so extra fields do not
     * desynchronize the stream.
     */
    public static final class getDeviceServices_args implements Serializable {
		public getDeviceServices_args() { }

		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		/**
		 * No field stop or struct end is written here; the whole body is left to
		 * ProtocolUtil.writeEmptyStructBegin, while read on the other side still expects a stop
		 * marker.
		 */
		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeEmptyStructBegin(oprot);
		}

	}

    /**
     * Return struct for getDeviceServices: a DeviceServices struct at field id 0.
     */
    public static final class getDeviceServices_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField((byte)12, (short)0);
		public DeviceServices success;

		public getDeviceServices_result() { }

		public getDeviceServices_result(DeviceServices success) {
			this.success = success;
		}

		/**
		 * success is replaced only when a type 12 field 0 arrives; a second such field would
		 * overwrite the first.
		 */
		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					case 0:
						if (field.type == 12) {
							success = new DeviceServices();
							success.read(iprot);
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeStructBegin(oprot);

			if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
				success.write(oprot);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

    /**
     * Same single-string layout as getLocalService_args, at field id 1, but sent under a different
     * method name.
     */
    public static final class getDeviceServicesBySid_args implements Serializable {
        private static final TField SID_FIELD_DESC = new TField((byte)11, (short)1);
		public String sid;

		public getDeviceServicesBySid_args() { }

		public getDeviceServicesBySid_args(String sid) {
			this.sid = sid;
		}

		/**
		 * An empty string is kept as an empty string; only a missing field leaves sid null.
		 */
		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					case 1:
						if (field.type == 11) {
							sid = iprot.readString();
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeStructBegin(oprot);

			if (this.sid != null) {
                oprot.writeFieldBegin(SID_FIELD_DESC);
				oprot.writeString(sid);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

    /**
     * Same layout as getDeviceServices_result, so both replies decode the same way.
     */
    public static final class getDeviceServicesBySid_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField((byte)12, (short)0);
		public DeviceServices success;

		public getDeviceServicesBySid_result() { }

		public getDeviceServicesBySid_result(DeviceServices success) {
			this.success = success;
		}

		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					case 0:
						if (field.type == 12) {
							success = new DeviceServices();
							success.read(iprot);
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		/**
		 * A null success yields a reply the client reads as an unknown result.
		 */
		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeStructBegin(oprot);

			if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
				success.write(oprot);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

    /**
     * Carries no parameters, like getDeviceServices_args, and relies on the same ProtocolUtil call
     * for writing.
     */
    public static final class getFullDeviceInfo_args implements Serializable {
		public getFullDeviceInfo_args() { }

		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeEmptyStructBegin(oprot);
		}

	}

    /**
     * Return struct for getFullDeviceInfo: a Device struct at field id 0.
     */
    public static final class getFullDeviceInfo_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField((byte)12, (short)0);
		public Device success;

		public getFullDeviceInfo_result() { }

		public getFullDeviceInfo_result(Device success) {
			this.success = success;
		}

		/**
		 * Decoding of the Device itself is delegated to Device.read, which must consume exactly
		 * its own struct for the loop here to resume at the next field header.
		 */
		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					case 0:
						if (field.type == 12) {
							success = new Device();
							success.read(iprot);
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeStructBegin(oprot);

			if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
				success.write(oprot);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

    /**
     * Two fields: a DeviceServices struct at id 1 and explorerId as a string at id 2. Each is read
     * independently, so either may be missing and stay null.
     */
    public static final class exchangeDeviceServices_args implements Serializable {
        private static final TField DEVICE_SERVICES_FIELD_DESC = new TField((byte)12, (short)1);
        private static final TField EXPLORER_ID_FIELD_DESC = new TField((byte)11, (short)2);
		public DeviceServices deviceServices;
		public String explorerId;

		public exchangeDeviceServices_args() { }

		public exchangeDeviceServices_args(DeviceServices deviceServices, String explorerId) {
			this.deviceServices = deviceServices;
			this.explorerId = explorerId;
		}

		/**
		 * Fields may arrive in any order because the switch keys on the id, not on position.
		 */
		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					case 1:
						if (field.type == 12) {
							deviceServices = new DeviceServices();
							deviceServices.read(iprot);
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					case 2:
						if (field.type == 11) {
							explorerId = iprot.readString();
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		/**
		 * Writes in id order, 1 then 2, skipping any field that is null.
		 */
		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeStructBegin(oprot);

			if (this.deviceServices != null) {
                oprot.writeFieldBegin(DEVICE_SERVICES_FIELD_DESC);
				deviceServices.write(oprot);
				oprot.writeFieldEnd();
			}
			if (this.explorerId != null) {
                oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
				oprot.writeString(explorerId);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

    /**
     * Return struct for exchangeDeviceServices: the peer's DeviceServices at field id 0.
     */
    public static final class exchangeDeviceServices_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField((byte)12, (short)0);
		public DeviceServices success;

		public exchangeDeviceServices_result() { }

		public exchangeDeviceServices_result(DeviceServices success) {
			this.success = success;
		}

		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					case 0:
						if (field.type == 12) {
							success = new DeviceServices();
							success.read(iprot);
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeStructBegin(oprot);

			if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
				success.write(oprot);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

    /**
     * Parameter struct for getDataExporterFor: dataProvider as a string at field id 1.
     */
    public static final class getDataExporterFor_args implements Serializable {
        private static final TField DATA_PROVIDER_FIELD_DESC = new TField((byte)11, (short)1);
		public String dataProvider;

		public getDataExporterFor_args() { }

		public getDataExporterFor_args(String dataProvider) {
			this.dataProvider = dataProvider;
		}

		/**
		 * A wrong wire type on field 1 is skipped, leaving dataProvider null for the
		 * implementation.
		 */
		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					case 1:
						if (field.type == 11) {
							dataProvider = iprot.readString();
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeStructBegin(oprot);

			if (this.dataProvider != null) {
                oprot.writeFieldBegin(DATA_PROVIDER_FIELD_DESC);
				oprot.writeString(dataProvider);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

    /**
     * Return struct for getDataExporterFor: a DeviceCallback struct at field id 0.
     */
    public static final class getDataExporterFor_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField((byte)12, (short)0);
		public DeviceCallback success;

		public getDataExporterFor_result() { }

		public getDataExporterFor_result(DeviceCallback success) {
			this.success = success;
		}

		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					case 0:
						if (field.type == 12) {
							// Each read builds a new DeviceCallback, so callers never share an
							// instance through this result.
							success = new DeviceCallback();
							success.read(iprot);
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeStructBegin(oprot);

			if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
				success.write(oprot);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

    /**
     * Three fields: a Device struct at id 1, a list (Thrift type 15) of Description structs at id
     * 2, and explorerId as a string at id 3.
     */
    public static final class remoteServicesLost_args implements Serializable {
        private static final TField REMOTE_DEVICE_FIELD_DESC = new TField((byte)12, (short)1);
        private static final TField SERVICE_DESCRIPTIONS_FIELD_DESC = new TField((byte)15, (short)2);
        private static final TField EXPLORER_ID_FIELD_DESC = new TField((byte)11, (short)3);
		public Device remoteDevice;
		public List<Description> serviceDescriptions;
		public String explorerId;

		public remoteServicesLost_args() { }

		public remoteServicesLost_args(Device remoteDevice, List<Description> serviceDescriptions, String explorerId) {
			this.remoteDevice = remoteDevice;
			this.serviceDescriptions = serviceDescriptions;
			this.explorerId = explorerId;
		}

		/**
		 * Missing fields stay null, so the implementation may receive a null device, list or
		 * explorer id.
		 */
		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					case 1:
						if (field.type == 12) {
							remoteDevice = new Device();
							remoteDevice.read(iprot);
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					case 2:
						if (field.type == 15) {
							{
                                // The list header gives the element count, and exactly that many
                                // Description structs are read before readListEnd. A header with
                                // size 0 yields an empty, non-null list.
                                TList _list = iprot.readListBegin();
								// The ArrayList is sized from the wire count. A negative count
								// makes its constructor throw IllegalArgumentException.
								serviceDescriptions = new ArrayList<Description>(_list.size);
								for (int _i = 0; _i < _list.size; ++_i) {
                                    Description _elem;
                                    _elem = new Description();
									_elem.read(iprot);
									serviceDescriptions.add(_elem);
								}
								iprot.readListEnd();
							}
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					case 3:
						if (field.type == 11) {
							explorerId = iprot.readString();
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeStructBegin(oprot);

			if (this.remoteDevice != null) {
                oprot.writeFieldBegin(REMOTE_DEVICE_FIELD_DESC);
				remoteDevice.write(oprot);
				oprot.writeFieldEnd();
			}
			if (this.serviceDescriptions != null) {
                oprot.writeFieldBegin(SERVICE_DESCRIPTIONS_FIELD_DESC);
				{
					// The header declares element type 12 and the list's current size. An empty
					// list is written as a header with size 0, while a null list omits field 2
					// entirely.
					oprot.writeListBegin(new TList((byte) 12, serviceDescriptions.size()));
					// Each element is written in list order and must be non-null; a null entry
					// throws NullPointerException partway through the message.
					for (Description _iter_i : serviceDescriptions) {
                        _iter_i.write(oprot);
					}
					oprot.writeListEnd();
				}
				oprot.writeFieldEnd();
			}
			if (this.explorerId != null) {
                oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
				oprot.writeString(explorerId);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Empty reply struct for remoteServicesLost, serving only as a body between the reply header
	 * and the message end.
	 */
	public static final class remoteServicesLost_result implements Serializable {
		public remoteServicesLost_result() { }

		/**
		 * Any fields a newer peer might add to this reply are skipped, so they cannot shift the
		 * stream.
		 */
		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeEmptyStructBegin(oprot);
		}

	}

    /**
     * Same field layout as remoteServicesLost_args. A change to one should be made to both, or the
     * two methods will decode differently.
     */
    public static final class remoteServicesFound_args implements Serializable {
        private static final TField REMOTE_DEVICE_FIELD_DESC = new TField((byte)12, (short)1);
        private static final TField SERVICE_DESCRIPTIONS_FIELD_DESC = new TField((byte)15, (short)2);
        private static final TField EXPLORER_ID_FIELD_DESC = new TField((byte)11, (short)3);
		public Device remoteDevice;
		public List<Description> serviceDescriptions;
		public String explorerId;

		public remoteServicesFound_args() { }

		public remoteServicesFound_args(Device remoteDevice, List<Description> serviceDescriptions, String explorerId) {
			this.remoteDevice = remoteDevice;
			this.serviceDescriptions = serviceDescriptions;
			this.explorerId = explorerId;
		}

		/**
		 * Decoding matches remoteServicesLost_args field by field, including the skip on
		 * mismatched types.
		 */
		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					case 1:
						if (field.type == 12) {
							remoteDevice = new Device();
							remoteDevice.read(iprot);
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					case 2:
						if (field.type == 15) {
							{
                                // The element count comes from the wire. For example, a header of
                                // size 3 makes the loop read three Description structs and add
                                // them in order.
                                TList _list = iprot.readListBegin();
								serviceDescriptions = new ArrayList<Description>(_list.size);
								for (int _i = 0; _i < _list.size; ++_i) {
                                    Description _elem;
                                    _elem = new Description();
									_elem.read(iprot);
									serviceDescriptions.add(_elem);
								}
								iprot.readListEnd();
							}
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					case 3:
						if (field.type == 11) {
							explorerId = iprot.readString();
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		/**
		 * Fields are written only when non-null, and field 2 carries its list header, elements and
		 * list end in that order.
		 */
		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeStructBegin(oprot);

			if (this.remoteDevice != null) {
                oprot.writeFieldBegin(REMOTE_DEVICE_FIELD_DESC);
				remoteDevice.write(oprot);
				oprot.writeFieldEnd();
			}
			if (this.serviceDescriptions != null) {
                oprot.writeFieldBegin(SERVICE_DESCRIPTIONS_FIELD_DESC);
				{
					oprot.writeListBegin(new TList((byte) 12, serviceDescriptions.size()));
					for (Description _iter_i : serviceDescriptions) {
                        _iter_i.write(oprot);
					}
					oprot.writeListEnd();
				}
				oprot.writeFieldEnd();
			}
			if (this.explorerId != null) {
                oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
				oprot.writeString(explorerId);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Empty reply struct for remoteServicesFound, handled like the other void results.
	 */
	public static final class remoteServicesFound_result implements Serializable {
		public remoteServicesFound_result() { }

		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeEmptyStructBegin(oprot);
		}

	}

    /**
     * Two fields: a DeviceCallback struct at id 1 and returnUserInfo as a bool at id 2.
     */
    public static final class registerUserListener_args implements Serializable {
    	/**
    	 * Slot 0 tracks whether returnUserInfo was set by a caller or from the wire; the listener
    	 * needs no slot because null already marks it absent.
    	 */
    	private boolean[] __isset_vector = new boolean[1];
    	private static final int __RETURNUSERINFO_ISSET_ID = 0;
        private static final TField LISTENER_FIELD_DESC = new TField((byte)12, (short)1);
        private static final TField RETURN_USER_INFO_FIELD_DESC = new TField((byte)2, (short)2);
		public DeviceCallback listener;
		public boolean returnUserInfo;

		public registerUserListener_args() { }

		public registerUserListener_args(DeviceCallback listener, boolean returnUserInfo) {
			this.listener = listener;
			this.returnUserInfo = returnUserInfo;
			__isset_vector[__RETURNUSERINFO_ISSET_ID] = true;
		}

		/**
		 * A bool at field 2 sets both the value and its set flag. A field 2 of another type is
		 * skipped and leaves both unchanged.
		 */
		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					case 1:
						if (field.type == 12) {
							listener = new DeviceCallback();
							listener.read(iprot);
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					case 2:
						if (field.type == 2) {
							returnUserInfo = iprot.readBool();
                            __isset_vector[__RETURNUSERINFO_ISSET_ID] = true;
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		/**
		 * The listener is omitted when null, but returnUserInfo is always written, so a peer
		 * always receives field 2.
		 */
		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeStructBegin(oprot);

			if (this.listener != null) {
                oprot.writeFieldBegin(LISTENER_FIELD_DESC);
				listener.write(oprot);
				oprot.writeFieldEnd();
			}
            oprot.writeFieldBegin(RETURN_USER_INFO_FIELD_DESC);
			oprot.writeBool(returnUserInfo);
			oprot.writeFieldEnd();
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Empty reply struct for registerUserListener; its only job is to be read or written between
	 * the message begin and end.
	 */
	public static final class registerUserListener_result implements Serializable {
		public registerUserListener_result() { }

		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeEmptyStructBegin(oprot);
		}

	}

    /**
     * Parameter struct for deregisterUserListener: a DeviceCallback struct at field id 1.
     */
    public static final class deregisterUserListener_args implements Serializable {
        private static final TField LISTENER_FIELD_DESC = new TField((byte)12, (short)1);
		public DeviceCallback listener;

		public deregisterUserListener_args() { }

		public deregisterUserListener_args(DeviceCallback listener) {
			this.listener = listener;
		}

		/**
		 * A missing or mistyped field 1 leaves listener null, and that null is what the
		 * implementation receives.
		 */
		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					case 1:
						if (field.type == 12) {
							listener = new DeviceCallback();
							listener.read(iprot);
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		/**
		 * With listener null, only the stop marker is written.
		 */
		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeStructBegin(oprot);

			if (this.listener != null) {
                oprot.writeFieldBegin(LISTENER_FIELD_DESC);
				listener.write(oprot);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Empty reply struct for deregisterUserListener, decoded like the other void results.
	 */
	public static final class deregisterUserListener_result implements Serializable {
		public deregisterUserListener_result() { }

		public void read(TProtocol iprot) throws g_2 {
			iprot.readStructBegin();
			while (true) {
                TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		/**
		 * As with the other empty structs, the whole encoding is delegated to
		 * ProtocolUtil.writeEmptyStructBegin.
		 */
		public void write(TProtocol oprot) throws g_2 {
			ProtocolUtil.writeEmptyStructBegin(oprot);
		}

	}

}
