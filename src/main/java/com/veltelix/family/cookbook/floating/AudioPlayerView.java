/*
 * Shows one item in a floating frame, using either a standard layout (layoutType 1) with download,
 * more and voice buttons or a compact one (layoutType 2) with voice and close buttons, all routed
 * to one ActionClickListener. It also plays an optional vol.dat sound from a per-item media folder
 * through a single MediaPlayer. playState is shared with PlaybackCompletionListener and
 * PlaybackRestartTask: 0 means not started, playAudio sets 1, pausePlayer sets 2, and a
 * non-looping completion sets 3. The voice button's tag, not a field, records whether sound is
 * switched on, and the handler runs the delayed animation start and the loop restarts.
 */
package com.veltelix.family.cookbook.floating;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltelix.family.cookbook.download.AccountStore;
import com.veltelix.family.cookbook.download.AppInfo;
import com.veltelix.family.cookbook.download.ConfigKeys;
import com.veltelix.family.cookbook.download.ProgressListener;
import com.veltelix.family.cookbook.bitmap.DrawableLoader;
import com.veltelix.family.cookbook.zdpMyMediaActivity;

import java.io.File;

public class AudioPlayerView extends FrameLayout {
	/**
	 * Package-visible so AnimationStarter can hand it back to playAnimation.
	 */
	AnimationDrawable animation = null;
	boolean hasVoiceFile;
	int playState;
	private boolean autoDismiss;
	private String mediaDir = "";

	/**
	 * These values are stored as view tags on the buttons; updateVoiceIcon switches the voice
	 * button between 3 and 4, and playVolumeCue reads that tag back.
	 */
	private final int tagClose = 0;
	private final int tagDownload = 1;
	private final int tagMore = 2;
	private final int tagVoiceOn = 3;
	private final int tagVoiceOff = 4;
	private int alpha = 255;
	private Drawable imageDrawable = null;
	/**
	 * Every button image is loaded by file name from this folder through DrawableLoader.
	 */
	private String resourceDir = Environment.getExternalStorageDirectory()
			+ "/" + ConfigKeys.rootDir + "/ui/" + ConfigKeys.uiStyleName
			+ "/";
	Context context;
	private FrameLayout controlsContainer;
	private ImageView imageView;
	private ImageView voiceButton = null;
	private ProgressListener controller;
	Handler handler;
	boolean isVideo;
	AppInfo item;
	MediaPlayer player;
	/**
	 * These are the pixel values used by layout 2; buildStandardLayout replaces both with values
	 * scaled from screen density.
	 */
	private int padding = 2;
	private int bottomInset = 59;

	public AudioPlayerView(Context context, AppInfo adInfo, Handler handler,
			ProgressListener controller, AnimationDrawable animationDrawable, int alpha,
			boolean isVideo, boolean autoDismiss, Drawable imageDrawable) {
		super(context);
		// Colour 0 is fully transparent, so only the child views are drawn.
		setBackgroundColor(0);
		this.context = context;
		this.autoDismiss = autoDismiss;
		this.handler = handler;
		this.alpha = alpha;
		this.isVideo = isVideo;
		this.controller = controller;
		this.imageDrawable = imageDrawable;
		item = adInfo;
		mediaDir = Environment.getExternalStorageDirectory() + "/"
				+ ConfigKeys.rootDir + adInfo.id + "/" + adInfo.resourceFolder + "/dt/";
		animation = new AnimationDrawable();
		imageView = new ImageView(context);
		animation = animationDrawable;
		// This must run before setupLayout, because both layouts choose the starting voice icon
		// from hasVoiceFile.
		checkVoiceFile();
		setupLayout();
		// With autoDismiss set, AnimationStarter calls playAnimation after 5000 ms and replaces
		// the still image with the animation.
		if (this.autoDismiss) {
			handler.postDelayed(new AnimationStarter(this), 5000L);
		}
	}

	/**
	 * The player is created and prepared only once. Later calls only call start() and ignore
	 * filePath. On any exception playState is left unchanged and the player is released, so the
	 * next call prepares a fresh one.
	 */
	private void playAudio(String filePath) {
		try {
			if (player == null) {
				player = new MediaPlayer();
				player.setDataSource(filePath);
				player.prepare();
				player.setOnCompletionListener(new PlaybackCompletionListener(
						this));
			}
			player.start();
			playState = 1;
		} catch (Exception e) {
			e.printStackTrace();
			releasePlayer();
		}
	}

	public void setupLayout() {
		// Any other layoutType adds no children and leaves voiceButton unset.
		if (item.layoutType == 2) {
			buildTraLayout();
		} else if (item.layoutType == 1) {
			buildStandardLayout();
		}
	}

	public void reportIndex(int index) {
		controller.onFinish(index);
	}

	/**
	 * The drawable passed in replaces the stored one. It is stopped first if it is running,
	 * because start() does nothing on an AnimationDrawable that is already running. The foreground
	 * image is cleared so the animation, set as the background, shows through, and the last alpha
	 * is applied to it before it starts.
	 */
	public void playAnimation(AnimationDrawable drawable) {
		this.animation = drawable;
		if ((animation != null) && (animation.isRunning())) {
			animation.stop();
		}
		imageView.setImageDrawable(null);
		applyAlpha(alpha);
		imageView.setBackgroundDrawable(animation);
		animation.start();
	}

	/**
	 * The view is hidden now and made visible again when the 3000 ms ShowViewTimer finishes.
	 */
	public void hideAfterDelay(View view) {
		view.setVisibility(View.GONE);
		new ShowViewTimer(this, 3000L, 1000L, view).start();
	}

	/**
	 * The icon file and the tag change together, because playVolumeCue checks the tag and never
	 * the image. Layout 2 uses the "tra_" versions of the same files.
	 */
	public void updateVoiceIcon(boolean enabled) {
		if (this.item.layoutType == 1) {
			if (enabled) {
				voiceButton.setImageDrawable(DrawableLoader.loadDrawable(context,
						resourceDir + "voice1.dat"));
				voiceButton.setTag(tagVoiceOn);
			} else {
				voiceButton.setImageDrawable(DrawableLoader.loadDrawable(context,
						resourceDir + "voice2.dat"));
				voiceButton.setTag(tagVoiceOff);
			}
		} else if (this.item.layoutType == 2) {
			if (enabled) {
				voiceButton.setImageDrawable(DrawableLoader.loadDrawable(context,
						resourceDir + "tra_voice1.dat"));
				voiceButton.setTag(tagVoiceOn);
			} else {
				voiceButton.setImageDrawable(DrawableLoader.loadDrawable(context,
						resourceDir + "tra_voice2.dat"));
				voiceButton.setTag(tagVoiceOff);
			}
		}
	}

	public void buildTraLayout() {
		ActionClickListener actionClickListener = new ActionClickListener(this);

		controlsContainer = new FrameLayout(context);

		addView(controlsContainer);

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);

		controlsContainer.addView(contentLayout);

		LinearLayout.LayoutParams matchWidthParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout imageContainer = new LinearLayout(context);
		// The dark background shows as a border around the image, `padding` pixels wide.
		imageContainer.setPadding(padding, padding, padding, padding);
		imageContainer.setBackgroundColor(0xff1b1b1b);
		imageContainer.addView(imageView);
		contentLayout.addView(imageContainer, matchWidthParams);

		// imageDrawable must be non-null here, and it takes the constructor's alpha before it is
		// shown.
		imageDrawable.setAlpha(this.alpha);
		imageView.setImageDrawable(imageDrawable);

		LinearLayout buttonBar = new LinearLayout(context);
		buttonBar.setGravity(Gravity.CENTER);
		contentLayout.addView(buttonBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		voiceButton = new ImageView(context);
		voiceButton.setTag(this.tagVoiceOn);
		voiceButton.setOnClickListener(actionClickListener);
		// The voice button starts switched on only when vol.dat exists and voiceAutoPlay is 1.
		// Otherwise it gets tag 4, and playVolumeCue stays silent until the tag becomes 3.
		if ((this.hasVoiceFile) && (this.item.voiceAutoPlay == 1)) {
			this.updateVoiceIcon(true);
		} else {
			this.updateVoiceIcon(false);
		}
		buttonBar.addView(voiceButton);

		ImageView closeButton = new ImageView(context);
		closeButton.setTag(tagClose);
		closeButton.setImageDrawable(DrawableLoader.loadDrawable(context, resourceDir
				+ "tra_close.dat"));
		closeButton.setOnClickListener(actionClickListener);
		// The close button stays hidden for the first 3 seconds.
		this.hideAfterDelay(closeButton);

		buttonBar.addView(closeButton);
	}

	/**
	 * The alpha is kept so a later playAnimation reuses it. Drawable.setAlpha takes 0 to 255.
	 */
	public void applyAlpha(int alpha) {
		this.alpha = alpha;
		if (animation != null) {
			animation.setAlpha(alpha);
		}
		if (imageDrawable != null) {
			imageDrawable.setAlpha(alpha);
		}
	}

	// 语音开启时播放 vol.dat
	public void playVolumeCue(boolean isImageHidden) {
		// The tag was stored as an autoboxed Integer, so this unboxing cast matches it.
		int tagValue = (Integer) voiceButton.getTag();
		// The call does nothing when there is no sound file, when playback finished without
		// looping (state 3), or when the voice button is switched off. State 1 also falls through
		// all branches below.
		if (!this.hasVoiceFile || this.playState == 3 || tagValue != this.tagVoiceOn) {
			return;
		}
		// A paused player (state 2) is resumed: playAudio only calls start() on the existing
		// player and sets state 1, so the state-0 branch below is skipped.
		if (this.playState == 2) {
			this.playAudio(mediaDir + "vol.dat");
		}
		if (this.playState == 0) {
			// This is reached only while the state is still 0. It runs again on later calls if
			// playAudio failed, because a failure leaves the state at 0. The last argument is 3
			// for video and 0 otherwise.
			AccountStore.recordAction(this.context, this.item.id, 5, 5, this.isVideo ? 3
					: 0);
			// With the image shown, sound starts only when voiceAutoPlay is 1. With the image
			// hidden, it always starts.
			if (!isImageHidden && this.item.voiceAutoPlay == 1) {
				this.playAudio(mediaDir + "vol.dat");
			}
			if (isImageHidden) {
				this.playAudio(mediaDir + "vol.dat");
			}
		}
	}

	public void buildStandardLayout() {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		int densityDpi = metrics.densityDpi;
		// Sizes scale against 240 dpi with integer division. At 480 dpi padding is 2, bottomInset
		// 102 and inset 46. At 160 dpi padding is 0, bottomInset 34 and inset 15.
		padding = 1 * densityDpi / 240;
		bottomInset = 51 * densityDpi / 240;
		int inset = 23 * densityDpi / 240;
		
		
		ActionClickListener actionClickListener = new ActionClickListener(this);
		controlsContainer = new FrameLayout(context);
		this.addView(controlsContainer);
		
		FrameLayout mainLayout = new FrameLayout(context);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER_HORIZONTAL;
		controlsContainer.addView(mainLayout, flp);
		
		// set image layout
		LinearLayout content = new LinearLayout(context);
		// The image is offset by inset at the top left. The close button, added later to the same
		// frame with no offset, draws over that corner.
		content.setPadding(inset, inset, 0, 0);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		LinearLayout imageContainer = new LinearLayout(context);
		imageContainer.setPadding(padding, padding, padding, padding);
		imageContainer.addView(imageView);
		content.addView(imageContainer, llp);
		
		mainLayout.addView(content, llp);
		
		imageDrawable.setAlpha(alpha);
		imageView.setImageDrawable(imageDrawable);

		//close button
		ImageView closeButton = new ImageView(context);
		closeButton.setTag(tagClose);
		closeButton.setImageDrawable(DrawableLoader.loadDrawable(context, resourceDir
				+ "close.dat"));
		closeButton.setOnClickListener(actionClickListener);
		this.hideAfterDelay(closeButton);
		
		//添加view的 layout 模式 Frame 
		//关闭按钮的布局模式仍然是	之前内容的布局模式
		FrameLayout.LayoutParams rightLayoutWrapContent = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mainLayout.addView(closeButton, rightLayoutWrapContent);

		//三个小按钮
		LinearLayout actionLayout = new LinearLayout(context);
		actionLayout.setPadding(inset, inset, 0, 0);
		actionLayout.setGravity(Gravity.CENTER);

		ImageView leftActionButton = new ImageView(context);
		ImageView moreButton = new ImageView(context);
		voiceButton = new ImageView(context);
		
		leftActionButton.setTag(tagDownload);
		moreButton.setTag(tagMore);
		voiceButton.setTag(tagVoiceOn);
		
		leftActionButton.setOnClickListener(actionClickListener);
		moreButton.setOnClickListener(actionClickListener);
		voiceButton.setOnClickListener(actionClickListener);

		Drawable drawable = DrawableLoader.loadDrawable(context, resourceDir
				+ "download.dat");
		//添加底部的边距
		mainLayout.setPadding(0, 0, 0, bottomInset);
		leftActionButton.setImageDrawable(drawable);
		moreButton.setImageDrawable(DrawableLoader.loadDrawable(context, resourceDir
				+ "more.dat"));

		LinearLayout.LayoutParams llpWrapContent = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llpWrapContent.gravity = Gravity.CENTER;
		
		if ((hasVoiceFile) && item.voiceAutoPlay == 1) {
			updateVoiceIcon(true);
		} else {
			updateVoiceIcon(false);
		}
		actionLayout.addView(voiceButton, llpWrapContent);

		FrameLayout processLayout = new FrameLayout(context);
		FrameLayout.LayoutParams flpWrapContent = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flpWrapContent.gravity = Gravity.CENTER;

		ImageView processView = new ImageView(context);
		processView.setImageDrawable(DrawableLoader.loadDrawable(context, resourceDir
				+ "process.dat"));
		processLayout.addView(leftActionButton, flpWrapContent);
		// Both views are centred in one frame, so the spinner added second is drawn on top of the
		// download button.
		processLayout.addView(processView, flpWrapContent);

		// RELATIVE_TO_SELF makes the view spin about its own centre. It makes one turn per 1500
		// ms, and INFINITE makes it endless.
		RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);

		anim.setDuration(1500);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		processView.startAnimation(anim);

		
		actionLayout.addView(processLayout,llpWrapContent);
		actionLayout.addView(moreButton, llpWrapContent);

		FrameLayout.LayoutParams actionlp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		actionlp.gravity = Gravity.CENTER | Gravity.BOTTOM;

		controlsContainer.addView(actionLayout, actionlp);
	}

	/**
	 * The flag is only ever set when the file exists and is never cleared here; the result is true
	 * either way.
	 */
	public boolean checkVoiceFile() {
		File voiceFile = new File(mediaDir + "vol.dat");
		if (voiceFile.exists()) {
			this.hasVoiceFile = true;
		}

		return true;
	}

	public void releasePlayer() {
		if (this.player != null) {
			this.player.release();
			// Clearing the field makes the next playAudio build and prepare a new player.
			this.player = null;
		}
	}

	public void pausePlayer() {
		if (!this.hasVoiceFile || this.player == null) {
			return;
		}

		this.player.pause();
		// State 2 lets playVolumeCue resume playback and makes a pending PlaybackRestartTask pause
		// again. Without a file or a player, the state is left as it was.
		this.playState = 2;
	}

	public void openFullPlayer() {
		// The first argument is 1 for video and 0 otherwise.
		zdpMyMediaActivity.launch(context, isVideo ? 1 : 0, item.getInfo());
	}
}
