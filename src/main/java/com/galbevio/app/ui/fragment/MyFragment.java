/*
 * Builds a profile-style tab: menu entries that each route to another screen, a horizontal strip
 * of recent play-history rows, an optional native ad slot, and a share-poster popup. initView
 * inflates and binds the layout, registers for EventBus, loads history through the greenDAO
 * session and reads ad and feature flags from PreferencesUtil; it must run before initEvent, which
 * sets listeners on the views it binds. historyPlayerList and historicalRecordCommonAdapter hold
 * the strip's state, and onEvent clears or rebuilds them when string events arrive on the main
 * thread. The poster popup, its save button and onRequestPermissionsResult share rlBackground and
 * sharePosterPopupWindow, so a later permission grant saves the poster opened last.
 */
package com.galbevio.app.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.galbevio.app.R;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.Constant;
import com.galbevio.app.base.LazyBaseFragment;
import com.galbevio.app.entity.AdvertInfo;
import com.galbevio.app.entity.DownLoadVideo;
import com.galbevio.app.entity.DownLoadVideoDao;
import com.galbevio.app.entity.HistoryPlayer;
import com.galbevio.app.entity.Version;
import com.galbevio.app.ui.activity.common.PrivacyAgreementActivity;
import com.galbevio.app.utils.AppUtils;
import com.galbevio.app.utils.FastBlurUtil;
import com.galbevio.app.utils.GlideUtils;
import com.galbevio.app.utils.LogUtils;
import com.galbevio.app.utils.PreferencesUtil;
import com.galbevio.app.utils.QRCodeUtil;
import com.galbevio.app.utils.TimeUtils;
import com.galbevio.app.utils.ToastUtil;
import com.galbevio.app.utils.UIUtils;
import com.galbevio.app.view.PlaySharedPopWind;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own click listener, so the single onClick switch on view id handles every
 * menu entry that initEvent registers.
 */
public class MyFragment extends LazyBaseFragment implements View.OnClickListener {

    /**
     * These fields are filled by ButterKnife.bind in initView and set back to null by
     * unbinder.unbind in onDestroyView, so they are only usable between those two calls.
     */
    @BindView(R.id.ll_historical_record)
    LinearLayout llHistoricalRecord;
    @BindView(R.id.tv_my_collection)
    TextView tvMyCollection;
    @BindView(R.id.tv_message_forum)
    TextView tvMessageForum;
    @BindView(R.id.tv_invite_friends)
    TextView tvInviteFriends;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.tv_about_us)
    TextView tvAboutUs;
    @BindView(R.id.tv_user_agreement)
    TextView tvUserAgreement;
    @BindView(R.id.tv_privacy_policy)
    TextView tvPrivacyPolicy;
    /**
     * tvRedundant and tvRedundant2 start in whatever state the layout gives them and are made
     * visible only when BaseApplication.isShelves is false.
     */
    @BindView(R.id.tv_redundant)
    TextView tvRedundant;
    @BindView(R.id.tv_redundant2)
    TextView tvRedundant2;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Holds at most one ad view, because every add in this class is preceded by removing the
     * container's existing children.
     */
    @BindView(R.id.adContainer)
    FrameLayout adContainer;
    @BindView(R.id.nameTv)
    TextView nameTv;

    /**
     * Returned by ButterKnife.bind in initView; onDestroyView calls unbind on it, so initView must
     * have run before the view is destroyed.
     */
    private Unbinder unbinder;
    /**
     * Set to true in onCreateView right after initView; it is the first of the three guards
     * checked by initData.
     */
    private boolean isPrepared;
    /**
     * Third guard in initData: when it is true, initData returns before doing anything.
     */
    private boolean mHasLoadedOnce;
    /**
     * At most six history rows, with the last row of the query placed first; it is also the list
     * the adapter displays, so onEvent clears it in place before loading a new one.
     */
    private List<HistoryPlayer> historyPlayerList;
    private CommonAdapter<HistoryPlayer> historicalRecordCommonAdapter;
    /**
     * Kept between clicks: a click whose package and app id match no branch reuses the URL chosen
     * last time, or the initial empty string if none was chosen yet.
     */
    private String protocolUrl = "";
    private String privacyPolicyUrl = "";
    private PopupWindow sharePopupWindow;

    /**
     * The poster popup opened most recently; the close button and every save path dismiss this
     * instance.
     */
    private PopupWindow sharePosterPopupWindow;
    /**
     * The poster area captured as a bitmap when saving; it is a field so
     * onRequestPermissionsResult can still capture it after the user answers the permission
     * dialog.
     */
    private RelativeLayout rlBackground;

    /**
     * Returns the base-class view field that initView fills, not initView's own return value, so
     * initView must run first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();
        // isPrepared is set before initData so that initData's guard can pass on this first call
        // when the fragment is already visible.
        isPrepared = true;
        initData();

        //从原父布局中移除
        ViewGroup parent = (ViewGroup) view.getParent();
        // A view that already has a parent cannot be attached again by the fragment manager, so it
        // is detached here before being returned.
        if (parent != null) {
            parent.removeView(view);
        }

        // Must follow initView, because the listeners are set on fields that ButterKnife binds
        // there; an earlier call would find them null.
        initEvent();
        return view;
    }

    private void initEvent() {
        llHistoricalRecord.setOnClickListener(this);
        tvMyCollection.setOnClickListener(this);
        tvMessageForum.setOnClickListener(this);
        tvInviteFriends.setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        tvMessage.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        tvAboutUs.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
    }

    @Override
    public View initView() {
        // Inflated with no parent and stored in the inherited view field. The EventBus
        // registration below is paired with the unregister in onDestroyView; EventBus refuses to
        // register a subscriber that is still registered, so the two calls must stay balanced.
        view = View.inflate(getActivity(), R.layout.fragment_my, null);
        // 绑定ButterKnife
        unbinder = ButterKnife.bind(this, view);

        nameTv.setText(AppUtils.getAppName(getActivity()) + "");

        // 注册EventBus
        EventBus.getDefault().register(this);

        // When isShelves is false, the agreement and privacy entries are hidden and the setting
        // entry and the two tvRedundant views are shown instead; when it is true, the layout's own
        // visibility is kept.
        if (!BaseApplication.isShelves) {
            tvUserAgreement.setVisibility(View.GONE);
            tvPrivacyPolicy.setVisibility(View.GONE);
            tvRedundant.setVisibility(View.VISIBLE);
            tvSetting.setVisibility(View.VISIBLE);
            tvRedundant2.setVisibility(View.VISIBLE);
        }

        //查询最近6条历史播放记录
        int size = BaseApplication.getDaoSession().getHistoryPlayerDao().queryBuilder().list().size();
        // The first query only counts rows. With six or fewer rows, every row is loaded as is.
        if (size <= 6) {
            historyPlayerList = BaseApplication.getDaoSession().getHistoryPlayerDao().queryBuilder().list();
        } else {
            // Takes the last six rows in query order. For example, with 10 rows, offset 4 and
            // limit 6 load rows 5 to 10.
            historyPlayerList = BaseApplication.getDaoSession().getHistoryPlayerDao().queryBuilder().offset(size - 6).limit(6).list();
        }
        if (historyPlayerList != null && historyPlayerList.size() > 0) {
            // Reversing puts the last loaded row first; in the 10-row example the strip shows rows
            // 10, 9, 8, 7, 6, 5.
            Collections.reverse(historyPlayerList);
        }
        // With no history, neither the adapter nor the layout manager is set, so
        // historicalRecordCommonAdapter stays null until onEvent builds one.
        if (historyPlayerList != null && historyPlayerList.size() > 0) {
            // convert fills one card per row. When typeId is 2, 4, 15 or 16, watchThe is wrapped
            // as an episode number; for example, watchThe 3 with typeId 2 shows 观看至第3集, while
            // other types show 观看至 followed by watchThe unchanged.
            historicalRecordCommonAdapter = new CommonAdapter<HistoryPlayer>(getActivity(), R.layout.recent_play_item, historyPlayerList) {
                @Override
                protected void convert(ViewHolder holder, final HistoryPlayer historyPlayer, final int position) {
                    //播放图片
                    GlideUtils.showCirBgImageFour(getActivity(), holder.getView(R.id.iv_image), historyPlayer.getVodPic());
                    //播放名称
                    holder.setText(R.id.tv_name, historyPlayer.getVodName());
                    //观看至***集
                    holder.setText(R.id.tv_blues, "观看至" + (historyPlayer.getTypeId() == 2 || historyPlayer.getTypeId() == 4 || historyPlayer.getTypeId() == 15 ||
                            historyPlayer.getTypeId() == 16 ? "第" + historyPlayer.getWatchThe() + "集" : historyPlayer.getWatchThe()));
                    //播放时间
                    String time = TimeUtils.stringForTime(historyPlayer.getVodCurrentTime());
                    // The same vodCurrentTime shown here is sent as currentPositionWhenPlaying on
                    // click, so the displayed time and the resume point come from one field.
                    holder.setText(R.id.tv_time, time);
                    //添加监听
                    holder.itemView.setOnClickListener(v -> {
                        // Looks for a downloaded copy whose name is the video name, two spaces and
                        // the 1-based episode. For example, vodName X with currentPosition 0
                        // matches X  1; unique() returns null when nothing matches.
                        DownLoadVideo downLoadVideo = BaseApplication.getDaoSession().getDownLoadVideoDao().queryBuilder()
                                .where(DownLoadVideoDao.Properties.VodId.eq(historyPlayer.getVodId()),
                                        DownLoadVideoDao.Properties.VodName.eq(historyPlayer.getVodName() + "  " + (historyPlayer.getCurrentPosition() + 1))).
                                build().unique();
                        // With no downloaded match, an empty name is passed to the player route.
                        String vodName = "";
                        if (downLoadVideo != null) {
                            vodName = downLoadVideo.getVodName();
                        }
                        // Opens the player in online mode (isDownload 0), resuming at episode
                        // index currentPosition and at time vodCurrentTime.
                        ARouter.getInstance().build(Constant.ACTIVITY_URL_VIDEO_MAIN)
                                .withInt("isDownload", 0)//0：在线
                                .withInt("id", historyPlayer.getVodId())
                                .withString("name", vodName)
                                .withInt("typeId", historyPlayer.getTypeId())
                                .withInt("continuePosition", historyPlayer.getCurrentPosition())
                                .withInt("currentPositionWhenPlaying", historyPlayer.getVodCurrentTime())
                                .navigation();
                    });
                }
            };

            //设置水平布局RecyclerView
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            // Horizontal orientation lets the up-to-six cards scroll sideways in one row.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(historicalRecordCommonAdapter);
        }

        // Both values come from preferences as strings: ad holds a JSON object, and impose
        // controls whether the download entry is shown.
        String adJson = PreferencesUtil.getString("ad");
        String impose = PreferencesUtil.getString("impose");
        // An empty ad string shows no ad. Otherwise Gson maps it onto AdvertInfo.DataBean.
        if (!TextUtils.isEmpty(adJson)) {
            //用Gson将json文件转换成实体类
            AdvertInfo.DataBean advertInfo = new Gson().fromJson(adJson, AdvertInfo.DataBean.class);
            // Ads load only when sdk is 1. personal_center_advert then sets the order: 1 tries
            // TTAdNative first, 2 tries NativeExpressAD first, and any other value shows no ad.
            if (advertInfo.getSdk() == 1) {
                // TTAdNative is created from the application context; a height of 0 in the
                // accepted size lets the template height adapt, and up to three ads are requested.
                if (advertInfo.getPersonal_center_advert() == 1) {//先加载穿山甲广告
                    TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(BaseApplication.context);
                    // 创建广告请求参数AdSlot
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(advertInfo.getPersonal_center_advert_id()) // 穿山甲广告id
                            .setSupportDeepLink(true)
                            .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(BaseApplication.context), 0) // 期望模板广告view的宽、高，单位dp,高设置成0时，高度自适应。
                            .setAdCount(3)
                            .build();
                    //开始加载广告
                    mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                        // When TTAdNative fails, the same slot falls back to NativeExpressAD with
                        // the separate tencent id. Failures of that fallback are only logged.
                        @Override
                        public void onError(int code, String message) {
                            LogUtils.e("code = " + code + ",message = " + message);
                            //广告数据加载失败回调 腾讯优量汇
                            NativeExpressAD nativeExpressAD = new NativeExpressAD(getActivity(), new ADSize((int) UIUtils.getScreenWidthDp(getActivity()), ADSize.AUTO_HEIGHT), advertInfo.getPersonal_center_advert_tencent_id(), new NativeExpressAD.NativeExpressADListener() {
                                @Override
                                public void onADLoaded(List<NativeExpressADView> adList) {
                                    LogUtils.e("onADLoaded");
                                    // An empty result leaves the container unchanged.
                                    if (adList.size() == 0) {
                                        LogUtils.e("onADLoaded: List<NativeExpressADView> list size 0");
                                        return;
                                    }
                                    // Only this NativeExpressAD path forces the container visible;
                                    // the TTAdNative path adds its view without changing
                                    // visibility.
                                    if (adContainer.getVisibility() != View.VISIBLE) {
                                        adContainer.setVisibility(View.VISIBLE);
                                    }
                                    // Clearing old children first keeps the container at a single
                                    // ad even if this callback fires more than once.
                                    if (adContainer.getChildCount() > 0) {
                                        adContainer.removeAllViews();
                                    }
                                    //只请求了一条广告，取第一个
                                    NativeExpressADView adView = adList.get(0);
                                    // The view is added before render is called, because the SDK
                                    // starts showing the ad only once render runs.
                                    adContainer.addView(adView);  //添加到容器
                                    adView.render(); // 调用render方法后sdk才会开始展示广告
                                }

                                @Override
                                public void onRenderFail(NativeExpressADView adView) {
                                    LogUtils.e("onRenderFail");
                                }

                                @Override
                                public void onRenderSuccess(NativeExpressADView adView) {
                                    LogUtils.e("onRenderSuccess");
                                }

                                @Override
                                public void onADExposure(NativeExpressADView adView) {
                                    LogUtils.e("onADExposure");
                                }

                                @Override
                                public void onADClicked(NativeExpressADView adView) {
                                    LogUtils.e("onADClicked");
                                }

                                @Override
                                public void onADClosed(NativeExpressADView adView) {
                                    LogUtils.e("onADClosed");
                                }

                                @Override
                                public void onADLeftApplication(NativeExpressADView adView) {
                                    LogUtils.e("onADLoaded");
                                }

                                @Override
                                public void onNoAD(AdError error) {
                                    LogUtils.e("onNoAD code = " + error.getErrorCode() + ",message = " + error.getErrorMsg());
                                }
                            });

                            // The video option must be set before loadAD: videos autoplay only on
                            // WIFI and start muted.
                            VideoOption videoOption = new VideoOption.Builder()
                                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)        // 设置 WIFI 网络下自动播放
                                    .setAutoPlayMuted(true)         // 设置自动播放静音
                                    .build();
                            nativeExpressAD.setVideoOption(videoOption);

                            // Requests exactly one ad, which is why onADLoaded uses only the first
                            // list element.
                            nativeExpressAD.loadAD(1);
                        }

                        // Up to three ads may arrive. Each is rendered, and each successful render
                        // replaces the container's contents, so the ad that finishes rendering
                        // last is the one left showing.
                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                            //广告数据加载成功  穿山甲
                            if (ads == null || ads.isEmpty()) {
                                // The size expression checks for null so that the log call itself
                                // cannot throw on a null list.
                                LogUtils.e("list = " + ads + ",list size = " + (ads == null ? 0 : ads.size()));
                                return;
                            }
                            // The interaction listener is attached before render so that the
                            // render callbacks below are received.
                            for (TTNativeExpressAd ttNativeExpressAd : ads) {
                                //广告交互的回调
                                ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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

                                        //返回的view就是可以直接使用的模板view
                                        adContainer.removeAllViews();//先移除，避免重复添加
                                        // The returned template view is ready to display as is;
                                        // removeAllViews on the line above keeps one ad in the
                                        // container.
                                        adContainer.addView(view);
                                    }
                                });
                                // render completes asynchronously, through onRenderSuccess or
                                // onRenderFail on the listener set above.
                                ttNativeExpressAd.render();
                            }
                        }
                    });
                } else if (advertInfo.getPersonal_center_advert() == 2) {  //先加载腾讯优量汇广告
                    // Reverse order of branch 1: NativeExpressAD is tried first with one requested
                    // ad, and TTAdNative is used only from onNoAD.
                    NativeExpressAD nativeExpressAD = new NativeExpressAD(getActivity(), new ADSize((int) UIUtils.getScreenWidthDp(getActivity()), ADSize.AUTO_HEIGHT), advertInfo.getPersonal_center_advert_tencent_id(), new NativeExpressAD.NativeExpressADListener() {
                        @Override
                        public void onADLoaded(List<NativeExpressADView> adList) {
                            LogUtils.e("onADLoaded");
                            if (adList.size() == 0) {
                                LogUtils.e("onADLoaded: List<NativeExpressADView> list size 0");
                                return;
                            }
                            // Forces the container visible before the ad view is added, in case
                            // the layout left it hidden.
                            if (adContainer.getVisibility() != View.VISIBLE) {
                                adContainer.setVisibility(View.VISIBLE);
                            }
                            // Clearing old children first keeps the container at a single ad if
                            // this callback fires more than once.
                            if (adContainer.getChildCount() > 0) {
                                adContainer.removeAllViews();
                            }
                            //只请求了一条广告，取第一个
                            NativeExpressADView adView = adList.get(0);
                            // The ad view must be in the container before render, because showing
                            // starts only after render is called.
                            adContainer.addView(adView);  //添加到容器
                            adView.render(); // 调用render方法后sdk才会开始展示广告
                        }

                        @Override
                        public void onRenderFail(NativeExpressADView adView) {
                            LogUtils.e("onRenderFail");
                        }

                        @Override
                        public void onRenderSuccess(NativeExpressADView adView) {
                            LogUtils.e("onRenderSuccess");
                        }

                        @Override
                        public void onADExposure(NativeExpressADView adView) {
                            LogUtils.e("onADExposure");
                        }

                        @Override
                        public void onADClicked(NativeExpressADView adView) {
                            LogUtils.e("onADClicked");
                        }

                        @Override
                        public void onADClosed(NativeExpressADView adView) {
                            LogUtils.e("onADClosed");
                        }

                        @Override
                        public void onADLeftApplication(NativeExpressADView adView) {
                            LogUtils.e("onADLoaded");
                        }

                        @Override
                        public void onNoAD(AdError error) {
                            // Falls back to TTAdNative with the same slot settings as branch 1.
                            // The onError below only logs, so the chain ends there without another
                            // retry.
                            LogUtils.e("onNoAD code = " + error.getErrorCode() + ",message = " + error.getErrorMsg());
                            //优量汇无广告时改用穿山甲
                            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(BaseApplication.context);
                            // 创建广告请求参数AdSlot
                            AdSlot adSlot = new AdSlot.Builder()
                                    .setCodeId(advertInfo.getPersonal_center_advert_id()) // 穿山甲广告id
                                    .setSupportDeepLink(true)
                                    .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(BaseApplication.context), 0) // 期望模板广告view的宽、高，单位dp,高设置成0时，高度自适应。
                                    .setAdCount(3)
                                    .build();
                            // Each successful render below replaces the container's contents, so
                            // only the ad rendered last stays visible.
                            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    LogUtils.e("code = " + code + ",message = " + message);
                                }

                                @Override
                                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                    //广告数据加载成功  穿山甲
                                    if (ads == null || ads.isEmpty()) {
                                        LogUtils.e("list = " + ads + ",list size = " + (ads == null ? 0 : ads.size()));
                                        return;
                                    }
                                    // Listener first, then render, for each returned ad; the
                                    // container logic in onRenderSuccess keeps only one on screen.
                                    for (TTNativeExpressAd ttNativeExpressAd : ads) {
                                        //广告交互的回调
                                        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                                                //返回的view就是可以直接使用的模板view
                                                adContainer.removeAllViews();//先移除，避免重复添加
                                                adContainer.addView(view);
                                            }
                                        });
                                        ttNativeExpressAd.render();
                                    }
                                }
                            });
                        }
                    });

                    // Applied before loadAD so that the single requested ad autoplays only on WIFI
                    // and starts muted.
                    VideoOption videoOption = new VideoOption.Builder()
                            .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)        // 设置 WIFI 网络下自动播放
                            .setAutoPlayMuted(true)         // 设置自动播放静音
                            .build();
                    nativeExpressAD.setVideoOption(videoOption);

                    // One ad requested; onADLoaded adds the first list element to the container.
                    nativeExpressAD.loadAD(1);
                }
            }
        }

        // Only the exact string 1 hides the download entry. An empty value or any other value
        // shows it.
        if (!TextUtils.isEmpty(impose)) {
            if (impose.equals("1")) {//1：关闭
                tvDownload.setVisibility(View.GONE);
            } else {
                tvDownload.setVisibility(View.VISIBLE);
            }
        } else {
            tvDownload.setVisibility(View.VISIBLE);
        }

        // onCreateView ignores this return value and returns the view field set at the top of this
        // method.
        return null;
    }

    /**
     * Returns early unless onCreateView has finished (isPrepared), the base class reports the
     * fragment visible (isVisible), and mHasLoadedOnce is false.
     */
    @Override
    public void initData() {
        // 只有Fragment onCreateView好了,
        // 且Fragment可见时才去加载数据
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        // Once the guards pass, the only action here is a log line.
        LogUtils.e("MyFragment");
    }

    /**
     * The lazy-load hook delegates to initData, whose guards decide whether anything runs.
     */
    @Override
    protected void lazyLoad() {
        initData();
    }

    /**
     * Dispatches on the clicked view's id. Most entries navigate by ARouter path constant, one
     * opens the share popup, and the two agreement entries open PrivacyAgreementActivity with a
     * URL and title.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //历史记录
            case R.id.ll_historical_record:
                //跳转到历史播放记录页面
                ARouter.getInstance().build(Constant.ACTIVITY_URL_HISTORICAL_RECORD).navigation();
                break;
            //我的收藏
            case R.id.tv_my_collection:
                //跳转到收藏页面
                ARouter.getInstance().build(Constant.ACTIVITY_URL_COLLECTION).navigation();
                break;
            //消息论坛
            case R.id.tv_message_forum:
                ARouter.getInstance().build(Constant.ACTIVITY_URL_MESSAGE_FORUM).navigation();
                break;
            //邀请好友
            case R.id.tv_invite_friends:
                // Invite builds the share popup; its poster option leads to
                // showSharePosterPopupWindow.
                showSharePopupWindow();
                break;
            //我的下载
            case R.id.tv_download:
                //跳转到我的下载页面
                ARouter.getInstance().build(Constant.ACTIVITY_URL_DOWNLOAD).navigation();
                break;
            //消息中心
            case R.id.tv_message:
                ARouter.getInstance().build(Constant.ACTIVITY_URL_MESSAGE).navigation();
                break;
            //设置中心
            case R.id.tv_setting:
                //跳转到设置页面
                ARouter.getInstance().build(Constant.ACTIVITY_URL_SETTING).navigation();
                break;
            //联系我们
            case R.id.tv_about_us:
                //跳转到联系我们页面
                ARouter.getInstance().build(Constant.ACTIVITY_URL_CONTACT_US).navigation();
                break;
            //用户协议
            case R.id.tv_user_agreement:
                //跳转到用户协议
                if ("com.duoduoyingshivod.pvod".equals(Constant.CHONG_YOU_PACKAGE)) {
                    protocolUrl = "";
                } else if ("com.duoduoyingshivod.pvod".equals(Constant.DUO_DUO_PACKAGE)) {
                    protocolUrl = "";
                } else if ("com.duoduoyingshivod.pvod".equals(Constant.JIU_JIU_PACKAGE)) {
                    // A fixed package string is compared against each Constant package value, so
                    // at most one branch runs. Only the JIU_JIU branch sets a non-empty URL,
                    // chosen by BaseApplication.appId; an unmatched app id keeps the previous
                    // protocolUrl.
                    if (BaseApplication.appId.equals("10008")) {
                        protocolUrl = "https://policy.example/agreement-1.html";
                    } else if (BaseApplication.appId.equals("10010")) {
                        protocolUrl = "https://policy.example/agreement-2.html";
                    } else if (BaseApplication.appId.equals("10011")) {
                        protocolUrl = "https://policy.example/agreement-2.html";
                    } else if (BaseApplication.appId.equals("10012")) {
                        protocolUrl = "https://policy.example/agreement-2.html";
                    }
                } else if ("com.duoduoyingshivod.pvod".equals(Constant.JIU_DU_PACKAGE)) {
                    protocolUrl = "";
                }
                // PrivacyAgreementActivity receives the chosen URL and a display title through the
                // url and title extras.
                Intent protocolIntent = new Intent(getActivity(), PrivacyAgreementActivity.class);
                protocolIntent.putExtra("url", protocolUrl);
                protocolIntent.putExtra("title", "用户协议");
                startActivity(protocolIntent);
                break;
            //隐私政策
            case R.id.tv_privacy_policy:
                if ("com.duoduoyingshivod.pvod".equals(Constant.CHONG_YOU_PACKAGE)) {
                    privacyPolicyUrl = "";
                } else if ("com.duoduoyingshivod.pvod".equals(Constant.DUO_DUO_PACKAGE)) {
                    privacyPolicyUrl = "";
                } else if ("com.duoduoyingshivod.pvod".equals(Constant.JIU_JIU_PACKAGE)) {
                    // Same selection as the agreement case, but each listed app id here maps to
                    // its own privacy URL; an unmatched id leaves privacyPolicyUrl as it was.
                    if (BaseApplication.appId.equals("10008")) {
                        privacyPolicyUrl = "https://policy.example/privacy-1.html";
                    } else if (BaseApplication.appId.equals("10010")) {
                        privacyPolicyUrl = "https://policy.example/privacy-2.html";
                    } else if (BaseApplication.appId.equals("10011")) {
                        privacyPolicyUrl = "https://policy.example/privacy-3.html";
                    } else if (BaseApplication.appId.equals("10012")) {
                        privacyPolicyUrl = "https://policy.example/privacy-4.html";
                    }
                } else if ("com.duoduoyingshivod.pvod".equals(Constant.JIU_DU_PACKAGE)) {
                    privacyPolicyUrl = "";
                }
                // Same activity as the agreement, with the privacy URL and title.
                Intent privacyIntent = new Intent(getActivity(), PrivacyAgreementActivity.class);
                privacyIntent.putExtra("url", privacyPolicyUrl);
                privacyIntent.putExtra("title", "隐私政策");
                startActivity(privacyIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Undoes initView: unregistering stops onEvent deliveries, and unbinding clears the
     * ButterKnife fields, so the next initView can register and bind again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 取消注册EventBus
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Only creates the share popup and attaches the bill listener, which opens the poster popup
     * when chosen; no reference to the popup is kept.
     */
    private void showSharePopupWindow() {
        PlaySharedPopWind playSharedPop = new PlaySharedPopWind(getActivity());
        playSharedPop.setBillClickListener(() -> {
            // 分享海报
            showSharePosterPopupWindow();
        });
    }

    /**
     * Builds a full-screen poster popup with branding, a blurred backdrop and a download QR code.
     * It stores the popup and its rlBackground in fields that the save paths read.
     */
    private void showSharePosterPopupWindow() {
        View contentView = LayoutInflater.from(requireActivity()).inflate(R.layout.pop_share_poster, null);
        // MATCH_PARENT in both directions makes the popup cover the whole window.
        sharePosterPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout llSharePoster = contentView.findViewById(R.id.ll_share_poster);
        TextView ivShareClose = contentView.findViewById(R.id.iv_share_close);
        rlBackground = contentView.findViewById(R.id.rl_background);
        ImageView ivAppIcon = contentView.findViewById(R.id.iv_app_icon);
        TextView tvAppName = contentView.findViewById(R.id.tv_app_name);
        ImageView ivQRCode = contentView.findViewById(R.id.iv_qr_code);
        //保存到本地
        TextView tvSaveLocal = contentView.findViewById(R.id.tv_save_local);
        // Branding follows the same package-constant comparison as onClick: the CHONG_YOU branch
        // picks an icon and name by app id, and an app id matching none of its cases leaves the
        // layout defaults.
        if ("com.duoduoyingshivod.pvod".equals(Constant.CHONG_YOU_PACKAGE)) {
            //不同渠道显示不同类型的分享图
            if (BaseApplication.appId.equals("10001")) {
                GlideUtils.showCirBgImageTwo(getActivity(), ivAppIcon, R.mipmap.icon_jibaoge_logo);
                tvAppName.setText(getString(R.string.app_jibaoge_name));
            } else if (BaseApplication.appId.equals("10003")) {
                GlideUtils.showCirBgImageTwo(getActivity(), ivAppIcon, R.mipmap.app_water_polo_logo);
                tvAppName.setText(getString(R.string.app_water_polo_name));
            } else if (BaseApplication.appId.equals("10006")) {
                GlideUtils.showCirBgImageTwo(getActivity(), ivAppIcon, R.mipmap.app_bihu_logo);
                tvAppName.setText(getString(R.string.app_bihu_name));
            } else if (BaseApplication.appId.equals("10000")) {
                GlideUtils.showCirBgImageTwo(getActivity(), ivAppIcon, R.mipmap.app_shipin293_logo);
                tvAppName.setText(getString(R.string.app_shipin293_name));
            } else if (BaseApplication.appId.equals("10017")) {
                GlideUtils.showCirBgImageTwo(getActivity(), ivAppIcon, R.mipmap.app_shipinvod_logo);
                tvAppName.setText(getString(R.string.app_shipinvod_name));
            }
        } else if ("com.duoduoyingshivod.pvod".equals(Constant.DUO_DUO_PACKAGE)) {
            GlideUtils.showCirBgImageTwo(getActivity(), ivAppIcon, R.mipmap.app_duoduo_logo);
            tvAppName.setText(getString(R.string.app_duoduo_name));
        } else if ("com.duoduoyingshivod.pvod".equals(Constant.JIU_JIU_PACKAGE)) {
            // Under JIU_JIU, one app id gets its own logo and name; every other id gets the
            // default JIU_JIU branding.
            if (BaseApplication.appId.equals("10008")) {
                GlideUtils.showCirBgImageTwo(getActivity(), ivAppIcon, R.mipmap.app_woju_logo);
                tvAppName.setText(getString(R.string.app_woju_name));
            } else {
                GlideUtils.showCirBgImageTwo(getActivity(), ivAppIcon, R.mipmap.app_jiujiu_logo);
                tvAppName.setText(getString(R.string.app_jiujiu_name));
            }
        } else if ("com.duoduoyingshivod.pvod".equals(Constant.JIU_DU_PACKAGE)) {
            GlideUtils.showCirBgImageTwo(getActivity(), ivAppIcon, R.mipmap.app_jiudu_logo);
            tvAppName.setText(getString(R.string.app_jiudu_name));
        }
        //模糊背景
        Bitmap bitmap = FastBlurUtil.getBlurBackgroundDrawer(getActivity());
        // The blurred bitmap of the current activity becomes the poster background.
        llSharePoster.setBackground(new BitmapDrawable(bitmap));
        // The lambda reads the field, so it dismisses the popup instance stored above.
        ivShareClose.setOnClickListener(v -> sharePosterPopupWindow.dismiss());
        //初始化二维码
        String versionJson = PreferencesUtil.getString("version");
        // The QR code is drawn only when a version JSON is stored and parses to a non-null object;
        // otherwise the image view keeps its layout default.
        if (!TextUtils.isEmpty(versionJson)) {
            Version.DataBean version = new Gson().fromJson(versionJson, Version.DataBean.class);
            if (version != null) {
                // Encodes the stored download_url into a 200 by 200 bitmap.
                ivQRCode.setImageBitmap(QRCodeUtil.createQRCodeBitmap(version.getDownload_url(), 200, 200));
            }
        }
        // Saving captures rlBackground, the poster area, not the whole popup.
        tvSaveLocal.setOnClickListener(v -> {
            //保存到本地
            //安卓13及以上无需申请存储权限
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                // API levels above S_V2 (32) skip the storage permission check. A null capture
                // reports failure and leaves the popup open.
                Bitmap bm = AppUtils.getViewBitmap(rlBackground);
                if (bm == null) {
                    ToastUtil.show("保存失败");
                    return;
                }
                // saveImageToGallery returns 2 on success; any other result shows the failure
                // toast.
                int result = AppUtils.saveImageToGallery(bm);
                // The popup is dismissed once a save is attempted, whether it succeeded or not.
                sharePosterPopupWindow.dismiss();
                if (result == 2) {
                    ToastUtil.show("保存成功");
                } else {
                    ToastUtil.show("保存失败");
                }
            } else {
                //判断权限
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // shouldShowRequestPermissionRationale is false both before the first request
                    // and after the user chose not to be asked again. In both cases the code goes
                    // on to check the permission, and requests it if it is missing.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 100 is matched in onRequestPermissionsResult, which
                        // performs the save once the permission is granted.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    } else {
                        Bitmap bm = AppUtils.getViewBitmap(rlBackground);
                        if (bm == null) {
                            ToastUtil.show("保存失败");
                            return;
                        }
                        int result = AppUtils.saveImageToGallery(bm);
                        sharePosterPopupWindow.dismiss();
                        if (result == 2) {
                            ToastUtil.show("保存成功");
                        } else {
                            ToastUtil.show("保存失败");
                        }
                    }
                } else {
                    // After an earlier denial the rationale flag is true, and this path only shows
                    // a toast without asking again.
                    ToastUtil.show("未授权存储权限，无法保存");
                }
            }
        });
        // Focusable, outside-touchable and a background drawable together let a tap outside the
        // popup or the back key dismiss it.
        sharePosterPopupWindow.setFocusable(true);
        sharePosterPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        sharePosterPopupWindow.setOutsideTouchable(true);
        sharePosterPopupWindow.setTouchable(true);
        // Shown at the bottom of the window; since the popup is full-screen, it covers the whole
        // screen.
        sharePosterPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Completes a save that the poster's save button deferred on older API levels.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100, the storage request, is handled here.
        if (requestCode == 100) {
            // Only the first result is checked, because only one permission was requested. A
            // denial does nothing and leaves the popup open.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Captures the rlBackground field, that is, the poster opened most recently.
                Bitmap bm = AppUtils.getViewBitmap(rlBackground);
                if (bm == null) {
                    ToastUtil.show("保存失败");
                    return;
                }
                // As in the direct path, 2 means success; the popup is dismissed before the toast
                // either way.
                int result = AppUtils.saveImageToGallery(bm);
                sharePosterPopupWindow.dismiss();
                if (result == 2) {
                    ToastUtil.show("保存成功");
                } else {
                    ToastUtil.show("保存失败");
                }
            }
        }
    }

    /**
     * 在主线程接收历史播放记录相关事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // clearHistoricalRecord empties the shared list in place and notifies the existing
        // adapter. Both null checks are needed because no adapter exists when initView found no
        // history.
        if (event.equals("clearHistoricalRecord")) {//清除历史播放记录
            if (historyPlayerList != null) {
                historyPlayerList.clear();
            }
            if (historicalRecordCommonAdapter != null) {
                historicalRecordCommonAdapter.notifyDataSetChanged();
            }
        } else if (event.equals("currentPositionWhenPlaying")) {//更新历史播放记录
            // The old list is cleared before being replaced, so an adapter still holding it sees
            // an empty list.
            if (historyPlayerList != null) {
                historyPlayerList.clear();
            }

            //查询最近6条历史播放记录
            int size = BaseApplication.getDaoSession().getHistoryPlayerDao().queryBuilder().list().size();
            // Same selection as initView: all rows when there are six or fewer, otherwise the last
            // six, then reversed so the last row comes first.
            if (size <= 6) {
                historyPlayerList = BaseApplication.getDaoSession().getHistoryPlayerDao().queryBuilder().list();
            } else {
                historyPlayerList = BaseApplication.getDaoSession().getHistoryPlayerDao().queryBuilder().offset(size - 6).limit(6).list();
            }
            if (historyPlayerList != null && historyPlayerList.size() > 0) {
                Collections.reverse(historyPlayerList);
            }
            // Unlike initView, an adapter is built even for an empty list, so the strip is set up
            // from the first play event onward.
            historicalRecordCommonAdapter = new CommonAdapter<HistoryPlayer>(getActivity(), R.layout.recent_play_item, historyPlayerList) {
                // This convert reads the type and episode through historyPlayerList.get(position),
                // which matches historyPlayer only while the field still points to this adapter's
                // list.
                @Override
                protected void convert(ViewHolder holder, final HistoryPlayer historyPlayer, final int position) {
                    //播放图片
                    GlideUtils.showCirBgImageFour(getActivity(), holder.getView(R.id.iv_image), historyPlayer.getVodPic());
                    //播放名称
                    holder.setText(R.id.tv_name, historyPlayer.getVodName());
                    //观看至***集
                    holder.setText(R.id.tv_blues, "观看至" + (historyPlayerList.get(position).getTypeId() == 2
                            || historyPlayerList.get(position).getTypeId() == 4
                            || historyPlayerList.get(position).getTypeId() == 15
                            || historyPlayerList.get(position).getTypeId() == 16
                            ? "第" + historyPlayerList.get(position).getWatchThe() + "集" : historyPlayerList.get(position).getWatchThe()));
                    //播放时间
                    String time = TimeUtils.stringForTime(historyPlayer.getVodCurrentTime());
                    // The same vodCurrentTime shown here is passed as the resume time on click.
                    holder.setText(R.id.tv_time, time);
                    //添加监听
                    holder.itemView.setOnClickListener(v -> {
                        // Same download lookup as in initView, matching the name, two spaces and
                        // the 1-based episode number.
                        DownLoadVideo downLoadVideo = BaseApplication.getDaoSession().getDownLoadVideoDao().queryBuilder()
                                .where(DownLoadVideoDao.Properties.VodId.eq(historyPlayer.getVodId()),
                                        DownLoadVideoDao.Properties.VodName.eq(historyPlayer.getVodName() + "  " + (historyPlayer.getCurrentPosition() + 1))).
                                build().unique();
                        String vodName = "";
                        if (downLoadVideo != null) {
                            vodName = downLoadVideo.getVodName();
                        }
                        // Opens the player in online mode with the download name, or an empty
                        // string when no download matched.
                        ARouter.getInstance().build(Constant.ACTIVITY_URL_VIDEO_MAIN)
                                .withInt("isDownload", 0)//0：在线
                                .withInt("id", historyPlayer.getVodId())
                                .withString("name", vodName)
                                .withInt("typeId", historyPlayer.getTypeId())
                                .withInt("continuePosition", historyPlayer.getCurrentPosition())
                                .withInt("currentPositionWhenPlaying", historyPlayer.getVodCurrentTime())
                                .navigation();
                    });
                }
            };

            //设置水平布局RecyclerView
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Setting a new layout manager and adapter replaces the ones attached earlier, so the
            // strip shows only the reloaded rows.
            recyclerView.setAdapter(historicalRecordCommonAdapter);
        }
    }
}
