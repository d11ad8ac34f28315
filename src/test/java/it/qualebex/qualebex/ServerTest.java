/*
 * Gives every test class one server, started before the class's tests and reset to its seed data,
 * and a polling helper that drains the main looper until a condition holds. Tests trigger
 * requests, then call waitFor so the queued Volley callbacks run on the main thread before they
 * assert.
 */
package it.qualebex.qualebex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Base of the Robolectric tests that talk to the server stand-in: starts it once on
 * 127.0.0.1:8089 (the app's api_base_url) and waits for answers, which Volley receives on its own
 * threads and delivers on the main looper.
 *
 * The server lives in Robolectric's sandbox, and a sandbox is shared only by test classes of the
 * same sandbox settings: every test class that needs the server extends this class and keeps
 * its settings (SDK, looper mode, native graphics), so that one server on the port serves them
 * all. Each class begins from the server's seed state.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ServerTest {
    public static final int PORT = 8089;

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Subclasses all run this class setup, so reset follows start: each class sees the seed
        // data whatever earlier classes wrote.
        server = BackendServer.start(PORT);
        server.reset();
    }

    /** Runs the main looper until condition holds; false if it still doesn't after timeoutMs. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Idles before checking, so callbacks already posted are delivered first; a condition
            // that is true on entry still gets one pass of the looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            // The deadline is checked after the condition, so an answer that arrives on the last
            // pass still counts. Tests call waitFor(() -> false, n) as a timed pump that always
            // runs the full n ms.
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller's thread still sees it, and reports
                // the wait as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** waitFor with a 10 s timeout. */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 10000);
    }
}
