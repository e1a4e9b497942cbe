// Stand-in for the Pangle ad SDK's TTAdLoadType: what an ad request is for.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}
