package com.nornezo.kunshan.bean;

import android.os.AsyncTask;

public class AsyncTaskUtil {

	/** Runs the task on the thread pool, so tasks do not wait for one another. */
	public static void startTaskWithString(AsyncTask<String, ?, ?> task) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[1]);
	}
}
