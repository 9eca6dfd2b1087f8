/*
 * Forwards every size change of this layout to one optional listener, after the base class has
 * handled it.
 */
package com.daltatia.cherokee.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports its size changes, for example when the soft keyboard shrinks it.
 */
public class mLinearLayout extends LinearLayout {

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener onResizeListener;

	public mLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener onResizeListener) {
		this.onResizeListener = onResizeListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The listener gets the new and old sizes in pixels; on the first layout the old size is 0
		// by 0.
		if (onResizeListener != null) {
			onResizeListener.OnResize(w, h, oldw, oldh);
		}
	}
}
