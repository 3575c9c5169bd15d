package com.veltelix.family.cookbook.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.veltelix.family.cookbook.download.AppUtils;

/**
 * Built-in pictures by key, each a plain solid placeholder.
 */
public class DrawableResources {

	public static Bitmap getBitmap(Context context, String key) {
		// Buttons: 24dp, white when active and gray when not.
		int color = key.endsWith("1_Key") ? 0xff888888 : 0xffffffff;
		int width = 24;
		int height = 24;
		if (key.startsWith("YellowSatr")) {
			color = 0xffffc000;
			width = height = 12;
		} else if (key.startsWith("GraySatr")) {
			color = 0xffc0c0c0;
			width = height = 12;
		} else if (key.startsWith("Tick")) {
			width = height = 12;
		} else if (key.startsWith("WhiteSpot")) {
			width = height = 8;
		} else if (key.startsWith("BlueSpot")) {
			color = 0xff0490dd;
			width = height = 8;
		} else if (key.startsWith("FreshBitmapRecom")) {
			color = 0xff0490dd;
		} else if (key.startsWith("Empty")) {
			color = 0xffd9d9d9;
			width = 90;
			height = 150;
		}
		Bitmap bitmap = Bitmap.createBitmap(AppUtils.dp(context, width),
				AppUtils.dp(context, height), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	public static Drawable getDrawable(Context context, String key) {
		return DrawableLoader.fromBitmap(context, getBitmap(context, key));
	}
}
