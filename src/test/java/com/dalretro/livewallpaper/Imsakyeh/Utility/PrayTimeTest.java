/*
 * Robolectric tests of PrayTime.myGetPrayerTimes for today in Makkah at UTC+3. Each call parses
 * the seven "hh:mm aa" strings it returns into minute counts, so the tests can compare times by
 * order and difference. They check that the times run in order with Dhuhr near noon, that methods
 * change Fajr, Maghrib, Isha and Asr, that Manager maps the stored Asr name to a number, and that
 * an offset moves only its own time.
 */
package com.dalretro.livewallpaper.Imsakyeh.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PrayTimeTest {
    /**
     * Indices into the seven returned times.
     */
    private static final int FAJR = 0, SUNRISE = 1, DHUHR = 2, ASR = 3, SUNSET = 4, MAGHRIB = 5, ISHA = 6;

    /** Today's times in Makkah (UTC+3), in minutes after midnight. */
    private static long[] makkah(int method, int[] offsets, int asrMethod) throws Exception {
        List<String> times = new PrayTime().myGetPrayerTimes(21.4225, 39.8262, 3, method, offsets, asrMethod);
        assertEquals(7, times.size());
        long[] minutes = new long[7];
        for (int i = 0; i < 7; i++)
            minutes[i] = new SimpleDateFormat("hh:mm aa", Locale.US).parse(times.get(i)).getTime() / 60000;
        return minutes;
    }

    private static long[] makkah(int method) throws Exception {
        // Seven zero offsets and Asr method 0.
        return makkah(method, new int[7], 0);
    }

    @Test
    public void dhuhrIsAtSolarNoonAndTheDayIsInOrder() throws Exception {
        long[] times = makkah(3);
        // Dhuhr must fall between 12:03 and 12:38.
        assertTrue(times[DHUHR] >= 12 * 60 + 3 && times[DHUHR] <= 12 * 60 + 38);
        for (int i = 1; i < 7; i++)
            assertTrue(times[i] >= times[i - 1]);
        assertEquals(times[SUNSET], times[MAGHRIB]);
        // A larger Fajr angle means an earlier Fajr.
        assertTrue(makkah(5)[FAJR] < makkah(2)[FAJR]);
    }

    @Test
    public void methodsSetMaghribIshaAndAsr() throws Exception {
        long[] ummAlQura = makkah(4);
        // Method 4 puts Isha exactly 90 minutes after Maghrib.
        assertEquals(ummAlQura[MAGHRIB] + 90, ummAlQura[ISHA]);
        assertTrue(makkah(0)[MAGHRIB] > makkah(0)[SUNSET]);

        // The Asr dialog stores the names; Manager maps them to the numbers computed with.
        SettingUtility.initEditor(RuntimeEnvironment.getApplication());
        SettingUtility.editor.putString("Asr Method", "Hanafi").commit();
        // Hanafi Asr uses a longer shadow, so it comes later than Shafii.
        long hanafi = makkah(3, new int[7], Manager.getAsrMethodNumber())[ASR];
        SettingUtility.editor.putString("Asr Method", "Shafii").commit();
        long shafii = makkah(3, new int[7], Manager.getAsrMethodNumber())[ASR];
        assertTrue(hanafi > shafii);
    }

    @Test
    public void anOffsetMovesOnlyItsOwnTime() throws Exception {
        long[] plain = makkah(3);
        // Index 6 is Isha, and -7 moves it seven minutes earlier.
        long[] shifted = makkah(3, new int[] {0, 0, 0, 0, 0, 0, -7}, 0);
        for (int i = 0; i < 6; i++)
            assertEquals(plain[i], shifted[i]);
        assertEquals(plain[ISHA] - 7, shifted[ISHA]);
    }
}
