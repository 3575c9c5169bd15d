/*
 * Lists the items that ZdpSaveDataManager holds through a ZdpFindAdapter. The adapter's count
 * callback shows an empty-state layout when there are zero items. A delete-state flag changes what
 * a tap does: in delete state the tapped item is marked through the adapter, and otherwise
 * ZdpCookBookDetailActivity opens with the tapped position. setDeleteState, setSelectAll and
 * setDelete use mAdapter, so they need onCreateView to have run first.
 */
package com.veltelix.family.cookbook.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.veltelix.family.cookbook.R;
import com.veltelix.family.cookbook.ZdpCookBookDetailActivity;
import com.veltelix.family.cookbook.adapter.ZdpFindAdapter;
import com.veltelix.family.cookbook.data.ZdpSaveDataManager;
import com.veltelix.family.cookbook.data.ZdpSaveItemInfo;

import java.util.ArrayList;

public class ZdpFragmentFind extends ZdpBaseFragment {
	private ListView mListView;
	private ZdpFindAdapter mAdapter;
	private RelativeLayout mNullContentLayout;
	private ArrayList<ZdpSaveItemInfo> mSaveItemInfos;
	private boolean mIsDeleteState = false;
	
	public void setDeleteState(boolean isDelete) {
		mIsDeleteState = isDelete;
		mAdapter.setDeleteState(isDelete);
	}
	
	public void setSelectAll(boolean isSelect) {
		mAdapter.setSelectAll(isSelect);
	}
	
	public void setDelete() {
		mAdapter.deleteSelete();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.main_find_fragment, container, false);

		mListView = (ListView) v.findViewById(R.id.main_find_listView);
		mNullContentLayout = (RelativeLayout) v.findViewById(R.id.main_find_null);
		// Read anew each time the view is created, so a recreated view shows the manager's current
		// list.
		mSaveItemInfos = ZdpSaveDataManager.getInstance().getSaveItemInfos();
		mAdapter = new ZdpFindAdapter(getActivity(), mSaveItemInfos);
		mAdapter.setCountListner(mOnListCountListener);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);

		return v;
	}

	@Override
	public void OnRefreshData() {
		// Before onCreateView there is no adapter, so the refresh is skipped. Afterwards the list
		// is read again from the manager and handed to the adapter.
		if (mAdapter != null) {
			mSaveItemInfos = ZdpSaveDataManager.getInstance()
					.getSaveItemInfos();
			mAdapter.setData(mSaveItemInfos);
		}
		super.OnRefreshData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			if(mIsDeleteState){
				mAdapter.setItemDelete(position);
			}
			else {
				Intent intent = new Intent(getActivity(),
						ZdpCookBookDetailActivity.class);
				// The extra carries the tapped row's position in the list as shown.
				intent.putExtra("cook_detail_index", position);
				startActivity(intent);
			}

		}
	};

	private ZdpFindAdapter.OnListCountListener mOnListCountListener = new ZdpFindAdapter.OnListCountListener() {

		@Override
		public void OnListCount(int count) {
			// Any count of zero or less shows the empty layout.
			if (count > 0) {
				mNullContentLayout.setVisibility(RelativeLayout.GONE);
			} else {
				mNullContentLayout.setVisibility(RelativeLayout.VISIBLE);
			}
		}
	};
}
