/*
 * Builds in code a horizontal row with a 46 dp icon centred in a frame and a weighted text column.
 * The column holds a name line, a version and size line, and a one-line detail that is cut with an
 * ellipsis. Callers fill the row through the setters after construction, and sizes are turned into
 * K or M text before display.
 */
package com.veltelix.family.cookbook.floating;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltelix.family.cookbook.download.AppUtils;

public class AppInfoView extends LinearLayout {

	private TextView detailText;
	private TextView nameText;
	private TextView versionText;
	private TextView sizeText;
	public ImageView icon;
	private Context context;

	public AppInfoView(Context context) {
		super(context);
		this.context = context;
		setOrientation(HORIZONTAL);

		setPadding(AppUtils.dp(context, 6), AppUtils.dp(context, 6),
				AppUtils.dp(context, 6), AppUtils.dp(context, 6));

		FrameLayout fl = new FrameLayout(context);
		icon = new ImageView(context);
		icon.setImageResource(android.R.drawable.sym_def_app_icon);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				AppUtils.dp(context, 46), AppUtils.dp(context, 46));
		layoutParams.gravity = Gravity.CENTER;
		fl.addView(icon, layoutParams);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER;
		addView(fl, llp);

		LinearLayout right = new LinearLayout(context);
		// The 10 here and the left margin below are passed as raw pixels, not through AppUtils.dp,
		// so these gaps stay 10 px on every screen.
		right.setPadding(10, 0, 0, 0);
		right.setOrientation(LinearLayout.VERTICAL);

		nameText = new TextView(context);
		nameText.setTextColor(0xff1b80b9);
		nameText.setTextSize(16);

		right.addView(nameText, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LinearLayout llversion = new LinearLayout(context);
		llversion.setOrientation(HORIZONTAL);

		versionText = new TextView(context);
		versionText.setTextColor(0xff888888);
		versionText.setTextSize(14);
		versionText.setMaxWidth(AppUtils.dp(context, 100));
		versionText.setSingleLine(true);
		llversion.addView(versionText, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		sizeText = new TextView(context);
		sizeText.setTextColor(0xff888888);
		sizeText.setTextSize(14);
		LinearLayout.LayoutParams sizeLlp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sizeLlp.leftMargin = 10;
		llversion.addView(sizeText, sizeLlp);

		// FILL_PARENT lets the version and size row span the whole column width.
		right.addView(llversion, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		detailText = new TextView(this.context);
		detailText.setTextColor(0xff888888);
		detailText.setTextSize(14);
		detailText.setSingleLine();
		detailText.setEllipsize(TextUtils.TruncateAt.END);

		right.addView(detailText, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the text column the width left over after the icon, which lets the detail
		// line ellipsize instead of pushing past the row.
		rlp.weight = 1;
		addView(right, rlp);
	}

	/**
	 * The input is treated as kilobytes. Above 1024 it is divided by 1024 and cut to two decimals,
	 * so 2000 gives 1.953…, then 195, then "1.95M". At 1024 or below it is rounded up, so 512.3
	 * gives "513K" and 1024 gives "1024K".
	 */
	private String formatSize(float size) {
		String FormatSize = null;
		if (size > 1024) {
			FormatSize = (int) (size / 1024 * 100) / 100.0f + "M";
		} else {
			FormatSize = (int) Math.ceil(size) + "K";
		}
		return FormatSize;
	}

	public void setSize(int size) {
		// The argument is an int, so the ceil in formatSize never changes it.
		sizeText.setText("大小：" + formatSize(size));
	}

	public void setIcon(Drawable d) {
		icon.setImageDrawable(d);
	}

	public void setName(String s) {
		nameText.setText(s);
	}

	public void setDetail(String s) {
		detailText.setText(s);
	}

	public void setVersion(String s) {
		versionText.setText("版本：" + s);
	}

}
