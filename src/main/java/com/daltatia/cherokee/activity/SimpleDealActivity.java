/*
 * Records a simple sale for one offer. On start it overwrites the cached offer, worksheet,
 * customer and salesman JSON in shared preferences with empty objects. It then fetches the offer
 * detail and, only when that succeeds, the worksheet detail, caching each before redrawing.
 * showView reads both cached objects back to fill the deal date, deal price, total cost and
 * profit, and rewires a text watcher so profit follows the typed price. Saving posts the cached
 * worksheet, with the typed price and shown date, as an order. onResume re-runs showView so values
 * another screen stored in the cache appear on return, and results go back under code 110 with
 * "success" 1 (saved) or 2 (back).
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.ParamsUtil;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.StringUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.daltatia.cherokee.vo.OfferDetailWrapperVo;
import com.daltatia.cherokee.vo.Option;
import com.daltatia.cherokee.vo.ResultVo;
import com.daltatia.cherokee.vo.WorksheetDetailWrapperVo;
import com.daltatia.cherokee.vo.WorksheetVo;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.Calendar;

public class SimpleDealActivity extends Activity {

	@ViewInject(R.id.title_text)
	private TextView title_text;

	/**
	 * Passed through unchanged to the detail screen; this class never parses it.
	 */
	private String offerVoStr;

	/**
	 * The "selling" extra, only forwarded to the detail screen.
	 */
	private String managerType;

	@ViewInject(R.id.result_saleTime)
	private TextView result_saleTime;

	@ViewInject(R.id.deal)
	private EditText deal;

	/**
	 * Sent in both detail requests and set on the worksheet before saving.
	 */
	private String offerId;

	@ViewInject(R.id.simple_deal_total_cost_value)
	private TextView totalCost;

	@ViewInject(R.id.simple_deal_profit_value)
	private TextView profit;

	/**
	 * Both start at zero so profit, dealPrice minus totalCostPrice, can be shown before either is
	 * known; a deal of 120000 against a cost of 100000 shows 20000.
	 */
	private BigDecimal totalCostPrice = BigDecimal.ZERO;
	private BigDecimal dealPrice = BigDecimal.ZERO;

	/**
	 * Set by initTitle's callback; showView reads its own copy from the cache instead.
	 */
	private OfferDetailVo offerDetailVo;

	/**
	 * Kept so showView can remove the previous watcher before adding a new one; without that each
	 * resume would stack another listener on the same field.
	 */
	private TextWatcher dealWatcher;

	@ViewInject(R.id.simple_deal_img)
	private ImageView simple_deal_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_simpledeal);
		ViewUtils.inject(this);

		// managerType and offerVoStr are only handed on by simple_deal_img.
		managerType = getIntent().getStringExtra("selling");
		offerVoStr = getIntent().getStringExtra("offervo");
		simple_deal_img.setVisibility(View.VISIBLE);
		// 初始化
		SharedPreferenceUtils.addOfferDetailVo(SimpleDealActivity.this, new Gson().toJson(new OfferDetailVo()));
		// With the line above, the worksheet, customer and salesman caches are emptied as well, so
		// values from an earlier deal cannot reach showView or the saved order.
		SharedPreferenceUtils.addWorksheetVo(SimpleDealActivity.this, new Gson().toJson(new WorksheetVo()));
		SharedPreferenceUtils.addCustomers(SimpleDealActivity.this, new Gson().toJson(new Option()));
		SharedPreferenceUtils.addSalemans(SimpleDealActivity.this, new Gson().toJson(new Option()));

		// Must be read before initTitle, whose request body sends it.
		offerId = getIntent().getStringExtra("offerId");
		initTitle();

	}

	/**
	 * Fetches the offer detail with offerId and the stored token. On success it caches it and sets
	 * the title. Only then does it start initDealFee, so the worksheet request never runs before
	 * the offer is known. An error response leaves the emptied cache.
	 */
	private void initTitle() {
		HttpHelper http = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("offerId", offerId);
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(SimpleDealActivity.this));

		http.send(SimpleDealActivity.this, params, UrlUtils.OFFER_DETAIL_URL, new ResponseCallBack() {
			@Override
			public void onSuccess(String responseInfo) {
				Gson gson = new Gson();
				OfferDetailWrapperVo offerDetailWrapperVo = gson.fromJson(responseInfo, OfferDetailWrapperVo.class);
				if (offerDetailWrapperVo != null && !offerDetailWrapperVo.isError()) {
					offerDetailVo = offerDetailWrapperVo.getOfferDetailVo();
					SharedPreferenceUtils.addOfferDetailVo(SimpleDealActivity.this, gson.toJson(offerDetailVo));
					// A missing field becomes empty, so with no licence date the title reads " "
					// plus the vehicle title.
					String licenceDate = "";
					if (offerDetailVo.getLicenceDate() != null && !TextUtils.isEmpty(offerDetailVo.getLicenceDate())) {
						licenceDate = offerDetailVo.getLicenceDate();
					}

					String vehicleTitle = "";
					if (offerDetailVo.getTitle() != null && !TextUtils.isEmpty(offerDetailVo.getTitle())) {
						vehicleTitle = offerDetailVo.getTitle();
					}

					title_text.setText(licenceDate + " " + vehicleTitle);
					initDealFee();
				}
			}
		});
	}

	/**
	 * Fetches the worksheet for the same offer, caches it and redraws through showView. On an
	 * error response the emptied worksheet stays cached and the form keeps today's date and any
	 * typed price.
	 */
	private void initDealFee() {
		HttpHelper http = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("offerId", offerId);
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(SimpleDealActivity.this));

		http.send(SimpleDealActivity.this, params, UrlUtils.WORKSHEETS_DETAIL_URL, new ResponseCallBack() {

			@Override
			public void onSuccess(String responseInfo) {
				System.out.println(responseInfo);
				Gson gson = new Gson();
				WorksheetDetailWrapperVo worksheetDetailWrapperVo = gson.fromJson(responseInfo, WorksheetDetailWrapperVo.class);
				if (worksheetDetailWrapperVo != null && !worksheetDetailWrapperVo.isError()) {
					WorksheetVo worksheetVo = worksheetDetailWrapperVo.getWorksheetVo();
					SharedPreferenceUtils.addWorksheetVo(SimpleDealActivity.this, gson.toJson(worksheetVo));
					showView();
				}

			}

		});
	}

	/**
	 * Opens the date picker, seeded with the date currently shown.
	 */
	@OnClick(R.id.result_saleTime)
	public void saleTime(View v) {
		Intent intent = new Intent(SimpleDealActivity.this, DatePickerActivity.class);
		intent.putExtra("ViewId", R.id.dealTime); // the picker's case that writes the worksheet's deal date
		intent.putExtra("dateStr", result_saleTime.getText());
		startActivity(intent);
	}

	/**
	 * showView runs on every return, including the first one right after onCreate, before either
	 * request has answered.
	 */
	@Override
	protected void onResume() {
		showView();
		super.onResume();
	}

	/**
	 * Needs a non-empty price. It takes the cached worksheet and overrides offer id, price and
	 * date from this screen, then posts it as an order.
	 */
	@OnClick(R.id.title_left)
	public void save(View v) {
		if (TextUtils.isEmpty(deal.getText().toString())) {
			ToastUtils.alertNecessaryDeal(this);
		} else {
			Gson gson = new Gson();
			WorksheetVo worksheet = gson.fromJson(SharedPreferenceUtils.getWorksheetVo(SimpleDealActivity.this), WorksheetVo.class);
			// The offer id passed to this screen is the one the order is for.
			worksheet.setOfferId(offerId);
			worksheet.setDealPrice(deal.getText().toString());
			worksheet.setDealDate(result_saleTime.getText().toString());

			String url = UrlUtils.ADD_ORDER_URL;
			com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
			// Both timeouts are in milliseconds: 180 * 1000 is three minutes.
			httpUtils.configSoTimeout(180 * 1000);
			httpUtils.configTimeout(180 * 1000);
			String morder = gson.toJson(worksheet);

			RequestParams params = new RequestParams();
			// These four keys are sent empty ahead of the fields ParamsUtil.addParams derives from
			// the order JSON.
			params.addBodyParameter("dealDo.tradePrice", "");
			params.addBodyParameter("tradeDo.price", "");
			params.addBodyParameter("dealDo.tradeLoan", "");
			params.addBodyParameter("tradeDo.loan", "");
			ParamsUtil.addParams(morder, params, ParamsUtil.Order);

			params.addBodyParameter("token", SharedPreferenceUtils.getToken(SimpleDealActivity.this));
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Gson gson = new Gson();
					ResultVo resultVo = gson.fromJson(responseInfo.result, ResultVo.class);

					// The error text picks the toast. Null or "failed" gives the generic failure,
					// "repeat" and "overlimit" get their own messages, and anything else is shown
					// as received.
					if (resultVo.isError()) {
						if (resultVo.getErrorMsg() == null || "failed".equals(resultVo.getErrorMsg())) {
							ToastUtils.alertReleaseFailed(SimpleDealActivity.this);
						} else {
							if ("repeat".equals(resultVo.getErrorMsg())) {
								ToastUtils.alertReleaseRepeat(SimpleDealActivity.this);
							} else if ("overlimit".equals(resultVo.getErrorMsg())) {
								ToastUtils.alertOverlimit(SimpleDealActivity.this);
							} else {
								ToastUtils.alertReleaseError(SimpleDealActivity.this, resultVo.getErrorMsg());
							}
						}
					} else {
						// Success returns code 110 with success=1, the same pair onActivityResult
						// forwards from the detail screen.
						ToastUtils.alertReleaseSuccess(SimpleDealActivity.this);
						Intent intent = new Intent();
						intent.putExtra("success", 1);
						setResult(110, intent);
						finish();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtils.alertReleaseFailed(SimpleDealActivity.this);
				}
			});
		}
	}

	@OnClick(2131100617)
	public void simple_deal_img(View v) {
		// The typed price is stored, as DetailDeal's saveView does, so the detail screen shows it.
		Gson gson = new Gson();
		WorksheetVo worksheetVo = gson.fromJson(SharedPreferenceUtils.getWorksheetVo(SimpleDealActivity.this), WorksheetVo.class);
		worksheetVo.setDealPrice(deal.getText().toString());
		SharedPreferenceUtils.addWorksheetVo(SimpleDealActivity.this, gson.toJson(worksheetVo));
		// Request code 110 is the one onActivityResult checks for the detail screen's answer.
		Intent intent = new Intent(SimpleDealActivity.this, DetailDealActivity.class);
		intent.putExtra("title", title_text.getText().toString());
		intent.putExtra("offervo", offerVoStr);
		intent.putExtra("offerId", offerId);
		intent.putExtra("selling", managerType);
		startActivityForResult(intent, 110);
	}

	/**
	 * Fills the form from the cached offer and worksheet. It keeps whatever price is already
	 * typed, then recomputes cost and profit.
	 */
	public void showView() {
		Gson gson = new Gson();
		OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(SimpleDealActivity.this), OfferDetailVo.class);
		WorksheetVo worksheetVo = gson.fromJson(SharedPreferenceUtils.getWorksheetVo(SimpleDealActivity.this), WorksheetVo.class);

		// With no stored date, today is shown as year-month-day without zero padding; Calendar
		// months start at 0, so January shows as 1.
		if (TextUtils.isEmpty(worksheetVo.getDealDate()) || worksheetVo.getDealDate() == null) {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			result_saleTime.setText(year + "-" + (month + 1) + "-" + day);
		} else {
			result_saleTime.setText(worksheetVo.getDealDate());
		}

		// The field is filled only when empty, so a price typed before opening the picker or
		// detail screen survives the return.
		if (TextUtils.isEmpty(deal.getText())) {
			// The offer's retail price is the default when the worksheet has no price.
			if ((worksheetVo.getDealPrice() == null) || TextUtils.isEmpty(worksheetVo.getDealPrice())) {
				deal.setText(offerDetailVo.getRetail());
			} else {
				deal.setText(worksheetVo.getDealPrice());
				// Only a stored price updates dealPrice here; later edits reach it through the
				// watcher.
				dealPrice = new BigDecimal(worksheetVo.getDealPrice());
			}
		}

		// Total cost and profit are shown only when the worksheet has both a total cost and a
		// vehicle cost.
		if (StringUtils.hasText(worksheetVo.getTotalCost())) {
			if (StringUtils.hasText(worksheetVo.getVehicleCost())) {
				totalCostPrice = new BigDecimal(worksheetVo.getTotalCost());
				totalCost.setText(totalCostPrice.toString());
				profit.setText(dealPrice.subtract(totalCostPrice).toString());
			}
		}

		deal.removeTextChangedListener(dealWatcher);
		dealWatcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Empty or unparsable text counts as zero, so typing "12a" shows profit as minus the
			// total cost.
			public void afterTextChanged(Editable s) {
				// 修改成交价格后，重新计算利润
				if (!StringUtils.hasText(deal.getText().toString())) {
					dealPrice = BigDecimal.ZERO;
				} else {
					try {
						dealPrice = new BigDecimal(deal.getText().toString());
					} catch (NumberFormatException e) {
						dealPrice = BigDecimal.ZERO;
					}
				}
				profit.setText(dealPrice.subtract(totalCostPrice).toString());
			}

		};
		deal.addTextChangedListener(dealWatcher);
	}

	/**
	 * Leaving through the back image returns code 110 with success=2.
	 */
	@OnClick(R.id.title_back_img)
	public void title_back_img(View v) {
		Intent intent = new Intent();
		intent.putExtra("success", 2);
		setResult(110, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A 1 or 2 from the detail screen is passed on unchanged and this screen closes too. Any
		// other value, or no result at all (system back), keeps it open.
		if (requestCode == 110 && data != null) {
			int code = data.getIntExtra("success", 0);
			if (code == 1) {
				Intent intent = new Intent();
				intent.putExtra("success", 1);
				setResult(110, intent);
				finish();
			}
			if (code == 2) {
				Intent intent = new Intent();
				intent.putExtra("success", 2);
				setResult(110, intent);
				finish();
			}
		}
	}
}
