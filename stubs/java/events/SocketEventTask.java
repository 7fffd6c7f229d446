// Stand-in for one of engine.io-client's websocket transport callbacks, not served here: the transport that would
// take the event is not in the build (nothing in the app opens an engine.io socket), so the event is dropped.
package events;

public final class SocketEventTask implements Runnable {
    public SocketEventTask(int kind, Object listener, Object value) {
    }

    @Override
    public void run() {
    }
}
