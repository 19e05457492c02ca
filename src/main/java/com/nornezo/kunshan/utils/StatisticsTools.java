package com.nornezo.kunshan.utils;

import android.content.Context;

import com.android.buriedpoint.api.MobclickAgent;

public class StatisticsTools {

	/** Reports the app's start to the statistics service. */
	public static void sendPgy(Context context) {
		MobclickAgent.onEvent(context, "app_start");
	}
}
