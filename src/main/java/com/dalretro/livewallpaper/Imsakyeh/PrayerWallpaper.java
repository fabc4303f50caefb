/*
 * Runs a live wallpaper that paints a color gradient with fading circles and a central ring whose
 * arc fills as the current prayer interval passes, with the next two prayers and the date as text.
 * Seven prayer times come from stored latitude and longitude, which are found by a network request
 * or the last known location when none is stored. The engine's iteration advances circles, color
 * cycling and counters, and every 1200 iterations it recomputes the times and may post a
 * notification ten minutes before a prayer. Drawing and iteration share the circle set under a
 * lock on that set. Preference changes reload names, times and theme colors, and a double tap
 * shows two icons that switch between clock times and countdowns.
 */
package com.dalretro.livewallpaper.Imsakyeh;

import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.dalretro.livewallpaper.Imsakyeh.Utility.Manager;
import com.dalretro.livewallpaper.Imsakyeh.Utility.PrayTime;
import com.dalretro.livewallpaper.Imsakyeh.Utility.SettingUtility;
import com.dalretro.livewallpaper.Imsakyeh.objects.BokehRainbowCircle;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Wallpaper service whose engines reach its location lookup and notification helpers through the
 * outer instance.
 */
public class PrayerWallpaper extends AnimationWallpaper {

	@Override
	public Engine onCreateEngine() {
		return new BokehEngine();
	}

	/**
	 * Copies preference-derived state (display mode, theme colors, sync flag, shift period) into
	 * fields, so it registers itself as a listener in onCreate and unregisters in onDestroy to
	 * keep them current.
	 */
	class BokehEngine extends AnimationEngine implements
			SharedPreferences.OnSharedPreferenceChangeListener {
		int width;
		int height;
		/**
		 * cWidth and cHeight are reset from the canvas on every frame and used to place random
		 * circles around the canvas centre.
		 */
		int cWidth;
		int cHeight;
		/**
		 * visibleWidth is the real surface width; width is doubled outside preview, so culling in
		 * draw uses this value instead.
		 */
		int visibleWidth;
		/**
		 * offsetX and offsetY are reset to zero on every offset change, so circles and taps are
		 * never shifted by home screen scrolling.
		 */
		int offsetX;
		int offsetY;
		Bitmap bitmapMainCircle;
		private GestureDetector gestureDetector;
		Bitmap bitmapSetting1;
		Bitmap bitmapSetting2;
		Bitmap bitmapSun;
		Bitmap bitmapMoon;
		/**
		 * Icon positions are recomputed in every draw, and taps in onCommand are tested against
		 * the values from the latest frame.
		 */
		int setting1X;
		int setting2X;
		int settingY;
		boolean settingState = false;
		/**
		 * Counts iterations while the setting icons are shown; they hide once it passes 100.
		 */
		int settingShowTime = 0;
		/**
		 * Runs from 0 to five times colorShift minus one, one step per iteration; pickColor splits
		 * this range into five color bands.
		 */
		int currentColor = 0;
		boolean countDownMode = false;
		/**
		 * Five strings: next prayer name, its time or countdown, the following prayer name, its
		 * time or countdown, then the date. It is empty when the times could not be parsed.
		 */
		ArrayList<String> praysOutput;
		int refreshPrayTime = 0;
		Date currentTime;
		String[] praysName;
		/**
		 * Seven time strings parsed with the pattern "hh:mm aa", indexed 0 to 6 in the order of
		 * praysName.
		 */
		ArrayList<String> prayTimes;
		String[] iMonthNames;
		boolean isMidResolution = false;
		/**
		 * Color band 0 to 4 set by fillColorSequence; it picks the band in sync mode, the sun or
		 * moon icon, and which time the notification check watches.
		 */
		int nextPrayIndex = 0;
		boolean isSync;
		int shiftPeriod;
		int themeIndex;
		/**
		 * Iterations per color band, set to 20 times shiftPeriod, so the default shiftPeriod of 10
		 * gives 200 iterations per band and 1000 per full cycle.
		 */
		int colorShift = 1000;
		/**
		 * Minutes since the current interval began and the interval's length; their ratio is the
		 * ring's arc fraction. Both start at 10, so the ring is full until the first computation.
		 */
		int diffCurrentMin = 10;
		int diffPrayersMin = 10;
		/**
		 * Bounces between 0 and 10; bFlicker is true while it counts down, giving a 20-iteration
		 * pulse for the ring's last tenth.
		 */
		int flicker = 0;
		boolean bFlicker = false;	
		boolean sFlicker = false;
		
		/**
		 * Five RGB rows, one per color band; getColors overwrites them with the chosen theme, and
		 * a custom theme uses the current rows as defaults.
		 */
		int myColors[][] = { { 103, 132, 153 }, { 148, 147, 153 },
				{ 138, 222, 206 }, { 162, 245, 166 }, { 227, 235, 176 } };

		/**
		 * Guarded by synchronizing on the set itself, because taps add circles while iteration
		 * removes finished ones and draw walks the set.
		 */
		Set<BokehRainbowCircle> circles = new HashSet<BokehRainbowCircle>();
		int iterationCount = 0;
		int circleCenterX = 0;
		int circleCenterY = 0;
		/**
		 * Main circle width divided by 32 in integer arithmetic, so a 330 pixel circle gives 10,
		 * not 10.3; it scales text sizes and circle radii.
		 */
		double viewFactor = 1;
		Paint paint = new Paint();

		BokehEngine() {
			prayTimes = new ArrayList<String>();
		}

		/**
		 * Loads the five bitmaps, then preferences and times. praysName must be loaded before
		 * getCurrentPrays, which indexes it, and prayTimes before praysOutput. An exception in the
		 * second block shows a toast and leaves the fields after it unset.
		 */
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			Context context = PrayerWallpaper.this;
			InputStream is = context.getResources().openRawResource(
					R.drawable.circle);
			InputStream is1 = context.getResources().openRawResource(
					R.drawable.count_down);
			InputStream is2 = context.getResources().openRawResource(
					R.drawable.date);
			InputStream is3 = context.getResources().openRawResource(
					R.drawable.sun);
			InputStream is4 = context.getResources().openRawResource(
					R.drawable.moon);
			bitmapMainCircle = null;
			// Decoding sits in the try so the streams are closed in finally even if a decode
			// throws; a failure on one close skips the closes after it.
			try {
				bitmapMainCircle = BitmapFactory.decodeStream(is);
				bitmapSetting1 = BitmapFactory.decodeStream(is1);
				bitmapSetting2 = BitmapFactory.decodeStream(is2);
				bitmapSun = BitmapFactory.decodeStream(is3);
				bitmapMoon = BitmapFactory.decodeStream(is4);
			} finally {
				try {
					is.close();
					is1.close();
					is2.close();
					is3.close();
					is4.close();
				} catch (IOException e) {
					// Ignore.
				}
			}

			try {
				// Without this the engine receives no touch events and the double tap could never
				// show the icons.
				setTouchEventsEnabled(true);

				if (getResources().getDisplayMetrics().densityDpi <= 200)
					isMidResolution = true;
				Toast toast = Toast.makeText(context,
						"Double tap on circle....", Toast.LENGTH_LONG);
				toast.show();
				SettingUtility.initEditor(context);
				countDownMode = SettingUtility.ReadBoolen("CircleOption");
				if (SettingUtility.ReadBoolen("isArabic")) {
					praysName = getResources().getStringArray(
							R.array.pray_names_new);
					iMonthNames = getResources().getStringArray(
							R.array.MonthNames_ar);
				} else {
					praysName = getResources().getStringArray(
							R.array.pray_names);
					iMonthNames = getResources().getStringArray(
							R.array.MonthNames);
				}
				prayTimes = getPrayertimes();
				praysOutput = getCurrentPrays();
				isSync = SettingUtility.settings.getBoolean("isSync",false);
				shiftPeriod = SettingUtility.settings.getInt("shiftPeriod", 10);				
				themeIndex = SettingUtility.settings.getInt("Theme", 0);
				colorShift = 20 * shiftPeriod ;
				getColors();
				SettingUtility.settings
						.registerOnSharedPreferenceChangeListener(this);
				// Only onDoubleTap reports handling, so onTouchEvent sets settingState on a double
				// tap and not on single taps.
				gestureDetector = new GestureDetector(
						new GestureDetector.SimpleOnGestureListener() {
							@Override
							public boolean onDoubleTap(MotionEvent e) {
								return true;
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast toast = Toast.makeText(PrayerWallpaper.this,
						"Unable to detect your location." + ex, Toast.LENGTH_LONG);
				toast.show();

			}
		}

		
		/**
		 * Scales the bitmap with a matrix to newWidth by newHeight; height comes first in the
		 * parameters. A 400 pixel square resized to 300 gets a scale of 0.75 on both axes.
		 */
		public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
			int width = bm.getWidth();
			int height = bm.getHeight();
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// CREATE A MATRIX FOR THE MANIPULATION
			Matrix matrix = new Matrix();
			// RESIZE THE BIT MAP
			matrix.postScale(scaleWidth, scaleHeight);
			// "RECREATE" THE NEW BITMAP
			Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
					matrix, false);
			return resizedBitmap;
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			if (gestureDetector.onTouchEvent(event))
				settingState = true;
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			this.height = height;
			// Outside preview the logical width is doubled, while visibleWidth and cWidth keep the
			// real width.
			if (isPreview())
				this.width = width;
			else
				this.width = 2 * width;
			this.visibleWidth = width;
			this.cWidth = width;
			this.cHeight = height;
			circleCenterX = width / 2;
			circleCenterY = height / 2;
			int setWdith = bitmapSetting1.getWidth();
			// How far the main circle plus two icon widths exceeds the surface width minus one and
			// a half icon widths. With width 480, icon 60 and circle 400: 520 minus 390 gives 130,
			// so the circle is resized to a 335 pixel square.
			int offset = (int) ((bitmapMainCircle.getWidth() + (2 * setWdith)) - (this.cWidth - (setWdith + 0.5 * setWdith)));
			if (offset > 0) {
				bitmapMainCircle = getResizedBitmap(bitmapMainCircle,
						(bitmapMainCircle.getWidth() - (offset / 2)),
						(bitmapMainCircle.getWidth() - (offset / 2)));
			}
			viewFactor = bitmapMainCircle.getWidth() / 32;
			// Seeds ten circles; each surface change adds ten more to the existing set.
			for (int i = 0; i < 10; i++) {
				createRandomCircle();
			}
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			this.offsetX = 0;
			this.offsetY = 0;
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
		}

		@Override
		public Bundle onCommand(String action, int x, int y, int z,
				Bundle extras, boolean resultRequested) {
			// Every tap spawns a circle at the tap point; the icons are hit-tested only while they
			// are shown.
			if (WallpaperManager.COMMAND_TAP.equals(action)) {
				createCircle(x - offsetX, y - offsetY);
				if (settingState) {// Check Setting Box
					boolean isSetting1 = checkSettingPoint(x, y, setting1X,
							this.bitmapSetting1.getWidth(),
							this.bitmapSetting1.getHeight());
					boolean isSetting2 = checkSettingPoint(x, y, setting2X,
							this.bitmapSetting2.getWidth(),
							this.bitmapSetting2.getHeight());
					// The first icon turns countdowns on and the second turns them off. Each
					// stores the choice, hides the icons, and rebuilds the text at once so the
					// next frame shows the new mode.
					if (isSetting1) {
						countDownMode = true;
						settingState = false;
						SettingUtility.editor.putBoolean("CircleOption",
								countDownMode);
						SettingUtility.Write();
						praysOutput = getCurrentPrays();
					}
					if (isSetting2) {
						countDownMode = false;
						settingState = false;
						SettingUtility.editor.putBoolean("CircleOption",
								countDownMode);
						SettingUtility.Write();
						praysOutput = getCurrentPrays();
					}
				}
			}
			return super
					.onCommand(action, x, y, z, extras, resultRequested);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Removes the network listener only if findLocationByNetwork created a location
			// manager.
			SettingUtility.settings
					.unregisterOnSharedPreferenceChangeListener(this);
			if (locationManager != null)
				locationManager.removeUpdates(networkLocationListener);
		}

		@Override
		protected void drawFrame() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					draw(c);
				}
			} finally {
				if (c != null) {
					try {
						holder.unlockCanvasAndPost(c);
					} catch (IllegalArgumentException exception) {
						exception.printStackTrace();
					}

				}
			}
		}

		@Override
		protected void drawRefresh() {
			praysOutput = getCurrentPrays();
		}

		/**
		 * Layers, bottom to top: gradient, bokeh circles, filled main circle, white outline,
		 * progress arc, setting icons, three text lines, then the sun or moon icon. The whole
		 * frame holds the circle lock, and any exception drops the rest of the frame while the
		 * canvas is still restored.
		 */
		void draw(Canvas c) {
			c.save();
			c.drawColor(Color.BLACK);

			synchronized (this.circles) {
				try {
					// Background gradient from the current color to black
					LinearGradient gradient = new LinearGradient(0, 0, 0,
							c.getHeight(), pickColor(), Color.BLACK,
							Shader.TileMode.CLAMP);
					Paint p = new Paint();
					p.setShader(gradient);
					c.drawPaint(p);
					for (BokehRainbowCircle circle : circles) {
						if (circle.alpha == 0)
							continue;

						// Horizontal culling against the window from -offsetX to -offsetX plus
						// visibleWidth, which is 0 to visibleWidth since offsetX stays 0.
						float minX = circle.x - circle.radius;
						if (minX > -offsetX + visibleWidth)
							continue;
						float maxX = circle.x + circle.radius;
						if (maxX < -offsetX)
							continue;
						paint.setAntiAlias(true);
						paint.setColor(Color.argb(circle.alpha,
								Color.red(circle.color), Color.green(circle.color),
								Color.blue(circle.color)));
						paint.setStyle(Paint.Style.FILL_AND_STROKE);
						c.drawCircle(circle.x + offsetX, circle.y + offsetY,
								circle.radius, paint);
					}
					this.cWidth = c.getWidth();
					this.cHeight = c.getHeight();
					int myCircleX = c.getWidth() / 2
							- bitmapMainCircle.getWidth() / 2;
					int myCircleY = c.getHeight() / 2
							- bitmapMainCircle.getHeight() / 2;

					paint.setColor(Color.argb(10, 0, 0, 0));

					paint.setStyle(Paint.Style.FILL);
					paint.setStrokeWidth(3);
					paint.setColor(pickColor());
					c.drawCircle(bitmapMainCircle.getWidth() / 2 + myCircleX,
							bitmapMainCircle.getHeight() / 2 + myCircleY,
							bitmapMainCircle.getWidth() / 2, paint);
					paint.setColor(Color.WHITE);
					paint.setStyle(Paint.Style.STROKE);
					c.drawCircle(bitmapMainCircle.getWidth() / 2 + myCircleX,
							bitmapMainCircle.getHeight() / 2 + myCircleY,
							bitmapMainCircle.getWidth() / 2, paint);
					// Fraction of the interval already passed. With 45 of 90 minutes gone it is
					// 0.5, so the arc drawn from 270 degrees (twelve o'clock) sweeps 180 degrees
					// clockwise.
					double per = ((double) diffCurrentMin / diffPrayersMin * 100) / 100;
					RectF rectF = new RectF(myCircleX, myCircleY,
							bitmapMainCircle.getWidth() + myCircleX,
							bitmapMainCircle.getHeight() + myCircleY);
					// In the last tenth of an interval the arc pulses with flicker: width 15 to 20
					// and alpha 170 to 250 as flicker moves from 0 to 10.
					if (per >= .9) {					
						paint.setStrokeWidth(15 + (flicker / 2));
						paint.setColor(Color.argb(170 + (flicker * 8), 30, 30, 30));
					} else {					
						paint.setStrokeWidth(15);
						paint.setColor(Color.argb(220, 30, 30, 30));
					}
					paint.setAntiAlias(true);
					paint.setStrokeCap(Paint.Cap.SQUARE);
					paint.setStyle(Paint.Style.STROKE);
					Path myPath = new Path();

					myPath.arcTo(rectF, 270, (int) (360 * per), false);

					c.drawPath(myPath, paint);

					// The icons sit 20 pixels right and left of the main circle and are vertically
					// centred; onCommand hit-tests against these values.
					setting1X = myCircleX + bitmapMainCircle.getWidth() + 20;
					setting2X = myCircleX - bitmapSetting2.getWidth() - 20;
					settingY = c.getHeight() / 2 - bitmapSetting1.getHeight() / 2;
					if (settingState) {
						c.drawBitmap(bitmapSetting1, setting1X, settingY, paint);
						c.drawBitmap(bitmapSetting2, setting2X, settingY, paint);
					}
					// Text
					paint.setTextSize(25);
					paint.setAntiAlias(true);
					// Placeholders drawn when getCurrentPrays returned an empty list.
					ArrayList<String> prayTexts = new ArrayList<String>();
					prayTexts.add("----");
					prayTexts.add("00:00");
					prayTexts.add("----");
					prayTexts.add("00:00");
					prayTexts.add("");
					int basicColor = Color.WHITE;
					paint.setStyle(Paint.Style.FILL);
					if (praysOutput.size() > 0) {
						prayTexts = praysOutput;
					}
					// Next prayer goes above the centre, the date 50 pixels right of centre in
					// grey, and the following prayer below, with sizes of 3.3, 3.4 and 3 times
					// viewFactor.
					drawText(prayTexts.get(0) + "  " + prayTexts.get(1),
							(int) (3.3 * viewFactor), this.circleCenterX,
							(int) (this.circleCenterY - 8 * viewFactor), c,
							basicColor, false);
					drawText(prayTexts.get(4), (int) (3.4 * viewFactor),
							this.circleCenterX + 50, this.circleCenterY, c,
							Color.rgb(95, 95, 95), false);
					drawText(prayTexts.get(2) + "  " + prayTexts.get(3),
							(int) (3 * viewFactor), this.circleCenterX,
							(int) (this.circleCenterY + 8 * viewFactor), c,
							basicColor, false);
					// Sun for bands 1 to 3 and moon for bands 0 and 4; both use the sun's width
					// for vertical centring.
					if (nextPrayIndex <= 3 && nextPrayIndex!=0)
						c.drawBitmap(bitmapSun, circleCenterX - 150, circleCenterY
								- (bitmapSun.getWidth() / 2), paint);
					else
						c.drawBitmap(bitmapMoon, circleCenterX - 150, circleCenterY
								- (bitmapSun.getWidth() / 2), paint);
				} catch (Exception e) {
					// Drawing errors only skip the rest of this frame.
				}
			}
			c.restore();
		}

		private void drawClock(Canvas c) {
			Date currentTime = new Date(System.currentTimeMillis());
			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			for (int i = 0; i < hour; i++) {
				int angle = 90 - i * 15;
				double rad = angle * Math.PI / 180;
				double r = (bitmapMainCircle.getHeight() / 2) - 22;
				int xc = (int) (cWidth / 2 + r * Math.cos(rad));
				int yc = (int) (cHeight / 2 - r * Math.sin(rad));

				getColor(0);

				paint.setColor(Color.WHITE);
				paint.setAlpha(120);
				c.drawCircle(xc, yc, 9, paint);
				paint.setAlpha(220);
			}

		}

		/**
		 * Centres the text on x by half its measured width and on y by half its bound height. It
		 * resets the typeface so bold does not carry over, but color and size stay on the shared
		 * paint.
		 */
		private void drawText(String text, int fontSize, float x, float y,
				Canvas canvas, int color, boolean isBold) {
			float densityMultiplier = getResources().getDisplayMetrics().density;
			float h = fontSize * densityMultiplier;
			paint.setTextSize(fontSize);

			if (isBold)
				paint.setTypeface(Typeface.DEFAULT_BOLD);

			paint.setAntiAlias(true);
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			float w = paint.measureText(text, 0, text.length());
			int startX = (int) w / 2;
			int startY = bounds.height() / 2;
			paint.setColor(color);
			canvas.drawText(text, x - startX, y + startY, paint);
			paint.setTypeface(null);
		}

		@Override
		protected void iteration() {
			synchronized (circles) {
				Iterator<BokehRainbowCircle> iterator = circles.iterator();
				while (iterator.hasNext()) {
					BokehRainbowCircle circle = iterator.next();
					circle.tick();
					if (circle.isDone()) {
						iterator.remove();
					}
				}
				this.iterationCount++;
				refreshPrayTime++;
				currentColor++;
				// With colorShift 200 this wraps at 1000, after five bands.
				if (currentColor >= (colorShift * 5))
					currentColor = 0;
				if (this.iterationCount % 10 == 0) {
					this.createRandomCircle();
				}
				// The notification check runs only here, so it looks at the clock once per 1200
				// iterations.
				if (this.refreshPrayTime >= 1200) {
					this.refreshPrayTime = 0;
					this.prayTimes = getPrayertimes();
					this.praysOutput = getCurrentPrays();
					checkNearPrayerNotification();
					System.out.println("Sam----Refresh");
				}
				if (settingState) {
					settingShowTime++;
					if (settingShowTime > 100) {
						settingState = false;
						settingShowTime = 0;
					}
				}
				if(flicker==10)
					bFlicker = true;
				else if (flicker ==0)		
					bFlicker = false;
					
				if(bFlicker)
					flicker--;
				else
					flicker++;	
			}
			super.iteration();
		}

		/**
		 * Places a circle at a random angle on the main circle's rim, measured from the canvas
		 * centre.
		 */
		void createRandomCircle() {
			int angle = (int) (360 * Math.random());
			double r = (bitmapMainCircle.getHeight() / 2);
			int xc = (int) (cWidth / 2 + r * Math.cos(angle));
			int yc = (int) (cHeight / 2 + r * Math.sin(angle));
			createCircle(xc, yc);
		}

		/**
		 * Returns the current palette color; the position argument does not change it.
		 */
		int getColor(float yFraction) {			
			return pickColor();
		}

		/**
		 * Normally the band is currentColor divided by colorShift and per is the position within
		 * the band. With colorShift 200 and currentColor 450 that gives band 2 at 25 percent
		 * toward band 3. In sync mode per is the elapsed share of the prayer interval and the band
		 * is nextPrayIndex minus one, or 4 for band 0. Band 4 blends into band 0.
		 */
		int pickColor() {
			int colorRange = currentColor / colorShift;
			int r = 0;
			int g = 0;
			int b = 0;
			int r2 = 0;
			int g2 = 0;
			int b2 = 0;
			int per = (int) (currentColor % colorShift / (double) colorShift * 100);
			if (isSync) {
				per = (int) ((double) diffCurrentMin / diffPrayersMin * 100);
				if (nextPrayIndex == 0)
					colorRange = 4;
				else
					colorRange = nextPrayIndex - 1;
			}
			int secColorRange = colorRange + 1;
			if (colorRange == 4) {
				secColorRange = 0;
			}
			r = myColors[colorRange][0];
			g = myColors[colorRange][1];
			b = myColors[colorRange][2];
			r2 = myColors[secColorRange][0];
			g2 = myColors[secColorRange][1];
			b2 = myColors[secColorRange][2];
			return mixColor(r, g, b, r2, g2, b2, per);
		}

		/**
		 * Themes 0 to 2 read hex strings without a leading '#' from string arrays, which need at
		 * least five entries. Theme 3 reads ints stored under "color_0" to "color_4", each
		 * defaulting to that row's current color.
		 */
		void getColors() {
			boolean isCustom = false;
			String sColors[] = { "949399"};
			if (themeIndex == 0)
				sColors = getResources().getStringArray(
						R.array.Defualt_theme);
			else if (themeIndex == 1)
				sColors = getResources().getStringArray(
						R.array.SunSet_theme);
			else if (themeIndex == 2)
				sColors = getResources().getStringArray(
						R.array.Dandruff_theme);
			else if (themeIndex == 3)
				isCustom = true;
			
			for (int i = 0; i <= 4; i++) {
				int defColor = Color.rgb(myColors[i][0], myColors[i][1],
						myColors[i][2]);
				int color;
				if (isCustom)
					color = SettingUtility.settings.getInt("color_" + i,
							defColor);
				else
					color = Color.parseColor("#" + sColors[i]);

				myColors[i][0] = Color.red(color);
				myColors[i][1] = Color.green(color);
				myColors[i][2] = Color.blue(color);
			}
		}

		/**
		 * Linear blend by percent, each term truncated. For r 100, r2 200 and per 25: 100 times 75
		 * over 100 is 75, plus 200 times 25 over 100 is 50, giving 125.
		 */
		int mixColor(int r, int g, int b, int r2, int g2, int b2, int per) {
			int minusPer = (100 - per);
			int rX = r * minusPer / 100 + r2 * per / 100;
			int gX = g * minusPer / 100 + g2 * per / 100;
			int bX = b * minusPer / 100 + b2 * per / 100;
			return Color.rgb(rX, gX, bX);
		}

		/**
		 * Radius is 40 plus up to three times viewFactor. The vertical fraction is jittered by up
		 * to 0.05 either way and wrapped back into 0 to 1, and the circle gets a random step count
		 * from 40 to 439. The circle is added under the set's lock.
		 */
		void createCircle(int x, int y) {
			int color;
			float radius = (float) (40 + (3 * viewFactor * Math.random()));
			float yFraction = (float) y / this.height;
			yFraction = 0.05f + yFraction - ((float) (0.1f * Math.random()));
			if (yFraction < 0)
				yFraction = yFraction + 1;

			if (yFraction > 1)
				yFraction = yFraction - 1;

			color = getColor(yFraction);
			int steps = (int) (400 * Math.random()) + 40;
			BokehRainbowCircle circle = new BokehRainbowCircle(x, y, radius,
					color, steps);
			synchronized (circles) {
				circles.add(circle);
			}
		}

		/**
		 * Inclusive rectangle test with the icon's left edge from the caller and the top edge from
		 * the shared settingY.
		 */
		boolean checkSettingPoint(int px, int py, int x, int width, int height) {
			if (!(px >= x && py >= this.settingY && px <= (x + width) && py <= (this.settingY + height))) {

				return false;
			}
			return true;
		}

		private ArrayList<String> getCurrentPrays() {
			ArrayList<String> praysText = new ArrayList<String>();
			try {
				SimpleDateFormat parser = new SimpleDateFormat("hh:mm aa",
						new Locale("en,EN"));
				// Formatting and reparsing with "hh:mm aa" puts now on the same parsed day as the
				// prayer times, so only the clock time is compared.
				this.currentTime = new Date(System.currentTimeMillis());								
				int nextPray = 0;
				String cTime = parser.format(this.currentTime);
				this.currentTime = parser.parse(cTime);
				// Finds i where time i is at or before now and time i+1 is after it, wrapping 6 to
				// 0. Between the last time and midnight, or midnight and the first time, nothing
				// matches and nextPray stays 0, which is the first time anyway.
				for (int i = 0; i <= 6; i++) {
					int nextPrayIndex = (i + 1);
					if (i == 6)
						nextPrayIndex = 0;
					Date pray1 = parser.parse(prayTimes.get(i));
					Date pray2 = parser.parse(prayTimes.get(nextPrayIndex));
					if ((currentTime.after(pray1) || currentTime.equals(pray1))
							&& currentTime.before(pray2)) {
						nextPray = nextPrayIndex;
						break;
					}
				}
				// Needs the currentTime set above, which it measures the arc from.
				this.fillColorSequence(nextPray);
				Date eventDate = parser.parse(prayTimes.get(4));
				Date fajrDate = parser.parse(prayTimes.get(0));
				if (!currentTime.after(eventDate) && !currentTime.equals(eventDate)
						&& currentTime.before(fajrDate)) {
				}
				// pray1 is the next prayer's time and pray2 the one after it; countdown mode shows
				// the minutes until each instead of the time.
				Date pray1 = parser.parse(prayTimes.get(nextPray));
				int nextNextPray = nextPray + 1;
				if (nextPray == 6)
					nextNextPray = 0;
				Date pray2 = parser.parse(prayTimes.get(nextNextPray));
				if (!countDownMode) {
					SimpleDateFormat parserDefualt = new SimpleDateFormat(
							"hh:mm aa");
					praysText.add(praysName[nextPray]);
					praysText.add(parserDefualt.format(pray1));
					praysText.add(praysName[nextNextPray]);
					praysText.add(parserDefualt.format(pray2));
				} else {
					String count1 = getCountDownTime(pray1, currentTime);
					String count2 = getCountDownTime(pray2, currentTime);
					praysText.add(praysName[nextPray]);
					praysText.add(count1);
					praysText.add(praysName[nextNextPray]);
					praysText.add(count2);
				}
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MMM.yyyy");
				String currentDateandTime = sdf.format(Calendar.getInstance()
						.getTime());
				praysText.add(currentDateandTime);
			} catch (ParseException e) {
				System.out.println("My Pray: " + e.getMessage());
			}
			return praysText;
		}

		/**
		 * Maps the upcoming prayer index to the two times that bound the current arc (c1, c2) and
		 * a color band 0..4. Indexes 1 and 2 share a pair; 4 and 5 share a start and a band.
		 */
		void fillColorSequence(int v) {
			int c1 = 0;
			int c2 = 1;
			int myNextPray = 0;
			SimpleDateFormat parser = new SimpleDateFormat("hh:mm aa",
					new Locale("en,EN"));
			switch (v) {
			case 0:
				c1 = 6;
				c2 = 0;
				myNextPray = 0;
				break;
			case 1:
				c1 = 0;
				c2 = 2;
				myNextPray = 1;
				break;
			case 2:
				c1 = 0;
				c2 = 2;
				myNextPray = 1;
				break;
			case 3:
				c1 = 2;
				c2 = 3;
				myNextPray = 2;
				break;
			case 4:
				c1 = 3;
				c2 = 4;
				myNextPray = 3;
				break;
			case 5:
				c1 = 3;
				c2 = 5;
				myNextPray = 3;
				break;
			case 6:
				c1 = 4;
				c2 = 6;
				myNextPray = 4;
				break;
			}
			// Interval length runs from time c1 to c2, and elapsed time from c1 to now, both
			// wrapping past midnight. For band 0, a last time of 20:00 and a first of 04:30 give
			// 510 minutes. On a parse failure nextPrayIndex keeps its old value.
			try {
				Date pray1 = parser.parse(prayTimes.get(c1));
				Date pray2 = parser.parse(prayTimes.get(c2));
				this.diffPrayersMin = getCountDownMin(pray2, pray1);
				this.diffCurrentMin = getCountDownMin(currentTime, pray1);
				this.nextPrayIndex = myNextPray;
			} catch (ParseException e) {
				System.out.println("My Pray: " + e.getMessage());
			}
		}

		void checkNearPrayerNotification() {
			SimpleDateFormat parser = new SimpleDateFormat("hh:mm aa");
			int currentPray = 0;
			try {
				// nextPrayIndex counts the five prayers; their slots among the seven times:
				currentPray = new int[] { 0, 2, 3, 4, 6 }[this.nextPrayIndex];
				String prayerName = this.praysName[currentPray];
				Date pray2 = parser.parse(prayTimes.get(currentPray));
				Date currentTime = new Date(System.currentTimeMillis());
				String cTime = parser.format(currentTime);
				currentTime = parser.parse(cTime);
				// Minutes from now until the watched time, wrapping past midnight; a 05:00 prayer
				// at 04:50 gives 10.
				int diffMinute = getCountDownMin(pray2, currentTime);
				// Fires only when the difference is exactly 10 minutes, and it refreshes the times
				// as well.
				if (diffMinute == 10) {
					displayNotification("10 minutes till " + prayerName);
					prayTimes = getPrayertimes();
					praysOutput = getCurrentPrays();
				}
			} catch (ParseException e) {
				System.out.println("My Pray: " + e.getMessage());
			}
		}

		/**
		 * Reformats both dates as "HH:mm" to drop date and seconds, then adds 1440 to a negative
		 * difference. With d1 05:10 and d2 23:40, -1110 becomes 330, shown as "05:30".
		 */
		private String getCountDownTime(Date d1, Date d2) {
			String countDown = "";
			try {
				SimpleDateFormat parserCountDown = new SimpleDateFormat(
						"HH:mm", new Locale("en,EN"));
				d1 = parserCountDown.parse(parserCountDown.format(d1));
				d2 = parserCountDown.parse(parserCountDown.format(d2));
				int totalMins = (int) ((d1.getTime() - d2.getTime()) / 1000 / 60);
				if (totalMins < 0)
					totalMins = totalMins + 1440;
				String hours = (totalMins / 60) + "";
				if (hours.length() == 1)
					hours = "0" + hours;
				String mins = (totalMins % 60) + "";
				if (mins.length() == 1)
					mins = "0" + mins;
				countDown = hours + ":" + mins;
			} catch (ParseException e) {
				System.out.println("My Pray: " + e.getMessage());
			}
			return countDown;
		}

		/**
		 * Same wrapped minute difference as getCountDownTime, as an int; it returns 25 when
		 * parsing fails.
		 */
		private int getCountDownMin(Date d1, Date d2) {
			int totalMins = 25;
			try {
				SimpleDateFormat parserCountDown = new SimpleDateFormat(
						"HH:mm", new Locale("en,EN"));
				d1 = parserCountDown.parse(parserCountDown.format(d1));
				d2 = parserCountDown.parse(parserCountDown.format(d2));
				totalMins = (int) ((d1.getTime() - d2.getTime()) / 1000 / 60);
				if (totalMins < 0)
					totalMins = totalMins + 1440;
			} catch (ParseException e) {
				System.out.println("My Pray: " + e.getMessage());
			}
			return totalMins;
		}

		/**
		 * Reads a string from the default preferences, returning an empty string when the key is
		 * absent.
		 */
		public String Read(Context me, String StVar) {
			return PreferenceManager.getDefaultSharedPreferences(me)
					.getString(StVar, "");
		}

		/**
		 * Reads a float from the default preferences, returning 0 when the key is absent.
		 */
		public Float ReadFloat(Context me, String StVar) {
			return PreferenceManager.getDefaultSharedPreferences(me)
					.getFloat(StVar, 0);
		}

		/**
		 * Computes times when either coordinate is stored or a location lookup succeeds; otherwise
		 * it returns seven "00:00" strings. The network path returns true before any fix arrives,
		 * so the coordinates read next are whatever is stored at that moment.
		 */
		private ArrayList<String> getPrayertimes() {
			ArrayList<String> arr = null;
			try {
				SettingUtility.initEditor(PrayerWallpaper.this);
				// Getting coordinates
				if (SettingUtility.contains("Latitude")
						|| SettingUtility.contains("Longitude")
						|| findLocationByNetwork()) {
					double latitude = SettingUtility.ReadFloat("Latitude");
					double longitude = SettingUtility.ReadFloat("Longitude");
					int CalcMethodNumber = Manager.getMethodNumber();
					int AsrCalcMethodNumber = Manager.getAsrMethodNumber();
					int timeAdjustmentOffset[] = Manager
							.getTimeAdjustmentOffset();
					// With method number 7, offsets at slots 1, 2, 4 and 6 change by -5, +1, +5
					// and +5 before computing, on the array Manager returned.
					if (CalcMethodNumber == 7) {
						timeAdjustmentOffset[1] = timeAdjustmentOffset[1] - 5;
						timeAdjustmentOffset[2] = timeAdjustmentOffset[2] + 1;
						timeAdjustmentOffset[4] = timeAdjustmentOffset[4] + 5;
						timeAdjustmentOffset[6] = timeAdjustmentOffset[6] + 5;
					}
					PrayTime prayers = new PrayTime();
					Calendar cal = Calendar.getInstance();
					TimeZone tz = TimeZone.getDefault();
					// The offset in hours, half hours kept, and DST adds exactly one hour.
					double TimeZoneOffset = tz.getRawOffset() / 3600000.0;

					if (tz.inDaylightTime(cal.getTime())) {
						TimeZoneOffset = TimeZoneOffset + 1;
					}

					arr = prayers.myGetPrayerTimes(latitude, longitude,
							TimeZoneOffset, CalcMethodNumber,
							timeAdjustmentOffset, AsrCalcMethodNumber);
				} else {
					arr = new ArrayList<String>();
					for (int i = 0; i < 7; i++) {
						arr.add("00:00");
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				Toast toast = Toast.makeText(PrayerWallpaper.this,
						"The network is unavailable or any other I/O problem occurs!",
						Toast.LENGTH_LONG);
				toast.show();
				// The last times stay if any exception was thrown above.
				arr = prayTimes;
			}
			return arr;
		}

		@Override
		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {
			try {
				if (SettingUtility.ReadBoolen("isArabic")) {
					praysName = getResources().getStringArray(
							R.array.pray_names_new);
					iMonthNames = getResources().getStringArray(
							R.array.MonthNames_ar);
				} else {
					praysName = getResources().getStringArray(
							R.array.pray_names);
					iMonthNames = getResources().getStringArray(
							R.array.MonthNames);
				}
				this.prayTimes = getPrayertimes();
				praysOutput = getCurrentPrays();
				isSync = SettingUtility.settings
						.getBoolean("isSync", false);
				shiftPeriod = SettingUtility.settings.getInt("shiftPeriod", 10);				
				themeIndex = SettingUtility.settings.getInt("Theme", 0);
				colorShift = 20 * shiftPeriod ;
				getColors();
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast toast = Toast.makeText(PrayerWallpaper.this,
						"Unable to detect your location." + ex, Toast.LENGTH_LONG);
				toast.show();

			}
		}
	}

	/**
	 * Checks enabled providers from last to first and stores the first non-null last known
	 * location as float coordinates. It returns true only then, and otherwise shows a toast and
	 * returns false.
	 */
	private boolean getGPS() {
		boolean isDone = false;
		try {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			List<String> providers = lm.getProviders(true);

			/*
			 * Loop over the providers backwards and stop at the first
			 * known location
			 */
			Location l = null;

			for (int i = providers.size() - 1; i >= 0; i--) {
				l = lm.getLastKnownLocation(providers.get(i));
				if (l != null)
					break;
			}
			if (l != null) {
				SettingUtility.initEditor(PrayerWallpaper.this);
				SettingUtility.editor.putFloat("Latitude",
						Float.valueOf(l.getLatitude() + ""));
				SettingUtility.editor.putFloat("Longitude",
						Float.valueOf(l.getLongitude() + ""));
				SettingUtility.Write();
				return true;
			} else {
				Toast toast1 = Toast.makeText(PrayerWallpaper.this,
						"Unable to detect your location.", Toast.LENGTH_LONG);
				toast1.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast toast = Toast.makeText(PrayerWallpaper.this,
					"Unable to detect your location." + ex, Toast.LENGTH_LONG);
			toast.show();
		}
		return isDone;
	}

	/**
	 * Set by findLocationByNetwork and read by the listener and by the engine's onDestroy.
	 */
	LocationManager locationManager = null;
	/**
	 * On the first non-null fix it stores the coordinates and removes itself, so each request
	 * yields one stored location. It writes through SettingUtility.editor, which getPrayertimes
	 * initializes before asking for a location.
	 */
	final LocationListener networkLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				double longitude = location.getLongitude();
				double latitude = location.getLatitude();
				SettingUtility.editor.putFloat("Longitude",
						Float.valueOf(longitude + ""));
				SettingUtility.editor.putFloat("Latitude",
						Float.valueOf(latitude + ""));
				SettingUtility.Write();
				if ((locationManager != null)
						&& (networkLocationListener != null))
					locationManager.removeUpdates(networkLocationListener);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * If the network provider is off or there is no connection, it falls back to getGPS and
	 * returns that result. Otherwise it requests network updates every 2000 ms or 10 m, records
	 * "Network" as the method and returns true before a fix arrives. An exception returns false.
	 */
	private boolean findLocationByNetwork() {
		boolean status = false;
		try {
			// Acquire a reference to the system Location Manager
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (!locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
					|| !isOnline()) {
				Toast toast2 = Toast.makeText(PrayerWallpaper.this,
						"Unable to detect your location", Toast.LENGTH_LONG);
				toast2.show();
				if (!getGPS())
					return false;
				else
					return true;
			} else {
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 2000, 10,
						networkLocationListener);
				SettingUtility.editor.putString("locationMethod", "Network");
				SettingUtility.Write();
				status = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast toast = Toast.makeText(PrayerWallpaper.this,
					"Unable to detect your location." + ex, Toast.LENGTH_LONG);
			toast.show();
		}
		return status;
	}

	public boolean isOnline() {
		// Online only when an active network exists and reports itself connected.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Adds lights (500 ms on, 1000 ms off) only for a non-zero color, and a sound that alerts once
	 * only for a non-null ringtone. The fixed id 1 means each new notification replaces the
	 * previous one.
	 */
	public void displayNotification(String msg) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				PrayerWallpaper.this)
				.setSmallIcon(R.drawable.ic_launcher_wallpaper)
				.setContentTitle("Ramadan Times Live Wallpaper")
				.setContentText(msg);
		// Get LED Color Theme
		int iColor = Manager.getSelectedLEDColorName();
		if (iColor != 0) {
			mBuilder.setLights(iColor, 500, 1000);
		}
		String ringtone = Manager.getSelectedNotificationSound();
		if (ringtone != null) {
			mBuilder.setSound(Uri.parse(ringtone));
			mBuilder.setOnlyAlertOnce(true);
		}
		// Gets an instance of the NotificationManager service
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds the notification and issues it.
		mNotificationManager.notify(1, mBuilder.build());
	}
}
