package com.amazon.whisperlink.util;

import rpc.ProtocolIoException;
import rpc.ServiceClient;
import rpc.ClientFactory;

import com.amazon.whisperlink.annotation.Concurrency;
import com.amazon.whisperlink.annotation.NotNull;
import com.amazon.whisperlink.annotation.Nullable;
import com.amazon.whisperlink.exception.RetryableException;
import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.transport.SecureTransportFeature;
import com.amazon.whisperlink.transport.TTransportManager;
import com.amazon.whisperlink.transport.TWhisperLinkTransport;
import com.amazon.whisperlink.transport.TWpObjectCacheTransport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class Connection<N, T extends ServiceClient> {

    private static final String TAG = "Connection";

    /**
     * @param <N>
     */
    public interface ConnectCompleteHandler<N> {
        /**
         * Upon a successful connect, a handler should handle the result
         *
         * @param client
         */
        void connectSuccess(N client) throws ProtocolIoException;

        /**
         * Upon a unsuccessful connect, a handler should handle the result
         *
         * @param type
         */
        void connectFail(int type) throws ProtocolIoException;
    }

    /**
     * @param <N>
     */
    public interface ConnectCompleteHandlerWithReturn<N> {
        /**
         * Upon a successful connect, a handler should handle the result
         *
         * @param client
         */
        boolean connectSuccess(N client) throws ProtocolIoException;

        /**
         * Upon a unsuccessful connect, a handler should handle the result
         *
         * @param type
         */
        void connectFail(int type) throws ProtocolIoException;
    }

    @Deprecated
    protected DeviceCallback callback;

    @Concurrency.GuardedBy("this")
    protected N client;

    @Concurrency.GuardedBy("this")
    protected N dataChannelClient;

    @Concurrency.GuardedBy("this")
    protected Device device;

    @Concurrency.GuardedBy("this")
    protected Description service;

    @Concurrency.GuardedBy("this")
    protected TTransport transport;

    @Concurrency.GuardedBy("this")
    protected String channel;

    @Concurrency.GuardedBy("this")
    protected ClientFactory factory;

    @Concurrency.GuardedBy("this")
    protected String protocol;

    private List<String> limitToChannels;

    public Connection(@NotNull Description description, @NotNull ClientFactory factory) {
        if (description == null) {
            throw new IllegalArgumentException("Input Description is null");
        }

        if (factory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }

        initialize(null, description, factory, null);
        logMetric = true;
    }

    /**
     * Construct a <code>Connection</code> object with a callback.
     *
     * @param callback    The input <code>DeviceCallback</code> object.
     * @param factory The input <code>TServiceClientFactory</code> object.
     */
    public Connection(@NotNull DeviceCallback callback, @NotNull ClientFactory factory) {
        if (callback == null) {
            throw new IllegalArgumentException("Input DeviceCallback is null");
        }

        if (callback.getCallbackService() == null) {
            throw new IllegalArgumentException("Input DeviceCallback has null description");
        }

        if (factory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }

        // This constructor leaves logMetric at its default of false, so no metrics are logged for
        // callback connections made this way.
        initialize(callback.getDevice(), callback.getCallbackService(), factory, null);
    }

    /**
     * Construct a <code>Connection</code> object with the device and the
     * service. Metrics are logged for this connection.
     *
     * @param device        The input <code>Device</code> object.
     * @param description    The input <code>Description</code> object.
     * @param factory     The input <code>TServiceClientFactory</code> object.
     */
    public Connection(@NotNull Device device, @NotNull Description description,
                      @NotNull ClientFactory factory) {
        this(device, description, factory, null);
        logMetric = true;
    }

    /**
     * Construct a <code>Connection</code> object with the device and the
     * service, specifying whether or not this {@code Connection} logs metrics
     *
     * @param device        The input <code>Device</code> object.
     * @param description    The input <code>Description</code> object.
     * @param factory     The input <code>TServiceClientFactory</code> object.
     * @param doLogMetrics whether metrics will be generated for this connection
     */
    public Connection(@NotNull Device device, @NotNull Description description,
                      @NotNull ClientFactory factory, boolean doLogMetrics) {
        this(device, description, factory, null);
        logMetric = doLogMetrics;
    }

    /**
     * Construct a <code>Connection</code> object with the device and the
     * service, specifying whether or not this {@code Connection} logs metrics
     *
     * @param device        The input <code>Device</code> object.
     * @param description    The input <code>Description</code> object.
     * @param factory     The input <code>TServiceClientFactory</code> object.
     * @param doLogMetrics whether metrics will be generated for this connection
     */
    public Connection(@NotNull Device device, @NotNull Description description,
                      @NotNull ClientFactory factory, List<String> channels, boolean doLogMetrics) {
        this(device, description, factory, channels);
        logMetric = doLogMetrics;
    }

    /**
     * Construct a <code>Connection</code> object with the device and the service.
     *
     * @param device        The input <code>Device</code> object.
     * @param description    The input <code>Description</code> object.
     * @param factory     The input <code>TServiceClientFactory</code> object.
     */
    public Connection(@NotNull Device device, @NotNull Description description,
                      @NotNull ClientFactory factory, List<String> channels) {
        if (device == null) {
            throw new IllegalArgumentException("Input Device is null");
        }

        if (description == null) {
            throw new IllegalArgumentException("Input Description is null");
        }

        if (factory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }

        initialize(device, description, factory, channels);
        logMetric = true;
    }

    /**
     * Generate a client for the transport's associated data channel.
     * @param transport The regular {@link TWhisperLinkTransport}.
     * @return A client used to send real time data from client to server, or return null.
     */
    private N createDataChannelClient(final TWhisperLinkTransport transport) {
        N clientFromTransport = null;
        // Returns null when the transport has no associated protocol. getDataChannelClient then
        // returns null too.
        final TProtocol associatedTransportProtocol = transport.getAssociatedTransportProtocol();
        if (associatedTransportProtocol != null) {
            clientFromTransport = (N) getFactory().getClient(associatedTransportProtocol);
        }
        return clientFromTransport;
    }

    /**
     * Try to connect.
     *
     * @return thrift client after connection established (service client).
     */
    public synchronized N connect() throws ProtocolIoException {
        return doConnect(null, true, null, 0, null);
    }

    /**
     * Try to connect.
     *
     * @return thrift client after connection established (service client).
     */
    public synchronized N connect(int activationMethod) throws ProtocolIoException {
        return doConnect(null, true, null, activationMethod, null);
    }

    /**
     * Try to connect with connection options.
     *
     * @param connectionOptions the connection options.
     * @return thrift client after connection established (service client).
     */
    public synchronized N connect(ConnectionOptions connectionOptions) throws ProtocolIoException {
        return connect(connectionOptions, 0);
    }

    /**
     * Try to connect with connection options.
     *
     * @param connectionOptions Use alternative set of channels or an alternate timeout to connect to the
     *                          service.
     * @param activationMethod  the way to do activation.
     * @return thrift client after connection established (service client).
     */
    public synchronized N connect(ConnectionOptions connectionOptions, int activationMethod) throws ProtocolIoException {
        if (connectionOptions != null) {
            String connectionOptionsCommChannels = connectionOptions.getCommunicationChannels();
            if ("FILTERED_CHANNELS".equals(connectionOptionsCommChannels)) {
                // A null or empty filter list falls back to an unrestricted connect. initialize
                // stores an empty list as null, so the two cases behave the same.
                if (limitToChannels == null || limitToChannels.isEmpty()) {
                    return doConnect(null, true, null, activationMethod, connectionOptions);
                }

                ProtocolIoException lastException = null;
                // The filtered channels are tried in list order, and the first one that connects
                // wins. Each call gets a fresh exclusion set. If every channel fails, the
                // exception from the last channel is rethrown.
                for (String channel: limitToChannels) {
                    try {
                        return doConnect(channel, true, null, activationMethod, connectionOptions);
                    } catch (ProtocolIoException e) {
                        lastException = e;
                        Log.warning(TAG, "Connection with " + channel + " fails");
                        Log.debug(TAG, "Error:", lastException);
                    }
                }

                if (lastException != null) {
                    throw lastException;
                }
                throw new ProtocolIoException("Cannot make connection");
            }
        }

        return doConnect(null, true, null, activationMethod, connectionOptions);
    }

    /**
     * Try to connect using (external) channel
     *
     * @param channel can be used when multiple channels are offered
     * @return thrift client after connection established
     */
    public synchronized N connect(String channel) throws ProtocolIoException {
        return connect(channel, null, 0);
    }

    public synchronized N connect(String channel, String protocol, int activationMethod) throws ProtocolIoException {
        return doConnect(channel, true, protocol, activationMethod, null);
    }

    /**
     * Connect and report the result to the handler.
     *
     * @param handler
     * @throws ProtocolIoException
     */
    public synchronized void connect(final ConnectCompleteHandler<N> handler) throws ProtocolIoException {
        doConnect(handler, null, true, null, 0);
    }

    /**
     * Connect and report the result to the handler.
     *
     * @param handler
     * @param channel
     * @throws ProtocolIoException
     */
    @Deprecated
    public synchronized void connect(final ConnectCompleteHandler<N> handler, String channel) throws ProtocolIoException {
        doConnect(handler, channel, true, null, 0);
    }

    public void connectAsync(final ConnectCompleteHandler<N> handler) {
        connectAsync(handler, null);
    }

    public void connectAsync(final ConnectCompleteHandler<N> handler, final String channel) {
        // The worker thread takes this object's lock inside doConnect, not here. Every outcome
        // reaches the handler: a WPTException with its type, any other failure as -1.
        ThreadUtils.runInWorker("Connection_Cnct", new Runnable() {
            @Override
            public void run() {
                N connected;
                try {
                    connected = doConnect(channel, true, null, 0, null);
                } catch (ProtocolIoException e) {
                    Log.debug(TAG, "Async connect failed:", e);
                    try {
                        handler.connectFail(e instanceof WPTException ? ((WPTException) e).getType() : -1);
                    } catch (ProtocolIoException handlerEx) {
                        Log.debug(TAG, "connectFail handler threw:", handlerEx);
                    }
                    return;
                }
                try {
                    handler.connectSuccess(connected);
                } catch (ProtocolIoException handlerEx) {
                    Log.debug(TAG, "connectSuccess handler threw:", handlerEx);
                }
            }
        });
    }

    private static final String SOCKET_TIMEOUT_EXCEPTION = "SocketTimeoutException";
    private static final String SOCKET_CONNECTION_REFUSED = "Connection refused";

    /**
     * errno names in an exception message that mean the device could not be reached.
     */
    private static final String[] DEVICE_UNREACHABLE_ERROR_CODES = {
            "ETIMEDOUT",    // Connection timeout
            "EHOSTUNREACH", // Host is unreachable
            "ECONNREFUSED"
    };
    /**
     * This allows one retry per channel: the second retryable failure on a channel ends the
     * attempt.
     */
    private static final int MAX_ATTEMPTS_PER_TRANSPORT = 2;

    private String serviceIdForMetrics;
    private Log.LogHandler.MetricEventHolder metricEventHolder;
    private boolean logMetric;

    private void initialize(@Nullable Device device, @NotNull Description description,
                            @NotNull ClientFactory factory,
                            List<String> limitToChannels) {
        this.client = null;
        this.transport = null;
        this.factory = factory;

        // A null device stands for the local device. Both a missing device and a local one are
        // stored as null, and the local/remote socket checks depend on this.
        if (device == null || WhisperLinkUtil.isLocalDevice(device)) {
            this.device = null;
        } else {
            this.device = device;
        }

        this.service = description;
        // The channel list is copied, so later changes to the caller's list do not affect
        // filtering. An empty list is stored as null.
        if (limitToChannels != null && !limitToChannels.isEmpty()) {
            this.limitToChannels = new ArrayList<String>(limitToChannels);
        } else {
            this.limitToChannels = null;
        }

        // Metrics for a callback service are keyed by the platform app id; for any other service
        // they are keyed by the service id.
        this.serviceIdForMetrics =
                WhisperLinkUtil.isCallback(description)
                        ? PlatformManager.getPlatformManager().getAppId() : description.getSid();
        this.metricEventHolder = Log.createMetricEventHolder();
    }

    public boolean canRecoverOnDifferentTransport(WPTException wpte) {
        // These are the types throwIfNetworkError uses for an unreachable device (2) and a remote
        // socket exception (1012). Any other type ends the connect attempt without trying another
        // channel.
        return wpte.getType() == 2 ||
                wpte.getType() == 1012;
    }

    /**
     * A second call finds transport null and only clears the clients again. The channel field is
     * left as it was.
     */
    public synchronized void close() {
        Log.debug(TAG, "calling Connection.close for device() " + WhisperLinkUtil.getFormattedDeviceUuidAndRoutes(device));
        if (transport != null) {
            // Close transport, underlying protocols and streams:
            transport.close();
            transport = null;
        }
        client = null;
        dataChannelClient = null;
    }

    /**
     * Connects and reports the outcome to the handler: a WPTException is passed to
     * {@code connectFail}, a success hands the client to {@code connectSuccess}.
     */
    private synchronized void doConnect(ConnectCompleteHandler<N> handler, String limitToChannel, boolean allowRetry,
                                        String protocol, int activationMethod) throws ProtocolIoException {
        if (handler == null) {
            throw new IllegalArgumentException("Handler can't be null.");
        }
        try {
            doConnect(limitToChannel, allowRetry, protocol, activationMethod, null);
        } catch (WPTException e) {
            // Only a WPTException is reported to connectFail. Other exceptions, including ones
            // thrown by the handler itself, reach the caller.
            handler.connectFail(e.getType());
            return;
        }
        // The client field is what the inner doConnect just set or reused.
        handler.connectSuccess(client);
    }

    /**
     * Actual implementation of the blocking connect calls.
     *
     * @param limitToChannel - the channel which should be used for the connection.
     * @param allowRetry     - whether a retryable failure may be retried.
     * @param protocol       - the protocol to be used during the connection.
     * @param connectionOptions - the connection options.
     * @return {@code Client}
     * @throws ProtocolIoException
     */
    private synchronized N doConnect(String limitToChannel, boolean allowRetry, String protocol,
                                     int activationMethod, ConnectionOptions connectionOptions)
            throws ProtocolIoException {
        // A new exclusion set is made for each connect, so channels excluded by an earlier call
        // are tried again. On failure, a failure metric is counted for every excluded channel plus
        // the last channel used.
        Set<String> excludedChannels = new HashSet<String>();
        try {
            if (logMetric) {
                Log.metric(metricEventHolder, "CONNECTION_ATTEMPTS_" + serviceIdForMetrics,
                        Log.LogHandler.Metrics.COUNTER, 1.0);
            }
            N result = doConnect(limitToChannel, allowRetry, protocol, activationMethod, connectionOptions, excludedChannels);
            if (logMetric) {
                Log.metric(metricEventHolder, "CONNECTION_SUCCESS_" + serviceIdForMetrics + "_" + channel,
                        Log.LogHandler.Metrics.COUNTER, 1.0);
            }
            return result;
        } catch (ProtocolIoException e) {
            if (logMetric) {
                if (!excludedChannels.isEmpty()) {
                    for (String failedCommChannel: excludedChannels) {
                        Log.metric(metricEventHolder, "CONNECTION_FAILURE_" + serviceIdForMetrics + "_" + failedCommChannel,
                                Log.LogHandler.Metrics.COUNTER, 1.0);
                    }
                }
                Log.metric(metricEventHolder, "CONNECTION_FAILURE_" + serviceIdForMetrics + "_" + channel,
                        Log.LogHandler.Metrics.COUNTER, 1.0);
            }
            throw e;
        } finally {
            if (logMetric) {
                // The metric event is recorded whether the connect succeeded or failed.
                Log.metric(metricEventHolder, null, Log.LogHandler.Metrics.RECORD, 0.0);
            }
        }
    }

    /**
     * Throws if retrying is not allowed or the attempts on the current channel have
     * reached MAX_ATTEMPTS_PER_TRANSPORT.
     */
    private void throwIfNoMoreRetryAllowed(boolean allowRetry, int attemptsPerChannel, RetryableException re) throws WPTException {
        Log.debug(TAG, "Attempts per channel :" + attemptsPerChannel + ": channel :" + channel + ": should Retry :" + allowRetry);
        if (allowRetry && attemptsPerChannel < MAX_ATTEMPTS_PER_TRANSPORT) {
            // Signal a retry.
            return;
        } else {
            // There is no more retry left.
            throw new WPTException(-1, re.getUnderlyingException());
        }
    }

    /**
     * Real implementation of the blocking connect methods.
     *
     * @param limitToChannel - the channel which should be used for the connection.
     * @param allowRetry     - whether a retryable failure may be retried.
     * @param protocol       - the protocol to be used during the connection.
     * @param connectionOptions - the connection options.
     * @return {@code Client}
     * @throws ProtocolIoException
     */
    public synchronized N doConnect(String limitToChannel, boolean allowRetry, String protocol,
                                    int activationMethod, ConnectionOptions connectionOptions,
                                    Set<String> excludedChannels) throws ProtocolIoException {
        // A connected client is reused as is; connect options, channel and protocol are ignored
        // until close() clears it.
        if (client != null) {
            return client;
        }
        this.protocol = protocol;
        int attemptsPerChannel = 0;
        while (true) {
            Log.debug(TAG, "Connection Attempt #:" + attemptsPerChannel + ": Excluded transports :" + excludedChannels);
            boolean connected = false;
            try {
                // Each pass passes this.protocol rather than the argument, so a protocol switched
                // by the 501 handling in isRetryNeededAndSleepIfBusy takes effect on the next
                // attempt. On failure the finally block calls close(), which clears client,
                // dataChannelClient and transport before the loop runs again.
                client = doConnectOnce(limitToChannel, this.protocol, activationMethod, connectionOptions, excludedChannels);
                connected = true;
                // Completed successfully. Exit the loop.
                return client;
            } catch (RetryableException re) {
                // Can retry on the current transport.
                if (re.getUnderlyingException() instanceof WPTException && logMetric) {
                    WPTException wpte = (WPTException) re.getUnderlyingException();
                    Log.metric(metricEventHolder,
                            String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_", wpte.getType(), serviceIdForMetrics, channel),
                            Log.LogHandler.Metrics.COUNTER, 1.0);
                }
                attemptsPerChannel++;
                // With MAX_ATTEMPTS_PER_TRANSPORT at 2, the first retryable failure makes the
                // count 1, which is below 2, so the loop tries again. The second failure makes it
                // 2 and ends the loop with a WPTException of type -1 that wraps the underlying
                // cause. If allowRetry is false, the first retryable failure ends the loop.
                throwIfNoMoreRetryAllowed(allowRetry, attemptsPerChannel, re);
            } catch (final WPTException e) {
                if (logMetric) {
                    if (isSocketTimeout(e)) {
                        Log.metric(metricEventHolder, String.format("%s%d_%s_%s",
                                "CLIENT_WPTE_ERROR_CODE_", 1007, serviceIdForMetrics, channel),
                                Log.LogHandler.Metrics.COUNTER, 1.0);
                    } else {
                        Log.metric(metricEventHolder, String.format("%s%d_%s_%s",
                                "CLIENT_WPTE_ERROR_CODE_", e.getType(), serviceIdForMetrics, channel),
                                Log.LogHandler.Metrics.COUNTER, 1.0);
                    }
                }
                Log.warning(TAG, "Exception in connection. Exception code :" + e.getType() + " :" + e.getClass().toString() + " :" + e.getMessage());
                // Failover to another channel happens only when the caller named no channel, the
                // error is one of the types accepted by canRecoverOnDifferentTransport, and
                // getTransport has recorded a channel. Adding that channel to excludedChannels
                // makes the transport manager skip it on the next pass, and the attempt count
                // starts again from zero.
                if (!hasPreDefinedExternalChannel(limitToChannel) &&
                        (canRecoverOnDifferentTransport(e))
                        && channel != null) {
                    // If the external channel was not defined. Then we can afford to try
                    // the next communication channel
                    Log.info(TAG, "Excluded transport :" + channel);
                    if (logMetric) {
                        Log.metric(metricEventHolder, "CONNECTION_FAIL_OVER_" + serviceIdForMetrics + "_" + channel,
                                Log.LogHandler.Metrics.COUNTER, 1.0);
                    }
                    excludedChannels.add(channel);
                    // The next channel starts with a fresh attempt count.
                    attemptsPerChannel = 0;
                    continue;
                } else {
                    throw e;
                }
            } finally {
                // Resets some variables for a reconnect after a failed attempt
                if (!connected) {
                    close();
                }
            }
        }
    }

    private boolean hasPreDefinedExternalChannel(String extChannel) {
        // A null or empty channel counts as none.
        return !StringUtil.isEmpty(extChannel);
    }

    private N getClientFromObjectCachedTransport() {
        if (transport instanceof TWpObjectCacheTransport) {
            Log.debug(TAG, "Returning a cache transport for " + service.getSid());
            client = (N) TWpObjectCacheTransport.getProcessor(((TWpObjectCacheTransport) transport).getService());
            if (client == null) {
                Log.warning(TAG, "Unable to get client for TWpObjectCacheTransport: "
                        + ((TWpObjectCacheTransport) transport).getService());
                if (logMetric) {
                    Log.metric(metricEventHolder,
                            String.format("%s%s_%s", Log.CLIENT_TWPOCTRANSPORT_ERROR, serviceIdForMetrics, channel),
                            Log.LogHandler.Metrics.COUNTER, 1.0);
                }
            }
        }
        return client;
    }

    private Device getCurrentDevice(Device device, String channel) {
        if (device != null) {
            Device deviceFromRegistrar = getDeviceFromRegistrar(device.getUuid());
            // The registrar copy is used only when it has routes. When a channel is given, it must
            // also have a route for that channel; otherwise null is returned.
            if (deviceFromRegistrar != null && deviceFromRegistrar.getRoutesSize() != 0
                    && (StringUtil.isEmpty(channel) || deviceFromRegistrar.getRoutes().containsKey(channel))) {
                return deviceFromRegistrar;
            }
        }
        return null;
    }

    /**
     * Real implementation of the method to perform a connection to the remote device.
     *
     * @param channel  - the channel which should be used for the connection.
     * @param protocol - the protocol to be used during the connection.
     * @param connectionOptions - the connection options.
     * @return {@code Client}
     * @throws ProtocolIoException if the connection fails.
     */
    public synchronized N doConnectOnce(String channel, String protocol, int activationMethod,
                                        ConnectionOptions connectionOptions,
                                        Set<String> excludedChannels)
            throws ProtocolIoException, RetryableException {
        Log.debug(TAG, "doConnectOnce, device=" + WhisperLinkUtil.getFormattedDeviceUuidAndRoutes(device) + ", service=" + service + ", protocol=" + protocol + ", channel=" + channel + "; excluded="+ excludedChannels);

        try {
            int readTimeout = -1;
            ConnectionParams params = getConnectionParams(channel, connectionOptions);
            if (connectionOptions != null) {
                readTimeout = connectionOptions.getServerReadTimeout();
            }

            TTransport proxyTrans = getTransport(params, protocol, activationMethod, excludedChannels);

            // The field is assigned before the null check so that the catch block's response-code
            // lookup and the later close() act on this transport.
            this.transport = proxyTrans;
            if (transport == null) {
                WPTException wpte = new WPTException(1);
                throw wpte;
            }

            // -1 means no server read timeout was given. The timeout is applied only to
            // WhisperLink transports.
            if (readTimeout != -1 && (transport instanceof TWhisperLinkTransport)) {
                TWhisperLinkTransport wlTtransport = (TWhisperLinkTransport) transport;
                wlTtransport.setServerReadTimeout(readTimeout);
            }

            // An object-cache transport yields its client from the cached processor, without
            // opening the transport or using the factory. If no processor is found, the code falls
            // through to the normal open path.
            this.client = getClientFromObjectCachedTransport();
            if (client != null) {
                // Return metadata based proxy/client
                return client;
            }

            if (logMetric) {
                Log.metric(metricEventHolder, "CONNECTION_SETUP_TIME_" + serviceIdForMetrics +
                                "_" + this.channel, Log.LogHandler.Metrics.START_TIMER, 0.0);
            }
            transport.open();

            if (transport instanceof TWhisperLinkTransport) {
                TWhisperLinkTransport twlTrans = (TWhisperLinkTransport) transport;
                client = (N) getFactory().getClient(twlTrans.getClientProtocol());
                dataChannelClient = createDataChannelClient(twlTrans);
            } else {
                client = (N) getFactory().getClient(WhisperLinkUtil.getDefaultProtocol(transport));
            }

            if (logMetric) {
                Log.metric(metricEventHolder, "CONNECTION_SETUP_TIME_" + serviceIdForMetrics +
                        "_" + this.channel, Log.LogHandler.Metrics.STOP_TIMER, 0.0);
            }

        } catch (Exception e) {
            Log.debug(TAG, "Exception in connection:" + e.getMessage(), e);

            if (logMetric) {
                // The setup timer started above is removed on any failure, so no timer stays open
                // after a failed attempt.
                Log.metric(metricEventHolder, "CONNECTION_SETUP_TIME_" + serviceIdForMetrics +
                        "_" + this.channel, Log.LogHandler.Metrics.REMOVE_TIMER, 0.0);
            }

            throwIfNetworkError(e);

            throwUsingResponseCode(transport, protocol, e);

            throw new WPTException(-1,
                    "Unknown error: " + e.getClass().toString() + ":" + e.getMessage());
        }

        if (client == null) {
            throw new WPTException(-1, "Connection client is null");
        }

        return client;
    }

    /**
     * @return channel
     */
    public synchronized String getChannel() {
        return channel;
    }

    /**
     * @return client
     */
    public synchronized N getClient() {
        return client;
    }

    public synchronized ConnectionParams getConnectionParams(final String channel,
                                                             final ConnectionOptions connectionOptions) {
        ConnectionOptions optionsToUse;
        // Connection options are dropped for callback services, so neither the channel filter nor
        // the timeout options reach the transport manager for them.
        if (WhisperLinkUtil.isCallback(service)) {
            optionsToUse = null;
        } else {
            optionsToUse = connectionOptions;
        }
        return new ConnectionParams(device, service, channel, optionsToUse);

    }

    /**
     * @return the client on the transport's associated data channel, if any.
     */
    public synchronized N getDataChannelClient() {
        return dataChannelClient;
    }

    /**
     * @return A deep copy of <code>device</code>
     */
    public synchronized Device getDevice() {
        return device.deepCopy();
    }

    /**
     * @return device
     */
    public Device getDeviceFromRegistrar(String uuid) {
        return WhisperLinkUtil.getDevice(uuid);
    }

    /**
     * @return factory
     */
    public synchronized ClientFactory getFactory() {
        return factory;
    }

    /**
     * Check if a local callback connection was refused.
     *
     * @return true if the callback service on the local device refused the connection.
     */
    public boolean isCallbackUnreachableForLocalConnection(Exception e) {
        // True only for a callback service on the local device whose connection message contains
        // "Connection refused".
        if (e instanceof TTransportException) {
            String msg = e.getMessage();
            if (WhisperLinkUtil.isCallback(service) &&
                    (device == null || WhisperLinkUtil.isLocalDevice(device)) &&
                    (msg != null && msg.contains(SOCKET_CONNECTION_REFUSED))) {
                return true;
            }
        }
        return false;
    }

    public boolean isSocketExceptionForRemoteConnection(Exception e) {
        if (device != null && !WhisperLinkUtil.isLocalDevice(device) &&
                e instanceof TTransportException) {
            final TTransportException tte = (TTransportException) e;
            // Only transport exception types 1 and 3 count as remote socket failures.
            switch (tte.getType()) {
                case 1:
                case 3:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    public boolean isSocketExceptionForLocalConnection(Exception e) {
        // Any TTransportException on a local connection counts, whatever its type.
        if ((device == null || WhisperLinkUtil.isLocalDevice(device)) &&
                e instanceof TTransportException) {
            return true;
        }
        return false;
    }

    public boolean isSocketTimeout(Exception ex) {
        String errorString = ex.getMessage();
        // Detected only by the exception class name appearing in the message. doConnect uses this
        // to report error code 1007 in metrics instead of the exception's own type.
        if (!StringUtil.isEmpty(errorString) && errorString.contains(SOCKET_TIMEOUT_EXCEPTION)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isDeviceUnreachable(Exception ex) throws WPTException {
        String errorString = ex.getMessage();
        for (String errorCode : DEVICE_UNREACHABLE_ERROR_CODES) {
            // The match is a plain substring test on the exception message, so any message that
            // contains one of the errno names counts. A null message never matches.
            if (errorString != null && errorString.contains(errorCode)) {
                Log.warning(TAG, "Could not reach service." + service + "On device :" +
                        WhisperLinkUtil.getFormattedDeviceUuid(device) +
                        ". Error code :" + errorCode);
                Log.debug(TAG, "Message :" + errorString);
                if (logMetric) {
                    Log.metric(
                            metricEventHolder,
                            "CLIENT_WPTE_ERROR_CODE_" + errorCode + "_" + serviceIdForMetrics + "_" + channel,
                            Log.LogHandler.Metrics.COUNTER,
                            1.0);
                }
                return true;
            }
        }
        return false;
    }

    private boolean isRouteUnavailable(Exception e) throws WPTException {
        if (e instanceof WPTException) {
            WPTException wpte = (WPTException) e;
            if (wpte.getType() == 1) {
                Log.warning(TAG, "No route to service :" + service +
                        ": on device :" + WhisperLinkUtil.getFormattedDeviceUuid(device));
                return true;
            }
        }
        return false;
    }

    public boolean isProtocolSupported(String protocol) {
        return WhisperLinkUtil.isProtocolSupported(protocol);
    }

    public synchronized boolean isRetryNeededAndSleepIfBusy(
            TWhisperLinkTransport transport,
            String calledProtocol, int errorCode)
            throws TTransportException {
        boolean performRetry;
        switch (errorCode) {
            case 501: {
                String availableProtocols = transport.getResponse("x-amzn-avail-prots");
                Log.info(TAG, "supported headers :" + availableProtocols);
                String nextSupportedProtocol = getNextSupportedProtocol(availableProtocols);
                performRetry = !StringUtil.isEmpty(nextSupportedProtocol);
                if (!performRetry) {
                    break;
                }

                Log.info(TAG, "Specified protocol " + calledProtocol
                        + " is not supported, attempting connection again with new protocol: " + nextSupportedProtocol);
                // Changing this.protocol here is what makes the retry use the next protocol,
                // because doConnect passes the field on each attempt. getNextSupportedProtocol
                // skips the current protocol. For example, with a header of "a, b" and a current
                // protocol of "a", it picks "b" if "b" is supported.
                this.protocol = nextSupportedProtocol;
                break;
            }
            // A retry after a 401 happens only for a remote device, whose tokens can be revoked.
            // For a local connection, where device is null, there is no retry.
            case 401:
                Log.info(TAG, "Unable to authenticate with other device, clearing tokens and retrying (once).");
                performRetry = false;
                if (device != null) {
                    revokeAuthenticationToken(device);
                    performRetry = true;
                }
                break;
            // A retry happens only when the service exchange with the remote device returns true.
            case 505:
                // device is not null for connection to caller
                if (device != null) {
                    Log.info(TAG, "Service requires symmetric discovery but the local device is unknown on destination device");
                    performRetry = ConnectionUtil.exchangeServices(device, getChannel());
                } else {
                    performRetry = false;
                }
                Log.debug(TAG, "Error code is not recognized, code=" + errorCode);
                break;
            default:
                Log.debug(TAG, "Error code is not recognized, code=" + errorCode);
                performRetry = false;
        }
        return performRetry;

    }

    public void revokeAuthenticationToken(Device remoteDevice) throws TTransportException {
        // Tokens are revoked only when the platform offers SecureTransportFeature; otherwise this
        // does nothing.
        if (PlatformManager.getPlatformManager().isFeatureSupported(SecureTransportFeature.class)) {
            PlatformManager.getPlatformManager()
                    .getFeature(SecureTransportFeature.class)
                    .revokeAuthTokensFor(remoteDevice.getUuid());
        }
    }

    private TTransport getTransport(
            ConnectionParams params,
            String protocol,
            int activationMethod,
            Set<String> excludedChannels
    ) throws TTransportException {
        TTransportManager.TTransportExtended result = getTTransportManager()
                .getTransportWithChannel(
                        params.getDevice(),
                        params.getService(),
                        params.getChannel(),
                        protocol,
                        activationMethod,
                        params.getOptions(),
                        excludedChannels);
        // getTransport sets this.channel as a side effect. Every metric name that ends in channel,
        // and the failover exclusion in doConnect, reads the value left here. close() does not
        // reset it.
        channel = result.commID;
        return result.transport;
    }

    private String getNextSupportedProtocol(String availableProtocols) {
        if (StringUtil.isEmpty(availableProtocols)) {
            return null;
        }
        for (String p : availableProtocols.split(",")) {
            p = p.trim();
            if (isProtocolSupported(p) && !p.equals(protocol)) {
                return p;
            }
        }

        return null;
    }

    /**
     * @return retrieves the response code from the whisperlink transport
     */
    public int getResponseCode(TWhisperLinkTransport transport) {
        // -1 is returned both when the transport gives no code and when reading the code fails;
        // callers treat it as a failure that is not at transport level.
        int errorCode = -1;
        try {
            errorCode = transport.getResponseCode();
            Log.debug(TAG, "Error code obtained from response :" + errorCode);
        } catch (TTransportException e) {
            Log.warning(TAG, "ErrorType: " + e.getType() + " " + e);
        }
        if (errorCode == -1) {
            Log.error(TAG, "Could not get response code for connection failure to :" + service + ":" +
                    " on device :" + WhisperLinkUtil.getFormattedDeviceUuid(device));
        }
        return errorCode;
    }

    public TTransportManager getTTransportManager() {
        return TTransportManager.getTransportManager();
    }

    /**
     * Retrieve the transport associated with the connection.
     */
    public synchronized TWhisperLinkTransport getWhisperLinkTransport() {
        // A null transport also fails this check and raises the exception.
        if (transport instanceof TWhisperLinkTransport) {
            return (TWhisperLinkTransport) transport;
        }
        throw new IllegalArgumentException("Invalid tranport class in getWhisperLinkTransport");
    }

    /**
     * Set the connection's device
     *
     * @param device
     */
    public synchronized void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Set the connection's callback
     *
     * @param callback
     */
    public synchronized void setCallback(DeviceCallback callback) {
        this.device = callback.getDevice();
        this.service = callback.getCallbackService();
    }

    /**
     * Set the connection's transport
     *
     * @param transport
     */
    public synchronized void setTransport(TTransport transport) {
        this.transport = transport;
    }

    public void throwIfNetworkError(Exception e) throws WPTException {
        // The order of these checks decides the type reported. Type 1 marks a missing route,
        // including the one doConnectOnce throws for a null transport. Type 2 marks an errno name
        // found in the message. Types 1006 and 1011 mark local socket failures, and 1012 marks a
        // remote socket failure of transport type 1 or 3. Only types 2 and 1012 allow failover.
        if (isRouteUnavailable(e)) {
            WPTException wpte = new WPTException(1, e);
            throw wpte;
        }
        if (isDeviceUnreachable(e)) {
            Log.debug(TAG, "Return ERROR_DEVICE_UNREACHABLE");
            WPTException wpte = new WPTException(2, e);
            throw wpte;
        }
        if (isSocketExceptionForLocalConnection(e)) {
            if (isCallbackUnreachableForLocalConnection(e)) {
                // The local callback service refused the connection.
                WPTException wpte = new WPTException(1006, e);
                throw wpte;
            }
            // Even the local connection can fail with socket exception.
            WPTException wpte = new WPTException(1011, e);
            throw wpte;
        }
        if (isSocketExceptionForRemoteConnection(e)) {
            WPTException wpte = new WPTException(1012, e);
            throw wpte;
        }
    }

    public void throwUsingResponseCode(TTransport baseTransport, String protocol, Exception ttEx)
            throws RetryableException, TTransportException {
        if (baseTransport instanceof TWhisperLinkTransport) {
            final TWhisperLinkTransport transport = (TWhisperLinkTransport) baseTransport;
            int errorCode = getResponseCode(transport);
            // If errorCode is -1 then it means that it was not a transport level error.
            if (errorCode == -1) {
                // throwWPTException always throws, so a code of -1 never reaches the lookup below.
                // A non-WhisperLink transport returns from this method without throwing.
                // doConnectOnce then throws its own "Unknown error".
                throwWPTException(ttEx);
            }

            WPTException wpte = TWhisperLinkTransport.getWPTExceptionByErrorCode(errorCode);
            boolean performRetry = isRetryNeededAndSleepIfBusy(transport, protocol, errorCode);

            Log.debug(TAG, "Error code obtained from response=" + errorCode + ", performRetry=" + performRetry);
            if (performRetry) {
                // The wrapped WPTException is what doConnect unwraps for its error-code metric and
                // for the error it throws when retries run out.
                throw new RetryableException("Connection retry is possible", wpte);
            } else {
                throw wpte;
            }
        }
    }

    public void throwWPTException(Exception e) throws WPTException {
        if (e instanceof WPTException) {
            final WPTException wpte = (WPTException) e;
            // A WPTException of type 0 is not rethrown as it is; it is wrapped in a new
            // WPTException of type -1.
            if (wpte.getType() != 0) {
                throw wpte;
            }
        }
        throw new WPTException(-1, e);
    }

    /**
     * An immutable holder for the arguments passed to the transport manager. The device reference
     * is stored as given.
     */
    public static final class ConnectionParams {
        // The reference of device in this class is the one passed-in, without modification.
        // The callee is in charge of modifying the object's values as appropriate.
        private final Device device;
        private final Description service;
        private final String channel;
        private final ConnectionOptions options;

        public ConnectionParams(@Nullable Device device,
                                @NotNull Description service,
                                @Nullable String channel,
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
}
