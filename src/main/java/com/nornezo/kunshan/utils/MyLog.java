/*
 * Thin wrappers over android.util.Log: Loge and Logi take the caller's tag, while e uses
 * "kunshan".
 */
package com.nornezo.kunshan.utils;

import android.util.Log;

public class MyLog {

	private static final String TAG = "kunshan";

	public static void Loge(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void Logi(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
