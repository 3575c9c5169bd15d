/*
 * Horizontal row of at most two clickable thumbnails, each tagged with its index and reported
 * through OnThumbnailSelectListener. setThumbnails appends, so clearThumbnails must run first to
 * replace the row.
 */
package com.veltelix.family.cookbook.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltelix.family.cookbook.download.AppUtils;

import java.util.List;

public class ThumbnailStrip extends LinearLayout {

	private Context context;
	private ImageView imageView;
	OnThumbnailSelectListener listener = null;

	public ThumbnailStrip(Context context) {
		super(context);
		this.context = context;
		setBackgroundColor(0xffECECEC);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	public void clearThumbnails() {
		removeAllViews();
	}

	public void setThumbnail(Drawable drawable, int num) {
		// num must be 0 or 1 and that child must already be added, since getChildAt returns null
		// otherwise.
		if (num <= 1) {
			ImageView imageView = (ImageView) getChildAt(num);
			imageView.setImageDrawable(drawable);
		}
	}

	public void setThumbnailSelectListener(OnThumbnailSelectListener listener) {
		this.listener = listener;
	}

	public void setThumbnails(List thumbnails) {
		for (int i = 0; i < thumbnails.size(); i++) {
			// Items after the second are skipped.
			if (i <= 1) {
				imageView = new ImageView(context);
				Drawable d = (Drawable) thumbnails.get(i);
				imageView.setImageDrawable(d);
				imageView.setTag(i);

				// Height follows the drawable's own height, and weight 1 splits the width evenly
				// between the two, with 3dp on every side.
				LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, d
						.getIntrinsicHeight());
				p.weight = 1.0f;
				p.leftMargin = p.rightMargin = AppUtils.dp(context, 3);
				p.topMargin = p.bottomMargin = AppUtils.dp(context, 3);
				addView(imageView, p);

				imageView.setOnClickListener(new ThumbnailClickListener(this));
			}
		}
	}
}
