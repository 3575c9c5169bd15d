/*
 * Fetches app recommendation lists from the configured promotion server. Both public calls build a
 * URL-encoded query and go through fetch. fetch submits an HttpRequestTask to a RequestDispatcher
 * and blocks on a latch until the task has run. It then reads the whole body and turns each
 * element of the JSON array into an AppInfo, returning null on any failure.
 */
package com.veltelix.family.cookbook.download;

import android.content.Context;
import android.util.Log;

import com.veltelix.family.cookbook.bitmap.LogTags;
import com.veltelix.family.cookbook.net.HttpRequest;
import com.veltelix.family.cookbook.net.HttpRequestTask;
import com.veltelix.family.cookbook.net.RequestDispatcher;
import com.veltelix.family.cookbook.util.ZdpSpUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;

/**
 * The promotion server's app lists. Its address is the "server" setting of the promotion
 * preferences; the lists answer as a JSON array of apps in AppInfo's JSON form.
 */
public class ApiClient {
	private static ApiClient instance = null;
	private Context context;
	private RequestDispatcher dispatcher = new RequestDispatcher();

	private ApiClient(Context context) {
		// Keeps the application context so the singleton never holds an activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized ApiClient getInstance(Context context) {
		if (instance == null)
			instance = new ApiClient(context);
		return instance;
	}

	/**
	 * The recommendations for the app appId in the list listId. Blocks; null on failure.
	 */
	public AppInfo[] fetchList(String listId, int count, String appId) {
		return fetch("listId=" + encode(listId) + "&count=" + count + "&appId=" + encode(appId));
	}

	/**
	 * Up to count apps from offset on; each carries hasMore. Blocks; null on failure.
	 */
	public AppInfo[] fetchListWithCount(String userId, int count, String faqId, int offset) {
		return fetch("userId=" + encode(userId) + "&count=" + count + "&faqId=" + encode(faqId)
				+ "&offset=" + offset);
	}

	private static String encode(String s) {
		try {
			// Null becomes empty text, so the parameter is still sent, for example appId=.
			return URLEncoder.encode(s == null ? "" : s, ConfigKeys.CHARSET);
		} catch (Exception e) {
			return "";
		}
	}

	private AppInfo[] fetch(String query) {
		String server = (String) ZdpSpUtil.get(context, AccountStore.FILE, "server", "");
		// Without a server setting, no request is made.
		if ("".equals(server))
			return null;
		final CountDownLatch done = new CountDownLatch(1);
		HttpRequestTask task = new HttpRequestTask(context, new HttpRequest(server + "?" + query)) {
			@Override
			public void execute() {
				try {
					super.execute();
				} finally {
					// Counting down in finally releases the waiting caller even when execute
					// throws.
					done.countDown();
				}
			}
		};
		dispatcher.submit(task);
		try {
			// Waits with no timeout, so the calling thread blocks until the dispatcher has run the
			// task.
			done.await();
			if (task.getStatus() != 200) {
				Log.w(LogTags.TAG, "list failed: " + task.getStatus(), task.getException());
				return null;
			}
			InputStream in = task.getResponseStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			in.close();
			JSONArray array = new JSONArray(out.toString(ConfigKeys.CHARSET));
			AppInfo[] apps = new AppInfo[array.length()];
			// fromJson returns null for an element with a wrongly typed field, so slots of the
			// array can be null.
			for (int i = 0; i < apps.length; i++)
				apps[i] = AppInfo.fromJson(array.getJSONObject(i).toString());
			return apps;
		} catch (Exception e) {
			Log.w(LogTags.TAG, "list failed", e);
			return null;
		}
	}
}
