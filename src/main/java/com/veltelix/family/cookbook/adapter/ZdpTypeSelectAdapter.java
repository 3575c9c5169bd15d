/*
 * Fills a grid with one text cell per type entry, showing the entry's name. setData swaps in a new
 * list by reference and redraws, and a null list yields no cells.
 */
package com.veltelix.family.cookbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltelix.family.cookbook.R;
import com.veltelix.family.cookbook.data.ZdpItemInfo;

import java.util.List;

public class ZdpTypeSelectAdapter extends BaseAdapter{

	private Context mContext;
	private List<ZdpItemInfo> mTypeInfos;
	
	public ZdpTypeSelectAdapter(Context context,List<ZdpItemInfo> typeInfo){
		
		mContext = context;
		mTypeInfos = typeInfo;
	}
	
	public void setData(List<ZdpItemInfo> infos){
		mTypeInfos = infos;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mTypeInfos != null ? mTypeInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mTypeInfos != null ? mTypeInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A cell is inflated only when no recycled view is offered; a recycled cell keeps its
		// layout and just gets its text replaced.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_type_select_item, null);
		}
		
		TextView text = (TextView) convertView.findViewById(R.id.select_type_gridview_tyep_text);
		// position is used as a direct index into mTypeInfos.
		text.setText(mTypeInfos.get(position).getName());
		
		return convertView;
	}

}
