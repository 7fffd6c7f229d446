/*
 * Gives each Explorer operation a default body, so a subclass overrides only the calls it actually
 * handles: every void method does nothing and both status queries answer false.
 */
package com.amazon.whisperlink.internal;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.util.NetworkStateSnapshot;

/**
 * <p>
 * Provides no-op implementations of the Explorer interface methods to simplify
 * creating new Explorers.
 * </p>
 * 
 */
public abstract class AbstractExplorer implements Explorer {

    @Override
    public void search(boolean b) {
    }

    @Override
    public void stopSearch() {
    }

    @Override
    public void makeDiscoverable() {
    }

    @Override
    public void stopDiscoverable() {
    }

    /**
     * Answering false means a subclass that does not override this reports itself as disabled, and
     * likewise as not discoverable below.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isDiscoverable() {
        return false;
    }

    @Override
    public void announceDiscoveryRecords(ServiceUpdate update) {
    }

    @Override
    public void reAnnounceDiscoveryRecords(ServiceUpdate update, boolean immediately) {
    }

    @Override
    public void clearDiscoveredCache() {
    }

    @Override
    public void addDiscoveryRecord(Description description) {
    }

    @Override
    public void removeDiscoveryRecord(Description description) {
    }

    @Override
    public void clearCacheForDiscoveryManager2() {
    }

    @Override
    public void uuidLost(String uuid) {
    }

    @Override
    public void onNetworkEvent(NetworkStateSnapshot networkStateSnapshot) {
    }

}
