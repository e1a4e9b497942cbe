/*
 * Lists the videos of one ranking, chosen from a tab strip built from the server's rankings, and
 * pages through them as the list scrolls. initData requests the rankings under code RANKINGS, and
 * onSuccess turns them into tabs and calls reload for the selected one. PagedVideoFragment then
 * sends numbered page requests whose answers come back through onSuccess to onPage. rankingList
 * stays null until rankings arrive, and listStarted uses that to hold back paging triggered by
 * scrolling.
 */
package com.galbevio.app.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbevio.app.R;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.entity.IndexVideo;
import com.galbevio.app.net.ApiMethods;
import com.galbevio.app.net.RetrofitObserver;
import com.galbevio.app.ui.fragment.home.PagedVideoFragment;
import com.galbevio.app.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * description: 排行榜 fragment. The rankings (ApiMethods.rankingList) fill a tab strip; the chosen
 * ranking's videos (rankingVideoList) are listed in order, one page at a time, the next page
 * loading when the list reaches its end. A tap opens the player.
 */
public class TopFragment extends PagedVideoFragment {

    /** Request code of rankingList; video pages use the positive request numbers. */
    private static final int RANKINGS = 0;

    @BindView(R.id.tl_ranking)
    TabLayout tlRanking;

    /**
     * Null until a non-empty rankings answer arrives; its order matches the tab order, which
     * requestPage relies on.
     */
    private List<Ranking> rankingList;
    private boolean mHasLoadedOnce;

    @Override
    public View initView() {
        view = View.inflate(getActivity(), R.layout.fragment_top, null);
        ButterKnife.bind(this, view);
        // A recreated view has an empty tab strip, so the rankings are fetched again.
        rankingList = null;
        videoList.clear();
        isLoading = false;
        mHasLoadedOnce = false;
        setUpList(new LinearLayoutManager(getActivity()), new CommonAdapter<IndexVideo.VlistBean>(getActivity(), R.layout.item_top_video, videoList) {
            @Override
            protected void convert(ViewHolder holder, IndexVideo.VlistBean bean, int position) {
                TextView tvRank = holder.getView(R.id.tv_rank);
                tvRank.setText(String.valueOf(position + 1));
                // The first three places stand out.
                tvRank.setTextColor(getResources().getColor(position < 3 ? R.color.tab_select : R.color.text_grey));
                GlideUtils.showCirBgImageFour(getActivity(), holder.getView(R.id.iv_image), bean.getVod_pic());
                holder.setText(R.id.tv_name, bean.getVod_name());
                holder.setText(R.id.tv_video_type, bean.getVod_remarks());
                holder.itemView.setOnClickListener(v -> openPlayer(bean));
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // isLoading also blocks a second rankings request while the first is out. An error resets
        // it through PagedVideoFragment, and mHasLoadedOnce stays false, so the request can be
        // repeated.
        if (view == null || !isVisible || mHasLoadedOnce || isLoading) {
            return;
        }
        String csrf = csrf();
        if (csrf != null) {
            isLoading = true;
            ApiMethods.rankingList(BaseApplication.appId, BaseApplication.deviceId, csrf, new RetrofitObserver(this, RANKINGS));
        }
    }

    @Override
    protected void lazyLoad() {
        initData();
    }

    /**
     * Page pg of the selected ranking.
     */
    @Override
    protected void requestPage(String csrf, int what) {
        // Tab i was added for rankingList.get(i), so the selected position gives that ranking's
        // id.
        int rankingId = rankingList.get(tlRanking.getSelectedTabPosition()).id;
        ApiMethods.rankingVideoList(pg, rankingId, BaseApplication.appId, BaseApplication.deviceId, csrf, new RetrofitObserver(this, what));
    }

    @Override
    protected boolean listStarted() {
        // Before rankings arrive, rankingList is null, so reaching the list's end must not call
        // requestPage.
        return rankingList != null;
    }

    @Override
    public void onSuccess(String data, int what) {
        Gson gson = new Gson();
        if (what == RANKINGS) {
            isLoading = false;
            // Set even for an empty answer, so initData does not ask again for this view.
            mHasLoadedOnce = true;
            rankingList = gson.fromJson(data, new TypeToken<List<Ranking>>() {
            }.getType());
            if (rankingList == null || rankingList.isEmpty()) {
                // Kept null so listStarted stays false and no page is asked for.
                rankingList = null;
                tvEmpty.setVisibility(View.VISIBLE);
                return;
            }
            for (Ranking ranking : rankingList) {
                tlRanking.addTab(tlRanking.newTab().setText(ranking.name));
            }
            // Added after the tabs, so the automatic selection of tab 0 does not load twice.
            tlRanking.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    reload();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            // Adding the first tab selects it, so position 0 is the ranking loaded here.
            reload();
            return;
        }
        // Page requests are numbered from 1 by ++requestId, so they never collide with RANKINGS
        // (0). An answer to an older page request is dropped.
        if (what == requestId) {
            onPage(data);
        }
    }

    /** One entry of rankingList. */
    static class Ranking {
        /**
         * Gson fills id and name by field name; id goes to rankingVideoList and name becomes the
         * tab text.
         */
        int id;
        String name;
    }
}
