/*
 * Drives the cost list and deal screens of the app against the in-process dealer server, with each
 * test working on a fresh offer of its own. newOffer copies the server's seed offer 101 into a new
 * selling offer and records it in made. After each test, removeOwnData strips every such offer
 * from the shared server state, along with its costs, its orders and the category and payee names
 * ending in its id. The costs and deal helpers start a screen with the extras the edit menu sends.
 * open, closed and pick then follow each screen a screen starts, hand control back to the parent
 * and tap list rows, waiting through App.waitUntil wherever the app answers asynchronously.
 */
package com.daltatia.cherokee;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatia.cherokee.activity.CostActivity;
import com.daltatia.cherokee.activity.MainActivity;
import com.daltatia.cherokee.activity.SimpleDealActivity;
import com.daltatia.cherokee.vo.OfferVo;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dealerserver.DealerServer;
import dealerserver.State;

/** An offer's costs (list and sum, add, edit, delete, new categories and payees) and recording its deal. */
@RunWith(RobolectricTestRunner.class)
public class CostDealTest {

	@Before
	public void server() {
		App.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Offers made by this test: removed afterwards with their costs, deals and the names made for them. */
	static final List<State.Offer> made = new ArrayList<>();

	@After
	public void removeOwnData() {
		// This is the same State object the server answers from, so the offers and rows the tests
		// add and remove here are the ones the screens load.
		State st = DealerServer.lastState;
		synchronized (st) {
			for (State.Offer o : made) {
				st.offers.remove(o);
				st.costs.removeIf(c -> c.offerId == o.id);
				st.orders.removeIf(x -> x.offerId == o.id);
				// The names made in newCategoryAndNewPayeeCanBePicked end in the offer's id, so
				// this suffix match takes them out together with the offer.
				st.categories.removeIf(n -> n.name.endsWith(String.valueOf(o.id)));
				st.vendors.removeIf(n -> n.name.endsWith(String.valueOf(o.id)));
			}
			// made is static and shared by all tests of the class, so it is emptied here, still
			// under the lock, before the next test adds to it.
			made.clear();
		}
	}

	/** A fresh selling offer of dealer1 (seed 101's car, its own stock number, a 5万 purchase cost row). */
	static State.Offer newOffer() {
		State st = DealerServer.lastState;
		synchronized (st) {
			State.Offer o = new State.Offer();
			// st.id() hands out the number that the stock number below and the name suffixes
			// matched by removeOwnData are both built on.
			o.id = st.id();
			o.owner = st.account("dealer1");
			// Status 2 is the selling state: dealWithoutPriceIsRefused expects it unchanged, and a
			// recorded deal moves it to 3.
			o.status = 2;
			o.created = LocalDateTime.now().minusDays(10);
			// All of seed offer 101's fields are copied, title and retail included. The copy then
			// gets a stock number of its own, T plus its id, so a search by stock number finds
			// only this offer, and its VIN is dropped.
			o.f.putAll(st.offer(101).f);
			o.f.put("stockNo", "T" + o.id);
			o.f.remove("vin");
			st.offers.add(o);
			made.add(o);
			// A purchase cost of 5, in the 万 units the cost screen totals in. The list shows it as
			// 收车价 50000, and every total in these tests starts from 5.
			st.setVehicleCost(o, new BigDecimal("5"), LocalDate.now().minusDays(10));
			return o;
		}
	}

	/** The cost list as the offer's edit menu opens it (offerId, Title). */
	static ActivityController<CostActivity> costs(State.Offer o) {
		// Both extras are strings, offerId included.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CostActivity.class).putExtra("offerId", String.valueOf(o.id))
				.putExtra("Title", "15-8 " + o.get("title"));
		return Robolectric.buildActivity(CostActivity.class, intent).setup();
	}

	/** The deal screen as the edit menu opens it (offerId, selling, offervo). */
	static ActivityController<SimpleDealActivity> deal(State.Offer o, String selling) {
		// Map.of throws on a null value, so the copied title and retail must be present for
		// offervo to be built.
		Map<String, Object> vo = Map.of("offerId", o.id, "status", o.status, "title", o.get("title"), "retail", o.get("retail"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleDealActivity.class).putExtra("offerId", String.valueOf(o.id))
				.putExtra("selling", selling).putExtra("offervo", new Gson().toJson(vo));
		// setup() runs create, start and resume, so the screen starts loading at once.
		return Robolectric.buildActivity(SimpleDealActivity.class, intent).setup();
	}

	/** Waits until parent has started a screen and opens it, pausing parent as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(ActivityController<?> parent) {
		// peekNextStartedActivity only looks, so the wait leaves the intent queued.
		// getNextStartedActivity then takes it, so a second open on the same parent sees the
		// screen started after it.
		App.waitUntil(() -> shadowOf(parent.get()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(parent.get()).getNextStartedActivity();
		// The parent is paused before the new screen is built, as the system would do, so that
		// closed can resume it later.
		parent.pause();
		try {
			// The class comes from the intent's component name. The cast to Class<T> is unchecked,
			// so a caller's T that doesn't match the started screen fails later with a
			// ClassCastException.
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until screen has closed and resumes parent. */
	static void closed(ActivityController<?> screen, ActivityController<?> parent) {
		// isFinishing turns true once the screen calls finish. Resuming the parent afterwards lets
		// its onResume run, after which the tests wait for its list or total to change.
		App.waitUntil(() -> screen.get().isFinishing());
		parent.resume();
	}

	/** Waits until the list shows a row with this text and taps it. */
	static void pick(ListView list, String text) {
		// A one-element array, because the lambda can't assign a local variable; it carries the
		// matched row out of the wait.
		View[] row = new View[1];
		App.waitUntil(() -> {
			ListAdapter a = list.getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				// Each row is built afresh by the adapter with no view to reuse, so rows off
				// screen are checked too; the text must match exactly.
				View v = a.getView(i, null, list);
				TextView t = v == null ? null : (TextView) v.findViewById(R.id.list_child_item_txt);
				if (t != null && text.equals(t.getText().toString())) {
					row[0] = v;
					return true;
				}
			}
			return false;
		});
		// The click goes to the view the adapter built in the last check.
		row[0].performClick();
	}

	/** Opens a stock tab of the main screen and, once its first page is shown, types the search into its bar. */
	static View search(MainActivity main, int tab, String text) {
		// executePendingTransactions commits the tab's fragment change at once, so the fragment's
		// view can be looked up on the next line.
		main.findViewById(tab).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		View v = main.getSupportFragmentManager().findFragmentById(R.id.main_fragmet).getView();
		// The title gains a bracketed count once the first page has loaded, such as [ 1 ] for the
		// single match the deal test waits for.
		App.waitUntil(() -> ((TextView) v.findViewById(R.id.title_text)).getText().toString().contains("["));
		((EditText) v.findViewById(R.id.search_bar_edit)).setText(text);
		return v;
	}

	static String text(ActivityController<?> screen, int id) {
		return ((TextView) screen.get().findViewById(id)).getText().toString();
	}

	static void type(ActivityController<?> screen, int id, String text) {
		((EditText) screen.get().findViewById(id)).setText(text);
	}

	@Test
	public void costAddedShowsInListAndSum() throws Exception {
		// dealer1 is logged in first, so the screens act as that dealer.
		StartTest.loggedIn("dealer1", "123456");
		ActivityController<CostActivity> cost = costs(newOffer());
		ListView list = (ListView) cost.get().findViewById(R.id.category);
		// The one row is the purchase cost that newOffer set.
		App.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// On this screen, save opens the add-cost screen.
		cost.get().findViewById(R.id.save).performClick();
		ActivityController<Activity> add = open(cost);
		type(add, R.id.put_costAmount, "1200");
		add.get().findViewById(R.id.categoryName).performClick();
		ActivityController<Activity> categories = open(add);
		pick((ListView) categories.get().findViewById(R.id.refreshlist), "维修费");
		closed(categories, add);
		assertEquals("维修费", text(add, R.id.result_categoryName));
		// save_and_next finishes this screen and starts a fresh add screen, which open then takes
		// from add's started intents.
		add.get().findViewById(R.id.save_and_next).performClick();
		App.waitUntil(() -> add.get().isFinishing());
		ActivityController<Activity> next = open(add);
		type(next, R.id.put_costAmount, "800");
		next.get().findViewById(R.id.categoryName).performClick();
		categories = open(next);
		pick((ListView) categories.get().findViewById(R.id.refreshlist), "过户费");
		closed(categories, next);
		next.get().findViewById(R.id.save).performClick();
		closed(next, cost);
		// Three rows: the purchase cost and the two costs just added.
		App.waitUntil(() -> list.getAdapter().getCount() == 3);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(((TextView) row.findViewById(R.id.categoryName)).getText()).append(" ").append(((TextView) row.findViewById(R.id.costAmount)).getText()).append(";");
		}
		assertEquals("收车价 50000;维修费 1200;过户费 800;", rows.toString());
		// The total is in 万: 5 + 0.12 + 0.08 = 5.2.
		assertEquals("5.2", text(cost, R.id.total));
	}

	@Test
	public void costEditedAndOneDeletedChangeTheSum() throws Exception {
		StartTest.loggedIn("dealer1", "123456");
		State.Offer o = newOffer();
		// Each entry is {categoryId, categoryName, amount, days back of the invoice date}; the 维修费
		// row is one day old and the 整备费 row two.
		for (String[] c : new String[][] {{"2", "整备费", "2000", "2"}, {"3", "维修费", "3000", "1"}}) {
			State.CostInfo row = new State.CostInfo();
			row.id = DealerServer.lastState.id();
			row.offerId = o.id;
			row.categoryId = Integer.parseInt(c[0]);
			row.categoryName = c[1];
			row.amount = c[2];
			row.invoiceDate = LocalDate.now().minusDays(Integer.parseInt(c[3])).toString();
			row.comment = "";
			// These rows go into the server's state before the screen opens, so its first load
			// already shows three rows.
			DealerServer.lastState.costs.add(row);
		}
		ActivityController<CostActivity> cost = costs(o);
		ListView list = (ListView) cost.get().findViewById(R.id.category);
		App.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// 5 + 0.2 + 0.3 = 5.5.
		assertEquals("5.5", text(cost, R.id.total));
		list.getAdapter().getView(1, null, list).performClick(); // 维修费 3000, the newest
		ActivityController<Activity> edit = open(cost);
		assertEquals("维修费", text(edit, R.id.result_categoryName));
		type(edit, R.id.put_costAmount, "3500");
		edit.get().findViewById(R.id.save).performClick();
		closed(edit, cost);
		// Raising 3000 to 3500 adds 0.05, so 5.5 becomes 5.55; the wait lasts until the reloaded
		// total shows it.
		App.waitUntil(() -> "5.55".equals(text(cost, R.id.total)));
		list.getAdapter().getView(2, null, list).performClick(); // 整备费 2000
		edit = open(cost);
		assertEquals("整备费", text(edit, R.id.result_categoryName));
		edit.get().findViewById(R.id.delete).performClick();
		closed(edit, cost);
		// Deleting the 2000 row takes off 0.2, so 5.55 becomes 5.35.
		App.waitUntil(() -> "5.35".equals(text(cost, R.id.total)));
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void newCategoryAndNewPayeeCanBePicked() throws Exception {
		StartTest.loggedIn("dealer1", "123456");
		State.Offer o = newOffer();
		ActivityController<CostActivity> cost = costs(o);
		cost.get().findViewById(R.id.save).performClick();
		ActivityController<Activity> add = open(cost);
		// Each entry is {new name, id of the field that opens the name list, id of the field that
		// shows the choice}. The ids are held as strings so they fit the same array, and are
		// parsed back below. The names end in the offer's id so that removeOwnData deletes them.
		String[][] lists = {{"检测费" + o.id, "" + R.id.categoryName, "" + R.id.result_categoryName},
				{"李师傅" + o.id, "" + R.id.vendorName, "" + R.id.result_vendorName}};
		for (String[] l : lists) {
			add.get().findViewById(Integer.parseInt(l[1])).performClick();
			ActivityController<Activity> names = open(add);
			// title_add_img opens the editor for a new name; once the editor closes, pick waits
			// until the new name appears in the list.
			names.get().findViewById(R.id.title_add_img).performClick();
			ActivityController<Activity> editor = open(names);
			type(editor, R.id.put, l[0]);
			editor.get().findViewById(R.id.save).performClick();
			closed(editor, names);
			pick((ListView) names.get().findViewById(R.id.refreshlist), l[0]);
			closed(names, add);
			assertEquals(l[0], text(add, Integer.parseInt(l[2])));
		}
	}

	@Test
	public void dealRecordedMovesTheOfferToSoldWithItsPriceAndDate() throws Exception {
		MainActivity main = StartTest.loggedIn("dealer1", "123456");
		State.Offer o = newOffer();
		ActivityController<SimpleDealActivity> deal = deal(o, "selling");
		// The total cost shows 5, the purchase cost, once the screen has loaded.
		App.waitUntil(() -> "5".equals(text(deal, R.id.simple_deal_total_cost_value)));
		// A lone dot counts as zero, so profit = 0 − 5 = −5.
		type(deal, R.id.deal, ".");
		assertEquals("-5", text(deal, R.id.simple_deal_profit_value));
		type(deal, R.id.deal, "7.45");
		deal.get().findViewById(R.id.simple_deal_img).performClick();
		ActivityController<Activity> detail = open(deal);
		assertEquals(3, ((LinearLayout) detail.get().findViewById(R.id.service)).getChildCount()); // the dealer's three fees
		assertEquals("7.45", text(detail, R.id.put_dealprice));
		type(detail, R.id.put_dealprice, "8.5");
		// A dot in the trade price also counts as zero, so the total deal stays at the deal price
		// of 8.5; the field is cleared afterwards.
		type(detail, R.id.put_tradePrice, ".");
		assertEquals("8.5", text(detail, R.id.totaldeal));
		type(detail, R.id.put_tradePrice, "");
		detail.get().findViewById(R.id.saleman).performClick();
		ActivityController<Activity> salesmen = open(detail);
		pick((ListView) salesmen.get().findViewById(R.id.list), "陈静");
		closed(salesmen, detail);
		detail.get().findViewById(R.id.dealDate).performClick();
		ActivityController<Activity> picker = open(detail);
		// DatePicker counts months from 0, so the month is passed as getMonthValue() − 1 on the
		// next line.
		LocalDate day = LocalDate.now().minusDays(1);
		((DatePicker) picker.get().findViewById(R.id.datePicker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.get().findViewById(R.id.ok).performClick();
		closed(picker, detail);
		// The screen shows the date without zero padding, while the server stores it in ISO form,
		// as the check with day.toString() below expects.
		String date = day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth();
		assertEquals(date, text(detail, R.id.result_dealDate));
		detail.get().findViewById(R.id.save).performClick();
		App.waitUntil(() -> detail.get().isFinishing());
		// The two controllers are not linked, so detail's result code and data are handed to deal
		// by hand; deal finishes on that result.
		shadowOf(deal.get()).receiveResult(detail.get().getIntent(), shadowOf(detail.get()).getResultCode(), shadowOf(detail.get()).getResultIntent());
		assertTrue(deal.get().isFinishing());

		// o is the object held in the server's state, so the server's update shows on it: status
		// 3, the price from the detail screen and the chosen day.
		assertEquals(3, o.status);
		assertEquals("8.5", o.get("dealPrice"));
		assertEquals(day.toString(), o.get("saleTime"));
		View selling = search(main, R.id.selling, o.get("stockNo"));
		// On the selling tab, the search by stock number now finds nothing, which shows up as the
		// no-more-offers button.
		App.waitUntil(() -> selling.findViewById(R.id.no_more_offer_btn).getVisibility() == View.VISIBLE);
		View sold = search(main, R.id.sold, o.get("stockNo"));
		ListAdapter rows = ((ListView) sold.findViewById(R.id.inventory_offer_list)).getAdapter();
		// The sold tab counts exactly one match, and that match is this offer.
		App.waitUntil(() -> ((TextView) sold.findViewById(R.id.title_text)).getText().toString().contains("[ 1 ]")
				&& ((OfferVo) rows.getItem(0)).getOfferId() == o.id);
		// Opened as sold, the deal screen loads the recorded price and day back.
		ActivityController<SimpleDealActivity> record = deal(o, "sold");
		App.waitUntil(() -> "8.5".equals(text(record, R.id.deal)));
		assertEquals(day.toString(), text(record, R.id.result_saleTime));
	}

	@Test
	public void dealWithoutPriceIsRefused() {
		StartTest.loggedIn("dealer1", "123456");
		State.Offer o = newOffer();
		ActivityController<SimpleDealActivity> deal = deal(o, "selling");
		// The deal field starts out filled, so waiting for its value shows the screen has loaded
		// before the field is cleared.
		App.waitUntil(() -> "7.8".equals(text(deal, R.id.deal)));
		type(deal, R.id.deal, "");
		// With the price empty, title_left is refused with a toast and the screen stays open.
		deal.get().findViewById(R.id.title_left).performClick();
		assertEquals(deal.get().getString(R.string.f_offer_need_deal), ShadowToast.getTextOfLatestToast());
		assertFalse(deal.get().isFinishing());
		long settled = System.currentTimeMillis() + 1000;
		App.waitUntil(() -> System.currentTimeMillis() > settled); // a deal sent would have arrived by now
		// Still 2, so no deal was recorded.
		assertEquals(2, o.status);
	}
}
