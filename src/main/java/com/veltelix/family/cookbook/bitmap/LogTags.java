/*
 * Holds the single log tag used by ApiClient's warnings.
 */
package com.veltelix.family.cookbook.bitmap;

public class LogTags {
	public static final String TAG = "zdpMyMedia";
}
