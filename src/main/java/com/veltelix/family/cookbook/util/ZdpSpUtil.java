/*
 * Type-dispatching helpers over SharedPreferences: put chooses the editor method from the runtime
 * type of the value, and get chooses the getter from the runtime type of the default, so the
 * writer and the reader of a key must use the same type.
 */
package com.veltelix.family.cookbook.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one value in a SharedPreferences file, by the type of the value given.
 */
public class ZdpSpUtil {

	public static void put(Context context, String fileName, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Anything else is stored as its toString text, so a Double 1.5 becomes "1.5"; a null
			// value removes the key.
			editor.putString(key, object == null ? null : object.toString());
		}
		// commit writes synchronously and blocks the calling thread until the file is saved.
		editor.commit();
	}

	/**
	 * The default value's type picks the getter, so a String default returns a String.
	 */
	public static Object get(Context context, String fileName, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (defaultObject instanceof Integer) {
			// Reading a key stored with another type throws ClassCastException, for example an
			// Integer default for a key saved as a String.
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// A null default falls through to getString; a default of any other unhandled type, such
		// as a Double, makes the cast throw.
		return sp.getString(key, (String) defaultObject);
	}
}
