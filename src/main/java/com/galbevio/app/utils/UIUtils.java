package com.galbevio.app.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes from the context's display metrics.
 */
public class UIUtils {

    /**
     * Screen width in dp.
     */
    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }

    /**
     * Screen height in dp.
     */
    public static float getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }
}
