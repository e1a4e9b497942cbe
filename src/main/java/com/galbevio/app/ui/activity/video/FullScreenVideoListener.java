/*
 * Handles a TTAdSdk full screen video ad request for PopupAdLoader. A cached ad is shown straight
 * away, and a load error falls back to a qq.e UnifiedInterstitialAD, which InterstitialListener
 * shows once it is received. Both paths reach the activity only through loader.activity, and the
 * interstitial is kept in the activity's unifiedInterstitialAD field.
 */
package com.galbevio.app.ui.activity.video;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.galbevio.app.utils.LogUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

class FullScreenVideoListener implements TTAdNative.FullScreenVideoAdListener {
    final PopupAdLoader loader;

    /**
     * Shows the interstitial stored in the shared activity field, so that field must still hold
     * the instance this listener was created with. A failed load is only logged, which ends the
     * fallback.
     */
    class InterstitialListener implements UnifiedInterstitialADListener {
        public void onADReceive() {
            LogUtils.e("onADReceive");
            loader.activity.unifiedInterstitialAD.show();
        }

        public void onNoAD(AdError adError) {
            LogUtils.e("code = " + adError.getErrorCode() + ",message = " + adError.getErrorMsg());
        }

        public void onADClosed() {
        }

        public void onADExposure() {
        }

        public void onADOpened() {
        }

        public void onADLeftApplication() {
        }

        public void onADClicked() {
        }

        public void onRenderSuccess() {
        }

        public void onRenderFail() {
        }

        public void onVideoCached() {
        }
    }

    FullScreenVideoListener(PopupAdLoader loader) {
        this.loader = loader;
    }

    // Pangle full screen ad failed: fall back to a Tencent interstitial ad
    public void onError(int code, String message) {
        LogUtils.e("code = " + code + ",message = " + message);
        // The new interstitial replaces the activity field before loadAD, so onADReceive shows
        // this instance.
        this.loader.activity.unifiedInterstitialAD = new UnifiedInterstitialAD(this.loader.activity, this.loader.activity.advertInfo.getPlay_screen_advert_tencent_id(), new InterstitialListener());
        this.loader.activity.unifiedInterstitialAD.setVideoOption(new VideoOption.Builder().build());
        this.loader.activity.unifiedInterstitialAD.loadAD();
    }

    /**
     * Nothing is shown on load; display waits for the cached callback.
     */
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
    }

    public void onFullScreenVideoCached() {
    }

    public void onFullScreenVideoCached(TTFullScreenVideoAd fullScreenVideoAd) {
        if (fullScreenVideoAd != null) {
            // The interaction listener is set after the ad is shown, and all its callbacks are
            // empty.
            fullScreenVideoAd.showFullScreenVideoAd(this.loader.activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            public void onAdShow() {
            }

            public void onAdVideoBarClick() {
            }

            public void onAdClose() {
            }

            public void onVideoComplete() {
            }

            public void onSkippedVideo() {
            }
        });
    }
}
