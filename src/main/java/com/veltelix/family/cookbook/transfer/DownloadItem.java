/*
 * Runs one resumable HTTP download, on a new thread for each launch. start wipes earlier bytes and
 * registers the item with DownloadManager. resume keeps the partial file and asks the server only
 * for the remaining range. run streams into the partial file, reports progress and the final state
 * to a snapshot of the listeners, and on success renames the partial file into place. The state,
 * the sizes and errorType are written on the download thread and read by callers on other threads.
 */
package com.veltelix.family.cookbook.transfer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * One download of url into file, on its own thread. States: 0 new, 2 running, 4 done, 5 stopped.
 * The bytes go to file's name + ".part", renamed to file when done, so file only holds a finished
 * download. A stopped item resumes where it stopped. Error types: 1 the network failed (connection,
 * timeout, broken transfer), 2 the server refused the file.
 */
public class DownloadItem implements Runnable {
	final String url;
	private final File file;
	private final File part;
	private final int type;
	private String networkType;
	private Object tag;
	private final ArrayList<DownloadListener> listeners = new ArrayList<DownloadListener>();
	/**
	 * volatile so progress and state read from other threads see the download thread's latest
	 * writes.
	 */
	private volatile int state = 0;
	private volatile int downloadedSize = 0;
	private volatile int totalSize = 0;
	private int errorType = 0;

	public DownloadItem(String url, File file, int type) {
		this.url = url;
		this.file = file;
		this.part = new File(file.getPath() + ".part");
		this.type = type;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public synchronized void addListener(DownloadListener listener) {
		// Adding the same listener twice has no effect; listeners are called on the download
		// thread.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/**
	 * Registers the item with the DownloadManager (when one exists) and downloads from the start.
	 */
	public void start() {
		DownloadManager manager = DownloadManager.getInstance();
		// Without a manager the item still downloads, but findTask cannot find it later.
		if (manager != null)
			manager.add(this);
		// Reset at once, so a caller polling right after start sees 0 rather than the previous
		// run's count.
		downloadedSize = 0;
		launch(true);
	}

	/**
	 * Continues a stopped item from the bytes it already has.
	 */
	public void resume() {
		// Any other state, including a running or finished item, is ignored.
		if (state == 5)
			launch(false);
	}

	private void launch(boolean fromStart) {
		if (fromStart) {
			file.delete();
			part.delete();
		}
		// Set before the thread starts, so a poll right after launch already reports running.
		state = 2;
		new Thread(this).start();
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists())
				dir.mkdirs();
			// The bytes already saved set the resume point; a fresh start has deleted the partial
			// file, so the point is 0.
			int done = part.exists() ? (int) part.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// For example, 1000 saved bytes ask for "bytes=1000-", and a 206 reply continues from
			// there.
			if (done > 0)
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				// Any other reply, such as 404 or 416, stops the item with error type 2 and leaves
				// the partial file as it is.
				stop(2);
				return;
			}
			// A server that ignores the range sends the whole file again.
			if (code == HttpURLConnection.HTTP_OK)
				done = 0;
			int length = conn.getContentLength();
			// For example, 1000 saved bytes plus 4000 sent gives 5000; an unknown length (-1)
			// leaves 0, which also silences progress reports.
			totalSize = length < 0 ? 0 : done + length;
			downloadedSize = done;
			RandomAccessFile out = new RandomAccessFile(part, "rw");
			// Cuts the file to the resume point, which drops stale bytes after a full 200 reply,
			// and writing continues at done.
			out.setLength(done);
			out.seek(done);
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[4096];
			int n;
			try {
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					downloadedSize += n;
					if (totalSize > 0) {
						for (DownloadListener l : getListeners())
							l.onProgress(this, downloadedSize);
					}
				}
			} finally {
				// Both streams are closed even if reading fails; the exception then reaches the
				// IOException handler, which stops the item with error 1.
				out.close();
				in.close();
			}
			// Only a read that reached the end of the stream gets here.
			part.renameTo(file);
			state = 4;
			for (DownloadListener l : getListeners())
				l.onDownloadState(this, 4);
		} catch (IOException e) {
			// Connection failures, 30 second timeouts and broken transfers all land here, and the
			// partial bytes stay for a resume.
			stop(1);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private void stop(int error) {
		errorType = error;
		state = 5;
		for (DownloadListener l : getListeners())
			l.onDownloadState(this, 5);
	}

	private synchronized ArrayList<DownloadListener> getListeners() {
		// A copy taken under the lock, so listeners are called without holding it and a listener
		// added meanwhile cannot disturb the loop.
		return new ArrayList<DownloadListener>(listeners);
	}

	public int getState() {
		return state;
	}

	public File getFile() {
		return file;
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public int getErrorType() {
		return errorType;
	}
}
