/*
 * Holds NO_FLAGS, a static int constant set to zero in the static initializer.
 */
package app.config.constants;

import java.util.concurrent.ConcurrentHashMap;

public abstract class CacheConstants {

    public static final int NO_FLAGS;

    static {
        NO_FLAGS = 0;

        new ConcurrentHashMap<>();
    }
}
