package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * The refreshable list of ReportsMyActivity, which also hands it its activity.
 */
public class RefreshableSpecialListView extends RefreshableListView {

	public RefreshableSpecialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The list needs nothing of its activity, so nothing is kept. */
	public void setActivity(Activity activity) {
	}
}
