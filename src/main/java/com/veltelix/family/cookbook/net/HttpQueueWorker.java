package com.veltelix.family.cookbook.net;

class HttpQueueWorker extends Thread {
	final HttpConnectionQueue queue;

	HttpQueueWorker(HttpConnectionQueue connectionQueue) {
		queue = connectionQueue;
	}

	/**
	 * The head is peeked and polled only after it runs, so the queue stays non-empty and enqueue()
	 * starts no second worker meanwhile. A task that throws ends at -3 and the queue goes on.
	 */
	public void run() {
		while (true) {
			HttpTask t = (HttpTask) queue.peek();
			if (t == null) {
				queue.worker = null;
				return;
			}
			if (t.getStatus() == -1)
				try {
					queue.dispatcher.runTask(t);
				} catch (RuntimeException e) {
					t.setException(e);
					t.setStatus(-3);
				}
			queue.poll();
		}
	}
}
