// Stand-in for the Pangle ad SDK's TTAdConstant: only the show-scene names.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    enum RitScenes {
        GAME_GIFT_BONUS
    }
}
