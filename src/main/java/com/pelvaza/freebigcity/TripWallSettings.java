/*
 * Shows the wallpaper's settings screen; naming TripWall's preferences file before inflating the
 * XML list makes every choice land in the file the wallpaper reads.
 */
package com.pelvaza.freebigcity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class TripWallSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(TripWall.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.tripwall_settings);
	}
}
