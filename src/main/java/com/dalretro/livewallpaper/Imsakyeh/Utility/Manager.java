/*
 * Turns stored preference values into the numeric codes, time offsets, coordinates, LED colours
 * and sound names that other code uses. Each method reads fresh through SettingUtility's static
 * accessors, so it needs SettingUtility.initEditor to have run first, and a changed setting shows
 * up on the next call.
 */
package com.dalretro.livewallpaper.Imsakyeh.Utility;

import android.graphics.Color;

public class Manager {

    public static int getMethodNumber() {
        // Defaults to 5, the same code as "Egypt", when the setting is empty or matches no name.
        // Names match case-sensitively except the Jordan entry, so "jafari" gives 5, not 0.
        int methodNumber = 5;
        String method_str = SettingUtility.Read("method");
        if (!method_str.equals(""))
            if (method_str.equals("Jafari"))
                methodNumber = 0;
            else if (method_str.equals("Karachi"))
                methodNumber = 1;
            else if (method_str.equals("ISNA"))
                methodNumber = 2;
            else if (method_str.equals("MWL"))
                methodNumber = 3;
            else if (method_str.equals("Makkah"))
                methodNumber = 4;
            else if (method_str.equals("Egypt"))
                methodNumber = 5;
            else if (method_str.equals("Tehran"))
                methodNumber = 6;
            else if (method_str.equalsIgnoreCase("Ministry of Awqaf, Jordan"))
                methodNumber = 7;
        return methodNumber;
    }

    public static int[] getTimeAdjustmentOffset() {
        // Seven slots in the order Fajr, Sunrise, Duhr, Asr, Maghreb, then a fixed 0 at index 5
        // with no setting behind it, then Esha. A missing key reads as 0.
        int[] offset = {SettingUtility.ReadInt("Fajr Time Adjustment value"), SettingUtility.ReadInt("Sunrise Time Adjustment value"), SettingUtility.ReadInt("Duhr Time Adjustment value"),
                SettingUtility.ReadInt("Asr Time Adjustment value"), SettingUtility.ReadInt("Maghreb Time Adjustment value"), 0, SettingUtility.ReadInt("Esha Time Adjustment value")

        };
        return offset;
    }

    /**
     * Defaults to 0, the same value as "Shafii", when the setting is empty or holds any other
     * text.
     */
    public static int getAsrMethodNumber() {
        String result = SettingUtility.Read("Asr Method");
        int method = 0;
        if (!result.equals("")) {
            if (result.equals("Shafii"))
                method = 0;
            else if (result.equals("Hanafi"))
                method = 1;
        }
        return method;
    }

    public static Float getLongtitude() {
        // ReadFloat already returns 0 for a missing or zero key, so an unset longitude comes back
        // as 0.
        Float long_result = SettingUtility.ReadFloat("Longitude");
        if (long_result.equals(0))
            long_result = 0f;
        return long_result;
    }

    public static Float getLatitude() {
        // As with longitude, an unset latitude comes back as 0 from ReadFloat.
        Float lat_result = SettingUtility.ReadFloat("Latitude");
        if (lat_result.equals(0))
            lat_result = 0f;
        return lat_result;
    }

    /**
     * Only stored values 1 to 4 map to a colour. A missing key or any other number gives 0, no
     * light.
     */
    public static int getSelectedLEDColorName() {
        int selectedColor = 0;
        if (SettingUtility.contains("LED color")) {
            final int ledColor = SettingUtility.ReadInt("LED color");
            switch (ledColor) {
                case 1:
                    selectedColor = Color.RED;
                    break;
                case 2:
                    selectedColor = Color.BLUE;
                    break;
                case 3:
                    selectedColor = Color.GREEN;
                    break;
                case 4:
                    selectedColor = Color.WHITE;
                    break;
                default:
                    break;
            }
        }
        return selectedColor;
    }

    /**
     * "Silent" is returned only when the key is absent. A stored empty string is returned as it
     * is.
     */
    public static String getSelectedNotificationSound() {
        if (SettingUtility.contains("Notification sound")) {
            return SettingUtility.Read("Notification sound");
        } else
            return "Silent";

    }


}
