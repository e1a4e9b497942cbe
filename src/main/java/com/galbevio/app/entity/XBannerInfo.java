package com.galbevio.app.entity;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

/**
 * One page of the home banner: its image address (the title is not shown).
 */
public class XBannerInfo implements BaseBannerInfo {

    private final String content;

    public XBannerInfo(String content, String name) {
        this.content = content;
    }

    @Override
    public String getXBannerUrl() {
        return content;
    }
}
