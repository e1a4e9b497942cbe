package com.galbevio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.galbevio.app.R;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.entity.AdvertInfo;
import com.galbevio.app.entity.IndexVideo;
import com.galbevio.app.utils.GlideUtils;
import com.galbevio.app.utils.LogUtils;
import com.galbevio.app.utils.PreferencesUtil;
import com.galbevio.app.utils.UIUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/***
 * 首页点播_RecyclerView Adapter
 */
public class SelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    private OnHasMoreListener onHasMoreListener;
    private Context context;
    /**
     * The list is stored as given. Changes by the caller show up only after a notify call on this
     * adapter.
     */
    private List<IndexVideo> indexVideoList;

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_ADVERT = 2;//广告布局View

    /**
     * The context is used both for inflation and for the GDT ad requests. TTAdSdk requests use
     * BaseApplication.context instead.
     */
    public SelectAdapter(List<IndexVideo> indexVideoList, Context context) {
        this.indexVideoList = indexVideoList;
        this.context = context;
    }

    public OnHasMoreListener getOnHasMoreListener() {
        return onHasMoreListener;
    }

    public void setOnHasMoreListener(OnHasMoreListener onHasMoreListener) {
        this.onHasMoreListener = onHasMoreListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_NORMAL:
                View normalView = LayoutInflater.from(context).inflate(R.layout.video_item, parent, false);
                return new NormalLViewHolder(normalView);
            case TYPE_ADVERT:
                View advertView = LayoutInflater.from(context).inflate(R.layout.select_advert_item, parent, false);
                return new AdvertViewHolder(advertView);
        }
        // Unreachable through getItemViewType, which only returns TYPE_NORMAL or TYPE_ADVERT.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalLViewHolder) {
            ((NormalLViewHolder) holder).tvName.setText(indexVideoList.get(position).getName());
            ((NormalLViewHolder) holder).tvHasMore.setText(indexVideoList.get(position).getMore_text());
            ((NormalLViewHolder) holder).tvHasMore.setOnClickListener(view -> onHasMoreListener.onHasMoreClickListener(position));


            // With a null or empty vlist, the inner RecyclerView is emptied, so a recycled holder
            // does not show another row's videos.
            if (indexVideoList.get(position).getVlist() != null && indexVideoList.get(position).getVlist().size() > 0) {
                // A new inner adapter and grid are built on every bind. The inner list is used as
                // given, not copied.
                CommonAdapter<IndexVideo.VlistBean> commonAdapter = new CommonAdapter<IndexVideo.VlistBean>(context, R.layout.select_item, indexVideoList.get(position).getVlist()) {
                    @Override
                    protected void convert(ViewHolder holder, IndexVideo.VlistBean vlistBean, int childPosition) {
                        GlideUtils.showCirBgImageFour(context, holder.getView(R.id.iv_image), vlistBean.getVod_pic());
                        TextView tvType = holder.getView(R.id.tv_video_type);
                        // Both branches set visibility so a recycled cell never keeps the previous
                        // item's remark tag.
                        if (!TextUtils.isEmpty(vlistBean.getVod_remarks())) {
                            tvType.setVisibility(View.VISIBLE);
                            tvType.setText(vlistBean.getVod_remarks());
                        } else {
                            tvType.setVisibility(View.GONE);
                        }
                        holder.setText(R.id.tv_name, vlistBean.getVod_name());

                        // Reports the row in indexVideoList and the index within that row's vlist.
                        // onItemClickListener must be set before any tap.
                        holder.itemView.setOnClickListener(view -> onItemClickListener.onItemClickListener(position, childPosition));
                    }
                };

                // 三列网格，禁止内部纵向滚动
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3) {
                    @Override
                    public boolean canScrollVertically() {
                        // Returning false leaves vertical scrolling to the outer list, so the grid
                        // lays out all its rows.
                        return false;
                    }
                };
                ((NormalLViewHolder) holder).recyclerView.setLayoutManager(gridLayoutManager);

                ((NormalLViewHolder) holder).recyclerView.setAdapter(commonAdapter);
            } else {
                ((NormalLViewHolder) holder).recyclerView.setAdapter(null);
            }

        } else if (holder instanceof AdvertViewHolder) {
            // The ad config is re-read and re-parsed from preferences on every bind of an advert
            // row.
            String adJson = PreferencesUtil.getString("ad");
            if (!TextUtils.isEmpty(adJson)) {
                AdvertInfo.DataBean advertInfo = new Gson().fromJson(adJson, AdvertInfo.DataBean.class);
                // Ads are only loaded when sdk is 1. With any other value, or an empty "ad"
                // preference, the container is left as inflated.
                if (advertInfo.getSdk() == 1) {
                    // Mode 1 tries TTAdSdk first and falls back to the GDT NativeExpressAD on
                    // error. Mode 2 does the reverse. getItemViewType treats any non-zero mode as
                    // an advert row, so for a value other than 1 or 2 the row is created but
                    // nothing is loaded into it.
                    if (advertInfo.getInformation_stream_advert() == 1) {
                        // 步骤1:实例化TTAdNative对象
                        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(BaseApplication.context);
                        // 步骤2：创建AdSlot对象
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(advertInfo.getInformation_stream_advert_id()) // 广告id
                                .setSupportDeepLink(true)
                                .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(BaseApplication.context), 0) // 期望的view的尺寸  dp
                                .setAdCount(3) // 单次请求的广告条数
                                .build();
                        // 步骤3：调用loadNativeExpressAd
                        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                LogUtils.e("code = " + code + ",message = " + message);

                                // This fallback uses the information-stream Tencent id. The
                                // width is the screen width in dp
                                // truncated to int, e.g. 392.7 becomes 392, and the height is left
                                // to the ad.
                                NativeExpressAD nativeExpressAD = new NativeExpressAD(context, new ADSize((int) UIUtils.getScreenWidthDp(context), ADSize.AUTO_HEIGHT), advertInfo.getInformation_stream_advert_tencent_id(), new NativeExpressAD.NativeExpressADListener() {
                                    @Override
                                    public void onADLoaded(List<NativeExpressADView> list) {
                                        LogUtils.e("onADLoaded");
                                        if (list.size() == 0) {
                                            LogUtils.e("onADLoaded: List<NativeExpressADView> list size 0");
                                        } else {
                                            // A recycled advert holder may have been hidden
                                            // elsewhere, so visibility is forced on before adding.
                                            if (((AdvertViewHolder) holder).adContainer.getVisibility() != View.VISIBLE) {
                                                ((AdvertViewHolder) holder).adContainer.setVisibility(View.VISIBLE);
                                            }
                                            if (((AdvertViewHolder) holder).adContainer.getChildCount() > 0) {
                                                ((AdvertViewHolder) holder).adContainer.removeAllViews();
                                            }

                                            // Only the first returned view is shown. loadAD asks
                                            // for one.
                                            NativeExpressADView nativeExpressADView = list.get(0);
                                            ((AdvertViewHolder) holder).adContainer.addView(nativeExpressADView);

                                            // Rendering is started only after the view has been
                                            // attached to the container.
                                            nativeExpressADView.render();
                                        }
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
                                        LogUtils.e("onADLoaded");
                                    }

                                    @Override
                                    public void onNoAD(AdError adError) {
                                        LogUtils.e("onNoAD code = " + adError.getErrorCode() + ",message = " + adError.getErrorMsg());
                                    }
                                });
                                // The video option must be set before loadAD. Video plays
                                // automatically only on Wi-Fi and starts muted.
                                nativeExpressAD.setVideoOption(new VideoOption.Builder()
                                        .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                                        .setAutoPlayMuted(true).build());
                                nativeExpressAD.loadAD(1);
                            }

                            @Override
                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                                // A null or empty result is only logged, and the container keeps
                                // whatever it held before.
                                if (list == null || list.isEmpty()) {
                                    LogUtils.e("list = " + list + ",list size = " + (list == null ? 0 : list.size()));
                                    return;
                                }

                                // 步骤4:设置广告事件交互回调
                                for (TTNativeExpressAd ad : list) {
                                    //设置展示回调监听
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
                                            //选择一个正确的时机展示广告

                                            ((AdvertViewHolder) holder).adContainer.removeAllViews();
                                            ((AdvertViewHolder) holder).adContainer.addView(view);
                                        }
                                    });
                                    // render is called for every returned ad. The view is attached
                                    // only in onRenderSuccess, so an ad that fails to render never
                                    // reaches the container.
                                    ad.render();
                                }
                            }
                        });
                    } else if (advertInfo.getInformation_stream_advert() == 2) {
                        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, new ADSize((int) UIUtils.getScreenWidthDp(context), ADSize.AUTO_HEIGHT), advertInfo.getInformation_stream_advert_tencent_id(), new NativeExpressAD.NativeExpressADListener() {
                            @Override
                            public void onADLoaded(List<NativeExpressADView> list) {
                                LogUtils.e("onADLoaded");
                                if (list.size() == 0) {
                                    LogUtils.e("onADLoaded: List<NativeExpressADView> list size 0");
                                } else {
                                    if (((AdvertViewHolder) holder).adContainer.getVisibility() != View.VISIBLE) {
                                        ((AdvertViewHolder) holder).adContainer.setVisibility(View.VISIBLE);
                                    }
                                    if (((AdvertViewHolder) holder).adContainer.getChildCount() > 0) {
                                        ((AdvertViewHolder) holder).adContainer.removeAllViews();
                                    }

                                    NativeExpressADView nativeExpressADView = list.get(0);
                                    ((AdvertViewHolder) holder).adContainer.addView(nativeExpressADView);

                                    nativeExpressADView.render();
                                }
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
                                LogUtils.e("onADLoaded");
                            }

                            @Override
                            public void onNoAD(AdError adError) {
                                // When GDT has no ad, mode 2 falls back to TTAdSdk using the
                                // information-stream ad id.
                                LogUtils.e("onNoAD code = " + adError.getErrorCode() + ",message = " + adError.getErrorMsg());
                                // 步骤1:实例化TTAdNative对象
                                TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(BaseApplication.context);
                                // 步骤2：创建AdSlot对象
                                AdSlot adSlot = new AdSlot.Builder()
                                        .setCodeId(advertInfo.getInformation_stream_advert_id()) // 广告id
                                        .setSupportDeepLink(true)
                                        .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(BaseApplication.context), 0) // 期望的view的尺寸  dp
                                        .setAdCount(3) // 单次请求的广告条数
                                        .build();
                                // 步骤3：调用loadNativeExpressAd
                                mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                                    @Override
                                    public void onError(int code, String message) {
                                        LogUtils.e("code = " + code + ",message = " + message);
                                    }

                                    @Override
                                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                                        if (list == null || list.isEmpty()) {
                                            LogUtils.e("list = " + list + ",list size = " + (list == null ? 0 : list.size()));
                                            return;
                                        }

                                        // 步骤4:设置广告事件交互回调
                                        for (TTNativeExpressAd ad : list) {
                                            //设置展示回调监听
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
                                                    //选择一个正确的时机展示广告

                                                    ((AdvertViewHolder) holder).adContainer.removeAllViews();
                                                    ((AdvertViewHolder) holder).adContainer.addView(view);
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
                                .setAutoPlayMuted(true).build());
                        nativeExpressAD.loadAD(1);
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // This runs for every position, so the preference is parsed once per call. An empty string
        // means no advert rows at all.
        String adJson = PreferencesUtil.getString("ad");
        if (!TextUtils.isEmpty(adJson)) {
            AdvertInfo.DataBean advertInfo = new Gson().fromJson(adJson, AdvertInfo.DataBean.class);
            if (advertInfo.getSdk() == 1) {
                if (advertInfo.getInformation_stream_advert() != 0) {
                    // While a non-empty "ad" preference has sdk 1 and a non-zero
                    // information_stream_advert, index 2 is always an advert row. The list entry
                    // at index 2 is then never shown as a video row, and the count is unchanged.
                    if (position == 2) {
                        return TYPE_ADVERT;
                    } else {
                        return TYPE_NORMAL;
                    }
                }
            }
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // This includes the entry at index 2 even when that position renders as an advert row.
        return indexVideoList.size();
    }


    /**
     * A row holding a title, a "more" link and a nested three-column grid of that row's vlist.
     */
    static class NormalLViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvHasMore;
        RecyclerView recyclerView;

        public NormalLViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvHasMore = itemView.findViewById(R.id.tv_has_more);

            recyclerView = itemView.findViewById(R.id.recyclerView);

        }

    }

    /**
     * The row only hosts an ad view inside adContainer. It reads nothing from indexVideoList.
     */
    static class AdvertViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adContainer;

        public AdvertViewHolder(@NonNull View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.adContainer);
        }
    }

    public interface OnHasMoreListener {
        /**
         * parentPosition is the adapter position of the tapped row.
         */
        void onHasMoreClickListener(int parentPosition);
    }

    public interface OnItemClickListener {
        /**
         * parentPosition is the outer row, and position is the index within that row's vlist.
         */
        void onItemClickListener(int parentPosition, int position);
    }
}
