/*
 * Adapter that feeds a list of Drawables to an ImageGallery, building one square ImageView per
 * item and reusing recycled ones. The whole list is swapped in by setItems, which tells the
 * gallery to redraw.
 */
package com.veltelix.family.cookbook.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

class GalleryAdapter extends BaseAdapter{

	final ImageGallery gallery;
	/**
	 * Raw list in which every element must be a Drawable, since getView casts it.
	 */
	List items = new ArrayList();
	
	GalleryAdapter (ImageGallery gallery){
		this.gallery =gallery;
	}
	
	public List getItems() {
		return items;
	}
	public void setItems(List items) {
		// The given list is kept by reference, not copied, so later changes to it show only after
		// another notifyDataSetChanged.
		this.items = items;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view;
		if(convertView == null) {
			view = new ImageView(gallery.getContext());
			view.setAdjustViewBounds(true);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// gallery.itemSize is used as both width and height. Recycled views keep the size
			// they were created with.
			view.setLayoutParams(new Gallery.LayoutParams(gallery.itemSize, gallery.itemSize)); 
		} else {
			view = (ImageView) convertView;
		}
		Drawable drawable = (Drawable) items.get(position);
		view.setImageDrawable(drawable);
		return view;
	}

}
