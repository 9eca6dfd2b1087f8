package com.daltatia.cherokee.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView that asks its OnRefreshDataListener for data: HEADER when pulled down at the top,
 * FOOTER when a scroll stops at the last row (the owner drops a request while one is loading).
 * The footer holds a progress row shown by showPageProgress.
 */
public class RefreshableListView extends ListView {

	/** How far, in dp, a finger must pull down at the top to ask for a header refresh. */
	private static final int PULL_DISTANCE_DP = 60;

	private OnRefreshDataListener onRefreshDataListener;
	private View pageProgress;
	private float downY = -1;

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The footer row is a wrapper that stays in the list; only its content is shown or hidden,
		// so the wrapper collapses to nothing while no page is loading.
		LinearLayout footer = new LinearLayout(context);
		LinearLayout progressRow = new LinearLayout(context);
		progressRow.setGravity(Gravity.CENTER);
		progressRow.setPadding(0, 10, 0, 10);
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressRow.addView(progressBar);
		TextView text = new TextView(context);
		text.setText("正在加载...");
		text.setPadding(10, 0, 0, 0);
		progressRow.addView(text);
		progressRow.setVisibility(View.GONE);
		footer.addView(progressRow, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		pageProgress = progressRow;
		addFooterView(footer, null, false);

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && getCount() > 1
						&& getLastVisiblePosition() == getCount() - 1) {
					refresh(OnRefreshDataListener.FOOTER);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setOnRefreshDataListener(OnRefreshDataListener onRefreshDataListener) {
		this.onRefreshDataListener = onRefreshDataListener;
	}

	/**
	 * Called by the owner when the data asked for in direction (HEADER or FOOTER) has arrived or
	 * failed. A footer load hides the page progress.
	 */
	public void onRefreshComplete(int direction) {
		if (direction == OnRefreshDataListener.FOOTER) {
			showPageProgress(false);
		}
	}

	public void showPageProgress(boolean show) {
		pageProgress.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void refresh(int direction) {
		if (onRefreshDataListener != null) {
			onRefreshDataListener.onRefreshData(direction);
		}
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	/** Sees every touch, including those that start on a row, to measure a pull at the top. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = isAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			float pull = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			if (downY >= 0 && isAtTop() && ev.getY() - downY > pull) {
				refresh(OnRefreshDataListener.HEADER);
			}
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
