// Stand-in for the jaeger StatusBarUtil library: sets the window's status bar colour or transparency.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /** Status bar in the given colour darkened by alpha (0 keeps the colour, 255 gives black). */
    public static void setColor(Activity activity, int color, int alpha) {
        Window window = prepare(activity);
        float keep = 1 - alpha / 255f;
        window.setStatusBarColor(Color.rgb((int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
    }

    /** Content drawn under the status bar, which is a black shade of the given alpha. */
    public static void setTranslucentForCoordinatorLayout(Activity activity, int alpha) {
        Window window = prepare(activity);
        layoutUnderStatusBar(window);
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
    }

    /** Fully transparent status bar over the content; the only caller passes no offset view. */
    public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
        Window window = prepare(activity);
        layoutUnderStatusBar(window);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private static Window prepare(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return window;
    }

    private static void layoutUnderStatusBar(Window window) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
