/*
 * Makes a GridView measure to the full height of all its rows instead of a bounded, scrollable
 * height.
 */
package com.veltelix.family.cookbook.view;

import android.content.Context;
import android.widget.GridView;

/**
 * ClassName:ExpandedGridView
 * Function: 设置GridView为展开式控件
 */

public class ExpandedGridView extends GridView {
	
	public ExpandedGridView(Context context) {
		super(context);
	}
	
	/**
	 * 设置不滚动
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {   
		// The largest size a MeasureSpec's 30 size bits can hold, given as AT_MOST, so the grid
		// has no practical height limit.
		int expandSpec = MeasureSpec.makeMeasureSpec(   
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);   
		super.onMeasure(widthMeasureSpec, expandSpec); 
	} 
}
