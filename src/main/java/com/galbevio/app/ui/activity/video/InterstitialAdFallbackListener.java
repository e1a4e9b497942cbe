/*
 * Runs a chain of up to three popup ad attempts for PopupAdLoader. First comes a qq.e
 * interstitial; on failure, a TTAdSdk full screen video using getHome_popup_advert_id with the
 * PRELOAD load type; on that failure, a second interstitial using
 * getPlay_screen_advert_tencent_id. Each interstitial is stored in the activity's
 * unifiedInterstitialAD field and shown from that field when received. The last listener's onNoAD
 * only logs, so the chain stops there.
 */
package com.galbevio.app.ui.activity.video;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.galbevio.app.utils.LogUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

class InterstitialAdFallbackListener implements UnifiedInterstitialADListener {
    final PopupAdLoader loader;

    /**
     * The third step runs only on error; a full screen ad that loads and caches is shown and ends
     * the chain.
     */
    class FullScreenFallbackListener implements TTAdNative.FullScreenVideoAdListener {

        /**
         * Last step: shows the retried interstitial on receipt, while onNoAD only logs.
         */
        class InterstitialRetryListener implements UnifiedInterstitialADListener {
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

        public void onFullScreenVideoCached() {
        }

        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        }

        // Pangle full screen ad failed as well: try a Tencent interstitial ad again
        public void onError(int code, String message) {
            LogUtils.e("code = " + code + ",message = " + message);
            // Assigned to the shared field before loadAD, so InterstitialRetryListener.onADReceive
            // shows this new instance rather than the failed one.
            loader.activity.unifiedInterstitialAD = new UnifiedInterstitialAD(loader.activity, loader.activity.advertInfo.getPlay_screen_advert_tencent_id(), new InterstitialRetryListener());
            loader.activity.unifiedInterstitialAD.setVideoOption(new VideoOption.Builder().build());
            loader.activity.unifiedInterstitialAD.loadAD();
        }

        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            if (ad != null) {
                // Shown on cache rather than on load; the interaction listener attached afterwards
                // has only empty callbacks.
                ad.showFullScreenVideoAd(loader.activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            }
            ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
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

    InterstitialAdFallbackListener(PopupAdLoader loader) {
        this.loader = loader;
    }

    public void onADReceive() {
        LogUtils.e("onADReceive");
        // Shows whatever interstitial the activity field holds, which must be the one this
        // listener was registered on.
        this.loader.activity.unifiedInterstitialAD.show();
    }

    // Tencent interstitial ad failed: fall back to a Pangle full screen video ad
    public void onNoAD(AdError adError) {
        LogUtils.e("code = " + adError.getErrorCode() + ",message = " + adError.getErrorMsg());
        // The fallback slot uses the home popup id with the PRELOAD load type, and results go to
        // FullScreenFallbackListener.
        TTAdSdk.getAdManager().createAdNative(this.loader.activity).loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(this.loader.activity.advertInfo.getHome_popup_advert_id()).setSupportDeepLink(true).setAdLoadType(TTAdLoadType.PRELOAD).build(), new FullScreenFallbackListener());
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
