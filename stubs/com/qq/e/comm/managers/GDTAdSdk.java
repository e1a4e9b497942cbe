// Stand-in for the Tencent GDT ad SDK's GDTAdSdk: init accepts any app id and does nothing.
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    public static void init(Context context, String appId) {
    }
}
