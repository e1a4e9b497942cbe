// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter: keeps the drawable size it is given.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter implements RefreshFooter {
    private float drawableSize;

    public ClassicsFooter(Context context) {
    }

    public ClassicsFooter setDrawableSize(float size) {
        drawableSize = size;
        return this;
    }
}
