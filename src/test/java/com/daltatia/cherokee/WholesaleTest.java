/*
 * Tests the wholesale tab by comparing what the list shows with what DealerServer.lastState holds.
 * market, onSale, page and newestFirst compute the expected rows straight from the server's
 * offers, and rows reads the ids the list shows. Both sides become space-separated id strings,
 * compared directly or, after sorted, as sets. The screen helpers find views by their text, tap
 * through popups and send touch events for drags, pulls and letter-index taps. One test changes
 * the server through its HTTP form API as another dealer, and takes those changes back in finally.
 */
package com.daltatia.cherokee;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltatia.cherokee.activity.MainActivity;
import com.daltatia.cherokee.activity.NewWholesaleFilterActivity;
import com.daltatia.cherokee.activity.ShowBigImageActivity;
import com.daltatia.cherokee.activity.WholesaleSearchCriteriaActivity;
import com.daltatia.cherokee.utils.CriteriaHelper;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.vo.OfferVo;
import com.google.gson.JsonParser;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import dealerserver.DealerServer;
import dealerserver.State;

/** The wholesale tab: the market list, its choices, the filter screen and an offer's detail. */
@RunWith(RobolectricTestRunner.class)
public class WholesaleTest {

	@Before
	public void server() {
		App.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void listShowsTheMarketARefreshShowsNewOffersAndTheBottomTheNextPage() throws Exception {
		MainActivity main = StartTest.loggedIn("dealer2", "654321");
		ListView list = (ListView) main.findViewById(R.id.car_selling_list);
		// Waits for rows and for the own-stock count view to exist, as both are read below.
		App.waitUntil(() -> !rows(list).isEmpty() && main.findViewById(R.id.wholesale_selling_offer_count) != null);
		// The first page is the ten newest market offers, and the count shows dealer2's own offers
		// on sale, not the market's.
		assertEquals(page(newestFirst(market("dealer2", o -> true)), 1), rows(list));
		assertEquals(String.valueOf(onSale("dealer2")), text(main, R.id.wholesale_selling_offer_count));

		String token = token("dealer1", "123456");
		List<String> released = new ArrayList<>();
		try {
			// Ten offers released by dealer1 reach dealer2's market; the pull must bring them in,
			// led by the last one released.
			for (int i = 0; i < 10; i++) released.add(release(token));
			pull(list);
			App.waitUntil(() -> rows(list).startsWith(released.get(9) + " "));
			// The refreshed first page is again the ten newest of the market, now counting the
			// released ones.
			assertEquals(page(newestFirst(market("dealer2", o -> true)), 1), rows(list));

			// Drags on, at most ten times, while the adapter still counts the 12 items it has
			// before the next page; once that page comes the count changes and the loop stops.
			for (int i = 0; i < 10 && list.getAdapter().getCount() == 12; i++) {
				drag(list);
			}
			// Page 2 means the first twenty of the newest-first market; with 25 offers that is 20
			// ids.
			App.waitUntil(() -> rows(list).equals(page(newestFirst(market("dealer2", o -> true)), 2)));
		} finally {
			// Sends operator d for each released offer through updateOfferStatus, even after a
			// failed assert.
			for (String id : released) post("/m/updateOfferStatus", "token", token, "offerId", id, "operator", "d");
		}
	}

	@Test
	public void sortAndMakeModelChoicesChangeTheRows() {
		MainActivity main = StartTest.loggedIn("dealer1", "123456");
		ListView list = (ListView) main.findViewById(R.id.car_selling_list);
		App.waitUntil(() -> !rows(list).isEmpty());

		main.findViewById(R.id.wholesale_condition_price).performClick();
		ListView prices = (ListView) popup().findViewById(R.id.list);
		// getView(1, form, prices) hands the form back as the view to reuse; row 1 must still come
		// out as a plain price row with list_child_item_txt.
		View form = prices.getAdapter().getView(0, null, prices); // the typed-range form heads the price rows
		assertNotNull(prices.getAdapter().getView(1, form, prices).findViewById(R.id.list_child_item_txt));

		main.findViewById(R.id.wholesale_sort_type).performClick();
		click(popup(), "从低到高");
		List<State.Offer> cheapestFirst = market("dealer1", o -> true);
		// Expected order is market offers by wholesale price, lowest first; List.sort is stable,
		// so ties keep the server list's order.
		cheapestFirst.sort(Comparator.comparing(o -> State.num(o.get("wholesale"))));
		App.waitUntil(() -> rows(list).equals(page(cheapestFirst, 1)));

		main.findViewById(R.id.wholesale_condition_make).performClick();
		View makes = popup();
		App.waitUntil(() -> find(makes, "丰田") != null);
		View index = makes.findViewById(R.id.assort);
		// Down and up at 6.5/27 of the index's height hit the middle of its seventh of 27 equal
		// bands.
		touch(index, MotionEvent.ACTION_DOWN, index.getHeight() * 6.5f / 27);
		touch(index, MotionEvent.ACTION_UP, index.getHeight() * 6.5f / 27);
		click(makes, "丰田");
		click(makes, "凯美瑞");
		// Choosing 丰田 and then its model 凯美瑞 leaves only modelId 302 offers, compared as sets
		// since order is not checked here.
		App.waitUntil(() -> sorted(rows(list)).equals(set(market("dealer1", o -> "302".equals(o.get("modelId"))))));
		assertEquals("凯美瑞", text(main, R.id.wholesale_condition_make_txt));

		main.findViewById(R.id.wholesale_condition_make).performClick();
		View search = popup();
		App.waitUntil(() -> find(search, "丰田") != null); // the make list has come
		((TextView) search.findViewById(R.id.put_make_model)).setText("宝马");
		// Typing 宝马 into put_make_model filters the make list; 不限车系 then keeps every model of that
		// make, makeId 2.
		click(search.findViewById(R.id.make_model_list), "宝马");
		click(search, "不限车系");
		App.waitUntil(() -> sorted(rows(list)).equals(set(market("dealer1", o -> "2".equals(o.get("makeId"))))));
		assertEquals("宝马", text(main, R.id.wholesale_condition_make_txt));
	}

	@Test
	public void cityChoiceFilters() {
		// Sets the location properties for 广东 广州; finally clears both so no other test runs with
		// them.
		System.setProperty("cherokee.location.province", "广东省");
		System.setProperty("cherokee.location.city", "广州市");
		try {
			MainActivity main = StartTest.loggedIn("dealer1", "123456");
			ListView list = (ListView) main.findViewById(R.id.car_selling_list);
			App.waitUntil(() -> !rows(list).isEmpty());

			main.findViewById(R.id.wholesale_condition_city).performClick();
			View cities = popup();
			// Waits until a local location is stored before tapping it.
			App.waitUntil(() -> SharedPreferenceUtils.getLocal(main) != null);
			click(cities, "广东 广州");
			// No market offer is in 广州 here, so the list empties and the add-criteria button
			// shows.
			App.waitUntil(() -> rows(list).isEmpty() && main.findViewById(R.id.wholesale_add_criteria_btn).isShown());
			assertEquals("广州", text(main, R.id.wholesale_condition_city));

			main.findViewById(R.id.wholesale_condition_city).performClick();
			click(popup(), "上海");
			// 上海 keeps offers whose owner is in city 310100; with rows present the add-criteria
			// button hides.
			App.waitUntil(() -> sorted(rows(list)).equals(set(market("dealer1", o -> "310100".equals(o.owner.cityId)))));
			assertFalse(main.findViewById(R.id.wholesale_add_criteria_btn).isShown());

			main.findViewById(R.id.wholesale_condition_city).performClick();
			View letters = popup().findViewById(R.id.assort);
			ListView provinces = (ListView) popup().findViewById(R.id.make_list);
			App.waitUntil(letters::isShown);
			// The middle of the third of 27 bands is B; the province list then scrolls so that B
			// heads its first visible row.
			touch(letters, MotionEvent.ACTION_DOWN, letters.getHeight() * 2.5f / 27); // B
			touch(letters, MotionEvent.ACTION_UP, letters.getHeight() * 2.5f / 27);
			App.waitUntil(() -> "B".equals(((TextView) provinces.getChildAt(0).findViewById(R.id.name)).getText().toString()));
		} finally {
			System.clearProperty("cherokee.location.province");
			System.clearProperty("cherokee.location.city");
		}
	}

	@Test
	public void filterScreenCountMatchesTheServerAndBackRestoresTheCriteria() {
		MainActivity main = StartTest.loggedIn("dealer2", "654321");
		// Expected button text, counting dealer2's whole market.
		String all = "查看全部" + market("dealer2", o -> true).size() + "辆车";
		// A first visit stores the class "全部" and asks for the count twice (showLevelUI clicks 全部);
		// later visits ask once, so below each count shown answers the choice just made.
		Activity first = filter(main).get();
		App.waitUntil(() -> text(first, R.id.save).equals(all));
		first.findViewById(R.id.title_btn_ok_img).performClick();

		// Criteria stored after the first visit; backing out of the later edits must leave them as
		// they are.
		String before = SharedPreferenceUtils.getCriteriaVo(main);
		ActivityController<NewWholesaleFilterActivity> screen = filter(main);
		Activity filter = screen.get();
		App.waitUntil(() -> text(filter, R.id.save).equals(all));
		filter.findViewById(R.id.btn_level_suv).performClick();
		State st = DealerServer.lastState;
		// An offer counts as SUV when its model's vehicle class maps to SUV in bodyTypes.
		Predicate<State.Offer> suv = o -> "SUV".equals(st.bodyTypes.get(st.model(State.intOr(o.get("modelId"), 0)).vehicleClass));
		App.waitUntil(() -> text(filter, R.id.save).equals("查看全部" + market("dealer2", suv).size() + "辆车"));
		assertTrue(filter.findViewById(R.id.save).isClickable());

		filter.findViewById(R.id.choose_price).performClick();
		Activity prices = App.waitNext(filter);
		// The price list is a screen of its own; the range is tapped by its text anywhere in that
		// screen's view tree.
		click(prices.getWindow().getDecorView(), "20-30万");
		// Pausing and resuming the filter, as a return from the price screen would, makes it show
		// the chosen range.
		screen.pause().resume();
		// Both bounds are inclusive, so prices of exactly 20 or 30 count.
		Predicate<State.Offer> suvFor20To30 = suv.and(o -> price(o) >= 20 && price(o) <= 30);
		App.waitUntil(() -> text(filter, R.id.save).equals("查看全部" + market("dealer2", suvFor20To30).size() + "辆车"));
		assertEquals("价格   20-30万", text(filter, R.id.tv_price));

		filter.findViewById(R.id.title_back_img).performClick();
		// Back from the filter drops the SUV and price choices and leaves the stored criteria as
		// before.
		assertEquals(before, SharedPreferenceUtils.getCriteriaVo(filter));

		Activity priced = filter(main).get();
		priced.findViewById(R.id.choose_price).performClick();
		click(App.waitNext(priced).getWindow().getDecorView(), "20-30万");
		priced.findViewById(R.id.save).performClick();
		// Clearing the saved 20-30万 condition on the main screen makes the next filter visit start
		// from the whole market and no price.
		main.findViewById(R.id.clean_condition).performClick(); // the X on 当前条件
		Activity cleared = filter(main).get();
		App.waitUntil(() -> text(cleared, R.id.save).equals(all));
		assertEquals("价格   价格不限", text(cleared, R.id.tv_price));
	}

	@Test
	public void searchCriteriaPriceWithOneBoundDropsTheOldOther() {
		// as the empty list's 添加搜索条件 button opens it
		Activity criteria = Robolectric.buildActivity(WholesaleSearchCriteriaActivity.class).setup().get();
		// The first round sets 5 to 10, the second 8 with an empty top; the old top of 10 must not
		// survive.
		for (String[] bounds : new String[][] {{"5", "10"}, {"8", ""}}) {
			criteria.findViewById(R.id.wholesale_search_criteria_price).performClick();
			View price = popup();
			((EditText) price.findViewById(R.id.f_retail_l_edit)).setText(bounds[0]);
			((EditText) price.findViewById(R.id.f_retail_h_edit)).setText(bounds[1]);
			price.findViewById(R.id.wholesale_search_criteria_price_finish_btn).performClick();
		}
		// With only a low bound the text reads 8万以上.
		assertEquals("8万以上", text(criteria, R.id.wholesale_search_criteria_price_txt));
		criteria.findViewById(R.id.wholesale_search_criteria_mmt).performClick();
		// The criteria go to the next screen as JSON in the criteria extra; once parsed, lprice is
		// 8 and hprice is null.
		CriteriaVo passed = CriteriaHelper.fromJsonSingle(shadowOf(criteria).getNextStartedActivity().getStringExtra("criteria"));
		assertEquals(Integer.valueOf(8), passed.lprice);
		assertNull(passed.hprice);
	}

	@Test
	public void detailShowsTheOfferAndItsBigPicture() {
		MainActivity main = StartTest.loggedIn("dealer2", "654321");
		// Takes the first market offer with more than one picture, so the pager and the big view
		// have several pages to count.
		State.Offer offer = market("dealer2", o -> o.images.size() > 1).get(0);
		Activity detail = detail(main, offer);
		assertEquals(offer.get("wholesale") + "万", text(detail, R.id.offer_detail_price_text));
		// The location text must match what the server state gives for the owner.
		assertEquals(DealerServer.lastState.location(offer.owner), text(detail, R.id.offer_detail_location_txt));

		ViewPager pictures = (ViewPager) detail.findViewById(R.id.image_slide_page);
		assertEquals(offer.images.size(), pictures.getAdapter().getCount());
		((ViewGroup) pictures.getChildAt(0)).getChildAt(0).performClick();
		// Tapping the first page's picture opens the big-picture screen with the same number of
		// pages.
		ShowBigImageActivity big = (ShowBigImageActivity) App.waitNext(detail);
		assertEquals(offer.images.size(), ((ViewPager) big.findViewById(R.id.show_big_image)).getAdapter().getCount());

		detail.findViewById(R.id.offer_detail_btn_call).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		// The call button starts an intent whose data is a tel: link to the owner's contact phone.
		assertEquals("tel:" + offer.owner.linkPhone, call.getDataString());
	}

	@Test
	public void sentMessageIsStoredForTheSeller() {
		MainActivity main = StartTest.loggedIn("dealer2", "654321");
		State.Offer offer = market("dealer2", o -> true).get(0);
		Activity detail = detail(main, offer);
		// Counts the stored mails before sending, so the new one is found at that index.
		int mails = DealerServer.lastState.mails.size();
		// Clears earlier toasts, so the wait below sees only the one the send shows.
		ShadowToast.reset();

		detail.findViewById(R.id.offer_detail_btn_message).performClick();
		View message = popup();
		String text = ((TextView) message.findViewById(R.id.send_message_txt)).getText().toString();
		message.findViewById(R.id.send_message_btn_send).performClick();
		App.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(mails + 1, DealerServer.lastState.mails.size());
		State.Mail mail = DealerServer.lastState.mails.get(mails);
		assertEquals(offer.owner.companyNo, mail.companyNo);
		assertEquals(offer.id, mail.offerId);
		// The mail goes to the offer owner's company number and carries the text the popup had
		// prefilled, unchanged.
		assertEquals(text, mail.message);
	}

	@Test
	public void shareReachesWeixinAndQzoneWithTheOffersLink() {
		MainActivity main = StartTest.loggedIn("dealer1", "123456");
		State.Offer offer = market("dealer1", o -> true).get(0);
		Activity detail = detail(main, offer);
		// The link the app must share: server base, /d- and the owner's company number, /detail/,
		// then the offer id and .html.
		String link = System.getProperty("cherokee.server") + "/d-" + offer.owner.companyNo + "/detail/" + offer.id + ".html";

		detail.findViewById(R.id.title_share_img).performClick();
		popup().findViewById(R.id.offer_detail_share_weixin_btn).performClick();
		// The last entry in WXAPIFactory.SENT is the message just sent, and its media object is
		// the web page.
		WXWebpageObject page = (WXWebpageObject) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1).message.mediaObject;
		assertEquals(link, page.webpageUrl);

		detail.findViewById(R.id.title_share_img).performClick();
		popup().findViewById(R.id.offer_detail_share_qzone_btn).performClick();
		assertEquals(link, QzoneShare.SENT.get(QzoneShare.SENT.size() - 1).getString(QzoneShare.SHARE_TO_QQ_TARGET_URL));
	}

	// ---- what the server holds ----

	/** The offers on the user's market as the server holds them: other dealers' offers on sale for wholesale. */
	static List<State.Offer> market(String user, Predicate<State.Offer> filter) {
		// Builds a new list in the server list's order, so callers may sort it without touching
		// the state.
		List<State.Offer> out = new ArrayList<>();
		for (State.Offer o : DealerServer.lastState.offers) {
			if (!o.owner.username.equals(user) && o.status == 2 && "1".equals(o.get("wholesaleType")) && filter.test(o)) out.add(o);
		}
		return out;
	}

	static long onSale(String user) {
		// Counts the user's own offers with status 2, whatever their wholesale type; this is the
		// number the count view shows.
		return DealerServer.lastState.offers.stream().filter(o -> o.owner.username.equals(user) && o.status == 2).count();
	}

	static double price(State.Offer o) {
		return State.num(o.get("wholesale")).doubleValue();
	}

	/**
	 * Joins ids with single spaces, matching rows(); an empty list gives an empty string.
	 */
	static String ids(List<State.Offer> offers) {
		return offers.stream().map(o -> String.valueOf(o.id)).collect(Collectors.joining(" "));
	}

	/** The ids of the rows up to the given page (10 rows a page). */
	static String page(List<State.Offer> offers, int pageNo) {
		// min keeps a short list whole: with 7 offers, page 1 or page 2 gives all 7.
		return ids(offers.subList(0, Math.min(10 * pageNo, offers.size())));
	}

	/** The market's default order: the latest listing first. */
	static List<State.Offer> newestFirst(List<State.Offer> offers) {
		// Sorts the given list in place by created time, newest first, and returns that same list.
		offers.sort(Comparator.comparing((State.Offer o) -> o.created).reversed());
		return offers;
	}

	/** The ids of the offers, or of the list's rows, in one order to compare them as sets. */
	static String set(List<State.Offer> offers) {
		return sorted(ids(offers));
	}

	static String sorted(String rows) {
		// Sorts ids as strings, so 12 comes before 9; both sides pass through here, so the
		// comparison still holds.
		return rows.isEmpty() ? "" : Arrays.stream(rows.split(" ")).sorted().collect(Collectors.joining(" "));
	}

	// ---- the screens ----

	/** The offer ids of the list's rows, in order. */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		// Rechecks the adapter on each pass; with no adapter yet the result is empty.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof OfferVo) sb.append(((OfferVo) list.getAdapter().getItem(i)).getOfferId()).append(' ');
		}
		// trim drops the trailing space, so the string matches ids().
		return sb.toString().trim();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Opens the filter screen from the wholesale tab's filter button. */
	static ActivityController<NewWholesaleFilterActivity> filter(MainActivity main) {
		main.findViewById(R.id.filter).performClick();
		// Robolectric records the started intent but does not open the screen, so the screen is
		// built from that intent and set up here.
		return Robolectric.buildActivity(NewWholesaleFilterActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/** Taps the offer's row (tagged with its id) in the wholesale list and returns its detail screen once loaded. */
	static Activity detail(MainActivity main, State.Offer offer) {
		ListView list = (ListView) main.findViewById(R.id.car_selling_list);
		App.waitUntil(() -> !rows(list).isEmpty() && main.findViewById(R.id.wholesale_selling_offer_count) != null);
		// Drags at most 50 times, each maybe loading the next page, until the offer's id is among
		// the rows.
		for (int i = 0; i < 50 && !Arrays.asList(rows(list).split(" ")).contains(String.valueOf(offer.id)); i++) {
			drag(list); // pages on until the offer's row has come
		}
		// Scrolls the row into view so it gets a view that can be found by tag; the +1 turns the
		// row's index into its list position.
		list.setSelection(Arrays.asList(rows(list).split(" ")).indexOf(String.valueOf(offer.id)) + 1);
		App.waitUntil(() -> list.findViewWithTag(offer.id) != null);
		list.findViewWithTag(offer.id).performClick();
		Activity detail = App.waitNext(main);
		// Waits until the detail's title is the offer's, so its data has loaded.
		App.waitUntil(() -> text(detail, R.id.offer_detail_title_text).equals(offer.get("title")));
		return detail;
	}

	static View popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Fails at once if the latest popup was dismissed rather than showing.
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	/** Taps the row (or button) showing text once it is shown. */
	static void click(View root, String text) {
		App.waitUntil(() -> find(root, text) != null);
		// The text often sits in a child of the clickable row, so the loop walks up to the first
		// ancestor with a click listener.
		View v = find(root, text);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	static View find(View v, String text) {
		// Only a shown TextView with exactly that text matches; the search is depth first, and the
		// first match in child order wins.
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// A single gesture step at the view's horizontal middle; down time and event time are both
		// now.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0));
	}

	/** Drags the list up by most of its height, as a finger scrolling on would. */
	static void drag(ListView list) {
		touch(list, MotionEvent.ACTION_DOWN, 300);
		// Fourteen moves 20 pixels apart carry the finger from 300 up to 20, scrolling the list on
		// by 280 pixels.
		for (int y = 280; y >= 20; y -= 20) touch(list, MotionEvent.ACTION_MOVE, y);
		touch(list, MotionEvent.ACTION_UP, 20);
		App.waitUntil(() -> true);
	}

	/** Pulls the list down from its top, as a finger would to refresh it. */
	static void pull(ListView list) {
		touch(list, MotionEvent.ACTION_DOWN, 10);
		// Down at 10, through 150, up at 300: a downward pull of 290 pixels from the top.
		touch(list, MotionEvent.ACTION_MOVE, 150);
		touch(list, MotionEvent.ACTION_UP, 300);
	}

	// ---- data made as another dealer would ----

	static String post(String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		// Reads the arguments as name, value pairs and drops a lone trailing name; for example a,
		// 1, b, x y gives a=1&b=x+y.
		for (int i = 0; i + 1 < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("cherokee.server") + path).openConnection();
		// setDoOutput makes the connection send a body, so the request is a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Reading the reply completes the request; an HTTP error status makes getInputStream
		// throw.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	static String token(String user, String password) throws Exception {
		// Logs in through the form API and returns the token field of the JSON reply.
		return JsonParser.parseString(post("/m/login", "username", user, "password", password)).getAsJsonObject().get("token").getAsString();
	}

	/** Releases a wholesale offer (迈腾, 9.9万) and returns its id. */
	static String release(String token) throws Exception {
		// The reply's errorMsg field carries the new offer's id.
		return JsonParser.parseString(post("/m/release/", "token", token, "offer.makeId", "1", "offer.modelId", "104", "offer.retail", "10.5",
				"offer.wholesale", "9.9", "offer.wholesaleType", "1", "offer.mileage", "2.0", "licenceDate", "2019-6"))
				.getAsJsonObject().get("errorMsg").getAsString();
	}
}
