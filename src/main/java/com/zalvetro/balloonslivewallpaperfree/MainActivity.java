/*
 * Runs an animated live wallpaper: the service hands out an engine that decodes a background
 * picked by the "background" preference and eight balloon bitmaps, builds eight sprites from them,
 * and redraws background plus sprites about every 100 ms while visible. The bitmaps are decoded
 * again in the constructor, on any preference change and on every surface change, but the sprites
 * are rebuilt only when the "balloon" preference differs from prevBalloon. draw() reposts itself
 * through a Handler, and hiding the wallpaper or losing the surface cancels the pending frame. The
 * balloon bitmaps and backgroundOne must be decoded before createSprites() runs, because each
 * sprite takes its size, position and background from them.
 */
package com.zalvetro.balloonslivewallpaperfree;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Wallpaper service whose own lifecycle methods only defer to the superclass; all drawing and
 * state live in the engine it creates.
 */
public class MainActivity extends WallpaperService {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		// Each engine has its own sprites, bitmaps and preference listener, so several engines do
		// not share animation state.
		return new MyWallpaperEngine();
	}

	/**
	 * Holds every piece of animation state and runs all drawing on the handler's thread.
	 */
	class MyWallpaperEngine extends Engine {

		/**
		 * A Handler built with no arguments binds to the looper of the thread that constructs the
		 * engine, so drawRunner and draw() run there.
		 */
		private final Handler handler = new Handler();
		private List<Sprite> sprites = new ArrayList<Sprite>();
		/**
		 * Starts true so the first draw() schedules the next frame even before
		 * onVisibilityChanged() is called.
		 */
		private boolean visible = true;
		/**
		 * x and y are scratch positions for createSprite(); x carries the running left edge from
		 * one sprite to the next.
		 */
		int x = 0;
		int y = 0;

		/**
		 * scrHeight, width and height are overwritten on every createSprite() call and are only
		 * meaningful during that call.
		 */
		int scrHeight;
		float width;
		float height;

		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};

		Paint paint;
		/**
		 * Fires for any changed key, not only "balloon" or "background", and reads through the
		 * engine's sharedPreferences field, the object it is registered on.
		 */
		SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {

			@Override
			public void onSharedPreferenceChanged(SharedPreferences prefs,
												  String key) {
				// A missing key yields "err", which matches no background below and no balloon set
				// in changeBaloon().
				selectedBalloon = sharedPreferences.getString("balloon", "err");
				selectedBackground = sharedPreferences.getString("background", "err");
				// Maps a background name to a drawable; any other value, "err" included, falls
				// through to the tulipsandclouds picture.
				if (selectedBackground.equals("Tulips"))
					backgroundOne = BitmapFactory.decodeResource(getBaseContext()
							.getResources(), R.drawable.beautifultulips);
				else if(selectedBackground.equals("Tulips Fields"))
					backgroundOne = BitmapFactory.decodeResource(getBaseContext()
							.getResources(), R.drawable.beautifultulipsfiields);
				else if(selectedBackground.equals("Tulips Fields 2"))
					backgroundOne = BitmapFactory.decodeResource(getBaseContext()
								.getResources(), R.drawable.beautifultulipsfiields2);
				else if(selectedBackground.equals("Sky And Green Fields"))
					backgroundOne = BitmapFactory.decodeResource(getBaseContext()
								.getResources(), R.drawable.blueskyandgreenfields);
				else if(selectedBackground.equals("Sky And Green Grass"))
					backgroundOne = BitmapFactory.decodeResource(getBaseContext()
								.getResources(), R.drawable.blueskyandgreengrass);
				else if(selectedBackground.equals("Sky And Sunflower"))
					backgroundOne = BitmapFactory.decodeResource(getBaseContext()
								.getResources(), R.drawable.blueskyandsunflower);
				else if(selectedBackground.equals("Green Fields"))
					backgroundOne = BitmapFactory.decodeResource(getBaseContext()
								.getResources(), R.drawable.greenfields);
				else if(selectedBackground.equals("Green Fields And Sky"))
					backgroundOne = BitmapFactory.decodeResource(getBaseContext()
								.getResources(), R.drawable.greenfieldsandbluesky);
				else if(selectedBackground.equals("Green Fields And Sky2"))
					backgroundOne = BitmapFactory.decodeResource(getBaseContext()
								.getResources(), R.drawable.greenfieldsandsky);
				else if(selectedBackground.equals("Pink Tulips Fields"))
					backgroundOne = BitmapFactory.decodeResource(getBaseContext()
								.getResources(), R.drawable.pinktulipsfields);
				else if(selectedBackground.equals("River And Green Fields"))
					backgroundOne = BitmapFactory.decodeResource(getBaseContext()
								.getResources(), R.drawable.riverandgreenfields);
				else if(selectedBackground.equals("Sky And Flower"))
					backgroundOne = BitmapFactory.decodeResource(getBaseContext()
								.getResources(), R.drawable.skyandflower);
				else if(selectedBackground.equals("Sunflower And Sky"))
					backgroundOne = BitmapFactory.decodeResource(getBaseContext()
								.getResources(), R.drawable.sunflowerandsky);
				else
					backgroundOne = BitmapFactory.decodeResource(getBaseContext()
							.getResources(), R.drawable.tulipsandclouds);

				// All eight balloon bitmaps are decoded again on every change, even when only the
				// background changed.
				one = BitmapFactory.decodeResource(getBaseContext().getResources(),
							R.drawable.hot_air_balloons_one);
				two = BitmapFactory.decodeResource(getBaseContext().getResources(),
							R.drawable.hot_air_balloons_two);
				three = BitmapFactory.decodeResource(getBaseContext()
							.getResources(), R.drawable.hot_air_balloons_three);
				four = BitmapFactory.decodeResource(getBaseContext()
							.getResources(), R.drawable.hot_air_balloons_four);
				five = BitmapFactory.decodeResource(getBaseContext()
							.getResources(), R.drawable.hot_air_balloons_five);
				six = BitmapFactory.decodeResource(getBaseContext().getResources(),
							R.drawable.hot_air_balloons_six);
				seven = BitmapFactory.decodeResource(getBaseContext()
							.getResources(), R.drawable.hot_air_balloons_seven);
				eight = BitmapFactory.decodeResource(getBaseContext()
							.getResources(), R.drawable.hot_air_balloons_eight);
				// Rebuilding resets positions and draws new random speeds and scales, so it is
				// skipped when the balloon choice is unchanged.
				if (!prevBalloon.equals(selectedBalloon)) {
					createSprites();
					prevBalloon = selectedBalloon;
				}

			}
		};

		/**
		 * Order matters: bitmaps and backgroundOne are decoded first because createSprites() reads
		 * their sizes and hands backgroundOne to each sprite.
		 */
		MyWallpaperEngine() {

			// Removed again in onDestroy(); without that the preferences would keep calling into a
			// destroyed engine.
			sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
			// Seeds the comparison the listener and onSurfaceChanged() use; after createSprites()
			// it holds the real selection.
			prevBalloon = "Hot Air Balloons";
			selectedBalloon = sharedPreferences.getString("balloon", "err");
			selectedBackground = sharedPreferences.getString("background", "err");

			if (selectedBackground.equals("Tulips"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.beautifultulips);
			else if(selectedBackground.equals("Tulips Fields"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.beautifultulipsfiields);
			else if(selectedBackground.equals("Tulips Fields 2"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.beautifultulipsfiields2);
			else if(selectedBackground.equals("Sky And Green Fields"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.blueskyandgreenfields);
			else if(selectedBackground.equals("Sky And Green Grass"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.blueskyandgreengrass);
			else if(selectedBackground.equals("Sky And Sunflower"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.blueskyandsunflower);
			else if(selectedBackground.equals("Green Fields"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.greenfields);
			else if(selectedBackground.equals("Green Fields And Sky"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.greenfieldsandbluesky);
			else if(selectedBackground.equals("Green Fields And Sky2"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.greenfieldsandsky);
			else if(selectedBackground.equals("Pink Tulips Fields"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.pinktulipsfields);
			else if(selectedBackground.equals("River And Green Fields"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.riverandgreenfields);
			else if(selectedBackground.equals("Sky And Flower"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.skyandflower);
			else if(selectedBackground.equals("Sunflower And Sky"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.sunflowerandsky);
			else
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.tulipsandclouds);

			one = BitmapFactory.decodeResource(getBaseContext().getResources(),
					R.drawable.hot_air_balloons_one);
			two = BitmapFactory.decodeResource(getBaseContext().getResources(),
					R.drawable.hot_air_balloons_two);
			three = BitmapFactory.decodeResource(getBaseContext().getResources(),
					R.drawable.hot_air_balloons_three);
			four = BitmapFactory.decodeResource(getBaseContext().getResources(),
					R.drawable.hot_air_balloons_four);
			five = BitmapFactory.decodeResource(getBaseContext().getResources(),
					R.drawable.hot_air_balloons_five);
			six = BitmapFactory.decodeResource(getBaseContext().getResources(),
					R.drawable.hot_air_balloons_six);
			seven = BitmapFactory.decodeResource(getBaseContext().getResources(),
					R.drawable.hot_air_balloons_seven);
			eight = BitmapFactory.decodeResource(getBaseContext().getResources(),
					R.drawable.hot_air_balloons_eight);

			createSprites();
			prevBalloon = selectedBalloon;

		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// The flag is read by draw() to decide whether to schedule another frame.
			this.visible = visible;
			if (visible) {
				handler.post(drawRunner);
			} else {
				// Cancels only the pending frame; a draw() already running still checks visible
				// before reposting.
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing visible stops draw() from reposting now that there is no surface to lock.
			this.visible = false;
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
									 int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// Repeats the listener's reload so a size or format change picks up the current
			// preferences and freshly decoded bitmaps.
			selectedBalloon = sharedPreferences.getString("balloon", "err");
			selectedBackground = sharedPreferences.getString("background", "err");
			if (selectedBackground.equals("Tulips"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.beautifultulips);
			else if(selectedBackground.equals("Tulips Fields"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.beautifultulipsfiields);
			else if(selectedBackground.equals("Tulips Fields 2"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.beautifultulipsfiields2);
			else if(selectedBackground.equals("Sky And Green Fields"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.blueskyandgreenfields);
			else if(selectedBackground.equals("Sky And Green Grass"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.blueskyandgreengrass);
			else if(selectedBackground.equals("Sky And Sunflower"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.blueskyandsunflower);
			else if(selectedBackground.equals("Green Fields"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.greenfields);
			else if(selectedBackground.equals("Green Fields And Sky"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.greenfieldsandbluesky);
			else if(selectedBackground.equals("Green Fields And Sky2"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.greenfieldsandsky);
			else if(selectedBackground.equals("Pink Tulips Fields"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.pinktulipsfields);
			else if(selectedBackground.equals("River And Green Fields"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.riverandgreenfields);
			else if(selectedBackground.equals("Sky And Flower"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.skyandflower);
			else if(selectedBackground.equals("Sunflower And Sky"))
				backgroundOne = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), R.drawable.sunflowerandsky);

			else
			backgroundOne = BitmapFactory.decodeResource(getBaseContext()
					.getResources(), R.drawable.tulipsandclouds);

		one = BitmapFactory.decodeResource(getBaseContext().getResources(),
					R.drawable.hot_air_balloons_one);
			two = BitmapFactory.decodeResource(getBaseContext().getResources(),
					R.drawable.hot_air_balloons_two);
			three = BitmapFactory.decodeResource(getBaseContext()
					.getResources(), R.drawable.hot_air_balloons_three);
			four = BitmapFactory.decodeResource(getBaseContext()
					.getResources(), R.drawable.hot_air_balloons_four);
			five = BitmapFactory.decodeResource(getBaseContext()
					.getResources(), R.drawable.hot_air_balloons_five);
			six = BitmapFactory.decodeResource(getBaseContext().getResources(),
					R.drawable.hot_air_balloons_six);
			seven = BitmapFactory.decodeResource(getBaseContext()
					.getResources(), R.drawable.hot_air_balloons_seven);
			eight = BitmapFactory.decodeResource(getBaseContext()
					.getResources(), R.drawable.hot_air_balloons_eight);

			// Sprites keep their positions across surface changes unless the balloon choice
			// changed.
			if (!prevBalloon.equals(selectedBalloon)) {

				createSprites();
				prevBalloon = selectedBalloon;

			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {

			// Draws at once when the home screen is scrolled; draw() cancels the queued frame
			// first, so only one timed chain stays alive.
			draw();
		}

		/**
		 * Last balloon selection for which sprites were built; compared to decide whether to
		 * rebuild.
		 */
		String prevBalloon;

		void draw() {

			// Reads sprites and the bitmap fields without locking, relying on every caller running
			// on the handler's thread.
			final SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;
			try {
				c = holder.lockCanvas();
				// lockCanvas() gives null while there is no surface; that frame is skipped.
				if (c != null) {

					// Stretches the whole background bitmap over the whole canvas, e.g. a
					// 1080x1920 picture onto a 720x1280 canvas is scaled down to fit exactly.
					c.drawBitmap(backgroundOne, new Rect(0, 0,
									backgroundOne.getWidth(), backgroundOne.getHeight()),
							new Rect(0, 0, c.getWidth(), c.getHeight()), paint);

					// createSprites() makes the eight sprites. This re-points them at the current
					// bitmaps, so bitmaps decoded later by the listener, onSurfaceChanged() or
					// changeBaloon() show up on the next frame.
					sprites.get(0).bmp = one;
					sprites.get(1).bmp = two;
					sprites.get(2).bmp = three;
					sprites.get(3).bmp = four;
					sprites.get(4).bmp = five;
					sprites.get(5).bmp = six;
					sprites.get(6).bmp = seven;
					sprites.get(7).bmp = eight;

					// Sprites are drawn in list order, so a later balloon paints over an earlier
					// one where they overlap.
					for (Sprite sprite : sprites) {
						sprite.draw(c);
					}
				}

			} finally {
				// Posting only a canvas that was locked; unlockCanvasAndPost() must pair with a
				// successful lockCanvas().
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}
			// Removing first keeps a single pending frame when draw() is also called from
			// onOffsetsChanged() or the first post.
			handler.removeCallbacks(drawRunner);
			if (visible) {
				// A 100 ms delay gives at most about ten frames per second, and the chain ends
				// once visible turns false.
				handler.postDelayed(drawRunner, 100);
			}
		}

		String selectedBalloon;
		String selectedBackground;

		/**
		 * The only background actually drawn; draw() scales it to the canvas each frame.
		 */
		Bitmap backgroundOne;
		Bitmap backgroundTwo;


		/**
		 * Bitmaps one to eight map to sprite indexes 0 to 7 in createSprites() and draw().
		 */
		Bitmap one;
		Bitmap two;
		Bitmap three;
		Bitmap four;
		Bitmap five;
		Bitmap six;
		Bitmap seven;
		Bitmap eight;

		/**
		 * Java runs all field initializers before the constructor body, so this is set before the
		 * constructor registers the listener.
		 */
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);

		int spritesCount;

		/**
		 * Always produces exactly eight sprites, which draw() relies on when it indexes 0 to 7.
		 */
		private void createSprites() {

			// A new set replaces the old one and starts again from the left edge.
			sprites.clear();
			x = 0;
			sprites.add(createSprite(one));
			sprites.add(createSprite(two));
			sprites.add(createSprite(three));
			sprites.add(createSprite(four));
			sprites.add(createSprite(five));
			sprites.add(createSprite(six));
			sprites.add(createSprite(seven));
			sprites.add(createSprite(eight));

		}

		private Sprite createSprite(Bitmap bmp) {

			// Uses the display height, not the surface height passed to onSurfaceChanged().
			scrHeight = getBaseContext().getResources().getDisplayMetrics().heightPixels;

			Random rn = new Random();
			// Each velocity is 1 or 2, since nextInt(2) returns 0 or 1.
			int xVelocity = rn.nextInt(2) + 1;
			int yVelocity = rn.nextInt(2) + 1;

			// w is 1, 2 or 3, giving scales of 1.0, 0.75 or 0.5 for both axes.
			int w = rn.nextInt(3)+ 1;

			if(w == 1)
			{	width = 1.0f;
				height = 1.0f;}
			else
			if(w == 2)
			{	width = 0.75f;
				height = 0.75f;}
			else
			if(w == 3)
			{	width = 0.5f;
				height = 0.5f;}

			// Integer division: with a 1920-pixel display and a 201-pixel-high bitmap, y = 1920 -
			// 100 = 1820.
			y = scrHeight - bmp.getHeight()/2;

			// The sprite receives the engine itself, so it can reach engine methods such as
			// changeBaloon().
			Sprite s = new Sprite(this, getBaseContext(), bmp,
					backgroundOne, x, y, xVelocity, yVelocity, width, height, selectedBalloon);
			// Each sprite starts where the previous bitmap ends. For example, with widths 100 and
			// 120, the sprites start at x = 0, 100 and 220.
			x = x + bmp.getWidth();
			return s;
		}

		/**
		 * Reloads one randomly chosen balloon bitmap. bitmapNo and prevBitmapNo persist between
		 * calls and both start at 0.
		 */
		public void changeBaloon(){

			selectedBalloon = sharedPreferences.getString("balloon", "err");
			selectedBackground = sharedPreferences.getString("background", "err");

			Random rn = new Random();
			// Remembers the last pick so two calls in a row do not reload the same slot.
			prevBitmapNo = bitmapNo;

			// Picks 1 to 8; a repeat is replaced by 3, so after a 3 a repeated 3 still gives 3,
			// e.g. previous 5 and new 5 gives 3.
			bitmapNo = rn.nextInt(8) + 1;
			if(bitmapNo == prevBitmapNo)
				bitmapNo = 3;



			// Only the "Hot Air Balloons" set is handled; any other value, including "err", leaves
			// every bitmap as it is.
			if (selectedBalloon.equals("Hot Air Balloons")) {
				switch (bitmapNo) {
					case 1:
						one = BitmapFactory.decodeResource(getBaseContext()
										.getResources(),
								R.drawable.hot_air_balloons_one);
						break;
					case 2:
						two = BitmapFactory.decodeResource(getBaseContext()
										.getResources(),
								R.drawable.hot_air_balloons_two);
						break;
					case 3:
						three = BitmapFactory.decodeResource(getBaseContext()
										.getResources(),
								R.drawable.hot_air_balloons_three);
						break;
					case 4:
						four = BitmapFactory.decodeResource(getBaseContext()
										.getResources(),
								R.drawable.hot_air_balloons_four);
						break;

					case 5:
						five = BitmapFactory.decodeResource(getBaseContext()
										.getResources(),
								R.drawable.hot_air_balloons_five);
						break;
					case 6:
						six = BitmapFactory.decodeResource(getBaseContext()
										.getResources(),
								R.drawable.hot_air_balloons_six);
						break;
					case 7:
						seven = BitmapFactory.decodeResource(getBaseContext()
										.getResources(),
								R.drawable.hot_air_balloons_seven);
						break;
					// Covers bitmapNo 8, the only value that reaches it given the 1 to 8 range.
					default:
						eight = BitmapFactory.decodeResource(getBaseContext()
										.getResources(),
								R.drawable.hot_air_balloons_eight);
				}

			}
		}

		/**
		 * Last and previous random slots picked by changeBaloon().
		 */
		int bitmapNo;
		int prevBitmapNo;

	}
}
