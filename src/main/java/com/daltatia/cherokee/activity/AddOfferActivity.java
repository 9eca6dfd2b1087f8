/*
 * Fragment screen for entering a vehicle offer and posting it to the release URL. The draft offer
 * is kept as JSON in shared preferences: onActivityCreated resets it, and the date dialogs,
 * deleteVin, validate and onPause each read it, change some fields and write it back. onResume
 * reloads the draft into the views each time the screen comes back from a launched screen. Every
 * path that calls submit runs validate first, which fills defaults and saves the draft; submit
 * then sends fields from the draft and from the text boxes in one POST. Photos come back through
 * onActivityResult and are uploaded to the gallery handler, whose key=value pairs are added to
 * that POST.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.daltatia.cherokee.utils.DateUtils;
import com.daltatia.cherokee.utils.IntentNameUtils;
import com.daltatia.cherokee.utils.OfferInfoVPTrans;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.StringUtils;
import com.daltatia.cherokee.utils.SystemUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.daltatia.cherokee.vo.ResultVo;
import com.daltatia.cherokee.vo.TakePhotoHolder;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * A support Fragment hosted by an activity; the host is captured in onAttach and used for intents,
 * toasts and preference access throughout.
 */
public class AddOfferActivity extends Fragment {

	/**
	 * Compared against result codes, not request codes: onActivityResult checks
	 * ACTION_TO_SELECT_ALBUM to receive a list of picked image paths.
	 */
	public static final int ACTION_TO_TAKE_PHOTO = 1;
	public static final int ACTION_TO_SELECT_PHOTO = 2;
	public static final int ACTION_TO_MORE_SELL = 3;
	public static final int ACTION_TO_SELECT_ALBUM = 4;

	/**
	 * Button that opens the photo screen through selectPicImageAction.
	 */
	ImageButton picImage;

	private Activity activity;

	LinearLayout picGallaryLayout;
	private Context context;
	/**
	 * Owns the picture gallery shown in picGallaryLayout; validate asks it for the image key=value
	 * pairs and uploads report back to it.
	 */
	PicGallaryLayoutHandler picGallaryLayoutHandler;

	private TextView title_text;
	private RelativeLayout make_model, level, first_regis, color, gearbox,
			emission_standard, inspectionExpire, insurance1Expire,
			insurance2Expire, addpic;

	private TextView result_make, result_level, result_first_regis, result_color,
			result_vin, result_emission_standard, result_gearbox,
			result_inspectionExpire, result_insurance1Expire,
			result_insurance2Expire;
	private EditText put_mileage, put_displacement, put_totalCost, put_exchange,
			put_retail, resultEditDescription, put_remarks;

	private ImageView delete_vin;
	/**
	 * Extra "VinResult" from the host's launch intent; onResume copies the price, mileage and
	 * displacement fields from the draft only when it equals "VinResult".
	 */
	private String type;

	/**
	 * Components of the last confirmed date in any dialog; mmonth is 1-based because the handlers
	 * add 1 to the picker's 0-based month.
	 */
	private int myear;
	private int mmonth;
	private int mday;
	/**
	 * Picker of the most recently opened date dialog; each positive button reads it, so it is
	 * replaced whenever a dialog is built.
	 */
	private DatePicker datePicker;
	/**
	 * Created in onResume and used by the date handlers, deleteVin, levelClick and onPause, so
	 * those depend on onResume having run first; the fragment lifecycle ensures that for clicks
	 * and onPause.
	 */
	private Gson gson;

	private CheckSwitchButton switch_wholesale, switch_register;

	/**
	 * Set from the success response's message field, which the server fills with the new offer's
	 * id.
	 */
	private String offerId;
	/**
	 * True only while a submit started from add_picClick is in flight; both callbacks clear it,
	 * and only a successful reply with it set opens the image screen.
	 */
	private boolean submit;
	private ImageView title_back_img,title_btn_ok,title_btn_ok_img;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Starts every creation of this screen with an empty draft, so anything left from an
		// earlier visit is discarded before onResume reads it.
		SharedPreferenceUtils.addOfferDetailVo(activity, new Gson()
				.toJson(new OfferDetailVo()));
		// title_btn_ok and title_btn_ok_img are both bound to R.id.title_btn_ok_img in
		// onCreateView, so this shows the same view that has the submit listener.
		title_btn_ok.setVisibility(View.VISIBLE);
		context = activity;
		title_text.setText("添加车辆");
		type = activity.getIntent().getStringExtra("VinResult");
		picGallaryLayoutHandler = new PicGallaryLayoutHandler(context,
				picGallaryLayout);
		
		//备注字数限制100个字
		put_remarks.setFilters(new InputFilter[]{new InputFilter(){

			@Override
			public CharSequence filter(CharSequence
					source, int start, int end, Spanned dest, int dstart, int dend) {
				Log.i("1111", source + " "+start + " "+end +" "+dest.toString() +" "+dstart+" "+dend);
				if(dest.length() == 100){
					ToastUtils.alertOutOfLimitSize(activity);
					source = "";
				}
				return source;
			}
		}});
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.activity_addoffer, container,
				false);

		title_text = (TextView) rootView.findViewById(R.id.title_text);
		// Looked up by the same id as title_btn_ok_img below, so both fields refer to one view.
		title_btn_ok = (ImageView) rootView.findViewById(R.id.title_btn_ok_img);
		title_back_img = (ImageView) rootView
				.findViewById(R.id.title_back_img);

		make_model = (RelativeLayout) rootView.findViewById(R.id.make_model);
		// Each clickable view gets its own myOnClickListener, but the listener holds no state and
		// only dispatches on the view id.
		make_model.setOnClickListener(new myOnClickListener());
		result_make = (TextView) rootView.findViewById(R.id.result_make);
		level = (RelativeLayout) rootView.findViewById(R.id.level);
		level.setOnClickListener(new myOnClickListener());
		result_level = (TextView) rootView.findViewById(R.id.result_level);
		first_regis = (RelativeLayout) rootView.findViewById(R.id.first_regis);
		first_regis.setOnClickListener(new myOnClickListener());
		result_first_regis = (TextView) rootView
				.findViewById(R.id.result_first_regis);
		color = (RelativeLayout) rootView.findViewById(R.id.color);
		color.setOnClickListener(new myOnClickListener());
		result_color = (TextView) rootView.findViewById(R.id.result_color);
		put_mileage = (EditText) rootView.findViewById(R.id.put_mileage);
		emission_standard = (RelativeLayout) rootView
				.findViewById(R.id.emission_standard);
		emission_standard.setOnClickListener(new myOnClickListener());
		result_emission_standard = (TextView) rootView
				.findViewById(R.id.result_emission_standard);
		put_displacement = (EditText) rootView
				.findViewById(R.id.put_displacement);
		gearbox = (RelativeLayout) rootView.findViewById(R.id.gearbox);
		gearbox.setOnClickListener(new myOnClickListener());
		result_gearbox = (TextView) rootView.findViewById(R.id.result_gearbox);
		put_totalCost = (EditText) rootView.findViewById(R.id.put_totalCost);
		put_exchange = (EditText) rootView.findViewById(R.id.put_exchange);
		put_retail = (EditText) rootView.findViewById(R.id.put_retail);
		result_vin = (TextView) rootView.findViewById(R.id.result_vin);
		result_vin.setOnClickListener(new myOnClickListener());
		put_remarks = (EditText) rootView.findViewById(R.id.put_remarks);
		result_inspectionExpire = (TextView) rootView
				.findViewById(R.id.result_inspectionExpire);
		result_insurance1Expire = (TextView) rootView
				.findViewById(R.id.result_insurance1Expire);
		result_insurance2Expire = (TextView) rootView
				.findViewById(R.id.result_insurance2Expire);
		inspectionExpire = (RelativeLayout) rootView
				.findViewById(R.id.inspectionExpire);
		inspectionExpire.setOnClickListener(new myOnClickListener());
		insurance1Expire = (RelativeLayout) rootView
				.findViewById(R.id.insurance1Expire);
		insurance1Expire.setOnClickListener(new myOnClickListener());
		insurance2Expire = (RelativeLayout) rootView
				.findViewById(R.id.insurance2Expire);
		insurance2Expire.setOnClickListener(new myOnClickListener());
		delete_vin = (ImageView) rootView.findViewById(R.id.delete_vin);
		delete_vin.setOnClickListener(new myOnClickListener());
		addpic = (RelativeLayout) rootView.findViewById(R.id.addpic);
		addpic.setOnClickListener(new myOnClickListener());
		title_btn_ok_img = (ImageView) rootView.findViewById(R.id.title_btn_ok_img);
		title_btn_ok_img.setOnClickListener(new myOnClickListener());
		isfinish = (Button) rootView.findViewById(R.id.isfinish);
		isfinish.setOnClickListener(new myOnClickListener()); 
		// The back arrow is hidden, so title_back_img cannot be tapped on this screen.
		title_back_img.setVisibility(View.GONE);
		addpic_btn = (Button) rootView.findViewById(R.id.addpic_btn);
		addpic_btn.setOnClickListener(new myOnClickListener());

		switch_wholesale = (CheckSwitchButton) rootView.findViewById(R.id.switch_wholesale);
		switch_register = (CheckSwitchButton) rootView.findViewById(R.id.switch_register);
		resultEditDescription = (EditText) rootView.findViewById(R.id.result_edit_description);

		picImage = (ImageButton) rootView.findViewById(R.id.f_pic);
		picImage.setOnClickListener(new myOnClickListener());
		picGallaryLayout = (LinearLayout) rootView
				.findViewById(R.id.pic_gallary);

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	/**
	 * Routes clicks by view id to the methods below; ids not listed are ignored.
	 */
	private class myOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.result_vin:
				vinClick(v);
				break;
			case R.id.delete_vin:
				deleteVin(v);
				break;
			case R.id.make_model:
				make_modelClick(v);
				break;
			case R.id.level:
				levelClick(v);
				break;
			case R.id.first_regis:
				first_regisClick(v);
				break;
			case R.id.color:
				colorClick(v);
				break;
			case R.id.gearbox:
				gearboxClick(v);
				break;
			case R.id.emission_standard:
				emission_standardClick(v);
				break;
			case R.id.inspectionExpire:
				inspectionExpire(v);
				break;
			case R.id.insurance1Expire:
				insurance1Expire(v);
				break;
			case R.id.insurance2Expire:
				insurance2Expire(v);
				break;
			case R.id.f_pic:
				selectPicImageAction(v);
				break;
			case R.id.isfinish:
				isfinish(v);
				break;
				
			case R.id.addpic:
				add_picClick(v);
				break;
				
			case R.id.addpic_btn:
				addPicClickBtn(v);
				break;
			case R.id.title_btn_ok_img:
				title_btn_ok(v);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 1 until the first registration date is confirmed, then 0, so the expiry dates are filled in
	 * from the registration date only once per fragment instance.
	 */
	private int	count	=	1;

	/**
	 * Each call inflates a new picker and builds a new dialog, because dialog is a local that
	 * always starts null.
	 */
	public void inspectionExpire(View v) {
		Dialog dialog = null;
		Builder builder = null;
		if (dialog == null) {
			View mView = View.inflate(activity, R.layout.datepicker, null);
			datePicker = (DatePicker) mView.findViewById(R.id.datePicker);
			// The label holds either "Y-M-D" written by the positive button or the negative
			// button's text. Only a three-part split is parsed, so the negative label leaves the
			// picker at its default. Month 3 becomes index 2, because DatePicker months are
			// 0-based.
			if (!TextUtils.isEmpty(result_inspectionExpire.getText())) {
				String string = result_inspectionExpire.getText().toString();
				String[] split = string.split("-");
				if (split.length == 3) {
					int parseInt = Integer.parseInt(split[0]);
					int parseInt2 = Integer.parseInt(split[1]);
					int parseInt3 = Integer.parseInt(split[2]);
					datePicker.updateDate(parseInt, parseInt2 - 1, parseInt3);
				}
			}
			builder = new Builder(activity)
					.setTitle("请选择日期")
					.setView(mView)
					.setNegativeButton("已过期",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The negative button's label text is stored verbatim in both
									// the view and the draft's inspection expiry.
									result_inspectionExpire.setText("已过期");
									dialog.dismiss();
									// Reads the current draft, changes one field and writes it
									// back, so other fields set elsewhere are kept.
									OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(context), OfferDetailVo.class);
									offerDetailVo.setInspectionExpire("已过期");
									SharedPreferenceUtils.addOfferDetailVo(context, gson.toJson(offerDetailVo));
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 显示选择好的日期
									myear = datePicker.getYear();
									// Months and days are not zero-padded, so month 3 and day 7
									// give "...-3-7"; the pre-fill split above reads that same
									// form back.
									mmonth = datePicker.getMonth() + 1;
									mday = datePicker.getDayOfMonth();
									String time = new StringBuilder()
											.append(myear)
											.append("-")
											.append(mmonth)
											.append("-")
											.append(mday).toString();
									result_inspectionExpire.setText(time);
									dialog.dismiss();
									OfferDetailVo offerDetailVo = gson.fromJson(
											SharedPreferenceUtils
													.getOfferDetailVo(context),
											OfferDetailVo.class);
									offerDetailVo.setInspectionExpire(time);
									SharedPreferenceUtils.addOfferDetailVo(
											context,
											gson.toJson(offerDetailVo));

								}
							});
		}
		if (dialog == null) {
			dialog = builder.create();
		}
		dialog.show();
	}

	/**
	 * Same flow as inspectionExpire, applied to the first insurance expiry label and draft field.
	 */
	public void insurance1Expire(View v) {
		Dialog dialog = null;
		Builder builder = null;
		if (dialog == null) {
			View mView = View.inflate(activity, R.layout.datepicker, null);
			datePicker = (DatePicker) mView.findViewById(R.id.datePicker);
			if (!TextUtils.isEmpty(result_insurance1Expire.getText())) {
				String string = result_insurance1Expire.getText().toString();
				String[] split = string.split("-");
				if (split.length == 3) {
					int parseInt = Integer.parseInt(split[0]);
					int parseInt2 = Integer.parseInt(split[1]);
					int parseInt3 = Integer.parseInt(split[2]);
					datePicker.updateDate(parseInt, parseInt2 - 1, parseInt3);
				}
			}
			builder = new Builder(activity)
					.setTitle("请选择日期")
					.setView(mView)
					.setNegativeButton("已过期",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result_insurance1Expire.setText("已过期");
									dialog.dismiss();
									OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(context), OfferDetailVo.class);
									offerDetailVo.setInsurance1Expire("已过期");
									SharedPreferenceUtils.addOfferDetailVo(context, gson.toJson(offerDetailVo));
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 显示选择好的日期
									myear = datePicker.getYear();
									mmonth = datePicker.getMonth() + 1;
									mday = datePicker.getDayOfMonth();
									String time = new StringBuilder()
											.append(myear)
											.append("-")
											.append(mmonth)
											.append("-")
											.append(mday).toString();
									result_insurance1Expire.setText(time);
									dialog.dismiss();
									OfferDetailVo offerDetailVo = gson.fromJson(
											SharedPreferenceUtils
													.getOfferDetailVo(context),
											OfferDetailVo.class);
									offerDetailVo.setInsurance1Expire(time);
									SharedPreferenceUtils.addOfferDetailVo(
											context,
											gson.toJson(offerDetailVo));

								}
							});
		}
		if (dialog == null) {
			dialog = builder.create();
		}
		dialog.show();
	}

	/**
	 * Same flow as inspectionExpire, applied to the second insurance expiry label and draft field.
	 */
	public void insurance2Expire(View v) {
		Dialog dialog = null;
		Builder builder = null;
		if (dialog == null) {
			View mView = View.inflate(activity, R.layout.datepicker, null);
			datePicker = (DatePicker) mView.findViewById(R.id.datePicker);
			if (!TextUtils.isEmpty(result_insurance2Expire.getText())) {
				String string = result_insurance2Expire.getText().toString();
				String[] split = string.split("-");
				if (split.length == 3) {
					int parseInt = Integer.parseInt(split[0]);
					int parseInt2 = Integer.parseInt(split[1]);
					int parseInt3 = Integer.parseInt(split[2]);
					datePicker.updateDate(parseInt, parseInt2 - 1, parseInt3);
				}
			}
			builder = new Builder(activity)
					.setTitle("请选择日期")
					.setView(mView)
					.setNegativeButton("已过期",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result_insurance2Expire.setText("已过期");
									dialog.dismiss();
									OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(context), OfferDetailVo.class);
									offerDetailVo.setInsurance2Expire("已过期");
									SharedPreferenceUtils.addOfferDetailVo(context, gson.toJson(offerDetailVo));
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 显示选择好的日期
									myear = datePicker.getYear();
									mmonth = datePicker.getMonth() + 1;
									mday = datePicker.getDayOfMonth();
									String time = new StringBuilder()
											.append(myear)
											.append("-")
											.append(mmonth)
											.append("-")
											.append(mday).toString();
									result_insurance2Expire.setText(time);
									dialog.dismiss();
									OfferDetailVo offerDetailVo = gson.fromJson(
											SharedPreferenceUtils
													.getOfferDetailVo(context),
											OfferDetailVo.class);
									offerDetailVo.setInsurance2Expire(time);
									SharedPreferenceUtils.addOfferDetailVo(
											context,
											gson.toJson(offerDetailVo));

								}
							});
		}
		if (dialog == null) {
			dialog = builder.create();
		}
		dialog.show();
	}
	
	/**
	 * Submits after validate only; checkInput is not run and the submit flag stays false, so a
	 * successful reply does not open the image screen.
	 */
	public void title_btn_ok(View v) {
		if (validate()) {
			submit();
		}
	}

	@OnClick(R.id.title_back_img)
	public void title_back_img(View v) {
		// Ends the host activity; the back view is hidden in onCreateView and gets no listener
		// there.
		activity.finish();
	}

	public void vinClick(View view) {
		Intent intent = new Intent(activity, AddOffer_VinActivity.class);
		// Tells the VIN screen which screen opened it.
		intent.putExtra("VinFrom", "AddOfferActivity");
		startActivity(intent);
	}

	public void deleteVin(View v) {
		// Clears the VIN both on screen and in the draft, so onResume does not show it again.
		result_vin.setText(null);
		OfferDetailVo offerDetailVo = gson.fromJson(
				SharedPreferenceUtils.getOfferDetailVo(activity),
				OfferDetailVo.class);
		offerDetailVo.setVin(null);
		SharedPreferenceUtils.addOfferDetailVo(context, new Gson()
				.toJson(offerDetailVo));
	}

	public void make_modelClick(View v) {
		Intent intent = new Intent(activity, MakeModel_ChoiceActivity.class);
		intent.putExtra("formWholesale", false);
		startActivity(intent);
	}

	public void levelClick(View view) {
		// A level can only be chosen after a make and model are in the draft (the make label is
		// never empty: onResume fills it with spaces). The type screen lists and saves the types
		// of the make and model it is given.
		OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(activity), OfferDetailVo.class);
		if (offerDetailVo.getModelId() == null) {
			Toast.makeText(activity, "请先填写 品牌车系", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(activity, CarTypeActivity.class);
			intent.putExtra("editType", result_level.getText());
			// String concatenation turns a null id into the text "null"; modelId is checked for
			// null above, makeId is not.
			intent.putExtra("makeId", "" + offerDetailVo.getMakeId());
			intent.putExtra("modelId", "" + offerDetailVo.getModelId());
			intent.putExtra("make", offerDetailVo.getMakeName());
			intent.putExtra("model", offerDetailVo.getModelName());
			startActivity(intent);
		}
	}

	/**
	 * Same dialog flow as inspectionExpire, for the first registration date stored as the draft's
	 * licence date.
	 */
	public void first_regisClick(View v) {
		Dialog dialog = null;
		Builder builder = null;
		if (dialog == null) {
			View mView = View.inflate(activity, R.layout.datepicker, null);
			datePicker = (DatePicker) mView.findViewById(R.id.datePicker);
			if (!TextUtils.isEmpty(result_first_regis.getText())) {
				String string = result_first_regis.getText().toString();
				String[] split = string.split("-");
				if (split.length == 3) {
					int parseInt = Integer.parseInt(split[0]);
					int parseInt2 = Integer.parseInt(split[1]);
					int parseInt3 = Integer.parseInt(split[2]);
					datePicker.updateDate(parseInt, parseInt2 - 1, parseInt3);
				}
			}
			builder = new Builder(activity)
					.setTitle("请选择日期")
					.setView(mView)
					.setNegativeButton("未上牌",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The negative label means no registration; it leaves count
									// unchanged, so a later confirmed date still fills the expiry
									// dates.
									result_first_regis.setText("未上牌");
									dialog.dismiss();
									OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(context), OfferDetailVo.class);
									offerDetailVo.setLicenceDate("未上牌");
									SharedPreferenceUtils.addOfferDetailVo(context, gson.toJson(offerDetailVo));
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 显示选择好的日期
									myear = datePicker.getYear();
									mmonth = datePicker.getMonth() + 1;
									mday = datePicker.getDayOfMonth();
									String time = new StringBuilder()
									.append(myear)
									.append("-")
									.append(mmonth)
											.append("-")
											.append(mday).toString();
									result_first_regis.setText(time);
									dialog.dismiss();
									OfferDetailVo offerDetailVo = gson.fromJson(
											SharedPreferenceUtils
													.getOfferDetailVo(context),
											OfferDetailVo.class);
									offerDetailVo.setLicenceDate(time);
									// On the first confirmed registration date only, inspection
									// expiry is set to DateUtils.addYear(time, 2) and first
									// insurance expiry to DateUtils.addYear(time, 1), both on
									// screen and in the draft; later confirms leave user edits to
									// those dates alone.
									if(count == 1){
										result_inspectionExpire.setText(DateUtils.addYear(time, 2));
										result_insurance1Expire.setText(DateUtils.addYear(time, 1));
										offerDetailVo.setInspectionExpire(DateUtils.addYear(time, 2));
										offerDetailVo.setInsurance1Expire(DateUtils.addYear(time, 1));									
									} 
									
									SharedPreferenceUtils.addOfferDetailVo(
											context,
											gson.toJson(offerDetailVo));
									
									// Reset after any confirmed date, even when the auto-fill
									// branch was skipped.
									count = 0;

								}
							});
		}
		if (dialog == null) {
			dialog = builder.create();
		}
		dialog.show();
	}

	public void colorClick(View view) {
		// Color, gearbox and emission standard share ListViewActivity; the ListType extra selects
		// which list it shows.
		Intent intent = new Intent(activity, ListViewActivity.class);
		intent.putExtra("ListType", IntentNameUtils.ListType_Color);
		startActivity(intent);
	}

	public void gearboxClick(View view) {
		Intent intent = new Intent(activity, ListViewActivity.class);
		intent.putExtra("ListType", IntentNameUtils.ListType_Transmission);
		startActivity(intent);
	}

	public void emission_standardClick(View view) {
		Intent intent = new Intent(activity, ListViewActivity.class);
		intent.putExtra("ListType", IntentNameUtils.ListType_EmissionStandard);
		startActivity(intent);
	}

	public void isfinish(View v) {
		// validate runs first, so empty price and mileage boxes are already "0" when checkInput
		// checks them.
		if (validate() && checkInput()) {
			submit();
		}
	}
	/**
	 * Image key=value pairs from the gallery handler; validate replaces the list on each call and
	 * submit appends it to the request.
	 */
	List<String> sellValueResults2 = new ArrayList<String>();
	private Button isfinish, addpic_btn;

	/**
	 * Each entry is expected as "key=value". Entries without '=' or a value are skipped. Anything
	 * after the first '=' is the value, so "a=b=c" is sent as key "a" with value "b=c".
	 */
	private void addListToRequestParams(RequestParams params, List<String> lists) {
		for (String str : lists) {
			String[] eachArray = str.split("=", 2);
			if (eachArray.length >= 2 && eachArray[1].length() > 0)
				params.addBodyParameter(eachArray[0], eachArray[1]);
		}
	}
	
	/**
	 * Callers run validate first, so makeId, modelId and color are non-null here and the "" + id
	 * concatenations never produce "null".
	 */
	private void submit() {
		Gson gson = new Gson();
		final OfferDetailVo offerDetailVo = gson.fromJson(
				SharedPreferenceUtils.getOfferDetailVo(activity),
				OfferDetailVo.class);
		String url = UrlUtils.RELEASE_URL;
		// The progress dialog is dismissed in both the success and failure callbacks.
		final ProgressDialog proDia = ProgressDialogUtils
				.buildReleaseProgress(activity);
		HttpUtils httpUtils = new HttpUtils();
//		设置连接超时，3分钟
		httpUtils.configSoTimeout(180000);
		httpUtils.configTimeout(180000);
		RequestParams params = new RequestParams();
		// Fields under the "offer." prefix come partly from the draft (ids, color, types, VIN,
		// transmission, emission standard, detail) and partly straight from the text boxes.
		params.addBodyParameter("offer.makeId", "" + offerDetailVo.getMakeId());
		params.addBodyParameter("offer.modelId", "" + offerDetailVo.getModelId());
		params.addBodyParameter("offer.color", "" + offerDetailVo.getColor());
		params.addBodyParameter("offer.mileage", put_mileage.getText()
				.toString());
		params.addBodyParameter("offer.retail", put_retail.getText().toString());
		params.addBodyParameter("offer.vehicleCost", put_totalCost.getText()
				.toString());
		params.addBodyParameter("offer.wholesale", put_exchange.getText()
				.toString());
		params.addBodyParameter("offer.wholesaleType",
				offerDetailVo.getWholesaleType());
		params.addBodyParameter("offer.registerType",
				offerDetailVo.getRegisterType());
		params.addBodyParameter("offer.vin", offerDetailVo.getVin());
		// Sent from the text box, which checkInput may already have normalised, e.g. "2" to "2.0".
		params.addBodyParameter("offer.engineCapacity", put_displacement
				.getText().toString());
		params.addBodyParameter("offer.transmission",
				offerDetailVo.getTransmission());
		params.addBodyParameter("offer.emissionStandard",
				offerDetailVo.getEmissionStandard());
		params.addBodyParameter("offer.comment", put_remarks.getText()
				.toString());
		// The registration and expiry dates are sent without the "offer." prefix, in the unpadded
		// Y-M-D form or as the negative button labels.
		params.addBodyParameter("licenceDate", offerDetailVo.getLicenceDate());
		params.addBodyParameter("inspectionExpire",
				offerDetailVo.getInspectionExpire());
		params.addBodyParameter("insurance1Expire",
				offerDetailVo.getInsurance1Expire());
		params.addBodyParameter("insurance2Expire",
				offerDetailVo.getInsurance2Expire());
		params.addBodyParameter("offer.detail", offerDetailVo.getDetail());
		// Fixed values sent with every offer from this screen.
		params.addBodyParameter("phoneFlag", "true");
		params.addBodyParameter("offer.fuelType","0");
		params.addBodyParameter("offer.target","1");
		params.addBodyParameter("offer.isNew","0");
		// 添加维修保养字段
		params.addBodyParameter("offer.maintainRecord","0");
		params.addBodyParameter("offer.maintain","0");
		
		// Adds the gallery's image pairs last; pairs with an empty value are dropped by
		// addListToRequestParams.
		addListToRequestParams(params,sellValueResults2);
		
		// When typeId is null, empty strings are sent for series, typeId and offer.typeId, and the
		// typed type name, if any, is sent instead.
		if (offerDetailVo.getTypeId() != null) {
			params.addBodyParameter("series", offerDetailVo.getSeries());
			params.addBodyParameter("typeId", ""
					+ offerDetailVo.getTypeId());
			params.addBodyParameter("offer.typeId",
					"" + offerDetailVo.getTypeId());
		} else {
			params.addBodyParameter("series", "");
			params.addBodyParameter("typeId", "");
			params.addBodyParameter("offer.typeId", "");
			params.addBodyParameter("offer.customerTypeName",
					offerDetailVo.getCustomerTypeName());
		}
		// Session token from preferences and a device id from SystemUtils identify the sender.
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(activity));
		params.addBodyParameter("deviceToken", SystemUtils.getUUID(context));
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						proDia.dismiss();
						Gson gson = new Gson();
						ResultVo resultVo = gson.fromJson(responseInfo.result,
								ResultVo.class);
						// A set error flag is mapped by message: null or "failed" shows the
						// generic failure, "repeat" and "overlimit" have their own toasts, and any
						// other text is shown as given.
						if (resultVo.isError()) {
							submit = false;
							if (resultVo.getErrorMsg() == null
									|| "failed".equals(resultVo.getErrorMsg())) {
								ToastUtils.alertReleaseFailed(activity);
							} else if ("repeat".equals(resultVo.getErrorMsg())) {
								ToastUtils.alertReleaseRepeat(activity);
							} else if ("overlimit".equals(resultVo.getErrorMsg())) {
								ToastUtils.alertOverlimit(activity);
							} else {
								ToastUtils.alertReleaseError(activity,
										resultVo.getErrorMsg());
							}
						} else {
							if (submit) {
								submit = false;
								// On success the message field carries the new offer id, which the
								// image screen needs to attach photos.
								offerId = resultVo.getErrorMsg();
								Intent intent = new Intent(activity,OfferSellActivity.class);
								intent.putExtra("editType", "image");
								intent.putExtra("offerId", offerId);
								intent.putExtra("FROM_ADDOFFER", "yes");
								startActivity(intent);
							}
							ToastUtils.alertReleaseSuccess(activity);
							// After a successful post the draft is reset to an empty offer, and a
							// click is simulated on the host's R.id.selling view.
							SharedPreferenceUtils.addOfferDetailVo(context,
									new Gson().toJson(new OfferDetailVo()));
							activity.findViewById(R.id.selling).performClick();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure clears the flag, so a later plain submit will not
						// open the image screen.
						proDia.dismiss();
						submit = false;
						ToastUtils.alertReleaseFailed(activity);
					}
				});
	}

	/**
	 * The submit flag is set only once validate() and checkInput() pass, so only this submit
	 * opens the image screen.
	 */
	@OnClick(R.id.addpic)
	public void add_picClick(View v) {
		if (validate()) {
			if (checkInput()) {
				submit = true;
				submit();
			}
		}
	}
	
	@OnClick(R.id.addpic_btn)
	public void addPicClickBtn(View v) {
		// Second button for the same action as add_picClick.
		add_picClick(v);
	}

	@Override
	public void onResume() {
		super.onResume();
		gson = new Gson();
		OfferDetailVo offerDetailVo = gson.fromJson(
				SharedPreferenceUtils.getOfferDetailVo(activity),
				OfferDetailVo.class);
		// Everything shown here is reloaded from the draft, so values chosen on the VIN, make and
		// list screens appear once this screen resumes.
		result_vin.setText(offerDetailVo.getVin());

		// The make keeps a trailing space and parts are joined with spaces, so make "A" and model
		// "B" with no series or type give "A  B  "; the label is never empty.
		String make = StringUtils.hasText(offerDetailVo.getMakeName())?offerDetailVo.getMakeName()+" ":"";
		String model = StringUtils.hasText(offerDetailVo.getModelName())?offerDetailVo.getModelName():"";
		String series = TextUtils.isEmpty(offerDetailVo.getSeries()) ? "" : offerDetailVo.getSeries();
		String typeName = TextUtils.isEmpty(offerDetailVo.getTypeName()) ? "" : offerDetailVo.getTypeName();

		// A non-empty customer type name replaces series and type name; a null or empty one shows
		// series and type name instead.
		if (offerDetailVo.getCustomerTypeName()!=null) {
			if (TextUtils.isEmpty(offerDetailVo.getCustomerTypeName())) {
				result_make.setText(make+" "+model+" "+series+" "+typeName);
			
			} else {
				result_make.setText(make+" "+model+" "+offerDetailVo.getCustomerTypeName());
			}
		}else {
			result_make.setText(make+" "+model+" "+series+" "+typeName);
		}
		
		
		// The draft stores color as a code that colorP2V turns into display text; with a null code
		// the label keeps its previous text.
		if (offerDetailVo.getColor() != null)
			result_color.setText(OfferInfoVPTrans.colorP2V(offerDetailVo
					.getColor()));
		result_emission_standard
				.setText(offerDetailVo.getEmissionStandard());
		// Transmission is mapped to display text too, and cleared when empty so an old value does
		// not linger.
		if(!TextUtils.isEmpty(offerDetailVo.getTransmission())){
			result_gearbox.setText(OfferInfoVPTrans
					.transmissionP2V(offerDetailVo.getTransmission()));
		}else{
			result_gearbox.setText("");
		}
		// Only when launched with the VIN result marker are these boxes overwritten with the
		// draft's numbers.
		if (type != null && type.equals("VinResult")) {
			put_displacement.setText(offerDetailVo.getEngineCapacity());
			put_exchange.setText(offerDetailVo.getWholesale());
			put_mileage.setText(offerDetailVo.getMileage());
			put_retail.setText(offerDetailVo.getRetail());
			put_totalCost.setText(offerDetailVo.getTotalCost());
		}
		
		// Displacement is always restored from the draft, which onPause keeps in step with the
		// box.
		if(!TextUtils.isEmpty(offerDetailVo.getEngineCapacity())){
			put_displacement.setText(offerDetailVo.getEngineCapacity());
		}else{
			put_displacement.setText("");
		}
		
		
		
		// A null or "1" type turns the switch on, so a fresh draft starts with both switches
		// checked; onPause and validate store "1" or "0".
		if(offerDetailVo.getWholesaleType() == null || offerDetailVo.getWholesaleType().equals("1")){
			switch_wholesale.setChecked(true);
		}else{
			switch_wholesale.setChecked(false);
		}
		
		if(offerDetailVo.getRegisterType() == null || offerDetailVo.getRegisterType().equals("1")){
			switch_register.setChecked(true);
		}else{
			switch_register.setChecked(false);
		}
	}

	/**
	 * The switches and the typed displacement are written to the draft when the screen is left,
	 * so that onResume, which restores them from the draft, keeps the user's choice.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Uses the gson field set in onResume, which always runs before onPause.
		OfferDetailVo offerDetailVo = gson.fromJson(
				SharedPreferenceUtils.getOfferDetailVo(activity),
				OfferDetailVo.class);
		offerDetailVo.setWholesaleType(switch_wholesale.isChecked() ? "1" : "0");
		offerDetailVo.setRegisterType(switch_register.isChecked() ? "1" : "0");
		offerDetailVo.setEngineCapacity(put_displacement.getText().toString());
		SharedPreferenceUtils.addOfferDetailVo(activity, gson.toJson(offerDetailVo));
	}

	/**
	 * Returns false after a toast when make or model is missing, or when the remarks are over 100
	 * characters. Otherwise it fills defaults, copies switches and description into the draft,
	 * rebuilds the image pairs and saves the draft. On the remarks failure the draft is not saved,
	 * though the boxes already hold their "0" defaults.
	 */
	private boolean validate() {
		Gson gson = new Gson();
		OfferDetailVo offerDetailVo = gson.fromJson(
				SharedPreferenceUtils.getOfferDetailVo(activity),
				OfferDetailVo.class);
		if (offerDetailVo.getMakeId() == null) {
			ToastUtils.alertNullMake(activity);
		} else if (offerDetailVo.getModelId() == null) {
			ToastUtils.alertNullModel(activity);
		} else {
			// A missing color defaults to code 1 so the POST always carries a color.
			if (offerDetailVo.getColor() == null)
				offerDetailVo.setColor(1);
			// Empty number boxes are set to "0" in the view itself, so submit reads "0" from them.
			if (TextUtils.isEmpty(put_mileage.getText().toString()))
				put_mileage.setText("0");
			if (TextUtils.isEmpty(put_retail.getText().toString()))
				put_retail.setText("0");
			if (TextUtils.isEmpty(put_totalCost.getText().toString()))
				put_totalCost.setText("0");
			if (TextUtils.isEmpty(put_exchange.getText().toString()))
				put_exchange.setText("0");
			if(switch_wholesale.isChecked()){
				offerDetailVo.setWholesaleType("1");
			}else{
				offerDetailVo.setWholesaleType("0");
			}
			
			if(switch_register.isChecked()){
				offerDetailVo.setRegisterType("1");
			}else{
				offerDetailVo.setRegisterType("0");
			}
			
			offerDetailVo.setDetail(resultEditDescription.getText().toString());
			
			 // A new list on every call, so images removed from the gallery are not sent from an
			 // earlier validate.
			 sellValueResults2 = new ArrayList<String>();
		     picGallaryLayoutHandler.addImagePathValue(sellValueResults2);

			if (!TextUtils.isEmpty(put_remarks.getText().toString())) {
				String text = put_remarks.getText().toString();
				if (!TextUtils.isEmpty(text) && text.length() > 100) {
					Toast.makeText(activity, "备注字数超过100个，请删除多余内容", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			
			SharedPreferenceUtils.addOfferDetailVo(activity,
					gson.toJson(offerDetailVo));
			return true;
		}
		return false;
	}

	/**
	 * Turns unparsable text into -1 so the range checks in checkInput reject it; "abc" gives -1,
	 * "12.5" gives 12.5.
	 */
	static double parseOrNegative(String text) {
		try {
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Each non-empty box must parse into its range: prices [0, 1000), mileage [0, 100),
	 * displacement [0, 10). The first failing box shows a toast and returns false.
	 */
	private boolean checkInput() {
		if (!TextUtils.isEmpty(put_totalCost.getText().toString())) {
			String totalCost = put_totalCost.getText().toString();
			double valueOf = parseOrNegative(totalCost);
			if (valueOf >= 1000 || valueOf < 0) {
				Toast.makeText(activity, "收车价格式不正确", Toast.LENGTH_SHORT).show();
				return false;
			}
			// The substring starts at the dot and includes it, so length above 3 means more than
			// two decimals: "12.345" gives ".345" (length 4) and is rejected, "12.34" passes.
			if (totalCost.contains(".")) {
				int indexOf = totalCost.indexOf(".");
				String substring = totalCost.substring(indexOf);
				if (substring.length() > 3) {
					Toast.makeText(activity, "收车价格式不正确", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}

		if (!TextUtils.isEmpty(put_exchange.getText().toString())) {
			String exchange = put_exchange.getText().toString();
			double valueOf = parseOrNegative(exchange);
			if (valueOf >= 1000 || valueOf < 0) {
				Toast.makeText(activity, "批发价格式不正确", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (exchange.contains(".")) {
				int indexOf = exchange.indexOf(".");
				String substring = exchange.substring(indexOf);
				if (substring.length() > 3) {
					Toast.makeText(activity, "批发价格式不正确", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		if (!TextUtils.isEmpty(put_retail.getText().toString())) {
			String retail = put_retail.getText().toString();
			double valueOf = parseOrNegative(retail);
			if (valueOf >= 1000 || valueOf < 0) {
				Toast.makeText(activity, "零售价格式不正确", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (retail.contains(".")) {
				int indexOf = retail.indexOf(".");
				String substring = retail.substring(indexOf);
				if (substring.length() > 3) {
					Toast.makeText(activity, "零售价格式不正确", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		if (!TextUtils.isEmpty(put_mileage.getText().toString())) {
			String mileage = put_mileage.getText().toString();
			double valueOf = parseOrNegative(mileage);
			if (valueOf >= 100 || valueOf < 0) {
				Toast.makeText(activity, "里程格式不正确", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (mileage.contains(".")) {
				int indexOf = mileage.indexOf(".");
				String substring = mileage.substring(indexOf);
				// Mileage allows up to four decimals: ".1234" has length 5 and passes.
				if (substring.length() > 5) {
					Toast.makeText(activity, "里程格式不正确", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		if (!TextUtils.isEmpty(put_displacement.getText().toString())) {
			String displacement = put_displacement.getText().toString();
			double valueOf = parseOrNegative(displacement);
			if (valueOf >= 10 || valueOf < 0) {
				Toast.makeText(activity, "排量格式不正确", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (displacement.contains(".")) {
				int indexOf = displacement.indexOf(".");
				String substring = displacement.substring(indexOf);
				// Displacement allows one decimal. A trailing dot is completed, "2." becoming
				// "2.0", and a whole number gets ".0", so "2" becomes "2.0"; submit then sends the
				// normalised text.
				if (substring.length() > 2) {
					Toast.makeText(activity, "排量格式不正确", Toast.LENGTH_SHORT).show();
					return false;
				}
				if (substring.length() == 1) {
					put_displacement.setText(displacement + "0");
				}
			} else {
				put_displacement.setText(displacement + ".0");
			}
		}

		return true;
	}

	/**
	 * Refuses once the gallery holds PicWallAdapter.MAX_PIC_COUNT images or more. The holder's URI
	 * is cleared first, so onActivityResult can tell when no photo was stored.
	 */
	public void selectPicImageAction(View view) {
		if (picGallaryLayoutHandler.gallaryWrapperVos != null
				&& picGallaryLayoutHandler.gallaryWrapperVos.size() >= PicWallAdapter.MAX_PIC_COUNT) {
			ToastUtils.alertMaxPic(this.context);
		} else {
			TakePhotoHolder.photoUri = null;
			Intent intent = new Intent(context, TakePhotoActivity.class);
			this.startActivityForResult(intent, 0);
		}

	}

	/**
	 * Does nothing for a null or empty list; otherwise the upload handler reports results to the
	 * gallery handler.
	 */
	private void uploadSelectedPhoto(ArrayList<String> picPathList) {
		if (picPathList != null && !picPathList.isEmpty()) {
			UploadImageHandler uploadImageHandler = new UploadImageHandler(
					activity, picGallaryLayoutHandler, picPathList);
			uploadImageHandler.start();
		}
	}

	/**
	 * Looks up the file path of TakePhotoHolder.photoUri through the MediaStore DATA column. The
	 * result is null when no row comes back or the path does not end in .png, .PNG, .jpg or .JPG,
	 * so "x.jpeg" or "x.Jpg" give null.
	 */
	private String findPicPath() {
		Uri uri = TakePhotoHolder.photoUri;
		String[] pojo = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.managedQuery(uri, pojo, null, null, null);
		String picPath = null;
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
			cursor.moveToFirst();
			picPath = cursor.getString(columnIndex);
			try {
				// managedQuery ties the cursor to the activity; it is closed here only below API
				// 14.
				if(SystemUtils.getSDKVersionNumber()<Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					cursor.close();
				}
			} catch (Exception e) {
			}

			if (picPath == null
					|| (!picPath.endsWith(".png") && !picPath.endsWith(".PNG")
							&& !picPath.endsWith(".jpg") && !picPath
								.endsWith(".JPG"))) {
				picPath = null;
			}
		}
		return picPath;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch is by result code, and requestCode is not checked. RESULT_FIRST_USER (1)
		// carries a single photo through TakePhotoHolder, while ACTION_TO_SELECT_ALBUM (4) carries
		// a path list in the intent, so at most one branch runs.
		if (resultCode == Activity.RESULT_FIRST_USER) {
			if (TakePhotoHolder.photoUri == null) {
				ToastUtils.alertNullPic(context);
				// The early return here, like the one for a null album result, also skips the
				// super call below.
				return;
			}
			String picPath = findPicPath();
			ArrayList<String> picPathList = null;
			if (picPath != null) {
				picPathList = new ArrayList<String>();
				picPathList.add(picPath);
			}
			// A null path from findPicPath, for a missing row or an unsupported extension, ends in
			// this toast and nothing is uploaded.
			if (picPathList == null || picPathList.isEmpty()) {
				Toast.makeText(context, "the filepath isnull", Toast.LENGTH_LONG)
						.show();
			} else {
				uploadSelectedPhoto(picPathList);
			}
		}

		if (resultCode == ACTION_TO_SELECT_ALBUM) {
			if (data == null) {
				ToastUtils.alertNullPic(context);
				return;
			}
			ArrayList<String> picPathList = data
					.getStringArrayListExtra("selected_pic_path");
			if (picPathList != null && !picPathList.isEmpty()) {
				uploadSelectedPhoto(picPathList);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
