/*
 * Builds three gradient drawables for an AppDetailView page: two top-to-bottom blue gradients, one
 * of them with corners rounded by 4 dp, and a flat grey gradient drawn bottom to top.
 */
package com.veltelix.family.cookbook.floating;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;

import com.veltelix.family.cookbook.download.AppUtils;

class BackgroundSet {

	public BackgroundSet(AppDetailView page, int style) {
		this.page = page;
		
		darkGradient = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { 0xff06a1e4, 0xff0490dd, 0xff0480d8 });
		lightGradient = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { 0xff06a1e4, 0xff0490dd, 0xff0480d8 });
		// The 4 dp radius is converted to pixels with the page's context, so page.context must
		// already be set when this constructor runs.
		lightGradient.setCornerRadius(AppUtils.dp(page.context, 4));
		plainGradient = new GradientDrawable(Orientation.BOTTOM_TOP,
				new int[] { 0xffd9d9d5, 0xffd9d9d5, 0xffd9d9d5 });

	}

	final AppDetailView page;
	GradientDrawable darkGradient;
	GradientDrawable plainGradient;
	GradientDrawable lightGradient;
}
