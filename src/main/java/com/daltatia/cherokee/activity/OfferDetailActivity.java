/*
 * Loads one offer from the server and fills a detail screen with it, then lets the user open the
 * edit menu, start the sold flow in a browser, delete the offer or share it. onResume calls
 * refreshImgAction, which calls initEdit; initEdit posts the offer id and, when a usable reply
 * arrives, stores it in offerDetailVo and calls initEditUI to redraw every field. The delete path
 * and the share popup both rely on offerDetailVo, so they have an effect only after a load has
 * succeeded. imageView is set by the same redraw and handed to the share popup.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.BitMapHelpr;
import com.daltatia.cherokee.utils.EditTextHelper;
import com.daltatia.cherokee.utils.IntentNameUtils;
import com.daltatia.cherokee.utils.OfferHelper;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.daltatia.cherokee.vo.OfferDetailWrapperVo;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class OfferDetailActivity extends Activity {

	// First gallery image, handed to the share popup
	ImageView imageView;
	@ViewInject(R.id.title_back_img)
	ImageView backImg;
	@ViewInject(R.id.title_refresh_img)
	ImageView refreshImg;
	@ViewInject(R.id.title_share_img)
	ImageView shareImg;
	@ViewInject(R.id.title_text)
	TextView titleText;

	@ViewInject(R.id.offer_detail_title_text)
	TextView offerTitleText;
	@ViewInject(R.id.offer_detail_price_text)
	TextView offerPriceText;

	@ViewInject(R.id.offer_detail_seg2)
	ScrollView scrollView;

	@ViewInject(R.id.pic_gallary)
	LinearLayout picGallaryLayout;
	@ViewInject(R.id.offer_detail_no_pic_layout)
	LinearLayout nopicLayout;
	@ViewInject(R.id.offer_detail_target_text)
	TextView offerTargetText;
	@ViewInject(R.id.offer_detail_mileage_text)
	TextView offerMileageText;
	@ViewInject(R.id.offer_detail_licenceDate_text)
	TextView offerLicenceDateText;
	@ViewInject(R.id.offer_detail_color_text)
	TextView offerColorText;
	@ViewInject(R.id.offer_detail_totalCost_text)
	TextView offerTotalCostText;
	@ViewInject(R.id.offer_detail_exchange_text)
	TextView offerExchangeText;
	@ViewInject(R.id.offer_detail_inspectionExpire_text)
	TextView offerInspcetionExpireText;
	@ViewInject(R.id.offer_detail_insurance1Expire_text)
	TextView offerInsurance1ExpireText;
	@ViewInject(R.id.offer_detail_insurance2Expire_text)
	TextView offerInsurance2ExpireText;
	@ViewInject(R.id.offer_detail_taxExpire_text)
	TextView offerTaxExpireText;
	@ViewInject(R.id.offer_detail_stockNo_text)
	TextView offerStockNoText;
	@ViewInject(R.id.offer_detail_vin_text)
	TextView offerVinText;
	@ViewInject(R.id.offer_detail_fuelType_text)
	TextView offerFuelTypeText;
	@ViewInject(R.id.offer_detail_isnew_text)
	TextView offerIsnewText;
	@ViewInject(R.id.offer_detail_maintain_text)
	TextView offerMaintainText;
	@ViewInject(R.id.offer_detail_maintainRecord_text)
	TextView offerMaintainRecordText;
	@ViewInject(R.id.offer_detail_onewordAd_text)
	TextView offerOnewordAdText;
	@ViewInject(R.id.offer_detail_detail_text)
	TextView offerDetailText;
	@ViewInject(R.id.offer_detail_status_text)
	TextView offerStatusText;

	@ViewInject(R.id.offer_detail_btn_edit)
	Button editButton;
	@ViewInject(R.id.offer_detail_btn_sold)
	Button soldButton;
	@ViewInject(R.id.offer_detail_btn_delete)
	Button deleteButton;
	
	

	@ViewInject(R.id.offer_detail_inspectionExpire_layout)
	LinearLayout offerInspcetionExpireLayout;
	@ViewInject(R.id.offer_detail_insurance1Expire_layout)
	LinearLayout offerInsurance1ExpireLayout;
	@ViewInject(R.id.offer_detail_insurance2Expire_layout)
	LinearLayout offerInsurance2ExpireLayout;
	@ViewInject(R.id.offer_detail_taxExpire_layout)
	LinearLayout offerTaxExpireLayout;

	@ViewInject(R.id.offer_detail_totalCost_layout)
	RelativeLayout offerTotalCostLayout;
	@ViewInject(R.id.offer_detail_exchange_layout)
	RelativeLayout offerExchangeLayout;
	@ViewInject(R.id.offer_detail_exchange_cut)
	View exchangeCut;

	@ViewInject(R.id.offer_detail_vin_layout)
	LinearLayout offerVinLayout;
	@ViewInject(R.id.offer_detail_stockNo_layout)
	LinearLayout offerStockNoLayout;
	
	@ViewInject(R.id.offer_detail_onewordAd_layout)
	LinearLayout offerOnewordAdLayout;

	@ViewInject(R.id.offer_detail_lead_type_text)
	TextView leadTypeText;
	@ViewInject(R.id.offer_detail_lead_source_text)
	TextView leadSourceText;
	@ViewInject(R.id.offer_detail_lead_name_text)
	TextView leadnameText;
	@ViewInject(R.id.offer_detail_lead_phone_text)
	TextView leadPhoneText;
	@ViewInject(R.id.offer_detail_lead_sex_text)
	TextView leadSexText;

	@ViewInject(R.id.offer_detail_deal_time_text)
	TextView dealTimeText;
	@ViewInject(R.id.offer_detail_deal_saleman_text)
	TextView dealSalemanText;
	@ViewInject(R.id.offer_detail_deal_price_text)
	TextView dealPriceText;

	/**
	 * Read once from the "offerId" intent extra in onCreate; it is sent with both the detail
	 * request and the status update.
	 */
	String offerId;
	/**
	 * Taken from the "selling" extra; only the value "sold" changes the screen, by hiding the edit
	 * and sold buttons.
	 */
	String managerType;
	/**
	 * Null until the first successful detail load, and replaced on each later one; initEditUI and
	 * updateOfferStatus do nothing while it is null.
	 */
	OfferDetailVo offerDetailVo;
	/**
	 * Created in onCreate before onResume triggers the first load, so initEditUI can display
	 * thumbnails through it.
	 */
	BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offer_detail);
		ViewUtils.inject(this);

		titleText.setText(getResources().getString(R.string.title_offer_detail));

		refreshImg.setVisibility(View.VISIBLE);
		offerId = getIntent().getStringExtra("offerId");
		managerType = getIntent().getStringExtra("selling");
		
		// For "sold" the share icon is never made visible. Any other value, including a missing
		// extra (null), keeps the edit and sold buttons and shows the share icon.
		if ("sold".equals(managerType)) {
			editButton.setVisibility(View.GONE);
			soldButton.setVisibility(View.GONE);
		} else {
			shareImg.setVisibility(View.VISIBLE);
		}

		bitmapUtils = new BitmapUtils(this);

	}
	
	/**
	 * Runs after onCreate and again whenever the screen returns to the foreground, for example
	 * after the edit menu closes, so edits show without a manual refresh.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        refreshImgAction(null);
    }

	@OnClick(R.id.offer_detail_btn_edit)
	public void editButtonAction(View v) {
		Intent intent = new Intent(this, OfferEditMenuActivity.class);
		intent.putExtra("offerId", offerId);
		startActivity(intent);
	}

	/**
	 * Asks for confirmation and then opens UrlUtils.SYNC_TOOLS_URL with an ACTION_VIEW intent; the
	 * offer's status is not changed from this screen.
	 */
	@OnClick(R.id.offer_detail_btn_sold)
	public void soldButtonAction(View v) {
		AlertDialog deleteDialog = new AlertDialog.Builder(OfferDetailActivity.this).setIcon(R.drawable.login_pic3)
				.setTitle(R.string.alert_dialog_tips).setMessage(R.string.alert_dialog_sold_offer)
				.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(UrlUtils.SYNC_TOOLS_URL));
						startActivity(intent);
					}
				}).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
					// Cancel needs no action because the dialog closes itself on either button.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		deleteDialog.show();
	}

	/**
	 * Once confirmed, this sends operator "d" with no price or time. updateOfferStatus then closes
	 * this screen whether the request succeeds or fails.
	 */
	@OnClick(R.id.offer_detail_btn_delete)
	public void deleteButtonAction(View v) {
		AlertDialog deleteDialog = new AlertDialog.Builder(OfferDetailActivity.this).setIcon(R.drawable.login_pic3)
				.setTitle(R.string.alert_dialog_tips).setMessage(R.string.alert_dialog_delete_confirm)
				.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						updateOfferStatus("d", null, null);
					}
				}).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		deleteDialog.show();
	}

	/**
	 * Reports back with "reflesh" set to false, so the caller can skip reloading its list after a
	 * plain back press.
	 */
	@OnClick(R.id.title_back_img)
	public void backImgAction(View v) {
		Intent intent = new Intent();
		intent.putExtra("reflesh", false);
		setResult(IntentNameUtils.RESULT_CODE_FROM_OFFER_LIST_TO_OFFER_DETAIL, intent);
		finish();
	}

	@OnClick(R.id.title_refresh_img)
	public void refreshImgAction(View v) {
		initEdit(offerId);
	}

	/**
	 * The popup shows itself during construction, so no reference is kept. It gets the last loaded
	 * offer and the first gallery thumbnail; before a successful load, or when the offer has no
	 * images, these can be null.
	 */
	@OnClick(R.id.title_share_img)
	public void shareImgAction(View v) {
		OfferDetailSharePopupWindow offerDetailSharePopupWindow = new OfferDetailSharePopupWindow(this, offerDetailVo, imageView);
	}
	
	/**
	 * A progress dialog is shown for the whole request and is dismissed on every outcome: parse
	 * result null, server error flag, success or network failure. showCustomerDealInfo is sent as
	 * "true" so that the deal and customer fields drawn by initEditUI are requested as well.
	 */
	public void initEdit(String offerId) {
		final ProgressDialog proDia = ProgressDialogUtils.buildLoadOfferProgress(this);
		HttpHelper httpHelper = new HttpHelper();
		RequestParams params = new RequestParams();

		params.addBodyParameter("offerId", offerId);
		params.addBodyParameter("showCustomerDealInfo", "true");
		httpHelper.send(this, params, UrlUtils.OFFER_DETAIL_URL, new ResponseCallBack() {

			@Override
			public void onSuccess(String responseInfo) {
				Gson gson = new Gson();
				OfferDetailWrapperVo offerDetailWrapperVo = gson.fromJson(responseInfo, OfferDetailWrapperVo.class);
				// On a null wrapper or an error reply, the previous offerDetailVo and the fields
				// already on screen stay as they were.
				if (offerDetailWrapperVo == null || offerDetailWrapperVo.isError()) {
					proDia.dismiss();
					return;
				}
				offerDetailVo = offerDetailWrapperVo.getOfferDetailVo();

				initEditUI();

				proDia.dismiss();

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				proDia.dismiss();
			}
		});
	}

	/**
	 * Redraws every field from offerDetailVo. Optional fields hide their whole row when the value
	 * is null, so a reload that drops a value also removes its row.
	 */
	public void initEditUI() {
		if (offerDetailVo != null) {
			// Clearing first keeps a refresh from adding a second copy of each thumbnail to the
			// gallery.
			picGallaryLayout.removeAllViews();

			// When either helper reports draft or re-draft, the status text is fixed to entry 2 of
			// offer_status_items. Otherwise the raw status is used as the index.
			if (OfferHelper.isDraft(offerDetailVo) || OfferHelper.isReDraft(offerDetailVo)) {
				offerStatusText.setText(EditTextHelper.findNameById(this, R.array.offer_status_items, 2));
			} else {
				offerStatusText.setText(EditTextHelper.findNameById(this, R.array.offer_status_items, offerDetailVo.getStatus()));
			}
			// An offer that is none of selling, draft or re-draft loses its sold button and shows
			// its status in red. The button is never made visible again here, so a later refresh
			// does not restore it.
			if (!OfferHelper.isSelling(offerDetailVo) && !OfferHelper.isDraft(offerDetailVo) && !OfferHelper.isReDraft(offerDetailVo)) {
				soldButton.setVisibility(View.GONE);
				offerStatusText.setTextColor(Color.RED);
			}

			View wholeView;
			String minpath;
			// A null image list and an empty one both lead to the "no picture" placeholder.
			if (offerDetailVo.getOfferImages() != null && !offerDetailVo.getOfferImages().isEmpty()) {
				nopicLayout.setVisibility(View.GONE);
				int i = 0;
				for (String imgPath : offerDetailVo.getOfferImages()) {
					wholeView = LayoutInflater.from(this).inflate(R.layout.pic_gallary_item_unedit_layout, null);
					ImageView pictureView = (ImageView) wholeView.findViewById(R.id.pic_gallary_item);
					ImageView flagImgView = (ImageView) wholeView.findViewById(R.id.pic_gallary_item_first);

					minpath = BitMapHelpr.formatMinFilename(imgPath);
					bitmapUtils.display(pictureView, minpath);
					// Only the first image (i == 0) shows the first-image marker and is kept in
					// imageView for sharing. With three images, i takes 0, 1, 2 and only the view
					// at 0 is flagged.
					if (i == 0) {
						flagImgView.setVisibility(View.VISIBLE);
						imageView = pictureView;
					}
					picGallaryLayout.addView(wholeView);
					i++;
				}
			}else {
				nopicLayout.setVisibility(View.VISIBLE);
			}

			offerTitleText.setText(offerDetailVo.getTitle());
			offerPriceText.setText(offerDetailVo.getRetail() + getResources().getString(R.string.f_price_unit));
			offerMileageText.setText(offerDetailVo.getMileageForView() + offerDetailVo.getMileageUnitForView());

			if (offerDetailVo.getLicenceDate() != null) {
				offerLicenceDateText.setText(offerDetailVo.getLicenceDate());
			} else {
				offerLicenceDateText.setText(getResources().getString(R.string.f_licenceDate_no_info));
			}
			// Color and target codes are shifted down by one before lookup, so color 1 reads entry
			// 0 of color_items. Status, fuel type and the other codes below are used without a
			// shift.
			offerColorText.setText(EditTextHelper.findNameById(this, R.array.color_items, offerDetailVo.getColor() - 1));
			offerTargetText.setText(EditTextHelper.findNameById(this, R.array.target_items, offerDetailVo.getTarget() - 1));

			if (offerDetailVo.getInspectionExpire() != null) {
				offerInspcetionExpireLayout.setVisibility(View.VISIBLE);
				offerInspcetionExpireText.setText(offerDetailVo.getInspectionExpire());
			} else {
				offerInspcetionExpireLayout.setVisibility(View.GONE);
			}
			if (offerDetailVo.getInsurance1Expire() != null) {
				offerInsurance1ExpireLayout.setVisibility(View.VISIBLE);
				offerInsurance1ExpireText.setText(offerDetailVo.getInsurance1Expire());
			} else {
				offerInsurance1ExpireLayout.setVisibility(View.GONE);
			}
			if (offerDetailVo.getInsurance2Expire() != null) {
				offerInsurance2ExpireLayout.setVisibility(View.VISIBLE);
				offerInsurance2ExpireText.setText(offerDetailVo.getInsurance2Expire());
			} else {
				offerInsurance2ExpireLayout.setVisibility(View.GONE);
			}
			if (offerDetailVo.getTaxExpire() != null) {
				offerTaxExpireLayout.setVisibility(View.VISIBLE);
				offerTaxExpireText.setText(offerDetailVo.getTaxExpire());
			} else {
				offerTaxExpireLayout.setVisibility(View.GONE);
			}

			if (offerDetailVo.getTotalCost() != null) {
				offerTotalCostLayout.setVisibility(View.VISIBLE);
				offerTotalCostText.setText(offerDetailVo.getTotalCost() + getResources().getString(R.string.f_price_unit));
			} else {
				offerTotalCostLayout.setVisibility(View.GONE);
			}
			if (offerDetailVo.getWholesale() != null) {
				offerExchangeLayout.setVisibility(View.VISIBLE);
				offerExchangeText.setText(offerDetailVo.getWholesale() + getResources().getString(R.string.f_price_unit));
			} else {
				offerExchangeLayout.setVisibility(View.GONE);
			}
			// The divider is shown when at least one of wholesale or total cost exists. For
			// example, wholesale null with total cost 5 shows only the total cost row plus the
			// divider.
			if (offerDetailVo.getWholesale() == null && offerDetailVo.getTotalCost() == null) {
				exchangeCut.setVisibility(View.GONE);
			}else{
				exchangeCut.setVisibility(View.VISIBLE);
			}

			if (offerDetailVo.getStockNo() != null) {
				offerStockNoLayout.setVisibility(View.VISIBLE);
				offerStockNoText.setText(offerDetailVo.getStockNo());
			} else {
				offerStockNoLayout.setVisibility(View.GONE);
			}
			if (offerDetailVo.getVin() != null) {
				offerVinLayout.setVisibility(View.VISIBLE);
				offerVinText.setText(offerDetailVo.getVin());
			} else {
				offerVinLayout.setVisibility(View.GONE);
			}

			// These four lookups have no else branch. When a value is null, the text view keeps
			// whatever it showed before: the layout's default or the previous load's value.
			if (offerDetailVo.getFuelType() != null) {
				offerFuelTypeText.setText(EditTextHelper.findNameById(this, R.array.fuel_type_items, offerDetailVo.getFuelType()));
			}
			if (offerDetailVo.getIsNew() != null) {
				offerIsnewText.setText(EditTextHelper.findNameById(this, R.array.is_new_items, offerDetailVo.getIsNew()));
			}
			if (offerDetailVo.getMaintain() != null) {
				offerMaintainText.setText(EditTextHelper.findNameById(this, R.array.maintain_items, offerDetailVo.getMaintain()));
			}
			if (offerDetailVo.getMaintainRecord() != null) {
				offerMaintainRecordText.setText(EditTextHelper.findNameById(this, R.array.maintainRecord_items, offerDetailVo.getMaintainRecord()));
			}
			// isEmpty treats both null and "" as absent, unlike the null-only checks above, so a
			// blank ad also hides its row.
			if (!TextUtils.isEmpty(offerDetailVo.getOnewordAd())) {
				offerOnewordAdLayout.setVisibility(View.VISIBLE);
				offerOnewordAdText.setText(offerDetailVo.getOnewordAd());
			} else {
				offerOnewordAdLayout.setVisibility(View.GONE);
			}
			offerDetailText.setText(offerDetailVo.getDetail());

			// The deal and customer fields are set without null checks, because setText accepts
			// null.
			leadTypeText.setText(offerDetailVo.getDealCustomerType());
			leadSourceText.setText(offerDetailVo.getDealCustomerSource());
			leadnameText.setText(offerDetailVo.getDealCustomerName());
			leadPhoneText.setText(offerDetailVo.getDealCustomerPhone());
			leadSexText.setText(offerDetailVo.getDealCustomerSex());

			dealTimeText.setText(offerDetailVo.getDealTime());
			dealSalemanText.setText(offerDetailVo.getDealSalesMan());
			dealPriceText.setText(offerDetailVo.getDealPrice() + getResources().getString(R.string.f_price_unit));

		}

	}

	/**
	 * Posts a status change for the loaded offer. oldStatus is the status from the last successful
	 * load, operator names the change, and price and time are added only when non-null. Nothing is
	 * sent while offerDetailVo is null, so a delete confirmed before any load silently does
	 * nothing.
	 */
	public void updateOfferStatus(String operator, String price, String time) {

		if (offerDetailVo != null) {
			final ProgressDialog proDia = ProgressDialogUtils.buildOperatorProgress(this);
			HttpHelper httpHelper = new HttpHelper();
			RequestParams params = new RequestParams();

			params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
			params.addBodyParameter("offerId", offerId);
			params.addBodyParameter("oldStatus", offerDetailVo.getStatus().toString());
			params.addBodyParameter("operator", operator);
			if (price != null) {
				params.addBodyParameter("price", price);
			}
			if (time != null) {
				params.addBodyParameter("time", time);
			}

			// The response body is not read. Success and failure both close the screen, so the
			// caller's onResume or onActivityResult is where the list gets refreshed.
			httpHelper.send(this, params, UrlUtils.UPDATE_OFFER_STATUS_URL, new ResponseCallBack() {

				@Override
				public void onSuccess(String responseInfo) {
					proDia.dismiss();
					OfferDetailActivity.this.finish();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					OfferDetailActivity.this.finish();
					proDia.dismiss();
				}
			});
		}
	}
}
