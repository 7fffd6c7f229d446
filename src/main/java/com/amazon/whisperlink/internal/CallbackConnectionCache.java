/*
 * Keeps one cached connection and one single-thread executor per callback service id, only for
 * callbacks hosted on the local device. addCallbackConnection stores a Data entry and registers
 * the callback in a DeviceCallbackRegistry. The invoke methods look the entry up and queue a
 * runnable on its executor; that runnable connects when it runs and hands the client to the
 * caller's handler. The map and the registry share rwLock and change together under its write
 * lock. Removal takes the entry out under the lock, then forbids connecting, closes the connection
 * and shuts the executor down outside it. Some failure types found while connecting or invoking
 * remove the entry themselves.
 */
package com.amazon.whisperlink.internal;

import O7.k_2;
import O7.l_2;

import com.amazon.whisperlink.annotation.Concurrency;
import com.amazon.whisperlink.annotation.NotNull;
import com.amazon.whisperlink.annotation.Nullable;
import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.ServiceDiscoveryCb;
import com.amazon.whisperlink.services.DeviceCallbackRegistry;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.thrift.TException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.thrift.transport.TTransportException;

public class CallbackConnectionCache {
    private static final String TAG = "CallbackConnectionCache";
    /**
     * Timeout passed to every connect attempt made by both runnable types.
     */
    private static final int CALLBACK_CONNECT_TIMEOUT_MILLIS = 2000;

    /**
     * The read lock covers lookups and registry queries, and the write lock covers changes and key
     * snapshots. Neither lock is held while a connection is closed or a callback runs.
     */
    private final ReadWriteLock rwLock = new ReentrantReadWriteLock();
    /**
     * Keyed by the callback service sid from callbackToKey; each value owns its own Connection and
     * executor.
     */
    @Concurrency.GuardedBy("rwLock")
    private final HashMap<String, Data<?, ?>> callbackIdsToData = new HashMap<String, Data<?, ?>>();
    @Concurrency.GuardedBy("rwLock")
    private final DeviceCallbackRegistry deviceCallbackRegistry;

    /**
     * supportedInterfaces may be null and is handed unchanged to the registry.
     */
    public CallbackConnectionCache(@Nullable Class<?>[] supportedInterfaces) {
        deviceCallbackRegistry = new DeviceCallbackRegistry(supportedInterfaces);
    }

    /**
     * The key is the sid alone, so two callbacks with the same sid share one entry whatever device
     * they name. A null callback, a missing callback service or an empty sid throws
     * IllegalArgumentException instead of producing a key.
     */
    private static String callbackToKey(DeviceCallback cb) {
        if (cb == null || cb.getCallbackService() == null
                || StringUtil.isEmpty(cb.getCallbackService().getSid())) {
            throw new IllegalArgumentException(
                    "Invalid DeviceCallback -- must contain a callback service with a valid service ID");
        }
        return cb.getCallbackService().getSid();
    }

    /**
     * An invalid callback makes callbackToKey throw while the read lock is held; the finally block
     * still releases it.
     */
    private Data<?, ?> getDataForCallback(DeviceCallback cb) {
        rwLock.readLock().lock();
        try {
            return callbackIdsToData.get(callbackToKey(cb));
        } finally {
            rwLock.readLock().unlock();
        }
    }

    private boolean hasDataForCallback(DeviceCallback cb) {
        return getDataForCallback(cb) != null;
    }

    /**
     * The order matters. The entry leaves the map first, so new lookups miss it. Connecting is
     * forbidden before the close, so a runnable already queued on this executor gets null from
     * getClientIfCallbackIsValid instead of reopening the connection. Shutdown lets queued tasks
     * finish but rejects new ones.
     */
    private void removeCallbackConnection(String callbackKey) {
        Data<?, ?> data = removeCallbackDataIfPresent(callbackKey);
        if (data != null) {
            data.setConnectNotAllowed();
            data.connection.close();
            data.executor.shutdown();
        }
    }

    /**
     * Registry entries are removed by app name, using the key as that name, even when the map held
     * no entry for it.
     */
    private <N, T extends k_2> Data<N, T> removeCallbackDataIfPresent(String callbackKey) {
        Data<N, T> previousData;
        rwLock.writeLock().lock();
        try {
            previousData = (Data<N, T>) callbackIdsToData.remove(callbackKey);
            Log.info(TAG, (previousData == null ? "No callback entry found for: "
                            : "Removing callback connection for: ")
                            + callbackKey);

            deviceCallbackRegistry.removeDeviceCallbacksByApp(callbackKey);
        } finally {
            rwLock.writeLock().unlock();
        }
        return previousData;
    }

    /**
     * The check is repeated under the write lock because addCallbackConnection checked under the
     * read lock only. If two threads add the same sid at once, the second logs a warning and the
     * first entry stays.
     */
    private <N, T extends k_2> void addCallbackDataIfAbsent(DeviceCallback cb,
                                                            l_2 factory, Class<N> iface) {
        rwLock.writeLock().lock();
        try {
            if (callbackIdsToData.containsKey(callbackToKey(cb))) {
                Log.warning(TAG, "Redundant call for addCallbackConnection for callback: "
                        + WhisperLinkUtil.getFormattedDeviceCallback(cb));
            } else {
                callbackIdsToData.put(callbackToKey(cb), new Data<N, T>(cb, factory));
                deviceCallbackRegistry.addDeviceCallback(iface, cb);
            }
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Rejects callbacks that fail shouldCacheCallback. A callback whose sid is already cached is
     * ignored, otherwise the deepCopy result is stored rather than the caller's object.
     */
    public <N, T extends k_2> void addCallbackConnection(DeviceCallback cb,
                                                         l_2 factory, Class<N> iface) {
        if (!shouldCacheCallback(cb)) {
            throw new IllegalArgumentException(
                    "Invalid DeviceCallback -- callback must be hosted on local device");
        }
        if (!hasDataForCallback(cb)) {
            addCallbackDataIfAbsent(cb.deepCopy(), factory, iface);
        }
    }

    /**
     * Same sid conditions as callbackToKey, plus a non-null device that is local, but it returns
     * false where callbackToKey would throw.
     */
    public boolean shouldCacheCallback(DeviceCallback callback) {
        return callback != null
                && callback.getDevice() != null
                && callback.getCallbackService() != null
                && !StringUtil.isEmpty(callback.getCallbackService().getSid())
                && WhisperLinkUtil.isLocalDevice(callback.getDevice());
    }

    /**
     * A callback that fails shouldCacheCallback, for example one on a remote device, is ignored
     * silently.
     */
    public void removeCallbackConnection(DeviceCallback deviceCallback) {
        if (shouldCacheCallback(deviceCallback)) {
            String callbackKey = callbackToKey(deviceCallback);
            removeCallbackConnection(callbackKey);
        }
    }

    /**
     * Matching is by substring, so the name "abc" removes both the key "abc" and the key "xabcx".
     * An empty name returns early, because an empty string is contained in every key and would
     * remove them all.
     */
    public void removeDeviceCallbacksByApp(String name) {
        Log.debug(TAG, "removing device callbacks for: " + name);

        if (StringUtil.isEmpty(name)) {
            return;
        }

        ArrayList<String> callbackKeys;
        rwLock.writeLock().lock();
        try {
            // A copy of the keys, removed outside the lock as in clear.
            callbackKeys = new ArrayList<String>(callbackIdsToData.keySet());
        } finally {
            rwLock.writeLock().unlock();
        }
        // Each matching key is removed through removeCallbackConnection, which takes the write
        // lock again for that key alone.
        for (String key : callbackKeys) {
            if (key.contains(name)) {
                removeCallbackConnection(key);
            }
        }
    }

    /**
     * Only keys present when the snapshot is taken are removed. An entry added after the snapshot
     * survives.
     */
    public void clear() {
        ArrayList<String> callbackKeys;
        rwLock.writeLock().lock();
        try {
            callbackKeys = new ArrayList<String>(callbackIdsToData.keySet());
        } finally {
            rwLock.writeLock().unlock();
        }
        for (String callbackKey : callbackKeys) {
            removeCallbackConnection(callbackKey);
        }
    }

    /**
     * The lock covers only the registry call, not later use of the returned set.
     */
    public Set<DeviceCallback> getDeviceCallbacks(@NotNull Class<?> interfaceClass) {
        rwLock.readLock().lock();

        try {
            return deviceCallbackRegistry.getDeviceCallbacks(interfaceClass);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * SUCCESS means only that a CachedCallbackRunnable was queued. Connect or handler failures
     * happen later on the executor and reach the caller only through cch.connectFail.
     */
    public <N, T extends k_2> InvokeCachedCBResult invokeCachedCallbackForDevice(
            @NotNull DeviceCallback deviceCallback, @NotNull Connection.ConnectCompleteHandler<N> cch) {

        Data<N, T> data = (Data<N, T>) getDataForCallback(deviceCallback);

        // Rejection happens when a concurrent removal shut this executor down between the lookup
        // and execute.
        if (data != null) {
            try {
                data.executor.execute(new CachedCallbackRunnable<N, T>(deviceCallback, cch, data));
                return InvokeCachedCBResult.SUCCESS;
            } catch (RejectedExecutionException e) {
                Log.info(TAG, "couldn't invoke callback on executor. reason: " + e.getMessage());
                return InvokeCachedCBResult.REJECTED_EXCEPTION;
            }
        }

        Log.info(TAG, "No callback data found when trying to invoke callback: "
                + WhisperLinkUtil.getFormattedDeviceCallback(deviceCallback));
        return InvokeCachedCBResult.NO_CALLBACK_DATA;
    }

    /**
     * Same lookup and queueing as invokeCachedCallbackForDevice, but it queues the retrying
     * runnable, whose handler returns whether the invocation counted.
     */
    public InvokeCachedCBResult invokeEDSCachedCallbackForDevice(@NotNull DeviceCallback deviceCallback,
            @NotNull Connection.ConnectCompleteHandlerWithReturn<ServiceDiscoveryCb.Iface> cch) {

        @SuppressWarnings("unchecked")
        Data<ServiceDiscoveryCb.Iface, ServiceDiscoveryCb.Client> data = (Data<ServiceDiscoveryCb.Iface, ServiceDiscoveryCb.Client>) getDataForCallback(deviceCallback);
        if (data != null) {
            try {
                data.executor.execute(new ServiceDiscoveryCbRetryRunnable(deviceCallback, cch,
                        data));
                return InvokeCachedCBResult.SUCCESS;
            } catch (RejectedExecutionException e) {
                Log.info(TAG, "couldn't invoke callback on executor. reason: " + e.getMessage());
                return InvokeCachedCBResult.REJECTED_EXCEPTION;
            }
        }

        Log.info(TAG, "No callback data found when trying to invoke callback: "
                + WhisperLinkUtil.getFormattedDeviceCallback(deviceCallback));
        return InvokeCachedCBResult.NO_CALLBACK_DATA;
    }

    /**
     * Outcome of queueing a cached callback: queued, refused by a shut-down executor, or no cached
     * entry for the sid.
     */
    public enum InvokeCachedCBResult {
        SUCCESS, REJECTED_EXCEPTION, NO_CALLBACK_DATA
    }

    /**
     * connection is not final because ServiceDiscoveryCbRetryRunnable swaps in a new Connection
     * after failures. The single-thread executor runs the tasks for one callback one at a time, in
     * the order they were queued.
     */
    public class Data<N, T extends k_2> {

        public Connection<N, T> connection;
        public final ExecutorService executor;

        /**
         * Starts true and only ever becomes false. Its setter locks the Data monitor, the same one
         * the runnables hold while connecting, so removal waits for a connect already in progress.
         */
        @Concurrency.GuardedBy("this")
        private boolean allowConnect;

        public Data(DeviceCallback callback, l_2 factory) {
            this.connection = new Connection<N, T>(callback, factory);
            this.executor = ThreadUtils.newSingleThreadExecutor("CallbackConnectionCache_Data");
            this.allowConnect = true;
        }

        public synchronized boolean isConnectionAllowed() {
            return allowConnect;
        }

        public synchronized void setConnectNotAllowed() {
            allowConnect = false;
        }
    }

    /**
     * Retrying variant. It makes up to three connect attempts and up to MAX_RETRY handler calls,
     * closing and replacing the cached connection after each failure.
     */
    public class ServiceDiscoveryCbRetryRunnable implements Runnable {
        static final int MAX_RETRY = 3;
        private final Connection.ConnectCompleteHandlerWithReturn<ServiceDiscoveryCb.Iface> cch;
        private final Data<ServiceDiscoveryCb.Iface, ServiceDiscoveryCb.Client> cachedConnectionData;
        private final DeviceCallback callback;

        public ServiceDiscoveryCbRetryRunnable(
                DeviceCallback deviceCallback,
                Connection.ConnectCompleteHandlerWithReturn<ServiceDiscoveryCb.Iface> cch,
                Data<ServiceDiscoveryCb.Iface, ServiceDiscoveryCb.Client> cachedConnectionData) {
            this.callback = deviceCallback;
            this.cch = cch;
            this.cachedConnectionData = cachedConnectionData;
        }

        private void logErrorForCallbackException(Exception e,
                                                  DeviceCallback deviceCallback) {
            if (e instanceof WPTException) {
                WPTException we = (WPTException) e;
                Log.error(TAG,
                        "Exception (WPTException), when attempting to connect to callback:"
                                + WhisperLinkUtil.getFormattedDeviceCallback(deviceCallback)
                                + ", reason=" + we.getType() + ", message=" + e.getMessage());
            } else if (e instanceof TTransportException) {
                TTransportException te = (TTransportException) e;
                Log.error(TAG,
                        "Exception (TTransportException), when attempting to connect to callback:"
                                + WhisperLinkUtil.getFormattedDeviceCallback(deviceCallback)
                                + ", reason=" + te.getType() + ", message=" + e.getMessage());
            } else {
                Log.error(TAG, "Failed to connect to callback: "
                        + WhisperLinkUtil.getFormattedDeviceCallback(deviceCallback), e);
            }
        }

        /**
         * Creates a new instance of the passed in callback if the cached
         * connection data indicates it is OK to do so.
         */
        private ServiceDiscoveryCb.Iface getClientIfCallbackIsValid() {
            // Holds the Data monitor through the whole connect, so allowConnect cannot turn false
            // midway.
            synchronized (cachedConnectionData) {
                if (cachedConnectionData.isConnectionAllowed()) {
                    return connectIfNeeded(cachedConnectionData.connection);
                } else {
                    return null;
                }
            }
        }

        private ServiceDiscoveryCb.Iface connectIfNeeded(
                @NotNull Connection<ServiceDiscoveryCb.Iface, ServiceDiscoveryCb.Client> connection) {
            ServiceDiscoveryCb.Iface cb = null;
            Exception exp = null;
            synchronized (connection) {
                Connection<ServiceDiscoveryCb.Iface, ServiceDiscoveryCb.Client> currentConnection = connection;
                // At most three attempts, stopping at the first non-null client. After each
                // TException the dead connection is closed and replaced, and the replacement is
                // stored in Data so later tasks use it too.
                for (int retry = 0; retry < 3 && cb == null; ++retry) {
                    try {
                        Log.debug(TAG,
                                "Create client for service discovery callback: Retry= " + retry);
                        cb = currentConnection.connect(CALLBACK_CONNECT_TIMEOUT_MILLIS);
                    } catch (TException e) {
                        exp = e;
                        logErrorForCallbackException(e, callback);
                        // Try again.
                        // Close the completely-dead connection.
                        currentConnection.close();
                        // Create a new one.
                        currentConnection = new Connection<ServiceDiscoveryCb.Iface, ServiceDiscoveryCb.Client>(
                                callback, new ServiceDiscoveryCb.Client.Factory());
                        cachedConnectionData.connection = currentConnection;
                    }
                }

                // exp holds the last attempt's exception. If connect only returned null without
                // throwing, exp is null and the error handler does nothing.
                if (cb == null) {
                    // Couldn't connect after trying MAX_RETRY times.
                    handleCallbackInvocationError(exp);
                }

            }
            return cb;
        }

        /**
         * Invoke the returned callback if it isn't null
         */
        private void invokeCallbackOnClient(@NotNull ServiceDiscoveryCb.Iface cb) {
            // The loop ends when connectSuccess returns true, after MAX_RETRY attempts, or
            // when reconnecting yields null. Example: three throwing calls leave retry at 3, with
            // exp holding the third exception.
            int retry = 0;
            Exception exp = null;
            boolean invoked = false;
            // Every attempt counts as a retry.
            while (retry < MAX_RETRY && cb != null && !invoked) {
                retry++;
                try {
                    synchronized (cb) {
                        invoked = cch.connectSuccess(cb);
                        Log.debug(TAG, "Service discovery callback invokes successfully");
                    }
                    // Clearing exp on any call that does not throw means only a failure on the
                    // last attempt reaches handleCallbackInvocationError.
                    exp = null;
                } catch (Exception e) {
                    // Any exception, not only TException, triggers a reconnect. If Data no longer
                    // allows connecting, cb becomes null and the loop ends.
                    exp = e;
                    logErrorForCallbackException(e, callback);

                    // Close the completely-dead connection.
                    cachedConnectionData.connection.close();
                    // Create a new one.
                    cachedConnectionData.connection = new Connection<ServiceDiscoveryCb.Iface, ServiceDiscoveryCb.Client>(
                            callback, new ServiceDiscoveryCb.Client.Factory());

                    // Try again.
                    cb = getClientIfCallbackIsValid();
                }
            }
            // This also runs after success; exp is then null, and neither instanceof test matches.
            handleCallbackInvocationError(exp);
        }

        /**
         * Only WPTException and TTransportException reach cch.connectFail; other exceptions, and
         * null, stop here after logging. WPTException type 1006 and TTransportException NOT_OPEN
         * also remove the cached entry. That shuts down the executor this task runs on, but
         * shutdown does not stop the running task.
         */
        private void handleCallbackInvocationError(Exception e) {
            if (e instanceof WPTException) {
                WPTException we = (WPTException) e;
                if (we.getType() == 1006) {
                    removeCallbackConnection(callback);
                }
                try {
                    cch.connectFail(we.getType());
                } catch (TException e2) {
                    Log.error(TAG, "handler.connectFail() throw exception", e2);
                }
            } else if (e instanceof TTransportException) {
                TTransportException te = (TTransportException) e;
                if (te.getType() == TTransportException.NOT_OPEN) {
                    removeCallbackConnection(callback);
                }
                try {
                    cch.connectFail(te.getType());
                } catch (TException e2) {
                    Log.error(TAG, "handler.connectFail() throw exception", e2);
                }
            }
        }

        /**
         * A null client means connecting is no longer allowed, or all attempts failed and were
         * already reported.
         */
        @Override
        public void run() {
            ServiceDiscoveryCb.Iface cb = getClientIfCallbackIsValid();
            if (cb != null) {
                invokeCallbackOnClient(cb);
            }
        }
    }

    /**
     * Single-attempt variant: one connect and one handler call, with no reconnect after a failure.
     */
    public class CachedCallbackRunnable<N, T extends k_2> implements Runnable {
        private final Connection.ConnectCompleteHandler<N> cch;
        private final Data<N, T> cachedConnectionData;
        private final DeviceCallback callback;

        public CachedCallbackRunnable(@NotNull DeviceCallback deviceCallback,
                                      @NotNull Connection.ConnectCompleteHandler<N> cch, Data<N, T> data) {
            this.callback = deviceCallback;
            this.cch = cch;
            this.cachedConnectionData = data;
        }

        private void logErrorForCallbackException(Exception e,
                                                  DeviceCallback deviceCallback) {
            if (e instanceof WPTException) {
                WPTException we = (WPTException) e;
                Log.error(
                        TAG,
                        "Exception (WPTException), when attempting to connect to callback:"
                                + WhisperLinkUtil
                                .getFormattedDeviceCallback(deviceCallback)
                                + ", reason=" + we.getType()
                                + ", message=" + e.getMessage());
            } else if (e instanceof TTransportException) {
                TTransportException te = (TTransportException) e;
                Log.error(TAG, "Exception (TTransportException), when attempting to connect to callback:"
                        + WhisperLinkUtil.getFormattedDeviceCallback(deviceCallback)
                        + ", reason=" + te.getType()
                        + ", message=" + e.getMessage());
            } else {
                Log.error(TAG, "Failed to connect to callback: "
                                + WhisperLinkUtil.getFormattedDeviceCallback(deviceCallback),
                        e);
            }
        }

        /**
         * Creates a new instance of the passed in callback if the cached
         * connection data indicates it is OK to do so.
         */
        private N getClientIfCallbackIsValid() {
            synchronized (cachedConnectionData) {
                if (cachedConnectionData.isConnectionAllowed()) {
                    return connectIfNeeded(cachedConnectionData.connection);
                } else {
                    return null;
                }
            }
        }

        /**
         * On failure the handler is told before the close. The cached Connection object is kept,
         * so the next task calls connect on the same object.
         */
        private N connectIfNeeded(
                @NotNull Connection<N, T> connection) {

            N cb = null;
            synchronized (connection) {
                try {
                    cb = connection.connect(CALLBACK_CONNECT_TIMEOUT_MILLIS);
                } catch (TException e) {
                    logErrorForCallbackException(e, callback);

                    // If this removes the entry, setConnectNotAllowed does not block, because this
                    // thread already holds the Data monitor from getClientIfCallbackIsValid.
                    handleCallbackInvocationError(e);
                    connection.close();

                }
            }
            return cb;
        }

        /**
         * Invoke the returned callback if it isn't null
         */
        private void invokeCallbackOnClient(@NotNull N cb) {
            // Locking on the client makes concurrent invocations on the same client object run one
            // at a time. A failure is reported once and not retried.
            try {
                synchronized (cb) {
                    cch.connectSuccess(cb);
                }
            } catch (Exception e) {
                logErrorForCallbackException(e, callback);
                handleCallbackInvocationError(e);
            }
        }

        private void handleCallbackInvocationError(Exception e) {
            if (e instanceof WPTException) {
                WPTException we = (WPTException) e;
                if (we.getType() == 1006) {
                    removeCallbackConnection(callback);
                }
                try {
                    cch.connectFail(we.getType());
                } catch (TException e2) {
                    Log.error(TAG, "handler.connectFail() throw exception", e2);
                }
            } else if (e instanceof TTransportException) {
                TTransportException te = (TTransportException) e;
                if (te.getType() == TTransportException.NOT_OPEN) {
                    removeCallbackConnection(callback);
                }
                try {
                    cch.connectFail(te.getType());
                } catch (TException e2) {
                    Log.error(TAG, "handler.connectFail() throw exception", e2);
                }
            }
        }

        /**
         * Runs on the entry's executor. A null client means connecting is not allowed or the one
         * attempt failed and was already reported.
         */
        @Override
        public void run() {
            N cb = getClientIfCallbackIsValid();
            if (cb != null) {
                invokeCallbackOnClient(cb);
            }
        }

    }
}
