package com.galbevio.app.ui.fragment.home;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbevio.app.R;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.Constant;
import com.galbevio.app.base.LazyBaseFragment;
import com.galbevio.app.entity.DownLoadVideo;
import com.galbevio.app.entity.DownLoadVideoDao;
import com.galbevio.app.entity.HistoryPlayer;
import com.galbevio.app.entity.HistoryPlayerDao;
import com.galbevio.app.entity.IndexVideo;
import com.galbevio.app.net.interfaces.RequestDataListen;
import com.galbevio.app.utils.ToastUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the paged video lists (a category page, a ranking): page pg loads when the list reaches
 * its end, an empty page ends the list, and a tap opens the player.
 */
public abstract class PagedVideoFragment extends LazyBaseFragment implements RequestDataListen {

    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;
    @BindView(R.id.tv_empty)
    protected TextView tvEmpty;

    protected final List<IndexVideo.VlistBean> videoList = new ArrayList<>();
    protected CommonAdapter<IndexVideo.VlistBean> adapter;
    protected int pg;
    protected boolean hasMore;
    protected boolean isLoading;
    // Each page request carries its own number; an answer to an older one (another ranking or
    // filter chosen since) is dropped.
    protected int requestId;

    /** Sends the request for page pg, answered with the given request number. */
    protected abstract void requestPage(String csrf, int what);

    /** Whether the list has started, so that reaching its end loads the next page. */
    protected abstract boolean listStarted();

    protected void setUpList(RecyclerView.LayoutManager layoutManager, CommonAdapter<IndexVideo.VlistBean> adapter) {
        this.adapter = adapter;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (!rv.canScrollVertically(1) && listStarted() && hasMore && !isLoading) {
                    loadPage();
                }
            }
        });
    }

    protected void loadPage() {
        String csrf = csrf();
        if (csrf == null) {
            return;
        }
        isLoading = true;
        requestPage(csrf, ++requestId);
    }

    /** Starts the list over from page 1. */
    protected void reload() {
        videoList.clear();
        adapter.notifyDataSetChanged();
        pg = 1;
        hasMore = true;
        loadPage();
    }

    /** A page of the list; an empty page is its end. */
    protected void onPage(String data) {
        isLoading = false;
        List<IndexVideo.VlistBean> page = new Gson().fromJson(data, new TypeToken<List<IndexVideo.VlistBean>>() {
        }.getType());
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
                .build(Constant.ACTIVITY_URL_VIDEO_MAIN)
                .withInt("isDownload", 0)
                .withInt("id", bean.getVod_id())
                .withString("name", downLoadVideo == null ? "" : downLoadVideo.getVodName())
                .withInt("typeId", bean.getType_id())
                .withInt("continuePosition", currentPosition)
                .withInt("currentPositionWhenPlaying", currentPositionWhenPlaying)
                .navigation();
    }
}
