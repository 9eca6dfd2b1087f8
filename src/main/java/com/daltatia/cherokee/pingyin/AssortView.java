/*
 * Draws the 27 index labels in equal slices of the view's height and maps each touch position back
 * to a slice. onTouchEvent reports a letter only when the finger enters a new slice. It clears
 * that memory on lift or cancel, so the next touch reports its first letter again.
 */
package com.daltatia.cherokee.pingyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical index bar of "#" and A-Z. Touching or dragging over it reports the letter under the
 * finger; lifting the finger reports onTouchAssortUP.
 */
public class AssortView extends View {

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String letter);

		void onTouchAssortUP();
	}

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchAssortListener onTouchAssortListener;
	/** The letter last reported in this touch, or -1, so a drag reports each letter once. */
	private int selectIndex = -1;

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener onTouchAssortListener) {
		this.onTouchAssortListener = onTouchAssortListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label gets an equal slice. The text is 80% of the slice but no more than 14 sp, so
		// a short bar shrinks the letters instead of overlapping them.
		float itemHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(itemHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < LETTERS.length; i++) {
			// Centres each glyph in its slice: ascent is negative, so (itemHeight - ascent -
			// descent) / 2 puts the text's middle at the slice's middle.
			float baseline = itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Uses the same slicing as onDraw: y = 155 on a 270 px bar gives 155/270*27 = 15.5,
		// truncated to 15, which is "O". The clamp keeps a drag above or below the bar on "#" or
		// "Z".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != selectIndex) {
				selectIndex = index;
				if (onTouchAssortListener != null) {
					onTouchAssortListener.onTouchAssortListener(LETTERS[index]);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selectIndex = -1;
			if (onTouchAssortListener != null) {
				onTouchAssortListener.onTouchAssortUP();
			}
			break;
		}
		// Returning true claims the gesture from ACTION_DOWN, so the moves and the lift keep
		// arriving here.
		return true;
	}
}
