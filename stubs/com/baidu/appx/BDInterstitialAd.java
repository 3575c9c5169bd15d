/*
 * Stand-in for the interstitial ad of Baidu's appx ad SDK, which no registry serves. It shows no ad;
 * loadAd reports a load at once, so the app's own show-once logic runs.
 */
package com.baidu.appx;

import android.app.Activity;

public class BDInterstitialAd {
	public interface InterstitialAdListener {
		void onAdvertisementDataDidLoadSuccess();

		void onAdvertisementDataDidLoadFailure();

		void onAdvertisementViewDidShow();

		void onAdvertisementViewDidHide();

		void onAdvertisementViewDidClick();

		void onAdvertisementViewWillStartNewIntent();
	}

	private InterstitialAdListener listener;
	private boolean loaded;

	public BDInterstitialAd(Activity activity, String appKey, String adId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		loaded = true;
		if (listener != null) {
			listener.onAdvertisementDataDidLoadSuccess();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Only the show callback fires and onAdvertisementViewDidHide never does, whereas the SDK's ad
	 * reports a hide when it is closed.
	 */
	public void showAd() {
		if (listener != null) {
			listener.onAdvertisementViewDidShow();
		}
	}
}
