/*
 * Singleton that builds joke list entries from numbered list pages and fetches a joke's detail
 * text, both through ZdpHttpUtils. A page counter selects which list page getJokeInfos reads, and
 * setCurrentPage or setNextPage move it between calls.
 */
package com.veltelix.family.cookbook.data;

import com.veltelix.family.cookbook.util.ZdpHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZdpJokeDataManager {

	public static final String PATH_HOT = "http://www.jokeji.cn/list29_1.htm";

	private static ZdpJokeDataManager mInstance;
	/**
	 * Starts at 0, so calling getJokeInfos before any page change requests list29_0.htm.
	 */
	private int mCurrentPage = 0;

	List<Map<String, String>> data;
	Map<String, String> map_data;

	private ZdpJokeDataManager() {

	}

	public static ZdpJokeDataManager getInstance() {
		if (mInstance == null) {
			mInstance = new ZdpJokeDataManager();
		}
		return mInstance;
	}

	public ArrayList<ZdpJokeInfo> getJokeInfos() {
		String path = "http://www.jokeji.cn/list29_" + mCurrentPage + ".htm";
		return getJokeData(path);
	}

	public String getJokeDetail(String url) {
		return new ZdpHttpUtils().getJokeDetail(url);
	}

	public void setCurrentPage(int index) {
		this.mCurrentPage = index;
	}

	public void setNextPage() {
		this.mCurrentPage++;
	}

	/*
	 * 获取某一类的所有笑话名称，时间，浏览次数信息
	 */

	private ArrayList<ZdpJokeInfo> getJokeData(String path) {

		map = new ZdpHttpUtils().GetInfo(path);
		title = map.get("title");
		time = map.get("time");
		num = map.get("num");
		link = map.get("link");
		ArrayList<ZdpJokeInfo> jokeInfos = new ArrayList<ZdpJokeInfo>();
		// The count comes from link alone, and title, num and time are indexed alongside it; a
		// null link array yields an empty list.
		for (int i = 0; link != null && i < link.length; i++) {
			ZdpJokeInfo jokeInfo = new ZdpJokeInfo(title[i], num[i], time[i],
					link[i]);
			jokeInfos.add(jokeInfo);
		}

		return jokeInfos;
	}

	/**
	 * Each getJokeData call overwrites map and the four arrays, which stay readable afterwards as
	 * the last page's results.
	 */
	Map<String, String[]> map = null;

	public String[] title;
	public String[] time;
	public String[] num;
	public String[] link;
}
