/*
 * Looks up drawable resources by a name given at runtime, decodes them and wraps them as drawables
 * through DrawableLoader.
 */
package com.veltelix.family.cookbook.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

/**
 * Built-in pictures by key: res/drawable holds each as a plain placeholder named by the key in
 * lower case.
 */
public class DrawableResources {

	public static Bitmap getBitmap(Context context, String key) {
		// The key is lower-cased because resource names are lower case; an unknown name gives id
		// 0, and decodeResource then returns null.
		return BitmapFactory.decodeResource(context.getResources(), context.getResources()
				.getIdentifier(key.toLowerCase(), "drawable", context.getPackageName()));
	}

	public static Drawable getDrawable(Context context, String key) {
		return DrawableLoader.fromBitmap(context, getBitmap(context, key));
	}
}
