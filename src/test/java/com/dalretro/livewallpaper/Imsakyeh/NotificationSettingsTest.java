/*
 * Checks the notification settings screen. Row 0 picks the tone through the system ringtone picker
 * and row 1 picks the LED colour from a list dialog. Each choice is stored in the default
 * preferences and shown in that row's header. The MediaStore shadow replaces
 * RingtoneManager.getRingtone so that titles come from the URI itself, letting headers be checked
 * without real media files.
 */
package com.dalretro.livewallpaper.Imsakyeh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NotificationSettingsTest.MediaStore.class)
public class NotificationSettingsTest {

    /** Stands in for the media store: a ringtone titled by the last part of its URI, none outside it. */
    @Implements(RingtoneManager.class)
    public static class MediaStore {
        @Implementation
        protected static Ringtone getRingtone(Context context, final Uri uri) {
            // Only URIs whose authority is "media" get a ringtone. Anything else, such as the file
            // URI near the end of the test, yields null.
            if (!"media".equals(uri.getAuthority()))
                return null;
            return new Ringtone(context, true) {
                @Override
                public String getTitle(Context context) {
                    return uri.getLastPathSegment();
                }
            };
        }
    }

    private NotificationSettings activity;
    private ListView list;

    /**
     * Populates the rows again on every call, so the header is read from rows bound after the
     * latest stored change.
     */
    private String header(int position) {
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(position).findViewById(R.id.setting_header)).getText().toString();
    }

    /**
     * Clicks the tone row and checks that it started the ringtone picker for a result. It then
     * returns resultCode with tone as the picked-URI extra; a null tone stands for the picker's
     * silent choice.
     */
    private void pickTone(int resultCode, Uri tone) {
        shadowOf(list).performItemClick(0);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(activity).receiveResult(picker, resultCode,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
    }

    @Test
    public void storesTheToneAndTheLight() {
        activity = Robolectric.setupActivity(NotificationSettings.class);
        list = activity.findViewById(R.id.ListSetting);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("NOTIFICATION TONE: Silent", header(0));

        pickTone(Activity.RESULT_OK, Uri.parse("content://media/internal/audio/media/Chime"));
        assertEquals("content://media/internal/audio/media/Chime", prefs.getString("Notification sound", ""));
        assertEquals("NOTIFICATION TONE: Chime", header(0));

        // A cancelled pick keeps the stored tone, but OK with no URI stores the text "Silent"
        // instead of a URI.
        pickTone(Activity.RESULT_CANCELED, null);
        assertEquals("content://media/internal/audio/media/Chime", prefs.getString("Notification sound", ""));

        pickTone(Activity.RESULT_OK, null);
        assertEquals("Silent", prefs.getString("Notification sound", ""));

        shadowOf(list).performItemClick(1);
        // Item 1 of the light dialog is Red, and its index, not a colour value, is stored as "LED
        // color".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, prefs.getInt("LED color", 0));
        assertEquals("LIGHT: Red", header(1));

        // A stored tone whose file is gone reads as Silent.
        prefs.edit().putString("Notification sound", "file:///sdcard/Notifications/removed.ogg").commit();
        // A fresh activity reads the tone back from the preferences, not from the earlier pick.
        activity = Robolectric.setupActivity(NotificationSettings.class);
        list = activity.findViewById(R.id.ListSetting);
        assertEquals("NOTIFICATION TONE: Silent", header(0));
    }
}
