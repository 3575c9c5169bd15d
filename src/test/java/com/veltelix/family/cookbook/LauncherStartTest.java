/*
 * Walks the launch path. It resolves the launcher activity from the package manager, builds it as
 * ZdpStartActivity and advances the main looper's clock past the splash. It then builds the
 * ZdpMainActivity that the splash started, prints what it shows, and checks the title and the
 * recipe rows.
 */
package com.veltelix.family.cookbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.WebStandIn;

/**
 * Starts the app as a phone's launcher does, with the category page kept in stubs/web, and prints
 * what the main screen shows (README's start command).
 */
public class LauncherStartTest extends CookTestCase {
	@Test
	public void splashRunsOutAndMainScreenShowsRecipes() throws Exception {
		// A server of its own over stubs/web only replaces the base class's proxy; the next test's
		// setup sets the shared one again.
		WebStandIn.start(new File("stubs/web")).useAsProxy();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws if the launcher activity is not a ZdpStartActivity.
		ZdpStartActivity start = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(ZdpStartActivity.class), launch).setup().get();
		// Moves the fake clock 2.1 s, so the splash must start the next screen within that time.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(ZdpMainActivity.class.getName(), next.getComponent().getClassName());

		ZdpMainActivity main = Robolectric.buildActivity(ZdpMainActivity.class, next).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.main_main_listView);
		waitUntil(() -> list.getAdapter().getCount() > 2);
		List<List<String>> rows = new ArrayList<List<String>>();
		// Skips header and footer rows, so each entry holds the texts of one data row.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		String title = ((TextView) main.findViewById(R.id.main_title_text)).getText().toString();
		List<String> tabs = texts(main.findViewById(R.id.main_tab_select));
		System.out.println("title: " + title + "\ntabs:  " + tabs + "\nrows:  " + rows);
		assertEquals("家常菜谱-家常菜谱", title);
		assertEquals(Arrays.asList(Arrays.asList("红烧肉", "番茄炒蛋"), Arrays.asList("麻婆豆腐", "清蒸鲈鱼")), rows);
	}
}
