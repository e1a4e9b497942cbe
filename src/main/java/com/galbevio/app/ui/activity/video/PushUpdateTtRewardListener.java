/*
 * Runs the same push-update ad flow with the two ad sources in the other order. A TTAdNative
 * reward ad is tried first. On its load error, a RewardVideoAD is created with advertInfo's
 * push_update_tencent_id, stored in activity.rewardVideoAD and loaded. Whichever ad closes resumes
 * playback only when activity.isPlay is false, then dismisses the PushUpdateDialog and calls
 * activity.pushUpDate. If the fallback also errors, the dialog is dismissed and pushUpDate runs
 * without resuming the player.
 */
package com.galbevio.app.ui.activity.video;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.utils.LogUtils;
import com.galbevio.app.view.PushUpdateDialog;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

class PushUpdateTtRewardListener implements TTAdNative.RewardVideoAdListener {

    final VideoPlayMainActivity activity;

    final PushUpdateDialog pushUpdateDialog;

    PushUpdateTtRewardListener(VideoPlayMainActivity activity, PushUpdateDialog pushUpdateDialog) {
        this.activity = activity;
        this.pushUpdateDialog = pushUpdateDialog;
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.e("code = " + code + ",message = " + message);

        // The field is assigned before loadAD is called, since onADLoad shows the ad by reading it
        // back from activity.rewardVideoAD.
        activity.rewardVideoAD = new RewardVideoAD(BaseApplication.context, activity.advertInfo.getPush_update_tencent_id(), new RewardVideoADListener() {
            @Override
            public void onADLoad() {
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
                // When isPlay is true the player is left as it is. Otherwise it is re-seeked to
                // its reported position (only if currentPosition is nonzero) and started.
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
            public void onError(AdError adError) {
                // Both ad sources failed. The flow still completes by dismissing the dialog and
                // calling pushUpDate, but playback is not resumed.
                pushUpdateDialog.dismiss();
                activity.pushUpDate();

            }
        });
        activity.rewardVideoAD.loadAD();

    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        LogUtils.e("onRewardVideoAdLoad");
        // The interaction listener is attached before showRewardVideoAd, so the close handler is
        // in place while the ad runs.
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
                // Same resume rule as the fallback's onADClose, followed by dismissing the dialog
                // and then calling pushUpDate.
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
                // A video error only logs; the dialog stays open until a close callback runs.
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

    /**
     * Cache callbacks only log; the ad is shown from onRewardVideoAdLoad.
     */
    @Override
    public void onRewardVideoCached() {
        LogUtils.e("onRewardVideoCached");
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        LogUtils.e("onRewardVideoCached11111");
    }
}
