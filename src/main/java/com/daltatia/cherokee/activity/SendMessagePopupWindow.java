/*
 * Popup that shows a prefilled "interested in your vehicle" message for one offer and posts it to
 * the server when the user confirms. The constructor stores the host activity and the offer before
 * calling init, because init reads the offer's title. init builds the window and shows it over the
 * host's offer_detail_layout view, fills in the message, then calls action to wire the send and
 * cancel buttons. Sending posts offerId, the saved token and the displayed text to
 * SEND_MESSAGE_URL, and the response callbacks report success or failure with a toast.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

/**
 * 发送消息提示框
 */
public class SendMessagePopupWindow extends PopupWindow {

	/** 上下文 */
	Activity context;
	
	/**
	 * Offer the message is about: its title goes into the text and its id is sent as offerId. It
	 * must be non-null by the time init runs.
	 */
	OfferDetailVo offerVo;

	/** 确认按钮 */
	Button sendBtn;
	
	/** 取消按钮 */
	Button cancelBtn;
	
	/** 信息内容  */
	TextView messageText;

	public SendMessagePopupWindow(Activity context, OfferDetailVo offerVo) {
		super(context);
		this.context = context;
		// Assigned before init, which dereferences offerVo to build the message.
		this.offerVo = offerVo;
		init();
	}

	public void init() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.send_message_layout, null);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.anim.pop_action);
		setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
		
		showAtLocation((View) context.findViewById(R.id.offer_detail_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);

		cancelBtn = (Button) view.findViewById(R.id.send_message_btn_cancel);
		sendBtn = (Button) view.findViewById(R.id.send_message_btn_send);
		messageText = (TextView) view.findViewById(R.id.send_message_txt);
		// Wraps the offer title in a fixed Chinese sentence asking the seller to get in touch.
		// String concatenation turns a null title into the literal text "null".
		messageText.setText("我对您的车源 " + offerVo.getTitle() + " 很感兴趣，请与我联系，谢谢！");
		action();
	}

	public void action() {
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//发送消息
				HttpHelper httpHelper = new HttpHelper();
				RequestParams params = new RequestParams();
				// String concatenation turns the id into text for the form body; for example, id
				// 42 is posted as "42".
				params.addBodyParameter("offerId", offerVo.getOfferId() + "");
				params.addBodyParameter("token", SharedPreferenceUtils.getToken(context));
				// Posts exactly the text shown in the popup. getText returns a CharSequence, and
				// the concatenation converts it to a String.
				params.addBodyParameter("message", messageText.getText() + "");
				httpHelper.send(context, params, UrlUtils.SEND_MESSAGE_URL, new ResponseCallBack() {

					@Override
					public void onSuccess(String responseInfo) {
						ToastUtils.alertSendMessageSuccess(context);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.alertSendMessageFailed(context);
					}
				});
				// dismiss follows the send call directly. The callbacks show their toasts through
				// the activity context, not through this window.
				dismiss();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling shows a toast before the popup closes, so the user gets feedback even
				// though nothing was sent.
				ToastUtils.alertSendMessageCancel(context);
				dismiss();
			}
		});
	}
}
