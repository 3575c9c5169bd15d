/*
 * Spreads submitted tasks over connection queues, each with its own worker thread, picking the
 * least loaded queue for each task; the worker calls back runTask to execute it.
 */
package com.veltelix.family.cookbook.net;

import java.util.ArrayList;
import java.util.List;

public class RequestDispatcher {
	private List queues = new ArrayList();
	private boolean runInline = false;

	public RequestDispatcher() {
		ensureQueues(1);
	}

	// Picks the queue with the fewest pending tasks after dropping finished ones
	private HttpConnectionQueue selectQueue() {
		HttpConnectionQueue queue = null;
		for (HttpConnectionQueue cc : (List<HttpConnectionQueue>) queues) {
			cc.removeFinished();
			if (queue == null || cc.size() < queue.size())
				queue = cc;
		}
		return queue;
	}

	final void runTask(HttpTask task) {
		task.execute();
	}

	/**
	 * Only grows the set: with one queue, ensureQueues(3) adds two, and a smaller n does nothing.
	 */
	public void ensureQueues(int n) {
		if (queues.size() < n) {
			n -= queues.size();
			for (int i = 0; i < n; i++) {
				HttpConnectionQueue c = new HttpConnectionQueue(this);
				queues.add(c);
			}
		}

	}

	public void submit(HttpTask t) {
		// Status -1 marks the task as pending, and the queue worker only executes tasks still at
		// -1.
		t.setStatus(-1);
		if (runInline)
			runTask(t);
		else {
			HttpConnectionQueue c = selectQueue();
			if (c != null)
				c.enqueue(t);
		}
	}

}
