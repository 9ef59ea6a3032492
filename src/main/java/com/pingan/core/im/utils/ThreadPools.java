/*
 * Runs background tasks on one shared cached pool, which reuses idle threads and starts new ones
 * when none are free, with no upper limit.
 */
package com.pingan.core.im.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * IM 后台任务线程池
 */
public class ThreadPools {

	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		POOL.execute(runnable);
	}
}
