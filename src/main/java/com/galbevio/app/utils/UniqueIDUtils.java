package com.galbevio.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A device id that stays the same across launches: ANDROID_ID when the system gives a usable one,
 * else a random UUID. The first value found is kept in the preferences.
 */
public class UniqueIDUtils {

    private static final String KEY = "uniqueID";
    // ANDROID_ID that many old devices share
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    @SuppressLint("HardwareIds")
    public static String getUniqueID(Context context) {
        String id = PreferencesUtil.getString(KEY);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id) || BROKEN_ANDROID_ID.equals(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        PreferencesUtil.putString(KEY, id);
        return id;
    }
}
