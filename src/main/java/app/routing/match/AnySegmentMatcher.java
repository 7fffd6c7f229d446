/*
 * Wildcard matcher for one path segment, shared through a single INSTANCE that prints as "*".
 */
package app.routing.match;

import java.util.List;

import selectors.SegmentSelector;

public final class AnySegmentMatcher extends SegmentSelector {

    public static final AnySegmentMatcher INSTANCE = new AnySegmentMatcher();

    public final String toString() {
        return "*";
    }

    @Override
    public final MotionPresets matchSegment(PathState path, int i) {
        // Needs both an in-range index and a non-empty segment. With segments ["a", ""], i=0 gives
        // halfBounceSpec, while i=1 (empty) and i=2 (past the end) give noneSpec.
        boolean hasSegment = i < ((List) path.segments).size() && ((CharSequence) ((List) path.segments).get(i)).length() > 0;
        return hasSegment ? MotionPresets.halfBounceSpec : MotionPresets.noneSpec;
    }
}
