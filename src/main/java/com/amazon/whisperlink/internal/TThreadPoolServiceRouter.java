/*
 * Accepts connections on a server transport and routes each one to an internal service or callback
 * route obtained from the registrar, then copies bytes in both directions on a task executor.
 * serve() listens and loops over accept(). It hands each accepted transport to a
 * TransportConnection on a worker thread. That connection validates the requested service id,
 * starts the service if needed, fetches an internal route, writes headers and submits
 * TransportBridge tasks. The stopped_ flag is shared by start(), stop(), serve() and
 * setServerTransport(). Failures set a response code on the incoming transport before they are
 * thrown.
 */
package com.amazon.whisperlink.internal;

import strings.StringUtils;

import errors.ProtocolIoException;

import format.TextFormat;

import text.StringConcat;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.services.ServiceInfo;
import com.amazon.whisperlink.transport.TWhisperLinkServerTransport;
import com.amazon.whisperlink.transport.TWhisperLinkTransport;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.TaskExecutor;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class TThreadPoolServiceRouter {
    /**
     * Number of passes through the routing loop in TransportConnection.run(); a service whose
     * route fails with TTransportException type 1 is deregistered and tried once more, while a
     * callback gets a single pass.
     */
    static final int MAX_SERVICE_START_ATTEMPTS = 2;
    private static final long TIMEOUT_BEFORE_FORCE = 2000;
    /**
     * Second argument to transportBridgePool.shutDown at the end of serve(), after the literal
     * 2000 passed as the first.
     */
    private static final long TOTAL_TIMEOUT = 5000;
    /**
     * Assigned in the static block as 30 seconds converted to milliseconds (30000) and passed to
     * registrar.startAndWait for every service connection.
     */
    private static long LAUNCHER_WAIT_TIME;
    /**
     * Starts as the class name; the constructor joins it with the upper-cased channel label, so
     * every log line of this router carries its channel.
     */
    private String TAG;
    /**
     * Kept exactly as passed to the constructor, possibly null, and appended to metric names and
     * log messages.
     */
    private final String channel;
    /**
     * Runs the TransportBridge tasks; its in-use thread count is logged for each forwarded
     * connection.
     */
    private TaskExecutor transportBridgePool;
    private final RegistrarService registrar;
    private TServerTransport serverTransport_;
    /**
     * False after construction; stop() sets it and start() clears it, and serve() checks it before
     * listening and again after every accept().
     */
    private final AtomicBoolean stopped_;
    /**
     * A non-local service is routed only when its requireExternalEncryption() equals this value.
     */
    private final boolean isSecure;
    /**
     * When true, serve() shuts down transportBridgePool after the accept loop ends through the
     * stopped_ check.
     */
    private boolean shutdownExecutor;

    /**
     * Handles one accepted transport on a worker thread; on any failure it closes both the
     * incoming transport and the service transport it obtained.
     */
    public class TransportConnection implements Runnable {
        private final TTransport client;
        /**
         * Set by serve() before the task runs; every connection accepted by one serve() call
         * receives the same holder instance.
         */
        private Log.LogHandler.MetricEventHolder MetricEventHolder = null;

        public TransportConnection(TTransport tTransport) {
            this.client = tTransport;
        }

        /**
         * Checks run in this order, each setting a response code before throwing: 404 if the sid
         * has no description, 505 if symmetric discovery is required and the caller's UUID is not
         * a known device, 404 for a local-access service, 404 when the encryption requirement does
         * not match isSecure, and 506 when a direct app connection is requested but the service
         * flags forbid it.
         */
        private Description validateServiceOrCallbackDescription(String str, TWhisperLinkTransport tWhisperLinkTransport) throws ProtocolIoException {
            Description serviceDescription = TThreadPoolServiceRouter.this.registrar.getServiceDescription(str);
            if (serviceDescription == null) {
                tWhisperLinkTransport.setResponseCode(404);
                throw new TTransportException(TextFormat.format("No runnable service found for sid=", str));
            }
            ServiceInfo serviceInfo = new ServiceInfo(serviceDescription);
            String uuid = tWhisperLinkTransport.getUUID();
            boolean requireSymmetricDiscovery = serviceInfo.requireSymmetricDiscovery();
            Log.debug(TThreadPoolServiceRouter.this.TAG, "Service: " + serviceInfo.getServiceId() + " requires symmetric discovery=" + requireSymmetricDiscovery);
            if (requireSymmetricDiscovery && WhisperLinkUtil.getDevice(uuid) == null) {
                tWhisperLinkTransport.setResponseCode(505);
                throw new TTransportException(TextFormat.format("Incoming connection is from unknown device=", uuid));
            } else if (!serviceInfo.isLocalAccessLevel()) {
                if (serviceInfo.requireExternalEncryption() == TThreadPoolServiceRouter.this.isSecure) {
                    if (!tWhisperLinkTransport.isDirectAppConnectionRequested() || WhisperLinkUtil.serviceAllowsDirectConnection(serviceDescription.flags)) {
                        return serviceDescription;
                    }
                    tWhisperLinkTransport.setResponseCode(506);
                    throw new TTransportException("Service does not allow direct application connection");
                }
                tWhisperLinkTransport.setResponseCode(404);
                throw new TTransportException("This service requires a secure connection.");
            } else {
                tWhisperLinkTransport.setResponseCode(404);
                throw new TTransportException(StringConcat.concat("Local service ", str, " can't be executed from remote device!"));
            }
        }

        /**
         * Blocks in startAndWait for up to LAUNCHER_WAIT_TIME (30000 ms) before asking for a
         * route; an InterruptedException propagates to run(), whose catch-all closes both ends.
         */
        private TTransport handleService(TWhisperLinkTransport tWhisperLinkTransport, String str, int i) throws TTransportException, InterruptedException {
            TThreadPoolServiceRouter.this.registrar.startAndWait(str, TThreadPoolServiceRouter.LAUNCHER_WAIT_TIME);
            TTransport internalRoute = TThreadPoolServiceRouter.this.registrar.getInternalRoute(str, i);
            if (internalRoute != null) {
                return internalRoute;
            }
            Log.warning(TThreadPoolServiceRouter.this.TAG, "Service is null: " + str);
            tWhisperLinkTransport.setResponseCode(404);
            throw new TTransportException(TextFormat.format("No running service found for connection, sid=", str));
        }

        /**
         * Unlike handleService, it never starts anything; when no route exists, the callback is
         * deregistered before the 404 failure is thrown.
         */
        private TTransport handleCallback(TWhisperLinkTransport tWhisperLinkTransport, String str, int i) throws TTransportException {
            TTransport internalRoute = TThreadPoolServiceRouter.this.registrar.getInternalRoute(str, i);
            if (internalRoute != null) {
                return internalRoute;
            }
            TThreadPoolServiceRouter.this.registrar.deregisterCallback(str);
            tWhisperLinkTransport.setResponseCode(404);
            throw new TTransportException(TextFormat.format("No running callback found for connection, sid=", str));
        }

        /**
         * Connection headers go onto the internal transport before it is opened, and response
         * headers go back to the caller before any bridge is submitted, so both are written before
         * payload bytes are copied.
         */
        private void executeConnection(TWhisperLinkTransport tWhisperLinkTransport, TTransport tTransport, TTransport associatedRoute) throws ProtocolIoException {
            if (tTransport instanceof TWhisperLinkTransport) {
                ((TWhisperLinkTransport) tTransport).writeConnectionHeaders(tWhisperLinkTransport);
            }
            tTransport.open();
            if (tTransport instanceof TWhisperLinkTransport) {
                tWhisperLinkTransport.writeResponseHeaders((TWhisperLinkTransport) tTransport);
            }
            try {
                // One bridge per direction; each closes both of its transports when it stops, so
                // the end of either side tears down the pair.
                TThreadPoolServiceRouter.this.transportBridgePool.execute("Ext-Svc:" + tWhisperLinkTransport.getConnectionIdentifier(), new TransportBridge(tWhisperLinkTransport, tTransport, "External->Service Connection Id: " + tWhisperLinkTransport.getConnectionIdentifier()));
                TThreadPoolServiceRouter.this.transportBridgePool.execute("Svc-Ext:" + tWhisperLinkTransport.getConnectionIdentifier(), new TransportBridge(tTransport, tWhisperLinkTransport, "Service->External Connection Id: " + tWhisperLinkTransport.getConnectionIdentifier()));
                // The associated route is bridged in one direction only, from the caller's
                // associated transport to the service, and only when both it and the associated
                // transport exist.
                if (associatedRoute == null || !tWhisperLinkTransport.hasAssociatedTransport()) {
                    return;
                }
                associatedRoute.open();
                TThreadPoolServiceRouter.this.transportBridgePool.execute("Assoc-Svc:" + tWhisperLinkTransport.getConnectionIdentifier(), new TransportBridge(tWhisperLinkTransport.getAssociatedTransport(), associatedRoute, "External(Associated)->Service"));
            } catch (RejectedExecutionException e) {
                Log.error(TThreadPoolServiceRouter.this.TAG, "Transport bridge thread pool full. Connection Id: " + tWhisperLinkTransport.getConnectionIdentifier() + " Cannot execute connection :" + e.getMessage());
                if (associatedRoute != null && associatedRoute.isOpen()) {
                    associatedRoute.close();
                }
                throw new WPTException(1001);
            }
        }

        @Override // java.lang.Runnable
        public void run() {
            // Name of the setup timer started in serve(); it is stopped on success or removed on
            // failure below.
            String metricName = TThreadPoolServiceRouter.generateMetricName(this.client, "SERVER_CONNECTION_SETUP_TIME_");
            TTransport serviceTransport = null;
            try {
                // A non-WhisperLink transport cannot carry headers, so it is rejected; the outer
                // catch closes it.
                if (!(this.client instanceof TWhisperLinkTransport)) {
                    throw new TTransportException("Wrong TTransport returned from server.  Does not implement TWhisperLinkTransport.");
                }
                TWhisperLinkTransport transport = (TWhisperLinkTransport) this.client;
                // The caller's device is reported to the registrar from the headers before
                // validation, so rejected connections still report it.
                TThreadPoolServiceRouter.this.registrar.deviceFoundFromConnection(transport.getDeviceFromHeader(), transport.getServicesHash());
                String serviceId = transport.getServiceId();
                Log.info(TThreadPoolServiceRouter.this.TAG, String.format("Forwarding connection to Service: %s from Device: %s Connection Id: %s Channel: %s Threads: %d", serviceId, transport.getUUID(), transport.getConnectionIdentifier(), transport.getChannel(), TThreadPoolServiceRouter.this.transportBridgePool.getNumThreadsInUse()));
                Description description = validateServiceOrCallbackDescription(serviceId, transport);
                // Example with a service: the first pass fails with type 1, so it is deregistered;
                // the second pass calls startAndWait again and gets a fresh route; a second type 1
                // failure leaves connected false and yields response 500.
                int attemptsLeft = MAX_SERVICE_START_ATTEMPTS;
                boolean isCallback = false;
                boolean connected = false;
                TTransport associatedRoute = null;
                // A callback gets a single attempt; a service is retried after deregistering it when it is not reachable.
                while (attemptsLeft > 0 && !isCallback) {
                    attemptsLeft--;
                    int flags = description.getFlags();
                    if (WhisperLinkUtil.isCallback(description)) {
                        serviceTransport = handleCallback(transport, serviceId, flags);
                        isCallback = true;
                    } else {
                        serviceTransport = handleService(transport, serviceId, flags);
                        // The associated route is a second internal route requested with the same
                        // sid and flags as the primary one.
                        if (transport.hasAssociatedTransport()) {
                            associatedRoute = TThreadPoolServiceRouter.this.registrar.getInternalRoute(serviceId, flags);
                        }
                    }
                    try {
                        executeConnection(transport, serviceTransport, associatedRoute);
                        // Runs only after executeConnection has submitted the bridges without
                        // throwing.
                        transport.checkAndWrite();
                        Log.metric(this.MetricEventHolder, metricName, Log.LogHandler.Metrics.STOP_TIMER, 0.0d);
                        connected = true;
                        break;
                    } catch (WPTException e) {
                        Log.metric(this.MetricEventHolder, "ROUTER_WPTE_ERROR_CODE_" + e.getType() + "_" + TThreadPoolServiceRouter.this.channel, Log.LogHandler.Metrics.COUNTER, 1.0d);
                        Log.metric(this.MetricEventHolder, metricName, Log.LogHandler.Metrics.REMOVE_TIMER, 0.0d);
                        // WPTException type 1002 maps to response 503 and any other type to 500;
                        // rethrowing skips any retry.
                        if (e.getType() != 1002) {
                            transport.setResponseCode(500);
                        } else {
                            transport.setResponseCode(503);
                        }
                        throw e;
                    } catch (TTransportException e) {
                        Log.metric(this.MetricEventHolder, metricName, Log.LogHandler.Metrics.REMOVE_TIMER, 0.0d);
                        // Only type 1 (Thrift NOT_OPEN) counts as an absent service and is
                        // retried; any other type answers 500 and ends the attempt.
                        if (e.getType() != 1) {
                            Log.metric(this.MetricEventHolder, "ROUTER_TTE_ERROR_CODE_" + e.getType() + "_" + TThreadPoolServiceRouter.this.channel, Log.LogHandler.Metrics.COUNTER, 1.0d);
                            transport.setResponseCode(500);
                            throw e;
                        }
                        Log.info(TThreadPoolServiceRouter.this.TAG, "Unable to connect to service, deregistering: " + description);
                        if (WhisperLinkUtil.isCallback(description)) {
                            Log.metric(this.MetricEventHolder, "ROUTER_TTE_ERROR_CODE_CALLBACK_NOT_PRESENT_" + TThreadPoolServiceRouter.this.channel, Log.LogHandler.Metrics.COUNTER, 1.0d);
                            TThreadPoolServiceRouter.this.registrar.deregisterCallback(description.getSid());
                        } else {
                            Log.metric(this.MetricEventHolder, "ROUTER_TTE_ERROR_CODE_SERVICE_NOT_PRESENT_" + TThreadPoolServiceRouter.this.channel, Log.LogHandler.Metrics.COUNTER, 1.0d);
                            TThreadPoolServiceRouter.this.registrar.deregisterService(description);
                        }
                    }
                }
                // Reached when every pass failed with type 1 and nothing was connected.
                if (!connected) {
                    transport.setResponseCode(500);
                    throw new TTransportException("Can't connect to the service after retry, sid=" + serviceId);
                }
            } catch (Exception e) {
                Log.info(TThreadPoolServiceRouter.this.TAG, "Connection received but execution failed", e);
                if (serviceTransport != null) {
                    serviceTransport.close();
                }
                TTransport client = this.client;
                if (client != null) {
                    client.close();
                }
            } finally {
                // Flushes the shared holder whether setup succeeded or failed.
                Log.metric(this.MetricEventHolder, null, Log.LogHandler.Metrics.RECORD, 0.0d);
            }
        }

        public void setMetricEventHolder(Log.LogHandler.MetricEventHolder metricEventHolder) {
            this.MetricEventHolder = metricEventHolder;
        }
    }

    /**
     * Copies bytes one way: reads up to 4096 bytes from in_, writes and flushes them to out_, and
     * times each write, until a read returns zero or less or throws.
     */
    public static class TransportBridge implements Runnable {
        private final Log.LogHandler.MetricEventHolder MetricEventHolder;
        private final TTransport in_;
        private final String ident_;
        private final TTransport out_;
        private final String metricName;
        private static final String TAG = "TThreadPoolServiceRouter.TransportBridge";

        public TransportBridge(TTransport tTransport, TTransport outTransport, String str) {
            this.in_ = tTransport;
            this.out_ = outTransport;
            this.ident_ = str;
            // Named after the input transport; for a non-WhisperLink input the name is only its
            // class's simple name, with no prefix.
            this.metricName = TThreadPoolServiceRouter.generateMetricName(tTransport, "SERVER_METHOD_CALL_PROCESSING_TIME_");
            // Each bridge gets its own holder, unlike TransportConnection, which shares the holder
            // from serve().
            this.MetricEventHolder = Log.createMetricEventHolder();
        }

        @Override // java.lang.Runnable
        public void run() {
            Log.debug(TAG, "Starting bridge " + this.ident_ + ", in=" + this.in_ + ", out_=" + this.out_);
            // This return precedes the try, so neither transport is closed when one of them is
            // null.
            if (this.in_ == null || this.out_ == null) {
                return;
            }
            try {
                try {
                    byte[] buffer = new byte[4096];
                    while (true) {
                        int read = this.in_.read(buffer, 0, 4096);
                        // A read of zero or fewer bytes ends the bridge normally; the finally
                        // block still closes both ends.
                        if (read <= 0) {
                            return;
                        }
                        Log.metric(this.MetricEventHolder, this.metricName, Log.LogHandler.Metrics.START_TIMER, 0.0d);
                        this.out_.write(buffer, 0, read);
                        this.out_.flush();
                        Log.metric(this.MetricEventHolder, this.metricName, Log.LogHandler.Metrics.STOP_TIMER, 0.0d);
                    }
                } catch (TTransportException e) {
                    Log.metric(this.MetricEventHolder, this.metricName, Log.LogHandler.Metrics.REMOVE_TIMER, 0.0d);
                    // Types 4 and 1 are logged at debug as ordinary closure by the peer; every
                    // other type is logged as an error.
                    if (e.getType() == 4) {
                        Log.debug(TAG, this.ident_ + " closed connection. EOF Reached. Message : " + e.getMessage());
                    } else if (e.getType() == 1) {
                        Log.debug(TAG, this.ident_ + " closed connection. Socket Not Open. Message : " + e.getMessage());
                    } else {
                        Log.error(TAG, "Transport error on " + this.ident_, e);
                    }
                } catch (Exception e) {
                    Log.metric(this.MetricEventHolder, this.metricName, Log.LogHandler.Metrics.REMOVE_TIMER, 0.0d);
                    Log.error(TAG, "Error occurred during processing of message in " + this.ident_ + " message:" + e.getMessage(), e);
                }
            } finally {
                // Both ends are closed on every exit path after the null check, so the reverse
                // bridge sharing these transports loses its peer as well.
                this.out_.close();
                this.in_.close();
                Log.metric(this.MetricEventHolder, null, Log.LogHandler.Metrics.RECORD, 0.0d);
            }
        }
    }

    /**
     * A null channel appears as "null" in TAG, while the channel field itself stays null.
     */
    public TThreadPoolServiceRouter(TServerTransport tServerTransport, RegistrarService registrarService, boolean isSecure, TaskExecutor taskExecutor, String str) {
        String channelLabel;
        this.TAG = "TThreadPoolServiceRouter";
        this.stopped_ = new AtomicBoolean();
        if (str == null) {
            channelLabel = "null";
        } else {
            channelLabel = str.toUpperCase();
        }
        // TAG becomes the class name, ": ", the upper-cased label and ": " joined together.
        this.TAG = StringUtils.join(this.TAG, ": ", channelLabel, ": ");
        this.isSecure = isSecure;
        this.shutdownExecutor = false;
        this.transportBridgePool = taskExecutor;
        this.registrar = registrarService;
        this.serverTransport_ = tServerTransport;
        this.channel = str;
    }

    /**
     * Returns null for a null transport. For a WhisperLink transport it builds the prefix, the
     * package name taken from the service id, "_" and the channel. Any other transport gets its
     * class's simple name without the prefix.
     */
    private static String generateMetricName(TTransport tTransport, String str) {
        if (tTransport == null) {
            return null;
        }
        if (tTransport instanceof TWhisperLinkTransport) {
            TWhisperLinkTransport tWhisperLinkTransport = (TWhisperLinkTransport) tTransport;
            String channel = tWhisperLinkTransport.getChannel();
            return StringUtils.join(str, WhisperLinkUtil.extractPackageName(tWhisperLinkTransport.getServiceId()), "_", channel);
        }
        return tTransport.getClass().getSimpleName();
    }

    /**
     * Suffix appended to TAG for the worker thread name; "?" stands in when no connection id is
     * available.
     */
    private static String generateTransportConnectionThreadName(TTransport tTransport) {
        if (tTransport instanceof TWhisperLinkTransport) {
            return "_ConnId=" + ((TWhisperLinkTransport) tTransport).getConnectionIdentifier();
        }
        return "_ConnId=?";
    }

    /**
     * Interrupts rather than clears the server transport, so the field stays set and a blocked
     * accept() is expected to return.
     */
    private void stopServerTransport() {
        TServerTransport tServerTransport = this.serverTransport_;
        if (tServerTransport != null) {
            Log.debug(this.TAG, "Server socket stopping :" + this.channel + ": is secure? :" + this.isSecure);
            this.serverTransport_.interrupt();
            return;
        }
        Log.debug(this.TAG, "Server socket null when stopping :" + this.channel + ": is secure? :" + this.isSecure);
    }

    public String getChannel() {
        return this.channel;
    }

    public boolean hasTWhisperLinkTransport() {
        return this.serverTransport_ instanceof TWhisperLinkServerTransport;
    }

    public boolean isSecure() {
        return this.isSecure;
    }

    public boolean isStopped() {
        return this.stopped_.get();
    }

    /**
     * Blocks the caller until the loop ends. It requires the router not to be stopped and a server
     * transport to be set; otherwise it interrupts the transport and throws IllegalStateException.
     */
    public void serve() throws TTransportException {
        if (this.stopped_.get() || this.serverTransport_ == null) {
            stopServerTransport();
            throw new IllegalStateException("Fail to serve the thread pool, stopped=" + this.stopped_.get() + ", serverTransport=" + this.serverTransport_);
        }
        try {
            Log.info(this.TAG, "Starting to listen on :" + this.channel + ": isSecure :" + this.isSecure);
            this.serverTransport_.listen();
        } catch (TTransportException e) {
            // A listen failure also interrupts the transport and is rethrown wrapped, before any
            // metric holder exists.
            stopServerTransport();
            throw new TTransportException("Error occurred during listening", e);
        }
        // One holder covers the whole accept loop; it is shared with each TransportConnection and
        // recorded on every exit path.
        Log.LogHandler.MetricEventHolder createMetricEventHolder = Log.createMetricEventHolder();
        try {
            try {
                while (!this.stopped_.get()) {
                    TTransport tTransport;
                    try {
                        // stop() sets stopped_ before interrupting, so a connection accepted
                        // during a stop is caught by the check below.
                        tTransport = this.serverTransport_.accept();
                        Log.info(this.TAG, "Accepted connection on :" + this.channel + ": isSecure :" + this.isSecure + ": client :" + tTransport);
                    } catch (WPTException e) {
                        Log.metric(createMetricEventHolder, "ROUTER_WPTE_ERROR_CODE_" + e.getType() + "_" + this.channel, Log.LogHandler.Metrics.COUNTER, 1.0d);
                        Log.info(this.TAG, "Incoming connection exception. Code: " + e.getType() + " in " + this.channel + ": is secure? " + this.isSecure);
                        // Code 699 is logged only at debug; every other code is a warning, and the
                        // loop continues in both cases.
                        if (e.getType() != 699) {
                            Log.warning(this.TAG, "Incoming connection failed: ", e);
                        } else {
                            Log.debug(this.TAG, "Remote side closed prematurely. Ignoring exception.");
                        }
                        continue;
                    } catch (TTransportException e) {
                        Log.metric(createMetricEventHolder, "ROUTER_TTE_ERROR_CODE_" + e.getType() + "_" + this.channel, Log.LogHandler.Metrics.COUNTER, 1.0d);
                        Log.info(this.TAG, "Incoming connection failed during accept :" + e.getType(), e);
                        // Only type 6 ends serving by propagating; any other accept failure is
                        // counted and the loop keeps accepting.
                        if (e.getType() != 6) {
                            continue;
                        }
                        Log.info(this.TAG, "Server Socket exception. Exiting accept()");
                        throw e;
                    }
                    // A connection that arrives after stop() is closed unused; this return also
                    // skips the executor shutdown at the end.
                    if (this.stopped_.get()) {
                        if (tTransport != null && tTransport.isOpen()) {
                            tTransport.close();
                        }
                        try {
                            Log.metric(createMetricEventHolder, null, Log.LogHandler.Metrics.RECORD, 0.0d);
                        } catch (Exception metricsError) {
                            Log.error(this.TAG, "Metrics bug", metricsError);
                        }
                        return;
                    }
                    String setupMetricName = null;
                    try {
                        // Starts the setup timer that TransportConnection.run() later stops or
                        // removes under the same name.
                        setupMetricName = generateMetricName(tTransport, "SERVER_CONNECTION_SETUP_TIME_");
                        Log.metric(createMetricEventHolder, setupMetricName, Log.LogHandler.Metrics.START_TIMER, 0.0d);
                        Log.metric(createMetricEventHolder, generateMetricName(tTransport, "ROUTER_ACCEPT_"), Log.LogHandler.Metrics.COUNTER, 1.0d);
                        TransportConnection transportConnection = new TransportConnection(tTransport);
                        transportConnection.setMetricEventHolder(createMetricEventHolder);
                        StringBuilder sb = new StringBuilder();
                        sb.append(this.TAG);
                        sb.append(generateTransportConnectionThreadName(tTransport));
                        // The worker runs the routing; the loop returns to accept() without
                        // waiting for it.
                        ThreadUtils.runInWorker(sb.toString(), transportConnection);
                    } catch (RejectedExecutionException e) {
                        Log.metric(createMetricEventHolder, setupMetricName, Log.LogHandler.Metrics.REMOVE_TIMER, 0.0d);
                        Log.metric(createMetricEventHolder, null, Log.LogHandler.Metrics.RECORD, 0.0d);
                        Log.error(this.TAG, "Execution Rejected, this should not be possible if shutdowns are called correctly", e);
                        // When the worker cannot start, the caller gets response code 504 and the
                        // transport is closed.
                        if (tTransport instanceof TWhisperLinkTransport) {
                            ((TWhisperLinkTransport) tTransport).setResponseCode(504);
                        }
                        if (tTransport != null && tTransport.isOpen()) {
                            tTransport.close();
                        }
                    }
                }
            } catch (Exception e) {
                Log.warning(this.TAG, "Exception while Serving...", e);
                throw e;
            }
        } catch (Throwable th) {
            try {
                Log.metric(createMetricEventHolder, null, Log.LogHandler.Metrics.RECORD, 0.0d);
            } catch (Exception metricsError) {
                Log.error(this.TAG, "Metrics bug", metricsError);
            }
            throw th;
        }
        try {
            Log.metric(createMetricEventHolder, null, Log.LogHandler.Metrics.RECORD, 0.0d);
        } catch (Exception e) {
            Log.error(this.TAG, "Metrics bug", e);
        }
        // Shutdown waits with 2000 ms and TOTAL_TIMEOUT (5000 ms) as its two timeouts.
        if (this.shutdownExecutor) {
            this.transportBridgePool.shutDown(2000L, TOTAL_TIMEOUT);
        }
    }

    /**
     * A transport may be replaced only when none is set or the router is stopped, e.g. stop(),
     * setServerTransport(new), start(), then serve().
     */
    public void setServerTransport(TServerTransport tServerTransport) {
        if (this.serverTransport_ != null && !this.stopped_.get()) {
            throw new IllegalStateException("Cannot reset an active server transport for channel :" + this.channel + ". is secure? :" + this.isSecure);
        }
        this.serverTransport_ = tServerTransport;
    }

    /**
     * Only clears the flag; nothing listens again until serve() is called.
     */
    public void start() {
        this.stopped_.compareAndSet(true, false);
    }

    /**
     * Only the first call after a start interrupts the server transport; repeated calls just log.
     */
    public void stop() {
        if (this.stopped_.compareAndSet(false, true)) {
            Log.debug(this.TAG, "stop(), secure=" + this.isSecure);
            stopServerTransport();
            return;
        }
        Log.debug(this.TAG, "stop(), server socket already closed, secure=" + this.isSecure);
    }

    static {
        // LAUNCHER_WAIT_TIME becomes 30 × 1000 = 30000 ms.
        TimeUnit timeUnit = TimeUnit.SECONDS;
        LAUNCHER_WAIT_TIME = timeUnit.toMillis(30L);
    }
}
