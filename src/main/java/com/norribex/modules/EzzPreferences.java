/*
 * Gives static access to two private SharedPreferences files: "EzzWorld" for ordinary values and
 * "EzzWorldPER" for values that clearPreferences leaves alone. The Context lives in a static field
 * set by the constructor. An instance must therefore be created before any static method is
 * called, or the call fails with a NullPointerException. Every write uses commit, which writes
 * synchronously.
 */
package com.norribex.modules;

import android.content.Context;
import android.content.SharedPreferences;

public class EzzPreferences {
	
	/**
	 * Shared by all callers; each new instance replaces it.
	 */
	static Context context;
	static String datastore="EzzWorld";
	
	public EzzPreferences(Context context) { 
		EzzPreferences.context = context;
	}
	
	public static void storeValue(String key, String value) { 
		SharedPreferences.Editor editor = context.getSharedPreferences(datastore, context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit blocks until the value is written, and its success result is ignored.
		editor.commit();
    }
	
	public static void storeValue(String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(datastore, context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
    }
	
	public static void storeValue(String key, boolean value) { 
		SharedPreferences.Editor editor = context.getSharedPreferences(datastore, context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
    }
	
	public static void storeValue(String key, float value) { 
		SharedPreferences.Editor editor = context.getSharedPreferences(datastore, context.MODE_PRIVATE).edit();
		editor.putFloat(key, value);
		editor.commit();
    }
	
	/**
	 * Missing keys read as "" for strings, 0 for ints and false for booleans.
	 */
	public static String getStringValue(String key) { 
		SharedPreferences prefs = context.getSharedPreferences(datastore, context.MODE_PRIVATE);
		return prefs.getString(key, "");
    }
	
	public static int getIntValue(String key) { 
		SharedPreferences prefs = context.getSharedPreferences(datastore, context.MODE_PRIVATE);
		return prefs.getInt(key, 0);
    }
	
	
	public static int getIntValueRetailer(String key) {
		SharedPreferences prefs = context.getSharedPreferences(datastore, context.MODE_PRIVATE);
		return prefs.getInt(key, 0);
    }
	
	public static boolean getBooleanValue(String key) {
		SharedPreferences prefs = context.getSharedPreferences(datastore, context.MODE_PRIVATE);
		return prefs.getBoolean(key, false);
    }
	
	/**
	 * Clamps stored negatives to 0: a stored -5 reads as 0, a stored 7 as 7, and a missing key
	 * reads as 0.
	 */
	public static int getNonNegativeIntValue(String key) {
		SharedPreferences prefs = context.getSharedPreferences(datastore, context.MODE_PRIVATE);
		int value = prefs.getInt( key, 0);
		if(value <=0)
			return 0;
		return value;
    }
	
	public static float getFloatValue(String key){ 
		SharedPreferences prefs = context.getSharedPreferences(datastore, context.MODE_PRIVATE);
		// A missing key reads as -1.
		return prefs.getFloat(key, -1);
    }
	
	public static void clearPreferences() {
		SharedPreferences prefs = context.getSharedPreferences(datastore, context.MODE_PRIVATE);
		// Clears only the main file; the "PER" file survives.
		prefs.edit().clear().commit();
	}
	
	
	/**
	 * Writes to the separate "EzzWorldPER" file, which clearPreferences does not touch.
	 */
	public static void storeValuePermanent(String key, String value) { 
		SharedPreferences.Editor editor = context.getSharedPreferences(datastore+"PER", context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
    }
	
	public static String getStringValuePermanent(String key) { 
		SharedPreferences prefs = context.getSharedPreferences(datastore+"PER", context.MODE_PRIVATE);
		return prefs.getString(key, "");
    }
	
	
}
