/*
 * Runs screens that the rest of the app never opens by building each one directly with the intent
 * extras it reads, then checks what it did through started intents, toasts, result intents and
 * DealerServer.lastState. App.server() is called before every test, and tests that need an account
 * log in first through StartTest.loggedIn. App.waitUntil polls for replies that arrive
 * asynchronously. The sell-limit test changes dealer2's account in the shared server state and
 * puts the old limit back in a finally block, so the change does not outlive the test.
 */
package com.daltatia.cherokee;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatia.cherokee.activity.AddOfferActivity;
import com.daltatia.cherokee.activity.MainActivity;
import com.daltatia.cherokee.activity.MenuActivity;
import com.daltatia.cherokee.activity.MoreSellActivity;
import com.daltatia.cherokee.activity.WholesaleFilterActivity;
import com.daltatia.cherokee.vo.OfferDetailVo;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import dealerserver.DealerServer;
import dealerserver.State.Account;

/** The older screens no code opens, started with the intents their code reads. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	@Before
	public void server() {
		// Every test needs the dealer server, so it is called before each one. External storage is
		// also reported as mounted, so Environment state checks pass under Robolectric.
		App.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Casts the view to TextView and copies its text. An id that is missing makes getText throw
	 * NullPointerException, and an id of another view type throws ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The row of the laid-out list that shows text (the rows themselves take the click). */
	static View row(ViewGroup list, int textId, String text) {
		// Only the children that are laid out right now are searched, so the list must be
		// populated first (populateItems in filterReachesTheWholesaleList). Children without a
		// textId view are skipped, and the first match wins.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(textId);
			if (t != null && text.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		// An AssertionError turns a missing row into a test failure instead of a null that would
		// fail later when clicked.
		throw new AssertionError("no row " + text);
	}

	@Test
	public void sellAsksTheSellLimitFirst() {
		StartTest.loggedIn("dealer2", "654321");
		Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// With dealer2's stored limit, the sell entry starts another screen; the wait covers the
		// check running asynchronously.
		menu.findViewById(R.id.menu_sell).performClick();
		App.waitUntil(() -> shadowOf(menu).peekNextStartedActivity() != null);
		// AddOfferActivity is a Fragment started as an Activity (see README): only its intent is checked.
		assertEquals(AddOfferActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// The account object is live server state, so a limit of zero makes the next click fail
		// the menu's limit check.
		Account dealer2 = DealerServer.lastState.account("dealer2");
		int limit = dealer2.sellLimit;
		dealer2.sellLimit = 0; // every offer on sale is over it
		try {
			menu.findViewById(R.id.menu_sell).performClick();
			// When the limit check fails no screen starts, so the test waits for the toast instead
			// of an intent.
			App.waitUntil(() -> ShadowToast.getLatestToast() != null);
			assertEquals(menu.getString(R.string.sell_offer_over_limit), ShadowToast.getTextOfLatestToast());
			// getNextStartedActivity already consumed the first click's intent, so null here means
			// the second click started nothing.
			assertNull(shadowOf(menu).getNextStartedActivity());
		} finally {
			// Restores the limit even if an assertion failed, so later tests see dealer2's
			// original value.
			dealer2.sellLimit = limit;
		}
	}

	@Test
	public void filterReachesTheWholesaleList() {
		MainActivity main = StartTest.loggedIn("dealer1", "123456");
		ActivityController<WholesaleFilterActivity> filter = Robolectric.buildActivity(WholesaleFilterActivity.class).setup();
		Activity f = filter.get();
		// The filter loads its offer count asynchronously; a non-empty count means its data
		// arrived before any click.
		App.waitUntil(() -> text(f, R.id.offer_number).length() > 0);
		// Picking a model before a make must only show a toast and start nothing.
		f.findViewById(R.id.ll_model).performClick();
		assertEquals("请先选择品牌", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(f).getNextStartedActivity());

		f.findViewById(R.id.ll_make).performClick();
		// App.next builds the make picker from the intent that the click started.
		Activity makes = App.next(f);
		ExpandableListView list = (ExpandableListView) makes.findViewById(R.id.expandableListView);
		App.waitUntil(() -> list.getExpandableListAdapter() != null);
		// The expandable list has no laid-out children until populateItems runs, and row() needs
		// them.
		shadowOf(list).populateItems();
		row(list, R.id.general_list_item_title_txt, "大众").performClick();
		assertTrue(makes.isFinishing());

		((TextView) f.findViewById(R.id.offer_number)).setText("");
		filter.pause().resume(); // back from the picker
		App.waitUntil(() -> text(f, R.id.offer_number).length() > 0);
		assertEquals("大众", text(f, R.id.result_make));
		// Keeps only the digits of the count text, for example a text with 42 among other
		// characters gives "42", for comparison with the list header.
		String count = text(f, R.id.offer_number).replaceAll("\\D", "");
		f.findViewById(R.id.save).performClick();
		assertTrue(f.isFinishing());

		main.findViewById(R.id.selling).performClick();
		main.findViewById(R.id.wholesale).performClick(); // a new wholesale list reads the stored criteria
		// The header is compared with the count the filter showed, which proves the list used the
		// saved make.
		App.waitUntil(() -> main.findViewById(R.id.wholesale_offer_list_count) != null
				&& text(main, R.id.wholesale_offer_list_count).equals("一共为您找到" + count + "辆车"));
		ListView offers = (ListView) main.findViewById(R.id.car_selling_list);
		// Only the rows laid out now are checked; each row that has a title must name the chosen
		// make.
		for (int i = 0; i < offers.getChildCount(); i++) {
			TextView title = (TextView) offers.getChildAt(i).findViewById(R.id.car_list_item_name_txt);
			if (title != null) {
				assertTrue(title.getText().toString(), title.getText().toString().contains("大众"));
			}
		}
	}

	@Test
	public void moreSellConfirmKeepsWhatTheOfferHad() {
		// The two service codes in "0,3" must come back as two separate "offer.serviceSupport="
		// entries, and the accident flag as "offer.accident=1", in the result intent.
		OfferDetailVo offer = new OfferDetailVo();
		offer.setServiceSupport("0,3");
		offer.setAccident(1);
		Activity more = Robolectric.buildActivity(MoreSellActivity.class, new Intent().putExtra("offerDetailVo", offer)).setup().get();
		more.findViewById(R.id.sell_more_confirm_btn).performClick();
		assertTrue(shadowOf(more).getResultIntent().getStringArrayListExtra("more_sell_info")
				.containsAll(Arrays.asList("offer.serviceSupport=0", "offer.serviceSupport=3", "offer.accident=1")));
	}
}
