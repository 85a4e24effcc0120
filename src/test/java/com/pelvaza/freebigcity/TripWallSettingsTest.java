/*
 * Works the settings screen as a user would and checks the values stored in TripWall's shared
 * preferences under the keys the engine tests write.
 */
package com.pelvaza.freebigcity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TripWallSettingsTest {

	/**
	 * Clicks the preference at position list and idles so its dialog shows, then picks entry item
	 * in the newest dialog and idles so the choice is saved.
	 */
	private void choose(TripWallSettings settings, int list, int item) {
		shadowOf(settings.getListView()).performItemClick(list);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void choicesAreStoredUnderTheKeysTheEngineReads() {
		TripWallSettings settings = Robolectric.buildActivity(TripWallSettings.class).setup().get();
		// The second entry of the first list and the third of the second are expected to store
		// "order" and "15".
		choose(settings, 0, 1);
		choose(settings, 1, 2);

		SharedPreferences prefs = settings.getSharedPreferences(TripWall.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		assertEquals("order", prefs.getString("bigcity_type", null));
		assertEquals("15", prefs.getString("bigcity_update", null));
	}
}
