/*
 * Edits the price settings of one offer, identified by the "offerId" extra. onCreate binds the
 * views and calls init, which fetches the offer detail and fills the date, cost, wholesale and
 * retail fields and three switches from it. save reuses the fetched OfferDetailVo. It validates
 * two price fields through check and isOutOfRange, copies the form back onto that object and posts
 * it as JSON to the update URL, closing the screen on success. Until the fetch succeeds,
 * offerDetailVo stays null and save does nothing.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.ParamsUtil;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.daltatia.cherokee.vo.OfferDetailWrapperVo;
import com.daltatia.cherokee.vo.ResultVo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;

public class PriceActivity extends Activity {

	@ViewInject(R.id.title_text)
	private TextView title_text;

	@ViewInject(R.id.buy_date)
	private TextView buy_date;
	@ViewInject(R.id.sale)
	private EditText sale;
	@ViewInject(R.id.retail)
	private EditText retail;

	@ViewInject(R.id.charge_price)
	private EditText charge_price;

	/**
	 * These switches are looked up with findViewById rather than injected, and both init and save
	 * read or set them.
	 */
	private CheckSwitchButton switch_sale;
	private CheckSwitchButton switch_transfer_fees;
	private CheckSwitchButton switch_a_price;

	private OfferDetailVo offerDetailVo;

	private String offerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_price);
		ViewUtils.inject(this);
		title_text.setText("车辆价格");

		switch_sale = (CheckSwitchButton) findViewById(R.id.switch_sale);
		switch_transfer_fees = (CheckSwitchButton) findViewById(R.id.switch_transfer_fees);
		switch_a_price = (CheckSwitchButton) findViewById(R.id.switch_a_price);

		offerId = getIntent().getStringExtra("offerId");

		init();
	}

	@OnClick(R.id.buy_date)
	public void clickBuy_date(View v) {

		Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(PriceActivity.this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, so the month is shifted by one, and no part is
				// zero-padded. Month index 2 and day 5 are therefore written as year-3-5.
				buy_date.setText(new StringBuilder().append(year).append("-").append((monthOfYear + 1)).append("-").append(dayOfMonth).toString());
			}
		}, c.get(Calendar.YEAR), // 传入年份
				c.get(Calendar.MONTH), // 传入月份
				c.get(Calendar.DAY_OF_MONTH) // 传入天数
		);

		dialog.show();
	}

	private void init() {

		HttpHelper http = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("offerId", offerId);
		params.addBodyParameter("showCustomerDealInfo", "true");
		http.send(PriceActivity.this, params, UrlUtils.OFFER_DETAIL_URL, new ResponseCallBack() {

			@Override
			public void onSuccess(String responseInfo) {

				System.out.println(responseInfo);

				Gson gson = new Gson();
				OfferDetailWrapperVo offerDetailWrapperVo = gson.fromJson(responseInfo, OfferDetailWrapperVo.class);

				if (offerDetailWrapperVo != null && !offerDetailWrapperVo.isError()) {

					offerDetailVo = offerDetailWrapperVo.getOfferDetailVo();

					buy_date.setText(offerDetailVo.getBuyTime());

					charge_price.setText(offerDetailVo.getVehicleCost());

					sale.setText(offerDetailVo.getWholesale());

					retail.setText(offerDetailVo.getRetail());

					// A null wholesale type counts as on; only a non-null value other than "1"
					// turns the switch off.
					if (offerDetailVo.getWholesaleType() != null && (!offerDetailVo.getWholesaleType().equals("1"))) {
						switch_sale.setChecked(false);
					} else {
						switch_sale.setChecked(true);
					}

					// A null fixedPrice or registerFee counts as off; only the value 1 turns the
					// matching switch on.
					if ((offerDetailVo.getFixedPrice() != null) && (offerDetailVo.getFixedPrice() == 1)) {
						switch_a_price.setChecked(true);
					} else {
						switch_a_price.setChecked(false);
					}

					if ((offerDetailVo.getRegisterFee() != null) && (offerDetailVo.getRegisterFee() == 1)) {
						switch_transfer_fees.setChecked(true);
					} else {
						switch_transfer_fees.setChecked(false);
					}
				}
			}

			// A failed fetch leaves offerDetailVo null, so save later returns without sending
			// anything.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	@OnClick(R.id.save)
	public void save(View v) {

		// Validation runs first, so an invalid entry shows its toast even before the detail has
		// loaded.
		if (!check() || offerDetailVo == null) {
			return;
		}

		if (switch_a_price.isChecked()) {
			offerDetailVo.setFixedPrice(1);
		} else {
			offerDetailVo.setFixedPrice(0);
		}

		if (switch_sale.isChecked()) {
			offerDetailVo.setWholesaleType("1");
		} else {
			offerDetailVo.setWholesaleType("0");
		}

		if (switch_transfer_fees.isChecked()) {
			offerDetailVo.setRegisterFee(1);
		} else {
			offerDetailVo.setRegisterFee(0);
		}

		// Empty price fields are sent as "0" rather than as empty text.
		if (TextUtils.isEmpty(charge_price.getText())) {
			offerDetailVo.setVehicleCost("0");
		} else {
			offerDetailVo.setVehicleCost(charge_price.getText().toString());
		}

		if (TextUtils.isEmpty(sale.getText())) {
			offerDetailVo.setWholesale("0");
		} else {
			offerDetailVo.setWholesale(sale.getText().toString());
		}

		if (TextUtils.isEmpty(retail.getText())) {
			offerDetailVo.setRetail("0");
		} else {
			offerDetailVo.setRetail(retail.getText().toString());
		}

		// An empty date field keeps whatever buy time the fetched detail already held.
		if (!TextUtils.isEmpty(buy_date.getText())) {
			offerDetailVo.setBuyTime(buy_date.getText().toString());
		}

		HttpHelper http = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(PriceActivity.this));
		params.addBodyParameter("offerId", offerId);
		params.addBodyParameter("phoneFlag", "true");
		ParamsUtil.addAndroidUpdateFlagWhenOfferUpdate(params);

		Gson gson = new Gson();
		String mfferDetailvo = gson.toJson(offerDetailVo);

		// The whole detail object is serialized and added to the request by ParamsUtil under the
		// OfferDetail key, next to the token, offer id and phone flag.
		ParamsUtil.addParams(mfferDetailvo, params, ParamsUtil.OfferDetail);

		http.send(PriceActivity.this, params, UrlUtils.UPDATE_URL, new ResponseCallBack() {

			@Override
			public void onSuccess(String responseInfo) {

				super.onSuccess(responseInfo);

				Gson gson = new Gson();
				ResultVo resultVo = gson.fromJson(responseInfo, ResultVo.class);
				if (!resultVo.isError()) {
					ToastUtils.alertReleaseSuccess(PriceActivity.this);
					// Overwrites the stored offer detail in shared preferences with the JSON of an
					// empty OfferDetailVo before closing.
					SharedPreferenceUtils.addOfferDetailVo(PriceActivity.this, new Gson().toJson(new OfferDetailVo()));
					finish();
				} else {
					ToastUtils.alertReleaseError(PriceActivity.this, resultVo.getErrorMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.alertReleaseFailed(PriceActivity.this);
			}
		});

	}

	@OnClick(R.id.title_back_img)
	public void title_back_img(View v) {
		finish();
	}

	/**
	 * Validates only the cost and wholesale fields. Each one, if not empty, must parse to a number
	 * in [0, 1000) with at most two decimals; an empty field passes and is later sent as "0".
	 */
	private boolean check() {

		String totalCost;

		if (!(TextUtils.isEmpty(charge_price.getText().toString()))) {

			totalCost = charge_price.getText().toString();

			if (isOutOfRange(totalCost)) {
				Toast.makeText(PriceActivity.this, "收车价格式不正确", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (totalCost.contains(".")) {
				int i = totalCost.indexOf(".");
				// The substring starts at the dot, so a length of 3 allows two decimals: "12.34"
				// gives ".34" and passes, while "12.345" gives ".345" and fails.
				if (totalCost.substring(i).length() > 3) {
					Toast.makeText(PriceActivity.this, "收车价格式不正确", Toast.LENGTH_SHORT).show();
					return false;

				}
			}
		}

		if (!(TextUtils.isEmpty(sale.getText().toString()))) {

			totalCost = sale.getText().toString();

			if (isOutOfRange(totalCost)) {
				Toast.makeText(PriceActivity.this, "批发价格式不正确", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (totalCost.contains(".")) {
				int i = totalCost.indexOf(".");
				if (totalCost.substring(i).length() > 3) {
					Toast.makeText(PriceActivity.this, "批发价格式不正确", Toast.LENGTH_SHORT).show();
					return false;

				}
			}
		}
		return true;
	}

	/**
	 * Anything unparseable counts as out of range; 999.99 passes, while 1000 and -1 fail.
	 */
	private static boolean isOutOfRange(String value) {
		try {
			double d = Double.parseDouble(value);
			return d >= 1000 || d < 0;
		} catch (NumberFormatException e) {
			return true;
		}
	}

}
