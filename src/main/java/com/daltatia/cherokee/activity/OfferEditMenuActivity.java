/*
 * Management hub for one vehicle offer. onCreate fills a summary card from the offer JSON in the
 * "offervo" extra and shows or hides actions according to the manager type; each button then opens
 * a screen with the offer id. Deleting goes through a confirmation dialog and a status-update
 * request, while marking as sold runs SimpleDealActivity for request 110. Those paths and the back
 * button report RESULT_CODE_FROM_OFFER_LIST_TO_OFFER_EDIT_MENU with "reflesh" false before
 * finishing. The picture count kept in SharedPreferenceUtils is shown again on every resume and
 * overwritten on back.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.IntentNameUtils;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.StringUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferVo;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 车辆编辑管理首页
 *
 */
public class OfferEditMenuActivity extends Activity{
	
	@ViewInject(R.id.f_offer_item_menu_pic_count_txt)
	TextView picCountText;
	
	/**
	 * Set to false at the end of onCreate; onResume checks it before replacing the picture count.
	 */
	private boolean firstCome = true;

	@ViewInject(R.id.open_website_btn)
	RelativeLayout open_website_btn;
	
	@ViewInject(R.id.offer_operator_selled_btn_clone)
	Button offer_operator_selled_btn_clone;
	
	@ViewInject(R.id.car_list_item) 	
	RelativeLayout offerItemView;
	
	@ViewInject(R.id.car_list_item_name_txt)
	TextView titleView;
	
	@ViewInject(R.id.car_list_item_retail_txt)
	TextView retailView;
	
	@ViewInject(R.id.car_list_item_mileage_txt)
	TextView mileageView;
	
	@ViewInject(R.id.car_list_item_image)
	ImageView imageView;
	
	@ViewInject(R.id.offer_operator_share_btn_clone)  
	RelativeLayout offer_operator_share_btn_clone;
	
	@ViewInject(R.id.title_text)
	TextView titleText;
	@ViewInject(R.id.selling_offer_delete_plate)
	RelativeLayout sellingOfferDelete;
	@ViewInject(R.id.sold_offer_delete_plate)
	RelativeLayout soldOfferDelete;
	@ViewInject(R.id.sold_record)
	RelativeLayout sold_record;
	
	/**
	 * Parsed from the "offervo" extra. When that extra is absent it stays null: the card keeps its
	 * layout text, the blank car image shows, and updateOfferStatus sends nothing.
	 */
	private OfferVo offerVo;
	private String offerId = null;
	/**
	 * Chooses which actions are visible and is forwarded to SimpleDealActivity under the "selling"
	 * key.
	 */
	private String managerType;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.offer_edit_menu);
		ViewUtils.inject(this);
		Gson gson=new Gson();
		offerId = getIntent().getStringExtra("offerId");
		// If a "selling" extra exists it is used even when its value is null; only otherwise is
		// "offer_manager_type" read.
		managerType = getIntent().getStringExtra(getIntent().hasExtra("selling") ? "selling" : "offer_manager_type");
		// The "selling" extra (selling rows: "offer_manager_type") carries the manager type. "sold" shows the deal record and hides
		// share, selling-delete and the website entry.
		if ("sold".equals(managerType)) {
			sold_record.setVisibility(View.VISIBLE);
			offer_operator_share_btn_clone.setVisibility(View.GONE);
			sellingOfferDelete.setVisibility(View.GONE);
			open_website_btn.setVisibility(View.GONE);
		}
		// Any other non-null value, neither "sold" nor "selling", leaves both delete panels, share
		// and the website entry visible.
		if (managerType == null || "selling".equals(managerType)) {
			soldOfferDelete.setVisibility(View.GONE);
		}
		// Gson turns the JSON string back into an OfferVo; the same form is rebuilt with toJson
		// when passing the offer on.
		String offerVostr=getIntent().getStringExtra("offervo");
		if(offerVostr!=null){
			offerVo  = gson.fromJson(getIntent().getStringExtra("offervo"), OfferVo.class);
		}
		
		if (offerVo != null) {
			titleText.setText(offerVo.getTitle());
		}
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// With no offer or no image path, the bundled blank car picture is shown instead of
		// loading one.
		if(offerVo != null && offerVo.getImagePath() != null) {
			bitmapUtils.display(imageView, offerVo.getImagePath());
			imageView.setTag(offerVo.getImagePath());
		} else {
			imageView.setImageResource(R.drawable.blank_car);
		}
		
		if (offerVo != null) {
			// The card's tag carries the offer id, and this same view is handed to
			// OfferDetailSharePopupWindow when sharing.
			offerItemView.setTag(offerVo.getOfferId());
			titleView.setText(offerVo.getTitle());
			// A price shows only when it has text and isn't "0". For example, "12.5" becomes "￥
			// 12.5" plus the price-unit string, while an empty value or "0" shows the fixed
			// negotiable-price text.
			if(StringUtils.hasText(offerVo.getRetail()) && !"0".equals(offerVo.getRetail())){
				retailView.setText("￥ "+offerVo.getRetail() + getResources().getString(R.string.f_price_unit));
			}else{
				retailView.setText("价格面议");
			}
			// Builds mileage, a space, the mileage unit, then " / " and the colour.
			mileageView.setText(offerVo.getMileage() + " " +offerVo.getMileageUnit()+" / "+offerVo.getColor());
			// Without an image count the picture label keeps its layout text until onResume finds
			// a stored count.
			if(StringUtils.hasText(offerVo.getImageCount())) {
				picCountText.setText(getResources().getString(R.string.f_pic_title) + "("+offerVo.getImageCount()+")");
			}
		}

		firstCome = false;
	}

	@OnClick(R.id.title_back_img)
	public void backImgAction(View view) {
		// A stored image count is overwritten with null before leaving; onResume reads that same
		// key to show the count.
		String count = SharedPreferenceUtils.getImageCount(this);
		if(StringUtils.hasText(count)) {
			SharedPreferenceUtils.addImageCount(OfferEditMenuActivity.this, null);
		}
		Intent intent = new Intent();
		// Unlike the delete and sold paths, this exit attaches no offerId, only "reflesh" false.
		intent.putExtra("reflesh", false);
		setResult(IntentNameUtils.RESULT_CODE_FROM_OFFER_LIST_TO_OFFER_EDIT_MENU, intent);
		finish();
	}
	
	@OnClick(R.id.sold_record)
	public void sold_record (View v) {
		Intent intent = new Intent(this, SimpleDealActivity.class);
		intent.putExtra("offerId", offerId);
		intent.putExtra("selling", managerType);
		Gson gson=new Gson();
		intent.putExtra("offervo", gson.toJson(offerVo));
		startActivity(intent);
	}
	
	// 基本信息
	@OnClick(R.id.car_info_basic)
	public void carInfoBascAction(View view) {
		Intent intent = new Intent(this, EditOfferActivity.class);
		intent.putExtra("offerId", offerId);
		startActivity(intent);
	}
	
	// 车辆价格
	@OnClick(R.id.car_price)
	public void clickCar_price (View v) {
		Intent intent = new Intent(this, PriceActivity.class);
		intent.putExtra("offerId", offerId);
		startActivity(intent);
	}
	
	// 车辆成本
	@OnClick(R.id.car_cost)
	public void clickCar_cost (View v) {
		Intent intent = new Intent(this, CostActivity.class);
		intent.putExtra("offerId", offerId);
		// The cost screen title is the licence date minus its first two characters plus a space,
		// then the offer title. For example, licence "ABCDEF" and title "T" give "CDEF T". offerVo
		// must be non-null here.
		intent.putExtra("Title", (StringUtils.hasText(offerVo.getLicenceDate()) ? offerVo.getLicenceDate().substring(2) + " ": "") + offerVo.getTitle());
		startActivity(intent);
	}
	
	// 图片管理
	@OnClick(R.id.car_info_pic)
	public void carInfoPicAction(View view) {
		Intent intent = new Intent(this, OfferSellActivity.class);
		intent.putExtra("editType", "image");
		intent.putExtra("offerId", offerId);
		startActivity(intent);
	}
	
	@OnClick(R.id.open_website_btn)
	public void openWebsiteBtnAction(View view) {
		// The URL is built from the offer id and opened by whatever app handles ACTION_VIEW for
		// it.
		Uri uri = Uri.parse(UrlUtils.formatOfferUrl(this, offerId, null));
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}
	
	@OnClick(R.id.offer_operator_share_btn_clone)
	public void offerOperatorShareBtnCloneAction(View v) {
		new OfferDetailSharePopupWindow(this, offerItemView);
	}
	
	// 删除
	@OnClick(R.id.offer_operator_delete_btn_clone)
	public void offerOperatorDeleteBtnCloneAction(View v) {
		delete();
	}
	
	@OnClick(R.id.sold_offer_delete_btn_clone)
	public void soldOfferOperatorDeleteBtnCloneAction(View v) {
		delete();
	}
	
	/**
	 * Both delete buttons share this confirmation. Only the positive button sends the "d"
	 * operator; cancel just closes the dialog.
	 */
	private void delete(){	
	AlertDialog dialog=  new AlertDialog.Builder(this)
	.setIcon(R.drawable.login_pic3)
	.setTitle(R.string.alert_dialog_tips)
	.setMessage(R.string.alert_dialog_delete_confirm).setPositiveButton(R.string.alert_dialog_ok,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {					
					updateOfferStatus("d",null,null);
				}
			}).setNegativeButton(R.string.alert_dialog_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();
	dialog.show();
	}
	
	// 售出
	@OnClick(R.id.offer_operator_selled_btn_clone)
	public void offerOperatorSelledBtnCloneAction(View v) {
		Intent intent = new Intent(this, SimpleDealActivity.class);
		intent.putExtra("offerId", offerId);
		intent.putExtra("selling", managerType);
		Gson gson=new Gson();
		intent.putExtra("offervo", gson.toJson(offerVo));
		// Request code 110 is matched in onActivityResult to detect a completed sale.
		startActivityForResult(intent, 110);
	}
	
	/**
	 * Posts the token, offer id, current status and operator to UPDATE_OFFER_STATUS_URL. Price and
	 * time are added only when non-null, and the one caller here passes null for both. When
	 * offerVo is null, no dialog shows and no request is made.
	 */
	private void updateOfferStatus(String operator,String price,String time) {
		if(offerVo != null) {
			final ProgressDialog proDia = ProgressDialogUtils.buildOperatorProgress(this);
			HttpHelper httpHelper = new HttpHelper();
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
			params.addBodyParameter("offerId", offerVo.getOfferId().toString());
			params.addBodyParameter("oldStatus", offerVo.getStatus().toString());
			params.addBodyParameter("operator", operator);
			if (price != null) {
				params.addBodyParameter("price", price);
			}
			if (time != null) {
				params.addBodyParameter("time", time);
			}
			
			httpHelper.send(OfferEditMenuActivity.this, params, UrlUtils.UPDATE_OFFER_STATUS_URL, new ResponseCallBack() {

				@Override
				public void onSuccess(String responseInfo) {
					Intent intent = new Intent();
					intent.putExtra("reflesh", false);
					intent.putExtra("offerId", offerId);
					setResult(IntentNameUtils.RESULT_CODE_FROM_OFFER_LIST_TO_OFFER_EDIT_MENU, intent);
					finish();
					proDia.dismiss();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					proDia.dismiss();
				}
				
			});
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 99, a "success" extra of 1 closes the screen without setting a result.
		if (requestCode == 99 && resultCode == IntentNameUtils.RESULT_CODE_FROM_WorksheetAddActivity) {
			int code = data.getIntExtra("success", 0);
			if (code == 1) {
				finish();
			}
		}
		// 售出
		if (requestCode == 110 && data != null) {
			int code = data.getIntExtra("success", 0);
			if (code == 1) {
				Intent intent = new Intent();
				intent.putExtra("reflesh", false);
				intent.putExtra("offerId", offerId);
				setResult(IntentNameUtils.RESULT_CODE_FROM_OFFER_LIST_TO_OFFER_EDIT_MENU, intent);
				finish();
			}
		}
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		String count = SharedPreferenceUtils.getImageCount(this);
		// A stored count such as "5" turns the label into the picture title plus "(5)", overriding
		// the count taken from the offer JSON.
		if(!firstCome && StringUtils.hasText(count)) {
			picCountText.setText(getResources().getString(R.string.f_pic_title) + "("+count +")");
		}
	}
}
