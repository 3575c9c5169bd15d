package com.veltelix.family.cookbook.floating;

import android.widget.Toast;

/**
 * Posted to the UI thread when a recommend load fails. It stops the list's loading footer, if the
 * list exists, and shows a short toast saying the list failed to load and asking the user to check
 * the network.
 */
class LoadFailedTask implements Runnable {

	public LoadFailedTask(RecommendPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		if (panel.listView != null)
			panel.listView.finishLoading();

		Toast toast = Toast.makeText(panel.context, "列表未加载成功，请检查网络！", Toast.LENGTH_SHORT);
		toast.show();
	}

	final RecommendPanel panel;
}
