package com.shared.prefs.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's one preference store, kept in the default SharedPreferences. init is called once
 * when the app starts, before getInstance.
 */
public class AppPrefs {

	private static AppPrefs instance;
	private final SharedPreferences preferences;

	private AppPrefs(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void init(Context context) {
		instance = new AppPrefs(context);
	}

	public static AppPrefs getInstance() {
		return instance;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
