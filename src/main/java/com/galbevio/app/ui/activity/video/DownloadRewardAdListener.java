/*
 * Reacts to a reward video ad shown before an episode download. When the ad closes, it resumes the
 * player and advances or resets the stored downLoadNumber counter. It then saves a DownLoadVideo
 * record through the DAO session, hands that record to the activity to resolve a download address,
 * and dismisses the download dialog. If the RewardVideoADListener ad fails, onError loads a
 * TTAdSdk reward video instead; its close callback repeats the same steps, and its own load
 * failure still saves and starts the download. The player, dialog, ad and video data it touches
 * all belong to the VideoPlayMainActivity passed in, and position picks the episode.
 */
package com.galbevio.app.ui.activity.video;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.entity.DownLoadVideo;
import com.galbevio.app.utils.LogUtils;
import com.galbevio.app.utils.PreferencesUtil;
import com.galbevio.app.utils.UIUtils;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Each instance serves one download request. Position indexes both activity.blueList (the episode
 * label) and activity.mCopyUrlList (the play address), so it must be in range for both lists.
 */
class DownloadRewardAdListener implements RewardVideoADListener {
    final VideoPlayMainActivity activity;
    final int position;

    DownloadRewardAdListener(VideoPlayMainActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public void onADLoad() {
        // Shows the ad as soon as it loads, through the activity's shared rewardVideoAD field, so
        // that field must already hold the ad this listener was registered with. onVideoCached is
        // not waited for.
        this.activity.rewardVideoAD.showAD();
    }

    public void onVideoCached() {
    }

    public void onADShow() {
    }

    public void onADExpose() {
    }

    /**
     * The reward callback does nothing, so the download goes ahead on close whether or not a
     * reward was granted.
     */
    public void onReward(Map<String, Object> map) {
    }

    public void onADClick() {
    }

    public void onVideoComplete() {
    }

    public void onADClose() {
        // Resumes playback: when the activity's currentPosition is non-zero, the view first seeks
        // to its own current position before start().
        if (this.activity.currentPosition != 0) {
            this.activity.ijkVideoView.seekTo(this.activity.ijkVideoView.getCurrentPosition());
        }
        this.activity.ijkVideoView.start();
        // Count downloads since the last reward ad; reset once the configured limit is reached
        int downLoadNumber = PreferencesUtil.getInt("downLoadNumber");
        // Example with getDownload_advert() = 3: a stored 1 becomes 2, while a stored 3 or more
        // removes the key instead of writing 4.
        if (downLoadNumber >= this.activity.advertInfo.getDownload_advert()) {
            PreferencesUtil.clearKey("downLoadNumber");
            PreferencesUtil.removeKey("downLoadNumber");
        } else {
            downLoadNumber++;
            PreferencesUtil.clearKey("downLoadNumber");
            PreferencesUtil.removeKey("downLoadNumber");
            PreferencesUtil.putInt("downLoadNumber", downLoadNumber);
        }
        // Builds the download record. The name is the title, two spaces, then the episode label,
        // so label "EP3" gives "<title>  EP3". urlPosition selects the play source whose parse API
        // and user agent are copied into the record.
        DownLoadVideo downloadVideo = new DownLoadVideo();
        downloadVideo.setVodId(this.activity.videoDetail.getVod_info().getVod_id());
        downloadVideo.setVodName(this.activity.videoDetail.getVod_info().getVod_name() + "  " + this.activity.blueList.get(this.position));
        downloadVideo.setVodPic(this.activity.videoDetail.getVod_info().getVod_pic());
        downloadVideo.setTypeId(this.activity.videoDetail.getVod_info().getType_id());
        downloadVideo.setPosition(this.position);
        downloadVideo.setPlaySourcePosition(this.activity.urlPosition);
        downloadVideo.setParsingAddress(this.activity.mVodeUrlList.get(this.activity.urlPosition).getParse_api());
        downloadVideo.setPlayAddress(this.activity.mCopyUrlList.get(this.position));
        downloadVideo.setUserAgent(this.activity.mVodeUrlList.get(this.activity.urlPosition).getUser_agent());
        // The record is saved before getDownloadAddress is called, so it already exists in the DAO
        // store when the activity starts resolving its address. The dialog is dismissed only after
        // both steps.
        BaseApplication.getDaoSession().getDownLoadVideoDao().save(downloadVideo);
        this.activity.getDownloadAddress(downloadVideo);
        this.activity.downLoadDialog.dismiss();
    }

    // Tencent reward ad failed: fall back to a Pangle reward video ad
    public void onError(AdError adError) {
        // The Pangle slot uses getDownload_advert_id(). Width is passed in dp from
        // getScreenWidthDp, cast to int, and height likewise from getScreenHeightDp.
        TTAdSdk.getAdManager().createAdNative(this.activity).loadRewardVideoAd(new AdSlot.Builder().setCodeId(this.activity.advertInfo.getDownload_advert_id()).setSupportDeepLink(true).setImageAcceptedSize((int) UIUtils.getScreenWidthDp(BaseApplication.context), (int) UIUtils.getScreenHeightDp(BaseApplication.context)).setOrientation(1).build(), new TTAdNative.RewardVideoAdListener() {
            // The fallback ad failed too: playback resumes and the download is saved and started
            // just as on close, but the downLoadNumber counter is left unchanged.
            public void onError(int code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                if (activity.currentPosition != 0) {
                    activity.ijkVideoView.seekTo(activity.ijkVideoView.getCurrentPosition());
                }
                activity.ijkVideoView.start();
                DownLoadVideo downloadVideo = new DownLoadVideo();
                downloadVideo.setVodId(activity.videoDetail.getVod_info().getVod_id());
                downloadVideo.setVodName(activity.videoDetail.getVod_info().getVod_name() + "  " + activity.blueList.get(position));
                downloadVideo.setVodPic(activity.videoDetail.getVod_info().getVod_pic());
                downloadVideo.setTypeId(activity.videoDetail.getVod_info().getType_id());
                downloadVideo.setPosition(position);
                downloadVideo.setPlaySourcePosition(activity.urlPosition);
                downloadVideo.setParsingAddress(activity.mVodeUrlList.get(activity.urlPosition).getParse_api());
                downloadVideo.setPlayAddress(activity.mCopyUrlList.get(position));
                downloadVideo.setUserAgent(activity.mVodeUrlList.get(activity.urlPosition).getUser_agent());
                BaseApplication.getDaoSession().getDownLoadVideoDao().save(downloadVideo);
                activity.getDownloadAddress(downloadVideo);
                activity.downLoadDialog.dismiss();
            }

            // The cache callbacks only log; the ad is shown from onRewardVideoAdLoad without
            // waiting for caching.
            public void onRewardVideoCached() {
                LogUtils.e("onRewardVideoAdLoad");
            }

            public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
                LogUtils.e("onRewardVideoAdLoad");
            }

            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                LogUtils.e("onRewardVideoAdLoad");
                // The interaction listener is attached before showRewardVideoAd, so its onAdClose
                // is in place when the ad appears.
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    public void onAdShow() {
                        LogUtils.e("onAdShow");
                    }

                    public void onAdVideoBarClick() {
                        LogUtils.e("onAdVideoBarClick");
                    }

                    // Runs the same sequence as onADClose above: resume, update the counter, save
                    // the record, resolve the address, dismiss the dialog. A change to one copy
                    // must be mirrored in the other two download paths.
                    public void onAdClose() {
                        LogUtils.e("onAdClose");
                        if (activity.currentPosition != 0) {
                            activity.ijkVideoView.seekTo(activity.ijkVideoView.getCurrentPosition());
                        }
                        activity.ijkVideoView.start();
                        int downLoadNumber = PreferencesUtil.getInt("downLoadNumber");
                        if (downLoadNumber >= activity.advertInfo.getDownload_advert()) {
                            PreferencesUtil.clearKey("downLoadNumber");
                            PreferencesUtil.removeKey("downLoadNumber");
                        } else {
                            downLoadNumber++;
                            PreferencesUtil.clearKey("downLoadNumber");
                            PreferencesUtil.removeKey("downLoadNumber");
                            PreferencesUtil.putInt("downLoadNumber", downLoadNumber);
                        }
                        DownLoadVideo downloadVideo = new DownLoadVideo();
                        downloadVideo.setVodId(activity.videoDetail.getVod_info().getVod_id());
                        downloadVideo.setVodName(activity.videoDetail.getVod_info().getVod_name() + "  " + activity.blueList.get(position));
                        downloadVideo.setVodPic(activity.videoDetail.getVod_info().getVod_pic());
                        downloadVideo.setTypeId(activity.videoDetail.getVod_info().getType_id());
                        downloadVideo.setPosition(position);
                        downloadVideo.setPlaySourcePosition(activity.urlPosition);
                        downloadVideo.setParsingAddress(activity.mVodeUrlList.get(activity.urlPosition).getParse_api());
                        downloadVideo.setPlayAddress(activity.mCopyUrlList.get(position));
                        downloadVideo.setUserAgent(activity.mVodeUrlList.get(activity.urlPosition).getUser_agent());
                        BaseApplication.getDaoSession().getDownLoadVideoDao().save(downloadVideo);
                        activity.getDownloadAddress(downloadVideo);
                        activity.downLoadDialog.dismiss();
                    }

                    public void onVideoComplete() {
                        LogUtils.e("onVideoComplete");
                    }

                    public void onVideoError() {
                        LogUtils.e("onVideoError");
                    }

                    // Reward verification only logs, so the download does not depend on
                    // rewardVerify.
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        LogUtils.e("onRewardVerify");
                    }

                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        LogUtils.e("onRewardArrived");
                    }

                    public void onSkippedVideo() {
                        LogUtils.e("onSkippedVideo");
                    }
                });
                // Shown on the activity as soon as it loads.
                rewardVideoAd.showRewardVideoAd(activity);
            }
        });
    }
}
