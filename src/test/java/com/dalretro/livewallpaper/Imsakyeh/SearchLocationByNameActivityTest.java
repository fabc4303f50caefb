/*
 * Robolectric tests of the search-by-name screen, with the platform Geocoder replaced by a shadow
 * that answers from a static list of places. Each test fills that list, builds the activity and
 * calls search, which types a name, clicks the button and pumps the main looper until the progress
 * dialog closes. The test then checks three things in turn: the toast shown when nothing matches,
 * the result rows for a prefix that does match, and that picking a row stores its coordinates and
 * finishes the screen.
 */
package com.dalretro.livewallpaper.Imsakyeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchLocationByNameActivityTest.GeocodingServer.class)
public class SearchLocationByNameActivityTest {

    /** Stands in for the geocoding server: answers from the places it is given. */
    @Implements(Geocoder.class)
    public static class GeocodingServer {
        /**
         * Static, so it outlives a single test; each test has to clear it before adding places.
         */
        static final List<Address> PLACES = new ArrayList<Address>();
        /**
         * Records the thread of the latest lookup, so search can check that the lookup did not run
         * on the UI thread.
         */
        static Thread caller;

        /**
         * Matches by case-sensitive prefix of the feature name, in list order, and stops adding at
         * maxResults. "Ma" gives Makkah then Madinah, and "Tokyo" gives an empty list.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            caller = Thread.currentThread();
            List<Address> found = new ArrayList<Address>();
            for (Address place : PLACES)
                if (place.getFeatureName().startsWith(name) && found.size() < maxResults)
                    found.add(place);
            return found;
        }
    }

    private static Address place(String name, String country, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setFeatureName(name);
        address.setCountryName(country);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    /** Searches, then lets the answer that the lookup posts back to the UI thread arrive. */
    private static void search(SearchLocationByNameActivity activity, String name) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.searchtext)).setText(name);
        activity.findViewById(R.id.searchbutton).performClick();
        // Waits at most 200 rounds of 10 ms, about two seconds, idling the main looper each time
        // so the posted answer can run and close the dialog.
        for (int i = 0; i < 200 && activity.progressDialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotSame(Looper.getMainLooper().getThread(), GeocodingServer.caller);
    }

    @Test
    public void searchListsMatchesAndStoresThePickedOne() throws InterruptedException {
        GeocodingServer.PLACES.clear();
        GeocodingServer.PLACES.add(place("Makkah", "Saudi Arabia", 21.4225, 39.8262));
        GeocodingServer.PLACES.add(place("Madinah", "Saudi Arabia", 24.4672, 39.6111));
        GeocodingServer.PLACES.add(place("Cairo", "Egypt", 30.0444, 31.2357));
        SearchLocationByNameActivity activity = Robolectric.setupActivity(SearchLocationByNameActivity.class);
        ListView results = activity.findViewById(R.id.listviewresult);

        search(activity, "Tokyo");
        assertTrue(ShadowToast.showedToast("No matches were found or there is no backend service!"));

        search(activity, "Ma");
        // Without populateItems the ListView has no child views, so getChildCount and getChildAt
        // would not see the rows.
        shadowOf(results).populateItems();
        assertEquals(2, results.getChildCount());
        // Row 1 is Madinah because matches keep the order of PLACES; the row text is the feature
        // name and the country joined by a hyphen.
        assertEquals("Madinah-Saudi Arabia", ((TextView) results.getChildAt(1)).getText().toString());

        shadowOf(results).performItemClick(1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The activity stores floats, so the expected values are float literals compared with a
        // delta of 0.
        assertEquals(24.4672f, prefs.getFloat("Latitude", 0), 0);
        assertEquals(39.6111f, prefs.getFloat("Longitude", 0), 0);
        assertEquals("Manually", prefs.getString("locationMethod", ""));
        assertTrue(activity.isFinishing());
    }
}
