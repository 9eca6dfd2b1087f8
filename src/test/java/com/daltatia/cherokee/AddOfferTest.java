/*
 * Robolectric tests of the add-offer tab run against the in-process dealer server. Each test logs
 * in through the start screens, opens the tab and drives child screens by hand: it pauses main,
 * builds the next activity and delivers each result back, since Robolectric starts no activity on
 * its own. Assertions read both the views and DealerServer.lastState, the server's record of
 * offers, tokens and images. App.waitUntil pumps the main looper so server replies arrive, and the
 * picture test first registers the fake media store provider below.
 */
package com.daltatia.cherokee;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatia.cherokee.activity.MainActivity;
import com.daltatia.cherokee.activity.OfferSellActivity;
import com.daltatia.cherokee.activity.VinCheckResultActivity;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import dealerserver.DealerServer;
import dealerserver.State;

/** The add-offer tab: VIN, make/model/type, release onto the selling list, pictures from the album. */
@RunWith(RobolectricTestRunner.class)
public class AddOfferTest {

	/**
	 * The VIN is typed on the VIN screen, and released() later uses it to find the offer the
	 * server created.
	 */
	static final String VIN = "LBV8G3101HMA26531"; // 华晨宝马, model year 2017, check digit 1

	/**
	 * Kept as a controller, not just the activity, so open() can pause main and backToMain()
	 * resume it around child screens; addOfferTab sets it, so it has to run first.
	 */
	ActivityController<MainActivity> main;

	@Before
	public void server() {
		// App.server returns at once after its first call, so every test shares one server and its
		// state.
		App.server();
		// Mounting external storage lets code that checks the storage state find it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Logs in through the start and opens the add-offer tab; main stays controllable for returns. */
	Activity addOfferTab() {
		// Login starts MainActivity only after the server replies, and the start intent is picked
		// up below.
		Activity login = StartTest.login(App.waitNext(StartTest.welcome()), "dealer1", "123456");
		App.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent, so it is read only once, after the peek
		// above has seen it.
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		main.get().findViewById(R.id.add_offer).performClick();
		// result_vin exists only once the add-offer form is shown, so its appearance signals the
		// tab is ready.
		App.waitUntil(() -> main.get().findViewById(R.id.result_vin) != null);
		return main.get();
	}

	/** Clicks a row of the tab that opens a screen: the system pauses main before that screen starts. */
	Activity open(int row) {
		main.get().findViewById(row).performClick();
		main.pause();
		// App.next returns null when the click started no screen, so callers get null rather than
		// an exception.
		return App.next(main.get());
	}

	/** Back on the main screen after a child closed: the system resumes it. */
	void backToMain() {
		main.resume();
		// A condition that is already true still idles the looper once for 100 ms, letting work
		// posted on resume run.
		App.waitUntil(() -> true);
	}

	/** Picks a date on the dialog that row opens: the positive button, or the negative one (未上牌, 已过期). */
	static void pickDate(Activity main, int row, int button) {
		// The dialog is taken from ShadowDialog as the latest one, so the click has to open an
		// AlertDialog at once, with no other dialog shown after it.
		main.findViewById(row).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
	}

	/** Delivers child's result to parent, as the system does when child finishes. */
	static void returnTo(Activity parent, Activity child) {
		// A result comes only from a finishing child, and asserting this first catches a pick that
		// failed to close its screen.
		assertTrue(child.isFinishing());
		// The child's own start intent lets Robolectric find the request code the parent used, so
		// the parent's onActivityResult sees the same request as in a real return.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * Depth-first search from root, in child order, for the first TextView whose whole text equals
	 * text; null if none. Matching is exact, so a partial text or extra spaces miss.
	 */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		// The instanceof test in the loop condition keeps a leaf view from being cast to
		// ViewGroup.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = withText(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Taps a type row of the type screen once its list has loaded, and waits until it closes. */
	static void pickType(Activity carType, String type) {
		View root = carType.getWindow().getDecorView();
		// The type rows come from the server, so poll until the row's text appears.
		App.waitUntil(() -> withText(root, type) != null);
		((View) withText(root, type).getParent()).performClick();
		// Selecting a type finishes the type screen; waiting for that lets the finishing check in
		// returnTo hold.
		App.waitUntil(carType::isFinishing);
	}

	/** Make 宝马, model 3系, type 320Li 时尚型 of 2017 through the make/model and type screens. */
	void pickBmw3(Activity main) {
		Activity makeModel = open(R.id.make_model);
		ExpandableListView makes = (ExpandableListView) makeModel.findViewById(R.id.make_list);
		// Lists fill from server replies, so each tagged row is awaited before it is clicked.
		App.waitUntil(() -> makes.findViewWithTag("2") != null);
		makes.findViewWithTag("2").performClick();
		ExpandableListView models = (ExpandableListView) makeModel.findViewById(R.id.model_list);
		// The model list fills only after a make is chosen, so its row is awaited separately.
		App.waitUntil(() -> models.findViewWithTag("201") != null);
		models.findViewWithTag("201").performClick();
		// Choosing a model starts the type screen from makeModel, not from main.
		Activity carType = App.next(makeModel);
		pickType(carType, "320Li 时尚型");
		// The type result goes back to makeModel, which is then expected to finish itself too.
		returnTo(makeModel, carType);
		assertTrue(makeModel.isFinishing());
		// main resumes only now, and callers then read result_make.
		backToMain();
	}

	@Test
	public void releaseWithVinTypeAndPriceShowsOnSellingList() {
		Activity main = addOfferTab();
		pickBmw3(main);
		// The make is followed by two spaces here but by one in the list row title checked at the
		// end, so the form and the list build the title differently.
		assertEquals("宝马  3系 2017 款 320Li 时尚型", ((TextView) main.findViewById(R.id.result_make)).getText().toString());

		Activity vin = open(R.id.result_vin);
		((EditText) vin.findViewById(R.id.put_vin)).setText(VIN);
		vin.findViewById(R.id.accord_to_vin).performClick();
		// The VIN is decoded by the server, so wait for the result screen to start.
		Activity result = App.waitNext(vin);
		assertTrue(result instanceof VinCheckResultActivity);
		ListView cars = (ListView) result.findViewById(R.id.car_list);
		// Exactly one decoded vehicle is expected, and tapping it closes the result screen.
		assertEquals(1, cars.getCount());
		cars.getChildAt(0).performClick();
		assertTrue(result.isFinishing());
		backToMain();
		assertEquals(VIN, ((TextView) main.findViewById(R.id.result_vin)).getText().toString());

		// switches, typed displacement and the dates' labels survive a picker and are sent as shown
		main.findViewById(R.id.switch_wholesale).performClick();
		((EditText) main.findViewById(R.id.put_displacement)).setText("2.4");
		pickDate(main, R.id.first_regis, DialogInterface.BUTTON_POSITIVE);
		// A positive pick followed by the negative button on the same row leaves 未上牌, which the
		// server later receives as licenceDate.
		pickDate(main, R.id.first_regis, DialogInterface.BUTTON_NEGATIVE);
		pickDate(main, R.id.insurance2Expire, DialogInterface.BUTTON_NEGATIVE);
		ListView colors = (ListView) open(R.id.color).findViewById(R.id.list);
		// Row 1 is the second colour in the list; which colour it is goes unchecked.
		colors.getChildAt(1).performClick();
		backToMain();
		// One click made the switch false, so it started on; the server later gets wholesaleType
		// "0".
		assertFalse(((CompoundButton) main.findViewById(R.id.switch_wholesale)).isChecked());
		assertEquals("2.4", ((EditText) main.findViewById(R.id.put_displacement)).getText().toString());

		((EditText) main.findViewById(R.id.put_retail)).setText("12.5");
		main.findViewById(R.id.isfinish).performClick();
		// The release reaches the server asynchronously, so poll its state until an offer with
		// this VIN exists.
		App.waitUntil(() -> released(VIN) != null);
		State.Offer offer = released(VIN);
		assertEquals("dealer1", offer.owner.username);
		// typeId is the server's id of the type picked in pickBmw3, not its name.
		assertEquals("2002", offer.f.get("typeId"));
		assertEquals("12.5", offer.f.get("retail"));
		assertEquals("0", offer.f.get("wholesaleType"));
		assertEquals("2.4", offer.f.get("engineCapacity"));
		assertEquals("未上牌", offer.f.get("licenceDate"));
		assertEquals("已过期", offer.f.get("insurance2Expire"));
		// After release main shows the inventory list, whose rows are tagged with the offer id, so
		// wait for this offer's row.
		App.waitUntil(() -> main.findViewById(R.id.inventory_offer_list) != null
				&& main.findViewById(R.id.inventory_offer_list).findViewWithTag(offer.id) != null);
		View row = main.findViewById(R.id.inventory_offer_list).findViewWithTag(offer.id);
		assertEquals("宝马 3系 2017 款 320Li 时尚型", ((TextView) row.findViewById(R.id.inventory_item_offer_title_txt)).getText().toString());
		// The list adds the currency sign and 万 to the typed 12.5 without rescaling it.
		assertEquals("零售价 ¥12.5万", ((TextView) row.findViewById(R.id.inventory_item_retail_txt)).getText().toString());
	}

	static State.Offer released(String vin) {
		// The list is copied before scanning because the server may change it while the test runs;
		// the first offer whose vin field equals vin is returned, or null.
		for (State.Offer o : new ArrayList<>(DealerServer.lastState.offers)) {
			if (vin.equals(o.f.get("vin"))) {
				return o;
			}
		}
		return null;
	}

	@Test
	public void missingMakeShowsItsToastAndSendsNothing() {
		Activity main = addOfferTab();
		// The count taken before the click lets the check at the end show that no offer was added.
		int offers = DealerServer.lastState.offers.size();
		((EditText) main.findViewById(R.id.put_retail)).setText("12.5");
		// The latest dialog is still the one left from login, so a release progress dialog would
		// appear as a different one.
		Dialog login = ShadowDialog.getLatestDialog();
		main.findViewById(R.id.isfinish).performClick();
		// The make check runs before any request, so its toast is there without waiting.
		assertEquals(main.getString(R.string.f_make_tips), ShadowToast.getTextOfLatestToast());
		assertSame(login, ShadowDialog.getLatestDialog()); // no release progress
		// Idling once gives a request that was sent anyway time to reach the server before the
		// count is compared.
		App.waitUntil(() -> true);
		assertEquals(offers, DealerServer.lastState.offers.size());
	}

	@Test
	public void levelRowOpensTheTypesOfTheChosenModel() {
		Activity main = addOfferTab();
		main.findViewById(R.id.level).performClick();
		assertEquals("请先填写 品牌车系", ShadowToast.getTextOfLatestToast());
		// Without a make and model, the level row refuses with a toast and starts no screen.
		assertNull(shadowOf(main).getNextStartedActivity());
		pickBmw3(main);
		pickType(open(R.id.level), "320Li M运动套装");
		backToMain();
		// Picking a type from the level row replaces both the type and its model year shown, 2017
		// becoming 2018.
		assertEquals("宝马  3系 2018 款 320Li M运动套装", ((TextView) main.findViewById(R.id.result_make)).getText().toString());

		// a typed type is sent; a refused 保存并上传图片 and a mileage of only a dot leave a later
		// 完成 on this screen
		Activity carType = open(R.id.level);
		((EditText) carType.findViewById(R.id.customerTypeName)).setText("325Li 自填款");
		// Confirming a typed name replaces the picked type, so the release later carries
		// customerTypeName and no typeId.
		carType.findViewById(R.id.title_btn_ok).performClick();
		backToMain();
		((EditText) main.findViewById(R.id.put_retail)).setText("1000");
		main.findViewById(R.id.addpic_btn).performClick();
		// Retail 1000 fails the format check while 9 passes below, so the check is about more than
		// being numeric.
		assertEquals("零售价格式不正确", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.put_retail)).setText("9");
		int offers = DealerServer.lastState.offers.size();
		((EditText) main.findViewById(R.id.put_mileage)).setText(".");
		main.findViewById(R.id.isfinish).performClick();
		// A lone dot fails the mileage check; once the field is emptied the release goes through,
		// so an empty mileage is accepted.
		assertEquals("里程格式不正确", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.put_mileage)).setText("");
		main.findViewById(R.id.isfinish).performClick();
		App.waitUntil(() -> DealerServer.lastState.offers.size() > offers);
		// The new offer is the first one past the old count, at index offers.
		State.Offer offer = DealerServer.lastState.offers.get(offers);
		assertEquals("325Li 自填款", offer.f.get("customerTypeName"));
		assertNull(offer.f.get("typeId"));
		App.waitUntil(() -> main.findViewById(R.id.inventory_offer_list) != null);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void vinWithWrongCheckDigitShowsItsMessage() {
		addOfferTab();
		Activity vin = open(R.id.result_vin);
		((EditText) vin.findViewById(R.id.put_vin)).setText("LBV8G3105HMA26531");
		vin.findViewById(R.id.accord_to_vin).performClick();
		// The check-digit failure is shown as a toast, so wait for any toast to appear.
		App.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(vin.getString(R.string.error_invalid_vin), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(vin).getNextStartedActivity());
		// A bad VIN starts no result screen and keeps the VIN screen open for another try.
		assertFalse(vin.isFinishing());

		synchronized (DealerServer.lastState) { // the server has dropped this login, and answers []
			// Removing the token while holding the state's lock keeps the change from racing the
			// server's own use of the token set.
			DealerServer.lastState.tokens.remove(SharedPreferenceUtils.getToken(vin));
		}
		// Resetting makes the wait below see only a toast from this second check, not the first
		// one.
		ShadowToast.reset();
		((EditText) vin.findViewById(R.id.put_vin)).setText("LSVAB2188F2104521");
		vin.findViewById(R.id.accord_to_vin).performClick();
		App.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(vin.getString(R.string.error_invalid_vin), ShadowToast.getTextOfLatestToast());
	}

	/** The phone's media store as AlbumHelper reads it: image rows with their bucket. */
	public static class MediaStoreImages extends ContentProvider {
		/**
		 * Rows added through insert, in order; each row's _ID is the count before it plus one, so
		 * ids run 1, 2, 3.
		 */
		final List<ContentValues> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor has exactly the requested columns, each filled from the row by column
			// name, or null where the row lacks that column.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Only the external images URI has rows, and any other URI gets an empty cursor.
			for (ContentValues row : uri.equals(Media.EXTERNAL_CONTENT_URI) ? rows : new ArrayList<ContentValues>()) {
				// Any non-null selection is treated as a bucket filter on args[0]; the selection
				// text itself is never read, so callers have to pass the bucket id as the first
				// argument.
				if (selection == null || args[0].equals(row.getAsString(Media.BUCKET_ID))) {
					Object[] values = new Object[projection.length];
					for (int i = 0; i < projection.length; i++) {
						values[i] = row.get(projection[i]);
					}
					cursor.addRow(values);
				}
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The returned URI ends in the same id that was stored in the row.
			values.put(Media._ID, rows.size() + 1);
			rows.add(values);
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Delete and update change nothing and report zero rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void albumPictureIsUploadedAndListedOnTheOffer() throws Exception {
		// Registered under the media authority, the fake answers the app's image queries in place
		// of the system provider.
		Robolectric.setupContentProvider(MediaStoreImages.class, "media");
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg");
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A small real JPEG, 40 by 30, so the bytes the server stores can be compared with the
			// file at the end.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ContentValues row = new ContentValues();
		row.put(Media.DATA, picture.getPath());
		// The bucket id groups this picture into one album, which the album screen shows first.
		row.put(Media.BUCKET_ID, "7");
		row.put(Media.BUCKET_DISPLAY_NAME, "Camera");
		row.put(Media.DISPLAY_NAME, picture.getName());
		Activity main = addOfferTab();
		// The row is inserted before the album is opened, so the album query finds exactly one
		// picture.
		main.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, row);
		pickBmw3(main);
		main.findViewById(R.id.addpic_btn).performClick();
		Activity sell = App.waitNext(main);
		assertTrue(sell instanceof OfferSellActivity);
		// With a make set, the upload button saves the offer and then opens the sell screen for
		// its pictures, passing offerId and editType.
		String offerId = sell.getIntent().getStringExtra("offerId");
		assertEquals("image", sell.getIntent().getStringExtra("editType"));
		// Clicks go to the sell screen only after any progress dialog from the save has closed.
		App.waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

		sell.findViewById(R.id.f_pic).performClick();
		Activity takePhoto = App.next(sell);
		takePhoto.findViewById(R.id.rl_album).performClick();
		Activity album = App.next(takePhoto);
		ListView albums = (ListView) album.findViewById(R.id.pic_album_list);
		// The bucket named Camera is shown as 相机, followed by its count of one picture in
		// parentheses.
		assertEquals("相机(1)", ((TextView) albums.getChildAt(0).findViewById(R.id.pic_album_item_text)).getText().toString());
		shadowOf(albums).performItemClick(0);
		Activity wall = App.next(album);
		GridView pictures = (GridView) wall.findViewById(R.id.pic_wall_grid);
		// Ticks the first picture's select box rather than opening the picture.
		pictures.getChildAt(0).findViewById(R.id.pic_item_select).performClick();
		wall.findViewById(R.id.d_select_finish).performClick();
		// Results go back innermost first, from wall to album to take-photo to sell, each child
		// checked as finishing, as the system would unwind them.
		returnTo(album, wall);
		returnTo(takePhoto, album);
		returnTo(sell, takePhoto);
		LinearLayout gallery = (LinearLayout) sell.findViewById(R.id.pic_gallary);
		// The chosen picture reaches the gallery strip asynchronously, and one child means it is
		// in place.
		App.waitUntil(() -> gallery.getChildCount() == 1);
		sell.findViewById(R.id.sell_confirm_btn).performClick();
		// Confirming uploads the picture and closes the sell screen once the server answers.
		App.waitUntil(sell::isFinishing);
		List<String> images = DealerServer.lastState.offer(Integer.parseInt(offerId)).images;
		assertEquals(1, images.size());
		// The server keeps image bytes under the name listed on the offer, and they have to equal
		// the file written above, so the upload sends the picture unchanged.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), DealerServer.lastState.images.get(images.get(0)));
	}
}
