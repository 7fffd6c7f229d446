/*
 * Runs service discovery for listeners: each Filter is flattened into a string map, sent on the WP
 * thread to the endpoint discovery service together with the callback that serviceDiscoveryCB
 * registers, and incoming services updates and refresh-complete calls are routed to every listener
 * whose stored map equals the reported one. listenerToFilterMap is the listener registry, while
 * listenerStateMap and refreshList, both changed under the refreshList lock, track whether a
 * listener is in a timed refresh, has finished it, or watches continuously. Before delivery,
 * services that require authenticated encryption are checked against the local AuthDaemonInternal
 * service and given extra details from it. Filter calls use serviceDiscoveryCB, which is created
 * in onPlatformReady, so that must run first; onPlatformNotReady and shutDown tear the state down.
 */
package com.amazon.whisperlink.platform;

import O7.g_2;

import com.amazon.whisperlink.annotation.Concurrency;
import com.amazon.whisperlink.annotation.NotNull;
import com.amazon.whisperlink.impl.DeviceInfoImpl;
import com.amazon.whisperlink.impl.ServiceEndpointImpl;
import com.amazon.whisperlink.security.service.AuthDaemonInternal;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.DeviceServices;
import com.amazon.whisperlink.service.EndpointDiscovery;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.service.ServiceEndpointData;
import com.amazon.whisperlink.services.WPProcessor;
import com.amazon.whisperlink.services.WPServer;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.ServiceEndpoint;
import com.amazon.whisperplay.WPNotReadyException;
import com.amazon.whisperplay.discovery.DeviceInfo;
import com.amazon.whisperplay.discovery.DiscoveryManager;
import com.amazon.whisperplay.discovery.Filter;
import com.amazon.whisperplay.discovery.FilterKey;
import com.amazon.whisperplay.impl.FilterMatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DiscoveryManagerImpl implements DiscoveryManager {
    private static final String TAG = "DiscoveryManagerImpl";
    private static final int DEFAULT_MAX_THREADS = 10;
    private static final int MAX_ATTEMPTS = 3;
    /**
     * AuthDaemonInternal description, looked up from the registrar on first use by
     * getAuthDaemonInternalConnection and then reused; stays null until a lookup finds it, so a
     * failed lookup is retried on the next call.
     */
    private Description mAuthDaemonInternalDescription = null;
    /**
     * Server hosting serviceDiscoveryCB so the discovery service can call back; built in
     * createCallbackHandler, disposed in onPlatformNotReady and stopped in shutDown.
     */
    private WPServer callbackHandler;
    private final WhisperPlayImpl whisperPlayImpl;
    /**
     * Its registered callback is passed with every addServiceFilter, removeServiceFilter and
     * refresh request, which ties the remote filter to this instance's servicesUpdate and
     * refreshComplete.
     */
    private ServiceDiscoveryCB serviceDiscoveryCB;
    /**
     * Several listeners may hold equal filter maps; reverseLookUp finds them all by map equality,
     * and removeListener drops the remote filter only when the last of them is gone.
     */
    private ConcurrentMap<DiscoveryManager.DiscoveryListener, Map<String, String>> listenerToFilterMap = new ConcurrentHashMap();
    @Concurrency.GuardedBy("refreshList")
    private List<RefreshListener> refreshList = new ArrayList();
    @Concurrency.GuardedBy("refreshList")
    private ConcurrentMap<DiscoveryManager.DiscoveryListener, DiscoveryManagerImpl.ListenerState> listenerStateMap = new ConcurrentHashMap();
    private static Description ENDPOINT_DISCOVERY_SERVICE_DESCRIPTION = new Description("amzn.endpoint", (String)null, 3, 0, 0, (short)1);

    public DiscoveryManagerImpl(WhisperPlayImpl wpi) {
        this.whisperPlayImpl = wpi;
    }

    /**
     * Entry point for a services update on one converted filter. The endpoint list is rebuilt for
     * each delivered listener, so every listener gets its own list, and the auth daemon lookups
     * repeat per listener. If no listener holds an equal filter, the update is only logged.
     */
    public void servicesUpdate(Map<String, String> filter, List<ServiceEndpointData> services) throws g_2 {
        List<DiscoveryListener> listener = this.reverseLookUp(filter);
        if (listener != null && !listener.isEmpty()) {
            Iterator iterator = listener.iterator();

            while(iterator.hasNext()) {
                DiscoveryListener l = (DiscoveryListener)iterator.next();
                if (ListenerState.REFRESH_COMPLETE == this.listenerStateMap.get(l)) {
                    Log.debug("DiscoveryManagerImpl", String.format("Skipped servicesUpdate for refresh complete listener: %s", l));
                } else {
                    this.updateListener(l, this.getServiceEndpointsSnapshot(services));
                }
            }

        } else {
            Log.warning("DiscoveryManagerImpl", String.format("servicesUpdated do not find the discovery listener for the corresponding filter: %s", filter));
        }
    }

    /**
     * For a service that needs authenticated encryption, the auth daemon is asked for key data on
     * the hosting device. Empty key data drops the service. A device that already has a tcomm
     * serial is used as is. Otherwise the serial and device type from the daemon are attached as
     * extended info. A g_2 thrown for one service drops only that service, and the loop goes on.
     * The outer while(true) runs once and returns when the iterator is exhausted.
     */
    private List<ServiceEndpoint> getServiceEndpointsSnapshot(@NotNull List<ServiceEndpointData> services) {
        List<ServiceEndpoint> retValue = new ArrayList();
        Iterator iterator = services.iterator();

        while(true) {
            while(iterator.hasNext()) {
                ServiceEndpointData service = (ServiceEndpointData)iterator.next();
                Connection<AuthDaemonInternal.Iface, AuthDaemonInternal.Client> conn;
                if (WhisperLinkUtil.serviceRequiresAuthenticatedEncryption(service.getServiceDescription())) {
                    conn = null;

                    try {
                        // A new auth daemon connection is opened for each such service and closed
                        // in the finally block below.
                        conn = this.getAuthDaemonInternalConnection();
                        AuthDaemonInternal.Iface authDaemonClient = (AuthDaemonInternal.Iface)conn.connect();
                        if (authDaemonClient.getKeyDataFor(service.getDevice().getUuid()).isEmpty()) {
                            Log.warning("DiscoveryManagerImpl", "Ignoring service " + service.getServiceDescription().sid + " hosted on " + WhisperLinkUtil.getFormattedDeviceUuid(service.getDevice()) + " because no certificate");
                        } else if (WhisperLinkUtil.getTcommDeviceSerial(service.getDevice()) != null) {
                            retValue.add(this.createServiceEndpointFromServiceEndpointData(service));
                        } else {
                            Map<String, String> extendedInfo = new HashMap();
                            extendedInfo.put("tcommDeviceSerial", authDaemonClient.getDeviceSerialNumberFor(service.getDevice().getUuid()));
                            extendedInfo.put("deviceAmazonType", authDaemonClient.getDeviceTypeFor(service.getDevice().getUuid()));
                            retValue.add(this.createServiceEndpointFromServiceEndpointDataWithExtendedInfo(service, extendedInfo));
                        }
                    } catch (g_2 e) {
                        Log.error("DiscoveryManagerImpl", "Failure when communicating with AuthDaemonInternal service in core", e);
                    } finally {
                        if (conn != null) {
                            conn.close();
                        }

                    }
                } else {
                    retValue.add(this.createServiceEndpointFromServiceEndpointData(service));
                }
            }

            return retValue;
        }
    }

    private ServiceEndpoint createServiceEndpointFromServiceEndpointData(ServiceEndpointData service) {
        return this.createServiceEndpointFromServiceEndpointDataWithExtendedInfo(service, (Map)null);
    }

    /**
     * Always records the discovered channel ids under DISCOVERED_CHANNEL_IDS. The IPv4 address is
     * added only when the service was seen on the "inet" channel and the device also has an "inet"
     * route. Caller-supplied extended info is merged last.
     */
    private ServiceEndpoint createServiceEndpointFromServiceEndpointDataWithExtendedInfo(ServiceEndpointData service, Map<String, String> extendedInfo) {
        ServiceEndpointImpl.Builder builder = new ServiceEndpointImpl.Builder();
        builder.fromDevice(service.getDevice());
        builder.fromDescription(service.getServiceDescription());
        List<String> channelIds = service.getChannelIds();
        builder.extendedInfo("DISCOVERED_CHANNEL_IDS", channelIds);
        Map routes;
        if (channelIds.contains("inet")) {
            routes = service.getDevice().getRoutes();
            if (routes.containsKey("inet")) {
                builder.extendedInfo("IPv4Address", ((Route)routes.get("inet")).getIpv4());
            }
        }

        this.addServiceEndpointExtendedInfo(builder, extendedInfo);
        return builder.build();
    }

    /**
     * Copies only entries with a non-empty key and a non-null value; a null map leaves the builder
     * unchanged. The same builder is returned, and the single caller ignores it.
     */
    private ServiceEndpointImpl.Builder addServiceEndpointExtendedInfo(@NotNull ServiceEndpointImpl.Builder builder, Map<String, String> extendedInfo) {
        if (extendedInfo != null) {
            Iterator iterator = extendedInfo.keySet().iterator();

            while(iterator.hasNext()) {
                String entryKey = (String)iterator.next();
                if (entryKey != null && !entryKey.isEmpty()) {
                    String entryValue = (String)extendedInfo.get(entryKey);
                    if (entryValue != null) {
                        builder.extendedInfo(entryKey, entryValue);
                    }
                }
            }
        }

        return builder;
    }

    /**
     * The readiness check comes first, so a not-ready platform raises WPNotReadyException even for
     * null arguments. State is recorded before the listener enters the registry, and only timed
     * filters go into refreshList, because only they expect a refreshComplete.
     */
    @Override
    public void addListener(@NotNull DiscoveryManager.DiscoveryListener listener, @NotNull Filter filter) throws WPNotReadyException {
        this.whisperPlayImpl.checkWPReady();
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null.");
        } else if (filter == null) {
            throw new IllegalArgumentException("filter cannot be null.");
        } else if (this.listenerToFilterMap.containsKey(listener)) {
            throw new IllegalArgumentException("Listener is already added.");
        } else {
            Map<String, String> converted = this.getConvertedFilter(filter);
            ListenerState state = this.getListenerState(converted);
            synchronized(this.refreshList) {
                this.listenerStateMap.put(listener, state);
                if (ListenerState.REFRESH_CONTINUOUSLY != state) {
                    this.refreshList.add(new RefreshListener(converted, listener));
                }
            }

            synchronized(this.listenerToFilterMap) {
                this.listenerToFilterMap.putIfAbsent(listener, converted);
                Log.debug("DiscoveryManagerImpl", String.format("added listener %s for %s", listener, converted));
                // addServiceFilter is requested for every added listener, even when another
                // listener already has an equal filter.
                this.addOrRemoveServiceFilterAsync(converted, true);
            }
        }
    }

    /**
     * Works without a readiness check. An unknown listener removes nothing and sends nothing.
     * Failures in the registry step are logged, not thrown.
     */
    @Override
    public void removeListener(@NotNull DiscoveryManager.DiscoveryListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null.");
        } else {
            synchronized(this.refreshList) {
                Iterator<RefreshListener> refreshIterator = this.refreshList.iterator();
                while(refreshIterator.hasNext()) {
                    if (listener.equals(refreshIterator.next().listener)) {
                        refreshIterator.remove();
                    }
                }
                this.listenerStateMap.remove(listener);
            }

            try {
                synchronized(this.listenerToFilterMap) {
                    Map<String, String> converted = this.listenerToFilterMap.remove(listener);
                    Log.debug("DiscoveryManagerImpl", String.format("removed listener %s for %s", listener, converted));
                    // reverseLookUp runs after the removal, so it is empty only when no remaining
                    // listener shares this filter, and only then is the remote filter dropped.
                    if (converted != null && this.reverseLookUp(converted).isEmpty()) {
                        this.addOrRemoveServiceFilterAsync(converted, false);
                    }
                }
            } catch (Exception e) {
                Log.error("DiscoveryManagerImpl", "Error removing discovery listener", e);
            }

        }
    }

    /**
     * Skips the request when the listener has no registered filter, when its timed search is still
     * running, or when it is continuous. Only when the discovery service returns true is the
     * listener queued again and marked REFRESH_STARTED, so a failed or refused refresh leaves its
     * REFRESH_COMPLETE state in place and servicesUpdate keeps skipping it.
     */
    @Override
    public void refresh(@NotNull DiscoveryManager.DiscoveryListener listener) throws WPNotReadyException {
        this.whisperPlayImpl.checkWPReady();
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null.");
        } else {
            final Map<String, String> convertedFilter = (Map)this.listenerToFilterMap.get(listener);
            if (convertedFilter == null) {
                Log.warning("DiscoveryManagerImpl", String.format("There is no filter set for listener %s", listener));
            } else {
                if (this.canRefreshListener(listener)) {
                    ThreadUtils.postToWPThread("DiscoveryManagerImpl_refresh", new Runnable() {
                        public void run() {
                            Log.debug("DiscoveryManagerImpl", String.format("refresh listener %s, with filter %s", listener, convertedFilter));
                            Connection<EndpointDiscovery.Iface, EndpointDiscovery.Client> conn = null;

                            try {
                                conn = DiscoveryManagerImpl.this.getDiscoveryConnection();
                                // getDiscoveryConnection has already connected, so the client is
                                // used directly.
                                if (((EndpointDiscovery.Iface)conn.getClient()).refresh(convertedFilter, DiscoveryManagerImpl.this.serviceDiscoveryCB.getRegisteredCallback())) {
                                    synchronized(DiscoveryManagerImpl.this.refreshList) {
                                        DiscoveryManagerImpl.this.refreshList.add(new RefreshListener(convertedFilter, listener));
                                        DiscoveryManagerImpl.this.listenerStateMap.put(listener, DiscoveryManagerImpl.ListenerState.REFRESH_STARTED);
                                    }
                                }
                            } catch (g_2 e) {
                                Log.error("DiscoveryManagerImpl", "Exception when adding service filter:", e);
                            } finally {
                                if (conn != null) {
                                    conn.close();
                                }

                            }

                        }
                    });
                }

            }
        }
    }

    /**
     * Entries are matched by map equality with the reported filter. Every matching entry is
     * removed and notified, but the state changes only for entries still in REFRESH_STARTED.
     * Notifications happen after the lock is released, so listener code never runs while holding
     * refreshList.
     */
    public void refreshComplete(Map<String, String> filter) throws g_2 {
        List<DiscoveryListener> listenerList = new ArrayList();
        // Drains only the pending refresh listeners matching the filter and marks them complete
        synchronized(this.refreshList) {
            Iterator iterator = this.refreshList.iterator();

            while(true) {
                if (!iterator.hasNext()) {
                    break;
                }

                DiscoveryManagerImpl.RefreshListener r = (DiscoveryManagerImpl.RefreshListener)iterator.next();
                if (r.convertedFilter.equals(filter)) {
                    if (ListenerState.REFRESH_STARTED == this.listenerStateMap.get(r.listener)) {
                        this.listenerStateMap.put(r.listener, ListenerState.REFRESH_COMPLETE);
                    }

                    listenerList.add(r.listener);
                    iterator.remove();
                }
            }
        }

        DiscoveryListener listener;
        // The update clause calls refreshComplete after each element is fetched, so each collected
        // listener is notified once, in list order; an exception thrown by one listener stops the
        // ones after it.
        for(Iterator listenerIterator = listenerList.iterator(); listenerIterator.hasNext(); listener.refreshComplete()) {
            listener = (DiscoveryListener)listenerIterator.next();
        }

    }

    /**
     * Uses a fresh connection that is closed after the single add or remove request. A null filter
     * posts nothing. Failures are logged on the WP thread and never reach the caller.
     */
    private void addOrRemoveServiceFilterAsync(final Map<String, String> convertedFilter, final boolean add) {
        if (convertedFilter != null) {
            ThreadUtils.postToWPThread("DiscoveryManagerImpl_svcFilt", new Runnable() {
                public void run() {
                    Log.debug("DiscoveryManagerImpl", String.format("addOrRemoveServiceFilterAsync: %s", convertedFilter));
                    Connection<EndpointDiscovery.Iface, EndpointDiscovery.Client> conn = null;

                    try {
                        conn = DiscoveryManagerImpl.this.getDiscoveryConnection();
                        if (add) {
                            Log.info("DiscoveryManagerImpl", String.format("sdk addFilter for %s", convertedFilter));
                            ((EndpointDiscovery.Iface)conn.getClient()).addServiceFilter(convertedFilter, DiscoveryManagerImpl.this.serviceDiscoveryCB.getRegisteredCallback());
                        } else {
                            Log.info("DiscoveryManagerImpl", String.format("sdk removeFilter for %s", convertedFilter));
                            ((EndpointDiscovery.Iface)conn.getClient()).removeServiceFilter(convertedFilter, DiscoveryManagerImpl.this.serviceDiscoveryCB.getRegisteredCallback());
                        }
                    } catch (g_2 e) {
                        Log.error("DiscoveryManagerImpl", "Exception when adding service filter:", e);
                    } finally {
                        if (conn != null) {
                            conn.close();
                        }

                    }

                }
            });
        }
    }

    /**
     * Listeners are removed first, which sends remote filter removals, and only then is the
     * callback server stopped.
     */
    public synchronized void shutDown() {
        this.removeAllDiscoveryListeners();
        this.stopCallbackHandler();
    }

    /**
     * Each call opens a new connected connection that the caller must close; if connect throws, no
     * connection is returned.
     */
    public Connection<EndpointDiscovery.Iface, EndpointDiscovery.Client> getDiscoveryConnection() throws g_2 {
        Connection<EndpointDiscovery.Iface, EndpointDiscovery.Client> connection = new Connection(ENDPOINT_DISCOVERY_SERVICE_DESCRIPTION, new EndpointDiscovery.Client.Factory());
        connection.connect();
        return connection;
    }

    /**
     * Returns an unconnected connection to the local device; callers call connect themselves and
     * close it afterwards. Throws g_2 when the registrar lists no matching service.
     */
    public Connection<AuthDaemonInternal.Iface, AuthDaemonInternal.Client> getAuthDaemonInternalConnection() throws g_2 {
        if (this.mAuthDaemonInternalDescription == null) {
            this.mAuthDaemonInternalDescription = this.getAuthDaemonInternalDescription();
        }

        if (this.mAuthDaemonInternalDescription == null) {
            throw new g_2("Unable to get AuthDaemonInternal description from registrar.");
        } else {
            return new Connection(WhisperLinkUtil.getLocalDevice(false), this.mAuthDaemonInternalDescription, new AuthDaemonInternal.Client.Factory());
        }
    }

    /**
     * Returns the first local service whose sid matches, or null when none matches or the list is
     * null. Registrar failures are rethrown wrapped with a message, and the connection is closed
     * on every path.
     */
    private Description getAuthDaemonInternalDescription() throws g_2 {
        Connection<Registrar.Iface, Registrar.Client> conn = null;

        try {
            conn = WhisperLinkUtil.getRegistrarConnection();
            List<Description> serviceDescriptions = ((Registrar.Iface)conn.getClient()).getServicesByDevice(WhisperLinkUtil.getLocalDevice(false));
            if (serviceDescriptions != null) {
                Iterator iterator = serviceDescriptions.iterator();

                while(iterator.hasNext()) {
                    Description description = (Description)iterator.next();
                    if ("amzn.auth.in".equals(description.getSid())) {
                        return description;
                    }
                }
            }

            return null;
        } catch (g_2 e) {
            throw new g_2("Failed to connect to registrar to get AuthDaemonInternal description.", e);
        } finally {
            if (conn != null) {
                conn.close();
            }

        }
    }

    /**
     * When whisperPlayImpl is already ready, the callback server is neither created nor started
     * here. Otherwise onServiceDiscoveryReady is not called here; onCBStart is the method that
     * makes that call.
     */
    public synchronized void onPlatformReady() {
        Log.debug("DiscoveryManagerImpl", "onPlatformReady");
        if (this.whisperPlayImpl.isReady()) {
            Log.debug("DiscoveryManagerImpl", "onPlatformReady: wp was ready");
            this.whisperPlayImpl.onServiceDiscoveryReady();
        } else {
            Log.debug("DiscoveryManagerImpl", "onPlatformReady: create and start up callback handler");
            this.createCallbackHandler();
            this.startCallbackHandler();
        }

    }

    /**
     * Forgets all listeners locally without sending removeServiceFilter requests, unlike
     * removeAllDiscoveryListeners.
     */
    public synchronized void onPlatformNotReady() {
        Log.debug("DiscoveryManagerImpl", "onPlatformNotReady");
        if (this.callbackHandler != null) {
            this.callbackHandler.dispose();
        }

        synchronized(this.refreshList) {
            this.listenerStateMap.clear();
            this.refreshList.clear();
        }

        synchronized(this.listenerToFilterMap) {
            this.listenerToFilterMap.clear();
        }
    }

    /**
     * All three endpoint diff methods delegate unchanged to ServiceEndpointDiff.
     */
    @Override
    public List<ServiceEndpoint> addedEndpoints(List<ServiceEndpoint> previous, List<ServiceEndpoint> current) {
        return ServiceEndpointDiff.addedEndpoints(previous, current);
    }

    @Override
    public List<ServiceEndpoint> removedEndpoints(List<ServiceEndpoint> previous, List<ServiceEndpoint> current) {
        return ServiceEndpointDiff.removedEndpoints(previous, current);
    }

    @Override
    public List<ServiceEndpoint> changedEndpoints(List<ServiceEndpoint> previous, List<ServiceEndpoint> current, String... exludedExtendedInfoKeys) {
        return ServiceEndpointDiff.changedEndpoints(previous, current, exludedExtendedInfoKeys);
    }

    /**
     * One ServiceDiscoveryCB is kept across re-creations, so its registered callback stays the
     * same, while a new server wrapping it is built on each call; 10 matches DEFAULT_MAX_THREADS.
     */
    private synchronized void createCallbackHandler() {
        if (this.serviceDiscoveryCB == null) {
            this.serviceDiscoveryCB = new ServiceDiscoveryCB(this);
        }

        this.callbackHandler = WhisperLinkUtil.createDefaultServer("DiscoveryManagerImpl", new WPProcessor[]{this.serviceDiscoveryCB}, 10);
    }

    /**
     * An already serving server is left alone. Otherwise up to three starts are tried, and the
     * server is stopped after each failure. For example, with fail, fail, success the attempts 0
     * and 1 are logged and the loop ends after i=2. If all three fail, the method returns with
     * only the logs.
     */
    private synchronized void startCallbackHandler() {
        if (this.callbackHandler.isServing()) {
            return;
        }

        boolean success = false;

        for(int i = 0; i < 3 && !success; ++i) {
            try {
                this.callbackHandler.start();
                success = true;
            } catch (g_2 e) {
                Log.error("DiscoveryManagerImpl", "startCallbackHandler() failed attempt=" + i, e);
                this.callbackHandler.stop();
            }
        }
    }

    /**
     * Does nothing if no server was ever created.
     */
    private synchronized void stopCallbackHandler() {
        if (this.callbackHandler != null) {
            this.callbackHandler.stop();
        }
    }

    private void updateListener(@NotNull DiscoveryManager.DiscoveryListener listener, @NotNull List<ServiceEndpoint> services) {
        listener.servicesAvailable(services);
    }

    /**
     * Compares with Map.equals, which checks keys and values and ignores insertion order. Returns
     * an empty list rather than null when nothing matches.
     */
    private List<DiscoveryManager.DiscoveryListener> reverseLookUp(Map<String, String> convertedFilter) {
        List<DiscoveryListener> listeners = new ArrayList();
        Iterator iterator = this.listenerToFilterMap.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<DiscoveryListener, Map<String, String>> entry = (Map.Entry)iterator.next();
            if (((Map)entry.getValue()).equals(convertedFilter)) {
                listeners.add(entry.getKey());
            }
        }

        Log.debug("DiscoveryManagerImpl", String.format("reverseLookUp returning: %s", listeners));
        return listeners;
    }

    /**
     * Each FilterKey name maps to its value as serialized by valueToString. The same map is
     * compared in the registry and sent to the discovery service, so two Filters with the same
     * keys and values share one remote filter.
     */
    private Map<String, String> getConvertedFilter(@NotNull Filter filter) {
        Map<String, String> converted = new HashMap();
        Iterator iterator = filter.getFilterMap().entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<FilterKey, Iterable> entry = (Map.Entry)iterator.next();
            converted.put(((FilterKey)entry.getKey()).getName(), ((FilterKey)entry.getKey()).valueToString(entry.getValue()));
        }

        Log.debug("DiscoveryManagerImpl", String.format("getConvertedFilter returning: %s", converted));
        return converted;
    }

    /**
     * Refresh state is cleared first. Then, over one connection, each listener's filter is
     * removed, so equal filters held by several listeners are removed once per listener. A failure
     * on one filter is logged and the loop continues, while a failed connection skips all
     * removals. In every case the registry ends up cleared.
     */
    private void removeAllDiscoveryListeners() {
        synchronized(this.refreshList) {
            this.listenerStateMap.clear();
            this.refreshList.clear();
        }

        synchronized(this.listenerToFilterMap) {
            if (this.listenerToFilterMap.isEmpty()) {
                return;
            }

            Connection<EndpointDiscovery.Iface, EndpointDiscovery.Client> conn = null;

            try {
                conn = this.getDiscoveryConnection();
                Iterator iterator = this.listenerToFilterMap.keySet().iterator();

                while(iterator.hasNext()) {
                    DiscoveryListener listener = (DiscoveryListener)iterator.next();

                    try {
                        ((EndpointDiscovery.Iface)conn.getClient()).removeServiceFilter(this.listenerToFilterMap.get(listener), this.serviceDiscoveryCB.getRegisteredCallback());
                        Log.debug("DiscoveryManagerImpl", String.format("removeAllDiscoveryListeners: removed listener %s, callback:%s", listener, this.serviceDiscoveryCB.getRegisteredCallback()));
                    } catch (g_2 e) {
                        Log.error("DiscoveryManagerImpl", "Exception when removing service filter:", e);
                    }
                }
            } catch (g_2 e) {
                Log.error("DiscoveryManagerImpl", "Exception when getting registrar connection:", e);
            } finally {
                if (conn != null) {
                    conn.close();
                }

            }

            this.listenerToFilterMap.clear();
        }
    }

    /**
     * Returns an empty list, never null, when the registrar cannot be reached or the call fails.
     */
    private List<DeviceServices> getDevicesAndAllExplorerRoutes() {
        Connection<Registrar.Iface, Registrar.Client> conn = null;

        try {
            conn = WhisperLinkUtil.getRegistrarConnection();
            List<DeviceServices> devices = ((Registrar.Iface)conn.connect()).getDevicesAndAllExplorerRoutes();
            return devices;
        } catch (g_2 e) {
            Log.error("DiscoveryManagerImpl", "Cannot obtain devices from Registrar", e);
        } finally {
            if (conn != null) {
                conn.close();
            }

        }

        return Collections.emptyList();
    }

    @Override
    public List<DeviceInfo> getDeviceInfos() {
        List<DeviceInfo> result = new ArrayList();
        Iterator iterator = this.getDevicesAndAllExplorerRoutes().iterator();

        while(iterator.hasNext()) {
            DeviceServices deviceAndExplorerRoutes = (DeviceServices)iterator.next();
            DeviceInfoImpl deviceInfo = new DeviceInfoImpl(deviceAndExplorerRoutes);
            if (StringUtil.isEmpty(deviceInfo.getTCommDeviceSerial())) {
                Connection<AuthDaemonInternal.Iface, AuthDaemonInternal.Client> conn = null;

                try {
                    conn = this.getAuthDaemonInternalConnection();
                    AuthDaemonInternal.Iface authDaemonClient = (AuthDaemonInternal.Iface)conn.connect();
                    deviceInfo.setTCommDeviceSerial(authDaemonClient.getDeviceSerialNumberWithoutForceUpdateFor(deviceAndExplorerRoutes.getDevice().getUuid()));
                } catch (g_2 e) {
                    Log.error("DiscoveryManagerImpl", "Failure when communicating with AuthDaemonInternal service in core", e);
                } finally {
                    if (conn != null) {
                        conn.close();
                    }

                }
            }

            result.add(deviceInfo);
        }

        return result;
    }

    /**
     * Signals whisperPlayImpl that service discovery is ready.
     */
    public void onCBStart() {
        this.whisperPlayImpl.onServiceDiscoveryReady();
    }

    /**
     * Only the state read needs the lock. Refresh is allowed for REFRESH_COMPLETE, and also when
     * no state is recorded.
     */
    private boolean canRefreshListener(DiscoveryManager.DiscoveryListener listener) {
        ListenerState state;
        synchronized(this.refreshList) {
            state = (ListenerState)this.listenerStateMap.get(listener);
        }

        if (ListenerState.REFRESH_STARTED == state) {
            Log.warning("DiscoveryManagerImpl", "Refresh is ongoing, skipping refresh");
            return false;
        } else if (ListenerState.REFRESH_CONTINUOUSLY == state) {
            Log.debug("DiscoveryManagerImpl", "This is an ongoing filter, skipping refresh");
            return false;
        } else {
            return true;
        }
    }

    /**
     * A timed search starts as REFRESH_STARTED because addListener has already started its search
     * and it waits for a refreshComplete; any other filter is continuous.
     */
    private ListenerState getListenerState(Map<String, String> filter) {
        return (new FilterMatcher(filter)).isTimedSearch() ? ListenerState.REFRESH_STARTED : ListenerState.REFRESH_CONTINUOUSLY;
    }

    /**
     * Pairs a filter map with its listener in refreshList, where refreshComplete matches entries
     * by filter equality.
     */
    public static class RefreshListener {
        Map<String, String> convertedFilter;
        DiscoveryManager.DiscoveryListener listener;

        public RefreshListener(Map<String, String> convertedFilter, DiscoveryManager.DiscoveryListener listener) {
            this.convertedFilter = convertedFilter;
            this.listener = listener;
        }
    }

    public static enum ListenerState {
        REFRESH_STARTED,
        REFRESH_COMPLETE,
        REFRESH_CONTINUOUSLY;
    }
}
