/*
 * Task list for one queue that starts a worker thread lazily: enqueue, and add, which routes to
 * it, start a worker only while none is set, and the worker clears the field when the list runs
 * dry. removeFinished prunes tasks already at status -3.
 */
package com.veltelix.family.cookbook.net;

import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

class HttpConnectionQueue extends ConcurrentLinkedQueue {
	final RequestDispatcher dispatcher;
	Thread worker;
	private int tag = new Random().nextInt();

	public HttpConnectionQueue(RequestDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public void removeFinished() {
		Iterator iterator = iterator();
		while (iterator.hasNext()) {
			HttpTask t = (HttpTask) iterator.next();
			if (t.getStatus() == -3)
				iterator.remove();
		}
	}

	public synchronized boolean enqueue(HttpTask t) {
		boolean added = super.add(t);
		if (added && worker == null) {
			worker = new HttpQueueWorker(this);
			worker.setPriority(Thread.MAX_PRIORITY);
			worker.start();
		}
		return added;
	}

	public boolean add(Object t) {
		return enqueue((HttpTask) t);
	}

	public String toString() {
		return "HttpConnectionQueue@" + tag;
	}

}
