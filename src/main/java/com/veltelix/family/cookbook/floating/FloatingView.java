/*
 * Builds a floating AudioPlayerView and places it in an application-level window at fixed
 * coordinates, then ties the window's lifetime to the player. The constructor adds the window and
 * starts playback through resume. pause and resume pass the host's lifecycle on to the player. The
 * player calls back onFinish as its ProgressListener, which releases the player and removes the
 * window. The picture falls back from the argument to the stored file and then to an empty bitmap
 * resource.
 */
package com.veltelix.family.cookbook.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.veltelix.family.cookbook.bitmap.DrawableLoader;
import com.veltelix.family.cookbook.bitmap.DrawableResources;
import com.veltelix.family.cookbook.download.AppInfo;
import com.veltelix.family.cookbook.download.ConfigKeys;
import com.veltelix.family.cookbook.download.ProgressListener;

/**
 * Shows the promotion's AudioPlayerView in a window over the screen at (x, y). Without a picture
 * given, the promotion's stored one (img.dat beside its voice file) is shown.
 */
public class FloatingView implements ProgressListener {
	private WindowManager windowManager;
	AudioPlayerView view;

	public FloatingView(Context context, AppInfo info, Handler handler, int index,
			AnimationDrawable animation, float x, float y, int alpha, boolean autoDismiss,
			Drawable image) {
		// The caller's picture wins; otherwise the stored img.dat is tried, and the bundled empty
		// bitmap is the last resort.
		if (image == null)
			image = DrawableLoader.loadDrawable(context, Environment.getExternalStorageDirectory()
					+ "/" + ConfigKeys.rootDir + info.id + "/" + info.resourceFolder + "/dt/img.dat");
		if (image == null)
			image = DrawableResources.getDrawable(context, "EmptyBitmap_Key");
		// The animation is only started later when there is one.
		view = new AudioPlayerView(context, info, handler, this, animation, alpha, false,
				autoDismiss && animation != null, image);

		// A WRAP_CONTENT sized TYPE_APPLICATION window that never takes focus, so key input stays
		// with the screen beneath; TRANSLUCENT keeps transparent pixels transparent.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// With LEFT|TOP gravity, x and y count from the top-left corner; the float coordinates are
		// truncated, so 12.9 becomes 12.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = (int) x;
		params.y = (int) y;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(view, params);
		// Playback starts only after the view is attached to the window manager.
		resume();
	}

	/**
	 * A voice that has played out stays done, so the next resume doesn't play it again.
	 */
	public void pause() {
		if (view.playState != 3)
			view.pausePlayer();
	}

	/**
	 * Plays the voice file while the voice is on: the first time only with voiceAutoPlay, after a
	 * pause always.
	 */
	public void resume() {
		view.playVolumeCue(false);
	}

	/**
	 * The player is done: its window closes.
	 */
	@Override
	public void onFinish(int index) {
		// The player is released before its window is detached.
		view.releasePlayer();
		windowManager.removeView(view);
	}
}
