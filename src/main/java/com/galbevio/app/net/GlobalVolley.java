package com.galbevio.app.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley RequestQueue, bound to the application context.
 */
public class GlobalVolley {

    private static RequestQueue requestQueue;
    private static Context queueContext;

    public static synchronized RequestQueue getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new application (a new process, or a new test) gets a new queue.
        if (requestQueue == null || queueContext != appContext) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            requestQueue = Volley.newRequestQueue(appContext);
            queueContext = appContext;
        }
        return requestQueue;
    }
}
