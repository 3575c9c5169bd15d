/*
 * Holds one recipe-detail entry: a text paragraph or an image path, told apart by the text flag,
 * plus the view that shows it.
 */
package com.veltelix.family.cookbook.data;

import android.view.View;

/**
 * @name 菜谱详情的一项：文字，或图片地址；view 是显示它的控件<BR>
 */
public class ZdpCookDetailInof {

	private String mText;
	private boolean mIsText;
	/**
	 * Set by the screen; ZdpCookDetailParse never fills it, so parsed entries start with null.
	 */
	private View mView;

	public String getText() {
		return mText;
	}
	public void setText(String text) {
		this.mText = text;
	}
	public boolean ismIsText() {
		return mIsText;
	}
	public void setmIsText(boolean isText) {
		this.mIsText = isText;
	}
	public View getView() {
		return mView;
	}
	public void setView(View view) {
		this.mView = view;
	}
}
