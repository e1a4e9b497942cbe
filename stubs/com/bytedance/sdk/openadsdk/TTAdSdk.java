// Stand-in for the Pangle ad SDK's entry point: init always succeeds, the manager serves no ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static void init(Context context, TTAdConfig config, Callback callback) {
        callback.success();
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }
}
