/*
 * Walks through the app screen by screen, starting from its launcher activity. Each screen's name
 * and the result of App.shot are printed. When the login property holds a colon, the login form is
 * filled in and sent the first time it appears. The walk follows each started screen through
 * App.next and stops when a screen neither finishes nor starts another within App.waitUntil.
 */
package com.daltatia.cherokee;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: runs the app from its launcher activity under Robolectric against the dealer server's
 * stand-in, following each screen it opens (PNG under target/screens/, texts printed). With
 * -Dlogin=user:password it logs in with that account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		App.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The launcher query is limited to the app's own package, and the first activity it
		// matches is started.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(launcher, main).setup().get();
		String login = System.getProperty("login");
		for (int i = 1; screen != null; i++) {
			// The name is the step number and the class name, for example step 3 on SomeActivity
			// gives "3-SomeActivity".
			String name = i + "-" + screen.getClass().getSimpleName();
			System.out.println(name + ": " + App.shot(screen, name));
			// The property is split at its first colon, so "user:pa:ss" gives the name "user" and
			// the password "pa:ss". Setting login to null afterwards means the form is filled only
			// once.
			if (login != null && login.contains(":") && screen.getLocalClassName().endsWith("LoginActivity")) {
				((EditText) screen.findViewById(R.id.f_login_name_edit)).setText(login.substring(0, login.indexOf(':')));
				((EditText) screen.findViewById(R.id.f_login_paswword_edit)).setText(login.substring(login.indexOf(':') + 1));
				screen.findViewById(R.id.btn_login).performClick();
				login = null;
			}
			// The lambda needs an effectively final variable, and screen changes on each pass.
			Activity from = screen;
			try {
				App.waitUntil(() -> from.isFinishing() || org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null);
			} catch (AssertionError stays) {
				break;
			}
			// App.next moves on to the screen that was started.
			screen = App.next(from);
		}
	}
}
