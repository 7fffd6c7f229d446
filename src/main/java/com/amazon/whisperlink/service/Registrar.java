/*
 * Defines a request/reply remote interface over Apache Thrift protocols: Iface lists the
 * operations, Client turns each Iface call into an outgoing message and decodes the matching
 * reply, and Processor reads one incoming message, dispatches it by method name to an Iface
 * implementation and writes the reply. Each operation has a pair of nested structs, one carrying
 * its arguments and one carrying its return value, and both ends use the same pair, so field ids
 * and wire types agree. Client keeps a running sequence number that each reply must echo, and
 * Processor copies the request's number into its reply. Argument fields are numbered from 1, a
 * returned value always travels as field 0, and operations without a return value use result
 * structs with no fields.
 */
package com.amazon.whisperlink.service;

import rpc.AppErrorException;
import rpc.ClientFactory;
import rpc.ProtocolIoException;
import rpc.RequestProcessor;
import rpc.ServiceClient;
import rpcutil.ProtocolWriter;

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
 * Holds no state of its own and is never instantiated in the code shown; it only groups the
 * interface, the client stub, the dispatcher and the per-operation argument and result structs,
 * which refer to one another by these nested names.
 */
public class Registrar {

    /**
     * Contract shared by both ends: Client implements it by sending messages, and Processor calls
     * an implementation of it for each incoming message. Each method name is also the message name
     * written on the wire and matched by Processor's string comparisons, so renaming a method here
     * without renaming the matching strings in Client and Processor breaks dispatch. When called
     * through Client, these methods can also throw AppErrorException for error replies, sequence
     * mismatches and missing results.
     */
    public interface Iface {

        /**
         * The returned Description goes back as field 0 of registerService_result; if an
         * implementation returns null, the field is omitted and the remote Client throws an
         * unknown-result error instead of handing null to its caller.
         */
        public Description registerService(Description description, List<String> internalTransportsSupported)
                throws ProtocolIoException;

        /**
         * Has no return value, but the caller still blocks until a reply message arrives, so a
         * Client call completes only after the implementation has returned.
         */
        public void deregisterService(Description description) throws ProtocolIoException;

        /**
         * accessLevel, version and security are primitives, so they are always sent, with 0
         * standing in for unset; version crosses the wire as a 16-bit value. A null DeviceCallback
         * result turns into an unknown-result error at the remote caller.
         */
        public DeviceCallback registerCallback(String cbIdPrefix, String internalTransport,
                int accessLevel, short version, int security) throws ProtocolIoException;

        public void deregisterCallback(DeviceCallback cb) throws ProtocolIoException;

        /**
         * A returned empty list is sent with size 0 and arrives as an empty list, whereas a null
         * return is omitted and arrives as an unknown-result error, so implementations should
         * return an empty list when there is nothing to report.
         */
        public List<Description> getLocalRegisteredServices() throws ProtocolIoException;

        /**
         * A null sd or explorerIds is not written, so the implementation on the far side receives
         * null for it rather than an empty value.
         */
        public void search(Description sd, List<String> explorerIds) throws ProtocolIoException;

        /**
         * accountOnly is always written, so unlike sd and explorerIds it cannot arrive as absent;
         * a peer that omits it still yields false on read.
         */
        public void searchAll(Description sd, List<String> explorerIds, boolean accountOnly)
                throws ProtocolIoException;

        public void cancelSearch(List<String> explorerIds) throws ProtocolIoException;

        public void addRegistrarListener(DeviceCallback listener) throws ProtocolIoException;

        public void removeRegistrarListener(DeviceCallback listener) throws ProtocolIoException;

        /**
         * A null filter is left out of the request and reaches the implementation as null; a null
         * returned list becomes an unknown-result error at the caller.
         */
        public List<Device> getKnownDevices(DescriptionFilter filter) throws ProtocolIoException;

        public void verifyConnectivity(List<Device> devices) throws ProtocolIoException;

        public List<Description> getFilteredServices(DescriptionFilter filter)
                throws ProtocolIoException;

        public List<DeviceServices> getAllServices() throws ProtocolIoException;

        public List<Description> getServicesByDevice(Device device) throws ProtocolIoException;

        /**
         * uuid is carried as a string in field 1; a null uuid is omitted and the implementation
         * sees null.
         */
        public Device getDevice(String uuid) throws ProtocolIoException;

        public List<DeviceServices> getDevicesAndAllExplorerRoutes() throws ProtocolIoException;

        /**
         * Shares its argument and result layout with getConnectionInfo2; the two differ on the
         * wire only by message name, which alone selects the Processor branch.
         */
        public ConnectionInfo getConnectionInfo(String uuid) throws ProtocolIoException;

        public ConnectionInfo getConnectionInfo2(String uuid) throws ProtocolIoException;

        public void clearDiscoveredCache() throws ProtocolIoException;

        public List<String> getAvailableExplorers() throws ProtocolIoException;

        /**
         * The two primitive arguments are always written, while a null explorerIds list is
         * omitted; a peer that drops timeout yields 0 when read.
         */
        public void setDiscoverable(boolean isDiscoverable, int timeout, List<String> explorerIds)
                throws ProtocolIoException;

        public void registerDataExporter(Description dataExporter, List<String> supportedServices)
                throws ProtocolIoException;

        public void deregisterDataExporter(Description dataExporter) throws ProtocolIoException;

        public void whisperlinkConsumerInit(String id) throws ProtocolIoException;

        /**
         * A null String return is omitted from the reply and makes the remote Client throw an
         * unknown-result error.
         */
        public String getAppId(String sid) throws ProtocolIoException;
    }

    /**
     * Blocking stub: each method writes a CALL message carrying the next sequence number and its
     * argument struct, flushes, then reads the reply on the input protocol before returning.
     * Replies are matched only by sequence number, so calls on one Client must run one at a time;
     * starting a second call before the first has read its reply would pair replies with the wrong
     * requests. The counter seqid_ is the only state shared across methods.
     */
    public static class Client implements ServiceClient, Iface {
        /**
         * Input side used for reading replies; may be the same object as oprot_ when built through
         * Factory.getClient(TProtocol).
         */
        protected TProtocol iprot_;

        /**
         * Output side used for writing requests; each call flushes its transport before reading
         * the reply.
         */
        protected TProtocol oprot_;

        /**
         * Starts at 0, so the first call sends 1. It is pre-incremented once per call and compared
         * to the reply's seqid; past Integer.MAX_VALUE it wraps to Integer.MIN_VALUE, and because
         * the stored value and the sent value wrap together, the comparison still matches.
         */
        protected int seqid_;

        /**
         * Stores the protocols without checks; a null protocol surfaces as a NullPointerException
         * on the first call that touches it.
         */
        public Client(TProtocol iprot, TProtocol oprot) {
            this.iprot_ = iprot;
            this.oprot_ = oprot;
        }

        /**
         * Returns the stored protocol itself; reading from it between calls would consume bytes
         * the next reply read expects.
         */
        public TProtocol getInputProtocol() {
            return iprot_;
        }

        /**
         * Returns the stored protocol itself; writing to it between calls would put bytes on the
         * stream ahead of the next request.
         */
        public TProtocol getOutputProtocol() {
            return oprot_;
        }

        /**
         * Trace: with seqid_ at 4, the request goes out with seqid 5; a reply of type 3 is decoded
         * and thrown; a normal reply whose seqid is 5 has its result read, and a non-null field 0
         * is returned, otherwise an error is thrown. A reply with seqid 6 is rejected before its
         * body is read.
         */
        @Override
        public Description registerService(Description description,
                List<String> internalTransportsSupported) throws ProtocolIoException {
            // Message type 1 is Thrift's CALL; ++seqid_ updates the field before the TMessage is
            // built, so the value sent here is the one compared against the reply below.
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "registerService"));
            new registerService_args(description, internalTransportsSupported).write(oprot_);
            oprot_.writeMessageEnd();
            // Pushes any buffered request bytes out; with a buffering transport the request could
            // otherwise stay unsent while readMessageBegin below waits for a reply.
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            // Type 3 is Thrift's EXCEPTION reply: the body is an error struct rather than a result
            // struct, so it is decoded as AppErrorException.
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                // Finishes the message before throwing so the input stream is positioned at the
                // start of the next reply.
                iprot_.readMessageEnd();
                throw x;
            }
            // Checked only after the exception case, so an error reply is thrown as received even
            // if its seqid differs.
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "registerService failed: out of sequence response");
            }
            registerService_result result = new registerService_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // Null here means the server either returned null or sent field 0 with an unexpected
            // type, which the result reader skips; both end up as the error below.
            if (result.success != null) {
                return result.success;
            }
            throw new AppErrorException(5,
                    "registerService failed: unknown result");
        }

        @Override
        public void deregisterService(Description description) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "deregisterService"));
            new deregisterService_args(description).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "deregisterService failed: out of sequence response");
            }
            // The result has no declared fields, so its read skips whatever fields the server sent
            // and stops at the struct's end marker.
            deregisterService_result result = new deregisterService_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
        }

        @Override
        public DeviceCallback registerCallback(String cbIdPrefix, String internalTransport,
                int accessLevel, short version, int security) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "registerCallback"));
            new registerCallback_args(cbIdPrefix, internalTransport, accessLevel, version,
                    security).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "registerCallback failed: out of sequence response");
            }
            registerCallback_result result = new registerCallback_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // A DeviceCallback is returned only when the reply carries field 0 as a struct; any
            // other shape ends in the unknown-result error below.
            if (result.success != null) {
                return result.success;
            }
            throw new AppErrorException(5,
                    "registerCallback failed: unknown result");
        }

        @Override
        public void deregisterCallback(DeviceCallback cb) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "deregisterCallback"));
            new deregisterCallback_args(cb).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "deregisterCallback failed: out of sequence response");
            }
            deregisterCallback_result result = new deregisterCallback_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
        }

        @Override
        public List<Description> getLocalRegisteredServices() throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getLocalRegisteredServices"));
            new getLocalRegisteredServices_args().write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "getLocalRegisteredServices failed: out of sequence response");
            }
            getLocalRegisteredServices_result result = new getLocalRegisteredServices_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // An empty list from the server arrives as a non-null empty ArrayList and is returned;
            // only a missing field 0 leads to the error.
            if (result.success != null) {
                return result.success;
            }
            throw new AppErrorException(5,
                    "getLocalRegisteredServices failed: unknown result");
        }

        @Override
        public void search(Description sd, List<String> explorerIds) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "search"));
            new search_args(sd, explorerIds).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "search failed: out of sequence response");
            }
            search_result result = new search_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
        }

        @Override
        public void searchAll(Description sd, List<String> explorerIds, boolean accountOnly)
                throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "searchAll"));
            new searchAll_args(sd, explorerIds, accountOnly).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "searchAll failed: out of sequence response");
            }
            searchAll_result result = new searchAll_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
        }

        @Override
        public void cancelSearch(List<String> explorerIds) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "cancelSearch"));
            new cancelSearch_args(explorerIds).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "cancelSearch failed: out of sequence response");
            }
            cancelSearch_result result = new cancelSearch_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
        }

        @Override
        public void addRegistrarListener(DeviceCallback listener) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "addRegistrarListener"));
            new addRegistrarListener_args(listener).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "addRegistrarListener failed: out of sequence response");
            }
            addRegistrarListener_result result = new addRegistrarListener_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
        }

        @Override
        public void removeRegistrarListener(DeviceCallback listener) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "removeRegistrarListener"));
            new removeRegistrarListener_args(listener).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "removeRegistrarListener failed: out of sequence response");
            }
            removeRegistrarListener_result result = new removeRegistrarListener_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
        }

        @Override
        public List<Device> getKnownDevices(DescriptionFilter filter) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getKnownDevices"));
            new getKnownDevices_args(filter).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "getKnownDevices failed: out of sequence response");
            }
            getKnownDevices_result result = new getKnownDevices_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new AppErrorException(5,
                    "getKnownDevices failed: unknown result");
        }

        @Override
        public void verifyConnectivity(List<Device> devices) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "verifyConnectivity"));
            new verifyConnectivity_args(devices).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "verifyConnectivity failed: out of sequence response");
            }
            verifyConnectivity_result result = new verifyConnectivity_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
        }

        @Override
        public List<Description> getFilteredServices(DescriptionFilter filter)
                throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getFilteredServices"));
            new getFilteredServices_args(filter).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "getFilteredServices failed: out of sequence response");
            }
            getFilteredServices_result result = new getFilteredServices_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new AppErrorException(5,
                    "getFilteredServices failed: unknown result");
        }

        @Override
        public List<DeviceServices> getAllServices() throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getAllServices"));
            new getAllServices_args().write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "getAllServices failed: out of sequence response");
            }
            getAllServices_result result = new getAllServices_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new AppErrorException(5,
                    "getAllServices failed: unknown result");
        }

        @Override
        public List<Description> getServicesByDevice(Device device) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getServicesByDevice"));
            new getServicesByDevice_args(device).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "getServicesByDevice failed: out of sequence response");
            }
            getServicesByDevice_result result = new getServicesByDevice_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new AppErrorException(5,
                    "getServicesByDevice failed: unknown result");
        }

        @Override
        public Device getDevice(String uuid) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getDevice"));
            new getDevice_args(uuid).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "getDevice failed: out of sequence response");
            }
            getDevice_result result = new getDevice_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new AppErrorException(5,
                    "getDevice failed: unknown result");
        }

        @Override
        public List<DeviceServices> getDevicesAndAllExplorerRoutes() throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getDevicesAndAllExplorerRoutes"));
            new getDevicesAndAllExplorerRoutes_args().write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "getDevicesAndAllExplorerRoutes failed: out of sequence response");
            }
            getDevicesAndAllExplorerRoutes_result result = new getDevicesAndAllExplorerRoutes_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new AppErrorException(5,
                    "getDevicesAndAllExplorerRoutes failed: unknown result");
        }

        @Override
        public ConnectionInfo getConnectionInfo(String uuid) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getConnectionInfo"));
            new getConnectionInfo_args(uuid).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "getConnectionInfo failed: out of sequence response");
            }
            getConnectionInfo_result result = new getConnectionInfo_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new AppErrorException(5,
                    "getConnectionInfo failed: unknown result");
        }

        @Override
        public ConnectionInfo getConnectionInfo2(String uuid) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getConnectionInfo2"));
            new getConnectionInfo2_args(uuid).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "getConnectionInfo2 failed: out of sequence response");
            }
            getConnectionInfo2_result result = new getConnectionInfo2_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new AppErrorException(5,
                    "getConnectionInfo2 failed: unknown result");
        }

        @Override
        public void clearDiscoveredCache() throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "clearDiscoveredCache"));
            new clearDiscoveredCache_args().write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "clearDiscoveredCache failed: out of sequence response");
            }
            clearDiscoveredCache_result result = new clearDiscoveredCache_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
        }

        @Override
        public List<String> getAvailableExplorers() throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getAvailableExplorers"));
            new getAvailableExplorers_args().write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "getAvailableExplorers failed: out of sequence response");
            }
            getAvailableExplorers_result result = new getAvailableExplorers_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new AppErrorException(5,
                    "getAvailableExplorers failed: unknown result");
        }

        @Override
        public void setDiscoverable(boolean isDiscoverable, int timeout, List<String> explorerIds)
                throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "setDiscoverable"));
            new setDiscoverable_args(isDiscoverable, timeout, explorerIds).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "setDiscoverable failed: out of sequence response");
            }
            setDiscoverable_result result = new setDiscoverable_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
        }

        @Override
        public void registerDataExporter(Description dataExporter, List<String> supportedServices)
                throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "registerDataExporter"));
            new registerDataExporter_args(dataExporter, supportedServices).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "registerDataExporter failed: out of sequence response");
            }
            registerDataExporter_result result = new registerDataExporter_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
        }

        @Override
        public void deregisterDataExporter(Description dataExporter) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "deregisterDataExporter"));
            new deregisterDataExporter_args(dataExporter).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "deregisterDataExporter failed: out of sequence response");
            }
            deregisterDataExporter_result result = new deregisterDataExporter_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
        }

        @Override
        public void whisperlinkConsumerInit(String id) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "whisperlinkConsumerInit"));
            new whisperlinkConsumerInit_args(id).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "whisperlinkConsumerInit failed: out of sequence response");
            }
            whisperlinkConsumerInit_result result = new whisperlinkConsumerInit_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
        }

        @Override
        public String getAppId(String sid) throws ProtocolIoException {
            oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getAppId"));
            new getAppId_args(sid).write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                AppErrorException x = AppErrorException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new AppErrorException(4,
                        "getAppId failed: out of sequence response");
            }
            getAppId_result result = new getAppId_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new AppErrorException(5,
                    "getAppId failed: unknown result");
        }

        /**
         * Builds Client instances for callers that hold protocols; no state is kept between calls.
         */
        public static class Factory implements ClientFactory {
            @Override
            public Client getClient(TProtocol protocol) {
                // Uses the one protocol for both directions, so requests and replies share one
                // stream object.
                return new Client(protocol, protocol);
            }

            /**
             * Lets requests and replies use separate protocol objects, for example over two
             * transports.
             */
            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }
    }

    public static class Processor<I extends Iface> implements RequestProcessor {
        /**
         * Receives every dispatched call; set once in the constructor.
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
         * msgIn lets a caller that has already read the message header, for instance to inspect
         * the name, hand it over so the header is not read twice. Returns true when a reply or
         * unknown-method error was written, false after a protocol error reply.
         */
        public boolean process(TProtocol iprot, TProtocol oprot, TMessage msgIn)
                throws ProtocolIoException {

            // When msgIn is given, the stream must be positioned right after that header, since
            // argument reading starts here.
            TMessage msg = msgIn == null ? iprot.readMessageBegin() : msgIn;
            // Captured before the try so the catch block can echo it even though it runs after the
            // branches.
            int seqid = msg.seqid;
            try {
                // Dispatch is a chain of exact, case-sensitive string comparisons; a name that
                // matches none falls through to the unknown-method branch at the end.
                if (msg.name.equals("registerService")) {
                    registerService_args args = new registerService_args();
                    // The argument struct is fully read and the message ended before the handler
                    // runs, so the input stream is at the next message even if the handler later
                    // fails.
                    args.read(iprot);
                    iprot.readMessageEnd();
                    registerService_result result = new registerService_result();
                    // A ProtocolIoException from the handler that is not a TProtocolException is
                    // not caught here; it leaves process with no reply written.
                    result.success = iface_.registerService(args.description,
                            args.internalTransportsSupported);
                    // Message type 2 is Thrift's REPLY, and echoing seqid is what lets the
                    // Client's sequence check pass.
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "registerService"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    // Flushes so the caller, which is blocked reading, receives the reply now.
                    oprot.getTransport().flush();
                } else if (msg.name.equals("deregisterService")) {
                    deregisterService_args args = new deregisterService_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    deregisterService_result result = new deregisterService_result();
                    // Void handlers still get an empty result struct written, because the Client
                    // always waits for a reply.
                    iface_.deregisterService(args.description);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "deregisterService"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("registerCallback")) {
                    registerCallback_args args = new registerCallback_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    registerCallback_result result = new registerCallback_result();
                    // The five decoded fields are passed in declaration order; absent numeric
                    // fields arrive as 0.
                    result.success = iface_.registerCallback(args.cbIdPrefix,
                            args.internalTransport, args.accessLevel, args.version, args.security);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "registerCallback"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("deregisterCallback")) {
                    deregisterCallback_args args = new deregisterCallback_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    deregisterCallback_result result = new deregisterCallback_result();
                    iface_.deregisterCallback(args.cb);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "deregisterCallback"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("getLocalRegisteredServices")) {
                    getLocalRegisteredServices_args args = new getLocalRegisteredServices_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    getLocalRegisteredServices_result result = new getLocalRegisteredServices_result();
                    // The handler's list is written as-is; a null list produces a reply with no
                    // field 0, which the Client reports as an unknown result.
                    result.success = iface_.getLocalRegisteredServices();
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "getLocalRegisteredServices"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("search")) {
                    search_args args = new search_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    search_result result = new search_result();
                    // Either argument may be null if the client omitted it.
                    iface_.search(args.sd, args.explorerIds);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "search"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("searchAll")) {
                    searchAll_args args = new searchAll_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    searchAll_result result = new searchAll_result();
                    // accountOnly is false when the request did not include field 3.
                    iface_.searchAll(args.sd, args.explorerIds, args.accountOnly);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "searchAll"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("cancelSearch")) {
                    cancelSearch_args args = new cancelSearch_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    cancelSearch_result result = new cancelSearch_result();
                    iface_.cancelSearch(args.explorerIds);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "cancelSearch"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("addRegistrarListener")) {
                    addRegistrarListener_args args = new addRegistrarListener_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    addRegistrarListener_result result = new addRegistrarListener_result();
                    iface_.addRegistrarListener(args.listener);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "addRegistrarListener"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("removeRegistrarListener")) {
                    removeRegistrarListener_args args = new removeRegistrarListener_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    removeRegistrarListener_result result = new removeRegistrarListener_result();
                    iface_.removeRegistrarListener(args.listener);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "removeRegistrarListener"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("getKnownDevices")) {
                    getKnownDevices_args args = new getKnownDevices_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    getKnownDevices_result result = new getKnownDevices_result();
                    // filter is null when the request had no field 1, and the handler must accept
                    // that.
                    result.success = iface_.getKnownDevices(args.filter);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "getKnownDevices"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("verifyConnectivity")) {
                    verifyConnectivity_args args = new verifyConnectivity_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    verifyConnectivity_result result = new verifyConnectivity_result();
                    // devices is null when the client sent a null list and empty when it sent an
                    // empty one.
                    iface_.verifyConnectivity(args.devices);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "verifyConnectivity"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("getFilteredServices")) {
                    getFilteredServices_args args = new getFilteredServices_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    getFilteredServices_result result = new getFilteredServices_result();
                    result.success = iface_.getFilteredServices(args.filter);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "getFilteredServices"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("getAllServices")) {
                    getAllServices_args args = new getAllServices_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    getAllServices_result result = new getAllServices_result();
                    result.success = iface_.getAllServices();
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "getAllServices"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("getServicesByDevice")) {
                    getServicesByDevice_args args = new getServicesByDevice_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    getServicesByDevice_result result = new getServicesByDevice_result();
                    result.success = iface_.getServicesByDevice(args.device);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "getServicesByDevice"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("getDevice")) {
                    getDevice_args args = new getDevice_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    getDevice_result result = new getDevice_result();
                    // A null returned Device is written as an empty result and reaches the caller
                    // as an error, not as null.
                    result.success = iface_.getDevice(args.uuid);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "getDevice"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("getDevicesAndAllExplorerRoutes")) {
                    getDevicesAndAllExplorerRoutes_args args = new getDevicesAndAllExplorerRoutes_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    getDevicesAndAllExplorerRoutes_result result = new getDevicesAndAllExplorerRoutes_result();
                    result.success = iface_.getDevicesAndAllExplorerRoutes();
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "getDevicesAndAllExplorerRoutes"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("getConnectionInfo")) {
                    getConnectionInfo_args args = new getConnectionInfo_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    getConnectionInfo_result result = new getConnectionInfo_result();
                    // Same handling as the getConnectionInfo2 branch below, kept separate because
                    // dispatch is by name.
                    result.success = iface_.getConnectionInfo(args.uuid);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "getConnectionInfo"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("getConnectionInfo2")) {
                    getConnectionInfo2_args args = new getConnectionInfo2_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    getConnectionInfo2_result result = new getConnectionInfo2_result();
                    result.success = iface_.getConnectionInfo2(args.uuid);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "getConnectionInfo2"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("clearDiscoveredCache")) {
                    clearDiscoveredCache_args args = new clearDiscoveredCache_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    clearDiscoveredCache_result result = new clearDiscoveredCache_result();
                    iface_.clearDiscoveredCache();
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "clearDiscoveredCache"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("getAvailableExplorers")) {
                    getAvailableExplorers_args args = new getAvailableExplorers_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    getAvailableExplorers_result result = new getAvailableExplorers_result();
                    result.success = iface_.getAvailableExplorers();
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "getAvailableExplorers"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("setDiscoverable")) {
                    setDiscoverable_args args = new setDiscoverable_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    setDiscoverable_result result = new setDiscoverable_result();
                    // timeout is 0 and isDiscoverable false when the request left them out.
                    iface_.setDiscoverable(args.isDiscoverable, args.timeout, args.explorerIds);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "setDiscoverable"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("registerDataExporter")) {
                    registerDataExporter_args args = new registerDataExporter_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    registerDataExporter_result result = new registerDataExporter_result();
                    iface_.registerDataExporter(args.dataExporter, args.supportedServices);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "registerDataExporter"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("deregisterDataExporter")) {
                    deregisterDataExporter_args args = new deregisterDataExporter_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    deregisterDataExporter_result result = new deregisterDataExporter_result();
                    iface_.deregisterDataExporter(args.dataExporter);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "deregisterDataExporter"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("whisperlinkConsumerInit")) {
                    whisperlinkConsumerInit_args args = new whisperlinkConsumerInit_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    whisperlinkConsumerInit_result result = new whisperlinkConsumerInit_result();
                    iface_.whisperlinkConsumerInit(args.id);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "whisperlinkConsumerInit"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("getAppId")) {
                    getAppId_args args = new getAppId_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    getAppId_result result = new getAppId_result();
                    // The sid string arrives null if field 1 was missing or had a non-string type.
                    result.success = iface_.getAppId(args.sid);
                    oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "getAppId"));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else {
                    // Type 12 is Thrift's STRUCT; skipping one struct consumes the unread argument
                    // body so the stream stays aligned for the next message.
                    TProtocolUtil.skip(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    // Code 1 carries the rejected name in its message, so the caller sees which
                    // name was not matched.
                    AppErrorException x = new AppErrorException(1,
                            "Invalid method name: '" + msg.name + "'");
                    // Type 3 marks an exception reply; msg.seqid equals the captured seqid, so the
                    // Client's sequence check would match if it got that far.
                    oprot.writeMessageBegin(new TMessage((byte) 3, msg.seqid, msg.name));
                    x.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }
                // Reports that a reply, normal or unknown-method, was written.
                return true;
            } catch (TProtocolException e) {
                // Ends the incoming message before replying so the input side is left at a message
                // boundary.
                iprot.readMessageEnd();
                // Code 7 wraps the protocol error's own message text for the caller.
                AppErrorException x = new AppErrorException(7, e.getMessage());
                // The error reply reuses the request's seqid and name, typed as an exception
                // message.
                ProtocolWriter.writeException(oprot, new TMessage((byte) 3, seqid, msg.name),
                        x, oprot);
            }
            // Signals to the caller that the request ended in a protocol error reply.
            return false;
        }
    }

    /**
     * Argument struct for getAppId: one string, sid, as field 1. Client builds it with the
     * constructor and writes it; Processor creates it empty and fills it by reading.
     */
    public static final class getAppId_args implements Serializable {

        public String sid;

        /**
         * Leaves sid null until read assigns it; used by Processor before reading.
         */
        public getAppId_args() {
        }

        public getAppId_args(String sid) {
            this.sid = sid;
        }

        /**
         * Reads fields until the stop marker, assigning only those whose id and wire type both
         * match; anything else is skipped, so extra fields from a newer peer are ignored and a
         * type mismatch leaves the field at its prior value.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                // Type 0 is Thrift's STOP marker, ending the field list; it has no field end to
                // read, hence the break before readFieldEnd.
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    // Type 11 is Thrift's STRING; a field 1 with any other type is skipped,
                    // leaving sid null.
                    if (field.type == 11) {
                        this.sid = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                // Unknown field ids are skipped by their declared type, which keeps the reader in
                // step with the stream.
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * A null sid writes no field, so the reader on the other side ends with sid null; the stop
         * marker is written either way.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.sid != null) {
                oprot.writeFieldBegin(SID_FIELD_DESC);
                oprot.writeString(this.sid);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        /**
         * Wire type 11 and id 1 must stay in step with the case and type check in read, or values
         * will be skipped on arrival.
         */
        private static final TField SID_FIELD_DESC = new TField((byte) 11, (short) 1);

    }

    /**
     * Result struct for getAppId: the returned string travels as field 0.
     */
    public static final class getAppId_result implements Serializable {

        public String success;

        public getAppId_result() {
        }

        public getAppId_result(String success) {
            this.success = success;
        }

        /**
         * Keeps the String only when field 0 arrives with the string type; otherwise success stays
         * null and the Client reports an unknown result.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 0:
                    if (field.type == 11) {
                        this.success = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Writes field 0 only for a non-null value, which is how a null handler return becomes an
         * absent field.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeString(this.success);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        /**
         * Id 0 is reserved for the return value in every result struct here, matching case 0 in
         * read.
         */
        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 11, (short) 0);

    }

    /**
     * Argument struct for whisperlinkConsumerInit: one string, id, in field 1, read and written
     * like getAppId_args.
     */
    public static final class whisperlinkConsumerInit_args implements Serializable {

        public String id;

        public whisperlinkConsumerInit_args() {
        }

        public whisperlinkConsumerInit_args(String id) {
            this.id = id;
        }

        /**
         * A non-string field 1 is skipped and id stays null.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    if (field.type == 11) {
                        this.id = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Omits field 1 when id is null.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.id != null) {
                oprot.writeFieldBegin(ID_FIELD_DESC);
                oprot.writeString(this.id);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField ID_FIELD_DESC = new TField((byte) 11, (short) 1);

    }

    /**
     * Reply body for whisperlinkConsumerInit, which returns nothing; it has no fields.
     */
    public static final class whisperlinkConsumerInit_result implements Serializable {

        public whisperlinkConsumerInit_result() {
        }

        /**
         * With no cases besides default, every incoming field is skipped until the stop marker, so
         * a reply with unexpected fields is still consumed cleanly.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Writing is handed to ProtocolWriter.writeEmptyStruct, and the read method above accepts
         * any fields up to the stop marker.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }

    }

    /**
     * Argument struct for deregisterDataExporter: one Description as struct field 1.
     */
    public static final class deregisterDataExporter_args implements Serializable {

        public Description dataExporter;

        public deregisterDataExporter_args() {
        }

        public deregisterDataExporter_args(Description dataExporter) {
            this.dataExporter = dataExporter;
        }

        /**
         * Type 12 is the struct type; a field 1 of that type is decoded by Description.read into a
         * new object, replacing any earlier value.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    if (field.type == 12) {
                        this.dataExporter = new Description();
                        this.dataExporter.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * A null dataExporter writes no field 1; otherwise Description.write emits the nested
         * struct between field begin and end.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.dataExporter != null) {
                oprot.writeFieldBegin(DATA_EXPORTER_FIELD_DESC);
                this.dataExporter.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        /**
         * Type 12 and id 1 must match the check in read.
         */
        private static final TField DATA_EXPORTER_FIELD_DESC = new TField((byte) 12, (short) 1);

    }

    /**
     * Empty reply body for deregisterDataExporter; reading skips every field it finds.
     */
    public static final class deregisterDataExporter_result implements Serializable {

        public deregisterDataExporter_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }

    }

    /**
     * Argument struct for registerDataExporter: a Description in field 1 and a list of strings in
     * field 2, each omitted when null.
     */
    public static final class registerDataExporter_args implements Serializable {

        public Description dataExporter;

        public List<String> supportedServices;

        public registerDataExporter_args() {
        }

        public registerDataExporter_args(Description dataExporter, List<String> supportedServices) {
            this.dataExporter = dataExporter;
            this.supportedServices = supportedServices;
        }

        /**
         * Field 1 takes the struct path and field 2 the list path; a field with the wrong type is
         * skipped and its member stays null.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    if (field.type == 12) {
                        this.dataExporter = new Description();
                        this.dataExporter.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    // Type 15 is Thrift's LIST.
                    if (field.type == 15) {
                        {
                            // The list header supplies the element count; the loop reads exactly
                            // that many strings and does not consult the header's element type.
                            TList list = iprot
                                    .readListBegin();
                            // Capacity is preset to the announced size; a size of 0 gives an
                            // empty, non-null list, which keeps empty and absent distinct.
                            this.supportedServices = new ArrayList<String>(
                                    list.size);
                            for (int i = 0; i < list.size; ++i) {
                                String item;
                                item = iprot.readString();
                                this.supportedServices.add(item);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Writes field 1 then field 2; each null member is left out, so the reader keeps it null.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.dataExporter != null) {
                oprot.writeFieldBegin(DATA_EXPORTER_FIELD_DESC);
                this.dataExporter.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.supportedServices != null) {
                oprot.writeFieldBegin(SUPPORTED_SERVICES_FIELD_DESC);
                {
                    // The header declares element type 11 (string) and the current size; the loop
                    // must write exactly that many items for the reader's count to match.
                    oprot.writeListBegin(new TList((byte) 11,
                            this.supportedServices.size()));
                    for (String item : this.supportedServices) {
                        oprot.writeString(item);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField DATA_EXPORTER_FIELD_DESC = new TField((byte) 12, (short) 1);

        /**
         * Type 15 and id 2 must match the list case in read.
         */
        private static final TField SUPPORTED_SERVICES_FIELD_DESC = new TField((byte) 15, (short) 2);

    }

    /**
     * Empty reply body for registerDataExporter; its read drains any fields until the stop marker.
     */
    public static final class registerDataExporter_result implements Serializable {

        public registerDataExporter_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }

    }

    /**
     * Argument struct for setDiscoverable: a boolean in field 1, a 32-bit int in field 2 and a
     * string list in field 3. The two primitives also set flags in __isset_vector when assigned.
     */
    public static final class setDiscoverable_args implements Serializable {

        public boolean isDiscoverable;

        public int timeout;

        public List<String> explorerIds;

        public setDiscoverable_args() {
        }

        /**
         * Marks both primitive flags as set, since the caller supplied both values.
         */
        public setDiscoverable_args(boolean isDiscoverable, int timeout, List<String> explorerIds) {
            this.isDiscoverable = isDiscoverable;
            __isset_vector[__ISDISCOVERABLE_ISSET_ID] = true;
            this.timeout = timeout;
            __isset_vector[__TIMEOUT_ISSET_ID] = true;
            this.explorerIds = explorerIds;
        }

        /**
         * Each primitive's flag is raised only when its field arrives with the expected type, so
         * after read a cleared flag means the value is the Java default, false or 0.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    // Type 2 is Thrift's BOOL.
                    if (field.type == 2) {
                        this.isDiscoverable = iprot.readBool();
                        __isset_vector[__ISDISCOVERABLE_ISSET_ID] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    // Type 8 is Thrift's I32; a timeout sent with another type is skipped and
                    // stays 0 with its flag unset.
                    if (field.type == 8) {
                        this.timeout = iprot.readI32();
                        __isset_vector[__TIMEOUT_ISSET_ID] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    // Type 15 is the list type; explorerIds is rebuilt as a new ArrayList of the
                    // announced size.
                    if (field.type == 15) {
                        {
                            TList list = iprot
                                    .readListBegin();
                            this.explorerIds = new ArrayList<String>(
                                    list.size);
                            for (int i = 0; i < list.size; ++i) {
                                String item;
                                item = iprot.readString();
                                this.explorerIds.add(item);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * The boolean and int are written without regard to their flags, so a struct built with
         * the no-argument constructor still sends false and 0; only explorerIds is conditional.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            oprot.writeFieldBegin(IS_DISCOVERABLE_FIELD_DESC);
            oprot.writeBool(this.isDiscoverable);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(TIMEOUT_FIELD_DESC);
            oprot.writeI32(this.timeout);
            oprot.writeFieldEnd();
            if (this.explorerIds != null) {
                oprot.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
                {
                    oprot.writeListBegin(new TList((byte) 11,
                            this.explorerIds.size()));
                    for (String item : this.explorerIds) {
                        oprot.writeString(item);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        /**
         * Id 1 with type 2, id 2 with type 8 and id 3 with type 15 must line up with the cases in
         * read.
         */
        private static final TField IS_DISCOVERABLE_FIELD_DESC = new TField((byte) 2, (short) 1);

        private static final TField TIMEOUT_FIELD_DESC = new TField((byte) 8, (short) 2);

        private static final TField EXPLORER_IDS_FIELD_DESC = new TField((byte) 15, (short) 3);

        /**
         * Index into __isset_vector for isDiscoverable.
         */
        private static final int __ISDISCOVERABLE_ISSET_ID = 0;

        /**
         * Index into __isset_vector for timeout.
         */
        private static final int __TIMEOUT_ISSET_ID = 1;

        /**
         * One flag per primitive field, indexed by the two constants above; it starts all false
         * for each new instance.
         */
        private boolean[] __isset_vector = new boolean[2];
    }

    /**
     * Empty reply body for setDiscoverable; reading skips all fields.
     */
    public static final class setDiscoverable_result implements Serializable {

        public setDiscoverable_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }

    }

    /**
     * Argument struct for getAvailableExplorers, which takes no arguments; reading skips any
     * fields present.
     */
    public static final class getAvailableExplorers_args implements Serializable {

        public getAvailableExplorers_args() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }

    }

    /**
     * Result struct for getAvailableExplorers: a list of strings as field 0.
     */
    public static final class getAvailableExplorers_result implements Serializable {

        public List<String> success;

        public getAvailableExplorers_result() {
        }

        public getAvailableExplorers_result(List<String> success) {
            this.success = success;
        }

        /**
         * Only a field 0 of list type fills success; any other shape leaves it null, which the
         * Client turns into an error.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 0:
                    if (field.type == 15) {
                        {
                            TList list = iprot
                                    .readListBegin();
                            // Capacity matches the announced count; a count of 0 yields an empty,
                            // non-null list, which the Client returns normally.
                            this.success = new ArrayList<String>(
                                    list.size);
                            for (int i = 0; i < list.size; ++i) {
                                String item;
                                item = iprot.readString();
                                this.success.add(item);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * A null success omits field 0; an empty list is written with a size-0 header.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                {
                    oprot.writeListBegin(new TList((byte) 11,
                            this.success.size()));
                    for (String item : this.success) {
                        oprot.writeString(item);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        /**
         * Type 15 and id 0 must agree with case 0 in read.
         */
        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 15, (short) 0);

    }

    /**
     * Argument struct for clearDiscoveredCache with no fields; reading drains any sent fields.
     */
    public static final class clearDiscoveredCache_args implements Serializable {

        public clearDiscoveredCache_args() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }

    }

    /**
     * Empty reply for clearDiscoveredCache; a reply that adds fields is still read through to its
     * stop marker.
     */
    public static final class clearDiscoveredCache_result implements Serializable {

        public clearDiscoveredCache_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }

    }

    /**
     * Argument struct for getConnectionInfo2: the uuid string as field 1.
     */
    public static final class getConnectionInfo2_args implements Serializable {

        public String uuid;

        public getConnectionInfo2_args() {
        }

        public getConnectionInfo2_args(String uuid) {
            this.uuid = uuid;
        }

        /**
         * A field 1 that is not a string is skipped, so the handler sees a null uuid.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    if (field.type == 11) {
                        this.uuid = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * A null uuid sends no field 1.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.uuid != null) {
                oprot.writeFieldBegin(UUID_FIELD_DESC);
                oprot.writeString(this.uuid);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField UUID_FIELD_DESC = new TField((byte) 11, (short) 1);

    }

    /**
     * Result struct for getConnectionInfo2: a ConnectionInfo struct as field 0.
     */
    public static final class getConnectionInfo2_result implements Serializable {

        public ConnectionInfo success;

        public getConnectionInfo2_result() {
        }

        public getConnectionInfo2_result(ConnectionInfo success) {
            this.success = success;
        }

        /**
         * A field 0 of struct type is decoded by ConnectionInfo.read into a new object; otherwise
         * success stays null.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 0:
                    if (field.type == 12) {
                        this.success = new ConnectionInfo();
                        this.success.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Omits field 0 for a null value, producing the Client's unknown-result error.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                this.success.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 12, (short) 0);

    }

    /**
     * Argument struct for getConnectionInfo, laid out like getConnectionInfo2_args.
     */
    public static final class getConnectionInfo_args implements Serializable {

        public String uuid;

        public getConnectionInfo_args() {
        }

        public getConnectionInfo_args(String uuid) {
            this.uuid = uuid;
        }

        /**
         * Reads uuid from a string field 1 and skips everything else.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    if (field.type == 11) {
                        this.uuid = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.uuid != null) {
                oprot.writeFieldBegin(UUID_FIELD_DESC);
                oprot.writeString(this.uuid);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField UUID_FIELD_DESC = new TField((byte) 11, (short) 1);

    }

    /**
     * Result struct for getConnectionInfo, with the same field 0 layout as
     * getConnectionInfo2_result.
     */
    public static final class getConnectionInfo_result implements Serializable {

        public ConnectionInfo success;

        public getConnectionInfo_result() {
        }

        public getConnectionInfo_result(ConnectionInfo success) {
            this.success = success;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 0:
                    if (field.type == 12) {
                        this.success = new ConnectionInfo();
                        this.success.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Writes the ConnectionInfo only when present, so null travels as an absent field.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                this.success.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 12, (short) 0);

    }

    /**
     * Argument struct for getDevicesAndAllExplorerRoutes, which takes no arguments.
     */
    public static final class getDevicesAndAllExplorerRoutes_args implements Serializable {

        public getDevicesAndAllExplorerRoutes_args() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }

    }

    /**
     * Result struct for getDevicesAndAllExplorerRoutes: a list of DeviceServices structs as field
     * 0.
     */
    public static final class getDevicesAndAllExplorerRoutes_result implements Serializable {

        public List<DeviceServices> success;

        public getDevicesAndAllExplorerRoutes_result() {
        }

        public getDevicesAndAllExplorerRoutes_result(List<DeviceServices> success) {
            this.success = success;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 0:
                    if (field.type == 15) {
                        {
                            TList list = iprot
                                    .readListBegin();
                            // Each element is decoded by its own DeviceServices.read, in stream
                            // order, into a fresh object appended to the list.
                            this.success = new ArrayList<DeviceServices>(
                                    list.size);
                            for (int i = 0; i < list.size; ++i) {
                                DeviceServices item;
                                item = new DeviceServices();
                                item.read(iprot);
                                this.success.add(item);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * The list header uses element type 12 (struct) and the current size; each item writes
         * itself.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                {
                    oprot.writeListBegin(new TList((byte) 12,
                            this.success.size()));
                    for (DeviceServices item : this.success) {
                        item.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 15, (short) 0);

    }

    /**
     * Argument struct for getDevice: the uuid string in field 1.
     */
    public static final class getDevice_args implements Serializable {

        public String uuid;

        public getDevice_args() {
        }

        public getDevice_args(String uuid) {
            this.uuid = uuid;
        }

        /**
         * A non-string field 1 is skipped, leaving uuid null for the handler.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    if (field.type == 11) {
                        this.uuid = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.uuid != null) {
                oprot.writeFieldBegin(UUID_FIELD_DESC);
                oprot.writeString(this.uuid);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField UUID_FIELD_DESC = new TField((byte) 11, (short) 1);

    }

    /**
     * Result struct for getDevice: a Device struct in field 0.
     */
    public static final class getDevice_result implements Serializable {

        public Device success;

        public getDevice_result() {
        }

        public getDevice_result(Device success) {
            this.success = success;
        }

        /**
         * Decodes a struct-typed field 0 into a new Device; any other shape leaves success null.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 0:
                    if (field.type == 12) {
                        this.success = new Device();
                        this.success.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * A null Device writes nothing for field 0.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                this.success.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 12, (short) 0);

    }

    /**
     * Argument struct for getServicesByDevice: one Device as struct field 1.
     */
    public static final class getServicesByDevice_args implements Serializable {

        public Device device;

        public getServicesByDevice_args() {
        }

        public getServicesByDevice_args(Device device) {
            this.device = device;
        }

        /**
         * A struct-typed field 1 is read with Device.read into a new instance; anything else is
         * skipped.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    if (field.type == 12) {
                        this.device = new Device();
                        this.device.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Leaves out field 1 when device is null.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.device != null) {
                oprot.writeFieldBegin(DEVICE_FIELD_DESC);
                this.device.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField DEVICE_FIELD_DESC = new TField((byte) 12, (short) 1);

    }

    /**
     * Result struct for getServicesByDevice: a list of Description structs as field 0.
     */
    public static final class getServicesByDevice_result implements Serializable {

        public List<Description> success;

        public getServicesByDevice_result() {
        }

        public getServicesByDevice_result(List<Description> success) {
            this.success = success;
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 0:
                    if (field.type == 15) {
                        {
                            TList list = iprot
                                    .readListBegin();
                            // Builds a new list sized from the header and fills it with one
                            // Description per element.
                            this.success = new ArrayList<Description>(
                                    list.size);
                            for (int i = 0; i < list.size; ++i) {
                                Description item;
                                item = new Description();
                                item.read(iprot);
                                this.success.add(item);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Element type 12 marks struct elements; each Description writes itself in list order.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                {
                    oprot.writeListBegin(new TList((byte) 12,
                            this.success.size()));
                    for (Description item : this.success) {
                        item.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 15, (short) 0);

    }

    /**
     * Argument struct for getAllServices, which takes no arguments.
     */
    public static final class getAllServices_args implements Serializable {

        public getAllServices_args() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }

    }

    /**
     * Result struct for getAllServices, with the same list-of-DeviceServices layout as
     * getDevicesAndAllExplorerRoutes_result.
     */
    public static final class getAllServices_result implements Serializable {

        public List<DeviceServices> success;

        public getAllServices_result() {
        }

        public getAllServices_result(List<DeviceServices> success) {
            this.success = success;
        }

        /**
         * Only a list-typed field 0 is decoded; the list is read element by element with
         * DeviceServices.read.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 0:
                    if (field.type == 15) {
                        {
                            TList list = iprot
                                    .readListBegin();
                            this.success = new ArrayList<DeviceServices>(
                                    list.size);
                            for (int i = 0; i < list.size; ++i) {
                                DeviceServices item;
                                item = new DeviceServices();
                                item.read(iprot);
                                this.success.add(item);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * A null list omits field 0 and the Client reports an unknown result; an empty list is
         * sent with size 0.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                {
                    oprot.writeListBegin(new TList((byte) 12,
                            this.success.size()));
                    for (DeviceServices item : this.success) {
                        item.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 15, (short) 0);

    }

    /**
     * Argument struct for getFilteredServices: a DescriptionFilter as struct field 1.
     */
    public static final class getFilteredServices_args implements Serializable {

        public DescriptionFilter filter;

        public getFilteredServices_args() {
        }

        public getFilteredServices_args(DescriptionFilter filter) {
            this.filter = filter;
        }

        /**
         * A struct-typed field 1 becomes a new DescriptionFilter filled by its own read.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    if (field.type == 12) {
                        this.filter = new DescriptionFilter();
                        this.filter.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * A null filter sends no field 1, so the handler receives null.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                this.filter.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField FILTER_FIELD_DESC = new TField((byte) 12, (short) 1);

    }

    /**
     * Result struct for getFilteredServices: a list of Description structs as field 0.
     */
    public static final class getFilteredServices_result implements Serializable {

        public List<Description> success;

        public getFilteredServices_result() {
        }

        public getFilteredServices_result(List<Description> success) {
            this.success = success;
        }

        /**
         * success stays null unless field 0 arrives as a list; a list of size 0 gives an empty
         * list.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 0:
                    if (field.type == 15) {
                        {
                            TList list = iprot
                                    .readListBegin();
                            this.success = new ArrayList<Description>(
                                    list.size);
                            for (int i = 0; i < list.size; ++i) {
                                Description item;
                                item = new Description();
                                item.read(iprot);
                                this.success.add(item);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Writes element type 12 and the list size, then each Description.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                {
                    oprot.writeListBegin(new TList((byte) 12,
                            this.success.size()));
                    for (Description item : this.success) {
                        item.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 15, (short) 0);

    }

    /**
     * Argument struct for verifyConnectivity: a list of Device structs as field 1.
     */
    public static final class verifyConnectivity_args implements Serializable {

        public List<Device> devices;

        public verifyConnectivity_args() {
        }

        public verifyConnectivity_args(List<Device> devices) {
            this.devices = devices;
        }

        /**
         * Rebuilds the device list with one Device.read per announced element; a field 1 of
         * another type is skipped and devices stays null.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    if (field.type == 15) {
                        {
                            TList list = iprot
                                    .readListBegin();
                            this.devices = new ArrayList<Device>(
                                    list.size);
                            for (int i = 0; i < list.size; ++i) {
                                Device item;
                                item = new Device();
                                item.read(iprot);
                                this.devices.add(item);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * A null list writes no field; an empty one writes a size-0 list header.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.devices != null) {
                oprot.writeFieldBegin(DEVICES_FIELD_DESC);
                {
                    oprot.writeListBegin(new TList((byte) 12,
                            this.devices.size()));
                    for (Device item : this.devices) {
                        item.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField DEVICES_FIELD_DESC = new TField((byte) 15, (short) 1);

    }

    /**
     * Empty reply for verifyConnectivity; read skips any fields present.
     */
    public static final class verifyConnectivity_result implements Serializable {

        public verifyConnectivity_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }

    }

    /**
     * Argument struct for getKnownDevices: a DescriptionFilter in field 1, laid out like
     * getFilteredServices_args.
     */
    public static final class getKnownDevices_args implements Serializable {

        public DescriptionFilter filter;

        public getKnownDevices_args() {
        }

        public getKnownDevices_args(DescriptionFilter filter) {
            this.filter = filter;
        }

        /**
         * Decodes a struct-typed field 1 into a new DescriptionFilter and skips any other field.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    if (field.type == 12) {
                        this.filter = new DescriptionFilter();
                        this.filter.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                this.filter.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField FILTER_FIELD_DESC = new TField((byte) 12, (short) 1);

    }

    /**
     * Result struct for getKnownDevices: a list of Device structs in field 0.
     */
    public static final class getKnownDevices_result implements Serializable {

        public List<Device> success;

        public getKnownDevices_result() {
        }

        public getKnownDevices_result(List<Device> success) {
            this.success = success;
        }

        /**
         * Each list element is read as a Device; a wrongly typed field 0 is skipped and success
         * stays null.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 0:
                    if (field.type == 15) {
                        {
                            TList list = iprot
                                    .readListBegin();
                            this.success = new ArrayList<Device>(
                                    list.size);
                            for (int i = 0; i < list.size; ++i) {
                                Device item;
                                item = new Device();
                                item.read(iprot);
                                this.success.add(item);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Null success writes no field 0; the header's element count is taken from success.size().
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                {
                    oprot.writeListBegin(new TList((byte) 12,
                            this.success.size()));
                    for (Device item : this.success) {
                        item.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 15, (short) 0);

    }

    /**
     * Argument struct for removeRegistrarListener: a DeviceCallback as struct field 1.
     */
    public static final class removeRegistrarListener_args implements Serializable {

        public DeviceCallback listener;

        public removeRegistrarListener_args() {
        }

        public removeRegistrarListener_args(DeviceCallback listener) {
            this.listener = listener;
        }

        /**
         * A struct-typed field 1 is decoded into a new DeviceCallback; anything else leaves
         * listener null.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    if (field.type == 12) {
                        this.listener = new DeviceCallback();
                        this.listener.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Writes the listener through its own write method, or no field when it is null.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.listener != null) {
                oprot.writeFieldBegin(LISTENER_FIELD_DESC);
                this.listener.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField LISTENER_FIELD_DESC = new TField((byte) 12, (short) 1);

    }

    /**
     * Empty reply for removeRegistrarListener.
     */
    public static final class removeRegistrarListener_result implements Serializable {

        public removeRegistrarListener_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }

    }

    /**
     * Argument struct for addRegistrarListener, with the same DeviceCallback field 1 layout as
     * removeRegistrarListener_args.
     */
    public static final class addRegistrarListener_args implements Serializable {

        public DeviceCallback listener;

        public addRegistrarListener_args() {
        }

        public addRegistrarListener_args(DeviceCallback listener) {
            this.listener = listener;
        }

        /**
         * Reads listener from a struct-typed field 1 and skips every other field.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    if (field.type == 12) {
                        this.listener = new DeviceCallback();
                        this.listener.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * A null listener results in an argument struct with no fields.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.listener != null) {
                oprot.writeFieldBegin(LISTENER_FIELD_DESC);
                this.listener.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField LISTENER_FIELD_DESC = new TField((byte) 12, (short) 1);

    }

    /**
     * Empty reply for addRegistrarListener.
     */
    public static final class addRegistrarListener_result implements Serializable {

        public addRegistrarListener_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }

    }

    /**
     * Argument struct for cancelSearch: a list of strings in field 1.
     */
    public static final class cancelSearch_args implements Serializable {

        public List<String> explorerIds;

        public cancelSearch_args() {
        }

        public cancelSearch_args(List<String> explorerIds) {
            this.explorerIds = explorerIds;
        }

        /**
         * A list-typed field 1 becomes a new ArrayList of the announced size filled with strings;
         * otherwise explorerIds stays null.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    if (field.type == 15) {
                        {
                            TList list = iprot
                                    .readListBegin();
                            this.explorerIds = new ArrayList<String>(
                                    list.size);
                            for (int i = 0; i < list.size; ++i) {
                                String item;
                                item = iprot.readString();
                                this.explorerIds.add(item);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Writes string-typed list elements in iteration order, or nothing when the list is null.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.explorerIds != null) {
                oprot.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
                {
                    oprot.writeListBegin(new TList((byte) 11,
                            this.explorerIds.size()));
                    for (String item : this.explorerIds) {
                        oprot.writeString(item);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField EXPLORER_IDS_FIELD_DESC = new TField((byte) 15, (short) 1);

    }

    /**
     * Empty reply for cancelSearch.
     */
    public static final class cancelSearch_result implements Serializable {

        public cancelSearch_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }

    }

    /**
     * Argument struct for searchAll: a Description in field 1, a string list in field 2 and a
     * boolean in field 3; only the boolean is tracked in __isset_vector.
     */
    public static final class searchAll_args implements Serializable {

        public Description sd;

        public List<String> explorerIds;

        public boolean accountOnly;

        public searchAll_args() {
        }

        /**
         * Raises the accountOnly flag since the caller gave a value; sd and explorerIds need no
         * flag because null marks them absent.
         */
        public searchAll_args(Description sd, List<String> explorerIds, boolean accountOnly) {
            this.sd = sd;
            this.explorerIds = explorerIds;
            this.accountOnly = accountOnly;
            __isset_vector[__ACCOUNTONLY_ISSET_ID] = true;
        }

        /**
         * The three cases each check their own wire type; the flag for accountOnly is set only
         * when field 3 arrives as a boolean.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    if (field.type == 12) {
                        this.sd = new Description();
                        this.sd.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 15) {
                        {
                            TList list = iprot
                                    .readListBegin();
                            this.explorerIds = new ArrayList<String>(
                                    list.size);
                            for (int i = 0; i < list.size; ++i) {
                                String item;
                                item = iprot.readString();
                                this.explorerIds.add(item);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == 2) {
                        this.accountOnly = iprot.readBool();
                        __isset_vector[__ACCOUNTONLY_ISSET_ID] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * sd and the list are written only when non-null, but accountOnly is always written after
         * them, so a reader always sees field 3 from this writer.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.sd != null) {
                oprot.writeFieldBegin(SD_FIELD_DESC);
                this.sd.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.explorerIds != null) {
                oprot.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
                {
                    oprot.writeListBegin(new TList((byte) 11,
                            this.explorerIds.size()));
                    for (String item : this.explorerIds) {
                        oprot.writeString(item);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            oprot.writeFieldBegin(ACCOUNT_ONLY_FIELD_DESC);
            oprot.writeBool(this.accountOnly);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        /**
         * Ids 1, 2 and 3 with types 12, 15 and 2 must match the cases in read.
         */
        private static final TField SD_FIELD_DESC = new TField((byte) 12, (short) 1);

        private static final TField EXPLORER_IDS_FIELD_DESC = new TField((byte) 15, (short) 2);

        private static final TField ACCOUNT_ONLY_FIELD_DESC = new TField((byte) 2, (short) 3);

        /**
         * Index of the accountOnly flag in __isset_vector.
         */
        private static final int __ACCOUNTONLY_ISSET_ID = 0;

        /**
         * Single flag slot, false until the constructor or read assigns accountOnly.
         */
        private boolean[] __isset_vector = new boolean[1];
    }

    /**
     * Empty reply for searchAll.
     */
    public static final class searchAll_result implements Serializable {

        public searchAll_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }

    }

    /**
     * Argument struct for search: a Description in field 1 and a string list in field 2, like
     * searchAll_args without the boolean.
     */
    public static final class search_args implements Serializable {

        public Description sd;

        public List<String> explorerIds;

        public search_args() {
        }

        public search_args(Description sd, List<String> explorerIds) {
            this.sd = sd;
            this.explorerIds = explorerIds;
        }

        /**
         * Field 1 is decoded by Description.read and field 2 as a string list; mismatched types
         * are skipped, leaving the member null.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    if (field.type == 12) {
                        this.sd = new Description();
                        this.sd.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 15) {
                        {
                            TList list = iprot
                                    .readListBegin();
                            this.explorerIds = new ArrayList<String>(
                                    list.size);
                            for (int i = 0; i < list.size; ++i) {
                                String item;
                                item = iprot.readString();
                                this.explorerIds.add(item);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Each member is omitted when null, so the handler can receive either or both as null.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.sd != null) {
                oprot.writeFieldBegin(SD_FIELD_DESC);
                this.sd.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.explorerIds != null) {
                oprot.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
                {
                    oprot.writeListBegin(new TList((byte) 11,
                            this.explorerIds.size()));
                    for (String item : this.explorerIds) {
                        oprot.writeString(item);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField SD_FIELD_DESC = new TField((byte) 12, (short) 1);

        private static final TField EXPLORER_IDS_FIELD_DESC = new TField((byte) 15, (short) 2);

    }

    /**
     * Empty reply for search.
     */
    public static final class search_result implements Serializable {

        public search_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }

    }

    /**
     * Argument struct for getLocalRegisteredServices, which takes no arguments.
     */
    public static final class getLocalRegisteredServices_args implements Serializable {

        public getLocalRegisteredServices_args() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }

    }

    /**
     * Result struct for getLocalRegisteredServices: a list of Description structs as field 0.
     */
    public static final class getLocalRegisteredServices_result implements Serializable {

        public List<Description> success;

        public getLocalRegisteredServices_result() {
        }

        public getLocalRegisteredServices_result(List<Description> success) {
            this.success = success;
        }

        /**
         * The list is rebuilt from a list-typed field 0, one Description per announced element.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 0:
                    if (field.type == 15) {
                        {
                            TList list = iprot
                                    .readListBegin();
                            this.success = new ArrayList<Description>(
                                    list.size);
                            for (int i = 0; i < list.size; ++i) {
                                Description item;
                                item = new Description();
                                item.read(iprot);
                                this.success.add(item);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Null success omits field 0, which the Client reads as a missing result.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                {
                    oprot.writeListBegin(new TList((byte) 12,
                            this.success.size()));
                    for (Description item : this.success) {
                        item.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 15, (short) 0);

    }

    /**
     * Argument struct for deregisterCallback: a DeviceCallback as struct field 1 named cb.
     */
    public static final class deregisterCallback_args implements Serializable {

        public DeviceCallback cb;

        public deregisterCallback_args() {
        }

        public deregisterCallback_args(DeviceCallback cb) {
            this.cb = cb;
        }

        /**
         * Decodes a struct-typed field 1 into a new DeviceCallback; other fields are skipped.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    if (field.type == 12) {
                        this.cb = new DeviceCallback();
                        this.cb.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * A null cb sends an argument struct with no fields.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.cb != null) {
                oprot.writeFieldBegin(CB_FIELD_DESC);
                this.cb.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField CB_FIELD_DESC = new TField((byte) 12, (short) 1);

    }

    /**
     * Empty reply for deregisterCallback.
     */
    public static final class deregisterCallback_result implements Serializable {

        public deregisterCallback_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }

    }

    /**
     * Argument struct for registerCallback: two strings in fields 1 and 2, 32-bit ints in fields 3
     * and 5 and a 16-bit value in field 4. The three numeric members each have a flag in
     * __isset_vector.
     */
    public static final class registerCallback_args implements Serializable {

        public String cbIdPrefix;

        public String internalTransport;

        public int accessLevel;

        public short version;

        public int security;

        public registerCallback_args() {
        }

        /**
         * Sets all three numeric flags because the caller supplied every value.
         */
        public registerCallback_args(String cbIdPrefix, String internalTransport, int accessLevel,
                short version, int security) {
            this.cbIdPrefix = cbIdPrefix;
            this.internalTransport = internalTransport;
            this.accessLevel = accessLevel;
            __isset_vector[__ACCESSLEVEL_ISSET_ID] = true;
            this.version = version;
            __isset_vector[__VERSION_ISSET_ID] = true;
            this.security = security;
            __isset_vector[__SECURITY_ISSET_ID] = true;
        }

        /**
         * Each case checks its own wire type before reading; a numeric field sent with another
         * type is skipped, so its member keeps 0 and its flag stays false.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    if (field.type == 11) {
                        this.cbIdPrefix = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 11) {
                        this.internalTransport = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == 8) {
                        this.accessLevel = iprot.readI32();
                        __isset_vector[__ACCESSLEVEL_ISSET_ID] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4:
                    // Type 6 is Thrift's I16, matching the short member; an I32 sent here would be
                    // skipped rather than narrowed.
                    if (field.type == 6) {
                        this.version = iprot.readI16();
                        __isset_vector[__VERSION_ISSET_ID] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 5:
                    if (field.type == 8) {
                        this.security = iprot.readI32();
                        __isset_vector[__SECURITY_ISSET_ID] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * The strings are written only when non-null, while the three numbers are written
         * unconditionally, in id order 3, 4, 5.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.cbIdPrefix != null) {
                oprot.writeFieldBegin(CB_ID_PREFIX_FIELD_DESC);
                oprot.writeString(this.cbIdPrefix);
                oprot.writeFieldEnd();
            }
            if (this.internalTransport != null) {
                oprot.writeFieldBegin(INTERNAL_TRANSPORT_FIELD_DESC);
                oprot.writeString(this.internalTransport);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldBegin(ACCESS_LEVEL_FIELD_DESC);
            oprot.writeI32(this.accessLevel);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(VERSION_FIELD_DESC);
            oprot.writeI16(this.version);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(SECURITY_FIELD_DESC);
            oprot.writeI32(this.security);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        /**
         * Ids 1 to 5 and their types 11, 11, 8, 6, 8 must match the cases in read.
         */
        private static final TField CB_ID_PREFIX_FIELD_DESC = new TField((byte) 11, (short) 1);

        private static final TField INTERNAL_TRANSPORT_FIELD_DESC = new TField((byte) 11, (short) 2);

        private static final TField ACCESS_LEVEL_FIELD_DESC = new TField((byte) 8, (short) 3);

        private static final TField VERSION_FIELD_DESC = new TField((byte) 6, (short) 4);

        private static final TField SECURITY_FIELD_DESC = new TField((byte) 8, (short) 5);

        /**
         * Flag index for accessLevel.
         */
        private static final int __ACCESSLEVEL_ISSET_ID = 0;

        /**
         * Flag index for version.
         */
        private static final int __VERSION_ISSET_ID = 1;

        /**
         * Flag index for security.
         */
        private static final int __SECURITY_ISSET_ID = 2;

        /**
         * Three flag slots, one per numeric field, all false for a fresh instance.
         */
        private boolean[] __isset_vector = new boolean[3];
    }

    /**
     * Result struct for registerCallback: the returned DeviceCallback as struct field 0.
     */
    public static final class registerCallback_result implements Serializable {

        public DeviceCallback success;

        public registerCallback_result() {
        }

        public registerCallback_result(DeviceCallback success) {
            this.success = success;
        }

        /**
         * Only a struct-typed field 0 produces a value; otherwise success stays null and the
         * Client throws.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 0:
                    if (field.type == 12) {
                        this.success = new DeviceCallback();
                        this.success.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * A null DeviceCallback writes no field 0.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                this.success.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 12, (short) 0);

    }

    /**
     * Argument struct for deregisterService: one Description as struct field 1.
     */
    public static final class deregisterService_args implements Serializable {

        public Description description;

        public deregisterService_args() {
        }

        public deregisterService_args(Description description) {
            this.description = description;
        }

        /**
         * A struct-typed field 1 is decoded into a new Description; others are skipped.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    if (field.type == 12) {
                        this.description = new Description();
                        this.description.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * A null description sends no field 1, and the handler then sees null.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.description != null) {
                oprot.writeFieldBegin(DESCRIPTION_FIELD_DESC);
                this.description.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField DESCRIPTION_FIELD_DESC = new TField((byte) 12, (short) 1);

    }

    /**
     * Empty reply for deregisterService.
     */
    public static final class deregisterService_result implements Serializable {

        public deregisterService_result() {
        }

        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.writeEmptyStruct(oprot);
        }

    }

    /**
     * Argument struct for registerService: a Description in field 1 and a list of strings in field
     * 2.
     */
    public static final class registerService_args implements Serializable {

        public Description description;

        public List<String> internalTransportsSupported;

        public registerService_args() {
        }

        public registerService_args(Description description,
                List<String> internalTransportsSupported) {
            this.description = description;
            this.internalTransportsSupported = internalTransportsSupported;
        }

        /**
         * Field 1 is read as a struct and field 2 as a list of strings sized from its header;
         * wrongly typed fields are skipped.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1:
                    if (field.type == 12) {
                        this.description = new Description();
                        this.description.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 15) {
                        {
                            TList list = iprot
                                    .readListBegin();
                            this.internalTransportsSupported = new ArrayList<String>(
                                    list.size);
                            for (int i = 0; i < list.size; ++i) {
                                String item;
                                item = iprot.readString();
                                this.internalTransportsSupported.add(item);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Writes field 1 then field 2, omitting either when null; an empty list still goes out
         * with a size-0 header.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.description != null) {
                oprot.writeFieldBegin(DESCRIPTION_FIELD_DESC);
                this.description.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.internalTransportsSupported != null) {
                oprot.writeFieldBegin(INTERNAL_TRANSPORTS_SUPPORTED_FIELD_DESC);
                {
                    oprot.writeListBegin(new TList((byte) 11,
                            this.internalTransportsSupported.size()));
                    for (String item : this.internalTransportsSupported) {
                        oprot.writeString(item);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        /**
         * Type 12 with id 1 and type 15 with id 2 must match the cases in read.
         */
        private static final TField DESCRIPTION_FIELD_DESC = new TField((byte) 12, (short) 1);

        private static final TField INTERNAL_TRANSPORTS_SUPPORTED_FIELD_DESC = new TField((byte) 15, (short) 2);

    }

    /**
     * Result struct for registerService: the returned Description as struct field 0.
     */
    public static final class registerService_result implements Serializable {

        public Description success;

        public registerService_result() {
        }

        public registerService_result(Description success) {
            this.success = success;
        }

        /**
         * A struct-typed field 0 becomes a new Description; otherwise success stays null, which
         * the Client reports as an unknown result.
         */
        public void read(TProtocol iprot) throws ProtocolIoException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 0:
                    if (field.type == 12) {
                        this.success = new Description();
                        this.success.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * A null Description writes no field 0, leaving only the stop marker in the reply body.
         */
        public void write(TProtocol oprot) throws ProtocolIoException {
            ProtocolWriter.beginStruct(oprot);
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                this.success.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        private static final TField SUCCESS_FIELD_DESC = new TField((byte) 12, (short) 0);

    }

}
