/*
 * Shows the details of one wholesale vehicle offer. onCreate reads the offerId, companyNo and
 * "selling" extras from the launching intent, and every onResume requests that offer again from
 * the detail URL. A good response is parsed with Gson into an OfferDetailVo, stamped with
 * companyNo, and drawn by initEditUI, which fills the text fields, reveals optional rows and, when
 * images exist, builds an image pager through initImage. The pager adapter and the page listener
 * share the page cache, page count, slideLayout and dot array that initImage builds, while the
 * share, message and call handlers read the offerDetailVo stored by the last successful load.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.StringUtils;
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

import java.util.ArrayList;

/**
 * 批发报价详情
 */
public class WholesaleDetailActivity extends Activity {

	@ViewInject(R.id.title_text)
	TextView titleText;
	@ViewInject(R.id.title_back_img)
	ImageView backImg;
	@ViewInject(R.id.title_share_img)
	ImageView shareImg;
	@ViewInject(R.id.offer_detail_title_text)
	TextView offerTitleText;
	@ViewInject(R.id.offer_detail_price_text)
	TextView offerPriceText;
	@ViewInject(R.id.offer_detail_mileage_text)
	TextView offerMileageText;
	@ViewInject(R.id.offer_detail_licenceDate_text)
	TextView offerLicenceDateText;
	@ViewInject(R.id.offer_detail_color_text)
	TextView offerColorText;
	@ViewInject(R.id.offer_detail_target_text)
	TextView offerTargetText;
	@ViewInject(R.id.offer_detail_inspectionExpire_layout)
	LinearLayout offerInspcetionExpireLayout;
	@ViewInject(R.id.offer_detail_inspectionExpire_text)
	TextView offerInspcetionExpireText;
	@ViewInject(R.id.offer_detail_insurance1Expire_layout)
	LinearLayout offerInsurance1ExpireLayout;
	@ViewInject(R.id.offer_detail_insurance1Expire_text)
	TextView offerInsurance1ExpireText;
	@ViewInject(R.id.offer_detail_insurance2Expire_layout)
	LinearLayout offerInsurance2ExpireLayout;
	@ViewInject(R.id.offer_detail_insurance2Expire_text)
	TextView offerInsurance2ExpireText;
	@ViewInject(R.id.offer_detail_taxExpire_layout)
	LinearLayout offerTaxExpireLayout;
	@ViewInject(R.id.offer_detail_taxExpire_text)
	TextView offerTaxExpireText;
	@ViewInject(R.id.offer_detail_location_layout)
	RelativeLayout offerLocationLayout;
	@ViewInject(R.id.offer_detail_location_txt)
	TextView offerLocationText;
	@ViewInject(R.id.offer_detail_no_pic_layout)
	LinearLayout nopicLayout;
	@ViewInject(R.id.offer_detail_btn_message)
	Button messageButton;
	@ViewInject(R.id.offer_detail_btn_call)
	Button callButton;
	
	@ViewInject(R.id.offer_detail_seg2)
	ScrollView scrollView;
	@ViewInject(R.id.offer_detail_exchange_layout)
	RelativeLayout offerExchangeLayout;
	@ViewInject(R.id.offer_detail_exchange_text)
	TextView offerExchangeText;
	@ViewInject(R.id.offer_detail_exchange_cut)
	View exchangeCut;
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
	@ViewInject(R.id.offer_detail_onewordAd_layout)
	LinearLayout offerOnewordAdLayout;
	@ViewInject(R.id.offer_detail_detail_text)
	TextView offerDetailText;
	
	/** 图片浏览ViewPager */
	@ViewInject(R.id.image_slide_page)
	private ViewPager viewPager;
	/** 真正用于展示创建的View */
	private ArrayList<View>  realImagePageViews    = null;
	/** 显示标示信息 */
	private View             title                 = null;
	/** 小园点集合调整 */
	private ViewGroup        imageCircleView       = null;
	/**
	 * One dot per offer image, at the same index as its pager page; initImage rebuilds it on each
	 * load.
	 */
	private ImageView[]      imageCircleViews      = null;
	/**
	 * Page count that getCount returns, set by initImage from the size of the offer's image list.
	 */
	private int              imagePageViewsSize;
	
	/**滑动效果处理*/
	private SlideImageLayout slideLayout = null;
	
	/**offerId*/
	String                 offerId;
	/**
	 * Taken from the launching intent and copied onto each loaded offer before it is drawn.
	 */
	String                 companyNo;
	/** 用于分享的第一张图 */
	ImageView             imageView;
	// 保存接受的数值
	OfferDetailVo         offerDetailVo;
	String                managerType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wholesale_detail);
		ViewUtils.inject(this);
		titleText.setText(getResources().getString(R.string.title_offer_detail));
		// getStringExtra gives null for any extra the caller did not put, so these fields can be
		// null.
		offerId = getIntent().getStringExtra("offerId");
		companyNo = getIntent().getStringExtra("companyNo");
		managerType = getIntent().getStringExtra("selling");
		shareImg.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 初始化信息
	 */
	private void initImage() {
		// Runs on every successful load, so a new cache replaces the pages of any earlier load.
		realImagePageViews = new ArrayList<View>();
		viewPager.setVisibility(View.VISIBLE);
		title = findViewById(R.id.layout_title_text);
		title.setVisibility(View.VISIBLE);

		// 小圆点
		imagePageViewsSize = offerDetailVo.getOfferImages().size();
		imageCircleViews = new ImageView[imagePageViewsSize];
		imageCircleView = (ViewGroup) findViewById(R.id.layout_circle_images);

		Gson gson = new Gson();
		// The whole offer is turned into JSON text and given to SlideImageLayout with a fresh
		// BitmapUtils.
		String offerDeailVo = gson.toJson(offerDetailVo);
		slideLayout = new SlideImageLayout(this,new BitmapUtils(this),offerDeailVo);
		slideLayout.setCircleImageLayout(imagePageViewsSize);
		
		for (int i = 0; i < imagePageViewsSize; i++) {
			// Only the first page is built here; instantiateItem builds later pages when they are
			// first needed.
			if (i == 0) {
				String imagePath = offerDetailVo.getOfferImages().get(i);
				LinearLayout imageLinerLayout = (LinearLayout) slideLayout.getSlideImageLayout(imagePath);
				realImagePageViews.add(imageLinerLayout);
				// The first image is also loaded, from the path that formatMinFilename derives,
				// into an ImageView that is never added to the layout; shareImgAction passes it to
				// the share popup.
				if(imagePath != null) {
					ImageView iv = new ImageView(this);
					String minpath = BitMapHelpr.formatMinFilename(imagePath);
					BitmapUtils bitmapUtils = new BitmapUtils(this);
					bitmapUtils.display(iv, minpath);
					imageView = iv;
				}
			}
			imageCircleViews[i] = slideLayout.getCircleImageLayout(i);
			// Each dot is wrapped at 10 by 10 in a layout from slideLayout and added to the dot
			// row.
			imageCircleView.addView(slideLayout.getLinearLayout(imageCircleViews[i], 10, 10));
		}
		// The adapter is attached only after the cache and count are ready, because it reads both
		// at once.
		viewPager.setAdapter(new SlideImageAdapter());//设置填充ViewPager页面的适配器
		viewPager.setOnPageChangeListener(new ImagePageChangeListener());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initEdit(offerId);
	}

	@OnClick(R.id.btn_edit)
	public void editButtonAction(View view) {
		Intent intent = new Intent(this, OfferSellActivity.class);
		intent.putExtra("offerId", offerId);
		startActivity(intent);
	}

	@OnClick(R.id.title_back_img)
	public void backImgAction(View view) {
		Intent intent = new Intent();
		intent.putExtra("reflesh", false);
		// Returns reflesh=false with the offer-list result code, then closes.
		setResult(IntentNameUtils.RESULT_CODE_FROM_OFFER_LIST_TO_OFFER_DETAIL, intent);
		finish();
	}

	@OnClick(R.id.title_share_img)
	public void shareImgAction(View view) {
		new OfferDetailSharePopupWindow(this, offerDetailVo, imageView);
	}

	public void initEdit(String offerId) {
		// The progress dialog is dismissed on every outcome: success, error flag and HTTP failure.
		final ProgressDialog proDia = ProgressDialogUtils.buildLoadOfferProgress(this);
		HttpHelper httpHelper = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("offerId", offerId);
		
		httpHelper.send(this, params, UrlUtils.OFFER_DETAIL_URL,new ResponseCallBack() {
			@Override
			public void onSuccess(String responseInfo) {
				Gson gson = new Gson();
				// Gson can return null, for example for an empty body, so the wrapper is
				// null-checked before its error flag.
				OfferDetailWrapperVo offerDetailWrapperVo = gson.fromJson(responseInfo, OfferDetailWrapperVo.class);
				if (offerDetailWrapperVo != null && !offerDetailWrapperVo.isError()) {
					offerDetailVo = offerDetailWrapperVo.getOfferDetailVo();
					// The detail response is given the companyNo that came with the intent.
					offerDetailVo.setCompanyNo(companyNo);
					initEditUI();
					proDia.dismiss();
				} else {
					proDia.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				proDia.dismiss();
			}
		});
	}

	public void initEditUI() {
		if (offerDetailVo != null) {
			if (offerDetailVo.getOfferImages() != null && !offerDetailVo.getOfferImages().isEmpty()) {
				nopicLayout.setVisibility(View.GONE);
				// Because each onResume reloads the offer, old dots are removed first so they do
				// not pile up across reloads.
				if (imageCircleView != null) {
					imageCircleView.removeAllViews();
				}
				initImage();
			} else {
				nopicLayout.setVisibility(View.VISIBLE);
			}
			
			offerTitleText.setText(offerDetailVo.getTitle());
	
			// Price rule: a wholesale value of "12" is shown as "12" plus the price unit; null,
			// empty or "0" shows the negotiable-price text instead.
			if (StringUtils.hasText(offerDetailVo.getWholesale())
					&& !"0".equals(offerDetailVo.getWholesale())) {
				offerPriceText.setText(offerDetailVo.getWholesale()
						+ getResources().getString(R.string.f_price_unit));
			} else {
				offerPriceText.setText("价格面议");
			}
			offerMileageText.setText(new StringBuilder().append(offerDetailVo.getMileageForView()).append(offerDetailVo.getMileageUnitForView()).toString());
			if (offerDetailVo.getLicenceDate() != null) {
				offerLicenceDateText.setText(offerDetailVo.getLicenceDate());
			} else {
				offerLicenceDateText.setText(getResources().getString(R.string.f_licenceDate_no_info));
			}
	
			// Color and target codes start at 1, so code 3 selects array entry 2. intValue()
			// throws a NullPointerException if either code is null.
			offerColorText.setText(EditTextHelper.findNameById(this,
					R.array.color_items, offerDetailVo.getColor().intValue() - 1));
			offerTargetText.setText(EditTextHelper.findNameById(this,
					R.array.target_items, offerDetailVo.getTarget().intValue() - 1));
	
			// Each optional row is made visible only when its value is non-null; no branch here
			// sets it back to GONE.
			if (offerDetailVo.getInspectionExpire() != null) {
				offerInspcetionExpireLayout.setVisibility(View.VISIBLE);
				offerInspcetionExpireText.setText(offerDetailVo.getInspectionExpire());
			}
			if (offerDetailVo.getInsurance1Expire() != null) {
				offerInsurance1ExpireLayout.setVisibility(View.VISIBLE);
				offerInsurance1ExpireText.setText(offerDetailVo.getInsurance1Expire());
			}
			if (offerDetailVo.getInsurance2Expire() != null) {
				offerInsurance2ExpireLayout.setVisibility(View.VISIBLE);
				offerInsurance2ExpireText.setText(offerDetailVo.getInsurance2Expire());
			}
			if (offerDetailVo.getTaxExpire() != null) {
				offerTaxExpireLayout.setVisibility(View.VISIBLE);
				offerTaxExpireText.setText(offerDetailVo.getTaxExpire());
			}
			if (offerDetailVo.getLocation() != null) {
				offerLocationLayout.setVisibility(View.VISIBLE);
				offerLocationText.setText(offerDetailVo.getLocation());
			}
	
			// The exchange divider is hidden only when both the wholesale price and the total cost
			// are null.
			if (offerDetailVo.getWholesale() == null && offerDetailVo.getTotalCost() == null) {
				exchangeCut.setVisibility(View.GONE);
			}
			// Unlike color and target, these four codes are used as array indexes as they are, so
			// code 0 gives the first entry.
			if (offerDetailVo.getFuelType() != null) {
				offerFuelTypeText.setText(EditTextHelper.findNameById(this, R.array.fuel_type_items, offerDetailVo.getFuelType().intValue()));
			}
			if (offerDetailVo.getIsNew() != null) {
				offerIsnewText.setText(EditTextHelper.findNameById(this, R.array.is_new_items, offerDetailVo.getIsNew().intValue()));
			}
			if (offerDetailVo.getMaintain() != null) {
				offerMaintainText.setText(EditTextHelper.findNameById(this, R.array.maintain_items, offerDetailVo.getMaintain().intValue()));
			}
			if (offerDetailVo.getMaintainRecord() != null) {
				offerMaintainRecordText.setText(EditTextHelper.findNameById(this, R.array.maintainRecord_items, offerDetailVo.getMaintainRecord().intValue()));
			}
			// TextUtils.isEmpty treats null and "" the same, so the ad row stays as it is for
			// either.
			if (!TextUtils.isEmpty(offerDetailVo.getOnewordAd())) {
				offerOnewordAdLayout.setVisibility(View.VISIBLE);
				offerOnewordAdText.setText(offerDetailVo.getOnewordAd());
			}
	
			offerDetailText.setText(offerDetailVo.getDetail());
		}
	}

	@OnClick(R.id.offer_detail_btn_message)
	public void sendMessageAction(View view) {
		new SendMessagePopupWindow(this, offerDetailVo);
	}

	@OnClick(R.id.offer_detail_btn_call)
	public void makeCallAction(View view) {
		// A call is made only for a non-blank number; ACTION_CALL with a "tel:" URI dials right
		// away, and Android requires the CALL_PHONE permission for it.
		String inputStr = offerDetailVo.getCallPhone();
		if (inputStr != null && inputStr.trim().length() != 0) {
			Intent phoneIntent = new Intent(
					"android.intent.action.CALL",
					Uri.parse("tel:" + inputStr));
			startActivity(phoneIntent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 回退按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes through the back image's click handler, so the same result is set
			// before finishing.
			findViewById(R.id.title_back_img).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * load viewPage图片
	 */
	private class SlideImageAdapter extends PagerAdapter {
		/**
		 * Matches the image count found by initImage; before any images load it is 0.
		 */
		public int getCount() {
			return imagePageViewsSize;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * The view is removed from the pager but stays in the cache, so going back to the page
		 * reuses it.
		 */
		public void destroyItem(View view, int position, Object object) {
			if (realImagePageViews.size() > position) {
				((ViewPager) view).removeView(realImagePageViews.get(position));
			}
		}

		public Object instantiateItem(View view, int position) {
			// A page not yet cached is built from the image path at that position and added at the
			// end. The cache index matches the position only when pages are first requested in
			// increasing order.
			if (realImagePageViews.size() <= position) {
				realImagePageViews.add(slideLayout.getSlideImageLayout(offerDetailVo.getOfferImages().get(position)));
			}
			((ViewPager) view).addView(realImagePageViews.get(position));
			return realImagePageViews.get(position);
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null means the adapter keeps no state across recreation; the pages come back
		 * from the reload in onResume.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}

		public void finishUpdate(View container) {
		}
	}

	/**
	 * 动态图片移动处理
	 */
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int index) {//图片详情页面滚动时调用此方法index当前正在显示的页号
			// slideLayout is told the current page. Then the selected dot is marked and every
			// other dot is cleared; for index 1 of 3 dots, dot 1 is selected and dots 0 and 2 are
			// unselected.
			slideLayout.setPageIndex(index);
			for (int i = 0; i < imageCircleViews.length; i++) {
				imageCircleViews[index].setBackgroundResource(R.drawable.radio_selected);
				if (index != i) {
					imageCircleViews[i].setBackgroundResource(R.drawable.radio_unselect);
				}
			}
		}
	}
}
