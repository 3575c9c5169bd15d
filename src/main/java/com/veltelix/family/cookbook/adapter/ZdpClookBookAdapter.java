/*
 * Feeds a list in which each row pairs two recipe entries: a left one at index 2×row and a right
 * one at 2×row+1. The entry list only grows through addCookData and empties through clearData.
 * getView fills both halves, loads pictures through the shared ImageLoader and tags each picture
 * with its list index. A tap on either picture passes that index to the shared click listener,
 * which stores a snapshot of the picture on the application object and opens the detail screen
 * with the entry's link, title and picture address.
 */
package com.veltelix.family.cookbook.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltelix.family.cookbook.R;
import com.veltelix.family.cookbook.ZdpCookBookDetailActivity;
import com.veltelix.family.cookbook.app.ZdpAplication;
import com.veltelix.family.cookbook.data.ZdpCookBookInof;

import java.util.ArrayList;

public class ZdpClookBookAdapter extends BaseAdapter{

	private ArrayList<ZdpCookBookInof> mCookInfos = new ArrayList<ZdpCookBookInof>();
	private Context mContext;
	
	private DisplayImageOptions options;
	
	public ZdpClookBookAdapter(Context context){
		mContext = context; 
		// Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
		// pixel instead of four; an empty address shows the launcher icon instead.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * Entries are appended after the ones already held, so repeated calls build one growing list,
	 * and the list view is then told to redraw.
	 */
	public void addCookData(ArrayList<ZdpCookBookInof> cookInfos){
		
		for(int i=0;i<cookInfos.size();i++){
			mCookInfos.add(cookInfos.get(i));
		}
		
		notifyDataSetChanged();
	}
	
	public void clearData(){
		mCookInfos.clear();
		
		notifyDataSetChanged();
	}
	
	// Each row shows two items side by side
	@Override
	public int getCount() {
		// A trailing odd entry gets a row of its own: 6 entries give 3 rows, and 5 entries give 3
		// rows.
		return (mCookInfos.size()+1)/2;
	}

	/**
	 * Returns only the left entry of a row: row 2 gives index 4.
	 */
	@Override
	public Object getItem(int position) {
		return mCookInfos.get(position*2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_cook_book_item, null);
		}
		ZdpCookBookInof cookInfo = mCookInfos.get(position*2);
		
		TextView title = (TextView) convertView.findViewById(R.id.cook_book_listview_title);
		title.setText(cookInfo.getmTitle());
		
		ImageView image = (ImageView) convertView.findViewById(R.id.cook_book_listview_image);
		// The placeholder goes in first, so a recycled row never shows an earlier entry's picture
		// while the new one loads.
		image.setImageResource(R.drawable.default_image);
		ImageLoader.getInstance().displayImage(cookInfo.getmImageUr(),image,options);
		// The tag is the index into mCookInfos that the click listener reads back, so it must stay
		// an Integer.
		image.setTag(position*2);
		image.setOnClickListener(mOnClickListener);
		
		TextView title1 = (TextView) convertView.findViewById(R.id.cook_book_listview_title1);
		ImageView image1 = (ImageView) convertView.findViewById(R.id.cook_book_listview_image1);
		// Only the last row of an odd-sized list fails this test: with 5 entries, row 2 asks for
		// index 5, which is out of range.
		if(position*2+1<mCookInfos.size()){
			ZdpCookBookInof cookInfo1 = mCookInfos.get(position*2+1);
			
			title1.setText(cookInfo1.getmTitle());
			
			image1.setImageResource(R.drawable.default_image);
			ImageLoader.getInstance().displayImage(cookInfo1.getmImageUr(),image1,options);
			image1.setTag(position*2+1);
			image1.setOnClickListener(mOnClickListener);
			
		}else{
			// A recycled row's right half keeps nothing of the row it showed before.
			ImageLoader.getInstance().cancelDisplayTask(image1);
			title1.setText("");
			image1.setImageDrawable(null);
			image1.setOnClickListener(null);
		}
	
		
		return convertView;
	}
	
	/**
	 * One listener serves every picture; it finds its entry only through the Integer tag that
	 * getView sets.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			ImageView image = (ImageView) v;
			
			// The drawing cache is switched on just long enough to take a bitmap of what the
			// picture shows on screen, and the application object keeps that bitmap for the detail
			// screen.
			image.setDrawingCacheEnabled(true);
			
			ZdpAplication.getInstance().setCookDetielBitmap(image.getDrawingCache());
			
			image.setDrawingCacheEnabled(false);
			
			
			String url = mCookInfos.get(pos).getmLink();
			String title = mCookInfos.get(pos).getmTitle();
			String imagrurl = mCookInfos.get(pos).getmImageUr();

			// The detail activity receives the entry's link, title and picture address as string
			// extras under these three keys.
			Intent intent =  new Intent();
			intent.setClass(mContext, ZdpCookBookDetailActivity.class);
			intent.putExtra("cook_detail_url", url);
			intent.putExtra("cook_detail_title", title);
			intent.putExtra("cook_detail_iamge_url", imagrurl);
			
			mContext.startActivity(intent);
			
		}
	};

}
