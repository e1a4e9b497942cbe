// Stand-in for the Pangle ad SDK's TTCustomController: the app's privacy answers to the SDK.
package com.bytedance.sdk.openadsdk;

import android.location.Location;

public abstract class TTCustomController {
    public abstract boolean isCanUseLocation();

    public abstract Location getTTLocation();
}
