/*
 * Sets up process-wide state at start: the image loader, the COOK/data folder and a background
 * looper that runs page fetches. Screens post a Message whose obj is a MessageObj to
 * getHttpsHandler(). handleMessage then runs the matching data-manager call off the main thread
 * and answers on request.getHandler(). getInstance() returns null until onCreate has run. The
 * detail bitmap and subscription are plain fields shared through that instance.
 */
package com.veltelix.family.cookbook.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.veltelix.family.cookbook.data.ZdpCookBookDataManager;
import com.veltelix.family.cookbook.data.ZdpJokeDataManager;
import com.veltelix.family.cookbook.thread.MessageObj;

import java.io.File;

/**
 * Application object: image loader set-up, the COOK folders on storage and one worker thread
 * that fetches pages for the screens. A request's what picks the job (1 recipe page, 2 recipe
 * detail, 4 joke detail) and the reply goes to the MessageObj's handler under the same what, with
 * null when the fetch fails.
 */
public class ZdpAplication extends Application {

	/**
	 * Set in onCreate, so it is null before the Application is created.
	 */
	private static ZdpAplication mInstance;
	private HandlerThread mHttpsThread;
	private Handler mHttpsHandler;
	/**
	 * Holds the copy made by setCookDetielBitmap, so callers may recycle their own bitmap.
	 */
	private Bitmap mCookDetailBitmap;
	/**
	 * Push subscription handed over by the main screen. The push service is not part of the app,
	 * so it is only kept here.
	 */
	private String mSubscribe;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// saveToXml writes into COOK/data without creating it
		File dataDir = new File(getSDPath() + "/" + "COOK/data/");
		if (!dataDir.exists()) {
			dataDir.mkdirs();
		}
		// One thread serves all requests, so fetches run one after another in the order they were
		// posted.
		mHttpsThread = new HandlerThread("https");
		mHttpsThread.start();
		mHttpsHandler = new Handler(mHttpsThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				MessageObj request = (MessageObj) msg.obj;
				// Stays null for any what other than 1, 2 or 4 and when the fetch throws, so the
				// screen reads null as failure.
				Object result = null;
				try {
					switch (msg.what) {
					case 1:
						result = ZdpCookBookDataManager.getInstance().getCookData();
						break;
					case 2:
						result = ZdpCookBookDataManager.getInstance().getCookDetailData(request.getUrl());
						break;
					case 4:
						result = ZdpJokeDataManager.getInstance().getJokeDetail(request.getUrl());
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The reply reuses msg.what so the receiving handler can tell which request
				// finished; for example, a what 2 request gets a what 2 reply carrying the detail
				// data.
				Message reply = request.getHandler().obtainMessage(msg.what, result);
				reply.sendToTarget();
			}
		};
	}

	public static ZdpAplication getInstance() {
		return mInstance;
	}

	public Handler getHttpsHandler() {
		return mHttpsHandler;
	}

	public String getSDPath() {
		// External storage root; the COOK folders are created under this path.
		return Environment.getExternalStorageDirectory().toString();
	}

	public PackageInfo getPackageInfo() {
		// Stays null when the package manager cannot find this package.
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}

	/** Keeps a copy: callers hand over drawing caches, which are recycled when switched off. */
	public void setCookDetielBitmap(Bitmap bitmap) {
		// Passing null clears the stored bitmap; otherwise the copy is made immutable because
		// isMutable is false.
		mCookDetailBitmap = bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false);
	}

	public Bitmap getCookDetailBitmap() {
		return mCookDetailBitmap;
	}

	public void setSubscribe(String subscribe) {
		mSubscribe = subscribe;
	}
}
