/*
 * Static helpers that read and write string, int and boolean values in private SharedPreferences
 * files, by default the "loopt_preference" file. Every write is saved with commit(), which writes
 * synchronously. Readers return a default value when the key is missing.
 */
package com.zenlero.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlero.util.LptConstants;

public final class GDPreferenceManager {

	public static void putPreference(Context context, String name,
			String value) {		
		SharedPreferences pref = context.getSharedPreferences("loopt_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// A null value deletes the key instead of storing null.
		if(value == null) {
			editor.remove(name);
		}
		else {
			editor.putString(name, value);
		}

		// commit() blocks until the write finishes; its success flag is not checked.
		editor.commit();
	}

	public static String getPreference(Context context, String name) {
		SharedPreferences pref = context.getSharedPreferences("loopt_preference", Context.MODE_PRIVATE);
		if(pref == null) {
			// Missing keys also yield LptConstants.placeholder, not null.
			return LptConstants.placeholder;
		}else{
			return pref.getString(name, LptConstants.placeholder);
		}

	}
	/**
	 * Writes to the default file, but getInt takes a file name, so read these values back by
	 * passing "loopt_preference".
	 */
	public static void putInt(Context context, String name, int value) {
		putIntInFile(context, "loopt_preference", name, value);
	}
	public static void putIntInFile(Context context, String prefFileName, String name, int value) {
		SharedPreferences pref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(name, value);
		editor.commit();
	}
	/**
	 * Returns 0 for a missing key, which cannot be told apart from a stored 0; getIntOrDefault
	 * lets the caller choose the default.
	 */
	public static int getInt(Context context, String prefFileName, String name) {
		SharedPreferences pref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
		if (pref != null)
			return pref.getInt(name, 0);
		return 0;
	}
	
	public static int getIntOrDefault(Context context, String prefFileName, String name, int dfault) {
		SharedPreferences pref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
		if (pref != null)
			return pref.getInt(name, dfault);
		return dfault;
	}
	
	public static void putBoolean(Context context, String name, boolean value) {
		putBooleanInFile(context, "loopt_preference", name, value);
	}

	public static void putBooleanInFile(Context context, String prefFileName, String name, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}

	/**
	 * Missing keys read as false.
	 */
	public static boolean getBoolean(Context context, String name) {
		return getBooleanOrDefault(context, "loopt_preference", name, false);
	}
	
	public static boolean getBooleanOrDefault(Context context, String prefFileName, String name, boolean dfault) {
		SharedPreferences pref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
		if (pref == null) {
			return dfault;
		} else {
			return pref.getBoolean(name, dfault);
		}
	}
	
	/**
	 * Same as getBooleanOrDefault with a default of false.
	 */
	public static boolean getBooleanFromFile(Context context, String prefFileName, String name) {
		SharedPreferences pref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
		if (pref == null) {
			return false;
		} else {
			return pref.getBoolean(name, false);
		}
	}

}
