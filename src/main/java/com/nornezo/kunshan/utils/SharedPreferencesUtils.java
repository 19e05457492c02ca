/*
 * Writes the isUpdating flag into the given preferences and commits it before returning.
 */
package com.nornezo.kunshan.utils;

import android.content.SharedPreferences;

public class SharedPreferencesUtils {

	public static void setIsUpdating(SharedPreferences preferences, boolean isUpdating) {
		preferences.edit().putBoolean("isUpdating", isUpdating).commit();
	}
}
