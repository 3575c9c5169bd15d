/*
 * Remembers a resume flag per app id in the promotion preferences, under resume_<id>, through
 * ZdpSpUtil.
 */
package com.veltelix.family.cookbook.download;

import android.content.Context;

import com.veltelix.family.cookbook.util.ZdpSpUtil;

/**
 * Per app id, whether its download was started with resume set (false when never set).
 */
public class Cache {

	public static void put(Context context, int id, boolean resume) {
		ZdpSpUtil.put(context, AccountStore.FILE, "resume_" + id, resume);
	}

	public static boolean get(Context context, int id) {
		// The cast relies on the stored value being a Boolean, which put always writes.
		return (Boolean) ZdpSpUtil.get(context, AccountStore.FILE, "resume_" + id, false);
	}
}
