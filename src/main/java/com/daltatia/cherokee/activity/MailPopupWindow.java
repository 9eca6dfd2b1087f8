/*
 * Builds one of two popups over MailActivity depending on the constructor: a detail card for a
 * single mail with a call button, or a status menu dropped down under the title switch text. Each
 * constructor inflates its layout, makes the window focusable and closable by an outside touch,
 * and shows it immediately, so creating the object is enough to display it. Choosing a status in
 * the menu updates the title text, calls initMailList with a HEADER reload and a status criteria
 * string, then calls onResume so the activity shows its loading dialog for the new list.
 */
package com.daltatia.cherokee.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.vo.MailVo;

public class MailPopupWindow extends PopupWindow {
	TextView mailDefault;
	TextView mailRead;
	TextView mailUnread;
	MailActivity mailActivity;
	
	public MailPopupWindow(MailActivity mailActivity) {
		super(mailActivity);
		this.mailActivity = mailActivity;
		initSelect();
	}

	public MailPopupWindow(MailActivity mailActivity, MailVo mailVo) {
		super(mailActivity);
		this.mailActivity = mailActivity;
		initMessage(mailVo);
	}

	/**
	 * Price and mileage get their unit suffix only when present, and empty values leave those
	 * views with their layout text; an empty message is replaced by a placeholder string.
	 */
	private void initMessage(final MailVo mailVo) {
		View view = LayoutInflater.from(mailActivity).inflate(R.layout.mail_message_layout, null);

		setContentView(view);

		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);

		setOutsideTouchable(true);

		setBackgroundDrawable(mailActivity.getResources().getDrawable(R.drawable.mail_message_dialog));

		setFocusable(true);

		setAnimationStyle(R.anim.pop_action);

		// The window is shown before its views are filled in; the text is set on the same content
		// view afterwards.
		showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		TextView contactView = (TextView) view.findViewById(R.id.mail_list_item_contact_txt);
		TextView phoneView = (TextView) view.findViewById(R.id.mail_list_item_phone_txt);
		TextView titleView = (TextView) view.findViewById(R.id.mail_list_item_title_txt);
		TextView priceView = (TextView) view.findViewById(R.id.mail_list_item_price_txt);
		TextView mileageView = (TextView) view.findViewById(R.id.mail_list_item_mileage_txt);
		TextView messageView = (TextView) view.findViewById(R.id.mail_list_item_message_txt);
		Button callBtn = (Button) view.findViewById(R.id.mail_message_btn_call);
		
		contactView.setText(mailVo.getName());
		phoneView.setText(mailVo.getPhone());
		titleView.setText(mailVo.getTitle());
		if (!TextUtils.isEmpty(mailVo.getPrice())) {
			priceView.setText(mailVo.getPrice() + view.getResources().getString(R.string.f_price_unit));			
		}
		if (!TextUtils.isEmpty(mailVo.getMileage())) {
			mileageView.setText(mailVo.getMileage() + view.getResources().getString(R.string.f_mileage2_unit));
		}
		if (!TextUtils.isEmpty(mailVo.getMessage())) {
			messageView.setText(mailVo.getMessage());
		} else {
			messageView.setText(view.getResources().getString(R.string.no_mail_message_info));
		} 
		// Tapping the message text closes the card.
		messageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		callBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A mail without a phone number makes the call button do nothing. Example: phone
				// "123" builds the URI tel:123 and starts a direct call intent.
				if (!TextUtils.isEmpty(mailVo.getPhone())) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mailVo.getPhone()));
					mailActivity.startActivity(intent);
				}
			}
		});
	}

	private void initSelect() {
		View view = LayoutInflater.from(mailActivity).inflate(R.layout.mail_select_layout, null);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(mailActivity.getResources().getDrawable(R.drawable.alert_menu_background));
		setFocusable(true);
		setAnimationStyle(R.anim.pop_action);
		// Anchors to the activity's own title switch view, which has to be laid out already;
		// MailActivity creates this popup from that view's click handler.
		showAsDropDown(mailActivity.findViewById(R.id.title_switch_text));

		mailDefault = (TextView) view.findViewById(R.id.mail_status_default);
		mailRead = (TextView) view.findViewById(R.id.mail_status_read);
		mailUnread = (TextView) view.findViewById(R.id.mail_status_unread);

		mailDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TextView switchText = (TextView) mailActivity.findViewById(R.id.title_switch_text);
				switchText.setText(mailActivity.getResources().getString(R.string.msg_mail_default));
				// The default choice passes null, so no criteria parameter is sent, while read and
				// unread send status 2 and status 1 as JSON strings; HEADER makes the reload start
				// at page one and replace the current items.
				mailActivity.initMailList(OnRefreshDataListener.HEADER, null);
				// initMailList has just set init back to true, so this call makes onResume create
				// a new progress dialog, which the load callback dismisses when the reply arrives.
				mailActivity.onResume();
				dismiss();
			}
		});
		mailRead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TextView switchText = (TextView) mailActivity.findViewById(R.id.title_switch_text);
				switchText.setText(mailActivity.getResources().getString(R.string.msg_mail_read));
				mailActivity.initMailList(OnRefreshDataListener.HEADER, "{\"status\":2}");
				mailActivity.onResume();
				dismiss();
			}
		});
		mailUnread.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TextView switchText = (TextView) mailActivity.findViewById(R.id.title_switch_text);
				switchText.setText(mailActivity.getResources().getString(R.string.msg_mail_unread));
				mailActivity.initMailList(OnRefreshDataListener.HEADER, "{\"status\":1}");
				mailActivity.onResume();
				dismiss();
			}
		});
	}
}
