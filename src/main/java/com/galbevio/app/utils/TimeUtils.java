package com.galbevio.app.utils;

import java.util.Locale;

/**
 * Formats a play position.
 */
public class TimeUtils {

    /**
     * Milliseconds as "mm:ss", or "hh:mm:ss" from one hour on. Example: 65000 gives "01:05".
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
