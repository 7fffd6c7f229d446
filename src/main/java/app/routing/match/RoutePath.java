/*
 * Holds a route's segment list, with a shared DEFAULT built from ConstantList.INSTANCE, and prints
 * the segments joined by "/" through ListHelper.join.
 */
package app.routing.match;

import java.util.List;

import collections.ConstantList;
import collections.ListHelper;

public final class RoutePath {

    public static final RoutePath DEFAULT = new RoutePath(ConstantList.INSTANCE);

    public final List segments;

    public RoutePath(List segments) {
        this.segments = segments;
    }

    public final String toString() {
        return ListHelper.join(this.segments, "/", null, null, SettingsStore.INSTANCE, 30);
    }
}
