/*
 * Starts the play-screen ad named by the activity's advertInfo, read when load() runs. Nothing
 * happens unless sdk is 1, and play_screen_advert values other than 1 and 2 also start nothing;
 * results go to listeners built on this loader, which reach the activity through its field.
 */
package com.galbevio.app.ui.activity.video;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.galbevio.app.entity.AdvertInfo;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * 暂停时的弹窗广告。play_screen_advert 为 1：穿山甲全屏视频，失败转腾讯插屏（FullScreenVideoListener）；
 * 为 2：腾讯插屏，没有广告时依次转穿山甲、腾讯（InterstitialAdFallbackListener）。
 */
class PopupAdLoader {
    final VideoPlayMainActivity activity;

    PopupAdLoader(VideoPlayMainActivity activity) {
        this.activity = activity;
    }

    void load() {
        AdvertInfo.DataBean info = activity.advertInfo;
        if (info == null || info.getSdk() != 1) {
            return;
        }
        if (info.getPlay_screen_advert() == 1) {
            // The TTAdSdk request takes its code id from home_popup_advert_id and is marked as a
            // preload.
            TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(new AdSlot.Builder()
                    .setCodeId(info.getHome_popup_advert_id())
                    .setSupportDeepLink(true)
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    .build(), new FullScreenVideoListener(this));
        } else if (info.getPlay_screen_advert() == 2) {
            // The interstitial is stored in the activity field before loadAD, so its listener can
            // read it back from there.
            activity.unifiedInterstitialAD = new UnifiedInterstitialAD(activity, info.getPlay_screen_advert_tencent_id(),
                    new InterstitialAdFallbackListener(this));
            activity.unifiedInterstitialAD.setVideoOption(new VideoOption.Builder().build());
            activity.unifiedInterstitialAD.loadAD();
        }
    }
}
