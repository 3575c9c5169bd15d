/*
 * Checks the paged list's footer. Pulling up past the end of the main screen's recipe list loads
 * the next index page. On a bare list, the footer asks its listener once and asks again only after
 * onRefreshCompleteFoot() marks the page done.
 */
package com.veltelix.family.cookbook;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.veltelix.family.cookbook.data.ZdpCookBookInof;
import com.veltelix.family.cookbook.view.ZdpPullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The footer of the paged lists; RecipeTest and JokeTest tap it, this pulls it. */
public class ZdpPullToRefreshListViewTest extends CookTestCase {

	@Test
	public void pullingUpAtFooterLoadsNextRecipePage() throws Exception {
		ZdpMainActivity activity = Robolectric.setupActivity(ZdpMainActivity.class);
		final ZdpPullToRefreshListView list = (ZdpPullToRefreshListView) activity
				.findViewById(R.id.main_main_listView);
		// index.html: four recipes, two rows between the header and the footer
		waitUntil(() -> list.getCount() == 4);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		// The drag moves up from y 300 in 40-pixel steps (300, 260 … 60), then lifts at 20: 280
		// pixels in all.
		for (int y = 300; y > 20; y -= 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 20, 0));
		// index_2.html adds a third row
		waitUntil(() -> list.getCount() == 5);
		// Position 3 skips the header, so it is the adapter's third item.
		assertEquals("宫保鸡丁", ((ZdpCookBookInof) list.getItemAtPosition(3)).getmTitle());
	}

	@Test
	public void footerAsksOnceUntilPageComplete() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The fragment layout's root is the list itself, inflated with no parent.
		ZdpPullToRefreshListView list = (ZdpPullToRefreshListView) LayoutInflater.from(activity)
				.inflate(R.layout.main_main_fragment, null);
		// A one-element array lets the anonymous listener count calls.
		final int[] asked = new int[1];
		list.setOnRefreshListener(new ZdpPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefreshHead() {
			}

			@Override
			public void onRefreshFoot() {
				asked[0]++;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a" }));
		// the header row comes first: positions run one ahead of the adapter
		assertEquals("a", list.getItemAtPosition(1));
		tapFooter(list);
		// This second tap comes while the first request is still open, so it asks nothing.
		tapFooter(list);
		assertEquals(1, asked[0]);
		list.onRefreshCompleteFoot();
		tapFooter(list);
		assertEquals(2, asked[0]);
	}

	private void tapFooter(ZdpPullToRefreshListView list) {
		// The footer sits at the last position, after the header and the adapter's rows.
		list.performItemClick(list.getFootView(), list.getCount() - 1, 0);
	}
}
