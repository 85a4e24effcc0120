/*
 * Stand-in for the Android wallpaper system's WallpaperManager service, a Robolectric shadow:
 * it keeps the size that the launcher suggests with suggestDesiredDimensions and returns it from
 * getDesiredMinimumWidth/Height. It also takes the place of Robolectric's own shadow, which fails
 * to load at SDK 35.
 */
package com.pelvaza.freebigcity;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {

	private static int desiredWidth;
	private static int desiredHeight;

	@Implementation
	protected void suggestDesiredDimensions(int width, int height) {
		desiredWidth = width;
		desiredHeight = height;
	}

	@Implementation
	protected int getDesiredMinimumWidth() {
		return desiredWidth;
	}

	@Implementation
	protected int getDesiredMinimumHeight() {
		return desiredHeight;
	}
}
