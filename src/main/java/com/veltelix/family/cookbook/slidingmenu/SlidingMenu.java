/*
 * Two-layer drawer: translationX shifts the content view sideways, the menu under it follows more
 * slowly, and a fade and an edge shadow are painted on top. Every position change goes through
 * setOffset and applyOffset. showMenu and showContent animate mOffset over 250 ms, while touch
 * handling drags it directly and then snaps it open or closed on release. Whenever no animation is
 * running, layout re-derives the offset from mMenuShowing, so the open state survives resizes.
 */
package com.veltelix.family.cookbook.slidingmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单: the menu (behind view) lies under the content (above view). Opening slides the
 * content aside until only the behind offset of it is left in view.
 */
public class SlidingMenu extends ViewGroup {

	/** 菜单在左边 */
	public static final int LEFT = 0;
	/** 菜单在右边 */
	public static final int RIGHT = 1;

	/** 只能从屏幕边缘拖出菜单 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 整个内容区都可以拖出菜单 */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/**
	 * Duration in milliseconds of every open or close animation.
	 */
	private static final int ANIMATION_TIME = 250;

	private View mBehind;
	private View mContent;

	private int mMode = LEFT;
	private int mShadowWidth;
	/**
	 * Width of the content still visible when the menu is open; the menu is sized to the rest of
	 * the width.
	 */
	private int mBehindOffset;
	private float mFadeDegree;
	private boolean mFadeEnabled;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	/**
	 * Fraction of its width by which the menu lags the content: 0 keeps the menu still, 1 moves it
	 * fully with the content's edge.
	 */
	private float mBehindScrollScale;

	// how far the content is moved; negative when the menu is on the right
	private int mOffset;
	/**
	 * Target state, set before the animation starts, so a layout during the animation already
	 * knows where it ends.
	 */
	private boolean mMenuShowing;
	private ValueAnimator mAnimator;

	private GradientDrawable mShadow;
	private Paint mFadePaint = new Paint();

	private int mTouchSlop;
	private int mMarginWidth;
	private float mDownX, mDownY;
	private int mDownOffset;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Edge strip of 48 dp in which a drag may start in TOUCHMODE_MARGIN, for example 144 px at
		// density 3.
		mMarginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
		mFadePaint.setColor(Color.BLACK);
		// the shadow and the fade are drawn over the children
		setWillNotDraw(false);
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		// Added last, so it is drawn over the menu.
		addView(mContent);
	}

	public void setMenu(View menu) {
		if (mBehind != null) {
			removeView(mBehind);
		}
		mBehind = menu;
		// the menu lies under the content
		addView(mBehind, 0);
		// Positions the new menu for the current offset and hides or shows it at once, without
		// waiting for layout.
		applyOffset();
	}

	public void setMode(int mode) {
		mMode = mode;
		// Drops the cached shadow so it is rebuilt with the gradient direction of the new side.
		mShadow = null;
		requestLayout();
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		invalidate();
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		applyOffset();
	}

	public void showMenu() {
		mMenuShowing = true;
		smoothScrollTo(getMenuOffset());
	}

	public void showContent() {
		mMenuShowing = false;
		smoothScrollTo(0);
	}

	// content offset when the menu is open
	private int getMenuOffset() {
		// Example: width 1080 and a behind offset of 200 give 880, or -880 with the menu on the
		// right; a width smaller than the offset gives 0.
		int width = Math.max(0, getWidth() - mBehindOffset);
		return mMode == RIGHT ? -width : width;
	}

	private void smoothScrollTo(int to) {
		if (mAnimator != null) {
			// A running animation is stopped first so two animators never write mOffset at once;
			// the new one starts from the current offset.
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(mOffset, to);
		mAnimator.setDuration(ANIMATION_TIME);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void setOffset(int offset) {
		mOffset = offset;
		applyOffset();
		invalidate();
	}

	private void applyOffset() {
		if (mContent != null) {
			mContent.setTranslationX(mOffset);
		}
		if (mBehind != null) {
			int menuOffset = getMenuOffset();
			// How far open the menu is, from 0 closed to 1 open, guarded against division by zero
			// before the first layout; for example, offset 440 of 880 gives 0.5, and a menu 880
			// wide with scale 0.25 then sits 110 px left of its place.
			float percent = menuOffset == 0 ? 0 : (float) mOffset / menuOffset;
			// the menu follows the content by the scroll scale of its width
			mBehind.setTranslationX((mMode == RIGHT ? 1 : -1) * (1 - percent)
					* mBehind.getWidth() * mBehindScrollScale);
			// Hidden when fully closed, so it neither draws nor receives touches under the
			// content.
			mBehind.setVisibility(mOffset == 0 ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes whatever size the parent offers; the children get exact specs, the menu narrower
		// by the behind offset and the content at full width.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mBehind != null) {
			mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset),
					MeasureSpec.EXACTLY), heightSpec);
		}
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (mBehind != null) {
			int behindWidth = mBehind.getMeasuredWidth();
			// The menu hugs the side it opens from; for example, a width of 1080 with an 880 wide
			// menu on the right puts it at 200.
			int left = mMode == RIGHT ? width - behindWidth : 0;
			mBehind.layout(left, 0, left + behindWidth, height);
		}
		if (mContent != null) {
			mContent.layout(0, 0, width, height);
		}
		// While an animation runs it owns mOffset; otherwise the offset is re-derived, so a size
		// change keeps the menu fully open or fully closed.
		if (mAnimator == null || !mAnimator.isRunning()) {
			mOffset = mMenuShowing ? getMenuOffset() : 0;
		}
		applyOffset();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The children are drawn first, so the fade and the shadow land over them.
		super.dispatchDraw(canvas);
		if (mContent == null || mOffset == 0) {
			return;
		}
		int height = getHeight();
		// edge is the content's boundary that faces the menu: its left side for a left menu, its
		// right side for a right one.
		int edge = mMode == RIGHT ? getWidth() + mOffset : mOffset;
		// 菜单上的渐暗, stronger the less it is open
		if (mFadeEnabled) {
			// For example, fade degree 0.4 at half open gives alpha 51, and fully open gives 0.
			float percent = (float) mOffset / getMenuOffset();
			mFadePaint.setAlpha((int) (mFadeDegree * 255 * (1 - percent)));
			if (mMode == RIGHT) {
				canvas.drawRect(edge, 0, getWidth(), height, mFadePaint);
			} else {
				canvas.drawRect(0, 0, edge, height, mFadePaint);
			}
		}
		// 内容边上的阴影
		if (mShadowWidth > 0) {
			// Built lazily and cached until setMode clears it.
			if (mShadow == null) {
				mShadow = new GradientDrawable(mMode == RIGHT
						? GradientDrawable.Orientation.RIGHT_LEFT
						: GradientDrawable.Orientation.LEFT_RIGHT,
						new int[] { 0x00000000, 0x66000000 });
			}
			if (mMode == RIGHT) {
				// Placed just outside the content, over the menu.
				mShadow.setBounds(edge, 0, edge + mShadowWidth, height);
			} else {
				mShadow.setBounds(edge - mShadowWidth, 0, edge, height);
			}
			mShadow.draw(canvas);
		}
	}

	// whether a touch at x lies on the content
	private boolean isOnContent(float x) {
		// With the menu on the left, the content starts at mOffset; on the right, it ends at the
		// width plus the negative mOffset.
		return mMode == RIGHT ? x < getWidth() + mOffset : x >= mOffset;
	}

	// whether a drag may start at x
	private boolean canDragFrom(float x) {
		// When the menu is open, a drag must start on the visible strip of content, whatever the
		// touch mode.
		if (mMenuShowing) {
			return isOnContent(x);
		}
		switch (mTouchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			// Margin mode only accepts a start within mMarginWidth of the edge the menu opens
			// from.
			return mMode == RIGHT ? x > getWidth() - mMarginWidth : x < mMarginWidth;
		default:
			// 其他模式不能拖动
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// The offset at touch-down is the base for the whole drag; intercepting the down when
			// the menu is open sends the rest of the gesture to onTouchEvent.
			mDownOffset = mOffset;
			mDragging = false;
			// 菜单打开时, 点内容区只用来关闭菜单
			return mMenuShowing && isOnContent(mDownX);
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// A drag starts only once horizontal motion passes the touch slop and exceeds vertical
			// motion, so vertical scrolling in the children still works.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
					&& canDragFrom(mDownX)) {
				mDragging = true;
			}
			// Once true, this view takes over the gesture and the children receive ACTION_CANCEL.
			return mDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the down; mDownX and mDownOffset come from
			// onInterceptTouchEvent, which sees the down first, and claiming the touch only where
			// a drag could start lets other touches pass on.
			return canDragFrom(ev.getX());
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// Only the slop is tested here, since this view already owns the gesture.
			if (!mDragging && Math.abs(dx) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				int menuOffset = getMenuOffset();
				int offset = mDownOffset + (int) dx;
				// Clamps between closed and open; for example, a left menu of 880 with a start at
				// 0 gives 880 for dx 1000 and 0 for dx -50.
				offset = mMode == RIGHT ? Math.max(menuOffset, Math.min(0, offset))
						: Math.min(menuOffset, Math.max(0, offset));
				setOffset(offset);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// For example, with 880 fully open, a release at 500 opens (1000 > 880) and a release
			// at 440 closes, since exactly half does not count as past half.
			if (mDragging) {
				// 过半则打开, 否则关闭
				if (Math.abs(mOffset) * 2 > Math.abs(getMenuOffset())) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mMenuShowing) {
				// A tap on the content while the menu is open closes it.
				showContent();
			}
			mDragging = false;
			return true;
		default:
			return true;
		}
	}
}
