/*
 * Static lookups of device facts: this app's own version code and the current mobile operator
 * details.
 */
package com.veltelix.family.cookbook.download;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SystemInfo {

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// Any failure, such as the package lookup throwing, yields 0 instead of an exception.
			return 0;
		}
	}

	/**
	 * The network operator's name and the APN.
	 */
	public static String[] getOperatorInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return new String[] { tm.getNetworkOperatorName(), NetworkUtils.getExtraInfo(context) };
	}
}
