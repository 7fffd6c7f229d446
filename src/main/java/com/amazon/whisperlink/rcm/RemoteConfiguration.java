/*
 * A process-wide singleton that gives access to the remote configuration JSON and to the sync that
 * refreshes it. initializeConfiguration must run first: it builds the ConfigurationManager, copies
 * the caller's attributes into it and creates the ConfigurationSyncOperation. getConfiguration
 * returns the current content and registers listeners. configurationUpdated passes new content on
 * to those listeners. The static getValue looks up a namespace and key in a JSON string.
 */
package com.amazon.whisperlink.rcm;

import android.content.Context;

import b.LogFormatter;

import com.amazon.whisperlink.platform.RemoteSettingsMonitor;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.NetworkStateSnapshot;
import com.amazon.whisperlink.util.StringUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import y1.ConfigurationManager;
import y1.ConfigurationManagerBuilder;

public class RemoteConfiguration {
    private static final String TAG = RemoteConfiguration.class.getSimpleName();

    private static final String APP_CONFIG_ID = "APP_CONFIG_ID_PLACEHOLDER";

    /**
     * A stored value equal to this string makes getValue return null instead of the text.
     */
    private static final String NULL_CONFIGURATION = "NULL";

    public static final String ATTRIBUTE_SSO_TYPE = "sso_type";
    public static final String ATTRIBUTE_WP_VERSION = "wp_version";
    public static final String ATTRIBUTE_ANDROID_VERSION = "android_version";
    public static final String ATTRIBUTE_DEVICE_ID = "device_id";

    private ConfigurationManager mManager = null;

    private ConfigurationSyncOperation mSyncOperation;

    /**
     * Guarded by synchronizing on the list itself: getConfiguration adds to it, deregisterListener
     * removes from it and configurationUpdated iterates over it.
     */
    private final List<Listener> listeners = new LinkedList<Listener>();

    public interface Listener {
        void onConfigurationUpdated(String newConfig);
    }

    /**
     * The instance is built when this holder class is initialized, which first happens in
     * getInstance; class initialization runs once, so every caller gets the same object.
     */
    public static class RemoteConfigurationHolder {
        private static final RemoteConfiguration INSTANCE = new RemoteConfiguration();

        private RemoteConfigurationHolder() {
        }
    }

    public static RemoteConfiguration getInstance() {
        return RemoteConfigurationHolder.INSTANCE;
    }

    /**
     * Called when a sync returns modified content; listeners run on the caller's thread while the
     * list lock is held.
     */
    public void configurationUpdated(String newConfiguration) {
        synchronized (listeners) {
            for (Listener listener : listeners) {
                listener.onConfigurationUpdated(newConfiguration);
            }
        }
    }

    public void deregisterListener(final Listener s) {
        synchronized (listeners) {
            listeners.remove(s);
        }
    }


    private RemoteConfiguration() {
    }

    /**
     * Adds s at most once and ignores a null s. Any exception, including one raised before
     * initialization set mManager, is logged and "{}" is returned.
     */
    public String getConfiguration(final Listener s) {
        if (s != null) {
            synchronized (listeners) {
                if (!listeners.contains(s)) {
                    listeners.add(s);
                }
            }
        }
        try {
            String txt=((String) mManager
                    .getConfiguration().content);
            Log.debug(TAG," getConfiguration(): "+txt);
            return txt;
        } catch (Exception ex) {
            Log.error(TAG, "Exception obtaining value from remote settings: " + ex);
            return "{}";
        }
    }

    /**
     * Expects {"NAMESPACE": {"key": "value"}}, with the namespace keyed by the enum's name(). For
     * example, {"X":{"k":"NULL"}} returns null for X and k. A null config, an absent or JSON-null
     * namespace, a missing key or a parse failure each return defValue.
     */
    public static String getValue(String jsonConfig,
                                  RemoteSettingsMonitor.Namespace namespace,
                                  final String name, String defValue) {
        String header=LogFormatter.format( new StringBuilder( "getValue(): " )
                .append( "ns=" ).append( namespace.name() ).append( " key=" )
                .append( name ).append( " def=" ), defValue, " val=" );

        try {
            if (jsonConfig==null) {
                Log.debug(TAG,header+"<null config>");
                return defValue;
            }
            final JSONObject jsonObject = new JSONObject(jsonConfig);
            if (!jsonObject.isNull(namespace.name())) {
                final JSONObject value = jsonObject.getJSONObject(namespace.name());
                final String retValue = value.getString(name);
                Log.debug(TAG,header+retValue);
                if (StringUtil.sameString(retValue, NULL_CONFIGURATION)) {
                    // We are actually forcing this to be null.
                    return null;
                }

                return retValue;
            }
            else {
                Log.debug(TAG,header+"<cannot find>");
            }
        } catch (Exception ex) {
            Log.error(TAG, LogFormatter.prefixed(header,"<exception> ")
                    .append(ex.getMessage()).toString());
        }
        return defValue;
    }

    public synchronized void initializeConfiguration(Context appContext,Map<String,String> attributes,
                                                     boolean isPeriodIncSync) {
        // A null context throws IllegalArgumentException before any state changes.
        if (appContext == null) {
            throw new IllegalArgumentException(
                    "context is null");
        }
        // After mManager is set, later calls return early and ignore their attributes and sync
        // flag. If the build itself throws, mManager stays null and the next call tries again.
        if (mManager != null) {
            Log.info(TAG, "RemoteConfigurationManager available");
            return;
        }
        Log.info(
                TAG,
                "RemoteConfigurationManager unavailable. Requesting createOrGet()");

        try {
            JSONObject jsonObj = new JSONObject();
            @SuppressWarnings("resource")
            final ConfigurationManagerBuilder cmBuilder = new ConfigurationManagerBuilder(
                    appContext);
            // The manager is built with an empty JSON object as its initial configuration.
            cmBuilder.initialConfiguration = jsonObj;

            mManager = cmBuilder.build();

            for(String key: attributes.keySet()) {
                mManager.getAttributes().put(key, attributes.get(key));
            }

            Log.debug(TAG,"configuration attributes: "+mManager.getAttributes().toJson().toString());

            // Constructing the sync operation may start a sync at once or schedule one.
            mSyncOperation = new ConfigurationSyncOperation(mManager, appContext, isPeriodIncSync);
        } catch (Exception ex) {
            Log.error(TAG, "Unable to initialize configuration manager: ", ex);
        }
    }

    public synchronized void onNetworkEvent(NetworkStateSnapshot snapshot) {
        // Network events are ignored until initialization has created the sync operation.
        if(mSyncOperation!=null) {
            mSyncOperation.onNetworkEvent(snapshot);
        }
    }

    /**
     * Needs a prior successful initialization, because mSyncOperation is used without a null
     * check. s becomes the sync operation's single listener and is kept apart from the listeners
     * list.
     */
    public void startSync(final Listener s) {
        mSyncOperation.sync(s);
    }
}
