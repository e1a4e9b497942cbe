/*
 * Handles the result of a TTAdNative reward video request made before an episode record is saved.
 * If that ad loads, it is shown, and its close callback does the work. If it fails, a
 * RewardVideoAD is built with advertInfo's download_advert_tencent_id, stored in
 * activity.rewardVideoAD and loaded, and that ad's close or error callback does the work instead.
 * The work resumes the activity's ijkVideoView, builds a DownLoadVideo from the activity's
 * videoDetail and play lists, saves it through the DAO session, passes it to
 * activity.getDownloadAddress and dismisses activity.downLoadDialog. Only the close callbacks also
 * step the persisted downLoadNumber counter.
 */
package com.galbevio.app.ui.activity.video;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.entity.DownLoadVideo;
import com.galbevio.app.utils.LogUtils;
import com.galbevio.app.utils.PreferencesUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

class DownLoadRewardListener implements TTAdNative.RewardVideoAdListener {

    final VideoPlayMainActivity activity;
    /**
     * Episode index, used to index both activity.blueList and activity.mCopyUrlList when the
     * record is built, so it must be in range for both lists.
     */
    final int position;

    DownLoadRewardListener(VideoPlayMainActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.e("code = " + code + ",message = " + message);

        // The assignment to activity.rewardVideoAD has to happen before loadAD below, because
        // onADLoad shows the ad by reading that field back.
        activity.rewardVideoAD = new RewardVideoAD(BaseApplication.context, activity.advertInfo.getDownload_advert_tencent_id(), new RewardVideoADListener() {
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
                // The player is re-seeked to the position it reports only when
                // activity.currentPosition is nonzero. In either case, start then resumes
                // playback.
                if (activity.currentPosition != 0) {
                    activity.ijkVideoView.seekTo(activity.ijkVideoView.getCurrentPosition());
                }
                activity.ijkVideoView.start();


                // Steps a persisted counter against advertInfo.getDownload_advert(). Below the
                // limit it is incremented and rewritten; at or above the limit the key is removed.
                // With a limit of 3, a stored 2 becomes 3, and a stored 3 is removed on the next
                // close.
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

                //保存到本地数据库
                DownLoadVideo downLoadVideo = new DownLoadVideo();
                // Title, picture and type come from videoDetail's vod_info. The name is the vod
                // name, two spaces, then blueList's entry at position, so a vod name "Show" with
                // entry "Ep 2" gives "Show  Ep 2".
                downLoadVideo.setVodId(activity.videoDetail.getVod_info().getVod_id());
                downLoadVideo.setVodName(activity.videoDetail.getVod_info().getVod_name() + "  " + activity.blueList.get(position));
                downLoadVideo.setVodPic(activity.videoDetail.getVod_info().getVod_pic());
                downLoadVideo.setTypeId(activity.videoDetail.getVod_info().getType_id());
                downLoadVideo.setPosition(position);
                // urlPosition selects the play source. Its entry in mVodeUrlList supplies the
                // parse API and user agent, while the play address comes from mCopyUrlList at
                // position.
                downLoadVideo.setPlaySourcePosition(activity.urlPosition);
                downLoadVideo.setParsingAddress(activity.mVodeUrlList.get(activity.urlPosition).getParse_api());
                downLoadVideo.setPlayAddress(activity.mCopyUrlList.get(position));
                downLoadVideo.setUserAgent(activity.mVodeUrlList.get(activity.urlPosition).getUser_agent());
                // The record is saved before getDownloadAddress receives it, and the dialog is
                // dismissed only after both calls, so an exception in either leaves the dialog
                // open.
                BaseApplication.getDaoSession().getDownLoadVideoDao().save(downLoadVideo);
                activity.getDownloadAddress(downLoadVideo);

                activity.downLoadDialog.dismiss();
            }

            @Override
            public void onError(AdError adError) {

                // Ad error path: same resume, save, hand-over and dismiss steps as onADClose, but
                // the downLoadNumber counter is left unchanged.
                if (activity.currentPosition != 0) {
                    activity.ijkVideoView.seekTo(activity.ijkVideoView.getCurrentPosition());
                }
                activity.ijkVideoView.start();

                //保存到本地数据库
                DownLoadVideo downLoadVideo = new DownLoadVideo();
                downLoadVideo.setVodId(activity.videoDetail.getVod_info().getVod_id());
                downLoadVideo.setVodName(activity.videoDetail.getVod_info().getVod_name() + "  " + activity.blueList.get(position));
                downLoadVideo.setVodPic(activity.videoDetail.getVod_info().getVod_pic());
                downLoadVideo.setTypeId(activity.videoDetail.getVod_info().getType_id());
                downLoadVideo.setPosition(position);
                downLoadVideo.setPlaySourcePosition(activity.urlPosition);
                downLoadVideo.setParsingAddress(activity.mVodeUrlList.get(activity.urlPosition).getParse_api());
                downLoadVideo.setPlayAddress(activity.mCopyUrlList.get(position));
                downLoadVideo.setUserAgent(activity.mVodeUrlList.get(activity.urlPosition).getUser_agent());
                BaseApplication.getDaoSession().getDownLoadVideoDao().save(downLoadVideo);
                activity.getDownloadAddress(downLoadVideo);

                activity.downLoadDialog.dismiss();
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
                // Same steps as the fallback's onADClose: resume playback, step the downLoadNumber
                // counter, save and hand over the record, then dismiss the dialog.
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

                //保存到本地数据库
                DownLoadVideo downLoadVideo = new DownLoadVideo();
                downLoadVideo.setVodId(activity.videoDetail.getVod_info().getVod_id());
                downLoadVideo.setVodName(activity.videoDetail.getVod_info().getVod_name() + "  " + activity.blueList.get(position));
                downLoadVideo.setVodPic(activity.videoDetail.getVod_info().getVod_pic());
                downLoadVideo.setTypeId(activity.videoDetail.getVod_info().getType_id());
                downLoadVideo.setPosition(position);
                downLoadVideo.setPlaySourcePosition(activity.urlPosition);
                downLoadVideo.setParsingAddress(activity.mVodeUrlList.get(activity.urlPosition).getParse_api());
                downLoadVideo.setPlayAddress(activity.mCopyUrlList.get(position));
                downLoadVideo.setUserAgent(activity.mVodeUrlList.get(activity.urlPosition).getUser_agent());
                BaseApplication.getDaoSession().getDownLoadVideoDao().save(downLoadVideo);
                activity.getDownloadAddress(downLoadVideo);

                activity.downLoadDialog.dismiss();
            }

            @Override
            public void onVideoComplete() {
                LogUtils.e("onVideoComplete");
            }

            @Override
            public void onVideoError() {
                // A video error only logs; it neither saves the record nor dismisses the dialog.
                LogUtils.e("onVideoError");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                LogUtils.e("onRewardVerify");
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
     * Cache callbacks only log; showing the ad happens in onRewardVideoAdLoad.
     */
    @Override
    public void onRewardVideoCached() {
        LogUtils.e("onRewardVideoAdLoad");
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        LogUtils.e("onRewardVideoAdLoad");
    }
}
