/*
 * Small UI helpers: the screen width in pixels, saving a bitmap to a file, and a short toast.
 */
package com.veltelix.family.cookbook.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZdpUtils {

	public static int getScreenWidth(Context context) {
		// Physical pixels in the current orientation, so the value changes on rotation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Writes the bitmap as a JPEG. A null bitmap (a view not drawn yet has no drawing cache) writes
	 * nothing and returns false.
	 */
	public static boolean saveBmp2File(Bitmap bmp, String path) {
		if (bmp == null) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(path));
			// Quality 100 keeps the most detail; an existing file at path is overwritten.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					// Closed in finally, so the file handle is released on both success and
					// failure.
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
