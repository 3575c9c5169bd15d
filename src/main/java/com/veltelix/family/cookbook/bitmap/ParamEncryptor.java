/*
 * Encodes a string as URL-safe Base64 with no line breaks; it is encoding only.
 */
package com.veltelix.family.cookbook.bitmap;

import android.util.Base64;

public class ParamEncryptor {

	/** Base64 of the UTF-8 query, safe in a URL. */
	public static String encrypt(String s) {
		try {
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (java.io.UnsupportedEncodingException e) {
			// Falls back to the raw string, though Java always supports UTF-8.
			return s;
		}
	}
}
