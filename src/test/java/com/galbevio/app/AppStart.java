package com.galbevio.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galbevio.app.ui.activity.MainActivity;
import com.galbevio.app.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app as Android would, under Robolectric, against the stand-in server:
 * SplashActivity, its consent dialog, the splash flow, then MainActivity with its tabs. A PNG of
 * each screen goes to target/screens/. Not part of the test run (README: the start command).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog consent = ShadowDialog.getLatestDialog();
        settle(10);
        screen(splash, "1-splash");
        screen(consent.getWindow().getDecorView(), "2-consent");
        consent.findViewById(R.id.tv_agree).performClick();
        Intent[] main = new Intent[1];
        idleUntil(() -> (main[0] = nextStarted()) != null);
        Activity mainActivity = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
        settle(50);
        screen(mainActivity, "3-main");
        assertNotNull(mainActivity.findViewById(R.id.easy_navigation_bar));
    }

    /** Lets images and answers that arrive on other threads reach the screen. */
    private static void settle(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            idleUntil(() -> true);
            Thread.sleep(100);
        }
    }

    private static void screen(Activity activity, String name) throws Exception {
        screen(activity.getWindow().getDecorView(), name);
    }

    private static void screen(View view, String name) throws Exception {
        File dir = new File(System.getProperty("user.dir"), "target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(dir, name + ".png"));
    }
}
