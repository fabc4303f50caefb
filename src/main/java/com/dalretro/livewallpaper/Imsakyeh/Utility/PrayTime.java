package com.dalretro.livewallpaper.Imsakyeh.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Today's prayer times from the sun's position, by the usual low-precision solar formulas.
 */
public class PrayTime {

    /**
     * Per method, numbered as Manager.getMethodNumber numbers them: Fajr angle, Maghrib angle (0 is
     * sunset), Isha angle, and Isha in minutes after Maghrib (0 when the angle is used).
     */
    private static final double[][] METHODS = {
            {16, 4, 14, 0},     // Jafari
            {18, 0, 18, 0},     // Karachi
            {15, 0, 15, 0},     // ISNA
            {18, 0, 17, 0},     // MWL
            {18.5, 0, 0, 90},   // Makkah
            {19.5, 0, 17.5, 0}, // Egypt
            {17.7, 4.5, 14, 0}, // Tehran
            {18, 0, 18, 0}      // Ministry of Awqaf, Jordan
    };

    private double latitude;
    private double julianDate;

    /**
     * Seven "hh:mm AM" times in the order Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha, with
     * offsets[i] minutes added to time i. asrMethod 0 is Shafii, 1 Hanafi.
     */
    public ArrayList<String> myGetPrayerTimes(double latitude, double longitude, double timeZone,
                                              int calcMethod, int[] offsets, int asrMethod) {
        Calendar today = Calendar.getInstance();
        this.latitude = latitude;
        this.julianDate = julian(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH)) - longitude / (15 * 24);
        double[] method = METHODS[calcMethod];

        double[] times = new double[7];
        times[0] = sunAngleTime(method[0], 5, true);
        times[1] = sunAngleTime(0.833, 6, true);
        times[2] = midDay(12);
        times[3] = asrTime(1 + asrMethod, 13);
        times[4] = sunAngleTime(0.833, 18, false);
        times[5] = method[1] == 0 ? times[4] : sunAngleTime(method[1], 18, false);
        times[6] = method[3] == 0 ? sunAngleTime(method[2], 18, false) : times[5] + method[3] / 60;

        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < 7; i++) {
            double time = times[i] + timeZone - longitude / 15 + offsets[i] / 60.0;
            int minutes = (int) Math.round(fix(time, 24) * 60) % 1440;
            int hour = minutes / 60;
            result.add(String.format(Locale.US, "%02d:%02d %s", (hour + 11) % 12 + 1, minutes % 60,
                    hour < 12 ? "AM" : "PM"));
        }
        return result;
    }

    private static double julian(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /**
     * The sun's declination and the equation of time (hours) at the given hour of the day.
     */
    private double[] sunPosition(double hour) {
        double d = julianDate + hour / 24 - 2451545.0;
        double g = fix(357.529 + 0.98560028 * d, 360);
        double q = fix(280.459 + 0.98564736 * d, 360);
        double l = fix(q + 1.915 * dsin(g) + 0.020 * dsin(2 * g), 360);
        double e = 23.439 - 0.00000036 * d;
        double ra = fix(Math.toDegrees(Math.atan2(dcos(e) * dsin(l), dcos(l))) / 15, 24);
        double declination = Math.toDegrees(Math.asin(dsin(e) * dsin(l)));
        return new double[]{declination, q / 15 - ra};
    }

    private double midDay(double hour) {
        return fix(12 - sunPosition(hour)[1], 24);
    }

    /**
     * The time at which the sun is the given angle below the horizon, before noon if
     * beforeNoon.
     */
    private double sunAngleTime(double angle, double hour, boolean beforeNoon) {
        double declination = sunPosition(hour)[0];
        double t = Math.toDegrees(Math.acos((-dsin(angle) - dsin(declination) * dsin(latitude))
                / (dcos(declination) * dcos(latitude)))) / 15;
        return midDay(hour) + (beforeNoon ? -t : t);
    }

    /**
     * Asr: an object's shadow is factor times its length plus its shadow at noon.
     */
    private double asrTime(int factor, double hour) {
        double declination = sunPosition(hour)[0];
        double angle = -Math.toDegrees(Math.atan(1 / (factor + Math.tan(Math.toRadians(Math.abs(latitude - declination))))));
        return sunAngleTime(angle, hour, false);
    }

    private static double fix(double value, double range) {
        return value - range * Math.floor(value / range);
    }

    private static double dsin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double dcos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }
}
