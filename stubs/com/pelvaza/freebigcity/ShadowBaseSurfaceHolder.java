/*
 * Stand-in for the wallpaper's surface, which the Android wallpaper system gives a running
 * engine: a Robolectric shadow of the engine's holder. lockCanvas() hands out a Canvas over a
 * Bitmap of the surface frame's size, and unlockCanvasAndPost keeps that frame as the screen.
 */
package com.pelvaza.freebigcity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = BaseSurfaceHolder.class, isInAndroidSdk = false)
public class ShadowBaseSurfaceHolder {

	@RealObject
	private BaseSurfaceHolder holder;
	private Bitmap frame;
	/** The last frame posted, what the screen shows. */
	public Bitmap screen;

	@Implementation
	protected Canvas lockCanvas() {
		Rect surface = holder.getSurfaceFrame();
		frame = Bitmap.createBitmap(surface.width(), surface.height(), Bitmap.Config.ARGB_8888);
		return new Canvas(frame);
	}

	@Implementation
	protected void unlockCanvasAndPost(Canvas canvas) {
		screen = frame;
	}
}
