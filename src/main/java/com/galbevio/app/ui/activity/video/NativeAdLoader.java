/*
 * Loads one Tencent native template ad when the activity's stored ad config allows it. The loader
 * reaches the activity through the wrapped PopupAdLoader and reads advertInfo only at the moment
 * load() runs; results go to a NativeExpressAdListener built on this loader.
 */
package com.galbevio.app.ui.activity.video;

import com.galbevio.app.entity.AdvertInfo;
import com.galbevio.app.utils.UIUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;

/**
 * 详情里的信息流广告：information_stream_advert 打开时加载一条腾讯原生模板广告，
 * 由 NativeExpressAdListener 放进播放页的 adContainer。
 */
class NativeAdLoader {
    final PopupAdLoader loader;

    NativeAdLoader(PopupAdLoader loader) {
        this.loader = loader;
    }

    void load() {
        AdvertInfo.DataBean info = loader.activity.advertInfo;
        // A null config, an sdk value other than 1 or a zero switch returns before any ad object
        // is built.
        if (info == null || info.getSdk() != 1 || info.getInformation_stream_advert() == 0) {
            return;
        }
        NativeExpressAD nativeExpressAD = new NativeExpressAD(loader.activity,
                new ADSize((int) UIUtils.getScreenWidthDp(loader.activity), ADSize.AUTO_HEIGHT),
                info.getInformation_stream_advert_tencent_id(), new NativeExpressAdListener(this));
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());
        nativeExpressAD.loadAD(1);
    }
}
