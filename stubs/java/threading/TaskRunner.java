// Stand-in for engine.io-client's event thread (EventThread.exec), not served here. Only the engine.io websocket
// transport's listener (RokuSocketListener kinds other than 0, which nothing in the app creates) hands it tasks.
package threading;

public final class TaskRunner {
    public static void run(Runnable task) {
        task.run();
    }
}
