/*
 * Shows mail rows with their type and time, marks a mail as read on its first tap, and opens it in
 * a popup. getView inflates each row, tags it with the mail id, and greys rows for mails that are
 * not status 1 or are listed in readMailIds. On a tap, a status-1 mail is recorded in that set,
 * greyed, and reported to the server as status 2. MailPopupWindow then opens for every tap.
 */
package com.daltatia.cherokee.activity.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.MailActivity;
import com.daltatia.cherokee.activity.MailPopupWindow;
import com.daltatia.cherokee.activity.RefreshableListView;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.EditTextHelper;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.MailVo;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MailListAdapter extends BaseAdapter {

	List<MailVo> mailVos = new LinkedList<MailVo>();

	/**
	 * Holds mail ids as strings (mailId + ""). Nothing shown ever clears it, so a tapped id stays
	 * greyed even after setMailVos brings a list that reports it as status 1 again.
	 */
	private final Set<String> readMailIds = new HashSet<String>();

	BitmapUtils bitmapUtils;
	MailActivity context;

	public MailListAdapter(MailActivity context, List<MailVo> mailVos) {
		super();
		this.mailVos = mailVos;
		this.context = context;
		// Created from the MailActivity, which serves as the Android context.
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return mailVos != null && !mailVos.isEmpty() ? mailVos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Null for a null or empty list; otherwise the position must be below size().
		return mailVos != null && !mailVos.isEmpty() ? mailVos.get(position) : null;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	RefreshableListView refreshableListView;

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View mailItemView = LayoutInflater.from(context).inflate(R.layout.mail_list_item_layout, null);

		final TextView titleView = (TextView) mailItemView.findViewById(R.id.mail_list_item_title_txt);

		final TextView typeView = (TextView) mailItemView.findViewById(R.id.mail_list_item_type_txt);
		TextView timeView = (TextView) mailItemView.findViewById(R.id.mail_list_item_time_txt);
		final MailVo mailVo = mailVos.get(position);
		mailItemView.setTag(mailVo.getMailId());
		// Fall back to the name when the mail has no title
		if (!TextUtils.isEmpty(mailVo.getTitle())) {
			titleView.setText(mailVo.getTitle());
		} else {
			titleView.setText(mailVo.getName());
		}
		// The label comes from R.array.mail_type_items, keyed by the mail's type.
		typeView.setText(EditTextHelper.findNameById(context, R.array.mail_type_items, mailVo.getMailType()));
		timeView.setText(mailVo.getTime());

		// This inner container's background is the one changed, not the whole inflated row.
		final View mailView = mailItemView.findViewById(R.id.mail_list_item);
		// Only an untapped status-1 mail keeps the default look, and any other is greyed here.
		if (mailVo.getStatus() != 1 || readMailIds.contains(mailVo.getMailId() + "")) {
			mailView.setBackgroundColor(0xffffff);
			typeView.setTextColor(Color.GRAY);
		}
		mailItemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For a status-1 mail not yet tapped the row is greyed at once, before the request. Status 2 is
				// then posted with the stored token, and the reply goes to a plain
				// ResponseCallBack.
				if (mailVo.getStatus() == 1 && readMailIds.add(mailVo.getMailId() + "")) {
					typeView.setTextColor(Color.GRAY);
					titleView.setTextColor(Color.GRAY);
					mailView.setBackgroundColor(0xffffff);
					// The id is added before the request goes out, so repeat taps send nothing. A
					// failed request is not retried for that id while this adapter lives.
					HttpHelper httpHelper = new HttpHelper();
					RequestParams params = new RequestParams();
					String url = UrlUtils.UPDATE_MAIL_STATUS_URL;
					params.addBodyParameter("token", SharedPreferenceUtils.getToken(context));
					params.addBodyParameter("status", "2");
					params.addBodyParameter("mailId", mailVo.getMailId() + "");
					httpHelper.send(context, params, url, new ResponseCallBack());
				}

				// The popup opens on every tap, whatever the status, after any status update has
				// been sent.
				new MailPopupWindow(context, mailVo);
			}
		});
		return mailItemView;

	}

	public List<MailVo> getMailVos() {
		return mailVos;
	}

	public void setMailVos(List<MailVo> mailVos) {
		this.mailVos = mailVos;
	}

	public Activity getContext() {
		return context;
	}

	public void setContext(MailActivity context) {
		this.context = context;
	}

	public RefreshableListView getRefreshableListView() {
		return refreshableListView;
	}

	public void setRefreshableListView(RefreshableListView refreshableListView) {
		this.refreshableListView = refreshableListView;
	}

	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

	public void setBitmapUtils(BitmapUtils bitmapUtils) {
		this.bitmapUtils = bitmapUtils;
	}
	/**
	 * The view's tag must hold a mail id. The list refreshes even when no mail matched.
	 */
	public void remove(View view){
		remove(view.getTag().toString());
		notifyDataSetChanged();
	}

	/**
	 * Compares the string form of each mail id and removes only the first match through the
	 * iterator. readMailIds keeps the id.
	 */
	private void remove(String mailId) {
		if (mailVos != null && mailId != null) {
			Iterator<MailVo> itr = mailVos.iterator();
			while (itr.hasNext()) {
				MailVo mailVo = itr.next();
				if (mailId.equals(mailVo.getMailId().toString())) {
					itr.remove();
					return;
				}
			}
		}

	}

}
