/*
 * Chooses a communication channel factory and builds client and server Thrift transports for a
 * target service, either on the local device or on a remote one. getTransportWithChannel first
 * resolves a ConnectionInfo: for a remote device it asks the Registrar, and if that fails it
 * builds one from the caller's device. It then takes either the bridge path or the standard path.
 * The standard path uses an internal channel for the local device and an external channel chosen
 * from the remote device's routes, then wraps the result in a WhisperLink transport, which is the
 * secure variant when encryption is required and the feature exists. The class keeps no fields of
 * its own and reads every channel and feature from PlatformManager on each call, so results follow
 * whatever the platform currently reports.
 */
package com.amazon.whisperlink.transport;

import protocol.ProtocolIoException;

import com.amazon.whisperlink.annotation.NotNull;
import com.amazon.whisperlink.annotation.Nullable;
import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.service.AccessLevel;
import com.amazon.whisperlink.service.ConnectionInfo;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.Flags;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.ConnectionOptions;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.ThriftEnumBitFieldUtil;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class TTransportManager {
    /**
     * Some explorer ids and external transport ids share the same string value, such as "bt",
     * "dial" and "ssdp", so those constants compare equal to each other.
     */
    public static final String EXPLORER_BT = "bt";
    public static final String EXPLORER_DIAL = "dial";
    public static final String EXPLORER_INCOMING_CONNECTION_INET = "icinet";
    public static final String EXPLORER_INCOMING_CONNECTION_TCOMM = "ictcomm";
    public static final String EXPLORER_MDNS = "mdns";
    public static final String EXPLORER_SSDP = "ssdp";
    public static final String EXPLORER_TCOMM = "tcomm";
    public static final String EXPLORER_TCOMM_LOCAL = "tclocal";
    public static final String EXTERNAL_TRANSPORT_BT = "bt";
    public static final String EXTERNAL_TRANSPORT_CLOUD = "cloud";
    public static final String EXTERNAL_TRANSPORT_DIAL = "dial";
    public static final String EXTERNAL_TRANSPORT_PROXY = "prox";
    public static final String EXTERNAL_TRANSPORT_SOCKET = "inet";
    public static final String EXTERNAL_TRANSPORT_SSDP = "ssdp";
    public static final String EXTERNAL_TRANSPORT_UDP = "udp";
    public static final String EXTERNAL_TRANSPORT_WFD = "wfd";
    public static final String INTERNAL_TRANSPORT_BINDER = "binder";
    public static final String INTERNAL_TRANSPORT_HTTP = "http";
    public static final String INTERNAL_TRANSPORT_MEMORY = "memory";
    private static final String TAG = "TTransportManager";

    /**
     * Selects which Registrar call getTransportWithChannel makes: API_LEVEL1 uses
     * getConnectionInfo and API_LEVEL2 uses getConnectionInfo2.
     */
    public enum ApiLevel {
        API_LEVEL1,
        API_LEVEL2
    }

    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialized, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    public static class SingletonHolder {
        private static final TTransportManager INSTANCE;

        private SingletonHolder() {
        }

        static {
            INSTANCE = new TTransportManager();
        }

        public static TTransportManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Pairs a transport with the id of the channel that produced it and optional connection info.
     * Failure results from the bridge and standard paths are non-null objects with a null
     * transport, so callers must check transport rather than the object.
     */
    public static class TTransportExtended {
        public final String commID;
        public final String connInfo;
        public final TTransport transport;

        public TTransportExtended(@NotNull TTransport transport, @Nullable String commID) {
            this(transport, commID, null);
        }

        public TTransportExtended(@NotNull TTransport transport, @Nullable String commID, @Nullable String connInfo2) {
            this.transport = transport;
            this.commID = commID;
            this.connInfo = connInfo2;
        }

        public String getChannel() {
            return this.commID;
        }
    }

    public static TTransportManager getTransportManager() {
        return SingletonHolder.getInstance();
    }

    /**
     * Keeps only discoverable factories. An empty input gives null rather than an empty list,
     * while a non-empty input with no discoverable entries gives an empty list. Each element is
     * cast to TCommunicationChannelFactory, so the collection must hold only factories.
     */
    private ArrayList<TCommunicationChannelFactory> doGetChannels(Collection<?> allchannels) {
        int size = allchannels.size();
        ArrayList<TCommunicationChannelFactory> channels = new ArrayList<>(size);
        if (size > 0) {
            Iterator it = allchannels.iterator();
            while (it.hasNext()) {
                TCommunicationChannelFactory channel = (TCommunicationChannelFactory) it.next();
                if (channel.isDiscoverable()) {
                    channels.add(channel);
                }
            }
            return channels;
        }
        return null;
    }

    public PlatformManager getPlatformManager() {
        return PlatformManager.getPlatformManager();
    }

    /**
     * Returns null when the platform reports no external channels at all, and a zero-length array
     * when channels exist but none is discoverable.
     */
    public TExternalCommunicationChannelFactory[] getExternalChannels() {
        ArrayList<TCommunicationChannelFactory> channels = doGetChannels(getPlatformManager().getAllExternalChannels());
        if (channels == null) {
            return null;
        }
        TExternalCommunicationChannelFactory[] ret = new TExternalCommunicationChannelFactory[channels.size()];
        channels.toArray(ret);
        return ret;
    }

    public TInternalCommunicationChannelFactory[] getInternalChannels() {
        ArrayList<TCommunicationChannelFactory> channels = doGetChannels(getPlatformManager().getAllInternalChannels());
        if (channels == null) {
            return null;
        }
        TInternalCommunicationChannelFactory[] ret = new TInternalCommunicationChannelFactory[channels.size()];
        channels.toArray(ret);
        return ret;
    }

    public TExternalCommunicationChannelFactory getExternalChannel(String channel) {
        return getPlatformManager().getExternalChannel(channel);
    }

    /**
     * Passes a null Description, so the lookup is by channel id alone.
     */
    public TInternalCommunicationChannelFactory getInternalChannel(String channel) {
        return getPlatformManager().getInternalChannel(null, channel);
    }

    /**
     * Uses whatever internal channel getInternalChannelFactory selects, with no preferred id, and
     * wraps it in TBridgeTransport carrying the remote device, which is null when the caller
     * passed no device. When no internal transport exists, the result holds a null transport and a
     * null channel instead of being null.
     */
    private TTransportExtended getTransportForBridgeService(Device remoteDevice, Description targetService, int timeoutMs, Set<String> excludedChannels) throws TTransportException {
        TTransportExtended internalTransport = getInternalTransport(targetService, null, timeoutMs, excludedChannels);
        if (internalTransport != null) {
            return new TTransportExtended(new TBridgeTransport(internalTransport.transport, remoteDevice), internalTransport.commID);
        }
        return new TTransportExtended(null, null);
    }

    /**
     * The destination in connInfo decides the route: a local destination gets an internal
     * transport with no encryption and no source comm id, and a remote one gets an external
     * transport whose encryption follows the service's security setting. connInfo is dereferenced
     * immediately, so it must be non-null despite the annotation.
     */
    @Nullable
    private TTransportExtended getTransportForStandardService(@Nullable ConnectionInfo connInfo, @NotNull Description targetService, @Nullable String targetChannel, @Nullable String itcConnInfo, int connectionTimeOut, int readTimeout, @Nullable ConnectionOptions options, @Nullable Set<String> excludedChannels) throws TTransportException {
        String fromCommID;
        TTransportExtended trans;
        boolean encryptionRequired;
        ConnectionInfo connectionInfo = connInfo;
        Device toDevice = connInfo.getDestination();
        if (isLocalDevice(toDevice)) {
            String str = TAG;
            Log.debug(str, "Get transport for local device " + targetService.getSid());
            trans = getInternalTransport(targetService, targetChannel, connectionTimeOut, excludedChannels);
            encryptionRequired = false;
            fromCommID = null;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(targetService.getSid());
            sb.append("; channel:");
            sb.append(targetChannel);
            Log.debug(TAG, "Get transport for remote device " + sb.toString());
            encryptionRequired = WhisperLinkUtil.connectionRequiresEncryption(targetService.getSecurity());
            trans = getExternalTransport(toDevice, targetChannel, connectionTimeOut, readTimeout, encryptionRequired, excludedChannels);
            // The associated data-channel id is only looked up once an external transport actually
            // exists.
            if (trans != null) {
                fromCommID = extractAssociatedTransportId(options);
            } else {
                fromCommID = null;
            }
        }
        // A failed lookup still reports targetChannel as the channel, so the caller can see which
        // channel was attempted.
        if (trans == null) {
            return new TTransportExtended(null, targetChannel);
        }
        // Metadata is computed only when trans.commID names a known external channel and the
        // source device has a route under that id. For example, if the source routes hold only
        // "bt" and trans.commID is "inet", the metadata stays null.
        String connectionMetadata = null;
        TExternalCommunicationChannelFactory factory = getPlatformManager().getExternalChannel(trans.commID);
        Device fromDevice = connInfo.getSource();
        if (!(factory == null || fromDevice == null || fromDevice.getRoutesSize() <= 0 || !fromDevice.getRoutes().containsKey(trans.commID))) {
            connectionMetadata = factory.getConnectionMetadata(fromDevice.getRoutes().get(trans.commID));
        }
        TTransport clientTransport = trans.transport;
        // A transport that is already a TLayeredTransport or a TWpObjectCacheTransport is returned
        // as it is, so an existing layer is not wrapped again.
        if (shouldWrapTransport(clientTransport)) {
            // The secure wrapper needs both the platform feature and encryptionRequired. The local
            // path always sets encryptionRequired to false, so it always gets the plain
            // TWhisperLinkTransport, and a remote service that needs encryption also gets the
            // plain wrapper when the feature is absent.
            if (PlatformManager.getPlatformManager().isFeatureSupported(SecureTransportFeature.class) && encryptionRequired) {
                clientTransport = PlatformManager.getPlatformManager().getFeature(SecureTransportFeature.class).getSecureWhisperLinkTransport(clientTransport, fromCommID, targetService, fromDevice, toDevice, trans.commID, itcConnInfo, connectionInfo.getSourceServicesHash(), connectionInfo.getConnectionInfoVersion(), connectionMetadata, fromDevice.getAccountHint(), WhisperLinkUtil.getAmazonDeviceType(fromDevice));
            } else {
                clientTransport = new TWhisperLinkTransport(clientTransport, fromCommID, targetService, fromDevice, toDevice, trans.commID, itcConnInfo, connectionInfo.getSourceServicesHash(), connectionInfo.getConnectionInfoVersion(), connectionMetadata, fromDevice.getAccountHint(), WhisperLinkUtil.getAmazonDeviceType(fromDevice));
            }
            // The cast needs the transport from either branch to be a TWhisperLinkTransport,
            // including the one returned by the secure feature.
            if (options != null && options.isDirectAppConnectionRequested()) {
                ((TWhisperLinkTransport) clientTransport).setDirectAppConnectionRequest(true);
            }
        }
        return new TTransportExtended(clientTransport, trans.commID);
    }

    private boolean shouldWrapTransport(@NotNull TTransport client) {
        return !(client instanceof TLayeredTransport) && !(client instanceof TWpObjectCacheTransport);
    }

    /**
     * A bridge service must have both the REQUIRE_DEVICE flag and the LOCAL access bit set. Either
     * bit alone makes it a standard service.
     */
    private boolean isBridgeService(@NotNull Description targetService) {
        return ThriftEnumBitFieldUtil.contains(targetService.getFlags(), Flags.REQUIRE_DEVICE) && ThriftEnumBitFieldUtil.contains(targetService.getAccessLevel(), AccessLevel.LOCAL);
    }

    /**
     * True only when the transport implements AuthenticationFeature and reports support. A null
     * transport fails the instanceof test and gives false.
     */
    public static boolean isTransportAuthenticationSupported(TTransport transport) {
        StringBuilder sb = new StringBuilder();
        sb.append("isAuthenticationFeatureTransport - transport:");
        sb.append(transport);
        Log.debug(TAG, sb.toString());
        if ((transport instanceof AuthenticationFeature) && ((AuthenticationFeature) transport).isAuthenticationSupported()) {
            return true;
        }
        return false;
    }

    /**
     * The channel's factory turns the conn string into a Route, and connect and read timeouts are
     * both passed as 0. Unlike getExternalTransport, every failure here throws instead of
     * returning null.
     */
    public TTransport getTransport(String channel, String conn) throws TTransportException {
        TExternalCommunicationChannelFactory factory = getPlatformManager().getExternalChannel(channel);
        if (factory != null) {
            Route route = factory.parseRoute(conn);
            String str = TAG;
            Log.debug(str, "Route obtained from channel :" + channel + " is :" + route);
            TTransport tTransport = factory.getTransport(new TransportOptions.Builder().connInfo(route).connectTimeout(0).readTimeout(0).build());
            if (tTransport != null) {
                return tTransport;
            }
            throw new TTransportException("Could not create transport for channel :" + channel);
        }
        throw new TTransportException("Could not find factory for channel :" + channel);
    }

    /**
     * Builds a transport with no route and returns it already opened, together with the factory's
     * local connection info for it. Every failure throws a TTransportException.
     */
    public TTransportExtended getOpenTransport(String channel) throws TTransportException {
        TExternalCommunicationChannelFactory factory = getPlatformManager().getExternalChannel(channel);
        if (factory != null) {
            TTransport tTransport = factory.getTransport(new TransportOptions.Builder().connectTimeout(0).readTimeout(0).build());
            if (tTransport != null) {
                // The transport is opened before the factory is asked for its local connection
                // info. If that info is null or cannot be obtained, the transport is closed
                // before the exception leaves.
                tTransport.open();
                String connInfo = null;
                try {
                    connInfo = factory.getLocalTransportConnInfo(tTransport);
                } finally {
                    if (connInfo == null) {
                        tTransport.close();
                    }
                }
                if (connInfo != null) {
                    return new TTransportExtended(tTransport, channel, connInfo);
                }
                throw new TTransportException("Could not create connection info for channel :" + channel);
            }
            throw new TTransportException("Could not create transport for channel :" + channel);
        }
        throw new TTransportException("Could not find factory for channel :" + channel);
    }

    /**
     * Only consulted when a data channel is requested. It returns the id of the first external
     * factory satisfying the data-channel filter, or null when options are absent, no data channel
     * is requested, or no factory matches.
     */
    @Nullable
    private String extractAssociatedTransportId(@Nullable ConnectionOptions options) {
        String associatedTransportId = null;
        if (options != null && options.isDataChannelRequested()) {
            TExternalCommunicationChannelFactory associatedFactory = getFilteredExternalChannelFactory(options.getDataChannelFilter());
            Log.debug(TAG, "AssociatedFactory obtained :" + associatedFactory);
            if (associatedFactory != null) {
                associatedTransportId = associatedFactory.getCommunicationChannelId();
            }
            Log.debug(TAG, "Associated Id obtained :" + associatedTransportId);
        }
        return associatedTransportId;
    }

    /**
     * Same as the full overload with ApiLevel.API_LEVEL1.
     */
    public TTransportExtended getTransportWithChannel(@Nullable Device device, @NotNull Description targetService, @Nullable String targetChannel, @Nullable String itcConnInfo, int timeoutMs, @Nullable ConnectionOptions options, @Nullable Set<String> excludeChannels) throws TTransportException {
        return getTransportWithChannel(device, targetService, targetChannel, itcConnInfo, timeoutMs, options, excludeChannels, ApiLevel.API_LEVEL1);
    }

    public TTransportExtended getTransportWithChannel(@Nullable Device device, @NotNull Description targetService, @Nullable String targetChannel, @Nullable String itcConnInfo, int timeoutMs, @Nullable ConnectionOptions options, @Nullable Set<String> excludeChannels, ApiLevel level) throws TTransportException {
        ConnectionInfo connInfo = null;
        Device remoteDevice = null;
        // A null device, or the local device, skips the Registrar entirely.
        if (device != null && !isLocalDevice(device)) {
            Connection connection = null;
            try {
                try {
                    connection = WhisperLinkUtil.getRegistrarConnection();
                    Registrar.Iface registrar = (Registrar.Iface) connection.getClient();
                    if (level == ApiLevel.API_LEVEL1) {
                        connInfo = registrar.getConnectionInfo(device.getUuid());
                    } else if (level == ApiLevel.API_LEVEL2) {
                        connInfo = registrar.getConnectionInfo2(device.getUuid());
                    }
                } catch (ProtocolIoException e) {
                    // Registrar unavailable: fall back to a connection info built from the passed-in device
                    Log.error(TAG, "Exception when trying to get ConnectionInfo from Registrar. Using the default device passed in. Exception :" + e.getMessage());
                    ConnectionInfo connInfo2 = new ConnectionInfo();
                    connInfo2.setSource(WhisperLinkUtil.getLocalDevice(true));
                    connInfo2.setDestination(device);
                    connInfo = connInfo2;
                }
            } finally {
                if (connection != null) {
                    connection.close();
                }
            }
            // The Registrar's destination is replaced by the caller's device when it has no
            // routes, or when a non-empty targetChannel is missing from its routes. For example,
            // with targetChannel "inet" and Registrar routes holding only "bt", the caller's
            // device is used. An empty targetChannel only triggers the route-count check.
            remoteDevice = connInfo.getDestination();
            if (remoteDevice == null || remoteDevice.getRoutesSize() == 0 || (!StringUtil.isEmpty(targetChannel) && !remoteDevice.getRoutes().containsKey(targetChannel))) {
                connInfo.setDestination(device);
                remoteDevice = device;
            }
            // Adds or replaces the destination's route keyed by targetChannel with the direct
            // route from options. This changes the routes map of the current destination, which
            // may be the caller's own Device object.
            if (!(options == null || options.getDirectConnectionRoute() == null)) {
                connInfo.getDestination().getRoutes().put(targetChannel, options.getDirectConnectionRoute());
            }
        } else {
            // Local case: source and destination are both the local device, so the standard path
            // takes the internal branch, while remoteDevice keeps the argument, which may be null.
            ConnectionInfo connInfo3 = new ConnectionInfo();
            connInfo3.setSource(WhisperLinkUtil.getLocalDevice(true));
            connInfo3.setDestination(connInfo3.getSource());
            connInfo = connInfo3;
            remoteDevice = device;
        }
        // The bridge test runs after the ConnectionInfo is built, but the bridge path uses only
        // remoteDevice, the timeout and the exclusions; targetChannel, itcConnInfo and options are
        // not passed on.
        if (isBridgeService(targetService)) {
            String str = TAG;
            StringBuilder sb = new StringBuilder();
            sb.append("Get transport for bridge service ");
            sb.append(targetService.getSid());
            Log.debug(str, sb.toString());
            return getTransportForBridgeService(remoteDevice, targetService, timeoutMs, excludeChannels);
        }
        // Without options the read timeout equals the connect timeout, for example 5000 for both;
        // with options it comes from options regardless of timeoutMs.
        int readTimeout = options == null ? timeoutMs : options.getReadTimeout();
        return getTransportForStandardService(connInfo, targetService, targetChannel, itcConnInfo, timeoutMs, readTimeout, options, excludeChannels);
    }

    /**
     * Collects every external factory whose transport features satisfy the filter and returns the
     * first one in the TreeSet's order, meaning the factories' own compareTo order. Factories that
     * compare equal keep only one entry. A null filter gives null straight away.
     */
    private TExternalCommunicationChannelFactory getFilteredExternalChannelFactory(TransportFeatures.TransportFeaturesFilter filterToSatisfy) {
        if (filterToSatisfy == null) {
            Log.info(TAG, "Filter is null");
            return null;
        }
        TreeSet<TExternalCommunicationChannelFactory> factories = new TreeSet<>();
        for (TExternalCommunicationChannelFactory channel : getPlatformManager().getAllExternalChannels()) {
            String str = TAG;
            StringBuilder sb = new StringBuilder();
            sb.append("Looking at channel :");
            sb.append(channel != null ? channel.getCommunicationChannelId() : "No id");
            Log.info(str, sb.toString());
            if (channel != null && channel.getTransportFeatures() != null && channel.getTransportFeatures().satisfiesFilter(filterToSatisfy)) {
                factories.add(channel);
            }
        }
        String str2 = TAG;
        StringBuilder sb2 = new StringBuilder();
        sb2.append("Associated channels size=");
        sb2.append(factories.size());
        Log.debug(str2, sb2.toString());
        if (factories.size() > 0) {
            return (TExternalCommunicationChannelFactory) factories.iterator().next();
        }
        return null;
    }

    /**
     * Every failure (no device, no routes, no factory, no route for the chosen channel) returns
     * null instead of throwing. clientAuth picks the secure transport, and negative timeouts are
     * clamped to 0, so a connectionTimeOut of -1 is passed as 0.
     */
    public TTransportExtended getExternalTransport(Device device, String targetChannel, int connectionTimeOut, int readTimeout, boolean clientAuth, Set<String> excludedChannels) throws TTransportException {
        if (device == null || device.getRoutesSize() == 0) {
            Log.error(TAG, "Unable to get external transport, device or routes is null, channel=" + targetChannel);
            return null;
        }
        TExternalCommunicationChannelFactory externalChannel = getExternalChannelFactory(device, targetChannel, excludedChannels);
        if (externalChannel == null) {
            Log.error(TAG, "Unable to get external transport, channel factory is null, channel=" + targetChannel);
            return null;
        }
        Route route = device.getRoutes().get(externalChannel.getCommunicationChannelId());
        if (route == null) {
            Log.error(TAG, "Unable to get external transport, route info null, channel=" + targetChannel);
            return null;
        }
        TTransport transport = clientAuth ? externalChannel.getSecureTransport(new TransportOptions.Builder().connInfo(route).connectTimeout(connectionTimeOut < 0 ? 0 : connectionTimeOut).readTimeout(readTimeout < 0 ? 0 : readTimeout).build()) : externalChannel.getTransport(new TransportOptions.Builder().connInfo(route).connectTimeout(connectionTimeOut < 0 ? 0 : connectionTimeOut).readTimeout(readTimeout < 0 ? 0 : readTimeout).build());
        return new TTransportExtended(transport, externalChannel.getCommunicationChannelId());
    }

    /**
     * With no preferred id, it returns the first ready, non-excluded factory that has a route, in
     * TreeSet order. With a preferred id, it only requires the device to have a route for that id;
     * readiness and exclusions are not checked, and there is no fallback to other channels.
     */
    public TExternalCommunicationChannelFactory getExternalChannelFactory(Device device, String preferredChannelId, Set<String> excludedChannels) {
        if (device == null) {
            return null;
        }
        if (StringUtil.isEmpty(preferredChannelId)) {
            Iterator iterator = getOrderedExternalChannelFactories(device, excludedChannels).iterator();
            if (iterator.hasNext()) {
                return (TExternalCommunicationChannelFactory) iterator.next();
            }
            return null;
        }
        TExternalCommunicationChannelFactory externalChannel = getExternalChannelFactoryWithChannel(device, preferredChannelId);
        if (externalChannel != null) {
            return externalChannel;
        }
        return null;
    }

    /**
     * Returns null unless the device has a routes entry keyed by preferredChannelId, even if the
     * platform knows that channel.
     */
    public TExternalCommunicationChannelFactory getExternalChannelFactoryWithChannel(Device device, String preferredChannelId) {
        if (StringUtil.isEmpty(preferredChannelId) || !isChannelAvailableInDevice(device, preferredChannelId)) {
            return null;
        }
        String str = TAG;
        StringBuilder sb = new StringBuilder();
        sb.append("Getting external transport for channel:");
        sb.append(preferredChannelId);
        Log.debug(str, sb.toString());
        return getPlatformManager().getExternalChannel(preferredChannelId);
    }

    private boolean isChannelAvailableInDevice(Device device, String selectedChannel) {
        if (device == null || device.getRoutesSize() == 0 || !device.getRoutes().containsKey(selectedChannel)) {
            return false;
        }
        return true;
    }

    /**
     * Builds a set ordered by the factories' compareTo, keeping those that are ready, not excluded
     * and have a non-null route. A null device or empty routes gives an empty set, never null.
     */
    public Set<TExternalCommunicationChannelFactory> getOrderedExternalChannelFactories(Device device, Set<String> excludedChannels) {
        TreeSet<TExternalCommunicationChannelFactory> externalChannelFactories = new TreeSet<>();
        if (device != null && device.getRoutesSize() != 0) {
            for (String channelName : device.getRoutes().keySet()) {
                TExternalCommunicationChannelFactory externalChannel = getPlatformManager().getExternalChannel(channelName);
                String str = TAG;
                StringBuilder sb = new StringBuilder();
                sb.append("Getting external transport for channel:");
                sb.append(channelName);
                sb.append(": Channel connected? :");
                sb.append(externalChannel == null ? false : externalChannel.isChannelReady());
                sb.append(": ext channel :");
                sb.append(externalChannel);
                Log.debug(str, sb.toString());
                if (isValidExternalChannel(device, externalChannel, excludedChannels)) {
                    externalChannelFactories.add(externalChannel);
                }
            }
        }
        return externalChannelFactories;
    }

    /**
     * A null device counts as local, so callers without a device get internal transports.
     */
    private boolean isLocalDevice(@Nullable Device device) {
        return device == null || WhisperLinkUtil.isLocalDevice(device);
    }

    private boolean isValidExternalChannel(Device device, TExternalCommunicationChannelFactory externalChannel, Set<String> excludedChannels) {
        return externalChannel != null && externalChannel.isChannelReady() && !isChannelExcluded(externalChannel, excludedChannels) && hasValidRoute(device, externalChannel);
    }

    /**
     * Checks the route value, not just the key, so a key mapped to null does not count.
     */
    private boolean hasValidRoute(Device device, TExternalCommunicationChannelFactory externalChannel) {
        return externalChannel != null && device.getRoutes().get(externalChannel.getCommunicationChannelId()) != null;
    }

    /**
     * Tries the preferred channel, or the platform default when none is given. An explicitly
     * preferred channel is returned even if it is excluded, while the default is used only if not
     * excluded. For example, with no preference and an excluded default of "memory", the first
     * discoverable, non-excluded internal channel in TreeSet order is used, and the same fallback
     * happens when the preferred id is not found.
     */
    public TInternalCommunicationChannelFactory getInternalChannelFactory(Description targetService, String preferredChannelId, Set<String> excludedChannels) {
        TInternalCommunicationChannelFactory internalChannel = getInternalChannelFactoryWithChannel(targetService, preferredChannelId);
        if (internalChannel != null && (!StringUtil.isEmpty(preferredChannelId) || !isChannelExcluded(internalChannel, excludedChannels))) {
            return internalChannel;
        }
        Iterator iterator = getOrderedInternalChannelFactories(excludedChannels).iterator();
        if (iterator.hasNext()) {
            return (TInternalCommunicationChannelFactory) iterator.next();
        }
        return null;
    }

    /**
     * An empty or null preferredChannelId is replaced by the platform's default internal channel
     * before lookup.
     */
    public TInternalCommunicationChannelFactory getInternalChannelFactoryWithChannel(Description targetService, String preferredChannelId) {
        return getPlatformManager().getInternalChannel(targetService, StringUtil.isEmpty(preferredChannelId) ? getDefaultInternalChannel() : preferredChannelId);
    }

    private String getDefaultInternalChannel() {
        return PlatformManager.getPlatformManager().getDefaultInternalChannel();
    }

    /**
     * Keeps non-null, discoverable, non-excluded internal factories in compareTo order; the result
     * may be empty.
     */
    public Set<TInternalCommunicationChannelFactory> getOrderedInternalChannelFactories(Set<String> excludedChannels) {
        TreeSet<TInternalCommunicationChannelFactory> factories = new TreeSet<>();
        for (TInternalCommunicationChannelFactory internalChannel : getPlatformManager().getAllInternalChannels()) {
            if (isValidInternalChannel(internalChannel, excludedChannels)) {
                factories.add(internalChannel);
            }
        }
        return factories;
    }

    private boolean isValidInternalChannel(TInternalCommunicationChannelFactory internalChannel, Set<String> excludedChannels) {
        return internalChannel != null && internalChannel.isDiscoverable() && !isChannelExcluded(internalChannel, excludedChannels);
    }

    /**
     * A null exclusion set excludes nothing.
     */
    private static boolean isChannelExcluded(TCommunicationChannelFactory channel, Set<String> excludedChannels) {
        return excludedChannels != null && excludedChannels.contains(channel.getCommunicationChannelId());
    }

    /**
     * Returns null, not an exception, when no internal factory is found. The service's
     * internal-encryption setting chooses a secure or plain transport, and negative timeouts
     * become 0 in both branches because i starts at 0 and is set only for non-negative values.
     */
    public TTransportExtended getInternalTransport(Description targetService, String preferredChannelId, int timeoutMillis, Set<String> excludedChannels) throws TTransportException {
        int i = 0;
        String str = preferredChannelId;
        TInternalCommunicationChannelFactory channelFactory = getInternalChannelFactory(targetService, str, excludedChannels);
        TTransport tTransport = null;
        if (channelFactory == null) {
            Log.error(TAG, "Unable to get internal transport, channel factory is null");
            return null;
        }
        String serviceId = targetService.getSid();
        if (WhisperLinkUtil.serviceRequiresInternalEncryption(targetService.getSecurity())) {
            tTransport = channelFactory.getSecureTransport(serviceId, timeoutMillis < 0 ? 0 : timeoutMillis);
        } else {
            if (timeoutMillis >= 0) {
                i = timeoutMillis;
            }
            tTransport = channelFactory.getTransport(serviceId, i);
        }
        return new TTransportExtended(tTransport, channelFactory.getCommunicationChannelId());
    }

    /**
     * Two separate security checks apply. Internal encryption chooses the inner server transport,
     * and only the plain inner one is wrapped for bridge services. Connection encryption then
     * chooses the outer WhisperLink wrapper, which is skipped for layered or object-cache server
     * transports. If connection encryption is required without the secure feature, it throws
     * instead of using the plain wrapper.
     */
    public TServerTransport getInternalServerTransport(Description targetService, TInternalCommunicationChannelFactory itc, int timeOutMillis) throws TTransportException {
        TServerTransport serverInnerTransport;
        int i = timeOutMillis;
        if (WhisperLinkUtil.serviceRequiresInternalEncryption(targetService.security)) {
            serverInnerTransport = itc.getSecureServerTransport(targetService.sid, i < 0 ? 0 : i);
        } else {
            serverInnerTransport = itc.getServerTransport(targetService.sid, i < 0 ? 0 : i);
            if (isBridgeService(targetService)) {
                serverInnerTransport = new TBridgeServerTransport(serverInnerTransport);
            }
        }
        if ((serverInnerTransport instanceof TLayeredServerTransport) || (serverInnerTransport instanceof TWpObjectCacheServerTransport)) {
            return serverInnerTransport;
        }
        if (WhisperLinkUtil.connectionRequiresEncryption(targetService.getSecurity())) {
            if (PlatformManager.getPlatformManager().isFeatureSupported(SecureTransportFeature.class)) {
                return PlatformManager.getPlatformManager().getFeature(SecureTransportFeature.class).getSecureWhisperLinkServerTransport(serverInnerTransport, null, itc.getCommunicationChannelId(), true, true);
            }
            throw new TTransportException("Secure Transport not supported");
        }
        return new TWhisperLinkServerTransport(serverInnerTransport, itc.getCommunicationChannelId(), true, true);
    }

    /**
     * Throws when the channel is unknown; otherwise the flag picks the factory's secure or plain
     * server transport, which may be null.
     */
    private TServerTransport getDelegateExternalServerTransport(String channel, boolean encryptionMandatory) throws TTransportException {
        TExternalCommunicationChannelFactory factory = getExternalChannel(channel);
        if (factory == null) {
            throw new TTransportException("Failed to get external communication factory for channel: " + channel);
        } else if (encryptionMandatory) {
            return factory.getSecureServerTransport();
        } else {
            return factory.getServerTransport();
        }
    }

    /**
     * A plain delegate always gets a TWhisperLinkServerTransport, unlike the internal path, which
     * skips layered transports. Mandatory encryption needs the secure feature, otherwise it
     * throws, and a null delegate also throws.
     */
    public final TServerTransport getExternalServerTransport(String channel, boolean encryptionMandatory) throws TTransportException {
        TServerTransport externalServerTransport = getDelegateExternalServerTransport(channel, encryptionMandatory);
        if (externalServerTransport != null) {
            if (!encryptionMandatory) {
                return new TWhisperLinkServerTransport(externalServerTransport, channel);
            }
            if (PlatformManager.getPlatformManager().isFeatureSupported(SecureTransportFeature.class)) {
                return PlatformManager.getPlatformManager().getFeature(SecureTransportFeature.class).getSecureWhisperLinkServerTransport(externalServerTransport, null, channel, false, false);
            }
            throw new TTransportException("Failed to get the external server transport");
        }
        throw new TTransportException("Failed to get delegate external server transport for channel: " + channel);
    }

    /**
     * A TLayeredTransport is unwrapped one level so the factory updates the transport it created.
     * channelId must name an existing external channel, because the lookup result is used without
     * a null check.
     */
    public void updateTransportConnectionOptions(TTransport transport, String channelId, TransportOptions options) {
        if (transport instanceof TLayeredTransport) {
            getExternalChannel(channelId).updateTransport(((TLayeredTransport) transport).getDelegate(), options);
        } else {
            getExternalChannel(channelId).updateTransport(transport, options);
        }
    }
}
