package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.PicWallAdapter;
import com.daltatia.cherokee.activity.mmt.MakeModelTypeHandler3;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.CheckBoxHelper;
import com.daltatia.cherokee.utils.EditTextHelper;
import com.daltatia.cherokee.utils.ListUtils;
import com.daltatia.cherokee.utils.OfferHelper;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.RadioGroupHelper;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.SpinnerHelper;
import com.daltatia.cherokee.utils.SystemUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.utils.ValidateUtils;
import com.daltatia.cherokee.utils.YYYYMMDialog;
import com.daltatia.cherokee.vo.MakeModelType4VinVo;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.daltatia.cherokee.vo.OfferDetailWrapperVo;
import com.daltatia.cherokee.vo.Option;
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
import java.util.Calendar;
import java.util.List;

/**
 * 卖车表单
 */
public class OfferSellActivity extends Activity {

	/**
	 * ACTION_TO_TAKE_PHOTO and ACTION_TO_SELECT_ALBUM are compared with the result code, not the
	 * request code, in onActivityResult; TakePhotoActivity is started with request code 0.
	 */
	public static final int ACTION_TO_TAKE_PHOTO = 1;
	public static final int ACTION_TO_SELECT_PHOTO = 2;
	public static final int ACTION_TO_MORE_SELL = 3;
	public static final int ACTION_TO_SELECT_ALBUM = 4;

	@ViewInject(R.id.title_back_img)
	ImageView backImg;

	@ViewInject(R.id.f_vin)
	TextView vinText;
	@ViewInject(R.id.f_vin_edit)
	TextView vinEdit;
	@ViewInject(R.id.offer_sell_vin_plate)
	LinearLayout vinView;
	@ViewInject(R.id.f_make_select)
	EditText makeEditText;
	@ViewInject(R.id.f_make)
	LinearLayout makeView;
	@ViewInject(R.id.f_model_select)
	EditText modelEditText;
	@ViewInject(R.id.f_model)
	LinearLayout modelView;
	@ViewInject(R.id.f_series_select)
	TextView seriesEditText;
	@ViewInject(R.id.f_series_layout)
	RelativeLayout seriesLayout;
	@ViewInject(R.id.f_series)
	LinearLayout seriesView;
	@ViewInject(R.id.f_type_select)
	EditText typeEditText;
	@ViewInject(R.id.f_type)
	LinearLayout typeView;
	@ViewInject(R.id.f_color_select)
	Spinner colorSpinner;
	@ViewInject(R.id.f_color_txt)
	TextView colorText;
	@ViewInject(R.id.f_color)
	LinearLayout colorView;
	@ViewInject(R.id.f_mileage_edit)
	EditText mileageEdit;
	@ViewInject(R.id.f_mileage_txt)
	TextView mileageText;
	@ViewInject(R.id.f_mileage)
	LinearLayout mileageView;
	@ViewInject(R.id.f_licenceDate)
	TextView licenceDateEdit;
	@ViewInject(R.id.f_licenceDate_txt)
	TextView licenceDateText;
	@ViewInject(R.id.f_licenceDate_layout)
	RelativeLayout licenceDateLayout;
	@ViewInject(R.id.f_licenceDate_plate)
	LinearLayout licenceDateView;
	@ViewInject(R.id.f_licenceDate_no_check)
	CheckBox licenceDateNoCheck;
	@ViewInject(R.id.f_licenceDate_no_check_plate)
	LinearLayout licenceDateCheckView;
	@ViewInject(R.id.f_stockNo_edit)
	EditText stockNoEdit;
	@ViewInject(R.id.f_stockNo)
	LinearLayout stockNoView;
	@ViewInject(R.id.f_retail_text)
	TextView retailText;
	@ViewInject(R.id.f_retail_check)
	LinearLayout retailCheckView;
	@ViewInject(R.id.f_retail_edit)
	EditText retailEdit;
	@ViewInject(R.id.f_retail)
	LinearLayout retailView;
	@ViewInject(R.id.f_totalCost_text)
	TextView totalCostText;
	@ViewInject(R.id.f_totalCost_tips)
	LinearLayout totalCostTipsView;
	@ViewInject(R.id.f_totalCost_edit)
	EditText totalCostEdit;
	@ViewInject(R.id.f_totalCost)
	LinearLayout totalCostView;
	@ViewInject(R.id.f_exchange_check)
	CheckBox exchangeCheck;
	@ViewInject(R.id.f_exchange_edit)
	EditText exchangeEdit;
	@ViewInject(R.id.f_exchange_text)
	TextView exchangeText;
	@ViewInject(R.id.f_exchange_check_plate)
	LinearLayout exchangCheckView;
	@ViewInject(R.id.f_exchange)
	LinearLayout exchangView;
	@ViewInject(R.id.f_fixed_price_check)
	CheckBox fixedPriceCheck;
	@ViewInject(R.id.f_register_free_check)
	CheckBox registerFreeCheck;
	@ViewInject(R.id.f_licenceNumber1_edit)
	EditText licenceNumber1Edit;
	@ViewInject(R.id.f_licenceNumber2_edit)
	EditText licenceNumber2Edit;
	@ViewInject(R.id.f_licenceNumber)
	LinearLayout licenceNumberView;
	@ViewInject(R.id.f_inspectionExpire)
	TextView inspectionExpireEdit;
	@ViewInject(R.id.f_inspectionExpire_layout)
	RelativeLayout inspectionExpireLayout;
	@ViewInject(R.id.f_inspectionExpire_plate)
	LinearLayout inspectionExpireView;
	@ViewInject(R.id.f_insurance1Expire)
	TextView insurance1ExpireEdit;
	@ViewInject(R.id.f_insurance1Expire_layout)
	RelativeLayout insurance1ExpireLayout;
	@ViewInject(R.id.f_insurance1Expire_plate)
	LinearLayout insurance1ExpireView;
	@ViewInject(R.id.f_insurance2Expire)
	TextView insurance2ExpireEdit;
	@ViewInject(R.id.f_insurance2Expire_layout)
	RelativeLayout insurance2ExpireLayout;
	@ViewInject(R.id.f_insurance2Expire_plate)
	LinearLayout insurance2ExpireView;
	@ViewInject(R.id.f_taxExpire)
	TextView taxExpireEdit;
	@ViewInject(R.id.f_taxExpire_layout)
	RelativeLayout taxExpireLayout;
	@ViewInject(R.id.f_taxExpire_plate)
	LinearLayout taxExpireView;
	@ViewInject(R.id.f_fuelType_select)
	Spinner fuelTypeSpinner;
	@ViewInject(R.id.f_fuelType)
	LinearLayout fuelTypeView;
	@ViewInject(R.id.f_target_select)
	Spinner targetSpinner;
	@ViewInject(R.id.f_target)
	LinearLayout targetView;
	@ViewInject(R.id.f_isnew_select)
	Spinner isnewSpinner;
	@ViewInject(R.id.f_isnew)
	LinearLayout isnewView;
	@ViewInject(R.id.f_maintain_select)
	Spinner maintainSpinner;
	@ViewInject(R.id.f_maintain)
	LinearLayout maintainView;
	@ViewInject(R.id.f_maintainRecord_select)
	Spinner maintainRecordSpinner;
	@ViewInject(R.id.f_maintainRecord)
	LinearLayout maintainRecordView;
	@ViewInject(R.id.f_onewordAd_edit)
	EditText onwordAdEdit;
	@ViewInject(R.id.f_onewordAd)
	LinearLayout onewordAdView;
	@ViewInject(R.id.f_detail_edit)
	EditText detailEdit;
	@ViewInject(R.id.f_detail)
	LinearLayout detailView;
	@ViewInject(R.id.f_serviceSupport1)
	CheckBox serviceSupport1;
	@ViewInject(R.id.f_serviceSupport2)
	CheckBox serviceSupport2;
	@ViewInject(R.id.f_serviceSupport3)
	CheckBox serviceSupport3;
	@ViewInject(R.id.f_serviceSupport4)
	CheckBox serviceSupport4;
	@ViewInject(R.id.f_serviceSupport)
	LinearLayout serviceView;
	@ViewInject(R.id.f_interiorColorGroup)
	RadioGroup interiorColorGroup;
	@ViewInject(R.id.f_interiorColor)
	LinearLayout interiorColorView;
	@ViewInject(R.id.f_interiorGroup)
	RadioGroup interiorGroup;
	@ViewInject(R.id.f_interior)
	LinearLayout interiorView;
	@ViewInject(R.id.f_exteriorGroup)
	RadioGroup exteriorGroup;
	@ViewInject(R.id.f_exterior)
	LinearLayout exteriorView;
	@ViewInject(R.id.f_accidentGroup)
	RadioGroup accidentGroup;
	@ViewInject(R.id.f_accident)
	LinearLayout accidentView;
	@ViewInject(R.id.f_drivingLicenceGroup)
	RadioGroup drivingLicenceGroup;
	@ViewInject(R.id.f_drivingLicence)
	LinearLayout drivingLicenceView;
	@ViewInject(R.id.f_registerLicenceGroup)
	RadioGroup registerLicenceGroup;
	@ViewInject(R.id.f_registerLicence)
	LinearLayout registerLicenceView;
	@ViewInject(R.id.invoiceGroup)
	RadioGroup invoiceGroup;
	@ViewInject(R.id.invoice)
	LinearLayout invoiceView;
	@ViewInject(R.id.f_warrantyMonthEdit)
	EditText warrantyMonthEdit;
	@ViewInject(R.id.f_warrantyMileageEdit)
	EditText warrantyMileageEdit;
	@ViewInject(R.id.sell_cancel_btn)
	Button sellCancelBtn;
	@ViewInject(R.id.sell_confirm_btn)
	Button sellConfirmBtn;
	@ViewInject(R.id.f_pic)
	ImageButton picImage;
	@ViewInject(R.id.offer_sell_pic_plate)
	HorizontalScrollView picView;

	@ViewInject(R.id.title_text)
	TextView titleText;

	/**
	 * Holds the service-support tags from the checkboxes and the two warranty fields; it lives
	 * across confirm taps and is merged with radioValueResults into moreSellValueResults only when
	 * validation passes.
	 */
	List<String> moreValueResults = new ArrayList<String>();
	/**
	 * Handed to RadioGroupHelper together with the seven condition and document radio groups in
	 * addActionValue, and sent as part of moreSellValueResults.
	 */
	List<String> radioValueResults = new ArrayList<String>();
	/**
	 * Entries that outlive a single confirm tap: make/model/type entries from addValue, plus the
	 * spinner and checkbox entries registered in addActionValue, onCreate and, in edit mode,
	 * initEditUI.
	 */
	List<String> sellValueResults = new ArrayList<String>();
	/**
	 * Text field values and image paths; replaced by a new list at the start of every confirm tap,
	 * so the defaults validate appends here never pile up across taps.
	 */
	List<String> sellValueResults2 = new ArrayList<String>();
	/**
	 * Rebuilt only after validate passes; release sends it after the other two lists.
	 */
	List<String> moreSellValueResults = new ArrayList<String>();

	/**
	 * Null for a new offer. A value switches the screen to edit mode: the offer is loaded, the
	 * stored make/model choice is overwritten from it, and release posts to UPDATE_URL with this
	 * id.
	 */
	String offerId = null;

	@ViewInject(R.id.pic_gallary)
	LinearLayout picGallaryLayout;

	/**
	 * Taken from the "editType" extra; decides which rows are shown and whether the back button
	 * reopens the VIN screen.
	 */
	private String editType;

	/**
	 * VIN match passed in as the "vinVo" extra; loadMmt copies its non-empty names and ids into
	 * SharedPreferenceUtils.
	 */
	MakeModelType4VinVo makeModelType4VinVo;

	OfferDetailVo offerDetailVo;

	SelectPicPopupWindow selectPicPopupWindow;

	TakePhotoHolder takePhotoHolder;

	/**
	 * Created first in onCreate, because initEditUI, the photo button, sellConfirmAction and
	 * release all read images or the image count from it.
	 */
	PicGallaryLayoutHandler picGallaryLayoutHandler;

	MakeModelTypeHandler3 mmtHandler3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title request must come before setContentView, and ViewUtils.inject must follow
		// setContentView so the @ViewInject fields find their views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offer_sell);
		ViewUtils.inject(this);
		picGallaryLayoutHandler = new PicGallaryLayoutHandler(this,
				picGallaryLayout);
		// Wipes any make/model/series/type choice left by an earlier form before addActionValue
		// calls loadMmt; doing this later would discard the VIN match that loadMmt writes to the
		// same store.
		clearMmt();
		Intent it = getIntent();
		if (it != null) {
			Bundle bd = it.getExtras();
			if (bd != null) {
				makeModelType4VinVo = (MakeModelType4VinVo) bd
						.getSerializable("vinVo");
				// A VIN was passed in but no match came with it: the user is told, and the typed
				// VIN is still shown.
				if (makeModelType4VinVo == null
						&& !TextUtils.isEmpty(bd.getString("vinNo"))) {
					ToastUtils.alertNoMatchVin(this);
				}
				vinEdit.setText(bd.getString("vinNo"));
			}
		}
		addActionValue();

		offerId = it.getStringExtra("offerId");
		// Edit mode loads the offer asynchronously, so initEditUI fills the widgets after onCreate
		// has finished. A new offer instead registers the five detail spinner keys with the same
		// numbers addActionValue passes for those spinners.
		if (offerId != null) {
			initEdit(offerId);
		} else {
			SpinnerHelper.addSpinnerValue(sellValueResults,
					"offer.fuelType", 0);
			SpinnerHelper.addSpinnerValue(sellValueResults, "offer.target",
					1);
			SpinnerHelper.addSpinnerValue(sellValueResults, "offer.isNew",
					0);
			SpinnerHelper.addSpinnerValue(sellValueResults,
					"offer.maintain", 0);
			SpinnerHelper.addSpinnerValue(sellValueResults,
					"offer.maintainRecord", 0);
		}
		// 显示界面
		editType = it.getStringExtra("editType");
		// Each value shows one group of rows with a matching title; a missing or unknown editType
		// leaves the title and all row visibility as the layout sets them.
		if ("sell".equals(editType)) {
			titleText.setText(getResources().getString(R.string.title_offer_sell));
			showSell();
		} else if ("image".equals(editType)) {
			titleText.setText(getResources().getString(R.string.f_pic_title));
			showImage();
		} else if ("basic".equals(editType)) {
			titleText.setText(getResources().getString(R.string.f_base_info));
			showBasic();
		} else if ("price".equals(editType)) {
			titleText.setText(getResources().getString(R.string.title_edit_price));
			showPrice();
		} else if ("detail".equals(editType)) {
			titleText.setText(getResources().getString(R.string.f_more_info));
			showDetail();
		} else if ("description".equals(editType)) {
			titleText.setText(getResources().getString(R.string.title_edit_description));
			showDescription();
		} else if ("services".equals(editType)) {
			titleText.setText(getResources().getString(R.string.f_more_seg_info1));
			showServices();
		} else if ("interior".equals(editType)) {
			titleText.setText(getResources().getString(R.string.f_more_seg_info2));
			showInterior();
		} else if ("decuments".equals(editType)) {
			titleText.setText(getResources().getString(R.string.f_more_seg_info3));
			showDocuments();
		}
	}

	@OnClick(value = { R.id.title_back_img })
	public void backImgAction(View v) {
		// In the sell flow, going back starts OfferVinActivity again with the vinNo extra this
		// screen received, before this screen closes.
		if ("sell".equals(editType)) {
			Intent i = new Intent(OfferSellActivity.this, OfferVinActivity.class);
			Bundle bd = getIntent().getExtras();
			i.putExtra("vinNo", bd.getString("vinNo"));
			startActivity(i);
		}
		// Stores a null image count on the way out; release is the place that stores the real
		// count.
		SharedPreferenceUtils.addImageCount(this, null);
		finish();
	}

	public void addActionValue() {
		// With no key listener the make, model and type fields cannot be typed into; their values
		// come only from the list screens that loadMmt wires to click and focus.
		makeEditText.setKeyListener(null);
		modelEditText.setKeyListener(null);
		typeEditText.setKeyListener(null);
		
		// Runs with the VIN match from the intent, which loadMmt writes to SharedPreferenceUtils;
		// onResume later calls it with null and then it only reads the stored values.
		loadMmt(makeModelType4VinVo);

		SpinnerHelper.addSpinnerValue(sellValueResults, colorSpinner,
				this.getResources().getStringArray(R.array.color_items),
				"offer.color", 1);
		CheckBoxHelper.addCheckBoxValue(sellValueResults, this, exchangeCheck);
		CheckBoxHelper.addCheckBoxValue(sellValueResults, this,
				registerFreeCheck);
		CheckBoxHelper.addCheckBoxValue(sellValueResults, this,
				fixedPriceCheck);
		CheckBoxHelper.cacade(licenceDateNoCheck, licenceDateLayout,
				licenceDateEdit);
		// One Calendar instance is shared by all date rows; the licence date passes it in the last
		// argument, the four expiry dates in the one before it. taxExpire is the only row set up
		// with CUT_TYPE_MM.
		Calendar calendar = Calendar.getInstance();
		EditTextHelper.formatUI(licenceDateLayout, licenceDateEdit, this, YYYYMMDialog.CUT_TYPE_DD,
				null, calendar);
		EditTextHelper.formatUI(inspectionExpireLayout, inspectionExpireEdit,
				this, YYYYMMDialog.CUT_TYPE_DD, calendar, null);
		EditTextHelper.formatUI(insurance1ExpireLayout, insurance1ExpireEdit,
				this, YYYYMMDialog.CUT_TYPE_DD, calendar, null);
		EditTextHelper.formatUI(insurance2ExpireLayout, insurance2ExpireEdit,
				this, YYYYMMDialog.CUT_TYPE_DD, calendar, null);
		EditTextHelper.formatUI(taxExpireLayout, taxExpireEdit, this, YYYYMMDialog.CUT_TYPE_MM,
				calendar, null);
		SpinnerHelper.addSpinnerValue(sellValueResults, fuelTypeSpinner, this
				.getResources().getStringArray(R.array.fuel_type_items),
				"offer.fuelType", 0);
		SpinnerHelper.addSpinnerValue(sellValueResults, targetSpinner, this
				.getResources().getStringArray(R.array.target_items),
				"offer.target", 1);
		SpinnerHelper.addSpinnerValue(sellValueResults, isnewSpinner, this
				.getResources().getStringArray(R.array.is_new_items),
				"offer.isNew", 0);
		SpinnerHelper.addSpinnerValue(sellValueResults, maintainSpinner, this
				.getResources().getStringArray(R.array.maintain_items),
				"offer.maintain", 0);
		SpinnerHelper.addSpinnerValue(sellValueResults, maintainRecordSpinner,
				this.getResources()
						.getStringArray(R.array.maintainRecord_items),
				"offer.maintainRecord", 0);
		RadioGroupHelper.addRadioValue(radioValueResults, this,
				interiorColorGroup, interiorGroup, exteriorGroup,
				accidentGroup, drivingLicenceGroup, registerLicenceGroup,
				invoiceGroup);
		// Only the first three service checkboxes go through the helper; the fourth gets its own
		// listener below because it also controls the warranty fields.
		CheckBoxHelper.addCheckBoxValue(moreValueResults, this,
				serviceSupport1, serviceSupport2, serviceSupport3);
		serviceSupport4
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Warranty month and mileage are editable only while the fourth service is
						// checked; unchecking also empties them, so no warranty text is collected
						// for an unchecked service.
						if (isChecked) {
							warrantyMonthEdit.setEnabled(true);
							warrantyMileageEdit.setEnabled(true);
						} else {
							warrantyMonthEdit.setText("");
							warrantyMileageEdit.setText("");
							warrantyMonthEdit.setEnabled(false);
							warrantyMileageEdit.setEnabled(false);
						}
						// The checkbox tag is the stored value, so the tag must be non-null or
						// toString throws; checking appends it to moreValueResults and unchecking
						// removes it with ListUtils.removeSame.
						String value = buttonView.getTag().toString();
						if (isChecked) {
							moreValueResults.add(value);
						} else {
							ListUtils.removeSame(value, moreValueResults);
						}
					}
				});
	}

	@OnClick(value = { R.id.f_pic })
	public void selectPicImageAction(View v) {
		// Refuses another photo once the gallery holds PicWallAdapter.MAX_PIC_COUNT images; a null
		// gallery list counts as room.
		if (picGallaryLayoutHandler.gallaryWrapperVos != null
				&& picGallaryLayoutHandler.gallaryWrapperVos.size() >= PicWallAdapter.MAX_PIC_COUNT) {
			ToastUtils.alertMaxPic(this);
		} else {
			// Clears the shared Uri first, so onActivityResult sees null when no new photo was
			// captured instead of reading the previous one.
			TakePhotoHolder.photoUri = null;
			Intent intent = new Intent(OfferSellActivity.this,
					TakePhotoActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Builds "name=value", e.g. ("offer.makeId", "12") gives "offer.makeId=12", passes that whole
	 * string to ListUtils.removeContain on the list and then appends it. Any null argument returns
	 * at once without touching the list, so an earlier entry for the same name stays in place.
	 */
	private void addValue(List<String> result, String name, String value) {
		if (result == null || name == null || value == null) {
			return;
		}
		String field = new StringBuilder(name).append("=").append(value)
				.toString();
		ListUtils.removeContain(field, result);
		result.add(field);
	}

	/**
	 * 确认卖车
	 * 
	 * @param v
	 */
	@OnClick(value = { R.id.sell_confirm_btn })
	public void sellConfirmAction(View v) {
		// sellValueResults2 is rebuilt on every tap. sellValueResults keeps its spinner,
		// checkbox and make/model entries between taps. moreSellValueResults is rebuilt from the
		// current more and radio entries once validation passes.
		sellValueResults2 = new ArrayList<String>();
		// Make and model ids come from SharedPreferenceUtils, written by loadMmt, initEditUI and
		// the list screens, not from the text fields.
		addValue(sellValueResults, "offer.makeId",
				SharedPreferenceUtils.getMakeId(this));
		addValue(sellValueResults, "offer.modelId",
				SharedPreferenceUtils.getModelId(this));
		// No type id means the type was entered as free text, so series and type are sent as
		// customerYear and customerTypeName; with a type id, the series is sent and the id goes
		// under both typeId and offer.typeId.
		if (TextUtils.isEmpty(SharedPreferenceUtils.getTypeId(this))) {
			addValue(sellValueResults, "offer.customerYear",
					SharedPreferenceUtils.getSeries(this));
			addValue(sellValueResults, "offer.customerTypeName",
					SharedPreferenceUtils.getType(this));
		} else {
			addValue(sellValueResults, "series",
					SharedPreferenceUtils.getSeries(this));
			addValue(sellValueResults, "typeId",
					SharedPreferenceUtils.getTypeId(this));
			addValue(sellValueResults, "offer.typeId",
					SharedPreferenceUtils.getTypeId(this));
		}
		// Text fields go into the fresh sellValueResults2 through typed helpers: int for mileage
		// and double for the three prices.
		EditTextHelper.addEditIntValue(sellValueResults2, mileageEdit,
				"offer.mileage");
		EditTextHelper
				.addEditValue(sellValueResults2, licenceDateEdit, "licenceDate");
		EditTextHelper.addEditDoubleValue(sellValueResults2, retailEdit,
				"offer.retail");
		EditTextHelper.addEditDoubleValue(sellValueResults2, totalCostEdit,
				"offer.totalCost");
		EditTextHelper.addEditDoubleValue(sellValueResults2, exchangeEdit,
				"offer.wholesale");
		EditTextHelper.addEditValue(sellValueResults2, stockNoEdit,
				"offer.stockNo");
		EditTextHelper.addEditValue(sellValueResults2, vinEdit, "offer.vin");
		EditTextHelper.addEditValue(sellValueResults2, licenceNumber1Edit,
				"licenceNumber1");
		EditTextHelper.addEditValue(sellValueResults2, licenceNumber2Edit,
				"licenceNumber2");
		// saleLicence=1 is added only when both plate parts hold text; their lengths are checked
		// later in validate.
		if (!TextUtils.isEmpty(licenceNumber1Edit.getText())
				&& !TextUtils.isEmpty(licenceNumber2Edit.getText())) {
			sellValueResults2.add("offer.saleLicence=1");
		}
		EditTextHelper.addEditValue(sellValueResults2, inspectionExpireEdit,
				"inspectionExpire");
		EditTextHelper.addEditValue(sellValueResults2, insurance1ExpireEdit,
				"insurance1Expire");
		EditTextHelper.addEditValue(sellValueResults2, insurance2ExpireEdit,
				"insurance2Expire");
		// Only taxExpire gets the extra "-01" argument; it is also the only date row set up with
		// CUT_TYPE_MM in addActionValue.
		EditTextHelper.addEditValue(sellValueResults2, taxExpireEdit,
				"taxExpire", "-01");
		EditTextHelper.addEditValue(sellValueResults2, onwordAdEdit,
				"offer.onewordAd");
		EditTextHelper.addEditValue(sellValueResults2, detailEdit,
				"offer.detail");
		// Warranty values go into moreValueResults, the list that lives across taps, unlike the
		// other text fields.
		EditTextHelper.addEditValue(moreValueResults, warrantyMonthEdit,
				"warrantyMonth");
		EditTextHelper.addEditValue(moreValueResults, warrantyMileageEdit,
				"warrantyMileage");
		picGallaryLayoutHandler.addImagePathValue(sellValueResults2);
		// On failure validate has already shown its toast; nothing is sent and
		// moreSellValueResults keeps its previous content.
		if (!validate()) {
			return;
		}
		// Rebuilt from scratch so the service and radio entries from an earlier valid tap are not
		// sent twice.
		moreSellValueResults = new ArrayList<String>();
		moreSellValueResults.addAll(moreValueResults);
		moreSellValueResults.addAll(radioValueResults);
		this.release();
	}

	/**
	 * 取消卖车
	 * 
	 * @param v
	 */
	@OnClick(value = { R.id.sell_cancel_btn })
	public void sellCancelAction(View v) {
		this.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code. ACTION_TO_TAKE_PHOTO (1) is the camera path, where the Uri
		// in TakePhotoHolder.photoUri is turned into a file path. ACTION_TO_SELECT_ALBUM (4)
		// returns album picks as the "selected_pic_path" list. Any other result code uploads
		// nothing.
		if (resultCode == ACTION_TO_TAKE_PHOTO) {
			ArrayList<String> picPaths = null;
			// A null Uri here means no photo was stored after selectPicImageAction cleared it.
			if (TakePhotoHolder.photoUri == null) {
				ToastUtils.alertNullPic(this);
				return;
			}
			String picPath = findPicPath();
			if (picPath != null) {
				picPaths = new ArrayList<String>();
				picPaths.add(picPath);
			}
			// findPicPath returns null for a missing path or for an extension other than png/jpg,
			// which ends here with a toast.
			if (picPaths == null || picPaths.isEmpty()) {
				Toast.makeText(OfferSellActivity.this, "the filepath isnull",
						Toast.LENGTH_LONG).show();
			} else {
				uploadSelectedPhoto(picPaths);
			}
		}
		if (resultCode == ACTION_TO_SELECT_ALBUM) {
			if (data == null) {
				ToastUtils.alertNullPic(this);
				return;
			}
			ArrayList<String> picPaths = data
					.getStringArrayListExtra("selected_pic_path");
			// An empty or missing album list is ignored without a message.
			if (picPaths != null && !picPaths.isEmpty()) {
				uploadSelectedPhoto(picPaths);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void uploadSelectedPhoto(ArrayList<String> picPaths) {
		if (picPaths == null || picPaths.isEmpty()) {
			return;
		}
		// The uploader receives the same gallery handler that sellConfirmAction later reads image
		// paths from through addImagePathValue.
		UploadImageHandler uploadImageHandler = new UploadImageHandler(this,
				picGallaryLayoutHandler, picPaths);
		uploadImageHandler.start();
	}

	private String findPicPath() {
		// Looks up the file path in the MediaStore DATA column for TakePhotoHolder.photoUri; only
		// the first row is read.
		String[] pojo = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(TakePhotoHolder.photoUri, pojo, null, null,
				null);
		String picPath = null;
		if (cursor != null) {
			int columnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			picPath = cursor.getString(columnIndex);
			try {
				// The managed cursor is closed by hand only below Ice Cream Sandwich; any
				// exception from closing is swallowed.
				if (SystemUtils.getSDKVersionNumber() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					cursor.close();
				}
			} catch (Exception e) {
			}
		}
		// accept only png/jpg files
		if (picPath != null
				&& (picPath.endsWith(".png") || picPath.endsWith(".PNG")
						|| picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {
		} else {
			// Only the four exact suffixes pass, so a path ending in ".jpeg" or ".Jpg" becomes
			// null here.
			picPath = null;
		}
		return picPath;
	}

	private void release() {
		// A new offer posts to RELEASE_URL; an offerId switches to UPDATE_URL and is also sent as
		// a body parameter.
		String url = UrlUtils.RELEASE_URL;
		if (offerId != null) {
			url = UrlUtils.UPDATE_URL;
		}
		final ProgressDialog proDia = ProgressDialogUtils
				.buildReleaseProgress(this);
		HttpUtils httpUtils = new HttpUtils();
		// Socket and connection timeouts are both 180000 ms, i.e. three minutes.
		httpUtils.configSoTimeout(180000);
		httpUtils.configTimeout(180000);
		RequestParams params = new RequestParams();
		// The three lists are flattened into one body in this order; a name present in more than
		// one list is added once for each entry.
		addListToRequestParams(params, sellValueResults);
		addListToRequestParams(params, sellValueResults2);
		addListToRequestParams(params, moreSellValueResults);
		if (offerId != null) {
			params.addBodyParameter("offerId", offerId);
		}
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
		// onlyUpdatePic is sent as "true" on every call, for both new and updated offers.
		params.addBodyParameter("onlyUpdatePic", "true");
		// The gallery count is saved before the request is sent, so it is stored even when the
		// send fails.
		SharedPreferenceUtils.addImageCount(this,
				new StringBuilder().append(picGallaryLayoutHandler.getCount())
						.toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The progress dialog is dismissed first in both the success and the
						// failure callback.
						proDia.dismiss();
						Gson gson = new Gson();
						ResultVo resultVo = gson.fromJson(responseInfo.result,
								ResultVo.class);
						if (resultVo.isError()) {
							// Error text mapping: null or "failed" gives the generic failure
							// toast, "repeat" and "overlimit" get their own toasts, and any other
							// text is shown as received.
							if (resultVo.getErrorMsg() == null
									|| "failed".equals(resultVo.getErrorMsg())) {
								ToastUtils.alertReleaseFailed(OfferSellActivity.this);
							} else if ("repeat".equals(resultVo.getErrorMsg())) {
								ToastUtils.alertReleaseRepeat(OfferSellActivity.this);
							} else if ("overlimit".equals(resultVo
									.getErrorMsg())) {
								ToastUtils.alertOverlimit(OfferSellActivity.this);
							} else {
								ToastUtils.alertReleaseError(
										OfferSellActivity.this,
										resultVo.getErrorMsg());
							}
						} else {
							// Success logs use with code "1" and closes the form; on any error the
							// form stays open so the user can try again.
							ToastUtils.alertReleaseSuccess(OfferSellActivity.this);
							HttpHelper.sendUseLog(OfferSellActivity.this, "1");
							finish();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						proDia.dismiss();
						ToastUtils.alertReleaseFailed(OfferSellActivity.this);
					}
				});
	}

	/**
	 * Each entry is split at its first "=", and the rest is the value. "offer.detail=a=b"
	 * therefore sends offer.detail as "a=b". An entry with an empty value such as "offer.stockNo="
	 * is not sent at all.
	 */
	private void addListToRequestParams(RequestParams params,
			List<String> lists) {
		for (String s : lists) {
			// The limit of 2 keeps any later "=" inside the value; an entry with no "=" yields one
			// element and is skipped.
			String[] eachArray = s.split("=", 2);
			if (eachArray.length >= 2 && eachArray[1].length() > 0) {
				params.addBodyParameter(eachArray[0], eachArray[1]);
			}
		}
	}

	/**
	 * Runs its checks in order and stops at the first failure with a single toast, returning
	 * false. The VIN may be empty but otherwise must be exactly 17 characters, and make and model
	 * ids must be present. The later steps add "=0" defaults to sellValueResults2 and check prices
	 * and plate parts.
	 */
	private boolean validate() {
		boolean flag = false;
		String vin = vinEdit.getText().toString();
		if (!TextUtils.isEmpty(vin) && vin.length() != 17) {
			ToastUtils.alertInvalidVin(this);
		} else if (!contains(sellValueResults, "offer.makeId")
				&& !contains(sellValueResults2, "offer.makeId")) {
			ToastUtils.alertNullMake(this);
		} else if (!contains(sellValueResults, "offer.modelId")
				&& !contains(sellValueResults2, "offer.modelId")) {
			ToastUtils.alertNullModel(this);
		} else {
			// Mileage missing from both lists is sent as 0.
			if (!contains(sellValueResults, "offer.mileage")
					&& !contains(sellValueResults2, "offer.mileage")) {
				sellValueResults2.add("offer.mileage=0");
			}
			// With no date and no tick, the no-date checkbox is ticked rather than failing, so
			// this step always passes; the tick stays even if a later check fails.
			if (licenceDateNoCheck.isChecked()
					|| contains(sellValueResults, "licenceDate")
					|| contains(sellValueResults2, "licenceDate")) {
			} else {
				licenceDateNoCheck.setChecked(true);
			}
			if (!contains(sellValueResults, "offer.retail")
					&& !contains(sellValueResults2, "offer.retail")) {
				sellValueResults2.add("offer.retail=0");
			} else {
				// Retail found in a list is still checked against ValidateUtils.isValidePrice
				// using the raw field text.
				if (retailEdit.getText().toString() != null
						&& !ValidateUtils.isValidePrice(retailEdit.getText()
								.toString())) {
					ToastUtils.alertInvalidRetail(this);
					return flag;
				}
			}
			// If either plate part has text, the first must be 2 characters and the second 5, the
			// same 2 + 5 split initEditUI uses for a 7-character licenceNumber; one filled part
			// alone therefore fails.
			if (!TextUtils.isEmpty(licenceNumber1Edit.getText().toString())
					|| !TextUtils.isEmpty(licenceNumber2Edit.getText()
							.toString())) {
				if (licenceNumber1Edit.getText().toString().length() != 2) {
					ToastUtils.alertInvalidLicenceNumber1(this);
					return flag;
				}
				if (licenceNumber2Edit.getText().toString().length() != 5) {
					ToastUtils.alertInvalidLicenceNumber2(this);
					return flag;
				}
			}
			// Total cost and wholesale test the field text directly: empty becomes 0, non-empty
			// must pass isValidePrice.
			if (TextUtils.isEmpty(totalCostEdit.getText().toString())) {
				sellValueResults2.add("offer.totalCost=0");
			} else if (!ValidateUtils.isValidePrice(totalCostEdit.getText()
					.toString())) {
				ToastUtils.alertInvalidTotalCost(this);
				return flag;
			}
			if (TextUtils.isEmpty(exchangeEdit.getText().toString())) {
				sellValueResults2.add("offer.wholesale=0");
			} else if (!ValidateUtils.isValidePrice(exchangeEdit.getText()
					.toString())) {
				ToastUtils.alertInvalidExchange(this);
				return flag;
			}
			// Reached only when every check above passed.
			flag = true;
		}
		return flag;
	}

	/**
	 * Prefix test, not an exact key match: contains(list, "offer.mileage") is true for
	 * "offer.mileage=0", and any entry whose name merely starts with the key also counts. A null
	 * list or key gives false.
	 */
	private boolean contains(List<String> list, String key) {
		boolean flag = false;
		if (list == null || key == null) {
			return flag;
		}
		for (String str : list) {
			if (str.startsWith(key)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public void savePhoto() {
	}

	List<Option> seriesList = new ArrayList<Option>();

	public void initEdit(String offerId) {
		// Fetches the offer by id and dismisses the dialog on every outcome; a null wrapper or an
		// error flag shows the load-failure toast and leaves the form as onCreate built it.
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
						if (offerDetailWrapperVo == null
								|| offerDetailWrapperVo.isError()) {
							ToastUtils.alertLoadDataFail(OfferSellActivity.this);
							proDia.dismiss();
						} else {
							// offerDetailVo must be set before initEditUI, which reads only this
							// field.
							offerDetailVo = offerDetailWrapperVo
									.getOfferDetailVo();
							initEditUI();
							proDia.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.alertLoadDataFail(OfferSellActivity.this);
						proDia.dismiss();
					}
				});
	}

	public void initEditUI() {
		if (offerDetailVo != null) {
			// 车型相关
			if (offerId != null) {
				// Copies the offer's make, model, series and type into SharedPreferenceUtils, the
				// store sellConfirmAction reads ids from; numeric ids are stored as strings.
				// Without a type id, the custom year and type name are stored and no type id is
				// written, so a confirm sends them as customer fields. loadMmt(null) then shows
				// the stored names.
				SharedPreferenceUtils.addMake(OfferSellActivity.this, offerDetailVo.getMakeName());
				SharedPreferenceUtils.addMakeId(OfferSellActivity.this, "" + offerDetailVo.getMakeId());
				SharedPreferenceUtils.addModel(OfferSellActivity.this, offerDetailVo.getModelName());
				SharedPreferenceUtils.addModelId(OfferSellActivity.this, "" + offerDetailVo.getModelId());
				if (offerDetailVo.getTypeId() == null) {
					SharedPreferenceUtils.addSeries(OfferSellActivity.this, offerDetailVo.getCustomerYear());
					SharedPreferenceUtils.addType(OfferSellActivity.this, offerDetailVo.getCustomerTypeName());
				} else {
					SharedPreferenceUtils.addSeries(OfferSellActivity.this, offerDetailVo.getSeries());
					SharedPreferenceUtils.addType(OfferSellActivity.this, offerDetailVo.getTypeName());
					SharedPreferenceUtils.addTypeId(OfferSellActivity.this, "" + offerDetailVo.getTypeId());
				}
				loadMmt(null);
			}

			// 图片相关
			if (offerDetailVo.getOfferImages() != null) {
				picGallaryLayoutHandler.initView(offerDetailVo.getOfferImages());
			}
			
			// Server color is 1-based: value 3 selects spinner index 2 and needs at least 3 items.
			// SpinnerHelper gets the server value unchanged for sellValueResults.
			if (offerDetailVo.getColor() != null
					&& colorSpinner.getCount() > offerDetailVo.getColor() - 1) {
				SpinnerHelper.addSpinnerValue(sellValueResults,
						"offer.color", offerDetailVo.getColor());
				colorSpinner.setSelection(offerDetailVo.getColor() - 1);
			}
			mileageEdit.setText(offerDetailVo.getMileage());
			// A null licence date ticks the no-date checkbox instead of filling the date.
			if (offerDetailVo.getLicenceDate() == null) {
				licenceDateNoCheck.setChecked(true);
			} else {
				licenceDateEdit.setText(offerDetailVo.getLicenceDate());
			}
			retailEdit.setText(offerDetailVo.getRetail());
			// Register fee and fixed price only need a non-null value to tick their checkbox; the
			// value itself is not shown.
			if (offerDetailVo.getRegisterFee() != null) {
				registerFreeCheck.setChecked(true);
			}
			if (offerDetailVo.getFixedPrice() != null) {
				fixedPriceCheck.setChecked(true);
			}
			if (offerDetailVo.getTotalCost() != null) {
				totalCostEdit.setText(offerDetailVo.getTotalCost());
			}
			if (offerDetailVo.getWholesale() != null) {
				exchangeEdit.setText(offerDetailVo.getWholesale());
			}

			if (offerDetailVo.getStockNo() != null) {
				stockNoEdit.setText(offerDetailVo.getStockNo());
			}
			if (offerDetailVo.getVin() != null) {
				vinEdit.setText(offerDetailVo.getVin());
			}
			// Only a 7-character plate is split into 2 + 5 characters, e.g. "AB12345" gives "AB"
			// and "12345"; any other length leaves both parts empty.
			String LincenceNumber = offerDetailVo.getLicenceNumber();
			if (LincenceNumber != null && LincenceNumber.length() == 7) {
				licenceNumber1Edit.setText(LincenceNumber.substring(0, 2));
				licenceNumber2Edit.setText(LincenceNumber.substring(2, 7));
			}
			if (offerDetailVo.getInspectionExpire() != null) {
				inspectionExpireEdit.setText(offerDetailVo
						.getInspectionExpire());
			}
			if (offerDetailVo.getInsurance1Expire() != null) {
				insurance1ExpireEdit.setText(offerDetailVo
						.getInsurance1Expire());
			}
			if (offerDetailVo.getInsurance2Expire() != null) {
				insurance2ExpireEdit.setText(offerDetailVo
						.getInsurance2Expire());
			}
			if (offerDetailVo.getTaxExpire() != null) {
				taxExpireEdit.setText(offerDetailVo.getTaxExpire());
			}
			// Fuel type, isNew, maintain and maintainRecord are 0-based and used as the spinner
			// index directly.
			if (offerDetailVo.getFuelType() != null
					&& fuelTypeSpinner.getCount() > offerDetailVo.getFuelType()) {
				SpinnerHelper.addSpinnerValue(sellValueResults,
						"offer.fuelType", offerDetailVo.getFuelType());
				fuelTypeSpinner.setSelection(offerDetailVo.getFuelType());
			}
			// Target, like color, is 1-based: value 1 selects index 0.
			if (offerDetailVo.getTarget() != null
					&& targetSpinner.getCount() > offerDetailVo.getTarget() - 1) {
				SpinnerHelper.addSpinnerValue(sellValueResults,
						"offer.target", offerDetailVo.getTarget());
				targetSpinner.setSelection(offerDetailVo.getTarget() - 1);
			}
			if (offerDetailVo.getIsNew() != null
					&& isnewSpinner.getCount() > offerDetailVo.getIsNew()) {
				SpinnerHelper.addSpinnerValue(sellValueResults, "offer.isNew",
						offerDetailVo.getIsNew());
				isnewSpinner.setSelection(offerDetailVo.getIsNew());
			}
			if (offerDetailVo.getMaintain() != null
					&& maintainSpinner.getCount() > offerDetailVo.getMaintain()) {
				SpinnerHelper.addSpinnerValue(sellValueResults,
						"offer.maintain", offerDetailVo.getMaintain());
				maintainSpinner.setSelection(offerDetailVo.getMaintain());
			}
			if (offerDetailVo.getMaintainRecord() != null
					&& maintainRecordSpinner.getCount() > offerDetailVo
							.getMaintainRecord()) {
				SpinnerHelper.addSpinnerValue(sellValueResults,
						"offer.maintainRecord",
						offerDetailVo.getMaintainRecord());
				maintainRecordSpinner.setSelection(offerDetailVo
						.getMaintainRecord());
			}
			if (offerDetailVo.getOnewordAd() != null) {
				onwordAdEdit.setText(offerDetailVo.getOnewordAd());
			}
			if (offerDetailVo.getDetail() != null) {
				detailEdit.setText(offerDetailVo.getDetail());
			}

			// Wholesale type is compared with the string form of the YES constant's ordinal.
			if ((OfferHelper.WHOSALE_TYPE.YES.ordinal() + "")
					.equals(offerDetailVo.getWholesaleType())) {
				exchangeCheck.setChecked(true);
			}
			// Service support is a comma list of codes "0" to "3", mapped in order to the four
			// checkboxes.
			if (offerDetailVo.getServiceSupport() != null) {
				String[] supportArray = offerDetailVo.getServiceSupport().split(
						",");
				if (ListUtils.hasSupport(supportArray, "0")) {
					serviceSupport1.setChecked(true);
				}
				if (ListUtils.hasSupport(supportArray, "1")) {
					serviceSupport2.setChecked(true);
				}
				if (ListUtils.hasSupport(supportArray, "2")) {
					serviceSupport3.setChecked(true);
				}
				// Code "3" also enables the warranty fields; their text is set just below, after
				// the box is ticked, and the box's listener empties them only when it is
				// unchecked.
				if (ListUtils.hasSupport(supportArray, "3")) {
					serviceSupport4.setChecked(true);
					warrantyMileageEdit.setEnabled(true);
					warrantyMonthEdit.setEnabled(true);
				}
			}
			if (offerDetailVo.getWarrantyMileage() != null) {
				warrantyMileageEdit.setText(offerDetailVo.getWarrantyMileage());
			}
			if (offerDetailVo.getWarrantyMonth() != null) {
				warrantyMonthEdit.setText(offerDetailVo.getWarrantyMonth());
			}
		}
	}

	/**
	 * Full new-offer form: identity, color, mileage, licence date, the three prices and stock
	 * number; the price check and tips rows that showPrice adds keep their layout visibility.
	 */
	private void showSell() {
		vinView.setVisibility(View.VISIBLE);
		makeView.setVisibility(View.VISIBLE);
		modelView.setVisibility(View.VISIBLE);
		seriesView.setVisibility(View.VISIBLE);
		typeView.setVisibility(View.VISIBLE);
		colorView.setVisibility(View.VISIBLE);
		mileageView.setVisibility(View.VISIBLE);
		licenceDateView.setVisibility(View.VISIBLE);
		licenceDateCheckView.setVisibility(View.VISIBLE);
		retailView.setVisibility(View.VISIBLE);
		totalCostView.setVisibility(View.VISIBLE);
		exchangView.setVisibility(View.VISIBLE);
		stockNoView.setVisibility(View.VISIBLE);
	}

	private void showImage() {
		picView.setVisibility(View.VISIBLE);
	}

	/**
	 * Same rows as showSell without the three price rows.
	 */
	private void showBasic() {
		vinView.setVisibility(View.VISIBLE);
		makeView.setVisibility(View.VISIBLE);
		modelView.setVisibility(View.VISIBLE);
		seriesView.setVisibility(View.VISIBLE);
		typeView.setVisibility(View.VISIBLE);
		colorView.setVisibility(View.VISIBLE);
		mileageView.setVisibility(View.VISIBLE);
		licenceDateView.setVisibility(View.VISIBLE);
		licenceDateCheckView.setVisibility(View.VISIBLE);
		stockNoView.setVisibility(View.VISIBLE);
	}

	/**
	 * The three price rows together with their check and tips rows.
	 */
	private void showPrice() {
		retailView.setVisibility(View.VISIBLE);
		retailCheckView.setVisibility(View.VISIBLE);
		totalCostView.setVisibility(View.VISIBLE);
		totalCostTipsView.setVisibility(View.VISIBLE);
		exchangView.setVisibility(View.VISIBLE);
		exchangCheckView.setVisibility(View.VISIBLE);
	}

	/**
	 * Plate, the four expiry dates and the five detail spinners.
	 */
	private void showDetail() {
		licenceNumberView.setVisibility(View.VISIBLE);
		inspectionExpireView.setVisibility(View.VISIBLE);
		insurance1ExpireView.setVisibility(View.VISIBLE);
		insurance2ExpireView.setVisibility(View.VISIBLE);
		taxExpireView.setVisibility(View.VISIBLE);
		fuelTypeView.setVisibility(View.VISIBLE);
		targetView.setVisibility(View.VISIBLE);
		isnewView.setVisibility(View.VISIBLE);
		maintainView.setVisibility(View.VISIBLE);
		maintainRecordView.setVisibility(View.VISIBLE);
	}

	private void showDescription() {
		onewordAdView.setVisibility(View.VISIBLE);
		detailView.setVisibility(View.VISIBLE);
	}

	private void showServices() {
		serviceView.setVisibility(View.VISIBLE);
	}

	/**
	 * The interior color, interior, exterior and accident radio rows.
	 */
	private void showInterior() {
		interiorColorView.setVisibility(View.VISIBLE);
		interiorView.setVisibility(View.VISIBLE);
		exteriorView.setVisibility(View.VISIBLE);
		accidentView.setVisibility(View.VISIBLE);
	}

	/**
	 * The driving licence, register licence and invoice radio rows.
	 */
	private void showDocuments() {
		drivingLicenceView.setVisibility(View.VISIBLE);
		registerLicenceView.setVisibility(View.VISIBLE);
		invoiceView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads make, model, series and type from SharedPreferenceUtils each time the form
		// returns to the front, such as when a GeneralListActivity started from one of the fields
		// closes.
		loadMmt(null);
	}

	/**
	 * For each of make, model, series and type, a non-empty name in the given VIN match is used
	 * and written with its id into SharedPreferenceUtils; otherwise the stored value is used. The
	 * fields and their listeners are then set so each list opens only once an earlier choice is
	 * known. Example: a match with make and model but an empty type name stores make and model and
	 * keeps the stored type.
	 */
	private void loadMmt(MakeModelType4VinVo makeModelType4VinVo) {
		String make = SharedPreferenceUtils.getMake(this);
		if (makeModelType4VinVo != null
				&& !TextUtils.isEmpty(makeModelType4VinVo.getMakeName())) {
			make = makeModelType4VinVo.getMakeName();
			SharedPreferenceUtils.addMake(this, make);
			SharedPreferenceUtils.addMakeId(this, makeModelType4VinVo.getMakeId());
		}
		String model = SharedPreferenceUtils.getModel(this);
		if (makeModelType4VinVo != null
				&& !TextUtils.isEmpty(makeModelType4VinVo.getModelName())) {
			model = makeModelType4VinVo.getModelName();
			SharedPreferenceUtils.addModel(this, model);
			SharedPreferenceUtils.addModelId(this, makeModelType4VinVo.getModelId());
		}
		String series = SharedPreferenceUtils.getSeries(this);
		if (makeModelType4VinVo != null
				&& !TextUtils.isEmpty(makeModelType4VinVo.getSeries())) {
			series = makeModelType4VinVo.getSeries();
			SharedPreferenceUtils.addSeries(this, series);
		}
		String type = SharedPreferenceUtils.getType(this);
		if (makeModelType4VinVo != null
				&& !TextUtils.isEmpty(makeModelType4VinVo.getTypeName())) {
			type = makeModelType4VinVo.getTypeName();
			SharedPreferenceUtils.addType(this, type);
			SharedPreferenceUtils.addTypeId(this, makeModelType4VinVo.getTypeId());
		}
		
		// Both a click and gaining focus open the same list; the make list (SELL_MMT_URL[0], code
		// "0") is always available.
		makeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
    			Intent i = new Intent(OfferSellActivity.this,
    					GeneralListActivity.class);
    			i.putExtra("mmt_url", UrlUtils.SELL_MMT_URL[0]);
				i.putExtra("mmt_code", "0");
    			startActivity(i);
            }
        });
		
		makeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
    			if (hasFocus){
        			Intent i = new Intent(OfferSellActivity.this,
        					GeneralListActivity.class);
        			i.putExtra("mmt_url", UrlUtils.SELL_MMT_URL[0]);
    				i.putExtra("mmt_code", "0");
        			startActivity(i);        					
    			}
			}
			
		});

		// The model list (SELL_MMT_URL[1], code "1") is reachable once a make is known. With no
		// make, the make text is cleared and the model listeners are removed, though the model
		// block below adds them again when a model is stored.
		if (!TextUtils.isEmpty(make)) {
			makeEditText.setText(make);
			modelEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
        			Intent i = new Intent(OfferSellActivity.this,
        					GeneralListActivity.class);
        			i.putExtra("mmt_url", UrlUtils.SELL_MMT_URL[1]);
    				i.putExtra("mmt_code", "1");
        			startActivity(i);
                }
            });
			
			modelEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
	    			if (hasFocus){
	        			Intent i = new Intent(OfferSellActivity.this,
	        					GeneralListActivity.class);
	        			i.putExtra("mmt_url", UrlUtils.SELL_MMT_URL[1]);
	    				i.putExtra("mmt_code", "1");
	        			startActivity(i);        					
	    			}
				}
				
			});
		} else {
			makeEditText.setText("");
			modelEditText.setOnClickListener(null);
			modelEditText.setOnFocusChangeListener(null);	
		}
		// With a model, the type field opens SELL_MMT_URL[3] (code "3"), but only while the series
		// text is non-empty; that text is first saved to SharedPreferenceUtils, and the current
		// type text is passed as typeName. Without a model, the type listeners are removed unless
		// the type block below sets them again.
		if (!TextUtils.isEmpty(model)) {
			modelEditText.setText(model);
			modelEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
        			Intent i = new Intent(OfferSellActivity.this,
        					GeneralListActivity.class);
        			i.putExtra("mmt_url", UrlUtils.SELL_MMT_URL[1]);
    				i.putExtra("mmt_code", "1");
        			startActivity(i);
                }
            });
			
			modelEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
	    			if (hasFocus){
	        			Intent i = new Intent(OfferSellActivity.this,
	        					GeneralListActivity.class);
	        			i.putExtra("mmt_url", UrlUtils.SELL_MMT_URL[1]);
	    				i.putExtra("mmt_code", "1");
	        			startActivity(i);        					
	    			}
				}
				
			});
			
			
			typeEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	if(!TextUtils.isEmpty((String) seriesEditText.getText())) {
                		Intent i = new Intent(OfferSellActivity.this,
                				GeneralListActivity.class);
                		SharedPreferenceUtils.addSeries(OfferSellActivity.this, (String) seriesEditText.getText());
            			i.putExtra("mmt_url", UrlUtils.SELL_MMT_URL[3]);
        				i.putExtra("mmt_code", "3");
            			i.putExtra("typeName", typeEditText.getText().toString());
            			startActivity(i);
                	}
                }
            });
			
			typeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
	    			if (hasFocus){
                    	if(!TextUtils.isEmpty((String) seriesEditText.getText())) {
                    		SharedPreferenceUtils.addSeries(OfferSellActivity.this, (String) seriesEditText.getText());
                    		Intent i = new Intent(OfferSellActivity.this,
                    				GeneralListActivity.class);
                			i.putExtra("mmt_url", UrlUtils.SELL_MMT_URL[3]);
            				i.putExtra("mmt_code", "3");
                			i.putExtra("typeName", typeEditText.getText().toString());
                			startActivity(i); 
                    	}
	        					
	    			}
				}
				
			});
			
			
		} else {
			modelEditText.setText("");
			typeEditText.setOnClickListener(null);
			typeEditText.setOnFocusChangeListener(null);	
		}
		
		if (!TextUtils.isEmpty(series)) {
			seriesEditText.setText(series);
		} else {
			seriesEditText.setText("");
		}
		Calendar calendar = Calendar.getInstance();
		// The series row is set up with CUT_TYPE_MM on every loadMmt call, including each resume.
		EditTextHelper.formatSeriesUI(seriesLayout, seriesEditText, this, YYYYMMDialog.CUT_TYPE_MM,
				null, calendar);
		// A stored type name keeps the type field active even when no model is known, with the
		// same series guard as above.
		if (!TextUtils.isEmpty(type)) {
			typeEditText.setText(type);
			typeEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	if(!TextUtils.isEmpty((String) seriesEditText.getText())) {
                		SharedPreferenceUtils.addSeries(OfferSellActivity.this, (String) seriesEditText.getText());
                		Intent i = new Intent(OfferSellActivity.this,
                				GeneralListActivity.class);
            			i.putExtra("mmt_url", UrlUtils.SELL_MMT_URL[3]);
        				i.putExtra("mmt_code", "3");
            			i.putExtra("typeName", typeEditText.getText().toString());
            			startActivity(i); 
                	}

                }
            });
			
			typeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
	    			if (hasFocus){
	    				if(!TextUtils.isEmpty((String) seriesEditText.getText())) {
                    		SharedPreferenceUtils.addSeries(OfferSellActivity.this, (String) seriesEditText.getText());
	    					Intent i = new Intent(OfferSellActivity.this,
                				GeneralListActivity.class);
                			i.putExtra("mmt_url", UrlUtils.SELL_MMT_URL[3]);
            				i.putExtra("mmt_code", "3");
                			i.putExtra("typeName", typeEditText.getText().toString());
                			startActivity(i); 
                		}
	        					
	    			}
				}
				
			});
		} else {
			typeEditText.setText("");
		}
	}
	
	/**
	 * Removes all seven stored keys, names and ids alike, so loadMmt shows empty fields unless a
	 * VIN match or an edited offer supplies values.
	 */
	private void clearMmt() {
		SharedPreferenceUtils.removeMake(this);
		SharedPreferenceUtils.removeModel(this);
		SharedPreferenceUtils.removeSeries(this);
		SharedPreferenceUtils.removeType(this);
		SharedPreferenceUtils.removeMakeId(this);
		SharedPreferenceUtils.removeModelId(this);
		SharedPreferenceUtils.removeTypeId(this);
	}
}
