package com.amazon.whisperlink.internal;

import O7.g_2;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.util.NetworkStateSnapshot;

/**
 * Receives discovery notifications from Explorer implementations and exposes the shared discovery
 * state they use.
 */
public interface DescriptionProvider {
    /**
     * Add a newly discovered service.
     * 
     * @param explorer
     *            The explorer that discovered the device.
     * @param service
     *            The discovered service.
     * @param device
     *            The device that offered the service.
     */
    void serviceFound(Explorer explorer, Description service, Device device);

    /**
     * Notify from whichever explorer lost the device.
     * 
     * @param explorer
     *            The explorer that lost the device.
     * @param service
     *            The lost service.
     * @param device
     *            The device that offered the service.
     */
    void serviceLost(Explorer explorer, Description service, Device device);

    /**
     * Perform device level notification of a discovered service.
     * 
     * @param explorer
     *            The explorer that found the device.
     * @param device
     *            The found device.
     */
    boolean deviceFound(Explorer explorer, Device device);

    /**
     * Perform the last notification, if needed, for a given device.
     * 
     * @param explorer
     *            The explorer that lost the device.
     * @param device
     *            The lost device.
     */
    void deviceLost(Explorer explorer, Device device);

    /**
     * Perform any last steps after an explorer search
     * 
     * @param explorer
     *            The explorer that completed search mode.
     */
    void searchComplete(Explorer explorer);

    /**
     * Unlike the other notifications, this one carries only a uuid and no Explorer.
     * AbstractExplorer declares a no-op uuidLost with the same signature.
     */
    void uuidLost(String uuid);

    /**
     * Perform any last steps after an explorer is made discoverable.
     * 
     * @param explorer
     *            The explorer that completed discoverable mode.
     */
    void discoverableComplete(Explorer explorer);

    DiscoveryManager2 getDiscoveryManager2();

    /**
     * May throw g_2, so callers must handle it.
     */
    Device getDevice(String uuid) throws g_2;

    DiscoveryStore getDiscoveryStore();

    /**
     * Handle a change of the network state.
     * 
     * @param networkStateSnapshot
     *            The current network state.
     */
    void onNetworkEvent(NetworkStateSnapshot networkStateSnapshot);

    /**
     * Exposes the shared CachedServiceUpdates. Its add methods return true when the pending
     * changes should be broadcast, and getCachedServices drains them.
     */
    CachedServiceUpdates getCachedServiceUpdates();}
