/*
 * Shows and edits the licence-plate and ownership-transfer part of one offer's detail. onCreate
 * binds the views, reads the offer id and calls init. init fetches the detail, fills the plate and
 * name fields, stores the whole detail as JSON in shared preferences, then runs onResume by hand.
 * That stored JSON is the shared state: onResume draws the five switches and the date and address
 * texts from it, and saveCheckSwitchButton writes the switches back into it before a picker opens.
 * submit builds the update from it plus the edit fields, and after a successful update the stored
 * copy is replaced by an empty detail and the screen closes.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * 牌证与过户
 */
public class LicenseAndTransferActivity extends Activity {

	@ViewInject(R.id.put_currentLicenceNumber1)
	private EditText put_currentLicenceNumber1;

	@ViewInject(R.id.put_currentLicenceNumber2)
	private EditText put_currentLicenceNumber2;

	@ViewInject(R.id.put_licenceNumber1)
	private EditText put_licenceNumber1;

	@ViewInject(R.id.put_licenceNumber2)
	private EditText put_licenceNumber2;

	@ViewInject(R.id.put_originalLicenceNumber1)
	private EditText put_originalLicenceNumber1;

	@ViewInject(R.id.put_originalLicenceNumber2)
	private EditText put_originalLicenceNumber2;

	@ViewInject(R.id.title_text)
	private TextView title_text;

	@ViewInject(R.id.title_btn_ok_img)
	private ImageView title_btn_ok_img;

	@ViewInject(R.id.result_fallDate)
	private TextView result_fallDate;

	@ViewInject(R.id.result_currentAddress)
	private TextView result_currentAddress;

	@ViewInject(R.id.result_buyTime)
	private TextView result_buyTime;

	@ViewInject(R.id.result_originalAddress)
	private TextView result_originalAddress;

	@ViewInject(R.id.result_saleTime)
	private TextView result_saleTime;

	@ViewInject(R.id.put_currentCarOwnerName)
	private EditText put_currentCarOwnerName;

	@ViewInject(R.id.put_originalCarOwnerName)
	private EditText put_originalCarOwnerName;
	
	@ViewInject(R.id.put_settledName)
	private EditText put_settledName;
	
	/**
	 * Five document switches, each mapped to a 0/1 flag on the detail where checked means 0; they
	 * are found with findViewById in onCreate rather than injected.
	 */
	private CheckSwitchButton drivingLicence;

	private CheckSwitchButton registerLicence;

	private CheckSwitchButton invoice;

	private CheckSwitchButton purchaseTax;

	private CheckSwitchButton envionmentalSign;

	/**
	 * Set only by init from the fetched detail; onResume, submit and saveCheckSwitchButton each
	 * parse their own local copy from storage instead of using this field.
	 */
	private OfferDetailVo offerDetailVo;

	/**
	 * Taken from the "offerId" intent extra and sent with both the detail fetch and the update.
	 */
	private String offerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_licenseandtransfer);
		// Must follow setContentView so the @ViewInject fields and @OnClick handlers bind to this
		// layout; title_text on the next line is null until this runs.
		ViewUtils.inject(this);
		title_text.setText("牌证与过户");
		this.title_btn_ok_img.setVisibility(View.VISIBLE);
		offerId = this.getIntent().getStringExtra("offerId");
		// The switches must be found before onCreate returns, because the lifecycle's own onResume
		// runs next and sets them from whatever copy is already stored, before init's reply
		// arrives.
		drivingLicence = (CheckSwitchButton) this.findViewById(R.id.drivingLicence);
		registerLicence = (CheckSwitchButton) this.findViewById(R.id.registerLicence);
		invoice = (CheckSwitchButton) this.findViewById(R.id.invoice);
		purchaseTax = (CheckSwitchButton) this.findViewById(R.id.purchaseTax);
		envionmentalSign = (CheckSwitchButton) this.findViewById(R.id.envionmentalSign);
		init();
	}

	private void init() {

		HttpHelper http = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("offerId", offerId);
		params.addBodyParameter("showCustomerDealInfo", "true");
		http.send(this, params, UrlUtils.OFFER_DETAIL_URL, new ResponseCallBack() {
			@Override
			public void onSuccess(String responseInfo) {
				Gson gson = new Gson();
				OfferDetailWrapperVo offerDetailWrapperVo = gson.fromJson(responseInfo, OfferDetailWrapperVo.class);
				// A null parse or an error flag leaves the fields as they are and the stored copy
				// untouched, with no message shown.
				if (offerDetailWrapperVo != null && !offerDetailWrapperVo.isError()) {
					offerDetailVo = offerDetailWrapperVo.getOfferDetailVo();
					// A plate is split after its first two characters, so "AB12345" puts "AB" in
					// the first field and "12345" in the second. A plate of two characters or
					// fewer goes wholly into the first field. A null or empty plate clears both
					// fields.
					if (offerDetailVo.getLicenceNumber() != null && !TextUtils.isEmpty(offerDetailVo.getLicenceNumber())) {
						if (offerDetailVo.getLicenceNumber().length() > 2) {
							put_licenceNumber1.setText(offerDetailVo.getLicenceNumber().substring(0, 2));
							put_licenceNumber2.setText(offerDetailVo.getLicenceNumber().substring(2));
						} else {
							put_licenceNumber1.setText(offerDetailVo.getLicenceNumber());
						}
					} else {
						put_licenceNumber1.setText("");
						put_licenceNumber2.setText("");
					}
					put_settledName.setText(offerDetailVo.getSettledName());
					if (offerDetailVo.getCurrentLicenceNumber() != null && !TextUtils.isEmpty(offerDetailVo.getCurrentLicenceNumber())) {
						if (offerDetailVo.getCurrentLicenceNumber().length() > 2) {
							put_currentLicenceNumber1.setText(offerDetailVo.getCurrentLicenceNumber().substring(0, 2));
							put_currentLicenceNumber2.setText(offerDetailVo.getCurrentLicenceNumber().substring(2));
						} else {
							put_currentLicenceNumber1.setText(offerDetailVo.getCurrentLicenceNumber());
						}
					} else {
						put_currentLicenceNumber1.setText("");
						put_currentLicenceNumber2.setText("");
					}

					put_currentCarOwnerName.setText(offerDetailVo.getCurrentCarOwnerName());
					put_originalCarOwnerName.setText(offerDetailVo.getOriginalCarOwnerName());

					if (offerDetailVo.getOriginalLicenceNumber() != null && !TextUtils.isEmpty(offerDetailVo.getOriginalLicenceNumber())) {
						if (offerDetailVo.getOriginalLicenceNumber().length() > 2) {
							put_originalLicenceNumber1.setText(offerDetailVo.getOriginalLicenceNumber().substring(0, 2));
							put_originalLicenceNumber2.setText(offerDetailVo.getOriginalLicenceNumber().substring(2));
						} else {
							put_originalLicenceNumber1.setText(offerDetailVo.getOriginalLicenceNumber());
						}
					} else {
						put_originalLicenceNumber1.setText("");
						put_originalLicenceNumber2.setText("");
					}
					// Stored before onResume is called so it reads this offer's flags and texts.
					// Calling onResume by hand repaints the switches and result texts at once,
					// without waiting for the lifecycle.
					SharedPreferenceUtils.addOfferDetailVo(LicenseAndTransferActivity.this, gson.toJson(offerDetailVo));
					LicenseAndTransferActivity.this.onResume();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Without this offer's detail the stored copy may belong to another offer.
				ToastUtils.alertLoadDataFail(LicenseAndTransferActivity.this);
				finish();
			}
		});
	}

	@OnClick(R.id.result_buyTime)
	public void ClickBuyTime(View v) {
		// Saved before leaving because onResume, which runs on return, resets every switch from
		// the stored copy; without this step, toggles made on this screen would be lost.
		saveCheckSwitchButton();
		Intent intent = new Intent(LicenseAndTransferActivity.this, DatePickerActivity.class);
		// The field's id (the picker's case for it) travels as "ViewId" so the picker can be told
		// which field was chosen.
		intent.putExtra("ViewId", R.id.buyTime);
		startActivity(intent);
	}

	@OnClick(R.id.result_originalAddress)
	public void ClickOriginalAddress(View v) {
		// Same save-then-open order as ClickBuyTime, but opening the area picker.
		saveCheckSwitchButton();
		Intent intent = new Intent(this, ChoiceAreaActivity.class);
		intent.putExtra("ViewId", R.id.originalAddress);
		startActivity(intent);
	}

	/**
	 * Bound to the whole row layout, unlike the other pickers, which are bound to their result
	 * text.
	 */
	@OnClick(R.id.layout_fallDate)
	public void ClickFallDate(View v) {
		saveCheckSwitchButton();
		Intent intent = new Intent(LicenseAndTransferActivity.this, DatePickerActivity.class);
		intent.putExtra("ViewId", R.id.fallDate);
		startActivity(intent);
	}

	@OnClick(R.id.result_currentAddress)
	public void ClickCurrentAddress(View v) {
		saveCheckSwitchButton();
		Intent intent = new Intent(this, ChoiceAreaActivity.class);
		intent.putExtra("ViewId", R.id.currentAddress);
		startActivity(intent);
	}

	@OnClick(R.id.result_saleTime)
	public void ClickSaleTime(View v) {
		saveCheckSwitchButton();
		Intent intent = new Intent(LicenseAndTransferActivity.this, DatePickerActivity.class);
		intent.putExtra("ViewId", R.id.saleTime);
		startActivity(intent);
	}

	@OnClick(R.id.save)
	public void save(View v) {
		// Same check-then-submit path as the title confirm button; nothing is sent when check
		// fails.
		if (check()) {
			submit();
		}
	}

	@Override
	protected void onResume() {
		synchronized (LicenseAndTransferActivity.class) {
			Gson gson = new Gson();
			OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(this), OfferDetailVo.class);
			// An absent or 0 flag shows the switch checked, and any other value, such as 1, shows
			// it unchecked. This matches the 0 for checked and 1 for unchecked that submit and
			// saveCheckSwitchButton write.
			if (offerDetailVo.getDrivingLicence() == null || offerDetailVo.getDrivingLicence() == 0) {
				drivingLicence.setChecked(true);
			} else {
				drivingLicence.setChecked(false);
			}
			if (offerDetailVo.getRegisterLicence() == null || offerDetailVo.getRegisterLicence() == 0) {
				registerLicence.setChecked(true);
			} else {
				registerLicence.setChecked(false);
			}
			if (offerDetailVo.getInvoice() == null || offerDetailVo.getInvoice() == 0) {
				invoice.setChecked(true);
			} else {
				invoice.setChecked(false);
			}
			if (offerDetailVo.getPurchaseTax() == null || offerDetailVo.getPurchaseTax() == 0) {
				purchaseTax.setChecked(true);
			} else {
				purchaseTax.setChecked(false);
			}
			if (offerDetailVo.getEnvionmentalSign() == null || offerDetailVo.getEnvionmentalSign() == 0) {
				envionmentalSign.setChecked(true);
			} else {
				envionmentalSign.setChecked(false);
			}

			// These five texts come only from the stored copy, so a date or area appears here only
			// once it is in that copy.
			result_buyTime.setText(offerDetailVo.getBuyTime());
			result_originalAddress.setText(offerDetailVo.getOriginalAddressName());
			result_fallDate.setText(offerDetailVo.getFallDate());
			result_currentAddress.setText(offerDetailVo.getCurrentAddressName());
			result_saleTime.setText(offerDetailVo.getSaleTime());
			super.onResume();
		}
	}

	@OnClick(R.id.title_back_img)
	public void title_back_img(View v) {
		finish();
	}

	@OnClick(R.id.title_btn_ok_img)
	public void title_btn_ok_img(View v) {
		if (check()) {
			submit();
		}
	}

	private void submit() {
		Gson gson = new Gson();
		// Starts from the stored copy, so dates, addresses and any fields not on this screen are
		// sent as stored; only the five flags and the six text fields below are overwritten.
		OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(this), OfferDetailVo.class);
		if (drivingLicence.isChecked()) {
			offerDetailVo.setDrivingLicence(0);
		} else {
			offerDetailVo.setDrivingLicence(1);
		}

		if (registerLicence.isChecked()) {
			offerDetailVo.setRegisterLicence(0);
		} else {
			offerDetailVo.setRegisterLicence(1);
		}
		if (invoice.isChecked()) {
			offerDetailVo.setInvoice(0);
		} else {
			offerDetailVo.setInvoice(1);
		}
		if (purchaseTax.isChecked()) {
			offerDetailVo.setPurchaseTax(0);
		} else {
			offerDetailVo.setPurchaseTax(1);
		}
		if (envionmentalSign.isChecked()) {
			offerDetailVo.setEnvionmentalSign(0);
		} else {
			offerDetailVo.setEnvionmentalSign(1);
		}
		offerDetailVo.setOriginalCarOwnerName(put_originalCarOwnerName.getText().toString());
		// The two halves are joined with no separator, undoing the split made in init: "AB" +
		// "12345" gives "AB12345", and two empty fields give an empty string.
		offerDetailVo.setLicenceNumber(put_licenceNumber1.getText().toString() + put_licenceNumber2.getText().toString());
		offerDetailVo.setSettledName(put_settledName.getText().toString());
		offerDetailVo.setCurrentLicenceNumber(put_currentLicenceNumber1.getText().toString() + put_currentLicenceNumber2.getText().toString());
		offerDetailVo.setCurrentCarOwnerName(put_currentCarOwnerName.getText().toString());
		offerDetailVo.setOriginalLicenceNumber(put_originalLicenceNumber1.getText().toString() + put_originalLicenceNumber2.getText().toString());

		HttpHelper http = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
		params.addBodyParameter("offerId", offerId);
		params.addBodyParameter("phoneFlag", "true");
		ParamsUtil.addAndroidUpdateFlagWhenOfferUpdate(params);
		String mfferDetailvo = gson.toJson(offerDetailVo);
		// The whole detail goes as one JSON string, handed to ParamsUtil.addParams together with
		// ParamsUtil.OfferDetail.
		ParamsUtil.addParams(mfferDetailvo, params, ParamsUtil.OfferDetail);
		http.send(this, params, UrlUtils.UPDATE_URL, new ResponseCallBack() {

			@Override
			public void onSuccess(String responseInfo) {
				super.onSuccess(responseInfo);
				Gson gson = new Gson();
				ResultVo resultVo = gson.fromJson(responseInfo, ResultVo.class);
				if (!resultVo.isError()) {
					ToastUtils.alertReleaseSuccess(LicenseAndTransferActivity.this);
					// The stored copy is reset to an empty detail so this offer's values are not
					// left in storage after the screen closes.
					SharedPreferenceUtils.addOfferDetailVo(LicenseAndTransferActivity.this, new Gson().toJson(new OfferDetailVo()));
					finish();
				} else {
					// On a server error the screen stays open with the edits intact, so the same
					// data can be sent again.
					ToastUtils.alertReleaseError(LicenseAndTransferActivity.this, resultVo.getErrorMsg());
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {

				// A network failure only shows a message; the screen and the stored copy stay as
				// they were.
				ToastUtils.alertReleaseFailed(LicenseAndTransferActivity.this);

			}
		});
	}

	// 三个车牌号码两栏都已填写但都过短时,吐司提示格式不正确
	private boolean check() {
		// A plate is rejected only when both its fields are filled, the first is under 2
		// characters and the second under 5. For example, "A" with "123" fails, while "AB" with
		// "123" passes, and so does any plate with an empty field. The plates are checked in
		// order, current first, then the licence plate, then the original. Only the first failure
		// shows a message and makes this return false.
		boolean valid = false;
		if (!TextUtils.isEmpty(put_currentLicenceNumber1.getText()) && !TextUtils.isEmpty(put_currentLicenceNumber2.getText())
				&& put_currentLicenceNumber1.length() < 2 && put_currentLicenceNumber2.length() < 5) {
			Toast.makeText(LicenseAndTransferActivity.this, "新车牌号码格式不正确", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(put_licenceNumber1.getText()) && !TextUtils.isEmpty(put_licenceNumber2.getText())
				&& put_licenceNumber1.length() < 2 && put_licenceNumber2.length() < 5) {
			Toast.makeText(LicenseAndTransferActivity.this, "现车牌号码格式不正确", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(put_originalLicenceNumber1.getText()) && !TextUtils.isEmpty(put_originalLicenceNumber2.getText())
				&& put_originalLicenceNumber1.length() < 2 && put_originalLicenceNumber2.length() < 5) {
			Toast.makeText(LicenseAndTransferActivity.this, "原车牌号码格式不正确", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}

		return valid;
	}

	/**
	 * Writes only the five flags back to storage; the edit-field texts are not stored here and are
	 * read again from the views when submit runs.
	 */
	private void saveCheckSwitchButton() {
		Gson gson = new Gson();
		OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(this), OfferDetailVo.class);
		if (drivingLicence.isChecked()) {
			offerDetailVo.setDrivingLicence(0);
		} else {
			offerDetailVo.setDrivingLicence(1);
		}

		if (registerLicence.isChecked()) {
			offerDetailVo.setRegisterLicence(0);
		} else {
			offerDetailVo.setRegisterLicence(1);
		}
		if (invoice.isChecked()) {
			offerDetailVo.setInvoice(0);
		} else {
			offerDetailVo.setInvoice(1);
		}
		if (purchaseTax.isChecked()) {
			offerDetailVo.setPurchaseTax(0);
		} else {
			offerDetailVo.setPurchaseTax(1);
		}
		if (envionmentalSign.isChecked()) {
			offerDetailVo.setEnvionmentalSign(0);
		} else {
			offerDetailVo.setEnvionmentalSign(1);
		}
		SharedPreferenceUtils.addOfferDetailVo(this, gson.toJson(offerDetailVo));
	}
}
