/*
 * Keeps one shared SharedPreferences and its editor in static fields and offers typed reads over
 * them. initEditor must run before any read or Write, since every method dereferences these
 * fields. Write commits whatever changes callers have placed on the shared editor.
 */
package com.dalretro.livewallpaper.Imsakyeh.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingUtility {
    public static SharedPreferences settings;
    public static SharedPreferences.Editor editor;

    /**
     * Returns 0 for both a missing key and a stored 0, so callers cannot tell the two apart.
     */
    public static int ReadInt(String input) {
        if (settings.contains(input)) {
            if (settings.getInt(input, 0) != 0)
                return settings.getInt(input, 0);
        }

        return 0;
    }

    public static boolean contains(String input) {
        return settings.contains(input);
    }

    /**
     * Same rule as ReadInt: a missing key and a stored 0 both give 0.
     */
    public static Float ReadFloat(String input) {
        if (settings.contains(input)) {
            if (settings.getFloat(input, 0) != 0)
                return settings.getFloat(input, 0);
        }
        return Float.valueOf(0);
    }

    public static String Read(Context context, String input) {

        if (settings.getString(input, "").equals(null))
            return null;
        else
            return settings.getString(input, "");
    }

    /**
     * A missing key yields "" through the getString default.
     */
    public static String Read(String input) {

        if (settings.getString(input, "").equals(null))
            return "";
        else
            return settings.getString(input, "");
    }

    public static Boolean ReadBoolen(String input) {

        // A missing key gives false.
        return settings.getBoolean(input, false);
    }

    public static void initEditor(Context context) {
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        editor = settings.edit();
    }

    public static void Write() {
        // commit writes synchronously on the calling thread.
        editor.commit();
    }


}
