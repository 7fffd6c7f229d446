// Stand-in helper (not part of the app, not a product): keeps a stand-in that a main() started by hand running until
// the process is told to end (Ctrl-C), and stops it then.
package standin;

import java.util.concurrent.CountDownLatch;

final class RunByHand {
    private RunByHand() {
    }

    /** Waits until the JVM is told to end; its shutdown runs {@code stop} first. */
    static void untilShutdown(Runnable stop) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            stop.run();
            done.countDown();
        }));
        done.await();
    }
}
