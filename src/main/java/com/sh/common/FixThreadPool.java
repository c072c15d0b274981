package com.sh.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work on a shared fixed-size thread pool.
 */
public class FixThreadPool {
	private static final FixThreadPool instance = new FixThreadPool();
	public static FixThreadPool getInstance() {
		return instance;
	}

	/**
	 * At most four tasks run at once; further tasks wait in the pool's unbounded queue.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(4);

	public void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
