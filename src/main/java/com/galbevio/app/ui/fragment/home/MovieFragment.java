package com.galbevio.app.ui.fragment.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.galbevio.app.R;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.entity.IndexVideo;
import com.galbevio.app.net.ApiMethods;
import com.galbevio.app.net.RetrofitObserver;
import com.galbevio.app.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One category page of the home pager: filter rows (class / area / year) from the category's
 * type_extend, and a three-column grid from ApiMethods.video, one page at a time. The next page
 * loads when the grid reaches its end; a tap opens the player.
 */
public class MovieFragment extends PagedVideoFragment {

    @BindView(R.id.tl_class)
    TabLayout tlClass;
    @BindView(R.id.tl_area)
    TabLayout tlArea;
    @BindView(R.id.tl_year)
    TabLayout tlYear;

    /** JSON text such as {"class":"动作,喜剧","area":"大陆,香港","year":"2024,2023"}. */
    private final String typeExtend;
    private final int typeId;
    private boolean mHasLoadedOnce;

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

        setUpList(new GridLayoutManager(getActivity(), 3), new CommonAdapter<IndexVideo.VlistBean>(getActivity(), R.layout.select_item, videoList) {
            @Override
            protected void convert(ViewHolder holder, IndexVideo.VlistBean bean, int position) {
                GlideUtils.showCirBgImageFour(getActivity(), holder.getView(R.id.iv_image), bean.getVod_pic());
                TextView tvType = holder.getView(R.id.tv_video_type);
                tvType.setVisibility(TextUtils.isEmpty(bean.getVod_remarks()) ? View.GONE : View.VISIBLE);
                tvType.setText(bean.getVod_remarks());
                holder.setText(R.id.tv_name, bean.getVod_name());
                holder.itemView.setOnClickListener(v -> openPlayer(bean));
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
                reload();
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

    @Override
    protected void requestPage(String csrf, int what) {
        ApiMethods.video(pg, typeId, filter(tlClass), filter(tlArea), filter(tlYear), BaseApplication.appId,
                BaseApplication.deviceId, csrf, new RetrofitObserver(this, what));
    }

    @Override
    protected boolean listStarted() {
        return mHasLoadedOnce;
    }

    @Override
    public void onSuccess(String data, int what) {
        if (what != requestId) {
            return;
        }
        mHasLoadedOnce = true;
        onPage(data);
    }
}
