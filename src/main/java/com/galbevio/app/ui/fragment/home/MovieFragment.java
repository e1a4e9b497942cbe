package com.galbevio.app.ui.fragment.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbevio.app.R;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.LazyBaseFragment;
import com.galbevio.app.entity.DownLoadVideo;
import com.galbevio.app.entity.DownLoadVideoDao;
import com.galbevio.app.entity.HistoryPlayer;
import com.galbevio.app.entity.HistoryPlayerDao;
import com.galbevio.app.entity.IndexVideo;
import com.galbevio.app.net.ApiMethods;
import com.galbevio.app.net.RetrofitObserver;
import com.galbevio.app.net.interfaces.RequestDataListen;
import com.galbevio.app.utils.GlideUtils;
import com.galbevio.app.utils.ToastUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One category page of the home pager: filter rows (class / area / year) from the category's
 * type_extend, and a three-column grid from ApiMethods.video, one page at a time. The next page
 * loads when the grid reaches its end; a tap opens the player.
 */
public class MovieFragment extends LazyBaseFragment implements RequestDataListen {

    @BindView(R.id.tl_class)
    TabLayout tlClass;
    @BindView(R.id.tl_area)
    TabLayout tlArea;
    @BindView(R.id.tl_year)
    TabLayout tlYear;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    /** JSON text such as {"class":"动作,喜剧","area":"大陆,香港","year":"2024,2023"}. */
    private final String typeExtend;
    private final int typeId;
    private final List<IndexVideo.VlistBean> videoList = new ArrayList<>();
    private CommonAdapter<IndexVideo.VlistBean> adapter;
    private int pg;
    private boolean hasMore;
    private boolean isLoading;
    private boolean mHasLoadedOnce;
    // Each request carries its own number; an answer to an older one (filters changed since) is dropped.
    private int requestId;

    public MovieFragment(String typeExtend, int typeId) {
        this.typeExtend = typeExtend;
        this.typeId = typeId;
    }

    @Override
    public View initView() {
        view = View.inflate(getActivity(), R.layout.fragment_movie, null);
        ButterKnife.bind(this, view);
        // A new view starts from page 1 with every filter on 全部.
        videoList.clear();
        pg = 1;
        hasMore = true;
        isLoading = false;
        mHasLoadedOnce = false;

        JSONObject extend = null;
        try {
            extend = new JSONObject(typeExtend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addFilters(tlClass, extend, "class");
        addFilters(tlArea, extend, "area");
        addFilters(tlYear, extend, "year");

        adapter = new CommonAdapter<IndexVideo.VlistBean>(getActivity(), R.layout.select_item, videoList) {
            @Override
            protected void convert(ViewHolder holder, IndexVideo.VlistBean bean, int position) {
                GlideUtils.showCirBgImageFour(getActivity(), (ImageView) holder.getView(R.id.iv_image), bean.getVod_pic());
                TextView tvType = holder.getView(R.id.tv_video_type);
                tvType.setVisibility(TextUtils.isEmpty(bean.getVod_remarks()) ? View.GONE : View.VISIBLE);
                tvType.setText(bean.getVod_remarks());
                holder.setText(R.id.tv_name, bean.getVod_name());
                holder.itemView.setOnClickListener(v -> openPlayer(bean));
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (!rv.canScrollVertically(1) && mHasLoadedOnce && hasMore && !isLoading) {
                    loadPage();
                }
            }
        });
        return view;
    }

    /**
     * One row: 全部 (an empty filter) and then each comma-separated value of the key.
     */
    private void addFilters(TabLayout tabLayout, JSONObject extend, String key) {
        tabLayout.addTab(tabLayout.newTab().setText(R.string.movie_filter_all).setTag(""));
        String values = extend == null ? "" : extend.optString(key);
        for (String value : values.split(",")) {
            if (!TextUtils.isEmpty(value.trim())) {
                tabLayout.addTab(tabLayout.newTab().setText(value.trim()).setTag(value.trim()));
            }
        }
        tabLayout.setVisibility(tabLayout.getTabCount() > 1 ? View.VISIBLE : View.GONE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A changed filter starts over from page 1.
                videoList.clear();
                adapter.notifyDataSetChanged();
                pg = 1;
                hasMore = true;
                loadPage();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private static String filter(TabLayout tabLayout) {
        return (String) tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getTag();
    }

    @Override
    public void initData() {
        // The first page loads once the view exists and the page is the one shown.
        if (view == null || !isVisible || mHasLoadedOnce || isLoading) {
            return;
        }
        loadPage();
    }

    @Override
    protected void lazyLoad() {
        initData();
    }

    private void loadPage() {
        String csrf = csrf();
        if (csrf == null) {
            return;
        }
        isLoading = true;
        ApiMethods.video(pg, typeId, filter(tlClass), filter(tlArea), filter(tlYear), BaseApplication.appId,
                BaseApplication.deviceId, csrf, new RetrofitObserver(this, ++requestId));
    }

    @Override
    public void onSuccess(String data, int what) {
        if (what != requestId) {
            return;
        }
        isLoading = false;
        mHasLoadedOnce = true;
        List<IndexVideo.VlistBean> page = new Gson().fromJson(data, new TypeToken<List<IndexVideo.VlistBean>>() {
        }.getType());
        // An empty page is the end of the list.
        if (page == null || page.isEmpty()) {
            hasMore = false;
        } else {
            videoList.addAll(page);
            pg++;
            adapter.notifyDataSetChanged();
        }
        tvEmpty.setVisibility(videoList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void errorMessage(String msg) {
        isLoading = false;
        ToastUtil.show(msg);
    }

    @Override
    public void error(Throwable e) {
        isLoading = false;
        ToastUtil.show(e.getMessage());
    }

    /**
     * Opens the player as the home lists do: the episode and time come from the play history, and
     * the name of a matching download is passed ("" when there is none).
     */
    public static void openPlayer(IndexVideo.VlistBean bean) {
        HistoryPlayer historyPlayer = BaseApplication.getDaoSession().getHistoryPlayerDao().queryBuilder()
                .where(HistoryPlayerDao.Properties.VodId.eq(bean.getVod_id())).unique();
        int currentPosition = 0;
        int currentPositionWhenPlaying = 0;
        if (historyPlayer != null) {
            currentPosition = historyPlayer.getCurrentPosition();
            currentPositionWhenPlaying = historyPlayer.getVodCurrentTime();
        }
        DownLoadVideo downLoadVideo = BaseApplication.getDaoSession().getDownLoadVideoDao().queryBuilder()
                .where(DownLoadVideoDao.Properties.VodId.eq(bean.getVod_id()),
                        DownLoadVideoDao.Properties.VodName.eq(bean.getVod_name() + "  " + (currentPosition + 1)))
                .build().unique();
        ARouter.getInstance()
                .build("/app/video/main")
                .withInt("isDownload", 0)
                .withInt("id", bean.getVod_id())
                .withString("name", downLoadVideo == null ? "" : downLoadVideo.getVodName())
                .withInt("typeId", bean.getType_id())
                .withInt("continuePosition", currentPosition)
                .withInt("currentPositionWhenPlaying", currentPositionWhenPlaying)
                .navigation();
    }
}
