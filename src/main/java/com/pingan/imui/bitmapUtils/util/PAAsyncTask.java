/*
 * AsyncTask subclass whose executeParallel runs on the shared thread pool instead of the default
 * serial executor.
 */
package com.pingan.imui.bitmapUtils.util;

import android.os.AsyncTask;

/**
 * AsyncTask，executeParallel在线程池中并行执行（不与其他任务排队）
 */
public abstract class PAAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> executeParallel(Params... params) {
		return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
