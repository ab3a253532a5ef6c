/*
 * Horizontally scrolling adapter view that attaches only the items overlapping its width and
 * recycles those that scroll off. Touches go to a GestureDetector, which changes mNextX (the
 * wanted scroll offset) or starts a fling on the Scroller and then requests layout. onLayout drops
 * off-screen children, adds adapter views at either edge and places the children from
 * mDisplayOffset, moving them by the difference between the old and new offset. mLeftViewIndex and
 * mRightViewIndex bound the attached adapter positions, and a data change rebuilds the children
 * around the old offset.
 */
package com.quadenex.views;

import java.util.LinkedList;
import java.util.Queue;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.quadenex.R;

/**
 * A list laid out left to right, scrolled and flung sideways; the adapter's getView gets this view
 * as parent. Attributes: android:divider and dividerWidth between items.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;

	/** The position left of the first shown item, and the one right of the last. */
	private int mLeftViewIndex = -1;
	private int mRightViewIndex = 0;

	private int mCurrentX;
	private int mNextX;
	/**
	 * The largest scroll offset. It stays unknown until the last adapter item has been measured,
	 * so until then scrolling to the right has no bound.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * Left edge, in view coordinates, of the first attached child; it is negative when that child
	 * is partly scrolled off.
	 */
	private int mDisplayOffset;

	private Drawable mDivider;
	private int mDividerWidth;

	private boolean mDataChanged;

	/**
	 * Children removed during layout wait here and are handed back to the adapter as convertView
	 * for the next item added.
	 */
	private final Queue<View> mRemovedViewQueue = new LinkedList<View>();

	private final Scroller mScroller;

	private final GestureDetector mGesture;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only marks the change; onLayout rebuilds the children at the same scroll offset on
			// its next pass.
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Invalidated data drops every child and returns the list to its start instead.
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
		mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
		// With a divider drawable but no explicit width, the drawable's intrinsic width is used;
		// getIntrinsicWidth returns -1 when the drawable has none, hence the max with 0.
		if (mDivider != null && mDividerWidth == 0) {
			mDividerWidth = Math.max(0, mDivider.getIntrinsicWidth());
		}
		a.recycle();
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching down stops a running fling; returning true is what makes the detector
				// report the rest of the gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a leftward fling (negative velocity) must raise
				// the offset. The fling is bounded to 0..mMaxX, and onLayout advances it frame by
				// frame.
				mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so dragging left gives a
				// positive value and moves later items into view.
				mNextX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// Child i is at adapter position mLeftViewIndex + 1 + i; for example, with
						// mLeftViewIndex at 4, the third child (i = 2) is position 7.
						int position = mLeftViewIndex + 1 + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	private void reset() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mRemovedViewQueue.clear();
		removeAllViewsInLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public int getFirstVisiblePosition() {
		return mLeftViewIndex + 1;
	}

	@Override
	public int getLastVisiblePosition() {
		return mRightViewIndex - 1;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// The old offset survives the reset, so the list refills at the same place after a data
		// change.
		if (mDataChanged) {
			int oldCurrentX = mCurrentX;
			reset();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// Clamps the offset to 0..mMaxX and stops any fling that runs past either end.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}
		// dx is the shift applied to the children this pass: scrolling from mCurrentX 100 to
		// mNextX 130 gives dx = -30.
		int dx = mCurrentX - mNextX;
		// Removing before filling lets the freed views be reused as convertView by fillList in the
		// same pass.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;
		// While a fling runs, another layout is posted so each frame picks up the scroller's next
		// position.
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void addAndMeasureChild(View child, int index) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		// Measured with this view's width and height as upper bounds, whatever the child's layout
		// params say.
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	private void fillList(int dx) {
		View last = getChildAt(getChildCount() - 1);
		// edge is the right end of the content after the last divider; items are appended while
		// that edge, once shifted by dx, is still inside the view.
		int edge = last != null ? last.getRight() + mDividerWidth : 0;
		while (edge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			edge += child.getMeasuredWidth() + mDividerWidth;
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// Once the last item is added, its edge plus the current offset gives the full
				// content width. For example, offset 0, edge 1010, divider 10 and width 480 give
				// mMaxX = 520; content narrower than the view gives 0.
				mMaxX = Math.max(0, mCurrentX + edge - mDividerWidth - getWidth());
			}
			mRightViewIndex++;
		}
		View first = getChildAt(0);
		edge = first != null ? first.getLeft() - mDividerWidth : 0;
		// Prepends earlier items while the shifted left edge is still inside the view;
		// mDisplayOffset moves left by each added width plus divider, so positionItems starts from
		// the new first child.
		while (edge + dx > 0 && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			edge -= child.getMeasuredWidth() + mDividerWidth;
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth() + mDividerWidth;
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// A child whose right edge will be at or left of 0 after the shift is off-screen. Its
		// width plus divider moves mDisplayOffset right, so the next child becomes the first one
		// placed.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth() + mDividerWidth;
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		// Children starting at or past the right edge are dropped from the end, and
		// mRightViewIndex steps back so fillList can add them again later.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			// Applies the scroll shift to the first child's left edge; each following child sits
			// after the previous one's width plus one divider.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width + mDividerWidth;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider != null && mDividerWidth > 0) {
			// Draws a divider in the gap to the right of every child except the last, between the
			// top and bottom padding.
			for (int i = 0; i < getChildCount() - 1; i++) {
				int left = getChildAt(i).getRight();
				mDivider.setBounds(left, getPaddingTop(), left + mDividerWidth, getHeight() - getPaddingBottom());
				mDivider.draw(canvas);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The children get each event first, and the gesture detector always sees it as well, so a
		// drag that starts on a child still scrolls the list.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}
}
