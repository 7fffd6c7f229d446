/*
 * Manages one client connection to a described service on a device. It opens a transport through
 * the transport manager, wraps it in a client built by a client factory, and hands that client
 * back directly, through a completion handler, or from a worker thread. Every public connect
 * overload funnels into the six-argument doConnect, which loops over doConnectOnce. That loop
 * retries on RetryableException at most twice per transport and, for failure types 2 and 1012 when
 * no channel was named, excludes the failed channel and starts over on another. Most state
 * (transport, client, channel, protocol) is guarded by the instance lock; tracking by
 * ConnectionManager starts on a successful connect and stops in close, and idle closing relies on
 * setInUse and checkAndAutoClose.
 */
package com.amazon.whisperlink.thrift;

import clientfactory.ServiceClientFactory;

import com.amazon.whisperlink.annotation.Concurrency;
import com.amazon.whisperlink.annotation.NotNull;
import com.amazon.whisperlink.annotation.Nullable;
import com.amazon.whisperlink.exception.RetryableException;
import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.impl.ConnectionManager;
import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.service.Security;
import com.amazon.whisperlink.thrift.impl.EndpointSerializer;
import com.amazon.whisperlink.transport.SecureTransportFeature;
import com.amazon.whisperlink.transport.TExternalCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TTransportManager;
import com.amazon.whisperlink.transport.TWhisperLinkTransport;
import com.amazon.whisperlink.transport.TWpObjectCacheTransport;
import com.amazon.whisperlink.transport.TransportOptions;
import com.amazon.whisperlink.util.ConnectionOptions;
import com.amazon.whisperlink.util.ConnectionUtil;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.thrift.TException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * T is the client interface, and clientClass selects the factory that builds instances of it.
 * Fields marked GuardedBy("this") are read and written inside synchronized methods. lastUsedTime
 * and isInUse are volatile.
 */
@SuppressWarnings("rawtypes")
public class ConnectionV2 <T> {

    /**
     * Immutable bundle of target device, service, channel and options that is handed to the
     * transport manager. Device, channel and options may be null, and this class stores a null
     * device for a local target (see initialize).
     */
    public static final class ConnectionParams {

        private final Device device;
        private final Description service;
        private final String channel;
        private final ConnectionOptions options;

        public ConnectionParams(@Nullable Device device, @NotNull Description service, @Nullable String channel,
                @Nullable ConnectionOptions options) {
            this.device = device;
            this.service = service;
            this.channel = channel;
            this.options = options;
        }

        public String getChannel() {
            return channel;
        }

        public Device getDevice() {
            return device;
        }

        public ConnectionOptions getOptions() {
            return options;
        }

        public Description getService() {
            return service;
        }
    }

    /**
     * Delivered through onEvent. AUTHENTICATION_LOST closes the connection only when initialize
     * found the AUTHENTICATED bit in the service's security flags.
     */
    public enum ConnectionEvent {
        AUTHENTICATION_LOST
    }

    /**
     * Callback for the handler-based connect paths. connectSuccess receives the connected client.
     * connectFail receives a WPTException type, or -1 from connectAsync when the failure is any
     * other TException.
     */
    public static interface ConnectCompleteHandler <T> {
        public void connectSuccess(T client) throws TException;
        public void connectFail(int errorCode) throws TException;
    }
    
    private static final String TAG = "ConnectionV2";
    /**
     * Sentinel compared with the options' idle timeout in hasIdleTimeout; an idle timeout equal to
     * it disables auto close.
     */
    private static final int NO_IDLE_TIMEOUT = Integer.parseInt("-1");
    /**
     * Cap on doConnectOnce calls per transport when each one fails with RetryableException;
     * throwIfNoMoreRetryAllowed enforces it before every further attempt.
     */
    private static final int MAX_ATTEMPTS_PER_TRANSPORT = 2;
    /**
     * Substrings searched for in an exception message by isDeviceUnreachable; a match makes
     * throwIfNetworkError raise type 2, which is eligible for failover.
     */
    private static final String[] DEVICE_UNREACHABLE_ERROR_CODES = { "ETIMEDOUT", "EHOSTUNREACH", "ECONNREFUSED" };
    /**
     * Substring isSocketTimeout looks for; on a match doConnect counts the failure metric under
     * code 1007 instead of the exception's own type.
     */
    private static final String SOCKET_TIMEOUT_EXCEPTION = "SocketTimeoutException";
    /**
     * For a callback service on the local device, a transport exception whose message contains
     * this substring becomes type 1006 instead of 1011.
     */
    private static final String SOCKET_CONNECTION_REFUSED = "Connection refused";

    @Concurrency.GuardedBy("this") protected ServiceClientFactory factory;
    @Concurrency.GuardedBy("this") protected Device device;
    @Concurrency.GuardedBy("this") protected Description service;
    /**
     * Current transport, null before connect and after close. isClosed reports closed only for a
     * non-null transport that is not open.
     */
    @Concurrency.GuardedBy("this") protected TTransport transport;
    /**
     * Cached client. doConnect returns it without reconnecting while the transport is not closed;
     * once it exists, doConnectOnce rebinds it to the new transport's protocol instead of building
     * a new one.
     */
    @Concurrency.GuardedBy("this") protected T client;
    protected Class<T> clientClass;
    /**
     * Client on the transport's associated data-channel protocol, set only on the
     * TWhisperLinkTransport path and cleared by close.
     */
    @Concurrency.GuardedBy("this") protected T dataChannelClient;
    /**
     * Channel id (commID) the transport manager actually picked, written by getTransport. It is
     * the channel excluded on failover and the label for metrics, and it is distinct from the
     * channel arguments callers pass in.
     */
    @Concurrency.GuardedBy("this") protected String channel;
    /**
     * Protocol used by the next attempt. doConnect sets it from the caller, and a 501 response can
     * replace it with another supported protocol before a retry.
     */
    @Concurrency.GuardedBy("this") protected String protocol;
    /**
     * Copied from options in doConnectOnce and compared, in milliseconds, against
     * currentTimeMillis by checkAndAutoClose.
     */
    private int idleTimeout;
    /**
     * Wall-clock time in milliseconds of the last in-use to not-in-use transition or of the last
     * handleSystemTimeChange; it stays 0 until one of those happens.
     */
    private volatile long lastUsedTime;
    /**
     * Options from the most recent doConnect call, reused by reconnect and read by hasIdleTimeout.
     */
    private ConnectionOptions connectOptions;
    /**
     * -1 means unset; any other value is pushed to a TWhisperLinkTransport before it opens.
     */
    private int serverReadTimeout = -1;
    private int readTimeout;
    /**
     * Timeout of the most recent doConnect call, which reconnect replays.
     */
    private int reconnectTimeout;
    private volatile boolean isInUse = false;
    /**
     * Private copy of the allowed channels, or null when none were given. connect with
     * FILTERED_CHANNELS tries them in order and may reorder this list in place to put inet first.
     */
    private List<String> limitToChannels;
    /**
     * Suffix for metric names: the app id for callback services, otherwise the service id.
     */
    private String serviceIdForMetrics;
    private EndpointSerializer endpointSerializer;

    private boolean logMetric;
    private Log.LogHandler.MetricEventHolder metricEventHolder;
    /**
     * True when the service's security bitmask has the AUTHENTICATED bit set.
     */
    private boolean isAuthenticated = false;

    /**
     * Same as the full constructor with metric logging turned on.
     */
    public ConnectionV2(@NotNull Device device, @NotNull Description service, @NotNull Class<T> clientClass,
            List<String> limitToChannels, EndpointSerializer endpointSerializer) {
        this(device, service, clientClass, limitToChannels, endpointSerializer, true);
    }

    /**
     * Rejects a null device, service or client class with IllegalArgumentException; initialize
     * then maps a local device to null.
     */
    public ConnectionV2(@NotNull Device device, @NotNull Description service, @NotNull Class<T> clientClass,
            List<String> limitToChannels, EndpointSerializer endpointSerializer, boolean logMetric) {
        if (device == null) {
            throw new IllegalArgumentException("Input Device is null");
        }
        if (service == null) {
            throw new IllegalArgumentException("Input Description is null");
        }
        if (clientClass == null) {
            throw new IllegalArgumentException("Input client interface is null");
        }
        initialize(device, service, clientClass, limitToChannels, endpointSerializer, logMetric);
    }
    
    /**
     * Builds a second client from the transport's associated protocol and returns null when the
     * transport has none.
     */
    private T createDataChannelClient(TWhisperLinkTransport wplTransport) {
        TProtocol dataChannelProtocol = wplTransport.getAssociatedTransportProtocol();
        if (dataChannelProtocol != null) {
            return (T) getFactory().getClient(dataChannelProtocol);
        }
        return null;
    }

    /**
     * Wraps the retry loop with metrics: one attempt counter, then either a success counter keyed
     * by the chosen channel, or on failure one counter per excluded transport plus one for the
     * last channel tried. The excluded set is created fresh here, so failover exclusions never
     * carry from one call to the next. The finally block records the metric holder on every exit.
     */
    private synchronized T doConnect(String channel, boolean tryNextTransportForProtocol, String protocol, int timeout,
            ConnectionOptions opts) throws TException {
        Set<String> excludedTransports = new HashSet<String>();
        try {
            if (logMetric) {
                Log.metric(metricEventHolder, "CONNECTION_ATTEMPTS_" + serviceIdForMetrics,
                        Log.LogHandler.Metrics.COUNTER, 1.0);
            }
            T client = doConnect(channel, tryNextTransportForProtocol, protocol, timeout, opts,
                    excludedTransports);
            if (logMetric) {
                Log.metric(metricEventHolder, "CONNECTION_SUCCESS_" + serviceIdForMetrics + "_"
                        + this.channel, Log.LogHandler.Metrics.COUNTER, 1.0);
            }
            return client;
        } catch (TException e) {
            if (logMetric) {
                if (!excludedTransports.isEmpty()) {
                    for (String excludedTransport : excludedTransports) {
                        Log.metric(metricEventHolder, "CONNECTION_FAILURE_" + serviceIdForMetrics
                                + "_" + excludedTransport, Log.LogHandler.Metrics.COUNTER, 1.0);
                    }
                }
                Log.metric(metricEventHolder, "CONNECTION_FAILURE_" + serviceIdForMetrics + "_"
                        + this.channel, Log.LogHandler.Metrics.COUNTER, 1.0);
            }
            // Rethrows the original exception unchanged once it has been counted.
            throw e;
        } finally {
            if (logMetric) {
                Log.metric(metricEventHolder, null, Log.LogHandler.Metrics.RECORD, 0.0);
            }
        }
    }

    /**
     * Runs on the calling thread. A WPTException goes to connectFail with its type and is not
     * rethrown, while other TExceptions and exceptions thrown by the handler propagate to the
     * caller. On success the handler receives the client field that the retry loop has just set.
     */
    private synchronized void doConnect(final ConnectCompleteHandler<T> handler, String channel,
            boolean tryNextTransportForProtocol, String protocol, int timeout) throws TException {
        if (handler == null) {
            throw new IllegalArgumentException("Handler can't be null.");
        }
        try {
            doConnect(channel, tryNextTransportForProtocol, protocol, timeout, null);
        } catch (WPTException wpte) {
            handler.connectFail(wpte.getType());
            return;
        }
        handler.connectSuccess(client);
    }

    /**
     * For a TWpObjectCacheTransport, the client is the processor looked up by the transport's
     * service rather than a factory-built client, and it is also stored in the client field. For
     * any other transport the field is returned unchanged, which is null here because
     * doConnectOnce calls this only when no client exists. A failed lookup is only logged and
     * counted, so doConnectOnce falls through to the normal open path.
     */
    private T getClientFromObjectCachedTransport() {
        // If this transport is a twpow transport, then we should use the twpow code to
        // construct the client
        if (transport instanceof TWpObjectCacheTransport) {
            client = (T) TWpObjectCacheTransport.getProcessor(((TWpObjectCacheTransport) transport).getService());
            if (client == null) {

                Log.warning(TAG, "Unable to get client for TWpObjectCacheTransport: "
                        + ((TWpObjectCacheTransport) transport).getService());

                if (logMetric) {
                    Log.metric(metricEventHolder,
                            String.format("%s%s_%s", Log.CLIENT_TWPOCTRANSPORT_ERROR,
                                    serviceIdForMetrics, channel),
                            Log.LogHandler.Metrics.COUNTER, 1.0);
                }
            }
        }
        return client;
    }

    /**
     * Replaces an opened transport with a direct application connection. The check uses the field
     * channel, which is the channel the manager picked, and only inet qualifies. The transport is
     * closed, its direct-connection string is parsed as a URI whose scheme selects the external
     * channel factory, and that factory parses the string into a Route. A new transport is
     * requested with the original options, direct connection turned off and the route attached,
     * then stored in this.transport and opened. Failures raise type 1013, or type 1 when no
     * transport is returned.
     */
    private TTransport getDirectApplicationConnectedTransport(TTransport transport, ConnectionParams connectionParams,
            String protocol, int timeout, Set<String> excludedTransports) throws TTransportException {
        if (!isChannelSupportedForDirectAppConnection(channel)) {
            throw new WPTException(1013,
                    "Direct application for connection for channel: " + channel + " not supported");
        }
        transport.close();
        String connection = ((TWhisperLinkTransport) transport).getDirectAppConnectionInfo();
        if (connection == null) {
            throw new WPTException(1013,
                    "Failed to get direct connection information from server, check server logs");
        }
        Log.info(TAG, "Direct application connection info: " + connection);
        URI connectionURI = URI.create(connection);
        String connectionChannel = connectionURI.getScheme();
        TExternalCommunicationChannelFactory externalChanelFactory = PlatformManager.getPlatformManager()
                .getExternalChannel(connectionChannel);
        if (externalChanelFactory == null) {
            throw new WPTException(1013,
                    "Failed to obtain communication channel factory for: " + connectionURI.getScheme());
        }
        Route route;
        try {
            Log.debug(TAG, "Parsing direct connection information for channel: " + channel);
            route = externalChanelFactory.parseRoute(connection);
            Log.debug(TAG, "Direct application connection route: " + route.toString());
        } catch (TTransportException e) {
            throw new WPTException(1013,
                    "Failed to parse direct connection info");
        }
        // Dereferenced without a null check: doConnectOnce calls this only when its options are
        // non-null and request a direct connection.
        ConnectionOptions currentOptions = connectionParams.getOptions();
        ConnectionOptions.Builder connectionOptionsBuilder = new ConnectionOptions.Builder();
        connectionOptionsBuilder.dataChannel(currentOptions.isDataChannelRequested());
        connectionOptionsBuilder.directAppConnection(false);
        connectionOptionsBuilder.communicationChannels(currentOptions.getCommunicationChannels());
        connectionOptionsBuilder.readTimeout(currentOptions.getReadTimeout());
        connectionOptionsBuilder.idleTimeout(currentOptions.getIdleTimeout());
        connectionOptionsBuilder.directConnectionRoute(route);
        // The URI scheme becomes the requested channel; getTransport then overwrites the field
        // channel with the manager's choice.
        ConnectionParams directConnectionParams = getConnectionParams(connectionChannel, connectionOptionsBuilder.build());
        this.transport = getTransport(directConnectionParams, protocol, timeout, excludedTransports);
        if (this.transport == null) {
            throw new WPTException(1, "No route for direct application connection");
        }
        this.transport.open();
        return this.transport;
    }

    /**
     * Splits a comma-separated list, trims each entry, and returns the first entry the platform
     * supports that differs from the current protocol. It returns null when StringUtil.isEmpty
     * reports the list empty or nothing matches. Example: with current protocol A and list " A, B
     * ,C", where B and C are supported, it returns B.
     */
    private String getNextSupportedProtocol(String avaliableProtocols) {
        if (StringUtil.isEmpty(avaliableProtocols)) {
            return null;
        }
        String protocolsArray[] = avaliableProtocols.split(",");
        for (String protocol : protocolsArray) {
            protocol = protocol.trim();
            if (isProtocolSupported(protocol) && !protocol.equals(this.protocol)) {
                return protocol;
            }
        }
        return null;
    }

    /**
     * Asks the transport manager at API level 2 for a transport on the parameters' device, service
     * and channel, skipping excluded channels. As a side effect it records the chosen commID in
     * the field channel. Callers check the returned transport for null.
     */
    private TTransport getTransport(ConnectionParams connectionParams, String protocol, int timeout, Set<String> excludedTransports) throws TTransportException{
        TTransportManager.TTransportExtended extendedTransport = 
                getTTransportManager().getTransportWithChannel(connectionParams.getDevice(),
                        connectionParams.getService(),
                        connectionParams.getChannel(),
                        protocol,
                        timeout,
                        connectionParams.getOptions(),
                        excludedTransports,
                        TTransportManager.ApiLevel.API_LEVEL2);
        channel = extendedTransport.commID;
        return extendedTransport.transport;
    }

    /**
     * True when the caller named a channel; doConnect then rethrows failures instead of failing
     * over to another transport.
     */
    private boolean hasPreDefinedExternalChannel(String channel) {
        if (!StringUtil.isEmpty(channel)) {
            return true;
        }
        return false;
    }

    /**
     * Resets client and transport and builds the client factory from the interface class. A local
     * or null device is stored as null, which later checks treat as the local device. A non-empty
     * limitToChannels is copied, so reordering it in connect leaves the caller's list untouched.
     */
    private void initialize(@Nullable Device device, @NotNull Description service, @NotNull Class<T> clientClass,
            List<String> limitToChannels, EndpointSerializer endpointSerializer, boolean logMetric) {
        this.client = null;
        this.transport = null;
        this.clientClass = clientClass;
        this.factory = ClientFactory.createClientFactory(clientClass);
        this.device = device == null || WhisperLinkUtil.isLocalDevice(device) ? null : device;
        this.service = service;
        isAuthenticated = (service.getSecurity() & Security.AUTHENTICATED.getValue()) != 0;
        this.limitToChannels = (limitToChannels == null || limitToChannels.isEmpty()) ? null
                : new ArrayList<String>(limitToChannels);
        this.serviceIdForMetrics = WhisperLinkUtil.isCallback(this.service)
                ? PlatformManager.getPlatformManager().getAppId() : service.getSid();
        this.endpointSerializer = endpointSerializer;
        this.metricEventHolder = Log.createMetricEventHolder();
        this.logMetric = logMetric;
    }
    
    /**
     * Only the inet channel supports a direct application connection.
     */
    private boolean isChannelSupportedForDirectAppConnection(String channel) {
        if ("inet".equals(channel)) {
            return true;
        }
        return false;
    }

    /**
     * Checks each unreachable code in array order and stops at the first one found in the message,
     * logging it and counting a metric. For example, a message containing ECONNREFUSED returns
     * true and throwIfNetworkError raises type 2. A null message returns false.
     */
    private boolean isDeviceUnreachable(Exception e) throws WPTException {
        String message = e.getMessage();
        if (message != null) {
            for (String unreachableCode : DEVICE_UNREACHABLE_ERROR_CODES) {
                if (message.contains(unreachableCode)) {
                    Log.warning(TAG,
                            "Could not reach service." + service + "On device :"
                                    + WhisperLinkUtil.getFormattedDeviceUuid(device) + ". Error code :" + unreachableCode);
                    Log.debug(TAG, "Message :" + message);
                    if (logMetric) {
                        Log.metric(metricEventHolder, "CLIENT_WPTE_ERROR_CODE_"
                                + unreachableCode + "_" + serviceIdForMetrics + "_" + channel, Log.LogHandler.Metrics.COUNTER,
                                1.0);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only for a WPTException of type 1, which throwIfNetworkError rethrows wrapped as type
     * 1. This way a null transport from doConnectOnce keeps its type.
     */
    private boolean isRouteUnavailable(Exception e) throws WPTException {
        if (e instanceof WPTException) {
            WPTException wpte = (WPTException) e;
            if (wpte.getType() == 1) {
                Log.warning(TAG,
                        "No route to service :" + service + ": on device :"
                                + WhisperLinkUtil.getFormattedDeviceUuid(device));
                return true;
            }
        }
        return false;
    }

    /**
     * Runs before every attempt. A direct-connection request for a service whose flags forbid it
     * fails with type 1013, which is not eligible for failover, so the whole connect ends.
     */
    private void serviceAllowsDirectConnectionIfRequested(ConnectionOptions connectionOptions) throws WPTException {
        if (connectionOptions != null && connectionOptions.isDirectAppConnectionRequested()) {
            if (!WhisperLinkUtil.serviceAllowsDirectConnection(service.getFlags())) {
                throw new WPTException(1013,
                        "Service does not allow direct connection: " + service.getSid());
            }
            Log.debug(TAG, "Direct application connection requested and allowed");
        }
    }

    /**
     * Ends the retry loop with type -1 wrapping the last retryable cause when retries are off or
     * the count has reached MAX_ATTEMPTS_PER_TRANSPORT. Example: after two retryable failures
     * totalAttempts is 2, and the third pass throws before calling doConnectOnce.
     */
    private void throwIfNoMoreRetryAllowed(boolean tryNextRouteForProtocol, int totalAttempts,
            RetryableException retryEx) throws WPTException {
        Log.info(TAG, "Attempts per channel :" + totalAttempts + ": channel :" + channel
                + ": should Retry :" + tryNextRouteForProtocol);
        if (!tryNextRouteForProtocol || totalAttempts >= MAX_ATTEMPTS_PER_TRANSPORT) {
            throw new WPTException(-1, retryEx.getUnderlyingException());
        }
    }

    /**
     * Types 2 and 1012 are the only ones for which doConnect excludes the failed channel and tries
     * another; throwIfNetworkError produces them for unreachable-device messages and remote socket
     * errors.
     */
    public boolean canRecoverOnDifferentTransport(WPTException wpte) {
        if (wpte.getType() == 2 || wpte.getType() == 1012) {
            return true;
        }
        return false;
    }

    /**
     * Example: with idleTimeout 30000 and lastUsedTime 1000, the first check after time 31000
     * closes the connection if it is not in use.
     */
    public synchronized void checkAndAutoClose() {
        Log.debug(TAG, "checkAndAutoClose checking connection, " + "current time:" + System.currentTimeMillis()
                + "; " + "lastUsedTime:" + lastUsedTime + "; " + "idleTimeout:" + idleTimeout);
        // Idle time counts from the last setInUse(false). Without options there is no idle timeout.
        if (hasIdleTimeout() && !isInUse && System.currentTimeMillis() > lastUsedTime + idleTimeout) {
            // close also stops ConnectionManager tracking; tracking restarts only on a later
            // successful connect or on reconnect.
            close();
        }
    }

    /**
     * Closes and drops the transport, clears both clients and stops tracking, and it is safe to
     * repeat. With client null, the next connect builds a fresh client instead of rebinding one.
     * doConnect also calls this after every failed attempt.
     */
    public synchronized void close() {
        if (this.transport != null) {
            this.transport.close();
            this.transport = null;
        }
        this.client = null;
        this.dataChannelClient = null;
        ConnectionManager.getInstance().stopTracking(this);
    }

    /**
     * Connects on any channel with retries and failover enabled, passing timeout 0 to the
     * transport manager.
     */
    public synchronized T connect() throws TException {
        return doConnect(null, true, null, 0, null);
    }

    public synchronized T connect(int timeout) throws TException {
        return doConnect(null, true, null, timeout, null);
    }

    public synchronized T connect(ConnectionOptions opts) throws TException {
        return connect(opts, 0);
    }

    /**
     * Chooses channels from the options' communication-channel string. FILTERED_CHANNELS with a
     * non-empty limit list tries each listed channel in order, inet first, returns the first
     * success and otherwise rethrows the last failure. LOCAL_NETWORK maps to inet and cloud maps
     * to cloud. Anything else, or null options, lets the transport manager pick.
     */
    public synchronized T connect(ConnectionOptions opts, int timeout) throws TException {
        if (opts != null && "FILTERED_CHANNELS".equals(opts.getCommunicationChannels()) 
                && limitToChannels != null && !limitToChannels.isEmpty()) {
            TException tException = null;
            int inetIndex = limitToChannels.indexOf("inet");
            // Example: [cloud, bt, inet] becomes [inet, bt, cloud]. An index of 0 is already
            // first, and -1 (inet absent) skips the swap; the change to the field persists across
            // calls.
            if (inetIndex > 0) {
                Collections.swap(limitToChannels, inetIndex, 0);
            }
            // Each named channel counts as pre-defined, so doConnect does not fail over within one
            // iteration; this loop does the fallback instead.
            for (String limitToChannel : limitToChannels) {
                try {
                    return doConnect(limitToChannel, true, null, timeout, opts);
                } catch (TException e) {
                    Log.warning(TAG, "Connection with " + limitToChannel + " fails");
                    Log.debug(TAG, "Error:", e);
                    tException = e;
                }
            }
            if (tException != null) {
                throw tException;
            }
            throw new TException("Cannot make connection");
        } else if (opts != null && ("LOCAL_NETWORK".equals(opts.getCommunicationChannels())
                || "cloud".equals(opts.getCommunicationChannels()))) {
            try {
                String channel = "LOCAL_NETWORK".equals(opts.getCommunicationChannels())
                        ? "inet" : "cloud";
                return doConnect(channel, true, null, timeout, opts);
            } catch (TException e) {
                throw e;
            }
        } else {
            return doConnect(null, true, null, timeout, opts);
        }
    }

    /**
     * A non-empty channel name disables failover to other transports.
     */
    public synchronized T connect(String channel) throws TException {
        return connect(channel, null, 0);
    }

    public synchronized T connect(String channel, String protocol, int timeout) throws TException {
        return doConnect(channel, true, protocol, timeout, null);
    }

    /**
     * Handler variants run on the calling thread; see the handler doConnect for which failures
     * reach connectFail.
     */
    public synchronized void connect(ConnectCompleteHandler<T> handler) throws TException {
        doConnect(handler, null, true, null, 0);
    }

    @Deprecated
    public synchronized void connect(ConnectCompleteHandler<T> handler, String channel) throws TException {
        doConnect(handler, channel, true, null, 0);
    }

    public void connectAsync(ConnectCompleteHandler<T> handler) {
        connectAsync(handler, null);
    }

    /**
     * Runs the connect on a worker thread and reports the outcome through the handler. Exceptions
     * thrown by the handler itself are logged and dropped so they do not escape the worker.
     */
    public void connectAsync(ConnectCompleteHandler<T> handler, final String channel) {
        ThreadUtils.runInWorker("ConnectionV2_Connect", new Runnable() {
            @Override
            public void run() {
                T connected;
                try {
                    connected = doConnect(channel, true, null, 0, null);
                } catch (TException e) {
                    // A WPTException gives the handler its type; any other failure is reported as -1
                    Log.debug(TAG, "Async connect failed:", e);
                    try {
                        handler.connectFail(e instanceof WPTException ? ((WPTException) e).getType() : -1);
                    } catch (TException handlerEx) {
                        Log.debug(TAG, "connectFail handler threw:", handlerEx);
                    }
                    return;
                }
                try {
                    handler.connectSuccess(connected);
                } catch (TException handlerEx) {
                    Log.debug(TAG, "connectSuccess handler threw:", handlerEx);
                }
            }
        });
    }

    /**
     * Stores the timeout and options for reconnect, then returns the cached client unless the
     * transport is closed. Otherwise it calls doConnectOnce repeatedly. A RetryableException
     * counts as one attempt on the same transport. A WPTException either ends the call or, when no
     * channel was named, the type allows recovery and a channel was chosen, adds that channel to
     * excludedTransports and starts over. The caller sees every channel added to
     * excludedTransports.
     */
    public synchronized T doConnect(String channel, boolean tryNextRouteForProtocol, String protocol,
            int timeout, ConnectionOptions connectionOptions, Set<String> excludedTransports)
                    throws TException {
        this.reconnectTimeout = timeout;
        this.connectOptions = connectionOptions;
        // isClosed is false for a null transport, so a cached client is reused whenever its
        // transport is open or absent.
        if (this.client != null && !isClosed()) {
            return this.client;
        }
        this.protocol = protocol;
        RetryableException lastRe = null;
        boolean prevSuccess = false;
        int totalAttempts = 0;
        while (true) {
            Log.debug(TAG, "Connection Attempt #:" + totalAttempts + ": Excluded transports :" + excludedTransports);
            try {
                // Skipped on the first pass and on the first pass after a failover, because both
                // have totalAttempts 0.
                if (totalAttempts > 0 && lastRe != null) {
                    throwIfNoMoreRetryAllowed(tryNextRouteForProtocol, totalAttempts, lastRe);
                }
                serviceAllowsDirectConnectionIfRequested(connectionOptions);
                // Passes the field protocol rather than the argument, so a protocol switched by a
                // 501 response applies to the retry.
                this.client = doConnectOnce(channel, this.protocol, timeout, connectionOptions, excludedTransports);
                prevSuccess = true;
                ConnectionManager.getInstance().startTracking(this);
                return this.client;
            } catch (RetryableException re) {
                lastRe = re;
                if (re.getUnderlyingException() instanceof WPTException) {
                    if (logMetric) {
                        WPTException wpte = (WPTException) re.getUnderlyingException();
                        Log.metric(metricEventHolder,
                                String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_",
                                        wpte.getType(), serviceIdForMetrics, this.channel),
                                Log.LogHandler.Metrics.COUNTER, 1.0);
                    }
                }
                totalAttempts++;
            } catch (WPTException wpte) {
                if (logMetric) {
                    if (isSocketTimeout(wpte)) {
                        Log.metric(metricEventHolder,
                                String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_",
                                        1007, serviceIdForMetrics, this.channel),
                                Log.LogHandler.Metrics.COUNTER, 1.0);
                    } else {
                        Log.metric(metricEventHolder,
                                String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_",
                                        wpte.getType(), serviceIdForMetrics, this.channel),
                                Log.LogHandler.Metrics.COUNTER, 1.0);
                    }
                }
                Log.warning(TAG, "Exception in connection. Exception code :" + wpte.getType() 
                        + " :"
                        + wpte.getClass().toString() + " :" + wpte.getMessage());
                // Rethrows when the caller named a channel, the type is not 2 or 1012, or no
                // chosen channel exists to exclude.
                if (hasPreDefinedExternalChannel(channel) || !canRecoverOnDifferentTransport(wpte) || this.channel == null) {
                    throw wpte;
                }
                Log.info(TAG, "Excluded transport :" + this.channel);
                if (logMetric) {
                    Log.metric(metricEventHolder, "CONNECTION_FAIL_OVER_"
                            + serviceIdForMetrics + "_" + this.channel, Log.LogHandler.Metrics.COUNTER, 1.0);
                }
                excludedTransports.add(this.channel);
                // Reset so the next transport gets the full attempt budget.
                totalAttempts = 0;
            } finally {
                // Every failed pass, retryable or not, clears transport and client before the next
                // try or the throw.
                if (!prevSuccess) {
                    close();
                }
            }
        }
    }

    /**
     * Makes a single attempt. It applies timeouts from the options, gets a transport, and returns
     * early for an object-cache transport. Otherwise it opens the transport, optionally swaps it
     * for a direct application connection, and creates or rebinds the client on the transport's
     * protocol. Any exception is classified in order: network errors first, then the server's
     * response code (which may raise RetryableException), and finally a type -1 catch-all.
     */
    public synchronized T doConnectOnce(String channel, String protocol, int timeout, ConnectionOptions opts,
            Set<String> excludedTransports) throws TException, RetryableException {
        Log.debug(TAG,
                "doConnectOnce, device=" + WhisperLinkUtil.getFormattedDeviceUuidAndRoutes(this.device) + ", service="
                        + this.service + ", protocol=" + protocol + ", channel=" + channel + "; excluded="
                        + excludedTransports);
        ConnectionParams connectionParams;
        try {
            // Without options, the timeout fields keep their values from the previous call.
            if (opts != null) {
                this.readTimeout = opts.getReadTimeout();
                this.idleTimeout = opts.getIdleTimeout();
                this.serverReadTimeout = opts.getServerReadTimeout();
            }
            connectionParams = getConnectionParams(channel, opts);
            this.transport = getTransport(connectionParams, protocol, timeout, excludedTransports);
            if (this.transport == null) {
                // The catch block below sees this as a type 1 WPTException, and isRouteUnavailable
                // rethrows it as type 1.
                throw new WPTException(1);
            }

            // Applied before open and only for TWhisperLinkTransport; -1 skips the call.
            if (this.serverReadTimeout != -1 && this.transport instanceof TWhisperLinkTransport) {
                ((TWhisperLinkTransport) this.transport).setServerReadTimeout(this.serverReadTimeout);
            }

            // Only when no client exists yet; a reconnect with an existing client skips the
            // object-cache lookup and is rebound below.
            if (this.client == null) {
                this.client = getClientFromObjectCachedTransport();
                if (this.client != null) {
                    return this.client;
                }
            }

            if (logMetric) {
                Log.metric(metricEventHolder, "CONNECTION_SETUP_TIME_" + serviceIdForMetrics + "_"
                        + this.channel, Log.LogHandler.Metrics.START_TIMER, 0.0);
            }
            transport.open();
            if (this.transport instanceof TWhisperLinkTransport) {
                TWhisperLinkTransport wplTransport = (TWhisperLinkTransport) this.transport;
                // The direct transport replaces both wplTransport and this.transport, so the
                // clients below are built on it.
                if (opts != null && opts.isDirectAppConnectionRequested()) {
                    wplTransport = (TWhisperLinkTransport) getDirectApplicationConnectedTransport(wplTransport,
                            connectionParams, protocol, timeout, excludedTransports);
                }
                // An existing client, as on reconnect, keeps its identity and only has the new
                // transport's protocol set on it.
                if (this.client == null) {
                    this.client = (T) getFactory().getClient(wplTransport.getClientProtocol());
                } else {
                    ((ClientFactory.Client) client).setClientProtocol_(clientClass, 
                            wplTransport.getClientProtocol(), wplTransport.getClientProtocol());
                }
                this.dataChannelClient = createDataChannelClient(wplTransport);
            } else {
                // Other transports get the protocol from WhisperLinkUtil.getDefaultProtocol.
                if (this.client == null) {
                    this.client = (T) getFactory().getClient(WhisperLinkUtil.getDefaultProtocol(transport));
                } else {
                    ((ClientFactory.Client) client).setClientProtocol_(clientClass, 
                            WhisperLinkUtil.getDefaultProtocol(transport), WhisperLinkUtil.getDefaultProtocol(this.transport));
                }
            }
            if (logMetric) {
                Log.metric(metricEventHolder, "CONNECTION_SETUP_TIME_" + serviceIdForMetrics + "_"
                        + this.channel, Log.LogHandler.Metrics.STOP_TIMER, 0.0);
            }
        } catch (Exception e) {
            Log.debug(TAG, "Exception in connection: " + e.getMessage(), e);
            if (logMetric) {
                Log.metric(metricEventHolder, "CONNECTION_SETUP_TIME_" + serviceIdForMetrics + "_"
                        + this.channel, Log.LogHandler.Metrics.REMOVE_TIMER, 0.0);
            }
            // Network classification comes first, so an exception that matches a network rule is
            // reported with that type even when the server also sent a response code.
            throwIfNetworkError(e);
            // Acts only for TWhisperLinkTransport; for other transports control falls through to
            // the catch-all.
            throwUsingResponseCode(this.transport, protocol, e);
            throw new WPTException(-1, "Unknown error: " + e.getClass().toString() + ":" + e.getMessage());
        }
        // Reached when the factory built no client.
        if (this.client == null) {
            throw new WPTException(-1, "Connection client is null");
        }
        return this.client;
    }

    /**
     * The channel the transport manager chose on the latest attempt, not the one requested.
     */
    public synchronized String getChannel() {
        return this.channel;
    }

    public synchronized T getClient() {
        return this.client;
    }

    /**
     * Uses the field device, which is null for a local target.
     */
    public synchronized ConnectionParams getConnectionParams(String channel, ConnectionOptions connectionOption) {
        return new ConnectionParams(this.device, this.service, channel, connectionOption);
    }

    public synchronized T getDataChannelClient() {
        return dataChannelClient;
    }

    /**
     * Returns a deep copy, or null for a local target.
     */
    public synchronized Device getDevice() {
        return device == null ? null : device.deepCopy();
    }

    public EndpointSerializer getEndpointSerializer() {
        return endpointSerializer;
    }

    public synchronized ServiceClientFactory getFactory() {
        return this.factory;
    }

    /**
     * Returns -1 after logging when the transport cannot report a code; throwUsingResponseCode
     * then falls back to throwWPTException.
     */
    public int getResponseCode(TWhisperLinkTransport wplTransport) {
        int errorCode = -1;
        try {
            errorCode = wplTransport.getResponseCode();
            Log.debug(TAG, "Error code obtained from response :" + errorCode);
        } catch (TTransportException e) {
            Log.debug(TAG, "ErrorType: " + e.getType() + " " + e);
        }
        if (errorCode == -1) {
            Log.error(TAG,
                    "Could not get response code for connection failure to :" + this.service + ": on device :"
                            + WhisperLinkUtil.getFormattedDeviceUuid(device));
        }
        return errorCode;
    }

    public TTransportManager getTTransportManager() {
        return TTransportManager.getTransportManager();
    }

    /**
     * Throws IllegalArgumentException for any other transport type, and for a null transport.
     */
    public synchronized TWhisperLinkTransport getWhisperLinkTransport() {
        if (this.transport instanceof TWhisperLinkTransport) {
            return (TWhisperLinkTransport) this.transport;
        }
        throw new IllegalArgumentException("Invalid tranport class in getWhisperLinkTransport");
    }

    /**
     * Restarts the idle window from the current clock, since checkAndAutoClose compares wall-clock
     * times.
     */
    public synchronized void handleSystemTimeChange() {
        this.lastUsedTime = System.currentTimeMillis();
    }

    public synchronized boolean hasIdleTimeout() {
        // True when the stored options set an idle timeout other than -1; no options means no idle
        // timeout.
        return connectOptions != null && connectOptions.getIdleTimeout() != NO_IDLE_TIMEOUT;
    }

    /**
     * True only for a TTransportException on a callback service with a local target whose message
     * contains "Connection refused"; throwIfNetworkError then raises type 1006.
     */
    public boolean isCallbackUnreachableForLocalConnection(Exception e) {
        if (e instanceof TTransportException) {
            String errorMsg = e.getMessage();
            if (WhisperLinkUtil.isCallback(service)) {
                if (device == null || WhisperLinkUtil.isLocalDevice(device)) {
                    if (errorMsg != null && errorMsg.contains(SOCKET_CONNECTION_REFUSED)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null transport counts as not closed; only an existing transport that is not open counts as
     * closed.
     */
    public synchronized boolean isClosed() {
        return transport != null && !transport.isOpen();
    }

    public boolean isProtocolSupported(String protocol) {
        return WhisperLinkUtil.isProtocolSupported(protocol);
    }

    /**
     * Decides from the response code whether doConnect should retry, with side effects. 501 reads
     * the available-protocols response header, switches the field protocol to the next supported
     * one and retries if there is one. 401 revokes authentication tokens for a remote device and
     * retries, but a local target gets no retry. 505 retries only when a remote device accepts the
     * service exchange on the current channel. Any other code gives no retry.
     */
    public synchronized boolean isRetryNeededAndSleepIfBusy(TWhisperLinkTransport wplTransport, String protocol,
            int errorCode) throws TTransportException {
        boolean isConnectionRetry = true;
        switch (errorCode) {
        case 501:
            String availableProtocols = wplTransport.getResponse("x-amzn-avail-prots");
            Log.info(TAG, "supported headers :" + availableProtocols);
            String nextAvailableProtocol = getNextSupportedProtocol(availableProtocols);
            if (!StringUtil.isEmpty(nextAvailableProtocol)) {
                Log.info(TAG, "Specified protocol " + protocol + " is not supported, attempting connection again with new protocol: " + nextAvailableProtocol);
                this.protocol = nextAvailableProtocol;
            } else {
                isConnectionRetry = false;
            }
            return isConnectionRetry;
        case 401:
            Log.info(TAG, "Unable to authenticate with other device, clearing tokens and retrying (once).");
            if (this.device != null) {
                revokeAuthenticationToken(device);
            } else {
               isConnectionRetry = false; 
            }
            return isConnectionRetry;
        case 505:
            if (this.device != null) {
                Log.info(TAG, "Service requires symmetric discovery but the local device is unknown on destination device");
                if (!ConnectionUtil.exchangeServices(this.device, getChannel())) {
                    isConnectionRetry = false;
                }
            } else {
                isConnectionRetry = false;    
            }
            break;
        default:
            isConnectionRetry = false;
        }

        Log.debug(TAG, "Error code is not recognized, code=" + errorCode);
        return isConnectionRetry;
    }

    /**
     * Any TTransportException with a local target matches, so for local targets
     * throwIfNetworkError chooses 1006 or 1011 before the remote check runs.
     */
    public boolean isSocketExceptionForLocalConnection(Exception e) {
        if ((this.device == null || WhisperLinkUtil.isLocalDevice(device))
                && e instanceof TTransportException) {
            return true;
        }
        return false;
    }

    /**
     * Matches remote targets only, and only transport exception types 1 and 3; throwIfNetworkError
     * maps these to 1012, which is eligible for failover.
     */
    public boolean isSocketExceptionForRemoteConnection(Exception e) {
        if (device != null && !WhisperLinkUtil.isLocalDevice(device) && e instanceof TTransportException) {
            TTransportException tte = (TTransportException) e;
            if (tte.getType() == 1 || tte.getType() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * A message that StringUtil.isEmpty reports empty is not a timeout.
     */
    public boolean isSocketTimeout(Exception e) {
        String errorMsg = e.getMessage();

        return ((!StringUtil.isEmpty(errorMsg) && errorMsg.contains(SOCKET_TIMEOUT_EXCEPTION)));
    }

    /**
     * Handles a connection event. On AUTHENTICATION_LOST an authenticated
     * connection is closed.
     *
     * @param evt
     *            ConnectionEvent.
     */
    public synchronized void onEvent(ConnectionEvent evt) {
        if (evt == ConnectionEvent.AUTHENTICATION_LOST) {
            Log.debug(TAG, "onEvent AUTHENTICATION_LOST.");
            // only close the transport when the connection is actually
            // authenticated.
            if (isAuthenticated) {
                close();
            }
        }
    }

    /**
     * Requires a transport and a client from an earlier connect, then replays the stored options
     * and timeout through connect(opts, timeout). If the transport is still open, the cached
     * client comes back unchanged; if it is closed, a new transport is opened and the existing
     * client is rebound.
     */
    public synchronized void reconnect() throws TException {
        if (this.transport == null) {
            throw new TException("reconnect without a valid transport");
        }
        if (this.client == null) {
            throw new WPTException(-1, "Connection client is null");
        }
        connect(this.connectOptions, this.reconnectTimeout);
        ConnectionManager.getInstance().startTracking(this);
    }

    /**
     * Does nothing when the platform lacks the secure transport feature.
     */
    public void revokeAuthenticationToken(Device device) throws TTransportException {
        if (PlatformManager.getPlatformManager().isFeatureSupported(SecureTransportFeature.class)) {
            PlatformManager.getPlatformManager().getFeature(SecureTransportFeature.class).revokeAuthTokensFor(device.getUuid());
        }
    }

    /**
     * Stores the device as given, without the local-to-null mapping that initialize applies.
     */
    public synchronized void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Only a true-to-false transition stamps lastUsedTime, so repeated releases do not push the
     * idle deadline forward.
     */
    public synchronized void setInUse(boolean isInUse) {
        boolean prevIsInUse = this.isInUse;
        this.isInUse = isInUse;
        if (prevIsInUse && !isInUse) {
            lastUsedTime = System.currentTimeMillis();
        }
    }

    public synchronized void setTransport(TTransport transport) {
        this.transport = transport;
    }

    /**
     * Checks in priority order and throws on the first match: route unavailable (1), unreachable
     * code in the message (2), any local socket error (1006 for a refused callback, else 1011),
     * then a remote socket error (1012). Returns normally when nothing matches. Example: a remote
     * transport exception whose message contains ETIMEDOUT hits the second rule and becomes type
     * 2.
     */
    public void throwIfNetworkError(Exception e) throws WPTException {
        if (isRouteUnavailable(e)) {
            throw new WPTException(1, e);
        } else if (isDeviceUnreachable(e)) {
            throw new WPTException(2, e);
        } else if (isSocketExceptionForLocalConnection(e)) {
            if (isCallbackUnreachableForLocalConnection(e)) {
                throw new WPTException(1006, e);
            } else {
                throw new WPTException(1011, e);
            }
        } else if (isSocketExceptionForRemoteConnection(e)) {
            throw new WPTException(1012, e);
        }
    }

    /**
     * Acts only for TWhisperLinkTransport. An unknown code (-1) rethrows through
     * throwWPTException. Otherwise the code maps to a WPTException, which is wrapped in
     * RetryableException when isRetryNeededAndSleepIfBusy allows a retry and thrown as is when it
     * does not. Other transports return normally.
     */
    public void throwUsingResponseCode(TTransport transport, String protocol, Exception e)
            throws RetryableException, TTransportException {
        if (transport instanceof TWhisperLinkTransport) {
            TWhisperLinkTransport wplTransport = (TWhisperLinkTransport) transport;
            int errorCode = getResponseCode(wplTransport);
            if (errorCode == -1) {
                throwWPTException(e);
            }
            WPTException wpte = TWhisperLinkTransport.getWPTExceptionByErrorCode(errorCode);
            boolean isConnectionRetry = isRetryNeededAndSleepIfBusy(wplTransport, protocol, errorCode);
            Log.debug(TAG, "Error code obtained from response=" + errorCode + ", performRetry=" + isConnectionRetry);
            if (isConnectionRetry) {
                throw new RetryableException("Connection retry is possible", wpte);
            }
            throw wpte;
        }
    }

    /**
     * A WPTException with a non-zero type is rethrown as is; type 0 or any other exception is
     * wrapped as type -1.
     */
    public void throwWPTException(Exception e) throws WPTException {
        if (e instanceof WPTException && ((WPTException) e).getType() != 0) {
            throw (WPTException) e;
        } else {
            throw new WPTException(-1, e);
        }
    }

    /**
     * Forwards only the read timeout to the transport manager for the current transport and
     * channel; connectionOptions must be non-null.
     */
    public void updateConnectionOptions(ConnectionOptions connectionOptions) {
        getTTransportManager().updateTransportConnectionOptions(transport, this.channel, new TransportOptions.Builder()
                .readTimeout(connectionOptions.getReadTimeout()).build());
    }
}
