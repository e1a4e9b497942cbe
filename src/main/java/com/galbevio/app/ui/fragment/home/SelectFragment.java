/*
 * Builds the home page's "select" tab, which has three parts: a banner carousel, a row of up to
 * six recently played videos read from the local HistoryPlayer table, and a sectioned video list.
 * onCreateView calls initView, which binds the views, registers on EventBus and fills the
 * recent-play row, and then calls initData. initData redraws from whatever lists are cached and,
 * once per load, sends two signed requests whose answers arrive in onSuccess as code 100 (videos)
 * or 101 (banners). setIndexXbannerList may put an ad placeholder at index 1 of xBannerInfoList
 * through SDK callbacks; isAddAd, unifiedBannerView and the holder classes below all depend on
 * that slot. Taps on banners, videos and recent items open the player through ARouter, passing
 * resume positions taken from the history table.
 */
package com.galbevio.app.ui.fragment.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbevio.app.R;
import com.galbevio.app.adapter.SelectAdapter;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.Constant;
import com.galbevio.app.base.LazyBaseFragment;
import com.galbevio.app.entity.AdvertInfo;
import com.galbevio.app.entity.DownLoadVideo;
import com.galbevio.app.entity.DownLoadVideoDao;
import com.galbevio.app.entity.HistoryPlayer;
import com.galbevio.app.entity.HistoryPlayerDao;
import com.galbevio.app.entity.IndexBanner;
import com.galbevio.app.entity.IndexVideo;
import com.galbevio.app.entity.Proxy;
import com.galbevio.app.entity.XBannerInfo;
import com.galbevio.app.net.ApiMethods;
import com.galbevio.app.net.RetrofitObserver;
import com.galbevio.app.net.interfaces.RequestDataListen;
import com.galbevio.app.ui.fragment.HomeFragment;
import com.galbevio.app.utils.GlideUtils;
import com.galbevio.app.utils.LogUtils;
import com.galbevio.app.utils.PreferencesUtil;
import com.galbevio.app.utils.RSAEncrypt;
import com.galbevio.app.utils.TimeUtils;
import com.galbevio.app.utils.ToastUtil;
import com.galbevio.app.utils.UIUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.stx.xhb.androidx.XBanner;
import com.stx.xhb.androidx.holder.HolderCreator;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for "look all", the pull-to-refresh listener and the network callback
 * target. Lazy loading depends on isPrepared, mHasLoadedOnce and the base class's isVisible, all
 * of which initData checks.
 */
public class SelectFragment extends LazyBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RequestDataListen {

    private Unbinder unbinder;

    @BindView(R.id.x_banner)
    XBanner xbanner;
    @BindView(R.id.ll_recent_play)
    LinearLayout llRecentPlay;
    @BindView(R.id.tv_recent_play_look_all)
    TextView tvRecentPlayLookAll;
    @BindView(R.id.recent_play_recyclerView)
    RecyclerView recentPlayRecyclerView;
    @BindView(R.id.video_recyclerView)
    RecyclerView videoRecyclerView;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * initData checks this flag, so no request goes out before onCreateView has bound the views.
     */
    private boolean isPrepared;// 标志位，标志已经初始化完成
    /**
     * Set by onSuccess for either response code and reset only by onRefresh. A single answer
     * therefore blocks both requests until the user pulls to refresh.
     */
    private boolean mHasLoadedOnce;// 是否已被加载过一次，第二次就不再去请求数据了

    /**
     * Backing list handed to XBanner: one entry per IndexBanner in server order, plus an optional
     * empty placeholder at index 1 for an ad. setIndexXbannerList clears it and refills it on each
     * call.
     */
    private List<XBannerInfo> xBannerInfoList = new ArrayList<>();
    /**
     * At most six HistoryPlayer rows with the newest first. Each reload assigns a new list object,
     * and the recent-play adapter wraps whichever list object existed when that adapter was built.
     */
    private List<HistoryPlayer> historyPlayerList;

    /**
     * Parsed from response 100 and null until that response arrives, so setIndexVideoList does
     * nothing before then. It may hold an empty IndexVideo at index 2 that serves as the feed ad
     * slot.
     */
    private List<IndexVideo> indexVideoList;
    private SelectAdapter videoAdapter;
    /**
     * Parsed from response 101. The banner click listener reads it by carousel position, after
     * adjusting for the ad slot.
     */
    private List<IndexBanner> indexBannerList;

    /**
     * Rebuilt on each recent-play reload. onEvent clears the old instance and notifies it before a
     * new adapter replaces it.
     */
    private CommonAdapter<HistoryPlayer> recentPlayCommonAdapter;

    // True while index 1 of xBannerInfoList holds the ad placeholder: set where it is inserted,
    // cleared with the list. The next ad removes that placeholder before inserting its own.
    private boolean isAddAd;
    /**
     * The parent fragment. Every navigation to the player from this page hides its continue-watch
     * bar.
     */
    private HomeFragment homeFragment;

    /**
     * Holds the most recently created UnifiedBannerView. When AdViewHolder has no express ad view
     * of its own, it places this view into the carousel.
     */
    private UnifiedBannerView unifiedBannerView;

    /**
     * The order matters: initView binds the views and sets the inherited view field, isPrepared is
     * then set, and only after that does initData run. This order lets the very first initData
     * pass its guard and send requests.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 显示状态栏图标 黑色
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The return value of initView is not used; the inflated layout is read back from the
        // inherited view field.
        initView();
        isPrepared = true;
        initData();

        // An Android View can have only one parent. If the view is still attached from an earlier
        // pass, it is detached before being returned to be attached again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        initEvent();
        return view;
    }

    private void initEvent() {
        tvRecentPlayLookAll.setOnClickListener(this);
    }

    /**
     * Handles only the "look all" text under the recent-play row: it opens the history screen and
     * hides the parent's continue-watch bar. Clicks on any other id fall through and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recent_play_look_all:
                ARouter.getInstance()
                        .build(Constant.ACTIVITY_URL_HISTORICAL_RECORD)
                        .navigation();

                if (null != homeFragment)
                    homeFragment.llContinueWatch.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Resetting mHasLoadedOnce lets initData pass its guard and request both lists again. The
        // spinner stops when response 100 arrives or when either error callback runs.
        mHasLoadedOnce = false;
        isAddAd = false;
        getRecentPlay();
        initData();
    }

    @Override
    public View initView() {

        view = View.inflate(getActivity(), R.layout.fragment_select, null);
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);

        // Precondition: the parent fragment must be a HomeFragment or null. Any other parent type
        // makes this cast throw ClassCastException.
        homeFragment = (HomeFragment) getParentFragment();

        swipeRefreshLayout.setOnRefreshListener(this);
        // Must run after ButterKnife.bind because it writes to llRecentPlay and
        // recentPlayRecyclerView.
        getRecentPlay();

        return null;
    }

    /**
     * Fills the horizontal recent-play row with the last six history rows, taken in the DAO's
     * default query order and reversed so the last row shows first. If the table is empty, the
     * whole row is hidden.
     */
    private void getRecentPlay() {
        if (historyPlayerList != null) {
            historyPlayerList.clear();
        }

        // The row count is found by loading the full list and taking its size. The count decides
        // whether an offset is needed.
        int listSize = BaseApplication.getDaoSession().getHistoryPlayerDao().queryBuilder().list().size();
        if (listSize <= 6) {
            //全部查询
            historyPlayerList = BaseApplication.getDaoSession().getHistoryPlayerDao().queryBuilder()
                    .list();
        } else {
            // Example: with 10 rows, start is 4, so the query skips 4 rows and returns rows 5 to
            // 10. After reversal they show in the order 10, 9, …, 5.
            int start = listSize - 6;
            historyPlayerList = BaseApplication.getDaoSession().getHistoryPlayerDao().queryBuilder()
                    .offset(start)
                    .limit(6)
                    .list();
        }

        if (historyPlayerList != null && historyPlayerList.size() > 0) {
            // 反序
            Collections.reverse(historyPlayerList);
        }


        if (historyPlayerList != null && historyPlayerList.size() > 0) {
            llRecentPlay.setVisibility(View.VISIBLE);

            // The adapter wraps historyPlayerList itself, so a later in-place clear of that list
            // empties this row once notifyDataSetChanged runs.
            recentPlayCommonAdapter = new CommonAdapter<HistoryPlayer>(getActivity(),
                    R.layout.recent_play_item, historyPlayerList) {
                @Override
                protected void convert(ViewHolder holder, final HistoryPlayer historyPlayer, final int position) {

                    GlideUtils.showCirBgImageFour(getActivity(), holder.getView(R.id.iv_image), historyPlayer.getVodPic());

                    holder.setText(R.id.tv_name, historyPlayer.getVodName());
                    // For type ids 2, 4, 15 and 16 the progress text takes the form "观看至第N集",
                    // using watchThe as N. For any other type, watchThe is appended as it is.
                    // Example: typeId 2 with watchThe 3 gives "观看至第3集".
                    holder.setText(R.id.tv_blues, "观看至" + ((historyPlayer.getTypeId() == 2 || historyPlayer.getTypeId() == 4
                            || historyPlayer.getTypeId() == 15 || historyPlayer.getTypeId() == 16) ? "第" + historyPlayer.
                            getWatchThe() + "集" : historyPlayer.getWatchThe()));
                    // The resume time getVodCurrentTime is formatted by TimeUtils.stringForTime.
                    holder.setText(R.id.tv_time, TimeUtils.stringForTime(historyPlayer.getVodCurrentTime()));

                    // Looks for a downloaded copy whose VodName is the title, two spaces and the
                    // 1-based episode. Example: title "A" at currentPosition 0 gives "A  1".
                    // greenDAO's unique() returns null when no row matches, and then an empty name
                    // is passed.
                    holder.itemView.setOnClickListener(v -> {
                        DownLoadVideo downLoadVideo = BaseApplication.getDaoSession().getDownLoadVideoDao().queryBuilder()
                                .where(DownLoadVideoDao.Properties.VodId.eq(historyPlayer.getVodId()),
                                        DownLoadVideoDao.Properties.VodName.eq(historyPlayer.getVodName() + "  " + (historyPlayer.getCurrentPosition() + 1)))
                                .build().unique();

                        String name = "";
                        if (downLoadVideo != null) {
                            name = downLoadVideo.getVodName();
                        }
                        // The player receives the video id and type, the 0-based episode index as
                        // continuePosition, and the stored playback time as
                        // currentPositionWhenPlaying. isDownload is always sent as 0 from this
                        // page.
                        ARouter.getInstance()
                                .build(Constant.ACTIVITY_URL_VIDEO_MAIN)
                                .withInt("isDownload", 0)
                                .withInt("id", historyPlayer.getVodId())
                                .withString("name", name)
                                .withInt("typeId", historyPlayer.getTypeId())
                                .withInt("continuePosition", historyPlayer.getCurrentPosition())
                                .withInt("currentPositionWhenPlaying", historyPlayer.getVodCurrentTime())
                                .navigation();

                        if (null != homeFragment)
                            homeFragment.llContinueWatch.setVisibility(View.GONE);
                    });

                }
            };

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            // Lays the recent-play items out side by side; a new manager is created each time the
            // adapter is rebuilt.
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recentPlayRecyclerView.setLayoutManager(linearLayoutManager);
            recentPlayRecyclerView.setAdapter(recentPlayCommonAdapter);
        } else {
            llRecentPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the banner and the video list from their cached fields on every call; both return
     * early while their list is still null. Only the network fetch is guarded by isPrepared,
     * isVisible and mHasLoadedOnce.
     */
    @Override
    public void initData() {

        setIndexXbannerList();
        setIndexVideoList();

        // Skips the fetch before the views exist, while the page is hidden, or after an answer has
        // already arrived since the last refresh.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }

        //获取数据
        getData(BaseApplication.deviceId);
    }

    /**
     * Signs the request by taking the current Unix time in seconds, URL-encoding it (digits pass
     * through unchanged) and encrypting it with the RSA public key from Constant. Both calls carry
     * the same sign. If encryption throws or gives an empty result, neither request is sent and a
     * toast appears instead.
     */
    private void getData(String deviceId) {

        long timeStamp = System.currentTimeMillis() / 1000;
        //转URL编码
        String encodedTimestamp = URLEncoder.encode(String.valueOf(timeStamp));
        String sign = null;
        try {
            //RSA加密
            sign = RSAEncrypt.encryptByPublicKey(encodedTimestamp, Constant.getRsaPublicKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(sign)) {
            // The request codes 100 and 101 are how onSuccess tells the video-list answer from the
            // banner answer.
            ApiMethods.indexVideo(BaseApplication.appId, deviceId, sign, new RetrofitObserver(SelectFragment.this, 100));
            ApiMethods.advert(BaseApplication.appId, deviceId, sign, new RetrofitObserver(SelectFragment.this, 101));
        } else {
            // No request goes out on this path, so an active refresh spinner is not stopped here.
            ToastUtil.show(getString(R.string.parameters_encryption_failure));
        }
    }

    @Override
    protected void lazyLoad() {
        // The base class calls this hook; initData's guard decides whether a request is actually
        // sent.
        initData();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register call in initView. A later onCreateView runs
        // initView again and registers once more.
        super.onDestroyView();
        //解除注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus订阅
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        // Handles two string events on the main thread. "currentPositionWhenPlaying" reloads the
        // recent-play row from the table, and "clearHistoricalRecord" empties it. Every other
        // string is ignored.
        if (message.equals("currentPositionWhenPlaying")) {
            // The row is shown first and then hidden again below if the table has no rows.
            // Example: a count of 0 ends with the row GONE.
            llRecentPlay.setVisibility(View.VISIBLE);

            // Clearing the old list in place, then notifying the old adapter below, blanks the
            // current row before the new adapter replaces it.
            if (historyPlayerList != null) {
                historyPlayerList.clear();
            }

            int listSize = BaseApplication.getDaoSession().getHistoryPlayerDao().queryBuilder().list().size();
            if (listSize == 0) {
                llRecentPlay.setVisibility(View.GONE);
            }
            if (listSize <= 6) {
                //全部查询
                historyPlayerList = BaseApplication.getDaoSession().getHistoryPlayerDao().queryBuilder()
                        .list();
            } else {
                // This is the same windowing as in getRecentPlay: with a count above six, only the
                // last six rows are taken and then reversed.
                int start = listSize - 6;
                // 只取最后 6 条
                historyPlayerList = BaseApplication.getDaoSession().getHistoryPlayerDao().queryBuilder()
                        .offset(start)
                        .limit(6)
                        .list();
            }

            if (historyPlayerList != null && historyPlayerList.size() > 0) {
                // 反序
                Collections.reverse(historyPlayerList);
            }

            if (recentPlayCommonAdapter != null) {
                recentPlayCommonAdapter.notifyDataSetChanged();
            }

            // requireActivity throws IllegalStateException if the fragment is detached when the
            // event arrives.
            recentPlayCommonAdapter = new CommonAdapter<HistoryPlayer>(requireActivity(),
                    R.layout.recent_play_item, historyPlayerList) {
                @Override
                protected void convert(ViewHolder holder, final HistoryPlayer historyPlayer, final int position) {

                    GlideUtils.showCirBgImageFour(getActivity(), holder.getView(R.id.iv_image), historyPlayer.getVodPic());

                    holder.setText(R.id.tv_name, historyPlayer.getVodName());
                    // historyPlayerList.get(position) is the same item as historyPlayer, because this
                    // adapter wraps that list.
                    holder.setText(R.id.tv_blues, "观看至" + ((historyPlayerList.get(position).getTypeId() == 2 ||
                            historyPlayerList.get(position).getTypeId() == 4 ||
                            historyPlayerList.get(position).getTypeId() == 15 ||
                            historyPlayerList.get(position).getTypeId() == 16) ? "第" + historyPlayerList.get(position).
                            getWatchThe() + "集" : historyPlayerList.get(position).getWatchThe()));
                    holder.setText(R.id.tv_time, TimeUtils.stringForTime(historyPlayer.getVodCurrentTime()));

                    // Uses the same download lookup and player extras as the click handler in
                    // getRecentPlay.
                    holder.itemView.setOnClickListener(v -> {
                        DownLoadVideo downLoadVideo = BaseApplication.getDaoSession().getDownLoadVideoDao().queryBuilder()
                                .where(DownLoadVideoDao.Properties.VodId.eq(historyPlayer.getVodId()),
                                        DownLoadVideoDao.Properties.VodName.eq(historyPlayer.getVodName() + "  " + (historyPlayer.getCurrentPosition() + 1)))
                                .build().unique();

                        String name = "";
                        if (downLoadVideo != null) {
                            name = downLoadVideo.getVodName();
                        }
                        ARouter.getInstance()
                                .build(Constant.ACTIVITY_URL_VIDEO_MAIN)
                                .withInt("isDownload", 0)
                                .withInt("id", historyPlayer.getVodId())
                                .withString("name", name)
                                .withInt("typeId", historyPlayer.getTypeId())
                                .withInt("continuePosition", historyPlayer.getCurrentPosition())
                                .withInt("currentPositionWhenPlaying", historyPlayer.getVodCurrentTime())
                                .navigation();

                        if (null != homeFragment)
                            homeFragment.llContinueWatch.setVisibility(View.GONE);
                    });
                }
            };

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recentPlayRecyclerView.setLayoutManager(linearLayoutManager);
            recentPlayRecyclerView.setAdapter(recentPlayCommonAdapter);

        } else if (message.equals("clearHistoricalRecord")) {
            // Empties only the in-memory list, which the current adapter wraps, and hides the row.
            // The history table is not touched here.
            if (historyPlayerList != null) {
                historyPlayerList.clear();
            }

            if (recentPlayCommonAdapter != null) {
                recentPlayCommonAdapter.notifyDataSetChanged();
            }
            llRecentPlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String data, int requestCode) {
        Gson gson = new Gson();
        // Set for either code, so one successful answer is enough to stop initData from sending
        // requests again.
        mHasLoadedOnce = true;
        switch (requestCode) {
            case 100:
                // Of the two answers, only the video list (code 100) stops the refresh spinner.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Replaces the whole list with the new answer. Gson returns null for an empty
                // body, and setIndexVideoList then does nothing.
                indexVideoList = gson.fromJson(data, new TypeToken<List<IndexVideo>>() {

                }.getType());

                // Reads the ad configuration JSON from the "ad" preference key. When that key is
                // empty, no feed slot is added.
                String adJson = PreferencesUtil.getString("ad");
                if (!TextUtils.isEmpty(adJson)) {
                    AdvertInfo.DataBean advertInfo = new Gson().fromJson(adJson, AdvertInfo.DataBean.class);
                    // An empty IndexVideo at index 2 acts as the feed ad slot. add(2, ...) needs
                    // the list to hold at least two entries, so a shorter list gets no slot.
                    if (advertInfo.getSdk() == 1 && advertInfo.getInformation_stream_advert() != 0 && indexVideoList.size() >= 2)
                        indexVideoList.add(2, new IndexVideo());
                }

                // Rebuilds the adapter so the new list, including any ad slot, is shown.
                setIndexVideoList();
                break;
            case 101:
                // Replaces the banner list; setIndexXbannerList then clears and rebuilds
                // xBannerInfoList and picks how the ads are shown.
                indexBannerList = gson.fromJson(data, new TypeToken<List<IndexBanner>>() {

                }.getType());
                setIndexXbannerList();
                break;
        }
    }

    @Override
    public void errorMessage(String msg) {
        // Failures close the progress dialog and the refresh spinner and show the message as a
        // toast.
        dismissProgressDialog();
        swipeRefreshLayout.setRefreshing(false);
        ToastUtil.show(msg);
    }

    @Override
    public void error(Throwable throwable) {
        dismissProgressDialog();
        // Does the same as errorMessage, but the toast shows the throwable's message.
        swipeRefreshLayout.setRefreshing(false);
        ToastUtil.show(throwable.getMessage());
    }

    /**
     * 加载视频列表
     */
    private void setIndexVideoList() {
        // Builds a new SelectAdapter over indexVideoList on every call. The click listeners
        // therefore index into whatever list the field holds when a tap happens.
        if (indexVideoList == null) {
            return;
        }

        videoAdapter = new SelectAdapter(indexVideoList, getActivity());

        // 查看更多
        videoAdapter.setOnHasMoreListener(position -> {

            // Finds the first HomeFragment in the manager of this page's parent and switches its
            // pager to the section's type id. If there is none, the tap does nothing.
            List<Fragment> fragments = requireParentFragment().requireFragmentManager().getFragments();
            // Only the first HomeFragment found is switched, and the loop stops there.
            for (Fragment f : fragments) {
                // 找到第一层Fragment
                if (f instanceof HomeFragment) {
                    ((HomeFragment) f).changViewPager(indexVideoList.get(position).getType_id());
                    break;
                }
            }
        });

        // 点击item
        videoAdapter.setOnItemClickListener((parentPosition, childPosition) -> {

            // parentPosition selects the section and childPosition selects the video in that
            // section's vlist. A history row for the video's id supplies the resume point; if
            // there is none, both values stay 0.
            HistoryPlayer historyPlayer = BaseApplication.getDaoSession().getHistoryPlayerDao().queryBuilder().where
                    (HistoryPlayerDao.Properties.VodId.eq(indexVideoList.get(parentPosition).getVlist().get(childPosition).getVod_id())).unique();

            int currentPosition = 0;
            int currentPositionWhenPlaying = 0;

            if (historyPlayer != null) {
                currentPosition = historyPlayer.getCurrentPosition();
                currentPositionWhenPlaying = historyPlayer.getVodCurrentTime();
            }

            // Matches a downloaded copy named by title, two spaces and the 1-based episode.
            // Example: currentPosition 2 looks for "Title  3".
            DownLoadVideo downLoadVideo = BaseApplication.getDaoSession().getDownLoadVideoDao().queryBuilder()
                    .where(DownLoadVideoDao.Properties.VodId.eq(indexVideoList.get(parentPosition).getVlist().get(childPosition).getVod_id()),
                            DownLoadVideoDao.Properties.VodName.eq(indexVideoList.get(parentPosition).getVlist().get(childPosition).getVod_name() + "  " + (currentPosition + 1)))
                    .build().unique();

            String name = "";
            if (downLoadVideo != null) {
                name = downLoadVideo.getVodName();
            }

            ARouter.getInstance()
                    .build(Constant.ACTIVITY_URL_VIDEO_MAIN)
                    .withInt("isDownload", 0)
                    .withInt("id", indexVideoList.get(parentPosition).getVlist().get(childPosition).getVod_id())
                    .withString("name", name)
                    .withInt("typeId", indexVideoList.get(parentPosition).getVlist().get(childPosition).getType_id())
                    .withInt("continuePosition", currentPosition)
                    .withInt("currentPositionWhenPlaying", currentPositionWhenPlaying)
                    .navigation();

            if (null != homeFragment)
                homeFragment.llContinueWatch.setVisibility(View.GONE);
        });

        // Turning off vertical scrolling in the layout manager means this list does not scroll on
        // its own; vertical drags are left to the views that contain it.
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        videoRecyclerView.setAdapter(videoAdapter);
    }

    /**
     * Rebuilds the carousel from indexBannerList and picks how to fill it. With no proxy rows, or
     * when the first row's isProxy is not "1", plain images are shown. Otherwise, with sdk 1,
     * carousel_advert 1 tries the TTAdSdk banner first, then UnifiedBannerView, then plain images.
     * carousel_advert 2 tries them in the reverse order. Every other setup shows plain images. The
     * click listener is attached at the end.
     */
    @SuppressLint("NonConstantResourceId")
    private void setIndexXbannerList() {

        // banner
        if (indexBannerList == null || indexBannerList.size() == 0) {
            // xbanner is null-checked only here; the later steps assume the views are bound.
            if (xbanner != null) {
                xbanner.setVisibility(View.GONE);
            }
            return;
        }

        // Cleared first so that repeated calls from initData, refresh and the 101 response rebuild
        // the list instead of appending to it. The rebuilt list holds no ad slot yet.
        xBannerInfoList.clear();
        isAddAd = false;

        xbanner.setVisibility(View.VISIBLE);

        // Adds one XBannerInfo per IndexBanner, built from its content and name, in the same
        // order. Until an ad slot is inserted, carousel position i maps to indexBannerList index
        // i.
        for (IndexBanner indexBanner : indexBannerList) {
            xBannerInfoList.add(new XBannerInfo(indexBanner.getContent(), indexBanner.getName()));
        }

        // 如果是广告,判断使用哪个的sdk
        String adJson = PreferencesUtil.getString("ad");
        // Only the first proxy row is examined.
        List<Proxy> proxyList = BaseApplication.getDaoSession().getProxyDao().loadAll();
        // Parsed before the emptiness check, but it is read only inside the branch where adJson is
        // non-empty.
        AdvertInfo.DataBean advertInfo = new Gson().fromJson(adJson, AdvertInfo.DataBean.class);

        // Without proxy rows, the carousel shows the server images through Glide and no ad path is
        // tried.
        if (proxyList.size() == 0) {
            xbanner.loadImage((banner, model, view, position)
                    -> GlideUtils.showCirBgImageFour(getActivity(), (ImageView) view, ((XBannerInfo) model).getXBannerUrl()));
            xbanner.setBannerData(xBannerInfoList);
        } else {
            if (proxyList.get(0).getIsProxy().equals("1")) {
                // 说明被代理了判断使用哪个sdk
                if (!TextUtils.isEmpty(adJson)) {
                    if (advertInfo.getSdk() == 1) {
                        // 轮播广告为 1 时先用穿山甲
                        if (advertInfo.getCarousel_advert() == 1) {

                            // Requests up to three express banner ads using carousel_advert_id.
                            // The accepted image size is the screen size in dp, cast to int. The
                            // answer arrives in one of the two listener callbacks below.
                            TTAdSdk.getAdManager().createAdNative(BaseApplication.context).loadBannerExpressAd(
                                    new AdSlot.Builder()
                                            .setCodeId(advertInfo.getCarousel_advert_id()) //广告位id
                                            .setSupportDeepLink(true)
                                            .setImageAcceptedSize((int) UIUtils.getScreenWidthDp(BaseApplication.context), //实际位主动控制
                                                    (int) UIUtils.getScreenHeightDp(BaseApplication.context))
                                            .setAdCount(3) //请求广告数量为1到3条
                                            .setNativeAdType(AdSlot.TYPE_BANNER)
                                            .build(),
                                    new TTAdNative.NativeExpressAdListener() {
                                        @Override
                                        public void onError(int code, String message) {
                                            // When the TTAdSdk request fails, a UnifiedBannerView
                                            // is created with the tencent id and kept in
                                            // unifiedBannerView, so that AdViewHolder can place it
                                            // in the carousel.
                                            LogUtils.e("code = " + code + ",message = " + message);
                                            // 没有穿山甲的广告 就看看有没有腾讯的广告
                                            unifiedBannerView = new UnifiedBannerView(getActivity(), advertInfo.getCarousel_advert_tencent_id(), new UnifiedBannerADListener() {
                                                @Override
                                                public void onNoAD(AdError adError) {
                                                    // When neither SDK supplies an ad, the carousel
                                                    // falls back to the server images alone.
                                                    LogUtils.e("code = " + adError.getErrorCode() + ",message = " + adError.getErrorMsg());
                                                    // 没有腾讯的 就放服务器的
                                                    xbanner.loadImage((banner, model, view, position)
                                                            -> GlideUtils.showCirBgImageFour(getActivity(), (ImageView) view, ((XBannerInfo) model).getXBannerUrl()));
                                                    xbanner.setBannerData(xBannerInfoList);
                                                }

                                                @Override
                                                public void onADReceive() {
                                                    //广告请求成功之后在回调中进行展示
                                                    BannerHolderCreator bannerHolderCreator = new BannerHolderCreator(null);
                                                    if (isAddAd) {
                                                        xBannerInfoList.remove(1);
                                                    }
                                                    xBannerInfoList.add(1, new XBannerInfo("", ""));
                                                    isAddAd = true;
                                                    xbanner.setBannerData(xBannerInfoList, bannerHolderCreator);
                                                }

                                                @Override
                                                public void onADExposure() {

                                                }

                                                @Override
                                                public void onADClosed() {

                                                }

                                                @Override
                                                public void onADClicked() {

                                                }

                                                @Override
                                                public void onADLeftApplication() {

                                                }
                                            });
                                            // Starts the request; the result arrives in onNoAD or
                                            // onADReceive.
                                            unifiedBannerView.loadAD();
                                        }

                                        @Override
                                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                                            // An empty or null answer is only logged, and no
                                            // banner data is set on this path.
                                            if (list == null || list.isEmpty()) {
                                                LogUtils.e("list = " + list + ",list size = " + (list == null ? 0 : list.size()));
                                                return;
                                            }
                                            // Each returned ad is rendered separately. Each
                                            // successful render swaps out the placeholder at index
                                            // 1, so with three ads the carousel keeps the one
                                            // whose render finished last.
                                            for (TTNativeExpressAd ad : list) {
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
                                                        // The rendered express view is handed to
                                                        // AdViewHolder, which moves it into the carousel's
                                                        // ad container.
                                                        BannerHolderCreator bannerHolderCreator = new BannerHolderCreator(view);
                                                        if (isAddAd) {
                                                            xBannerInfoList.remove(1);
                                                        }
                                                        xBannerInfoList.add(1, new XBannerInfo("", ""));
                                                        isAddAd = true;
                                                        xbanner.setBannerData(xBannerInfoList, bannerHolderCreator);
                                                    }

                                                });
                                                ad.render();
                                            }
                                        }
                                    });
                        } else if (advertInfo.getCarousel_advert() == 2) {
                            // 先用腾讯渠道，没有广告再用穿山甲
                            unifiedBannerView = new UnifiedBannerView(getActivity(), advertInfo.getCarousel_advert_tencent_id(), new UnifiedBannerADListener() {
                                @Override
                                public void onNoAD(AdError adError) {
                                    LogUtils.e("code = " + adError.getErrorCode() + ",message = " + adError.getErrorMsg());
                                    // Falls back to TTAdSdk only while no ad slot is present. If a
                                    // slot is already there, the existing carousel is left as it
                                    // is.
                                    if (!isAddAd) {
                                        TTAdSdk.getAdManager().createAdNative(BaseApplication.context).loadBannerExpressAd(
                                                new AdSlot.Builder()
                                                        .setCodeId(advertInfo.getCarousel_advert_id()) //广告位id
                                                        .setSupportDeepLink(true)
                                                        .setImageAcceptedSize((int) UIUtils.getScreenWidthDp(BaseApplication.context), //实际位主动控制
                                                                (int) UIUtils.getScreenHeightDp(BaseApplication.context))
                                                        .setAdCount(3) //请求广告数量为1到3条
                                                        .setNativeAdType(AdSlot.TYPE_BANNER)
                                                        .build(),
                                                new TTAdNative.NativeExpressAdListener() {
                                                    @Override
                                                    public void onError(int code, String message) {
                                                        // When the second SDK also fails, only the server
                                                        // images are shown.
                                                        LogUtils.e("code = " + code + ",message = " + message);
                                                        // 没有穿山甲的 就放服务器的
                                                        xbanner.loadImage((banner, model, view, position)
                                                                -> GlideUtils.showCirBgImageFour(getActivity(), (ImageView) view, ((XBannerInfo) model).getXBannerUrl()));
                                                        xbanner.setBannerData(xBannerInfoList);
                                                    }

                                                    @Override
                                                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                                                        if (list == null || list.isEmpty()) {
                                                            LogUtils.e("list = " + list + ",list size = " + (list == null ? 0 : list.size()));
                                                            return;
                                                        }
                                                        for (TTNativeExpressAd ad : list) {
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
                                                                    // Works the same as the carousel_advert 1 path: each
                                                                    // rendered view replaces the single placeholder at
                                                                    // index 1.
                                                                    BannerHolderCreator bannerHolderCreator = new BannerHolderCreator(view);
                                                                    if (isAddAd) {
                                                                        xBannerInfoList.remove(1);
                                                                    }
                                                                    xBannerInfoList.add(1, new XBannerInfo("", ""));
                                                                    isAddAd = true;
                                                                    xbanner.setBannerData(xBannerInfoList, bannerHolderCreator);
                                                                }

                                                            });
                                                            ad.render();
                                                        }
                                                    }
                                                });
                                    }
                                }

                                @Override
                                public void onADReceive() {
                                    //广告请求成功之后在回调中进行展示
                                    BannerHolderCreator bannerHolderCreator = new BannerHolderCreator(null);
                                    if (isAddAd) {
                                        xBannerInfoList.remove(1);
                                    }
                                    xBannerInfoList.add(1, new XBannerInfo("", ""));
                                    isAddAd = true;
                                    xbanner.setBannerData(xBannerInfoList, bannerHolderCreator);
                                }

                                @Override
                                public void onADExposure() {

                                }

                                @Override
                                public void onADClosed() {

                                }

                                @Override
                                public void onADClicked() {

                                }

                                @Override
                                public void onADLeftApplication() {

                                }
                            });
                            // Starts the UnifiedBannerView request; its answer decides which
                            // fallback runs.
                            unifiedBannerView.loadAD();
                        } else {
                            // A carousel_advert value other than 1 or 2 means no ad: only the
                            // server images are shown.
                            xbanner.loadImage((banner, model, view, position)
                                    -> GlideUtils.showCirBgImageFour(getActivity(), (ImageView) view, ((XBannerInfo) model).getXBannerUrl()));
                            xbanner.setBannerData(xBannerInfoList);
                        }
                    } else {
                        // An sdk value other than 1 leaves the carousel without ads.
                        xbanner.loadImage((banner, model, view, position)
                                -> GlideUtils.showCirBgImageFour(getActivity(), (ImageView) view, ((XBannerInfo) model).getXBannerUrl()));
                        xbanner.setBannerData(xBannerInfoList);
                    }
                } else {
                    // Without a stored ad configuration, the proxied path shows only the server
                    // images.
                    xbanner.loadImage((banner, model, view, position)
                            -> GlideUtils.showCirBgImageFour(getActivity(), (ImageView) view, ((XBannerInfo) model).getXBannerUrl()));
                    xbanner.setBannerData(xBannerInfoList);
                }
            } else {
                xbanner.loadImage((banner, model, view, position)
                        -> GlideUtils.showCirBgImageFour(getActivity(), (ImageView) view, ((XBannerInfo) model).getXBannerUrl()));
                xbanner.setBannerData(xBannerInfoList);
            }
        }

        // Maps a carousel position back to a banner and opens the player. req_content must parse
        // as an int; otherwise Integer.parseInt throws NumberFormatException. The history and
        // download lookups then work the same way as in the video list, with the banner's name
        // used as the title.
        xbanner.setOnItemClickListener((banner, model, view, position) -> {

            int id;
            int typeId;
            String title;

            // With an ad slot in place, the carousel is one longer than indexBannerList, so its
            // last position equals the list size. Reading from position minus one keeps the index
            // in range. Example: with 3 banners, position 3 reads banner 2.
            if (position == indexBannerList.size()) {
                id = Integer.parseInt(indexBannerList.get(position - 1).getReq_content());
                typeId = indexBannerList.get(position - 1).getReq_type();
                title = indexBannerList.get(position - 1).getName();
            } else {
                id = Integer.parseInt(indexBannerList.get(position).getReq_content());
                typeId = indexBannerList.get(position).getReq_type();
                title = indexBannerList.get(position).getName();
            }

            // While an ad slot sits at position 1, a tap there does nothing. Later positions shift
            // back by one to reach their banner. Example: position 2 reads id, type and title from
            // banner 1.
            if (isAddAd) {
                //非广告位id时
                if (position == 1) {
                    return;
                } else if (position > 1) {
                    id = Integer.parseInt(indexBannerList.get(position - 1).getReq_content());
                    typeId = indexBannerList.get(position - 1).getReq_type();
                    title = indexBannerList.get(position - 1).getName();
                }
            }
            // The resume values come from the history row for this id; if there is none, both stay
            // 0.
            HistoryPlayer historyPlayer = BaseApplication.getDaoSession().getHistoryPlayerDao().queryBuilder().where
                    (HistoryPlayerDao.Properties.VodId.eq(id)).unique();

            int currentPosition = 0;
            int currentPositionWhenPlaying = 0;

            if (historyPlayer != null) {
                currentPosition = historyPlayer.getCurrentPosition();
                currentPositionWhenPlaying = historyPlayer.getVodCurrentTime();
            }

            // Looks for a downloaded copy named by title, two spaces and the 1-based episode, for
            // example "Title  1" when currentPosition is 0.
            DownLoadVideo downLoadVideo = BaseApplication.getDaoSession().getDownLoadVideoDao().queryBuilder()
                    .where(DownLoadVideoDao.Properties.VodId.eq(id), DownLoadVideoDao.Properties.VodName.eq(title + "  " + (currentPosition + 1)))
                    .build().unique();

            String name = "";
            if (downLoadVideo != null) {
                name = downLoadVideo.getVodName();
            }

            // Sends the same extras as the other entry points, using the id and type read from the
            // banner.
            ARouter.getInstance()
                    .build(Constant.ACTIVITY_URL_VIDEO_MAIN)
                    .withInt("isDownload", 0)
                    .withInt("id", id)
                    .withString("name", name)
                    .withInt("typeId", typeId)
                    .withInt("continuePosition", currentPosition)
                    .withInt("currentPositionWhenPlaying", currentPositionWhenPlaying)
                    .navigation();

            if (null != homeFragment)
                homeFragment.llContinueWatch.setVisibility(View.GONE);
        });
    }

    /**
     * Holder for ordinary banner slides: it loads the slide's image URL through Glide into the
     * ImageView in layout_image_view. BannerHolderCreator hands out a new instance for every view
     * type except 1.
     */
    public class ImageViewHolder implements com.stx.xhb.androidx.holder.ViewHolder<XBannerInfo> {
        @Override
        public void onBind(View view, XBannerInfo data, int position) {
            ImageView imageView = view.findViewById(R.id.iv);
            GlideUtils.showCirBgImageFour(view.getContext(), imageView, data.getXBannerUrl());
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_image_view;
        }
    }

    /**
     * Holder for the single ad slide. It shows either the express ad view it was built with or,
     * when that is null, the fragment's current unifiedBannerView.
     */
    public class AdViewHolder implements com.stx.xhb.androidx.holder.ViewHolder<XBannerInfo> {
        private View view;

        public AdViewHolder(View view) {
            this.view = view;
        }

        @Override
        public void onBind(View view, XBannerInfo data, int position) {
            FrameLayout container = view.findViewById(R.id.adContainer);
            // An Android View can have only one parent, so the ad view's current parent is emptied
            // before the view is added here. removeAllViews also drops any other children of that
            // parent.
            if (this.view != null) {
                ViewGroup parent = (ViewGroup) this.view.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                container.addView(this.view);
            } else {
                // If no UnifiedBannerView has been created yet, the ad container is left empty.
                if (unifiedBannerView != null) {
                    ViewGroup parent = (ViewGroup) unifiedBannerView.getParent();
                    if (parent != null) {
                        parent.removeAllViews();
                    }
                    container.addView(unifiedBannerView);
                }
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_ad_view;
        }
    }

    /**
     * Pairs with the placeholder at index 1 of xBannerInfoList. Because getViewType returns the
     * position itself, only position 1 gets view type 1 and receives the one shared AdViewHolder.
     * Every other position gets its own view type and a new ImageViewHolder.
     */
    private class BannerHolderCreator implements HolderCreator<com.stx.xhb.androidx.holder.ViewHolder> {
        public AdViewHolder adViewHolder;

        public BannerHolderCreator(View view) {
            adViewHolder = new AdViewHolder(view);
        }

        @Override
        public com.stx.xhb.androidx.holder.ViewHolder createViewHolder(int viewType) {
            // Example: positions 0, 2 and 3 have view types 0, 2 and 3, so each gets an
            // ImageViewHolder; position 1 gets the ad holder.
            if (viewType == 1) return adViewHolder;
            return new ImageViewHolder();
        }

        @Override
        public int getViewType(int position) {
            return position;
        }
    }
}
