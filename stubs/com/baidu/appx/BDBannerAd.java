/*
 * Stand-in for the banner view of Baidu's appx ad SDK, which no registry serves. It shows no ad: an empty
 * view with the members the app calls.
 */
package com.baidu.appx;

import android.app.Activity;
import android.view.View;

public class BDBannerAd extends View {
	public interface BannerAdListener {
		void onAdvertisementDataDidLoadSuccess();

		void onAdvertisementDataDidLoadFailure();

		void onAdvertisementViewDidShow();

		void onAdvertisementViewDidClick();

		void onAdvertisementViewWillStartNewIntent();
	}

	public BDBannerAd(Activity activity, String appKey, String adId) {
		super(activity);
	}

	public void setAdSize(int size) {
	}

	/**
	 * The listener is dropped, so no callback ever fires, whereas the SDK's banner reports loads,
	 * shows and clicks through it.
	 */
	public void setAdListener(BannerAdListener listener) {
	}
}
