/*
 * Shared preset StatusSpec and SegmentSpec instances used as match results, such as the
 * halfBounceSpec or noneSpec that AnySegmentMatcher returns.
 */
package app.routing.match;

import plugins.PluginKey;

public abstract class MotionPresets {
    static {
        new StatusSpec(0.0, PluginKey.DEFAULT);
    }

    public static final StatusSpec noneSpec = new StatusSpec(0.0, PluginKey.DEFAULT);
    public static final StatusSpec smallSpec = new StatusSpec(0.02, PluginKey.ALTERNATE);

    static {
        new StatusSpec(0.01, PluginKey.FALLBACK);
    }

    /**
     * These three presets share the first two arguments, 0 and 6, and differ only in the third:
     * 0.2, 1.0 and -1.0.
     */
    public static final SegmentSpec fastSpec = new SegmentSpec(0, 6, 0.2);
    public static final SegmentSpec normalSpec = new SegmentSpec(0, 6, 1.0);
    public static final SegmentSpec reverseSpec = new SegmentSpec(0, 6, -1.0);
    /**
     * bounceSpec and halfBounceSpec share the arguments 1 and 2 and differ only in the last, 1.0
     * versus 0.5.
     */
    public static final SegmentSpec bounceSpec = new SegmentSpec(1, 2, 1.0);
    public static final SegmentSpec halfBounceSpec = new SegmentSpec(1, 2, 0.5);
}
