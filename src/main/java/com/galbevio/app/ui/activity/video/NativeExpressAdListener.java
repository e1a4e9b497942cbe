/*
 * Places a loaded qq.e native express ad into the activity's adContainer, reached through
 * nativeAdLoader.loader.activity; every other callback only logs.
 */
package com.galbevio.app.ui.activity.video;

import android.view.View;

import com.galbevio.app.utils.LogUtils;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

class NativeExpressAdListener implements NativeExpressAD.NativeExpressADListener {
    final NativeAdLoader nativeAdLoader;

    NativeExpressAdListener(NativeAdLoader nativeAdLoader) {
        this.nativeAdLoader = nativeAdLoader;
    }

    public void onNoAD(AdError error) {
        LogUtils.e("onNoAD code = " + error.getErrorCode() + ",message = " + error.getErrorMsg());
    }

    /**
     * Only the first ad in the list is used; an empty list is logged and leaves the container
     * untouched.
     */
    public void onADLoaded(List<NativeExpressADView> adList) {
        LogUtils.e("onADLoaded");
        if (adList.size() == 0) {
            LogUtils.e("onADLoaded: List<NativeExpressADView> list size 0");
            return;
        }
        // The container is made visible before the ad is added.
        if (this.nativeAdLoader.loader.activity.adContainer.getVisibility() != View.VISIBLE) {
            this.nativeAdLoader.loader.activity.adContainer.setVisibility(View.VISIBLE);
        }
        // Existing children are removed so the container holds just the new ad view; a container
        // already showing an earlier ad is emptied before the new one is added.
        if (this.nativeAdLoader.loader.activity.adContainer.getChildCount() > 0) {
            this.nativeAdLoader.loader.activity.adContainer.removeAllViews();
        }
        NativeExpressADView adView = adList.get(0);
        this.nativeAdLoader.loader.activity.adContainer.addView(adView);
        // render() is called after addView, once the view is attached to the container. The
        // outcome arrives in onRenderSuccess or onRenderFail, which only log.
        adView.render();
    }

    public void onRenderFail(NativeExpressADView adView) {
        LogUtils.e("onRenderFail");
    }

    public void onRenderSuccess(NativeExpressADView adView) {
        LogUtils.e("onRenderSuccess");
    }

    public void onADExposure(NativeExpressADView adView) {
        LogUtils.e("onADExposure");
    }

    public void onADClicked(NativeExpressADView adView) {
        LogUtils.e("onADClicked");
    }

    public void onADClosed(NativeExpressADView adView) {
        LogUtils.e("onADClosed");
    }

    public void onADLeftApplication(NativeExpressADView adView) {
        LogUtils.e("onADLoaded");
    }
}
