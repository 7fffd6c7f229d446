/*
 * Keeps discovery filters, each paired with remote DeviceCallbacks, and pushes the service
 * endpoints that match them to those callbacks as SERVICE_UPDATE and REFRESH_COMPLETE calls.
 * Adding or refreshing a filter starts registrar searches, builds a snapshot from the discovery
 * manager's current device services, stores it in filterRegistry and sends it. Later,
 * onDiscoveryMerged folds discovery merge results into each stored snapshot. Timed searches record
 * explorer ids in refreshExplorerIds and a RefreshCallback per request, and searchComplete fires
 * REFRESH_COMPLETE once a request has no explorers left. filterRegistry's monitor guards filters
 * and snapshots, and refreshExplorerIds' monitor guards both refresh lists.
 */
package com.amazon.whisperlink.internal;

import rpc.ProtocolIoException;
import rpc.RequestProcessor;

import com.amazon.whisperlink.annotation.Concurrency;
import com.amazon.whisperlink.annotation.NotNull;
import com.amazon.whisperlink.annotation.Nullable;
import com.amazon.whisperlink.core.platform.DefaultSystemService;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.DeviceServices;
import com.amazon.whisperlink.service.EndpointDiscovery;
import com.amazon.whisperlink.service.ServiceDiscoveryCb;
import com.amazon.whisperlink.service.ServiceEndpointData;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.TransportUtil;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.impl.FilterMatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EndpointDiscoveryService extends DefaultSystemService implements EndpointDiscovery.Iface {

    private static Description ENDPOINT_DISCOVERY_SERVICE_DESCRIPTION = new Description("amzn.endpoint", null, 3, 0, 0, (short) 1);
    /**
     * Delay in milliseconds before SearchCompleteTask runs. It is static and mutable, so
     * setActiveTransportSearchTimeOut changes it for every instance, and the change only affects
     * timers scheduled afterwards.
     */
    private static int SEARCH_TIMEOUT = 60000;
    private static final String TAG = "EndpointDiscoveryService";
    /**
     * Passed to the callback connection cache so that connections opened to callbacks speak the
     * ServiceDiscoveryCb client protocol.
     */
    private static ServiceDiscoveryCb.Client.Factory ServiceDiscoveryCbClientFactory = new ServiceDiscoveryCb.Client.Factory();
    private static final int DEFAULT_SEARCH_TIMEOUT = 60000;

    private final RegistrarService registrarService;
    private final CallbackConnectionCache callbackConnectionCache;
    /**
     * Written under the filterRegistry lock; matchFilter compares every candidate device against
     * it for the same-account and same-household checks.
     */
    private Device localDevice;
    private DiscoveryFilterRegistry filterRegistry;

    /**
     * Explorer ids whose timed searches are still outstanding, kept free of duplicates by
     * turnOnTimedSearch. Its monitor also guards refreshList.
     */
    @Concurrency.GuardedBy(value = "refreshExplorerIds")
    private List<String> refreshExplorerIds = new ArrayList();

    @Concurrency.GuardedBy(value = "refreshExplorerIds")
    private List<RefreshCallback> refreshList = new ArrayList();

    /**
     * At most one pending search-complete timer; scheduleSearchComplete cancels the previous timer
     * before creating a new one.
     */
    private Timer timer = null;

    /**
     * connectSuccess dispatches on the ordinal (SERVICE_UPDATE is 0, REFRESH_COMPLETE is 1), so
     * reordering these constants changes which remote method is called.
     */
    public enum CallbackMethod {
        SERVICE_UPDATE, REFRESH_COMPLETE
    }

    /**
     * Tracks which explorers a single filter/callback request is still waiting on. The ids are
     * copied into its own list, so removing from activeExplorerIds leaves the caller's list
     * untouched.
     */
    public static class RefreshCallback {
        FilterMatcher filterMatcher;
        DeviceCallback callback;
        List<String> activeExplorerIds = new ArrayList();


        public RefreshCallback(FilterMatcher matcher, DeviceCallback callback, List<String> explorerIds) {
            this.filterMatcher = matcher;
            this.callback = callback;
            this.activeExplorerIds.addAll(explorerIds);
        }
    }

    /**
     * Result of matchFilter. A failed account or household check leaves the lists null, and
     * matched() short-circuits before touching them. unchangedMatchingChannels is set only when
     * matchFilter is asked to compare against changed routes.
     */
    public static class MatchFilterResult {
        private List<String> channelListForCallback;
        private List<String> matchingChannels;
        private boolean passesSameAccountAndSameHousehold;
        private List<String> unchangedMatchingChannels;

        private MatchFilterResult() {
            this.passesSameAccountAndSameHousehold = false;
        }

        private boolean matched() {
            return this.passesSameAccountAndSameHousehold && !this.matchingChannels.isEmpty();
        }
    }

    public EndpointDiscoveryService(RegistrarService registrarService, CallbackConnectionCache callbackConnectionCache) {
        this.registrarService = registrarService;
        this.callbackConnectionCache = callbackConnectionCache;
        this.filterRegistry = new DiscoveryFilterRegistry();
    }

    /**
     * Assigned under the filterRegistry lock, the same lock held around every matchFilter call, so
     * a match never sees the device change halfway through.
     */
    public void setLocalDevice(Device device) {
        synchronized (this.filterRegistry) {
            this.localDevice = device;
        }
    }

    /**
     * Lock order is the network lock first, then filterRegistry. Registering an existing
     * filter/callback pair again adds no second entry or connection, but it still restarts the
     * searches and resends the current snapshot. A null filter or callback throws
     * IllegalArgumentException.
     */
    @Override
    public void addServiceFilter(Map<String, String> map, DeviceCallback deviceCallback) {
        if (map != null) {
            if (deviceCallback != null) {
                synchronized (this.registrarService.getDiscoveryManager().getDiscoveryManager2().getNetworkLock()) {
                    synchronized (this.filterRegistry) {
                        FilterMatcher filterMatcher = new FilterMatcher(map);
                        if (!this.filterRegistry.getCallbacks(filterMatcher).contains(deviceCallback)) {
                            addCallbackConnection(deviceCallback);
                            this.filterRegistry.addFilter(filterMatcher, deviceCallback);
                        }
                        // Runs after the filter is added, so the new filter already counts when
                        // the registry decides whether any filter needs a search-all.
                        turnOnAnyAccountSearch(filterMatcher);
                        turnOnTimedSearch(filterMatcher, deviceCallback);
                        // invokeCallbacks sends this snapshot to every callback registered for the
                        // filter, not only to the caller.
                        processSnapshot(filterMatcher, getServiceEndpointSnapshot(filterMatcher));
                    }
                }
                return;
            }
            throw new IllegalArgumentException("callback cannot be null.");
        }
        throw new IllegalArgumentException("filter cannot be null.");
    }

    @Override
    public void removeServiceFilter(@NotNull Map<String, String> map, @NotNull DeviceCallback deviceCallback) {
        if (map != null) {
            removeServiceFilter(new FilterMatcher(map), deviceCallback);
            return;
        }
        throw new IllegalArgumentException("filter cannot be null.");
    }

    @Override
    public boolean refresh(Map<String, String> map, DeviceCallback deviceCallback) {
        Log.info(TAG, String.format("refresh: %s", map));
        if (map != null) {
            if (deviceCallback != null) {
                FilterMatcher filterMatcher = new FilterMatcher(map);
                if (!filterMatcher.isTimedSearch()) {
                    Log.debug(TAG, "Skip refresh. Not a timed search");
                    return false;
                }
                synchronized (this.registrarService.getDiscoveryManager().getDiscoveryManager2().getNetworkLock()) {
                    synchronized (this.filterRegistry) {
                        if (this.filterRegistry.getCallbacks(filterMatcher).contains(deviceCallback)) {
                            this.filterRegistry.clearSnapshot(filterMatcher);
                            turnOnTimedSearch(filterMatcher, deviceCallback);
                            processSnapshot(filterMatcher, getServiceEndpointSnapshot(filterMatcher));
                            return true;
                        }
                        Log.debug(TAG, "Skip refresh. Do not know the filter/callback");
                        return false;
                    }
                }
            }
            throw new IllegalArgumentException("callback cannot be null.");
        }
        throw new IllegalArgumentException("filter cannot be null.");
    }

    /**
     * An empty service id yields an empty list without querying the discovery manager, so the
     * callbacks then get an empty SERVICE_UPDATE.
     */
    private List<ServiceEndpointData> getServiceEndpointSnapshot(FilterMatcher filterMatcher) {
        String serviceId = filterMatcher.getServiceId();
        return StringUtil.isEmpty(serviceId) ? Collections.emptyList() : getServicesForFilter(filterMatcher, this.registrarService.getDiscoveryManager().getDiscoveryManager2().getDeviceServices(serviceId));
    }

    /**
     * Matches each device with no changed routes and with z false, so unchangedMatchingChannels
     * stays null. Each device that matches is collected once for a single connectivity check after
     * the whole list is built.
     */
    private List<ServiceEndpointData> getServicesForFilter(FilterMatcher filterMatcher, List<DeviceServices> list) {
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        Iterator<DeviceServices> it = list.iterator();
        while (it.hasNext()) {
            DeviceServices deviceServices = it.next();
            Device device = deviceServices.getDevice();
            // Only the first description in each DeviceServices is reported for that device.
            Description description = (Description) deviceServices.getServices().get(0);
            MatchFilterResult matchFilter = matchFilter(filterMatcher, device, Collections.emptyList(), false);
            if (matchFilter.matched()) {
                Log.debug(TAG, String.format("getServicesForFilter: adding: Device: %s, Description: %s, channel: %s", WhisperLinkUtil.getFormattedDeviceUuid(device), description, matchFilter.channelListForCallback));
                arrayList.add(new ServiceEndpointData(device, description, matchFilter.channelListForCallback));
                // Device equality decides duplicates, so a device listed twice is verified only
                // once.
                addIfAbsent(arrayList2, device);
            } else {
                Log.debug(TAG, "getServicesForFilter: did not pass filter, uuid=" + device.getUuid());
            }
        }
        verifyConnectivity(arrayList2);
        return arrayList;
    }

    private void addIfAbsent(List<Device> list, Device device) {
        if (!list.contains(device)) {
            list.add(device);
        }
    }

    /**
     * A ProtocolIoException from the registrar is logged and swallowed, so the snapshot is still
     * returned and delivered.
     */
    private void verifyConnectivity(List<Device> list) {
        try {
            this.registrarService.verifyConnectivity(list);
        } catch (ProtocolIoException e) {
            Log.error(TAG, "Exception in verifying connectivity with registrar", e);
        }
    }

    /**
     * The callback connection is dropped only when the callback is no longer registered for any
     * filter. The two locks are taken one after the other, never nested. Explorer ids of the
     * removed refresh entries stay in refreshExplorerIds.
     */
    private void removeServiceFilter(FilterMatcher filterMatcher, DeviceCallback deviceCallback) {
        if (deviceCallback != null) {
            synchronized (this.filterRegistry) {
                this.filterRegistry.removeFilter(filterMatcher, deviceCallback);
                if (!this.filterRegistry.containsCallback(deviceCallback)) {
                    removeCallbackConnection(deviceCallback);
                }
            }
            synchronized (this.refreshExplorerIds) {
                Iterator<RefreshCallback> it = this.refreshList.iterator();
                while (it.hasNext()) {
                    RefreshCallback next = it.next();
                    if (next.filterMatcher.equals(filterMatcher) && deviceCallback.equals(next.callback)) {
                        it.remove();
                    }
                }
            }
            return;
        }
        throw new IllegalArgumentException("callback cannot be null.");
    }

    /**
     * Runs on the Timer thread SEARCH_TIMEOUT ms after the latest scheduling. With no outstanding
     * explorers it completes every refresh request at once. Otherwise it asks the registrar to
     * cancel the rest, passing a copy of the ids. If that fails, it clears the ids and completes
     * everything. searchComplete re-enters the same monitor, which Java allows.
     */
    public class SearchCompleteTask extends TimerTask {
        private SearchCompleteTask() {
        }

        @Override
        public void run() {
            synchronized (EndpointDiscoveryService.this.refreshExplorerIds) {
                try {
                    Log.debug(EndpointDiscoveryService.TAG, String.format("Complete search for: %s", EndpointDiscoveryService.this.refreshExplorerIds));
                    if (EndpointDiscoveryService.this.refreshExplorerIds.isEmpty()) {
                        EndpointDiscoveryService.this.searchComplete(null);
                    } else {
                        EndpointDiscoveryService.this.registrarService.cancelSearch(new ArrayList(EndpointDiscoveryService.this.refreshExplorerIds));
                    }
                } catch (ProtocolIoException e) {
                    Log.error(EndpointDiscoveryService.TAG, "Exception in canceling searches", e);
                    EndpointDiscoveryService.this.refreshExplorerIds.clear();
                    EndpointDiscoveryService.this.searchComplete(null);
                }
            }
        }
    }

    private boolean isSearchAllRequiredByAnyFilter() {
        return this.filterRegistry.isSearchAllRequiredByAnyFilter();
    }

    /**
     * Each call replaces the pending timer, so the deadline is SEARCH_TIMEOUT after the latest
     * request. For example, with 60000 and requests at 0 s and 30 s, the task runs at about 90 s.
     * Every call also creates a new Timer thread.
     */
    private void scheduleSearchComplete() {
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
        Timer timer2 = new Timer("ServiceDiscoveryTimer");
        this.timer = timer2;
        timer2.schedule(new SearchCompleteTask(), SEARCH_TIMEOUT);
        Log.debug(TAG, String.format("scheduled search complete, %d", Integer.valueOf(SEARCH_TIMEOUT)));
    }

    /**
     * Acts when the filter is timed or names active transports. The transports are mapped to
     * explorer ids, and new ids are added to refreshExplorerIds right away. The search, the
     * RefreshCallback and the timer follow on the WP thread.
     */
    private void turnOnTimedSearch(final FilterMatcher filterMatcher, final DeviceCallback deviceCallback) {
        boolean isTimedSearch = filterMatcher.isTimedSearch();
        List<String> activeTransports = filterMatcher.getActiveTransports();
        Log.debug(TAG, String.format("turn on timed search, filter: %s, isTimedSearch %b, activeTransports %s", filterMatcher, Boolean.valueOf(isTimedSearch), activeTransports));
        if (isTimedSearch || !activeTransports.isEmpty()) {
            // Copied so the list captured by the runnable does not depend on the collection
            // TransportUtil returns.
            final List<String> explorerIdsByTransportIds = new ArrayList<>(TransportUtil.getExplorerIdsByTransportIds(activeTransports));
            synchronized (this.refreshExplorerIds) {
                Iterator<String> it = explorerIdsByTransportIds.iterator();
                while (it.hasNext()) {
                    String next = it.next();
                    if (!this.refreshExplorerIds.contains(next)) {
                        this.refreshExplorerIds.add(next);
                    }
                }
            }
            ThreadUtils.postToWPThread("EndpointDiscoveryService_tmdOn", new Runnable() {

                @Override
                public void run() {
                    try {
                        // With no explorer ids, no search is started, but a RefreshCallback with
                        // an empty list is still added. The next searchComplete call of any kind,
                        // including the timer's, completes it.
                        if (!explorerIdsByTransportIds.isEmpty()) {
                            Log.debug(EndpointDiscoveryService.TAG, String.format("turn on timed active transport searches, same account: %b, explorers: %s", Boolean.valueOf(filterMatcher.requiresSameAccount()), explorerIdsByTransportIds));
                            RegistrarService registrar = EndpointDiscoveryService.this.registrarService;
                            boolean requiresSameAccount = filterMatcher.requiresSameAccount();
                            List list = explorerIdsByTransportIds;
                            registrar.searchAll(null, list, requiresSameAccount);
                        }
                        // If searchAll throws, this line and the timer are skipped. The ids added
                        // above remain in refreshExplorerIds.
                        EndpointDiscoveryService.this.addRefreshCallback(filterMatcher, deviceCallback, explorerIdsByTransportIds);
                        EndpointDiscoveryService.this.scheduleSearchComplete();
                    } catch (ProtocolIoException e) {
                        Log.error(EndpointDiscoveryService.TAG, "Exception in making specific searches", e);
                    }
                }
            });
        }
    }

    private void addRefreshCallback(FilterMatcher filterMatcher, DeviceCallback deviceCallback, List<String> list) {
        synchronized (this.refreshExplorerIds) {
            this.refreshList.add(new RefreshCallback(filterMatcher, deviceCallback, list));
        }
    }

    /**
     * Active-search-only filters never start the passive search. The runnable is posted only when
     * the flag is true, so the third searchAll argument is always false, and the first two are
     * null.
     */
    private void turnOnAnyAccountSearch(FilterMatcher filterMatcher) {
        if (filterMatcher.isActiveSearchOnly()) {
            Log.debug(TAG, String.format("skip passive all account search: %s", filterMatcher));
            return;
        }
        final boolean isSearchAllRequiredByAnyFilter = isSearchAllRequiredByAnyFilter();
        Log.debug(TAG, "turnOnAnyAccountSearch, any account: " + isSearchAllRequiredByAnyFilter);
        if (isSearchAllRequiredByAnyFilter) {
            ThreadUtils.postToWPThread("EndpointDiscoveryService_acctOn", new Runnable() {

                @Override
                public void run() {
                    try {
                        EndpointDiscoveryService.this.registrarService.searchAll(null, null, !isSearchAllRequiredByAnyFilter);
                    } catch (ProtocolIoException e) {
                        Log.error(EndpointDiscoveryService.TAG, "Exception in making specific searches", e);
                    }
                }
            });
        }
    }

    /**
     * An IllegalArgumentException from the cache is logged only; the caller still adds the filter
     * to the registry.
     */
    private void addCallbackConnection(@Nullable DeviceCallback deviceCallback) {
        try {
            this.callbackConnectionCache.addCallbackConnection(deviceCallback, ServiceDiscoveryCbClientFactory, ServiceDiscoveryCb.class);
        } catch (IllegalArgumentException e) {
            Log.warning(TAG, "Illegal add listener argument: " + WhisperLinkUtil.getFormattedDeviceCallback(deviceCallback) + " Reason:" + e.getMessage());
        }
    }

    private void removeCallbackConnection(@Nullable DeviceCallback deviceCallback) {
        try {
            this.callbackConnectionCache.removeCallbackConnection(deviceCallback);
        } catch (IllegalArgumentException e) {
            Log.warning(TAG, "Illegal remove listener argument: " + WhisperLinkUtil.getFormattedDeviceCallback(deviceCallback) + " Reason:" + e.getMessage());
        }
    }

    /**
     * For each filter, the stored snapshot is copied and every merge result is applied to the
     * copy. A lost service removes that device's entry. A found service adds an entry if it
     * matches, without first removing an existing entry. A device, route or service change
     * re-matches the device. Only filters whose copy changed are re-sent, all under the
     * filterRegistry lock.
     */
    public void onDiscoveryMerged(List<DiscoveryManager2.MergeResult> list) {
        ServiceEndpointData remove;
        synchronized (this.filterRegistry) {
            for (FilterMatcher filterMatcher : this.filterRegistry.getFilters()) {
                ArrayList arrayList = new ArrayList();
                arrayList.addAll(this.filterRegistry.getSnapshot(filterMatcher));
                boolean z = false;
                ArrayList arrayList2 = new ArrayList();
                for (DiscoveryManager2.MergeResult mergeResult : list) {
                    if (mergeResult.getServicesLost().containsKey(filterMatcher.getServiceId())) {
                        if (remove(arrayList, mergeResult.getDeviceServices().getDevice().getUuid()) != null) {
                            z = true;
                        }
                    } else {
                        Description description = (Description) mergeResult.getServicesFound().get(filterMatcher.getServiceId());
                        if (description == null) {
                            // Results that neither found nor lost this service and changed no
                            // device, route or service are ignored for this filter.
                            if (mergeResult.isDeviceChanged() || !mergeResult.getRoutesChanged().isEmpty() || mergeResult.getServicesChanged().containsKey(filterMatcher.getServiceId())) {
                                Description description2 = null;
                                Iterator<Description> it = mergeResult.getDeviceServices().getServices().iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        break;
                                    }
                                    Description next = it.next();
                                    if (next.getSid().equals(filterMatcher.getServiceId())) {
                                        description2 = next;
                                        break;
                                    }
                                }
                                Description description3 = description2;
                                // When the device no longer lists the service, the result is
                                // skipped and any stored entry for the device stays.
                                if (description2 == null) {
                                    continue;
                                } else {
                                    remove = remove(arrayList, mergeResult.getDeviceServices().getDevice().getUuid());
                                    if (remove != null) {
                                        z = true;
                                    }
                                    // Passing true only for a device that was already in the
                                    // snapshot makes matchFilter fill unchangedMatchingChannels.
                                    // If the match now fails, z is already true, so the removal
                                    // alone is reported.
                                    MatchFilterResult matchFilter = matchFilter(filterMatcher, mergeResult.getDeviceServices().getDevice(), mergeResult.getRoutesChanged(), remove != null);
                                    if (matchFilter.matched()) {
                                        ServiceEndpointData serviceEndpointData = new ServiceEndpointData(mergeResult.getDeviceServices().getDevice(), description3, matchFilter.channelListForCallback);
                                        // Previously known endpoints are held back and reported in a second update
                                        if (remove == null || (!matchFilter.unchangedMatchingChannels.isEmpty() && !mergeResult.getServicesChanged().containsKey(filterMatcher.getServiceId()))) {
                                            arrayList.add(serviceEndpointData);
                                        } else {
                                            arrayList2.add(serviceEndpointData);
                                        }
                                        z = true;
                                    }
                                }
                            }
                        } else {
                            MatchFilterResult matchFilter2 = matchFilter(filterMatcher, mergeResult.getDeviceServices().getDevice(), mergeResult.getRoutesChanged(), false);
                            if (matchFilter2.matched()) {
                                arrayList.add(new ServiceEndpointData(mergeResult.getDeviceServices().getDevice(), description, matchFilter2.channelListForCallback));
                                z = true;
                            }
                        }
                    }
                }
                // With deferred entries, callbacks get two SERVICE_UPDATEs. The first omits the
                // deferred endpoints and the second includes them. For example, with a snapshot of
                // A and B where B's route changed, they receive [A] and then [A, B].
                if (z) {
                    if (!arrayList2.isEmpty()) {
                        // A separate copy is used because arrayList is extended after the first
                        // update has been stored and sent.
                        ArrayList arrayList3 = new ArrayList();
                        arrayList3.addAll(arrayList);
                        processSnapshot(filterMatcher, arrayList3);
                        arrayList.addAll(arrayList2);
                    }
                    processSnapshot(filterMatcher, arrayList);
                }
            }
        }
    }

    /**
     * Removes and returns the first entry whose device uuid equals str, or returns null. Returning
     * right after the removal keeps the index shift harmless. str must be non-null.
     */
    private static ServiceEndpointData remove(List<ServiceEndpointData> list, String str) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (str.equals(list.get(i).getDevice().getUuid())) {
                return list.remove(i);
            }
        }
        return null;
    }

    /**
     * A null id completes every request, while a non-null id that is not outstanding returns with
     * no notification. A request is notified only when its last explorer is gone. For example, one
     * waiting on a and b is notified on the second of searchComplete("a") and searchComplete("b").
     * Callbacks run after the lock is released. A null call does not clear refreshExplorerIds
     * itself.
     */
    public void searchComplete(String str) {
        ArrayList<RefreshCallback> arrayList = new ArrayList();
        synchronized (this.refreshExplorerIds) {
            if (str != null) {
                if (!this.refreshExplorerIds.remove(str)) {
                    return;
                }
            }
            Log.debug(TAG, String.format("searchComplete with %s, refreshingExplorerIds is now: %s", str, this.refreshExplorerIds));
            Iterator<RefreshCallback> it = this.refreshList.iterator();
            while (it.hasNext()) {
                RefreshCallback next = it.next();
                if (str == null) {
                    next.activeExplorerIds.clear();
                } else {
                    next.activeExplorerIds.remove(str);
                }
                Log.debug(TAG, String.format("updated activeExplorerIds to %s for filter %s", next.activeExplorerIds, next.filterMatcher));
                if (next.activeExplorerIds.isEmpty()) {
                    arrayList.add(next);
                    it.remove();
                }
            }
        }
        for (RefreshCallback refreshCallback : arrayList) {
            invokeServiceDiscoveryCallback(refreshCallback.callback, refreshCallback.filterMatcher, CallbackMethod.REFRESH_COMPLETE, null);
        }
    }

    /**
     * Zero or negative values restore the 60000 ms default.
     */
    public void setActiveTransportSearchTimeOut(int i) {
        if (i > 0) {
            SEARCH_TIMEOUT = i;
        } else {
            SEARCH_TIMEOUT = DEFAULT_SEARCH_TIMEOUT;
        }
    }

    /**
     * The same list object is both stored as the snapshot and sent, so callers must not modify it
     * afterwards.
     */
    private void processSnapshot(@NotNull FilterMatcher filterMatcher, List<ServiceEndpointData> list) {
        updateSnapshot(filterMatcher, list);
        invokeCallbacks(filterMatcher, CallbackMethod.SERVICE_UPDATE, list);
    }

    /**
     * Every call site shown holds the filterRegistry lock. An empty callback list is only logged.
     */
    private void invokeCallbacks(@NotNull FilterMatcher filterMatcher, CallbackMethod callbackMethod, List<ServiceEndpointData> list) {
        List<DeviceCallback> callbacks = this.filterRegistry.getCallbacks(filterMatcher);
        if (callbacks.isEmpty()) {
            Log.warning(TAG, String.format("There is no callback for filter:%s", filterMatcher));
            return;
        }
        Log.debug(TAG, String.format("Listener count for %s is %d", filterMatcher, Integer.valueOf(callbacks.size())));
        for (DeviceCallback deviceCallback : callbacks) {
            invokeServiceDiscoveryCallback(deviceCallback, filterMatcher, callbackMethod, list);
        }
    }

    /**
     * The callback is deep-copied and its device info refreshed in the copy before the call goes
     * through the connection cache. NO_CALLBACK_DATA removes the filter/callback pair, while
     * REJECTED_EXCEPTION is only logged.
     */
    private void invokeServiceDiscoveryCallback(DeviceCallback deviceCallback, FilterMatcher filterMatcher, CallbackMethod callbackMethod, List<ServiceEndpointData> list) {
        final CallbackMethod callbackMethod2 = callbackMethod;
        final FilterMatcher filterMatcher2 = filterMatcher;
        final List<ServiceEndpointData> list2 = list;
        final DeviceCallback deepCopy = deviceCallback.deepCopy();
        WhisperLinkUtil.refreshDeviceInCallback(deepCopy);
        CallbackConnectionCache.InvokeCachedCBResult invokeEDSCachedCallbackForDevice = this.callbackConnectionCache.invokeEDSCachedCallbackForDevice(deepCopy, new Connection.ConnectCompleteHandlerWithReturn<ServiceDiscoveryCb.Iface>() {

            @Override
            public boolean connectSuccess(ServiceDiscoveryCb.Iface iface) throws ProtocolIoException {
                // list2 is null for REFRESH_COMPLETE and is read only in the SERVICE_UPDATE
                // branch. The remote method's boolean is returned to the cache.
                int ordinal = callbackMethod2.ordinal();
                if (ordinal == 0) {
                    Log.info(EndpointDiscoveryService.TAG, String.format("servicesUpdate: cb=%s filter=%s count=%d", WhisperLinkUtil.getFormattedDeviceCallback(deepCopy), filterMatcher2, Integer.valueOf(list2.size())));
                    return iface.servicesUpdate(filterMatcher2.getFilter(), list2);
                } else if (ordinal == 1) {
                    Log.info(EndpointDiscoveryService.TAG, String.format("refreshComplete cb:%s, filter:%s", WhisperLinkUtil.getFormattedDeviceCallback(deepCopy), filterMatcher2));
                    return iface.refreshComplete(filterMatcher2.getFilter());
                } else {
                    throw new ProtocolIoException("Method is not found: " + callbackMethod2);
                }
            }

            @Override
            public void connectFail(int i) throws ProtocolIoException {
                Log.error(EndpointDiscoveryService.TAG, "Failed to connect to service updated callback: " + i);
                // Only failure code 1006 removes the pair; other codes are logged. The original
                // callback, not the copy, is removed so that it equals the registry entry.
                if (i == 1006) {
                    EndpointDiscoveryService.this.removeServiceFilter(filterMatcher2, deviceCallback);
                }
            }
        });
        if (invokeEDSCachedCallbackForDevice == CallbackConnectionCache.InvokeCachedCBResult.NO_CALLBACK_DATA) {
            removeServiceFilter(filterMatcher, deviceCallback);
        } else if (invokeEDSCachedCallbackForDevice == CallbackConnectionCache.InvokeCachedCBResult.REJECTED_EXCEPTION) {
            Log.warning(TAG, "RejectedExecutionException when invokeCachedCallbackForDevice for " + WhisperLinkUtil.getFormattedDeviceCallback(deviceCallback));
        }
    }

    private void updateSnapshot(@NotNull FilterMatcher filterMatcher, List<ServiceEndpointData> list) {
        this.filterRegistry.updateSnapshot(filterMatcher, list);
    }

    /**
     * The household check is used when the filter requires it, otherwise the account check;
     * failing either returns an unmatched result. With no channels in the filter, every device
     * route key matches. Otherwise only the named channels that the device has routes for are
     * kept, in filter order.
     */
    private MatchFilterResult matchFilter(FilterMatcher filterMatcher, Device device, List<String> list, boolean z) {
        if (filterMatcher.requiresSameHousehold()) {
            if (!filterMatcher.passesSameHousehold(device, this.localDevice)) {
                return new MatchFilterResult();
            }
        } else if (!filterMatcher.passesSameAccount(device, this.localDevice)) {
            return new MatchFilterResult();
        }
        List<String> channelsAsList = filterMatcher.getChannelsAsList();
        ArrayList arrayList;
        if (channelsAsList.isEmpty()) {
            arrayList = new ArrayList(device.getRoutes().keySet());
        } else {
            arrayList = new ArrayList(channelsAsList);
            // Walks backwards so removing by index never skips the next element.
            for (int size = arrayList.size() - 1; size >= 0; size--) {
                if (!device.getRoutes().containsKey(arrayList.get(size))) {
                    arrayList.remove(size);
                }
            }
            // The list from getChannelsAsList is reordered in place, and the same object becomes
            // channelListForCallback. For example, filter channels [a, b] with only b routed give
            // matchingChannels [b] and a callback list [b, a].
            if (channelsAsList.size() > 1 && !arrayList.isEmpty()) {
                channelsAsList.remove(arrayList.get(0));
                channelsAsList.add(0, (String) arrayList.get(0));
            }
        }
        MatchFilterResult matchFilterResult = new MatchFilterResult();
        matchFilterResult.passesSameAccountAndSameHousehold = true;
        matchFilterResult.channelListForCallback = channelsAsList;
        matchFilterResult.matchingChannels = arrayList;
        // unchangedMatchingChannels keeps the matching channels that are absent from the changed
        // routes. When z is false it stays null, so onDiscoveryMerged reads it only under the same
        // condition it passed as z.
        if (z) {
            matchFilterResult.unchangedMatchingChannels = new ArrayList(arrayList);
            for (int size2 = matchFilterResult.unchangedMatchingChannels.size() - 1; size2 >= 0; size2--) {
                if (list.contains(matchFilterResult.unchangedMatchingChannels.get(size2))) {
                    matchFilterResult.unchangedMatchingChannels.remove(size2);
                }
            }
        }
        return matchFilterResult;
    }

    @Override
    public RequestProcessor createProcessor() {
        return new EndpointDiscovery.Processor(this);
    }

    @Override
    public Description getSystemServiceDescription() {
        return ENDPOINT_DISCOVERY_SERVICE_DESCRIPTION;
    }

    @Override
    public Object getProcessorImpl() {
        return this;
    }

    @Override
    public Class<?>[] getCallbackInterfaces() {
        return new Class[]{ServiceDiscoveryCb.class};
    }
}
