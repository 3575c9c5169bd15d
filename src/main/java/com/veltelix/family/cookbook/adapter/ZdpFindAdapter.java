/*
 * Backs the saved-recipes list with one row per saved entry, showing a picture and a name, and
 * adds a delete mode. setDeleteState shows or hides a checkbox on each row, while setItemDelete
 * and setSelectAll change the select flag that each entry carries. deleteSelete removes the
 * flagged entries both from disk and through the save-data manager. Each getCount call also
 * reports the current size to an optional listener, so the owner hears the count whenever the list
 * view asks for it.
 */
package com.veltelix.family.cookbook.adapter;

import android.content.Context;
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
import com.veltelix.family.cookbook.app.ZdpAplication;
import com.veltelix.family.cookbook.data.ZdpSaveDataManager;
import com.veltelix.family.cookbook.data.ZdpSaveItemInfo;

import java.io.File;
import java.util.ArrayList;

public class ZdpFindAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Held by reference: the select flags set here are written into the caller's own entry
	 * objects.
	 */
	private ArrayList<ZdpSaveItemInfo> mSaveInfos;
	private boolean mIsDeleteState = false;
	private OnListCountListener mOnListCountListener;
	private DisplayImageOptions options;
	
	public ZdpFindAdapter(Context context,ArrayList<ZdpSaveItemInfo> infos){
		mContext = context;
		mSaveInfos = infos;
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	public void setData(ArrayList<ZdpSaveItemInfo> infos){
		mSaveInfos = infos;
		notifyDataSetChanged();
	}
	
	public void setDeleteState(boolean isDelete){
		mIsDeleteState = isDelete;
		
		notifyDataSetChanged();
	}
	
	/**
	 * Toggles the flag of one entry and redraws; pos must be a valid index into mSaveInfos.
	 */
	public void setItemDelete(int pos){
		if(mSaveInfos.get(pos).isSelect()){
			mSaveInfos.get(pos).setSelect(false);
		}else{
			mSaveInfos.get(pos).setSelect(true);
		}
		notifyDataSetChanged();
	}
	
	public void setSelectAll(boolean isSelect){
		for(int i=0;i<mSaveInfos.size();i++){
			mSaveInfos.get(i).setSelect(isSelect);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * For each selected entry, deletes its saved file if present and then asks the manager to
	 * remove the entry by id and by index.
	 */
	public void deleteSelete(){
		for(int i=0;i<mSaveInfos.size();i++){
			if(mSaveInfos.get(i).isSelect()){
				//执行删除动作
				String name = getFileNameFromUrl(mSaveInfos.get(i).getTextNetwork());
				
				// The file is named after the last path segment of the entry's text address, plus
				// ".xml", under COOK/data on the storage root: an address ending in "a/b/soup"
				// gives COOK/data/soup.xml.
				String filepatah = ZdpAplication.getInstance().getSDPath() + "/"+ "COOK/data/" + name + ".xml";
				
				File file = new File(filepatah);
				
				if(file.exists()){
					file.delete();
				}
				
				ZdpSaveDataManager.getInstance().deleteData(mSaveInfos.get(i).getId(),i);
				// Stepping i back makes the loop examine the same index again, which covers the
				// case where deleteData has taken the entry out of this list and the next entry
				// has moved into slot i.
				i--;
			}
		}
		
		notifyDataSetChanged();
	}

	public interface OnListCountListener{
		public void  OnListCount(int nCount);
	}
	
	@Override
	public int getCount() {

		// Runs on every getCount call, not only when the data changes, so the listener may hear
		// the same count many times; a null list reports 0.
		if(mOnListCountListener != null ){
			if(mSaveInfos == null){
				mOnListCountListener.OnListCount(0);
			}else{
				mOnListCountListener.OnListCount(mSaveInfos.size());
			}
		}
		
		return mSaveInfos != null ? mSaveInfos.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return mSaveInfos != null ? mSaveInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_find_book_item, null);
		}
		ZdpSaveItemInfo info = mSaveInfos.get(position);
		
		ImageView imageSelect = (ImageView) convertView.findViewById(R.id.save_book_listview_check);
		
        // The checkbox appears only in delete mode and shows the entry's current flag; otherwise
        // it is GONE, so it takes no space in the row.
        if(mIsDeleteState){
        	imageSelect.setVisibility(View.VISIBLE);
        	if(info.isSelect()){
        		imageSelect.setImageResource(R.drawable.checkbox_selected);
        	}else{
        		imageSelect.setImageResource(R.drawable.checkbox_normal);
        	}
        }else{
        	imageSelect.setVisibility(View.GONE);
        }
		
		
		ImageView image = (ImageView) convertView.findViewById(R.id.save_book_listview_image);
		image.setImageResource(R.drawable.default_image);
		ImageLoader.getInstance().displayImage(info.getImageNetwork(),image,options);
		
		TextView title = (TextView) convertView.findViewById(R.id.save_book_listview_title);
		title.setText(info.getName());
		
		return convertView;
	}
	
	public void setCountListner(OnListCountListener listcountListenter){
		mOnListCountListener = listcountListenter;
	}

	
	/**
	 * Takes everything after the last slash; with no slash, lastIndexOf gives -1, the start index
	 * becomes 0 and the whole string comes back.
	 */
	private String getFileNameFromUrl(String url){
		int index = url.lastIndexOf("/") + 1;
		return url.substring(index);
	}
}
