/*
 * Lists jokes in a pull-to-refresh list, one page at a time. onCreate sets page 1 in
 * ZdpJokeDataManager and starts getDate; pulling at the foot raises the page and fetches again,
 * and mJokeHandler appends each result on the main thread. Tapping a row opens
 * ZdpJokeDetailedActivity with that joke's link and title.
 */
package com.veltelix.family.cookbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.veltelix.family.cookbook.adapter.ZdpJokeAdapter;
import com.veltelix.family.cookbook.data.ZdpJokeDataManager;
import com.veltelix.family.cookbook.data.ZdpJokeInfo;
import com.veltelix.family.cookbook.view.ZdpProgressDialog;
import com.veltelix.family.cookbook.view.ZdpPullToRefreshListView;

import java.util.ArrayList;

public class ZdpJokeActivity extends Activity {

	private ZdpPullToRefreshListView mListView;
	private ZdpJokeAdapter mJokeAdapter;
	private static final int JOKE_GET_SUCCESS_FOOT = 0;

	/**
	 * Page to fetch next; it is copied into the data manager before each fetch, because
	 * getJokeInfos takes no page argument.
	 */
	private int mCurrentPage = 1;
	private ZdpProgressDialog mProgressDialog;

	private Handler mJokeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			switch (msg.what) {
			case JOKE_GET_SUCCESS_FOOT: {
				// Results are appended, not swapped in, so pages accumulate in the list.
				mJokeAdapter.addJokeData((ArrayList<ZdpJokeInfo>) msg.obj);
				mJokeAdapter.notifyDataSetChanged();
				mListView.onRefreshCompleteFoot();
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				break;
			}
			}
		}

	};
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer row is not a joke. Positions are offset by one leading row, so row 1 maps
			// to adapter item 0.
			if (!view.equals(mListView.getFootView())) {
				Intent intent = new Intent(ZdpJokeActivity.this,
						ZdpJokeDetailedActivity.class);
				intent.putExtra("dataText",
						((ZdpJokeInfo) mJokeAdapter.getItem(position - 1)).getContent_link());
				intent.putExtra("title", ((ZdpJokeInfo) mJokeAdapter.getItem(position - 1))
						.getTilele());
				startActivity(intent);
			}

		}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.joke_title_back:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joke);
		findViewById(R.id.joke_title_back).setOnClickListener(mOnClickListener);
		mListView = (ZdpPullToRefreshListView) findViewById(R.id.joke_listView);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mJokeAdapter = new ZdpJokeAdapter(this);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setAdapter(mJokeAdapter);
		ZdpJokeDataManager.getInstance().setCurrentPage(mCurrentPage);
		getDate();
		// The dialog is created after the fetch thread starts; the result is handled on the main
		// thread only after onCreate returns, so mProgressDialog is set by then.
		mProgressDialog = new ZdpProgressDialog(this, "加载中.....");
		mProgressDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private ZdpPullToRefreshListView.OnRefreshListener mOnRefreshListener = new ZdpPullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefreshHead() {
			// A pull at the head fetches nothing; it only ends the refresh state.
			mListView.onRefreshCompleteHead();
		}

		@Override
		public void onRefreshFoot() {
			mCurrentPage++;
			ZdpJokeDataManager.getInstance().setCurrentPage(mCurrentPage);
			getDate();
		}
	};

	/**
	 * Fetches the current page off the main thread. The handler appends it and redraws the list on
	 * the main thread.
	 */
	private void getDate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<ZdpJokeInfo> jokeInfos = ZdpJokeDataManager
						.getInstance().getJokeInfos();
				mJokeHandler.obtainMessage(JOKE_GET_SUCCESS_FOOT, jokeInfos).sendToTarget();

			}
		}).start();
	}
}
