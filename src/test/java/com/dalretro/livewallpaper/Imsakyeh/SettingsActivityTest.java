/*
 * Robolectric tests of the settings screen, whose list rows either open a choice dialog or start
 * another screen. Location updates go through a LocationManager shadow that throws a
 * SecurityException when fine location permission is missing. setUp grants the permissions, builds
 * and resumes the activity and lays out the list rows; openRow clicks a row and returns the newest
 * AlertDialog. The tests cover several paths: network and GPS lookups storing coordinates and
 * closing their dialogs, toasts for a disabled provider or a refused permission, the intents
 * started by rows, and choice dialogs that store a preference and re-check it when opened again.
 */
package com.dalretro.livewallpaper.Imsakyeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsActivityTest.PermissionCheckedLocations.class)
public class SettingsActivityTest {

    /** Refuses location updates without the location permission, as the system does. */
    @Implements(LocationManager.class)
    public static class PermissionCheckedLocations extends ShadowLocationManager {
        /**
         * Checks only ACCESS_FINE_LOCATION, so coarse permission alone still throws. When the
         * check passes it delegates to ShadowLocationManager, which registers the listener so
         * simulateLocation and getLocationUpdateListeners can see it.
         */
        @Implementation
        @Override
        protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
                throw new SecurityException("the location permission is missing");
            super.requestLocationUpdates(provider, minTime, minDistance, listener);
        }
    }
    /**
     * The six prayers whose "<name> Time Adjustment value" keys are seeded with 7 and expected
     * back as 0 after a calculation method is picked.
     */
    private static final String[] ADJUSTED = {"Fajr", "Sunrise", "Duhr", "Asr", "Maghreb", "Esha"};
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;
    private ListView list;
    private SharedPreferences prefs;
    /**
     * Shadow of the app's LocationManager, used to switch providers on and off and to deliver
     * location fixes.
     */
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Granted before the activity is built so every test starts with permission;
        // withoutLocationPermissionShowsTheRefusal revokes it afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // setup() runs create, start and resume. The controller is kept so locatesByGps can
        // destroy the activity.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.ListSetting);
        shadowOf(list).populateItems();
    }

    /**
     * Returns whatever dialog was shown last, so it only means something for rows that open a
     * dialog; rows 3, 4 and 7 are clicked directly instead.
     */
    private AlertDialog openRow(int position) {
        shadowOf(list).performItemClick(position);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Fixed Makkah coordinates that the tests expect to find back in the preferences.
     */
    private static Location fix(String provider) {
        Location location = new Location(provider);
        location.setLatitude(21.4225);
        location.setLongitude(39.8262);
        return location;
    }

    @Test
    public void listsItsRowsWithTheirTexts() {
        // Eight rows. Position 0 is location method, 1 calculation method, 2 Asr, 5 language, 6
        // theme and 7 notifications; 3 and 4 start screens.
        assertEquals(8, list.getChildCount());
        assertEquals("Location Method", header(0));
        assertEquals("Different methods to calculate Fajr and Isha prayers",
                ((TextView) list.getChildAt(1).findViewById(R.id.setting_desc)).getText().toString());
        assertEquals("Theme", header(6));
        assertEquals("Notifications", header(7));
    }

    private String header(int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.setting_header)).getText().toString();
    }

    @Test
    public void locatesByNetwork() {
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With the network provider off, choosing item 0 only toasts and opens no progress dialog.
        shadowOf(openRow(0)).clickOnItem(0);
        assertTrue(ShadowToast.showedToast("Unable to find your location"));

        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        AlertDialog dialog = openRow(0);
        shadowOf(dialog).clickOnItem(0);
        // Once a lookup starts, the newest dialog is the progress dialog. The simulated fix
        // reaches the registered listener, and idle runs the work it posts, which stores the
        // location and closes both dialogs.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress.isShowing());
        locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21.4225f, prefs.getFloat("Latitude", 0), 0);
        assertEquals(39.8262f, prefs.getFloat("Longitude", 0), 0);
        assertEquals("Network", prefs.getString("locationMethod", ""));
        assertFalse(dialog.isShowing());
        assertFalse(progress.isShowing());
    }

    @Test
    public void locatesByGps() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(openRow(0)).clickOnItem(1);
        // With GPS off the choice toasts and stores no coordinates.
        assertTrue(ShadowToast.showedToast("Please turn on the GPS first"));
        assertFalse(prefs.contains("Latitude"));

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AlertDialog dialog = openRow(0);
        shadowOf(dialog).clickOnItem(1);
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(39.8262f, prefs.getFloat("Longitude", 0), 0);
        assertEquals("GPS", prefs.getString("locationMethod", ""));
        assertFalse(dialog.isShowing());
        // Reopening the dialog checks item 1, which shows that the stored method "GPS" is read
        // back.
        assertEquals(1, openRow(0).getListView().getCheckedItemPosition());

        // A search still running when the screen goes stops with it.
        shadowOf(openRow(0)).clickOnItem(1);
        // Exactly one listener after a new request, so the listener from the earlier, finished
        // lookup was already removed; destroying the activity has to remove this one too.
        assertEquals(1, locations.getLocationUpdateListeners().size());
        controller.destroy();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutLocationPermissionShowsTheRefusal() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(openRow(0)).clickOnItem(1);
        // The toast text starts with the exception's class name, as it does when the caught
        // SecurityException is shown through its toString.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(SecurityException.class.getName()));
        // The network provider is enabled first so the network choice gets as far as requesting
        // updates and is refused.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(openRow(0)).clickOnItem(0);
        // Two toasts in all: one refusal for each attempt and nothing else.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(SecurityException.class.getName()));
    }

    @Test
    public void rowsStartTheirScreens() {
        // Item 2 of the location dialog starts the search screen; rows 3, 4 and 7 start their
        // screens with no dialog.
        shadowOf(openRow(0)).clickOnItem(2);
        assertStarted(SearchLocationByNameActivity.class);
        shadowOf(list).performItemClick(3);
        assertStarted(PrayerTimesPreviewActivity.class);
        shadowOf(list).performItemClick(4);
        assertStarted(ColorDisplayActivity.class);
        shadowOf(list).performItemClick(7);
        assertStarted(NotificationSettings.class);
    }

    private void assertStarted(Class<?> screen) {
        // getNextStartedActivity takes intents off the queue in order, so each call checks the
        // next screen started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Compares the class the intent resolves to, so the check does not depend on how the
        // intent names its target.
        assertEquals(screen.getName(),
                started.resolveActivity(activity.getPackageManager()).getClassName());
    }

    @Test
    public void dialogsStoreTheChoiceAndCheckItWhenOpenedAgain() {
        // Seeds the adjustments with 7 so the test can see that picking a calculation method
        // resets them to 0.
        for (String prayer : ADJUSTED)
            prefs.edit().putInt(prayer + " Time Adjustment value", 7).commit();
        AlertDialog calc = openRow(1);
        // Nothing stored: Egypt, the method the times are computed with.
        assertEquals(2, calc.getListView().getCheckedItemPosition());
        shadowOf(calc).clickOnItem(3);
        assertEquals("Karachi", prefs.getString("method", ""));
        for (String prayer : ADJUSTED)
            assertEquals(0, prefs.getInt(prayer + " Time Adjustment value", -1));
        assertEquals(3, openRow(1).getListView().getCheckedItemPosition());

        AlertDialog asr = openRow(2);
        assertEquals(0, asr.getListView().getCheckedItemPosition());
        shadowOf(asr).clickOnItem(1);
        assertEquals("Hanafi", prefs.getString("Asr Method", ""));
        assertEquals(1, openRow(2).getListView().getCheckedItemPosition());

        AlertDialog language = openRow(5);
        // Item 1 is checked before any choice, and picking item 0 stores isArabic as true.
        assertEquals(1, language.getListView().getCheckedItemPosition());
        shadowOf(language).clickOnItem(0);
        assertTrue(prefs.getBoolean("isArabic", false));
        assertEquals(0, openRow(5).getListView().getCheckedItemPosition());

        AlertDialog theme = openRow(6);
        shadowOf(theme).clickOnItem(0);
        assertEquals("Ramadan", prefs.getString("ThemeLWP", ""));
        assertEquals(0, openRow(6).getListView().getCheckedItemPosition());
        // None of these choice dialogs started a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
