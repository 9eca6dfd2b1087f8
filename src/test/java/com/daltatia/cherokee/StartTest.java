/*
 * Runs the app's start screens under Robolectric. Before each test it calls App.server() and
 * reports external storage as mounted. A test builds the welcome screen and then follows each
 * screen that opens with App.waitNext. login fills the two fields and taps the button without
 * waiting. loggedIn chains welcome, login and main screen for the other test classes. The update
 * test edits the shared server state's version and restores it in finally.
 */
package com.daltatia.cherokee;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.daltatia.cherokee.activity.LoginActivity;
import com.daltatia.cherokee.activity.MainActivity;
import com.daltatia.cherokee.activity.WelcomeActivity;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dealerserver.DealerServer;

/** The start: welcome, update check, login and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void server() {
		App.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static Activity welcome() {
		// setup() takes the welcome screen through create, start and resume, so its own start work
		// begins at once.
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	static Activity login(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.f_login_name_edit)).setText(user);
		((EditText) login.findViewById(R.id.f_login_paswword_edit)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	/** Logs in through the app's start and returns the main screen. */
	public static MainActivity loggedIn(String user, String password) {
		// The cast fails with ClassCastException if the screen after login is not the main one,
		// for example after a wrong password.
		return (MainActivity) App.waitNext(login(App.waitNext(welcome()), user, password));
	}

	@Test
	public void firstStartShowsLogin() {
		assertTrue(App.waitNext(welcome()) instanceof LoginActivity);
	}

	@Test
	public void loginReachesWholesaleTabAndNextStartSkipsLogin() {
		Activity login = App.waitNext(welcome());
		login.findViewById(R.id.remember_me).performClick();
		// After one tap on remember_me the checkbox reads unchecked, and the main screen later
		// stores that choice as the string "false".
		assertFalse(((CheckBox) login.findViewById(R.id.remembermeCheckbox)).isChecked());
		MainActivity main = (MainActivity) App.waitNext(login(login, "dealer1", "123456"));
		assertEquals("false", SharedPreferenceUtils.getRememberme(main));
		ListView wholesale = (ListView) main.findViewById(R.id.car_selling_list);
		// Waits until the wholesale list holds more than one item, so the tab has had its data.
		App.waitUntil(() -> wholesale.getAdapter() != null && wholesale.getAdapter().getCount() > 1);
		// Even with remember-me off, a new start after this login goes straight to the main
		// screen.
		assertTrue(App.waitNext(welcome()) instanceof MainActivity);
	}

	@Test
	public void mainScreenStaysResponsiveWhileThePushIdIsMissing() {
		MainActivity main = loggedIn("dealer1", "123456");
		main.getSharedPreferences("jpush_stand_in", 0).edit().clear().commit(); // push not registered yet
		long start = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the device upload's start
		// idleFor moved the looper's clock by two seconds; taking less than five real seconds
		// shows the main thread was not held up while the id was missing.
		assertTrue(System.currentTimeMillis() - start < 5000);
		JPushInterface.init(main); // lets the upload's lookup end
	}

	@Test
	public void wrongPasswordShowsFailureAndStays() {
		Activity login = login(App.waitNext(welcome()), "dealer1", "wrong");
		App.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(login.getString(R.string.login_tips_fail), ShadowToast.getTextOfLatestToast());
		// No screen was started and the login screen is not finishing, so the user stays on it.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyNameIsRefusedBeforeSending() {
		Activity login = login(App.waitNext(welcome()), "", "123456");
		assertEquals(login.getString(R.string.login_tips_account), ShadowToast.getTextOfLatestToast());
		// No dialog has been shown at all, so the refusal came before anything else started.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void newerVersionAsksAndLaterGoesOnToLogin() {
		// Version 13 on the server makes the welcome screen offer an update; finally puts back 12
		// so the next tests get no prompt.
		DealerServer.lastState.version.setProperty("versionCode", "13");
		try {
			Activity welcome = welcome();
			App.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			assertTrue(App.waitNext(welcome) instanceof LoginActivity);
		} finally {
			DealerServer.lastState.version.setProperty("versionCode", "12");
		}
	}
}
