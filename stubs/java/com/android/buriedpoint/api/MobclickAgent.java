/* Stand-in for the analytics SDK (not served, not rebuilt): logs each event it is given. */
package com.android.buriedpoint.api;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String event) {
		Log.i(TAG, "event " + event);
	}

	public static void onFolderClick(Context context, String folderId, String folderName) {
		Log.i(TAG, "folder click " + folderId + " " + folderName);
	}

	public static void onUserRegistered(Context context, String account, String userId) {
		Log.i(TAG, "user registered " + account + " " + userId);
	}
}
