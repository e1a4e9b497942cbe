// Stand-in for XBanner's BaseBannerInfo: the data of one banner page.
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {
    /** The page's image (a URL or anything the image loader takes). */
    Object getXBannerUrl();
}
