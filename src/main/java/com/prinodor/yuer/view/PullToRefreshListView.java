package com.prinodor.yuer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.yuer.R;

/**
 * A ListView with a header row on top. Pulling the list down while its first row is shown and
 * letting go calls the OnLoadMoreListener once; the header then says it is loading until
 * onRefreshComplete() (more may follow) or onAllLoaded() (nothing more: pulling stops working).
 */
public class PullToRefreshListView extends ListView {

	/**
	 * In IDLE and RELEASE the header follows the finger. In LOADING and DONE pulls are ignored.
	 */
	private static final int IDLE = 0;
	private static final int RELEASE = 1;
	private static final int LOADING = 2;
	private static final int DONE = 3;

	private final TextView headerView;
	private final int headerPadding;
	private OnLoadMoreListener listener;
	private int state = IDLE;
	/**
	 * -1 means no pull is being tracked.
	 */
	private float downY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10 dp converted to pixels.
		headerPadding = (int) (10 * context.getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setPadding(0, headerPadding, 0, headerPadding);
		headerView.setText(R.string.pull_to_load_more);
		// false keeps the header row unselectable.
		addHeaderView(headerView, null, false);
	}

	public void setOnRefreshListener(OnLoadMoreListener onLoadMoreListener) {
		listener = onLoadMoreListener;
	}

	/** The load is over and more may be pulled. */
	public void onRefreshComplete() {
		setState(IDLE);
		invalidateViews();
	}

	/** The load is over and nothing older is left. */
	public void onAllLoaded() {
		setState(DONE);
		invalidateViews();
	}

	private void setState(int newState) {
		state = newState;
		// Every state change restores the normal padding, so the pull stretch is removed unless it
		// is set again afterwards.
		headerView.setPadding(0, headerPadding, 0, headerPadding);
		if (state == RELEASE) {
			headerView.setText(R.string.release_to_load);
		} else if (state == LOADING) {
			headerView.setText(R.string.loading_more);
		} else if (state == DONE) {
			headerView.setText(R.string.all_loaded);
		} else {
			headerView.setText(R.string.pull_to_load_more);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the pull handling is skipped in other states. The ListView still gets every event
		// below.
		if (state == IDLE || state == RELEASE) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A pull can start in the middle of a gesture, once the list has scrolled up to
				// its first row.
				if (downY < 0 && getFirstVisiblePosition() == 0) {
					downY = event.getY();
				}
				if (downY >= 0 && getFirstVisiblePosition() == 0) {
					// Half the finger travel: a 120 px drag stretches the header by 60 px. RELEASE
					// needs more stretch than the header's height.
					int pull = (int) (event.getY() - downY) / 2;
					setState(pull > headerView.getHeight() ? RELEASE : IDLE);
					if (pull > 0) {
						headerView.setPadding(0, headerPadding + pull, 0, headerPadding);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				// Only a lift in RELEASE with a listener set starts a load. A cancel always
				// returns to IDLE.
				if (state == RELEASE && event.getAction() == MotionEvent.ACTION_UP && listener != null) {
					setState(LOADING);
					listener.onLoadMore();
				} else {
					setState(IDLE);
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}
}
