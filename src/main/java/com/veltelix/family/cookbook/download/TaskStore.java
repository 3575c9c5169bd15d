/*
 * Persists one app record per package in the shared preferences file AccountStore.FILE, under the
 * key "task_" plus the package name, so a later lookup by package name finds it.
 */
package com.veltelix.family.cookbook.download;

import android.content.Context;

import com.veltelix.family.cookbook.util.ZdpSpUtil;

/**
 * The apps whose download was started, by package name, so an install can be matched to its app.
 */
public class TaskStore {

	public static void save(Context context, AppInfo appInfo, int tag) {
		// A second save for the same package overwrites the earlier record.
		ZdpSpUtil.put(context, AccountStore.FILE, "task_" + appInfo.packageName, appInfo.getInfo());
	}

	/**
	 * Null when no download of the package was started.
	 */
	public static AppInfo get(Context context, String packageName) {
		// With a String default, ZdpSpUtil returns the stored text, which AppInfo.fromJson turns
		// back into a record.
		String info = (String) ZdpSpUtil.get(context, AccountStore.FILE, "task_" + packageName, "");
		return AppInfo.fromJson(info);
	}
}
