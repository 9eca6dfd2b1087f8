/*
 * Covers the mine tab against the in-process dealer server. Each test gets a fresh dealer account,
 * made in server and removed again with its offers in removeOwnData. x5 puts offers of one fixed
 * make, model and type for that dealer into the shared state, either in stock or sold on a given
 * day, so the reports, pricing tool and daily stock notification have known figures. mineTab logs
 * the dealer in and opens the tab. App.waitNext follows each screen a click starts, while shown,
 * texts and pick read or set what the screens display.
 */
package com.daltatia.cherokee;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltatia.cherokee.activity.CheckSwitchButton;
import com.daltatia.cherokee.activity.LoginActivity;
import com.daltatia.cherokee.activity.MainActivity;
import com.daltatia.cherokee.activity.adapter.ArrayListAdapter;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import dealerserver.DealerServer;
import dealerserver.State;

/** The "mine" tab: pricing tool, reports, settings, and the alarms' notifications. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	/** A VIN of a 2017 BMW X5 (type 2032 xDrive35i 典雅型), a type no seeded offer has. */
	static final String X5_VIN = "WBAKS4107H0C52817";

	/**
	 * The server's last state, kept from server so that removeOwnData works on the same object.
	 */
	State st;
	State.Account dealer;
	/**
	 * The offers x5 made in this test, for removeOwnData to remove.
	 */
	final List<State.Offer> offers = new ArrayList<>();

	@Before
	public void server() {
		App.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		st = DealerServer.lastState;
		synchronized (st) {
			dealer = new State.Account();
			// The id from st.id() makes the username and company number unique to this test.
			dealer.id = st.id();
			dealer.username = "mine" + dealer.id;
			dealer.password = "mine123";
			dealer.linkMan = "赵敏";
			dealer.linkPhone = "13600000009";
			dealer.companyNo = "9" + dealer.id;
			dealer.companyName = "敏捷车行";
			dealer.role = "dealer";
			dealer.provinceId = "110000";
			dealer.cityId = "110100";
			dealer.sellLimit = 50;
			st.accounts.add(dealer);
		}
	}

	/** This test's dealer and offers leave the server's state again, so no other test sees them. */
	@After
	public void removeOwnData() {
		synchronized (st) {
			for (State.Offer o : offers) {
				// Costs are removed offer by offer, then the offers themselves, the tokens mapped
				// to the dealer and the account.
				st.costs.removeAll(st.costsOf(o));
			}
			st.offers.removeAll(offers);
			// Every token entry that maps to this dealer goes, so no token from this test still
			// names an account.
			st.tokens.values().removeIf(a -> a == dealer);
			st.accounts.remove(dealer);
		}
	}

	/** An X5 2032 of this test's dealer, in stock for 20 days; sold on the given day when sold is not null. */
	State.Offer x5(String retail, String wholesale, String cost, String deal, LocalDate sold) {
		synchronized (st) {
			State.Offer o = new State.Offer();
			o.id = st.id();
			// 2 for in stock and 3 for sold, the same codes the deal screens set.
			o.status = sold == null ? 2 : 3;
			o.owner = dealer;
			o.created = LocalDateTime.now().minusDays(20);
			o.f.put("makeId", "2");
			o.f.put("modelId", "204");
			o.f.put("typeId", "2032");
			o.f.put("retail", retail);
			o.f.put("wholesale", wholesale);
			o.f.put("wholesaleType", "1");
			if (sold != null) {
				// A sold offer was created 20 days before its sale day, so its time in stock is 20
				// days either way.
				o.created = sold.atStartOfDay().minusDays(20);
				o.f.put("dealPrice", deal);
				o.f.put("saleTime", sold.format(State.DAY));
			}
			st.offers.add(o);
			// The purchase cost is dated on the creation day.
			st.setVehicleCost(o, new BigDecimal(cost), o.created.toLocalDate());
			st.derive(o);
			offers.add(o);
			return o;
		}
	}

	/** Logs this test's dealer in and opens the main screen's fifth tab. */
	MainActivity mineTab() {
		MainActivity main = StartTest.loggedIn(dealer.username, dealer.password);
		main.findViewById(R.id.mine).performClick();
		// The tab is in place once its pricing tool entry can be found.
		App.waitUntil(() -> main.findViewById(R.id.pricing_tool) != null);
		return main;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts the screen shows, in order. */
	static String shown(Activity a) {
		StringBuilder out = new StringBuilder();
		texts(a.getWindow().getDecorView(), out);
		return out.toString();
	}

	static void texts(android.view.View v, StringBuilder out) {
		// Views that aren't VISIBLE are skipped along with everything under them. Each text is
		// followed by " | ", the separator the report assertions match on.
		if (v.getVisibility() != android.view.View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				texts(((android.view.ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	static void pick(Spinner spinner, String value) {
		spinner.performClick();
		// Matches on the adapter's item value rather than the shown text; the loop runs to the
		// end, so the last matching position is used.
		ArrayListAdapter adapter = (ArrayListAdapter) spinner.getAdapter();
		int[] at = {-1};
		App.waitUntil(() -> {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (value.equals(adapter.getItemValue(i))) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		spinner.setSelection(at[0]);
	}

	@Test
	public void pricingToolShowsTheServersFiguresForTheVinsType() {
		// Three offers of the VIN's type: one in stock and two sold.
		x5("55", "0", "50", null, null);
		x5("52", "50", "45", "51", LocalDate.now().minusDays(3));
		x5("48", "46", "44", "47", LocalDate.now().minusDays(9));
		MainActivity main = mineTab();
		main.findViewById(R.id.pricing_tool).performClick();
		Activity vin = App.waitNext(main);
		((EditText) vin.findViewById(R.id.vin_input_text)).setText(X5_VIN);
		vin.findViewById(R.id.vin_done_btn).performClick();
		Activity criteria = App.waitNext(vin);
		criteria.findViewById(R.id.pricing_tool_done_btn).performClick();
		Activity prices = App.waitNext(criteria);
		assertEquals("50.00", text(prices, R.id.w_h_td)); // the reply's figure for the VIN's type, as the screen shows it
	}

	@Test
	public void profitReportListsTheSoldOffersOfTheChosenMonth() throws Exception {
		// One sale today and one a year ago: with no time type chosen both count, and with this
		// month chosen only the first does.
		x5("62", "60", "55", "61", LocalDate.now());
		x5("40", "38", "35", "39", LocalDate.now().minusYears(1));
		MainActivity main = mineTab();
		main.findViewById(R.id.reports).performClick();
		Activity menu = App.waitNext(main);
		menu.findViewById(R.id.profit_makemodel).performClick();
		Activity report = App.waitNext(menu);
		// onCreate and onResume both load (the list drops a request while one is loading): let both settle first.
		long settled = System.currentTimeMillis() + 1000;
		App.waitUntil(() -> System.currentTimeMillis() > settled && text(report, R.id.reports_list_bottom_sold_count).equals("2辆")
				&& shown(report).contains("宝马X5 | 销量: 2辆"));
		report.findViewById(R.id.reports_time_type_select).performClick();
		shadowOf(report.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.time_type_this_month_layout).performClick();
		// The profit of this month's one sale is 61 − 55 = 6, shown as 6.00万.
		App.waitUntil(() -> shown(report).contains("宝马X5 | 销量: 1辆 | 平均利润: 6.00万 |")
				&& text(report, R.id.reports_list_bottom_sold_count).equals("1辆"));
		assertEquals("6.00万", text(report, R.id.reports_list_bottom_sold_offer_profit));
		App.shot(report, "mine-report-month");
	}

	@Test
	public void marketSearchSendsTheChosenTimeTypeToItsList() {
		x5("62", "60", "55", "61", LocalDate.now());
		x5("40", "38", "35", "39", LocalDate.now().minusYears(1));
		MainActivity main = mineTab();
		main.findViewById(R.id.reports).performClick();
		Activity menu = App.waitNext(main);
		menu.findViewById(R.id.market_reports).performClick();
		Activity search = App.waitNext(menu);
		// Make and model are chosen by value, matching the ids x5 gives its offers.
		pick((Spinner) search.findViewById(R.id.f_make_select), "2");
		pick((Spinner) search.findViewById(R.id.f_model_select), "204");
		((Spinner) search.findViewById(R.id.f_time_select)).setSelection(4);
		App.waitUntil(() -> true);
		// The time option, the fifth by position, was set directly before this search.
		search.findViewById(R.id.f_search_txt).performClick();
		Activity list = App.waitNext(search);
		App.waitUntil(() -> shown(list).contains("宝马 X5"));
		// Only one of the two sales counts under that time option.
		assertTrue(shown(list), shown(list).contains("销量:1辆"));
	}

	@Test
	public void wrongOldPasswordIsToldAndTheNewOneServesTheNextLogin() {
		MainActivity main = mineTab();
		main.findViewById(R.id.set).performClick();
		Activity my = App.waitNext(main);
		my.findViewById(R.id.my_change_password_btn).performClick();
		Activity change = App.waitNext(my);
		((EditText) change.findViewById(R.id.oldPassword)).setText("wrong99");
		((EditText) change.findViewById(R.id.currentPassword)).setText("newpass1");
		((EditText) change.findViewById(R.id.currentPassword2)).setText("newpass1");
		change.findViewById(R.id.okButton).performClick();
		// A wrong old password leaves the screen open and shows this toast.
		App.waitUntil(() -> change.getString(R.string.f_error_old_password).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) change.findViewById(R.id.oldPassword)).setText("mine123");
		change.findViewById(R.id.okButton).performClick();
		App.waitUntil(change::isFinishing);
		my.findViewById(R.id.my_logout_btn).performClick();
		// Logging out starts the login screen.
		Activity login = App.next(my);
		assertTrue(login instanceof LoginActivity);
		// The new password now logs in and reaches the main screen.
		assertTrue(App.waitNext(StartTest.login(login, dealer.username, "newpass1")) instanceof MainActivity);
	}

	@Test
	public void notificationSwitchSendsItsStatusSetsItsAlarmsAndKeepsItAtTheNextLogin() {
		MainActivity main = mineTab();
		// The wait lasts until the app has registered its device with the server.
		App.waitUntil(() -> dealer.deviceToken != null);
		main.findViewById(R.id.set).performClick();
		Activity my = App.waitNext(main);
		CheckSwitchButton notification = (CheckSwitchButton) my.findViewById(R.id.notification);
		AlarmManager alarms = (AlarmManager) my.getSystemService(Context.ALARM_SERVICE);
		notification.performClick();
		// After the first click, the server and the app's preferences both hold 1, and no alarm is
		// set.
		App.waitUntil(() -> "1".equals(dealer.openStatus));
		assertEquals("1", SharedPreferenceUtils.getSendNotification(my));
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		notification.performClick();
		// The second click sets four alarms.
		assertEquals(4, shadowOf(alarms).getScheduledAlarms().size());
		notification.performClick();
		// The third click brings the server back to 1.
		App.waitUntil(() -> "1".equals(dealer.openStatus));

		my.findViewById(R.id.my_logout_btn).performClick();
		// Cleared so the wait below can tell when the device registers again after the next login.
		dealer.gtClientId = null;
		App.waitNext(StartTest.login(App.next(my), dealer.username, dealer.password));
		App.waitUntil(() -> dealer.gtClientId != null); // the device registered again, with openStatus 0
		assertEquals("1", dealer.openStatus);
	}

	@Test
	public void dailyAlarmPostsTheServersStockFiguresOnlyWhenTheAppIsNotInFront() {
		x5("30", "28", "25", null, null);
		x5("32", "30", "30", null, null);
		mineTab();
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reports the app's process as cached, so the app counts as not in front.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = app.getPackageName();
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		app.sendBroadcast(new Intent("dayInventoryIntent"));
		App.waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification posted = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(2306869, shadowOf(posted.contentIntent).getRequestCode()); // its own, not shared with the other receivers
		// 2 cars; total price 30 + 32 = 62.00万; average cost (25 + 30) / 2 = 27.50万; both 20 days
		// in stock.
		assertEquals("老板，您当前库存2辆，总售价62.00万元，平均每辆车成本27.50万元，平均在售时间20天。",
				posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		nm.cancelAll();
		// Now reported in the foreground, the same broadcast must post nothing.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		app.sendBroadcast(new Intent("dayInventoryIntent"));
		long end = System.currentTimeMillis() + 1500;
		// Waits 1.5 seconds, so a notification the receiver would post has time to arrive before
		// the check.
		App.waitUntil(() -> System.currentTimeMillis() > end);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}
}
