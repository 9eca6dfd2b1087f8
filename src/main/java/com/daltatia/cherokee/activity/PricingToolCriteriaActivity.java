/*
 * Lets the user choose vehicle criteria through a MakeModelTypeHandler3, which holds the chosen
 * make, model, series and type, and then sends them to the pricing service. onCreate injects the
 * views and builds the handler from the intent. doneAction reads the handler's current choices,
 * posts them, and on a usable reply starts the result screen. The progress dialog stays up until
 * one of the callbacks dismisses it.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.mmt.MakeModelTypeHandler3;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.MakeModelType4VinVo;
import com.daltatia.cherokee.vo.PricingToolVo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Criteria of the pricing tool: make, model, series and type, preset from the optional "vinVo"
 * extra (VIN decoded on OfferVinActivity) or picked with the spinners. Posts them to
 * PRICING_TOOL_URL and opens PricingToolActivity with the reply as "pricingToolVo".
 */
public class PricingToolCriteriaActivity extends Activity {

	@ViewInject(R.id.title_back_img)
	ImageView backImg;

	@ViewInject(R.id.title_text)
	TextView titleText;

	@ViewInject(R.id.pricing_tool_done_btn)
	Button doneBtn;

	/**
	 * Holds the current choices; doneAction reads its makeVo, modelVo, seriesVo and typeVo fields
	 * directly at the moment the button is pressed.
	 */
	MakeModelTypeHandler3 mmtHandler3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pricing_tool_criteria);
		// Injection fills the @ViewInject fields and binds the @OnClick methods, so titleText is
		// still null before this call.
		ViewUtils.inject(this);
		titleText.setText(getResources().getString(R.string.title_pricing_tool));
		// Without "vinVo" (VIN skipped) the spinners start empty.
		MakeModelType4VinVo vinVo = (MakeModelType4VinVo) getIntent().getSerializableExtra("vinVo");
		mmtHandler3 = new MakeModelTypeHandler3(this, vinVo, null);
	}

	@OnClick(R.id.title_back_img)
	public void backImgAction(View v) {
		finish();
	}

	@OnClick(R.id.pricing_tool_done_btn)
	public void doneAction(View v) {
		// Make is the one required criterion; without it nothing is sent and a toast tells the
		// user.
		if (mmtHandler3.makeVo == null) {
			ToastUtils.alertNullMake(this);
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
		params.addBodyParameter("makeId", mmtHandler3.makeVo.getValue());
		// Model, series and type are optional, and each is added only when chosen, so an unchosen
		// one is absent from the request rather than sent empty.
		if (mmtHandler3.modelVo != null) {
			params.addBodyParameter("modelId", mmtHandler3.modelVo.getValue());
		}
		if (mmtHandler3.seriesVo != null) {
			params.addBodyParameter("series", mmtHandler3.seriesVo.getValue());
		}
		if (mmtHandler3.typeVo != null) {
			params.addBodyParameter("typeId", mmtHandler3.typeVo.getValue());
		}
		// The dialog is built before the send so that both callbacks can close it.
		final ProgressDialog proDia = ProgressDialogUtils.buildOperatorProgress(this);
		new HttpHelper().send(params, UrlUtils.PRICING_TOOL_URL, new ResponseCallBack() {

			@Override
			public void onSuccess(String responseInfo) {
				proDia.dismiss();
				PricingToolVo pricingToolVo = new Gson().fromJson(responseInfo, PricingToolVo.class);
				// Gson returns null for an empty reply body. That case and a reply flagged as an
				// error both stop here, showing the server's message when it has one and a generic
				// load failure otherwise.
				if (pricingToolVo == null || pricingToolVo.isError()) {
					String msg = pricingToolVo == null ? null : pricingToolVo.getErrorMsg();
					if (TextUtils.isEmpty(msg)) {
						ToastUtils.alertLoadDataFail(PricingToolCriteriaActivity.this);
					} else {
						ToastUtils.alertReleaseError(PricingToolCriteriaActivity.this, msg);
					}
					return;
				}
				// The parsed reply is passed whole as a Serializable extra, so PricingToolVo must
				// stay Serializable.
				Intent intent = new Intent(PricingToolCriteriaActivity.this, PricingToolActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("pricingToolVo", pricingToolVo);
				intent.putExtras(bd);
				startActivity(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The dialog is closed before the toast on this path too, so a network failure
				// never leaves it spinning.
				proDia.dismiss();
				ToastUtils.alertBadNetwork(PricingToolCriteriaActivity.this);
			}
		});
	}
}
