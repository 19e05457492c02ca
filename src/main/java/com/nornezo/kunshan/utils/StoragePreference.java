package com.nornezo.kunshan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornezo.kunshan.MyApplication;

/**
 * The app's key-value settings, kept in the SharedPreferences named Constants.KEY_Preference.
 */
public class StoragePreference {

	private static final StoragePreference instance = new StoragePreference();

	public static StoragePreference ShareInstance() {
		return instance;
	}

	private SharedPreferences preferences() {
		return MyApplication.context.getSharedPreferences(Constants.KEY_Preference, Context.MODE_PRIVATE);
	}

	/** Returns "" for a key that was never put. */
	public String get(String key) {
		return preferences().getString(key, "");
	}

	public void put(String key, String value) {
		preferences().edit().putString(key, value).commit();
	}
}
