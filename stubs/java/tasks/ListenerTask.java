// Stand-in for one of engine.io-client's websocket transport callbacks, not served here: the transport that would
// take the event is not in the build (nothing in the app opens an engine.io socket), so the event is dropped.
package tasks;

public final class ListenerTask implements Runnable {
    public ListenerTask(Object listener, int kind) {
    }

    @Override
    public void run() {
    }
}
