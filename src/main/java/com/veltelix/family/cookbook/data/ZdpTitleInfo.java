/*
 * Category with a name, a link and a live list of sub-categories that ZdpCookTypeParse appends to.
 */
package com.veltelix.family.cookbook.data;

import java.util.ArrayList;
import java.util.List;

/**
 * @name 菜谱分类，名称、链接及其下的小类<BR>
 */
public class ZdpTitleInfo {

	private String mName;
	private String mUrl;
	private List<ZdpItemInfo> mItemInfos = new ArrayList<ZdpItemInfo>();

	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String url) {
		this.mUrl = url;
	}
	/**
	 * Returns the internal list itself, so changes made through it alter this title.
	 */
	public List<ZdpItemInfo> getItemInfos() {
		return mItemInfos;
	}
}
