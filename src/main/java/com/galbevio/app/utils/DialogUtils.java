package com.galbevio.app.utils;

import android.app.Dialog;
import android.view.View;

/**
 * Dialog window helpers.
 */
public class DialogUtils {

    /**
     * Hides the navigation bar while the dialog shows; it comes back on a swipe from the edge.
     */
    public static void hideBottomNav(Dialog dialog) {
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
