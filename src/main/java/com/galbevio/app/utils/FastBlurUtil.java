package com.galbevio.app.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * A blurred copy of the current screen, used as a background behind popups.
 */
public class FastBlurUtil {

    /**
     * Draws the activity's decor view and scales it down 8 times with filtering; stretched back
     * over the screen as a background, it shows blurred.
     */
    public static Bitmap getBlurBackgroundDrawer(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 8);
        int height = Math.max(decor.getHeight(), 8);
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        return Bitmap.createScaledBitmap(shot, width / 8, height / 8, true);
    }
}
