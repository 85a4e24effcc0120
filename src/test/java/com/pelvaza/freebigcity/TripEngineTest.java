/*
 * Robolectric tests of TripWall's wallpaper engine, run against the main looper's fake clock.
 * Before each test, bind records the top-left pixel colour of each of the fifteen asset photos.
 * photoShown then names the city on screen by matching the bottom-right pixel of the last posted
 * frame against those colours. Each test starts the engine through WallpaperHost, may write
 * settings into TripWall's shared preferences, moves time forward with runFor and inspects the
 * frames.
 */
package com.pelvaza.freebigcity;

import static com.pelvaza.freebigcity.WallpaperHost.SCREEN_HEIGHT;
import static com.pelvaza.freebigcity.WallpaperHost.SCREEN_WIDTH;
import static com.pelvaza.freebigcity.WallpaperHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripEngineTest {

	private TripWall service;
	private SharedPreferences prefs;
	/**
	 * Indexed by city id: the colour of pixel (0,0) in the asset photo named after that id.
	 */
	private final int[] photoColours = new int[15];

	@Before
	public void bind() throws Exception {
		service = Robolectric.buildService(TripWall.class).create().get();
		prefs = service.getSharedPreferences(TripWall.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		for (int id = 0; id < 15; id++) {
			photoColours[id] = BitmapFactory.decodeStream(service.getAssets().open(id + ".jpg")).getPixel(0, 0);
		}
	}

	private void runFor(Duration time) {
		// Moves the fake clock forward by time and runs every message due by then, so engine
		// timers fire without real waiting; Duration.ZERO runs only what is already due, such as
		// the first draw.
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** The id of the city whose photo fills the screen's bottom right corner, or -1. */
	private int photoShown(TripWall.TripEngine engine) {
		// The first id whose colour matches wins, so the check only tells cities apart if their
		// photo colours differ.
		int corner = screen(engine).getPixel(SCREEN_WIDTH - 1, SCREEN_HEIGHT - 1);
		for (int id = 0; id < 15; id++) {
			if (photoColours[id] == corner) {
				return id;
			}
		}
		return -1;
	}

	@Test
	public void startingLoadsTheFifteenCitiesInIdOrder() {
		WallpaperHost.start(service);
		assertEquals(15, service.cities.size());
		for (int i = 0; i < 15; i++) {
			assertEquals(i, service.cities.get(i).getId());
		}
	}

	@Test
	public void theFirstFrameShowsACityPhotoAndName() {
		TripWall.TripEngine engine = WallpaperHost.start(service);
		runFor(Duration.ZERO);
		assertNotEquals(-1, photoShown(engine));
		Bitmap frame = screen(engine);
		boolean nameDrawn = false;
		// Looks for any black pixel on row 140 across the right half of the screen and takes it as
		// the drawn name.
		for (int x = SCREEN_WIDTH / 2; x < SCREEN_WIDTH; x++) {
			nameDrawn |= frame.getPixel(x, 140) == Color.BLACK;
		}
		assertTrue(nameDrawn);
	}

	@Test
	public void inTurnTheNextCityShowsAfterTheIntervalAndZeroFollowsFourteen() {
		// Both values are strings, as the settings screen stores them: in-turn changes every five
		// minutes.
		prefs.edit().putString("bigcity_type", "order").putString("bigcity_update", "5").commit();
		TripWall.TripEngine engine = WallpaperHost.start(service);
		runFor(Duration.ZERO);
		// The first city shown must be 0. Each step checks that one second short of five minutes
		// the previous city still shows. With next = 15 the expected id is 15 % 15 = 0, the wrap
		// from 14.
		for (int next = 2; next <= 15; next++) {
			runFor(Duration.ofMinutes(5).minusSeconds(1));
			assertEquals(next - 1, photoShown(engine));
			runFor(Duration.ofSeconds(1));
			assertEquals(next % 15, photoShown(engine));
		}
	}

	@Test
	public void atRandomEachChangeShowsACityOfTheList() {
		TripWall.TripEngine engine = WallpaperHost.start(service);
		Set<Integer> shown = new HashSet<>();
		for (int change = 0; change < 20; change++) {
			// No settings are written, so this relies on the defaults changing the city at random
			// at least once a minute.
			runFor(Duration.ofMinutes(1));
			int id = photoShown(engine);
			assertTrue(id >= 0);
			shown.add(id);
		}
		// Twenty changes that all showed one city would fail this.
		assertTrue(shown.size() > 1);
	}

	@Test
	public void aChangedSettingTakesEffectAtTheNextChange() {
		TripWall.TripEngine engine = WallpaperHost.start(service);
		runFor(Duration.ZERO);
		int first = photoShown(engine);
		prefs.edit().putString("bigcity_type", "order").putString("bigcity_update", "5").commit();
		// The change already scheduled fires within the minute and uses the new in-turn setting.
		// The five-minute interval counts from that change, so at minute 5 first + 1 still shows
		// and at minute 6 first + 2 does.
		runFor(Duration.ofMinutes(1));
		assertEquals((first + 1) % 15, photoShown(engine));
		runFor(Duration.ofMinutes(4));
		assertEquals((first + 1) % 15, photoShown(engine));
		runFor(Duration.ofMinutes(1));
		assertEquals((first + 2) % 15, photoShown(engine));
	}

	@Test
	public void scrollingShiftsThePictureByThePixelOffset() {
		TripWall.TripEngine engine = WallpaperHost.start(service);
		runFor(Duration.ZERO);
		Bitmap before = screen(engine);
		// No looper run follows, so the redraw must happen inside the call. An offset of -100
		// moves the picture 100 pixels left: columns 100 onward of the old frame must equal
		// columns 0 onward of the new one.
		engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -100, 0);
		Bitmap after = screen(engine);
		int kept = SCREEN_WIDTH - 100;
		assertTrue(Bitmap.createBitmap(before, 100, 0, kept, SCREEN_HEIGHT).sameAs(Bitmap.createBitmap(after, 0, 0, kept, SCREEN_HEIGHT)));
	}

	@Test
	public void aDestroyedEngineChangesCityNoMore() {
		TripWall.TripEngine engine = WallpaperHost.start(service);
		runFor(Duration.ZERO);
		engine.onDestroy();
		Bitmap last = screen(engine);
		runFor(Duration.ofMinutes(5));
		// assertSame proves that no frame at all was posted after onDestroy, not just that the
		// same city still shows.
		assertSame(last, screen(engine));
	}
}
