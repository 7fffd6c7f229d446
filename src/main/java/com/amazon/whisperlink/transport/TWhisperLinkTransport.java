/*
 * Wraps another Thrift transport with a text handshake modelled on HTTP/1.0. A client sends a POST
 * request line and key:value headers naming its device, the target service, the channel and auth
 * data, and the server answers with a status line and optional headers before any payload flows.
 * open() drives the handshake through clientOpenRequest() or serverOpenResponse(). The client
 * parses the response lazily in checkAndRead() on its first read, and the server emits its status
 * block lazily in checkAndWrite() on its first write or flush. firstRead, firstWrite, responseCode
 * and responseHeaders link these steps, so a server must set its response code and headers before
 * the first write. Payload writes collect in a 1470-byte buffer guarded by writeBufferLock and
 * reach the delegate on overflow or flush.
 */
package com.amazon.whisperlink.transport;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.DescriptionFilter;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.WPDeviceUtil;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.thrift.TException;

import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class TWhisperLinkTransport extends TLayeredTransport {
    /**
     * Status codes carried in the handshake's status line; getWPTExceptionByErrorCode() turns each
     * non-200 value a client receives into a WPTException.
     */
    public static final int HTTP_BAD_REQUEST = 400;
    public static final int HTTP_INTERNAL_ERROR = 500;
    public static final int HTTP_NO_CALLER_DEVICE = 505;
    public static final int HTTP_NOT_FOUND = 404;
    public static final int HTTP_NOT_IMPLEMENTED = 501;
    public static final int HTTP_OK = 200;
    /**
     * KEY_START, KEY_BODY, VAL_START, VAL_BODY and END name states 0 to 4 of the parseHeaders()
     * state machine, which uses the bare numbers.
     */
    private static final int KEY_BODY = 1;
    private static final int KEY_START = 0;
    public static final int HTTP_WP_CORE_BUSY = 504;
    public static final int HTTP_SERVER_BUSY = 503;
    public static final int HTTP_URI_TOO_LONG = 414;
    public static final int HTTP_UNAUTHORIZED = 401;
    public static final String HTTP_TYPE_PREFIX = "HTTP/";
    public static final String HTTP_VERSION = "1.0";
    /**
     * Request line prefix; serverOpenResponse() skips exactly its 18 characters when it locates
     * the request line.
     */
    public static final String HTTP_CMD_PREFIX = "POST /whisperlink ";
    public static final String HTTP_CMD_VERSION = "HTTP/1.0";
    public static final String HTTP_HEADER_CONNECTION_METADATA = "x-amzn-connection-metadata";
    public static final String HTTP_HEADER_CONNECTION_VERSION = "x-amzn-connection-version";
    public static final String HTTP_HEADER_CHANNEL_ID = "x-amzn-channel";
    public static final String HTTP_HEADER_SERVICE_PROTOCOL = "x-amzn-protocol";
    public static final String HTTP_HEADER_DEVICE_TYPE = "x-amzn-dev-type";
    public static final String HTTP_HEADER_SUPPORTED_PROTOCOLS = "x-amzn-avail-prots";
    public static final String HTTP_HEADER_SERVICE_UUID = "x-amzn-svc-uuid";
    public static final String HTTP_HEADER_SERVICE_VERSION = "x-amzn-svc-version";
    public static final String HTTP_HEADER_SERVICES_HASH = "x-amzn-svc-hash";
    public static final String HTTP_HEADER_AMAZON_DEVICE_TYPE = "x-amzn-amzn-dev-type";
    public static final String HTTP_HEADER_DEVICE_VERSION = "x-amzn-dev-version";
    public static final String HTTP_HEADER_DEVICE_UUID = "x-amzn-dev-uuid";
    public static final String HTTP_HEADER_DEVICE_NAME = "x-amzn-dev-name";
    public static final String HTTP_HEADER_CLIENT_APP_ID = "x-amzn-cli-app-id";
    public static final String HTTP_HEADER_ACCOUNT_HINT = "x-amzn-account-hint";
    public static final String HTTP_HEADER_DIRECT_APP_CONNECTION = "x-amzn-app-conn";
    /**
     * Marks responseCode as not yet known; on a server, checkAndWrite() replaces it with 200.
     */
    public static final int HTTP_RESPONSE_NOT_SET = -1;
    public static final String HTTP_HEADER_ASSOCIATED_TRANSPORT_ID = "x-amzn-assoc-trans-id";
    public static final String HTTP_RESPONSE_ASSOCIATED_TRANSPORT_INFO = "x-amzn-assoc-trans-port";
    public static final String HTTP_HEADER_LOCAL_PUBLIC_KEY = "x-amzn-loc-pub-key";
    public static final String HTTP_HEADER_REMOTE_PUBLIC_KEY = "x-amzn-rem-pub-key";
    public static final String HTTP_RESPONSE_DIRECT_APP_CONNECTION_INFO = "x-amzn-app-conn-info";
    public static final String HTTP_HEADER_SERVER_READ_TIMEOUT = "x-amzn-ser-read-timeout";
    public static final String HEADER_VALUE_UNKNOWNPROTOCOL = "UNKNOWN-PROTOCOL";
    public static final int HTTP_DIRECT_CONNECTION_UNSUPPORTED = 506;
    public static final int HTTP_DIRECT_CONNECTION_RESPONSE_ERROR = 507;
    private static final String TAG = "TWhisperLinkTransport";
    /**
     * Bound passed to nextInt, so a generated connection id is a decimal string from 0 to 8191.
     */
    private static final int MAX_RANDOM_NUMBER = 8192;
    protected static final short DEFAULT_SERVICE_VERSION = -1;
    protected static final String HTTP_HEADER_CONNECTION_ID = "x-amzn-connection-id";
    private static final int END = 4;
    protected static final int NUMBER_OF_HEADER_ITEMS = 10;
    private static final int VAL_START = 2;
    private static final int VAL_BODY = 3;
    /**
     * Size of the write buffer; write() sends larger chunks straight to the delegate instead of
     * copying them.
     */
    private static final int MAX_BUFFER_SIZE = 1470;
    /**
     * Shared by all instances and used only to pick connection ids.
     */
    private static Random randomNumberGenerator = new Random();
    protected boolean isClient;
    /**
     * Each stays true until the first read or write; checkAndRead() and checkAndWrite() use them
     * to run the one-time response parsing or status-line output once per handshake.
     */
    protected boolean firstRead;
    protected boolean firstWrite;
    /**
     * On a client, filled with the headers parsed from the server's response; on a server, holds
     * the headers to send back in the status block. Null until first needed.
     */
    protected Map<String, String> responseHeaders;
    /**
     * Request text built by initHeaders() and sent by clientOpenRequest().
     */
    protected StringBuilder headers;
    /**
     * Handshake status: parsed from the response on a client, or chosen before the first write on
     * a server; -1 means not set.
     */
    protected int responseCode;
    /**
     * On a client it describes the local sender; on a server, serverOpenResponse() overwrites it
     * with the identity read from the caller's headers.
     */
    protected Device localDevice;
    protected Description service;
    protected Device remoteDevice;
    protected TProtocol clientProtocol;
    protected String clientProtocolString;
    /**
     * Channel id passed in as remoteUuid; sent in HTTP_HEADER_CHANNEL_ID and may be replaced from
     * the request when canChangeConnectionValues is set.
     */
    protected String channel;
    protected String error;
    protected TTransport associatedTransport;
    protected String localPublicKey;
    protected String remotePublicKey;
    protected WhisperLinkConnHandler handler;
    protected HandshakeCompleteHandler handshakeDoneHandler;
    protected String clientAppId;
    protected boolean directAppConnectionRequest;
    protected String directAppConnectionInfo;
    /**
     * Decides whether request headers and writeConnectionHeaders() may overwrite the channel, keys
     * and identity; it also decides when the constructor and validateHeaders() fetch auth tokens.
     */
    protected boolean canChangeConnectionValues;
    protected String accountHint;
    protected String amazonDeviceType;
    protected String associatedTransportId;
    /**
     * -1 means no server read timeout header is sent.
     */
    private int serverReadTimeout = -1;
    protected AtomicBoolean isConnected = new AtomicBoolean();
    /**
     * Guards writeBuffer and writeBufferPosition, which write() and writeBufferToDelegate() both
     * change.
     */
    private final Object writeBufferLock = new Object();
    protected byte[] writeBuffer;
    protected int writeBufferPosition;
    protected String connectionIdentifier;
    protected String servicesHash;
    protected int connectionInfoVersion;
    protected String connectionMetadata;
    /**
     * Auth level taken from the last successful validateHeaders() result; writeConnectionHeaders()
     * copies it across.
     */
    protected int currentAuthLevel;
    protected Object accessToken;
    /**
     * Cached result of assembleDeviceFromHeader(); null until getDeviceFromHeader() first needs
     * it.
     */
    protected Device deviceFromHeader;

    /**
     * Passes no associated transport, remote device or shared connection info, and revision 0.
     */
    public TWhisperLinkTransport(TTransport transport, Description service, Device device, boolean isClient, WhisperLinkConnHandler connHandler, HandshakeCompleteHandler doneHandler, String remoteUuid, String clientProtocol, boolean canChangeConnectionValues) {
        this(transport, null, service, device, null, isClient, connHandler, doneHandler, remoteUuid, clientProtocol, canChangeConnectionValues, null, 0, null, null, null);
    }

    /**
     * Builds a server-side transport: isClient is passed on as false, and the argument named
     * isClient is forwarded into canChangeConnectionValues. Service and local device are left to
     * the defaults the main constructor fills in.
     */
    public TWhisperLinkTransport(TTransport transport, WhisperLinkConnHandler connHandler, String remoteUuid, boolean isClient) {
        this(transport, null, null, null, null, false, connHandler, null, remoteUuid, null, isClient, null, 0, null, null, null);
    }

    /**
     * Builds a client-side transport with no connection or handshake handler and
     * canChangeConnectionValues false, so the main constructor may fetch an access token; tid
     * becomes the channel.
     */
    public TWhisperLinkTransport(TTransport transport, String associatedTransportId, Description service, Device localDevice, Device remoteDevice, String tid, String clientProtocolString, String sharedServicesHash, int revision, String connectionMetadata, String accountHint, String amazonDeviceType) {
        this(transport, associatedTransportId, service, localDevice, remoteDevice, true, null, null, tid, clientProtocolString, false, sharedServicesHash, revision, connectionMetadata, accountHint, amazonDeviceType);
    }

    /**
     * Main constructor, to which every other constructor delegates. It stores the connection
     * settings and resets the handshake state so the first open, read and write each run their
     * one-time step.
     */
    public TWhisperLinkTransport(TTransport transport, String associatedTransportId, Description service, Device localDevice, Device remoteDevice, boolean isClient, WhisperLinkConnHandler handler, HandshakeCompleteHandler doneHandler, String remoteUuid, String protocolString, boolean canChangeConnectionValues, String sharedServicesHash, int revision, String connectionMetadata, String accountHint, String amazonDeviceType) {
        super(transport);
        this.associatedTransportId = associatedTransportId;
        this.service = service;
        // A null service is replaced with an empty description carrying DEFAULT_SERVICE_VERSION,
        // so later getSid() and getVersion() calls need no null checks.
        if (this.service == null) {
            this.service = new Description(null, null, 0, 0, 0, DEFAULT_SERVICE_VERSION);
        }
        this.clientProtocolString = protocolString;
        this.clientProtocol = null;
        this.localDevice = localDevice;
        // A server fills this placeholder from the caller's headers in serverOpenResponse().
        if (this.localDevice == null) {
            this.localDevice = new Device();
        }
        // Only a client reports its own app id; a server reads the caller's from the request
        // headers.
        if (isClient) {
            this.clientAppId = PlatformManager.getPlatformManager().getAppId();
        }
        this.remoteDevice = remoteDevice;
        // All I/O in this class goes through delegate.
        this.delegate = transport;
        this.isClient = isClient;
        this.handler = handler;
        this.handshakeDoneHandler = doneHandler;
        this.channel = remoteUuid;
        this.firstRead = true;
        this.firstWrite = true;
        this.responseHeaders = null;
        this.headers = null;
        this.isConnected.set(false);
        this.responseCode = -1;
        this.canChangeConnectionValues = canChangeConnectionValues;
        this.writeBuffer = new byte[1470];
        this.writeBufferPosition = 0;
        // Random id in 0..8191 that ties together log lines for one connection; a server replaces
        // it with the id the client sent.
        this.connectionIdentifier = Integer.toString(randomNumberGenerator.nextInt(8192));
        this.servicesHash = sharedServicesHash;
        this.connectionInfoVersion = revision;
        this.connectionMetadata = connectionMetadata;
        this.accountHint = accountHint;
        this.amazonDeviceType = amazonDeviceType;
        this.currentAuthLevel = 0;
        this.deviceFromHeader = null;
        // The token is fetched up front only when connection values are fixed; transports that can
        // change them get their token later from headers or writeConnectionHeaders(). A failure is
        // logged and leaves accessToken null, so initHeaders() then adds no token headers.
        if (!canChangeConnectionValues && PlatformManager.getPlatformManager().isFeatureSupported(SecureTransportFeature.class)) {
            SecureTransportFeature ste = PlatformManager.getPlatformManager().getFeature(SecureTransportFeature.class);
            try {
                this.accessToken = ste.getAuthTokenIfNeeded(remoteDevice, this.service, transport);
            } catch (TTransportException ex) {
                Log.error(TAG, "Error getting authToken", ex);
            }
        }
        Log.debug(TAG, new StringBuilder().append("Created TWhisperLinkTransport.  Token?").append(Boolean.toString(this.accessToken != null)).toString());
    }

    /**
     * Builds a Device describing the peer from values this transport holds after the handshake.
     * Throws IllegalStateException when localDevice has no UUID, which on a server holds until
     * serverOpenResponse() has stored the caller's UUID.
     */
    private void assembleDeviceFromHeader() {
        if (this.localDevice.getUuid() == null) {
            throw new IllegalStateException("Cannot assemble device with a null UUID");
        }
        this.deviceFromHeader = new Device();
        this.deviceFromHeader.setUuid(this.localDevice.getUuid());
        this.deviceFromHeader.setAccountHint(this.accountHint);
        this.deviceFromHeader.setFriendlyName(this.localDevice.getFriendlyName());
        this.deviceFromHeader.setExtProtocolVersion(this.localDevice.getExtProtocolVersion());
        // Without a services hash the result keeps only UUID, account hint, name and protocol
        // version, with no routes, device type or capability.
        if (StringUtil.isEmpty(this.servicesHash)) {
            Log.debug(TAG, "Connection from an older device. Cannot assemble device from header");
            return;
        }
        // Routes are set only when an external channel factory exists for this channel; if the
        // factory yields no route, the device still gets an empty route map.
        TExternalCommunicationChannelFactory expc = PlatformManager.getPlatformManager().getExternalChannel(this.channel);
        if (expc != null) {
            Route route = expc.getRouteFromConnectionMetadata(this.connectionMetadata, this.delegate);
            HashMap<String, Route> routes = new HashMap<>();
            if (route != null) {
                routes.put(this.channel, route);
            }
            this.deviceFromHeader.setRoutes(routes);
        }
        this.deviceFromHeader.setDeviceType(getDevicType());
        WPDeviceUtil.putCapabilitiesValue(this.deviceFromHeader, "dev.amazon.device.type", this.amazonDeviceType);
    }

    /**
     * Runs the client's one-time response handling on the first read. Throws when the transport is
     * not open, which is why open() sets isConnected before calling it. On a server,
     * serverOpenResponse() has already cleared firstRead, so nothing happens here.
     */
    private void checkAndRead() throws TTransportException {
        if (!isOpen()) {
            throw new TTransportException(1);
        }
        if (this.firstRead) {
            // Cleared before parsing so a failed response is not parsed again on the next read;
            // later reads go straight to the delegate.
            this.firstRead = false;
            if (this.isClient) {
                this.responseHeaders = new HashMap<>();
                this.responseCode = doFirstRead(this.responseHeaders);
                Log.debug(TAG, "First read of Client. Resp=" + this.responseCode + ", remote?" + (this.delegate instanceof TSocket));
                // Any non-200 status aborts with a WPTException; for example 503 becomes error
                // 1002, "Server busy".
                if (this.responseCode != 200) {
                    throw getWPTExceptionByErrorCode(this.responseCode);
                }
                // The server names the associated transport's connection info in
                // HTTP_RESPONSE_ASSOCIATED_TRANSPORT_INFO; open() opens the resulting transport
                // after this method returns.
                if (this.associatedTransportId != null) {
                    String assocChannelString = this.responseHeaders.get(HTTP_RESPONSE_ASSOCIATED_TRANSPORT_INFO);
                    if (!StringUtil.isEmpty(assocChannelString)) {
                        this.associatedTransport = TTransportManager.getTransportManager().getTransport(this.associatedTransportId, assocChannelString);
                        Log.info(TAG, new StringBuilder().append("Response associated transport info :").append(assocChannelString).append(". Associated transport :").append(this.associatedTransport).toString());
                    }
                }
                if (this.directAppConnectionRequest) {
                    String appConnectionInfo = this.responseHeaders.get(HTTP_RESPONSE_DIRECT_APP_CONNECTION_INFO);
                    if (!StringUtil.isEmpty(appConnectionInfo)) {
                        this.directAppConnectionInfo = appConnectionInfo;
                        Log.info(TAG, new StringBuilder().append("Response got for the direct application connection: ").append(this.directAppConnectionInfo).toString());
                    }
                }
            }
        }
    }

    /**
     * Reads the response text and returns its status code, storing any headers in the given map.
     * The code defaults to 400 and is returned unchanged when the text does not start with "HTTP/"
     * or has no space after it. Trace: "HTTP/1.0 200 OK\r\nk:v\r\n\r\n" finds the space at index
     * 8, scans from 9 to the next space at 12, parses "200", then parses headers from just after
     * the first CRLF.
     */
    private int doFirstRead(Map<String, String> headers) throws TTransportException {
        String readData;
        int responseCode = HTTP_BAD_REQUEST;
        try {
            readData = readResponseHeaders();
        } catch (TWPProtocolException ex) {
            Log.error(TAG, new StringBuilder().append("Failed reading response header in HTTP. First byte: ").append((int) ex.firstByte).toString());
            throw new TTransportException(ex);
        } catch (WPTException e) {
            throw e;
        } catch (TTransportException e2) {
            throw e2;
        } catch (TException e3) {
            throw new TTransportException(e3);
        }
        if (readData.startsWith(HTTP_TYPE_PREFIX)) {
            int index = readData.indexOf(' ', HTTP_TYPE_PREFIX.length());
            if (index != -1) {
                int start = index + 1;
                int i = start;
                while (true) {
                    // If the text ends before a space or line break, the code stays 400 but
                    // headers are still parsed below.
                    if (i >= readData.length()) {
                        break;
                    }
                    char ch = readData.charAt(i);
                    if (ch == ' ' || ch == '\r' || ch == '\n') {
                        try {
                            responseCode = Integer.parseInt(readData.substring(start, i));
                            // A parsed -1 would look like HTTP_RESPONSE_NOT_SET, so it is treated
                            // as 400.
                            if (responseCode == -1) {
                                Log.error(TAG, "Invalid response code in response header.");
                                responseCode = HTTP_BAD_REQUEST;
                            }
                        } catch (NumberFormatException e4) {
                            // An unparsable code returns 400 at once, without reading headers.
                            Log.error(TAG, new StringBuilder().append("Failed to parse int!! :").append(readData.substring(start, i)).toString());
                            return responseCode;
                        }
                        break;
                    } else {
                        i++;
                    }
                }
                // Searches from the first space, so this finds the end of the status line; headers
                // start two characters later.
                int headerEnd = readData.indexOf("\r\n", index);
                if (headerEnd == -1) {
                    throw new WPTException(604, "Invalid header format.");
                }
                parseHeaders(headers, headerEnd + 2, readData);
                return responseCode;
            }
            return responseCode;
        }
        return responseCode;
    }

    /**
     * Null and "bp" both select the default protocol; any other string is resolved by name.
     */
    private TProtocol getClientProtocol(TTransport delegate) {
        if (this.clientProtocolString == null || "bp".equals(this.clientProtocolString)) {
            return WhisperLinkUtil.getDefaultProtocol(delegate);
        }
        return WhisperLinkUtil.convertStringToProtocol(this.clientProtocolString, delegate);
    }

    /**
     * Maps an HTTP-style status received from a server to a WPTException code and message; 506 and
     * 507 share one code, and any unlisted status, including 200, gives -1.
     */
    public static WPTException getWPTExceptionByErrorCode(int responseCode) {
        int errorCode;
        String errorMessage;
        if (responseCode == 400) {
            errorCode = 650;
            errorMessage = "Sever unable to parse connection request";
        } else if (responseCode == 501) {
            errorCode = 605;
            errorMessage = "Server unable to use specified connection protocols";
        } else if (responseCode == 503) {
            errorCode = 1002;
            errorMessage = "Server busy. Doesn't accept new connections";
        } else if (responseCode == 504) {
            errorCode = 1001;
            errorMessage = "WP Core busy. Doesn't accept new connections";
        } else if (responseCode == 404) {
            errorCode = 1003;
            errorMessage = "Remote service can't be found or started.";
        } else if (responseCode == 500) {
            errorCode = 1004;
            errorMessage = "Remote service internal error";
        } else if (responseCode == 401) {
            errorCode = 1005;
            errorMessage = "Remote device authentication error";
        } else if (responseCode == 505) {
            errorCode = 1008;
            errorMessage = "Caller device can't be found on remote device";
        } else if (responseCode == 506 || responseCode == 507) {
            errorCode = 1013;
            errorMessage = "Failed to get direct application connection";
        } else {
            errorCode = -1;
            errorMessage = "Unknown error returned from server";
        }
        return new WPTException(errorCode, errorMessage);
    }

    /**
     * Builds the full request: the line "POST /whisperlink HTTP/1.0\r\n", one key:value line per
     * non-null value, and a closing empty line. appendHeader() drops null values, so optional
     * fields such as the services hash or account hint simply do not appear.
     */
    private void initHeaders() {
        this.headers = new StringBuilder();
        this.headers.append(HTTP_CMD_PREFIX);
        this.headers.append(HTTP_CMD_VERSION);
        this.headers.append("\r\n");
        appendHeader(this.headers, HTTP_HEADER_DEVICE_UUID, this.localDevice.getUuid());
        appendHeader(this.headers, HTTP_HEADER_DEVICE_NAME, this.localDevice.getFriendlyName());
        appendHeader(this.headers, HTTP_HEADER_DEVICE_TYPE, String.valueOf(this.localDevice.getDeviceType()));
        appendHeader(this.headers, HTTP_HEADER_DEVICE_VERSION, String.valueOf(this.localDevice.getExtProtocolVersion()));
        appendHeader(this.headers, HTTP_HEADER_CLIENT_APP_ID, this.clientAppId);
        appendHeader(this.headers, HTTP_HEADER_SERVICE_UUID, this.service.getSid());
        appendHeader(this.headers, HTTP_HEADER_SERVICE_VERSION, Short.toString(this.service.getVersion()));
        // The protocol header is left out for the default protocol, matching getClientProtocol(),
        // which treats a missing value as the default.
        if (this.clientProtocolString != null && !"bp".equals(this.clientProtocolString)) {
            appendHeader(this.headers, HTTP_HEADER_SERVICE_PROTOCOL, this.clientProtocolString);
        }
        // Token headers from the secure transport feature are appended verbatim, without
        // appendHeader()'s null and CRLF checks.
        if (this.accessToken != null && PlatformManager.getPlatformManager().isFeatureSupported(SecureTransportFeature.class)) {
            String moreHeaders = PlatformManager.getPlatformManager().getFeature(SecureTransportFeature.class).getHeadersForToken(this.accessToken);
            Log.debug(TAG, new StringBuilder().append("Extra Headers added, length:").append(moreHeaders == null ? 0 : moreHeaders.length()).toString());
            this.headers.append(moreHeaders);
        }
        // Keys are sent only as a pair; serverOpenResponse() likewise adopts them only when both
        // are present.
        if (!StringUtil.isEmpty(this.localPublicKey) && !StringUtil.isEmpty(this.remotePublicKey)) {
            appendHeader(this.headers, HTTP_HEADER_LOCAL_PUBLIC_KEY, this.localPublicKey);
            appendHeader(this.headers, HTTP_HEADER_REMOTE_PUBLIC_KEY, this.remotePublicKey);
        }
        if (this.channel != null) {
            appendHeader(this.headers, HTTP_HEADER_CHANNEL_ID, this.channel);
        }
        if (this.associatedTransportId != null) {
            appendHeader(this.headers, HTTP_HEADER_ASSOCIATED_TRANSPORT_ID, this.associatedTransportId);
        }
        appendHeader(this.headers, HTTP_HEADER_CONNECTION_ID, this.connectionIdentifier);
        appendHeader(this.headers, HTTP_HEADER_CONNECTION_VERSION, String.valueOf(this.connectionInfoVersion));
        appendHeader(this.headers, HTTP_HEADER_CONNECTION_METADATA, this.connectionMetadata);
        appendHeader(this.headers, HTTP_HEADER_SERVICES_HASH, this.servicesHash);
        appendHeader(this.headers, HTTP_HEADER_ACCOUNT_HINT, this.accountHint);
        appendHeader(this.headers, HTTP_HEADER_AMAZON_DEVICE_TYPE, this.amazonDeviceType);
        if (this.directAppConnectionRequest) {
            appendHeader(this.headers, HTTP_HEADER_DIRECT_APP_CONNECTION, new Boolean(true).toString());
        }
        // -1 is the unset value from setServerReadTimeout(); the server applies this header only
        // on a socket delegate.
        if (this.serverReadTimeout != -1) {
            appendHeader(this.headers, HTTP_HEADER_SERVER_READ_TIMEOUT, Integer.toString(this.serverReadTimeout));
        }
        String serviceId = this.service.getSid();
        String connectionId = this.connectionIdentifier;
        String channel = this.channel;
        String deviceId = this.remoteDevice == null ? "null" : this.remoteDevice.getUuid();
        Log.info(TAG, new StringBuilder().append("Initiating connection to Service: ").append(serviceId).append(" Connection Id: ").append(connectionId).append(" Channel: ").append(channel).append(" on Device: ").append(deviceId).toString());
        // The empty line ends the header block.
        this.headers.append("\r\n");
    }

    /**
     * True only when the transport implements AuthenticationFeature and reports that it supports
     * authentication.
     */
    public static boolean isTransportAuthenticationSupported(TTransport transport) {
        Log.debug(TAG, new StringBuilder().append("isAuthenticationFeatureTransport - transport:").append(transport).toString());
        if ((transport instanceof AuthenticationFeature) && ((AuthenticationFeature) transport).isAuthenticationSupported()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the server's response through the header-output protocol, the same one checkAndWrite()
     * writes with; requests use the header-input protocol on both sides.
     */
    private String readResponseHeaders() throws TException {
        return WhisperLinkUtil.getWhisperLinkHeaderOutputProtocol(this.delegate).readString();
    }

    /**
     * Rejects any service whose security setting requires encryption, since this transport adds
     * none.
     */
    private void verifyAuthByService(Description service) throws TException {
        if (WhisperLinkUtil.connectionRequiresEncryption(service.getSecurity())) {
            throw new TTransportException(new StringBuilder().append("Cannot allow service requiring encryption over unsecure port.  Service:").append(service.getSid()).toString());
        }
    }

    /**
     * Pushes buffered bytes, if any, to the delegate and starts a fresh 1470-byte array. Callers
     * already holding writeBufferLock re-enter it, which Java monitors allow.
     */
    private void writeBufferToDelegate() throws TTransportException {
        synchronized (this.writeBufferLock) {
            if (this.writeBufferPosition > 0) {
                this.delegate.write(this.writeBuffer, 0, this.writeBufferPosition);
                this.writeBuffer = new byte[1470];
                this.writeBufferPosition = 0;
            }
        }
    }

    public void appendAdditionalHeaders(StringBuilder headers) {
    }

    /**
     * Appends one "key:value\r\n" line, or nothing when the value is null or fails the check
     * below.
     */
    public void appendHeader(StringBuilder headers, String key, String value) {
        if (value == null) {
            return;
        }
        // Any CRLF inside a value would start a new header line
        int carriageAt = value.indexOf("\r\n");
        if (carriageAt != -1) {
            Log.error(TAG, new StringBuilder().append("Attempted inserting invalid header (contains CRLF)- ").append(key).append(":").append(value).toString());
            return;
        }
        headers.append(key).append(':').append(value).append("\r\n");
    }

    /**
     * Client-side check before the request is sent; only the service's security setting is
     * examined, not the device.
     */
    public void authenticateAsClient(Description service, Device device) throws TException {
        verifyAuthByService(service);
    }

    /**
     * Looks up the requested service among the local device's registered services through a
     * registrar connection and applies verifyAuthByService() to it. Throws when no service has
     * this sid; the connection is closed in every case.
     */
    public void authenticateAsServer(String sid, String deviceUuid) throws TException {
        Connection<Registrar.Iface, Registrar.Client> conn = WhisperLinkUtil.getRegistrarConnection();
        try {
            for (Description description : conn.connect().getServicesByDevice(WhisperLinkUtil.getLocalDevice(false))) {
                if (sid.equals(description.getSid())) {
                    verifyAuthByService(description);
                    return;
                }
            }
            throw new TTransportException(new StringBuilder().append("Verification failed. Service not found:").append(sid).toString());
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
    }

    /**
     * Emits the server's status block once, before the first payload byte; on a client it only
     * clears firstWrite. Returns false when the status block could not be written, which makes
     * write() and flush() skip their data. Example: responseCode 401 gives "HTTP/1.0 401
     * Fail\r\n", then each response header and an empty line.
     */
    public synchronized boolean checkAndWrite() throws TTransportException {
        if (this.firstWrite) {
            this.firstWrite = false;
            if (!this.isClient) {
                // A server that never chose a code reports success.
                if (this.responseCode == -1) {
                    this.responseCode = 200;
                }
                StringBuilder buffer = new StringBuilder(256);
                buffer.append(HTTP_TYPE_PREFIX).append(HTTP_VERSION).append(' ').append(this.responseCode).append(' ').append(this.responseCode == 200 ? "OK" : "Fail").append('\r').append('\n');
                if (this.responseHeaders != null && this.responseHeaders.size() != 0) {
                    for (Map.Entry<String, String> entry : this.responseHeaders.entrySet()) {
                        buffer.append(entry.getKey()).append(':').append(entry.getValue()).append('\r').append('\n');
                    }
                }
                buffer.append('\r').append('\n');
                try {
                    WhisperLinkUtil.getWhisperLinkHeaderOutputProtocol(this.delegate).writeString(buffer.toString());
                    this.delegate.flush();
                } catch (TTransportException e) {
                    // Only exception types 0 and 1 are tolerated; firstWrite is reset so a later
                    // write can try the status block again.
                    if (e.getType() != 0 && e.getType() != 1) {
                        throw e;
                    }
                    Log.debug(TAG, "Unable to write accept message back to client. This is a normal condition if client sent a one-way communication and dropped the connection.");
                    this.firstWrite = true;
                    return false;
                } catch (TException ex) {
                    throw new TTransportException(ex);
                }
            }
        }
        return true;
    }

    /**
     * Returns normally only when the result is SUCCESS. A null result throws without sending
     * anything. For the five listed failure codes the server first sends 401, or 505 for
     * UNKNOWN_DEVICE, through checkAndWrite(); any other failure throws with no response. The
     * metric name ends with the result's ordinal.
     */
    public void checkAuthenticationResultAndThrow(AuthenticationFeature.AuthResult authResult) throws TTransportException, AuthorizationException {
        if (authResult == null) {
            Log.metric(null, "TOKEN_VALIDATION_RESULT_NULL", Log.LogHandler.Metrics.COUNTER, 1.0d);
            Log.warning(TAG, "checkToken returned null result. Responding back with UNAUTHORIZED failure.");
            throw new AuthorizationException("checkToken returns null result");
        } else if (!AuthenticationFeature.AuthResultCode.SUCCESS.equals(authResult.result)) {
            boolean failToRespondBack = false;
            int errorCode = HTTP_UNAUTHORIZED;
            if (AuthenticationFeature.AuthResultCode.INVALID_AUTHORIZATION_RECORD.equals(authResult.result)) {
                Log.warning(TAG, "Request used invalid token. Responding back with UNAUTHORIZED failure.");
                failToRespondBack = true;
            } else if (AuthenticationFeature.AuthResultCode.NO_AUTHORIZATION_RECORD.equals(authResult.result)) {
                Log.warning(TAG, "Request expected local device to have a record, it did not. Responding back with UNAUTHORIZED failure.");
                failToRespondBack = true;
            } else if (AuthenticationFeature.AuthResultCode.NOT_AUTHORIZED.equals(authResult.result)) {
                Log.warning(TAG, "Requesting device access level too low. Responding back with UNAUTHORIZED failure.");
                failToRespondBack = true;
            } else if (AuthenticationFeature.AuthResultCode.INVALID_NONCE.equals(authResult.result)) {
                Log.warning(TAG, "Requesting device has invalid nonce. Responding back with UNAUTHORIZED failure.");
                failToRespondBack = true;
            } else if (AuthenticationFeature.AuthResultCode.UNKNOWN_DEVICE.equals(authResult.result)) {
                Log.warning(TAG, "Requesting device is not known. Responding back with HTTP_NO_CALLER_DEVICE failure.");
                failToRespondBack = true;
                errorCode = 505;
            }
            Log.metric(null, new StringBuilder().append("TOKEN_VALIDATION_RESULT_").append(authResult.result == null ? "null" : Integer.valueOf(authResult.result.ordinal())).toString(), Log.LogHandler.Metrics.COUNTER, 1.0d);
            // Sends the status block now, so the caller gets the error code before the exception
            // ends the handshake.
            if (failToRespondBack) {
                this.responseCode = errorCode;
                checkAndWrite();
            }
            throw new AuthorizationException(new StringBuilder().append("Token invalid, error: ").append(authResult.result == null ? "null" : Integer.valueOf(authResult.result.ordinal())).toString());
        }
    }

    /**
     * Client half of the handshake: builds the headers, checks the service can be reached over
     * this transport, then writes and flushes the request before open() reads the answer.
     */
    public void clientOpenRequest() throws UnsupportedEncodingException, TException {
        initHeaders();
        authenticateAsClient(this.service, this.remoteDevice);
        WhisperLinkUtil.getWhisperLinkHeaderInputProtocol(this.delegate).writeString(this.headers.toString());
        this.delegate.flush();
        Log.debug(TAG, "headers written");
    }

    /**
     * Flushes pending output, including a server's unsent status block, then closes the associated
     * transport and the delegate; the finally block closes both even if flushing fails. Does
     * nothing on a transport that is not open.
     */
    @Override
    public void close() {
        if (!isOpen()) {
            return;
        }
        try {
            flush();
        } catch (TTransportException e) {
            Log.error(TAG, "Exception when flushing", e);
        } finally {
            if (this.associatedTransport != null) {
                this.associatedTransport.close();
            }
            this.delegate.close();
        }
        String serviceId = this.service.getSid();
        String deviceId = this.remoteDevice == null ? "null" : this.remoteDevice.getUuid();
        boolean isClient = this.isClient;
        String connectionId = this.connectionIdentifier;
        String channel = this.channel;
        Log.info(TAG, new StringBuilder().append("Closing connection for Service: ").append(serviceId).append(" on Device ").append(deviceId).append(" isClient: ").append(isClient).append(" Connection Id: ").append(connectionId).append(" Channel: ").append(channel).toString());
    }

    /**
     * Sends the status block if still due, then the buffered payload, then flushes the delegate.
     * When checkAndWrite() returns false nothing is sent and buffered bytes stay in place.
     */
    @Override
    public void flush() throws TTransportException {
        if (checkAndWrite()) {
            writeBufferToDelegate();
            if (this.delegate.isOpen()) {
                try {
                    this.delegate.flush();
                } catch (Exception e) {
                }
            }
        }
    }

    public String getAccountHint() {
        return this.accountHint;
    }

    public TTransport getAssociatedTransport() {
        return this.associatedTransport;
    }

    /**
     * Wraps the associated transport in the same protocol type the client chose, or returns null
     * when there is none.
     */
    public TProtocol getAssociatedTransportProtocol() {
        if (this.associatedTransport == null) {
            return null;
        }
        return getClientProtocol(this.associatedTransport);
    }

    public String getChannel() {
        return this.channel;
    }

    public String getClientAppId() {
        return this.clientAppId;
    }

    /**
     * Built lazily over this transport rather than the delegate, so protocol reads and writes pass
     * through the handshake steps and the write buffer. serverOpenResponse() may set it early, and
     * writeConnectionHeaders() clears it.
     */
    public TProtocol getClientProtocol() {
        if (this.clientProtocol == null) {
            this.clientProtocol = getClientProtocol(this);
        }
        return this.clientProtocol;
    }

    public String getConnectionIdentifier() {
        return this.connectionIdentifier;
    }

    /**
     * Reads localDevice's type, which on a server is the caller's type from the request.
     */
    public int getDevicType() {
        return this.localDevice.getDeviceType();
    }

    /**
     * May throw IllegalStateException through assembleDeviceFromHeader(); the first successful
     * result is cached.
     */
    public Device getDeviceFromHeader() {
        if (this.deviceFromHeader == null) {
            assembleDeviceFromHeader();
        }
        return this.deviceFromHeader;
    }

    public String getDirectAppConnectionInfo() {
        return this.directAppConnectionInfo;
    }

    public String getFriendlyName() {
        return this.localDevice.getFriendlyName();
    }

    public String getLocalPublicKey() {
        return this.localPublicKey;
    }

    @Override
    public String getPeerAppId() {
        return this.delegate.getPeerAppId();
    }

    public String getRemotePublicKey() {
        return this.remotePublicKey;
    }

    /**
     * Null before any response is parsed or any response header is set.
     */
    public String getResponse(String key) {
        if (this.responseHeaders == null) {
            return null;
        }
        return this.responseHeaders.get(key);
    }

    /**
     * On a client this forces the response to be parsed, so it may throw the WPTException for a
     * failed handshake.
     */
    public int getResponseCode() throws TTransportException {
        checkAndRead();
        return this.responseCode;
    }

    public String getServiceId() {
        return this.service.getSid();
    }

    public String getServicesHash() {
        return this.servicesHash;
    }

    public String getUUID() {
        return this.localDevice.getUuid();
    }

    public boolean hasAssociatedTransport() {
        return this.associatedTransport != null;
    }

    public boolean isDirectAppConnectionRequested() {
        return this.directAppConnectionRequest;
    }

    /**
     * Requires both the handshake flag and the delegate; a freshly opened delegate still reads as
     * closed until open() finishes the handshake.
     */
    @Override
    public boolean isOpen() {
        return this.isConnected.get() && this.delegate.isOpen();
    }

    @Override
    public void open() throws TTransportException {
        open(false);
    }

    /**
     * Opens the delegate if needed and runs the handshake once; after isConnected is set, later
     * calls only reopen a closed delegate. WPTException is rethrown as is, and other TExceptions
     * are wrapped in TTransportException.
     */
    public void open(boolean firstOpen) throws TTransportException {
        if (!this.delegate.isOpen()) {
            this.delegate.open();
        }
        if (!this.isConnected.get()) {
            if (this.isClient) {
                try {
                    clientOpenRequest();
                } catch (UnsupportedEncodingException e) {
                    throw new TTransportException(e);
                } catch (WPTException e2) {
                    throw e2;
                } catch (TException ex) {
                    Log.warning(TAG, "Open Failure", ex);
                    throw new TTransportException(ex);
                }
            } else {
                try {
                    serverOpenResponse();
                } catch (WPTException e3) {
                    throw e3;
                } catch (TException e4) {
                    Log.error(TAG, "Server open error", e4);
                    throw new TTransportException(e4);
                }
            }
            // Set before checkAndRead(), which throws when isOpen() is false.
            this.isConnected.set(true);
            if (this.isClient) {
                // The client reads the response now rather than on its first payload read, so a
                // rejected connection fails inside open().
                checkAndRead();
                // associatedTransport is only known once the response has been parsed.
                if (this.associatedTransport != null) {
                    this.associatedTransport.open();
                }
            }
            // Called on both sides with the delegate, after a client has checked the response; a
            // server has not yet sent its status block at this point.
            if (this.handshakeDoneHandler != null) {
                this.handshakeDoneHandler.handleHandshakeComplete(this.delegate);
            }
        }
    }

    /**
     * Scans "key:value\r\n" lines from start into the map, with states 0 key start, 1 key, 2 value
     * start, 3 value, 4 line end. Leading spaces before a key or value are skipped, inner spaces
     * kept. Trace "a: b\r\n": 'a' starts the key, ':' stores key "a", ' ' is skipped, 'b' starts
     * the value, '\r' stores a→b, '\n' returns to state 0. A later duplicate key overwrites the
     * earlier one, and a value not ended by '\r' is never stored.
     */
    public void parseHeaders(Map<String, String> headers, int start, String headerBuffer) {
        int state = 0;
        String key = null;
        int keyValStart = 0;
        char last = 0;
        int i = start;
        while (i < headerBuffer.length()) {
            char ch = headerBuffer.charAt(i);
            switch (state) {
                case 0:
                    if (ch != ' ') {
                        keyValStart = i;
                        state = 1;
                        break;
                    } else {
                        break;
                    }
                case 1:
                    if (ch == ':') {
                        key = headerBuffer.substring(keyValStart, i);
                        keyValStart = -1;
                        state = 2;
                        break;
                    } else {
                        break;
                    }
                case 2:
                    if (ch != ' ') {
                        // "k:\r\n" stores an empty string.
                        if (ch == '\r') {
                            headers.put(key, "");
                            state = 4;
                            break;
                        } else {
                            keyValStart = i;
                            state = 3;
                            break;
                        }
                    } else {
                        break;
                    }
                case 3:
                    if (ch == '\r') {
                        headers.put(key, headerBuffer.substring(keyValStart, i));
                        state = 4;
                        break;
                    } else {
                        break;
                    }
                case 4:
                    // Only a '\n' right after '\r' starts a new line; the final empty line leaves
                    // the scan in the key state and stores nothing.
                    if (ch == '\n' && last == '\r') {
                        state = 0;
                        keyValStart = -1;
                        break;
                    } else {
                        break;
                    }
            }
            i++;
            last = ch;
        }
    }

    /**
     * Both reads run the client's one-time response parsing before returning payload bytes from
     * the delegate.
     */
    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        checkAndRead();
        return this.delegate.read(buf, off, len);
    }

    @Override
    public int readAll(byte[] buf, int off, int len) throws TTransportException {
        checkAndRead();
        return this.delegate.readAll(buf, off, len);
    }

    /**
     * Reads the client's request through the header-input protocol that clientOpenRequest() writes
     * with.
     */
    public String readConnectionHeaders() throws TException {
        return WhisperLinkUtil.getWhisperLinkHeaderInputProtocol(this.delegate).readString();
    }

    /**
     * Server half of the handshake: reads and parses the request, validates and authorizes it,
     * lets the handler accept or refuse it, and adopts the caller's identity and options. Each
     * rejection first sets responseCode and calls checkAndWrite() so the client receives a status,
     * then throws. On success the 200 status is not written yet; it goes out on the first write or
     * flush, so response headers set after this call are still sent.
     */
    public void serverOpenResponse() throws TException {
        int responseCode;
        HashMap<String, String> headers = new HashMap<>(10);
        String connectionHeaders;
        try {
            connectionHeaders = readConnectionHeaders();
            // The request is the only input read before payload, so checkAndRead() must not parse
            // anything on this side.
            this.firstRead = false;
        } catch (TWPProtocolException toe) {
            this.responseCode = HTTP_BAD_REQUEST;
            checkAndWrite();
            throw new TTransportException(toe);
        } catch (TTransportException toe2) {
            // Type 5 is reported as WPTException 699 without writing a response.
            if (toe2.getType() == 5) {
                throw new WPTException(699, "Remote side has terminated connection prematurely");
            }
            throw new TTransportException(toe2);
        } catch (TException toe3) {
            throw new TTransportException(toe3);
        }
        String sid = null;
        String name = null;
        String uuid = null;
        String type = null;
        String version = null;
        String channel = null;
        String lpk = null;
        String rpk = null;
        String protocol = null;
        String assocTransportId = null;
        String directAppConnRequested = null;
        // Without the request line prefix no headers are parsed, so the required-value check
        // further down answers 400.
        int headerStart = connectionHeaders.indexOf(HTTP_CMD_PREFIX);
        if (headerStart != -1) {
            // Skips the 18 characters of HTTP_CMD_PREFIX; the CRLF found next ends the request
            // line.
            int headerStart2 = headerStart + 18;
            if (headerStart2 != -1) {
                int headerEnd = connectionHeaders.indexOf("\r\n", headerStart2);
                if (headerEnd == -1) {
                    throw new WPTException(604, "Invalid header format.");
                }
                parseHeaders(headers, headerEnd + 2, connectionHeaders);
                // The client's id replaces the random one so both ends log the same id; it becomes
                // null if the header is missing.
                this.connectionIdentifier = headers.get(HTTP_HEADER_CONNECTION_ID);
                Log.info(TAG, String.format("Incoming connection from Device: %s to Service: %s  Connection Id: %s Channel: %s", headers.get(HTTP_HEADER_DEVICE_UUID), headers.get(HTTP_HEADER_SERVICE_UUID), this.connectionIdentifier, headers.get(HTTP_HEADER_CHANNEL_ID)));
                try {
                    // Validation errors, including failed token checks, are answered with 401 and
                    // rethrown. If checkAuthenticationResultAndThrow() already sent 401 or 505,
                    // firstWrite is false and this second checkAndWrite() writes nothing.
                    this.currentAuthLevel = validateHeaders(headers);
                } catch (Exception e4) {
                    Log.warning(TAG, "Exception validating headers:", e4);
                    this.responseCode = HTTP_UNAUTHORIZED;
                    checkAndWrite();
                    throw e4;
                }
                sid = headers.get(HTTP_HEADER_SERVICE_UUID);
                name = headers.get(HTTP_HEADER_DEVICE_NAME);
                uuid = headers.get(HTTP_HEADER_DEVICE_UUID);
                type = headers.get(HTTP_HEADER_DEVICE_TYPE);
                version = headers.get(HTTP_HEADER_DEVICE_VERSION);
                this.clientAppId = headers.get(HTTP_HEADER_CLIENT_APP_ID);
                channel = headers.get(HTTP_HEADER_CHANNEL_ID);
                lpk = headers.get(HTTP_HEADER_LOCAL_PUBLIC_KEY);
                rpk = headers.get(HTTP_HEADER_REMOTE_PUBLIC_KEY);
                protocol = headers.get(HTTP_HEADER_SERVICE_PROTOCOL);
                assocTransportId = headers.get(HTTP_HEADER_ASSOCIATED_TRANSPORT_ID);
                this.servicesHash = headers.get(HTTP_HEADER_SERVICES_HASH);
                this.connectionMetadata = headers.get(HTTP_HEADER_CONNECTION_METADATA);
                this.accountHint = headers.get(HTTP_HEADER_ACCOUNT_HINT);
                this.amazonDeviceType = headers.get(HTTP_HEADER_AMAZON_DEVICE_TYPE);
                directAppConnRequested = headers.get(HTTP_HEADER_DIRECT_APP_CONNECTION);
                String extProtocolVersion = headers.get(HTTP_HEADER_CONNECTION_VERSION);
                String serverReadTimeoutStr = headers.get(HTTP_HEADER_SERVER_READ_TIMEOUT);
                // A version header that is not a number discards the four connection-info values,
                // so assembleDeviceFromHeader() later treats the caller as having no services
                // hash.
                if (extProtocolVersion != null) {
                    try {
                        this.connectionInfoVersion = Integer.valueOf(extProtocolVersion).intValue();
                    } catch (NumberFormatException nfe) {
                        Log.error(TAG, new StringBuilder().append("Could not parse Connection Info Version. Info from this connection will not be used :").append(nfe.getMessage()).toString());
                        this.servicesHash = null;
                        this.connectionMetadata = null;
                        this.accountHint = null;
                        this.amazonDeviceType = null;
                    }
                }
                // Applies the client's requested read timeout only on a server whose delegate is a
                // TSocket; -1 and non-numeric values are ignored.
                if (serverReadTimeoutStr != null) {
                    try {
                        int value = Integer.valueOf(serverReadTimeoutStr).intValue();
                        if (!this.isClient && value != -1 && (this.delegate instanceof TSocket)) {
                            Log.info(TAG, "Setting the read timeout on server: " + value);
                            TSocket socket = (TSocket) this.delegate;
                            socket.d = value;
                            try {
                                socket.a.setSoTimeout(value);
                            } catch (SocketException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (NumberFormatException e2) {
                        Log.warning(TAG, new StringBuilder().append("Ignoring invalid serverReadTimeoutStr=").append(serverReadTimeoutStr).toString());
                    }
                }
            }
        }
        // Service id, device name, UUID and type are all required; a missing one is answered with
        // 400 and WPTException 650.
        if (sid == null || name == null || uuid == null || type == null) {
            this.responseCode = 400;
            checkAndWrite();
            throw new WPTException(650, new StringBuilder().append("Bad request for Connection Id: ").append(this.connectionIdentifier).toString());
        }
        Log.info(TAG, new StringBuilder().append("Connection accepted for: sid: ").append(sid).append(" UUID: ").append(uuid).append(" APPID: ").append(this.clientAppId).append(" Device Type: ").append(type).append(" Connection Id: ").append(this.connectionIdentifier).append(" Channel: ").append(channel).toString());
        // Without a handler every request is accepted.
        if (this.handler != null) {
            responseCode = this.handler.handleRequest(sid, uuid, name, type);
        } else {
            responseCode = 200;
        }
        // The service lookup runs only for requests the handler accepted; any failure is answered
        // with 401.
        if (responseCode == 200) {
            try {
                authenticateAsServer(sid, uuid);
            } catch (Exception e3) {
                this.responseCode = HTTP_UNAUTHORIZED;
                checkAndWrite();
                throw e3;
            }
        }
        // From here localDevice and service describe the caller and the requested service, which
        // getDeviceFromHeader(), getServiceId() and writeConnectionHeaders() rely on.
        if (responseCode == 200) {
            this.responseCode = 200;
            this.service.setSid(sid);
            this.localDevice.setUuid(uuid);
            this.localDevice.setFriendlyName(name);
            try {
                // Type and version are parsed as numbers only now; non-numbers are answered with
                // 400 and WPTException 650.
                this.localDevice.setDeviceType(Integer.parseInt(type));
                if (version != null) {
                    this.localDevice.setExtProtocolVersion(Integer.parseInt(version));
                }
            } catch (NumberFormatException nfe) {
                this.responseCode = 400;
                checkAndWrite();
                throw new WPTException(650, new StringBuilder().append("Bad request for Connection Id: ").append(this.connectionIdentifier).toString());
            }
            this.associatedTransportId = assocTransportId;
            // Looks up the already open transport by id and echoes its connection info in the
            // response, where the client's checkAndRead() picks it up.
            if (assocTransportId != null) {
                TTransportManager.TTransportExtended assocTransport = TTransportManager.getTransportManager().getOpenTransport(assocTransportId);
                this.associatedTransport = assocTransport.transport;
                Log.info(TAG, new StringBuilder().append("Associated transport requested :").append(assocTransportId).append(". Associated transport :").append(this.associatedTransport).append(": string :").append(assocTransport.connInfo).toString());
                if (!StringUtil.isEmpty(assocTransport.connInfo)) {
                    setResponseHeader(HTTP_RESPONSE_ASSOCIATED_TRANSPORT_INFO, assocTransport.connInfo);
                }
            }
            // An unknown protocol name yields null and is answered with 501 and WPTException 605;
            // otherwise the protocol is built over this transport.
            if (protocol != null) {
                this.clientProtocolString = protocol;
                this.clientProtocol = WhisperLinkUtil.convertStringToProtocol(this.clientProtocolString, this);
                if (this.clientProtocol == null) {
                    this.responseCode = 501;
                    checkAndWrite();
                    throw new WPTException(605, new StringBuilder().append("Unsupported Protocol: ").append(this.clientProtocolString).toString());
                }
            }
            // Channel and keys from the request are adopted only when connection values may
            // change, and keys only as a pair.
            if (this.canChangeConnectionValues) {
                if (!StringUtil.isEmpty(channel)) {
                    this.channel = channel;
                }
                if (!StringUtil.isEmpty(lpk) && !StringUtil.isEmpty(rpk)) {
                    this.localPublicKey = lpk;
                    this.remotePublicKey = rpk;
                }
            }
            if (directAppConnRequested != null) {
                setDirectAppConnectionRequest(Boolean.parseBoolean(directAppConnRequested));
                return;
            }
            return;
        }
        // Any non-200 handler result is answered with 400, while the exception message carries the
        // handler's own code.
        this.responseCode = 400;
        checkAndWrite();
        throw new TTransportException(String.format("Request failed: %d for Connection Id: %s", Integer.valueOf(responseCode), this.connectionIdentifier));
    }

    /**
     * Adds the direct connection info to the server's response; it is sent only if set before the
     * first write.
     */
    public void setDirectAppConnectionInfoResponse(String info) {
        setResponseHeader(HTTP_RESPONSE_DIRECT_APP_CONNECTION_INFO, info);
    }

    public void setDirectAppConnectionRequest(boolean requestDirectChannel) {
        this.directAppConnectionRequest = requestDirectChannel;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Headers set here are sent by checkAndWrite() only if it has not yet run.
     */
    public void setResponseHeader(String name, String value) {
        if (this.responseHeaders == null) {
            this.responseHeaders = new HashMap<>(1);
        }
        this.responseHeaders.put(name, value);
    }

    /**
     * Read by initHeaders(), so a client must set it before calling open(); -1 sends no header.
     */
    public void setServerReadTimeout(int duration) {
        this.serverReadTimeout = duration;
    }

    /**
     * Checks the required ids and the service version, may adopt the caller's channel, then runs
     * token authentication and returns the auth level to keep. Throws WPTException 602, 603 or 601
     * for a missing sid, a missing UUID, or a version that does not parse as a short; for example
     * "40000" is outside short range and fails.
     */
    public int validateHeaders(HashMap<String, String> headers) throws TException {
        String sid = headers.get(HTTP_HEADER_SERVICE_UUID);
        if (sid == null) {
            throw new WPTException(602, "Invalid ServiceID in header");
        }
        String uuid = headers.get(HTTP_HEADER_DEVICE_UUID);
        if (uuid == null) {
            throw new WPTException(603, "Invalid Device UUID in header");
        }
        if (headers.containsKey(HTTP_HEADER_SERVICE_VERSION)) {
            try {
                Short.valueOf(headers.get(HTTP_HEADER_SERVICE_VERSION));
            } catch (NumberFormatException nfe) {
                throw new WPTException(601, "Invalid version in header");
            }
        }
        String headerChannel = headers.get(HTTP_HEADER_CHANNEL_ID);
        // The channel is set before authentication so the check below sees the caller's channel.
        if (!StringUtil.isEmpty(headerChannel) && this.canChangeConnectionValues) {
            this.channel = headerChannel;
        }
        Log.debug(TAG, new StringBuilder().append("validateHeaders channel:").append(this.channel).append(";delegate:").append(this.delegate).toString());
        if (PlatformManager.getPlatformManager().isFeatureSupported(SecureTransportFeature.class)) {
            // A transport that already holds a token and may change values skips the check and
            // keeps its current level. Otherwise a token from the headers takes priority over the
            // stored one, and a failed check throws through checkAuthenticationResultAndThrow().
            if (this.accessToken == null || !this.canChangeConnectionValues) {
                SecureTransportFeature ste = PlatformManager.getPlatformManager().getFeature(SecureTransportFeature.class);
                Object connAccessToken = ste.getAuthTokenFromHeaders(headers);
                AuthenticationFeature.AuthResult result = ste.getAuthResultFromHeaders(this.delegate, connAccessToken != null ? connAccessToken : this.accessToken, this.channel, headers);
                checkAuthenticationResultAndThrow(result);
                if (connAccessToken != null) {
                    this.accessToken = connAccessToken;
                }
                return result.currentHighLevel;
            }
            return this.currentAuthLevel;
        }
        // Without the secure transport feature the level is 0.
        return 0;
    }

    /**
     * Buffers payload once the status block is due; does nothing when checkAndWrite() reports the
     * block could not be sent. Chunks over 1470 bytes flush the buffer and go straight to the
     * delegate, keeping byte order. Example: with 1000 bytes buffered, a 600-byte write exceeds
     * 1470, so the 1000 bytes are sent first and the 600 are copied to position 0.
     */
    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        // A closed transport is only logged; the write still goes ahead.
        if (!isOpen()) {
            Log.info(TAG, "Transport not open, and writing");
        }
        if (checkAndWrite()) {
            synchronized (this.writeBufferLock) {
                if (len > 1470) {
                    writeBufferToDelegate();
                    this.delegate.write(buf, off, len);
                } else {
                    if (this.writeBufferPosition + len > 1470) {
                        writeBufferToDelegate();
                    }
                    System.arraycopy(buf, off, this.writeBuffer, this.writeBufferPosition, len);
                    this.writeBufferPosition += len;
                }
            }
        }
    }

    /**
     * Copies the caller's identity, channel, protocol, keys, token and direct connection state
     * from callerTwt, so this transport's own handshake sends the same values; when values may not
     * change it only logs an error.
     */
    public void writeConnectionHeaders(TWhisperLinkTransport callerTwt) {
        if (this.canChangeConnectionValues) {
            this.service.setSid(callerTwt.service.getSid());
            this.localDevice.setUuid(callerTwt.localDevice.getUuid());
            this.localDevice.setFriendlyName(callerTwt.localDevice.getFriendlyName());
            this.localDevice.setDeviceType(callerTwt.localDevice.getDeviceType());
            this.localDevice.setExtProtocolVersion(callerTwt.localDevice.getExtProtocolVersion());
            this.clientAppId = callerTwt.clientAppId;
            this.channel = callerTwt.channel;
            this.currentAuthLevel = callerTwt.currentAuthLevel;
            this.clientProtocolString = callerTwt.clientProtocolString;
            // Cleared so getClientProtocol() rebuilds it from the copied protocol string.
            this.clientProtocol = null;
            this.connectionIdentifier = callerTwt.connectionIdentifier;
            this.connectionInfoVersion = callerTwt.connectionInfoVersion;
            this.connectionMetadata = callerTwt.connectionMetadata;
            this.servicesHash = callerTwt.servicesHash;
            this.accountHint = callerTwt.accountHint;
            this.amazonDeviceType = callerTwt.amazonDeviceType;
            this.localPublicKey = callerTwt.localPublicKey;
            this.remotePublicKey = callerTwt.remotePublicKey;
            this.accessToken = callerTwt.accessToken;
            this.directAppConnectionInfo = callerTwt.directAppConnectionInfo;
            this.directAppConnectionRequest = callerTwt.directAppConnectionRequest;
            // When the delegate supports authentication and no token was copied, an internal token
            // is made for the service, but only if the service is found among the local device's
            // descriptions; lookup or token failures are logged and leave the token unset.
            if (isTransportAuthenticationSupported(this.delegate) && this.accessToken == null) {
                Description routeInfo = null;
                try {
                    routeInfo = WhisperLinkUtil.quickDescriptionLookup(new DescriptionFilter(this.service.getSid(), WhisperLinkUtil.getLocalDevice(false)));
                } catch (Exception ex) {
                    Log.warning(TAG, "quickDescriptionLookup failed.", ex);
                }
                if (routeInfo == null) {
                    Log.error(TAG, new StringBuilder().append("Skipping authToken. Failed to create Description during writeConnectionHeaders for service ").append(this.service.getSid()).toString());
                    return;
                }
                try {
                    if (PlatformManager.getPlatformManager().isFeatureSupported(SecureTransportFeature.class)) {
                        SecureTransportFeature ste = PlatformManager.getPlatformManager().getFeature(SecureTransportFeature.class);
                        this.accessToken = ste.getInternalAuthToken(this.service);
                    }
                    Log.debug(TAG, new StringBuilder().append("Set up internal route auth token:").append(this.accessToken != null).toString());
                } catch (TTransportException e) {
                    Log.warning(TAG, "cannot generate auth token for internal route", e);
                }
            }
        } else {
            Log.error(TAG, "Attempting to change header values incorrectly.");
        }
    }

    /**
     * Passes the direct connection info held by twt into this transport's response, and only when
     * this transport's caller asked for a direct connection.
     */
    public void writeResponseHeaders(TWhisperLinkTransport twt) {
        if (this.directAppConnectionRequest) {
            setDirectAppConnectionInfoResponse(twt.getDirectAppConnectionInfo());
        }
    }
}
