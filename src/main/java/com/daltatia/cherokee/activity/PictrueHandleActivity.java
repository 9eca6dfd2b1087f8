/*
 * Shows the picture-handling layout without a title bar and binds its annotated views; no other
 * behavior is defined here.
 */
package com.daltatia.cherokee.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Window;

import com.daltatia.cherokee.R;
import com.lidroid.xutils.ViewUtils;

public class PictrueHandleActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pictrue_handle);
		ViewUtils.inject(this);
	}


}
