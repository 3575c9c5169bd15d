/*
 * Runs the joke list and joke detail activities against pages the WebStandIn serves. The list test
 * pages through the footer, including a missing page and one without jokes, and checks that rows
 * were added on the main thread. It also checks that a row click starts the detail screen with the
 * joke's URL and title. The detail test checks the WebView data, the title, the banner and the
 * static count.
 */
package com.veltelix.family.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.appx.BDBannerAd;
import com.veltelix.family.cookbook.view.ZdpPullToRefreshListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class JokeTest extends CookTestCase {

	@Test
	public void listPagesFromFooterAndOpensAJoke() throws Exception {
		ZdpJokeActivity jokes = Robolectric.buildActivity(ZdpJokeActivity.class).setup().get();
		ZdpPullToRefreshListView list = (ZdpPullToRefreshListView) jokes.findViewById(R.id.joke_listView);
		// The list wraps its adapter for the header and footer, so joke rows come from the wrapped
		// adapter while list positions include the header.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Swapped in before the first page arrives, so every later add is watched.
		MainThreadList rows = MainThreadList.into(adapter, "mJokeInfos");
		waitUntil(() -> adapter.getCount() == 2);
		assertEquals(Arrays.asList("老师与学生", "2014-5-1", "浏览：12"), texts(adapter.getView(0, null, list)));
		// The loading dialog shown while fetching must be dismissed by now.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The footer is the last list position, and clicking it asks for the next page.
		list.performItemClick(list.getFootView(), list.getCount() - 1, 0);
		waitUntil(() -> adapter.getCount() == 3);
		assertEquals("问路", ((TextView) adapter.getView(2, null, list).findViewById(R.id.joke_listview_title)).getText().toString());
		// page 3 is missing (404) and page 4 has no joke list: no rows are added and the footer comes back
		for (int page = 3; page <= 4; page++) {
			list.performItemClick(list.getFootView(), list.getCount() - 1, 0);
			// The row count stays at 3 on these pages, so the footer's text coming back is the
			// only sign that the page was handled.
			waitUntil(() -> texts(list.getFootView()).contains("查看更多"));
		}
		assertEquals(3, adapter.getCount());
		// the rows were added on the main thread, which the list reads them on
		assertFalse(rows.changedElsewhere);

		// the header row comes first, so row 1 is the first joke
		list.performItemClick(adapter.getView(0, null, list), 1, 0);
		// Robolectric records the intent instead of starting the activity.
		Intent open = shadowOf(jokes).getNextStartedActivity();
		assertEquals(ZdpJokeDetailedActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://www.jokeji.cn/jokehtml/1.htm", open.getStringExtra("dataText"));
		assertEquals("老师与学生", open.getStringExtra("title"));
	}

	@Test
	public void detailShowsTheJokeWithABanner() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZdpJokeDetailedActivity.class)
				.putExtra("dataText", "http://www.jokeji.cn/jokehtml/1.htm").putExtra("title", "老师与学生");
		ZdpJokeDetailedActivity detail = Robolectric.buildActivity(ZdpJokeDetailedActivity.class, intent).setup().get();
		ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.joke_detail_webView));
		// The detail screen passes the fetched page as data rather than a URL, so loadData is what
		// gets recorded.
		waitUntil(() -> web.getLastLoadData() != null);
		assertTrue(web.getLastLoadData().data.contains("老师问：你为什么迟到？"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("老师与学生", ((TextView) detail.findViewById(R.id.joke_detail_title_text)).getText().toString());
		assertTrue(((ViewGroup) detail.findViewById(R.id.joke_detail_brand)).getChildAt(0) instanceof BDBannerAd);
		// the interstitial stand-in reports its load, and the activity's show-once counter runs
		java.lang.reflect.Field count = ZdpJokeDetailedActivity.class.getDeclaredField("count");
		count.setAccessible(true);
		assertEquals(1, count.getInt(null));
	}
}
