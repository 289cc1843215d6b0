// Stand-in for the maker's checkVersion module (HomeVestActivity): the home screen the server can
// switch the app to; that module's screens are not rebuilt, so it opens empty.
package com.vest.checkVersion.activity;

import android.app.Activity;

public class HomeVestActivity extends Activity {
}
