/*
 * Checks the wallpaper engine's frame loop, its response to saved preferences and one sprite's
 * rise and restart, by reading pixels from the frame bitmap and counting calls to lockCanvas.
 * startEngine makes the engine visible and idles the looper once, so the first frame is drawn
 * before a test starts. Tests then advance the main looper by set times to let more frames run.
 * save writes to the default preferences directly. colourOf reads each expected colour from the
 * drawables themselves at pixel (8, 8).
 */
package com.zalvetro.balloonslivewallpaperfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays the host's part: Robolectric attaches no surface to a wallpaper engine, so the engine here
 * draws into a bitmap through a holder of the test's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

	private final MainActivity service = Robolectric.setupService(MainActivity.class);
	private final Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
	/**
	 * Counts every lockCanvas call, including those that return null.
	 */
	private int frames;
	/**
	 * Cleared to make lockCanvas return null, as when the engine has no surface.
	 */
	private boolean surface = true;
	private final SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			frames++;
			return surface ? new Canvas(frame) : null;
		}
	};

	private MainActivity.MyWallpaperEngine startEngine() {
		// An anonymous subclass of the inner engine class needs the service as its outer instance;
		// it overrides only the holder.
		MainActivity.MyWallpaperEngine engine = service.new MyWallpaperEngine() {
			@Override
			public SurfaceHolder getSurfaceHolder() {
				return holder;
			}
		};
		engine.onVisibilityChanged(true);
		ShadowLooper.idleMainLooper();
		return engine;
	}

	private int colourOf(int drawable) {
		return BitmapFactory.decodeResource(service.getResources(), drawable).getPixel(8, 8);
	}

	private void save(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(service).edit().putString(key, value).commit();
	}

	/**
	 * Keeps the eight balloon fields in a fixed order, so two lists can be compared slot by slot
	 * by reference.
	 */
	private static List<Bitmap> balloonsOf(MainActivity.MyWallpaperEngine engine) {
		return Arrays.asList(engine.one, engine.two, engine.three, engine.four, engine.five,
				engine.six, engine.seven, engine.eight);
	}

	@Test
	public void drawsFramesWhileVisible() {
		MainActivity.MyWallpaperEngine engine = startEngine();
		assertEquals(1, frames);
		assertEquals(colourOf(R.drawable.tulipsandclouds), frame.getPixel(1, 1));
		// The first balloon, 32 by 40 pixels, starts at x 0 with its centre on the display's bottom
		// edge (470 pixels), and rises 1 or 2 pixels a frame.
		int balloon = colourOf(R.drawable.hot_air_balloons_one);
		assertEquals(balloon, frame.getPixel(16, 468));
		assertNotEquals(balloon, frame.getPixel(16, 445));

		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// One second of looper time yields ten more frames, about one every 100 ms.
		assertEquals(11, frames);
		assertEquals(balloon, frame.getPixel(16, 445));

		engine.onVisibilityChanged(false);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// An invisible engine schedules no frames.
		assertEquals(11, frames);

		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		// An offset change draws one frame at once, even while the engine is not visible.
		assertEquals(12, frames);

		engine.onVisibilityChanged(true);
		ShadowLooper.idleMainLooper();
		engine.onSurfaceDestroyed(holder);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// Becoming visible again draws one frame; after the surface is destroyed, no more frames
		// follow.
		assertEquals(13, frames);

		// A swipe with no surface locks no canvas and draws nothing.
		surface = false;
		engine.onOffsetsChanged(0, 0, 0.25f, 0, 0, 0);
		assertEquals(14, frames);
	}

	@Test
	public void followsSavedSettings() {
		startEngine();
		save("background", "Sky And Green Fields");
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(colourOf(R.drawable.blueskyandgreenfields), frame.getPixel(1, 1));

		save("background", "Sky And Flower (pro)");
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		int fallback = colourOf(R.drawable.tulipsandclouds);
		// A pro background is not applied, and the default tulips background is drawn in its
		// place.
		assertEquals(fallback, frame.getPixel(1, 1));

		// Another style rebuilds the eight sprites at the bottom, in place of the risen ones.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(colourOf(R.drawable.hot_air_balloons_one), frame.getPixel(16, 443));
		save("balloon", "Balloons Clusters (pro)");
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Once the pro style is saved, both the point the first balloon had risen to and a point
		// on the bottom edge show only the background.
		assertEquals(fallback, frame.getPixel(16, 443));
		assertEquals(fallback, frame.getPixel(272, 468));
	}

	@Test
	public void spriteRisesWhileShrinkingThenRestartsWithFreshBalloon() {
		save("balloon", "Hot Air Balloons");
		// The style is saved before the engine is created.
		MainActivity.MyWallpaperEngine engine = (MainActivity.MyWallpaperEngine) service.onCreateEngine();
		List<Bitmap> balloons = balloonsOf(engine);
		Sprite sprite = new Sprite(engine, service, engine.one, engine.backgroundOne, 10, 100, 1, 2,
				0.5f, 0.5f, "Hot Air Balloons");
		Canvas canvas = new Canvas(frame);

		// Draws while each frame rises by the sprite's speed and shrinks; the first that does not restarts.
		int drawn = 0, y;
		float width;
		do {
			y = sprite.y;
			width = sprite.width;
			sprite.draw(canvas);
			drawn++;
		} while (sprite.y == y - 2 && sprite.width < width && drawn < 1000);

		assertTrue(drawn > 600);
		assertEquals(10, sprite.x);
		assertEquals(100, sprite.y);
		// The restart puts the sprite back at its starting x and y, with a width of 0.5 less
		// 0.0015.
		assertEquals(0.5f - 0.0015f, sprite.width, 1e-6);
		List<Bitmap> now = balloonsOf(engine);
		int fresh = 0;
		for (int i = 0; i < 8; i++) {
			if (now.get(i) != balloons.get(i)) {
				fresh++;
			}
		}
		// The restart replaces exactly one of the eight balloon bitmaps, found by comparing
		// references slot by slot.
		assertEquals(1, fresh);
	}
}
