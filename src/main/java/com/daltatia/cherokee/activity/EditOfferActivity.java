/*
 * Edits an existing vehicle offer through a form backed by a draft OfferDetailVo that is kept as
 * JSON in SharedPreferences. onCreate resets that draft to an empty object and, when an offerId
 * extra is present, loads the offer from the server, stores it as the draft and fills the form.
 * Row clicks start other screens or open date dialogs; the dialogs write both their label and the
 * draft, and onResume copies the stored draft back into the views each time the activity returns
 * to the front. Saving runs validate, then checkInput, then submit, which merges the typed numbers
 * into the draft, posts it with the offer id and image entries, and clears the draft on success.
 * Photos come back through onActivityResult and are uploaded into the gallery handler.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.PicWallAdapter;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.DateUtils;
import com.daltatia.cherokee.utils.IntentNameUtils;
import com.daltatia.cherokee.utils.OfferInfoVPTrans;
import com.daltatia.cherokee.utils.ParamsUtil;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.StringUtils;
import com.daltatia.cherokee.utils.SystemUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.daltatia.cherokee.vo.OfferDetailWrapperVo;
import com.daltatia.cherokee.vo.ResultVo;
import com.daltatia.cherokee.vo.TakePhotoHolder;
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

import java.util.ArrayList;
import java.util.List;

public class EditOfferActivity extends Activity {

	/**
	 * Holds the "VinResult" intent extra; onResume copies prices, mileage and displacement from
	 * the draft into the inputs only when this equals "VinResult".
	 */
	private String type;
	private Context context;
	@ViewInject(R.id.f_pic)
	ImageButton picImage;
	@ViewInject(R.id.title_back_img)
	private ImageView title_back_img;
	@ViewInject(R.id.title_btn_ok_img)
	private ImageView title_btn_ok;
	@ViewInject(R.id.title_text)
	private TextView title_text;

	/**
	 * Offer loaded by initEdit; it stays null when no offerId extra was passed or the load failed,
	 * and initEditUI then does nothing.
	 */
	private OfferDetailVo offerDetailVo;

	// contents
	@ViewInject(R.id.color)
	private RelativeLayout color;
	@ViewInject(R.id.level)
	private RelativeLayout level;
	@ViewInject(R.id.emission_standard)
	private RelativeLayout emission_standard;
	@ViewInject(R.id.gearbox)
	private RelativeLayout gearbox;
	@ViewInject(R.id.retail)
	private RelativeLayout retail;
	@ViewInject(R.id.first_regis)
	private RelativeLayout first_regis;
	@ViewInject(R.id.displacement)
	private LinearLayout displacement;
	@ViewInject(R.id.mileage)
	private LinearLayout mileage;
	@ViewInject(R.id.exchange)
	private RelativeLayout exchange;
	@ViewInject(R.id.totalCost)
	private RelativeLayout totalCost;
	@ViewInject(R.id.make_model)
	private RelativeLayout make_model;
	@ViewInject(R.id.switch_wholesale)
	private CheckSwitchButton switch_wholesale;

	@ViewInject(R.id.switch_register)
	private CheckSwitchButton switch_register;

	@ViewInject(R.id.result_vin)
	private TextView result_vin;
	@ViewInject(R.id.result_make)
	private TextView result_make;
	@ViewInject(R.id.result_level)
	private TextView result_level;
	@ViewInject(R.id.result_emission_standard)
	private TextView result_emission_standard;
	@ViewInject(R.id.put_totalCost)
	private EditText put_totalCost;
	@ViewInject(R.id.result_first_regis)
	private TextView result_first_regis;

	@ViewInject(R.id.result_color)
	private TextView result_color;
	@ViewInject(R.id.put_displacement)
	private EditText put_displacement;
	@ViewInject(R.id.result_gearbox)
	private TextView result_gearbox;
	@ViewInject(R.id.put_exchange)
	private EditText put_exchange;

	@ViewInject(R.id.put_retail)
	private EditText put_retail;

	@ViewInject(R.id.result_insurance1Expire)
	private TextView result_insurance1Expire;

	@ViewInject(R.id.result_insurance2Expire)
	private TextView result_insurance2Expire;

	@ViewInject(R.id.result_inspectionExpire)
	private TextView result_inspectionExpire;

	@ViewInject(R.id.put_mileage)
	private EditText put_mileage;

	@ViewInject(R.id.result_edit_description)
	private EditText resultEditDescription;
	@ViewInject(R.id.put_remarks)
	private EditText put_remarks;

	/**
	 * Assigned only in onResume, which runs before any click can arrive, so levelClick can use it;
	 * the other methods create their own Gson locals.
	 */
	private Gson gson;

	@ViewInject(R.id.pic_gallary)
	LinearLayout picGallaryLayout;
	/**
	 * Owns the picture gallery rows: initEditUI fills it from the loaded offer's images,
	 * UploadImageHandler is built with it, and validate asks it for the image entries that submit
	 * sends.
	 */
	PicGallaryLayoutHandler picGallaryLayoutHandler;

	/**
	 * Id of the offer under edit, read from the intent; initEdit posts it, submit sends it, and a
	 * successful submit from the add-picture path overwrites it with the id the reply carries.
	 */
	private String offerId;

	/**
	 * Compared against the result code in onActivityResult, so the photo screen's result code, not
	 * the request code, picks the branch.
	 */
	public static final int ACTION_TO_TAKE_PHOTO = 1;
	public static final int ACTION_TO_SELECT_PHOTO = 2;
	public static final int ACTION_TO_MORE_SELL = 3;
	public static final int ACTION_TO_SELECT_ALBUM = 4;

	private int count = 1;// 为1时选择上牌日期后自动填写年检和保险到期日

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, otherwise the framework
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addoffer);

		// Binds the @ViewInject fields and @OnClick methods; every view field is null before this
		// call.
		ViewUtils.inject(this);
		context = this;
		picGallaryLayoutHandler = new PicGallaryLayoutHandler(context,
				picGallaryLayout);
		// Resets the stored draft to an empty OfferDetailVo so the form starts blank until
		// initEdit's reply replaces it; this local Gson shadows the gson field.
		Gson gson = new Gson();
		SharedPreferenceUtils
				.addOfferDetailVo(this, gson.toJson(new OfferDetailVo()));

		title_btn_ok.setVisibility(View.VISIBLE);
		title_text.setText("基本信息");

		Intent intent = getIntent();
		type = intent.getStringExtra("VinResult");

		// 备注不能大于100
		put_remarks.setFilters(new InputFilter[] { new InputFilter() {
			// Checks only the text already present: once it holds exactly 100 characters, new
			// input is dropped by returning an empty string and a toast is shown, e.g. at 99
			// characters one more key is accepted and the next is dropped. validate rejects
			// anything over 100 again at save time.
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {

				Log.i("1111", source + " " + start + " " + end + " "
						+ dest.toString() + " " + dstart + " " + dend);

				if (dest.length() == 100) {

					ToastUtils.alertOutOfLimitSize(EditOfferActivity.this);
					return "";

				}

				return source;

			}
		} });

		// Without an offerId extra nothing is loaded and the form shows only what onResume reads
		// from the reset draft.
		offerId = getIntent().getStringExtra("offerId");

		if (offerId != null) {
			initEdit(offerId);
		}

	}

	/**
	 * Fetches the offer detail for the offerId field (the same value passed as id) and, on a
	 * non-error reply, stores it both in offerDetailVo and as the draft before filling the form.
	 * The progress dialog is dismissed on success, error reply and failure alike; a null or error
	 * wrapper shows no message and leaves the draft empty.
	 */
	private void initEdit(String id) {
		final ProgressDialog proDia = ProgressDialogUtils
				.buildLoadOfferProgress(this);

		HttpHelper httpHelper = new HttpHelper();
		RequestParams params = new RequestParams();

		params.addBodyParameter("offerId", offerId);

		httpHelper.send(this, params, UrlUtils.OFFER_DETAIL_URL,
				new ResponseCallBack() {

					@Override
					public void onSuccess(String responseInfo) {
						Gson gson = new Gson();
						OfferDetailWrapperVo offerDetailWrapperVo = gson
								.fromJson(responseInfo,
										OfferDetailWrapperVo.class);
						if (offerDetailWrapperVo != null
								&& !offerDetailWrapperVo.isError()) {
							offerDetailVo = offerDetailWrapperVo
									.getOfferDetailVo();
							// Saving the loaded offer as the draft matters because validate,
							// submit and the date dialogs all read the draft, not offerDetailVo.
							SharedPreferenceUtils.addOfferDetailVo(context,
									gson.toJson(offerDetailVo));

							initEditUI();
						}
						proDia.dismiss();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.alertLoadDataFail(EditOfferActivity.this);
						proDia.dismiss();
					}
				});
	}

	/**
	 * Fills the form rows from offerDetailVo. The make line joins make (which already carries a
	 * trailing space), model, and either the custom type name or series plus type name; e.g. make
	 * "A", model "B", no series, type "C" and a null custom name give "A  B  C". result_level is
	 * set only when the custom type name is null.
	 */
	private void initEditUI() {

		if (offerDetailVo != null) {
			if (offerDetailVo.getOfferImages() != null) {
				picGallaryLayoutHandler.initView(offerDetailVo.getOfferImages());
			}

			result_vin.setText(offerDetailVo.getVin());
			String make = StringUtils.hasText(offerDetailVo.getMakeName()) ? offerDetailVo
					.getMakeName() + " " : "";
			String model = StringUtils.hasText(offerDetailVo.getModelName()) ? offerDetailVo
					.getModelName() : "";
			String series = "";
			String typeName = "";
			if (TextUtils.isEmpty(offerDetailVo.getSeries())) {
				series = "";
			} else {
				series = offerDetailVo.getSeries();
			}

			if (TextUtils.isEmpty(offerDetailVo.getTypeName())) {
				typeName = "";
			} else {
				typeName = offerDetailVo.getTypeName();
			}
			if (offerDetailVo.getCustomerTypeName() != null) {
				if (TextUtils.isEmpty(offerDetailVo.getCustomerTypeName())) {
					result_make.setText(make + " " + model + " " + series + " "
							+ typeName);
				} else {
					result_make.setText(make + " " + model + " "
							+ offerDetailVo.getCustomerTypeName());
				}
			} else {
				result_make.setText(make + " " + model + " " + series + " "
						+ typeName);
				result_level.setText(series + typeName);
			}

			if (StringUtils.hasText(offerDetailVo.getLicenceDate())) {
				result_first_regis.setText(offerDetailVo.getLicenceDate());
			}

			if (StringUtils.hasText(offerDetailVo.getMileage())) {
				put_mileage.setText(offerDetailVo.getMileage());
			}
			// onResume ran before this reply, so the rows it copies from the draft are set here.
			put_displacement.setText(offerDetailVo.getEngineCapacity());
			result_gearbox.setText(TextUtils.isEmpty(offerDetailVo.getTransmission()) ? "" : OfferInfoVPTrans.transmissionP2V(offerDetailVo.getTransmission()));
			result_emission_standard.setText(offerDetailVo.getEmissionStandard());

			// Color is a 1-based index into the color_items array: color 1 shows the first entry.
			if (offerDetailVo.getColor() != null) {
				result_color.setText(getResources().getStringArray(
						R.array.color_items)[offerDetailVo.getColor() - 1]);
			}

			if (StringUtils.hasText(offerDetailVo.getVehicleCost())) {
				put_totalCost.setText(offerDetailVo.getVehicleCost());
			}
			if (StringUtils.hasText(offerDetailVo.getWholesale())) {
				put_exchange.setText(offerDetailVo.getWholesale());
			}
			if (StringUtils.hasText(offerDetailVo.getRetail())) {
				put_retail.setText(offerDetailVo.getRetail());
			}

			// A null or "1" type checks the switch and any other value clears it, e.g. "0" leaves
			// it off; validate writes the switch back as "1" or "0".
			if (offerDetailVo.getWholesaleType() != null
					&& !offerDetailVo.getWholesaleType().equals("1")) {
				switch_wholesale.setChecked(false);
			} else {
				switch_wholesale.setChecked(true);
			}
			if (offerDetailVo.getRegisterType() != null
					&& !offerDetailVo.getRegisterType().equals("1")) {
				switch_register.setChecked(false);
			} else {
				switch_register.setChecked(true);
			}

			if (StringUtils.hasText(offerDetailVo.getInspectionExpire())) {
				result_inspectionExpire.setText(offerDetailVo
						.getInspectionExpire());
			}

			if (StringUtils.hasText(offerDetailVo.getInsurance1Expire())) {
				result_insurance1Expire.setText(offerDetailVo
						.getInsurance1Expire());
			}

			if (StringUtils.hasText(offerDetailVo.getDetail())) {
				resultEditDescription.setText(offerDetailVo.getDetail());
			}
			// The comment is set even when null, while the other text rows keep their current text
			// when the offer's value is empty.
			put_remarks.setText(offerDetailVo.getComment());
		}
	}

	/**
	 * Opens a date dialog for the inspection expiry. builder and dialog are locals starting at
	 * null, so each click inflates a new picker, stores it in the shared datePicker field and
	 * builds a new dialog.
	 */
	@OnClick(2131099753)
	public void inspectionExpire(View v) {
		AlertDialog.Builder builder = null;
		AlertDialog dialog = null;
		if (builder == null) {
			View mView = View.inflate(this, R.layout.datepicker, null);
			datePicker = (DatePicker) mView.findViewById(R.id.datePicker);
			// 回显数据，格式（2014-07-23）
			if (!TextUtils.isEmpty(result_inspectionExpire.getText())) {
				// Pre-fills the picker from a label such as "2014-7-23", which becomes
				// updateDate(2014, 6, 23). A label that does not split into three parts, such as
				// the expired text, is left alone and the picker keeps its default date.
				String date = result_inspectionExpire.getText().toString();
				String YMD[] = date.split("-");
				// DatePicker 的月份从0开始
				if (YMD.length == 3) {
					// 用datepickerd的方法设置年月日
					datePicker.updateDate(Integer.parseInt(YMD[0]),
							Integer.parseInt(YMD[1]) - 1,
							Integer.parseInt(YMD[2]));
				}
			}
			builder = new AlertDialog.Builder(this)
					.setTitle("请选择日期")
					.setView(mView)
					.setNegativeButton("已过期",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The expired choice stores the label text itself in both the
									// view and the draft, so the saved field holds that text
									// rather than a date.
									result_inspectionExpire.setText("已过期");
									dialog.dismiss();
									Gson gson = new Gson();
									OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(context), OfferDetailVo.class);
									offerDetailVo.setInspectionExpire("已过期");
									SharedPreferenceUtils.addOfferDetailVo(context, gson.toJson(offerDetailVo));
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Builds the date without zero padding: year 2014, picker
									// month 6 and day 3 give "2014-7-3", the same form the
									// pre-fill step splits again.
									myear = datePicker.getYear();
									mmonth = datePicker.getMonth();
									mmonth++;
									mday = datePicker.getDayOfMonth();
									String time = myear + "-" + mmonth + "-"
											+ mday;
									result_inspectionExpire.setText(time);
									dialog.dismiss();

									// The draft is reread right before writing, so every other
									// field it holds is kept and only the inspection expiry
									// changes.
									Gson gson = new Gson();
									OfferDetailVo offerDetailVo = gson
											.fromJson(
													SharedPreferenceUtils
															.getOfferDetailVo(context),
													OfferDetailVo.class);
									offerDetailVo.setInspectionExpire(time);
									SharedPreferenceUtils.addOfferDetailVo(
											context, gson.toJson(offerDetailVo));

								}
							});

		}
		if (dialog == null) {
			dialog = builder.create();
		}
		dialog.show();
	}

	/**
	 * Parts of the last confirmed date; each dialog's positive button overwrites them before
	 * building its text.
	 */
	private int myear;
	private int mmonth;
	private int mday;
	/**
	 * Picker inflated by whichever date dialog was built last; every positive handler reads the
	 * date from this field.
	 */
	private DatePicker datePicker;

	/**
	 * Same dialog flow as inspectionExpire, bound to the first insurance expiry label and the
	 * draft's insurance1Expire.
	 */
	@OnClick(R.id.result_insurance1Expire)
	public void insurance1Expire(View v) {
		AlertDialog.Builder builder = null;
		AlertDialog dialog = null;
		if (builder == null) {
			View mView = View.inflate(this, R.layout.datepicker, null);
			datePicker = (DatePicker) mView.findViewById(R.id.datePicker);
			// 回显数据，格式（2014-07-23）
			if (!TextUtils.isEmpty(result_insurance1Expire.getText())) {
				String date = result_insurance1Expire.getText().toString();
				String YMD[] = date.split("-");
				// DatePicker 的月份从0开始
				if (YMD.length == 3) {
					// 用datepickerd的方法设置年月日
					datePicker.updateDate(Integer.parseInt(YMD[0]),
							Integer.parseInt(YMD[1]) - 1,
							Integer.parseInt(YMD[2]));
				}
			}
			builder = new AlertDialog.Builder(this)
					.setTitle("请选择日期")
					.setView(mView)
					.setNegativeButton("已过期",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result_insurance1Expire.setText("已过期");
									dialog.dismiss();
									Gson gson = new Gson();
									OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(context), OfferDetailVo.class);
									offerDetailVo.setInsurance1Expire("已过期");
									SharedPreferenceUtils.addOfferDetailVo(context, gson.toJson(offerDetailVo));
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									myear = datePicker.getYear();
									mmonth = datePicker.getMonth();
									mmonth++;
									mday = datePicker.getDayOfMonth();
									String time = myear + "-" + mmonth + "-"
											+ mday;
									result_insurance1Expire.setText(time);
									dialog.dismiss();

									Gson gson = new Gson();
									OfferDetailVo offerDetailVo = gson
											.fromJson(
													SharedPreferenceUtils
															.getOfferDetailVo(context),
													OfferDetailVo.class);
									offerDetailVo.setInsurance1Expire(time);
									SharedPreferenceUtils.addOfferDetailVo(
											context, gson.toJson(offerDetailVo));
								}
							});

		}

		if (dialog == null) {
			dialog = builder.create();
		}
		dialog.show();
	}

	/**
	 * Same dialog flow for the second insurance expiry; first_regisClick fills only the inspection
	 * and first insurance dates.
	 */
	@OnClick(R.id.result_insurance2Expire)
	public void insurance2Expire(View v) {
		AlertDialog.Builder builder = null;
		AlertDialog dialog = null;
		if (builder == null) {
			View mView = View.inflate(this, R.layout.datepicker, null);
			datePicker = (DatePicker) mView.findViewById(R.id.datePicker);
			// 回显数据，格式（2014-07-23）
			if (!TextUtils.isEmpty(result_insurance2Expire.getText())) {
				String date = result_insurance2Expire.getText().toString();
				String YMD[] = date.split("-");
				// DatePicker 的月份从0开始
				if (YMD.length == 3) {
					// 用datepickerd的方法设置年月日
					datePicker.updateDate(Integer.parseInt(YMD[0]),
							Integer.parseInt(YMD[1]) - 1,
							Integer.parseInt(YMD[2]));
				}
			}
			builder = new AlertDialog.Builder(this)
					.setTitle("请选择日期")
					.setView(mView)
					.setNegativeButton("已过期",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result_insurance2Expire.setText("已过期");
									dialog.dismiss();
									Gson gson = new Gson();
									OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(context), OfferDetailVo.class);
									offerDetailVo.setInsurance2Expire("已过期");
									SharedPreferenceUtils.addOfferDetailVo(context, gson.toJson(offerDetailVo));
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									myear = datePicker.getYear();
									mmonth = datePicker.getMonth();
									mmonth++;
									mday = datePicker.getDayOfMonth();
									String time = myear + "-" + mmonth + "-"
											+ mday;
									result_insurance2Expire.setText(time);
									dialog.dismiss();

									Gson gson = new Gson();
									OfferDetailVo offerDetailVo = gson
											.fromJson(
													SharedPreferenceUtils
															.getOfferDetailVo(context),
													OfferDetailVo.class);
									offerDetailVo.setInsurance2Expire(time);
									SharedPreferenceUtils.addOfferDetailVo(
											context, gson.toJson(offerDetailVo));
								}
							});

		}

		if (dialog == null) {
			dialog = builder.create();
		}
		dialog.show();
	}

	/**
	 * Saves without going on to photos. validate must run first because it fills the defaults that
	 * checkInput then checks, and submit is cleared so a successful reply closes the screen
	 * instead of opening OfferSellActivity.
	 */
	@OnClick(R.id.title_btn_ok_img)
	public void title_btn_ok(View v) {
		if (validate() && checkInput()) {
			submit = false;
			submit();
		}
	}

	@OnClick(R.id.title_back_img)
	public void title_back_img(View v) {
		this.finish();
	}

	/**
	 * Starts AddOffer_VinActivity with "VinFrom" set to this class's name; the VIN label is
	 * refreshed from the draft in onResume.
	 */
	@OnClick(R.id.vin)
	public void vinClick(View v) {
		Intent intent = new Intent(this, AddOffer_VinActivity.class);
		intent.putExtra("VinFrom", "EditOfferActivity");
		startActivity(intent);
	}

	/**
	 * Clears the VIN in both the label and the stored draft, so onResume does not bring it back.
	 */
	@OnClick(R.id.deleteVin)
	public void deleteVin(View v) {
		result_vin.setText(null);

		Gson gson = new Gson();
		OfferDetailVo offerDetailVo = gson.fromJson(
				SharedPreferenceUtils.getOfferDetailVo(this),
				OfferDetailVo.class);
		offerDetailVo.setVin(null);
		SharedPreferenceUtils.addOfferDetailVo(context, new Gson()
				.toJson(offerDetailVo));
	}

	@OnClick(R.id.make_model)
	public void make_modelClick(View v) {
		Intent intent = new Intent(this, MakeModel_ChoiceActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.level)
	public void levelClick(View v) {
		// Choosing a level needs a make and model in the draft first. The current level text is
		// passed along as "editType", with the make and model whose types the type screen lists.
		OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(this), OfferDetailVo.class);
		if (TextUtils.isEmpty(result_make.getText()) || offerDetailVo.getModelId() == null) {
			Toast.makeText(this, "请先填写 品牌车系", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, CarTypeActivity.class);
			intent.putExtra("editType", result_level.getText());
			intent.putExtra("makeId", "" + offerDetailVo.getMakeId());
			intent.putExtra("modelId", "" + offerDetailVo.getModelId());
			intent.putExtra("make", offerDetailVo.getMakeName());
			intent.putExtra("model", offerDetailVo.getModelName());
			startActivity(intent);
		}
	}

	/**
	 * Registration date dialog. Its negative button only sets the label to the not-registered
	 * text; the draft's licence date keeps its previous value.
	 */
	@OnClick(R.id.first_regis)
	public void first_regisClick(View v) {
		AlertDialog.Builder builder = null;
		AlertDialog dialog = null;
		if (builder == null) {
			View mView = View.inflate(this, R.layout.datepicker, null);
			datePicker = (DatePicker) mView.findViewById(R.id.datePicker);
			// 回显数据，格式（2014-07-23）
			if (!TextUtils.isEmpty(result_first_regis.getText())) {
				String date = result_first_regis.getText().toString();
				String YMD[] = date.split("-");
				// DatePicker 的月份从0开始
				if (YMD.length == 3) {
					// 用datepickerd的方法设置年月日
					datePicker.updateDate(Integer.parseInt(YMD[0]),
							Integer.parseInt(YMD[1]) - 1,
							Integer.parseInt(YMD[2]));
				}
			}
			builder = new AlertDialog.Builder(this)
					.setTitle("请选择日期")
					.setView(mView)
					.setNegativeButton("未上牌",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result_first_regis.setText("未上牌");
									dialog.dismiss();
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									myear = datePicker.getYear();
									mmonth = datePicker.getMonth();
									mmonth++;
									mday = datePicker.getDayOfMonth();
									String time = myear + "-" + mmonth + "-"
											+ mday;

									result_first_regis.setText(time);

									dialog.dismiss();

									Gson gson = new Gson();
									OfferDetailVo offerDetailVo = gson
											.fromJson(
													SharedPreferenceUtils
															.getOfferDetailVo(context),
													OfferDetailVo.class);
									offerDetailVo.setLicenceDate(time);

									// 首次选择上牌日期时，默认：年检截止日期是上牌日期后2年，insurance1 截止日期是上牌日期后1年
									if (count == 1) {
										result_inspectionExpire
												.setText(DateUtils.addYear(time,
														2));
										result_insurance1Expire
												.setText(DateUtils.addYear(time,
														1));
										offerDetailVo
												.setInspectionExpire(DateUtils
														.addYear(time, 2));
										offerDetailVo
												.setInsurance1Expire(DateUtils
														.addYear(time, 1));
									}

									SharedPreferenceUtils.addOfferDetailVo(
											context, gson.toJson(offerDetailVo));
									count = 0;
								}
							});

		}

		if (dialog == null) {
			dialog = builder.create();
		}
		dialog.show();

	}

	/**
	 * The color, gearbox and emission standard rows each open ListViewActivity, with the ListType
	 * extra choosing the list; these rows are refreshed from the draft in onResume when this
	 * activity returns.
	 */
	@OnClick(R.id.color)
	public void colorClick(View v) {
		Intent intent = new Intent(this, ListViewActivity.class);
		intent.putExtra("ListType", IntentNameUtils.ListType_Color);
		startActivity(intent);
	}

	@OnClick(R.id.gearbox)
	public void gearboxClick(View v) {
		Intent intent = new Intent(this, ListViewActivity.class);
		intent.putExtra("ListType", IntentNameUtils.ListType_Transmission);
		startActivity(intent);
	}

	@OnClick(R.id.emission_standard)
	public void emission_standardClick(View v) {
		Intent intent = new Intent(this, ListViewActivity.class);
		intent.putExtra("ListType", IntentNameUtils.ListType_EmissionStandard);
		startActivity(intent);
	}

	/**
	 * Same save path as the title button.
	 */
	@OnClick(R.id.done)
	public void isfinish(View v) {
		if (validate() && checkInput()) {
			submit = false;
			submit();
		}
	}

	/**
	 * Each entry is "key=value"; the split limit of 2 keeps any later '=' in the value, e.g.
	 * "a=b=c" sends key "a" with value "b=c". Entries without '=' or with an empty value, such as
	 * "a=", are skipped.
	 */
	private void addListToRequestParams(RequestParams params,
			List<String> valuesResult) {
		for (String s : valuesResult) {
			String[] eachArray = s.split("=", 2);
			if (eachArray.length >= 2 && eachArray[1].length() > 0) {
				params.addBodyParameter(eachArray[0], eachArray[1]);
			}
		}
	}

	/**
	 * Merges the five typed number fields into a copy of the draft read here, then posts it. The
	 * merged copy is only sent, not stored back, and the stored draft is cleared on success. Both
	 * timeouts are 3 * 60 * 1000 = 180000 ms.
	 */
	private void submit() {
		Gson gson = new Gson();
		OfferDetailVo offerDetailVo = gson.fromJson(
				SharedPreferenceUtils.getOfferDetailVo(this),
				OfferDetailVo.class);

		String url = UrlUtils.UPDATE_URL;

		final ProgressDialog proDia = ProgressDialogUtils
				.buildReleaseProgress(this);

		offerDetailVo.setMileage(put_mileage.getText().toString());
		offerDetailVo.setRetail(put_retail.getText().toString());
		offerDetailVo.setVehicleCost(put_totalCost.getText().toString());
		offerDetailVo.setWholesale(put_exchange.getText().toString());

		offerDetailVo.setEngineCapacity(put_displacement.getText().toString());

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(3 * 60 * 1000);
		httpUtils.configTimeout(3 * 60 * 1000);

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
		params.addBodyParameter("offerId", offerId);
		params.addBodyParameter("phoneFlag", "true");

		// sellValueResults2 was rebuilt by validate from the gallery, so submit has to follow
		// validate.
		addListToRequestParams(params, sellValueResults2);

		String mfferDetailvo = gson.toJson(offerDetailVo);
		// ParamsUtil.addParams adds the draft's JSON to params using the OfferDetail constant.
		ParamsUtil.addParams(mfferDetailvo, params, ParamsUtil.OfferDetail);

		// 提交车源
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						proDia.dismiss();
						Gson gson = new Gson();
						ResultVo resultVo = gson.fromJson(
								responseInfo.result, ResultVo.class);
						// On an error reply the message picks the toast: null or "failed" gives
						// the generic failure, "repeat" and "overlimit" get their own toasts, and
						// any other text is shown as given.
						if (resultVo.isError()) {
							if (resultVo.getErrorMsg() != null&&!"failed".equals(resultVo.getErrorMsg())) {
								if ("repeat".equals(resultVo.getErrorMsg())) {
									ToastUtils
											.alertReleaseRepeat(EditOfferActivity.this);
								} else if("overlimit".equals(resultVo.getErrorMsg())){
									ToastUtils
											.alertOverlimit(EditOfferActivity.this);
								}else {
									ToastUtils.alertReleaseError(
											EditOfferActivity.this,
											resultVo.getErrorMsg());
								}
							} else {
								ToastUtils
										.alertReleaseFailed(EditOfferActivity.this);
							}
						} else {

							// Only the add-picture path sets submit; there the success reply's
							// errorMsg is taken as the offer id and passed to OfferSellActivity
							// with editType "image".
							if (submit) {
								submit = false;
								offerId = resultVo.getErrorMsg();
								Intent intent = new Intent(
										EditOfferActivity.this,
										OfferSellActivity.class);
								intent.putExtra("editType", "image");
								intent.putExtra("offerId", offerId);
								intent.putExtra("FROM_ADDOFFER", "yes");
								startActivity(intent);
							}

							ToastUtils
									.alertReleaseSuccess(EditOfferActivity.this);
							// The draft is reset to an empty object before the screen closes, so
							// it no longer holds this offer.
							Gson gson2 = new Gson();
							SharedPreferenceUtils.addOfferDetailVo(context,
									gson2.toJson(new OfferDetailVo()));
							EditOfferActivity.this.finish();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The progress dialog is dismissed first in both callbacks, so no reply
						// leaves it on screen.
						proDia.dismiss();
						ToastUtils.alertReleaseFailed(EditOfferActivity.this);
					}

				});

	}

	/**
	 * Image entries as "key=value" strings; validate replaces the list before each save.
	 */
	List<String> sellValueResults2 = new ArrayList<String>();
	/**
	 * True only when the save came from the add-picture buttons; it decides whether a successful
	 * reply opens OfferSellActivity.
	 */
	private boolean submit;

	/**
	 * Unlike the save buttons, submit is set before checkInput, so it stays true when checkInput
	 * fails; the next save through a save button sets it back to false.
	 */
	@OnClick(R.id.addPicClickBtn)
	public void add_picClick(View v) {

		if (validate()) {
			submit = true;
			if (checkInput()) {
				submit();
			}
		}

	}

	@OnClick(R.id.addPicClick)
	public void addPicClickBtn(View v) {
		add_picClick(v);
	}

	/**
	 * Rereads the stored draft each time the activity comes to the front and refreshes the VIN,
	 * make, level, color, emission, gearbox, displacement and switch rows. When the custom type
	 * name is null only result_level is set and result_make keeps its current text; otherwise
	 * result_make is rebuilt as in initEditUI.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		gson = new Gson();
		OfferDetailVo offerDetailVo = gson.fromJson(
				SharedPreferenceUtils.getOfferDetailVo(this),
				OfferDetailVo.class);
		result_vin.setText(offerDetailVo.getVin());
		String make = StringUtils.hasText(offerDetailVo.getMakeName()) ? offerDetailVo
				.getMakeName() + " " : "";
		String model = StringUtils.hasText(offerDetailVo.getModelName()) ? offerDetailVo
				.getModelName() : "";
		String series = "";
		String typeName = "";
		if (TextUtils.isEmpty(offerDetailVo.getSeries())) {
			series = "";
		} else {
			series = offerDetailVo.getSeries();
		}

		if (TextUtils.isEmpty(offerDetailVo.getTypeName())) {
			typeName = "";
		} else {
			typeName = offerDetailVo.getTypeName();
		}
		if (offerDetailVo.getCustomerTypeName() != null) {
			if (TextUtils.isEmpty(offerDetailVo.getCustomerTypeName())) {
				result_make.setText(make + " " + model + " " + series + " "
						+ typeName);
			} else {
				result_make.setText(make + " " + model + " "
						+ offerDetailVo.getCustomerTypeName());
			}
		} else {
			result_level.setText(series + typeName);
		}

		// Color text comes from OfferInfoVPTrans.colorP2V; a null color leaves the row unchanged.
		if (offerDetailVo.getColor() != null) {
			result_color
					.setText(OfferInfoVPTrans.colorP2V(offerDetailVo.getColor()));
		}

		result_emission_standard.setText(offerDetailVo.getEmissionStandard());

		if (!TextUtils.isEmpty(offerDetailVo.getTransmission())) {
			result_gearbox.setText(OfferInfoVPTrans.transmissionP2V(offerDetailVo.getTransmission()));
		} else {
			result_gearbox.setText("");
		}

		// Only when the VinResult extra equals "VinResult" are the price, mileage and displacement
		// inputs replaced from the draft; put_totalCost takes the draft's totalCost here, while
		// submit stores that input as vehicleCost.
		if (type != null && type.equals("VinResult")) {
			put_displacement.setText(offerDetailVo.getEngineCapacity());
			put_exchange.setText(offerDetailVo.getWholesale());
			put_mileage.setText(offerDetailVo.getMileage());
			put_retail.setText(offerDetailVo.getRetail());
			put_totalCost.setText(offerDetailVo.getTotalCost());
		}
		// Displacement is reset from the draft on every resume, blank when the draft has none, so
		// text typed into it before leaving the screen is replaced.
		if (!TextUtils.isEmpty(offerDetailVo.getEngineCapacity())) {
			put_displacement.setText(offerDetailVo.getEngineCapacity());
		} else {
			put_displacement.setText("");
		}

		if (offerDetailVo.getWholesaleType() != null
				&& !offerDetailVo.getWholesaleType().equals("1")) {
			switch_wholesale.setChecked(false);
		} else {
			switch_wholesale.setChecked(true);
		}
		if (offerDetailVo.getRegisterType() != null
				&& !offerDetailVo.getRegisterType().equals("1")) {
			switch_register.setChecked(false);
		} else {
			switch_register.setChecked(true);
		}
	}

	/**
	 * Returns false with a toast when the draft lacks a make or model id. Otherwise it defaults
	 * color to 1, puts "0" into empty price and mileage inputs, turns the switches into "1" or
	 * "0", copies description and remarks and rebuilds the image list. The draft is saved only
	 * when the remarks pass the 100-character check, so a false return stores none of these draft
	 * changes.
	 */
	private boolean validate() {
		Gson gson = new Gson();
		OfferDetailVo offerDetailVo = gson.fromJson(
				SharedPreferenceUtils.getOfferDetailVo(this),
				OfferDetailVo.class);
		if (offerDetailVo.getMakeId() == null) {
			ToastUtils.alertNullMake(this);
		} else if (offerDetailVo.getModelId() == null) {
			ToastUtils.alertNullModel(this);
		} else {

			if (offerDetailVo.getColor() == null) {
				offerDetailVo.setColor(1);
			}

			// These defaults change the visible inputs, not the draft; submit later copies the
			// inputs into the draft it sends.
			if (TextUtils.isEmpty(put_mileage.getText().toString())) {
				put_mileage.setText("0");
			}
			if (TextUtils.isEmpty(put_retail.getText().toString())) {
				put_retail.setText("0");
			}
			if (TextUtils.isEmpty(put_totalCost.getText().toString())) {
				put_totalCost.setText("0");
			}
			if (TextUtils.isEmpty(put_exchange.getText().toString())) {
				put_exchange.setText("0");
			}

			if (switch_wholesale.isChecked()) {
				offerDetailVo.setWholesaleType("1");
			} else {
				offerDetailVo.setWholesaleType("0");
			}
			if (switch_register.isChecked()) {
				offerDetailVo.setRegisterType("1");
			} else {
				offerDetailVo.setRegisterType("0");
			}
			offerDetailVo.setDetail(resultEditDescription.getText().toString());
			offerDetailVo.setComment(put_remarks.getText().toString());

			// 收集要上传的图片参数
			sellValueResults2 = new ArrayList<String>();
			// A new list is made for each attempt, so entries from an earlier attempt are dropped
			// before the gallery handler fills it.
			picGallaryLayoutHandler.addImagePathValue(sellValueResults2);

			if (!TextUtils.isEmpty(put_remarks.getText().toString())) {
				String number = put_remarks.getText().toString();
				if (!TextUtils.isEmpty(number) && number.length() > 100) {
					// 判断备注的字数不能超过100个
					Toast.makeText(this, "备注字数超过100个，请删除多余内容",
							Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			SharedPreferenceUtils.addOfferDetailVo(this, gson.toJson(offerDetailVo));
			return true;
		}

		return false;
	}

	/**
	 * 价格在0-1000万，最多两位小数；车辆行驶里程在0-100万，最多四位小数；发动机排量0-10L，最多一位小数
	 * 
	 * @return
	 */
	private boolean checkInput() {

		// Each price must parse to at least 0 and below 1000, and the text from the first '.' on,
		// the point included, may be at most 3 characters, i.e. two decimals: "12.34" passes,
		// "12.345" (".345" is 4) fails, and "1000" fails the range. A negative result from
		// AddOfferActivity.parseOrNegative fails the < 0 test.
		if (!TextUtils.isEmpty(put_totalCost.getText().toString())) {
			String total = put_totalCost.getText().toString();

			if (AddOfferActivity.parseOrNegative(total) >= 1000 || AddOfferActivity.parseOrNegative(total) < 0) {
				Toast.makeText(this, "收车价格式不正确", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (total.contains(".")) {
				int index = total.indexOf(".");
				String xiaoshudian = total.substring(index);
				if (xiaoshudian.length() > 3) {
					Toast.makeText(this, "收车价格式不正确", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		if (!TextUtils.isEmpty(put_exchange.getText().toString())) {
			String total = put_exchange.getText().toString();

			if (AddOfferActivity.parseOrNegative(total) >= 1000 || AddOfferActivity.parseOrNegative(total) < 0) {
				Toast.makeText(this, "批发价格式不正确", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (total.contains(".")) {
				int index = total.indexOf(".");
				String xiaoshudian = total.substring(index);
				if (xiaoshudian.length() > 3) {
					Toast.makeText(this, "批发价格式不正确", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		if (!TextUtils.isEmpty(put_retail.getText().toString())) {
			String total = put_retail.getText().toString();

			if (AddOfferActivity.parseOrNegative(total) >= 1000 || AddOfferActivity.parseOrNegative(total) < 0) {
				Toast.makeText(this, "零售价格式不正确", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (total.contains(".")) {
				int index = total.indexOf(".");
				String xiaoshudian = total.substring(index);
				if (xiaoshudian.length() > 3) {
					Toast.makeText(this, "零售价格式不正确", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}

		// Mileage must be below 100 with at most four decimals, the point counted in the
		// 5-character limit: "9.1234" passes, "9.12345" fails.
		if (!TextUtils.isEmpty(put_mileage.getText().toString())) {
			String total = put_mileage.getText().toString();

			if (AddOfferActivity.parseOrNegative(total) >= 100 || AddOfferActivity.parseOrNegative(total) < 0) {
				Toast.makeText(this, "里程格式不正确", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (total.contains(".")) {
				int index = total.indexOf(".");
				String xiaoshudian = total.substring(index);
				if (xiaoshudian.length() > 5) {
					Toast.makeText(this, "里程格式不正确", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}

		// Displacement must be below 10 with at most one decimal, and the input is normalized: "2"
		// becomes "2.0", "2." becomes "2.0", "2.5" stays and "2.55" fails. submit reads the input
		// after this, so the normalized text is what gets sent.
		if (!TextUtils.isEmpty(put_displacement.getText().toString())) {
			String total = put_displacement.getText().toString();

			if (AddOfferActivity.parseOrNegative(total) >= 10 || AddOfferActivity.parseOrNegative(total) < 0) {
				Toast.makeText(this, "排量格式不正确", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (total.contains(".")) {
				int index = total.indexOf(".");
				String xiaoshudian = total.substring(index);
				if (xiaoshudian.length() > 2) {
					Toast.makeText(this, "排量格式不正确", Toast.LENGTH_SHORT).show();
					return false;
				}
				if (xiaoshudian.length() == 1) {
					put_displacement.setText(total + "0");
				}
			} else {
				put_displacement.setText(total + ".0");
			}
		}

		return true;
	}

	/**
	 * Refuses a new photo once the gallery holds PicWallAdapter.MAX_PIC_COUNT entries; otherwise
	 * clears the shared photo URI so onActivityResult can tell whether TakePhotoActivity set a new
	 * one.
	 */
	@OnClick(R.id.selectPicImage)
	public void selectPicImageAction(View view) {
		if (picGallaryLayoutHandler.gallaryWrapperVos != null
				&& picGallaryLayoutHandler.gallaryWrapperVos.size() >= PicWallAdapter.MAX_PIC_COUNT) {
			ToastUtils.alertMaxPic(context);
		} else {
			TakePhotoHolder.photoUri = null;
			Intent intent = new Intent(context, TakePhotoActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Starts an UploadImageHandler built with the gallery handler and the paths; nothing starts
	 * for a null or empty list.
	 */
	private void uploadSelectedPhoto(ArrayList<String> picPaths) {
		if (picPaths != null && !picPaths.isEmpty()) {
			UploadImageHandler uploadImageHandler = new UploadImageHandler(
					this, picGallaryLayoutHandler, picPaths);
			uploadImageHandler.start();
		}
	}

	/**
	 * 查询拍照图片的文件路径，只返回 png/jpg 文件
	 * 
	 * @return 返回类型：String
	 */
	private String findPicPath() {
		// Queries the media DATA column for TakePhotoHolder.photoUri and returns the path only if
		// it ends in .png, .PNG, .jpg or .JPG; any other ending, such as ".jpeg" or ".Jpg", or a
		// null cursor gives null.
		Cursor cursor = null;
		String[] pojo = { MediaColumns.DATA };
		String pistrPicPathRet = null;

		cursor = managedQuery(TakePhotoHolder.photoUri, pojo, null, null, null);

		int columnindex = 0;

		if (cursor != null) {
			columnindex = cursor.getColumnIndexOrThrow(pojo[0]);
			cursor.moveToFirst();
			pistrPicPathRet = cursor.getString(columnindex);
			// 作些兼容处理
			try {
				// Only the first row is read; the cursor is closed here only below Ice Cream
				// Sandwich, and any exception from that check or close is swallowed.
				if (SystemUtils.getSDKVersionNumber() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					cursor.close();
				}
			} catch (Exception e) {
			}
		}

		if (pistrPicPathRet != null) {
			if (pistrPicPathRet.endsWith(".png")
					|| pistrPicPathRet.endsWith(".PNG")
					|| pistrPicPathRet.endsWith(".jpg")
					|| pistrPicPathRet.endsWith(".JPG")) {
				return pistrPicPathRet;
			} else {
				pistrPicPathRet = null;
			}

		}

		return pistrPicPathRet;
	}

	/**
	 * Branches on resultCode, not requestCode: ACTION_TO_TAKE_PHOTO reads the shared photo URI and
	 * ACTION_TO_SELECT_ALBUM reads the "selected_pic_path" list from data. A missing URI or null
	 * data shows the no-picture toast and returns before the superclass call.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == ACTION_TO_TAKE_PHOTO) {
			// 拍照
			if (TakePhotoHolder.photoUri == null) {
				ToastUtils.alertNullPic(context);
				return;
			} else {
				ArrayList<String> picPaths = null;
				// A path that findPicPath rejects leaves picPaths null, which shows the
				// null-filepath toast instead of uploading.
				String filepath = findPicPath();
				if (filepath != null) {
					picPaths = new ArrayList<String>();
					picPaths.add(filepath);
				}

				if (picPaths != null && !picPaths.isEmpty()) {
					uploadSelectedPhoto(picPaths);
				} else {
					Toast.makeText(context, "the filepath isnull",
							Toast.LENGTH_LONG).show();
				}
			}

		}
		if (resultCode == ACTION_TO_SELECT_ALBUM) {
			// 选择从相册选择
			if (data == null) {
				ToastUtils.alertNullPic(context);
				return;
			} else {
				ArrayList<String> picPaths = data
						.getStringArrayListExtra("selected_pic_path");
				// An empty or missing album list is ignored without a message.
				if (picPaths != null && !picPaths.isEmpty()) {
					uploadSelectedPhoto(picPaths);
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
