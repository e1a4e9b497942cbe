/*
 * Shows a ranked hot-word list for one of two boards and opens a search for a tapped word. The
 * selected tab's position picks the board string from BOARDS. load sends ApiMethods.baiduHotSearch
 * with a fresh request number, and onSuccess replaces hotList only when that number is still the
 * latest. The first load comes from initData once the view exists and is visible, and later loads
 * come from tab selections.
 */
package com.galbevio.app.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbevio.app.R;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.Constant;
import com.galbevio.app.base.LazyBaseFragment;
import com.galbevio.app.net.ApiMethods;
import com.galbevio.app.net.RetrofitObserver;
import com.galbevio.app.net.interfaces.RequestDataListen;
import com.galbevio.app.utils.ToastUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 热搜榜 fragment. The hot list of ApiMethods.baiduHotSearch for the chosen board
 * (电影 / 电视剧); a tap searches the word.
 */
public class FoundFragment extends LazyBaseFragment implements RequestDataListen {

    /** The board ("tab") of each TabItem in fragment_found. */
    private static final String[] BOARDS = {"movie", "teleplay"};

    @BindView(R.id.tl_hot)
    TabLayout tlHot;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    private final List<HotWord> hotList = new ArrayList<>();
    private CommonAdapter<HotWord> adapter;
    private boolean mHasLoadedOnce;
    // An answer for a board that is no longer chosen is dropped.
    private int requestId;

    @Override
    public View initView() {
        view = View.inflate(getActivity(), R.layout.fragment_found, null);
        ButterKnife.bind(this, view);
        // A recreated view starts empty and unloaded, so initData loads again for it.
        hotList.clear();
        mHasLoadedOnce = false;
        adapter = new CommonAdapter<HotWord>(getActivity(), R.layout.item_hot_word, hotList) {
            @Override
            protected void convert(ViewHolder holder, HotWord hotWord, int position) {
                TextView tvRank = holder.getView(R.id.tv_rank);
                // Rank is the adapter position plus one, so the first row shows 1.
                tvRank.setText(String.valueOf(position + 1));
                // Positions 0, 1 and 2 (ranks 1 to 3) take tab_select; every other row takes
                // text_grey.
                tvRank.setTextColor(getResources().getColor(position < 3 ? R.color.tab_select : R.color.text_grey));
                holder.setText(R.id.tv_name, hotWord.word);
                holder.setText(R.id.tv_desc, hotWord.desc);
                holder.setText(R.id.tv_hot, String.valueOf(hotWord.index));
                holder.itemView.setOnClickListener(v -> ARouter.getInstance()
                        .build(Constant.ACTIVITY_URL_SEARCH_RESULT)
                        .withString("search", hotWord.word)
                        .navigation());
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The tabs come from the layout, so this listener fires only on later selections, and each
        // one loads the new board.
        tlHot.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                load();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // Waits until the view is built and the fragment is visible, and stops once an answer has
        // been accepted; tab changes load through load() instead.
        if (view == null || !isVisible || mHasLoadedOnce) {
            return;
        }
        load();
    }

    @Override
    protected void lazyLoad() {
        initData();
    }

    private void load() {
        String csrf = csrf();
        // When csrf() gives null nothing is sent, and requestId stays the same.
        if (csrf != null) {
            // Every type and region of the board.
            ApiMethods.baiduHotSearch(BOARDS[tlHot.getSelectedTabPosition()], "", "", BaseApplication.appId, csrf,
                    new RetrofitObserver(this, ++requestId));
        }
    }

    @Override
    public void onSuccess(String data, int what) {
        // Example: tab 0 sends request 1, then a switch to tab 1 sends 2; if the answer to 1
        // arrives afterwards, 1 != 2 and it is ignored.
        if (what != requestId) {
            return;
        }
        // Set only by an accepted answer, so a failed first load leaves initData free to try
        // again.
        mHasLoadedOnce = true;
        List<HotWord> list = new Gson().fromJson(data, new TypeToken<List<HotWord>>() {
        }.getType());
        hotList.clear();
        // A null parse result, as Gson gives for an empty body, leaves the list empty and shows
        // tvEmpty.
        if (list != null) {
            hotList.addAll(list);
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(hotList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void errorMessage(String msg) {
        // Only a toast: hotList and mHasLoadedOnce are left as they were.
        ToastUtil.show(msg);
    }

    @Override
    public void error(Throwable e) {
        ToastUtil.show(e.getMessage());
    }

    /** One entry of the hot list: the word, a short description and its hot index. */
    static class HotWord {
        /**
         * Gson fills these fields by name from each array element, and index is the number shown
         * in tv_hot.
         */
        String word;
        String desc;
        long index;
    }
}
