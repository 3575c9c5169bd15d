/*
 * Builds the side-menu rows from category records. Each row shows the category name, a line that
 * joins the names of its sub-items, and a round picture chosen by matching fixed path fragments in
 * the category's address. The category list is held as given and never changed here.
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
import com.veltelix.family.cookbook.data.ZdpTitleInfo;
import com.veltelix.family.cookbook.view.ZdpRoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ZdpSlidingMenuAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<ZdpTitleInfo> mtitleInfos;
	
	public ZdpSlidingMenuAdapter(Context context,ArrayList<ZdpTitleInfo> titleInfos){
		mContext = context;
		mtitleInfos = titleInfos;
	}
	
	@Override
	public int getCount() {
		return mtitleInfos != null ?  mtitleInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mtitleInfos != null ?  mtitleInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_slidingmenu_item,null);
		}
		
		ZdpTitleInfo info = mtitleInfos.get(position);
		
		TextView title =  (TextView) convertView.findViewById(R.id.slidingmenu_item_text);
		title.setText(info.getName());
		
		// Each name is followed by two spaces, so names "A" and "B" give "A  B  " with trailing
		// spaces, and an empty item list gives an empty line; getItemInfos must not return null.
		List<ZdpItemInfo> items = info.getItemInfos();

		String tip="";
		for(int i=0;i<items.size();i++){
			tip += items.get(i).getName() +"  ";
		}
		TextView content =  (TextView) convertView.findViewById(R.id.slidingmenu_item_text_tip);
		content.setText(tip);
		
		
		ZdpRoundImageView image =  (ZdpRoundImageView) convertView.findViewById(R.id.slidingmenu_item_image);
		image.setImageResource(getMenuResID(info.getUrl()));
		
		
		
		return convertView;
	}

	
	/**
	 * Tests the fragments in a fixed order and takes the first one the address contains; an
	 * address that contains none of them gets the welcome image. url must not be null, because
	 * contains would then throw.
	 */
	private int getMenuResID(String url){
		int nID = R.drawable.welcome;
		
		if(url.contains("menu/jiachangcaipu")){
			nID=R.drawable.menu_jiachangcaipu;
		}else if(url.contains("menu/chinacaipu")){
			nID=R.drawable.menu_chinacaipu;
		}else if(url.contains("menu/hongpei")){
			nID=R.drawable.menu_hongpei;
		}else if(url.contains("menu/foreignshipu")){
			nID=R.drawable.menu_foreignshipu;
		}else if(url.contains("menu/mimian")){
			nID=R.drawable.menu_mimian;
		}else if(url.contains("menu/yinshijiankang")){
			nID=R.drawable.menu_yinshijiankang;
		}else if(url.contains("menu/shishangyinpin")){
			nID=R.drawable.menu_shishangyinpin;
		}else if(url.contains("menu/qinzi")){
			nID=R.drawable.menu_qinzi;
		}else if(url.contains("menu/chufang")){
			nID=R.drawable.menu_chufang;
		}
		
		return nID;
		
	}
}
