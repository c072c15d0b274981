package testsupport;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * Lets the main looper run while work on other threads (HTTP requests, delayed SDK events)
 * finishes.
 */
public final class Host {

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void until(BooleanSupplier condition) {
		// Wall-clock time, so the limit holds however the looper's clock moves.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// Runs what is due now without moving the clock; the sleep gives other threads time.
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Moves the main looper's clock on, running what was posted for that time. */
	public static void advance(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	private Host() {
	}
}
