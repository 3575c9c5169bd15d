/*
 * Mutable row of the saved-recipe table, read from and written to ZdpDBHelper's columns in the
 * same order. It also carries a selection flag that exists only in memory.
 */
package com.veltelix.family.cookbook.data;

/**
 * @name 收藏项，数据库id、名称、封面及内容的本地和网络地址<BR>
 */
public class ZdpSaveItemInfo {

	/**
	 * The table's _id; ZdpDBHelper.insert does not write it and lets SQLite assign one.
	 */
	private long mId;
	private String mName;
	private String mImageLocal;
	private String mImageNetwork;
	private String mTextLocal;
	private String mTextNetwork;
	/** 删除模式下是否选中 */
	private boolean mSelect = false;

	public long getId() {
		return mId;
	}
	public void setId(long id) {
		this.mId = id;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getImageLocal() {
		return mImageLocal;
	}
	public void setImageLocal(String imageLocal) {
		this.mImageLocal = imageLocal;
	}
	public String getImageNetwork() {
		return mImageNetwork;
	}
	public void setImageNetwork(String imageNetwork) {
		this.mImageNetwork = imageNetwork;
	}
	public String getTextLocal() {
		return mTextLocal;
	}
	public void setTextLocal(String textLocal) {
		this.mTextLocal = textLocal;
	}
	public String getTextNetwork() {
		return mTextNetwork;
	}
	public void setTextNetwork(String textNetwork) {
		this.mTextNetwork = textNetwork;
	}
	public boolean isSelect() {
		return mSelect;
	}
	public void setSelect(boolean select) {
		this.mSelect = select;
	}
}
