package com.daltatia.cherokee;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatia.cherokee.activity.MainActivity;
import com.daltatia.cherokee.activity.OfferSellActivity;
import com.daltatia.cherokee.activity.VinCheckResultActivity;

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

	static final String VIN = "LBV8G3101HMA26531"; // 华晨宝马, model year 2017, check digit 1

	ActivityController<MainActivity> main;

	@Before
	public void server() {
		App.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Logs in through the start and opens the add-offer tab; main stays controllable for returns. */
	Activity addOfferTab() {
		Activity login = StartTest.login(App.waitNext(StartTest.welcome()), "dealer1", "123456");
		App.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		main.get().findViewById(R.id.add_offer).performClick();
		App.waitUntil(() -> main.get().findViewById(R.id.result_vin) != null);
		return main.get();
	}

	/** Back on the main screen after a child closed: the system pauses and resumes it. */
	void backToMain() {
		main.pause().resume();
		App.waitUntil(() -> true);
	}

	/** Delivers child's result to parent, as the system does when child finishes. */
	static void returnTo(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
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
		App.waitUntil(() -> withText(root, type) != null);
		((View) withText(root, type).getParent()).performClick();
		App.waitUntil(carType::isFinishing);
	}

	/** Make 宝马, model 3系, type 320Li 时尚型 of 2017 through the make/model and type screens. */
	void pickBmw3(Activity main) {
		main.findViewById(R.id.make_model).performClick();
		Activity makeModel = App.next(main);
		ExpandableListView makes = (ExpandableListView) makeModel.findViewById(R.id.make_list);
		App.waitUntil(() -> makes.findViewWithTag("2") != null);
		makes.findViewWithTag("2").performClick();
		ExpandableListView models = (ExpandableListView) makeModel.findViewById(R.id.model_list);
		App.waitUntil(() -> models.findViewWithTag("201") != null);
		models.findViewWithTag("201").performClick();
		Activity carType = App.next(makeModel);
		pickType(carType, "320Li 时尚型");
		returnTo(makeModel, carType);
		assertTrue(makeModel.isFinishing());
		backToMain();
	}

	@Test
	public void releaseWithVinTypeAndPriceShowsOnSellingList() {
		Activity main = addOfferTab();
		pickBmw3(main);
		assertEquals("宝马  3系 2017 款 320Li 时尚型", ((TextView) main.findViewById(R.id.result_make)).getText().toString());

		main.findViewById(R.id.result_vin).performClick();
		Activity vin = App.next(main);
		((EditText) vin.findViewById(R.id.put_vin)).setText(VIN);
		vin.findViewById(R.id.accord_to_vin).performClick();
		Activity result = App.waitNext(vin);
		assertTrue(result instanceof VinCheckResultActivity);
		ListView cars = (ListView) result.findViewById(R.id.car_list);
		assertEquals(1, cars.getCount());
		cars.getChildAt(0).performClick();
		assertTrue(result.isFinishing());
		backToMain();
		assertEquals(VIN, ((TextView) main.findViewById(R.id.result_vin)).getText().toString());

		((EditText) main.findViewById(R.id.put_retail)).setText("12.5");
		main.findViewById(R.id.isfinish).performClick();
		App.waitUntil(() -> released(VIN) != null);
		State.Offer offer = released(VIN);
		assertEquals("dealer1", offer.owner.username);
		assertEquals("2002", offer.f.get("typeId"));
		assertEquals("12.5", offer.f.get("retail"));
		App.waitUntil(() -> main.findViewById(R.id.inventory_offer_list) != null
				&& main.findViewById(R.id.inventory_offer_list).findViewWithTag(offer.id) != null);
		View row = main.findViewById(R.id.inventory_offer_list).findViewWithTag(offer.id);
		assertEquals("宝马 3系 2017 款 320Li 时尚型", ((TextView) row.findViewById(R.id.inventory_item_offer_title_txt)).getText().toString());
		assertEquals("零售价 ¥12.5万", ((TextView) row.findViewById(R.id.inventory_item_retail_txt)).getText().toString());
	}

	static State.Offer released(String vin) {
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
		int offers = DealerServer.lastState.offers.size();
		((EditText) main.findViewById(R.id.put_retail)).setText("12.5");
		main.findViewById(R.id.isfinish).performClick();
		assertEquals(main.getString(R.string.f_make_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the login's, no release progress
		App.waitUntil(() -> true);
		assertEquals(offers, DealerServer.lastState.offers.size());
	}

	@Test
	public void levelRowOpensTheTypesOfTheChosenModel() {
		Activity main = addOfferTab();
		main.findViewById(R.id.level).performClick();
		assertEquals("请先填写 品牌车系", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		pickBmw3(main);
		main.findViewById(R.id.level).performClick();
		pickType(App.next(main), "320Li M运动套装");
		backToMain();
		assertEquals("宝马  3系 2018 款 320Li M运动套装", ((TextView) main.findViewById(R.id.result_make)).getText().toString());
	}

	@Test
	public void vinWithWrongCheckDigitShowsItsMessage() {
		Activity main = addOfferTab();
		main.findViewById(R.id.result_vin).performClick();
		Activity vin = App.next(main);
		((EditText) vin.findViewById(R.id.put_vin)).setText("LBV8G3105HMA26531");
		vin.findViewById(R.id.accord_to_vin).performClick();
		App.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(vin.getString(R.string.error_invalid_vin), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(vin).getNextStartedActivity());
		assertFalse(vin.isFinishing());
	}

	/** The phone's media store as AlbumHelper reads it: image rows with their bucket. */
	public static class MediaStoreImages extends ContentProvider {
		final List<ContentValues> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : uri.equals(Media.EXTERNAL_CONTENT_URI) ? rows : new ArrayList<ContentValues>()) {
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
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void albumPictureIsUploadedAndListedOnTheOffer() throws Exception {
		Robolectric.setupContentProvider(MediaStoreImages.class, "media");
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg");
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ContentValues row = new ContentValues();
		row.put(Media.DATA, picture.getPath());
		row.put(Media.BUCKET_ID, "7");
		row.put(Media.BUCKET_DISPLAY_NAME, "Camera");
		row.put(Media.DISPLAY_NAME, picture.getName());
		Activity main = addOfferTab();
		main.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, row);
		pickBmw3(main);
		main.findViewById(R.id.addpic_btn).performClick();
		Activity sell = App.waitNext(main);
		assertTrue(sell instanceof OfferSellActivity);
		String offerId = sell.getIntent().getStringExtra("offerId");
		assertEquals("image", sell.getIntent().getStringExtra("editType"));
		App.waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

		sell.findViewById(R.id.f_pic).performClick();
		Activity takePhoto = App.next(sell);
		takePhoto.findViewById(R.id.rl_album).performClick();
		Activity album = App.next(takePhoto);
		ListView albums = (ListView) album.findViewById(R.id.pic_album_list);
		assertEquals("相机(1)", ((TextView) albums.getChildAt(0).findViewById(R.id.pic_album_item_text)).getText().toString());
		shadowOf(albums).performItemClick(0);
		Activity wall = App.next(album);
		GridView pictures = (GridView) wall.findViewById(R.id.pic_wall_grid);
		pictures.getChildAt(0).findViewById(R.id.pic_item_select).performClick();
		wall.findViewById(R.id.d_select_finish).performClick();
		returnTo(album, wall);
		returnTo(takePhoto, album);
		returnTo(sell, takePhoto);
		LinearLayout gallery = (LinearLayout) sell.findViewById(R.id.pic_gallary);
		App.waitUntil(() -> gallery.getChildCount() == 1);
		sell.findViewById(R.id.sell_confirm_btn).performClick();
		App.waitUntil(sell::isFinishing);
		List<String> images = DealerServer.lastState.offer(Integer.parseInt(offerId)).images;
		assertEquals(1, images.size());
		assertArrayEquals(Files.readAllBytes(picture.toPath()), DealerServer.lastState.images.get(images.get(0)));
	}
}
