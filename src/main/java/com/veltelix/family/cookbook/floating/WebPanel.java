/*
 * Shows an item's page in a WebView inside a floating panel, with a thin progress bar on top and a
 * bottom bar of back, forward, refresh and close buttons. The constructor builds everything in
 * order: WebView settings, the JavaScript bridge and clients, the layout, and then the drawables
 * from loadButtonIcons, which must exist before the buttons receive them. onTap builds the page
 * URL from ConfigKeys and loads it. WebLinkClient sends APK and off-host links to openExternal,
 * WebProgressClient is the chrome client, and WebPanelClickListener routes button taps to the
 * Clicked methods by tag. Close is handed to call.exit().
 */
package com.veltelix.family.cookbook.floating;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ZoomButtonsController;

import com.veltelix.family.cookbook.bitmap.DrawableResources;
import com.veltelix.family.cookbook.download.AppInfo;
import com.veltelix.family.cookbook.download.AppUtils;
import com.veltelix.family.cookbook.download.ConfigKeys;
import com.veltelix.family.cookbook.inter.zdpMyMJavaInterCall;

import java.lang.reflect.Field;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class WebPanel extends WebToolbarPanel implements FloatingHost{

	private Context context;
	private WebView webView;
	AlertDialog dialog;
	private zdpMyMJavaInterCall call;
	
		
	//按钮资源
	private StateListDrawable backSelector;
	private StateListDrawable forwardSelector;
	private StateListDrawable refreshSelector;
	private StateListDrawable closeSelector;
	
	//按钮ID
	private final int tagBack				=1;
	private final int tagForward			=2;
	private final int tagRefresh			=3;
	private final int tagClose				=4;
	
	//按钮图标
	private Drawable backIconDefault;
	private Drawable backIconActive;
	private Drawable forwardIconDefault;
	private Drawable forwardIconActive;
	private Drawable refreshIconDefault;
	private Drawable refreshIconActive;
	private Drawable closeIconDefault;
	private Drawable closeIconActive;
	
	//页面配置
	private AppInfo app=null;
	/**
	 * Bottom margin in pixels at 240 dpi, scaled by densityDpi/240 in the constructor: 480 dpi
	 * gives 60*480/240 = 120, and 160 dpi gives 40.
	 */
	private int marginBase=60;
	
	//导航按钮
	private ImageView closeButton;
	private ImageView backButton;
	private ImageView forwardButton;
	private ImageView refreshButton;
	
	@SuppressWarnings("deprecation")
	public WebPanel(Context context,zdpMyMJavaInterCall call,AppInfo app) {
		super(context);
		setBackgroundColor(Color.WHITE);
		this.context=context;
		this.call=call;
		this.app=app;
		//获得分辨率-----------------------------------
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        int densityDpi=dm.densityDpi;
        //---------------------------------------------------
        
		setOrientation(LinearLayout.VERTICAL);
		// progressBar is not declared in this class, so this assigns the field inherited from
		// WebToolbarPanel.
		progressBar=new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
		this.addView(progressBar,LayoutParams.FILL_PARENT,AppUtils.dp(this.context, 8));
		
		//中间布局的容器
		RelativeLayout grid=new RelativeLayout(context);
		LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		// Weight 1 gives the middle area all the height left below the progress bar.
		lp1.weight=1;
		this.addView(grid, lp1);
		
		//创建WEB容器
		webView=new WebView(this.context);
		// Wide viewport, initial scale 100 and built-in zoom; hideZoomControls then hides the
		// on-screen zoom buttons.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.setInitialScale(100);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(true);
		hideZoomControls(webView);	//隐藏缩放按钮

		// Runs after webView is created because it writes to webView's settings.
		applyZoomDensity();
		
		this.dialog=new AlertDialog.Builder(context).create();
		this.requestFocusFromTouch();	//获得焦点
		// Page JavaScript reaches the methods of call through the object named cweb.
		webView.addJavascriptInterface(call, "cweb");
        webView.setWebChromeClient(new WebProgressClient(this));
        webView.setWebViewClient(new WebLinkClient(this));
        
        //指定WEB容器的边线
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        // Leaves room at the bottom for the nav bar, which is laid over the same RelativeLayout.
        layoutParams.bottomMargin=marginBase*densityDpi/240;
		grid.addView(webView,layoutParams );
		// Must run before the buttons below are built, since the selectors and icons are still
		// null until then.
		loadButtonIcons();
		
		LinearLayout navArea=new LinearLayout(this.context);
		navArea.setBackgroundColor(0XFF424142);
		
		// The same params with weight 1 on all four buttons split the bar width equally;
		// setMargins takes raw pixels.
		LinearLayout.LayoutParams navButtonLayoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1);
		navButtonLayoutParams.setMargins(5, 5, 5, 5);
		closeButton=new ImageView(context);
		closeButton.setTag(tagClose);
		backButton=new ImageView(context);
		backButton.setTag(tagBack);
		forwardButton=new ImageView(context);
		forwardButton.setTag(tagForward);
		refreshButton=new ImageView(context);
		refreshButton.setTag(tagRefresh);
		backButton.setBackgroundDrawable(backSelector);
		forwardButton.setBackgroundDrawable(forwardSelector);
		refreshButton.setBackgroundDrawable(refreshSelector);
		closeButton.setBackgroundDrawable(closeSelector);
		navArea.addView(backButton,navButtonLayoutParams);
		navArea.addView(forwardButton,navButtonLayoutParams);
		navArea.addView(refreshButton,navButtonLayoutParams);
		navArea.addView(closeButton,navButtonLayoutParams);
		
		//设置按钮事件
		WebPanelClickListener clickListener=new WebPanelClickListener(this);
		closeButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		forwardButton.setOnClickListener(clickListener);
		refreshButton.setOnClickListener(clickListener);
		
		//获得地址
		String path=Environment.getExternalStorageDirectory()+"/"+ConfigKeys.rootDir+"/ui/"+ConfigKeys.uiStyleName+"/";
		// Back and forward start with default icons because a fresh WebView has no history;
		// refresh and close start with active icons.
		backButton.setImageDrawable(backIconDefault);
		forwardButton.setImageDrawable(forwardIconDefault);
		refreshButton.setImageDrawable(refreshIconActive);
		closeButton.setImageDrawable(closeIconActive);
		
		//把底边按钮栏加入主框内
		RelativeLayout.LayoutParams navAreaParams=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		// Aligned to the bottom of the RelativeLayout, drawn over the area freed by the WebView's
		// bottom margin.
		navAreaParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);		
		grid.addView(navArea,navAreaParams);
	}

	/**
	 * Hands the URL to another app with ACTION_VIEW. queryIntentActivities is checked first, so
	 * startActivity is never called when no app resolves the intent. In that case the link is
	 * dropped without notice.
	 */
	void openExternal(String url){
		
		Intent intent=new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		List<ResolveInfo> list=context.getPackageManager().queryIntentActivities(intent, 0);
		if(list!=null && list.size()!=0){
			context.startActivity(intent);
		}
	}
	
	/**
	 * The URL is pageUrlPrefix, then app.id, then "&post.dpi=" with the dpi, then pageUrlSuffix.
	 * For id 42 and a dpi of 240 the middle reads "42&post.dpi=240".
	 */
	public void onTap() {
		String url=ConfigKeys.pageUrlPrefix+app.id+"&post.dpi="+AppUtils.getDpi(context)+ConfigKeys.pageUrlSuffix;
		webView.loadUrl(url);
	}
	
	/**
	 * Clears the cache, with true also removing disk files, and the back/forward history on every
	 * call, then always returns false.
	 */
	public boolean isReady() {
		//清除缓存
		webView.clearCache(true);
		webView.clearHistory();
		return false;
	}

	public void onExitApp() {
	}

	/**
	 * Uses reflection to replace WebView's private mZoomButtonsController with one whose zoom
	 * controls are hidden. If the field does not exist, NoSuchFieldException is caught and printed
	 * and the controls are left alone. The argument must really be a WebView, or field.set throws
	 * IllegalArgumentException, which is caught.
	 */
	public void hideZoomControls(View webView){

		try {
			Field field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(webView);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try{
			   field.set(webView, mZoomButtonsController);
			}catch (IllegalArgumentException e){
			   e.printStackTrace(); 
			}catch (IllegalAccessException e){
			   e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * After the move, the back icon is refreshed from canGoBack so it stays active while more
	 * history remains.
	 */
	public void goBackClicked(View v){
		if(webView.canGoBack()) webView.goBack();
		updateBackIcon();
	}
	
	public void goForwardClicked(View v){
		if(webView.canGoForward()) webView.goForward();
		updateForwardIcon();
	}
	
	public void reloadClicked(View v){
		webView.reload();
	}
	
	/**
	 * Dismissal is left to call.exit(); this panel does not remove itself.
	 */
	public void closeClicked(View v){
		call.exit();
	}
	
	/**
	 * Builds two rounded shapes, each a solid fill because all three gradient stops are equal, and
	 * shares them across four StateListDrawables. The pressed shape is added before the enabled
	 * one because StateListDrawable picks the first matching entry. A pressed button is also
	 * enabled, so in the reverse order the pressed shape would never show.
	 */
	public void loadButtonIcons(){
		int[] colors0=new int[]{0xff159d12,0xff159d12,0xff159d12};
		GradientDrawable gd0=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors0);
		gd0.setCornerRadius(AppUtils.dp(context, 5));
		gd0.setSize(AppUtils.dp(context, 30),AppUtils.dp(context, 40));
		gd0.setState(new int[]{android.R.attr.state_enabled});

		int[] colors1=new int[]{0xff424142,0xff424142,0xff424142};
		GradientDrawable gd1=new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,colors1);
		gd1.setCornerRadius(AppUtils.dp(context, 5));
		gd1.setSize(AppUtils.dp(context, 30),AppUtils.dp(context, 40));
		gd1.setState(new int[]{android.R.attr.state_pressed});
		
		backSelector=new StateListDrawable();
		backSelector.addState(new int[]{android.R.attr.state_pressed}, gd0);
		backSelector.addState(new int[]{android.R.attr.state_enabled}, gd1);
		
		forwardSelector=new StateListDrawable();
		forwardSelector.addState(new int[]{android.R.attr.state_pressed}, gd0);
		forwardSelector.addState(new int[]{android.R.attr.state_enabled}, gd1);
		
		refreshSelector=new StateListDrawable();
		refreshSelector.addState(new int[]{android.R.attr.state_pressed}, gd0);
		refreshSelector.addState(new int[]{android.R.attr.state_enabled}, gd1);
		
		closeSelector=new StateListDrawable();
		closeSelector.addState(new int[]{android.R.attr.state_pressed}, gd0);
		closeSelector.addState(new int[]{android.R.attr.state_enabled}, gd1);		
		
		// Icons are looked up by string key in DrawableResources, a default and an active one per
		// button.
		backIconDefault=DrawableResources.getDrawable(context,"BackBitmapWeb1_Key");
		backIconActive=DrawableResources.getDrawable(context,"BackBitmapWeb2_Key");
		forwardIconDefault=DrawableResources.getDrawable(context,"ForwardBitmapWeb1_Key");
		forwardIconActive=DrawableResources.getDrawable(context,"ForwardBitmapWeb2_Key");
		refreshIconDefault=DrawableResources.getDrawable(context,"FreshBitmapWeb1_Key");
		refreshIconActive=DrawableResources.getDrawable(context,"FreshBitmapWeb2_Key");
		closeIconDefault=DrawableResources.getDrawable(context,"CloseBitmapWeb1_Key");
		closeIconActive=DrawableResources.getDrawable(context,"CloseBitmapWeb2_Key");
	}
	
	/**
	 * Shared by goBackClicked and goForwardClicked through the matching update method, so each
	 * icon tracks WebView history after every move.
	 */
	public void updateBackIcon(){
		if(webView.canGoBack()){
			backButton.setImageDrawable(backIconActive);
		}else{
			backButton.setImageDrawable(backIconDefault);
		}
	}
	
	public void updateForwardIcon(){
		if(webView.canGoForward()){
			forwardButton.setImageDrawable(forwardIconActive);
		}else{
			forwardButton.setImageDrawable(forwardIconDefault);
		}
	}
	
	@Override
	public AppInfo getItemInfo() {
		return null;
	}
	
	/**
	 * Sets the WebView's default zoom from screen density: low and medium densities get CLOSE,
	 * high gets FAR, and any other density keeps MEDIUM. For example, a 320 dpi screen matches no
	 * case and stays MEDIUM.
	 */
	public void applyZoomDensity(){
		
		//获得分辨率-----------------------------------
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		int densityDpi=dm.densityDpi;
		
		//不同密度屏幕下的缩放处理
		WebSettings.ZoomDensity density=WebSettings.ZoomDensity.MEDIUM;
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			density=WebSettings.ZoomDensity.CLOSE;
			break;
			
		case DisplayMetrics.DENSITY_MEDIUM:
			density=WebSettings.ZoomDensity.CLOSE;
			break;
			
		case DisplayMetrics.DENSITY_HIGH:
			density=WebSettings.ZoomDensity.FAR;
			break;
		}	
		webView.getSettings().setDefaultZoom(density);
	}
}
