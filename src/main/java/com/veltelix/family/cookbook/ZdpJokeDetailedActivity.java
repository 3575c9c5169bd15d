/*
 * Shows one item's detail page: it takes a title and a URL from the launching intent, shows a
 * progress dialog, and posts a request with what = 4 to the app-wide HTTPS handler. The reply
 * comes back to mJokeDetailHandler, which closes the dialog and renders the returned HTML in the
 * WebView. The screen also sets up a banner ad and an interstitial ad. The interstitial is shown
 * from its load-success callback, at most once per process.
 */
package com.veltelix.family.cookbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appx.BDBannerAd;
import com.baidu.appx.BDInterstitialAd;
import com.veltelix.family.cookbook.app.ZdpAplication;
import com.veltelix.family.cookbook.thread.MessageObj;
import com.veltelix.family.cookbook.view.ZdpProgressDialog;

public class ZdpJokeDetailedActivity extends Activity {

	/**
	 * Static, so every instance of this activity shares it and it keeps its value while the
	 * process lives.
	 */
	private static int count = 0;
	
	private final String TAG = ZdpJokeDetailedActivity.class.getSimpleName();
	private TextView titleView;
	private WebView mywebView;
	
	/**
	 * Read from the "dataText" extra and is null when the launching intent lacks it.
	 */
	private String mUrl;
	
	private ZdpProgressDialog mProgressDialog;
	
	private RelativeLayout appxBannerContainer;
	private BDInterstitialAd appxInterstitialAdView;
	private BDBannerAd bannerAdView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joke_detailed);
		init();
		
	}
	
	/**
	 * The dialog is shown before the request is sent, so the reply always has an open dialog to
	 * dismiss.
	 */
	private void init() {
		
		titleView = (TextView)findViewById(R.id.joke_detail_title_text);
		mywebView = (WebView)findViewById(R.id.joke_detail_webView);
		findViewById(R.id.joke_detail_title_back).setOnClickListener(mOnClickListener);
		
		mywebView.getSettings().setDefaultTextEncodingName("UTF-8") ;  
		mywebView.getSettings().setBuiltInZoomControls(true);
		
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		mUrl = intent.getStringExtra("dataText");
		
		titleView.setText(title);
		
		mProgressDialog = new ZdpProgressDialog(ZdpJokeDetailedActivity.this, "加载中....");
		mProgressDialog.show();
		
		sendJokeDetailMessage(mUrl);
		
		bannerAdView = new BDBannerAd(this, "YOUR_APPX_APP_KEY", "YOUR_BANNER_AD_ID");
		bannerAdView.setAdSize(0);
		bannerAdView.setAdListener(bannerListener);
		appxBannerContainer = (RelativeLayout) findViewById(R.id.joke_detail_brand);
		appxBannerContainer.addView(bannerAdView);
		
		appxInterstitialAdView = new BDInterstitialAd(this, "YOUR_APPX_APP_KEY", "YOUR_INTERSTITIAL_AD_ID");
		appxInterstitialAdView.setAdListener(insertListner);
		// Loading is asynchronous, and showing happens only in insertListner once the data
		// arrives.
		appxInterstitialAdView.loadAd();
		
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id) {
				case R.id.joke_detail_title_back:
					ZdpJokeDetailedActivity.this.finish();
					break;
			}
		}
	};
	
	/**
	 * The what value 4 must match the case in mJokeDetailHandler, which the reply is routed back
	 * to through the MessageObj; its third argument is passed as null.
	 */
	private void sendJokeDetailMessage(String url) {
		Message msg = new Message();
		msg.what = 4;
		msg.obj = new MessageObj(mJokeDetailHandler, url, null);
		ZdpAplication.getInstance().getHttpsHandler().sendMessage(msg);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * Created with the no-argument constructor during activity construction on the main thread, so
	 * handleMessage runs on the main looper and can touch views.
	 */
	private Handler mJokeDetailHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Drops a reply that arrives after the back button or finish(), so the views of a
			// closing activity are left alone.
			if(ZdpJokeDetailedActivity.this.isFinishing()) {
				return;
			}
			switch(msg.what) {
			case 4:
				// Dismissed before the null check, so the dialog closes even when the reply
				// carries no body.
				mProgressDialog.dismiss();
				if(msg.obj != null) {
					// obj is taken as a whole HTML page and rendered inline, not as a URL to
					// fetch.
					mywebView.loadData((String)msg.obj, "text/html; charset=UTF-8", "UTF-8");	
				}
				break;
			}
		};
	};

	private BDBannerAd.BannerAdListener bannerListener = new BDBannerAd.BannerAdListener() {
		@Override
		public void onAdvertisementViewWillStartNewIntent() {
			Log.e(TAG, "leave app");
		}

		@Override
		public void onAdvertisementViewDidShow() {
			Log.e(TAG, "on show");
		}

		@Override
		public void onAdvertisementViewDidClick() {
			Log.e(TAG, "on click");

		}

		@Override
		public void onAdvertisementDataDidLoadSuccess() {
			Log.e(TAG, "load success");
		}

		@Override
		public void onAdvertisementDataDidLoadFailure() {
			Log.e(TAG, "load failure");

		}
	};
	
	private BDInterstitialAd.InterstitialAdListener insertListner = new BDInterstitialAd.InterstitialAdListener() {
		
		@Override
		public void onAdvertisementViewWillStartNewIntent() {
			Log.e(TAG, "instert leave");
		}
		
		@Override
		public void onAdvertisementViewDidShow() {
			Log.e(TAG, "instert on show");
		}
		
		@Override
		public void onAdvertisementViewDidHide() {
			Log.e(TAG, "instert on hide");	
		}
		
		@Override
		public void onAdvertisementViewDidClick() {
			Log.e(TAG, "instert on click");
		}
		
		@Override
		public void onAdvertisementDataDidLoadSuccess() {
			Log.e(TAG, "instert load success");
			// the static counter lets the interstitial show only once per process
			if(appxInterstitialAdView.isLoaded() && count <= 0) {
				appxInterstitialAdView.showAd();  
				count++;
			}
		}
		
		@Override
		public void onAdvertisementDataDidLoadFailure() {
			Log.e(TAG, "instert load failure");
		}
	};
}
