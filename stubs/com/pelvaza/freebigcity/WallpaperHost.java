/*
 * Stand-in for the Android wallpaper system, the start: it binds TripWall, suggests a size two
 * screens wide, creates the engine and gives it a screen-sized surface, then runs the main looper
 * through three update intervals and saves each frame under target/.
 * Run it with: mvn -q test -Dtest=WallpaperHost
 */
package com.pelvaza.freebigcity;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {

	static final int SCREEN_WIDTH = 480;
	static final int SCREEN_HEIGHT = 800;

	/** Binds TripWall as the wallpaper system does and starts its engine. */
	static TripWall.TripEngine start(TripWall service) {
		WallpaperManager.getInstance(service).suggestDesiredDimensions(2 * SCREEN_WIDTH, SCREEN_HEIGHT);
		TripWall.TripEngine engine = (TripWall.TripEngine) service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		holder.getSurfaceFrame().set(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, SCREEN_WIDTH, SCREEN_HEIGHT);
		return engine;
	}

	/** The frame that the engine posted last. */
	static Bitmap screen(TripWall.TripEngine engine) {
		return ((ShadowBaseSurfaceHolder) Shadow.extract(engine.getSurfaceHolder())).screen;
	}

	@Test
	public void run() throws Exception {
		TripWall.TripEngine engine = start(Robolectric.buildService(TripWall.class).create().get());
		for (int i = 1; i <= 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			File file = new File("target/frame" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				screen(engine).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(file.getAbsolutePath());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		}
	}
}
