/*
 * Bottom popup with three share buttons and a cancel button for one offer. It is built either from
 * a loaded offer plus its thumbnail or from an offer list item's view. Construction runs init,
 * which inflates the layout, sizes and styles the window, shows it anchored to the bottom of a
 * parent view picked by the host Activity's type, and then calls action to wire the buttons. Each
 * share button hands its source to WeixinHelper or QzoneHelper and then dismisses the popup.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.threepart.QzoneHelper;
import com.daltatia.cherokee.threepart.WeixinHelper;
import com.daltatia.cherokee.vo.OfferDetailVo;

public class OfferDetailSharePopupWindow extends PopupWindow {

	/**
	 * Set only by the offer-based constructor; null when the popup is built from a list item view.
	 */
	OfferDetailVo offerVo;

	Button cancelBtn;
	Button webchatShareBtn;
	Button weixinShareBtn;
	Button qzoneShareBtn;
	Activity context;
	/**
	 * Set only by the item-view constructor; when non-null, the share buttons send this view
	 * instead of offerVo.
	 */
	View offerItemView;
	ImageView imageView;

	/**
	 * Runs no init, so nothing is inflated, shown or wired by this constructor.
	 */
	public OfferDetailSharePopupWindow(Context context) {
		super(context);
	}

	public OfferDetailSharePopupWindow(Activity context, OfferDetailVo offerVo, ImageView imageView) {
		super(context);
		this.context = context;
		this.offerVo = offerVo;
		this.imageView = imageView;

		this.init();
	}
	
	public OfferDetailSharePopupWindow(Activity context, View offerItemView) {
		super(context);
		this.context = context;
		this.offerItemView = offerItemView;
		this.init();
	}

	public void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.offer_detail_share_layout, null);
		this.setContentView(view);

		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setOutsideTouchable(true);
		this.setFocusable(true);

		this.setAnimationStyle(R.anim.pop_action);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.color.azure));

		// For MainActivity, car_manager_main is preferred and offer_detail_layout is used when it
		// is missing. OfferEditMenuActivity and WholesaleDetailActivity try wholesale_main first.
		// For any other Activity type, no showAtLocation call is made.
		if (context instanceof MainActivity) {
			View parentView = context.findViewById(R.id.car_manager_main);
			if (parentView != null) {
				this.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				this.showAtLocation((View) context.findViewById(R.id.offer_detail_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		} else if (context instanceof OfferEditMenuActivity || context instanceof WholesaleDetailActivity) {
			View parentView = context.findViewById(R.id.wholesale_main);
			if (parentView != null) {
				this.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				this.showAtLocation((View) context.findViewById(R.id.offer_detail_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

		}

		// The buttons are looked up in the inflated popup view, not the Activity, so this must
		// follow inflation. action must run after it, or the listeners would be set on null
		// fields.
		cancelBtn = (Button) view.findViewById(R.id.offer_detail_share_cancel_btn);
		weixinShareBtn = (Button) view.findViewById(R.id.offer_detail_share_weixin_btn);
		webchatShareBtn = (Button) view.findViewById(R.id.offer_detail_share_webchat_btn);
		qzoneShareBtn = (Button) view.findViewById(R.id.offer_detail_share_qzone_btn);
		
		this.action();
	}

	public void action() {
		weixinShareBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// companyNo is null when the popup was built from an item view, because offerVo is
				// then unset. The two Weixin buttons differ only in the boolean they pass: true
				// here and false for the next one.
				String companyNo = offerVo == null ? null : offerVo.getCompanyNo();
				WeixinHelper weixinHelper = new WeixinHelper(context);
				if (offerItemView != null) {
					weixinHelper.sendM(offerItemView, true, companyNo);
				} else {
					weixinHelper.sendM(offerVo, imageView, true, companyNo);
				}
				dismiss();
			}
		});
		webchatShareBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String companyNo = offerVo == null ? null : offerVo.getCompanyNo();
				WeixinHelper weixinHelper = new WeixinHelper(context);
				if (offerItemView != null) {
					weixinHelper.sendM(offerItemView, false, companyNo);
				} else {
					weixinHelper.sendM(offerVo, imageView, false, companyNo);
				}
				dismiss();
			}
		});
		qzoneShareBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String companyNo = offerVo == null ? null : offerVo.getCompanyNo();
				QzoneHelper qzoneHelper = new QzoneHelper(context);
				if (offerItemView != null) {
					qzoneHelper.sendMsg(offerItemView, companyNo);
				} else {
					qzoneHelper.sendMsg(offerVo, companyNo);
				}
				dismiss();
			}

		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
