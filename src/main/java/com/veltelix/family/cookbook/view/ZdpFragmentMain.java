/*
 * Shows a paged recipe list with pull-to-refresh. Each request goes to the application's HTTP
 * handler as message what 1, carrying a MessageObj that names mCookHandler as the reply target.
 * mCookHandler closes the progress dialog, ends the footer refresh, makes relative links absolute
 * and appends the items. The page number lives in ZdpCookBookDataManager: it is reset to 1 when
 * the view is created and advanced on each footer pull.
 */
package com.veltelix.family.cookbook.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltelix.family.cookbook.R;
import com.veltelix.family.cookbook.adapter.ZdpClookBookAdapter;
import com.veltelix.family.cookbook.app.ZdpAplication;
import com.veltelix.family.cookbook.data.ZdpCookBookDataManager;
import com.veltelix.family.cookbook.data.ZdpCookBookInof;
import com.veltelix.family.cookbook.thread.MessageObj;

import java.util.ArrayList;

public class ZdpFragmentMain extends ZdpBaseFragment {

	/**
	 * Prefix for links in replies that are not already absolute.
	 */
	public static final String URL_HEAD = "http://www.chinacaipu.com";

	private ZdpPullToRefreshListView mListView;
	private ZdpClookBookAdapter mAdapter;
	private ZdpProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.main_main_fragment, container,
				false);
		mListView = (ZdpPullToRefreshListView) v
				.findViewById(R.id.main_main_listView);
		mAdapter = new ZdpClookBookAdapter(getActivity());
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setAdapter(mAdapter);

		mProgressDialog = new ZdpProgressDialog(getActivity(), "加载中...");
		mProgressDialog.show();
		// The page is reset before the first request, so a recreated view starts from page 1.
		ZdpCookBookDataManager.getInstance().setCurrentPage(1);
		sendCookMessage();
		return v;
	}

	public void switchCookBook() {
		mProgressDialog.show();
		sendCookMessage();
		// The reply is handled as a later message on mCookHandler, so clearing after the send
		// still happens before the new page is added.
		mAdapter.clearData();
	}

	private ZdpPullToRefreshListView.OnRefreshListener mOnRefreshListener = new ZdpPullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefreshHead() {

			// A header pull fetches nothing; it only ends the refresh animation.
			mListView.onRefreshCompleteHead();
		}

		@Override
		public void onRefreshFoot() {

			// The page is advanced before the request, so the request asks for the next page.
			ZdpCookBookDataManager.getInstance().setNextPage();
			sendCookMessage();

		}
	};

	/**
	 * Built with no Looper argument, so replies are handled on the thread that created the
	 * fragment.
	 */
	private Handler mCookHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Replies that arrive once the fragment is detached or its activity is finishing are
			// dropped.
			if (getActivity() != null && !getActivity().isFinishing()) {
				switch (msg.what) {
				case 1:
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// The dialog is dismissed and the footer completed whatever the result. The list
					// is only extended when the reply carries an ArrayList<ZdpCookBookInof>.
					mListView.onRefreshCompleteFoot();
					if (msg.obj != null) {
						ArrayList<ZdpCookBookInof> cookInfos = (ArrayList<ZdpCookBookInof>) msg.obj;
						for (int i = 0; i < cookInfos.size(); i++) {
							cookInfos.get(i).getmImageUr();
							String link = cookInfos.get(i).getmLink();
							// Relative links are made absolute against the site root
							if (!link.contains("http://") && !link.contains("https://")) {
								cookInfos.get(i).setmLink(URL_HEAD + link);
							}
						}

						mAdapter.addCookData(cookInfos);
					}

					break;
				default:
					break;
				}
			}
		}
	};

	private void sendCookMessage() {
		Message msg = new Message();
		msg.what = 1;
		// The reply handler travels with the request, and the second value is null.
		msg.obj = new MessageObj(mCookHandler, null);
		ZdpAplication.getInstance().getHttpsHandler().sendMessage(msg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Dismissing here keeps the dialog from staying on screen after the fragment's view is
		// torn down.
		if (mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		super.onDestroyView();
	}

}
