/*
 * Replaces the CheckBox look with a switch drawn by hand. onMeasure asks for a default size,
 * onDraw fits the track into the view and places the thumb by the checked state, and setChecked
 * redraws so that a state change shows at once.
 */
package com.daltatia.cherokee.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * An on/off switch: a CheckBox drawn as a rounded track with a round thumb, green with the thumb
 * on the right when checked, grey with the thumb on the left when not.
 */
public class CheckSwitchButton extends CheckBox {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 52 by 30 dp scaled by density, for example 104 by 60 px at density
		// 2; resolveSize lets an exact or smaller parent size override it.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		// The track is capped at the default size and centred in any larger view, so a view
		// measured bigger still draws a 52 by 30 dp switch.
		float height = Math.min(getHeight(), 30 * density);
		float width = Math.min(getWidth(), 52 * density);
		float left = (getWidth() - width) / 2;
		float top = (getHeight() - height) / 2;
		track.set(left, top, left + width, top + height);
		paint.setColor(isChecked() ? Color.rgb(76, 175, 80) : Color.rgb(200, 200, 200));
		// A corner radius of half the height makes the ends semicircles.
		canvas.drawRoundRect(track, height / 2, height / 2, paint);
		// The thumb sits 2 dp inside the track's end: a 60 px track at density 2 gives 60/2 - 2*2
		// = 26 px.
		float radius = height / 2 - 2 * density;
		// The thumb's centre is half the height in from the chosen end, so it shares its centre
		// with that end's semicircle.
		float cx = isChecked() ? track.right - height / 2 : track.left + height / 2;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, track.centerY(), radius, paint);
	}
}
