/*
 * Builds and fills a detail panel for one app entry: a header with icon, titles and a random star
 * row, a scrolling body with summary, screenshot thumbnails, info rows and an HTML description,
 * and a bottom bar of three buttons. The constructor only builds views. The first onTap fills them
 * from an external-storage cache or starts downloads, and setAppInfo resets state and calls onTap
 * again. Finished downloads return through DownloadCallbackHandler and ScreenshotLoadTask into
 * setScreenshot, which updates thumbnail strip and gallery at the same index. Choosing a thumbnail
 * swaps the content for a full-screen gallery; isReady or a gallery tap swaps back.
 */
package com.veltelix.family.cookbook.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltelix.family.cookbook.bitmap.DrawableLoader;
import com.veltelix.family.cookbook.bitmap.DrawableResources;
import com.veltelix.family.cookbook.download.AppInfo;
import com.veltelix.family.cookbook.download.AppUtils;
import com.veltelix.family.cookbook.download.ConfigKeys;
import com.veltelix.family.cookbook.image.DownloadCallback;
import com.veltelix.family.cookbook.image.Downloader;
import com.veltelix.family.cookbook.view.CacheImageView;
import com.veltelix.family.cookbook.view.ImageGallery;
import com.veltelix.family.cookbook.view.OnThumbnailSelectListener;
import com.veltelix.family.cookbook.view.ThumbnailStrip;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as a FloatingHost for the floating panel and listens to its own thumbnail strip to open the
 * gallery.
 */
public class AppDetailView extends LinearLayout implements
		FloatingHost, OnThumbnailSelectListener {

	/**
	 * Package-visible so GalleryItemClickListener and ScreenshotLoadTask can reach context,
	 * contentLayout and gallery directly.
	 */
	Context context;
	/**
	 * Public and read by ScreenshotLoadTask when it runs, so it must hold the entry currently
	 * shown; setAppInfo replaces it.
	 */
	public AppInfo appInfo = null;
	LinearLayout contentLayout;
	ImageGallery gallery;
	private TextView typeView;
	private TextView summaryView;
	private TextView authorView;
	private TextView titleView;
	private TextView subtitleView;
	private TextView sizeView;
	private View.OnClickListener clickListener;
	private TextView updateView;
	/**
	 * Stays false until onTap completes a load with storage mounted; setAppInfo clears it so the
	 * next entry loads.
	 */
	private boolean loaded;
	private TextView versionView;
	private CacheImageView iconView;
	private TextView descriptionView;
	private Button downloadButton;
	private ThumbnailStrip screenshotStrip;
	private RecommendView extraView = null;
	private BackgroundSet backgrounds;
	/**
	 * Last status accepted by updateDownloadButton for the shown entry.
	 */
	private int downloadState = 0;
	/**
	 * Mode 0 adds the recommendation section and a "more" button; any other value gives a share
	 * button and no recommendations.
	 */
	private int mode;

	public AppDetailView(Context context, AppInfo info, int mode,
			View.OnClickListener clickListener, DownloadPanel panel) {
		super(context);
		this.context = context;
		this.mode = mode;
		backgrounds = new BackgroundSet(this, 1);
		this.appInfo = info;
		setOrientation(VERTICAL);
		RelativeLayout masterLayout = new RelativeLayout(context);
		// masterLayout stacks contentLayout and the gallery; the gallery is added later, so it
		// draws on top whenever it is visible.
		this.addView(masterLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		this.contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(VERTICAL);
		contentLayout.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentParams.weight = 1.0f;
		masterLayout.addView(contentLayout, contentParams);

		LinearLayout headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(HORIZONTAL);
		int bgColor = Color.parseColor("#5297be");
		headerLayout.setBackgroundDrawable(backgrounds.darkGradient);
		contentLayout.addView(headerLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		this.iconView = new CacheImageView(context);
		iconView.setImageResourceId(android.R.drawable.sym_def_app_icon);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		iconParams.setMargins(AppUtils.dp(context, 5),
				AppUtils.dp(context, 5), AppUtils.dp(context, 3),
				AppUtils.dp(context, 5));
		headerLayout.addView(iconView, iconParams);

		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(VERTICAL);
		// Weight 1 lets the title column take the width the icon and star row leave, and the
		// single-line, end-ellipsized texts keep long names from pushing the stars out.
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		titleParams.gravity = Gravity.CENTER_VERTICAL;
		titleParams.leftMargin = 5;
		headerLayout.addView(titleLayout, titleParams);

		this.titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(18);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleLayout.addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.subtitleView = new TextView(context);
		subtitleView.setTextColor(Color.WHITE);
		subtitleView.setTextSize(16);
		subtitleView.setSingleLine();
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);
		titleLayout.addView(subtitleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Random rating: five yellow stars, or four yellow and one gray
		LinearLayout satrLayout = new LinearLayout(context);
		satrLayout.setPadding(0, AppUtils.dp(context, 10),
				AppUtils.dp(context, 2), 0);
		double num = Math.random();
		if (num > 0.5D) {
			Bitmap bitmap = DrawableResources.getBitmap(context,
					"YellowSatrBitmap_Key");
			Drawable star = DrawableLoader.fromBitmap(context, bitmap);
			for (int i = 0; i < 5; ++i) {
				ImageView starView = new ImageView(context);
				starView.setImageDrawable(star);
				satrLayout.addView(starView);
			}
		} else {
			Bitmap bitmap = DrawableResources.getBitmap(context,
					"YellowSatrBitmap_Key");
			Drawable yellowStar = DrawableLoader.fromBitmap(context, bitmap);
			Bitmap grayBitmap = DrawableResources.getBitmap(context,
					"GraySatrBitmap_Key");
			Drawable grayStar = DrawableLoader.fromBitmap(context, grayBitmap);
			for (int i = 0; i < 4; ++i) {
				ImageView starView = new ImageView(context);
				starView.setImageDrawable(yellowStar);
				satrLayout.addView(starView);
			}
			ImageView starView = new ImageView(context);
			starView.setImageDrawable(grayStar);
			satrLayout.addView(starView);
		}

		headerLayout.addView(satrLayout);
		ImageView line1 = new ImageView(context);
		line1.setBackgroundColor(0xffb9bcbd);
		LinearLayout.LayoutParams line1Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		contentLayout.addView(line1, line1Params);

		ScrollView scrollView = new ScrollView(context);
		// Weight 1 gives the scroll area the space between header and button bar, so the buttons
		// stay at the bottom however long the body grows.
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		contentLayout.addView(scrollView, scrollParams);
		LinearLayout scrollLayout = new LinearLayout(context);
		scrollLayout.setOrientation(VERTICAL);
		scrollLayout.setPadding(0, 0, 0, AppUtils.dp(context, 15));
		scrollView.addView(scrollLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		this.summaryView = new TextView(context);
		summaryView.setTextSize(16);
		summaryView.setTextColor(0xff34424b);
		// scrollParams is the object already attached to scrollView, so this side margin applies
		// to the whole scroll area, not to summaryView.
		scrollParams.leftMargin = scrollParams.rightMargin = AppUtils.dp(
				context, 5);
		LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		summaryParams.topMargin = AppUtils.dp(context, 4);
		scrollLayout.addView(summaryView, summaryParams);

		this.screenshotStrip = new ThumbnailStrip(context);
		LinearLayout.LayoutParams screenParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scrollLayout.addView(screenshotStrip, screenParams);
		// Thumbnail taps come back to onThumbnailSelected, which opens the full-screen gallery at
		// that index.
		screenshotStrip.setThumbnailSelectListener(this);

		LinearLayout tickLayout = new LinearLayout(context);
		tickLayout.setBackgroundDrawable(backgrounds.lightGradient);
		tickLayout.setGravity(Gravity.CENTER);

		Bitmap tickBitmap = DrawableResources.getBitmap(context,
				"TickBitmap_Key");
		Drawable tickDrawable = DrawableLoader.fromBitmap(context, tickBitmap);
		ImageView tickImageView1 = new ImageView(context);
		tickImageView1.setImageDrawable(tickDrawable);
		ImageView tickImageView2 = new ImageView(context);
		tickImageView2.setImageDrawable(tickDrawable);
		ImageView tickImageView3 = new ImageView(context);
		tickImageView3.setImageDrawable(tickDrawable);
		TextView tickTextView1 = new TextView(context);
		tickTextView1.setTextColor(Color.WHITE);
		tickTextView1.setText("已安全认证  ");
		TextView tickTextView2 = new TextView(context);
		tickTextView2.setTextColor(Color.WHITE);
		tickTextView2.setText("无广告  ");
		TextView tickTextView3 = new TextView(context);
		tickTextView3.setTextColor(Color.WHITE);
		tickTextView3.setText("无暗扣");

		LinearLayout tickGroupRow1 = new LinearLayout(context);
		tickGroupRow1.addView(tickImageView1);
		tickGroupRow1.addView(tickTextView1);

		LinearLayout tickGroupRow2 = new LinearLayout(context);
		tickGroupRow2.addView(tickImageView2);
		tickGroupRow2.addView(tickTextView2);

		LinearLayout tickGroupRow3 = new LinearLayout(context);
		tickGroupRow3.addView(tickImageView3);
		tickGroupRow3.addView(tickTextView3);

		tickLayout.addView(tickGroupRow1);
		tickLayout.addView(tickGroupRow2);
		tickLayout.addView(tickGroupRow3);
		// screenParams is shared with screenshotStrip; both only need full width and wrapped
		// height.
		scrollLayout.addView(tickLayout, screenParams);

		LinearLayout row1Container = new LinearLayout(context);
		row1Container.setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams row1Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		row1Params.setMargins(AppUtils.dp(context, 5),
				AppUtils.dp(context, 10), 0, 0);
		scrollLayout.addView(row1Container, row1Params);

		// The info views start GONE; setType, setVersion and setSize each set text and reveal
		// their view, so a row takes no space before its data arrives.
		this.typeView = new TextView(context);
		typeView.setTextSize(14);
		typeView.setTextColor(0xff666666);
		LinearLayout.LayoutParams typeParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		typeParams.weight = 1.0f;
		row1Container.addView(typeView, typeParams);
		typeView.setVisibility(View.GONE);

		LinearLayout row2Container = new LinearLayout(context);
		row2Container.setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams row2Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		row2Params.setMargins(AppUtils.dp(context, 5),
				AppUtils.dp(context, 5), 0, 0);
		scrollLayout.addView(row2Container, row2Params);

		this.versionView = new TextView(context);
		versionView.setTextColor(0xff666666);
		LinearLayout.LayoutParams versionParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		versionParams.weight = 1.0f;
		// Equal weights split the row width evenly between version and size, and likewise between
		// author and update below.
		row2Container.addView(versionView, versionParams);
		versionView.setVisibility(View.GONE);

		this.sizeView = new TextView(context);
		sizeView.setTextColor(0xff666666);
		LinearLayout.LayoutParams sizeParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		sizeParams.weight = 1.0f;
		row2Container.addView(sizeView, sizeParams);
		sizeView.setVisibility(View.GONE);

		LinearLayout row3Container = new LinearLayout(context);
		row3Container.setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams row3Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		row3Params.setMargins(AppUtils.dp(context, 5),
				AppUtils.dp(context, 5), 0, AppUtils.dp(context, 5));
		scrollLayout.addView(row3Container, row3Params);

		this.authorView = new TextView(context);
		authorView.setTextColor(0xff666666);
		LinearLayout.LayoutParams authorParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		authorParams.weight = 1.0f;
		row3Container.addView(authorView, authorParams);
		authorView.setVisibility(View.GONE);

		this.updateView = new TextView(context);
		updateView.setTextColor(0xff666666);
		LinearLayout.LayoutParams updateParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		updateParams.weight = 1.0f;
		row3Container.addView(updateView, updateParams);
		updateView.setVisibility(View.GONE);

		LinearLayout descContainer = new LinearLayout(context);
		descContainer.setOrientation(VERTICAL);
		scrollLayout.addView(descContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		descContainer.setGravity(Gravity.CENTER_HORIZONTAL);

		ImageView lineImageView = new ImageView(context);
		ImageView line2 = new ImageView(context);
		line2.setBackgroundColor(0xffb9bcbd);
		LinearLayout.LayoutParams line2Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		descContainer.addView(line2, line2Params);
		LinearLayout.LayoutParams titleParams2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView titleTextView = new TextView(context);
		titleTextView.setText("软件介绍");
		titleTextView.setTextSize(16);
		titleTextView.setTextColor(0xff0490dd);
		titleTextView.setPadding(AppUtils.dp(context, 5), 0, 0, 0);
		descContainer.addView(titleTextView, titleParams2);

		this.descriptionView = new TextView(context);
		descriptionView.setTextSize(15);
		descriptionView.setLineSpacing(AppUtils.dp(context, 5), 1.0f);
		descriptionView.setTextColor(0xff666666);
		LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		descriptionParams.leftMargin = descriptionParams.rightMargin = AppUtils
				.dp(context, 5);
		descContainer.addView(descriptionView, descriptionParams);

		// Only mode 0 gets the recommendation section; onTap later asks it to load, once the entry
		// data is in place.
		if (this.mode == 0) {
			this.extraView = new RecommendView(context, appInfo, panel);
			LinearLayout.LayoutParams extraParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			scrollLayout.addView(extraView, extraParams);
		}

		ImageView line3 = new ImageView(context);
		line3.setBackgroundColor(0xffb9bcbd);
		LinearLayout.LayoutParams line3Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		contentLayout.addView(line3, line3Params);

		FrameLayout buttonLayout = new FrameLayout(context);
		buttonLayout.setBackgroundColor(bgColor);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonParams.gravity = Gravity.BOTTOM;
		contentLayout.addView(buttonLayout, buttonParams);
		LinearLayout buttonGroup = new LinearLayout(context);
		buttonGroup.setGravity(Gravity.CENTER);
		buttonLayout.addView(buttonGroup);
		buttonLayout.setBackgroundDrawable(backgrounds.plainGradient);

		LinearLayout btnRowContainer = new LinearLayout(context);
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.gravity = Gravity.CENTER;
		closeParams.setMargins(AppUtils.dp(context, 5),
				AppUtils.dp(context, 7), AppUtils.dp(context, 5),
				AppUtils.dp(context, 5));
		// One clickListener serves all three buttons, so the tag tells them apart: 2 for close, 1
		// for download (relabelled by updateDownloadButton), and 3 or 0 for the right-hand button
		// depending on mode.
		Button returnButton = new Button(context);
		returnButton.setText("关闭");
		returnButton.setTag(2);
		returnButton.setBackgroundResource(0);
		buttonGroup.addView(returnButton, closeParams);
		returnButton.setOnClickListener(clickListener);

		int[] gradientColors = new int[] { 0xff0480d8, 0xff0490dd, 0xff06a1e4 };
		GradientDrawable pressedGradient = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
		pressedGradient.setCornerRadius(AppUtils.dp(context, 5));
		pressedGradient.setSize(AppUtils.dp(context, 30),
				AppUtils.dp(context, 40));
		pressedGradient.setState(new int[] { android.R.attr.state_enabled });

		int[] reversedColors = new int[] { 0xff0480d8, 0xff0490dd, 0xff06a1e4 };
		GradientDrawable enabledGradient = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, reversedColors);
		enabledGradient.setCornerRadius(AppUtils.dp(context, 5));
		enabledGradient.setSize(AppUtils.dp(context, 30),
				AppUtils.dp(context, 40));
		enabledGradient.setState(new int[] { android.R.attr.state_pressed });

		// StateListDrawable uses the first state set that matches, and a pressed button is also
		// enabled, so the pressed entry must be added first or it would never show. Pressed shows
		// the top-to-bottom gradient, the normal state the reversed one.
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] { android.R.attr.state_pressed },
				pressedGradient);
		stateDrawable.addState(new int[] { android.R.attr.state_enabled },
				enabledGradient);

		LinearLayout.LayoutParams downloadParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		downloadParams.setMargins(AppUtils.dp(context, 5),
				AppUtils.dp(context, 5), AppUtils.dp(context, 5),
				AppUtils.dp(context, 5));
		downloadParams.gravity = Gravity.CENTER;
		downloadParams.weight = 1.0f;
		this.downloadButton = new Button(context);
		downloadButton.setGravity(Gravity.CENTER);
		downloadButton.setText("免费下载");
		downloadButton.setTextColor(Color.WHITE);
		downloadButton.setTextSize(20.0f);
		downloadButton.setBackgroundDrawable(stateDrawable);
		downloadButton.setTag(1);
		buttonGroup.addView(downloadButton, downloadParams);
		downloadButton.setOnClickListener(clickListener);

		LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		shareParams.setMargins(AppUtils.dp(context, 5),
				AppUtils.dp(context, 7), AppUtils.dp(context, 5),
				AppUtils.dp(context, 5));
		shareParams.gravity = Gravity.CENTER;
		Button shareButton = new Button(context);
		if (this.mode == 0) {
			shareButton.setText("更多");
			shareButton.setTag(3);
		} else {
			shareButton.setText("分享");
			shareButton.setTag(0);
		}
		shareButton.setBackgroundResource(0);
		buttonGroup.addView(shareButton, shareParams);
		shareButton.setOnClickListener(clickListener);

		// Full-screen screenshot viewer, hidden until a thumbnail is chosen; it gets the same
		// drawable list as screenshotStrip so positions line up.
		gallery = new ImageGallery(context, LayoutParams.MATCH_PARENT);
		gallery.setSpacing(10);
		gallery.setBackgroundColor(0xd0000000);
		gallery.setPadding(0, 10, 0, 20);
		gallery.setUnselectedAlpha(1.1f);
		Bitmap whiteBitmap = DrawableResources.getBitmap(context,
				"WhiteSpotBitmap_Key");
		Bitmap spotBitmap = DrawableResources.getBitmap(context,
				"BlueSpotBitmap_Key");
		gallery.setIndicatorBitmaps(whiteBitmap, spotBitmap);
		RelativeLayout.LayoutParams galleryParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		galleryParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		galleryParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		masterLayout.addView(gallery, galleryParams);
		gallery.setVisibility(View.GONE);
		gallery.setFadingEdgeLength(0);
		// Any tap on a gallery item closes it and brings back contentLayout.
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));

		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		// One-pixel transparent line pinned to the bottom right of masterLayout.
		ImageView bottomLine = new ImageView(context);
		bottomLine.setBackgroundColor(0x00000000);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		masterLayout.addView(bottomLine, bottomParams);
	}

	/**
	 * Passes index through Downloader to the callback so the finished file fills the right slot;
	 * the result is delivered through mainHandler.
	 */
	private void downloadScreenshot(String url, int index, Handler mainHandler,
			File file) {
		DownloadCallback drawableHandler = new DownloadCallbackHandler(this,
				mainHandler);
		Downloader.getInstance().download(context, url, index, drawableHandler,
				file);
	}

	/**
	 * Above 1024 the value is shown in megabytes truncated, not rounded, to two decimals: 1536
	 * gives 1.5, times 100 is 150, back to 1.5, so "1.5M"; 2048 gives "2.0M" from float-to-string.
	 * Up to 1024 inclusive it is rounded up to whole kilobytes: 1000.2 gives "1001K", 1024 gives
	 * "1024K".
	 */
	private String formatSize(float kilobytes) {
		if (kilobytes > 1024) {
			float size = (int) (kilobytes / 1024 * 100) / 100.0f;
			return size + "M";
		}
		int size = (int) Math.ceil(kilobytes);
		return size + "K";
	}

	@Override
	public void onTap() {
		if (!loaded) {
			// A null split leaves size at 0, so no placeholders are shown and no screenshots are
			// loaded.
			String[] screenshots = AppUtils.split(appInfo.screenshotUrls, ";");
			int size = 0;
			if (screenshots != null) {
				showPlaceholders(screenshots.length);
				size = screenshots.length;
			}
			String status = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(status)) {
				// No separator is added between rootDir and the id. ScreenshotLoadTask rebuilds
				// this same directory to check ownership, so both must stay identical.
				String appDir = ConfigKeys.rootDir + appInfo.id;
				for (int i = 0; i < size; ++i) {
					// Cache name is the URL's last path segment plus ".dat", so ".../shots/a.jpg"
					// becomes "a.jpg.dat"; two URLs ending in the same segment map to one file.
					String fileName = screenshots[i].substring(screenshots[i]
							.lastIndexOf("/") + 1)
							+ ".dat";
					File file = AppUtils.cacheFile(context, Environment
							.getExternalStorageDirectory()
							+ "/" + appDir + "/", fileName);
					// A cached file is decoded at once; if decoding returns null the placeholder
					// stays and no download is started for that slot.
					if (file.exists()) {
						Drawable drawable = DrawableLoader.loadDrawable(context,
								file.getAbsolutePath());
						if (drawable != null)
							setScreenshot(drawable, i);
					} else {
						// new Handler() binds to the calling thread's Looper, so the
						// ScreenshotLoadTask posted through it later runs on the thread that
						// called onTap.
						Handler mainHandler = new Handler();
						downloadScreenshot(screenshots[i], i, mainHandler, file);
					}
				}
				setDescription(appInfo.description);
				setTitle(appInfo.title);
				setSummary(appInfo.summary);
				setSubtitle(appInfo.subtitle);
				setClickListener(this.clickListener);
				setType(appInfo.type);
				setVersion(appInfo.version);
				setSize(appInfo.size);
				String iconUrl = appInfo.iconUrl;
				String iconFileName = iconUrl.substring(iconUrl
						.lastIndexOf("/") + 1)
						+ ".dat";
				File iconFile = AppUtils.cacheFile(context, Environment
						.getExternalStorageDirectory()
						+ "/" + appDir + "/", iconFileName);
				// The icon uses the same per-app directory and naming rule as the screenshots;
				// CacheImageView does the loading.
				setIcon(iconUrl, iconFile);
				// Set only here, after storage was found mounted; screenshot downloads still in
				// flight finish later through ScreenshotLoadTask.
				loaded = true;
				if (this.mode == 0 && this.extraView != null) {
					extraView.loadRecommendations();
				}
				// Runs last so the download button reflects the cached package or install state of
				// this entry.
				checkDownloadStatus(context);
			}
		}
	}

	public void setSize(float kilobytes) {
		String size = formatSize(kilobytes);
		sizeView.setText("大小: " + size);
		sizeView.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills both screenshot views with count copies of one empty drawable so setScreenshot can
	 * replace each slot by index later; count 0 gives empty lists.
	 */
	public void showPlaceholders(int count) {
		Drawable emptyDrawable = DrawableResources.getDrawable(context,
				"EmptyBitmap_Key");
		List<Drawable> placeholders = new ArrayList<Drawable>(count);
		for (int i = 0; i < count; ++i) {
			placeholders.add(emptyDrawable);
		}
		setScreenshots(placeholders);
	}

	/**
	 * Picks the button status by priority: a finished package file in the app's cache directory
	 * gives 2 (install) even when the app is installed, otherwise an installed package gives 3
	 * (open), otherwise 0 (download). Progress is empty because only status 1 shows it.
	 */
	public void checkDownloadStatus(Context context) {
		File finalFile = AppUtils.cacheFile(context, Environment
				.getExternalStorageDirectory()
				+ "/"
				+ ConfigKeys.rootDir + appInfo.id + "/",
				AppUtils.getFileName(appInfo));
		int status = 0;
		if (finalFile.exists()) {
			status = 2;
		} else if (AppUtils.isInstalled(context, appInfo.packageName)) {
			status = 3;
		}
		updateDownloadButton("", status, appInfo.id);
	}

	/**
	 * Updates the same index in gallery and strip so both stay in step; indexes follow the order
	 * of appInfo.screenshotUrls.
	 */
	public void setScreenshot(Drawable drawable, int index) {
		gallery.setItemDrawable(drawable, index);
		screenshotStrip.setThumbnail(drawable, index);
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * appInfo is replaced before the reload, so downloads still running for the old entry fail the
	 * directory check in ScreenshotLoadTask and are dropped.
	 */
	public void setAppInfo(AppInfo info) {
		this.appInfo = info;
		screenshotStrip.clearThumbnails();
		iconView.setImageResourceId(android.R.drawable.sym_def_app_icon);
		loaded = false;
		onTap();
	}

	public void setSummary(String summary) {
		summaryView.setText(summary);
	}

	/**
	 * Ignores calls whose numId is not the shown entry, so progress for another app cannot relabel
	 * this button. Statuses 0 to 3 set labels and tags 1, 6, 4 and 5; status 1 with progress "42"
	 * shows the downloading label followed by "42 %". Any other status leaves the button unchanged
	 * but is still stored in downloadState.
	 */
	public void updateDownloadButton(final String progress, final int status,
			int numId) {
		if (appInfo.id == numId) {
			if (status == 0) {
				downloadButton.setText("免费下载");
				downloadButton.setTag(1);
			} else if (status == 1) {
				downloadButton.setText("正在下载    " + progress + " %");
				downloadButton.setTag(6);
			} else if (status == 2) {
				downloadButton.setText("点击安装");
				downloadButton.setTag(4);
			} else if (status == 3) {
				downloadButton.setText("点击打开");
				downloadButton.setTag(5);
			}
			this.downloadState = status;
		}

	}

	public void setIcon(String iconUrl, File cacheFile) {
		iconView.loadImage(iconUrl, cacheFile);
	}

	/**
	 * Strip and gallery receive the same list object, keeping their positions aligned.
	 */
	public void setScreenshots(List<Drawable> list) {
		screenshotStrip.setThumbnails(list);
		gallery.setItems(list);
	}

	public void setSubtitle(String text) {
		subtitleView.setText(text);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setType(String text) {
		typeView.setText("类型：" + text);
		typeView.setVisibility(View.VISIBLE);
	}

	public void setVersion(String version) {
		versionView.setText("版本：" + version);
		versionView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true only when it closed the open gallery and restored the content; otherwise
	 * nothing changes and false is returned, leaving the call to the caller.
	 */
	@Override
	public boolean isReady() {
		boolean isReady = false;
		if (gallery != null && gallery.getVisibility() == View.VISIBLE) {
			gallery.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			isReady = true;
		}
		return isReady;
	}

	/**
	 * Hides the content and shows the gallery at the chosen screenshot; isReady or a gallery item
	 * tap reverses this.
	 */
	@Override
	public void onThumbnailSelected(int index) {
		contentLayout.setVisibility(View.GONE);
		gallery.setVisibility(View.VISIBLE);
		gallery.setSelection(index);
	}

	/**
	 * The description is parsed as HTML, so tags in it are rendered rather than shown as text.
	 */
	public void setDescription(String description) {
		descriptionView.setText(Html.fromHtml(description));
	}

	@Override
	public void onExitApp() {
	}

	@Override
	public AppInfo getItemInfo() {
		return appInfo;
	}

}
