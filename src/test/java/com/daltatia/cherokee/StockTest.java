/*
 * Tests the main screen's stock tabs against the server state in DealerServer.lastState. Each test
 * adds a fresh dealer and its offers straight into that state. It then logs in as that dealer
 * through StartTest.loggedIn, opens a tab and waits for its first page. It checks titles, row
 * order and row text, finding rows by their offer-id tag. Edits made through the offer menu are
 * checked on the server state and, after back and a pull-to-refresh, on the list. back replays a
 * return to the main screen by hand: pause, result, resume.
 */
package com.daltatia.cherokee;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatia.cherokee.activity.MainActivity;
import com.daltatia.cherokee.activity.PriceActivity;
import com.daltatia.cherokee.vo.OfferVo;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import dealerserver.DealerServer;
import dealerserver.State;

/** Stock on sale and sold (main screen's third and fourth tabs) and an offer's edit menu. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {

	@Before
	public void server() {
		App.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Counts the dealers made in this JVM, so each gets its own user name (stock1, stock2 and so
	 * on); it is never reset between tests.
	 */
	private static int dealers;

	/** A dealer of this test's own, so the seeded dealers' stock stays as other tests expect it. */
	static State.Account dealer() {
		State st = DealerServer.lastState;
		// Holds the state's lock while it draws an id and adds the account, so the id and the list
		// change together.
		synchronized (st) {
			State.Account a = new State.Account();
			a.id = st.id();
			a.username = "stock" + ++dealers;
			a.password = "123456";
			a.linkMan = "赵六";
			a.linkPhone = "13600000006";
			a.companyNo = String.valueOf(a.id);
			a.companyName = "库存测试车行";
			a.role = "dealer";
			a.provinceId = "110000";
			a.cityId = "110100";
			a.sellLimit = 50;
			st.accounts.add(a);
			return a;
		}
	}

	/** An offer of a (status 2 on sale, 3 sold) with the given retail price. */
	static State.Offer offer(State.Account a, int status, String retail) {
		State st = DealerServer.lastState;
		synchronized (st) {
			State.Offer o = new State.Offer();
			o.id = st.id();
			o.owner = a;
			o.status = status;
			o.created = LocalDateTime.now().minusDays(3);
			o.f.put("makeId", "1");
			o.f.put("modelId", "101");
			o.f.put("typeId", "1002");
			o.f.put("color", "2");
			o.f.put("mileage", "3.5");
			o.f.put("licenceDate", "2016-5");
			o.f.put("retail", retail);
			o.f.put("stockNo", "K" + o.id);
			// Only a sold offer gets a deal price and sale time; the sold tab shows dealPrice, so
			// 7.5 appears there as 成交价 ¥7.5万.
			if (status == 3) {
				o.f.put("dealPrice", "7.5");
				o.f.put("saleTime", "2024-03-01");
			}
			st.derive(o);
			st.offers.add(o);
			return o;
		}
	}

	/** Logs a in and opens the tab (R.id.selling / R.id.sold) until its first page has arrived. */
	static MainActivity tab(State.Account a, int tab) {
		MainActivity main = StartTest.loggedIn(a.username, a.password);
		main.findViewById(tab).performClick();
		// The title gains its bracketed count, and the list more than one child view, only once
		// the first page has arrived.
		App.waitUntil(() -> title(main).contains("[") && list(main).getChildCount() > 1);
		return main;
	}

	static String title(Activity main) {
		return ((TextView) main.findViewById(R.id.title_text)).getText().toString();
	}

	static ListView list(Activity main) {
		return (ListView) main.findViewById(R.id.inventory_offer_list);
	}

	/** The offers the list holds, in order. */
	static List<Integer> ids(Activity main) {
		List<Integer> ids = new ArrayList<>();
		ListAdapter rows = list(main).getAdapter();
		// Items that are not OfferVo are skipped, so only offer rows give ids.
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof OfferVo) {
				ids.add(((OfferVo) rows.getItem(i)).getOfferId());
			}
		}
		return ids;
	}

	static View row(Activity main, State.Offer o) {
		// Rows are tagged with their offer id, so this finds only a row that currently has a view;
		// it gives null for a row scrolled out of sight.
		return list(main).findViewWithTag(o.id);
	}

	static String retail(Activity main, State.Offer o) {
		return ((TextView) row(main, o).findViewById(R.id.inventory_item_retail_txt)).getText().toString();
	}

	/** Goes back from a screen the list's tab started, handing its result to the main screen as the system would. */
	static void back(MainActivity main, Activity from) {
		// Reads the activity's private mInstrumentation field to run the main screen's pause and
		// resume the way the framework does.
		Instrumentation system = ReflectionHelpers.getField(main, "mInstrumentation");
		system.callActivityOnPause(main);
		// Delivers the closing screen's result code and data as the answer to the intent that
		// opened it, between pause and resume as on a real return.
		shadowOf(main).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		system.callActivityOnResume(main);
		App.waitUntil(() -> true);
	}

	/** Pulls the list down at its top. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Down near the top at y 10, then up 290 pixels lower 300 ms later, with no move in
		// between.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	@Test
	public void offerOnSaleIsListedWithCountAndFoundBySearch() {
		State.Account a = dealer();
		State.Offer first = offer(a, 2, "8.1"), second = offer(a, 2, "9.2"), third = offer(a, 2, "10.3");
		MainActivity main = tab(a, R.id.selling);
		// Three on-sale offers give the title 在售车辆 [ 3 ] with its trailing space, and rows come
		// newest first: third, second, first.
		assertEquals("在售车辆 [ 3 ] ", title(main));
		assertEquals(Arrays.asList(third.id, second.id, first.id), ids(main));
		((EditText) main.findViewById(R.id.search_bar_edit)).setText(second.f.get("stockNo"));
		// Typing the second offer's stock number, with no button tapped, narrows the list to that
		// offer alone and the count to 1.
		App.waitUntil(() -> ids(main).equals(Arrays.asList(second.id)));
		assertEquals("在售车辆 [ 1 ] ", title(main));
		assertEquals("零售价 ¥9.2万", retail(main, second));
	}

	@Test
	public void priceEditedIsSavedAndShown() {
		State.Account a = dealer();
		State.Offer o = offer(a, 2, "8.1");
		MainActivity main = tab(a, R.id.selling);
		row(main, o).performClick();
		Activity menu = App.waitNext(main);
		menu.findViewById(R.id.car_price).performClick();
		PriceActivity price = (PriceActivity) App.waitNext(menu);
		EditText retail = (EditText) price.findViewById(R.id.retail);
		// Waits for the price screen to fill in the current retail price before editing.
		App.waitUntil(() -> retail.getText().length() > 0);
		((EditText) price.findViewById(R.id.sale)).setText(".");
		// Both . and 1000 in the sale field are refused with the same toast, and the screen stays
		// open.
		price.findViewById(R.id.save).performClick();
		assertEquals("批发价格式不正确", ShadowToast.getTextOfLatestToast());
		((EditText) price.findViewById(R.id.sale)).setText("1000");
		price.findViewById(R.id.save).performClick();
		assertEquals("批发价格式不正确", ShadowToast.getTextOfLatestToast());
		((EditText) price.findViewById(R.id.sale)).setText("");
		// With the sale field empty, only the retail change to 9.9 is saved and the screen
		// finishes.
		retail.setText("9.9");
		price.findViewById(R.id.save).performClick();
		App.waitUntil(price::isFinishing);
		assertEquals("9.9", o.f.get("retail"));
		menu.findViewById(R.id.title_back_img).performClick();
		// The list still shows the old price after back; only the pull below reloads it to 零售价
		// ¥9.9万.
		back(main, menu);
		pull(list(main));
		App.waitUntil(() -> retail(main, o).equals("零售价 ¥9.9万"));
	}

	@Test
	public void basicEditShowsTheOfferAndSavesOnlyWhatPassesTheChecks() {
		State.Account a = dealer();
		State.Offer o = offer(a, 2, "8.1");
		o.f.put("comment", "车主急售");
		o.f.put("inspectionExpire", "2027-5-1");
		MainActivity main = tab(a, R.id.selling);
		row(main, o).performClick();
		Activity menu = App.waitNext(main);
		menu.findViewById(R.id.car_info_basic).performClick();
		Activity edit = App.waitNext(menu);
		EditText remarks = (EditText) edit.findViewById(R.id.put_remarks);
		// Waits until the remarks field has been filled from the offer before reading the other
		// fields.
		App.waitUntil(() -> remarks.length() > 0);
		assertEquals("车主急售", remarks.getText().toString());
		// These texts follow from the offer's typeId 1002 and modelId 101, as no field of the
		// offer itself carries them.
		assertEquals("2015 款1.6L 自动舒适版", ((TextView) edit.findViewById(R.id.result_level)).getText().toString());
		assertEquals("自动", ((TextView) edit.findViewById(R.id.result_gearbox)).getText().toString());
		assertEquals("国五", ((TextView) edit.findViewById(R.id.result_emission_standard)).getText().toString());
		edit.findViewById(R.id.level).performClick();
		Activity types = App.waitNext(edit);
		((EditText) types.findViewById(R.id.customerTypeName)).setText("自填款");
		// A typed type name replaces the chosen one; OK closes the type screen at once, and the
		// name is later saved as customerTypeName.
		types.findViewById(R.id.title_btn_ok).performClick();
		assertTrue(types.isFinishing());
		((EditText) edit.findViewById(R.id.put_mileage)).setText("150");
		// Mileage 150 is refused both before adding pictures and on OK, and neither refusal leaves
		// the screen.
		edit.findViewById(R.id.addPicClickBtn).performClick();
		assertEquals("里程格式不正确", ShadowToast.getTextOfLatestToast());
		edit.findViewById(R.id.title_btn_ok_img).performClick();
		assertEquals("里程格式不正确", ShadowToast.getTextOfLatestToast());
		edit.findViewById(R.id.inspectionExpire).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 已过期
		App.waitUntil(() -> "已过期".contentEquals(((TextView) edit.findViewById(R.id.result_inspectionExpire)).getText()));
		((EditText) edit.findViewById(R.id.put_mileage)).setText("6");
		remarks.setText("已降价");
		edit.findViewById(R.id.title_btn_ok_img).performClick();
		// With mileage 6 the OK saves and finishes, and the server state then holds each edited
		// field.
		App.waitUntil(edit::isFinishing);
		assertNull(shadowOf(edit).getNextStartedActivity()); // no picture screen after the refused 添加图片
		assertEquals("6", o.f.get("mileage"));
		assertEquals("已降价", o.f.get("comment"));
		assertEquals("自填款", o.f.get("customerTypeName"));
		assertEquals("已过期", o.f.get("inspectionExpire"));
	}

	@Test
	public void deletedOfferLeavesTheList() {
		State.Account a = dealer();
		State.Offer kept = offer(a, 2, "8.1"), gone = offer(a, 2, "9.2");
		MainActivity main = tab(a, R.id.selling);
		row(main, gone).performClick();
		Activity menu = App.waitNext(main);
		// The delete button opens a confirm dialog; its positive button deletes the offer and
		// closes the menu.
		menu.findViewById(R.id.offer_operator_delete_btn_clone).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.waitUntil(menu::isFinishing);
		// A deleted offer has status 4, so it is neither on sale (2) nor sold (3).
		assertEquals(4, gone.status);
		back(main, menu);
		assertEquals(Arrays.asList(kept.id), ids(main));
	}

	@Test
	public void soldOfferIsOnTheSoldTabNotOnTheSellingOne() {
		State.Account a = dealer();
		State.Offer selling = offer(a, 2, "8.1"), sold = offer(a, 3, "9.2");
		// The sold tab lists only the status 3 offer, and its title counts 1.
		MainActivity main = tab(a, R.id.sold);
		assertEquals("已售车辆 [ 1 ] ", title(main));
		assertEquals(Arrays.asList(sold.id), ids(main));
		assertEquals("成交价 ¥7.5万", retail(main, sold));
		main.findViewById(R.id.selling).performClick();
		// Switching to the selling tab reloads it; the opening bracket shows its count has
		// arrived.
		App.waitUntil(() -> title(main).startsWith("在售车辆 ["));
		assertEquals(Arrays.asList(selling.id), ids(main));
	}

	@Test
	public void searchWithNoMatchShowsTheEmptyView() {
		State.Account a = dealer();
		offer(a, 2, "8.1");
		MainActivity main = tab(a, R.id.selling);
		((EditText) main.findViewById(R.id.search_bar_edit)).setText("无此车");
		// When nothing matches, the no-more-offer view shows, the list hides and the title counts
		// 0.
		App.waitUntil(() -> main.findViewById(R.id.no_more_offer_btn).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list(main).getVisibility());
		assertEquals("在售车辆 [ 0 ] ", title(main));
	}
}
