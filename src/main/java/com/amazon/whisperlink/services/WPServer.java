/*
 * Runs a Thrift server for a list of processors (services and callbacks) and registers them with
 * the platform registrar. The constructor decides each processor's internal channels and the pool
 * size. start or serve then calls init and register, which builds one ServerTransportRunnable per
 * service and channel, and runs those listeners on a shared TaskExecutor. Each listener accepts
 * clients and hands each one to a WorkerProcess task that loops the processor over the connection.
 * stop reverses this: it deregisters, sets mStopped, interrupts the listeners and shuts the pool
 * down. Two optional behaviours are layered on top: a remotely configured
 * one-connection-per-remote-device policy, and direct app connections served by cached external
 * server transports that are dropped when the account changes.
 */
package com.amazon.whisperlink.services;

import rpc.ProtocolIoException;
import rpc.RequestProcessor;

import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.platform.RemoteSettingsMonitor;
import com.amazon.whisperlink.platform.listener.AccountChangeListener;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.DescriptionFilter;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.transport.TInternalCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TTransportManager;
import com.amazon.whisperlink.transport.TWhisperLinkServerTransport;
import com.amazon.whisperlink.transport.TWhisperLinkTransport;
import com.amazon.whisperlink.transport.TWpObjectCacheServerTransport;
import com.amazon.whisperlink.transport.TWpObjectCacheTransport;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.TaskExecutor;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Implements Executor by handing commands to the same pool that runs listeners and workers, and
 * AccountChangeListener so that external direct-connection transports are torn down on account
 * change.
 */
public class WPServer extends TServer implements Executor, AccountChangeListener {
    /**
     * Total timeout for dispose; half of it is used as the force timeout.
     */
    private static final long DEFAULT_DISPOSE_TIMEOUT = 3000;
    /**
     * Total timeout used by stop(), and the fallback when a negative timeout is passed to the
     * private stop.
     */
    private static final long DEFAULT_SHUTDOWN_TIMEOUT = 20000;
    private static final String TAG = "WPServer";
    /**
     * Static, so it is shared by every WPServer in the process. It maps a worker thread to its
     * client transport for the time that worker runs, and getClientInfo(Thread) reads it from
     * other threads.
     */
    private static Map<Thread, TTransport> clientConnectionInfo = Collections.synchronizedMap(new HashMap());
    /**
     * Set and cleared by each worker around its processing loop, so handler code running on that
     * thread can reach its transport through getCurrentTransport.
     */
    private static ThreadLocal<TTransport> mThreadTransport = new ThreadLocal();
    /**
     * Service ids whose transport is an object-cache transport. It is created lazily and emptied
     * by cleanObjectCache during stop.
     */
    private List<String> mObjectCacheListeners;
    /**
     * Processors from Args. findProcessor, deregister and waitForTermination iterate it without
     * skipping null entries.
     */
    private final List<WPProcessor> mProcessors;
    /**
     * Created by init, filled during register, and set to null by stop. A null value is how
     * retrieveExternalServerTransport tells that the server is not running.
     */
    private List<ServerTransportRunnable> mServerTransportListeners;
    /**
     * Volatile because accept loops and workers on pool threads poll it to know when to stop.
     */
    private volatile boolean mStopped;
    private final int numThreads;
    /**
     * Filled once in the constructor by populateSupportedChannels. A processor that failed channel
     * lookup has no entry here.
     */
    private final Map<WPProcessor, List<String>> processorSupportedChannels;
    private final TaskExecutor taskExecutor;
    /**
     * Synchronized list of live WhisperLink connections, kept only for diagnostics. Workers add
     * and remove entries, and printConnectionInfoList dumps them when the pool rejects work.
     */
    private List<ConnectionInfo> connectionInfoList = Collections.synchronizedList(new ArrayList());
    /**
     * Service id, then channel, then a secure/unsecure pair of external transports created for
     * direct app connections.
     */
    private Map<String, Map<String, ExternalServerTransports>> externalServerTransportInfoMap;
    /**
     * Service ids under the one-per-remote-device policy. The set is replaced as a whole rather
     * than mutated, and each listener reads it in onRemoteSettingsUpdated.
     */
    private Set<String> connectionPolicyOnePerRemoteDeviceServices = new HashSet();
    /**
     * Invoked when the remote setting changes after start has registered this listener; the new
     * JSON value is parsed and reapplied to every listener.
     */
    private RemoteSettingsMonitor.Listener connectionPolicySettingListener = new RemoteSettingsMonitor.Listener() {
        @Override // com.amazon.whisperlink.platform.RemoteSettingsMonitor.Listener
        public void onValueRetrieved(RemoteSettingsMonitor.Namespace namespace, String key, String value) {
            WPServer.this.setupConnectionPolicyOnePerRemoteDeviceServices(value);
        }
    };

    /**
     * Arguments for the constructor. super(null) passes no server transport, because transports
     * are created per service and channel during register.
     */
    public static class Args extends TServer.AbstractServerArgs {
        public List<WPProcessor> mmHandlers;
        public String mmName = "Unnamed";
        public int mmMaxWorkerThreads = 20;

        public Args(List<WPProcessor> handlers) {
            super(null);
            this.mmHandlers = handlers;
        }

        public Args maxWorkerThreads(int threadNumber) {
            this.mmMaxWorkerThreads = threadNumber;
            return this;
        }

        /**
         * A null name keeps the default "Unnamed", which ends up in the pool name
         * "WPServer_Unnamed".
         */
        public Args name(String name) {
            if (name != null) {
                this.mmName = name;
            }
            return this;
        }
    }

    /**
     * Value object describing one accepted connection. Equality covers all four fields, so
     * removeConnectionInfo can remove an entry by building a new equal instance.
     */
    public static class ConnectionInfo {
        String channel;
        String connectionId;
        String serviceId;
        String uuid;

        public ConnectionInfo(String uuid, String serviceId, String connectionId, String channel) {
            this.uuid = uuid;
            this.serviceId = serviceId;
            this.connectionId = connectionId;
            this.channel = channel;
        }

        /**
         * Null-safe comparison: two nulls are equal, one null is not. The instance equals below
         * calls this two-argument static form.
         */
        public static boolean equals(Object obj1, Object obj2) {
            if (obj1 == obj2) {
                return true;
            }
            if (obj1 == null || obj2 == null) {
                return false;
            }
            return obj1.equals(obj2);
        }

        public boolean equals(Object obj) {
            if (!(obj instanceof ConnectionInfo)) {
                return false;
            }
            ConnectionInfo ci = (ConnectionInfo) obj;
            // Every field must match, null-safely, for two infos to count as the same connection.
            if (!equals(this.uuid, ci.uuid) || !equals(this.serviceId, ci.serviceId) || !equals(this.connectionId, ci.connectionId) || !equals(this.channel, ci.channel)) {
                return false;
            }
            return true;
        }

        public String toString() {
            return "ConnectionInfo: | UUID: " + this.uuid + " | Service Id: " + this.serviceId + " | Connection Id: " + this.connectionId + " | Channel " + this.channel + " |";
        }
    }

    /**
     * Raised when the information for a direct app connection cannot be produced; the accept loop
     * answers such clients with response code 507.
     */
    public static class DirectConnectionResponseException extends Exception {
        public DirectConnectionResponseException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Pairs an external server transport with the listener that accepts on it, so accountChanged
     * can interrupt the listener. Both parts are required.
     */
    public static class ExternalServerTransportContainer {
        private final TServerTransport externalServerTransport;
        private final ServerTransportRunnable serverTransportRunnable;

        public ExternalServerTransportContainer(TServerTransport transport, ServerTransportRunnable runnable) {
            if (transport == null || runnable == null) {
                throw new IllegalArgumentException("Params cannot be null");
            }
            this.externalServerTransport = transport;
            this.serverTransportRunnable = runnable;
        }

        public TServerTransport getExternalServerTransport() {
            return this.externalServerTransport;
        }

        public ServerTransportRunnable getServerTransportRunnable() {
            return this.serverTransportRunnable;
        }
    }

    /**
     * The secure and unsecure external transports for one service and channel. Either slot may be
     * null until a connection of that kind is requested.
     */
    public static class ExternalServerTransports {
        private ExternalServerTransportContainer secureTransport;
        private ExternalServerTransportContainer unsecureTransport;

        private ExternalServerTransports() {
        }

        public ExternalServerTransportContainer getSecureTransportContainer() {
            return this.secureTransport;
        }

        public ExternalServerTransportContainer getUnsecureTransportContainer() {
            return this.unsecureTransport;
        }

        public void setSecureTransportContainer(ExternalServerTransportContainer secureTransportContainer) {
            this.secureTransport = secureTransportContainer;
        }

        public void setUnsecureTransportContainer(ExternalServerTransportContainer unsecureTransportContainer) {
            this.unsecureTransport = unsecureTransportContainer;
        }
    }

    /**
     * Listener task for one server transport bound to one service id and channel. It accepts
     * clients in a loop, wraps each in a WorkerProcess and keeps track of them so interrupt can
     * close them. It also enforces the one-per-remote-device policy when that policy is on for its
     * service.
     */
    public class ServerTransportRunnable extends TaskExecutor.Task {
        private static final int MAX_RETRIES = 10;
        private static final int TASKEXECUTE_MAX_ATTEMPTS = 5;
        private static final int TASKEXECUTE_SLEEP_INTERVAL_MILLIS = 500;
        /**
         * Monitor that interrupt waits on until doRun has closed the transport and set serverTrans
         * to null.
         */
        private final Object interruptWait = new Object();
        /**
         * Remote device UUID mapped to that device's current worker. It is non-null only while the
         * policy is enabled and is guarded by workersLock.
         */
        private Map<String, WorkerProcess> workers = null;
        private final Object workersLock = new Object();
        private final String service;
        private final String channel;
        /**
         * Set to null, under interruptWait, once the accept loop has closed it.
         */
        private TServerTransport serverTrans;

        /**
         * Copy-on-write, so interrupt can iterate while workers remove themselves from their own
         * threads.
         */
        private List<WorkerProcess> trackedWorkers = new CopyOnWriteArrayList();

        /**
         * Task serving one accepted client until the processor reports the connection is done, the
         * server stops or the transport fails.
         */
        public class WorkerProcess extends TaskExecutor.Task {
            private final TTransport client;
            /**
             * Serializes the header flush in doRun with the close in interrupt, so the client is
             * not closed in the middle of that write.
             */
            private final Object clientLock = new Object();
            private final RequestProcessor processor;

            private WorkerProcess(String name, TTransport client, RequestProcessor processor) {
                super(name, null);
                this.client = client;
                this.processor = processor;
            }

            /**
             * Only WhisperLink transports carry the identifiers, so other transports are not
             * recorded.
             */
            private void addConnectionInfo() {
                if (this.client instanceof TWhisperLinkTransport) {
                    TWhisperLinkTransport whisperLinkTransport = (TWhisperLinkTransport) this.client;
                    WPServer.this.connectionInfoList.add(new ConnectionInfo(whisperLinkTransport.getUUID(), whisperLinkTransport.getServiceId(), whisperLinkTransport.getConnectionIdentifier(), whisperLinkTransport.getChannel()));
                    Log.debug(WPServer.TAG, getClientInfo(true) + " count=" + WPServer.this.connectionInfoList.size());
                }
            }

            /**
             * Removes by equality, using an instance rebuilt from the same four getters that
             * addConnectionInfo used.
             */
            private void removeConnectionInfo() {
                if (this.client instanceof TWhisperLinkTransport) {
                    TWhisperLinkTransport whisperLinkTransport = (TWhisperLinkTransport) this.client;
                    WPServer.this.connectionInfoList.remove(new ConnectionInfo(whisperLinkTransport.getUUID(), whisperLinkTransport.getServiceId(), whisperLinkTransport.getConnectionIdentifier(), whisperLinkTransport.getChannel()));
                    Log.debug(WPServer.TAG, getClientInfo(false) + " count=" + WPServer.this.connectionInfoList.size());
                }
            }

            /**
             * The add flag only chooses the word "Starting" or "Closing" in the log text.
             */
            private String getClientInfo(boolean add) {
                if (!(this.client instanceof TWhisperLinkTransport)) {
                    return "WorkerProcess:";
                }
                TWhisperLinkTransport whisperLinkTransport = (TWhisperLinkTransport) this.client;
                return "WorkerProcess: " + (add ? "Starting" : "Closing") + " UUID: " + whisperLinkTransport.getUUID() + " Service Id: " + whisperLinkTransport.getServiceId() + ", Connection Id: " + whisperLinkTransport.getConnectionIdentifier() + " Channel: " + whisperLinkTransport.getChannel() + " ";
            }

            /**
             * Order of steps: record the connection, flush pending headers, publish the transport
             * for this thread, loop the processor, then clean up in finally and wake a retrying
             * accept loop.
             */
            public void doRun() {
                addConnectionInfo();
                // The header write is done under clientLock and only while the transport is open,
                // so a concurrent interrupt either closes the transport before or after it.
                synchronized (this.clientLock) {
                    if (this.client instanceof TWhisperLinkTransport) {
                        try {
                            if (this.client.isOpen()) {
                                ((TWhisperLinkTransport) this.client).checkAndWrite();
                            }
                        } catch (TTransportException e) {
                            Log.error(WPServer.TAG, "Fail to flush the headers back", e);
                        }
                    }
                }
                TTransport inputTransport = null;
                TTransport outputTransport = null;
                // Both registrations happen before any request is processed, and both are undone
                // in finally, so a pool thread never keeps a stale transport.
                WPServer.mThreadTransport.set(this.client);
                WPServer.clientConnectionInfo.put(Thread.currentThread(), this.client);
                try {
                    inputTransport = WPServer.this.inputTransportFactory_.getTransport(this.client);
                    outputTransport = WPServer.this.outputTransportFactory_.getTransport(this.client);
                    TProtocol protocol = WPServer.this.inputProtocolFactory_.getProtocol(inputTransport);
                    WPServer.this.outputProtocolFactory_.getProtocol(outputTransport);
                    // For WhisperLink clients the factory-built protocol is replaced by the
                    // transport's own client protocol. The same protocol object serves as both
                    // input and output for process.
                    if (this.client instanceof TWhisperLinkTransport) {
                        protocol = ((TWhisperLinkTransport) this.client).getClientProtocol();
                    }
                    WPServer.this.getEventHandler();
                    // Each process call handles one message; the loop ends when the processor
                    // returns false or when stop sets mStopped.
                    while (!WPServer.this.mStopped && this.processor.process(protocol, protocol)) {
                    }
                } catch (TTransportException ttx) {
                    // Transport failures of types 4 and 5 end the connection without a warning;
                    // any other type is logged as a dead client.
                    if (ttx.getType() != 5 && ttx.getType() != 4) {
                        Log.warning(WPServer.TAG, "Client " + this.client + " has died, closing silently.", ttx);
                    }
                } catch (ProtocolIoException ex) {
                    Log.error(WPServer.TAG, "Thrift error occurred during processing of message.", ex);
                } catch (Exception e2) {
                    Log.error(WPServer.TAG, "Error occurred during processing of message.", e2);
                } finally {
                    // Cleanup order: drop the policy entry first, then the tracking entry, the
                    // diagnostic entry and the per-thread maps, and close the transports last.
                    enforceConnectionPolicyOnClose(this);
                    ServerTransportRunnable.this.trackedWorkers.remove(this);
                    removeConnectionInfo();
                    WPServer.clientConnectionInfo.remove(Thread.currentThread());
                    WPServer.mThreadTransport.remove();
                    if (inputTransport != null) {
                        inputTransport.close();
                    }
                    // Closes the output side only when it is a different object from the input
                    // side, so a single shared transport is not closed twice.
                    if (!(outputTransport == inputTransport || outputTransport == null)) {
                        outputTransport.close();
                    }
                }
                // Runs after cleanup, so an accept loop waiting in executeWithRetries can try
                // again now that this worker's thread is finishing.
                notifyConnectionPolicyRetryLoop();
            }

            public TTransport getClient() {
                return this.client;
            }

            /**
             * Closing the client transport is the means used to end this worker from another
             * thread; a close failure is only logged.
             */
            public void interrupt() {
                synchronized (this.clientLock) {
                    try {
                        this.client.close();
                    } catch (Exception e) {
                        Log.warning(WPServer.TAG, "Failed to interrupt connection.", e);
                    }
                }
            }
        }

        /**
         * Connections whose UUID equals the local device UUID are never subject to the connection
         * policy.
         */
        private final String localUuid = WhisperLinkUtil.getLocalDeviceUUID();
        private boolean isOnePerRemoteDevice = false;
        /**
         * Monitor for the bounded retry wait in executeWithRetries;
         * notifyConnectionPolicyRetryLoop notifies it.
         */
        private final Object retryLock = new Object();

        /**
         * The task name combines the service and channel, for example service "s1" on channel "c1"
         * gives "svr_s1_c1".
         */
        public ServerTransportRunnable(TServerTransport serverTrans, String service, String channel) {
            super("svr_" + service + "_" + channel, null);
            this.serverTrans = serverTrans;
            this.service = service;
            this.channel = channel;
        }

        /**
         * Applies the current policy, starts listening, then accepts until the server stops or
         * more than 10 failures have been counted. It closes the transport on the way out and
         * reports the exit through notifyExit.
         */
        public void doRun() {
            Log.debug(WPServer.TAG, "Running transport listener for: " + this.service);
            // Applied before the first accept, so the very first client is already subject to the
            // policy.
            onRemoteSettingsUpdated();
            try {
                this.serverTrans.listen();
            } catch (TTransportException ttx) {
                Log.error(WPServer.TAG, "Error occurred during listening.", ttx);
                Log.debug(WPServer.TAG, "Exiting transport listener: " + this.service);
                // A listen failure returns right away: the transport is not closed here and
                // notifyExit is not called.
                return;
            }
            try {
                // Counts exceptions during acceptance and setup over this listener's whole life.
                // It is never reset, so failures need not be consecutive.
                int failureCount = 0;
                while (!WPServer.this.mStopped) {
                    boolean markFailure = false;
                    TTransport client = null;
                    try {
                        client = this.serverTrans.accept();
                        RequestProcessor processor = WPServer.this.findProcessor(this.service).createProcessor();
                        // Direct-connection setup runs before a worker exists; if it throws, the
                        // client is closed with code 507.
                        WPServer.this.setConnectionInfoIfDirectConnectionRequested(client, this.service);
                        // If accept returned no client or no processor was created, nothing is
                        // scheduled and nothing is closed.
                        if (!(client == null || processor == null)) {
                            WorkerProcess wp = new WorkerProcess(this.service, client, processor);
                            // Tracked before it is scheduled, so an interrupt arriving now still
                            // reaches it. On rejection the entry is removed again below.
                            this.trackedWorkers.add(wp);
                            try {
                                // When the policy has just interrupted an earlier worker from the
                                // same device, that worker's thread should free up soon, so
                                // scheduling is retried instead of failing at once.
                                if (enforceConnectionPolicyOnOpen(wp)) {
                                    executeWithRetries(wp);
                                } else {
                                    WPServer.this.taskExecutor.execute(wp);
                                }
                            } catch (RejectedExecutionException ree) {
                                this.trackedWorkers.remove(wp);
                                throw ree;
                            }
                        }
                    } catch (RejectedExecutionException ree) {
                        // Pool full: the WhisperLink client gets code 503, the failure flag makes
                        // finally close it, and the live connections are logged.
                        Log.error(WPServer.TAG, "Failed to execute connection, too many connections active. sid=" + this.service + " Error Message :" + ree.getMessage());
                        if (client instanceof TWhisperLinkTransport) {
                            ((TWhisperLinkTransport) client).setResponseCode(503);
                        }
                        markFailure = true;
                        WPServer.this.printConnectionInfoList("doRun(): RejectedExecutionException");
                    } catch (Exception e) {
                        // Direct-connection failures get code 507; any other exception gets 500.
                        if (client instanceof TWhisperLinkTransport) {
                            if (e instanceof DirectConnectionResponseException) {
                                ((TWhisperLinkTransport) client).setResponseCode(507);
                            } else {
                                ((TWhisperLinkTransport) client).setResponseCode(500);
                            }
                        }
                        markFailure = true;
                        // Failures that happen while stopping are not counted, since the loop
                        // condition ends the loop anyway.
                        if (!WPServer.this.mStopped) {
                            failureCount++;
                            Log.warning(WPServer.TAG, "Transport error occurred during acceptance of message. #Failure :" + failureCount, e);
                        }
                        // Example: with ten failures counted, the eleventh makes failureCount 11,
                        // which is greater than 10, and the listener exits.
                        if (failureCount > 10) {
                            Log.warning(WPServer.TAG, "Failure :" + failureCount + " exceeded max retries at :" + 10 + ". Stopping server.");
                            break;
                        }
                    } finally {
                        // Only a failed acceptance closes the client here; accepted clients are owned by their worker
                        if (client != null && markFailure) {
                            client.close();
                        }
                    }
                }
            } finally {
                // Runs on every exit from the accept loop. Setting serverTrans to null and calling
                // notifyAll releases a waiting interrupt call.
                this.serverTrans.close();
                synchronized (this.interruptWait) {
                    this.serverTrans = null;
                    this.interruptWait.notifyAll();
                }
            }
            Log.debug(WPServer.TAG, "Exiting transport listener: " + this.service);
            // Reached after a normal stop or after too many failures, and gives the server a
            // chance to restart this listener.
            WPServer.this.notifyExit(this);
        }

        /**
         * Interrupts the server transport and waits up to 6666 ms for doRun to finish closing it.
         * wait releases interruptWait, which lets doRun's finally enter. Every tracked worker is
         * then interrupted. If the loop has already ended, the wait is skipped.
         */
        public void interrupt() {
            synchronized (this.interruptWait) {
                if (this.serverTrans != null) {
                    this.serverTrans.interrupt();
                    try {
                        this.interruptWait.wait(6666);
                    } catch (InterruptedException e) {
                        Log.error(WPServer.TAG, "Exception when waiting for server transport to interrupt", e);
                    }
                }
                for (WorkerProcess wp : this.trackedWorkers) {
                    Log.debug(WPServer.TAG, wp + " is interrupted");
                    wp.interrupt();
                }
            }
        }

        public void onRemoteSettingsUpdated() {
            // Reads the server's current policy set, so a listener created later still picks up
            // the latest setting.
            setConnectionPolicyOnePerRemoteDevice(WPServer.this.connectionPolicyOnePerRemoteDeviceServices.contains(this.service));
        }

        /**
         * Makes wp the current worker for its remote UUID and interrupts the worker it replaces.
         * Example: device X has worker A and B arrives from X; the map now holds X to B, A is
         * closed, and true is returned so B is scheduled with retries.
         */
        private boolean enforceConnectionPolicyOnOpen(WorkerProcess wp) {
            TWhisperLinkTransport client = isSubjectToConnectionPolicy(wp);
            if (client == null) {
                return false;
            }
            WorkerProcess prev = null;
            synchronized (this.workersLock) {
                if (this.workers != null) {
                    // Holds the lock only for the map update; the interrupt of the previous worker
                    // happens outside it.
                    prev = (WorkerProcess) this.workers.put(client.getUUID(), wp);
                }
            }
            if (prev == null) {
                return false;
            }
            TWhisperLinkTransport prevClient = (TWhisperLinkTransport) prev.getClient();
            Log.metric(null, "ONE_PER_REMOTE_DEVICE_" + this.service, Log.LogHandler.Metrics.COUNTER, 1.0d);
            Log.debug(WPServer.TAG, "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE Interrupting client: UUID: " + prevClient.getUUID() + " Service Id: " + this.service + ", Connection Id: " + prevClient.getConnectionIdentifier() + " Channel: " + prevClient.getChannel() + " ");
            prev.interrupt();
            return true;
        }

        /**
         * Up to 5 attempts 500 ms apart, about 2.5 s in all, and notifyConnectionPolicyRetryLoop
         * wakes the wait early when a worker finishes. If every attempt is rejected, the method
         * throws RejectedExecutionException without running the worker.
         */
        private void executeWithRetries(WorkerProcess worker) {
            int attempt = 0;
            while (attempt < 5) {
                try {
                    WPServer.this.taskExecutor.execute(worker);
                    return;
                } catch (RejectedExecutionException e) {
                    // An interrupt of the wait is ignored and counted as an attempt like a
                    // timeout.
                    synchronized (this.retryLock) {
                        try {
                            this.retryLock.wait(500);
                        } catch (InterruptedException e2) {
                        }
                        attempt++;
                    }
                }
            }
            throw new RejectedExecutionException("Worker rejected after " + attempt + " attempts");
        }

        /**
         * Removes the entry only when it still points to this worker, so an older worker closing
         * after being replaced does not evict its replacement.
         */
        private void enforceConnectionPolicyOnClose(WorkerProcess wp) {
            TWhisperLinkTransport client = isSubjectToConnectionPolicy(wp);
            if (client != null) {
                synchronized (this.workersLock) {
                    if (this.workers != null && wp == ((WorkerProcess) this.workers.get(client.getUUID()))) {
                        this.workers.remove(client.getUUID());
                    }
                }
            }
        }

        /**
         * Does nothing while the policy is off, because then no accept loop is waiting on
         * retryLock.
         */
        private void notifyConnectionPolicyRetryLoop() {
            if (this.isOnePerRemoteDevice) {
                synchronized (this.retryLock) {
                    this.retryLock.notifyAll();
                }
            }
        }

        /**
         * Returns the WhisperLink transport when the policy is on and the client comes from
         * another device. Otherwise it returns null, which exempts local and non-WhisperLink
         * clients.
         */
        private TWhisperLinkTransport isSubjectToConnectionPolicy(WorkerProcess wp) {
            if (!this.isOnePerRemoteDevice) {
                return null;
            }
            TTransport client = wp.getClient();
            if (client instanceof TWhisperLinkTransport) {
                TWhisperLinkTransport whisperLinkTransport = (TWhisperLinkTransport) client;
                if (!this.localUuid.equals(whisperLinkTransport.getUUID())) {
                    return whisperLinkTransport;
                }
            }
            return null;
        }

        /**
         * Acts only on a real change. Enabling starts an empty map, so connections opened earlier
         * are not tracked; disabling discards the map.
         */
        private void setConnectionPolicyOnePerRemoteDevice(boolean enabled) {
            if (enabled != this.isOnePerRemoteDevice) {
                String str = WPServer.TAG;
                StringBuilder append = new StringBuilder().append("STR.setConnectionPolicyOnePerRemoteDevice() enabled=").append(enabled).append(" service Id: ");
                String str2 = this.service;
                Log.info(str, append.append(str2).toString());
                this.isOnePerRemoteDevice = enabled;
                synchronized (this.workersLock) {
                    if (enabled) {
                        this.workers = new HashMap();
                    } else {
                        this.workers = null;
                    }
                }
            }
        }
    }

    /**
     * The pool size is the larger of the requested maximum and one more than the total number of
     * supported channels. Example: three processors with two channels each give 6, a minimum of 7;
     * a maximum of 20 stays 20, while a maximum of 5 becomes 7.
     */
    public WPServer(Args args) {
        super(args);
        this.mProcessors = args.mmHandlers;
        this.processorSupportedChannels = new HashMap();
        this.taskExecutor = new TaskExecutor("WPServer_" + args.mmName);
        int maxThreads = args.mmMaxWorkerThreads;
        int minThreads = populateSupportedChannels() + 1;
        this.numThreads = maxThreads > minThreads ? maxThreads : minThreads;
        if (this.numThreads <= 0) {
            throw new IllegalArgumentException("Cannot initialize thread pool. Threads calculated :" + this.numThreads + ". Min threads required :" + minThreads + ". Max threads required :" + maxThreads);
        }
        this.externalServerTransportInfoMap = new HashMap();
        // The server receives accountChanged from this point on, even before it is started.
        PlatformManager.getPlatformManager().registerListener(this);
    }

    /**
     * Returns the transport of the worker running on the calling thread, or null on any other
     * thread.
     */
    public static TTransport getCurrentTransport() {
        return mThreadTransport.get();
    }

    public static TTransport getClientInfo(Thread requestThread) {
        return (TTransport) clientConnectionInfo.get(requestThread);
    }

    /**
     * Blocking variant of start. Every listener except the last is scheduled on the pool, and the
     * last one runs on the calling thread, so the call returns only when that listener exits.
     */
    public void serve() {
        if (!isServing()) {
            init();
            this.mStopped = false;
            setServing(true);
            try {
                register();
                ServerTransportRunnable runLast = null;
                synchronized (this) {
                    int i = 0;
                    // The bound leaves out the last listener, which is run below on the caller's
                    // thread.
                    while (i < this.mServerTransportListeners.size() - 1) {
                        try {
                            this.taskExecutor.execute(this.mServerTransportListeners.get(i));
                            i++;
                        } catch (RejectedExecutionException e) {
                            String serviceString = ((ServerTransportRunnable) this.mServerTransportListeners.get(i)).service;
                            StringBuilder append = new StringBuilder().append("SERVER_START_FAILURE_");
                            // Callback service ids are replaced by the platform app id in the
                            // metric name.
                            if (WhisperLinkUtil.isCallback(serviceString)) {
                                serviceString = PlatformManager.getPlatform().getAppId();
                            }
                            Log.metric(null, append.append(serviceString).toString(), Log.LogHandler.Metrics.COUNTER, 1.0d);
                            Log.error(TAG, "Failed to execute server listener. Thread pool full. Error Message :" + e.getMessage());
                            printConnectionInfoList("serve(): RejectedExecutionException");
                            throw new RuntimeException("Failed to start listener as the thread pool is full.");
                        }
                    }
                    if (this.mServerTransportListeners.size() > 0) {
                        runLast = (ServerTransportRunnable) this.mServerTransportListeners.get(this.mServerTransportListeners.size() - 1);
                    }
                }
                if (runLast != null) {
                    Log.debug(TAG, "Running servertransport on main thread.");
                    runLast.run();
                }
            } catch (ProtocolIoException e2) {
                throw new RuntimeException("Failed to register services.", e2);
            }
        }
    }

    /**
     * Non-blocking start, in this order: mark serving, init, register (stopping again if that
     * fails), load the connection policy, schedule every listener, then notify the processors.
     */
    public synchronized void start() throws ProtocolIoException {
        if (!isServing()) {
            this.mStopped = false;
            setServing(true);
            init();
            try {
                register();
            } catch (RuntimeException e2) {
                // isServing is already true and mStopped false, so this stop runs the full
                // teardown before the error is rethrown.
                stop();
                throw e2;
            } catch (ProtocolIoException e3) {
                stop();
                throw e3;
            }
            // Reads the policy with a built-in default and registers the listener for later
            // changes; stop deregisters it.
            setupConnectionPolicyOnePerRemoteDeviceServices(PlatformManager.getPlatformManager().getRemoteSettingsMonitor().getValue(RemoteSettingsMonitor.Namespace.AppLocal, "whisperplay.conn_policy_one_per_remote_device", "{\"serviceIds\": [\"amzn.aiv.messaging\"]}", this.connectionPolicySettingListener));
            for (int i = 0; i < this.mServerTransportListeners.size(); i++) {
                try {
                    this.taskExecutor.execute(this.mServerTransportListeners.get(i));
                } catch (RejectedExecutionException e) {
                    String str;
                    String serviceString = ((ServerTransportRunnable) this.mServerTransportListeners.get(i)).service;
                    StringBuilder append = new StringBuilder().append("SERVER_START_FAILURE_");
                    if (WhisperLinkUtil.isCallback(serviceString)) {
                        str = PlatformManager.getPlatform().getAppId();
                    } else {
                        str = serviceString;
                    }
                    Log.metric(null, append.append(str).toString(), Log.LogHandler.Metrics.COUNTER, 1.0d);
                    Log.error(TAG, "Failed to execute server listener. Thread pool full. Error Message :" + e.getMessage());
                    printConnectionInfoList("start(): RejectedExecutionException");
                    throw new RuntimeException("Failed to start listener as the thread pool is full.");
                }
            }
            for (WPProcessor proc : this.mProcessors) {
                proc.onServerStart();
            }
        }
    }

    /**
     * Non-blocking stop that deregisters, with a 10000 force timeout and a 20000 total timeout.
     */
    public synchronized void stop() {
        stop(10000, DEFAULT_SHUTDOWN_TIMEOUT, false);
    }

    /**
     * Blocking stop; half the timeout is used for the forced phase, for example 8000 gives 4000
     * and 8000.
     */
    public synchronized void stop(long timeout) {
        stop(timeout / 2, timeout, true);
    }

    public synchronized void stop(long forceTimeout, long timeout, boolean blocking) {
        stop(forceTimeout, timeout, blocking, true);
    }

    /**
     * Runs once per serving period: it does nothing unless serving and not yet stopped. It
     * deregisters when asked, clears the object-cache entries, sets mStopped, interrupts
     * listeners, drops the external transport cache, then waits for the pool.
     */
    private synchronized void stop(long forceTimeout, long timeout, boolean blocking, boolean doDeregister) {
        if (isServing() && !this.mStopped) {
            PlatformManager.getPlatformManager().getRemoteSettingsMonitor().deregisterListener(RemoteSettingsMonitor.Namespace.AppLocal, "whisperplay.conn_policy_one_per_remote_device", this.connectionPolicySettingListener);
            if (doDeregister) {
                try {
                    Log.debug(TAG, "stopping WPServer " + this);
                    deregister();
                } catch (ProtocolIoException e) {
                    Log.warning(TAG, "Failed to deregister services. " + this, e);
                }
            }
            cleanObjectCache();
            // Set before the listeners are interrupted, so their accept loops and workers see the
            // stop as soon as they wake.
            this.mStopped = true;
            if (this.mServerTransportListeners != null) {
                for (ServerTransportRunnable tl : this.mServerTransportListeners) {
                    try {
                        tl.interrupt();
                    } catch (Exception e2) {
                        Log.warning(TAG, "Problem interrupting server transport. " + this, e2);
                    }
                }
                // Null marks the server as not running for retrieveExternalServerTransport and for
                // policy updates.
                this.mServerTransportListeners = null;
            }
            this.externalServerTransportInfoMap.clear();
            if (timeout < 0) {
                timeout = DEFAULT_SHUTDOWN_TIMEOUT;
            }
            final long tTO = timeout;
            // A force timeout that is negative or larger than the total is replaced by half the
            // total. Example: force 30000 with total 20000 becomes 10000.
            final long forceTO = (forceTimeout < 0 || forceTimeout > tTO) ? tTO / 2 : forceTimeout;
            if (blocking) {
                waitForTermination(forceTO, tTO);
            } else {
                // Non-blocking mode runs the same wait on a separate worker thread, so the caller,
                // which holds this object's lock, returns at once.
                ThreadUtils.runInWorker("WPServer_Stop", new Runnable() {
                    @Override
                    public void run() {
                        WPServer.this.waitForTermination(forceTO, tTO);
                    }
                });
            }
        }
    }

    /**
     * Stops without deregistering from the registrar, using 1500 and 3000 and without blocking.
     */
    public synchronized void dispose() {
        Log.debug(TAG, "dispose WPServer");
        stop(DEFAULT_DISPOSE_TIMEOUT / 2, DEFAULT_DISPOSE_TIMEOUT, false, false);
    }

    /**
     * Called at every start, so each serving period gets a fresh listener list, a pool sized to
     * numThreads and freshly initialized processors.
     */
    private void init() {
        this.mServerTransportListeners = new ArrayList();
        this.taskExecutor.initialize(this.numThreads, null, true);
        if (this.mProcessors != null) {
            for (WPProcessor proc : this.mProcessors) {
                proc.initialize();
            }
        }
    }

    /**
     * Shuts the pool down first, then clears the serving flag and wakes threads waiting on this
     * object, then tells each processor. A processor exception is logged and does not skip the
     * others.
     */
    private void waitForTermination(long forceTimeout, long timeout) {
        this.taskExecutor.shutDown(forceTimeout, timeout);
        synchronized (this) {
            setServing(false);
            notifyAll();
        }
        Log.debug(TAG, "WPServer stopped, notifying listeners. " + this);
        for (WPProcessor proc : this.mProcessors) {
            try {
                proc.onServerStop();
            } catch (Exception e) {
                Log.warning(TAG, "Processor exception when handling server stop notification. " + this, e);
            }
        }
    }

    /**
     * Hook for subclasses; returning false means exited listeners are never restarted.
     */
    public boolean restartServicesOnExit() {
        return false;
    }

    /**
     * When restarts are enabled and the server is still running, the exited listener is replaced
     * by a new one for the same channel for each processor whose description sid matches.
     */
    private synchronized void notifyExit(ServerTransportRunnable tl) {
        Log.debug(TAG, "ServerTransport Exited :" + tl.service + ". Server stopped? :" + this.mStopped + ". Restart On Exit? :" + restartServicesOnExit());
        if (!this.mStopped && restartServicesOnExit() && this.mServerTransportListeners != null) {
            this.mServerTransportListeners.remove(tl);
            for (WPProcessor proc : this.mProcessors) {
                Description description = proc.getDescription();
                if (description != null && !StringUtil.isEmpty(description.sid) && description.sid.equals(tl.service)) {
                    ServerTransportRunnable tl2 = createTransportListener(proc, tl.channel, description);
                    this.mServerTransportListeners.add(tl2);
                    Log.debug(TAG, "Attempting a restart of the service since restartOnFailure is set :" + tl.service);
                    this.taskExecutor.execute(tl2);
                }
            }
        }
    }

    /**
     * Returns the first processor whose id matches. Callbacks are matched by their registered
     * callback service sid, which stays null until registration, and services by their description
     * sid.
     */
    public WPProcessor findProcessor(String sid) {
        for (WPProcessor proc : this.mProcessors) {
            String processorSid = null;
            if (proc instanceof WPCallback) {
                DeviceCallback clientCallback = ((WPCallback) proc).getRegisteredCallback();
                if (clientCallback != null) {
                    processorSid = clientCallback.callbackService.sid;
                }
            } else {
                processorSid = proc.getDescription().sid;
            }
            if (processorSid != null && processorSid.equals(sid)) {
                return proc;
            }
        }
        return null;
    }

    /**
     * Matches the exact runtime class only, so subclasses of clz are not returned.
     */
    public WPProcessor findProcessor(Class<?> clz) {
        for (WPProcessor proc : this.mProcessors) {
            if (proc.getClass() == clz) {
                return proc;
            }
        }
        return null;
    }

    /**
     * DENY and ALLOW decide directly. Otherwise only the platform's default internal channel is
     * used, or every channel when that default channel is not available.
     */
    private boolean useDefaultTransport(TInternalCommunicationChannelFactory factory, WPProcessor.TransportPermission processorPermission) {
        if (processorPermission == WPProcessor.TransportPermission.DENY) {
            return false;
        }
        if (processorPermission == WPProcessor.TransportPermission.ALLOW) {
            return true;
        }
        String defaultChannel = PlatformManager.getPlatformManager().getDefaultInternalChannel();
        if (TTransportManager.getTransportManager().getInternalChannel(defaultChannel) == null) {
            return true;
        }
        return factory.getCommunicationChannelId().equals(defaultChannel);
    }

    private ArrayList<String> buildSupportedCommChannelList(WPProcessor processor, TTransportManager mgr, TInternalCommunicationChannelFactory[] factories) {
        ArrayList<String> listSupportedCommChannels = new ArrayList();
        for (TInternalCommunicationChannelFactory factory : factories) {
            boolean useDefaultTransport = useDefaultTransport(factory, processor.allowTransport(factory));
            if (useDefaultTransport) {
                Log.debug(TAG, "Adding " + factory.getCommunicationChannelId() + " for " + processor.toString());
                listSupportedCommChannels.add(factory.getCommunicationChannelId());
            }
        }
        return listSupportedCommChannels;
    }

    /**
     * Stores each processor's channel list and returns the total count across all processors. Null
     * processors and processors whose lookup throws are skipped and add nothing.
     */
    public final int populateSupportedChannels() {
        int supportedChannels = 0;
        TInternalCommunicationChannelFactory[] factories = TTransportManager.getTransportManager().getInternalChannels();
        TTransportManager transportMgr = TTransportManager.getTransportManager();
        for (WPProcessor processor : this.mProcessors) {
            if (processor == null) {
                Log.warning(TAG, "service/callback is null");
            } else {
                try {
                    List supportedChannel = buildSupportedCommChannelList(processor, transportMgr, factories);
                    Log.debug(TAG, "Looking at processor :" + processor + ": supported channels :" + supportedChannel);
                    supportedChannels += supportedChannel != null ? supportedChannel.size() : 0;
                    this.processorSupportedChannels.put(processor, supportedChannel);
                } catch (Exception e) {
                    Log.error(TAG, "Failed to Register Processor", e);
                }
            }
        }
        Log.debug(TAG, "Total supported channels :" + supportedChannels);
        return supportedChannels;
    }

    /**
     * Registers processors in list order with one registrar connection. A service builds its
     * listeners before registering; a callback must register first, because its listeners need the
     * callback service it gets back. On any failure the processors already registered are
     * deregistered, the connection is closed and the error is rethrown.
     */
    public final void register() throws ProtocolIoException {
        Connection<Registrar.Iface, Registrar.Client> conn = openRegistarConn();
        Registrar.Iface registrar = getRegistrar(conn);
        List<WPProcessor> registered = new ArrayList();
        for (WPProcessor processor : this.mProcessors) {
            if (processor == null) {
                Log.warning(TAG, "service/callback is null");
            } else {
                try {
                    List<String> supportedChannels = (List) this.processorSupportedChannels.get(processor);
                    String bsid;
                    String csid;
                    if (processor instanceof WPService) {
                        bsid = processor.getDescription().getSid();
                        Log.debug(TAG, "Registering service=" + bsid + " " + this + " " + registrar);
                        createTransportListeners(processor, supportedChannels, processor.getDescription());
                        doServiceRegistration((WPService) processor, registrar, supportedChannels);
                    } else {
                        // Only the first supported channel is sent to the registrar for a
                        // callback, while listeners are still created for every channel. An empty
                        // channel list throws here and triggers the rollback.
                        doCallbackRegistration((WPCallback) processor, registrar, (String) supportedChannels.get(0));
                        csid = ((WPCallback) processor).getRegisteredCallback().getCallbackService().getSid();
                        Log.debug(TAG, "Registered callback=" + csid + " " + this + " " + registrar);
                        createTransportListeners(processor, supportedChannels, ((WPCallback) processor).getRegisteredCallback().callbackService);
                    }
                    registered.add(processor);
                } catch (Exception e) {
                    boolean isService = processor instanceof WPService;
                    Log.error(TAG, "Failed to register " + (isService ? "service" : "callback"), e);
                    // Roll back everything registered so far, each by its own kind
                    try {
                        // Rolls back in list order, each processor through the deregistration for
                        // its kind.
                        for (WPProcessor p : registered) {
                            if (p instanceof WPService) {
                                doServiceDeregistration((WPService) p, registrar);
                            } else {
                                doCallbackDeregistration((WPCallback) p, registrar);
                            }
                        }
                    } finally {
                        closeRegistarConn(conn);
                    }
                    throw new ProtocolIoException("Failed to register processor", e);
                }
            }
        }
        closeRegistarConn(conn);
    }

    /**
     * Deregisters every processor over one registrar connection. The first failure ends the loop
     * and propagates, and the connection is closed either way.
     */
    public final void deregister() throws ProtocolIoException {
        Log.debug(TAG, "Deregistering " + this);
        Connection<Registrar.Iface, Registrar.Client> conn = openRegistarConn();
        Registrar.Iface registrar = getRegistrar(conn);
        try {
            for (WPProcessor proc : this.mProcessors) {
                if (proc instanceof WPService) {
                    doServiceDeregistration((WPService) proc, registrar);
                } else {
                    doCallbackDeregistration((WPCallback) proc, registrar);
                }
            }
        } finally {
            closeRegistarConn(conn);
        }
    }

    public void doCallbackDeregistration(WPCallback cb, Registrar.Iface registrar) throws ProtocolIoException {
        DeviceCallback callback = cb.getRegisteredCallback();
        // Skipped when the callback was never registered, so deregistering twice or before
        // registration sends nothing.
        if (callback != null && callback.getCallbackService() != null) {
            Log.debug(TAG, "Deregistering callback=" + callback.getCallbackService().getSid() + " " + this + " " + registrar);
            registrar.deregisterCallback(callback);
        }
    }

    public void doServiceDeregistration(WPService svc, Registrar.Iface registrar) throws ProtocolIoException {
        Description desc = svc.getDescription();
        // Skipped when the service has no description.
        if (desc != null) {
            Log.debug(TAG, "Deregistering service=" + desc.getSid() + " " + this + " " + registrar);
            registrar.deregisterService(desc);
        }
    }

    public void doCallbackRegistration(WPCallback cb, Registrar.Iface registrar, String protocol) throws ProtocolIoException {
        Description desc = cb.getDescription();
        String prefix = cb.getCallbackPrefix();
        // The callback name is the app id alone, or the app id, an underscore and the prefix when
        // a prefix is set; for example app "a" with prefix "p" gives "a_p". The registrar's result
        // is handed back to the callback.
        cb.handleCallbackRegistered(registrar.registerCallback(PlatformManager.getPlatformManager().getAppId() + (StringUtil.isEmpty(prefix) ? "" : "_" + prefix), protocol, desc.accessLevel, desc.version, desc.security));
    }

    public void doServiceRegistration(WPService svc, Registrar.Iface registrar, List<String> supportedChannels) throws ProtocolIoException {
        svc.register(registrar, supportedChannels);
    }

    /**
     * Registrar connection handling goes through this method and the two below, which register and
     * deregister use.
     */
    public void closeRegistarConn(Connection<Registrar.Iface, Registrar.Client> connection) {
        connection.close();
    }

    public Registrar.Iface getRegistrar(Connection<Registrar.Iface, Registrar.Client> connection) {
        return connection.getClient();
    }

    public Connection<Registrar.Iface, Registrar.Client> openRegistarConn() throws ProtocolIoException {
        return WhisperLinkUtil.getRegistrarConnection();
    }

    /**
     * Shares the pool with listeners and workers, so commands run here compete with client
     * connections for threads; rejection is logged and rethrown.
     */
    public void execute(Runnable command) {
        try {
            this.taskExecutor.execute("execute", command);
        } catch (RejectedExecutionException e) {
            Log.error(TAG, "Thread pool full.", e);
            throw e;
        }
    }

    /**
     * Channels that yield no listener, such as object-cache channels or ones whose transport
     * failed, add nothing to the list.
     */
    private void createTransportListeners(WPProcessor processor, List<String> supportedChannels, Description description) {
        for (String channel : supportedChannels) {
            ServerTransportRunnable tl = createTransportListener(processor, channel, description);
            if (tl != null) {
                this.mServerTransportListeners.add(tl);
            }
        }
    }

    /**
     * Returns a listener for a regular server transport. An object-cache transport gets no
     * listener: its processor implementation is stored under the service id instead. Transport
     * failures are logged and return null.
     */
    private ServerTransportRunnable createTransportListener(WPProcessor processor, String channel, Description description) {
        ServerTransportRunnable serverTransportRunnable = null;
        TTransportManager transportManager = TTransportManager.getTransportManager();
        try {
            TServerTransport trans = transportManager.getInternalServerTransport(description, transportManager.getInternalChannel(channel), processor.getConnectionTimeout());
            if (trans instanceof TWpObjectCacheServerTransport) {
                Log.debug(TAG, "cache transport, sid=" + description.sid);
                addCacheTransport(description.sid);
                TWpObjectCacheTransport.setProcImpl(description.sid, processor.getProcessorImpl());
            } else {
                Log.debug(TAG, "server transport, sid=" + description.sid);
                serverTransportRunnable = new ServerTransportRunnable(trans, description.sid, channel);
            }
        } catch (TTransportException ttx) {
            Log.error(TAG, "Failed to load a transport: " + channel + " for service: " + (processor.getDescription() == null ? processor.toString() : processor.getDescription().sid));
        }
        return serverTransportRunnable;
    }

    private void addCacheTransport(String objectCacheTransport) {
        if (this.mObjectCacheListeners == null) {
            this.mObjectCacheListeners = new ArrayList();
        }
        this.mObjectCacheListeners.add(objectCacheTransport);
    }

    /**
     * Removes every processor implementation this server stored for object-cache transports and
     * empties the list.
     */
    private void cleanObjectCache() {
        if (this.mObjectCacheListeners != null) {
            for (String sid : this.mObjectCacheListeners) {
                TWpObjectCacheTransport.removeProcImpl(sid);
            }
            this.mObjectCacheListeners.clear();
        }
    }

    /**
     * Creates the nested maps as needed, then puts the container in the secure or unsecure slot,
     * replacing any container already there.
     */
    private void cacheExternalServerTransport(TServerTransport externalServerTransport, ServerTransportRunnable serverTransportRunnable, String serviceId, String channel, boolean encrypted) {
        Map<String, ExternalServerTransports> externalServerTransportsMap = (Map) this.externalServerTransportInfoMap.get(serviceId);
        if (externalServerTransportsMap == null) {
            externalServerTransportsMap = new HashMap();
            this.externalServerTransportInfoMap.put(serviceId, externalServerTransportsMap);
        }
        ExternalServerTransports externalServerTransports = (ExternalServerTransports) externalServerTransportsMap.get(channel);
        if (externalServerTransports == null) {
            Log.debug(TAG, "Map for channel :" + channel + " not already present");
            externalServerTransports = new ExternalServerTransports();
            externalServerTransportsMap.put(channel, externalServerTransports);
        }
        ExternalServerTransportContainer externalServerTransportContainer = new ExternalServerTransportContainer(externalServerTransport, serverTransportRunnable);
        if (encrypted) {
            externalServerTransports.setSecureTransportContainer(externalServerTransportContainer);
        } else {
            externalServerTransports.setUnsecureTransportContainer(externalServerTransportContainer);
        }
    }

    /**
     * Returns null when nothing is cached for the service or the channel.
     */
    private TServerTransport getCachedExternalServerTransport(String serviceId, String channel, boolean encrypted) {
        Map<String, ExternalServerTransports> externalServerTransportsMap = (Map) this.externalServerTransportInfoMap.get(serviceId);
        if (externalServerTransportsMap == null) {
            return null;
        }
        ExternalServerTransports externalServerTransports = (ExternalServerTransports) externalServerTransportsMap.get(channel);
        if (externalServerTransports == null) {
            return null;
        }
        if (encrypted) {
            return externalServerTransports.getSecureTransportContainer().getExternalServerTransport();
        }
        return externalServerTransports.getUnsecureTransportContainer().getExternalServerTransport();
    }

    /**
     * Synchronized on the server, so concurrent direct-connection requests for the same service,
     * channel and security share one transport. A new transport gets its own listener, added to
     * the listener list so stop interrupts it, and scheduled on the pool.
     */
    private synchronized TServerTransport retrieveExternalServerTransport(String service, String channel, boolean requiresEncryption) throws TTransportException {
        if (this.mServerTransportListeners == null) {
            throw new TTransportException("Server is not running");
        }
        TServerTransport externalServerTransport = getCachedExternalServerTransport(service, channel, requiresEncryption);
        if (externalServerTransport != null) {
            return externalServerTransport;
        }
        Log.debug(TAG, "Creating external server transport for direct application connection");
        externalServerTransport = TTransportManager.getTransportManager().getExternalServerTransport(channel, requiresEncryption);
        ServerTransportRunnable runnable = new ServerTransportRunnable(externalServerTransport, service, channel);
        cacheExternalServerTransport(externalServerTransport, runnable, service, channel, requiresEncryption);
        this.mServerTransportListeners.add(runnable);
        this.taskExecutor.execute(this.mServerTransportListeners.get(this.mServerTransportListeners.size() - 1));
        return externalServerTransport;
    }

    /**
     * Acts only for WhisperLink clients that asked for a direct app connection. It gets or creates
     * the matching external transport and writes its connection info into the client's response.
     * Any failure is wrapped so the accept loop answers with code 507.
     */
    private void setConnectionInfoIfDirectConnectionRequested(TTransport clientTransport, String serviceId) throws DirectConnectionResponseException {
        if ((clientTransport instanceof TWhisperLinkTransport) && ((TWhisperLinkTransport) clientTransport).isDirectAppConnectionRequested()) {
            TWhisperLinkTransport wlTransport = (TWhisperLinkTransport) clientTransport;
            String channel = wlTransport.getChannel();
            boolean requiresEncryption = false;
            Description svcDescription = WhisperLinkUtil.quickDescriptionLookup(new DescriptionFilter(serviceId, WhisperLinkUtil.getLocalDevice(false)));
            // If the local service description is not found, encryption stays off.
            if (svcDescription != null) {
                requiresEncryption = WhisperLinkUtil.connectionRequiresEncryption(svcDescription.security);
            }
            String connInfo;
            try {
                TServerTransport externalServerTransport = retrieveExternalServerTransport(serviceId, channel, requiresEncryption);
                // The connection info comes from the external channel, using the transport
                // underneath the WhisperLink server transport.
                connInfo = TTransportManager.getTransportManager().getExternalChannel(channel).getServerTransportConnInfo(((TWhisperLinkServerTransport) externalServerTransport).getUnderlying(), requiresEncryption);
            } catch (Exception e) {
                throw new DirectConnectionResponseException("Failed to get direct connection information", e);
            }
            Log.info(TAG, "Direct connection info: " + connInfo);
            wlTransport.setDirectAppConnectionInfoResponse(connInfo);
        }
    }

    /**
     * Interrupts the listener of every cached external transport, secure and unsecure, then
     * empties the cache, so the next direct-connection request creates new transports.
     */
    public synchronized void accountChanged() {
        for (Map.Entry<String, Map<String, ExternalServerTransports>> externalServerTransportEntry : this.externalServerTransportInfoMap.entrySet()) {
            Log.debug(TAG, "Getting external transports for service :" + ((String) externalServerTransportEntry.getKey()));
            for (Map.Entry<String, ExternalServerTransports> externalTransportEntry : externalServerTransportEntry.getValue().entrySet()) {
                Log.debug(TAG, "Getting external transports for channel :" + ((String) externalTransportEntry.getKey()));
                ExternalServerTransports transports = (ExternalServerTransports) externalTransportEntry.getValue();
                if (transports.getSecureTransportContainer() != null) {
                    Log.debug(TAG, "Stopping secure channel server :" + transports.getSecureTransportContainer().getServerTransportRunnable().service);
                    transports.getSecureTransportContainer().getServerTransportRunnable().interrupt();
                }
                if (transports.getUnsecureTransportContainer() != null) {
                    Log.debug(TAG, "Stopping unsecure channel server :" + transports.getUnsecureTransportContainer().getServerTransportRunnable().service);
                    transports.getUnsecureTransportContainer().getServerTransportRunnable().interrupt();
                }
            }
        }
        this.externalServerTransportInfoMap.clear();
    }

    /**
     * Holds the list's own lock while iterating, which a synchronized list needs to avoid
     * concurrent modification from workers.
     */
    private void printConnectionInfoList(String preambleText) {
        synchronized (this.connectionInfoList) {
            StringBuilder sb = new StringBuilder("ConnectionInfos: " + preambleText);
            for (ConnectionInfo connInfo : this.connectionInfoList) {
                sb.append("\n");
                sb.append(connInfo.toString());
            }
            Log.info(TAG, sb.toString());
        }
    }

    /**
     * Parses the JSON into a set of service ids. Only when the set differs is it replaced and
     * pushed, under the server lock, to every running listener; an unchanged value does nothing.
     */
    private void setupConnectionPolicyOnePerRemoteDeviceServices(String json) {
        Set<String> services = PlatformManager.getPlatformManager().getRemoteSettingsMonitor().parseConnectionPolicyOnePerRemoteDevice(json);
        Log.info(TAG, "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE curr services=" + this.connectionPolicyOnePerRemoteDeviceServices + " new services=" + services);
        if (!services.equals(this.connectionPolicyOnePerRemoteDeviceServices)) {
            this.connectionPolicyOnePerRemoteDeviceServices = services;
            synchronized (this) {
                if (this.mServerTransportListeners != null) {
                    for (ServerTransportRunnable runner : this.mServerTransportListeners) {
                        runner.onRemoteSettingsUpdated();
                    }
                }
            }
        }
    }
}
