package com.galbevio.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A device id that stays the same across launches: ANDROID_ID, else a random UUID, kept in the
 * preferences.
 */
public class UniqueIDUtils {

    private static final String KEY = "uniqueID";

    @SuppressLint("HardwareIds")
    public static String getUniqueID(Context context) {
        String id = PreferencesUtil.getString(KEY);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        PreferencesUtil.putString(KEY, id);
        return id;
    }
}
