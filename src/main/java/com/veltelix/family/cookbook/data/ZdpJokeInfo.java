/*
 * Immutable joke-list entry. All four values are kept as strings exactly as given to the
 * constructor.
 */
package com.veltelix.family.cookbook.data;

/**
 * @name 笑话项，标题、浏览次数、时间、链接<BR>
 */
public class ZdpJokeInfo {

	private String tilele;
	/**
	 * The view count is text, so no numeric check or ordering happens here.
	 */
	private String see_num;
	private String date;
	private String content_link;

	public ZdpJokeInfo(String tilele, String see_num, String date, String content_link) {
		this.tilele = tilele;
		this.see_num = see_num;
		this.date = date;
		this.content_link = content_link;
	}

	public String getTilele() {
		return tilele;
	}
	public String getSee_num() {
		return see_num;
	}
	public String getDate() {
		return date;
	}
	public String getContent_link() {
		return content_link;
	}
}
