/*
 * Records the tag per app id as an int under install_<id> in the promotion preferences; a new call
 * overwrites it.
 */
package com.veltelix.family.cookbook.download;

import android.content.Context;

import com.veltelix.family.cookbook.util.ZdpSpUtil;

/**
 * Notes the app ids whose APK went to the installer, with their tag.
 */
public class InstallWatcher {

	public static void watch(Context context, int id, int tag) {
		ZdpSpUtil.put(context, AccountStore.FILE, "install_" + id, tag);
	}
}
