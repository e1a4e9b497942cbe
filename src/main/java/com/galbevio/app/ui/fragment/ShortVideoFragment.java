/*
 * Loads one full-screen express draw ad from the ad SDK and places it in adContainer. onCreateView
 * binds the layout and then runs initData, which requests only when the view is prepared, visible
 * and not yet loaded; lazyLoad re-runs that same check. Each returned ad is rendered, and a
 * successful render puts its view into the container and marks the fragment as loaded, so later
 * initData calls stop requesting.
 */
package com.galbevio.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.galbevio.app.R;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.LazyBaseFragment;
import com.galbevio.app.utils.LogUtils;
import com.galbevio.app.utils.UIUtils;

import java.util.List;

/**
 * description: 短视频 fragment
 */
public class ShortVideoFragment extends LazyBaseFragment
{
    private Unbinder unbinder;
    @BindView(R.id.adContainer)
    FrameLayout adContainer;
    private boolean isPrepared;
    /**
     * Set only on a successful render, so a load error, an empty result or a render failure lets
     * the next initData call request again.
     */
    private boolean mHasLoadedOnce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        initView();
        // 标志位，标志已经初始化完成
        isPrepared = true;
        initData();
        // The cached view may still belong to an earlier parent, and it must be detached before it
        // is returned or the container would throw on adding it.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
        {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public View initView()
    {
        view = View.inflate(getActivity(), R.layout.fragment_short_video, null);
        unbinder = ButterKnife.bind(this, view);
        return null;
    }

    @Override
    public void initData()
    {
        if (isPrepared && isVisible && !mHasLoadedOnce)
        {
            // Asks for one ad sized to the full screen in dp, with deep links allowed and the load
            // type marked as preload; the code id is passed as given.
            TTAdSdk.getAdManager().createAdNative(getActivity()).loadExpressDrawFeedAd(new AdSlot.Builder().setCodeId("950579766")//广告位id
                    .setSupportDeepLink(true)
                    .setAdCount(1)//请求广告数量
                    .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(BaseApplication.context), UIUtils.getScreenHeightDp(BaseApplication.context))//期望模板广告view的size
                    .setAdLoadType(TTAdLoadType.PRELOAD)//标注此次的广告请求用途为预加载
                    .build(), new TTAdNative.NativeExpressAdListener()
            {
                @Override
                public void onError(int code, String message)
                {
                    LogUtils.e("code = " + code + ",message = " + message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list)
                {
                    LogUtils.e("list = " + list + ",list size = " + (list == null ? 0 : list.size()));
                    // A null or empty list leaves the container unchanged.
                    if (list == null || list.isEmpty())
                        return;
                    for (TTNativeExpressAd ad : list)
                    {
                        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener()
                        {
                            /** 广告展示 **/
                            @Override
                            public void onAdShow(View view, int type)
                            {
                                LogUtils.e("onAdShow广告展示");
                            }

                            /** 广告被点击 **/
                            @Override
                            public void onAdClicked(View view, int type)
                            {
                                LogUtils.e("onAdClicked广告被点击");
                            }

                            /** 广告渲染失败 **/
                            @Override
                            public void onRenderFail(View view, String msg, int code)
                            {
                                LogUtils.e("onRenderFail" + msg + " code:" + code);
                            }

                            /** 广告渲染成功 **/
                            @Override
                            public void onRenderSuccess(View view, float width, float height)
                            {
                                LogUtils.e("onRenderSuccess渲染成功");
                                mHasLoadedOnce = true;
                                // Clears the container first so only the most recently rendered ad
                                // is shown.
                                adContainer.removeAllViews();
                                adContainer.addView(view);
                            }
                        });
                        // render triggers the interaction listener callbacks; the ad view reaches
                        // the screen only through onRenderSuccess.
                        ad.render();
                    }
                }
            });
        }
    }

    @Override
    protected void lazyLoad()
    {
        initData();
    }
}
