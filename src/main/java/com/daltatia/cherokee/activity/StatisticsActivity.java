/*
 * Shows server statistics pages in a WebView, starting with the risk page for the stored token.
 * The title-bar switch opens StatisticsPopupWindow, which loads other pages into the same view.
 * onResume builds a loading dialog that the WebChromeClient dismisses when progress reaches 100.
 * The paused flag makes onResume keep the existing dialog when coming back from the background.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class StatisticsActivity extends Activity {

	@ViewInject(R.id.title_text)
	TextView titleText;

	@ViewInject(R.id.title_back_img)
	ImageView backImg;

	@ViewInject(R.id.title_switch_text)
	TextView switchText;

	@ViewInject(R.id.statistics_table)
	WebView statisticsWeb;

	boolean rotate = false;

	/**
	 * Set in onPause and cleared by the next onResume.
	 */
	boolean paused = false;

	ProgressDialog proDia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistics);
		ViewUtils.inject(this);

		statisticsWeb.getSettings().setJavaScriptEnabled(true);
		statisticsWeb.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// Scales the page's 0–100 progress to the window's 0–10000 progress range.
				setProgress(newProgress * 100);
				// The load starts in onCreate, before onResume builds the dialog; if it reaches
				// 100 first, proDia is still null and nothing is dismissed.
				if (newProgress == 100 && proDia != null) {
					proDia.dismiss();
				}
			}
		});
		// A plain WebViewClient keeps link navigation inside this WebView.
		statisticsWeb.setWebViewClient(new WebViewClient());
		statisticsWeb.loadUrl(UrlUtils.formatStatisticsUrl("risk", SharedPreferenceUtils.getToken(this)));
		// Wide viewport with overview mode lets the statistics page scale to the screen width.
		statisticsWeb.getSettings().setUseWideViewPort(true);
		statisticsWeb.getSettings().setLoadWithOverviewMode(true);

		titleText.setText(getString(R.string.statistics_risk));
		switchText.setText(getString(R.string.statistics_more));
		switchText.setVisibility(View.VISIBLE);

	}

	public void onResume() {
		super.onResume();
		// Returning from a pause keeps the current dialog, which onProgressChanged still
		// dismisses if a load is running.
		if (paused) {
			paused = false;
			return;
		}
		// A fresh loading dialog is built on the first resume. The popup also calls this before every
		// page switch, so onProgressChanged has a dialog to dismiss.
		proDia = ProgressDialogUtils.buildLoadOfferProgress(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@OnClick(R.id.title_back_img)
	public void backImgAction(View view) {
		finish();
	}

	@OnClick(R.id.title_switch_text)
	public void selectStatus(View view) {
		new StatisticsPopupWindow(this);
	}

}
