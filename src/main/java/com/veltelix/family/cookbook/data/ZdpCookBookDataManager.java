/*
 * Lazily builds one shared manager that loads recipe categories from the bundled cookbook.xml
 * asset and fetches paged recipe lists and detail pages over HTTP. The category URL and page
 * counter are shared state: set them through setCookBookUrl, setCurrentPage or setNextPage before
 * getCookData turns them into a page URL, downloads the HTML and parses it.
 */
package com.veltelix.family.cookbook.data;

import com.veltelix.family.cookbook.app.ZdpAplication;
import com.veltelix.family.cookbook.util.ZdpApiClient;
import com.veltelix.family.cookbook.util.ZdpHttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ZdpCookBookDataManager {

	/**
	 * Static and reassigned by setCookBookUrl, so every caller sees the last category chosen; page
	 * file names are appended to it directly.
	 */
	public static String COOK_URL = "http://www.chinacaipu.com/menu/jiachangcaipu/";

	private static ZdpCookBookDataManager mInstance;
	private ArrayList<ZdpTitleInfo> mCookTitleInfos;
	private int mCurrentPage = 1;
	
	private ZdpCookBookDataManager() throws Exception {
		InputStream is = ZdpAplication.getInstance().getAssets()
				.open("cookbook.xml");
		try {
			mCookTitleInfos = ZdpCookTypeParse.parse(is);
		} finally {
			is.close();
		}
	}

	public static ZdpCookBookDataManager getInstance() {
		// If reading or parsing the asset throws, the error is only printed and null is returned,
		// so the next call tries again.
		if (mInstance == null) {
			try {
				mInstance = new ZdpCookBookDataManager();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mInstance;
	}

	public ArrayList<ZdpTitleInfo> getCookTitleInfos() {
		return mCookTitleInfos;
	}

	public void setCurrentPage(int index) {
		this.mCurrentPage = index;
	}

	public void setNextPage() {
		this.mCurrentPage++;
	}
	
	public void setCookBookUrl(String url) {
		COOK_URL = url;
		mCurrentPage = 1;
	}

	public ArrayList<ZdpCookBookInof> getCookData() throws IOException {
		String url = "";
		// Page 1 maps to index.html and later pages to index_N.html; for example, page 3 gives
		// COOK_URL + "index_3.html".
		if (mCurrentPage == 1) {
			url = COOK_URL + "index.html";
		} else {
			url = COOK_URL + "index_" + mCurrentPage + ".html";
		}
		String htm = ZdpApiClient.http_get(url);
		ArrayList<ZdpCookBookInof> cookInfo = new ZdpHttpUtils()
				.GetCookBooklInfo(htm);
		return cookInfo;
	}

	public Object getCookDetailData(String url) throws IOException {
		String htm = ZdpApiClient.http_get(url);
		return new ZdpHttpUtils().GetCookBookDetialInfo(htm);
	}
}
