/*
 * Immutable sub-category entry holding a name and link, created by ZdpCookTypeParse for each item
 * element.
 */
package com.veltelix.family.cookbook.data;

/**
 * @name 菜谱小类，名称及链接<BR>
 */
public class ZdpItemInfo {

	private String mName;
	private String mUrl;

	public ZdpItemInfo(String name, String url) {
		this.mName = name;
		this.mUrl = url;
	}

	public String getName() {
		return mName;
	}
	public String getUrl() {
		return mUrl;
	}
}
