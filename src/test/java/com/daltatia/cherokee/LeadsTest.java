/*
 * Exercises the lead, worksheet and site-mail screens by building each activity directly and
 * following the screens it starts through App.next. typeLead fills in a lead, using pick to choose
 * spinner options. List rows are then found by their combined text with row and texts, and popup
 * menus are reached through popup. Data goes to the in-process dealer server, whose lastState the
 * tests read to check orders and mail status. The mail test first sends a message as dealer2 over
 * HttpHelper, then logs in as dealer1 to read it.
 */
package com.daltatia.cherokee;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltatia.cherokee.activity.LeadActivity;
import com.daltatia.cherokee.activity.LeadAddActivity;
import com.daltatia.cherokee.activity.LeadEditMenuActivity;
import com.daltatia.cherokee.activity.MailActivity;
import com.daltatia.cherokee.activity.MainActivity;
import com.daltatia.cherokee.activity.WorksheetActivity;
import com.daltatia.cherokee.activity.WorksheetAddActivity;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.MailVo;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

import dealerserver.DealerServer;
import dealerserver.State;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Leads, worksheets and site mail, each started as its screen is started (no code of the app opens them). */
@RunWith(RobolectricTestRunner.class)
public class LeadsTest {

	@Before
	public void server() {
		App.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Clicks a spinner (it loads its options from the server) and picks the option whose text contains part. */
	static void pick(Activity activity, int spinnerId, String part) {
		Spinner spinner = (Spinner) activity.findViewById(spinnerId);
		// Clicking is what makes the spinner load its options, so the wait polls until a matching
		// option is there.
		spinner.performClick();
		App.waitUntil(() -> position(spinner, part) >= 0);
		spinner.setSelection(position(spinner, part));
		// The position is recomputed on every check, so it is still right if the options are
		// replaced in between.
		App.waitUntil(() -> spinner.getSelectedItemPosition() == position(spinner, part));
	}

	static int position(Spinner spinner, String part) {
		for (int i = 0; i < spinner.getCount(); i++) {
			// Matches when the option's string form contains part, so the first such option wins;
			// −1 when none does.
			if (String.valueOf(spinner.getItemAtPosition(i)).contains(part)) {
				return i;
			}
		}
		return -1;
	}

	/** The row on screen that shows text, or null. */
	static View row(ListView list, String text) {
		// Only the rows the ListView has laid out as children are searched, so a row out of view
		// gives null.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static PopupWindow popup() {
		// This is the popup most recently shown anywhere in the app, whichever screen opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String texts(View view) {
		if (view instanceof TextView) {
			// Each text ends with a space so neighbouring texts don't run together. Views that are
			// neither TextViews nor ViewGroups add nothing, and ViewGroups are walked depth first.
			return ((TextView) view).getText() + " ";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** Opens LeadAddActivity from the lead list's popup and fills it in (offer, type, source, name, phone, sex). */
	static LeadAddActivity typeLead(LeadActivity leads, String name, String phone) {
		// The title's switch opens the popup that holds the add entry.
		leads.findViewById(R.id.title_switch_text).performClick();
		popup().getContentView().findViewById(R.id.lead_select_add).performClick();
		LeadAddActivity add = (LeadAddActivity) App.next(leads);
		// Options are picked by substring: the first offer whose text contains BJ0, then the lead
		// type and the lead source.
		pick(add, R.id.f_offer_select, "BJ0");
		pick(add, R.id.f_lead_type_select, "来电");
		pick(add, R.id.f_lead_source_select, "朋友推荐");
		((EditText) add.findViewById(R.id.f_crm_name_edit)).setText(name);
		((EditText) add.findViewById(R.id.f_crm_phone_edit)).setText(phone);
		// Female is checked here, and the edit step later expects the form to come back with it.
		add.findViewById(R.id.f_sex_female).performClick();
		return add;
	}

	@Test
	public void leadAddedIsListedEditedAndDeleted() throws Exception {
		StartTest.loggedIn("dealer1", "123456");
		ActivityController<LeadActivity> controller = Robolectric.buildActivity(LeadActivity.class).setup();
		LeadActivity leads = controller.get();
		ListView list = (ListView) leads.findViewById(R.id.site_lead_list);
		LeadAddActivity add = typeLead(leads, "王小明", "13900001111");
		add.findViewById(R.id.add_confirm_btn).performClick();
		App.waitUntil(add::isFinishing);
		// Pausing and resuming the list screen is what lets the new lead show up in it.
		controller.pause().resume();
		App.waitUntil(() -> row(list, "王小明") != null);
		// The row's texts include the source chosen in typeLead.
		assertTrue(texts(row(list, "王小明")).contains("朋友推荐"));

		row(list, "王小明").performClick();
		LeadEditMenuActivity menu = (LeadEditMenuActivity) App.next(leads);
		menu.findViewById(R.id.lead_item_edit).performClick();
		LeadAddActivity edit = (LeadAddActivity) App.next(menu);
		EditText name = (EditText) edit.findViewById(R.id.f_crm_name_edit);
		// The edit form is filled from the server, so the wait lasts until the name arrives.
		App.waitUntil(() -> "王小明".equals(name.getText().toString()));
		assertTrue(((RadioButton) edit.findViewById(R.id.f_sex_female)).isChecked());
		name.setText("王晓明");
		edit.findViewById(R.id.add_confirm_btn).performClick();
		App.waitUntil(edit::isFinishing);

		// opened, so no longer unread: the filter's "all" shows it
		leads.findViewById(R.id.title_switch_text).performClick();
		popup().getContentView().findViewById(R.id.lead_status_default).performClick();
		App.waitUntil(() -> row(list, "王晓明") != null);

		// A long press opens the row's operation popup, and the delete only goes through after the
		// dialog's positive button.
		row(list, "王晓明").performLongClick();
		popup().getContentView().findViewById(R.id.lead_operator_delete_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.waitUntil(() -> row(list, "王晓明") == null);
		// A deleted lead is still listed under the deleted filter.
		leads.findViewById(R.id.title_switch_text).performClick();
		popup().getContentView().findViewById(R.id.lead_status_delete).performClick();
		App.waitUntil(() -> row(list, "王晓明") != null);
	}

	@Test
	public void worksheetFromLeadIsListedAndItsDetailShowsTheFees() throws Exception {
		StartTest.loggedIn("dealer1", "123456");
		ActivityController<LeadActivity> controller = Robolectric.buildActivity(LeadActivity.class).setup();
		LeadActivity leads = controller.get();
		LeadAddActivity add = typeLead(leads, "李工单", "13900002222");
		add.findViewById(R.id.add_confirm_btn).performClick();
		App.waitUntil(add::isFinishing);
		controller.pause().resume();
		ListView list = (ListView) leads.findViewById(R.id.site_lead_list);
		App.waitUntil(() -> row(list, "李工单") != null);
		row(list, "李工单").performLongClick();
		// The order entry of the same popup opens the worksheet form for this lead.
		popup().getContentView().findViewById(R.id.lead_operator_order_btn).performClick();

		WorksheetAddActivity form = (WorksheetAddActivity) App.next(leads);
		LinearLayout fees = (LinearLayout) form.findViewById(R.id.add_worksheet_fee_list);
		LinearLayout taxes = (LinearLayout) form.findViewById(R.id.add_worksheet_tax_list);
		EditText price = (EditText) form.findViewById(R.id.f_deal_price_edit);
		Spinner customer = (Spinner) form.findViewById(R.id.f_customer_select);
		// The form is ready once it shows two fee rows, one tax row, a prefilled deal price and
		// the lead as its only customer.
		App.waitUntil(() -> fees.getChildCount() == 2 && taxes.getChildCount() == 1 && price.length() > 0 && customer.getCount() == 1);
		assertEquals("李工单", customer.getItemAtPosition(0));
		// When the customer comes from the lead, the add-plate control is not shown.
		assertFalse(form.findViewById(R.id.f_customer_add_plate).isShown());
		price.setText("7");
		pick(form, R.id.f_pay_method_select, "贷款");
		((EditText) fees.getChildAt(0).findViewById(R.id.worksheet_add_deal_fee_item_edit)).setText("600");
		form.findViewById(R.id.add_confirm_btn).performClick();
		App.waitUntil(form::isFinishing);

		WorksheetActivity sheets = Robolectric.buildActivity(WorksheetActivity.class).setup().get();
		ListView rows = (ListView) sheets.findViewById(R.id.worksheet_list);
		// The list shows the price as 7万元, next to the status 待处理.
		App.waitUntil(() -> row(rows, "7万元") != null);
		assertTrue(texts(row(rows, "7万元")).contains("待处理"));
		row(rows, "7万元").performClick();

		WorksheetAddActivity detail = (WorksheetAddActivity) App.next(sheets);
		LinearLayout detailFees = (LinearLayout) detail.findViewById(R.id.add_worksheet_fee_list);
		TextView total = (TextView) detail.findViewById(R.id.f_total_amount_edit);
		App.waitUntil(() -> texts(detailFees).contains("600"));
		// The total is the price plus the fees the screenshot checks: 70000 + 600 + 300 + 1400 =
		// 72300.
		App.waitUntil(() -> "72300".equals(total.getText().toString()));
		assertEquals("贷款", ((Spinner) detail.findViewById(R.id.f_pay_method_select)).getSelectedItem());
		// App.shot returns the texts shown on the screen, which also serve as the assertion's
		// message.
		String shown = App.shot(detail, "worksheet-detail");
		assertTrue(shown, shown.contains("确认成交") && shown.contains("过户服务费") && shown.contains("600") && shown.contains("保险手续费")
				&& shown.contains("300") && shown.contains("金融服务费") && shown.contains("1400"));
	}

	@Test
	public void worksheetRefusedWithoutACarSendsEachFeeOnceOnceItHasOne() {
		StartTest.loggedIn("dealer1", "123456");
		WorksheetActivity sheets = Robolectric.buildActivity(WorksheetActivity.class).setup().get();
		// Opens an empty form from the list's popup, with no lead and no car chosen.
		sheets.findViewById(R.id.title_switch_text).performClick();
		popup().getContentView().findViewById(R.id.worksheet_select_add).performClick();
		WorksheetAddActivity form = (WorksheetAddActivity) App.next(sheets);
		LinearLayout fees = (LinearLayout) form.findViewById(R.id.add_worksheet_fee_list);
		App.waitUntil(() -> fees.getChildCount() == 2);
		form.findViewById(R.id.add_confirm_btn).performClick();
		assertEquals("提交失败，请选择车源", ShadowToast.getTextOfLatestToast());
		pick(form, R.id.f_offer_select, "BJ003");
		// The orders are counted just before the accepted submit, so the new order sits at index
		// orders.
		int orders = DealerServer.lastState.orders.size();
		form.findViewById(R.id.add_confirm_btn).performClick();
		App.waitUntil(form::isFinishing);
		assertEquals(orders + 1, DealerServer.lastState.orders.size());
		assertEquals(3, DealerServer.lastState.orders.get(orders).fees.size()); // two fees and one rate

		// A form given an orderId extra loads that order, and this id is one the server doesn't
		// have.
		Robolectric.buildActivity(WorksheetAddActivity.class, new Intent().putExtra("orderId", "999999")).setup();
		App.waitUntil(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast())); // no such order
		// After the failure, the latest dialog is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void mailSentToTheDealerIsListedUnreadAndReadAfterOpening() throws Exception {
		// dealer2 plays the buyer; the token from this login goes with the message.
		MainActivity buyer = StartTest.loggedIn("dealer2", "654321");
		RequestParams params = new RequestParams();
		params.addBodyParameter("offerId", "101");
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(buyer));
		params.addBodyParameter("message", "这台朗逸还在吗？");
		// A one-element array, so the callback can set the flag the wait reads.
		boolean[] sent = new boolean[1];
		new HttpHelper().send(buyer, params, UrlUtils.SEND_MESSAGE_URL, new ResponseCallBack() {
			@Override
			public void onSuccess(String responseInfo) {
				sent[0] = true;
			}
		});
		App.waitUntil(() -> sent[0]);
		// dealer2's stored token is dropped before dealer1 logs in.
		SharedPreferenceUtils.removeToken(buyer);

		StartTest.loggedIn("dealer1", "123456");
		MailActivity mails = Robolectric.buildActivity(MailActivity.class).setup().get();
		ListView list = (ListView) mails.findViewById(R.id.site_mail_list);
		App.waitUntil(() -> list.getChildCount() > 1);
		View mail = list.getChildAt(0); // newest first
		TextView type = (TextView) mail.findViewById(R.id.mail_list_item_type_txt);
		assertEquals("询价", type.getText().toString());
		// An unread mail's type is not drawn in gray.
		assertNotEquals(Color.GRAY, type.getCurrentTextColor());

		mail.performClick();
		List<State.Mail> stored = DealerServer.lastState.mails;
		App.waitUntil(() -> stored.get(stored.size() - 1).status == 2); // marked read before the list reloads
		View message = popup().getContentView();
		assertTrue(texts(message).contains("这台朗逸还在吗？"));
		message.findViewById(R.id.mail_message_btn_call).performClick();
		// The message popup's call button starts a call intent.
		assertEquals(Intent.ACTION_CALL, shadowOf(mails).getNextStartedActivity().getAction());

		MailActivity again = Robolectric.buildActivity(MailActivity.class).setup().get();
		ListView reloaded = (ListView) again.findViewById(R.id.site_mail_list);
		App.waitUntil(() -> reloaded.getChildCount() > 1);
		// Opened again, the list draws the now-read mail's type in gray.
		assertEquals(Color.GRAY, ((TextView) reloaded.getChildAt(0).findViewById(R.id.mail_list_item_type_txt)).getCurrentTextColor());

		again.findViewById(R.id.title_switch_text).performClick();
		popup().getContentView().findViewById(R.id.mail_status_unread).performClick();
		App.waitUntil(() -> { // 未读 lists no read mail
			for (int i = 0; i < reloaded.getAdapter().getCount(); i++) {
				// Rows that are not MailVo are skipped, and any mail with status 2 (read) fails
				// the check.
				if (reloaded.getAdapter().getItem(i) instanceof MailVo && ((MailVo) reloaded.getAdapter().getItem(i)).getStatus() == 2) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void leadWithNoNameIsRefused() {
		StartTest.loggedIn("dealer1", "123456");
		// Built with no intent, so the form is empty apart from the phone typed on the next line.
		LeadAddActivity add = Robolectric.buildActivity(LeadAddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.f_crm_phone_edit)).setText("13900003333");
		add.findViewById(R.id.add_confirm_btn).performClick();
		// Waits for any toast, then checks that it is the missing-name toast and that the screen
		// stayed open.
		App.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请填写客户姓名", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
