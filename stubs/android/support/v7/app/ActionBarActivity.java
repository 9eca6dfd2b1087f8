// Stand-in for appcompat's ActionBarActivity: a plain FragmentActivity (support-v4); the app uses
// no action bar member of it.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
}
