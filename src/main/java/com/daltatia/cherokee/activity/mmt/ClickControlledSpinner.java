package com.daltatia.cherokee.activity.mmt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner that tells its OnClickMyListener each time it is clicked, just before its list opens,
 * so the handlers can load the options then.
 */
public class ClickControlledSpinner extends Spinner {

	public interface OnClickMyListener {
		void onClick();
	}

	private OnClickMyListener onClickMyListener;

	public ClickControlledSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnClickMyListener(OnClickMyListener onClickMyListener) {
		this.onClickMyListener = onClickMyListener;
	}

	@Override
	public boolean performClick() {
		if (onClickMyListener != null) {
			onClickMyListener.onClick();
		}
		return super.performClick();
	}
}
