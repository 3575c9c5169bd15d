/*
 * Shows joke entries in a list, one row each with a title, a date and a view count. The entries
 * come from a list that grows through addJokeData.
 */
package com.veltelix.family.cookbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltelix.family.cookbook.R;
import com.veltelix.family.cookbook.data.ZdpJokeInfo;

import java.util.ArrayList;

public class ZdpJokeAdapter extends BaseAdapter{

	private ArrayList<ZdpJokeInfo> mJokeInfos = new ArrayList<ZdpJokeInfo>();
	private Context mContext;
	
	public ZdpJokeAdapter(Context context){
		mContext = context; 
	}
	
	/**
	 * Appends after the existing entries but does not call notifyDataSetChanged, so a list already
	 * on screen shows the new rows only once it is refreshed by other means.
	 */
	public void addJokeData(ArrayList<ZdpJokeInfo> jokeInfos){
		
		for(int i=0;i<jokeInfos.size();i++){
			mJokeInfos.add(jokeInfos.get(i));
		}
		
	}
	
	@Override
	public int getCount() {
		return mJokeInfos != null ? mJokeInfos.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return mJokeInfos != null ? mJokeInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_joke_item, null);
		}
		// position indexes mJokeInfos one to one, so it must be below getCount.
		ZdpJokeInfo info = mJokeInfos.get(position);
		
		TextView title = (TextView) convertView.findViewById(R.id.joke_listview_title);
		title.setText(info.getTilele());
		
		TextView time = (TextView) convertView.findViewById(R.id.joke_listview_time);
		time.setText(info.getDate());
		
		TextView num = (TextView) convertView.findViewById(R.id.joke_listview_num);
		num.setText(info.getSee_num());
		
		return convertView;
	}

}
