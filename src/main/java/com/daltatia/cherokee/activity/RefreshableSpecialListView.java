package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * The refreshable list of ReportsMyActivity, which also hands it its activity.
 */
public class RefreshableSpecialListView extends RefreshableListView {

	Activity activity;

	public RefreshableSpecialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
