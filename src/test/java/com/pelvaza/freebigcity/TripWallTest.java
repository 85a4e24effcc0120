/*
 * Checks that the app declares exactly one wallpaper service. It also checks that the metadata the
 * system wallpaper picker reads names TripWall, the app's label and description, a thumbnail and
 * TripWallSettings as the settings screen.
 */
package com.pelvaza.freebigcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TripWallTest {

	@Test
	public void thePickerFindsTheWallpaperWithItsSettings() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PackageManager pm = context.getPackageManager();
		// WallpaperInfo parses the service's wallpaper meta-data, which this query returns only
		// when GET_META_DATA is passed.
		List<ResolveInfo> found = pm.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		WallpaperInfo info = new WallpaperInfo(context, found.get(0));
		assertEquals(TripWall.class.getName(), info.getServiceName());
		assertEquals(context.getString(R.string.wallpaper_tripwall), info.loadLabel(pm));
		assertEquals(context.getString(R.string.description), info.loadDescription(pm));
		assertNotNull(info.loadThumbnail(pm));
		assertEquals(TripWallSettings.class.getName(), info.getSettingsActivity());
	}
}
