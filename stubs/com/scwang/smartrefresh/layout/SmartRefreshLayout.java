// Stand-in for SmartRefreshLayout 1.x: no layout here uses it, so the global footer creator is only accepted.
package com.scwang.smartrefresh.layout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;

public class SmartRefreshLayout {
    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
    }
}
