/*
 * Tests the offer sell form and the car-info editors behind OfferEditItemMenuActivity against the
 * dealer server, checking saved values in DealerServer.lastState. newOffer adds a selling offer
 * for dealer1 to that shared state, and field reads it back; both lock the state object. open()
 * builds whatever screen the last click started and keeps its controller, so pause().resume() can
 * replay the return from a picker and let the editor repaint. Most tests save, then open the
 * editor again and wait for the saved values to be loaded back.
 */
package com.daltatia.cherokee;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltatia.cherokee.activity.BaseCarInfoActicity;
import com.daltatia.cherokee.activity.OfferEditItemMenuActivity;
import com.daltatia.cherokee.activity.OfferSellActivity;
import com.daltatia.cherokee.activity.OfferVinActivity;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import dealerserver.DealerServer;
import dealerserver.State;

/** The offer's sell form (release and edit modes) and the car-info editors behind OfferEditItemMenuActivity. */
@RunWith(RobolectricTestRunner.class)
public class SellFormTest {

	@Before
	public void server() {
		App.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A fresh selling offer of dealer1 (a copy of seed 101 without its VIN, with its own stock number, plate and text). */
	static State.Offer newOffer() {
		// The whole copy and the add happen under the state's lock, so code locking the same
		// object never sees a half-built offer.
		State st = DealerServer.lastState;
		synchronized (st) {
			State.Offer o = new State.Offer();
			// The stock number is built from this id, for example id 205 gives "SF205". It differs
			// for each offer, and tests wait for it to know the form has loaded.
			o.id = st.id();
			o.owner = st.account("dealer1");
			// Status 2 is the one OfferHelper.isSelling accepts, as RulesTest checks.
			o.status = 2;
			o.created = LocalDateTime.now();
			o.f.putAll(st.offer(101).f);
			// Without this removal the copy would share seed 101's VIN, and offerWithVin returns
			// the first offer with a given VIN.
			o.f.remove("vin");
			o.f.put("stockNo", "SF" + o.id);
			o.f.put("licenceNumber", "京A12345");
			o.f.put("detail", "原版原漆");
			// These seeded values are what the config and warranty editors are expected to show on
			// load.
			o.f.put("defaultConfig", "B6R8");
			o.f.put("warrantyMonth", "3");
			st.offers.add(o);
			return o;
		}
	}

	static String field(State.Offer o, String key) {
		// Reads under the same lock newOffer writes under.
		synchronized (DealerServer.lastState) {
			return o.f.get(key);
		}
	}

	/** Opens the screen that from started, keeping its controller (the editors repaint in onResume). */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Activity from) {
		// getNextStartedActivity consumes the intent, so each call opens the next screen that was
		// started; null fails with a clear message.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		try {
			// The class is loaded from the intent's component name and built with the same intent,
			// so its extras reach the screen. The cast is unchecked, so T must match the class
			// that was actually started.
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The car-info menu of an offer, started with the extra it reads, and the editor behind one of its rows. */
	static ActivityController<Activity> editor(State.Offer o, int row) {
		Intent start = new Intent().putExtra("offerId", String.valueOf(o.id));
		Activity menu = Robolectric.buildActivity(OfferEditItemMenuActivity.class, start).setup().get();
		menu.findViewById(row).performClick();
		return open(menu);
	}

	/** Clicks the row of a list whose text is name (the rows' click listeners sit on their views). */
	static void pick(ListView list, String name) {
		// Waits until the adapter has at least one row. Rows are then built with getView rather
		// than read from laid-out children, so rows off screen are also found, and clicking the
		// built view fires the listener set on it.
		App.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.list_child_item_txt)).getText().toString())) {
				row.performClick();
				return;
			}
		}
		// Reaching here means no row's text matched name.
		fail("no row " + name);
	}

	static void saved(Activity editor, int button) {
		// Clearing earlier toasts keeps an old toast from ending the wait. The wait ends when the
		// editor finishes or a toast appears, and then the toast must be the save message.
		ShadowToast.reset();
		editor.findViewById(button).performClick();
		App.waitUntil(() -> editor.isFinishing() || ShadowToast.getLatestToast() != null);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	static State.Offer offerWithVin(String vin) {
		synchronized (DealerServer.lastState) {
			// Linear search that returns the first offer whose "vin" field equals vin, or null.
			for (State.Offer o : DealerServer.lastState.offers) {
				if (vin.equals(o.f.get("vin"))) {
					return o;
				}
			}
			return null;
		}
	}

	@Test
	public void sellFormReleasesNewOfferFromVin() {
		Activity main = StartTest.loggedIn("dealer1", "123456");
		// The "offer" input type sends the VIN screen on to the sell form.
		Intent start = new Intent(main, OfferVinActivity.class).putExtra("vinInputType", "offer");
		Activity vin = Robolectric.buildActivity(OfferVinActivity.class, start).setup().get();
		((TextView) vin.findViewById(R.id.vin_input_text)).setText("LSVCD2182F2990001");
		vin.findViewById(R.id.vin_done_btn).performClick();
		// The VIN lookup answers asynchronously, so the test waits until a screen has been
		// started.
		App.waitUntil(() -> shadowOf(vin).peekNextStartedActivity() != null);
		ActivityController<OfferSellActivity> c = open(vin);
		Activity sell = c.get();
		TextView type = (TextView) sell.findViewById(R.id.f_type_select);
		// The car type is filled in from the VIN lookup.
		assertEquals("1.6L 手动风尚版", type.getText().toString());
		type.performClick();
		// Clicking the type starts the type list, and open() builds it.
		ListView types = (ListView) open(sell).get().findViewById(R.id.general_list);
		App.waitUntil(() -> types.getAdapter().getCount() > 0);
		for (int i = 0; i < types.getAdapter().getCount(); i++) {
			android.view.View row = types.getAdapter().getView(i, null, types);
			if ("1.6L 自动舒适版".equals(((TextView) row.findViewById(R.id.general_list_item_title_txt)).getText().toString())) {
				// The click goes to the title container inside the row, which holds the listener.
				row.findViewById(R.id.general_list_item_title).performClick();
			}
		}
		// Pausing and resuming the form replays the return from the list, so it shows the type
		// that was picked.
		c.pause().resume();
		assertEquals("1.6L 自动舒适版", type.getText().toString());
		((EditText) sell.findViewById(R.id.f_mileage_edit)).setText("3");
		((EditText) sell.findViewById(R.id.f_retail_edit)).setText("9.8");
		((EditText) sell.findViewById(R.id.f_totalCost_edit)).setText("8");
		((EditText) sell.findViewById(R.id.f_stockNo_edit)).setText("SF001");
		((Spinner) sell.findViewById(R.id.f_color_select)).setSelection(2);
		// Sending the form creates an offer, which is then found by its VIN.
		sell.findViewById(R.id.sell_confirm_btn).performClick();
		App.waitUntil(sell::isFinishing);
		State.Offer o = offerWithVin("LSVCD2182F2990001");
		assertEquals("9.8", field(o, "retail"));
		// Spinner position 2 is stored as color "3".
		assertEquals("3", field(o, "color"));
		// The picked type is saved as typeId "1002".
		assertEquals("1002", field(o, "typeId"));
		assertEquals("SF001", field(o, "stockNo"));
		// compareTo ignores scale, so a stored cost such as 8.00 still equals 8.
		assertEquals(0, new BigDecimal("8").compareTo(DealerServer.lastState.totalCost(o)));
	}

	@Test
	public void emptyVinIsRefusedBeforeSending() {
		Activity main = StartTest.loggedIn("dealer1", "123456");
		Activity vin = Robolectric.buildActivity(OfferVinActivity.class, new Intent(main, OfferVinActivity.class)).setup().get();
		// Confirming with no VIN typed must only show the format toast: nothing starts and the
		// screen stays open.
		vin.findViewById(R.id.vin_done_btn).performClick();
		assertEquals("VIN码格式不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(vin).getNextStartedActivity());
		assertFalse(vin.isFinishing());
	}

	@Test
	public void sellFormOfAnOfferChecksItsFieldsAndSavesPicturesOnly() {
		StartTest.loggedIn("dealer1", "123456");
		State.Offer o = newOffer();
		// The offer is changed before the form opens, so the load shows a missing fuel type, a
		// register fee of "0" and a full tax-expiry date.
		synchronized (DealerServer.lastState) {
			o.f.remove("fuelType");
			o.f.put("registerFee", "0");
			o.f.put("taxExpire", "2026-01-01");
		}
		Intent start = new Intent().putExtra("offerId", String.valueOf(o.id)).putExtra("editType", "basic");
		// editType "basic" opens the form in edit mode for an existing offer.
		Activity sell = Robolectric.buildActivity(OfferSellActivity.class, start).setup().get();
		// The form loads the offer asynchronously; its stock number showing means the load is
		// done.
		App.waitUntil(() -> ("SF" + o.id).equals(((TextView) sell.findViewById(R.id.f_stockNo_edit)).getText().toString()));
		// A register fee of "0" shows as an unchecked box.
		assertFalse(((CheckBox) sell.findViewById(R.id.f_register_free_check)).isChecked());
		// The stored date "2026-01-01" is shown as the year and month only, "2026-01".
		assertEquals("2026-01", ((TextView) sell.findViewById(R.id.f_taxExpire)).getText().toString());
		((TextView) sell.findViewById(R.id.f_vin_edit)).setText("LVG123");
		// A six-character VIN fails the format check and the form stays open.
		sell.findViewById(R.id.sell_confirm_btn).performClick();
		assertEquals("VIN码格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(sell.isFinishing());
		((TextView) sell.findViewById(R.id.f_vin_edit)).setText("");
		((EditText) sell.findViewById(R.id.f_stockNo_edit)).setText("SF-NEW");
		// With the VIN cleared, the form is accepted and finishes.
		sell.findViewById(R.id.sell_confirm_btn).performClick();
		App.waitUntil(sell::isFinishing);
		// These checks show that this mode writes none of the typed fields back: the stock number
		// stays "SF" plus the id although "SF-NEW" was typed, fuelType stays absent, and the fee
		// and date keep their exact stored strings.
		assertEquals("SF" + o.id, field(o, "stockNo"));
		assertNull(field(o, "fuelType"));
		assertEquals("0", field(o, "registerFee"));
		assertEquals("2026-01-01", field(o, "taxExpire"));
	}

	@Test
	public void conditionEditorSavesInteriorColour() {
		StartTest.loggedIn("dealer1", "123456");
		State.Offer o = newOffer();
		// The detail_info row of the menu opens the condition editor.
		ActivityController<Activity> c = editor(o, R.id.detail_info);
		Activity condition = c.get();
		// The description copied from newOffer shows once the editor has loaded.
		App.waitUntil(() -> "原版原漆".equals(((TextView) condition.findViewById(R.id.result_edit_description)).getText().toString()));
		((EditText) condition.findViewById(R.id.result_onewordAd_info)).setText("准新车");
		condition.findViewById(R.id.interior_color).performClick();
		// The editor is paused while the colour list is open and resumed after the pick, like
		// leaving and coming back; the ad text typed earlier must survive the resume.
		c.pause();
		Activity list = open(condition).get();
		pick((ListView) list.findViewById(R.id.list), "深色");
		c.resume();
		assertEquals("深色", ((TextView) condition.findViewById(R.id.result_interior_color)).getText().toString());
		assertEquals("准新车", ((TextView) condition.findViewById(R.id.result_onewordAd_info)).getText().toString());
		saved(condition, R.id.save);
		assertEquals("准新车", field(o, "onewordAd"));
		// A fresh editor reads from the server, so it shows the colour only if the save reached
		// it.
		Activity again = editor(o, R.id.detail_info).get();
		App.waitUntil(() -> "深色".equals(((TextView) again.findViewById(R.id.result_interior_color)).getText().toString()));
	}

	@Test
	public void configEditorSavesAnOption() {
		StartTest.loggedIn("dealer1", "123456");
		State.Offer o = newOffer();
		Activity config = editor(o, R.id.price_info).get();
		// The stored defaultConfig "B6R8" checks the B6R8 box on load.
		App.waitUntil(() -> ((CheckBox) config.findViewById(R.id.B6R8)).isChecked());
		((CheckBox) config.findViewById(R.id.B8R1)).setChecked(true);
		saved(config, R.id.save);
		// The added option is joined to the stored one with a comma, after it.
		assertEquals("B6R8,B8R1", field(o, "defaultConfig"));
		Activity again = editor(o, R.id.price_info).get();
		App.waitUntil(() -> ((CheckBox) again.findViewById(R.id.B8R1)).isChecked());
		synchronized (DealerServer.lastState) {
			// The config is changed directly on the server to a single code whose text contains
			// "B8R1".
			o.f.put("defaultConfig", "B8R12");
		}
		Activity other = editor(o, R.id.price_info).get();
		App.waitUntil(() -> ((CheckBox) other.findViewById(R.id.B8R12)).isChecked());
		assertFalse(((CheckBox) other.findViewById(R.id.B8R1)).isChecked()); // B8R12 holds B8R1 as text only
	}

	@Test
	public void licenceEditorSavesDatesAndAddressesFromThePickers() {
		StartTest.loggedIn("dealer1", "123456");
		State.Offer o = newOffer();
		ActivityController<Activity> c = editor(o, R.id.desciption_info);
		Activity licence = c.get();
		// The stored plate "京A12345" is split, so the second field shows "12345".
		App.waitUntil(() -> "12345".equals(((TextView) licence.findViewById(R.id.put_licenceNumber2)).getText().toString()));
		((CheckBox) licence.findViewById(R.id.drivingLicence)).setChecked(false);
		// Clicking the purchase date starts the date picker.
		licence.findViewById(R.id.result_buyTime).performClick();
		Activity picker = open(licence).get();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2024, 2, 7);
		// DatePicker months count from zero, so updateDate(2024, 2, 7) is shown as "2024-3-7",
		// with no zero padding.
		picker.findViewById(R.id.ok).performClick();
		// On resume the date is repainted, while the driving-licence box must keep the unchecked
		// state set before the picker opened.
		c.pause().resume();
		assertEquals("2024-3-7", ((TextView) licence.findViewById(R.id.result_buyTime)).getText().toString());
		assertFalse(((CheckBox) licence.findViewById(R.id.drivingLicence)).isChecked());
		licence.findViewById(R.id.result_originalAddress).performClick();
		Activity area = open(licence).get();
		// The province is picked before the city, and the field then shows the city.
		pick((ListView) area.findViewById(R.id.provice), "广东");
		pick((ListView) area.findViewById(R.id.city), "广州");
		c.pause().resume();
		assertEquals("广州", ((TextView) licence.findViewById(R.id.result_originalAddress)).getText().toString());
		saved(licence, R.id.save);
		assertEquals("1", field(o, "drivingLicence"));
		// A fresh editor must load both the date and the place back from the server.
		Activity again = editor(o, R.id.desciption_info).get();
		App.waitUntil(() -> "2024-3-7".equals(((TextView) again.findViewById(R.id.result_buyTime)).getText().toString()));
		assertEquals("广州", ((TextView) again.findViewById(R.id.result_originalAddress)).getText().toString());
	}

	@Test
	public void accessoriesEditorSavesKeysAndManual() {
		StartTest.loggedIn("dealer1", "123456");
		State.Offer o = newOffer();
		Activity acc = editor(o, R.id.services_info).get();
		// The manual box starts checked from the fields copied from seed 101.
		App.waitUntil(() -> ((CheckBox) acc.findViewById(R.id.manual)).isChecked());
		((EditText) acc.findViewById(R.id.carKeys)).setText("2");
		((CheckBox) acc.findViewById(R.id.manual)).setChecked(false);
		saved(acc, R.id.save);
		// Reopening shows whether the key count and the unchecked manual reached the server.
		Activity again = editor(o, R.id.services_info).get();
		App.waitUntil(() -> "2".equals(((TextView) again.findViewById(R.id.carKeys)).getText().toString()));
		assertFalse(((CheckBox) again.findViewById(R.id.manual)).isChecked());
	}

	@Test
	public void warrantyEditorSavesMonthsAndServices() {
		StartTest.loggedIn("dealer1", "123456");
		State.Offer o = newOffer();
		Activity w = editor(o, R.id.interior_info).get();
		// The warranty field shows the "3" months that newOffer stored.
		App.waitUntil(() -> "3".equals(((TextView) w.findViewById(R.id.put_warrantyMonth)).getText().toString()));
		((EditText) w.findViewById(R.id.put_warrantyMonth)).setText("6");
		((CheckBox) w.findViewById(R.id.serviceSupport2)).setChecked(true);
		saved(w, R.id.save);
		// A fresh editor must show the new months and the checked service.
		Activity again = editor(o, R.id.interior_info).get();
		App.waitUntil(() -> "6".equals(((TextView) again.findViewById(R.id.put_warrantyMonth)).getText().toString()));
		assertTrue(((CheckBox) again.findViewById(R.id.serviceSupport2)).isChecked());
	}

	@Test
	public void baseInfoEditorSavesExpiryAndFirstLicencePlace() {
		StartTest.loggedIn("dealer1", "123456");
		State.Offer o = newOffer();
		Intent start = new Intent().putExtra("offerId", String.valueOf(o.id));
		// This editor is opened directly with the offerId extra, not through the menu.
		ActivityController<BaseCarInfoActicity> c = Robolectric.buildActivity(BaseCarInfoActicity.class, start).setup();
		Activity base = c.get();
		App.waitUntil(() -> ("SF" + o.id).equals(((TextView) base.findViewById(R.id.put_stockNo)).getText().toString()));
		// clickItem8 starts the date picker for the inspection expiry, and clickItem7 below starts
		// the area picker for the first licence place.
		base.findViewById(R.id.clickItem8).performClick();
		Activity picker = open(base).get();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2027, 5, 1);
		// updateDate(2027, 5, 1) holds a zero-based month, so the expiry shows as "2027-6-1".
		picker.findViewById(R.id.ok).performClick();
		base.findViewById(R.id.clickItem7).performClick();
		Activity area = open(base).get();
		pick((ListView) area.findViewById(R.id.provice), "上海");
		pick((ListView) area.findViewById(R.id.city), "上海");
		// A single pause/resume after both pickers repaints both results.
		c.pause().resume();
		assertEquals("2027-6-1", ((TextView) base.findViewById(R.id.result_inspectionExpire)).getText().toString());
		assertEquals("上海", ((TextView) base.findViewById(R.id.result_first_licenceaddr)).getText().toString());
		((EditText) base.findViewById(R.id.put_mileage)).setText("6.3");
		// This editor's save button is saveProgramme, not save.
		saved(base, R.id.saveProgramme);
		assertEquals("6.3", field(o, "mileage"));
		// A new instance built with the same intent must reload the expiry and place from the
		// server.
		Activity again = Robolectric.buildActivity(BaseCarInfoActicity.class, start).setup().get();
		App.waitUntil(() -> "2027-6-1".equals(((TextView) again.findViewById(R.id.result_inspectionExpire)).getText().toString()));
		assertEquals("上海", ((TextView) again.findViewById(R.id.result_first_licenceaddr)).getText().toString());
	}
}
