/*
 * Bottom action menu for one offer row in a list backed by either OfferListAdapter or
 * OfferListAdapter2. Each constructor stores one adapter, the row view, the offer and the manager
 * type, then init inflates the menu, shows it anchored to the host's car_manager_main view, looks
 * up the buttons, hides the ones that do not apply, and calls action to wire the listeners.
 * findContext gets the host Activity from whichever adapter is set. The edit and sold actions
 * start other screens with the offer id taken from the row view's tag. Delete asks for
 * confirmation, then updateOfferStatus posts the change and removes the row once the server
 * reports no error.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.OfferListAdapter;
import com.daltatia.cherokee.activity.adapter.OfferListAdapter2;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.OfferHelper;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.daltatia.cherokee.vo.OfferVo;
import com.daltatia.cherokee.vo.ResultVo;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

/**
 * 报价操作菜单的popupwindow
 */
public class SelectOfferPopupWindow extends PopupWindow {
	
	Button offerEditBtn;
	Button offerSoldBtn;
	Button offerDeleteBtn;
	Button offerCancelBtn;
	Button shareBtn;
	
	OfferListAdapter2 adapter2;
	OfferListAdapter adapter;
	View offerItemView;
	OfferVo offerVo;
	String managerType;
	
	/**
	 * Only adapter2 is set here and adapter stays null; findContext and onSuccess both test for
	 * null to choose the right one.
	 */
	public SelectOfferPopupWindow(OfferListAdapter2 adapter,View offerItemView,OfferVo offerVo,String managerType){
		// adapter is dereferenced in this super call, so a null adapter throws before any field is
		// assigned.
		super(adapter.getContext());
		this.adapter2 = adapter;
		this.offerItemView = offerItemView;
		this.offerVo = offerVo;
		this.managerType = managerType;
		
		init();
	}

	public SelectOfferPopupWindow(OfferListAdapter adapter,View offerItemView,OfferVo offerVo,String managerType) {
		super(adapter.getContext());
		this.adapter = adapter;
		this.offerItemView = offerItemView;
		this.offerVo = offerVo;
		this.managerType = managerType;
		
		init();
	}

	public void init() {

		View view = LayoutInflater.from(findContext()).inflate(R.layout.select_offer_layout, null);

		this.setContentView(view);
		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(findContext().getResources().getDrawable(R.drawable.btn_style_alert_dialog_background));
		this.setFocusable(true);
		this.setAnimationStyle(R.anim.pop_action);
		this.showAtLocation((View) findContext().findViewById(R.id.car_manager_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);

		// The buttons are looked up in the inflated view, so showing the popup first does not
		// affect the lookup.
		offerEditBtn = (Button) view.findViewById(R.id.offer_operator_edit_btn);
		offerSoldBtn = (Button) view.findViewById(R.id.offer_operator_selled_btn);
		offerDeleteBtn = (Button) view.findViewById(R.id.offer_operator_delete_btn);
		offerCancelBtn = (Button) view.findViewById(R.id.offer_operator_cancel_btn);
		shareBtn = (Button) view.findViewById(R.id.offer_operator_share_btn);
		
		// This status test matches the one in action(), so the share and sold buttons hidden here
		// are the ones whose listeners action() leaves unset.
		if(!(OfferHelper.isSelling(offerVo) || OfferHelper.isDraft(offerVo) || OfferHelper.isReDraft(offerVo))){//正在售卖 草稿 重新草稿
			offerEditBtn.setVisibility(View.GONE);
			offerSoldBtn.setVisibility(View.GONE);
			shareBtn.setVisibility(View.GONE);//分享只在售卖或草稿状态下有效
		}
		// This runs after the status check, so for "wholesale" only cancel stays visible, plus
		// share when the offer is selling, a draft or a redraft.
		if("wholesale".equals(managerType)){
			offerEditBtn.setVisibility(View.GONE);
			offerSoldBtn.setVisibility(View.GONE);
			offerDeleteBtn.setVisibility(View.GONE);
		}
		action();
	}
	
	/**
	 * Both constructors dereference their adapter in super(...), so with these constructors one of
	 * the two fields is always set.
	 */
	public Activity findContext(){
		return adapter2 != null ? adapter2.getContext() : adapter.getContext();
	}

	public void action() {

		//分享功能
		if(OfferHelper.isSelling(offerVo) || OfferHelper.isDraft(offerVo) || OfferHelper.isReDraft(offerVo)){//正在售卖 草稿 重新草稿
			shareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The menu is dismissed first. The share popup then gets a new OfferDetailVo
					// that carries only the company number from this offer.
					dismiss();
					OfferDetailSharePopupWindow sharePop = new OfferDetailSharePopupWindow(findContext(), offerItemView);
					if(offerVo != null){
						sharePop.offerVo = new OfferDetailVo();
						sharePop.offerVo.setCompanyNo(offerVo.getCompanyNo());
					}
				}
			});
		}
		
		//Cancel 按钮
		offerCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		if(OfferHelper.isSelling(offerVo) || OfferHelper.isDraft(offerVo) || OfferHelper.isReDraft(offerVo)){//正在售卖 草稿 重新草稿
			offerSoldBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(findContext(), WorksheetAddActivity.class);
					// The row view's tag holds the offer id; a row without a tag makes toString()
					// throw NullPointerException.
					intent.putExtra("offerId",offerItemView.getTag().toString());
					findContext().startActivity(intent);
					dismiss();
				}
			});
		}

		offerDeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog deleteDialog = new AlertDialog.Builder(findContext())
						.setIcon(R.drawable.login_pic3)
						.setTitle(R.string.alert_dialog_tips)
						.setMessage(R.string.alert_dialog_delete_confirm)
						.setPositiveButton(R.string.alert_dialog_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										// Both price and time are null, so only token, offerId,
										// oldStatus and operator "d" are posted.
										updateOfferStatus("d", null,null);
										dismiss();
									}
								})
						.setNegativeButton(R.string.alert_dialog_cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
									}
								}).create();
				deleteDialog.show();
			}
		});

		offerEditBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(findContext(), OfferEditMenuActivity.class);
				intent.putExtra("offerId",offerItemView.getTag().toString());
				// The "offervo" JSON extra is added only when offerVo is non-null, so the
				// receiving screen can get "offerId" without it.
				if(offerVo != null){
					Gson gson = new Gson();
					String offervo = gson.toJson(offerVo);
					intent.putExtra("offervo",offervo);
				}
				findContext().startActivity(intent);
				dismiss();
			}
		});

	}

	public void inputDealDialog() {
		// The menu is dismissed before the dialog is shown. Choosing OK opens SYNC_TOOLS_URL with
		// ACTION_VIEW through the host activity.
		dismiss();
		AlertDialog deleteDialog = new AlertDialog.Builder(findContext())
				.setIcon(R.drawable.login_pic3)
				.setTitle(R.string.alert_dialog_tips)
				.setMessage(R.string.alert_dialog_sold_offer)
				.setPositiveButton(R.string.alert_dialog_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								//下载同步工具
								Intent intent = new Intent(Intent.ACTION_VIEW);     
								intent.setData(Uri.parse(UrlUtils.SYNC_TOOLS_URL));      
								findContext().startActivity(intent); 
							}
						})
				.setNegativeButton(R.string.alert_dialog_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create();
		deleteDialog.show();
	}
	
	/**
	 * 修改报价状态
	 * @param operator d:删除
	 */
	public void updateOfferStatus(String operator,String price,String time){
		// When offerVo is null, nothing is sent and no progress dialog appears.
		if(offerVo != null){
			final ProgressDialog proDia = ProgressDialogUtils.buildOperatorProgress(findContext()); 
			HttpHelper httpHelper = new HttpHelper();
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", SharedPreferenceUtils.getToken(findContext()));
			// getOfferId() and getStatus() must both be non-null, because toString() is called on
			// each of them.
			params.addBodyParameter("offerId", offerVo.getOfferId().toString());
			params.addBodyParameter("oldStatus", offerVo.getStatus().toString());
			params.addBodyParameter("operator", operator);//d:删除
			if(price != null) params.addBodyParameter("price", price);
			if(time != null) params.addBodyParameter("time", time);
			httpHelper.send(findContext(), params, UrlUtils.UPDATE_OFFER_STATUS_URL, new ResponseCallBack(){
				@Override
				public void onSuccess(String responseInfo) {
					Gson gson = new Gson();
					ResultVo resultVo = gson.fromJson(responseInfo, ResultVo.class);
					// The row is removed only when the server result is not an error, and the
					// progress dialog is dismissed after either outcome.
					if(!resultVo.isError()){
						// Only the adapter that the constructor set is non-null, so exactly one of
						// these remove calls takes effect.
						if(adapter2 != null) adapter2.remove(offerItemView);
						if(adapter != null)	adapter.remove(offerItemView);
					}
					proDia.dismiss();
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					proDia.dismiss();
				}
			});
		}
	}

}
