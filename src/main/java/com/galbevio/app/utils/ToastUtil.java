package com.galbevio.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galbevio.app.base.BaseApplication;

/**
 * Short toast with the application context; from another thread it is posted to the main thread.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.context, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(BaseApplication.context, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
