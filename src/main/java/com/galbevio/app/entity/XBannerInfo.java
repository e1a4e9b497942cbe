package com.galbevio.app.entity;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

/**
 * One page of the home banner: the image address and its title.
 */
public class XBannerInfo implements BaseBannerInfo {

    private String content;
    private String name;

    public XBannerInfo(String content, String name) {
        this.content = content;
        this.name = name;
    }

    @Override
    public String getXBannerUrl() {
        return content;
    }
}
