/*
 * Download events from ZdpUpdateService: start, percent changes, then end.
 */
package com.veltelix.family.cookbook.server;

public interface ZdpUpdateCallback {
	void updateStart();

	void updateProgress(int progress);

	void updateEnd();
}
