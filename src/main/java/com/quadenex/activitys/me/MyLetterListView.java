/*
 * Draws 27 labels in equal slots down its height and maps a touch's y to a slot. While a finger is
 * down, it tints the background and highlights the chosen letter, calling the listener only when
 * the slot changes. Lifting or cancelling clears both.
 */
package com.quadenex.activitys.me;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Side bar of "#" and A-Z; reports the letter under the finger. */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener mListener;

	/**
	 * Index into LETTERS of the highlighted letter; -1 while no finger is down.
	 */
	private int mChoose = -1;

	private boolean mShowBackground;

	private final Paint mPaint = new Paint();

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mShowBackground) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int width = getWidth();
		float singleHeight = (float) getHeight() / LETTERS.length;
		mPaint.setAntiAlias(true);
		// The text is 80% of the smaller of slot height and width, but at least 10: height 540
		// gives slots of 20, so a width of 40 gives 16.
		mPaint.setTextSize(Math.max(10f, Math.min(singleHeight * 0.8f, width * 0.8f)));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#3399ff") : Color.parseColor("#515151"));
			mPaint.setTypeface(i == mChoose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float x = width / 2f - mPaint.measureText(LETTERS[i]) / 2f;
			// The baseline sits at the bottom of slot i, at (i + 1) times the slot height.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// y 250 on a 540 px view gives 250 / 540 * 27 = 12.5, index 12, "L". A finger dragged
		// above or below the view gives an index out of range, which is ignored below.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mShowBackground = true;
			if (c != mChoose && c >= 0 && c < LETTERS.length) {
				mChoose = c;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[c]);
				}
			}
			invalidate();
			break;
		default:
			mShowBackground = false;
			mChoose = -1;
			invalidate();
			break;
		}
		// Consumes every event, so the whole gesture stays with the bar.
		return true;
	}
}
