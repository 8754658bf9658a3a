/*
 * Reads and writes single int and boolean values in the app's default SharedPreferences, fetching
 * them from the given context on each call.
 */
package com.king.voicemap;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper 
{
	/**
	 * Returns 50 for a key never stored.
	 */
	public static int getIntPreference(String preference, Context context) 
	{
		SharedPreferences preferences = PreferenceManager
			.getDefaultSharedPreferences(context);
		return preferences.getInt(preference, 50);
	}

	/**
	 * commit writes synchronously, so a get right after sees the new value.
	 */
	public static void putIntPreference(String preference, int value,
			Context context) 
	{
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(preference, value);
		editor.commit();
	}

	public static void putBooleanPreference(String preference, boolean value,
			Context context) 
	{
		SharedPreferences preferences = PreferenceManager
			.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(preference, value);
		editor.commit();
	}

	/**
	 * Unset keys read as false; PlacesParser relies on this to default to kilometres.
	 */
	public static boolean getBooleanPreference(String preference, Context context) 
	{
		SharedPreferences preferences = PreferenceManager
			.getDefaultSharedPreferences(context);
		return preferences.getBoolean(preference, false);
	}
}
