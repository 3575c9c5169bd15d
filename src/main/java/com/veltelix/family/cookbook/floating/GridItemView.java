/*
 * Builds one grid cell in code: a horizontal row holding a thumbnail image and a vertical column
 * with a title line and a subtitle line. ImageGridAdapter creates and recycles these cells and
 * writes straight into thumb, title and subtitle. ThumbnailApplier later finds a cell by the
 * position tag the adapter sets, so it can swap in a downloaded image.
 */
package com.veltelix.family.cookbook.floating;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltelix.family.cookbook.download.AppUtils;

public class GridItemView extends LinearLayout {

	ImageGridAdapter adapter=null;
	
    /**
     * Package-private so the adapter and ThumbnailApplier can set the image and text without a
     * view lookup.
     */
    ImageView thumb;
    TextView title;
    TextView subtitle;

	public GridItemView(ImageGridAdapter adapter,Context context) {
		
		super(context);
	
		this.adapter=adapter;
		// 主容器
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(root, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 左侧原素
		android.widget.LinearLayout.LayoutParams lp = null;
		LinearLayout left = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the left block take the row's spare width.
		lp.weight = 1;
		lp.topMargin = lp.bottomMargin = AppUtils.dp(context, 7);
		root.addView(left, lp);
		// 左侧原素-图片
		lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.rightMargin = lp.leftMargin = AppUtils.dp(context, 5);
		thumb = new ImageView(context);
		left.addView(thumb, lp);

		// 左侧原素-主信息
		LinearLayout middle = new LinearLayout(context);
		middle.setOrientation(LinearLayout.VERTICAL);
		lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = AppUtils.dp(context, 2);
		lp.gravity = Gravity.CENTER_VERTICAL;
		left.addView(middle, lp);
		// 左侧原素-主信息-标题行
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(12);
		title.setTextColor(0XFF666666);
		// Single line with an end ellipsis keeps a long name from adding height, so cells in the
		// two-column grid stay even.
		title.setSingleLine();
		title.setEllipsize(TextUtils.TruncateAt.END);
		lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		middle.addView(title, lp);
		// 左侧原素-主信息-副标题行
		lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		subtitle = new TextView(context);
		subtitle.setGravity(Gravity.CENTER);
		subtitle.setTextSize(12);
		subtitle.setTextColor(0XFF666666);
		subtitle.setSingleLine();
		subtitle.setEllipsize(TextUtils.TruncateAt.END);
		middle.addView(subtitle, lp);
	}
}
