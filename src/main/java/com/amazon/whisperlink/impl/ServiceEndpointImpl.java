/*
 * Describes one remote service on one device and hands out client objects for it. Builder collects
 * the identity fields, set one by one or pulled from a Thrift Description and Device, plus string
 * extended info. build() then fixes them into an instance whose only mutable state is the
 * serialize-as label and the client map. createClient opens an EndpointConnection per client and
 * records it under that client object, so later updateClientOptions and releaseClientResources
 * calls find the same connection. equals and hashCode use the same seven identity fields and leave
 * extended info out.
 */
package com.amazon.whisperlink.impl;

import android.text.TextUtils;

import com.amazon.whisperlink.service.AccessLevel;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.ThriftEnumBitFieldUtil;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.ServiceEndpoint;
import com.amazon.whisperplay.hosting.ServiceDescription;
import com.amazon.whisperplay.thrift.TException;

import java.io.Closeable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceEndpointImpl implements ServiceEndpoint {
    private static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
    public static final String SEPARATOR = ",";
    private static final String TAG = "ServiceEndpointImpl";
    private static final int TCOMM_CONNECTION_TIMEOUT = 20000;
    private final int accessLevel;
    private final int flags;
    private final short version;
    private final int security;
    private final String serviceId;
    private final String serviceName;
    /**
     * Maps each client object returned by createClient to the EndpointConnection that produced it;
     * entries leave only through releaseClientResources.
     */
    private Map<Object, EndpointConnection> connectionMap;
    private final ExtendedInfo extendedInfo;
    /**
     * Only "DeviceCallback" or "ServiceEndpoint" are ever stored here, because setSerializeAs
     * replaces every other value.
     */
    private String serializeAsClass;
    private final String uuid;

    /**
     * Every field starts at zero or null, so anything not set is built that way; setters return
     * the builder for chaining, and a later call overwrites an earlier one.
     */
    public static class Builder {
        private int accessLevel = 0;
        private List<String> channelIds;
        private final Map<String, String> extendedInfo = new HashMap();
        private int flags = 0;
        private String serviceId = null;
        private String serviceName = null;
        private int security = 0;
        private String uuid = null;
        private short version = (short) 0;

        public ServiceEndpoint build() {
            return new ServiceEndpointImpl(this);
        }

        public Builder accessLevel(int accessLevel) {
            this.accessLevel = accessLevel;
            return this;
        }

        public Builder extendedInfo(String key, String value) {
            this.extendedInfo.put(key, value);
            return this;
        }

        /**
         * The list is joined with commas by listAsString, so a null or empty list stores a null
         * value under the key.
         */
        public Builder extendedInfo(String key, List<String> value) {
            this.extendedInfo.put(key, ServiceEndpointImpl.listAsString(value));
            return this;
        }

        public Builder flags(int flags) {
            this.flags = flags;
            return this;
        }

        /**
         * Copies the service fields from a Thrift Description; appData is stored in extended info
         * even when it is null, and setters called afterwards override these values.
         */
        public Builder fromDescription(Description description) {
            serviceId(description.getSid());
            serviceName(description.getFriendlyName());
            accessLevel(description.getAccessLevel());
            security(description.getSecurity());
            flags(description.getFlags());
            version(description.getVersion());
            extendedInfo.put("appData", description.getAppData());
            return this;
        }

        /**
         * Adds the device uuid and device-level extended info; the tcomm serial and account label
         * are added only when they resolve, so their keys may be absent rather than null.
         */
        public Builder fromDevice(Device device) {
            String accountInfo;
            uuid(device.getUuid());
            extendedInfo.put("deviceFriendlyName", device.getFriendlyName());
            extendedInfo.put("deviceAmazonType", WhisperLinkUtil.getAmazonDeviceType(device));
            String tcommDeviceSerial = WhisperLinkUtil.getTcommDeviceSerial(device);
            if (tcommDeviceSerial != null) {
                extendedInfo.put("tcommDeviceSerial", tcommDeviceSerial);
            }
            // Map the device's hinted auth level to an account info label; unknown levels are skipped
            switch (WhisperLinkUtil.getHintedAuthLevel(device)) {
                // For example, a hinted level of 100 stores ACCOUNT_INFO as GUEST, while a level
                // such as 500 matches no case and leaves the key out.
                case 1337:
                    accountInfo = "ACCOUNT";
                    break;
                case 100:
                    accountInfo = "GUEST";
                    break;
                case 1000:
                    accountInfo = "HOUSEHOLD";
                    break;
                case 0:
                    accountInfo = "OTHER";
                    break;
                default:
                    accountInfo = null;
                    break;
            }
            if (accountInfo != null) {
                extendedInfo.put("ACCOUNT_INFO", accountInfo);
            }
            return this;
        }

        public Builder security(int security) {
            this.security = security;
            return this;
        }

        public Builder serviceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder serviceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder version(short version) {
            this.version = version;
            return this;
        }
    }

    /**
     * Copies the builder's extended info entries into a new ExtendedInfoImpl and starts with an
     * empty client map and the "ServiceEndpoint" label.
     */
    private ServiceEndpointImpl(Builder b) {
        this.connectionMap = new HashMap();
        this.serviceId = b.serviceId;
        this.serviceName = b.serviceName;
        this.uuid = b.uuid;
        ExtendedInfoImpl ei = new ExtendedInfoImpl();
        ei.putAll(b.extendedInfo);
        this.extendedInfo = ei;
        this.accessLevel = b.accessLevel;
        this.security = b.security;
        this.flags = b.flags;
        this.version = b.version;
        this.serializeAsClass = "ServiceEndpoint";
    }

    /**
     * Derives an endpoint for another service on the same device: id, version and security come
     * from desc, while uuid, access level, flags, serialize label and a deep copy of extended info
     * come from other. The service name is cleared and the client map starts empty, so clients of
     * other are not visible here.
     */
    private ServiceEndpointImpl(ServiceEndpointImpl other, ServiceDescription desc) {
        this.connectionMap = new HashMap();
        this.serviceId = desc.getServiceIdentifier();
        this.version = desc.getVersion();
        this.security = desc.getSecurity().getValue();
        this.serviceName = null;
        this.uuid = other.getUuid();
        // The cast needs other's extended info to be an ExtendedInfoImpl, which both constructors
        // create.
        this.extendedInfo = ((ExtendedInfoImpl) other.getExtendedInfo()).deepCopy();
        this.accessLevel = other.getAccessLevel();
        this.flags = other.getFlags();
        this.serializeAsClass = other.getSerializeAs();
    }

    public ServiceEndpointImpl copy(ServiceDescription desc) {
        return new ServiceEndpointImpl(this, desc);
    }

    public <T> T createClient(Class<T> resourceClass) throws TException {
        return createClient(resourceClass, null);
    }

    /**
     * Each call opens a new EndpointConnection, even for the same class; the client is the map
     * key, so callers must pass that exact object back to updateClientOptions or
     * releaseClientResources.
     */
    public <T> T createClient(Class<T> resourceClass, Map<String, String> options) throws TException {
        EndpointConnection endpointConnection = new EndpointConnection(this, resourceClass);
        Object client = endpointConnection.connect(options);
        // Recorded only after connect returns, so a connect that throws TException leaves no
        // entry.
        this.connectionMap.put(client, endpointConnection);
        return (T) client;
    }

    private int getConnectionTimeout(String deviceTransport) {
        if ("cloud".equals(deviceTransport)) {
            return TCOMM_CONNECTION_TIMEOUT;
        }
        return DEFAULT_CONNECTION_TIMEOUT;
    }

    /**
     * Compares access level, flags, security, version and null-aware equality of service id, name
     * and uuid; extended info and the serialize label do not count, so two endpoints that differ
     * only in appData are equal.
     */
    public boolean equals(Object other) {
        boolean z = false;
        if (!(other instanceof ServiceEndpointImpl)) {
            return false;
        }
        ServiceEndpointImpl s = (ServiceEndpointImpl) other;
        if (getAccessLevel() == s.getAccessLevel() && getFlags() == s.getFlags() && getSecurity() == s.getSecurity() && sameStringContent(getServiceId(), s.getServiceId()) && sameStringContent(getServiceName(), s.getServiceName()) && sameStringContent(getUuid(), s.getUuid()) && getVersion() == s.getVersion()) {
            z = true;
        }
        return z;
    }

    public int getAccessLevel() {
        return this.accessLevel;
    }

    public ExtendedInfo getExtendedInfo() {
        return this.extendedInfo;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getSecurity() {
        return this.security;
    }

    public String getSerializeAs() {
        return this.serializeAsClass;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public String getUuid() {
        return this.uuid;
    }

    public short getVersion() {
        return this.version;
    }

    public int hashCode() {
        // Folds the same seven fields as equals with multiplier 19, counting null strings as 0;
        // for example accessLevel 1, flags 0, security 0 and a null serviceId give 4828736 here,
        // and int overflow wraps silently.
        int hash = (19 * ((19 * ((19 * (703 + this.accessLevel)) + this.flags)) + this.security)) + (this.serviceId == null ? 0 : this.serviceId.hashCode());
        return (19 * ((19 * ((19 * hash) + (this.serviceName == null ? 0 : this.serviceName.hashCode()))) + (this.uuid == null ? 0 : this.uuid.hashCode()))) + this.version;
    }

    public boolean isAdvertised() {
        // True unless the access level bit field contains LOCAL or HIDDEN.
        return !ThriftEnumBitFieldUtil.containsAny(this.accessLevel, new AccessLevel[]{AccessLevel.LOCAL, AccessLevel.HIDDEN});
    }

    /**
     * Removes the map entry before closing, so the connection is forgotten even if close fails; a
     * client not in the map is still closed if Closeable, and any exception is logged and
     * swallowed.
     */
    public <T> void releaseClientResources(T obj) {
        try {
            this.connectionMap.remove(obj);
            if (obj instanceof Closeable) {
                ((Closeable) obj).close();
            }
        } catch (Exception e) {
            Log.error(TAG, "Exception closing a client: ", e);
        }
    }

    /**
     * Any value other than "DeviceCallback", null included, resets the label to "ServiceEndpoint".
     */
    public void setSerializeAs(String clazz) {
        if ("DeviceCallback".equals(clazz)) {
            this.serializeAsClass = clazz;
        } else {
            this.serializeAsClass = "ServiceEndpoint";
        }
    }

    private static boolean sameList(List<String> first, List<String> second) {
        if (first == null && second == null) {
            return true;
        }
        if (first == null && second.isEmpty()) {
            return true;
        }
        if (second != null || !first.isEmpty()) {
            return first.equals(second);
        }
        return true;
    }

    /**
     * Two nulls count as equal, and exactly one null counts as unequal.
     */
    private static boolean sameStringContent(String first, String second) {
        if (first == null && second == null) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return first.equals(second);
    }

    /**
     * Inverse of listAsString for elements without commas: "a,b" gives [a, b] and null gives an
     * empty list; the Arrays.asList result is fixed-size, so callers cannot add or remove
     * elements.
     */
    public static List<String> stringAsList(String str) {
        if (str == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(TextUtils.split(str, SEPARATOR));
    }

    /**
     * A null or empty list gives null rather than "", and [a, b] gives "a,b"; an element that
     * contains a comma splits into two when read back through stringAsList.
     */
    public static String listAsString(List<String> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return TextUtils.join(SEPARATOR, list);
    }

    /**
     * Leaves out extended info and the serialize label.
     */
    public String toString() {
        return new StringBuffer("ServiceEndpointImpl(").append("serviceId:").append(this.serviceId).append(", serviceName:").append(this.serviceName).append(", accessLevel:").append(this.accessLevel).append(", flags:").append(this.flags).append(", security:").append(this.security).append(", version:").append(this.version).append(", uuid:").append(this.uuid).append(")").toString();
    }

    /**
     * Forwards new options to the connection recorded for obj; an unknown client is only logged,
     * and nothing is thrown.
     */
    public <T> void updateClientOptions(T obj, Map<String, String> options) {
        if (this.connectionMap.containsKey(obj)) {
            ((EndpointConnection) this.connectionMap.get(obj)).updateConnectionOptions(options);
        } else {
            Log.error(TAG, "updateClientOption(): connectionMap doesn't contain client:" + obj);
        }
    }
}
