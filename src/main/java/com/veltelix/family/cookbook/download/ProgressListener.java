/*
 * Callback by which a finished player view reports to its owner how it ended.
 */
package com.veltelix.family.cookbook.download;

/**
 * Told by the player view when it is done: 1 after a download was started or the app is already
 * installed or downloaded, 0 when it is only closed.
 */
public interface ProgressListener {
	public void onFinish(int index);
}
