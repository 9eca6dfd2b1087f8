/*
 * Acts as a menu for one offer. It passes its "offerId" extra on to the price screen, and passes
 * it together with the "Title" extra to the cost screen. The header always shows fixed text; the
 * incoming title is only forwarded.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PriceAndCostActivity extends Activity {

	@ViewInject(R.id.title_text)
	private TextView title_text;

	private String offerId;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_price_and_cost);
		ViewUtils.inject(this);
		offerId = getIntent().getStringExtra("offerId");
		// Kept only to be forwarded to CostActivity; it is null when the caller did not supply it.
		title = getIntent().getStringExtra("Title");
		title_text.setText("价格与成本");
	}

	@OnClick(R.id.car_price)
	public void clickCar_price(View v) {
		Intent intent = new Intent(PriceAndCostActivity.this, PriceActivity.class);
		intent.putExtra("offerId", offerId);
		startActivity(intent);
	}

	@OnClick(R.id.car_cost)
	public void clickCar_cost(View v) {
		Intent intent = new Intent(PriceAndCostActivity.this, CostActivity.class);
		intent.putExtra("offerId", offerId);
		intent.putExtra("Title", title);
		startActivity(intent);
	}

	@OnClick(R.id.title_back_img)
	public void title_back_img(View v) {
		finish();
	}
}
