/*
 * Checks the screen that previews today's prayer times. With a stored location and the Makkah
 * method, it lists six named rows with ascending times. Each row opens an adjustment dialog whose
 * value is stored per prayer. With no stored location, it shows a toast and sets no adapter. The
 * default time zone is fixed to Asia/Riyadh before each test and restored after, because the shown
 * clock times follow the device zone.
 */
package com.dalretro.livewallpaper.Imsakyeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimesPreviewActivityTest {
    /**
     * Captured when the test object is built, before setUp changes the default, so tearDown can
     * restore it for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private ListView openWithMakkah() {
        // Makkah's coordinates are stored as floats, while the method is stored by its name.
        prefs.edit().putFloat("Latitude", 21.4225f).putFloat("Longitude", 39.8262f)
                .putString("method", "Makkah").commit();
        ListView list = Robolectric.setupActivity(PrayerTimesPreviewActivity.class)
                .findViewById(R.id.ListPrayerTimePreview);
        shadowOf(list).populateItems();
        return list;
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Parses "hh:mm AM" text on the parser's base day, so only differences between results matter.
     * For example, "01:05 PM" minus "12:00 PM" is 65.
     */
    private static long minutes(String time) throws Exception {
        return new SimpleDateFormat("hh:mm aa", Locale.US).parse(time).getTime() / 60000;
    }

    @Test
    public void listsTodaysTimesInOrder() throws Exception {
        ListView list = openWithMakkah();
        // Six rows against the seven times PrayTime returns: Sunset has no row of its own.
        String[] names = {"Fajr", "Sunrise", "Duhr", "Asr", "Maghreb", "Esha"};
        assertEquals(names.length, list.getChildCount());
        for (int row = 0; row < names.length; row++) {
            assertEquals(names[row], text(list, row, R.id.text03));
            assertEquals("Tap to adjust time", text(list, row, R.id.text01));
            // Requiring each time to be strictly later than the one above also fails if a time
            // wraps past midnight.
            if (row > 0)
                assertTrue(minutes(text(list, row, R.id.text02)) > minutes(text(list, row - 1, R.id.text02)));
        }
        // A half-hour zone keeps its half hour: Tehran's +3:30 shows each time 30 minutes after
        // Riyadh's +3 (a minute either way if the two zones are on different dates).
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        ListView tehran = openWithMakkah();
        // The second activity reads the same preferences under Tehran's zone. The delta of 1
        // allows for rounding when the two zones fall on different dates.
        for (int row = 0; row < names.length; row++)
            assertEquals(minutes(text(list, row, R.id.text02)) + 30, minutes(text(tehran, row, R.id.text02)), 1);
    }

    @Test
    public void adjustmentDialogKeepsItsRangeAndStoresTheShift() throws Exception {
        ListView list = openWithMakkah();
        String duhr = text(list, 2, R.id.text02);
        // Row 2 is Duhr. Its dialog starts at 0, and the increment and decrement buttons stop at
        // 60 and -60.
        shadowOf(list).performItemClick(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText value = dialog.findViewById(R.id.EditTextTime);
        assertEquals("0", value.getText().toString());
        dialog.findViewById(R.id.btnInc).performClick();
        assertEquals("1", value.getText().toString());
        value.setText("60");
        dialog.findViewById(R.id.btnInc).performClick();
        assertEquals("60", value.getText().toString());
        value.setText("-60");
        dialog.findViewById(R.id.btnDec).performClick();
        assertEquals("-60", value.getText().toString());

        // The out-of-range 61 and the unparsable "-" are each refused with an "Invalid Value"
        // toast and store nothing. The count of 2 shows that both attempts toasted.
        value.setText("61");
        dialog.findViewById(R.id.btnOK).performClick();
        assertTrue(ShadowToast.showedToast("Invalid Value"));
        assertFalse(prefs.contains("Duhr Time Adjustment value"));
        value.setText("-");
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Invalid Value", ShadowToast.getTextOfLatestToast());

        // A valid 5 is stored under Duhr's own key, closes the dialog, and after rebinding the row
        // shows Duhr 5 minutes later.
        value.setText("5");
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals(5, prefs.getInt("Duhr Time Adjustment value", 0));
        shadowOf(list).populateItems();
        assertEquals(minutes(duhr) + 5, minutes(text(list, 2, R.id.text02)));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutALocationAsksForOne() {
        // This test stores no coordinates, so the screen toasts a request for a location and
        // leaves the list without an adapter.
        PrayerTimesPreviewActivity activity = Robolectric.setupActivity(PrayerTimesPreviewActivity.class);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your location has not been set yet"));
        assertNull(((ListView) activity.findViewById(R.id.ListPrayerTimePreview)).getAdapter());
    }
}
