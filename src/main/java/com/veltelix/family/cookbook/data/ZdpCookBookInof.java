/*
 * Plain holder for one recipe list entry, with its title, image URL and link, filled through the
 * three-argument constructor or the setters without any validation.
 */
package com.veltelix.family.cookbook.data;

/**
 * @name 菜谱项，每个菜谱的标题、封面、链接<BR>
 */
public class ZdpCookBookInof {

	private String mTitle;
	private String mImageUr;
	private String mLink;

	public ZdpCookBookInof() {

	}

	public ZdpCookBookInof(String mTitle, String mImageUr, String mLink) {
		this.mTitle = mTitle;
		this.mImageUr = mImageUr;
		this.mLink = mLink;
	}
	
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getmImageUr() {
		return mImageUr;
	}
	public void setmImageUr(String mImageUr) {
		this.mImageUr = mImageUr;
	}
	public String getmLink() {
		return mLink;
	}
	public void setmLink(String mLink) {
		this.mLink = mLink;
	}
	
}
