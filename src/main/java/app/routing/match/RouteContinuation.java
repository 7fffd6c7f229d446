/*
 * Saved suspension state for RouteResolver.resolve: matcher, state, label and result survive
 * across a suspend, and resuming re-enters resolve with this object.
 */
package app.routing.match;

import coroutines.SuspendContinuation;

public final class RouteContinuation extends SuspendContinuation {
    public final RouteResolver parent;

    public RouteResolver matcher;

    public StateHolder state;

    public int label;

    public Object result;

    public RouteContinuation(RouteResolver parent, SuspendContinuation completion) {
        super(completion);
        this.parent = parent;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and keeps its lower bits, then calls resolve with null
        // arguments and this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.parent.resolve(null, null, null, this);
    }
}
