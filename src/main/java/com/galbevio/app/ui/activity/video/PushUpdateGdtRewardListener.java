/*
 * Handles a RewardVideoAD shown before the activity's pushUpDate runs, with a TTAdNative reward ad
 * as the fallback when it fails. When either ad closes, playback resumes only if activity.isPlay
 * is false; then the PushUpdateDialog is dismissed and activity.pushUpDate is called. If the
 * fallback also fails to load, the dialog is dismissed and pushUpDate is called without touching
 * the player. onADLoad relies on activity.rewardVideoAD being the ad this listener was registered
 * with.
 */
package com.galbevio.app.ui.activity.video;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.utils.LogUtils;
import com.galbevio.app.utils.UIUtils;
import com.galbevio.app.view.PushUpdateDialog;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

class PushUpdateGdtRewardListener implements RewardVideoADListener {
    final VideoPlayMainActivity activity;

    /**
     * Dialog passed in by the caller. This listener dismisses it on the close paths and on the
     * fallback's load error.
     */
    final PushUpdateDialog pushUpdateDialog;

    PushUpdateGdtRewardListener(VideoPlayMainActivity activity, PushUpdateDialog pushUpdateDialog) {
        this.activity = activity;
        this.pushUpdateDialog = pushUpdateDialog;
    }

    @Override
    public void onADLoad() {
        // The ad is shown through the activity's field rather than a reference held here, so that
        // field must be set to the ad using this listener before it loads.
        activity.rewardVideoAD.showAD();
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onReward(Map<String, Object> map) {

    }

    @Override
    public void onADClick() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onADClose() {
        // isPlay gates resuming. When it is true, the player is left alone. When it is false, the
        // player is re-seeked to its reported position (only if currentPosition is nonzero) and
        // started.
        if (!activity.isPlay) {
            if (activity.currentPosition != 0) {
                activity.ijkVideoView.seekTo(activity.ijkVideoView.getCurrentPosition());
            }
            activity.ijkVideoView.start();
        }
        // Dismissing comes before pushUpDate here, and also in the fallback's close and error
        // handlers.
        pushUpdateDialog.dismiss();
        activity.pushUpDate();
    }

    @Override
    public void onError(AdError adError) {
        // Fallback request: a new TTAdNative is created from the activity and asked for the
        // push_update_id slot. Deep links are allowed, and the accepted image size is the screen
        // width and height in dp, cast to int.
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(new AdSlot.Builder()
                .setCodeId(activity.advertInfo.getPush_update_id())
                .setSupportDeepLink(true)
                .setImageAcceptedSize((int) UIUtils.getScreenWidthDp(BaseApplication.context),
                        (int) UIUtils.getScreenHeightDp(BaseApplication.context))
                .setOrientation(1)
                .build(), new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // Both ad sources failed. The dialog is still closed and pushUpDate still runs,
                // but the player is not resumed.
                LogUtils.e("code = " + code + ",message = " + message);
                pushUpdateDialog.dismiss();
                activity.pushUpDate();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtils.e("onRewardVideoAdLoad");
                // The listener is attached before showRewardVideoAd, so the close handler is in
                // place while the ad runs.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogUtils.e("onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtils.e("onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        LogUtils.e("onAdClose");

                        if (!activity.isPlay) {
                            if (activity.currentPosition != 0) {
                                activity.ijkVideoView.seekTo(activity.ijkVideoView.getCurrentPosition());
                            }
                            activity.ijkVideoView.start();
                        }
                        pushUpdateDialog.dismiss();
                        activity.pushUpDate();
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.e("onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        // Video error, skip and reward callbacks only log; finishing the flow
                        // depends on onAdClose.
                        LogUtils.e("onVideoError");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        String msg = "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                        LogUtils.e("onRewardVerify = " + msg);
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        LogUtils.e("onRewardArrived");
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtils.e("onSkippedVideo");
                    }
                });
                ad.showRewardVideoAd(activity);
            }

            @Override
            public void onRewardVideoCached() {
                LogUtils.e("onRewardVideoCached");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                LogUtils.e("onRewardVideoCached11111");
            }
        });
    }
}
