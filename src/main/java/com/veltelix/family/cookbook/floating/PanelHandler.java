/*
 * Forwards every message on its Looper to DownloadPanel.onMessage. It is created in the panel's
 * field initializer, so it binds to the thread that constructs the panel.
 */
package com.veltelix.family.cookbook.floating;

import android.os.Handler;
import android.os.Message;

class PanelHandler extends Handler {

	public PanelHandler(DownloadPanel panel) {
		this.panel = panel;
	}

	@Override
	public void handleMessage(Message msg) {
		panel.onMessage(msg);
	}

	final DownloadPanel panel;
}
