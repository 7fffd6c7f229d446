/*
 * Keeps a configuration manager's content refreshed by running sync tasks on background threads
 * and timing the next attempt with a java.util.Timer. The constructor reads the interval bounds
 * and failure divisor from the current configuration JSON. When periodic sync is on, it then
 * either syncs at once or waits until the next-due time stored in the default shared preferences.
 * Each sync outcome reaches registerLastSyncTime through the task's listener, which picks a random
 * interval, saves the next-due time and reschedules. startSync and registerLastSyncTime are both
 * synchronized and share isSyncFinished, so only one sync runs at a time.
 */
package com.amazon.whisperlink.rcm;

import W4.ConfigurationSyncTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.NetworkStateSnapshot;

import i1.Configuration;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import y1.ConfigurationListener;
import y1.ConfigurationManager;
import y1.ConfigurationResult;

public class ConfigurationSyncOperation {
    private static final String TAG = ConfigurationSyncOperation.class.getSimpleName();
    /**
     * Preference key for the absolute wall-clock millis at which the next sync is due; the
     * constructor reads it to carry a schedule over to a new instance.
     */
    public static final String KEY_NEXT_EXPECTED_SYNC_MILLIS = "nextExpectedSyncMillis";

    public static final String KEY_SYNC_MIN_INTERVAL_MILLIS = "configSyncMinIntervalMillis";
    public static final long DEFAULT_SYNC_MIN_INTERVAL_MILLIS =  TimeUnit.MILLISECONDS.convert(12, TimeUnit.HOURS);
    public static final String KEY_SYNC_MAX_INTERVAL_MILLIS = "configSyncMaxIntervalMillis";
    public static final long DEFAULT_SYNC_MAX_INTERVAL_MILLIS =  TimeUnit.MILLISECONDS.convert(36, TimeUnit.HOURS);
    /**
     * A failed or throttled sync divides the random interval by this value; with the defaults, a
     * 12 to 36 hour wait becomes 4 to 12 hours.
     */
    public static final String KEY_SYNC_FAILED_INTERVAL_DIVISOR = "configSyncFailedIntervalDivisor";//int
    public static final int DEFAULT_SYNC_FAILED_INTERVAL_DIVISOR = 3;

    private ConfigurationManager mManager;
    private Context mContext;
    private Timer mTimer;
    private TimerTask mScheduledSyncTask;
    /**
     * When false, only failed or throttled syncs schedule a retry; a successful sync leaves the
     * next one to sync() or onNetworkEvent.
     */
    private boolean mPeriodicSync;
    private long minSyncInterval;
    private long maxSyncInterval;
    private int syncIntervalDivisor;

    /**
     * True while no sync is in flight; startSync sets it false and registerLastSyncTime sets it
     * back to true.
     */
    private boolean isSyncFinished;
    private boolean anySyncSucceeded;
    private RemoteConfiguration.Listener listener;

    public ConfigurationSyncOperation(ConfigurationManager configurationManager, Context context,
                                      boolean periodicSync) {
        mManager = configurationManager;
        mContext = context;
        mPeriodicSync = periodicSync;
        isSyncFinished = true;
        anySyncSucceeded = false;

        // The content must parse as a JSON string or the constructor throws IllegalStateException;
        // absent keys fall back to the defaults.
        Configuration config = mManager.getConfiguration();
        JSONObject configJson;
        try {
            configJson = new JSONObject((String) config.content);
        } catch (JSONException e) {
            throw new IllegalStateException("The configuration is invalid.", e);
        }

        minSyncInterval = configJson.optLong(KEY_SYNC_MIN_INTERVAL_MILLIS,
                DEFAULT_SYNC_MIN_INTERVAL_MILLIS);
        maxSyncInterval = configJson.optLong(KEY_SYNC_MAX_INTERVAL_MILLIS,
                DEFAULT_SYNC_MAX_INTERVAL_MILLIS);
        syncIntervalDivisor = configJson.optInt(KEY_SYNC_FAILED_INTERVAL_DIVISOR,
                DEFAULT_SYNC_FAILED_INTERVAL_DIVISOR);

        // Non-empty content counts as a past successful sync, and the stored due time then
        // decides: a future time schedules only the remaining delay, while a past or absent (0)
        // time syncs now.
        if (mPeriodicSync) {
            if (!hasAnySyncSucceeded()) {
                startSync();
            } else {
                long nextSync = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext())
                        .getLong(KEY_NEXT_EXPECTED_SYNC_MILLIS, 0);
                if (nextSync > System.currentTimeMillis()) {
                    long timeToNextSync = nextSync - System.currentTimeMillis();
                    scheduleNextSync(timeToNextSync);
                } else {
                    startSync();
                }
            }
        }
    }

    /**
     * Once any content with a top-level key has been seen, the flag stays true without reparsing;
     * an empty object keeps it false and is reparsed on every call.
     */
    private boolean hasAnySyncSucceeded() {
        if (!anySyncSucceeded) {
            Configuration config = mManager.getConfiguration();
            JSONObject configJson;
            try {
                configJson = new JSONObject((String) config.content);
            } catch (JSONException e) {
                throw new IllegalStateException("The configuration is invalid.", e);
            }
            if (configJson.length() > 0) {
                anySyncSucceeded = true;
            }
        }
        return anySyncSucceeded;
    }

    /**
     * Runs on the sync task's thread. Example with the defaults: nextDouble 0.5 gives 12h + 0.5 ×
     * 24h = 24h, and a failure with divisor 3 makes it 8h.
     */
    private synchronized void registerLastSyncTime(boolean successful) {
        isSyncFinished = true;
        Context applicationContext = mContext.getApplicationContext();
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(applicationContext).edit();

        long time = System.currentTimeMillis();
        long interval = minSyncInterval + (long) (new Random().nextDouble()
                * (maxSyncInterval - minSyncInterval));
        if (!successful) {
            interval /= syncIntervalDivisor;
        }

        editor.putLong(KEY_NEXT_EXPECTED_SYNC_MILLIS, time + interval);
        // commit() writes synchronously, so the due time is already stored when a later
        // constructor reads it.
        editor.commit();

        // Failures always reschedule, even when periodic sync is off.
        if (mPeriodicSync || !successful) {
            scheduleNextSync(interval);
        }

        // The listener given to sync() is told after every outcome, failures included, and
        // receives whatever content the manager currently holds.
        if (listener != null) {
            listener.onConfigurationUpdated((String) mManager.getConfiguration().content);
        }
    }

    /**
     * The Timer is created lazily and reused, and the earlier task is cancelled, so at most one
     * scheduled sync is pending; startSync then runs on the timer's thread.
     */
    private void scheduleNextSync(long interval) {
        Log.debug(TAG, "scheduleNextSync() time interval: " + interval);
        if (mTimer == null) {
            mTimer = new Timer();
        }
        unScheduleNextSync();

        mScheduledSyncTask = new TimerTask() {
            @Override
            public void run() {
                startSync();
            }
        };
        mTimer.schedule(mScheduledSyncTask, interval);
    }

    private synchronized void startSync() {
        // Requests from the timer, network events and sync() that arrive while a sync is running
        // are dropped rather than queued.
        if (!isSyncFinished) {
            Log.info(TAG, "Last sync operation is not finished yet.");
            return;
        }
        unScheduleNextSync();
        isSyncFinished = false;
        Log.info(TAG, "Start sync");
        // The manager's synchronization runs on a background thread and reports to this listener.
        ExecutorService syncExecutor = Executors.newSingleThreadExecutor();
        syncExecutor.submit(new ConfigurationSyncTask(16, mManager, new ConfigurationListener() {

            @Override
            public void
            onConfigurationModified(final ConfigurationResult result) {
                Log.info(TAG, "Sync successful. Received a modified configuration");
                Log.debug(TAG, "New configuration:\n" + (String) ((Configuration) result).content);
                // The next sync is recorded and scheduled before the new content is broadcast to
                // RemoteConfiguration's listeners.
                registerLastSyncTime(true);
                RemoteConfiguration remoteConfiguration = RemoteConfiguration.getInstance();
                remoteConfiguration.configurationUpdated((String) ((Configuration) result).content);
            }

            @Override
            public void onConfigurationUnmodified(
                    final ConfigurationResult result) {
                Log.info(TAG, "Sync successful. Received an unmodified configuration");
                registerLastSyncTime(true);
            }

            @Override
            public void onFailure(final Exception ex) {
                Log.warning(TAG, "Synchronization failed", ex);
                registerLastSyncTime(false);
            }

            @Override
            public void onThrottle(final long timeWindowMillis) {
                Log.warning(
                        TAG,
                        "Sync was throttled. Request ignored after exceeding frequency limit");
                registerLastSyncTime(false);
            }
        }));
        syncExecutor.shutdown();
    }

    private void unScheduleNextSync() {
        if (mScheduledSyncTask != null) {
            mScheduledSyncTask.cancel();
        }
    }

    /**
     * Acts only while no sync has produced non-empty content and a connection is reported; it
     * drops any pending retry and syncs immediately.
     */
    public synchronized void onNetworkEvent(NetworkStateSnapshot snapshot) {
        if(!hasAnySyncSucceeded() && snapshot.isWifiOrEthernetOrMobileConnected()) {
            if (mScheduledSyncTask != null) {
                mScheduledSyncTask.cancel();
            }
            startSync();
        }
    }

    /**
     * Replaces any earlier listener, then starts a sync unless one is already running.
     */
    public synchronized void sync(RemoteConfiguration.Listener listener) {
        this.listener = listener;
        startSync();
    }

}
