/*
 * Keeps promotion ids and records as keys in the promotion preferences file: state_<id>,
 * action_<id>_<action>, user_<kind> and list_<kind>. All reads and writes go through ZdpSpUtil.
 */
package com.veltelix.family.cookbook.download;

import android.content.Context;

import com.veltelix.family.cookbook.util.ZdpSpUtil;

import java.util.UUID;

/**
 * The promotion's ids and records, kept in the "promotion" preferences.
 */
public class AccountStore {
	static final String FILE = "promotion";

	public static void saveState(Context context, int id, String state, int action, int tag) {
		ZdpSpUtil.put(context, FILE, "state_" + id, state);
	}

	public static void recordAction(Context context, int id, int action, int value, int mode) {
		// Stored as value|mode|time, for example 3|1|<millis>; a later call with the same id and
		// action overwrites it.
		ZdpSpUtil.put(context, FILE, "action_" + id + "_" + action,
				value + "|" + mode + "|" + System.currentTimeMillis());
	}

	/**
	 * Gives the user of this kind an id once.
	 */
	public static void ensureUser(Context context, int kind) {
		// An empty stored id counts as missing, so a random UUID is written only the first time.
		if ("".equals(getUserId(context, kind)))
			ZdpSpUtil.put(context, FILE, "user_" + kind, UUID.randomUUID().toString());
	}

	public static String getUserId(Context context, int kind) {
		return (String) ZdpSpUtil.get(context, FILE, "user_" + kind, "");
	}

	/**
	 * A new id for the next list of this kind.
	 */
	public static void refreshListId(Context context, int kind) {
		// Always overwrites, so each call starts a new list id of that kind.
		ZdpSpUtil.put(context, FILE, "list_" + kind, UUID.randomUUID().toString());
	}

	public static String getListId(Context context, int kind) {
		return (String) ZdpSpUtil.get(context, FILE, "list_" + kind, "");
	}
}
