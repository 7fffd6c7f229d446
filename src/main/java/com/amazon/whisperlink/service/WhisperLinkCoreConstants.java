package com.amazon.whisperlink.service;

public class WhisperLinkCoreConstants {

    /**
     * This is a single shared mutable instance. The static block at the end of the class sets its
     * sid, access level and version, and any later setter call changes it for every user.
     */
    public static final Description REGISTRAR_SERVICE_DESCRIPTION = new Description();

    /**
     * WhisperLink device manager version
     */
    public static final short DEVICE_MANAGER_VERSION = 2;

    /**
     * Minimum supported WhisperLink device manager version
     */
    public static final short DEVICE_MANAGER_MIN_SUPPORTED_VERSION = 2;

    /**
     * This is the service identifier used for registrar.
     */
    public static final String REGISTRAR_SERVICE_IDENTIFIER = "amzn.reg";

    /**
     * This is the service identifier used for device manager.
     */
    public static final String WHISPERLINK_DEVICE_MANAGER_SERVICE_IDENTIFIER = "amzn.dmgr";


    /**
     * This is the constant for unknown service identifier.
     */
    public static final String WHISPERLINK_SERVICE_UNKNOWN = "SERVICE_UNKNOWN";

    /**
     * This is the base authorization level.
     */
    public static final int AUTH_LEVEL_BASE = 0;

    /**
     * This is the guest authorization level.
     */
    public static final int AUTH_LEVEL_GUEST = 100;

    /**
     * This is the household authorization level.
     */
    public static final int AUTH_LEVEL_HOUSEHOLD = 1000;

    /**
     * This is the account authorization level.
     */
    public static final int AUTH_LEVEL_ACCOUNT = 1337;

    /**
     * DeviceCapabilities Keys
     */
    public static final String DEVICE_CAPABILITY_KEY_CDS_SUPPORT = "dev.cds.support";
    /**
     * These are keys of the device capability map and are matched as exact strings, including
     * their case.
     */
    public static final String DEVICE_CAPABILITY_KEY_CDS_TYPES = "dev.cds.types";
    public static final String DEVICE_CAPABILITY_KEY_CDS_IMAGE_PROTOCOLS = "dev.cds.image.protocols";
    public static final String DEVICE_CAPABILITY_KEY_CDS_VIDEO_PROTOCOLS = "dev.cds.video.protocols";
    public static final String DEVICE_CAPABILITY_KEY_CDS_AUDIO_PROTOCOLS = "dev.cds.audio.protocols";
    public static final String DEVICE_CAPABILITY_KEY_AUDIO_SUPPORT = "dev.audio.support";
    public static final String DEVICE_CAPABILITY_KEY_VIDEO_SUPPORT = "dev.video.support";
    public static final String DEVICE_CAPABILITY_KEY_KEYBOARD_SUPPORT = "dev.keyboard.support";
    public static final String DEVICE_CAPABILITY_KEY_DIAL_SERVER = "dev.dial.server";
    public static final String DEVICE_CAPABILITY_KEY_SCREEN_TYPE = "dev.display.type";
    public static final String DEVICE_CAPABILITY_KEY_AMAZON_DEVICE_TYPE = "dev.amazon.device.type";
    public static final String DEVICE_CAPABILITY_KEY_DISPLAY_RESOLUTION_HEIGHT = "dev.display.res.h";
    public static final String DEVICE_CAPABILITY_KEY_DISPLAY_RESOLUTION_WIDTH = "dev.display.res.w";
    public static final String DEVICE_CAPABILITY_KEY_DISPLAY_PIXELS_PER_INCH = "dev.display.ppi";

    /**
     * DeviceCapability values
     */
    public static final String DEVICE_CAPABILITY_SCREEN_TYPE_LCD = "lcd";
    public static final String DEVICE_CAPABILITY_SCREEN_TYPE_EINK = "eink";

    /**
     * This is the name of the endpoint discovery service identifier.
     */
    public static final String ENDPOINT_DISCOVERY_SERVICE_IDENTIFIER = "amzn.endpoint";

    /**
     * Authorization level required to access endpoint discovery.
     */
    public static final int ENDPOINT_DISCOVERY_ACCESS_LEVEL = 3;

    /**
     * Authorization level required to access the registrar.
     */
    public static final int REGISTRAR_ACCESS_LEVEL = 3;

    /***** Protocols list***********/
    public static final String PROTOCOLS_TBINARYPROTOCOL = "bp";
    /**
     * Each short code stands for the protocol named by its constant.
     */
    public static final String PROTOCOLS_TJSONPROTOCOL = "jp";
    public static final String PROTOCOLS_TCOMPACTPROTOCOL = "cp";
    public static final String PROTOCOLS_TSIMPLEJSONPROTOCOL = "sjp";
    public static final String PROTOCOLS_TWL_HTTPREQUESTPROTOCOL = "hqp";
    public static final String PROTOCOLS_TWL_HTTPRESPONSEPROTOCOL = "hrp";

    /******* Socket list **************/
    public static final String INET = "inet";
    /**
     * Short identifiers for each kind of transport or channel.
     */
    public static final String UDP = "udp";
    public static final String BLUETOOTH = "bt";
    public static final String UNIX_SOCKET = "unx";
    public static final String ANDROID_BINDER = "binder";
    public static final String HTTP = "http";
    public static final String MEMORY_SOCKET = "memory";
    public static final String WIFI_DIRECT = "wfd";
    public static final String PROXY = "prox";
    public static final String CLOUD = "cloud";
    public static final String DIAL = "dial";
    public static final String SSDP = "ssdp";

    /**
     * Default (legacy) connection protocol level.
     */
    public static final int LEGACY_PROTOCOL_LEVEL = 0;

    /**
     * Protocol level for secure connections: LEGACY_PROTOCOL_LEVEL plus 1.
     */
    public static final int SECURE_CONNECTION_PROTOCOL_LEVEL = LEGACY_PROTOCOL_LEVEL + 1;

    static {
        // Access level 3 matches REGISTRAR_ACCESS_LEVEL. The version is fixed at 1, independent of
        // DEVICE_MANAGER_VERSION.
        REGISTRAR_SERVICE_DESCRIPTION.setSid(REGISTRAR_SERVICE_IDENTIFIER);
        REGISTRAR_SERVICE_DESCRIPTION.setAccessLevel(REGISTRAR_ACCESS_LEVEL);
        REGISTRAR_SERVICE_DESCRIPTION.setVersion((short) 1);
    }
}
