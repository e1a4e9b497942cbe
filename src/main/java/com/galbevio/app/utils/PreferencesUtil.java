/*
 * Each method looks up the preferences file by name on every call, reads with a fixed default, and
 * writes through an editor's apply. Apply updates the in-memory values at once and saves them to
 * disk in the background. BaseApplication.context must be set before the first call.
 */
package com.galbevio.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galbevio.app.base.BaseApplication;

/**
 * The app's key-value settings in one SharedPreferences file, reached through
 * BaseApplication.context. A missing key reads as "", 0 or the given default.
 */
public class PreferencesUtil {

    private static final String NAME = "galbevio_config";

    /**
     * Android caches the SharedPreferences instance per file name within the process, so repeating
     * this lookup on every call returns the same object.
     */
    private static SharedPreferences sp() {
        return BaseApplication.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return sp().getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /**
     * Removes the key, so it reads as missing again.
     */
    public static void clearKey(String key) {
        sp().edit().remove(key).apply();
    }

    /**
     * Has the same effect as clearKey; both names end in one remove.
     */
    public static void removeKey(String key) {
        clearKey(key);
    }
}
