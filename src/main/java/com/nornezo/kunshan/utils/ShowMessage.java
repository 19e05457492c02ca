/*
 * Shows a short toast through the application context, so callers need no context.
 */
package com.nornezo.kunshan.utils;

import android.widget.Toast;

import com.nornezo.kunshan.MyApplication;

public class ShowMessage {

	public static void TostMsg(String msg) {
		Toast.makeText(MyApplication.context, msg, Toast.LENGTH_SHORT).show();
	}
}
