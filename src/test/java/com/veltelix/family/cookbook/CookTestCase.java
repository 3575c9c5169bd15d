/*
 * Base for the Robolectric tests. One WebStandIn per test class serves two folders and is set as
 * the JVM proxy. Each test starts with the data managers' singletons cleared, two static fields
 * reset and that proxy set again, and the image loader is destroyed after it. waitUntil,
 * MainThreadList and texts let tests wait on background work, catch list changes made off the main
 * thread, and read what views show.
 */
package com.veltelix.family.cookbook;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltelix.family.cookbook.data.ZdpCookBookDataManager;
import com.veltelix.family.cookbook.data.ZdpJokeDataManager;
import com.veltelix.family.cookbook.data.ZdpSaveDataManager;
import com.veltelix.family.cookbook.receiver.ZdpNotificationReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WebStandIn;

/** Web stand-in as the proxy, fresh singletons per test, and a bounded wait on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class CookTestCase {
	static WebStandIn web;

	@BeforeClass
	public static void startWeb() throws Exception {
		web = WebStandIn.start(new File("src/test/resources/web"), new File("stubs/web"));
		web.useAsProxy();
	}

	@AfterClass
	public static void stopWeb() throws Exception {
		web.stop();
	}

	@Before
	public void resetSingletons() throws Exception {
		// Nulling the private static mInstance of each manager means no manager state carries over
		// from one test to the next.
		for (Class<?> c : new Class<?>[] { ZdpCookBookDataManager.class, ZdpSaveDataManager.class, ZdpJokeDataManager.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("mInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
		ZdpCookBookDataManager.COOK_URL = "http://www.chinacaipu.com/menu/jiachangcaipu/";
		ZdpNotificationReceiver.Notification = -1;
		// Set again because tests may point the proxy elsewhere, either by starting their own
		// WebStandIn or by changing http.proxyPort.
		web.useAsProxy();
	}

	@After
	public void stopImageLoader() {
		// Lets the next test initialise the shared ImageLoader again.
		ImageLoader.getInstance().destroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitUntil(Callable<Boolean> done) throws Exception {
		// Waits up to 15 s of wall time. Each pass first runs the main-looper tasks that
		// background threads posted, so their results are in place before done is checked. The 20
		// ms sleep gives those threads time, and fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Stands in for list fields and notes whether anything changes it off the main thread. */
	@SuppressWarnings("serial")
	static class MainThreadList extends ArrayList<Object> {
		/**
		 * Volatile because background threads set it and the test thread reads it.
		 */
		volatile boolean changedElsewhere;

		/** One list with the current items, put into each (owner, field name) pair given. */
		static MainThreadList into(Object... fields) throws Exception {
			MainThreadList list = new MainThreadList();
			// Arguments come in (owner, field name) pairs, and only the first field's items are
			// copied. Every field is then set to the same list, so an adapter and the view holding
			// it end up sharing one watched list. Each field must be declared on the owner's own
			// class.
			for (int i = 0; i < fields.length; i += 2) {
				java.lang.reflect.Field f = fields[i].getClass().getDeclaredField((String) fields[i + 1]);
				f.setAccessible(true);
				if (i == 0)
					list.addAll((List<?>) f.get(fields[i]));
				f.set(fields[i], list);
			}
			list.changedElsewhere = false;
			return list;
		}

		@Override
		public boolean add(Object o) {
			// A thread with no looper gets null from myLooper, so it counts as elsewhere too.
			changedElsewhere |= Looper.myLooper() != Looper.getMainLooper();
			return super.add(o);
		}

		@Override
		public void clear() {
			changedElsewhere |= Looper.myLooper() != Looper.getMainLooper();
			super.clear();
		}
	}

	/** Texts of the TextViews under root, in layout order. */
	static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		if (root instanceof TextView) {
			out.add(((TextView) root).getText().toString());
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}
}
