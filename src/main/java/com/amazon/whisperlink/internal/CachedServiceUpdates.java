package com.amazon.whisperlink.internal;

import com.amazon.whisperlink.service.Description;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Collects service adds and removes between fetches. An add and a remove of the same sid cancel
 * each other out.
 */
public class CachedServiceUpdates {
    private ServiceUpdate cache;
    private boolean needsBroadcast;

    public CachedServiceUpdates(){
        clear();
    }

    /**
     * @param description description of the service added.
     * @return true if the update needs to be broadcasted.
     */
    public synchronized boolean addAddedService(Description description) {
        List<Description> listToBeAdded = new ArrayList<Description>();
        listToBeAdded.add(description);
        return addAddedServices(listToBeAdded);
    }

    /**
     * @param descriptions list of description of services added.
     * @return true if the update needs to be broadcasted.
     */
    public synchronized boolean addAddedServices(List<Description> descriptions) {
        for (Description description : descriptions) {
            // A pending removal of this sid cancels against the add. Example: removing sid x and
            // then adding x leaves x in neither list.
            if (cache.removedSids.contains(description.sid)) {
                cache.removedSids.remove(description.sid);
            } else {
                cache.addedServices.add(description);
            }
        }
        // getCachedServices and clear set needsBroadcast. The first change after a fetch or clear
        // returns true; later changes return false until the next fetch.
        if (needsBroadcast) {
            needsBroadcast = false;
            return true;
        }
        return false;
    }

    /**
     * @param sids sid of services that will be removed
     * @return true if the update needs to be broadcasted.
     */
    public synchronized boolean addRemovedServices(List<String> sids) {
        // Matched sids are also removed from the caller's list, so the argument is modified.
        Iterator<Description> iterator = cache.addedServices.iterator();
        while (iterator.hasNext()) {
            Description d = iterator.next();
            if (sids.contains(d.sid)) {
                iterator.remove();
                // List.remove drops only the first occurrence of a duplicated sid.
                sids.remove(d.sid);
            }
        }
        cache.removedSids.addAll(sids);
        if (needsBroadcast) {
            needsBroadcast = false;
            return true;
        }
        return false;
    }

    /**
     * Clears any cached events.
     */
    public synchronized void clear() {
        cache = new ServiceUpdate();
        needsBroadcast = true;
    }

    /**
     * Return any cached service updates.
     * 
     * @return a ServiceUpdate containing a set of service added and/or
     *         removed.
     * 
     */
    public synchronized ServiceUpdate getCachedServices() {
        ServiceUpdate updates = cache;
        cache = new ServiceUpdate();
        // Arms the next add or remove to report that a broadcast is needed.
        needsBroadcast = true;
        return updates;
    }
}
