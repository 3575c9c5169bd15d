/*
 * Callback that receives a task together with the status code it reports.
 */
package com.veltelix.family.cookbook.net;

public interface TaskListener {
	public abstract void onEvent(HttpTask httpTask, int status);
}
