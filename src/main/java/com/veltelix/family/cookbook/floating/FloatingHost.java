/*
 * Contract between the media screen and the panel it shows: it announces display, routes the back
 * key, asks for the current app and passes on onExitApp.
 */
package com.veltelix.family.cookbook.floating;

import com.veltelix.family.cookbook.download.AppInfo;

/**
 * A panel shown by zdpMyMediaActivity.
 */
public interface FloatingHost {
	/** Called once the panel is shown. */
	public void onTap();

	/** Handles the back key inside the panel; false lets the screen close. */
	public boolean isReady();

	/** The app the panel shows now, or null. */
	public AppInfo getItemInfo();

	public void onExitApp();
}
