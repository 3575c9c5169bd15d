/*
 * Wires a SlidingMenu into a support FragmentActivity: the menu view is created in onCreate and
 * becomes the window's root when a content layout is set.
 */
package com.veltelix.family.cookbook.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity with a side menu: the layout given to setContentView is the content, the one
 * given to setBehindContentView the menu lying behind it.
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate, so setContentView and setBehindContentView can only be
		// used from onCreate onward.
		mSlidingMenu = new SlidingMenu(this);
	}

	/**
	 * The layout becomes the content of the sliding menu, which fills the window.
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Inflated without a parent, so the layout root's own layout params are dropped and
		// SlidingMenu sizes it to full width itself.
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, null));
		super.setContentView(mSlidingMenu);
	}

	/**
	 * 设置菜单的布局
	 */
	public void setBehindContentView(int layoutResID) {
		// May be called before or after setContentView; the menu is inserted beneath the content
		// either way.
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}
}
