/*
 * Shows one recipe as a vertical column of text and image views. The recipe is either rebuilt from
 * a saved XML file or fetched page by page over the network, and a fetched recipe can be saved for
 * offline reading. onCreate picks the source: a non-negative index selects a saved entry, which
 * init reads from its local file, falling back to the entry's network URL; otherwise the URL extra
 * is sent to the shared HTTP handler. Each reply reaches mCookDetailHandler as message 2, which
 * appends views, advances mPage and requests the next page, so loading continues until a null or
 * empty reply. Saving runs on a worker thread that writes XML and pictures from mDetailInofs and
 * posts a SAVE_ code back to the same handler.
 */
package com.veltelix.family.cookbook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.appx.BDBannerAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltelix.family.cookbook.app.ZdpAplication;
import com.veltelix.family.cookbook.data.ZdpCookDetailInof;
import com.veltelix.family.cookbook.data.ZdpCookDetailParse;
import com.veltelix.family.cookbook.data.ZdpSaveDataManager;
import com.veltelix.family.cookbook.data.ZdpSaveItemInfo;
import com.veltelix.family.cookbook.thread.MessageObj;
import com.veltelix.family.cookbook.util.ZdpUtils;
import com.veltelix.family.cookbook.view.ZdpProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ZdpCookBookDetailActivity extends Activity {

	private final String TAG = "ZdpCookBookDetailActivity";
	public static final String COOK_DETAIL_URL = "cook_detail_url";
	public static final String COOK_DETAIL_IMAGE_URL = "cook_detail_iamge_url";
	public static final String COOK_DETAIL_TITLE = "cook_detail_title";
	public static final String COOK_DETAIL_INDEX = "cook_detail_index";
	/**
	 * Result codes posted by the save thread; they differ from the page reply code 2, so the one
	 * handler can tell both kinds of message apart.
	 */
	private static final int SAVE_SUCCESS = 10000;
	private static final int SAVE_FAIL = 10001;
	private static final int SAVE_EXIST = 10002;

	private int mIndex = 0;
	private LinearLayout mRoot;
	private String mDetailurl;
	private String mImageUrlString;

	/**
	 * Position in mRoot where the next fetched view is inserted; it grows by one per item across
	 * all pages, so each page lands right after the previous one.
	 */
	private int mLine = 0;
	/**
	 * Number of the page last requested; page 1 is the bare URL, and later pages insert "_N"
	 * before ".html".
	 */
	private int mPage = 1;
	private String mTitleString;
	/**
	 * Every fetched item with its view attached, in display order; saveToXml walks this list, so a
	 * save holds only the pages loaded so far.
	 */
	private ArrayList<ZdpCookDetailInof> mDetailInofs = new ArrayList<ZdpCookDetailInof>();

	private ZdpProgressDialog mProgressDialog;
	private TextView mSaveView;
	private DisplayImageOptions mOptions;
	/** The picture the list handed over, saved as the recipe's picture by every save. */
	private Bitmap mCookBitmap;
	private int count = 0;

	/**
	 * Created on the main thread, so page replies and save results are both handled there, where
	 * views and the dialog may be touched.
	 */
	private Handler mCookDetailHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies that arrive after finish are dropped, so no views are added and no dialog is
			// touched on a closing activity.
			if (isFinishing())
				return;
			switch (msg.what) {
			case 2: {
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				if (msg.obj != null) {
					ArrayList<ZdpCookDetailInof> detailInofs = (ArrayList<ZdpCookDetailInof>) msg.obj;
					if (detailInofs.size() > 0) {
						addView(detailInofs);
						mPage++;
						// Example: with mPage now 2, "x/123.html" becomes "x/123_2.html".
						String url = mDetailurl.replace(".html", "_" + mPage
								+ ".html");
						sendCookDetialMessage(url);
					}
				}
				break;
			}
			case SAVE_SUCCESS:
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				ZdpUtils.showToast(ZdpCookBookDetailActivity.this, "保存成功");
				break;
			case SAVE_FAIL:
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				ZdpUtils.showToast(ZdpCookBookDetailActivity.this, "保存失败");
				break;
			case SAVE_EXIST:
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				ZdpUtils.showToast(ZdpCookBookDetailActivity.this, "已在列表中");
				break;

			}
		}

	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cook_book_detail_title_back:
				finish();
				break;
			// The dialog is shown before the save thread starts and is dismissed by whichever
			// SAVE_ message the handler receives.
			case R.id.cook_book_detail_title_save:
				mProgressDialog.show();
				saveCookBook();
				break;

			}
		}
	};

	private BDBannerAd.BannerAdListener bannerListener = new BDBannerAd.BannerAdListener() {

		@Override
		public void onAdvertisementDataDidLoadFailure() {
			Log.e(TAG, "load failure");
		}

		@Override
		public void onAdvertisementDataDidLoadSuccess() {
			Log.e(TAG, "load success");
		}

		@Override
		public void onAdvertisementViewDidClick() {
			Log.e(TAG, "on click");
		}

		@Override
		public void onAdvertisementViewDidShow() {
			Log.e(TAG, "on show");
		}

		@Override
		public void onAdvertisementViewWillStartNewIntent() {
			Log.e(TAG, "leave app");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cook_book_detail);
		mRoot = (LinearLayout) findViewById(R.id.cook_detail_content);
		mProgressDialog = new ZdpProgressDialog(this, "加载中...");
		mSaveView = (TextView) findViewById(R.id.cook_book_detail_title_save);
		mSaveView.setOnClickListener(mOnClickListener);
		findViewById(R.id.cook_book_detail_title_back).setOnClickListener(
				mOnClickListener);
		mDetailurl = getIntent().getStringExtra(COOK_DETAIL_URL);
		mImageUrlString = getIntent().getStringExtra(COOK_DETAIL_IMAGE_URL);
		// -1 when no index extra was passed, which leads to the network branch below.
		mIndex = getIntent().getIntExtra(COOK_DETAIL_INDEX, -1);
		mCookBitmap = ZdpAplication.getInstance().getCookDetailBitmap();
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		if (mIndex >= 0) { // 影藏收藏按键
			mSaveView.setVisibility(View.GONE);
			// The index is a position in the save manager's list and must lie inside it.
			ZdpSaveItemInfo saveInfo = ZdpSaveDataManager.getInstance()
					.getSaveItemInfos().get(mIndex);
			mTitleString = saveInfo.getName();
			boolean isLoad = init(saveInfo.getTextLocal());
			if (!isLoad) {
				// later pages are built from mDetailurl
				mDetailurl = saveInfo.getTextNetwork();
				sendCookDetialMessage(saveInfo.getTextNetwork());
				mProgressDialog.show();
			}

		} else if (mDetailurl != null && !mDetailurl.equals("")) {
			mTitleString = getIntent().getStringExtra(COOK_DETAIL_TITLE);
			sendCookDetialMessage(mDetailurl);
			mProgressDialog.show();
		}
		((TextView) findViewById(R.id.cook_book_detail_title_text))
				.setText(mTitleString);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public boolean init(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			ArrayList<ZdpCookDetailInof> detailInofs = ZdpCookDetailParse
					.parse(inputStream);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1.0f);
			int index = 0;
			for (int i = 0; i < detailInofs.size(); i++) {
				ZdpCookDetailInof info = detailInofs.get(i);
				if (info.ismIsText()) {
					TextView tiplView = new TextView(this);
					tiplView.setText(info.getText());
					tiplView.setTextSize(17);
					tiplView.setTextColor(Color.BLACK);
					mRoot.addView(tiplView, index, params);
					index++;
				} else {
					File imageFile = new File(info.getText());
					if (imageFile.exists()) {
						ImageView cookImage = new ImageView(this);
						ImageLoader.getInstance().displayImage(
								"file://"+info.getText(), cookImage, mOptions);
						mRoot.addView(cookImage, index, params);
						index++;
					}
				}

			}
			mRoot.invalidate();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Inserts one fetched page at mLine. Each item's view is stored on the item and the item is
	 * kept in mDetailInofs, so saveToXml can later read the rendered pictures back from the image
	 * views. Remote image URLs load asynchronously through ImageLoader with the shared mOptions.
	 */
	private void addView(ArrayList<ZdpCookDetailInof> detailInofs) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 16.0f);

		for (int i = 0; i < detailInofs.size(); i++) {
			ZdpCookDetailInof info = detailInofs.get(i);
			if (info.ismIsText()) {
				TextView tiplView = new TextView(this);
				tiplView.setText(info.getText());
				tiplView.setTextSize(17);
				tiplView.setTextColor(Color.BLACK);
				info.setView(tiplView);
				mDetailInofs.add(info);
				mRoot.addView(tiplView, mLine, params);
			} else {
				ImageView cookImage = new ImageView(this);
				cookImage.setScaleType(ScaleType.CENTER_INSIDE);
				ImageLoader.getInstance().displayImage(info.getText(),
						cookImage, mOptions);
				info.setView(cookImage);
				mDetailInofs.add(info);
				mRoot.addView(cookImage, mLine, params);
			}

			mLine++;
		}
		mRoot.invalidate();
	}

	/**
	 * Builds the saved entry on a worker thread. The base name is the last path segment of
	 * mDetailurl, so "x/123.html" gives "123.html": the data file becomes COOK/data/123.html.xml
	 * under the storage path, and the cover picture goes to the cache dir as 123.html.jpeg. The
	 * cover picture is written before saveToXml checks whether the recipe already exists.
	 */
	private void saveCookBook() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String fileName = getFileNameFromUrl(mDetailurl);
				ZdpSaveItemInfo saveItemInfo = new ZdpSaveItemInfo();
				saveItemInfo.setName(mTitleString);

				saveItemInfo.setTextLocal(ZdpAplication.getInstance()
						.getSDPath()
						+ "/"
						+ "COOK/data/" + fileName + ".xml");
				saveItemInfo.setTextNetwork(mDetailurl);

				String iamgePath = getExternalCacheDir() + "/" + fileName
						+ ".jpeg";
				saveItemInfo.setImageLocal(iamgePath);
				ZdpUtils.saveBmp2File(mCookBitmap, iamgePath);
				saveItemInfo.setImageNetwork(mImageUrlString);
				try {
					// 0 means a new file was written, so the entry is registered; 1 means the file
					// already existed and nothing is inserted; an exception reports failure.
					int ret = saveToXml(fileName);
					if (0 == ret) {
						ZdpSaveDataManager.getInstance().insertData(saveItemInfo);
						mCookDetailHandler.sendEmptyMessage(SAVE_SUCCESS);
					} else if (1 == ret) {
						mCookDetailHandler.sendEmptyMessage(SAVE_EXIST);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mCookDetailHandler.sendEmptyMessage(SAVE_FAIL);
				}

			}
		}).start();
	}

	/**
	 * Returns the text after the last '/'; with no '/' lastIndexOf gives -1, so the whole string
	 * is returned.
	 */
	private String getFileNameFromUrl(String url) {
		int location = url.lastIndexOf("/") + 1;
		return url.substring(location);
	}

	/**
	 * Requests one page by sending message 2 to the application's HTTP handler, with a MessageObj
	 * pairing this activity's handler and the URL; case 2 of mCookDetailHandler treats what comes
	 * back as that page's items.
	 */
	private void sendCookDetialMessage(String url) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = new MessageObj(mCookDetailHandler, url);
		ZdpAplication.getInstance().getHttpsHandler().sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Writes a CookBook root holding an items element, with one textItem or imageItem per entry of
	 * mDetailInofs in order, and returns 0. If the file already exists it writes nothing and
	 * returns 1. For each image item the view's rendered bitmap is saved to the cache dir under
	 * the image URL's last segment plus ".jpeg", and that local path is stored. Each image is also
	 * handed to the application, so the last image of the recipe is the one left there.
	 */
	private int saveToXml(String fileName) throws Exception { // 文档对象构--并构造XML文档
		String filePath = ZdpAplication.getInstance().getSDPath() + "/"
				+ "COOK/data/" + fileName
				+ ".xml";
		File file = new File(filePath);
		if (!file.exists()) {// 如果文件不存则创建
			DocumentBuilderFactory domfac = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			Document doc = dombuilder.newDocument();
			Element root = doc.createElement("CookBook");// 创建根节点
			doc.appendChild(root);
			Element eleItems = doc.createElement("items");
			root.appendChild(eleItems);

			for (int i = 0; i < mDetailInofs.size(); i++) {
				if (mDetailInofs.get(i).ismIsText()) {
					Element eleItem = doc.createElement("textItem");
					eleItem.setAttribute("text", mDetailInofs.get(i).getText());
					eleItems.appendChild(eleItem);
				} else {
					String iamgePath = getExternalCacheDir() + "/"
							+ getFileNameFromUrl(mDetailInofs.get(i).getText()) + ".jpeg";
					ImageView image = (ImageView) mDetailInofs.get(i).getView();
					// The drawing cache must be on for getDrawingCache to return the rendered
					// bitmap; turning it off afterwards releases that bitmap.
					image.setDrawingCacheEnabled(true);
					ZdpUtils.saveBmp2File(image.getDrawingCache(), iamgePath);
					ZdpAplication.getInstance().setCookDetielBitmap(image.getDrawingCache());
					image.setDrawingCacheEnabled(false);

					Element eleItem = doc.createElement("imageItem");
					eleItem.setAttribute("image",iamgePath);
					eleItems.appendChild(eleItem);
				}
			}
			// 近回dom中的数据
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();

			Properties properties = new Properties(); // 属性集合或属性对应关系
			properties.setProperty(OutputKeys.INDENT, "yes");// 是否自动添加额外的空白
			properties.setProperty(OutputKeys.MEDIA_TYPE, "xml");
			properties.setProperty(OutputKeys.VERSION, "1.0");// 版本
			properties.setProperty(OutputKeys.ENCODING, "utf-8");// 编码格式
			properties.setProperty(OutputKeys.METHOD, "xml");// 输出格式
			// The output is indented UTF-8 XML with no leading XML declaration.
			properties.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

			transformer.setOutputProperties(properties);

			DOMSource source = new DOMSource(doc);

			StreamResult result = new StreamResult(file);
			transformer.transform(source, result);
			System.out.println("XML文件已经被成功创建 " + file.getCanonicalPath());
			return 0;
		} else {
			System.out.println("在下面的路径中找到XML文件 " + file.getCanonicalPath());
			return 1;
		}
	}
}
