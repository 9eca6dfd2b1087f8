/*
 * Menu screen that sends one offer id on to several sub-screens. onCreate reads the id from the
 * launching intent, and each click handler starts a different activity with that id under
 * "offerId". Every entry except the detail one also adds an "editType" string. The back image
 * simply closes the screen without setting a result.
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

public class OfferEditItemMenuActivity extends Activity{

	@ViewInject(R.id.title_text)
	TextView titleText;

	/**
	 * Read from the launching intent's "offerId" extra. It stays null when that extra is absent
	 * and is forwarded unchanged to every sub-screen.
	 */
	private String offerId = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.offer_edit_item_menu);
		ViewUtils.inject(this);
		
		offerId = getIntent().getStringExtra("offerId");
		titleText.setText(getResources().getString(R.string.title_car_info));
	}
	
	@OnClick(R.id.title_back_img)
	public void backImgAction(View view) {
		finish();
	}
	
	/**
	 * The only entry that sends no "editType" extra alongside the id.
	 */
	@OnClick(R.id.detail_info)
	public void detailInfoAction(View view) {
		Intent intent = new Intent(this,ConditionDescriptionActivity.class);
		intent.putExtra("offerId", offerId);
		startActivity(intent);
	}
	
	/**
	 * Each remaining entry tags its launch with a fixed "editType" string ("basic", "price",
	 * "description", "services", "interior"), sent exactly as written.
	 */
	@OnClick(R.id.base_info)
	public void baseInfoAction(View view) {
		Intent intent = new Intent(this,EditOfferActivity.class);
		intent.putExtra("offerId", offerId);
		intent.putExtra("editType", "basic");
		startActivity(intent);
	}
	
	@OnClick(R.id.price_info)
	public void priceInfoAction(View view) {
		Intent intent = new Intent(this,ConfigActivity.class);
		intent.putExtra("offerId", offerId);
		intent.putExtra("editType", "price");
		startActivity(intent);
	}
	
	@OnClick(R.id.desciption_info)
	public void descriptionInfoAction(View view) {
		Intent intent = new Intent(this,LicenseAndTransferActivity.class);
		intent.putExtra("offerId", offerId);
		intent.putExtra("editType", "description");
		startActivity(intent);
	}
	@OnClick(R.id.services_info)
	public void servicesInfoAction(View view) {
		Intent intent = new Intent(this,VehicleAccessoriesActivity.class);
		intent.putExtra("offerId", offerId);
		intent.putExtra("editType", "services");
		startActivity(intent);
	}
	@OnClick(R.id.interior_info)
	public void interiorInfoAction(View view) {
		Intent intent = new Intent(this,WarrantyAndOtherActivity.class);
		intent.putExtra("offerId", offerId);
		intent.putExtra("editType", "interior");
		startActivity(intent);
	}
	
}
