// Stand-in helper (not part of the app, not a product): reads the "id=name" lists a main() started by hand is given,
// and keeps that stand-in running until the process is told to end (Ctrl-C), and stops it then.
package standin;

import java.util.ArrayList;
import java.util.List;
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

    /** "a=b,c=d" as {a, b}, {c, d}. */
    static List<String[]> pairs(String text) {
        List<String[]> out = new ArrayList<>();
        for (String item : text.split(",")) {
            int eq = item.indexOf('=');
            if (eq > 0) out.add(new String[] {item.substring(0, eq).trim(), item.substring(eq + 1).trim()});
        }
        return out;
    }
}
