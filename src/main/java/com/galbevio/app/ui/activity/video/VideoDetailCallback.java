/*
 * Runs on the main thread to turn the detail response into activity state: it decrypts the
 * payload, stores videoDetail, playTime, mVodeUrlList and advertInfo on the activity, sets the
 * layout, and starts playback either at once or from ad callbacks. Nested listeners read those
 * fields when they fire, not when the request was made, so late callbacks use whatever urlPosition
 * and mVodeUrlList then hold. The screen ad, the detail feed ad and the incentive gate all start
 * in the same pass and meet only in the shared isAd flag and in adContainer, where each success
 * replaces the previous view.
 */
package com.galbevio.app.ui.activity.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.Constant;
import com.galbevio.app.entity.AdvertInfo;
import com.galbevio.app.entity.Version;
import com.galbevio.app.entity.VideoDetail;
import com.galbevio.app.utils.AppUtils;
import com.galbevio.app.utils.GlideUtils;
import com.galbevio.app.utils.LogUtils;
import com.galbevio.app.utils.PreferencesUtil;
import com.galbevio.app.utils.RSAEncrypt;
import com.galbevio.app.utils.UIUtils;
import com.galbevio.app.view.VersionUseDialog;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for the request that fills the activity's video detail. A success body carries "code",
 * an RSA-encrypted "data" string and a plain "video_list" JSON string. From these it fills the
 * detail fields and picks a play source. It then ends in one of these: the version dialog, ad
 * loading, offline playback, direct parsing through judgeParsing, or an error layout.
 */
class VideoDetailCallback implements Callback{
    /**
     * Strong reference to the activity. It keeps the activity reachable until this call and every
     * ad callback created below have finished. All results are written straight into its fields.
     */
    final VideoPlayMainActivity videoPlayActivity;

    /**
     * The constructor only stores the activity and copies no values out of it, so every branch and
     * nested ad callback below reads the activity's fields as they stand when it runs, not as they
     * were when the request was sent.
     */
    VideoDetailCallback(VideoPlayMainActivity activity){ 
        videoPlayActivity = activity;
    }

    /**
     * A network failure is only logged. No error panel is shown and no retry is made, so the views
     * keep whatever state they had before the request.
     */
    @Override
    public void onFailure(Call call, IOException e){
        // When the exception carries no message, getMessage() returns null and string
        // concatenation logs the text onFailure: null instead of throwing.
        LogUtils.e("onFailure: "+e.getMessage());
    }

    /**
     * OkHttp calls this on its worker thread. The HTTP status is not checked, so a non-2xx body
     * also reaches the JSON parser below.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read here on the worker thread because string() does blocking I/O. A body
        // can be consumed only once, so the text is kept in a final local for the lambda.
        final String jsonStr = response.body().string();
        // Every view change, field write and ad SDK call below runs on the main thread. The nested
        // ad callbacks reach back into this same activity whenever they fire.
        videoPlayActivity.runOnUiThread(() -> {
            // Declared ahead of the try but assigned only inside it, and every read is also inside
            // the try, so a failed parse leaves no code reading an unset value.
            JSONObject responseJson;
            // One try wraps the parsing and all of the view work that follows, but it catches only
            // JSONException: malformed or incomplete JSON at any parse step lands in the catch
            // block, while exceptions of other types are not handled here.
            try {
                // The whole body is parsed before any key is read, so a body that is not a JSON
                // object, such as an HTML error page, goes straight to the catch block with
                // videoDetail, mVodeUrlList and every view left as they were.
                responseJson = new JSONObject(jsonStr);
                // Only code 1 counts as success; any other value shows the "no play source"
                // layout. The value must be a JSON integer, because it is cast to int.
                if((int)responseJson.get("code")==1){
                    // "data" is ciphertext and "video_list" comes in clear. A missing key throws
                    // JSONException here, which skips everything below.
                    String data = (String) responseJson.get("data");
                    // videoList stays raw text here and reaches Gson only after the decrypted
                    // detail turns out non-null, so a response whose detail is missing never
                    // replaces the activity's mVodeUrlList.
                    String videoList = responseJson.getString("video_list");
                    // Gson.toJson on a String wraps it in quotes and escapes its inner quotes, so
                    // the log shows the list text as one JSON string rather than the list exactly
                    // as it was sent.
                    Log.e("videoList",new Gson().toJson(videoList));
                    // There are two layers. The decrypted text is itself JSON, and its own "data"
                    // field holds the VideoDetail JSON. The same variable holds the ciphertext
                    // first and then the inner payload.
                    String decryptStr = RSAEncrypt.decryptByPrivateKey(data, Constant.getRsaPrivateKey());
                    // The decrypted text must itself be a JSON object; a plain string or an array
                    // here throws JSONException, and the response then ends in the catch block
                    // before videoDetail is touched.
                    JSONObject dataObj = new JSONObject(decryptStr);
                    // getString throws JSONException when the decrypted object lacks a data key,
                    // so such a payload never reaches Gson and the activity keeps the videoDetail
                    // from an earlier response.
                    data = dataObj.getString("data");
                    // Gson gives null for a "null" or blank payload; the check below handles that
                    // case.
                    videoPlayActivity.videoDetail = new Gson().fromJson(data, VideoDetail.class);
                    
                    // A null detail goes to the else branch near the end, which sets neither
                    // playTime nor mVodeUrlList, so both keep whatever an earlier response stored;
                    // only the offline attempt or the no-details layout follows.
                    if(videoPlayActivity.videoDetail!=null){
                        // playTime is copied from the detail before any branch, so every playback
                        // path below sees the value from this response.
                        videoPlayActivity.playTime = videoPlayActivity.videoDetail.getTime();
                        // This log runs before video_list is parsed, so it appears even for a
                        // response that later ends in the no-source branch.
                        Log.e("时间",""+videoPlayActivity.playTime);
                        // The play sources come from the clear video_list, not from the decrypted
                        // detail. A JSON null list parses to null and falls through to the
                        // no-source branch.
                        videoPlayActivity.mVodeUrlList = new Gson().fromJson(videoList,new TypeToken<List<VideoDetail.VodInfoBean.VodUrlWithPlayerBean>>(){}.getType());
                        
                        // The title is set even when there turns out to be no play source.
                        // getVod_info() must return non-null here, and the three getters used
                        // further down rely on it too.
                        videoPlayActivity.tvVideoName.setText(videoPlayActivity.videoDetail.getVod_info().getVod_name());
                        // At least one play source is needed for playback. An empty or missing
                        // list leads to offline playback or to the "no play source" layout.
                        if(videoPlayActivity.mVodeUrlList!=null&&videoPlayActivity.mVodeUrlList.size()>0){
                            // Reset to the playing layout: the four playback views on and all six
                            // overlay panels off. This way an error layout from an earlier
                            // response does not linger. Later branches only touch llVideoPlayer or
                            // llIncentiveAd again.
                            videoPlayActivity.rlVideoView.setVisibility(View.VISIBLE);
                            videoPlayActivity.rlController.setVisibility(View.VISIBLE);
                            videoPlayActivity.llVideoPlayer.setVisibility(View.VISIBLE);
                            videoPlayActivity.nestedScrollView.setVisibility(View.VISIBLE);
                            // llVideoPlayError and llVideoError are the two panels every error
                            // branch below shows, and the four views made visible above are the
                            // four those branches hide, so this block fully undoes an error
                            // layout; the other four panels hidden here are not touched by those
                            // branches.
                            videoPlayActivity.llVideoPlayError.setVisibility(View.GONE);
                            videoPlayActivity.llVideoError.setVisibility(View.GONE);
                            videoPlayActivity.llError.setVisibility(View.GONE);
                            videoPlayActivity.llLastEpisode.setVisibility(View.GONE);
                            videoPlayActivity.llForScreen.setVisibility(View.GONE);
                            videoPlayActivity.llIncentiveAd.setVisibility(View.GONE);
                            // playSourceList is refilled rather than replaced, so anything holding
                            // a reference to this list object sees the new contents. The clear
                            // drops the entries from an earlier response, so none are doubled.
                            videoPlayActivity.playSourceList.clear();
                            videoPlayActivity.playSourceList.addAll(videoPlayActivity.mVodeUrlList);
                            // urlPosition may carry over from a longer list, so it is clamped to
                            // the last index. Example: 3 sources and urlPosition 5 gives 2. Only
                            // the upper bound is adjusted.
                            if(videoPlayActivity.urlPosition >= videoPlayActivity.mVodeUrlList.size()){
                                videoPlayActivity.urlPosition = videoPlayActivity.mVodeUrlList.size()-1;
                            }
                            // The line is shown as year/area/class. Parts "A", "B" and "C" give
                            // "A/B/C", and a null part prints as "null".
                            videoPlayActivity.tvVideoType.setText(videoPlayActivity.videoDetail.getVod_info().getVod_year() + "/" + videoPlayActivity.videoDetail.getVod_info().getVod_area()
                                    + "/" + videoPlayActivity.videoDetail.getVod_info().getVod_class());
                            // The icon and name both read index urlPosition, which is within the
                            // list after the clamp above.
                            GlideUtils.showImage(BaseApplication.context,videoPlayActivity.ivPlaySourceIcon,videoPlayActivity.mVodeUrlList.get(videoPlayActivity.urlPosition).getPlayer_icon());
                            // The icon and this name come from the same entry, the one at the
                            // clamped urlPosition, which is also the entry that the judgeParsing
                            // calls made directly in this pass receive.
                            videoPlayActivity.tvPlaySourceDetail.setText(videoPlayActivity.mVodeUrlList.get(videoPlayActivity.urlPosition).getName());
                            // vod_remarks is written only on this path, so the no-source and error
                            // branches leave text from an earlier response in tvUpdateSelection.
                            videoPlayActivity.tvUpdateSelection.setText(videoPlayActivity.videoDetail.getVod_info().getVod_remarks());
                            
                            // url is only passed to dataCollection. Playback itself is started
                            // from the whole source entry through judgeParsing.
                            String url = videoPlayActivity.mVodeUrlList.get(videoPlayActivity.urlPosition).getUrl();
                            // The analysis mode of the chosen source is stored before any branch
                            // can start playback.
                            videoPlayActivity.mAnalysisMode = videoPlayActivity.mVodeUrlList.get(videoPlayActivity.urlPosition).getAnalysis_mode();
                            // This is the stored ad configuration as JSON. An empty value means no
                            // ad config is saved, and playback starts without ads.
                            String adJson = PreferencesUtil.getString("ad");
                            
                            // When the stored versionUse value equals the confirm value, this
                            // response ends at the dialog. The return skips data collection, ads
                            // and playback; the player layout stays visible with nothing started.
                            if(PreferencesUtil.getString("versionUse").equals(Constant.getVersionConfirm())){
                                // A new dialog is built on every matching response; nothing here
                                // keeps a reference to it or dismisses one shown by an earlier
                                // response.
                                VersionUseDialog versionUseDialog = new VersionUseDialog(videoPlayActivity);
                                // Confirm opens the stored version url through ACTION_VIEW.
                                // Nothing happens when no version JSON is stored, because Gson
                                // then yields null.
                                versionUseDialog.setOnConfirmClickListener(() -> {
                                    // The version JSON is read when the button is clicked, not
                                    // when the dialog is built, so a value saved after show() is
                                    // the one used.
                                    Version.DataBean dataBean = new Gson().fromJson(PreferencesUtil.getString("version"), Version.DataBean.class);
                                    if(dataBean!=null){
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        String versionUrl = dataBean.getUrl();
                                        if(!versionUrl.contains("http"))
                                            versionUrl = "http://"+versionUrl;
                                        
                                        intent.setData(Uri.parse(versionUrl));
                                        videoPlayActivity.startActivity(intent);
                                    }
                                });
                                // At this point the response has made no ad request and no
                                // dataCollection call; the player views were already set visible
                                // by the reset above.
                                versionUseDialog.show();
                                // Leaves the lambda. The dialog button only opens the url; it
                                // never resumes playback.
                                return;
                            }
                            
                            // When isResume is set, the ad config is not read at all. Playback
                            // goes straight to offline play or judgeParsing.
                            if(!videoPlayActivity.isResume){
                                // TextUtils.isEmpty is true for both null and a zero-length value,
                                // so a missing preference and an empty one both take the no-config
                                // branch near the end, which plays without ads.
                                if(!TextUtils.isEmpty(adJson)){
                                    // The "ad" preference holds AdvertInfo.DataBean JSON. It is
                                    // parsed again on every response, which also discards the
                                    // in-memory play_screen_advert switches made by the fallback
                                    // callbacks below.
                                    videoPlayActivity.advertInfo = new Gson().fromJson(adJson, AdvertInfo.DataBean.class);
                                    // A null parse ends here with the player shown, no ad and isAd
                                    // false. judgeParsing is not called on this path.
                                    if(videoPlayActivity.advertInfo==null){
                                        videoPlayActivity.llVideoPlayer.setVisibility(View.VISIBLE);
                                        videoPlayActivity.llIncentiveAd.setVisibility(View.GONE);
                                        videoPlayActivity.isAd = false;
                                        return;
                                    }
                                    // Net effect of the three nested checks: the incentive panel
                                    // is hidden only when sdk is 1, inspire_advert is 1, and the
                                    // local inspireAdvert value is 2 or more.
                                    if(videoPlayActivity.advertInfo.getSdk()==1) {
                                        if (videoPlayActivity.advertInfo.getInspire_advert() == 1) {
                                            if (videoPlayActivity.advertInfo.getInspire_advert() != 0) {
                                                if (videoPlayActivity.advertInfo.getInspire_advert() < videoPlayActivity.inspireAdvert) {
                                                    videoPlayActivity.llIncentiveAd.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                    // dataCollection and selectionView run for every ad config
                                    // once sdk has been read. They run before any ad request, so
                                    // ad loading never delays them.
                                    videoPlayActivity.dataCollection(url);
                                    // Within this callback selectionView is called only on this
                                    // stored-config path; the no-config, isResume, no-source and
                                    // error paths never call it.
                                    videoPlayActivity.selectionView();
                                    
                                    // sdk 1 enables all ad handling below. Any other value skips
                                    // ads and plays at once, or plays offline when
                                    // isVideoOfflineDownload is 1.
                                    if(videoPlayActivity.advertInfo.getSdk()==1) {
                                        // This is the screen ad shown before playback. Values 1
                                        // and 2 fall back to each other by rewriting
                                        // play_screen_advert when a load fails.
                                        if(videoPlayActivity.advertInfo.getPlay_screen_advert() ==1){ //0 关闭，1 穿山甲广告，2 腾讯
                                            // The full-screen request gets the activity as its
                                            // context, whereas the TTAdSdk detail requests below
                                            // get BaseApplication.context.
                                            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(videoPlayActivity);
                                            // The code id comes from home_popup_advert_id. No
                                            // separate play-screen id is read for this SDK.
                                            mTTAdNative.loadFullScreenVideoAd(new AdSlot.Builder()
                                                    .setCodeId(videoPlayActivity.advertInfo.getHome_popup_advert_id())
                                                    .setSupportDeepLink(true)
                                                    .setAdLoadType(TTAdLoadType.PRELOAD)//标注此次的广告请求用途为预加载
                                                    .build(), new TTAdNative.FullScreenVideoAdListener() {

                                                // On load failure the config is switched to 2 in
                                                // memory and the source is started right away. The
                                                // Tencent interstitial is not requested from here;
                                                // the switch only affects later reads of advertInfo
                                                // until it is parsed again.
                                                @Override
                                                public void onError(int code, String message) {
                                                    // Every error code takes this same path; the code
                                                    // and message are only logged and play no part in
                                                    // what follows.
                                                    LogUtils.e("code = " + code + ",message = " + message);
                                                    videoPlayActivity.advertInfo.setPlay_screen_advert(2);
                                                    // The source entry is looked up when the error
                                                    // arrives, from urlPosition and mVodeUrlList as they
                                                    // stand then, not as they were when the ad was
                                                    // requested.
                                                    videoPlayActivity.judgeParsing(videoPlayActivity.mVodeUrlList.get(videoPlayActivity.urlPosition),false);
                                                }

                                                // The ad is shown as soon as it loads, without
                                                // waiting for onFullScreenVideoCached. The listener
                                                // is attached first so that onAdShow and onAdClose
                                                // reach it.
                                                @Override
                                                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                                                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                                                        // isAd is set on show and on cache and cleared on
                                                        // close. It is the only state this listener keeps
                                                        // about the screen ad.
                                                        @Override
                                                        public void onAdShow() {
                                                            //广告展示
                                                            videoPlayActivity.isAd = true;
                                                        }

                                                        // A click on the ad bar is ignored: isAd and the
                                                        // views stay as they are, and what happens next is
                                                        // still decided in onAdClose.
                                                        @Override
                                                        public void onAdVideoBarClick() {
                                                            //广告点击

                                                        }

                                                        // After the screen ad closes, the detail ad is
                                                        // loaded. Only an empty video_detail_advert_id or an
                                                        // unknown type starts playback from here; types 1
                                                        // and 2 only fill adContainer.
                                                        @Override
                                                        public void onAdClose() {
                                                            //广告关闭
                                                            videoPlayActivity.isAd = false;
                                                                // No detail ad is configured, so the player is shown
                                                                // and the selected source is started.
                                                                if(TextUtils.isEmpty(videoPlayActivity.advertInfo.getVideo_detail_advert_id())){
                                                                    // llVideoPlayer is forced visible before playback
                                                                    // whatever state the ad left it in; with no detail
                                                                    // id the whole detail ad chain is skipped.
                                                                    videoPlayActivity.llVideoPlayer.setVisibility(View.VISIBLE);
                                                                    videoPlayActivity.isAd = false;
                                                                    videoPlayActivity.judgeParsing(videoPlayActivity.mVodeUrlList.get(videoPlayActivity.urlPosition),false);
                                                                }else{
                                                                    // Type 1 tries TTAdSdk first and falls back to
                                                                    // Tencent on error. Type 2 tries Tencent first and
                                                                    // falls back to TTAdSdk on onNoAD. Any other type
                                                                    // plays at once.
                                                                    if(videoPlayActivity.advertInfo.getVideo_detail_advert_type()==1){
                                                                        // A fresh TTAdNative is made from the application
                                                                        // context for this request, and its code id is
                                                                        // video_detail_advert_id, the value just found
                                                                        // non-empty.
                                                                        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(BaseApplication.context);
                                                                        // Up to 3 ads are requested. Each render success
                                                                        // clears adContainer before adding its view, so only
                                                                        // the ad that finishes rendering last stays visible.
                                                                        mTTAdNative.loadNativeExpressAd(new AdSlot.Builder()
                                                                                        .setCodeId(videoPlayActivity.advertInfo.getVideo_detail_advert_id())  //广告代码位ID
                                                                                        .setSupportDeepLink(true)
                                                                                        .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(BaseApplication.context), 0)
                                                                                        .setAdCount(3) //请求广告数量为1到3条
                                                                                        .build(),
                                                                                new TTAdNative.NativeExpressAdListener() {
                                                                                    @Override
                                                                                    public void onError(int code, String message) {
                                                                                        // The TTAdSdk error is logged before the Tencent
                                                                                        // object is built, so it stays in the log even when
                                                                                        // the Tencent fallback later succeeds.
                                                                                        LogUtils.e("code = " + code + ",message = " + message);
                                                                                        // This is the Tencent fallback after a failed
                                                                                        // TTAdSdk load. The width is getScreenWidthDp
                                                                                        // truncated to int, e.g. 392.7 becomes 392. In this
                                                                                        // listener the view is attached in onRenderSuccess,
                                                                                        // and onADLoaded only logs.
                                                                                        NativeExpressAD nativeExpressAD = new NativeExpressAD(videoPlayActivity, new ADSize((int)UIUtils.getScreenWidthDp(videoPlayActivity), ADSize.AUTO_HEIGHT),
                                                                                                videoPlayActivity.advertInfo.getVideo_detail_advert_tencent_id(), new NativeExpressAD.NativeExpressADListener() {
                                                                                            @Override
                                                                                            public void onADLoaded(List<NativeExpressADView> list) {
                                                                                                LogUtils.e("onADLoaded");
                                                                                            }

                                                                                            @Override
                                                                                            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                                                                                                LogUtils.e("onRenderFail");
                                                                                            }

                                                                                            @Override
                                                                                            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                                                                                                LogUtils.e("onRenderSuccess");
                                                                                                // Any earlier ad view is replaced, including one
                                                                                                // from the other SDK, so adContainer keeps only the
                                                                                                // latest ad.
                                                                                                videoPlayActivity.adContainer.removeAllViews();
                                                                                                videoPlayActivity.adContainer.addView(nativeExpressADView);
                                                                                                nativeExpressADView.render();
                                                                                            }

                                                                                            // Exposure, click, close and leave-app events are
                                                                                            // only logged; none of them changes isAd,
                                                                                            // adContainer or playback.
                                                                                            @Override
                                                                                            public void onADExposure(NativeExpressADView nativeExpressADView) {
                                                                                                LogUtils.e("onADExposure");
                                                                                            }

                                                                                            @Override
                                                                                            public void onADClicked(NativeExpressADView nativeExpressADView) {
                                                                                                LogUtils.e("onADClicked");
                                                                                            }

                                                                                            @Override
                                                                                            public void onADClosed(NativeExpressADView nativeExpressADView) {
                                                                                                LogUtils.e("onADClosed");
                                                                                            }

                                                                                            @Override
                                                                                            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                                                                                                LogUtils.e("onADLoaded"); //点击下载或使用第三方浏览器打开
                                                                                            }

                                                                                            @Override
                                                                                            public void onNoAD(AdError adError) {
                                                                                                // adContainer keeps whatever view it already held,
                                                                                                // so when both SDKs fail this path ends having added
                                                                                                // nothing.
                                                                                                LogUtils.e("onNoAD code = " + adError.getErrorCode() + ",message = " + adError.getErrorMsg());
                                                                                            }
                                                                                        });
                                                                                        // Video creatives are set to autoplay only on Wi-Fi
                                                                                        // and to start muted; the options are set before
                                                                                        // loadAD, so they are in place when the request is
                                                                                        // sent.
                                                                                        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                                                                                                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                                                                                                .setAutoPlayMuted(true) // 自动播放时为静音
                                                                                                .build());
                                                                                        // One ad is requested. No further fallback follows
                                                                                        // if this one fails.
                                                                                        nativeExpressAD.loadAD(1);
                                                                                    }

                                                                                    @Override
                                                                                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                                                                        // A null or empty result is only logged. No fallback
                                                                                        // is tried from here.
                                                                                        if (ads == null || ads.isEmpty()) {
                                                                                            // The size part prints 0 for a null list, so a null
                                                                                            // result is logged as list = null,list size = 0.
                                                                                            LogUtils.e("list = " + ads + ",list size = " + (ads == null ? 0 : ads.size()));
                                                                                            return;
                                                                                        }
                                                                                        // Every returned ad is rendered. The listener is set
                                                                                        // before render() so that onRenderSuccess is
                                                                                        // delivered to it.
                                                                                        for (TTNativeExpressAd ad :ads) {
                                                                                            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                                                                                // Clicks, shows and render failures are only logged;
                                                                                                // after a render failure adContainer keeps its
                                                                                                // previous view.
                                                                                                @Override
                                                                                                public void onAdClicked(View view, int type) {
                                                                                                    LogUtils.e("onAdClicked广告被点击");
                                                                                                }

                                                                                                @Override
                                                                                                public void onAdShow(View view, int type) {
                                                                                                    LogUtils.e("onAdShow广告展示");
                                                                                                }

                                                                                                @Override
                                                                                                public void onRenderFail(View view, String msg, int code) {
                                                                                                    LogUtils.e("onRenderFail" + msg + " code:" + code);
                                                                                                }

                                                                                                @Override
                                                                                                public void onRenderSuccess(View view, float width, float height) {
                                                                                                    LogUtils.e("onRenderSuccess渲染成功");
                                                                                                    // The TTAdSdk paths never change adContainer's
                                                                                                    // visibility. Only the Tencent onADLoaded paths make
                                                                                                    // it visible.
                                                                                                    videoPlayActivity.adContainer.removeAllViews();
                                                                                                    videoPlayActivity.adContainer.addView(view);
                                                                                                }
                                                                                            });
                                                                                            ad.render();
                                                                                        }
                                                                                    }
                                                                                });

                                                                    }else if(videoPlayActivity.advertInfo.getVideo_detail_advert_type()==2){
                                                                        // Holds getScreenWidthDp's value truncated to int.
                                                                        int screenWidthDp = (int)UIUtils.getScreenWidthDp(videoPlayActivity);
                                                                        ADSize adSize = new ADSize(screenWidthDp, ADSize.AUTO_HEIGHT);

                                                                        // Tencent is asked first for detail type 2, using
                                                                        // video_detail_advert_tencent_id, while the TTAdSdk
                                                                        // fallback in onNoAD below uses
                                                                        // video_detail_advert_id.
                                                                        NativeExpressAD nativeExpressAD = new NativeExpressAD(videoPlayActivity, adSize, videoPlayActivity.advertInfo.getVideo_detail_advert_tencent_id(), new NativeExpressAD.NativeExpressADListener(){
                                                                            @Override
                                                                            public void onADLoaded(List<NativeExpressADView> list) {
                                                                                LogUtils.e("onADLoaded");
                                                                                // list.get(0) below needs at least one element. An
                                                                                // empty result is logged and leaves adContainer
                                                                                // unchanged.
                                                                                if(list.size()==0){
                                                                                    LogUtils.e("onADLoaded: List<NativeExpressADView> list size 0");
                                                                                    return;
                                                                                }
                                                                                // adContainer is made visible only once a non-empty
                                                                                // result has arrived.
                                                                                if(videoPlayActivity.adContainer.getVisibility()!=View.VISIBLE)
                                                                                    videoPlayActivity.adContainer.setVisibility(View.VISIBLE);
                                                                                // The previous ad view is removed so the new one
                                                                                // replaces it instead of stacking.
                                                                                if (videoPlayActivity.adContainer.getChildCount() > 0) {
                                                                                    videoPlayActivity.adContainer.removeAllViews();
                                                                                }
                                                                                NativeExpressADView mNativeExpressADView = list.get(0);
                                                                                videoPlayActivity.adContainer.addView(mNativeExpressADView);
                                                                                // The view is attached before render(), so it
                                                                                // appears in place once rendering finishes.
                                                                                mNativeExpressADView.render();
                                                                            }

                                                                            // The remaining callbacks only log. The view was
                                                                            // already added in onADLoaded, so a render failure
                                                                            // leaves that view in adContainer.
                                                                            @Override
                                                                            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                                                                                LogUtils.e("onRenderFail");
                                                                            }

                                                                            @Override
                                                                            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                                                                                LogUtils.e("onRenderSuccess");
                                                                            }

                                                                            @Override
                                                                            public void onADExposure(NativeExpressADView nativeExpressADView) {
                                                                                LogUtils.e("onADExposure");
                                                                            }

                                                                            @Override
                                                                            public void onADClicked(NativeExpressADView nativeExpressADView) {
                                                                                LogUtils.e("onADClicked");
                                                                            }

                                                                            @Override
                                                                            public void onADClosed(NativeExpressADView nativeExpressADView) {
                                                                                LogUtils.e("onADClosed");
                                                                            }

                                                                            @Override
                                                                            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                                                                                LogUtils.e("onADLoaded");
                                                                            }

                                                                            // Tencent has no ad, so TTAdSdk is tried with the
                                                                            // same detail code id. This is the last attempt in
                                                                            // the chain, and it never starts playback.
                                                                            @SuppressLint("DefaultLocale")
                                                                            @Override
                                                                            public void onNoAD(AdError adError) {
                                                                                // Lint's DefaultLocale warning is suppressed because
                                                                                // String.format uses the device's default locale for
                                                                                // the %d value.
                                                                                LogUtils.e(String.format("onNoAD code = %d,message = %s", adError.getErrorCode(), adError.getErrorMsg()));
                                                                                // Created from the application context only after
                                                                                // Tencent has reported no ad, so this request
                                                                                // follows the Tencent one rather than running beside
                                                                                // it.
                                                                                TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(BaseApplication.context);
                                                                                // Slot settings match the other TTAdSdk detail
                                                                                // requests: the detail code id, deep links allowed,
                                                                                // the screen width in dp as an untruncated float, a
                                                                                // height of 0 and up to 3 ads.
                                                                                mTTAdNative.loadNativeExpressAd(new AdSlot.Builder()
                                                                                                .setCodeId(videoPlayActivity.advertInfo.getVideo_detail_advert_id())  //广告代码位ID
                                                                                                .setSupportDeepLink(true)
                                                                                                .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(BaseApplication.context), 0)
                                                                                                .setAdCount(3) //请求广告数量为1到3条
                                                                                                .build(),
                                                                                        new TTAdNative.NativeExpressAdListener() {
                                                                                            @Override
                                                                                            public void onError(int code, String message) {
                                                                                                LogUtils.e("code = " + code + ",message = " + message);
                                                                                            }

                                                                                            @Override
                                                                                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                                                                                // A null or empty result returns before the loop, so
                                                                                                // no listener is set and nothing is rendered.
                                                                                                if (ads == null || ads.isEmpty()) {
                                                                                                    LogUtils.e("list = " + ads + ",list size = " + (ads == null ? 0 : ads.size()));
                                                                                                    return;
                                                                                                }

                                                                                                // Trace with two ads A and B where A finishes
                                                                                                // rendering first: A's success empties adContainer
                                                                                                // and adds A, then B's success removes A and adds B.
                                                                                                for (TTNativeExpressAd ad :ads) {
                                                                                                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                                                                                        @Override
                                                                                                        public void onAdClicked(View view, int type) {
                                                                                                            LogUtils.e("onAdClicked广告被点击");
                                                                                                        }

                                                                                                        @Override
                                                                                                        public void onAdShow(View view, int type) {
                                                                                                            LogUtils.e("onAdShow广告展示");
                                                                                                        }

                                                                                                        @Override
                                                                                                        public void onRenderFail(View view, String msg, int code) {
                                                                                                            LogUtils.e("onRenderFail" + msg + " code:" + code);
                                                                                                        }

                                                                                                        @Override
                                                                                                        public void onRenderSuccess(View view, float width, float height) {
                                                                                                            LogUtils.e("onRenderSuccess渲染成功");
                                                                                                            videoPlayActivity.adContainer.removeAllViews();
                                                                                                            videoPlayActivity.adContainer.addView(view);
                                                                                                        }
                                                                                                    });
                                                                                                    ad.render();
                                                                                                }
                                                                                            }
                                                                                        });

                                                                            }
                                                                        });
                                                                        // The Tencent object gets muted Wi-Fi-only autoplay
                                                                        // before its load call; the TTAdSdk fallback
                                                                        // requested in onNoAD is configured separately
                                                                        // through its AdSlot.
                                                                        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                                                                                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                                                                                .setAutoPlayMuted(true) // 自动播放时为静音
                                                                                .build());
                                                                        // One ad is requested, which is all onADLoaded uses
                                                                        // through list.get(0).
                                                                        nativeExpressAD.loadAD(1);
                                                                    }else{
                                                                        videoPlayActivity.isAd = false;
                                                                        videoPlayActivity.judgeParsing(videoPlayActivity.mVodeUrlList.get(videoPlayActivity.urlPosition),false);
                                                                    }
                                                                }
                                                        }

                                                        // The end of the ad video is ignored; playback still
                                                        // waits for onAdClose.
                                                        @Override
                                                        public void onVideoComplete() {
                                                            //视频播放完成

                                                        }

                                                        // A skip is ignored as well, so the flow continues
                                                        // only from onAdClose.
                                                        @Override
                                                        public void onSkippedVideo() {
                                                            //跳过视频

                                                        }
                                                    });
                                                    // If no ad object arrives, nothing is shown and
                                                    // onAdClose never fires, so playback is not started
                                                    // from this listener.
                                                    if (ad != null) {
                                                        // The ad is shown over this activity; the second
                                                        // argument is the activity's isFull field as it
                                                        // stands when the ad loads.
                                                        ad.showFullScreenVideoAd(videoPlayActivity, videoPlayActivity.isFull);
                                                    }
                                                }

                                                // isAd becomes true once the video is cached, even
                                                // before the ad is shown.
                                                @Override
                                                public void onFullScreenVideoCached() {
                                                    //视频缓存完成
                                                    videoPlayActivity.isAd = true;
                                                }
                                            });
                                        } else if(videoPlayActivity.advertInfo.getPlay_screen_advert() == 2){//0 关闭，1 穿山甲广告，2 腾讯
                                            // The instance is kept in the activity field because
                                            // the listener reads it back through that field (show,
                                            // getVideoDuration, isValid). The field is assigned
                                            // before loadAD() below, so every callback sees it
                                            // set.
                                            videoPlayActivity.unifiedInterstitialAD = new UnifiedInterstitialAD(videoPlayActivity, videoPlayActivity.advertInfo.getPlay_screen_advert_tencent_id(), new UnifiedInterstitialADListener() {
                                                @Override
                                                public void onADReceive() {
                                                    LogUtils.e("onADReceive广告加载成功");
                                                    // The ad is shown as soon as it is received, without
                                                    // waiting for onVideoCached.
                                                    videoPlayActivity.unifiedInterstitialAD.show(videoPlayActivity);
                                                    // onADOpened, onADExposure and onADClicked set the
                                                    // same flag again, and within this listener only
                                                    // onADClosed clears it, so whichever of them fires
                                                    // first leaves isAd true.
                                                    videoPlayActivity.isAd = true;
                                                }

                                                @SuppressLint("DefaultLocale")
                                                @Override
                                                public void onVideoCached() {
                                                    // The cached duration, read through the activity
                                                    // field, is only logged; caching neither changes
                                                    // isAd nor starts playback.
                                                    LogUtils.e(String.format("onVideoCached渐进式视频文件&流式视频文件缓存成功,视频数据时长%dms", videoPlayActivity.unifiedInterstitialAD.getVideoDuration()));
                                                }

                                                @SuppressLint("DefaultLocale")
                                                @Override
                                                public void onNoAD(AdError error) {
                                                    LogUtils.e(String.format("onNoAD错误码：%d, 错误信息：%s", error.getErrorCode(), error.getErrorMsg()));
                                                    // Tencent has no ad, so the config is switched to 1
                                                    // in memory and playback starts. TTAdSdk is not
                                                    // tried from here.
                                                    videoPlayActivity.advertInfo.setPlay_screen_advert(1);
                                                    // The detail ad chain of this listener lives in
                                                    // onADClosed, so this no-ad path starts the source
                                                    // without loading a detail ad from here.
                                                    videoPlayActivity.judgeParsing(videoPlayActivity.mVodeUrlList.get(videoPlayActivity.urlPosition),false);
                                                }

                                                @Override
                                                public void onADOpened() {
                                                    LogUtils.e("onADOpened广告页面出现");
                                                    videoPlayActivity.isAd = true;
                                                }

                                                @Override
                                                public void onADExposure() {
                                                    LogUtils.e("onADExposure广告曝光");
                                                    videoPlayActivity.isAd = true;
                                                }

                                                @Override
                                                public void onADClicked() {
                                                    videoPlayActivity.isAd = true;
                                                    LogUtils.e("onADClicked广告点击");
                                                }

                                                // Leaving the app is only logged; isAd keeps its
                                                // value.
                                                @Override
                                                public void onADLeftApplication() {
                                                    LogUtils.e("onADLeftApplication");
                                                }

                                                // Same flow as the TTAdSdk screen ad's onAdClose.
                                                // Only an empty detail id or an unknown type starts
                                                // playback.
                                                @Override
                                                public void onADClosed() {
                                                    // Cleared first, so every path below leaves isAd
                                                    // false, including those that only load a detail ad
                                                    // and start no playback.
                                                    videoPlayActivity.isAd = false;
                                                    if(TextUtils.isEmpty(videoPlayActivity.advertInfo.getVideo_detail_advert_id())){
                                                        videoPlayActivity.llVideoPlayer.setVisibility(View.VISIBLE);
                                                        videoPlayActivity.isAd = false;
                                                        videoPlayActivity.judgeParsing(videoPlayActivity.mVodeUrlList.get(videoPlayActivity.urlPosition),false);
                                                    }else{
                                                        // Type 1 here has no Tencent fallback on error,
                                                        // unlike the type 1 branch after the TTAdSdk screen
                                                        // ad.
                                                        if(videoPlayActivity.advertInfo.getVideo_detail_advert_type()==1){
                                                            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(BaseApplication.context);
                                                            // The code id is video_detail_advert_id, the same id
                                                            // a Tencent-first type 2 chain falls back to.
                                                            mTTAdNative.loadNativeExpressAd(new AdSlot.Builder()
                                                                            .setCodeId(videoPlayActivity.advertInfo.getVideo_detail_advert_id())  //广告代码位ID
                                                                            .setSupportDeepLink(true)
                                                                            .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(BaseApplication.context), 0)
                                                                            .setAdCount(3) //请求广告数量为1到3条
                                                                            .build(),
                                                                    new TTAdNative.NativeExpressAdListener() {
                                                                        @Override
                                                                        public void onError(int code, String message) {
                                                                            // The error is only logged, so after the
                                                                            // interstitial a failed type 1 load leaves
                                                                            // adContainer as it was.
                                                                            LogUtils.e("code = " + code + ",message = " + message);
                                                                        }

                                                                        @Override
                                                                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                                                                            // A null or empty list also ends here without any
                                                                            // fallback, the same outcome as onError above.
                                                                            if (ads == null || ads.isEmpty()) {
                                                                                LogUtils.e("list = " + ads + ",list size = " + (ads == null ? 0 : ads.size()));
                                                                                return;
                                                                            }
                                                                            for (TTNativeExpressAd ad :ads) {
                                                                                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                                                                    @Override
                                                                                    public void onAdClicked(View view, int type) {
                                                                                        LogUtils.e("onAdClicked广告被点击");
                                                                                    }

                                                                                    @Override
                                                                                    public void onAdShow(View view, int type) {
                                                                                        LogUtils.e("onAdShow广告展示");
                                                                                    }

                                                                                    @Override
                                                                                    public void onRenderFail(View view, String msg, int code) {
                                                                                        LogUtils.e("onRenderFail" + msg + " code:" + code);
                                                                                    }

                                                                                    @Override
                                                                                    public void onRenderSuccess(View view, float width, float height) {
                                                                                        LogUtils.e("onRenderSuccess渲染成功");
                                                                                        // Replacement is unconditional, so a view from the
                                                                                        // detail ad requested earlier in this response,
                                                                                        // straight after the screen-ad request, can be
                                                                                        // swapped out here.
                                                                                        videoPlayActivity.adContainer.removeAllViews();
                                                                                        videoPlayActivity.adContainer.addView(view);
                                                                                    }
                                                                                });
                                                                                ad.render();
                                                                            }
                                                                        }
                                                                    });

                                                        }else if(videoPlayActivity.advertInfo.getVideo_detail_advert_type()==2){
                                                            // This type 2 branch matches the one after the
                                                            // TTAdSdk screen ad, except that its onADLoaded also
                                                            // returns early on a null list and logs once the
                                                            // view is added.
                                                            int screenWidthDp = (int)UIUtils.getScreenWidthDp(videoPlayActivity);
                                                            ADSize adSize = new ADSize(screenWidthDp, ADSize.AUTO_HEIGHT);

                                                            NativeExpressAD nativeExpressAD = new NativeExpressAD(videoPlayActivity, adSize, videoPlayActivity.advertInfo.getVideo_detail_advert_tencent_id(), new NativeExpressAD.NativeExpressADListener(){
                                                                @Override
                                                                public void onADLoaded(List<NativeExpressADView> list) {
                                                                    // Null and empty results are both logged and leave
                                                                    // adContainer unchanged.
                                                                    if(list==null){
                                                                        LogUtils.e("onADLoaded List<NativeExpressADView> is null");
                                                                        return;
                                                                    }
                                                                    if(list.size()==0){
                                                                        LogUtils.e("onADLoaded List<NativeExpressADView> none");
                                                                        return;
                                                                    }
                                                                    // The container is made visible before the old view
                                                                    // is removed, so it is already visible when the new
                                                                    // view goes in.
                                                                    if(videoPlayActivity.adContainer.getVisibility()!=View.VISIBLE)
                                                                        videoPlayActivity.adContainer.setVisibility(View.VISIBLE);
                                                                    // The child-count check only skips removeAllViews on
                                                                    // an already empty container; the result is the same
                                                                    // either way.
                                                                    if (videoPlayActivity.adContainer.getChildCount() > 0) {
                                                                        videoPlayActivity.adContainer.removeAllViews();
                                                                    }
                                                                    // Only the first ad is used, matching loadAD(1).
                                                                    NativeExpressADView mNativeExpressADView = list.get(0);
                                                                    videoPlayActivity.adContainer.addView(mNativeExpressADView);
                                                                    mNativeExpressADView.render();
                                                                    LogUtils.e("onADLoaded success");
                                                                }

                                                                // Render results and interactions below are only
                                                                // logged.
                                                                @Override
                                                                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                                                                    LogUtils.e("onRenderFail");
                                                                }

                                                                @Override
                                                                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                                                                    LogUtils.e("onRenderSuccess");
                                                                }

                                                                @Override
                                                                public void onADExposure(NativeExpressADView nativeExpressADView) {
                                                                    LogUtils.e("onADExposure");
                                                                }

                                                                @Override
                                                                public void onADClicked(NativeExpressADView nativeExpressADView) {
                                                                    LogUtils.e("onADClicked");
                                                                }

                                                                @Override
                                                                public void onADClosed(NativeExpressADView nativeExpressADView) {
                                                                    LogUtils.e("onADClosed");
                                                                }

                                                                @Override
                                                                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                                                                    LogUtils.e("onADLoaded");
                                                                }

                                                                @SuppressLint("DefaultLocale")
                                                                @Override
                                                                public void onNoAD(AdError adError) {
                                                                    LogUtils.e(String.format("onNoAD code = %d,message = %s", adError.getErrorCode(), adError.getErrorMsg()));
                                                                    // This fallback ends the chain; its onError only
                                                                    // logs.
                                                                    TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(BaseApplication.context);
                                                                    // This is the TTAdSdk detail slot the type 1 branch
                                                                    // uses, so a type 2 detail ad can still end up as a
                                                                    // TTAdSdk ad.
                                                                    mTTAdNative.loadNativeExpressAd(new AdSlot.Builder()
                                                                                    .setCodeId(videoPlayActivity.advertInfo.getVideo_detail_advert_id())  //广告代码位ID
                                                                                    .setSupportDeepLink(true)
                                                                                    .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(BaseApplication.context), 0)
                                                                                    .setAdCount(3) //请求广告数量为1到3条
                                                                                    .build(),
                                                                            new TTAdNative.NativeExpressAdListener() {
                                                                                @Override
                                                                                public void onError(int code, String message) {
                                                                                    LogUtils.e("code = " + code + ",message = " + message);
                                                                                }

                                                                                @Override
                                                                                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                                                                    // A null or empty result ends the chain without
                                                                                    // touching adContainer.
                                                                                    if (ads == null || ads.isEmpty()) {
                                                                                        LogUtils.e("list = " + ads + ",list size = " + (ads == null ? 0 : ads.size()));
                                                                                        return;
                                                                                    }

                                                                                    for (TTNativeExpressAd ad :ads) {
                                                                                        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                                                                            @Override
                                                                                            public void onAdClicked(View view, int type) {
                                                                                                LogUtils.e("onAdClicked广告被点击");
                                                                                            }

                                                                                            @Override
                                                                                            public void onAdShow(View view, int type) {
                                                                                                LogUtils.e("onAdShow广告展示");
                                                                                            }

                                                                                            @Override
                                                                                            public void onRenderFail(View view, String msg, int code) {
                                                                                                LogUtils.e("onRenderFail" + msg + " code:" + code);
                                                                                            }

                                                                                            @Override
                                                                                            public void onRenderSuccess(View view, float width, float height) {
                                                                                                LogUtils.e("onRenderSuccess渲染成功");
                                                                                                videoPlayActivity.adContainer.removeAllViews();
                                                                                                videoPlayActivity.adContainer.addView(view);
                                                                                            }
                                                                                        });
                                                                                        ad.render();
                                                                                    }
                                                                                }
                                                                            });
                                                                }
                                                            });
                                                            // Options are applied before loadAD below, as with
                                                            // the other Tencent native requests in this
                                                            // callback.
                                                            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                                                                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                                                                    .setAutoPlayMuted(true) // 自动播放时为静音
                                                                    .build());
                                                            nativeExpressAD.loadAD(1);
                                                        }else{
                                                            // An unknown detail type after the interstitial
                                                            // loads no detail ad and starts the selected source
                                                            // at once.
                                                            videoPlayActivity.isAd = false;
                                                            videoPlayActivity.judgeParsing(videoPlayActivity.mVodeUrlList.get(videoPlayActivity.urlPosition),false);
                                                        }
                                                    }

                                                }

                                                @Override
                                                public void onRenderSuccess() {
                                                    // isValid() is only logged in both render callbacks
                                                    // and does not change the flow.
                                                    LogUtils.e(String.format("onRenderSuccess 渲染回调,原生广告是否为视频广告 %s", videoPlayActivity.unifiedInterstitialAD.isValid()));
                                                }

                                                @Override
                                                public void onRenderFail() {
                                                    LogUtils.e(String.format("onRenderFail 渲染失败,原生广告是否为视频广告 %s", videoPlayActivity.unifiedInterstitialAD.isValid()));
                                                }
                                            });

                                            // Default video options here, whereas the native ads
                                            // below set muted autoplay.
                                            VideoOption videoOption = new VideoOption.Builder().build();
                                            videoPlayActivity.unifiedInterstitialAD.setVideoOption(videoOption);
                                            // Callbacks can fire only after this call, and by then
                                            // the field they read is already set.
                                            videoPlayActivity.unifiedInterstitialAD.loadAD();
                                        }
                                        // The detail ad is requested right away, without waiting
                                        // for the screen ad above. If that screen ad closes later,
                                        // its close callback loads a detail ad again. Each render
                                        // clears adContainer first, so the one that renders last
                                        // stays.
                                        if(videoPlayActivity.advertInfo.getVideo_detail_advert()==1){
                                            // Like the type 1 request after the TTAdSdk screen ad,
                                            // this one has a Tencent fallback in onError; the copy
                                            // after the interstitial has none.
                                            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(BaseApplication.context);
                                            // The accepted size passes the width as a float and 0
                                            // as the height, whereas the Tencent fallback below
                                            // passes an int width and AUTO_HEIGHT.
                                            mTTAdNative.loadNativeExpressAd(new AdSlot.Builder()
                                                            .setCodeId(videoPlayActivity.advertInfo.getVideo_detail_advert_id())  //广告代码位ID
                                                            .setSupportDeepLink(true)
                                                            .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(BaseApplication.context), 0)
                                                            .setAdCount(3) //请求广告数量为1到3条
                                                            .build(),
                                                    new TTAdNative.NativeExpressAdListener() {
                                                        @Override
                                                        public void onError(int code, String message) {
                                                            // The TTAdSdk error is logged first; its code plays
                                                            // no part in choosing the fallback.
                                                            LogUtils.e("code = " + code + ",message = " + message);
                                                            // 穿山甲加载失败时改用腾讯广告
                                                            NativeExpressAD nativeExpressAD = new NativeExpressAD(videoPlayActivity, new ADSize((int)UIUtils.getScreenWidthDp(videoPlayActivity), ADSize.AUTO_HEIGHT),
                                                                    videoPlayActivity.advertInfo.getVideo_detail_advert_tencent_id(), new NativeExpressAD.NativeExpressADListener() {
                                                                // Unlike the Tencent fallback after the TTAdSdk
                                                                // screen ad, whose onADLoaded only logs, this one
                                                                // attaches the first view here and makes adContainer
                                                                // visible.
                                                                @Override
                                                                public void onADLoaded(List<NativeExpressADView> list) {
                                                                    LogUtils.e("onADLoaded");
                                                                    // An empty list returns before the visibility
                                                                    // change, so adContainer keeps its earlier state.
                                                                    if(list.size()==0){
                                                                        LogUtils.e("onADLoaded: List<NativeExpressADView> list size 0");
                                                                        return;
                                                                    }
                                                                    if(videoPlayActivity.adContainer.getVisibility()!=View.VISIBLE)
                                                                        videoPlayActivity.adContainer.setVisibility(View.VISIBLE);
                                                                    if (videoPlayActivity.adContainer.getChildCount() > 0) {
                                                                        videoPlayActivity.adContainer.removeAllViews();
                                                                    }
                                                                    NativeExpressADView mNativeExpressADView = list.get(0);
                                                                    videoPlayActivity.adContainer.addView(mNativeExpressADView);
                                                                    // render() is called once the view is in
                                                                    // adContainer; onRenderSuccess below only logs.
                                                                    mNativeExpressADView.render();
                                                                }

                                                                @Override
                                                                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                                                                    LogUtils.e("onRenderFail");
                                                                }

                                                                @Override
                                                                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                                                                    LogUtils.e("onRenderSuccess");
                                                                }

                                                                @Override
                                                                public void onADExposure(NativeExpressADView nativeExpressADView) {
                                                                    LogUtils.e("onADExposure");
                                                                }

                                                                @Override
                                                                public void onADClicked(NativeExpressADView nativeExpressADView) {
                                                                    LogUtils.e("onADClicked");
                                                                }

                                                                @Override
                                                                public void onADClosed(NativeExpressADView nativeExpressADView) {
                                                                    LogUtils.e("onADClosed");
                                                                }

                                                                @Override
                                                                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                                                                    LogUtils.e("onADLeftApplication");
                                                                }

                                                                // The Tencent fallback failing ends the chain here.
                                                                @Override
                                                                public void onNoAD(AdError adError) {
                                                                    LogUtils.e("onNoAD code = " + adError.getErrorCode() + ",message = " + adError.getErrorMsg());
                                                                }
                                                            });
                                                            // Muted Wi-Fi-only autoplay and a single requested
                                                            // ad; this is the only Tencent attempt in this
                                                            // chain.
                                                            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                                                                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                                                                    .setAutoPlayMuted(true) // 自动播放时为静音
                                                                    .build());
                                                            nativeExpressAD.loadAD(1);
                                                        }

                                                        @Override
                                                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                                            // A null or empty TTAdSdk result does not trigger
                                                            // the Tencent fallback; only onError does.
                                                            if (ads == null || ads.isEmpty()) {
                                                                LogUtils.e("list = " + ads + ",list size = " + (ads == null ? 0 : ads.size()));
                                                                return;
                                                            }

                                                            for (TTNativeExpressAd ad :ads) {
                                                                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                                                    @Override
                                                                    public void onAdClicked(View view, int type) {
                                                                        LogUtils.e("onAdClicked广告被点击");
                                                                    }

                                                                    @Override
                                                                    public void onAdShow(View view, int type) {
                                                                        LogUtils.e("onAdShow广告展示");
                                                                    }

                                                                    @Override
                                                                    public void onRenderFail(View view, String msg, int code) {
                                                                        LogUtils.e("onRenderFail" + msg + " code:" + code);
                                                                    }

                                                                    @Override
                                                                    public void onRenderSuccess(View view, float width, float height) {
                                                                        LogUtils.e("onRenderSuccess渲染成功");
                                                                        // This replaces whatever adContainer holds, which
                                                                        // can be a view added by a screen-ad close callback
                                                                        // that loaded its own detail ad.
                                                                        videoPlayActivity.adContainer.removeAllViews();
                                                                        videoPlayActivity.adContainer.addView(view);
                                                                    }
                                                                });
                                                                ad.render();
                                                            }
                                                        }
                                                    });

                                        }else if(videoPlayActivity.advertInfo.getVideo_detail_advert()==2){
                                            // Holds getScreenWidthDp's value truncated to int; the
                                            // height argument is passed unchanged to ADSize.
                                            int screenWidthDp = (int)UIUtils.getScreenWidthDp(videoPlayActivity);
                                            ADSize adSize = new ADSize(screenWidthDp, ADSize.AUTO_HEIGHT);

                                            // Tencent goes first for type 2, and onNoAD falls back
                                            // to TTAdSdk with the detail code id.
                                            NativeExpressAD nativeExpressAD = new NativeExpressAD(videoPlayActivity, adSize, videoPlayActivity.advertInfo.getVideo_detail_advert_tencent_id(), new NativeExpressAD.NativeExpressADListener(){
                                                // Handled like the other Tencent-first onADLoaded:
                                                // an empty list returns, otherwise the first view
                                                // replaces any existing one and render() follows.
                                                @Override
                                                public void onADLoaded(List<NativeExpressADView> list) {
                                                    LogUtils.e("onADLoaded");
                                                    if(list.size()==0){
                                                        LogUtils.e("onADLoaded: List<NativeExpressADView> list size 0");
                                                        return;
                                                    }
                                                    if(videoPlayActivity.adContainer.getVisibility()!=View.VISIBLE)
                                                        videoPlayActivity.adContainer.setVisibility(View.VISIBLE);
                                                    if (videoPlayActivity.adContainer.getChildCount() > 0) {
                                                        videoPlayActivity.adContainer.removeAllViews();
                                                    }
                                                    NativeExpressADView mNativeExpressADView = list.get(0);
                                                    videoPlayActivity.adContainer.addView(mNativeExpressADView);
                                                    mNativeExpressADView.render();
                                                }

                                                // Render and interaction callbacks only log.
                                                @Override
                                                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                                                    LogUtils.e("onRenderFail");
                                                }

                                                @Override
                                                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                                                    LogUtils.e("onRenderSuccess");
                                                }

                                                @Override
                                                public void onADExposure(NativeExpressADView nativeExpressADView) {
                                                    LogUtils.e("onADExposure");
                                                }

                                                @Override
                                                public void onADClicked(NativeExpressADView nativeExpressADView) {
                                                    LogUtils.e("onADClicked");
                                                }

                                                @Override
                                                public void onADClosed(NativeExpressADView nativeExpressADView) {
                                                    LogUtils.e("onADClosed");
                                                }

                                                @Override
                                                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                                                    LogUtils.e("onADLoaded");
                                                }

                                                @SuppressLint("DefaultLocale")
                                                @Override
                                                public void onNoAD(AdError adError) {
                                                    LogUtils.e(String.format("onNoAD code = %d,message = %s", adError.getErrorCode(), adError.getErrorMsg()));
                                                    // This is the last attempt. Its onError only logs,
                                                    // and no playback is started from this chain.
                                                    TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(BaseApplication.context);
                                                    // Same TTAdSdk detail slot as the type 1 branch; up
                                                    // to 3 returned ads take turns in adContainer, and
                                                    // the last render success stays.
                                                    mTTAdNative.loadNativeExpressAd(new AdSlot.Builder()
                                                                    .setCodeId(videoPlayActivity.advertInfo.getVideo_detail_advert_id())  //广告代码位ID
                                                                    .setSupportDeepLink(true)
                                                                    .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(BaseApplication.context), 0)
                                                                    .setAdCount(3) //请求广告数量为1到3条
                                                                    .build(),
                                                            new TTAdNative.NativeExpressAdListener() {
                                                                @Override
                                                                public void onError(int code, String message) {
                                                                    LogUtils.e("code = " + code + ",message = " + message);
                                                                }

                                                                @Override
                                                                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                                                    if (ads == null || ads.isEmpty()) {
                                                                        LogUtils.e("list = " + ads + ",list size = " + (ads == null ? 0 : ads.size()));
                                                                        return;
                                                                    }

                                                                    for (TTNativeExpressAd ad :ads) {
                                                                        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                                                            @Override
                                                                            public void onAdClicked(View view, int type) {
                                                                                LogUtils.e("onAdClicked广告被点击");
                                                                            }

                                                                            @Override
                                                                            public void onAdShow(View view, int type) {
                                                                                LogUtils.e("onAdShow广告展示");
                                                                            }

                                                                            @Override
                                                                            public void onRenderFail(View view, String msg, int code) {
                                                                                LogUtils.e("onRenderFail" + msg + " code:" + code);
                                                                            }

                                                                            @Override
                                                                            public void onRenderSuccess(View view, float width, float height) {
                                                                                LogUtils.e("onRenderSuccess渲染成功");
                                                                                videoPlayActivity.adContainer.removeAllViews();
                                                                                videoPlayActivity.adContainer.addView(view);
                                                                            }
                                                                        });
                                                                        ad.render();
                                                                    }
                                                                }
                                                            });
                                                }
                                            });
                                            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                                                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                                                    .setAutoPlayMuted(true) // 自动播放时为静音
                                                    .build());
                                            // The code moves straight on to the incentive gate
                                            // below without waiting for this ad.
                                            nativeExpressAD.loadAD(1);
                                        }else{
                                            // No detail ad here. isAd is cleared, but playback is
                                            // still left to the incentive check below.
                                            videoPlayActivity.isAd = false;
                                        }
                                        // This is the incentive gate; inspire_advert 0 disables
                                        // it. Otherwise the configured value is compared with the
                                        // local inspireAdvert value. inspireTime is epoch
                                        // milliseconds, 0 when unset. When AppUtils.IsYesterday
                                        // accepts inspireTime, the stored pair is cleared.
                                        if(videoPlayActivity.advertInfo.getInspire_advert()!=0){
                                            // When the config is above the local value,
                                            // inspireAdvert(1) is always called. Example: config 3
                                            // and local 1 take this path whatever inspireTime
                                            // holds.
                                            if(videoPlayActivity.advertInfo.getInspire_advert()>videoPlayActivity.inspireAdvert){
                                                // IsYesterday gets a Date built from inspireTime;
                                                // for 0 that Date is the epoch itself.
                                                if (AppUtils.IsYesterday(new Date(videoPlayActivity.inspireTime))) {
                                                    // Only the stored preferences are cleared; this
                                                    // callback does not reset the activity's
                                                    // inspireAdvert or inspireTime fields.
                                                    PreferencesUtil.clearKey("inspireAdvert");
                                                    PreferencesUtil.clearKey("inspireTime");
                                                }
                                                // No playback is started on this path; after this
                                                // call the rest of this pass runs no judgeParsing.
                                                videoPlayActivity.inspireAdvert(1);
                                            }else {
                                                // When the local value is at or above the config,
                                                // the incentive runs only if inspireTime is 0 or
                                                // accepted by IsYesterday. Example: config 3, local
                                                // 3 and a recent inspireTime go to judgeParsing.
                                                if(videoPlayActivity.inspireTime==0){
                                                    // Example: config 3, local 5 and inspireTime 0 still
                                                    // run the incentive, even though the local value is
                                                    // above the config.
                                                    videoPlayActivity.inspireAdvert(1);
                                                }else if (AppUtils.IsYesterday(new Date(videoPlayActivity.inspireTime))) {
                                                    // Same clearing as in the branch above, but here it
                                                    // is also what decides that the incentive is due.
                                                    PreferencesUtil.clearKey("inspireAdvert");
                                                    PreferencesUtil.clearKey("inspireTime");
                                                    videoPlayActivity.inspireAdvert(1);
                                                }else{
                                                    // No incentive is due, so playback starts now. This
                                                    // does not wait for any screen ad requested above.
                                                    videoPlayActivity.isAd = false;
                                                    videoPlayActivity.judgeParsing(videoPlayActivity.mVodeUrlList.get(videoPlayActivity.urlPosition),false);
                                                }
                                            }
                                        }else{
                                            // The incentive is disabled, so playback starts now,
                                            // independently of any screen ad above.
                                            videoPlayActivity.isAd = false;
                                            videoPlayActivity.judgeParsing(videoPlayActivity.mVodeUrlList.get(videoPlayActivity.urlPosition),false);
                                        }
                                    }else{
                                        // sdk is not 1, so no ads are loaded. With offline
                                        // download on, the source plays offline after data
                                        // collection; otherwise the selected source is parsed.
                                        videoPlayActivity.isAd = false;
                                        if(videoPlayActivity.isVideoOfflineDownload==1){ //0 关闭 ，1 打开
                                            videoPlayActivity.dataCollection(url);
                                            // The return keeps judgeParsing from also starting the
                                            // online source.
                                            videoPlayActivity.offlineVideoPlay();
                                            return;
                                        }
                                        // The log tags 1111, 222, 333 and 4444 mark which branch
                                        // ran.
                                        Log.e("数据","1111");
                                        videoPlayActivity.judgeParsing(videoPlayActivity.mVodeUrlList.get(videoPlayActivity.urlPosition),false);
                                    }
                                }else{
                                    // No ad config is stored, so there are no ads; the choice is
                                    // the same as in the branch above.
                                    videoPlayActivity.isAd = false;
                                    if(videoPlayActivity.isVideoOfflineDownload==1){ //0 关闭 ，1 打开
                                        // In this no-config branch dataCollection has not run yet,
                                        // so this is its only call before offline play.
                                        videoPlayActivity.dataCollection(url);
                                        videoPlayActivity.offlineVideoPlay();
                                        return;
                                    }
                                    Log.e("数据","222");
                                    // Online play here runs without dataCollection or
                                    // selectionView, which only the stored-config branch calls.
                                    videoPlayActivity.judgeParsing(videoPlayActivity.mVodeUrlList.get(videoPlayActivity.urlPosition),false);
                                }
                            }else{
                                // isResume is set, so ads are skipped; the choice is the same as
                                // in the branch above.
                                videoPlayActivity.isAd = false;
                                if(videoPlayActivity.isVideoOfflineDownload==1){ //0 关闭 ，1 打开
                                    // Offline play records the url through dataCollection first,
                                    // as the other offline branches that have a source do.
                                    videoPlayActivity.dataCollection(url);
                                    videoPlayActivity.offlineVideoPlay();
                                    return;
                                }
                                Log.e("数据","333");
                                // With isResume set, neither dataCollection nor selectionView runs
                                // before online play.
                                videoPlayActivity.judgeParsing(videoPlayActivity.mVodeUrlList.get(videoPlayActivity.urlPosition),false);
                            }
                        }else{
                            // There is no play source, but offline playback is still tried when
                            // enabled. dataCollection is not called because no url was chosen.
                            if(videoPlayActivity.isVideoOfflineDownload==1){ //0 关闭 ，1 打开
                                // Here mVodeUrlList is null or empty and no url was chosen when
                                // offline play starts; the title was already set above.
                                videoPlayActivity.offlineVideoPlay();
                                return;
                            }
                            // Error layout: the playback views are hidden, and both error texts
                            // read "no play source".
                            videoPlayActivity.llVideoPlayer.setVisibility(View.GONE);
                            videoPlayActivity.rlVideoView.setVisibility(View.GONE);
                            videoPlayActivity.rlController.setVisibility(View.GONE);
                            videoPlayActivity.nestedScrollView.setVisibility(View.GONE);
                            videoPlayActivity.llVideoPlayError.setVisibility(View.VISIBLE);
                            videoPlayActivity.llVideoError.setVisibility(View.VISIBLE);
                            videoPlayActivity.tvVideoContent.setText("暂无播放源");
                            videoPlayActivity.tvVideoErrorTip.setText("暂无播放源");
                        }
                    }else{
                        // The detail is missing, but offline playback is still tried when enabled;
                        // otherwise the error layout reads "no video details".
                        if(videoPlayActivity.isVideoOfflineDownload==1){ //0 关闭 ，1 打开
                            // Here videoDetail is null, so neither the title nor playTime was set
                            // from this response before offline play.
                            videoPlayActivity.offlineVideoPlay();
                            return;
                        }
                        // This layout matches the one the no-source branch builds; only the
                        // message text differs.
                        videoPlayActivity.llVideoPlayer.setVisibility(View.GONE);
                        videoPlayActivity.rlVideoView.setVisibility(View.GONE);
                        videoPlayActivity.rlController.setVisibility(View.GONE);
                        videoPlayActivity.nestedScrollView.setVisibility(View.GONE);
                        videoPlayActivity.llVideoPlayError.setVisibility(View.VISIBLE);
                        videoPlayActivity.llVideoError.setVisibility(View.VISIBLE);
                        videoPlayActivity.tvVideoContent.setText("暂无视频详情");
                        videoPlayActivity.tvVideoErrorTip.setText("暂无视频详情");
                    }
                }else{
                    // For a non-success code the error layout is shown directly, without the
                    // offline attempt the two branches above make.
                    videoPlayActivity.llVideoPlayer.setVisibility(View.GONE);
                    // Same six visibility changes and the same message as the no-source branch;
                    // llError, llLastEpisode, llForScreen and llIncentiveAd are left as they were.
                    videoPlayActivity.rlVideoView.setVisibility(View.GONE);
                    videoPlayActivity.rlController.setVisibility(View.GONE);
                    videoPlayActivity.nestedScrollView.setVisibility(View.GONE);
                    videoPlayActivity.llVideoPlayError.setVisibility(View.VISIBLE);
                    videoPlayActivity.llVideoError.setVisibility(View.VISIBLE);
                    videoPlayActivity.tvVideoContent.setText("暂无播放源");
                    videoPlayActivity.tvVideoErrorTip.setText("暂无播放源");
                }
            } catch (JSONException e) {
                // JSONException can only arise in the parsing steps before any view is touched.
                // The screen is therefore left exactly as it was before the response.
                Log.e("数据","4444");
                e.printStackTrace();
            }
        });
    }
}
