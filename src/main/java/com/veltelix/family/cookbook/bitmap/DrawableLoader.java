/*
 * Turns files and bitmaps into BitmapDrawables bound to the context's resources, so their density
 * follows the device screen.
 */
package com.veltelix.family.cookbook.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableLoader {

	/** The picture in the file, or null when it is missing or not a picture. */
	public static Drawable loadDrawable(Context context, String path) {
		// decodeFile returns null instead of throwing for unreadable files, hence the check below.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null)
			return null;
		return fromBitmap(context, bitmap);
	}

	public static Drawable fromBitmap(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
