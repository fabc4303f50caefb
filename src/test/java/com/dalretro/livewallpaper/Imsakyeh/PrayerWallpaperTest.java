/*
 * Drives the live wallpaper's engine directly under Robolectric. start() creates the engine, gives
 * it a 480x800 surface and makes it visible, so its frame loop runs on the main looper. run()
 * advances that looper's clock so frames happen. The tests read engine fields, draw frames into
 * bitmaps, send taps and touch events, simulate location fixes and preference changes, and inspect
 * posted notifications. The UnattachedEngine shadow lets isPreview answer without a system attach.
 */
package com.dalretro.livewallpaper.Imsakyeh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.dalretro.livewallpaper.Imsakyeh.Utility.PrayTime;
import com.dalretro.livewallpaper.Imsakyeh.objects.BokehRainbowCircle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrayerWallpaperTest.UnattachedEngine.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrayerWallpaperTest {

    /** The system's attach can't run here, so an engine answers isPreview() itself. */
    @Implements(WallpaperService.Engine.class)
    public static class UnattachedEngine {
        /**
         * Always false, so the engine behaves as the installed wallpaper rather than a preview.
         */
        @Implementation
        protected boolean isPreview() {
            return false;
        }
    }

    /**
     * The command the system sends for a tap on the wallpaper; the tests pass it to onCommand
     * directly.
     */
    private static final String TAP = "android.wallpaper.tap";
    private final TimeZone zone = TimeZone.getDefault();
    private Context context;
    private SharedPreferences prefs;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Both location permissions are granted so that the engine may read fixes from
        // LocationManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Starts the engine as the system does. */
    private PrayerWallpaper.BokehEngine start() {
        // Follows the system's order: create, surface change, then visibility. Becoming visible
        // draws a refresh and posts the first frame.
        PrayerWallpaper wallpaper = Robolectric.setupService(PrayerWallpaper.class);
        PrayerWallpaper.BokehEngine engine = (PrayerWallpaper.BokehEngine) wallpaper.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
        engine.onVisibilityChanged(true);
        return engine;
    }

    private PrayerWallpaper.BokehEngine startInMakkah() {
        prefs.edit().putFloat("Latitude", 21.4225f).putFloat("Longitude", 39.8262f).commit();
        return start();
    }

    private static Bitmap draw(PrayerWallpaper.BokehEngine engine) {
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // draw gets a bitmap canvas directly, so pixels can be read without a real surface.
        engine.draw(new Canvas(frame));
        return frame;
    }

    private static void run(long millis) {
        // idleFor moves the looper's clock forward and runs each frame as its 50 ms delay falls
        // due, so 500 ms is about ten frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void drawsAFrameAndAnimatesTheCircles() {
        PrayerWallpaper.BokehEngine engine = startInMakkah();
        List<String> names = Arrays.asList(context.getResources().getStringArray(R.array.pray_names));
        // praysOutput has five entries: a prayer name, a time as hh:mm AM/PM, another prayer name,
        // and at index 4 today's date as dd.MMM.yyyy.
        assertEquals(5, engine.praysOutput.size());
        assertTrue(names.contains(engine.praysOutput.get(0)));
        assertTrue(engine.praysOutput.get(1).matches("\\d\\d:\\d\\d [AP]M"));
        assertTrue(names.contains(engine.praysOutput.get(2)));
        assertEquals(new SimpleDateFormat("dd.MMM.yyyy").format(Calendar.getInstance().getTime()),
                engine.praysOutput.get(4));
        // The main circle is filled with the current colour, above the top line of text.
        assertEquals(engine.pickColor(), draw(engine).getPixel(240, 280));

        // The engine starts with ten circles. After 500 ms one more has been added and the chosen
        // circle has grown, and after a further 22 s none of the first ten remain.
        Set<BokehRainbowCircle> first = new HashSet<BokehRainbowCircle>(engine.circles);
        assertEquals(10, first.size());
        BokehRainbowCircle circle = first.iterator().next();
        float radius = circle.radius;
        run(500);
        assertTrue(circle.radius > radius);
        assertEquals(11, engine.circles.size());
        run(22000);
        assertTrue(Collections.disjoint(first, engine.circles));

        // Hiding the engine removes the pending frame, and iteration() posts no new one while
        // invisible, so iterationCount stays put for the next second.
        engine.onVisibilityChanged(false);
        int frames = engine.iterationCount;
        run(1000);
        assertEquals(frames, engine.iterationCount);
    }

    /**
     * Down, up, down, up at the centre, 50 ms apart, so the pair of taps comes quickly enough to
     * count as a double tap.
     */
    private static void doubleTap(PrayerWallpaper.BokehEngine engine) {
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++)
            engine.onTouchEvent(MotionEvent.obtain(now, now + 50 * i, actions[i], 240, 400, 0));
    }

    @Test
    public void tapsAddCirclesAndTheIconsSwitchCountdown() {
        PrayerWallpaper.BokehEngine engine = startInMakkah();
        draw(engine);
        int circles = engine.circles.size();
        // A single tap near the corner adds one circle and does not open the settings icons.
        engine.onCommand(TAP, 20, 20, 0, null, false);
        assertEquals(circles + 1, engine.circles.size());
        assertFalse(engine.settingState);

        // A double tap shows the icons. Tapping the first stores CircleOption true and changes
        // praysOutput[1] to hh:mm with no AM/PM; tapping the second reverses both.
        doubleTap(engine);
        assertTrue(engine.settingState);
        engine.onCommand(TAP, engine.setting1X + 5, engine.settingY + 5, 0, null, false);
        assertTrue(prefs.getBoolean("CircleOption", false));
        assertTrue(engine.praysOutput.get(1).matches("\\d\\d:\\d\\d"));

        doubleTap(engine);
        engine.onCommand(TAP, engine.setting2X + 5, engine.settingY + 5, 0, null, false);
        assertFalse(prefs.getBoolean("CircleOption", true));
        assertTrue(engine.praysOutput.get(1).matches("\\d\\d:\\d\\d [AP]M"));
    }

    /**
     * Every fix has Makkah's longitude and the current time, and only the latitude differs, so the
     * stored latitude shows which fix was used.
     */
    private static Location fix(String provider, double latitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(39.8262);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void locatesItselfWithoutAStoredLocation() {
        // First case: with the network provider enabled, a fix delivered after start is stored as
        // Latitude and Longitude.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        PrayerWallpaper.BokehEngine engine = start();
        locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 21.4225));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21.4225f, prefs.getFloat("Latitude", 0), 0);
        assertEquals(39.8262f, prefs.getFloat("Longitude", 0), 0);
        engine.onDestroy();

        // Second case: preferences are cleared and the network is disabled. The GPS fix is
        // simulated before the engine starts, and its latitude is stored by the time onDestroy has
        // run.
        prefs.edit().clear().commit();
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 24.4672));
        start().onDestroy();
        assertEquals(24.4672f, prefs.getFloat("Latitude", 0), 0);

        prefs.edit().clear().commit();
        // Third case: with no known GPS or passive fix and the network still off, the engine
        // toasts, shows seven "00:00" times and stores no location.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        locations.setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, null);
        engine = start();
        assertTrue(ShadowToast.showedToast("Unable to detect your location."));
        assertEquals(Collections.nCopies(7, "00:00"), engine.prayTimes);
        assertFalse(prefs.contains("Latitude"));
    }

    @Test
    public void preferenceChangesReloadNamesAndColours() {
        PrayerWallpaper.BokehEngine engine = startInMakkah();
        // A running engine reloads on preference changes. isArabic switches the names to
        // pray_names_new, and Theme 1 loads SunSet_theme into myColors as red, green and blue
        // components per colour.
        prefs.edit().putBoolean("isArabic", true).commit();
        String[] arabic = context.getResources().getStringArray(R.array.pray_names_new);
        assertArrayEquals(arabic, engine.praysName);
        assertTrue(Arrays.asList(arabic).contains(engine.praysOutput.get(0)));

        prefs.edit().putInt("Theme", 1).commit();
        int sunset = Color.parseColor("#" + context.getResources().getStringArray(R.array.SunSet_theme)[0]);
        assertArrayEquals(new int[] {Color.red(sunset), Color.green(sunset), Color.blue(sunset)}, engine.myColors[0]);
    }

    @Test
    public void notifiesTenMinutesBeforeTheNextPrayer() throws Exception {
        // After second 50 the test waits 10 s, so the minute can't roll over between choosing the
        // zone and measuring the time to Duhr.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (now.get(Calendar.SECOND) > 50)
            Thread.sleep(10000);
        // A zone where it is about noon, at the longitude where the sun is highest about noon, so
        // Duhr comes next.
        int hours = Math.round(12 - (now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60f));
        // Picks a zone where it is about noon. At 09:40 UTC, 12 - 9.67 rounds to 2, giving
        // "GMT+02:00" and longitude 30, where the sun is highest near 12:00 local time, so Duhr
        // comes next.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", hours)));
        // In PrayTime, Duhr comes from midDay alone, so the method index does not change it, and
        // the zeroed offsets add nothing.
        String duhr = new PrayTime().myGetPrayerTimes(21.4225, 15 * hours, hours, 5, new int[7], 0).get(2);
        SimpleDateFormat clock = new SimpleDateFormat("hh:mm aa", Locale.US);
        // Minutes from now to Duhr, with both clock times parsed on the same base day.
        long untilDuhr = (clock.parse(duhr).getTime() - clock.parse(clock.format(new java.util.Date())).getTime()) / 60000;
        // Stores an adjustment of 10 - untilDuhr, which moves Duhr to exactly 10 minutes from now;
        // for example, untilDuhr 23 stores -13.
        prefs.edit().putFloat("Latitude", 21.4225f).putFloat("Longitude", 15 * hours)
                .putInt("Duhr Time Adjustment value", (int) (10 - untilDuhr))
                .putString("Notification sound", "content://media/internal/audio/media/7")
                .putInt("LED color", 1).commit();
        PrayerWallpaper.BokehEngine engine = start();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());

        // The test expects the single 50 ms frame run from this counter value to make the engine
        // check the times and post the notification.
        engine.refreshPrayTime = 1199;
        run(50);
        List<Notification> posted = new ArrayList<Notification>(shadowOf(manager).getAllNotifications());
        assertEquals(1, posted.size());
        // The text names the prayer and the minutes left, the LED index 1 maps to red, and the
        // sound is the stored tone URI.
        assertEquals("10 minutes till Duhr", shadowOf(posted.get(0)).getContentText().toString());
        assertEquals(Color.RED, posted.get(0).ledARGB);
        assertEquals(Uri.parse("content://media/internal/audio/media/7"), posted.get(0).sound);

        // White blinks white; None blinks nothing.
        assertEquals(Color.WHITE, lightOfNextNotification(engine, manager, 4).ledARGB);
        // Index 0 means no light: ledARGB stays 0 and FLAG_SHOW_LIGHTS is not set.
        Notification none = lightOfNextNotification(engine, manager, 0);
        assertEquals(0, none.ledARGB);
        assertEquals(0, none.flags & Notification.FLAG_SHOW_LIGHTS);
    }

    /**
     * Stores another LED index, runs the check again, and returns the notification posted with id
     * 1, which each check replaces.
     */
    private Notification lightOfNextNotification(PrayerWallpaper.BokehEngine engine, NotificationManager manager, int led) {
        prefs.edit().putInt("LED color", led).commit();
        engine.refreshPrayTime = 1199;
        run(50);
        return shadowOf(manager).getNotification(1);
    }
}
