// Stand-in for SmartRefreshLayout 1.x: only the global footer-creator setting the app sets at start-up.
package com.scwang.smartrefresh.layout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;

public class SmartRefreshLayout {
    // No layout here uses SmartRefreshLayout, so the creator is only kept.
    private static DefaultRefreshFooterCreator sFooterCreator;

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }
}
