/*
 * Adds pull-to-refresh and load-more to a ListView. The header is a row hidden by negative top
 * padding. Dragging down at the top reveals it at half the finger distance. Releasing once it is
 * fully shown switches to refreshing and calls onRefreshHead, and onRefreshCompleteHead hides the
 * header again. The footer loads the next page on a tap or on an upward swipe at the end, calling
 * onRefreshFoot once until onRefreshCompleteFoot.
 */
package com.veltelix.family.cookbook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-down header and a footer that loads the next page. The header is the
 * first row, so item positions run one ahead of the adapter.
 */
public class ZdpPullToRefreshListView extends ListView {

	/**
	 * Header states: DONE is hidden, PULL partly shown, RELEASE fully shown so that letting go
	 * refreshes, and REFRESHING shown with a spinner.
	 */
	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	// 拉动距离与头部移动距离之比
	private static final int RATIO = 2;

	private LinearLayout mHeadView;
	private TextView mHeadText;
	private ProgressBar mHeadProgress;
	private int mHeadHeight;
	private int mHeadState = STATE_DONE;

	private LinearLayout mFootView;
	private TextView mFootText;
	private ProgressBar mFootProgress;
	/**
	 * Blocks repeated page requests until onRefreshCompleteFoot clears it.
	 */
	private boolean mFootLoading = false;

	private float mDownY;
	/**
	 * True once the current gesture is a header pull; reset on each down.
	 */
	private boolean mPullHead;
	private int mTouchSlop;

	private OnRefreshListener mOnRefreshListener;

	public interface OnRefreshListener {
		void onRefreshHead();

		void onRefreshFoot();
	}

	public ZdpPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeadProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeadText = new TextView(context);
		mHeadView = createRow(mHeadProgress, mHeadText);
		// Measured without constraints before it is attached, so its natural height is known for
		// hiding it.
		mHeadView.measure(0, 0);
		// For example, 100 px here means the hidden header sits at top padding -100.
		mHeadHeight = mHeadView.getMeasuredHeight();
		setHeadState(STATE_DONE);
		// Not selectable, so tapping the header does nothing; it still takes position 0.
		addHeaderView(mHeadView, null, false);

		mFootProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFootText = new TextView(context);
		mFootView = createRow(mFootProgress, mFootText);
		setFootLoading(false);
		// A footer added this way is selectable, which is what lets performItemClick see taps on
		// it.
		addFooterView(mFootView);
	}

	private LinearLayout createRow(ProgressBar progress, TextView text) {
		// 10 dp of padding, for example 30 px at density 3.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, padding, 0, padding);
		row.addView(progress);
		text.setPadding(padding, 0, 0, 0);
		row.addView(text);
		return row;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public View getFootView() {
		return mFootView;
	}

	/**
	 * 下拉刷新完成, 收起头部
	 */
	public void onRefreshCompleteHead() {
		setHeadState(STATE_DONE);
	}

	/**
	 * 加载下一页完成
	 */
	public void onRefreshCompleteFoot() {
		setFootLoading(false);
	}

	private void setHeadState(int state) {
		mHeadState = state;
		switch (state) {
		case STATE_PULL:
			mHeadText.setText("下拉刷新");
			mHeadProgress.setVisibility(View.GONE);
			break;
		case STATE_RELEASE:
			mHeadText.setText("松开刷新");
			mHeadProgress.setVisibility(View.GONE);
			break;
		case STATE_REFRESHING:
			mHeadText.setText("正在刷新...");
			mHeadProgress.setVisibility(View.VISIBLE);
			// Shows the whole header while refreshing, whatever the pull distance was.
			setHeadPadding(0);
			break;
		default:
			mHeadText.setText("下拉刷新");
			mHeadProgress.setVisibility(View.GONE);
			// Pushes the header up by its full height, so it takes no visible space.
			setHeadPadding(-mHeadHeight);
			break;
		}
	}

	private void setHeadPadding(int top) {
		mHeadView.setPadding(0, top, 0, mHeadView.getPaddingBottom());
	}

	private void setFootLoading(boolean loading) {
		mFootLoading = loading;
		mFootText.setText(loading ? "正在加载..." : "查看更多");
		mFootProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	// 请求下一页, 上一页未完成时不重复请求
	private void loadFoot() {
		// Ignored while a page is loading or when there is no listener, so a tap and a swipe never
		// request the same page twice.
		if (mFootLoading || mOnRefreshListener == null) {
			return;
		}
		setFootLoading(true);
		mOnRefreshListener.onRefreshFoot();
	}

	/**
	 * 点击底部也加载下一页
	 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		// The footer tap is also passed on to the normal item click.
		if (view == mFootView) {
			loadFoot();
		}
		return super.performItemClick(view, position, id);
	}

	// a row may take the down event, so it is seen here
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded here because a child row may consume the down, in which case onTouchEvent
			// would never see it.
			mDownY = ev.getY();
			mPullHead = false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// A pull starts only with the list at its top, the header row on screen, no refresh
			// running and a downward move past the slop.
			if (mHeadState != STATE_REFRESHING && getFirstVisiblePosition() == 0
					&& mHeadView.getBottom() >= 0 && dy > mTouchSlop) {
				mPullHead = true;
			}
			if (mPullHead && mHeadState != STATE_REFRESHING) {
				// The padding moves at half the finger distance; for example, a header of 100 with
				// a drag of 300 gives 50 and RELEASE, and a drag of 150 gives -25 and PULL.
				int top = (int) Math.max(dy, 0) / RATIO - mHeadHeight;
				setHeadPadding(top);
				setHeadState(top >= 0 ? STATE_RELEASE : STATE_PULL);
				// Keeps the list pinned at its first row while the header grows.
				setSelection(0);
				// Consumed so the ListView does not scroll during the pull.
				return true;
			}
			break;
		// For example, with a slop of 16, a down at y 800 and an up at 700 while the last row is
		// shown count as an upward swipe and load the next page.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullHead && mHeadState != STATE_REFRESHING) {
				mPullHead = false;
				// Without a listener, a full pull just hides the header again.
				if (mHeadState == STATE_RELEASE && mOnRefreshListener != null) {
					setHeadState(STATE_REFRESHING);
					mOnRefreshListener.onRefreshHead();
				} else {
					setHeadState(STATE_DONE);
				}
				// the pull is not also a tap
				ev.setAction(MotionEvent.ACTION_CANCEL);
			} else if (mDownY - ev.getY() > mTouchSlop
					&& getLastVisiblePosition() == getCount() - 1) {
				// 在底部上拉, 加载下一页
				loadFoot();
			}
			break;
		default:
			break;
		}
		// Every event still reaches the ListView, so ordinary scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}
}
