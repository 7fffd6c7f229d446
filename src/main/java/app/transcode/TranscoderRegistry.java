package app.transcode;

import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteSelector;

import java.util.ArrayList;

/**
 * Keeps registered transcoders and looks them up by source and target class. The String items
 * of the same list also serve as the control categories of a route selector.
 */
public final class TranscoderRegistry {

    /**
     * Holds the registered TranscoderEntry items that the lookups scan; its String items are
     * handed to the route selector in buildDescriptor. It stays null when the no-argument constructor is
     * used.
     */
    public ArrayList transcoders;

    /**
     * Both branches create the same empty list, so the value of kind has no effect on the result.
     */
    public TranscoderRegistry(int kind) {
        switch (kind) {
            case 1:
                transcoders = new ArrayList<>();
                return;
            default:
                transcoders = new ArrayList<>();
                return;
        }
    }

    /**
     * Leaves transcoders null. buildDescriptor allows for that, but the lookup methods iterate the
     * list and need it set.
     */
    public TranscoderRegistry() {}

    /**
     * Gets a single transcoder for the given classes.
     *
     * @param dataClass           The class that will be transcoded.
     * @param transcodedClass     The class that will be the result of the transcoding.
     * @throws IllegalArgumentException if no transcoder is registered for data class to transcoded class.
     */
    @SuppressWarnings("unchecked")
    public synchronized Transcoder findTranscoder(Class dataClass,
                                                  Class transcodedClass) {
        // This check comes first, so a data class that already fits the target always gets
        // IDENTITY, even if an entry is registered for it.
        if (transcodedClass.isAssignableFrom(dataClass)) {
            return ResourceTranscoder.IDENTITY;
        }
        // Entries are scanned in registration order, and the first match wins.
        for (TranscoderEntry entry : (ArrayList<TranscoderEntry>) transcoders) {
            if (entry.dataClass.isAssignableFrom(dataClass) && transcodedClass.isAssignableFrom(entry.resource)) {
                return entry.transcoder;
            }
        }
        throw new IllegalArgumentException("No transcoder registered to transcode from " + dataClass
                + " to " + transcodedClass);
    }

    /**
     * Returns all classes we can transcode the given data class to the requested class.
     *
     * <p> See {@link #findTranscoder(Class, Class)}. </p>
     *
     * @param dataClass       The class that will be transcoded.
     * @param transcodedClass The class that will be defined by the transcoder.
     */
    @SuppressWarnings("unchecked")
    public synchronized ArrayList findTranscodeTargets(Class dataClass,
                                                       Class transcodedClass) {
        ArrayList transcodeClasses = new ArrayList();
        if (transcodedClass.isAssignableFrom(dataClass)) {
            transcodeClasses.add(transcodedClass);
            return transcodeClasses;
        }
        for (TranscoderEntry entry : (ArrayList<TranscoderEntry>) transcoders) {
            // The contains check keeps each result class once, in the order it was first
            // registered.
            if (entry.dataClass.isAssignableFrom(dataClass) && transcodedClass.isAssignableFrom(entry.resource)
                    && !transcodeClasses.contains(entry.resource)) {
                transcodeClasses.add(entry.resource);
            }
        }
        return transcodeClasses;
    }

    public MediaRouteSelector buildDescriptor() {
        if (transcoders == null) {
            return MediaRouteSelector.EMPTY;
        }
        Bundle bundle = new Bundle();
        ArrayList<String> categories = new ArrayList<>();
        for (Object item : transcoders) {
            if (item instanceof String) {
                categories.add((String) item);
            }
        }
        // The same list object goes into the bundle under "controlCategories" and is also passed
        // to the selector.
        bundle.putStringArrayList("controlCategories", categories);
        return new MediaRouteSelector(bundle, categories);
    }
}
