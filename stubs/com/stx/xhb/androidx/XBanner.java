// Stand-in for the XBanner library's XBanner: a swipeable banner (a ViewPager in a FrameLayout),
// one page per model. Pages are ImageViews filled by the XBannerAdapter, or custom pages from a
// HolderCreator. No auto-play and no indicator.
package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.androidx.entity.BaseBannerInfo;
import com.stx.xhb.androidx.holder.HolderCreator;
import com.stx.xhb.androidx.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private final ViewPager mViewPager;
    private XBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Image pages, each handed to the XBannerAdapter set by loadImage to fill. */
    public void setBannerData(List<? extends BaseBannerInfo> models) {
        setBannerData(models, null);
    }

    /** Pages from the creator's holders, one inflated layout per position. */
    public void setBannerData(List<? extends BaseBannerInfo> models, HolderCreator creator) {
        // A copy, so later changes to the caller's list do not reach the pager unannounced.
        mViewPager.setAdapter(new Pages(new ArrayList<>(models), creator));
    }

    private class Pages extends PagerAdapter {
        private final List<BaseBannerInfo> models;
        private final HolderCreator creator;

        Pages(List<BaseBannerInfo> models, HolderCreator creator) {
            this.models = models;
            this.creator = creator;
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object model = models.get(position);
            View page;
            if (creator != null) {
                ViewHolder holder = creator.createViewHolder(creator.getViewType(position));
                page = LayoutInflater.from(getContext()).inflate(holder.getLayoutId(), container, false);
                holder.onBind(page, model, position);
            } else {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page = imageView;
                mAdapter.loadBanner(XBanner.this, model, page, position);
            }
            page.setOnClickListener(v -> mOnItemClickListener.onItemClick(XBanner.this, model, v, position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
