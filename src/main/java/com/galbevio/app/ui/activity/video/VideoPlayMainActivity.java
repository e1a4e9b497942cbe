/*
 * Plays one video's episodes from a chosen play source, and handles episode picking, source
 * switching, play history, offline playback, downloads, poster saving and casting. The central
 * path is judgeParsing → selectionView (rebuilds the episode lists and clamps the indexes) →
 * either the parse chain or direct play → play → start → saveHistory. urlPosition selects an entry
 * of mVodeUrlList, and currentPosition indexes both blueList and mCopyUrlList, which episodes()
 * keeps aligned. Downloads reuse the same parse chain and then hand the real address to
 * VideoDownloadManager. Server calls build their URL through apiUrl, which adds a fresh RSA csrf
 * token to each request.
 */
package com.galbevio.app.ui.activity.video;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.galbevio.app.R;
import com.galbevio.app.adapter.PlaySelectionAdapter;
import com.galbevio.app.base.BaseActivity;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.BaseBean;
import com.galbevio.app.base.Constant;
import com.galbevio.app.entity.AdvertInfo;
import com.galbevio.app.entity.DownLoadVideo;
import com.galbevio.app.entity.DownLoadVideoDao;
import com.galbevio.app.entity.HistoryPlayer;
import com.galbevio.app.entity.HistoryPlayerDao;
import com.galbevio.app.entity.VideoDetail;
import com.galbevio.app.net.GlobalVolley;
import com.galbevio.app.net.RetrofitClient;
import com.galbevio.app.utils.AppUtils;
import com.galbevio.app.utils.GlideUtils;
import com.galbevio.app.utils.LogUtils;
import com.galbevio.app.utils.PreferencesUtil;
import com.galbevio.app.utils.RSAEncrypt;
import com.galbevio.app.utils.ToastUtil;
import com.galbevio.app.view.PlaySelectionPopWind;
import com.galbevio.app.view.PushUpdateDialog;
import com.galbevio.app.view.SharePosterDialog;
import com.google.gson.Gson;
import com.jeffmony.downloader.VideoDownloadManager;
import com.jeffmony.downloader.model.VideoTaskItem;
import com.nesp.android.cling.control.ClingPlayControl;
import com.nesp.android.cling.listener.BrowseRegistryListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 播放页：请求视频详情（由 VideoDetailCallback 处理），按播放源和集数播放（直接或经解析接口），
 * 选集、换源、播放记录、离线播放、下载、分享海报和投屏。
 */
@Route(path = Constant.ACTIVITY_URL_VIDEO_MAIN)
public class VideoPlayMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to navigation for the screen picker; onActivityResult reacts only to
     * results that carry this code.
     */
    private static final int REQUEST_SCREEN = 1;

    // 列表页传入：是否下载进入、视频 id、已下载的本集名称（"片名  集名"，没有为空）、类型、上次看到的集数和进度
    @Autowired
    int isDownload;
    /**
     * Sent as vod_id in every apiUrl request, used with name as the download lookup key in
     * finishedDownload, and passed to the screen activity.
     */
    @Autowired
    int id;
    @Autowired
    String name;
    @Autowired
    int typeId;
    /**
     * Starting episode index; resumeTime compares currentPosition against it so the passed-in
     * progress applies only to this episode.
     */
    @Autowired
    int continuePosition;
    /**
     * Milliseconds into the continuePosition episode; resumeTime zeroes it after the first read,
     * so replaying that episode later starts from 0.
     */
    @Autowired
    int currentPositionWhenPlaying;

    // 投屏：ScreenActivity 用它们监听设备、控制播放；投屏失败发 5
    static BrowseRegistryListener mBrowseRegistryListener = new BrowseRegistryListener();
    static ClingPlayControl mClingPlayControl = new ClingPlayControl();
    /**
     * Bound to the main looper so a what-5 message posted from any thread shows its toast on the
     * UI thread; other codes are consumed silently because the callback always returns true.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 5) {
            ToastUtil.show("投屏失败");
        }
        return true;
    });

    @BindView(R.id.ll_video_player)
    View llVideoPlayer;
    @BindView(R.id.rl_video_view)
    View rlVideoView;
    /**
     * The one player used for streamed and offline playback; the listeners set in initView drive
     * episode advance and the error layer.
     */
    @BindView(R.id.video_view)
    VideoView ijkVideoView;
    @BindView(R.id.rl_controller)
    View rlController;
    @BindView(R.id.tv_play_pause)
    TextView tvPlayPause;
    @BindView(R.id.ll_error)
    View llError;
    @BindView(R.id.ll_last_episode)
    View llLastEpisode;
    @BindView(R.id.ll_for_screen)
    View llForScreen;
    @BindView(R.id.tv_for_screen_name)
    TextView tvForScreenName;
    @BindView(R.id.ll_incentive_ad)
    View llIncentiveAd;
    @BindView(R.id.tv_incentive_ad)
    TextView tvIncentiveAd;
    @BindView(R.id.ll_video_play_error)
    View llVideoPlayError;
    @BindView(R.id.tv_video_error_tip)
    TextView tvVideoErrorTip;
    @BindView(R.id.nested_scroll_view)
    View nestedScrollView;
    @BindView(R.id.tv_video_name)
    TextView tvVideoName;
    @BindView(R.id.tv_video_type)
    TextView tvVideoType;
    @BindView(R.id.tv_update_selection)
    TextView tvUpdateSelection;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.tv_screen)
    TextView tvScreen;
    @BindView(R.id.tv_push_update)
    TextView tvPushUpdate;
    @BindView(R.id.iv_play_source_icon)
    ImageView ivPlaySourceIcon;
    @BindView(R.id.tv_play_source_detail)
    TextView tvPlaySourceDetail;
    @BindView(R.id.ll_play_source)
    LinearLayout llPlaySource;
    @BindView(R.id.tv_all_selection)
    TextView tvAllSelection;
    @BindView(R.id.selection_recyclerView)
    RecyclerView selectionRecyclerView;
    @BindView(R.id.adContainer)
    FrameLayout adContainer;
    @BindView(R.id.ll_video_error)
    View llVideoError;
    @BindView(R.id.tv_video_content)
    TextView tvVideoContent;

    // 广告
    RewardVideoAD rewardVideoAD;
    UnifiedInterstitialAD unifiedInterstitialAD;
    AdvertInfo.DataBean advertInfo;
    boolean isFull;
    /**
     * popupAdLoader is loaded each time the play/pause button pauses; nativeAdLoader is loaded
     * from selectionView only while adContainer is empty.
     */
    PopupAdLoader popupAdLoader;
    NativeAdLoader nativeAdLoader;
    // 激励广告：今天已看次数和最后一次的时间（毫秒）
    int inspireAdvert;
    long inspireTime;

    // 详情与播放源
    VideoDetail videoDetail;
    int playTime;
    /**
     * Copied from the source on each judgeParsing; needsParse treats only 1 as needing the parse
     * APIs.
     */
    int mAnalysisMode;
    /**
     * All play sources, indexed by urlPosition and by a download record's saved source index;
     * playSourceList supplies only the button names in selectionView.
     */
    List<VideoDetail.VodInfoBean.VodUrlWithPlayerBean> mVodeUrlList;
    List<VideoDetail.VodInfoBean.VodUrlWithPlayerBean> playSourceList = new ArrayList<>();
    // 当前播放源的各集：名称和播放地址
    List<String> blueList = new ArrayList<>();
    /**
     * Kept index-aligned with blueList by episodes(): entry i of each belongs to the same episode,
     * so currentPosition indexes both.
     */
    List<String> mCopyUrlList = new ArrayList<>();
    /**
     * Index of the selected source; stored under one fixed preferences key, so it carries over to
     * other videos, and selectionView clamps it into range.
     */
    int urlPosition;
    // 正在播放的集
    int currentPosition;
    /**
     * Intended play state: the play/pause button toggles on it, and onRestart resumes only when it
     * is true.
     */
    boolean isPlay;
    boolean isResume;
    // 1：本集已下载完成，播放本地文件
    int isVideoOfflineDownload;
    /**
     * Set by showDownloadDialog; downloadEpisode dismisses it after saving a record.
     */
    Dialog downLoadDialog;

    // 正在播放的地址、它的解析地址（投屏时再解析）、投屏设备名
    String playUrl;
    /**
     * Empty for direct sources, so screen() sends projection 0; judgeParsing clears it before the
     * parse result may set it.
     */
    String projectionUrl = "";
    /**
     * Filled from the screen activity's result and sent back to it on the next screen() call.
     */
    String friendlyName = "";
    /**
     * Playback position in ms captured in onPause and reused by onRestart to seek back.
     */
    private int pausedAt;

    /**
     * 解析结果：url 为真实播放地址（全部解析失败为 ""），parseUrl 为给出它的解析地址。
     */
    interface ParseListener {
        void onParsed(String url, String parseUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_main);
        ButterKnife.bind(this);
        setLeftImage();

        // Starts on the episode the list page asked for; selectionView clamps it later if the
        // source has fewer episodes.
        currentPosition = continuePosition;
        urlPosition = PreferencesUtil.getInt("urlPosition");
        inspireAdvert = PreferencesUtil.getInt("inspireAdvert");
        inspireTime = PreferencesUtil.getLong("inspireTime");
        // Ad settings cached as JSON under the ad key; the download and push-update paths test
        // advertInfo for null before reading it.
        advertInfo = new Gson().fromJson(PreferencesUtil.getString("ad"), AdvertInfo.DataBean.class);
        // Decided once at startup from the routed id and name; 1 means the passed-in episode has a
        // finished local file.
        isVideoOfflineDownload = finishedDownload() != null ? 1 : 0;
        popupAdLoader = new PopupAdLoader(this);
        // nativeAdLoader is built on popupAdLoader, so popupAdLoader has to exist first.
        nativeAdLoader = new NativeAdLoader(popupAdLoader);

        // initView runs before the request is enqueued, so views and listeners are ready whenever
        // the asynchronous result arrives.
        initView();
        requestDetail();
    }

    private void initView() {
        // 与“我的”页一致：impose 为 1 时不提供下载
        tvDownload.setVisibility("1".equals(PreferencesUtil.getString("impose")) ? View.GONE : View.VISIBLE);
        // Horizontal strip of episode chips; the full grids are the selection popup and the
        // download dialog.
        selectionRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tvPlayPause.setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvScreen.setOnClickListener(this);
        tvPushUpdate.setOnClickListener(this);
        tvAllSelection.setOnClickListener(this);
        // 播完自动下一集，最后一集播完提示
        ijkVideoView.setOnCompletionListener(mp -> {
            // Example: with 10 episodes, finishing index 8 plays index 9, and finishing 9 fails
            // the check and shows the last-episode layer. playEpisode goes through judgeParsing,
            // so a parse source parses the next episode again.
            if (currentPosition + 1 < mCopyUrlList.size()) {
                playEpisode(currentPosition + 1);
            } else {
                isPlay = false;
                llLastEpisode.setVisibility(View.VISIBLE);
            }
        });
        // Returning true marks the error as handled, so VideoView shows no dialog of its own and
        // calls no completion listener; only the in-page error layer appears.
        ijkVideoView.setOnErrorListener((mp, what, extra) -> {
            isPlay = false;
            llError.setVisibility(View.VISIBLE);
            return true;
        });
    }

    /**
     * 请求视频详情，结果交给 VideoDetailCallback。
     */
    private void requestDetail() {
        // A null url means csrf encryption failed and apiUrl has already shown the toast, so
        // nothing is sent.
        String url = apiUrl("videoDetail");
        if (url != null) {
            // OkHttp runs this callback off the main thread, so any view work in it has to be
            // posted back to the UI thread.
            new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new VideoDetailCallback(this));
        }
    }

    /**
     * 本视频的接口地址：带 appid、device_id、vod_id 和 csrf；加密失败时提示并返回 null。
     */
    private String apiUrl(String endpoint) {
        String csrf = null;
        try {
            // The token is the current Unix time in whole seconds, RSA-encrypted with the app
            // public key; for example, 12,345,678 ms becomes the plaintext 12345.
            csrf = RSAEncrypt.encryptByPublicKey(String.valueOf(System.currentTimeMillis() / 1000), Constant.getRsaPublicKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception leaves csrf null, and an empty result is treated the same way, so either
        // case aborts with the toast.
        if (TextUtils.isEmpty(csrf)) {
            ToastUtil.show(getString(R.string.parameters_encryption_failure));
            return null;
        }
        // Only csrf is URL-encoded; appid, device_id and vod_id are inserted as they are.
        return RetrofitClient.baseUrl + RetrofitClient.baseSpace + endpoint + "?appid=" + BaseApplication.appId
                + "&device_id=" + BaseApplication.deviceId + "&vod_id=" + id + "&csrf=" + URLEncoder.encode(csrf);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_play_pause:
                // Pausing also triggers a popup ad load; resuming does not.
                if (isPlay) {
                    ijkVideoView.pause();
                    isPlay = false;
                    tvPlayPause.setText("播放");
                    popupAdLoader.load();
                } else {
                    ijkVideoView.start();
                    isPlay = true;
                    tvPlayPause.setText(R.string.player_pause);
                }
                break;
            case R.id.tv_all_selection:
                // Guarded because the detail arrives asynchronously; before it arrives blueList is
                // empty and the popup is not opened.
                if (videoDetail != null && !blueList.isEmpty()) {
                    // Picking an episode in the popup goes to playEpisode, the same as a tap on
                    // the horizontal strip.
                    new PlaySelectionPopWind(this, currentPosition, blueList, videoDetail).setItemClickListener(this::playEpisode);
                }
                break;
            case R.id.tv_download:
                showDownloadDialog();
                break;
            case R.id.tv_share:
                if (videoDetail != null) {
                    SharePosterDialog sharePosterDialog = new SharePosterDialog(this, videoDetail);
                    // Saving is deferred to savePoster, so the storage-permission check runs when
                    // save is tapped.
                    sharePosterDialog.setOnSaveClickListener(view -> savePoster(sharePosterDialog, view));
                }
                break;
            case R.id.tv_screen:
                screen();
                break;
            case R.id.tv_push_update:
                PushUpdateDialog pushUpdateDialog = new PushUpdateDialog(this);
                // Confirm leads to pushUpdateAd, which may show a reward ad before calling
                // pushUpDate.
                pushUpdateDialog.setOnConfirmClickListener(() -> pushUpdateAd(pushUpdateDialog));
                pushUpdateDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 当前播放源的各集：url 字段各集以 # 分隔，每集为 "名称$地址"；没有名称时以 1、2… 为名称。
     */
    private void episodes(VideoDetail.VodInfoBean.VodUrlWithPlayerBean source) {
        // Both lists are cleared together so they stay index-aligned.
        blueList.clear();
        mCopyUrlList.clear();
        // split drops trailing empty strings and the check below skips empty middle ones, so
        // "a$x##b$y#" gives two episodes.
        for (String item : source.getUrl().split("#")) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            // Example: "ep1$addr1" gives the name ep1 and the address addr1. An item without $
            // gives i = -1, so substring(0) keeps the whole item as the address and the name
            // becomes the next 1-based number.
            int i = item.indexOf('$');
            blueList.add(i < 0 ? String.valueOf(blueList.size() + 1) : item.substring(0, i));
            mCopyUrlList.add(item.substring(i + 1));
        }
    }

    /**
     * 选集与播放源：列出第 urlPosition 个播放源的各集（当前集高亮）和全部播放源。
     */
    void selectionView() {
        // Returns early until the detail and its sources have loaded, leaving the previous lists
        // untouched; judgeParsing then sees whatever mCopyUrlList already holds.
        if (mVodeUrlList == null || mVodeUrlList.isEmpty() || videoDetail == null) {
            return;
        }
        // Clamps a stored urlPosition that came from a video with more sources; for example, a
        // stored 3 with 2 sources becomes 1.
        urlPosition = Math.max(0, Math.min(urlPosition, mVodeUrlList.size() - 1));
        VideoDetail.VodInfoBean.VodUrlWithPlayerBean source = mVodeUrlList.get(urlPosition);
        episodes(source);
        // Same clamp for episodes; with an empty list min gives -1 and max lifts it to 0, and
        // judgeParsing guards that case by checking mCopyUrlList.isEmpty().
        currentPosition = Math.max(0, Math.min(currentPosition, blueList.size() - 1));
        GlideUtils.showImage(this, ivPlaySourceIcon, source.getPlayer_icon());
        tvPlaySourceDetail.setText(source.getName());

        // A new adapter on every call redraws the highlight for the current currentPosition.
        PlaySelectionAdapter selectionAdapter = new PlaySelectionAdapter(this, R.layout.pop_selection_item,
                videoDetail.getVod_info(), currentPosition, blueList);
        selectionAdapter.setSelectItemListener(this::playEpisode);
        selectionRecyclerView.setAdapter(selectionAdapter);
        selectionRecyclerView.scrollToPosition(currentPosition);

        // Buttons come from playSourceList, but switchSource indexes mVodeUrlList, so both lists
        // must hold the sources in the same order.
        llPlaySource.removeAllViews();
        for (int i = 0; i < playSourceList.size(); i++) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.pop_selection_item, llPlaySource, false);
            textView.setText(playSourceList.get(i).getName());
            textView.setTextColor(getResources().getColor(i == urlPosition ? R.color.screen_color : R.color.white));
            int index = i;
            textView.setOnClickListener(v -> switchSource(index));
            llPlaySource.addView(textView);
        }
        // The native ad loads only while the container has no child views, so repeated calls on
        // each episode change skip it once a view is there.
        if (adContainer.getChildCount() == 0) {
            nativeAdLoader.load();
        }
    }

    /**
     * 播放 source 的第 currentPosition 集：解析模式为 1 时依次请求它的解析地址取真实地址，否则直接播放。
     * keepProgress 为 true（换源）时从当前进度接着播，否则按列表页传入的进度续播。
     */
    void judgeParsing(VideoDetail.VodInfoBean.VodUrlWithPlayerBean source, boolean keepProgress) {
        // Runs first because it rebuilds mCopyUrlList and clamps currentPosition; reading the
        // address before it would use the previous source's list.
        selectionView();
        if (mCopyUrlList.isEmpty()) {
            llError.setVisibility(View.VISIBLE);
            return;
        }
        mAnalysisMode = source.getAnalysis_mode();
        // Read before play() replaces the URI. Example: a source switch at 83,000 ms starts the
        // new source at 83,000 ms; otherwise resumeTime supplies the passed-in progress, once.
        int seek = keepProgress ? ijkVideoView.getCurrentPosition() : resumeTime();
        String address = mCopyUrlList.get(currentPosition);
        // Cleared first so a direct source never passes an earlier parse URL to screen().
        projectionUrl = "";
        if (needsParse(source)) {
            // seek and address are captured now, so the callback plays the episode and offset
            // chosen at call time.
            parse(source.getParse_api(), 0, address, source.getUser_agent(), (url, parseUrl) -> {
                if (TextUtils.isEmpty(url)) {
                    llError.setVisibility(View.VISIBLE);
                } else {
                    projectionUrl = parseUrl;
                    play(url, source.getUser_agent(), seek);
                }
            });
        } else {
            play(address, source.getUser_agent(), seek);
        }
    }

    private boolean needsParse(VideoDetail.VodInfoBean.VodUrlWithPlayerBean source) {
        // Only mode 1 parses; any other value, including 0, plays the address as given.
        return source.getAnalysis_mode() == 1;
    }

    /**
     * 列表页传入的进度只用于传入的那一集，且只用一次。
     */
    private int resumeTime() {
        // Example: opened at episode 4 with 120000 ms, the first play of 4 seeks to 120000; after
        // the zeroing, replaying 4 or playing 5 starts at 0.
        int time = currentPosition == continuePosition ? currentPositionWhenPlaying : 0;
        currentPositionWhenPlaying = 0;
        return time;
    }

    private void play(String url, String userAgent, int seek) {
        playUrl = url;
        // Hiding both layers clears an earlier error or last-episode state when a new URI starts.
        llError.setVisibility(View.GONE);
        llLastEpisode.setVisibility(View.GONE);
        Map<String, String> headers = new HashMap<>();
        // A User-Agent header is sent only when the source defines one; otherwise the player's
        // default request headers apply.
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put("User-Agent", userAgent);
        }
        ijkVideoView.setVideoURI(Uri.parse(url), headers);
        start(seek);
    }

    private void start(int seek) {
        // VideoView keeps a seek requested before preparation and applies it once prepared, so the
        // offset reaches the new media.
        ijkVideoView.seekTo(seek);
        ijkVideoView.start();
        isPlay = true;
        tvPlayPause.setText(R.string.player_pause);
        // Records the start offset, so opening an episode rewrites the history row at once.
        saveHistory(seek);
    }

    /**
     * Takes an episode index from the strip, the popup or the completion listener; the current
     * source comes from urlPosition, and progress is not kept.
     */
    void playEpisode(int position) {
        currentPosition = position;
        judgeParsing(mVodeUrlList.get(urlPosition), false);
    }

    /**
     * 换源：集数不变，从当前进度接着播；所选播放源记在 urlPosition，下次打开沿用。
     */
    private void switchSource(int index) {
        // A tap on the already selected source does nothing, so playback does not restart.
        if (index == urlPosition) {
            return;
        }
        urlPosition = index;
        PreferencesUtil.putInt("urlPosition", urlPosition);
        judgeParsing(mVodeUrlList.get(urlPosition), true);
    }

    /**
     * 依次请求解析地址 apis[index..]（与 MainActivity.getDownloadAddress 的地址和应答格式相同），
     * 第一个给出地址的为准；全部失败时回调 ""。
     */
    private void parse(List<String> apis, int index, String address, String userAgent, ParseListener listener) {
        // Ends the recursion once every API has been tried or the list is empty. Example: with
        // three APIs, failures at 0 and 1 and a success at 2 end the chain; a third failure
        // arrives here with index 3.
        if (index >= apis.size()) {
            listener.onParsed("", "");
            return;
        }
        String requestUrl = parseUrl(apis.get(index), address);
        // The next request is made only from the previous one's response or error callback, so
        // APIs are tried strictly in order and never in parallel.
        StringRequest request = new StringRequest(requestUrl, response -> {
            String url = parsedUrl(response);
            if (TextUtils.isEmpty(url)) {
                parse(apis, index + 1, address, userAgent, listener);
            } else {
                listener.onParsed(url, requestUrl);
            }
        }, error -> parse(apis, index + 1, address, userAgent, listener)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // When a user agent is set, the default headers are replaced entirely by the
                // single User-Agent entry.
                if (TextUtils.isEmpty(userAgent)) {
                    return super.getHeaders();
                }
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", userAgent);
                return headers;
            }
        };
        GlobalVolley.getInstance(this).add(request);
    }

    private String parseUrl(String api, String address) {
        // The decoded address follows the api string with no separator, then &appId and &version
        // are appended.
        return api + URLDecoder.decode(address) + "&appId=" + BaseApplication.appId + "&version=" + AppUtils.getVersionName(this);
    }

    /**
     * 解析应答：code 为 1 或 200 时取 data 的 url；encryption 为 1 时 data 是用解析密钥加密的字符串。
     */
    private String parsedUrl(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // get() with an int cast throws if a field is missing or not an integer; the catch
            // turns that into "", so parse() tries the next API.
            int encryption = (int) jsonObject.get("encryption");
            int code = (int) jsonObject.get("code");
            if (code != 1 && code != 200) {
                return "";
            }
            // Encrypted data is decrypted with the parsing private key into JSON text; otherwise
            // data must already be a JSON object.
            JSONObject object = encryption == 1
                    ? new JSONObject(RSAEncrypt.decryptByPrivateKey(String.valueOf(jsonObject.get("data")), Constant.getRsaParsingPrivateKey()))
                    : (JSONObject) jsonObject.get("data");
            Object url = object.get("url");
            // A url that is not a string, such as JSON null or a number, counts as a failure.
            return url instanceof String ? (String) url : "";
        } catch (Exception e) {
            LogUtils.e("解析失败 = " + e.getMessage());
            return "";
        }
    }

    /**
     * 每部视频一条播放记录（最近看的排在最后），并通知首页、我的、精选和搜索刷新。
     */
    private void saveHistory(int time) {
        // Skips until the detail and the episode list exist, since currentPosition must index
        // blueList to get the watched name.
        if (videoDetail == null || videoDetail.getVod_info() == null || currentPosition >= blueList.size()) {
            return;
        }
        VideoDetail.VodInfoBean info = videoDetail.getVod_info();
        HistoryPlayerDao dao = BaseApplication.getDaoSession().getHistoryPlayerDao();
        // unique() expects at most one row per VodId, and the delete-then-insert here keeps that
        // rule.
        HistoryPlayer old = dao.queryBuilder().where(HistoryPlayerDao.Properties.VodId.eq(info.getVod_id())).unique();
        if (old != null) {
            dao.delete(old);
        }
        HistoryPlayer historyPlayer = new HistoryPlayer();
        historyPlayer.setVodId(info.getVod_id());
        historyPlayer.setVodName(info.getVod_name());
        historyPlayer.setVodPic(info.getVod_pic());
        historyPlayer.setTypeId(info.getType_id());
        historyPlayer.setWatchThe(blueList.get(currentPosition));
        historyPlayer.setCurrentPosition(currentPosition);
        // The time stored is the start seek when called from start, and the current position when
        // called from onPause.
        historyPlayer.setVodCurrentTime(time);
        dao.insert(historyPlayer);
        EventBus.getDefault().post("currentPositionWhenPlaying");
    }

    /**
     * 列表页传入的本集（name）已下载完成（状态 3）的记录，没有为 null。
     */
    private DownLoadVideo finishedDownload() {
        // With no name there is nothing to match, because downloadEpisode stores names as "title
        // episode".
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Matches the exact combined name, so both the title and the episode name must equal what
        // downloadEpisode saved.
        List<DownLoadVideo> list = BaseApplication.getDaoSession().getDownLoadVideoDao().queryBuilder()
                .where(DownLoadVideoDao.Properties.VodId.eq(id), DownLoadVideoDao.Properties.VodName.eq(name),
                        DownLoadVideoDao.Properties.DownLoadStatus.eq(3)).build().list();
        // If several rows match, the first one returned is used.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 离线播放：播放已下载完成的本集文件。
     */
    void offlineVideoPlay() {
        DownLoadVideo video = finishedDownload();
        // Episode and source come from the download record so selectionView highlights the
        // downloaded episode; before the detail arrives selectionView does nothing.
        currentPosition = video.getPosition();
        urlPosition = video.getPlaySourcePosition();
        selectionView();
        if (videoDetail == null) {
            // Before the detail loads, the stored combined name serves as the title.
            tvVideoName.setText(video.getVodName());
        }
        llVideoPlayer.setVisibility(View.VISIBLE);
        rlVideoView.setVisibility(View.VISIBLE);
        llVideoPlayError.setVisibility(View.GONE);
        // playUrl becomes the local path, so screen() sends the file path.
        playUrl = video.getLocalVideoPath();
        ijkVideoView.setVideoPath(playUrl);
        // resumeTime applies the passed-in progress only if the downloaded episode is the one that
        // was passed in.
        start(resumeTime());
    }

    /**
     * 播放统计：上报本视频和所选播放源的 url。
     */
    void dataCollection(String url) {
        // Reuses apiUrl, so the same csrf rule holds and a failed encryption skips the report.
        String request = apiUrl("dataCollection");
        if (request != null) {
            // The response is ignored; errors are only logged.
            GlobalVolley.getInstance(this).add(new StringRequest(request + "&url=" + URLEncoder.encode(url),
                    response -> { }, error -> LogUtils.e("dataCollection: " + error)));
        }
    }

    /**
     * 激励广告门：显示提示，点一次记一次（次数和时间存为 inspireAdvert、inspireTime）后播放。
     */
    void inspireAdvert(int count) {
        llIncentiveAd.setVisibility(View.VISIBLE);
        // The server's inspire_word replaces the layout text only when it is non-empty.
        if (!TextUtils.isEmpty(advertInfo.getInspire_word())) {
            tvIncentiveAd.setText(advertInfo.getInspire_word());
        }
        // Each tap adds count, not 1; for example, with count 2 a stored 3 becomes 5. Each call
        // replaces the listener, so the last count passed applies.
        llIncentiveAd.setOnClickListener(v -> {
            inspireAdvert += count;
            inspireTime = System.currentTimeMillis();
            PreferencesUtil.putInt("inspireAdvert", inspireAdvert);
            PreferencesUtil.putLong("inspireTime", inspireTime);
            llIncentiveAd.setVisibility(View.GONE);
            // Playback starts from this tap, with the passed-in progress.
            judgeParsing(mVodeUrlList.get(urlPosition), false);
        });
    }

    private void showDownloadDialog() {
        if (videoDetail == null || blueList.isEmpty()) {
            return;
        }
        // Lists every episode of the current source in a five-column grid shown at the right edge
        // at full height; picking one calls downloadEpisode.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_selection, null);
        TextView countTv = view.findViewById(R.id.countTv);
        countTv.setVisibility(View.VISIBLE);
        countTv.setText(R.string.player_download);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        PlaySelectionAdapter adapter = new PlaySelectionAdapter(this, R.layout.dialog_selection_grid_item,
                videoDetail.getVod_info(), currentPosition, blueList);
        adapter.setSelectItemListener(this::downloadEpisode);
        recyclerView.setAdapter(adapter);
        downLoadDialog = new Dialog(this, R.style.DialogRight);
        downLoadDialog.setContentView(view);
        WindowManager.LayoutParams lp = downLoadDialog.getWindow().getAttributes();
        lp.gravity = Gravity.RIGHT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        downLoadDialog.getWindow().setAttributes(lp);
        downLoadDialog.show();
    }

    /**
     * 下载第 position 集：开了下载广告时先看激励视频（由两个下载广告监听保存记录并开始下载），否则直接下载。
     */
    private void downloadEpisode(int position) {
        // Requires sdk 1 and a nonzero switch; switch 1 uses TTAdSdk, and any other nonzero value
        // uses RewardVideoAD.
        if (advertInfo != null && advertInfo.getSdk() == 1 && advertInfo.getDownload_advert_switch() != 0) {
            // Playback is paused while the reward ad loads.
            ijkVideoView.pause();
            if (advertInfo.getDownload_advert_switch() == 1) {
                TTAdSdk.getAdManager().createAdNative(this).loadRewardVideoAd(new AdSlot.Builder()
                        .setCodeId(advertInfo.getDownload_advert_id()).setSupportDeepLink(true).setOrientation(1).build(),
                        new DownLoadRewardListener(this, position));
            } else {
                rewardVideoAD = new RewardVideoAD(BaseApplication.context, advertInfo.getDownload_advert_tencent_id(),
                        new DownloadRewardAdListener(this, position));
                rewardVideoAD.loadAD();
            }
            return;
        }
        VideoDetail.VodInfoBean info = videoDetail.getVod_info();
        VideoDetail.VodInfoBean.VodUrlWithPlayerBean source = mVodeUrlList.get(urlPosition);
        DownLoadVideo downLoadVideo = new DownLoadVideo();
        downLoadVideo.setVodId(info.getVod_id());
        // The combined name "title  episode" (two spaces) is what finishedDownload matches later.
        downLoadVideo.setVodName(info.getVod_name() + "  " + blueList.get(position));
        downLoadVideo.setVodPic(info.getVod_pic());
        downLoadVideo.setTypeId(info.getType_id());
        // Episode and source indexes are stored so offline playback and getDownloadAddress find
        // the same source and address.
        downLoadVideo.setPosition(position);
        downLoadVideo.setPlaySourcePosition(urlPosition);
        downLoadVideo.setParsingAddress(source.getParse_api());
        downLoadVideo.setPlayAddress(mCopyUrlList.get(position));
        downLoadVideo.setUserAgent(source.getUser_agent());
        // save() inserts a new record and fills its id, which the parse-failure branch needs for
        // deleteByKey.
        BaseApplication.getDaoSession().getDownLoadVideoDao().save(downLoadVideo);
        getDownloadAddress(downLoadVideo);
        downLoadDialog.dismiss();
    }

    /**
     * 下载记录的真实地址：需解析的播放源依次请求解析地址（全部失败则删除记录），然后开始下载；
     * 下载进度和结果由 MainActivity 的下载监听记录。
     */
    void getDownloadAddress(DownLoadVideo downLoadVideo) {
        // Looks the source up by the record's saved index, not the current urlPosition, so a
        // download keeps its own source.
        if (!needsParse(mVodeUrlList.get(downLoadVideo.getPlaySourcePosition()))) {
            startDownload(downLoadVideo, downLoadVideo.getPlayAddress());
            return;
        }
        // 先记下第一个解析地址（同 MainActivity）：没下完时 MainActivity 下次启动会重新解析
        downLoadVideo.setParsingDownloadAddress(parseUrl(downLoadVideo.getParsingAddress().get(0), downLoadVideo.getPlayAddress()));
        BaseApplication.getDaoSession().getDownLoadVideoDao().update(downLoadVideo);
        parse(downLoadVideo.getParsingAddress(), 0, downLoadVideo.getPlayAddress(), downLoadVideo.getUserAgent(), (url, parseUrl) -> {
            if (TextUtils.isEmpty(url)) {
                // When every API fails, the saved record is removed so no record without an
                // address remains.
                BaseApplication.getDaoSession().getDownLoadVideoDao().deleteByKey(downLoadVideo.getId());
                ToastUtil.show("解析接口请求失败");
            } else {
                startDownload(downLoadVideo, url);
            }
        });
    }

    private void startDownload(DownLoadVideo downLoadVideo, String url) {
        // Overwrites the stored address with the real one, for direct sources too.
        downLoadVideo.setParsingDownloadAddress(url);
        BaseApplication.getDaoSession().getDownLoadVideoDao().update(downLoadVideo);
        // The task item gets the url, the cover, the combined name and the vod id as a string.
        VideoDownloadManager.getInstance().startDownload(new VideoTaskItem(url, downLoadVideo.getVodPic(),
                downLoadVideo.getVodName(), String.valueOf(downLoadVideo.getVodId())));
        ToastUtil.show("已加入下载");
    }

    /**
     * 催更：开了催更广告时先看激励视频（由两个催更广告监听关闭弹窗并调用 pushUpDate），否则直接催更。
     */
    private void pushUpdateAd(PushUpdateDialog pushUpdateDialog) {
        if (advertInfo != null && advertInfo.getSdk() == 1 && advertInfo.getPush_update() != 0) {
            ijkVideoView.pause();
            // Pausing and clearing isPlay keep the play button state consistent while the ad
            // shows.
            isPlay = false;
            if (advertInfo.getPush_update() == 1) {
                TTAdSdk.getAdManager().createAdNative(this).loadRewardVideoAd(new AdSlot.Builder()
                        .setCodeId(advertInfo.getPush_update_id()).setSupportDeepLink(true).setOrientation(1).build(),
                        new PushUpdateTtRewardListener(this, pushUpdateDialog));
            } else {
                rewardVideoAD = new RewardVideoAD(BaseApplication.context, advertInfo.getPush_update_tencent_id(),
                        new PushUpdateGdtRewardListener(this, pushUpdateDialog));
                rewardVideoAD.loadAD();
            }
            return;
        }
        // Without an ad the dialog closes before the request is sent.
        pushUpdateDialog.dismiss();
        pushUpDate();
    }

    /**
     * 催更本视频，提示服务器的回复。
     */
    void pushUpDate() {
        String url = apiUrl("pushUpDate");
        if (url != null) {
            // The reply is RSA-encrypted; it is decrypted with the app private key and parsed as
            // BaseBean, whose msg is shown.
            GlobalVolley.getInstance(this).add(new StringRequest(url, response -> ToastUtil.show(new Gson().fromJson(
                    RSAEncrypt.decryptByPrivateKey(response, Constant.getRsaPrivateKey()), BaseBean.class).getMsg()),
                    error -> ToastUtil.show("服务器链接超时，请稍后重试！")));
        }
    }

    /**
     * 保存海报到相册（同“我的”页）：安卓 13 以下需要存储权限，没有时先申请。
     */
    private void savePoster(SharePosterDialog sharePosterDialog, View poster) {
        // S_V2 is API 32; on 33 and later the permission check is skipped.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // After a grant the user has to tap save again; nothing here retries.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            return;
        }
        Bitmap bm = AppUtils.getViewBitmap(poster);
        sharePosterDialog.close();
        // Success only when a bitmap was made and saveImageToGallery returned 2.
        ToastUtil.show(bm != null && AppUtils.saveImageToGallery(bm) == 2 ? "保存成功" : "保存失败");
    }

    /**
     * 投屏：打开 ScreenActivity 选设备，解析播放源带上解析地址以便它为电视再解析。
     */
    private void screen() {
        // playUrl is set by play or offlineVideoPlay, so before any playback there is nothing to
        // cast.
        if (TextUtils.isEmpty(playUrl)) {
            ToastUtil.show("暂无可投屏的视频");
            return;
        }
        ARouter.getInstance().build(Constant.ACTIVITY_URL_SCREEN)
                .withInt("id", id)
                .withString("url", playUrl)
                .withString("name", tvVideoName.getText().toString())
                .withString("projection", TextUtils.isEmpty(projectionUrl) ? "0" : "1")
                .withString("projectionUrl", projectionUrl)
                .withString("friendlyName", friendlyName)
                .navigation(this, REQUEST_SCREEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty or missing name means no device was chosen, so local playback continues.
        if (requestCode == REQUEST_SCREEN && data != null && !TextUtils.isEmpty(data.getStringExtra("friendlyName"))) {
            friendlyName = data.getStringExtra("friendlyName");
            llForScreen.setVisibility(View.VISIBLE);
            tvForScreenName.setText("正在投屏：" + friendlyName);
            // Local playback pauses while casting, so the phone does not keep playing alongside
            // the device.
            ijkVideoView.pause();
            isPlay = false;
            tvPlayPause.setText("播放");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausedAt = ijkVideoView.getCurrentPosition();
        // History is written only for positions above 0, so leaving before playback starts keeps
        // the earlier row.
        if (pausedAt > 0) {
            saveHistory(pausedAt);
        }
        ijkVideoView.pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isResume = true;
        // Resumes only if playback was on before leaving; seeking to pausedAt restores the spot,
        // since VideoView can lose its position across a stop.
        if (isPlay) {
            ijkVideoView.seekTo(pausedAt);
            ijkVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the base class teardown runs.
        ijkVideoView.stopPlayback();
        super.onDestroy();
    }
}
