package com.veltelix.family.cookbook.net;

class HttpQueueWorker extends Thread {
	final HttpConnectionQueue queue;

	HttpQueueWorker(HttpConnectionQueue connectionQueue) {
		queue = connectionQueue;
	}

	/**
	 * The head is peeked, run, then removed itself (removeFinished() may already have dropped it).
	 * The worker ends under the queue's lock, so a task that enqueue() adds meanwhile either is seen
	 * here or starts a new worker. A task that throws ends at -3 and the queue goes on.
	 */
	public void run() {
		while (true) {
			HttpTask t;
			synchronized (queue) {
				t = (HttpTask) queue.peek();
				if (t == null) {
					queue.worker = null;
					return;
				}
			}
			if (t.getStatus() == -1)
				try {
					queue.dispatcher.runTask(t);
				} catch (RuntimeException e) {
					t.setException(e);
					t.setStatus(-3);
				}
			queue.remove(t);
		}
	}
}
