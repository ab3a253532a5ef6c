/*
 * Extends ListView with a header whose inner content grows as the user drags down at the top of
 * the list, and a footer whose bottom margin grows as the user drags up at the end. onTouchEvent
 * tracks the raw y of each move and resizes whichever of the two applies at a damped rate. On
 * release it either starts a refresh or a load-more through the listener, or shrinks the area
 * back. The owner must call stopRefresh or stopLoadMore when its work ends; until then no second
 * refresh or load-more starts.
 */
package com.quadenex.views;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadenex.R;

/**
 * A ListView with pull-down-to-refresh (its one header) and pull-up or tap-to-load-more (its
 * footer). The header is row 0, so list rows start at position 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Implemented by the list's owner; each callback runs on the UI thread in the touch or click
	 * that triggers it.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The header/footer follow the finger at 1/1.8 of its move. */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Shared by header and footer: NORMAL shows the pull hint, READY the release hint, and LOADING
	 * the progress bar.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private IXListViewListener mListener;

	/**
	 * -1 means no y has been recorded; the first event of a gesture then seeds it, so its delta is
	 * 0.
	 */
	private float mLastY = -1;

	/**
	 * Total rows, header and footer included, as last reported by onScroll; used to tell when the
	 * last row is showing.
	 */
	private int mTotalItemCount;

	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	/**
	 * Drag height of 60 dp past which releasing the header starts a refresh; the header also keeps
	 * this height while refreshing.
	 */
	private final int mHeaderHeight;
	private boolean mPullRefreshing;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * Footer margin of 50 dp past which releasing starts a load.
	 */
	private final int mLoadMoreDelta;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mFooterReady;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * density);
		mLoadMoreDelta = (int) (50 * density);
		// Registers this view as its own scroll listener to learn the row count; ListView holds
		// one scroll listener, so a later setOnScrollListener call replaces this one.
		super.setOnScrollListener(this);

		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// Added as not selectable, so the header is row 0 and cannot be clicked as an item.
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// The footer content starts hidden; the footer view itself is attached only in setAdapter.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes last, once.
		if (!mFooterReady) {
			mFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** Shows the footer ("load more") and lets pull-up or a tap on it load more. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			// A tap on the footer starts loading just as a pull-up past mLoadMoreDelta does.
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Shows the time of the finished refresh in the header as hours:minutes:seconds.
			mHeaderTime.setText(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()));
			setHeaderState(STATE_NORMAL);
			// Collapses the header, which stayed at mHeaderHeight while refreshing.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		// Prevents a second load while one is running, and any load while pull-load is disabled.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			setFooterState(STATE_LOADING);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Heights below 0 are clamped, so an upward drag closes the header without going negative.
		mHeaderContent.getLayoutParams().height = Math.max(0, height);
		mHeaderContent.requestLayout();
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// READY turns the arrow upside down to show that releasing will refresh.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_NORMAL ? R.string.xlistview_header_hint_normal
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_loading);
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin = Math.max(0, margin);
		mFooterContent.requestLayout();
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Header branch: applies at the top row when the header is already open or the finger
			// moves down. Moves are divided by OFFSET_RADIO, so a 90 px drag opens 50 px.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				}
				// Keeps the list pinned at its top while the header grows.
				setSelection(0);
			} else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// Footer branch: at the last row the margin grows as the finger moves up, which
				// makes deltaY negative, so the delta is subtracted; a 36 px move up adds 20 px.
				setFooterMargin(getFooterMargin() - (int) (deltaY / OFFSET_RADIO));
				if (!mPullLoading) {
					setFooterState(getFooterMargin() > mLoadMoreDelta ? STATE_READY : STATE_NORMAL);
				}
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the drag and clears the recorded y.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
				// A refresh starts only when the header is released past mHeaderHeight and none is
				// running. The header then stays at mHeaderHeight until stopRefresh; otherwise it
				// closes.
				if (!mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			// The footer margin is reset on every release; if it was past mLoadMoreDelta, loading
			// starts first.
			if (getFooterMargin() > 0) {
				if (getFooterMargin() > mLoadMoreDelta) {
					startLoadMore();
				}
				setFooterMargin(0);
			}
			break;
		}
		// ListView still handles every event, so normal scrolling and clicks keep working
		// alongside the pulls.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Kept so the move handler can compare the last visible position against the final row.
		mTotalItemCount = totalItemCount;
	}
}
